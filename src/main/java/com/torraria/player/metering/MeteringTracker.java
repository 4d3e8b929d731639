/*
 * Records one playback in the metering database and sends intents to notification services. start
 * inserts a row for the record marked isInitialInsert 1; stop then writes the final duration,
 * which clears that flag, and starts StopNotificationService if any row with a trackId is stored.
 * startNotification is a separate call that hands the track id, start time and the record's auth
 * token to StartNotificationService.
 */
package com.torraria.player.metering;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torraria.player.notifications.StartNotificationService;
import com.torraria.player.notifications.StopNotificationService;

public class MeteringTracker {

    private final static String TAG = MeteringTracker.class.getName();
    private Context context;
    private MeterRecord record;
    private MeteringDatabase database;
    private String authToken;

    public MeteringTracker(Context context, MeterRecord record) {
        this.context = context;
        this.record = record;
        this.database = new MeteringDatabase(context);

        // The token is read once here and reused by both notification intents.
        this.authToken = record.getAuthToken();
    }

    public void start() {
        saveRecord();
    }

    /**
     * pausedPlayback is stored as the duration; the stop intent is still considered even when it
     * is 0 or less and no update happens.
     */
    public void stop(int pausedPlayback) {
        updateDuration(pausedPlayback);
        stopNotification();
    }

    private void saveRecord() {
        ContentValues values = new ContentValues();
        values.put("userId", this.record.getUserId());
        values.put("accountType", this.record.getAccountType());
        values.put("clientType", this.record.getClientType());
        values.put("type", this.record.getType());
        values.put("id", this.record.getId());
        values.put("format", this.record.getFormat());
        values.put("trackId", this.record.getTrackId());
        values.put("bitrate", this.record.getBitrate());
        // Stored as "true" or "false" text, which MeteringDatabase turns back into a boolean with
        // Boolean.valueOf.
        values.put("offline", String.valueOf(this.record.isOffline()));
        values.put("started", this.record.getStarted());
        values.put("duration", this.record.getDuration());
        values.put("isInitialInsert", 1);
        this.database.insert(values);
    }

    public void updateDuration(int duration) {
        if (duration > 0) {
            ContentValues values = new ContentValues();
            values.put("duration", duration);
            values.put("isInitialInsert", 0);
            // Matches the row by the record's trackId and started, so both must equal the values
            // that start inserted; without such a row nothing is updated.
            this.database.update(values, this.record.getTrackId(), this.record.getStarted());
        }
    }

    public void startNotification(String trackId, long startTime) {
        Intent intent = new Intent(this.context.getApplicationContext(), StartNotificationService.class);
        Bundle bundle = new Bundle();
        bundle.putString("com.torraria.player.TRACK_ID", trackId);
        bundle.putLong("com.torraria.player.NOTIFICATION_START_TIME", startTime);
        bundle.putString("com.torraria.player.NOTIFICATION_AUTH", this.authToken);
        intent.putExtras(bundle);
        intent.setAction("com.torraria.player.NOTIFY_START");
        this.context.getApplicationContext().startService(intent);
    }

    private void stopNotification() {
        // Checks the whole table, not just this record's row, so pending rows from earlier plays
        // also trigger the intent.
        if (this.database.hasRecords()) {
            Intent intent = new Intent(this.context.getApplicationContext(), StopNotificationService.class);
            intent.setAction("com.torraria.player.NOTIFY_STOP");
            Bundle bundle = new Bundle();
            bundle.putString("com.torraria.player.NOTIFICATION_AUTH", this.authToken);
            intent.putExtras(bundle);
            this.context.getApplicationContext().startService(intent);
        }
    }
}
