/*
 * Draws progress as an arc, using the bounds, paint and progress fraction supplied by
 * AbstractProgressView.
 */
package com.garvevik.reactnative;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class ProgressCircle extends AbstractProgressView {

    public ProgressCircle(Context context) {
        super(context);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void doDraw(Canvas canvas) {
        // The arc starts at 100 degrees clockwise from three o'clock, just past the bottom. A
        // progress of 0.5 sweeps 170 degrees, and 1.0 sweeps 340 degrees, leaving a 20-degree gap.
        canvas.drawArc(getBoundingRect(), 100, getDegreesOfAngleForProgress(getProgressPercent()), false, getProgressPaint());
    }

    private float getDegreesOfAngleForProgress(float progress) {
        return 340f * progress; // progress percent * (360 degree angle of circle - 20 degree angle of hole)
    }
}
