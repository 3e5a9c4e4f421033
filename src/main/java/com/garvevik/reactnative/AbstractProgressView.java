/*
 * Holds the state shared by progress views: a round-capped stroke paint, a bounding rect, a
 * progress fraction and a color, while subclasses draw with these in doDraw. Progress and color
 * changes are animated by ObjectAnimator through the progressPercent and progressBarColor setters,
 * which it finds by name, and each setter invalidates the view. The first progress value and the
 * first color are applied without animation. A fast progress animation blocks regular progress
 * updates until it ends.
 */
package com.garvevik.reactnative;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.Locale;

/**
 * Base implementation of a progress view,
 * capable of doing color interpolation and providing a
 * 'snap-to' progress methodology.
 *
 * Note: Subclasses must implement a doDraw() method.
 */
public abstract class AbstractProgressView extends View
{
    private static final String TAG = "ProgressView";
    /**
     * Stroke widths in dp; init converts them to pixels with the display density.
     */
    private static final float REGULAR_STROKE_WIDTH_DP = 10f;
    private static final float THICK_STROKE_WIDTH_DP = 18f;
    private static final int DEFAULT_ALPHA = 255;

    /**
     * Animation durations in milliseconds.
     */
    public static final int COLOR_ANIMATION_DURATION = 500;
    public static final int PERCENT_ANIMATION_DURATION = 3000;
    public static final int PERCENT_FAST_ANIMATION_DURATION = 2000;

    private Paint mProgressBarPaint;
    private RectF mProgressBarBoundingRect;
    private float mRegularStrokeWidth;
    private float mThickStrokeWidth;
    /**
     * Progress as a fraction, described as 0 to 1, though nothing here clamps it.
     */
    private float mCurrentProgressPercent = 0;
    private boolean mHasDrawnInitialProgress = false;
    private boolean mHasDrawnInitialColor = false;

    /**
     * The running progress animator, kept so that a new update can cancel or end it.
     */
    private ObjectAnimator mCurrentProgressAnimation = null;
    /**
     * True from the start of a fast animation until its end listener runs; updateProgressPercent
     * ignores its input during that time.
     */
    private boolean mIsFastAnimating = false;


    public AbstractProgressView(Context context) {
        super(context);
        init(context);
    }

