/*
 * A periodic scheduler task that asks the session reporter for updated counter values and adds the
 * time each run takes to a running total in the "hotspotservice" preferences. The scheduler gets
 * the next run from getNextSchedulerItem, whose time is a base time plus the policy's
 * "stats-update-interval" in seconds, falling back to 30 seconds. execute marks the task as
 * running for the duration of the work.
 */
package com.ixvirio.hotspot.service;

import android.content.SharedPreferences;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.Date;

public class HotspotStatsUpdateTask extends HotspotScheduler.HotspotSchedulableTask {
    private static final String TAG = "HotspotStatsUpdateTask";
    public static final String TYPE = HotspotStatsUpdateTask.class.getName();
    /**
     * Fallback interval used when the policy value converts to zero or less milliseconds.
     */
    private static final int STATS_UPDATE_INTERVAL = 30; // in seconds

    /**
     * Total milliseconds spent in execute across all runs.
     */
    public static final String ACCUMULATED_TIME = "hotspot-statsupdate-task-acc-time";

    /**
     * A new task schedules itself one interval ahead; the other constructor restores a task from
     * an existing item.
     */
    public HotspotStatsUpdateTask() {
        mSchedulerItem = new HotspotScheduler.HotspotSchedulerItem(getType(),
                                                                   getNextScheduleTime());
    }

    public HotspotStatsUpdateTask(HotspotScheduler.HotspotSchedulerItem _item) {
        super(_item);
    }

    /**
     * Does nothing when the service singleton is absent.
     */
    public static void setAccumulatedTime(long ts) {
        HotspotService service = HotspotService.getInstance();
        if (service != null) {
            SharedPreferences prefs;
            prefs = service.getContext().getSharedPreferences("hotspotservice", 0);
            SharedPreferences.Editor prefedit = prefs.edit();
            prefedit.putLong(ACCUMULATED_TIME, ts);
            prefedit.commit();
        }
    }

    /**
     * Returns 0 when the service is absent or the total has never been written.
     */
    public static long getAccumulatedTime() {
        HotspotService service = HotspotService.getInstance();
        long acc_time = 0;
        if (service != null) {
            SharedPreferences prefs;
            prefs = service.getContext().getSharedPreferences("hotspotservice", 0);
            acc_time = prefs.getLong(ACCUMULATED_TIME, 0);
        }
        return acc_time;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public HotspotScheduler.HotspotSchedulerItem getNextSchedulerItem() {
        HotspotScheduler.HotspotSchedulerItem item;
        item = new HotspotScheduler.HotspotSchedulerItem(getType(),
                                                         getNextScheduleTime());
        return item;
    }

    @Override
    public long getNextScheduleTime() {
        long ts = 0;
        HotspotService service = HotspotService.getInstance();
        if (service == null) {
            Hotspot.hotspotLog(TAG, "null context");
            ts = INVALID_SCHEDULE_TIME;
        } else {
            HotspotPolicy hotspotPolicy = service.getHotspotPolicy();
            if (hotspotPolicy == null) {
                Hotspot.hotspotLog(TAG, "null policy");
                ts = INVALID_SCHEDULE_TIME;
            } else {
                int millisec;
                millisec = hotspotPolicy.getValueInteger("stats-update-interval");
                millisec = millisec * 1000;
                if (millisec <= 0) {
                    Hotspot.hotspotLog(TAG,"using default interval");
                    millisec = STATS_UPDATE_INTERVAL * 1000;
                }
                ts = getBaseScheduleTime() + millisec;
                Hotspot.hotspotLog(TAG, "next scheduled time: " + ts);
            }
        }
        return ts;
    }

    @Override
    public void execute() {
        try {
            Date currts = new Date();
            Hotspot.hotspotLog(TAG, "called execute for " + TYPE);

            HotspotService service = HotspotService.getInstance();
            HotspotScheduler scheduler = service.getHotspotScheduler();
            // Marked running before the work and cleared in the finally block, so the marker is
            // removed even if the counter update throws.
            scheduler.addRunningTask(TYPE);

            try {
                service.getHotspotSessionReporter().getUpdatedCounterValues(false);
            } catch (Throwable t) {
                Hotspot.hotspotLog(TAG,"Throwable in scan list thread: " + t.toString());
                Hotspot.hotspotLogStackTrace(TAG, t);
            } finally {
                Date now = new Date();
                long timeused = getAccumulatedTime();
                // Adds this run's elapsed time to the stored total, so 1200 ms stored plus a 350
                // ms run becomes 1550 ms.
                setAccumulatedTime(timeused + (now.getTime() - currts.getTime()));

                scheduler.removeRunningTask(TYPE);
            }
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in execute: " + e.toString());
        }
    }
}
