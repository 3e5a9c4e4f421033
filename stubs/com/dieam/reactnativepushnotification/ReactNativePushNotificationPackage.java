/*
 * Stand-in for the React Native package of push notifications, which compiles only against the real React Native
 * runtime (see README). It brings no modules or views here.
 */
package com.dieam.reactnativepushnotification;

import com.facebook.react.ReactPackage;

public class ReactNativePushNotificationPackage implements ReactPackage {
}
