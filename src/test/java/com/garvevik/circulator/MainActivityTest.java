/*
 * Checks how MainActivity sets itself up and routes events, each test launching its own activity
 * through StartedApp. The content view holds the Cordova WebView at index 0 and the React Native
 * root view at index 1, and the tests reach the plugin, the React context and the shadows through
 * them. Start-up is checked for notification channels, the loaded page, registered modules and the
 * status bar height. Further tests follow permission results, the back key, lifecycle changes and
 * touches from the activity to React Native or the web view.
 */
package com.garvevik.circulator;

import static android.os.Looper.getMainLooper;
import static com.garvevik.circulator.StartedApp.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.PermissionListener;
import com.garvevik.reactnative.IonicMessaging;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startSetsUpChannelsWebViewPluginAndReactView() throws Exception {
        StartedApp app = new StartedApp();

        NotificationManager notifications = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two channels exist after start: "Joule", which timer notifications use, and the one
        // React Native push notifications use.
        assertEquals("Timers", notifications.getNotificationChannel("Joule").getName().toString());
        assertEquals("Alerts when a timer is done", notifications.getNotificationChannel("Joule").getDescription());
        assertEquals("Updates", notifications.getNotificationChannel("rn-push-notification-channel-id").getName().toString());

        // The page is the bundled www/index.html from the assets, with text zoom fixed at 100
        // whatever the system font scale.
        assertEquals("file:///android_asset/www/index.html", app.lastLoadedUrl());
        assertEquals(100, app.webView().getSettings().getTextZoom());
        assertNotNull(app.plugin());

        // The React root view is the second child of the content view, drawn over the web view at
        // index 0.
        ReactRootView rootView = (ReactRootView) app.content().getChildAt(1);
        assertEquals("NativeInterop", rootView.getJSModuleName());
        // The JS log shows that the bundle started the NativeInterop component.
        assertTrue(logged("ReactNativeJS", "AppRegistry.runApplication[NativeInterop"));
        ReactContext context = app.reactContext();
        assertNotNull(context.getNativeModule(IonicMessaging.class));
        // Each of the three custom view managers must be registered; the name doubles as the
        // assertion message.
        for (String view : new String[] {"ProgressCircle", "ProgressLine", "CSTMaskedView"}) {
            assertNotNull(view, context.getViewManager(view));
        }
        assertEquals("24", app.exec("getStatusBarHeight", "[]").message());
        // Without the cdvStartInBackground extra the task stays in front.
        assertFalse(shadowOf(app.activity).isTaskMovedToBack());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void statusBarHeightIsTheTopInsetInDp() throws Exception {
        StartedApp app = new StartedApp();
        // At xxhdpi the density is 3, so a 77 px top inset is 77 / 3 = 25.67 dp, answered as 25:
        // the value is truncated, not rounded.
        app.content().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 77, 0, 0)).build());
        assertEquals("25", app.exec("getStatusBarHeight", "[]").message());
    }

    @Test
    public void startInBackgroundMovesTheTaskBack() {
        StartedApp app = new StartedApp(new Intent().putExtra("cdvStartInBackground", true));
        assertTrue(shadowOf(app.activity).isTaskMovedToBack());
    }

    @Test
    public void permissionResultsReachTheListenerUntilItReturnsTrue() {
        StartedApp app = new StartedApp();
        List<Integer> results = new ArrayList<>();
        // The listener returns true on its second call, and after that the activity stops passing
        // it results, so only two of the three arrive.
        PermissionListener listener = (requestCode, permissions, grantResults) -> {
            results.add(grantResults[0]);
            return results.size() == 2;
        };
        String[] permissions = {"android.permission.CAMERA"};
        app.activity.requestPermissions(permissions, 3, listener);
        // The very array passed in reaches the framework request, with request code 3.
        assertSame(permissions, shadowOf(app.activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(3, shadowOf(app.activity).getLastRequestedPermission().requestCode);

        for (int grant = 0; grant < 3; grant++) {
            app.activity.onRequestPermissionsResult(3, permissions, new int[] {grant});
        }
        assertEquals(2, results.size());
    }

    @Test
    public void permissionResultsReachTheCordovaPluginThatAsked() {
        StartedApp app = new StartedApp();
        List<Integer> results = new ArrayList<>();
        CordovaPlugin plugin = new CordovaPlugin() {
            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                results.add(requestCode);
            }
        };
        // The test answers with whatever request code reached the framework, and the plugin still
        // gets back the 5 it asked with.
        app.plugin().cordova.requestPermission(plugin, 5, "android.permission.CAMERA");
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        assertEquals(List.of(5), results);
    }

    @Test
    public void backReleaseIsPassedToReactNative() {
        StartedApp app = new StartedApp();
        // Pressing back sends nothing yet; the hardwareBackPress event reaches JS only on release.
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(logged("ReactNativeJS", "hardwareBackPress"));
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(logged("ReactNativeJS", "RCTDeviceEventEmitter.emit[hardwareBackPress"));
    }

    @Test
    public void lifecycleReachesTheReactInstanceManager() {
        StartedApp app = new StartedApp();
        ReactRootView rootView = (ReactRootView) app.content().getChildAt(1);
        // A resumed activity leaves the manager RESUMED, and pausing moves it to BEFORE_RESUME.
        assertEquals(LifecycleState.RESUMED, rootView.getReactInstanceManager().getLifecycleState());
        app.controller.pause();
        assertEquals(LifecycleState.BEFORE_RESUME, rootView.getReactInstanceManager().getLifecycleState());

        // Held before destroying, because destroy detaches the manager from the root view, as the
        // last assertion shows.
        ReactInstanceManager manager = rootView.getReactInstanceManager();
        app.controller.stop().destroy();
        assertEquals(LifecycleState.BEFORE_CREATE, manager.getLifecycleState());
        assertNull(rootView.getReactInstanceManager());
    }

    @Test
    public void touchesOnTheReactViewReachTheWebView() {
        StartedApp app = new StartedApp();
        List<MotionEvent> received = new ArrayList<>();
        app.webView().setOnTouchListener((View view, MotionEvent event) -> received.add(event));
        // A touch at (10, 10) on the React root view must reach the web view's touch listener
        // exactly once after the looper runs.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        app.content().getChildAt(1).dispatchTouchEvent(touch);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
