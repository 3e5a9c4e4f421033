/*
 * Launches MainActivity through Robolectric's full lifecycle and idles the main looper so start-up
 * work has run, then gives tests short paths to the content view, the Cordova web view and plugin,
 * and the React context. exec calls a plugin action as the page's bridge would and returns an
 * Answer that keeps the plugin's result for the test to read.
 */
package com.garvevik.circulator;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.garvevik.CSTJoulePlugin;
import com.garvevik.JouleApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** MainActivity started as Android starts it, and the ways its callers reach it. */
public class StartedApp {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public StartedApp() {
        this(new Intent());
    }

    public StartedApp(Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the activity is resumed
        // when the constructor returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    public ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    public WebView webView() {
        return (WebView) content().getChildAt(0);
    }

    public CordovaWebView cordovaWebView() {
        // The WebView is the engine's view, from which the CordovaWebView and its plugin manager
        // are reached.
        return ((CordovaWebViewEngine.EngineView) webView()).getCordovaWebView();
    }

    public CSTJoulePlugin plugin() {
        return (CSTJoulePlugin) cordovaWebView().getPluginManager().getPlugin("CSTJoulePlugin");
    }

    public ReactApplicationContext reactContext() {
        // The React context belongs to the application's ReactNativeHost, not to the activity.
        return (ReactApplicationContext) ((JouleApplication) activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    /** Calls the plugin as the page's bridge does; the answer, if any, is in the returned context. */
    public Answer exec(String action, String args) throws Exception {
        Answer answer = new Answer();
        // Malformed args throw here while parsing; idling afterwards delivers results the plugin
        // posts to the main looper.
        answer.accepted = plugin().execute(action, new JSONArray(args), answer);
        shadowOf(getMainLooper()).idle();
        return answer;
    }

    public String lastLoadedUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    public static class Answer extends CallbackContext {
        /**
         * volatile because readFiles polls it from the test thread while the result may be set on
         * another.
         */
        public volatile PluginResult result;
        public boolean accepted;

        public Answer() {
            // A fixed callback id and no web view: results are only kept in result, never sent to
            // a page.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }

        public String message() {
            if (result == null) {
                return null;
            }
            // A string result gives its raw text, so "24" comes back unquoted; other types give
            // their encoded message.
            return result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
        }
    }
}
