/*
 * Stand-in for the React Native package of opening the system settings, which compiles only against the real React Native
 * runtime (see README). It brings no modules or views here.
 */
package com.opensettings;

import com.facebook.react.ReactPackage;

public class OpenSettingsPackage implements ReactPackage {
}
