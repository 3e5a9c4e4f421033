/*
 * Maps the React props rgb, progressConfig and thickStrokeWidth onto AbstractProgressView methods
 * for any subclass view type; subclasses provide the name and view creation. Color and stroke
 * changes pass straight through, and the progress config chooses between a fast and a regular
 * progress animation.
 */
package com.garvevik.reactnative;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import javax.annotation.Nullable;

/**
 * Responsible for handling properties of progress views bridged to React Native.
 */
public abstract class AbstractProgressViewManager<T extends AbstractProgressView> extends SimpleViewManager<T>
{
    @ReactProp(name = "rgb")
    public void setStrokeColorRGB(T progressCircle, @Nullable ReadableArray rgbArray)
    {
        // The array is read at indices 0 to 2 as red, green and blue; clearing the prop turns the
        // stroke black.
        if (rgbArray != null)
        {
            progressCircle.updateProgressColor(rgbArray.getInt(0), rgbArray.getInt(1), rgbArray.getInt(2));
        }
        else
        {
            // default to black
            progressCircle.updateProgressColor(0, 0, 0);
        }
    }

    @ReactProp(name = "progressConfig")
    public void setProgressConfig(final T progressCircle, ReadableMap progressMap)
    {
        // Both keys must be present in the map; the double is narrowed to float.
        float progressPercentage = (float)progressMap.getDouble("progress");
        boolean useFastTransition = progressMap.getBoolean("useFastTransition");

        // A fast transition blocks regular progress updates until it ends, so updates sent
        // meanwhile have no effect.
        if (useFastTransition)
        {
            progressCircle.startFastAnimateToProgressPercent(progressPercentage);
        }
        else
        {
            progressCircle.updateProgressPercent(progressPercentage);
        }
    }

    @ReactProp(name = "thickStrokeWidth", defaultBoolean = false)
    public void setShouldUseThickStrokeWidth(final T progressCircle, boolean shouldUseThickStrokeWidth)
    {
        progressCircle.updateShouldUseThickStroke(shouldUseThickStrokeWidth);
    }
}
