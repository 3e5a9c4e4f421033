package com.garvevik.circulator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric, standing in for Android, creates JouleApplication from the manifest and
 * launches MainActivity, lets the main looper run, then pauses and destroys it, with the app's log
 * on stdout. Not a test (surefire's default includes skip it): run it with mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        new StartedApp().controller.pause().stop().destroy();
    }
}
