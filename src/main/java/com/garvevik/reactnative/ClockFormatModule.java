/*
 * React Native module "ClockFormatModule" with one method that resolves a promise with whether the
 * device uses 24-hour time.
 */
package com.garvevik.reactnative;

import android.text.format.DateFormat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

class ClockFormatModule extends ReactContextBaseJavaModule {

    public ClockFormatModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ClockFormatModule";
    }

    @ReactMethod
    public void getIs24HourClockFormat(Promise promise) {
        // Read again on each call, so a settings change appears on the next call.
        promise.resolve(DateFormat.is24HourFormat(getReactApplicationContext()));
    }
}
