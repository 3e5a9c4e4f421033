/*
 * Stand-in for the React Native package of video playback, which compiles only against the real React Native
 * runtime (see README). It brings no modules or views here.
 */
package com.brentvatne.react;

import com.facebook.react.ReactPackage;

public class ReactVideoPackage implements ReactPackage {
}
