/*
 * Cordova plugin that routes named actions from the web page to handlers for the status bar
 * height, the app start time, directory listing, sound playback, messages to React Native, and
 * local notifications fired by alarms. Script going back to the page goes through runJS, which
 * does nothing until listenForMessagesToIonic sets isIonicReady, so memory warnings and messages
 * sent earlier are logged and dropped. Status bar height requests wait in a list until
 * setStatusBarHeight supplies the value. A scheduled notification travels inside a broadcast
 * PendingIntent that AlarmManager later hands to NotificationPublisher, and cancelling rebuilds
 * that PendingIntent from the same ID.
 */
package com.garvevik;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.garvevik.circulator.MainActivity;
import com.garvevik.circulator.R;
import com.garvevik.circulator.ReactCordovaBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSTJoulePlugin extends CordovaPlugin {
    private static final String TAG = "CSTJoulePlugin";
    /**
     * The notification ID is appended to this prefix to form each alarm intent's action, so
     * intents for different IDs never match one another.
     */
    private static final String NOTIFY_ACTION_PREFIX = "com.garvevik.circulator.DEFERRED_NOTIFICATION-id";

    /**
     * Starts false, is set by listenForMessagesToIonic and is never cleared here; runJS checks it
     * on every call.
     */
    private boolean isIonicReady = false;

    private Activity ctx;

    /**
     * Stays null until setStatusBarHeight runs, and while it is null getStatusBarHeight parks
     * callbacks in the list below; both are read and written only inside synchronized methods.
     */
    private Integer statusBarHeight = null;
    private List<CallbackContext> statusBarHeightCallbacks = new ArrayList<>();

    /**
     * Runs the script by loading a javascript: URL on the UI thread, and drops it with a debug log
     * if there is no web view or the page has not opted in. The string is inserted as is, so
     * callers must pass valid JavaScript.
     */
    private void runJS(final String javascriptToCall) {
        if (this.webView == null || this.webView.getView() == null || !isIonicReady) {
            Log.d(TAG, "Could not run JS: Webview not ready");
            return;
        }
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + javascriptToCall);
            }
        });
    }


    private ReactCordovaBridge bridge;
    public void setReactCordovaBridge(ReactCordovaBridge bridge) {
        this.bridge = bridge;
    }

    private Context getApplicationContext() {
        return cordova.getActivity().getApplicationContext();
    }

    /**
     * Gets system memory callbacks through the application context, and only onTrimMemory acts,
     * passing the level on to the page through the outer plugin's runJS.
     */
    public class JouleMemoryNotifier implements ComponentCallbacks2 {
        CordovaWebView webView;
        public void bindWebview(CordovaWebView webviewToBind) {
            this.webView = webviewToBind;
        }
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
        }

        @Override
        public void onTrimMemory(int level) {
            // For example, level 80 becomes the script Joule.MemoryWarning.invoke(80).
            runJS(String.format("Joule.MemoryWarning.invoke(%d)", level));
        }
    }

    JouleMemoryNotifier memoryNotifier;
    /**
     * Registers the memory notifier, stores the activity in ctx for runJS and the notification
     * code, and turns on fullscreen layout for the web view's parent.
     */
    public void initialize(final CordovaInterface c, final CordovaWebView w ) {
        Log.v(TAG, "initialization");
        this.memoryNotifier = new JouleMemoryNotifier();
        this.memoryNotifier.bindWebview(w);
        this.getApplicationContext().registerComponentCallbacks(this.memoryNotifier);
        super.initialize(c, w);
        ctx = c.getActivity();
        // With SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN the page can draw under the status bar, and
        // getStatusBarHeight tells the page how much room that bar takes. The flag is set on the
        // UI thread because view calls must run there.
        final ViewGroup root = (ViewGroup) w.getView().getParent();
        ctx.runOnUiThread(new Runnable() {
            @Override public void run() {
                root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        });
    }

    /**
     * Releases the memory callbacks with the web view, so the application context does not keep
     * this plugin alive.
     */
    @Override
    public void onDestroy() {
        this.getApplicationContext().unregisterComponentCallbacks(this.memoryNotifier);
    }

    /**
     * Unknown actions leave retval false, and Cordova reports them to the caller as invalid. A
     * missing argument makes args.getString or getJSONObject throw JSONException out of this
     * method.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.v(TAG, "Executing action: " + action + " with " + args);

        boolean retval = false;
        if (action.equals("initializeWebView")) {
            retval = this.initializeWebView(callbackContext);
        } else if (action.equals("obtainApplicationStartTime")) {
            retval = this.obtainApplicationStartTime(callbackContext);
        } else if (action.equals("playSystemNotificationSoundOnNotificationChannel")) {
            retval = this.playSystemNotificationSoundOnNotificationChannel();
        } else if (action.equals("postMessageToReactNative")) {
            retval = this.postMessageToReactNative(args.getString(0));
        } else if (action.equals("listenForMessagesToIonic")) {
            retval = this.listenForMessagesToIonic();
        } else if (action.equals("readFilesInDirectory")) {
            String path = args.getString(0);
            retval = this.readFilesInDirectory(path, callbackContext);
        } else if (action.equals("scheduleLocalNotification")) {
            retval = this.scheduleLocalNotification(args.getJSONObject(0), callbackContext);
        } else if (action.equals("cancelLocalNotification")) {
            retval = this.cancelLocalNotification(args.getString(0), callbackContext);
        } else if (action.equals("getStatusBarHeight")) {
            retval = this.getStatusBarHeight(callbackContext);
        }
        return retval;
    }

    /**
     * Stores the height and answers every queued callback, then clears the list so each one is
     * answered once; later requests are answered at once. Being synchronized with
     * getStatusBarHeight, a request cannot be queued between the loop and the clear.
     */
    public synchronized void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
        for (CallbackContext cb : this.statusBarHeightCallbacks) {
            cb.success(this.statusBarHeight);
        }
        this.statusBarHeightCallbacks.clear();
    }

    /**
     * Returns true even when the answer is put off, since the callback is kept until
     * setStatusBarHeight delivers the value.
     */
    private synchronized boolean getStatusBarHeight(CallbackContext callbackContext) {
        if (statusBarHeight != null) {
            callbackContext.success(statusBarHeight);
        } else {
            this.statusBarHeightCallbacks.add(callbackContext);
        }
        return true;
    }

    private boolean obtainApplicationStartTime(CallbackContext callbackContext) {
        // The start time is sent as a string, so the page receives text, not a number.
        callbackContext.success(String.valueOf(MainActivity.obtainApplicationStartTime()));
        return true;
    }

    /**
     * Walks depth first and collects only entries that are not directories; directories add their
     * contents, not themselves. listFiles gives null for a missing or plain-file path, which
     * yields an empty list. For a/x.txt and a/b/y.txt, walking a gives x.txt and y.txt, in
     * whatever order listFiles returns.
     */
    private List<File> walkDirectory(File candidateDirectory) {
        List<File> fileList = new ArrayList<>();
        File[] listFiles = candidateDirectory.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            return fileList;
        }

        for (File f: listFiles) {
            if(f.isDirectory()) {
                fileList.addAll(this.walkDirectory(f));
            }  else {
                fileList.add(f);
            }
        }
        return fileList;
    }

    private boolean readFilesInDirectory(final String path, final CallbackContext callbackContext) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                File candidateDirectory = new File(path);
                List<File> fileList = walkDirectory(candidateDirectory);

                JSONArray jsonArray = new JSONArray();
                try {
                    for (File f: fileList) {
                        JSONObject item = new JSONObject();
                        item.put("path", String.format("file://%s", f.getAbsolutePath()));
                        item.put("size", f.length());
                        jsonArray.put(item);

                    }
                    callbackContext.success(jsonArray.toString());
                } catch (JSONException e) {
                    callbackContext.error(e.toString());
                }
            }
        });
        return true;
    }

    private boolean initializeWebView(CallbackContext callbackContext) {
        callbackContext.success("Currently a noop, strictly for parity with iOS.");
        return true;
    }


    /**
     * Plays the device's default notification sound once, tagged with notification-event usage so
     * the system routes it as a notification; nothing waits for playback to end.
     */
    private boolean playSystemNotificationSoundOnNotificationChannel() {
        Uri notification = RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r =
                RingtoneManager.getRingtone(this.getApplicationContext(), notification);

        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .build();
        r.setAudioAttributes(attributes);
        r.play();

        return true;
    }

    /**
     * If no bridge has been set the message is dropped, and true is still returned.
     */
    private boolean postMessageToReactNative(String message) {
        if (this.bridge != null)
            this.bridge.postMessageToReactNative(message);

        return true;
    }

    /**
     * The page calls this once it can take script calls, and from then on runJS runs them.
     */
    private boolean listenForMessagesToIonic() {
        this.isIonicReady = true;

        return true;

    }

    /**
     * Messages reach the page only after listenForMessagesToIonic, because runJS drops them before
     * that.
     */
    public void onMessageToIonic(String message) {
        // Quote the message as a JS string literal so quotes in it can't break out of the call
        this.runJS(String.format("Joule.onMessageToIonic(%s);", JSONObject.quote(message)));
    }

    /**
     * Reads id, title and at, where at is the wall-clock time in epoch milliseconds used for both
     * the alarm and setWhen. The id must parse as an int, because Integer.parseInt runs on it in
     * the log line and in createNotificationIntent.
     */
    public boolean scheduleLocalNotification(JSONObject notificationDetails, CallbackContext callbackContext) {
        try {
            String id = notificationDetails.getString("id");
            String title = notificationDetails.getString("title");
            long timeAt = notificationDetails.getLong("at");
            // Points at the bundled raw sound resource by its numeric resource ID inside this
            // package.
            Uri soundUri = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.notification_sound);

            Log.i(TAG, String.format("Now scheduling a notification with ID %s (as %d) at time %d; it says '%s'.",
                    id, Integer.parseInt(id), timeAt, title));

            Intent mNotifyIntent = new Intent(ctx, MainActivity.class);
            // Tapping the notification opens MainActivity, and with SINGLE_TOP an instance already
            // on top is reused instead of a new one being stacked.
            mNotifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent mNotifyPendingIntent = PendingIntent.getActivity(ctx, 0, mNotifyIntent, PendingIntent.FLAG_IMMUTABLE);

            // On Android 8 and later the "Joule" channel ID must name an existing channel for the
            // notification to be shown.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, "Joule")
                    .setContentTitle("Joule")
                    .setContentText(title)
                    .setContentIntent(mNotifyPendingIntent)
                    .setAutoCancel(true)
                    .setWhen(timeAt)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setSound(soundUri)
                    .setLights(Color.RED, 500, 500)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
            Notification notification = mBuilder.build();

            PendingIntent pendingIntent = createNotificationIntent(notification, id);
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // setAlarmClock fires at the exact time even in Doze and is shown as the next alarm,
            // with the same PendingIntent passed as the show intent; older versions use setExact
            // with RTC_WAKEUP, which wakes the device at that wall-clock time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(timeAt, pendingIntent), pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeAt, pendingIntent);
            }
            callbackContext.success();
        } catch (JSONException e) {
            Log.e(TAG, "JSON error scheduling a local notification!", e);
            callbackContext.error(e.toString());
        }
        return true;
    }

    public boolean cancelLocalNotification(String id, CallbackContext callbackContext) {
        Log.i(TAG, "Trying to cancel the notification for ID " + id);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent is rebuilt with a null notification, and AlarmManager matches it to
        // the scheduled one because matching ignores extras and compares action, component and
        // request code.
        alarmManager.cancel(createNotificationIntent(null, id));
        callbackContext.success();
        return true;
    }

    /**
     * The ID string is parsed to an int that serves as both request code and notification ID, and
     * it also appears in the action. For "42" the request code is 42, the action is the prefix
     * plus "42", and NotificationPublisher posts with ID 42. FLAG_CANCEL_CURRENT replaces any
     * earlier PendingIntent for that ID, so scheduling "42" again carries the new notification.
     */
    public PendingIntent createNotificationIntent(Notification n, String id) {
        Intent notificationIntent = new Intent(ctx, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_EXTRA, n);
        int notificationId = Integer.parseInt(id);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID_EXTRA, notificationId);
        notificationIntent.setAction(NOTIFY_ACTION_PREFIX + id);
        return PendingIntent.getBroadcast(ctx, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
