/*
 * Stand-in for the React Native package of linear gradients, which compiles only against the real React Native
 * runtime (see README). It brings no modules or views here.
 */
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

public class LinearGradientPackage implements ReactPackage {
}
