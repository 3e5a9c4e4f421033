/*
 * Stand-in for the React Native package of Lottie animations, which compiles only against the real React Native
 * runtime (see README). It brings no modules or views here.
 */
package com.airbnb.android.react.lottie;

import com.facebook.react.ReactPackage;

public class LottiePackage implements ReactPackage {
}
