package com.ixvirio.hotspot.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixvirio.hotspot.core.Hotspot;

/**
 * A one-shot alarm that broadcasts com.ixvirio.hotspot.AlarmTaskAction with extra "task";
 * HotspotAgent passes it to the service (doAlarmTask).
 */
public class Alarm {
    private static final String TAG = "Alarm";
    private final Context mContext;
    private final String mTask;

    public Alarm(HotspotService service, String task) {
        mContext = service;
        mTask = task;
    }

    /** Fires once, seconds from now; replaces an earlier alarm of the same task. */
    public void oneshotAlarm(long seconds) {
        Intent i = new Intent(HotspotService.DO_ALARM_TASK);
        i.setPackage(mContext.getPackageName());
        i.putExtra(HotspotService.EXTRA_ALARM_TASK, mTask);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, mTask.hashCode(), i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, pi);
        Hotspot.hotspotLog(TAG, "alarm " + mTask + " in " + seconds + " s");
    }
}
