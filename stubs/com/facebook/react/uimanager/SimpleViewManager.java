/*
 * Stand-in for React Native's SimpleViewManager, whose runtime cannot load on the JVM (see README).
 */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
