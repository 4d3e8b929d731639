/*
 * Runs a periodic radio-control check on a single-thread scheduled executor. reset raises the
 * period to at least 10 seconds, creates the executor if needed, cancels any current task and
 * schedules execute at a fixed rate. execute returns early in several cases: the service is
 * disabled or passive, airplane mode is on, the device is an access point, or a user or
 * application Wi-Fi backoff is active. Otherwise it may clear the external trigger flags, then
 * calls the radio control's doPeriodicCheck.
 */
package com.ixvirio.hotspot.service;

import android.util.Log;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SchedulerForRadioControl {

	// maximum number of strongest scan results to keep in preferred networks list
	private static final int MAX_PREFERRED_LIST_SIZE = 100;
	
	private final String TAG = "SchedulerForRadioControl";
	
	private ScheduledExecutorService scheduler = null;

	private ScheduledFuture mFutureTask = null;

	public SchedulerForRadioControl(boolean start) {
		if (!start) {
			stop();
		} else {
			start();
		}
	}

	public void start() {
		scheduler = Executors.newScheduledThreadPool(1);
	}

	/**
	 * Every step is inside one try so that any Throwable is only logged. An escaping exception
	 * would suppress all further fixed-rate runs.
	 */
	private void execute() {
		Hotspot.hotspotLog(TAG, "called execute for SchedulerForRadioControl");
		try {
			HotspotService service = HotspotService.getInstance();
			if (service.cvnDisabled() || service.passiveMode()) {
				return;
			}

			HotspotPolicy hotspotPolicy = service.getHotspotPolicy();
			HotspotRadioControl hotspotRadioControl = service.getHotspotRadioControl();
			WiFiManager wm = service.getWiFiManager();
			              
			if (HotspotRadioControl.isAirplaneMode(service)) {
				Hotspot.hotspotLog(TAG, "X-Radio PeriodicRadioControl Trigger: Airplane Mode, returning");
				return;
			}
			// If we are in access point mode, return.
			if (wm.isWifiApEnabled()) {
				Hotspot.hotspotLog(TAG, "X-Radio PeriodicRadioControl Trigger: Access Point Mode enabled, returning");
				return;
			}

			if (wm.isWifiEnabled()) {
				Hotspot.hotspotLog(TAG,
						"X-Radio PeriodicRadioControl Trigger: WiFi already enabled, returning");
				// continue on to other tasks
			}
			
			if (hotspotRadioControl.isWithinWifiDisabledTimeoutPeriod()) {
				// Bail out if we are within the disabled wifi timeout period
				long timeout = hotspotRadioControl.getWifiDisabledTimeoutPeriod();
				// The returned value is treated as an end time in epoch milliseconds when it is
				// printed as a Date.
				Hotspot.hotspotLog(TAG,
					"X-Radio PeriodicRadioControl Trigger: Within user disabled wifi backoff period, backing off until: "
					+ new Date(timeout));
				return;
			} 
			
			if (hotspotRadioControl.isWithinWifiAppDisabledTimeoutPeriod()) {
				// Bail out if we are within the disabled wifi timeout period
				long timeout = hotspotRadioControl.getWifiAppDisabledTimeoutPeriod();
				Hotspot.hotspotLog(TAG,
					"X-Radio PeriodicRadioControl Trigger: Within application disabled wifi backoff period, backing off until: "
					+ new Date(timeout));
				return;
			} 

			if (HotspotRadioControl.getExternalTriggerNeedsScanningResponse()) {
				// The condition holds once more scans have run than the hysteresis limit allows.
				// For example, with 20 initial scans, a limit of 5 and 14 remaining, 14+5=19<20,
				// so six scans have run and the flags are cleared.
				if (hotspotRadioControl.remainingExternalTriggerScans() + hotspotPolicy
						.getValueInteger("scan-list-hysteresis-valid-limit") < hotspotRadioControl
						.initialExternalTriggerScans()) {
					// we have been scanning long enough without
					// finding a known AP. Time to clear the
					// external trigger flags.
					ScanList result = new ScanList();
					// A new ScanList with no active entries means no access point was found, so
					// the connecting-response flag is cleared as well. The scanning flag is
					// cleared either way.
					if (result.getActive().size() == 0) {
						Hotspot.hotspotLog(TAG,
								"X-Radio No AP found");
						HotspotRadioControl.setExternalTriggerNeedsConnectingResponse(false);
					}
					HotspotRadioControl.setExternalTriggerNeedsScanningResponse(false);
				}
			}

			hotspotRadioControl.doPeriodicCheck();

		} catch (Throwable t) {
			Hotspot.hotspotLog(TAG, "Throwable in scan list thread: " + t.toString());
			Hotspot.hotspotLogStackTrace(TAG, t);
		}

		return;
	}

	public void reset(int frequency, boolean runNow) {
		// Here the executor is created lazily, so this reset also works after constructing with
		// false.
		if(scheduler == null)
			start();
		// For example, a requested 3000 ms becomes 10000 ms, while 30000 ms is kept. With runNow
		// the first run starts without delay.
		if (frequency < 10 * 1000)
			frequency = 10 * 1000;
		Hotspot.hotspotLog(TAG, Log.INFO, "reset(frequency=" + frequency + ")");
		stop();
		Runnable updateRunnable = new Runnable() {
			public void run() {
				execute();
			}
		};
		mFutureTask = scheduler.scheduleAtFixedRate(updateRunnable, (runNow ? 0 : frequency),
				frequency, TimeUnit.MILLISECONDS);
	}

	/**
	 * cancel(true) interrupts a run in progress. The scheduler is kept, so reset can schedule
	 * again.
	 */
	public void stop() {
		if (mFutureTask != null) {
			mFutureTask.cancel(true);
		}
	}
}
