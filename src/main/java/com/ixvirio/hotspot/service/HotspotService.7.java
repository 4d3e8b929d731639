package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiInfo;
import android.os.Build;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.HotspotHttp;
import com.ixvirio.hotspot.core.HotspotSessionReporter;
import com.ixvirio.hotspot.core.SSID;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class HotspotService extends Service {
	private Hotspot mHotspot= null;
	private WiFiManager mWm = null;
	private static Context mContext = null;
	private AtomicBoolean mProfileUpdateRunning = new AtomicBoolean(false);
	private IntelligentNetworkManager mIntelligentNetworkManager = null;
	private HotspotSessionReporter mSessionReporter;
	private HotspotQoE mHotspotQoE = null;
	private String mTCSsid = null;
	private String mTCBssid = null;
	public boolean mDoingPeriodicAliveCheck = false;
	private HashMap<String, String> mAliveCheckHeaders = null;
	private LowCostMode mLowCostMode = null;

	/**
	 * Rebuilds the profile database only when the initial copy is intact, no profile download is
	 * running, and an external database is reachable if one is in use. A null argument is logged
	 * and ignored.
	 */
	public void repairDb(HotspotDB db) {
		if(db == null) {
			Hotspot.hotspotLog("HotspotService", "NULL database passed to repair; ignoring");
			return;
		}
		Hotspot.hotspotLog("HotspotService", "repairDb()");
		if(!db.initialDbCorrupt() && !HotspotDB.isDownloadingProfileDB()) {
			if((db.usingExternal() && HotspotDB.isExternalDbAvailable(mContext)) || 
					(!db.usingExternal())) { 
				// The lock is released in the finally block only when it was acquired here. When
				// another holder has it, the rebuild is skipped, not queued.
				if(acquireProfileUpdateLock()) {
					try {
						Hotspot.hotspotLog("HotspotService", "Profile database corrupt/missing, rebuilding");
						// The old handle is closed before the backup is restored or the external
						// file is deleted, so neither touches an open database.
						db.dbClose();
						HotspotDB newDb;
						if(db.usingExternal()) {
							// An external database falls back to the backup. If the restore fails,
							// the external file is deleted so that the reopen starts fresh.
							if(!HotspotDB.restoreBackup(mContext)) {
								HotspotDB.deleteExternalDb(mContext);
							}
							newDb = openHotspotDB();
						} else {
							newDb = openHotspotDB(true);
						}
						newDb.clearErrors();
						doDbUpdateCheck();
						ScanList sl = getScanList();
						sl.updateManagedFlags();
					} catch(Throwable t) {
						Hotspot.hotspotLog("HotspotService", "Throwable setting up initial db: " + t.toString());
						Hotspot.hotspotLogStackTrace("HotspotService", t);
					} finally {
						mProfileUpdateRunning.set(false);
					}
				} else {
					Hotspot.hotspotLog("HotspotService", "Failed to acquire lock on profileDb - assume it is being updated0");
				}
			}
		}
	}

	private boolean doHotspotLogin() {
		if(!getGlobalTCAccepted()) {
			Hotspot.hotspotLog("HotspotService", 4, String.format("doHotspotLogin() - Aborting login.  Need to Accept Global TC."));
			return false;
		}
		WifiInfo inf = mWm.getConnectionInfo();
		final String bssid = inf.getBSSID();
		final String ssidStr = inf.getSSID();
		// An all-zero BSSID is treated as not associated, the same as an empty SSID.
		if(ssidStr == null || ssidStr.length() == 0 || bssid == null || bssid.equals("00:00:00:00:00:00")) {
			Hotspot.hotspotLog("HotspotService", 4, "doHotspotLogin() - Aborting login for null/bad ssid or bssid.");
			return false;
		}
		SSID ssid = new SSID(inf);
		Date now = new Date();
		Hotspot.hotspotLog("HotspotService", 4, 
				String.format("doHotspotLogin() - started at %s for %s, periodicAliveCheck=%b", now.toString(), ssid.fullString(), mDoingPeriodicAliveCheck));
		
		// check if we are connecting to the TC network
		if(mTCSsid != null && mTCBssid != null) {
			ScanList sl = getScanList();
			SSID tc = new SSID(mTCSsid, mTCBssid);
			// if we have connected to the t&c network, do not do the hotspot login; wait for acceptance
			if(ssid.getString().equals(mTCSsid) && sl.isInScanList(tc)) {
				Hotspot.hotspotLog("HotspotService", 4, "doHotspotLogin() - Not doing login for reconnect to T&C network - wait for acceptance");
				return false;
			} else {
				// if we did not connect to T&C network, remove it from blacklist if it somehow got in
				deleteFromBlacklist(mTCSsid, mTCBssid);
				setTCNetwork(null,null,null,0); // reset
			}
		}

		if(mLowCostMode.getLoginForNonManagedDisabled()) {
			ScanList sl = getScanList();
			ScanEntry se = sl.entry(ssid, ssid.getBssid());
			boolean inProfile = false;
			// Security is added before the profile lookup. With unknown security the lookup falls
			// back to the BSSID, and any exception leaves inProfile false.
			ssid = SSID.AddSecurity(mContext, ssid);
			Boolean secure = ssid.secure();
			if(secure == null) {
				try {
					inProfile = isInProfileDb(ssid, ssid.getBssid());
				} catch (Exception e) {
				}
			} else {
				inProfile = isInProfileDb(ssid, secure.booleanValue());
			}
			// Skips login when the network is absent from both the scan list and the profile db,
			// or is scanned but neither managed, preferred nor in the profile db. A periodic alive
			// check is stopped as well, so it does not keep firing on this network.
			if(((se == null) && !inProfile) || (se != null) && !se.isManaged() && !se.isPreferred() && !inProfile) {
				Hotspot.hotspotLog("HotspotService", 4, "doHotspotLogin() - low cost mode skipping hotspot login for unmanaged wifi: " + ssid.fullString());
				if(mDoingPeriodicAliveCheck) {
					mDoingPeriodicAliveCheck = false;
					cancelPeriodicLogin();
					cancelQosTest();
				}
				if(HotspotDB.isExternalDbAvailable(this)) {
					Hotspot.hotspotLog("HotspotService", 4, "doHotspotLogin() - low cost mode: on unmanaged wifi and confirmed that we have an initial db.  Either one was already there or we downloaded a fresh one.");
				} else {
					Hotspot.hotspotLog("HotspotService", 5, "doHotspotLogin() - low cost mode: on unmanaged wifi but unable to confirm that we have an initial db.  Did a download attempt fail?");
				}
				HotspotNotificationManager.getInstance().hideNotification(true);
				buildLocationAccessPointLogAndUpload();
				return false;
			} else if(((se == null) && inProfile) || ((se != null) && (!se.inserted))) {
				Hotspot.hotspotLog("HotspotService", 4, "doHotspotLogin() - low cost mode: found managed wifi, but perhaps it was manually connected.  Do login anyway.");
			}
		}

		boolean result;
		// During a periodic alive check with the lite health check enabled, the result comes from
		// the check and no full login is done.
		if(mDoingPeriodicAliveCheck && mLowCostMode.getLiteNetworkHealthCheckEnabled()) {
			NetworkHealthCheck nhc = NetworkHealthCheck.getInstance();
			result = nhc.performCheck(this, mLowCostMode, ssid.getHexSsid(), ssid.getBssid());
		} else {
			if(handleAggregateReport()) {
				hotspotAggregateReport();
			}
			boolean secure;
			// Only a fresh login ends any previous session and records new start values. The
			// timestamp is in seconds, e.g. 1700000000123 ms becomes 1700000000.
			if(!mDoingPeriodicAliveCheck) {
				Hotspot.hotspotLog("HotspotService", 4, "doHotspotLogin() - calling disconnect and session end for any previous session to be safe.");
				mHotspot.hotspotDisconnect(false);
				mHotspot.hotspotSaveState();
				mSessionReporter.sessionEnded();
					
				try {
					secure = isCurrentConnectionSecure();
				} catch(SecurityUnknownException ex) {
					Hotspot.hotspotLog("HotspotService", 4, "doHotspotLogin() - Failed to get security type for report");
					secure = false;
				}
				Hotspot.hotspotLog("HotspotService", 4, "doHotspotLogin() - resetting session start values.");
				mSessionReporter.updateSessionStartValues((System.currentTimeMillis()/1000), ssid, secure, false, isMobile4G(mContext));
			}
			// Headers are cleared and rebuilt on every call so values from an earlier login are
			// not sent again.
			HotspotHttp.clearAliveCheckHeaders();
			if(mAliveCheckHeaders != null)
				for (Map.Entry<String, String> e : mAliveCheckHeaders.entrySet())
					HotspotHttp.addAliveCheckHeader(e.getKey(), e.getValue());
			if(!mDoingPeriodicAliveCheck) {
				SwitchReporter swr = mIntelligentNetworkManager.switchReporter();
				// A switch event is recorded when none is present, so both switch reports have
				// content to send.
				if(!swr.switchToLtePresent()) {
					swr.recordEvent(SwitchReporter.Switch.TO_MOBILE, SwitchReporter.Reason.OS_DISCONNECT);
				}
				if(!swr.switchToWifiPresent()) {
					swr.recordEvent(SwitchReporter.Switch.TO_WIFI, SwitchReporter.Reason.RECONNECT);
				}
				String switchReportL = swr.getLastReportLte();
				String switchReportW = swr.getLastReportWiFi();
				if(switchReportL != null && !switchReportL.equals("")) {
					HotspotHttp.addAliveCheckHeader("X-DS-SWITCHM", switchReportL);
				}
				if(switchReportW != null && !switchReportW.equals("")) {
					HotspotHttp.addAliveCheckHeader("X-DS-SWITCHW", switchReportW);
				}
			}

			HotspotHttp.addAliveCheckHeader("X-DS-ROAMING", getRoaming() ? "1" : "0");
			if(HotspotRadioControl.isLTENetwork()) {
				String qual = mHotspotQoE.buildLteQualityString();
				if(qual != null) {
					HotspotHttp.addAliveCheckHeader("X-DS-LTE", qual);
				}
			}

			mHotspot.hotspotLogin(inf);
			// This path always reports success; the outcome of hotspotLogin itself is not checked.
			result = true;
		}
		return result;
	}

	@SuppressLint("CommitPrefEdits")
	private void handleNumberUpgrade() {
		// Migrates a stored plain phone number to an MD5 hash. The plain value is always removed,
		// and the hash is saved only when the current number still matches. Both edits go through
		// one editor and a single commit.
		String spn = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE).getString("phonenumber", null);
		if(spn != null) {
			String cpn = getPhoneNumber();
			SharedPreferences.Editor spe = saveString("phonenumber", null, null, false);
			if(cpn != null && cpn.equals(spn)) {
				saveString("pnhash", CoreUtils.md5(cpn), spe, false);
			}
			spe.commit();
		}
	}
	
	/**
	 * Compare the phone number previously & currently in use to
	 * decide if it has changed since the last check.  In airplane
	 * mode, or when no current number is available, we return false,
	 * unless neither number is known and signup is still incomplete.
	 */
	@SuppressLint("CommitPrefEdits")
	private boolean hasNumberChanged() {
		boolean changed = false;
		if(!HotspotRadioControl.isAirplaneMode(mContext)) {
			handleNumberUpgrade();
			SharedPreferences sp = getSharedPreferences("hotspotservice", MODE_PRIVATE);
			String savedpn = sp.getString("pnhash", null);
			String currentpn = CoreUtils.md5(getPhoneNumber());
			// With neither hash known, an incomplete signup counts as a change so that signup
			// checks are forced. A number seen for the first time also counts as a change.
			if((savedpn == null) && (currentpn == null)) {
				changed = !isSignupComplete(mContext); // If it is incomplete, we will force signup checks.
			} else if((savedpn != null) && (currentpn == null)) {
				// No change: don't do anything
			} else if((savedpn == null) && (currentpn != null)) {
				SharedPreferences.Editor spe = sp.edit();
				spe.putString("pnhash", currentpn);
				spe.commit();
				changed = true;
			} else if(!savedpn.equals(currentpn)){
				SharedPreferences.Editor spe = sp.edit();
				spe.putString("pnhash", currentpn);
				spe.commit();
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Start the signup process if it isn't already running.
	 */
	private boolean startSignup() {
		// compareAndSet lets only one caller start signup until finishSignup clears the flag.
		boolean started =  mSignupInProgress.compareAndSet(false, true);
		if(started) {
			Hotspot.hotspotLog("HotspotService", "Signup started");
		}
		return started;
	}

	/**
	 * Finish the signup process, clearing any necessary flags
	 * to allow it to be started again later.
	 */
	private void finishSignup(boolean complete) {
		Hotspot.hotspotLog("HotspotService", "Exiting signup process (" 
				+ (complete ? "complete" : "incomplete")
				+ ")");
		mSignupInProgress.set(false);
	}

	private Thread mAutoSignupThread = null;
	private AtomicBoolean mSignupInProgress = new AtomicBoolean(false);
	/**
	 * Synchronized so two callers cannot both see mAutoSignupThread as null and start two threads.
	 */
	private synchronized void checkAutoSignup() {
		boolean signupComplete = isSignupComplete(mContext);
		if (!signupComplete) {
			Hotspot.hotspotLog("HotspotService", 4, "checkAutoSignup() - signup not complete");
			int status = getCurrentStatus();
			if(HotspotRadioControl.isAirplaneMode(mContext)) {
				Hotspot.hotspotLog("HotspotService", "checkAutoSignup: in airplane mode; skipping");
			} else {
				// Statuses other than 1 and 7 stop signup here, except in low cost mode on a
				// connected wifi network that is not in the profile db.
				if((status != 1) && (status != 7)) {
					boolean bailOut = true;
					// In low cost mode, signup may proceed on a wifi connection that is not in the profile db
					if(mLowCostMode.getLoginForNonManagedDisabled()) {
						WifiInfo inf = mWm.getConnectionInfo();
						if(CoreUtils.isWifiConnected(mContext, inf)) {
							SSID ssid = new SSID(inf);
							boolean inProfile = false;
							ssid = SSID.AddSecurity(mContext, ssid);
							Boolean secure = ssid.secure();
							if(secure == null) {
								try {
									inProfile = isInProfileDb(ssid, ssid.getBssid());
								} catch (Exception e) {
								}
							} else {
								inProfile = isInProfileDb(ssid, secure.booleanValue());
							}
							if(!inProfile) {
								Hotspot.hotspotLog("HotspotService", 4, "checkAutoSignup - low cost mode: allow signup attempt to proceed on non-cvn wifi connection.");
								bailOut = false;
							}
						}
					}
					if(bailOut) {
						Hotspot.hotspotLog("HotspotService", 4, "checkAutoSignup: not online; skipping (status = " + status + ")");
						return;
					}
				}
				if(startSignup()) {
					Boolean autoSignUp = mContext.getResources().getBoolean(R.bool.ds_auto_signup);
					Hotspot.hotspotLog("HotspotService", "Signup is " + (signupComplete ? "complete" : "incomplete"));
					if(!signupComplete && (autoSignUp != null) && autoSignUp && (mAutoSignupThread == null)) {
						mAutoSignupThread = new Thread() {
							@Override
							public void run() {
								try {
									Hotspot.hotspotLog("HotspotService", "Auto-signup started");
									doAutoSignup();
									Hotspot.hotspotLog("HotspotService", "Auto-signup completed");
								} catch(Throwable t) {
									Hotspot.hotspotLog("HotspotService", "Throwable in auto-signup thread: " + t.toString());
									Hotspot.hotspotLogStackTrace("HotspotService", t);
								} finally {
									mAutoSignupThread = null;
									decrementOutstandingThreads("Signup");
								}
							}
						};
						// The count is raised before start(), so the thread's decrement in finally
						// cannot run first.
						incrementOutstandingThreads("Signup");
						mAutoSignupThread.start();
					} else {
						if(cpidChanged()) {
							handleCpidChange();
						}
					}
				} else {
					Hotspot.hotspotLog("HotspotService", "Sign up in progress; skipping this request");
				}
			}
		}
	}
	private void reportPortalConnected(boolean connected) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Network net = getDefaultBearer();
			if (net != null) {
				Hotspot.hotspotLog("HotspotService", "Post-login attempt to clear sign in notification");
				ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				// From M, the network is reported with the actual login outcome. Before that, it
				// is always reported as bad, only to trigger re-evaluation.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Hotspot.hotspotLog("HotspotService", "Reporting " + net.toString() + " as " + (connected ? "good" : "bad"));
					cm.reportNetworkConnectivity(net, connected);
				} else {
					Hotspot.hotspotLog("HotspotService", "Reporting " + net.toString() + " as bad to trigger re-evaluation)");
					cm.reportBadNetwork(net);
				}
				// The default bearer is cleared after reporting, so the same network is reported
				// once.
				setDefaultBearer(cm, null);
			}
		}
	}

	// Attempt to expose login state
	boolean mLoginSuccess = false;
	private void setLoggedInToWifi(boolean loginSuccess) {
		mLoginSuccess = loginSuccess;
	}
	public boolean isLoggedInToWifi() {
		return mLoginSuccess;
	}
}
