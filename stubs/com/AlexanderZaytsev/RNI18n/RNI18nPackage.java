/*
 * Stand-in for the React Native package of i18n (the device's locales), which compiles only against the real React Native
 * runtime (see README). It brings no modules or views here.
 */
package com.AlexanderZaytsev.RNI18n;

import com.facebook.react.ReactPackage;

public class RNI18nPackage implements ReactPackage {
}
