/*
 * Runs the periodic scan-result cycle on a single-thread scheduled executor. reset cancels any
 * current task and schedules execute at a fixed rate in milliseconds, running first at once when
 * runNow is set. It needs the executor from start. Each run, unless the service is disabled or
 * passive, may show the EULA notice once. It then trims the preferred list, clears expired
 * blacklist entries, processes scan results and evaluates the network when auto-connect is on. It
 * also logs LTE stats and records Wi-Fi byte counters.
 */
package com.ixvirio.hotspot.service;

import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.TrafficStats;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SchedulerForScanList {

	// maximum number of strongest scan results to keep in preferred networks
	// list
	private static final int MAX_PREFERRED_LIST_SIZE = 100;
	
	private final String TAG = "SchedulerForScanList";

	private ScheduledExecutorService scheduler;

	ScheduledFuture mFutureTask;

	public SchedulerForScanList(boolean start) {
		if (!start) {
			stop();
		} else {
			start();
		}
	}

	public void start() {
		scheduler = Executors.newScheduledThreadPool(1);
	}

	public void execute() {
		Hotspot.hotspotLog(TAG, "called execute for ScanListScheduler");
		try {
			HotspotService service = HotspotService.getInstance();
			if (service.cvnDisabled() || service.passiveMode()) {
				Hotspot.hotspotLog(TAG, "execute(): CVN is disabled or in passive mode");
				return;
			}
			HotspotPolicy hotspotPolicy = service.getHotspotPolicy();
			// The notice needs four things together: terms not accepted, no notice displayed yet,
			// policy asking for it, and the first scan not yet processed. Setting the first-scan
			// flag before showing it keeps later runs from showing it again.
			if (!service.getGlobalTCAccepted() &&
			!service.mEulaNoticeDisplayed &&
			hotspotPolicy.getValueBoolean("show-eula-on-first-scan") &&
			!service.isFirstScanProcessed()) {
				// set that we've processed first scan
				service.setFirstScanProcessed(true);
				// show the EULA notification
				HotspotNotificationManager notificationService = HotspotNotificationManager
						.getInstance();
				notificationService.showGlobalEULA();

			}

			// trim preferred list to strongest N entries
			service.trimPreferredList(MAX_PREFERRED_LIST_SIZE, false);
			service.clearExpiredBlacklistEntries();
			service.doProcessScanResults();
			if (service.autoConnectEnabled()) {
				service.getIntelligentNetworkManager().evaluateNetwork();
			} else {
				Hotspot.hotspotLog(TAG, "evaluateNetwork(): AutoConnect is disabled");
			}
			service.printCommaSeparatedLTEStats();
			// do stats processing for this period
			HotspotStatistics hs = service.getHotspotStatistics();
			// The counters come from a new TrafficStats each period and go to the statistics
			// object exactly as read.
			TrafficStats ts = new TrafficStats();
			long wifiTxBytes = ts.getWifiTxBytes();
			long wifiRxBytes = ts.getWifiRxBytes();
			hs.recordWiFiTx(wifiTxBytes);
			hs.recordWiFiRx(wifiRxBytes);
		} catch (Throwable t) {
			// Catching every Throwable keeps the fixed-rate schedule running after one failed
			// period.
			Hotspot.hotspotLog(TAG, "Throwable in scan list thread: " + t.toString());
			Hotspot.hotspotLogStackTrace(TAG, t);
		}

		return;
	}

	public void reset(int frequency, boolean runNow) {
		Hotspot.hotspotLog(TAG, "reset(frequency=" + frequency + ")");
		stop();
		Runnable updateRunnable = new Runnable() {
			public void run() {
				execute();
			}
		};
		mFutureTask = scheduler.scheduleAtFixedRate(
			updateRunnable, 
			(runNow ? 0 : frequency), 
			frequency, 
			TimeUnit.MILLISECONDS
		);
	}

	/**
	 * Only the scheduled task is cancelled, with interruption. The executor stays available for
	 * the next reset.
	 */
	public void stop() {
		if (mFutureTask != null) {
			mFutureTask.cancel(true);
		}
	}

}
