package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import com.ixvirio.hotspot.core.AnalyticsReporter;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.HotspotHttp;
import com.ixvirio.hotspot.core.HotspotSessionReporter;
import com.ixvirio.hotspot.core.SSID;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hotspot service: Wi-Fi scan processing, location reporting, aggregate and
 * alive-check reporting, and network configuration and security checks.
 */
public class HotspotService extends Service {
	private static Context mContext = null;

	private WiFiManager mWm = null;
	private Location mLastFix = null;

	private HotspotSessionReporter mSessionReporter;
	private HashMap<String, String> mAliveCheckHeaders = null;

	private Hotspot mHotspot = null;
	private HotspotConnectionHistory mHotspotConnectionHistory = null;
	private HotspotRadioControl mHotspotRadioControl = null;
	private HotspotQoE mHotspotQoE = null;
	private AnalyticsReporter mAnalyticsReporter = null;
	private HotspotPolicy mHotspotPolicy = null;

	/**
	 * Increment the stored Wi-Fi connection counter and refresh the session
	 * counters.
	 */
	@SuppressLint("CommitPrefEdits")
	private void updateOffloadStats() {
		SharedPreferences sp = getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		// A missing counter starts at 0, so the first connection stores 1. commit() writes
		// synchronously.
		int count = sp.getInt("wifi-connection-count", 0) + 1;
		spe.putInt("wifi-connection-count", count);
		spe.commit();

		/* Rating notification is effectively disabled (count never reaches -666) */
		if (count == -666) {
			HotspotRatingActivity.showNotification(this);
		}

		mSessionReporter.getUpdatedCounterValues(false);
	}

