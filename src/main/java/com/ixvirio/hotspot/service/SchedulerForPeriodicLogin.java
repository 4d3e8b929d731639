/*
 * Runs a periodic login on a single-thread scheduled executor. reset cancels any current task and
 * schedules execute at a fixed rate in milliseconds. execute returns at once when the service
 * reports cvnDisabled or passiveMode. Otherwise it marks a periodic alive check on the service and
 * calls setHotspotLogin. reset needs the executor that start creates, so an instance built with
 * false must call start first.
 */
package com.ixvirio.hotspot.service;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SchedulerForPeriodicLogin {

	// maximum number of strongest scan results to keep in preferred networks
	// list
	private static final int MAX_PREFERRED_LIST_SIZE = 100;
	
	private final String TAG = "SchedulerForPeriodicLogin";

	private ScheduledExecutorService scheduler;

	private ScheduledFuture mFutureTask;

	public SchedulerForPeriodicLogin(boolean start) {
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
		Hotspot.hotspotLog(TAG, "called execute for SchedulerForPeriodicLogin");
		if (HotspotService.getInstance().cvnDisabled() || HotspotService.getInstance().passiveMode()) {
			return;
		}
		try {
			Hotspot.hotspotLog(TAG, "Periodic Login");
			HotspotService service = HotspotService.getInstance();
			service.mDoingPeriodicAliveCheck = true;
			service.setHotspotLogin("Periodic Login");
		} catch (Throwable t) {
			Hotspot.hotspotLog(TAG, "Throwable in scan list thread: " + t.toString());
			Hotspot.hotspotLogStackTrace(TAG, t);
		}

		return;
	}

	/**
	 * With runNow the first run comes 1000 ms after reset; otherwise it waits one full period. For
	 * example, frequency 60000 gives runs at 60 s, 120 s and so on.
	 */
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
			(runNow ?  1000 : frequency), 
			frequency, 
			TimeUnit.MILLISECONDS
		);
	}

	/**
	 * cancel(true) interrupts a run in progress. The executor stays alive, so a later reset can
	 * reuse it.
	 */
	public void stop() {
		if (mFutureTask != null){
			mFutureTask.cancel(true);
		}
	}

}
