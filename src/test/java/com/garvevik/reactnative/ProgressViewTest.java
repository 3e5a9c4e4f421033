/*
 * Drives a ProgressCircle through its view manager and steps the animation clock by hand. The
 * choreographer is paused before the app starts, so frames come only when advance moves the
 * looper's clock. The tests check that the first progress and colour apply at once, that later
 * ones animate with all colour channels moving together, and that regular updates sent during a
 * fast transition are ignored.
 */
package com.garvevik.reactnative;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.garvevik.circulator.StartedApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProgressViewTest {
    private ProgressCircleViewManager manager;
    private ProgressCircle circle;

    @Before
    public void createView() {
        // Paused before the activity exists, so no frame runs between a property change and the
        // assertions that follow it.
        ShadowChoreographer.setPaused(true);
        StartedApp app = new StartedApp();
        manager = (ProgressCircleViewManager) app.reactContext().getViewManager("ProgressCircle");
        circle = manager.createViewInstance(
                new ThemedReactContext(app.reactContext(), app.activity));
    }

    /**
     * Answers every double lookup with progress and every boolean lookup with useFastTransition,
     * whatever the key.
     */
    private static ReadableMap progress(double progress, boolean useFastTransition) {
        return new ReadableMap() {
            @Override
            public double getDouble(String name) {
                return progress;
            }

            @Override
            public boolean getBoolean(String name) {
                return useFastTransition;
            }
        };
    }

    /**
     * Moves the clock in 10 ms steps, so 250 ms gives 25 frames.
     */
    private static void advance(long millis) {
        // A paused choreographer draws one frame each time the clock moves.
        for (long time = 0; time < millis; time += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void firstPropsApplyAtOnceAndLaterOnesAnimate() {
        float density = circle.getResources().getDisplayMetrics().density;
        // Stroke widths are 10 dp, or 18 dp when thick, turned into pixels by the density.
        assertEquals(10 * density, circle.getProgressPaint().getStrokeWidth(), 0.01);
        manager.setShouldUseThickStrokeWidth(circle, true);
        assertEquals(18 * density, circle.getProgressPaint().getStrokeWidth(), 0.01);

        // The colour is an array read by index 0, 1, 2 as red 10, green 20, blue 30.
        manager.setStrokeColorRGB(circle, index -> new int[] {10, 20, 30}[index]);
        manager.setProgressConfig(circle, progress(0.5, false));
        assertEquals(Color.rgb(10, 20, 30), circle.getProgressBarColor());
        assertEquals(0.5f, circle.getProgressPercent(), 0.001);

        manager.setStrokeColorRGB(circle, index -> new int[] {200, 100, 0}[index]);
        // After the first values, new ones do not jump: right after setting, the old colour and
        // 0.5 still show.
        manager.setProgressConfig(circle, progress(1.0, false));
        assertEquals(Color.rgb(10, 20, 30), circle.getProgressBarColor());
        assertEquals(0.5f, circle.getProgressPercent(), 0.001);
        advance(250);
        int color = circle.getProgressBarColor();
        assertTrue(Color.red(color) > 10 && Color.red(color) < 200);
        // Each channel is at the same fraction of its way.
        float fraction = (Color.red(color) - 10) / 190f;
        assertEquals(20 + 80 * fraction, Color.green(color), 1);
        assertEquals(30 - 30 * fraction, Color.blue(color), 1);
        assertEquals(255, Color.alpha(color));
        assertTrue(circle.getProgressPercent() > 0.5f && circle.getProgressPercent() < 1f);

        // 3000 ms is long enough for the transition to end exactly on its targets.
        advance(3000);
        assertEquals(Color.rgb(200, 100, 0), circle.getProgressBarColor());
        assertEquals(1f, circle.getProgressPercent(), 0.001);

        // A null colour array animates to black.
        manager.setStrokeColorRGB(circle, null);
        advance(600);
        assertEquals(Color.BLACK, circle.getProgressBarColor());
    }

    @Test
    public void regularUpdatesDuringAFastAnimationAreDropped() {
        // 0.1 applies at once, the fast update to 0.9 starts an animation, and the regular 0.2
        // sent during it is dropped, so the circle rests at 0.9.
        manager.setProgressConfig(circle, progress(0.1, false));
        manager.setProgressConfig(circle, progress(0.9, true));
        manager.setProgressConfig(circle, progress(0.2, false));
        advance(2100);
        assertEquals(0.9f, circle.getProgressPercent(), 0.001);

        // Once the fast animation is over, a regular update is taken again and reaches 0.2 within
        // 3100 ms.
        manager.setProgressConfig(circle, progress(0.2, false));
        advance(3100);
        assertEquals(0.2f, circle.getProgressPercent(), 0.001);
    }
}
