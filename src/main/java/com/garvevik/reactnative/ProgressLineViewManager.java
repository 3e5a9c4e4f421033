/*
 * Registers ProgressLine as the React Native view type "ProgressLine" and returns a new instance
 * each time React Native asks for one.
 */
package com.garvevik.reactnative;

import android.util.Log;

import com.facebook.react.uimanager.ThemedReactContext;

public class ProgressLineViewManager extends AbstractProgressViewManager<ProgressLine> {

    public static final String REACT_CLASS = "ProgressLine";
    public static final String TAG = "ProgressLineViewManager";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ProgressLine createViewInstance(ThemedReactContext reactContext) {
        Log.d(TAG, "Creating view instance of ProgressLine...");
        return new ProgressLine(reactContext);
    }
}
