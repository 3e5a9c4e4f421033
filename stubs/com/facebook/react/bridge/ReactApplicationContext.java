/*
 * Stand-in for React Native's ReactApplicationContext, whose runtime cannot load on the JVM (see README).
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