	/**
	 * Log out of the current hotspot, if supported.
	 * 
	 * @return true if a logout was performed
	 */
	private boolean doHotspotLogout() {
		try {
			Hotspot.hotspotLog("HotspotService", "doHotspotLogout");
			// Returns false when logout is unsupported or the call throws.
			if (mHotspot.hotspotCanLogout()) {
				mHotspot.hotspotLogout(mWm.getConnectionInfo());
				return true;
			}
		} catch (Exception e) {
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
		return false;
	}

	/**
	 * Build the access point location log and upload it if anything was
	 * written.
	 */
	private void buildLocationAccessPointLogAndUpload() {
		if (buildLocationAccessPointLog()) {
			Hotspot.hotspotLog("HotspotService", Log.INFO, "buildLocationAccessPointLogAndUpload - Attempting log upload.");
			mHotspot.hotspotLocationLogUpload();
		}
	}

	/**
	 * Write suitable access points from the access point db to the location
	 * log and purge written or unsuitable entries from the db.
	 * 
	 * @return true if at least one entry was written to the log
	 */
	private boolean buildLocationAccessPointLog() {
		boolean wroteUpdate = false;
		AccessPointDB apDb = new AccessPointDB(mContext);

		if (!apDb.dbOpen()) {
			Hotspot.hotspotLog("HotspotService", Log.WARN, "buildLocationAccessPointLog - unable to open access point db.");
			return wroteUpdate;
		}

		try {
			Map<String, AccessPointItem> apiList = apDb.getAll();
			if (apiList == null) {
				Hotspot.hotspotLog("HotspotService", Log.INFO, "buildLocationAccessPointLog - no access points to upload.");
				return false;
			}

			int count = apiList.size();
			int skipCount = 0;
			int updateCount = 0;
			int deleteCount = 0;

			// Deletions go to the database, not to the returned map, so this iteration is
			// unaffected by them.
			Iterator<AccessPointItem> apiIt = apiList.values().iterator();
			while (apiIt.hasNext()) {
				AccessPointItem api = apiIt.next();
				boolean attemptDelete = false;

				if (api.isSuitableForLog()) {
					SSID ssid = new SSID(api.mSsid, api.mBssid, api.mSecure.booleanValue());
					if (mHotspot.hotspotLocationAPUpdate(api.mLat, api.mLon, api.mAlt, api.mAcc, api.mRssi,
							api.mSecure, ssid, api.mBssid)) {
						updateCount++;
						wroteUpdate = true;
						attemptDelete = true;
					}
				} else {
					/* Unsuitable entries are purged without being logged */
					skipCount++;
					attemptDelete = true;
				}

				// Entries whose log write failed are neither counted nor deleted, so they are
				// retried on the next build.
				if (attemptDelete && apDb.delete(api.mSsid, api.mBssid)) {
					deleteCount++;
				}
			}

			Hotspot.hotspotLog("HotspotService", Log.INFO, String.format(
					"buildLocationAccessPointLog - %d items available, %d items skipped, %d items written, %d items purged from db.",
					Integer.valueOf(count), Integer.valueOf(skipCount), Integer.valueOf(updateCount),
					Integer.valueOf(deleteCount)));
		} finally {
			// Runs on every path after a successful open, including the early return for a null
			// list.
			apDb.dbClose();
		}
		return wroteUpdate;
	}

	/**
	 * Send a location report with the given scan results, if location
	 * reporting is enabled and the last fix is accurate enough.
	 * 
	 * @param results
	 */
	private void buildLocationReport(List<ScanEntry> results) {
		if (results == null) {
			return;
		}

		if (!haveLocationPermission()) {
			Hotspot.hotspotLog("HotspotService", "buildLocationReport: no location permission");
			return;
		}

		SharedPreferences sp = getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		// mLastFix is dereferenced without a null check, so a fix must have been recorded before
		// this runs. Reporting defaults to on when the preference was never written.
		if (sp.getBoolean("report-locations", true) && mLastFix.hasAccuracy()
				&& mLastFix.getAccuracy() <= mHotspotPolicy.getValueInteger("gps-min-accuracy")) {
			String scanlist = "";
			cancelGPSTask("buildLocationReport");

			/* Entries are "ssid,bssid,rssi,secure" separated by ':' */
			int numResults = results.size();
			for (int i = 0; i < numResults; i++) {
				ScanEntry r = results.get(i);
				int secure = 0;
				// The separator is left off the last entry. Two entries give
				// "a,001122334455,-60,1:b,334455667788,-70,0".
				boolean lastone = (i + 1 == numResults);
				String last = ":";
				if (lastone) {
					last = "";
				}
				if (CoreUtils.hasSecureCapabilities(r.capabilities)) {
					secure = 1;
				}
				try {
					scanlist = scanlist + r.ssid.getString() + "," + r.bssid + "," + r.rssi + "," + secure + last;
				} catch (NullPointerException e) {
					Hotspot.hotspotLog("HotspotService", "Null pointer processing scan list entry (skipping)");
				}
			}

			try {
				/* Report at most once every 5 minutes */
				long lastUpdate = lastUpdateTime();
				// A stored time of 0 means no report yet. Otherwise at least 300 000 ms (5
				// minutes) must pass since the last one.
				if (lastUpdate == 0 || System.currentTimeMillis() > 300000L + lastUpdate) {
					Hotspot.hotspotLog("HotspotService", "location report from " + mLastFix + " with list " + scanlist
							+ " ssid " + mCurrentSsid + " bssid " + mCurrentBssid);
					mHotspot.hotspotLocationUpdate(mLastFix.getLatitude(), mLastFix.getLongitude(),
							mLastFix.getAltitude(), mLastFix.getAccuracy(), scanlist, new SSID(mCurrentSsid),
							mCurrentBssid);
					// The time is stored only after the update call returns. If it throws, the
					// next call may report again immediately.
					setLastUpdateTime(System.currentTimeMillis());
				}
			} catch (Exception e) {
				Hotspot.hotspotLog("HotspotService", "location report exception: " + e);
			}
		}
	}

	/**
	 * @return active scan list entries, or null without scan permission
	 */
	private List<ScanEntry> getFilteredScanResults() {
		Hotspot.hotspotLog("HotspotService", "getFilteredScanResults() called");
		List<ScanEntry> active;
		if (haveScanPermission()) {
			active = getScanList().getActive();
		} else {
			Hotspot.hotspotLog("HotspotService", "getFilteredScanResults: no scan (location) permission");
			active = null;
		}
		return active;
	}

	/** get current network entry(if any) */
	public ScanEntry currentNetworkEntry() {
		ScanEntry entry = null;
		// Returns null unless both the current SSID and BSSID are known.
		if (mCurrentSsid == null || mCurrentBssid == null) {
			return entry;
		}
		ScanList sl = getScanList();
		Hotspot.hotspotLog("HotspotService", "current network entry - returning value from scanlist"
				+ " hexssid=" + mCurrentSsid + " , bssid=" + mCurrentBssid);
		entry = sl.entry(new SSID(mCurrentSsid), mCurrentBssid);
		return entry;
	}

	/**
	 * Determine if we need to start an x-radio wifi radio control session based
	 * on user interaction.
	 */
	private void checkRCWifiTiggers() {

		/* Only when radio control screen locking is enabled */
		if (!mHotspotRadioControl.isRadioControlScreenLockingEnabled()) {
			return;
		}

		// A missing WiFiManager is treated the same as Wi-Fi being off.
		if (mWm == null || !mWm.isWifiEnabled()) {
			Hotspot.hotspotLog("HotspotService", "X-Radio Enabled WiFi - user activity");
			if (mHotspotRadioControl.triggerEnableWifi(1, false)) {

				// One scan fewer than valid plus missed hysteresis limits, e.g. limits 3 and 2
				// allow 4 scans.
				mHotspotRadioControl.setRemainingScreenUnlockScans(
						(mHotspotPolicy.getValueInteger("scan-list-hysteresis-valid-limit") + mHotspotPolicy
								.getValueInteger("scan-list-hysteresis-missed-limit")) - 1);
				mHotspotRadioControl.initializeRadioControlScans();
			}
		}
	}

	/**
	 * Process the results of the last Wi-Fi scan. Note scan results include
	 * stale entries from past radio on sessions.
	 * 
	 * @return Returns true if scan results found that are newer than 30
	 *         seconds.
	 */
	private boolean processScanResults() {
		boolean processed = false;

		try {
			List<ScanResult> results = mWm.getScanResults();

			if (results != null) {

				ScanList sl = getScanList();
				long maxTimestamp = sl.update(results);
				// The scan list's newest timestamp is divided by 1000 before being compared with
				// the millisecond wall clock. With -1 (no entries) this gives 0, so the age is the
				// whole clock value and the results count as stale either way.
				long age = System.currentTimeMillis() - (maxTimestamp / 1000);

				// The 30 000 ms window means a newest entry 12 s old (age 12000) counts as fresh.
				// Anything 30 s or older falls through to a new scan.
				if (maxTimestamp == -1 || age >= 30000L) {

					/* No or stale results */
					processed = false;
				} else {
					/* Got good results - return them! */
					processed = true;
				}
			} else {
				Hotspot.hotspotLog("HotspotService", "Null scan list");
			}
		} catch (Exception e) {
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
		return processed;
	};

	public void doProcessScanResults() {

		Hotspot.hotspotLog("HotspotService", "doProcessScanResults: called");

		if (processScanResults()) {
			/* Got good results from a routine scan - nothing to do :) */
			return;
		}

		/* No results - kick off a double refresh */
		Hotspot.hotspotLog("HotspotService", "Requesting scan from OS");
		ScanUpdater su = new ScanUpdater();
		su.getUpdatedScanInfo(this);

		// The result of this second pass is not checked; the scan list is updated either way.
		processScanResults();
	}

	/**
	 * Periodic update of analytics counters to aggregate reporting server.
	 */
	@SuppressLint("CommitPrefEdits")
	private void sendAggregateReport() {
		long reportDiff = 0;
		SharedPreferences prefs = getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		if (prefs.getLong("last-aggregate-report", 0) > 0) {
			// Seconds since the last successful report, e.g. 90 500 ms gives 90. It stays 0 before
			// the first successful report.
			reportDiff = (long) ((System.currentTimeMillis() - prefs.getLong("last-aggregate-report", 0)) / 1000);
		}

		mAnalyticsReporter.setValue("rdiff", reportDiff);

		int qosCountWifi = 0;
		int qosCountMobile = 0;
		int ret;

		// Alive-check headers are set through static HotspotHttp calls. Clearing, rebuilding,
		// adding the aggregate JSON and sending all stay under the shared lock so no other user of
		// those headers sees a partial set.
		synchronized (Hotspot.syncObject()) {
			HotspotHttp.clearAliveCheckHeaders();
			if (mAliveCheckHeaders != null) {
				for (Map.Entry<String, String> e : mAliveCheckHeaders.entrySet()) {
					HotspotHttp.addAliveCheckHeader(e.getKey(), e.getValue());
				}
			}

			// Mode 0 when CVN is disabled or auto-connect is off, otherwise 2 in passive mode and
			// 1 otherwise.
			if (cvnDisabled() || !autoConnectEnabled()) {
				mAnalyticsReporter.setValue("mode", 0L);
			} else {
				if (passiveMode()) {
					mAnalyticsReporter.setValue("mode", 2L);
				} else {
					mAnalyticsReporter.setValue("mode", 1L);
				}
			}

			/* 
			 * Update Session stats
			 */
			mSessionReporter.updateAggregateTrafficStats(cvnDisabled());
			
			/* Update HND stats */
			HotspotHNDReport.updateHndAggregateReport(mContext);

			/* Update connection capacity stats */
			if (mHotspotConnectionHistory != null) {
				mAnalyticsReporter.setValue("hscap", mHotspotConnectionHistory.currentCapacity());
				mAnalyticsReporter.setValue("hsscap", mHotspotConnectionHistory.currentCapacityWithSecurity());
			}

			/* Update QoE stats */
			qosCountWifi = mHotspotQoE.getQosTestCount("wifi");
			qosCountMobile = mHotspotQoE.getQosTestCount("mobile");
			// QoS values are deltas since the last successful report. E.g. 14 tests now with 10
			// stored gives 4. The baselines are rewritten only after success.
			mAnalyticsReporter.setValue("qosw", qosCountWifi - prefs.getInt("last-qos-count-wifi", 0));
			mAnalyticsReporter.setValue("qosm", qosCountMobile - prefs.getInt("last-qos-count-mobile", 0));

			mAnalyticsReporter.setValue("android", Long.valueOf(Build.VERSION.SDK_INT));

			// The preference is scaled to a whole percentage and truncated, e.g. 0.756 gives 75.
			mAnalyticsReporter.setValue("cpref", (long) (100.0 * getIntelligentNetworkManager().connectivityPreference()));
			// These keys are always sent, as 0 when nothing set them in this period.
			mAnalyticsReporter.setToZeroIfNotPresent("rctua", "rctpwr", "rctcvg", "rctls3", "rctls4", "rctrmg",
					"rctloc", "rcdua", "rcdpwr", "rcdcvg", "rcdls3", "rcdls4", "rcdrmg", "rcdloc", "rccua", "rccpwr",
					"rcccvg", "rcclsg", "rccrmg", "rccloc", "ndnts", "ndntt", "ndnty", "ndntn", "ndntl", "ndccnt");

			/* Send aggregate */
			HotspotHttp.addAliveCheckHeader("X-DS-AGGREGATE", mAnalyticsReporter.getJSON());

			ret = mHotspot.hotspotAggregateReport(mContext, false);
		}

		// If report sent successfully, clear stored data
		long delay;
		// On failure (ret < 0) the counters, HND data, session stats and stored QoS baselines are
		// left as they are. The next report then carries the missed totals.
		if (ret < 0) {
			HotspotHttp.clearAliveCheckHeaders();
			Hotspot.hotspotLog("HotspotService", "Aggregate report failed");
			delay = getReportingInterval(true);
		} else {
			mAnalyticsReporter.clear();
			HotspotHttp.clearAliveCheckHeaders();
			HotspotHNDReport.clearHndCounters(mContext);
			mSessionReporter.clearAggregateSessionStats();
			// Extra alive-check headers are dropped only after a successful report.
			mAliveCheckHeaders = null;

			// Restart session stats for the current connection when CVN is disabled
			if (cvnDisabled()) {
				boolean secure = false;
				try {
					secure = isCurrentConnectionSecure();
				} catch (SecurityUnknownException e) {
					Hotspot.hotspotLog("HotspotService", "Failed to get security info");
				}

				mSessionReporter.updateSessionStartValues(System.currentTimeMillis() / 1000, new SSID(mCurrentSsid,
						mCurrentBssid, secure), secure, true, isMobile4G(mContext));
			}

			SharedPreferences.Editor prefedit = prefs.edit();
			prefedit.putLong("last-aggregate-report", System.currentTimeMillis());
			prefedit.putInt("last-qos-count-mobile", qosCountMobile);
			prefedit.putInt("last-qos-count-wifi", qosCountWifi);
			prefedit.commit();
			delay = getReportingInterval(false);
			setTestNetwork();
		}

		/*
		 * Schedule next aggregate report based on current
		 * network/success/failure
		 */
		Hotspot.hotspotLog("HotspotService", "Schedule for delay " + delay);
		// delay is in seconds and the stored time in milliseconds, e.g. delay 3600 schedules 3 600
		// 000 ms ahead.
		updatePassiveModeReportTime(System.currentTimeMillis() + (delay * 1000));
	}

	private Semaphore mAggregateReportLock = new Semaphore(1, true);

	private Thread mReportThread = null;

	/**
	 * Initiate send of aggregate analytics counters to reporting server.
	 */
	private synchronized void hotspotAggregateReport() {
		Hotspot.hotspotLog("HotspotService", Log.DEBUG, "starting hotspot aggregate report");

		if (!getGlobalTCAccepted()) {
			// EULA not accepted - do nothing.
			Hotspot.hotspotLog("HotspotService", Log.DEBUG, "Not sending aggregate (EULA not accepted)");
			return;
		}

		// A report starts only if no thread is recorded and the single permit is free. tryAcquire
		// never blocks, so a concurrent request is dropped, not queued.
		if (mReportThread == null && mAggregateReportLock.tryAcquire()) {
			mReportThread = new Thread() {
				public void run() {
					try {
						sendAggregateReport();
					} catch (Throwable t) {
						Hotspot.hotspotLogStackTrace("HotspotService", t);
					} finally {
						mAggregateReportLock.release();
						// The permit is released before the field is cleared. A request landing
						// between the two still sees a thread and is skipped.
						mReportThread = null;
						decrementOutstandingThreads("Aggregate Report");
					}
				}
			};

			// The count is raised before start() so the decrement in the thread's finally can
			// never run first.
			incrementOutstandingThreads("Aggregate Report");
			mReportThread.start();
		} else {
			Hotspot.hotspotLog("HotspotService", Log.INFO,
					"hotspotAggregateReport - report already in progress.  Skipping subsequent request.");
		}
	}

	private Timer mAliveCheckTimer = null;

	private Thread mAliveCheckThread = null;

	/**
	 * Start a new alive check thread. If existing alive check isn't found,
	 * initiate sending of outstanding aggregate report to server.
	 */
	private void hotspotTestNetwork() {
		try {
			if (mAliveCheckThread == null) {
				// An outstanding aggregate report is only started when no alive check is pending.
				if (handleAggregateReport()) {
					hotspotAggregateReport();
				}
				mAliveCheckThread = mHotspot.hotspotTestNetwork(mContext);
				mAliveCheckTimer = new Timer();

				// This one-shot task owns the cleanup, not the alive-check thread. After 30 s it
				// interrupts the thread if still set, cancels the timer, clears the field and
				// drops the outstanding count. Until then mAliveCheckThread stays non-null, so
				// further calls start neither a new check nor an aggregate report.
				mAliveCheckTimer.schedule(new TimerTask() {
					public void run() {
						try {
							if (mAliveCheckThread != null) {
								Hotspot.hotspotLog("HotspotService", "Interrupting alive check thread");
								mAliveCheckThread.interrupt();
							}
						} catch (Exception e) {
							/* Nothing to do - thread finished on it's own. */
						} finally {
							if (mAliveCheckTimer != null) {
								mAliveCheckTimer.cancel();
							}
							mAliveCheckThread = null;
							decrementOutstandingThreads("Test Network");
						}
					}
				}, 30000); // Alive check is interrupted after 30 seconds
				// The matching decrement happens only in the timer task, which fires 30 s after
				// scheduling, so counting after schedule() cannot go below zero.
				incrementOutstandingThreads("Test Network");
			}
		} catch (Exception e) {
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
	}

	/**
	 * Check Android supplicant configured networks for a network that is not
	 * disabled and has matching SSID and security value.
	 * 
	 * @param ssid
	 * @param secure
	 * @return true if match is found
	 */
	public boolean isNetworkAlreadyEnabled(SSID ssid, boolean secure) {
		List<WifiConfiguration> nets = mWm.getConfiguredNetworks();
		if (nets != null) {
			for (WifiConfiguration cfg : nets) {
				// Unlike isNetworkConfigured, configurations with DISABLED status do not count as
				// a match.
				if (cfg != null && cfg.SSID != null && cfg.status != WifiConfiguration.Status.DISABLED
						&& ssid.equals(HotspotUtil.hexSSID(cfg.SSID)) && (isSecureConfiguration(cfg) == secure)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Determine if a network with given SSID and security value is
	 * configured.
	 * 
	 * @param ssid
	 * @param secure
	 * @return true if network is already configured
	 */
	public boolean isNetworkConfigured(SSID ssid, boolean secure) {
		try {
			List<WifiConfiguration> nets = mWm.getConfiguredNetworks();
			if (nets != null) {
				for (WifiConfiguration cfg : nets) {
					if (cfg != null && cfg.SSID != null && ssid.equals(HotspotUtil.hexSSID(cfg.SSID))
							&& (isSecureConfiguration(cfg) == secure)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
		return false;
	}

	/**
	 * Basic Network matching to determine if an SSID is configured in any
	 * security configuration.
	 * 
	 * @param cmpSsid
	 *            String ssid (already decoded into native format)
	 * @return true if network is configured.
	 */
	boolean isNetworkConfigured(String cmpSsid) {
		try {
			List<WifiConfiguration> mConfiguredNets = mWm.getConfiguredNetworks();
			if (mConfiguredNets != null) {

				for (WifiConfiguration cfg : mConfiguredNets) {
					if (cfg != null && cfg.SSID != null) {
						String ssid = HotspotUtil.hexSSID(cfg.SSID);
						// cmpSsid is compared with the hex form produced by hexSSID. A null
						// cmpSsid throws, is logged and yields false.
						if (cmpSsid.equals(ssid)) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
		return false;
	}

	/**
	 * Used to re-enable any disabled networks.
	 */
	private void enableAllNetworkEntries() {
		try {
			List<WifiConfiguration> mConfiguredNets = mWm.getConfiguredNetworks();
			if (mConfiguredNets != null) {
				for (WifiConfiguration cfg : mConfiguredNets) {
					if (cfg.status == WifiConfiguration.Status.DISABLED) {
						Hotspot.hotspotLog("HotspotService", "enabledAll: enabling " + cfg.networkId + " (" + cfg.SSID + ")");
						// false leaves the other configured networks enabled.
						mWm.enableNetwork(cfg.networkId, false);
					}
				}
			}
		} catch (Exception e) {
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
	}

	private AtomicBoolean mProfileUpdateRunning = new AtomicBoolean(false);

	/**
	 * Simple method used to attempt acquiring the profile update flag.
	 * 
	 * @return true if current thread has acquired the profile update lock,
	 *         false if some other thread has it.
	 */
	public final boolean acquireProfileUpdateLock() {
		// Only one caller can move the flag from false to true. Release does not check the owner,
		// so only the caller that acquired it should release it.
		return mProfileUpdateRunning.compareAndSet(false, true);
	}

	/**
	 * Simple method to release profile update flag.
	 */
	public final void releaseProfileUpdateLock() {
		mProfileUpdateRunning.set(false);
	}

	public boolean isProfileUpdateRunning() {
		return mProfileUpdateRunning.get();
	}

	/**
	 * Method used to determine if an SSID/BSSID is secured or not. Carrier
	 * preferred networks are assumed open.
	 * 
	 * @param ssid
	 * @param bssid
	 * @return true if network is secured, false if network is not secured
	 * @throws SecurityUnknownException
	 */
	public boolean isSecure(String ssid, String bssid) throws SecurityUnknownException {
		return isSecure(new SSID(ssid), bssid);
	}

	/**
	 * Method used to determine if an SSID/BSSID is secured or not. Carrier
	 * preferred networks are assumed open; otherwise the scan list is used,
	 * falling back to the system service.
	 * 
	 * @param ssid
	 * @param bssid
	 * @return true if network is secured, false if network is not secured
	 * @throws SecurityUnknownException
	 */
	public boolean isSecure(SSID ssid, String bssid) throws SecurityUnknownException {
		try {
			ScanList sl;
			sl = getScanList();
			Hotspot.hotspotLog("HotspotService", "verifying if " + ssid + "/" + bssid + " is secure");

			// Carrier preferred networks are reported open before the scan list is consulted.
			if (isCarrierPreferred(ssid)) {
				Hotspot.hotspotLog("HotspotService", Log.INFO, "Network " + ssid + "Carrier Preferred - assumed open");
				return false;
			}

			ScanEntry entry = sl.entry(ssid, bssid);
			if (entry != null) {
				return entry.isSecure();
			}

			/* Network not in scan list - query OS */
			Hotspot.hotspotLog("HotspotService", "isSecure(" + ssid.toString() + ", " + bssid + ") - network not found");
		} catch (Exception e) {
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
		// Reached when the network is not in the scan list or the lookup threw. This fallback may
		// itself throw SecurityUnknownException.
		return isSecureFromSystemService(ssid.toString());
	}

	private String mCurrentSsid = null;
	private String mCurrentBssid = null;

	/**
	 * Blacklist the currently connected Access point.
	 * 
	 * @param permanent
	 *            true if the current connection should be permanently removed,
	 *            false if it should be blacklisted.
	 */
	public void blacklistCurrentConnection(boolean permanent) {
		try {
			Hotspot.hotspotLog("HotspotService", "blacklistCurrentConnection(" + permanent + ")");

			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo inf = wm.getConnectionInfo();

			if (CoreUtils.isWifiConnected(mContext, inf)) {
				SSID ssid = new SSID(inf);
				String bssid = inf.getBSSID();
				if (bssid != null) {
					// Colons are stripped, e.g. "00:11:22:33:44:55" becomes "001122334455".
					bssid = bssid.replaceAll(":", "");
				}
				if (permanent) {
					doDisableNetwork(ssid.getString(), bssid);
				} else {
					addToBlacklist(ssid, bssid);
				}
			}
		} catch (Exception e) {
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
	}

	/** Is auto connect enabled */
	public boolean autoConnectEnabled() {
		boolean autoConn = true;

		SharedPreferences sp = getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		autoConn = sp.getBoolean("auto-connect", true);

		return autoConn;
	}

	/** Set state of auto-connect */
	@SuppressLint("CommitPrefEdits")
	public void setAutoConnectEnabled(boolean state) {
		// The old value is read before writing so the change handler gets both states.
		boolean oldFlag = autoConnectEnabled();
		boolean newFlag = state;
		SharedPreferences sp = getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putBoolean("auto-connect", state);
		spe.commit();

		handleAutoConnectChange(oldFlag, newFlag);
	}
}
