package com.ixvirio.hotspot.service;

import android.content.SharedPreferences;
import android.util.Log;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.Date;

/**
 * A scan list schedulable task of the Hotspot Scheduler.
 */
public class HotspotScanListTask extends HotspotScheduler.HotspotSchedulableTask {
    /** Our logging tag */
    private static final String TAG = "HotspotScanListTask";
    /** Task Type */
    public static final String TYPE = HotspotScanListTask.class.getName();
    /** Preference Name for tracking accumulated time */
    public static final String ACCUMULATED_TIME = "hotspot-scanlist-task-acc-time";
    /** Maximum Preferred Network List Size */
    private static final int MAX_PREFERRED_LIST_SIZE = 100;

    /**
     * Constructor
     */
    public HotspotScanListTask() {
        // Set up hotspot scheduler item
        // Get the next event item
        mSchedulerItem = new HotspotScheduler.HotspotSchedulerItem(getType(), getNextScheduleTime());
    }

    /**
     * Constructor
     * @param item scheduler item
     */
    public HotspotScanListTask(HotspotScheduler.HotspotSchedulerItem item) {
        super(item);
    }
    
    /**
     * Get this task's type (logging tag).
     * @return The task's type
     * @see HotspotScheduler
     */
    public String getType() {
        return TYPE;
    }
  
    /**
     * Set accumulated time for the scan list task
     * @param acctime accumulated time
     */
    public static void setAccumulatedTime(long acctime) {
        HotspotService service = HotspotService.getInstance();
        if (service != null) {
            SharedPreferences prefs = service.getSharedPreferences("hotspotservice", 0);
            SharedPreferences.Editor prefedit = prefs.edit();
            prefedit.putLong(ACCUMULATED_TIME, acctime);
            prefedit.commit();
        }
    }
    
    /**
     * Get accumulated time for the scan list task
     * @return accumulated time
     */
    public static long getAccumulatedTime() {
        long acctime = 0;
        HotspotService service = HotspotService.getInstance();
        if (service != null) {
            SharedPreferences prefs = service.getSharedPreferences("hotspotservice", 0);
            acctime = prefs.getLong(ACCUMULATED_TIME, 0);
        }
        return acctime;
    }
    
    /**
     * Get the next scheduler item for this task
     * @return The next scheduler item for this task
     * @see HotspotScheduler.HotspotSchedulerItem
     */
    public HotspotScheduler.HotspotSchedulerItem getNextSchedulerItem() {
        HotspotScheduler.HotspotSchedulerItem item =
                new HotspotScheduler.HotspotSchedulerItem(getType(), getNextScheduleTime());
        
        return item;
    }
    
    /**
     * Get the next schedule time for this task.
     * @return The next schedule time for this task
     */
    public long getNextScheduleTime() {
        long nextschedtime = INVALID_SCHEDULE_TIME;
        
        HotspotService service = HotspotService.getInstance();
        if (service == null) {
            Hotspot.hotspotLog(TAG, "null context");
        } else {
            HotspotPolicy hotspotPolicy = service.getHotspotPolicy();
            if (hotspotPolicy == null) {
                Hotspot.hotspotLog(TAG, "null policy");
            } else {
                int interval =  hotspotPolicy.getValueInteger("scan-list-schedule-interval") * 1000;
                if (interval <= 0) {
                    Hotspot.hotspotLog(TAG, "invalid schedule interval");
                } else {
                    nextschedtime = getBaseScheduleTime() + interval;
                    Hotspot.hotspotLog(TAG, "next scheduled time: " + nextschedtime);
                }
            }
        }
        
        return nextschedtime;
    }
    
    /**
     * Get the priority of this task
     * @return The task's priority
     */
    public int priority() {
        return HIGHEST_PRIORITY;
    }
    
    /**
     * Run the scan list task
     */
    public void execute() {
        try {
            HotspotService service = HotspotService.getInstance();
            HotspotScheduler hs = service.getHotspotScheduler();
            // The start time is only used on the non-skipped path, so skipped runs add no time to
            // the total.
            Date currts = new Date();
            Hotspot.hotspotLog(TAG, "called execute for " + getType());
            hs.addRunningTask(getType());
            boolean mProfileUpdateFlag = service.isProfileUpdateRunning();
            // The run is skipped when a profile update is running or CVN is disabled, but only the
            // profile update case is logged. The running mark is removed here because the finally
            // below is not reached.
            if ((mProfileUpdateFlag) || (service.cvnDisabled())) {
                if (mProfileUpdateFlag) {
                    Hotspot.hotspotLog(TAG, Log.ERROR, ">>>>>>>>> Scan list not run because profile is being updated <<<<<<<<");
                }
                hs.removeRunningTask(getType());
            } else {
                try {
                    HotspotPolicy hotspotPolicy = service.getHotspotPolicy();
                    
                    /*
                     * if the EULA hasn't been accepted, check to see if we should
                     * bring up notification - also check that we haven't done this before
                     * in this session.
                     */
                    if (!service.getGlobalTCAccepted() && !service.mEulaNoticeDisplayed &&
                        hotspotPolicy.getValueBoolean("show-eula-on-first-scan")) {
                        // The first-scan flag limits the EULA notification to one showing until
                        // the flag is reset. It is also gated by the displayed flag and the
                        // policy.
                        if (!service.isFirstScanProcessed()) {
                            // this is the first scan result processed
                            service.setFirstScanProcessed(true);
                            HotspotNotificationManager notif = HotspotNotificationManager.getInstance();
                            notif.showGlobalEULA();
                        }
                    }
    
                    // The preferred list is trimmed to 100 entries and expired blacklist entries
                    // are cleared before results are processed, so processing sees the pruned
                    // state.
                    service.trimPreferredList(MAX_PREFERRED_LIST_SIZE, false);
                    service.clearExpiredBlacklistEntries();
                    service.doProcessScanResults();
                } catch (Throwable e) {
                    Hotspot.hotspotLog(TAG, "Throwable in scan list thread: " + e.toString());
                    Hotspot.hotspotLogStackTrace(TAG, e);
                } finally {
                    // This runs in finally, so time is accumulated and the running mark is removed
                    // even when processing throws.
                    Date now = new Date();
                    long timeused = getAccumulatedTime();
                    setAccumulatedTime(timeused + (now.getTime() - currts.getTime())); 
                    hs.removeRunningTask(getType());
                }
            }
        } catch (Exception e) {
            // This catches failures outside the inner try, such as a missing service or scheduler.
            Hotspot.hotspotLog(TAG, "Exception in execute: " + e.toString());
        }
    }
}
