/*
 * Runs the scheduler's periodic radio-control check, timed by the policy value
 * "radio-control-policy-poll-period". When executed, it either drops its schedule item (airplane
 * mode, access-point mode, or Wi-Fi already on), pushes it back to the end of a Wi-Fi-disabled
 * backoff, or runs the radio control's periodic check. After a full check, the next run comes from
 * schedulePeriodicRadioControlCheck on the radio control object, because getNextSchedulerItem
 * returns null. Each execution registers the task as running with the scheduler and removes it in
 * a finally block.
 */
package com.ixvirio.hotspot.service;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.Date;

/**
 * A Periodic Radio Control task of the Hotspot Scheduler.
 */
public class HotspotPeriodicRadioControlTask extends HotspotScheduler.HotspotSchedulableTask {
    /** Our logging tag */
    private static final String TAG = "HotspotPeriodicRadioControlTask";
    /** Task Type */
    public static final String TYPE = HotspotPeriodicRadioControlTask.class.getName();
    
    /**
     * Constructor
     */
    public HotspotPeriodicRadioControlTask() {
        // Set up hotspot scheduler item
        // Get the next event item
        mSchedulerItem = new HotspotScheduler.HotspotSchedulerItem(getType(), getNextScheduleTime());
    }

    /**
     * Constructor
     * @param item scheduler item
     */
    public HotspotPeriodicRadioControlTask(HotspotScheduler.HotspotSchedulerItem item) {
        // Rebuilds the task around an existing scheduler item, so no new schedule time is
        // computed.
        super(item);
    }
    
    /**
     * Get this task's type (internal tag).
     * @return The task's type
     * @see HotspotScheduler
     */
    public String getType() {
        return TYPE;
    }
    
    /**
     * Get the next scheduler item for this task. Return null
     * because the next scheduler item is handled in the run method.
     * @return The next scheduler item for this task
     * @see HotspotScheduler.HotspotSchedulerItem
     */
    public HotspotScheduler.HotspotSchedulerItem getNextSchedulerItem() {
        // A null item means the scheduler gets no follow-up from here; execute reschedules through
        // rescheduleItem or schedulePeriodicRadioControlCheck, or cancels.
        HotspotScheduler.HotspotSchedulerItem item = null;
        return item;
    }
    
    /**
     * Get the next schedule time for this task.
     * @return The next schedule time for this task
     */
    public long getNextScheduleTime() {
        // Stays INVALID_SCHEDULE_TIME when the service, the policy or a positive interval is
        // missing.
        long nextschedtime = INVALID_SCHEDULE_TIME;
        
        HotspotService service = HotspotService.getInstance();
        if (service == null) {
            Hotspot.hotspotLog(TAG, "X-Radio PeriodicRadioControl Trigger: null context");
        } else {
            HotspotPolicy hotspotPolicy = service.getHotspotPolicy();
            if (hotspotPolicy == null) {
                Hotspot.hotspotLog(TAG, "X-Radio PeriodicRadioControl Trigger: null policy");
            } else {
                // The policy value is in seconds; for example 30 becomes 30000 ms and is added to
                // the base schedule time, while 0 or a negative value gives the invalid time.
                int interval =  hotspotPolicy.getValueInteger("radio-control-policy-poll-period") * 1000;
                if (interval <= 0) {
                    Hotspot.hotspotLog(TAG, "X-Radio PeriodicRadioControl Trigger: invalid interval");
                } else {
                    nextschedtime = getBaseScheduleTime() + interval;
                    Hotspot.hotspotLog(TAG, "X-Radio PeriodicRadioControl Trigger: next scheduled time: " + nextschedtime);
                }
            }
        }
        
        return nextschedtime;
    }
    
