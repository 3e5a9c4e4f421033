/*
 * Hands the status bar height to JS once native code supplies it. When JS calls getStatusBarHeight
 * before the height is known, its promise is queued, and setStatusBarHeight stores the height and
 * resolves the whole queue. Both methods are synchronized on the module, so a promise cannot be
 * queued after the queue has been drained.
 */
package com.garvevik.reactnative;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.ArrayList;
import java.util.List;

class StatusBarModule extends ReactContextBaseJavaModule {
    private Integer statusBarHeight = null;

    private List<Promise> getStatusBarHeightPromises = new ArrayList<>();

    public StatusBarModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "StatusBarModule";
    }

    /**
     * This method is not exposed to JS. Calling it again replaces the stored height for later
     * calls.
     */
    public synchronized void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;

        // Resolve all promises queued for when status bar height is available
        for (Promise promise: getStatusBarHeightPromises) {
            promise.resolve(statusBarHeight);
        }
        getStatusBarHeightPromises.clear();
    }

    @ReactMethod
    public synchronized void getStatusBarHeight(Promise promise) {
        if (this.statusBarHeight != null) {
            promise.resolve(statusBarHeight);
        } else {
            // status bar height is not yet set, queue promise until set
            this.getStatusBarHeightPromises.add(promise);
        }
    }
}
