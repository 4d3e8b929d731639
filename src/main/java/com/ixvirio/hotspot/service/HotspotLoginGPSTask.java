/*
 * Starts location updates when called with a network BSSID, then stops them after a policy
 * timeout, in two phases carried by the "startgps" parameter of the scheduler item. A start-phase
 * run either cancels everything because the last reported BSSID equals the task's or appears in a
 * new ScanList, or records the BSSID, requests updates on the service looper and schedules a
 * follow-up item with "startgps" false at now plus "gps-timeout" seconds. The follow-up run
 * cancels pending items of this type, removes the updates and decrements the service's
 * outstanding-thread count that the start phase incremented. Without fine or coarse location
 * permission, a run does nothing.
 */
package com.ixvirio.hotspot.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.Date;

public class HotspotLoginGPSTask extends HotspotScheduler.HotspotSchedulableTask {
	private static final String TAG = "HotspotLoginGPSTask";
	public static final String TYPE = HotspotLoginGPSTask.class.getName();
	private static final String BSSID = "bssid";
	private static final String STARTGPS_FLAG = "startgps";
	private static final String CANCEL_FLAG = "cancel";
	private static final int INITIAL_TIME = 0;
	
	private String mBssid = null;
	/**
	 * True for a newly created task; false marks the follow-up (timeout) phase.
	 */
	private boolean mStartGPS = true;
	
	public HotspotLoginGPSTask(String bssid) {
		super();
		mBssid = bssid;
		mStartGPS = true;
		// The item time is now plus the policy timeout; the parameters are attached after the item
		// is built.
		mSchedulerItem = new HotspotScheduler.HotspotSchedulerItem(getType(), getNextScheduleTime());
		mSchedulerItem.addParameter(BSSID, mBssid);
		mSchedulerItem.addParameter(STARTGPS_FLAG, mStartGPS);
	}
	
	public HotspotLoginGPSTask() {
		super();
		mBssid = null;
		mStartGPS = true;
		mSchedulerItem = new HotspotScheduler.HotspotSchedulerItem(getType(), getNextScheduleTime());
		// With no network, the BSSID parameter is stored as an empty string.
		mSchedulerItem.addParameter(BSSID, "");
		mSchedulerItem.addParameter(STARTGPS_FLAG, mStartGPS);		
	}
	
	/*
	 * constructor, takes HotspotSchedulerItem with parameters encoded.
	 */
	public HotspotLoginGPSTask(HotspotScheduler.HotspotSchedulerItem si)
	{
		super(si);
		
		// A null item leaves the task in follow-up state, so getNextSchedulerItem returns null.
		if (si != null) {
			mBssid = si.getParameter(BSSID);
			mStartGPS = si.getParameterAsBoolean(STARTGPS_FLAG);
		}
		else {
			mBssid = null;
			mStartGPS = false;
		}
	}
	
	@Override
	public String getType() {
		return TYPE;
	}
	
	@Override
	public HotspotScheduler.HotspotSchedulerItem getNextSchedulerItem() {
		HotspotScheduler.HotspotSchedulerItem nextSchedulerItem = null;
		// only a task that started GPS schedules a follow-up
		if (mStartGPS) {
			// The scheduled time may be INVALID_SCHEDULE_TIME when the service or the policy is
			// unavailable.
			nextSchedulerItem = new HotspotScheduler.HotspotSchedulerItem(getType(), getNextScheduleTime());
			nextSchedulerItem.addParameter(BSSID, mBssid);
			nextSchedulerItem.addParameter(STARTGPS_FLAG, false); // tell next iteration that gps has timed out
		}
		return nextSchedulerItem;
	}

	@Override
	public long getNextScheduleTime() {
		long ts = INITIAL_TIME;
		HotspotService service = HotspotService.getInstance();

		if (service == null) {
			Hotspot.hotspotLog(TAG, "null context");
			return INVALID_SCHEDULE_TIME;
		}
		HotspotPolicy hotspotPolicy = service.getHotspotPolicy();
		if (hotspotPolicy == null) {
			Hotspot.hotspotLog(TAG, "null policy");
			return INVALID_SCHEDULE_TIME;
		}
		
		// Policy value in seconds, e.g. 120 gives 120000 ms; zero passes the check below, so a
		// zero timeout makes the follow-up due at once.
		int millisec = hotspotPolicy.getValueInteger("gps-timeout");
		
		millisec *= 1000;
		if (millisec<0) {
			Hotspot.hotspotLog(TAG, "invalid schedule interval");
			return INVALID_SCHEDULE_TIME;
		}
		
		// Based on the current time, not on getBaseScheduleTime as in the other tasks.
		ts = System.currentTimeMillis() + millisec;
		
		return ts;
	}
	