    /**
     * Run the Radio Control Task
     */
    public void execute() {
        Hotspot.hotspotLog(TAG, "called execute for " + getType());
        try {
            HotspotService service = HotspotService.getInstance();
            HotspotScheduler hs = service.getHotspotScheduler();
            // Marks the task as running before any work; the finally block below removes the mark
            // on every exit, including the early returns.
            hs.addRunningTask(getType());
            try {
                HotspotPolicy hotspotPolicy = service.getHotspotPolicy();
                HotspotRadioControl hotspotRadioControl = service.getHotspotRadioControl();
                WiFiManager wm = service.getWiFiManager();
                // In airplane mode, access-point mode, or with Wi-Fi already on, the item is
                // cancelled, not rescheduled, so the task stops until something schedules it
                // again.
                if (HotspotRadioControl.isAirplaneMode(service)) {
                    hs.cancelScheduleItem(getType());
                    Hotspot.hotspotLog(TAG, "X-Radio PeriodicRadioControl Trigger: Airplane Mode, returning");
                    return;
                } else if (wm.isWifiApEnabled()) {
                    hs.cancelScheduleItem(getType());
                    Hotspot.hotspotLog(TAG, "X-Radio PeriodicRadioControl Trigger: Access Point Mode enabled, returning");
                    return;
                } else if (wm.isWifiEnabled()) {
                    hs.cancelScheduleItem(getType());
                    Hotspot.hotspotLog(TAG, "X-Radio PeriodicRadioControl Trigger: WiFi already enabled, returning");
                    return;
                } else if (hotspotRadioControl.isWithinWifiDisabledTimeoutPeriod()) {
                    // The user-disabled backoff is checked before the application-disabled one,
                    // and retryTime is used as an absolute time when rescheduling.
                    long retryTime = hotspotRadioControl.getWifiDisabledTimeoutPeriod();
                    Hotspot.hotspotLog(TAG, "X-Radio PeriodicRadioControl Trigger: " +
                               "Within user disabled wifi backoff period, " +
                               "backing off until: " + (new Date(retryTime)));
                    hs.rescheduleItem(getType(), retryTime);
                    return;
                } else if (hotspotRadioControl.isWithinWifiAppDisabledTimeoutPeriod()) {
                    long retryTime = hotspotRadioControl.getWifiAppDisabledTimeoutPeriod();
                    Hotspot.hotspotLog(TAG, "X-Radio PeriodicRadioControl Trigger: " +
                               "Within application disabled wifi backoff period, " +
                               "backing off until: " + (new Date(retryTime)));
                    hs.rescheduleItem(getType(), retryTime);
                    return;
                } else {
	                if (HotspotRadioControl.getExternalTriggerNeedsScanningResponse()) {
	                    int scanListHysteresisValidLimit =
	                    		hotspotPolicy.getValueInteger("scan-list-hysteresis-valid-limit");
	                    int numRemainingScans = hotspotRadioControl.remainingExternalTriggerScans();
	                    int numInitialScans = hotspotRadioControl.initialExternalTriggerScans();
	                    // The pending scan response is settled only after enough scans have run.
	                    // With 5 initial scans and a hysteresis limit of 1, 3 remaining gives
	                    // 3+1<5 and the flag is cleared; 4 remaining gives 5<5, so the task keeps
	                    // waiting.
	                    if (numRemainingScans + scanListHysteresisValidLimit < numInitialScans) {
                            ScanList result = new ScanList();
                            // An empty active scan list also clears the pending connecting
                            // response, since there is no access point to connect to.
                            if (result.getActive().size() == 0) {
                                Hotspot.hotspotLog(TAG, "X-Radio No AP found");
                                HotspotRadioControl.setExternalTriggerNeedsConnectingResponse(false);
                            }
	                        HotspotRadioControl.setExternalTriggerNeedsScanningResponse(false);
	                    }
	                }
	
	                // Only this path queues the next periodic run, after the check itself.
	                hotspotRadioControl.doPeriodicCheck();
                    hotspotRadioControl.schedulePeriodicRadioControlCheck();
	            }
	        } catch (Throwable e) {
                // Catches any failure in the check so the running mark is still removed. The outer
                // catch handles failures before that, such as a null service instance.
                Hotspot.hotspotLog(TAG, "Throwable in scan list thread: " + e.toString());
                Hotspot.hotspotLogStackTrace(TAG, e);
	        } finally {
	            hs.removeRunningTask(getType());
	        }
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in execute: " + e.toString());
        }
    }
}
