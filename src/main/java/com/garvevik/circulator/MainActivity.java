/*
 * Hosts a Cordova web view with a transparent React Native root view stacked above it in the same
 * content container, and passes string messages between the two through the ReactCordovaBridge
 * methods. onCreate runs the setup steps in a fixed order: notification channels, then Cordova
 * (loads the launch URL and finds the plugin), then React (hands this activity to the package as
 * the bridge and mounts the root view), then status bar height, which needs both the plugin and
 * the package. Each touch on the React view is also sent to the view beneath it. Lifecycle
 * callbacks and back-key releases are forwarded to the shared ReactInstanceManager.
 */
package com.garvevik.circulator;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvevik.CSTJoulePlugin;
import com.garvevik.JouleApplication;
import com.garvevik.reactnative.CSTReactPackage;
import com.garvevik.reactnative.IonicMessaging;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.soloader.SoLoader;

import javax.annotation.Nullable;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
        implements ReactCordovaBridge, ReactInstanceManager.ReactInstanceEventListener, PermissionAwareActivity {

    private static final String TAG = "MainActivity";

    /**
     * Holds the listener for the one pending permission request made by React Native code, until
     * that listener reports the result as handled.
     */
    @Nullable
    private PermissionListener mPermissionListener;

    /**
     * The system keys notification channels by these IDs, so changing one registers a new channel
     * and leaves the old one behind with its user settings.
     */
    private final static String PUSH_CHANNEL_ID = "rn-push-notification-channel-id";
    private final static String TIMER_CHANNEL_ID = "Joule";

    /**
     * Taken from the application's React Native host and shared rather than owned, so onDestroy
     * detaches from it instead of destroying it.
     */
    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    private IonicMessaging mIonicMessaging;
    private CSTJoulePlugin mCSTJoulePlugin;

    /**
     * Static wall-clock time in milliseconds, set by the most recent setupCordova call; it stays 0
     * until then and is shared by every instance of this activity.
     */
    private static long applicationStartTime = 0;

    private  @Nullable DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;

    @Override
    public void postMessageToReactNative(String message) {
        // mIonicMessaging is null until React Native has created its native modules, and messages
        // posted before then are dropped; onReactContextInitialized assigns it again once the
        // context exists.
        if (mIonicMessaging != null) {
            mIonicMessaging.postMessageToReactNative(message);
        }
    }

    @Override
    public void postMessageToIonic(String message) {
        // mCSTJoulePlugin is assigned in setupCordova, so this relies on onCreate having run.
        mCSTJoulePlugin.onMessageToIonic(message);
    }

    public static long obtainApplicationStartTime() {
        return applicationStartTime;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only one listener is kept, so a second request made before the first is answered
        // replaces the first listener.
        mPermissionListener = listener;
        // Resolves to the two-argument Activity.requestPermissions, which exists from API 23,
        // hence the TargetApi annotation.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Cordova hands the result on to the plugin that asked for it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener returns true once it has handled the result; on false it is kept for a
        // later result.
        if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults)) {
            mPermissionListener = null;
        }
    }

    public void setupStatusBarHeight()
    {
        // The cast requires the application class to be JouleApplication; the same package
        // instance is used by setupReact.
        final JouleApplication jouleApplication = (JouleApplication)getApplication();
        final CSTReactPackage cstReactPackage = jouleApplication.getCSTReactPackage();
        // From Lollipop the height is read from the real window insets, and the listener runs
        // again on each inset dispatch, so both sides receive updated values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // First let's set the right height for the status bar ...
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content),
                    new OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {

                            float density = getWindow().getDecorView().getResources().getDisplayMetrics().density;
                            // Insets come in pixels and are divided by the density to get dp,
                            // truncated by the int cast: a 72 px inset at density 3.0 gives 24.
                            int statusBarHeight = (int) (insets.getSystemWindowInsetTop() / density);

                            // A top inset of 0 (nothing reported yet) is replaced by 24 dp rather
                            // than passing 0 on.
                            statusBarHeight = statusBarHeight == 0 ? 24 : statusBarHeight; // 24 is default android

                            // now call into Cordova and React Native
                            {
                                mCSTJoulePlugin.setStatusBarHeight(statusBarHeight);
                                cstReactPackage.setStatusBarHeight(statusBarHeight);
                            }
                            // The insets are returned unconsumed, so views below the content
                            // container still receive them.
                            return insets;
                        }
                    });
        }
        else
        {
            // Before Lollipop no insets are read and a fixed 24 dp is sent to both sides once.
            final int statusBarHeight = 24;
            mCSTJoulePlugin.setStatusBarHeight(statusBarHeight);
            cstReactPackage.setStatusBarHeight(statusBarHeight);
        }

    }

    public void setupReact() {
        Log.i(TAG, "Setting up React Native!");
        JouleApplication jouleApplication = (JouleApplication)getApplication();

        // Cache the Cordova Bridge for early access to messages
        jouleApplication.getCSTReactPackage().setReactCordovaBridge(this);

        mReactInstanceManager = jouleApplication.getReactNativeHost().getReactInstanceManager();
        // Registered so that onReactContextInitialized picks up the messaging module once the
        // React context is created, which may be after this method returns.
        mReactInstanceManager.addReactInstanceEventListener(this);

        /// Create the root view
        mReactRootView = new ReactRootView(this);

        // Transparent React Native views
        mReactRootView.setBackgroundColor(Color.TRANSPARENT);
        // "NativeInterop" has to match the component name the JavaScript side registers, or
        // nothing is rendered.
        mReactRootView.startReactApplication(mReactInstanceManager, "NativeInterop");
        final ViewGroup content = findViewById(android.R.id.content);
        // Appended after Cordova's view, so the React view is drawn on top of it.
        content.addView(mReactRootView);

        // We need have all the touch passed-through to Cordova's webview
        mReactRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The view at index 0 of the content container is the one added before the React
                // root view. Returning false lets the root view handle the same event as well, so
                // both layers see every touch.
                View cordovaRootView = content.getChildAt(0);
                cordovaRootView.dispatchTouchEvent(event);
                return false;
            }
        });

        SoLoader.init(this, /* native exopackage */ false);

        // This can still be null when the React context isn't ready yet; onReactContextInitialized
        // fills it in later.
        mIonicMessaging = jouleApplication.getCSTReactPackage().getIonicMessaging();
        Log.d(TAG, "RN Module=" + mIonicMessaging);
    }

    public void setupCordova() {

        Log.i(TAG, "Setting up Cordova!");

        // Recorded each time the activity is created.
        applicationStartTime = System.currentTimeMillis();

        Bundle bundle = getIntent().getExtras();
        // A launching intent with this extra set to true sends the task to the background straight
        // away, while the setup below still runs.
        if (bundle != null && bundle.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        loadUrl(launchUrl);

        // Looked up after loadUrl, which sets up appView on its first call, by the name the plugin
        // is registered under.
        mCSTJoulePlugin = (CSTJoulePlugin) appView.getPluginManager().getPlugin("CSTJoulePlugin");
        // Gives the plugin this activity so that its messages can reach postMessageToReactNative.
        mCSTJoulePlugin.setReactCordovaBridge(this);

        Log.d(TAG, "CDV Plugin=" + mCSTJoulePlugin);

        // Keep the web view's text zoom at 100%
        final WebView cordovaWebView = (WebView)appView.getEngine().getView();
        // Fixing text zoom at 100 stops the system font-size setting from scaling the web content.
        cordovaWebView.getSettings().setTextZoom(100);
    }

    // When true, the overlay permission is requested on startup
    private boolean isDebugAndroidMBuild() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on each launch; registering an existing channel ID again does not reset the
        // importance or sound the user has chosen.
        createNotificationChannels();

        // The order matters: setupCordova assigns mCSTJoulePlugin, which setupStatusBarHeight
        // uses, and it adds Cordova's view before setupReact stacks the React view on it and
        // forwards touches to index 0.
        setupCordova();
        setupReact();
        setupStatusBarHeight();

        mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();

        if (this.isDebugAndroidMBuild()) {
            _askForOverlayPermission();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void _askForOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            Intent intent= new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+getPackageName()));
            startActivityForResult(intent,42);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, null /* default hardware back btn handling */);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unmounts this activity's root view before telling the shared instance manager, which
        // stops calling this activity as a listener, that its host is gone.
        super.onDestroy();

        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }

        if (mReactInstanceManager != null) {
            mReactInstanceManager.removeReactInstanceEventListener(this);
            mReactInstanceManager.onHostDestroy(this);
        }

    }

    //region ReactInstanceEventListener
    @Override
    public void onReactContextInitialized(ReactContext context) {
        JouleApplication jouleApplication = (JouleApplication)getApplication();
        // Modules are recreated for each React context, so the reference is refreshed from the
        // package to point at the current context's messaging module.
        mIonicMessaging = jouleApplication.getCSTReactPackage().getIonicMessaging();
        Log.d(TAG, "RN Module=" + mIonicMessaging);
    }
    //endregion

    //region KeyEvent
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // pass back button releases into React Native
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mReactInstanceManager != null) {
                // Only the release of the back key reaches React Native; the press does not.
                mReactInstanceManager.onBackPressed();
            }
        }

        // The event is still dispatched as usual afterwards, so the Cordova side also receives the
        // back key.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mReactInstanceManager != null) {
        }

        return false;
    }
    //endregion

    private void createNotificationChannels() {
        // Channels exist only from API 26; on older versions nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build();

            // High importance lets notifications on this channel appear as heads-up alerts.
            int timer_notification_channel_importance = NotificationManager.IMPORTANCE_HIGH;

            CharSequence timer_notification_channel_name = getString(R.string.notification_channel_title_timers);
            String timer_notification_channel_description = getString(R.string.notification_channel_description_timers);

            NotificationChannel timerChannel = new NotificationChannel(TIMER_CHANNEL_ID, timer_notification_channel_name, timer_notification_channel_importance);
            timerChannel.setDescription(timer_notification_channel_description);
            timerChannel.setLightColor(Color.RED);
            timerChannel.enableLights(true);
            timerChannel.enableVibration(true);

            // Builds an android.resource URI from the package name and the raw resource ID of the
            // bundled sound.
            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_sound);
            timerChannel.setSound(soundUri, audioAttributes);

            CharSequence push_notification_channel_name = getString(R.string.notification_channel_title_remote);
            int remote_notification_channel_importance = NotificationManager.IMPORTANCE_HIGH;
            String push_notification_channel_description = getString(R.string.notification_channel_description_remote);
            // The push channel gets no setSound call, so it plays the system's default
            // notification sound.
            NotificationChannel pushChannel = new NotificationChannel(PUSH_CHANNEL_ID, push_notification_channel_name, remote_notification_channel_importance);

            pushChannel.setDescription(push_notification_channel_description);
            pushChannel.setLightColor(Color.GREEN);
            pushChannel.enableLights(true);
            pushChannel.enableVibration(true);


            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Creating a channel whose ID already exists changes only its name and description.
            notificationManager.createNotificationChannel(timerChannel);
            notificationManager.createNotificationChannel(pushChannel);
        }
    }
}
