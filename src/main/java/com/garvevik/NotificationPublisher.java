/*
 * Broadcast receiver that posts the Notification carried in an alarm intent's extras under the int
 * ID stored in the same intent.
 */
package com.garvevik;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

public class NotificationPublisher extends BroadcastReceiver {
    private static final String TAG = "CSNotificationPublisher";
    public static final String NOTIFICATION_EXTRA = "notification";
    public static final String NOTIFICATION_ID_EXTRA = "notification-id";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(NOTIFICATION_EXTRA);
        // A missing ID extra defaults to 0, and posting under an ID already in use replaces the
        // notification shown with that ID.
        int notificationId = intent.getIntExtra(NOTIFICATION_ID_EXTRA, 0);

        Log.i(TAG, "Publishing notification with id " + notificationId);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, notification);
    }
}
