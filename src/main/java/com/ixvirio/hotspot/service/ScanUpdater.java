/*
 * Blocks the calling thread until a Wi-Fi scan it starts reports results, or for at most 30
 * seconds. getUpdatedScanInfo registers the receiver, starts the scan through the service, then
 * waits on LOCK. The receiver sets mResultsReady and notifies under the same lock. The receiver is
 * unregistered however the wait ends, including on an exception.
 */
package com.ixvirio.hotspot.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.ixvirio.hotspot.core.Hotspot;

public class ScanUpdater {
	private static final long SCAN_TIMEOUT = 30000;
	private static final String TAG = "ScanUpdater";
	private static final Object LOCK = new Object();
	private boolean mResultsReady;
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				synchronized (LOCK) {
					mResultsReady = true;
					LOCK.notify();
				}
			}
		}
	};
	
	public ScanUpdater() {
	}
	
	public void getUpdatedScanInfo(HotspotService service) {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			// The flag is cleared before registering. A broadcast that lands before the wait then
			// leaves it true, and the wait is skipped instead of running the full timeout.
			synchronized (LOCK) { mResultsReady = false; }
			service.registerReceiver(mReceiver, filter);
			service.initWifiScan();
			synchronized (LOCK) {
				Hotspot.hotspotLog(TAG, "Waiting for scan results");
				if (!mResultsReady) LOCK.wait(SCAN_TIMEOUT);
			}
		} catch (Throwable e) {
			Hotspot.hotspotLog(TAG, "Throwable in scan thread: " + e.toString());
		} finally {
			service.unregisterReceiver(mReceiver);
			Hotspot.hotspotLog(TAG, "Done");
		}
		

	}
	
}
