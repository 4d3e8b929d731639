package com.ixvirio.hotspot.service;

import android.content.SharedPreferences;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.Date;

/**
 * A periodic QOS schedulable task of the Hotspot Scheduler.
 */
public class HotspotPeriodicQOSTask extends HotspotScheduler.HotspotSchedulableTask {
    /** Our logging tag */
    private static final String TAG = "HotspotPeriodicQOSTask";
    /** Task Type */
    public static final String TYPE = HotspotPeriodicQOSTask.class.getName();
    /** Preference Name for tracking accumulated time */
    public static final String ACCUMULATED_TIME = "hotspot-periodicqos-task-acc-time";
    /** Qos Mode - only run once at connect time */
    static final int QOS_MODE_CVN_ONLY = 0;
    /** Qos Mode - run on long period */
    static final int QOS_MODE_LONG_PERIOD = 1;
    /** Qos Mode - run on short period */
    static final int QOS_MODE_SHORT_PERIOD = 2;    
    /** Minimum Interval delta */
    static final long QOS_MIN_INTERVAL_DELTA =  (1000);
    /** Minimum Interval multiple */
    static final long QOS_MIN_INTERVAL_GRANULARITY = (60000);

    /**
     * Constructor
     */
    public HotspotPeriodicQOSTask() {
        // Set up hotspot scheduler item
        // Get the next event item
        mSchedulerItem = new HotspotScheduler.HotspotSchedulerItem(getType(), getNextScheduleTime());
    }

    /**
     * Constructor
     * @param item scheduler item
     */
    public HotspotPeriodicQOSTask(HotspotScheduler.HotspotSchedulerItem item) {
        super(item);
    }
    
    /**
     * Get this task's type (internal tag)
     * @return The task's type
     * @see HotspotScheduler
     */
    public String getType() {
        return TYPE;
    }
    
    /**
     * Set accumulated time for the periodic QOS task
     * @param acctime accumulated time
     */
    public static void setAccumulatedTime(long acctime) {
        // When the service is not running, nothing is stored and the value is lost.
        HotspotService hotspotSvc = HotspotService.getInstance();
        if (hotspotSvc != null) {
            SharedPreferences prefs = hotspotSvc.getSharedPreferences("hotspotservice", 0);
            SharedPreferences.Editor prefedit = prefs.edit();
            prefedit.putLong(ACCUMULATED_TIME, acctime);
            prefedit.commit();
        }
    }
    
    /**
     * Get accumulated time for the periodic QOS task
     * @return accumulated time
     */
    public static long getAccumulatedTime() {
        // This returns 0 both when the service is absent and when no total has been stored yet.
        long acctime = 0;
        HotspotService hotspotSvc = HotspotService.getInstance();
        if (hotspotSvc != null) {
            SharedPreferences prefs = hotspotSvc.getSharedPreferences("hotspotservice", 0);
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
                int mode = hotspotPolicy.getValueInteger("periodic-qos-mode");
                int interval = 0;
                // Only QOS_MODE_LONG_PERIOD uses keepalive-period. Every other mode value,
                // including QOS_MODE_CVN_ONLY and QOS_MODE_SHORT_PERIOD, uses qos-test-interval.
                if (mode == QOS_MODE_LONG_PERIOD) {
                    interval = hotspotPolicy.getValueInteger("keepalive-period") * 1000;
                } else {
                    interval = hotspotPolicy.getValueInteger("qos-test-interval") * 1000;
                }
                // A zero or negative interval leaves INVALID_SCHEDULE_TIME as the result, so no
                // time is computed from it.
                if (interval <= 0) {
                    Hotspot.hotspotLog(TAG, "invalid interval");
                } else {
                    // The policy value is in seconds and is turned into milliseconds here, so a
                    // qos-test-interval of 300 schedules the task 300000 ms after the base time.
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
        return HIGH_PRIORITY;
    }
    
    /**
     * Run the periodic QOS Task
     */
    public void execute() {
        // The start time is taken before logging and registration, so the whole run is counted.
        Date currts = new Date();

        Hotspot.hotspotLog(TAG, "called execute for " + getType());
        try {
            HotspotService            service = HotspotService.getInstance();
            HotspotScheduler hs = service.getHotspotScheduler();
            hs.addRunningTask(getType());
            try {
                Hotspot.hotspotLog(TAG, "Qos Test");
                service.getHotspotPolicy();
                service.getHotspotRadioControl();
                service.getHotspotSessionReporter();
                HotspotQoE                hsQoE = service.getHotspotQoE();
                String currentSsid = service.getCurrentSsid();

                String selectedBssid = service.getCurrentBssid();

                hsQoE.calcQoSTrafficStats(currentSsid, selectedBssid);
                hsQoE.doQoSCheck(currentSsid, selectedBssid);
            } catch (Throwable e) {
                Hotspot.hotspotLog(TAG, "Throwable in QoS test thread: " + e.toString());
                Hotspot.hotspotLogStackTrace(TAG, e);
            } finally {
                // This runs in finally, so failed tests are timed too. For example, a 1200 ms run
                // on a stored 5000 leaves 6200.
                Date now = new Date();
                long timeused = getAccumulatedTime();
                setAccumulatedTime(timeused + (now.getTime() - currts.getTime())); 
                // This pairs with addRunningTask above, so a throwing test never leaves the task
                // marked as running.
                hs.removeRunningTask(getType());
                
                LowCostMode lcm = service.getLowCostMode();
                // With one-QoS-per-session enabled, further QoS tests are cancelled after this
                // run, whether or not the test succeeded.
                if (lcm.getOneQosPerSessionEnabled()) {
                    service.cancelQosTest();
                }
            }
            
        } catch (Exception e) {
            // This catches failures outside the inner try, such as a missing service or scheduler,
            // and failures inside the finally block.
            Hotspot.hotspotLog(TAG, "Exception in execute: " + e.toString());
        }
    }
}
