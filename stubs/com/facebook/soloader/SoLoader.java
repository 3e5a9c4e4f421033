/*
 * Stand-in for SoLoader, which loads React Native's native libraries. The real one (0.6.0) stops
 * under Robolectric, where the app has no native library directory, and there are no native
 * libraries to load here (see README).
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
