/*
 * Stand-in for Firebase Instance ID, whose tokens come from Google's servers, which can't be
 * reached here (see README). It makes one random token on this device for the process and hands it
 * out through a Task, which fails, as the real one does, while the device has no network.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;

    private final String mToken = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        ConnectivityManager connectivity = (ConnectivityManager)
                ActivityThread.currentApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() == null) {
            return new Task<>(null, new IOException("No network to reach the token servers"));
        }
        return new Task<>(new InstanceIdResult(mToken), null);
    }
}
