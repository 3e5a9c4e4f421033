/*
 * Relays string messages both ways between React Native JS and an Ionic side reached through a
 * ReactCordovaBridge. Native code pushes text to JS through postMessageToReactNative, and JS sends
 * text back through postMessageToIonic, which forwards it to the bridge. The bridge must be set
 * with setReactCordovaBridge first, because messages posted before then are logged and dropped.
 */
package com.garvevik.reactnative;

import android.util.Log;

import com.garvevik.circulator.ReactCordovaBridge;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

public class IonicMessaging extends ReactContextBaseJavaModule {

    private static final String TAG = "ReactIonicMessaging";

    private ReactCordovaBridge bridge;

    public IonicMessaging(ReactApplicationContext reactContext) {
        super(reactContext);

        Log.i(TAG, "Instantiating IonicMessaging instance " + this.toString());
    }

    @Override
    public String getName() {
        return "IonicMessaging";
    }

    /**
     * This is not a ReactMethod, so only native code calls it; JS receives the text as a
     * "messageToReactNative" event on the native app event emitter.
     */
    public void postMessageToReactNative(String message) {
        getReactApplicationContext()
                .getJSModule(RCTNativeAppEventEmitter.class)
                .emit("messageToReactNative", message);
    }

    @ReactMethod
    public void listenForMessagesToReactNative() {
        // intentionally does nothing
    }

    @ReactMethod
    public void postMessageToIonic(String message) {
        if (bridge != null) {
            bridge.postMessageToIonic(message);
        } else {
            Log.e(TAG, "Tried to post message to Ionic before bridge set on " +
                    "IonicMessaging! Message not sent: " + message);
        }
    }

    // Sets the bridge to use for posting messages to Ionic
    public void setReactCordovaBridge(ReactCordovaBridge bridge) {
        Log.i(TAG, "Setting ReactCordovaBridge on IonicMessaging instance " + this.toString() +
                " to bridge instance " + bridge.toString());

        this.bridge = bridge;
    }
}
