/*
 * Runs as a scheduled task that counts the process's open file descriptors, logs the count, and
 * logs a weighted dump when the counter reports the count as high. It also keeps a running total
 * of the milliseconds spent in execute, stored in shared preferences. The no-argument constructor
 * and getNextSchedulerItem both build a scheduler item from getNextScheduleTime. That time is the
 * policy's "service-healthcheck-interval" in seconds, converted to milliseconds and added to
 * getBaseScheduleTime. execute marks the task as running with the scheduler before the work and
 * unmarks it in a finally block.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.Date;

public class ServiceHealthCheckTask extends HotspotScheduler.HotspotSchedulableTask {

    private static final String TAG = "ServiceHealthCheckTask";
    public static final String TYPE = ServiceHealthCheckTask.class.getName();
    /**
     * Preference key, in the "hotspotservice" store, for the total execution time in milliseconds
     * across all runs.
     */
    public static final String ACCUMULATED_TIME = "service-healthcheck-task-acc-time";

    public ServiceHealthCheckTask() {
        /*
         * initially construct HotspotSchedulerItem with initial parameters
         */
        mSchedulerItem =
                new HotspotScheduler.HotspotSchedulerItem(getType(), getNextScheduleTime());
    }

    public ServiceHealthCheckTask(HotspotScheduler.HotspotSchedulerItem item) {
        super(item);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * Writes synchronously with commit. When no service instance exists it does nothing, so the
     * total is not saved.
     */
    public static void setAccumulatedTime(long ts) {
        HotspotService service = HotspotService.getInstance();
        if (service != null) {
            SharedPreferences prefs = service
                    .getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefedit = prefs.edit();
            prefedit.putLong(ACCUMULATED_TIME, ts);
            prefedit.commit();
        }
    }

    /**
     * Returns 0 both when no service instance exists and when the key has never been written.
     */
    public static long getAccumulatedTime() {
        HotspotService service = HotspotService.getInstance();
        if (service != null) {
            SharedPreferences prefs = service
                    .getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
            return prefs.getLong(ACCUMULATED_TIME, 0);
        } else {
            return 0;
        }
    }

    @Override
    public HotspotScheduler.HotspotSchedulerItem getNextSchedulerItem() {
        /*
         * calculate the next scheduled time when the task will be called
         */
        HotspotScheduler.HotspotSchedulerItem item =
                new HotspotScheduler.HotspotSchedulerItem(getType(),
                        getNextScheduleTime());
        return item;
    }

    @Override
    public long getNextScheduleTime() {
        long ts;

        HotspotService service = HotspotService.getInstance();
        if (service == null) {
            Hotspot.hotspotLog(TAG, "null context");
            ts = HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME;
        } else {
            HotspotPolicy hotspotPolicy = service.getHotspotPolicy();
            if (hotspotPolicy == null) {
                Hotspot.hotspotLog(TAG, "null policy");
                ts = HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME;
            } else {
                // The policy value is in seconds. For example, 300 becomes 300000 ms.
                int millisec = hotspotPolicy
                        .getValueInteger("service-healthcheck-interval") * 1000;
                // A zero or negative interval returns INVALID_SCHEDULE_TIME instead of a time in
                // the past or at the base time.
                if (millisec <= 0) {
                    Hotspot.hotspotLog(TAG, "invalid schedule interval");
                    ts = HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME;
                } else {
                    ts = getBaseScheduleTime() + millisec;
                    Hotspot.hotspotLog(TAG, "next scheduled time: " + ts);
                }
            }
        }

        return ts;
    }

    @Override
    public int priority() {
        return HotspotScheduler.HotspotSchedulableTask.NORMAL_PRIORITY;
    }

    @Override
    public void execute() {
        try {
            Date currts = new Date();
            Hotspot.hotspotLog(TAG, "called execute for " + TYPE);
            HotspotService service = HotspotService.getInstance();
            HotspotPolicy policy = service.getHotspotPolicy();
            HotspotScheduler scheduler = service.getHotspotScheduler();

            // Registered before any work. The matching removal sits in the finally block, so the
            // task is unmarked even when counting throws.
            scheduler.addRunningTask(TYPE);

            try {

                Integer highThreshold = policy
                        .getValueInteger("service-healthcheck-fdcounter-high-threshold");

                ServiceHealthCheck.FileDescriptorCounter fdc = null;
                // A null threshold means the policy has no override, so the counter's own default
                // applies.
                if (highThreshold == null) {
                    /* Using default high threshold. */
                    fdc = ServiceHealthCheck.FileDescriptorCounter.countFiles();
                } else {
                    fdc = ServiceHealthCheck.FileDescriptorCounter
                            .countFiles(highThreshold.intValue());
                }

                if (fdc == null) {
                    Hotspot.hotspotLog(TAG, "Unable to generate fd count!");
                } else {

                    Hotspot.hotspotLog(TAG, "FD count - " + fdc.getCount());
                    if (fdc.isCountHigh()) {
                        // Pre-sizes the builder to 51200 characters so the dump can be appended
                        // without repeated regrowth.
                        StringBuilder sb = new StringBuilder(50 * 1024);
                        sb.append("FD count high!  Dumping FDs:\n");
                        fdc.printWeightedCount(sb);
                        Hotspot.hotspotLog(TAG, sb.toString());
                    }
                }
            } catch (Throwable t) {
                Hotspot.hotspotLog(TAG, "Throwable in scan list thread: " + t.toString());
                Hotspot.hotspotLogStackTrace(TAG, t);
            } finally {
                // Elapsed time is measured from currts, taken at the top of execute, so lookups
                // and logging count too. For example, a stored 1200 plus a 35 ms run saves 1235.
                Date now = new Date();
                long timeused = getAccumulatedTime();
                setAccumulatedTime(timeused + (now.getTime() - currts.getTime()));
                scheduler.removeRunningTask(TYPE);
            }
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in execute: " + e.toString());
        }
    }

}
