/*
 * Registers ProgressCircle as the React Native view type "ProgressCircle" and returns a new
 * instance each time React Native asks for one.
 */
package com.garvevik.reactnative;

import android.util.Log;

import com.facebook.react.uimanager.ThemedReactContext;

public class ProgressCircleViewManager extends AbstractProgressViewManager<ProgressCircle> {

    public static final String REACT_CLASS = "ProgressCircle";
    /**
     * The tag is cut to 23 characters, the longest log tag that older Android versions accept.
     */
    public static final String TAG = "ProgressCircleViewManag";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ProgressCircle createViewInstance(ThemedReactContext reactContext) {
        Log.d(TAG, "Creating view instance of ProgressCircle...");
        return new ProgressCircle(reactContext);
    }
}
