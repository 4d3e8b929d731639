/*
 * Rebuilds a notification from the extras of a broadcast intent. The constructor reads each extra
 * once into fields, and getNotification turns those fields into a platform Notification through a
 * Notification.Builder, so the intent must carry the extras under these exact keys.
 */
package com.ixvirio.hotspot.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The notification carried by a DISPLAY_NOTIFICATION / CLEAR_NOTIFICATION broadcast of
 * HotspotNotificationManager: id, title, text, icon, time, intents and flags.
 */
public class HotspotNotificationData {
    /**
     * The only field that is not final, so a caller can change the id after the data is read.
     */
    public int mNotificationId;
    private final String mTitle;
    private final String mMsg;
    private final String mTicker;
    private final int mIcon;
    private final long mWhen;
    private final boolean mOnGoing;
    private final boolean mAutoCancel;
    private final PendingIntent mPendingIntent;
    private final PendingIntent mDeleteIntent;

    public HotspotNotificationData(Intent intent) {
        mNotificationId = intent.getIntExtra("notificationId", -1);
        mTitle = intent.getStringExtra("title");
        mMsg = intent.getStringExtra("msg");
        mTicker = intent.getStringExtra("tickerText");
        mIcon = intent.getIntExtra("icon", 0);
        // With no "when" extra, the time is the moment this object is built, not the moment the
        // notification is shown.
        mWhen = intent.getLongExtra("when", System.currentTimeMillis());
        mOnGoing = intent.getBooleanExtra("onGoing", false);
        // Ongoing defaults to false and auto-cancel to true, so an intent without these extras
        // yields a dismissible notification.
        mAutoCancel = intent.getBooleanExtra("autoCancel", true);
        mPendingIntent = intent.getParcelableExtra("pendingIntent");
        mDeleteIntent = intent.getParcelableExtra("deletingIntent");
    }

    @SuppressWarnings("deprecation")
    public Notification getNotification(Context context) {
        Notification.Builder b = new Notification.Builder(context)
                .setContentTitle(mTitle)
                .setContentText(mMsg)
                .setTicker(mTicker)
                .setWhen(mWhen)
                .setOngoing(mOnGoing)
                .setAutoCancel(mAutoCancel);
        // An icon of 0 means no icon extra was given, and the builder's small icon is then left
        // unset.
        if (mIcon != 0) {
            b.setSmallIcon(mIcon);
        }
        if (mPendingIntent != null) {
            b.setContentIntent(mPendingIntent);
        }
        if (mDeleteIntent != null) {
            b.setDeleteIntent(mDeleteIntent);
        }
        return b.build();
    }
}
