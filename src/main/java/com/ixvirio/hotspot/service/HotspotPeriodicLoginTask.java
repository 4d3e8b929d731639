/*
 * Triggers a login on the service on a period taken from the policy value "keepalive-period" in
 * seconds, but only once signup is complete. A run sets two service fields, requests a login with
 * reason "Periodic Login", calls schedulePeriodicLogin and then signals the service's wait object.
 * getNextSchedulerItem returns null, so the task supplies no follow-up item of its own. As in the
 * HND task, each run's wall-clock time is added to a total in the "hotspotservice" preferences,
 * and the task type is marked as running for the duration.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.Date;

public class HotspotPeriodicLoginTask extends HotspotScheduler.HotspotSchedulableTask {
	private static final String TAG = "HotspotPeriodicLoginTask";
	public static final String TYPE = HotspotPeriodicLoginTask.class.getName();
	/**
	 * Item parameter whose boolean value is copied into the service's mDoQoSCheckAtLoginComplete
	 * in execute.
	 */
	public static final String SKIP_QOS_PARAM ="skip-qos";
	
	static final int QOS_MODE_CVN_ONLY = 0;
	
	static final int QOS_MODE_LONG_PERIOD = 1;
	
	static final int QOS_MODE_SHORT_PERIOD = 2;
	
	/**
	 * Preference key for the total milliseconds spent in execute.
	 */
	public static final String ACCUMULATED_TIME = "hotspot-periodiclogin-task-acc-time";
	
	/*
	 * Constructor, takes no arguments.
	 */
	public HotspotPeriodicLoginTask() {
		super();
		
		// The initial item is invalid if the service, the policy or a positive period is missing.
		mSchedulerItem = new HotspotScheduler.HotspotSchedulerItem(getType(),
				getNextScheduleTime());
	}
	
	/*
	 * constructor, takes HotspotSchedulerItem with parameters encoded.
	 */
	public HotspotPeriodicLoginTask(HotspotScheduler.HotspotSchedulerItem si)
	{
		super(si);
	}
	
	@Override
	public String getType() {
		return TYPE;
	}
	
	/**
	 * Uses the service itself as the Context, reaching the same "hotspotservice" preferences file
	 * as the HND task.
	 */
	public static void setAccumulatedTime(long milli) {
		HotspotService hs = HotspotService.getInstance();
		if (hs!=null) {
			SharedPreferences settings = hs.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefedit = settings.edit();
			prefedit.putLong(ACCUMULATED_TIME, milli);
			prefedit.commit();
		}		
	}
	
	/**
	 * Returns 0 when the service is missing or the key is unset.
	 */
	public static long getAccumulatedTime() {
		HotspotService hs = HotspotService.getInstance();
		if (hs!=null) {
			SharedPreferences settings = hs.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
			return settings.getLong(ACCUMULATED_TIME, 0);
		}
		return 0;
	}

	
	@Override
	public HotspotScheduler.HotspotSchedulerItem getNextSchedulerItem() {
		// Null means the scheduler gets no follow-up from the task itself.
		return null;
	}

	@Override
	public long getNextScheduleTime() {
		long ts = INVALID_SCHEDULE_TIME;
		HotspotService service = HotspotService.getInstance();

		if (service == null) {
			Hotspot.hotspotLog(TAG, "null context");
			return ts;
		}
		
		HotspotPolicy hotspotPolicy = service.getHotspotPolicy();
		if (hotspotPolicy == null) {
			Hotspot.hotspotLog(TAG, "null policy");
			return ts;
		}
		
		// Seconds to milliseconds, e.g. 900 becomes 900000.
		int millisec = hotspotPolicy.getValueInteger("keepalive-period");
		millisec *= 1000;
		
		// Unlike the HND task, there is no default here; zero or negative disables scheduling by
		// returning the invalid time.
		if (millisec<=0) {
			Hotspot.hotspotLog(TAG, "invalid interval");
			return ts;
		}
		
		ts = getBaseScheduleTime() + millisec;
		
		Hotspot.hotspotLog(TAG, "next scheduled time: " + ts);
		return ts;
	}
	
	@Override
    public int priority() {
        return HIGH_PRIORITY;
    }
	
	@Override
	public void execute() {
	    /*
	     * execute alive check
	     */
	    Date currts = new Date();
		// The start time is taken before any work, so a skipped or failed run still adds its time.
		Hotspot.hotspotLog(TAG, "called execute for " + TYPE);
		try {
			HotspotService hs = HotspotService.getInstance();
			HotspotScheduler scheduler = hs.getHotspotScheduler();
			scheduler.addRunningTask(TYPE);

			try {
				Hotspot.hotspotLog(TAG, "Periodic Login");
				// Without completed signup, the run only logs and records its time.
				if (HotspotService.isSignupComplete(hs)) {
					// Both fields are set before the login request and the signal, so they are
					// already in place when the service acts.
					hs.mDoingPeriodicAliveCheck = true;
					hs.mDoQoSCheckAtLoginComplete = mSchedulerItem.getParameterAsBoolean(SKIP_QOS_PARAM);
					hs.setHotspotLogin("Periodic Login");
					hs.schedulePeriodicLogin();
					HotspotService.signalWaitObject();
				} else {
					Hotspot.hotspotLog(TAG, "client is not registered skipping periodic login");
				}
			} catch (Throwable e) {
				Hotspot.hotspotLog(TAG, "Throwable in scan list thread: " + e.toString());
				Hotspot.hotspotLogStackTrace(TAG, e);
			} finally {
				Date now = new Date();
				long timeused = getAccumulatedTime();
				// Elapsed milliseconds are added to the stored total before the running mark is
				// cleared.
				setAccumulatedTime(timeused + (now.getTime()-currts.getTime()));
				
				scheduler.removeRunningTask(TYPE);
			}
			return;
		} catch (Exception e) {
			// A null service instance throws before the inner try and ends here, with no time
			// recorded.
			Hotspot.hotspotLog(TAG, "Exception in execute: " + e.toString());
		}

	}	
}
