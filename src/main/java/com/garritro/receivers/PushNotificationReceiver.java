/*
 * Handles push broadcasts: when the featuredMusic extra parses as true, it asks the AWS driver
 * from ROKApplication to fetch featured music; otherwise it only logs. It also holds helpers that
 * post or cancel a notification that opens HomeActivity. Both helpers use the same notification
 * id, so a cancel removes what a show posted.
 */
package com.garritro.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.garritro.R;
import com.garritro.activities.HomeActivity;
import com.garritro.app.ROKApplication;

public class PushNotificationReceiver extends BroadcastReceiver {

    public static final String TAG = PushNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Boolean.parseBoolean gives true only for "true" in any letter case; a missing extra
        // falls back to "false".
        boolean isFeaturedMusic = Boolean.parseBoolean(intent.getExtras().getString("featuredMusic", "false"));

        if (isFeaturedMusic) {
            ROKApplication.getAwsDriver().getFeaturedMusic();
            Log.i(TAG, "Featured content update request");
        } else {
            Log.e(TAG, "Other push notification");
        }

    }

    private void showNotification(Context context, Intent intent, String title, String msg) {
        Intent notificationIntent = new Intent(context, HomeActivity.class);
        // SINGLE_TOP together with CLEAR_TOP brings an existing HomeActivity to the front and
        // clears the activities above it, instead of stacking a new instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The fixed request code 1 with FLAG_UPDATE_CURRENT makes every call reuse and update the
        // same PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification;
        notification = new Notification.Builder(context).setContentTitle(title)
                .setContentText(msg).setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_rok).setOngoing(false).setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .build();

        NotificationManager notificationManager = (NotificationManager)
                ROKApplication.getROKContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(4604, notification);
    }

    private void hideNotification() {
        NotificationManager notificationManager = (NotificationManager)
                ROKApplication.getROKContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(4604);
    }

}
