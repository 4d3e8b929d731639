/*
 * Runs a recurring task that passes a newly built ScanList to
 * HND.getInstance().processHndNotifications. The interval comes from the policy value
 * "net-detect-evaluation-interval" in seconds, with a 600-second fallback. While a run is in
 * progress, its type is registered with the scheduler as running, and a finally block unregisters
 * it. The wall-clock time of each run is added to a total kept in the "hotspotservice" shared
 * preferences. getNextSchedulerItem always returns a fresh item of the same type.
 */
package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.Date;

public class HotspotHNDTask extends HotspotScheduler.HotspotSchedulableTask {
	private static final String TAG = "HotspotHNDTask";
	public static final String TYPE = HotspotHNDTask.class.getName();
	/**
	 * Fallback used when the policy interval is zero or negative; multiplied by 1000 to get
	 * milliseconds.
	 */
	private static final int HND_EVALUATION_INTERVAL = 600; // seconds, 10 minutes
	/**
	 * Preference key for the total milliseconds spent in execute across all runs.
	 */
	public static final String ACCUMULATED_TIME = "hotspot-statsupdate-task-acc-time";
		
	/*
	 * Constructor, takes no arguments.
	 */
	public HotspotHNDTask() {
		super();
		// Builds the first item at construction time; if the service instance is missing, it
		// carries INVALID_SCHEDULE_TIME.
		mSchedulerItem = new HotspotScheduler.HotspotSchedulerItem(getType(),
				getNextScheduleTime());
	}
	
	/*
	 * constructor, takes HotspotSchedulerItem with parameters encoded.
	 */
	public HotspotHNDTask(HotspotScheduler.HotspotSchedulerItem si) {
		// Rebuilds the task from a stored item; the task has no parameters to read.
		super(si);
	}
	
	/**
	 * Writes only when the service instance exists, otherwise the value is dropped; commit()
	 * writes synchronously on the calling thread.
	 */
	@SuppressLint("CommitPrefEdits")
	public static void setAccumulatedTime(long milli) {
		HotspotService hs = HotspotService.getInstance();
		if (hs!=null) {
			SharedPreferences settings = hs.getContext().getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefedit = settings.edit();
			prefedit.putLong(ACCUMULATED_TIME, milli);
			prefedit.commit();
		}
	}
	
	/**
	 * Returns 0 when the service is missing or the key was never written, so the first run's total
	 * starts at zero.
	 */
	public static long getAccumulatedTime() {
		HotspotService hs = HotspotService.getInstance();
		if (hs!=null) {
			SharedPreferences settings = hs.getContext().getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
			return settings.getLong(ACCUMULATED_TIME, 0);
		}
		return 0;
	}
	
	@Override
	public String getType() {
		return TYPE;
	}
		
	@Override
	public HotspotScheduler.HotspotSchedulerItem getNextSchedulerItem() {
		HotspotScheduler.HotspotSchedulerItem si = new HotspotScheduler.HotspotSchedulerItem(getType(), getNextScheduleTime());
		return si;
	}

	@Override
	public long getNextScheduleTime() {
		long ts = INVALID_SCHEDULE_TIME;
		HotspotService service = HotspotService.getInstance();

		if (service == null) {
			Hotspot.hotspotLog(TAG, "null context");
			return ts;
		}
		
		try {
			// The policy value is in seconds, e.g. 300 becomes 300000 ms; any exception in the
			// lookup is caught below and leaves ts invalid.
			int millisec = service.getHotspotPolicy().getValueInteger("net-detect-evaluation-interval") * 1000;
			
			// A value of 0, for example, is replaced by 600 * 1000 = 600000 ms.
			if (millisec<=0) {
				Hotspot.hotspotLog(TAG, "using default interval");
				millisec = HND_EVALUATION_INTERVAL*1000;
			}
			
			ts = getBaseScheduleTime() + millisec;
			
			Hotspot.hotspotLog(TAG, "next scheduled time: " + ts);
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in getNextScheduledTime: " + e.toString());
		}
		return ts;
	}
	
	@Override
	public void execute() {
		// Captured first so the recorded time covers the whole run, including a failed one.
		Date currts = new Date();
		Hotspot.hotspotLog(TAG, "called execute for " + TYPE);
		
		try {
			HotspotService hs = HotspotService.getInstance();
			HotspotScheduler scheduler = hs.getHotspotScheduler();
			
			try {
				scheduler.addRunningTask(TYPE);
				HND.getInstance().processHndNotifications(new ScanList());
				
			} catch (Throwable e) {
				Hotspot.hotspotLog(TAG, "Throwable in scan list thread: " + e.toString());
				Hotspot.hotspotLogStackTrace(TAG, e);
			} finally {
				// Read-modify-write of the stored total, e.g. a start at 1000 ms and an end at
				// 1450 ms adds 450.
				Date now = new Date();
				long timeused = getAccumulatedTime();
				setAccumulatedTime(timeused + (now.getTime() - currts.getTime()));
				
				scheduler.removeRunningTask(TYPE);
			}
			return;
		} catch (Exception e) {
			// Reached when the service instance is null, because getHotspotScheduler is then
			// called on null; no time is recorded.
			Hotspot.hotspotLog(TAG, "Exception in execute: " + e.toString());
		}
	}	
}
