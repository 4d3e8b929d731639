/*
 * Measures whether any Wi-Fi bytes arrive within one minute after a managed login. Constructing
 * the state snapshots the received-byte count and arms a wakeup alarm that broadcasts
 * TRAFFIC_TIMER to this package. StateReceiver hands that broadcast back to handleEvent, which
 * compares a fresh count with the snapshot and moves the machine to Idle, or to WarningUser with
 * the notification shown; every other event is ignored.
 */
package com.ixvirio.hotspot.bha.state;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.bha.StateContext;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.TrafficStats;

/**
 * The Wi-Fi bytes received are counted over one period, ended by the TRAFFIC_TIMER alarm. None
 * received warns the user; some return the machine to Idle.
 */
public class MeasuringTraffic extends State {
    private static final String TAG = MeasuringTraffic.class.getCanonicalName();
    //The length of the traffic measurement.
    private static final long PERIOD_MS = 60 * 1000L;

    /**
     * Read once, right after the superclass constructor, so the comparison covers only the span
     * since the login that created this state.
     */
    private final long mRxBytes = new TrafficStats().getWifiRxBytes();

    public MeasuringTraffic(StateContext context) {
        super(context);
        Context ctx = context.getContext();
        Intent i = new Intent(Blackhole.TRAFFIC_TIMER).setPackage(ctx.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every measurement reuse the same pending
        // intent, so a new alarm replaces one still pending instead of adding a second.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + PERIOD_MS, pi);
    }

    @Override
    public int getState() {
        return Blackhole.STATE_MEASURINGTRAFFIC;
    }

    @Override
    public void handleEvent(Intent intent) {
        if (Blackhole.TRAFFIC_TIMER.equals(intent.getAction())) {
            // The count must be strictly greater: 5000 bytes at the start and 5000 at the timer
            // means nothing arrived, which counts as insufficient.
            boolean sufficient = new TrafficStats().getWifiRxBytes() > mRxBytes;
            Hotspot.hotspotLog(TAG, "traffic measured, action " + (sufficient
                    ? Blackhole.ACTION_BHA_TRAFFIC_SUFFICIENT : Blackhole.ACTION_BHA_TRAFFIC_INSUFFICIENT));
            if (sufficient) {
                mContext.setBlackholeState(new Idle(mContext));
            } else {
                // The state changes before the notification is shown, so the user's
                // NOTIFICATION_RESULT is handled by WarningUser.
                mContext.setBlackholeState(new WarningUser(mContext));
                Blackhole.getInstance().showNotification();
            }
        }
    }
}