	@Override
	public void execute(){
		Hotspot.hotspotLog(TAG, "called execute for " + TYPE);
		
		try {
			HotspotService hs = HotspotService.getInstance();
			HotspotScheduler scheduler = hs.getHotspotScheduler();
			scheduler.addRunningTask(TYPE);
			
			try {
				// Either permission is enough; the early return still passes through the finally
				// block that clears the running mark.
				if (ActivityCompat.checkSelfPermission(hs,
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.checkSelfPermission(hs,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return;
				}

				hs.getHotspotPolicy();
				hs.getHotspotRadioControl();
				LocationManager locationMgr = hs.getLocationManager();
				LocationListener locationListener = hs.getLocationListener();
				String locationBssid = hs.getLocationBssid();
				// The phase is read from the scheduler item's parameter, not from mStartGPS.
				boolean startGps = mSchedulerItem.getParameterAsBoolean(STARTGPS_FLAG);

				ScanList scanList = new ScanList();
				// A start-phase run is dropped while the scheduler reports an item of this type,
				// which keeps location updates from being requested twice.
				if (scheduler.scheduleItemExists(TYPE) && startGps) {
					Hotspot.hotspotLog(TAG, "task already scheduled");
					return;
				}

				Hotspot.hotspotLog(TAG, "task bssid = " + mBssid
						+ "; location bssid = " + locationBssid
						+ "; startGPS = " + (startGps ? "true" : "false"));
				
				if (startGps) {
					// A null last BSSID always leads to a new request. This branch removes the
					// updates and cancels pending items, but does not touch the outstanding-thread
					// count.
					if (locationBssid != null && (locationBssid.equals(mBssid) || scanList.isInScanList(locationBssid))) {
						Hotspot.hotspotLog(TAG, "Don't request location report: last reported network still visible");
						Hotspot.hotspotLog(TAG, "canceling location updates");
						locationMgr.removeUpdates(locationListener);
						scheduler.cancelScheduleItem(TYPE);
					} else {
						// Recorded before requesting updates, so later runs compare their BSSID
						// against this network.
						hs.setLocationBssid(mBssid);
	            		// report-locations counts as true when unset. The follow-up run, which
	            		// stops the updates, is scheduled only when they were requested.
	            		if (hs.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE).getBoolean("report-locations", true)) {
							    Hotspot.hotspotLog(TAG, "requesting location updates");
								Criteria c = new Criteria();
								c.setAccuracy(Criteria.ACCURACY_FINE);
								c.setPowerRequirement(Criteria.POWER_HIGH);
								c.setBearingRequired(false); c.setSpeedRequired(false); c.setAltitudeRequired(true);
								// Updates arrive at most every 30 s or 10 m of movement and are
								// delivered on the service's looper.
								locationMgr.requestLocationUpdates(30000L /* time: every 30 sec */, 
							    		10.0F  /* distance: every 10m */, 
							    		c /* criteria */, 
							    		locationListener, 
							    		hs.getServiceLooper());
								// increment outstanding threads
								hs.incrementOutstandingThreads("GPS Location Update");

						// The follow-up item carries "startgps" false, so its run takes the stop
						// branch below.
						HotspotScheduler.HotspotSchedulerItem nextSchedulerItem = getNextSchedulerItem();
						if (nextSchedulerItem != null) {
							scheduler.addScheduleItem(nextSchedulerItem);
							Hotspot.hotspotLog(TAG, "scheduling GPS login task for completion @ "
									+ new Date(nextSchedulerItem
											.getScheduledTime()));
						} else {
							Hotspot.hotspotLog(TAG, "not scheduling GPS login task");
						}
	            		}
					}
				}
				else {
					// The stop phase balances the increment made when updates were requested.
					Hotspot.hotspotLog(TAG, "canceling location updates");
					scheduler.cancelScheduleItem(TYPE);
					locationMgr.removeUpdates(locationListener);
					// decrement outstanding threads
					hs.decrementOutstandingThreads("GPS Location Update (timeout)");
				}

			} catch (Throwable e) {
				Hotspot.hotspotLog(TAG, "Throwable in thread: " + e.toString());
				Hotspot.hotspotLogStackTrace(TAG, e);
			} finally {
				// Runs for every exit path, including the permission and already-scheduled
				// returns.
				scheduler.removeRunningTask(TYPE);
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in execute: " + e.toString());
		}
	}
}
