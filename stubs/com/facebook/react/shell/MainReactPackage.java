/*
 * Stand-in for React Native's MainReactPackage, whose runtime cannot load on the JVM (see README).
 * It brings no modules or views here.
 */
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
