/*
 * Stand-in for the React Native package of the wheel picker, which compiles only against the real React Native
 * runtime (see README). It brings no modules or views here.
 */
package com.zyu;

import com.facebook.react.ReactPackage;

public class ReactNativeWheelPickerPackage implements ReactPackage {
}
