/*
 * Stand-in for React Native's ViewManager, whose runtime cannot load on the JVM (see README).
 */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);
}
