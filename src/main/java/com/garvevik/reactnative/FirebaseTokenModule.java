package com.garvevik.reactnative;

import android.support.annotation.NonNull;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes the Firebase instance token to JS. The token is fetched from the constructor, and again
 * on the next call after a fetch fails. Calls made before it arrives are queued and resolved
 * together, or rejected together when the fetch fails.
 */
public class FirebaseTokenModule extends ReactContextBaseJavaModule {

    private static final String TAG = "FirebaseTokenModule";

    private List<Promise> getFirebaseTokenPromises = new ArrayList<>();
    private String firebaseToken = null;
    private boolean firebaseTokenFetchFailed = false;

    public FirebaseTokenModule(ReactApplicationContext reactContext) {
        super(reactContext);

        fetchFirebaseToken(); // fetch on module initialization
    }

    @Override
    public String getName() {
        return TAG;
    }

    private void fetchFirebaseToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure or a null result the token stays null, and the next
                        // getFirebaseToken fetches it again.
                        if (!task.isSuccessful() || task.getResult() == null) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            rejectFirebaseTokenPromises(task.getException());
                            return;
                        }

                        // Get Firebase token
                        String token = task.getResult().getToken();
                        Log.i(TAG, "Successfully fetched Firebase token!");

                        setFirebaseToken(token);
                    }
                });
    }

    private synchronized void rejectFirebaseTokenPromises(Exception exception) {
        firebaseTokenFetchFailed = true;
        for (Promise promise: getFirebaseTokenPromises) {
            promise.reject("E_FIREBASE_TOKEN", exception);
        }
        getFirebaseTokenPromises.clear();
    }

    private synchronized void setFirebaseToken(String firebaseToken) {
        Log.i(TAG, "Setting Firebase token");
        this.firebaseToken = firebaseToken;

        // Resolve all promises queued for when the firebase token is available
        for (Promise promise: getFirebaseTokenPromises) {
            promise.resolve(firebaseToken);
        }
        // Clearing the queue means a later set cannot resolve the same promise twice.
        getFirebaseTokenPromises.clear();
    }

    @ReactMethod
    public synchronized void getFirebaseToken(Promise promise) {
        // Once a token is set, later calls resolve at once and are not queued.
        if (firebaseToken != null) {
            promise.resolve(firebaseToken);
        } else {
            getFirebaseTokenPromises.add(promise);
            if (firebaseTokenFetchFailed) {
                firebaseTokenFetchFailed = false;
                fetchFirebaseToken();
            }
        }
    }
}
