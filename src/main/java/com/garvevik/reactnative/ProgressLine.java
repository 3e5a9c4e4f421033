/*
 * Draws progress as a vertical line along the left edge of the bounds. The line grows downward
 * from the top as the progress fraction rises.
 */
package com.garvevik.reactnative;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class ProgressLine extends AbstractProgressView {

    public ProgressLine(Context context) {
        super(context);
    }

    public ProgressLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void doDraw(Canvas canvas) {
        RectF boundingRect = getBoundingRect();
        // Start and end share boundingRect.left, so only the end's y moves with progress.
        canvas.drawLine(boundingRect.left, boundingRect.top, boundingRect.left,
                determineProgressPoint(boundingRect.top, boundingRect.bottom, getProgressPercent()), getProgressPaint());
    }

    /**
     * This is linear interpolation from top to bottom. With top 10, bottom 110 and progress 0.25,
     * the end is 100 * 0.25 + 10 = 35, and progress 1.0 reaches the bottom.
     */
    private float determineProgressPoint(float upperBound, float lowerBound, float progressPercent) {
        float range = lowerBound - upperBound; // distance from upper bound to lower bound
        return range * progressPercent + upperBound; // where to put line based on percent progress
    }
}
