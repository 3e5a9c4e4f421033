/*
 * Calls the React Native native modules directly with a Kept promise and checks what each resolves
 * or rejects with. The modules come from the React context of a launched app, or are built fresh
 * on it to see how they behave before data has arrived. The tests cover the status bar height,
 * messages between the page and JS in both directions, the device's 12 or 24 hour clock setting,
 * and the Firebase token both online and offline.
 */
package com.garvevik.reactnative;

import static android.os.Looper.getMainLooper;
import static com.garvevik.circulator.StartedApp.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.garvevik.circulator.MainActivity;
import com.garvevik.circulator.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {

    /** A JS promise: keeps what it is resolved with, and the codes it is rejected with. */
    static class Kept implements Promise {
        /**
         * Values and codes accumulate in call order, so one Kept can collect several calls.
         */
        final List<Object> values = new ArrayList<>();
        final List<String> rejections = new ArrayList<>();

        @Override
        public void resolve(Object value) {
            values.add(value);
        }

        @Override
        public void reject(String code, Throwable throwable) {
            rejections.add(code);
        }
    }

    @Test
    public void statusBarHeightIsAnsweredOnceKnown() {
        StartedApp app = new StartedApp();
        Kept height = new Kept();
        // The started app's module answers the height at once, as an Integer.
        app.reactContext().getNativeModule(StatusBarModule.class).getStatusBarHeight(height);
        assertEquals(24, height.values.get(0));

        // A module made directly has no height yet and holds the promise until setStatusBarHeight
        // resolves it.
        StatusBarModule early = new StatusBarModule(app.reactContext());
        Kept waiting = new Kept();
        early.getStatusBarHeight(waiting);
        assertTrue(waiting.values.isEmpty());
        early.setStatusBarHeight(30);
        assertEquals(30, waiting.values.get(0));
    }

    @Test
    public void messagesFromThePageAreEmittedToJs() throws Exception {
        StartedApp app = new StartedApp();
        // The page's postMessageToReactNative action is emitted as a messageToReactNative event on
        // RCTNativeAppEventEmitter, seen in the JS log; the call on a bare activity below passes
        // by returning without an exception.
        app.exec("postMessageToReactNative", "[\"hello RN\"]");
        assertTrue(logged("ReactNativeJS", "RCTNativeAppEventEmitter.emit[messageToReactNative, hello RN]"));

        // An activity whose React context is not made yet drops the message.
        Robolectric.buildActivity(MainActivity.class).get().postMessageToReactNative("too early");
    }

    @Test
    public void messagesFromJsReachThePageOnceItListens() throws Exception {
        StartedApp app = new StartedApp();
        IonicMessaging messaging = app.reactContext().getNativeModule(IonicMessaging.class);
        String before = app.lastLoadedUrl();
        // Before the page listens, messages from JS leave the web view's last URL unchanged.
        messaging.postMessageToIonic("early");
        shadowOf(getMainLooper()).idle();
        assertEquals(before, app.lastLoadedUrl());

        app.exec("listenForMessagesToIonic", "[]");
        messaging.postMessageToIonic("hello page");
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:Joule.onMessageToIonic(\"hello page\");", app.lastLoadedUrl());
    }

    @Test
    public void clockFormatFollowsTheDeviceSetting() {
        StartedApp app = new StartedApp();
        ClockFormatModule clock = app.reactContext().getNativeModule(ClockFormatModule.class);
        Kept answers = new Kept();
        // TIME_12_24 "24" answers true and "12" false; the setting is read at each call, not kept
        // from the first.
        Settings.System.putString(app.activity.getContentResolver(), Settings.System.TIME_12_24, "24");
        clock.getIs24HourClockFormat(answers);
        Settings.System.putString(app.activity.getContentResolver(), Settings.System.TIME_12_24, "12");
        clock.getIs24HourClockFormat(answers);
        assertEquals(true, answers.values.get(0));
        assertEquals(false, answers.values.get(1));
    }

    @Test
    public void firebaseTokenIsAnsweredBeforeAndAfterItArrives() {
        StartedApp app = new StartedApp();
        FirebaseTokenModule module = new FirebaseTokenModule(app.reactContext());
        Kept tokens = new Kept();
        // Both calls made before the token arrives are held and resolved once the looper runs; the
        // third, made after, answers at once with the same token.
        module.getFirebaseToken(tokens);
        module.getFirebaseToken(tokens);
        assertTrue(tokens.values.isEmpty());
        shadowOf(getMainLooper()).idle();
        module.getFirebaseToken(tokens);
        assertEquals(3, tokens.values.size());
        assertNotNull(tokens.values.get(0));
        assertEquals(tokens.values.get(0), tokens.values.get(2));

        Kept started = new Kept();
        // The started app's own module gives the same token as a fresh one.
        app.reactContext().getNativeModule(FirebaseTokenModule.class).getFirebaseToken(started);
        assertEquals(tokens.values.get(0), started.values.get(0));
    }

    @Test
    public void firebaseTokenRequestsFailWithoutNetworkAndFetchAgainAfter() {
        StartedApp app = new StartedApp();
        ConnectivityManager connectivity = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the fetch fails and the waiting promise is rejected once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FirebaseTokenModule module = new FirebaseTokenModule(app.reactContext());
        Kept offline = new Kept();
        module.getFirebaseToken(offline);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, offline.rejections.size());

        // With the network back, a new request fetches again and resolves, while the earlier
        // promise keeps its single rejection and gets no value.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Kept online = new Kept();
        module.getFirebaseToken(online);
        shadowOf(getMainLooper()).idle();
        assertNotNull(online.values.get(0));
        assertEquals(1, offline.rejections.size() + offline.values.size());
    }
}
