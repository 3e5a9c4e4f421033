/*
 * Stand-in for Play services' OnCompleteListener, which comes with the Firebase client that can't
 * be had here (see README).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