    public AbstractProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbstractProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context)
    {
        Log.i(TAG, "Initializing ProgressCircle...");

        // At density 2.0 this gives 20 px for the regular stroke and 36 px for the thick one.
        mRegularStrokeWidth = REGULAR_STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        mThickStrokeWidth = THICK_STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density;

        // This paint needs anti-aliasing for allowing the line to be stroked with rounded ends…
        mProgressBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressBarPaint.setARGB(DEFAULT_ALPHA, 0, 0, 0);
        mProgressBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressBarPaint.setStyle(Paint.Style.STROKE);
        mProgressBarPaint.setStrokeWidth(mRegularStrokeWidth);

        // Before layout the width and height are 0, so this rect has negative right and bottom
        // edges, for example (18, 18, -18, -18) at density 2.0; onSizeChanged replaces it.
        mProgressBarBoundingRect = createBoundsRect(this.getWidth(), this.getHeight());

        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // let's recalculate the bounds if we got new dimensions
        mProgressBarBoundingRect = createBoundsRect(w, h);
    }

    private RectF createBoundsRect(int width, int height)
    {
        // The inset is always half the thick width, so either stroke stays inside the view. A
        // 200×200 px view at density 2.0 gives (18, 18, 182, 182).
        float boundsLeft = mThickStrokeWidth / 2;
        float boundsTop = mThickStrokeWidth / 2;
        float boundsRight = width - mThickStrokeWidth / 2;
        float boundsBottom = height - mThickStrokeWidth / 2;
        RectF rec = new RectF(boundsLeft, boundsTop, boundsRight, boundsBottom);

        Log.i(TAG, "Creating new bounds rect with coordinates of: " +
                String.format(Locale.getDefault(),
                        "left,top (%1$f, %2$f), right,bottom (%3$f, %4$f).",
                        rec.left, rec.top, rec.right, rec.bottom));

        return rec;
    }

    protected RectF getBoundingRect()
    {
        return mProgressBarBoundingRect;
    }


    protected Paint getProgressPaint()
    {
        return mProgressBarPaint;
    }

    public float getProgressPercent()
    {
        return mCurrentProgressPercent;
    }

    /**
     * ObjectAnimator drives the property "progressPercent" through this setter and
     * getProgressPercent, so renaming either one breaks the animation.
     */
    public void setProgressPercent(float percent)
    {
        mCurrentProgressPercent = percent;
        invalidate(); // trigger next draw
    }

    public int getProgressBarColor()
    {
        return mProgressBarPaint.getColor();
    }

    /**
     * The setter behind the animated "progressBarColor" property, which getProgressBarColor
     * supplies the start value for.
     */
    public void setProgressBarColor(int updatedColor)
    {
        mProgressBarPaint.setColor(updatedColor);
        invalidate();
    }

    /**
     * Update progress based on a progress percent value (0-1) - with an animated sweep.
     * @param progressPercent A percentage (0-1) that describes how much of the progress ring to draw.
     */
    public void updateProgressPercent(float progressPercent)
    {
        // During a fast animation the value is dropped, not queued.
        if (!mIsFastAnimating)
        {
            if (mHasDrawnInitialProgress)
            {
                // Animates from the current value to the target over 3 s at a constant rate, in
                // place of the animation still running.
                if (mCurrentProgressAnimation != null)
                {
                    mCurrentProgressAnimation.cancel();
                }
                // With one target value the animator starts from getProgressPercent. cancel()
                // leaves the value where it stopped, so the next animation continues from there: a
                // 0.2 to 0.8 sweep cancelled at 0.5 then animates 0.5 to 0.6 when the new target
                // is 0.6.
                ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progressPercent", progressPercent);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(PERCENT_ANIMATION_DURATION);
                animator.start();

                mCurrentProgressAnimation = animator;
            }
            else
            {
                // The first value is drawn at once without animation.
                mHasDrawnInitialProgress = true;
                setProgressPercent(progressPercent);
            }
        }
    }

    /**
     * Quickly animate to a progress percent value (0-1).
     * @param progressPercent A percentage (0-1) that describes how much of the progress ring to draw.
     */
    public void startFastAnimateToProgressPercent(float progressPercent)
    {
        if (!mIsFastAnimating)
        {
            mIsFastAnimating = true;

            // end() jumps the old animation to its final value, so the fast animation starts from
            // that value.
            if (mCurrentProgressAnimation != null)
            {
                // finish off the currently progress animation (if we have one)
                mCurrentProgressAnimation.end();
            }

            // This path does not set mHasDrawnInitialProgress, so a later first call to
            // updateProgressPercent still snaps to its value.
            mCurrentProgressAnimation = ObjectAnimator.ofFloat(this, "progressPercent", progressPercent);
            mCurrentProgressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            mCurrentProgressAnimation.setDuration(PERCENT_FAST_ANIMATION_DURATION);
            mCurrentProgressAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);

                    // Clearing both fields here lets regular updates through again once the fast
                    // animation finishes.
                    mCurrentProgressAnimation = null;
                    mIsFastAnimating = false;
                }
            });
            mCurrentProgressAnimation.start();
        }
    }

    /**
     * Update the colour of the progress bar (based on a RGB triplet) - with an animated interpolation.
     * @param red Red value in [0,255]
     * @param green Green value in [0,255]
     * @param blue Blue value in [0,255]
     */
    public void updateProgressColor(int red, int green, int blue)
    {
        Log.d(TAG, "Updating color to (" + red + "," + green + "," + blue + ")...");
        if (mHasDrawnInitialColor)
        {
            // The evaluator blends each channel separately from the current paint color to the
            // target; the animation runs for 500 ms.
            ObjectAnimator animation = ObjectAnimator.ofObject(this, "progressBarColor", new TypeEvaluator()
            {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    return interpolateColors(fraction, (Integer)startValue, (Integer)endValue);
                }
            }, Color.argb(DEFAULT_ALPHA, red, green, blue));

            animation.setDuration(COLOR_ANIMATION_DURATION);
            animation.setInterpolator(new LinearInterpolator());
            animation.start();
        }
        else
        {
            // The first color is applied at once.
            mHasDrawnInitialColor = true;
            setProgressBarColor(Color.argb(DEFAULT_ALPHA, red, green, blue));
        }
    }

    public void updateShouldUseThickStroke(boolean shouldUseThickStroke)
    {
        Log.i(TAG, "Updating to use " + (shouldUseThickStroke ? "thick" : "regular") + " stroke...");
        if (shouldUseThickStroke)
        {
            // Only the paint changes; the bounds are already inset for the thick stroke, so they
            // need no recalculation.
            mProgressBarPaint.setStrokeWidth(mThickStrokeWidth);
        }
        else
        {
            mProgressBarPaint.setStrokeWidth(mRegularStrokeWidth);
        }

        invalidate();
    }


    //region Overrides
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Log.i(TAG, "Measuring ProgressCircle with widthSpec " +
                MeasureSpec.getSize(widthMeasureSpec) + " and height spec " +
                MeasureSpec.getSize(heightMeasureSpec));

        // The wanted size is just the padding plus the suggested minimum, so the view's real size
        // mostly comes from the measure specs.
        int desiredWidth = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int desiredHeight = getPaddingBottom() + getPaddingTop() + getSuggestedMinimumHeight();

        int width = resolveSizeAndState(desiredWidth, widthMeasureSpec, 1);
        int height = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);

        Log.i(TAG, "Setting measured dimension to (" +
                MeasureSpec.getSize(width) + "," + MeasureSpec.getSize(height) + ").");
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // onDraw calls the subclass's doDraw on each redraw after the base View drawing.
        doDraw(canvas);
    }

    protected abstract void doDraw(Canvas canvas);
    //endregion Overrides


    private int interpolateColors(float value, int fromColor, int toColor)
    {
        // Blends each RGB channel linearly and rounds it, taking alpha from the target color. From
        // (0,0,0) to (255,100,50) at 0.5 gives red 127.5, which rounds to 128, green 50 and blue
        // 25.
        int redFrom, greenFrom, blueFrom;
        redFrom = Color.red(fromColor);
        greenFrom = Color.green(fromColor);
        blueFrom = Color.blue(fromColor);

        int redTo, greenTo, blueTo;
        redTo = Color.red(toColor);
        greenTo = Color.green(toColor);
        blueTo = Color.blue(toColor);

        float red = redFrom + (value * (redTo - redFrom));
        float green = greenFrom + (value * (greenTo - greenFrom));
        float blue = blueFrom + (value * (blueTo - blueFrom));

        return Color.argb(Color.alpha(toColor), Math.round(red), Math.round(green), Math.round(blue));
    }
}
