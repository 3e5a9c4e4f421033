/*
 * Exercises the Cordova plugin's actions through StartedApp.exec, which parses a JSON argument
 * string, calls the plugin and idles the main looper so posted work has finished before the
 * assertions read the returned Answer. Each test gets a freshly launched activity from start().
 * Tests on alarms, notifications, audio and the page read the Robolectric shadows of the
 * activity's system services and its WebView. A result that may come after exec returns, the
 * directory listing, is awaited by polling the Answer. Messages and memory warnings reach the page
 * only after the listenForMessagesToIonic action has been called.
 */
package com.garvevik;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;

import com.garvevik.circulator.R;
import com.garvevik.circulator.StartedApp;
import com.garvevik.circulator.StartedApp.Answer;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CSTJoulePluginTest {
    /**
     * Gives each test its own directory, deleted after the test, for readFilesInDirectory to list.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private StartedApp app;

    @Before
    public void start() {
        // Launches a new activity before every test, so each test talks to its own plugin instance
        // and web view.
        app = new StartedApp();
    }

    @Test
    public void obtainApplicationStartTimeGivesTheLastOnCreateTime() throws Exception {
        // Taken after the launch in start(), so a time between this and the check can only come
        // from the second launch below.
        long before = System.currentTimeMillis();
        StartedApp again = new StartedApp();
        // The answer is a string of epoch milliseconds, parsed here.
        long startTime = Long.parseLong(again.exec("obtainApplicationStartTime", "[]").message());
        assertTrue(startTime >= before && startTime <= System.currentTimeMillis());
    }

    @Test
    public void statusBarHeightIsAnsweredOnceKnown() throws Exception {
        // Once the activity has started, the height is already known and answered immediately.
        assertEquals("24", app.exec("getStatusBarHeight", "[]").message());

        // A plugin never attached to an activity has no height yet, so the call keeps the callback
        // without answering it.
        Answer early = new Answer();
        CSTJoulePlugin plugin = new CSTJoulePlugin();
        plugin.execute("getStatusBarHeight", new JSONArray(), early);
        assertNull(early.result);
        // Setting the height later answers the held callback with it.
        plugin.setStatusBarHeight(31);
        assertEquals("31", early.message());
    }

    @Test
    public void readFilesInDirectoryListsEveryFileBelowThePath() throws Exception {
        // Three bytes in a top-level file and an empty file two folders down check both the
        // recursive walk and the reported sizes.
        File top = folder.newFile("a.txt");
        Files.write(top.toPath(), new byte[] {1, 2, 3});
        folder.newFolder("sub", "deeper");
        File deep = folder.newFile("sub/deeper/b.txt");

        JSONArray files = new JSONArray(readFiles(folder.getRoot().getPath()));
        assertEquals(2, files.length());
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            // The order of entries is not fixed, so each one is matched against either file.
            boolean isTop = file.getString("path").equals("file://" + top.getAbsolutePath());
            assertTrue(isTop || file.getString("path").equals("file://" + deep.getAbsolutePath()));
            assertEquals(isTop ? 3 : 0, file.getLong("size"));
        }
        // A path that does not exist answers an empty array, not an error.
        assertEquals("[]", readFiles(new File(folder.getRoot(), "missing").getPath()));
    }

    /**
     * Waits up to ten seconds because the listing may be sent after exec returns; on timeout
     * message() gives null and the caller's assertion fails.
     */
    private String readFiles(String path) throws Exception {
        Answer answer = app.exec("readFilesInDirectory", new JSONArray().put(path).toString());
        long deadline = System.currentTimeMillis() + 10000;
        while (answer.result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        return answer.message();
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFires() throws Exception {
        // An alarm one minute ahead stays pending until the test fires it by hand.
        long at = System.currentTimeMillis() + 60000;
        // The id is sent as the string "7" but the notification is looked up below by the integer
        // 7.
        Answer answer = app.exec("scheduleLocalNotification",
                "[{\"id\":\"7\",\"title\":\"Your steak is ready\",\"at\":" + at + "}]");
        assertEquals(PluginResult.Status.OK.ordinal(), answer.result.getStatus());

        // The alarm is set as an alarm clock, so its trigger time is read from its AlarmClockInfo.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at, alarm.getAlarmClockInfo().getTriggerTime());
        // Sending the alarm's PendingIntent does what the alarm would do when it fires; idling the
        // main looper lets the resulting notification be posted.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7);
        // The notification's title is always "Joule"; the JSON title becomes the body text.
        assertEquals("Joule", notification.getChannelId());
        assertEquals("Joule", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your steak is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.ic_notification, notification.getSmallIcon().getResId());
        // From Android 8 the sound is the channel's.
        assertEquals(Uri.parse("android.resource://com.garvevik.circulator/" + R.raw.notification_sound),
                manager.getNotificationChannel("Joule").getSound());
    }

    @Test
    public void notificationWithAMissingFieldAnswersWithAnError() throws Exception {
        // The title is left out; the plugin answers ERROR and schedules no alarm.
        Answer answer = app.exec("scheduleLocalNotification", "[{\"id\":\"7\",\"at\":1}]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), answer.result.getStatus());
        assertNull(shadowOf((AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void cancelLocalNotificationRemovesOnlyThatAlarm() throws Exception {
        // Two alarms one millisecond apart, so the one left after cancelling id 7 is identified by
        // its trigger time, at + 1.
        long at = System.currentTimeMillis() + 60000;
        app.exec("scheduleLocalNotification", "[{\"id\":\"7\",\"title\":\"a\",\"at\":" + at + "}]");
        app.exec("scheduleLocalNotification", "[{\"id\":\"8\",\"title\":\"b\",\"at\":" + (at + 1) + "}]");

        app.exec("cancelLocalNotification", "[\"7\"]");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at + 1, alarms.getScheduledAlarms().get(0).getAlarmClockInfo().getTriggerTime());
    }

    @Test
    public void playSystemNotificationSoundPlaysTheDefaultSound() throws Exception {
        // Registers the default notification sound with a 100 ms duration and no preparation
        // delay, so the shadow media player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.activity, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player the plugin creates, since execute does not hand it back.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        ((AudioManager) app.activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);

        app.exec("playSystemNotificationSoundOnNotificationChannel", "[]");
        assertTrue(player[0].isPlaying());
    }

    @Test
    public void initializeWebViewIsANoOpAndUnknownActionsAreRefused() throws Exception {
        assertEquals("Currently a noop, strictly for parity with iOS.", app.exec("initializeWebView", "[]").message());
        // An unknown action makes execute return false, which exec records in accepted.
        assertFalse(app.exec("noSuchAction", "[]").accepted);
    }

    @Test
    public void messagesToTheWebPageRunOnlyOnceItListens() throws Exception {
        // Before the page has asked to listen, a message is dropped: the web view loads no new
        // URL.
        String before = app.lastLoadedUrl();
        app.plugin().onMessageToIonic("dropped");
        assertEquals(before, app.lastLoadedUrl());

        app.exec("listenForMessagesToIonic", "[]");
        // The text is written into the script as a quoted JavaScript string, so its inner quotes
        // arrive escaped, and is run by loading a javascript: URL.
        app.plugin().onMessageToIonic("say \"hi\"");
        assertEquals("javascript:Joule.onMessageToIonic(\"say \\\"hi\\\"\");", app.lastLoadedUrl());
    }

    @Test
    public void memoryWarningsReachThePageOnceItListens() throws Exception {
        String before = app.lastLoadedUrl();
        // Memory warnings come in through the Application's onTrimMemory; the looper is idled so
        // any posted forwarding has run before the check.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        shadowOf(getMainLooper()).idle();
        assertEquals(before, app.lastLoadedUrl());

        app.exec("listenForMessagesToIonic", "[]");
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        shadowOf(getMainLooper()).idle();
        // The trim level is passed as the argument of Joule.MemoryWarning.invoke.
        assertEquals("javascript:Joule.MemoryWarning.invoke(" + ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW + ")",
                app.lastLoadedUrl());

        // After the activity is destroyed, further warnings must not reach its web view, so the
        // forwarding ends with the activity.
        app.controller.pause().stop().destroy();
        String destroyed = app.lastLoadedUrl();
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        shadowOf(getMainLooper()).idle();
        assertEquals(destroyed, app.lastLoadedUrl());
    }
}
