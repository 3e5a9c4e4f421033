/*
 * Stand-in for Firebase Instance ID's result, whose tokens come from Google's servers, which can't
 * be reached here (see README).
 */
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String mToken;

    InstanceIdResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
