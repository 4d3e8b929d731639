/*
 * Decides on each pass whether the device should stay on mobile data or Wi-Fi, and acts on that
 * choice by adding or removing Wi-Fi network entries through the hotspot service. evaluateNetwork
 * reads policy thresholds and hands off to decideEvaluation. decideEvaluation branches on the skip
 * and suppress flags, then on whether Wi-Fi is connected, and calls chooseBearer to weigh the
 * stored Wi-Fi and mobile scores against the connectivity preference. Scores, suppression flags
 * and echo results arrive through the public setters and are read on the next pass. Every outcome
 * goes through setDecision, which records the decision text and time, posts notifications and
 * feeds eval mode. The RUNNING call at the start of each pass saves the prior decision, which the
 * 45-second switch wait depends on.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.dd.plist.NSObject;
import com.ixvirio.hotspot.core.AnalyticsReporter;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.EchoResults;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("javadoc")
public class IntelligentNetworkManager implements HotspotPolicy.PolicyOverride {
	private static final String TAG = "IntelligentNetworkManager";

	/**
	 * Bearer codes used by chooseBearer and mLastBearerChosen. TYPE_UNKNOWN is the starting value,
	 * and chooseBearer returns it when it is passed an unexpected type and the two ranks tie.
	 */
	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_WIFI = 0;
	public static final int TYPE_MOBILE = 1;

	//decisions
	private static final int DECISION_RUNNING = 0;
	/**
	 * Decision codes stored in mDecision. setDecision treats DECISION_RUNNING specially, and
	 * decisionString, notifyDecision and getEvalReasonFromINMDecision each map these codes to
	 * text, notifications and eval-mode reasons.
	 */
	private static final int DECISION_SUPPRESSED = 1;
	private static final int DECISION_NO_MANAGED = 2;
	private static final int DECISION_SWITCHING_TO_WIFI = 3;
	private static final int DECISION_MANAGED_LTE = 4;
	private static final int DECISION_MANAGED_NON_LTE = 5;
	private static final int DECISION_UNMANAGED = 6;
	private static final int DECISION_MANUALLY_SELECTED = 7;
	private static final int DECISION_BOTH_BAD = 8;
	private static final int DECISION_SWITCHING_TO_MOBILE = 9;
	private static final int DECISION_MANAGED_WIFI = 10;
	private static final int DECISION_LOGGING_IN = 11;
	private static final int DECISION_SKIPPED = 12;

	/**
	 * Milliseconds a pass keeps waiting after a DECISION_SWITCHING_TO_WIFI before it treats the
	 * association attempt as failed.
	 */
	static private final long MAX_TIME_TO_SWITCH = 45 * 1000; // 45 seconds.
	
	/**
	 * SharedPreferences key under which the user's connectivity slider value is stored as a float.
	 */
	static private final String CONNECTIVITY_PREFERENCE = "abc-connectivity-preference";

	/**
	 * Maps a BSSID to the time in ms when it was first picked as the best network. The map is
	 * static, so every instance shares it, and it is a ConcurrentHashMap, so entries can be
	 * removed while its key set is iterated.
	 */
	static private ConcurrentHashMap<String,Long> firstSeenCache = new ConcurrentHashMap<String,Long>();

	/**
	 * switchingSuppressed picks the suppression flag for the current bearer, and decideEvaluation
	 * checks mWiFiSkipped before anything else.
	 */
	private boolean mWiFiSuppressed = false;
	private boolean mMobileSuppressed = false;
	private boolean mWiFiSkipped = false;
	private boolean mMobileSkipped = false;

	/**
	 * Best managed Wi-Fi entry from the last pass made while off Wi-Fi. It is kept across passes
	 * so the next pass can tell whether a pending switch to it has timed out.
	 */
	private ScanEntry mBestNetwork = null;

	/**
	 * mPreviousDecision is copied from mDecision when a pass starts. mSwitchDecisionTime holds the
	 * now value of the pass that chose to switch to Wi-Fi.
	 */
	private int mPreviousDecision = -1;
	private long mSwitchDecisionTime = -1;
	private int mDecision = -1;
	private String mDecisionString = "Disabled";
	private long mLastTimeRun = 0;
	private int mLastBearerChosen = TYPE_UNKNOWN;

	//scoring values
	private double mCurrentWifiQoS;
	/**
	 * Latest scores pushed in by the setters or computed during a pass. setCurrentMobileQoS floors
	 * the mobile score at min-mobile-score.
	 */
	private double mCurrentMobileQoS;

	private double mCurrentRsrqScore;
	private double mCurrentLinkScore;
	private double mCurrentRssiScore;

	/**
	 * Used only to build the switch reports; either may still be null when a report is made.
	 */
	private EchoResults mCurrentWifiEchoResults;
	private EchoResults mCurrentMobileEchoResults;

	private SwitchReporter mSwitchReporter = new SwitchReporter();

	private double mLastSuppressedWifiDataRate;
	private double mLastSuppressedMobileDataRate;

	public IntelligentNetworkManager() {
	}

	private String typeName(int type) {
		String s;
		switch(type){
		case TYPE_WIFI:
			s = "WiFi";
			break;
		case TYPE_MOBILE:
			s = "Mobile";
			break;
		default:
			s = "Unknown";
		break;
		}

		return s;
	}

	public int getLastBearerChosen() {
		return mLastBearerChosen;
	}

	/**
	 * Weighs mobile by the connectivity slider as mobilerank = 2 × preference × mobileQoe, so a
	 * preference of 0.5 leaves the mobile score unchanged and 1.0 doubles it. padding is added to
	 * the rank of the bearer passed as type, which callers set to the current bearer, so a switch
	 * needs a margin. Example: wifi 0.60, mobile 0.70, preference 0.5, padding 0.05 and type
	 * TYPE_WIFI give wifirank 0.65 against mobilerank 0.70, so mobile is chosen. On a tie the
	 * passed type is returned unchanged.
	 */
	private int chooseBearer(HotspotService svc, double wifiQoe, double mobileQoe, int type, double padding) {
        HotspotPolicy policy = svc.getHotspotPolicy();
		double mobilerank;
		double wifirank;
		
		// The roaming override applies only when the policy flag is on and the service reports
		// roaming. In that case the policy's connectivity-roaming value (default 0.25) replaces
		// the user's preference.
		boolean roamingy = policy.getValueBoolean("connectivity-roaming-override", false);
		boolean roaming = roamingy && svc.getRoaming();
		
		double mCP = roaming ? policy.getValueDouble("connectivity-roaming", 0.25) :
			connectivityPreference();
		mobilerank = 2.0 * mCP * mobileQoe;
		wifirank = wifiQoe;

		switch(type) {
		case TYPE_WIFI:
			wifirank += padding;
			break;
		case TYPE_MOBILE:
			mobilerank += padding;
			break;
		default:
			Hotspot.hotspotLog(TAG, "Unexpected current bearer type: " + type);
			break;
		}

		Hotspot.hotspotLog(TAG, String.format(Locale.US, "mobilerank = %.3f, wifirank = %.3f, slider = %.3f, %s", 
				mobilerank, wifirank, mCP, roaming?"Roaming override mode!!":""));
		if (mobilerank > wifirank) {
			type = TYPE_MOBILE;
		}
		else if (wifirank > mobilerank) {
			type = TYPE_WIFI;
		}

		Hotspot.hotspotLog(TAG, "Selected " + typeName(type));
		// Recorded for getLastBearerChosen even when the choice is unchanged.
		mLastBearerChosen = type;
		return type;
	}

	private double estimatedScore(ScanList sl, ScanEntry se) {
		return HotspotQoE.qosScore(sl, se);
	}

	/**
	 * Returns true in two cases: the network was already configured, so it is only re-enabled and
	 * the scan list's inserted mark is left as it was, or an entry was added. Returns false for a
	 * null entry or when adding threw. The do/while(false) lets each early exit break to the
	 * single return.
	 */
	private boolean addWiFiNetwork(ScanList sl, ScanEntry se) {
		HotspotService service = HotspotService.getInstance();
		boolean success = false;
		boolean secured = false;
		boolean isWpa = false;

		do {
			if (se == null) {
				break;
			}

			// Security is inferred from the capabilities text. Any WPA or WEP token counts as
			// secured, and a null capabilities string is treated as open.
			if (se.capabilities != null) {
				isWpa = se.capabilities.contains("WPA");
				secured = se.capabilities.contains("WEP") | isWpa;
			}

			if (service.isNetworkConfigured(se.ssid, secured)) {
				Hotspot.hotspotLog(TAG,"Attempt to add existing network: " + ssidToString(se.ssid));
				HotspotRadioControl.enableNetworkEntry(service, se.ssid);
				success = true;
				break;
			}

			Hotspot.hotspotLog(TAG,"addWiFiNetwork(sl, " + ssidToString(se.ssid) + ")");

			// Removing the previously inserted network first keeps at most one network inserted by
			// this class at a time; markInserted below records the new one.
			SSID prevInserted = sl.insertedSsid();
			if (prevInserted != null) {
				Hotspot.hotspotLog(TAG,"Removing previously inserted network: " + prevInserted.toString());
				service.removeNetwork(prevInserted);
			}

			// Try to get a secure profile.
			HotspotProfile hp;
			HotspotDB db = null;
			HotspotEncProfile hep;
			EncProfileDB ePdb = null;
			boolean haveSecureProfile = false;
			// Lookups go in order: the profile DB, then the encrypted profile DB for secured
			// networks only, then an open entry as fallback. A DB that fails to open is set to
			// null, so it is neither queried nor closed in the finally block.
			try {
				db = new HotspotDB(service);
				if (!db.dbOpen()) {
					Hotspot.hotspotLog(TAG, Log.WARN, "addWiFiNetwork() - ProfileDB not open.  Won't check it.");
					db = null;
				}
				if (secured) {
					ePdb = new EncProfileDB(service);
					if (!ePdb.dbOpen(true)) {
						Hotspot.hotspotLog(TAG, Log.WARN, "addWiFiNetwork() - EncProfileDB not open.  Won't check it.");
						ePdb = null;
					}
				}
				if (db != null) {
					hp = db.getProfile(se.ssid, secured);
					if (hp != null) {
						haveSecureProfile = true;
						HotspotRadioControl.addNetworkEntry(service, hp, false);
						sl.markInserted(se.ssid);
					}
				}
				if (!haveSecureProfile && ePdb != null) {
					hep = ePdb.getEncProfile(se.ssid);
					if (hep != null) {
						haveSecureProfile = true;
						HotspotRadioControl.addNetworkEntry(service, hep, false, false, isWpa);
						sl.markInserted(se.ssid);
					}
				}
				// Also reached for a secured network that has no stored profile in either DB; such
				// a network is then added as an open entry.
				if (!haveSecureProfile) {
					HotspotRadioControl.addOpenNetworkEntry(service, se.ssid, false);
					sl.markInserted(se.ssid);
				}
				success = true;
			} catch (Exception ex) {
				// Any failure leaves success false, and the finally block still closes whichever
				// DBs were opened.
				Hotspot.hotspotLog(TAG,"Exception trying to enable " + ssidToString(se.ssid) + ": " + ex.toString());
			} finally {
				if (ePdb != null) ePdb.dbClose();
				if (db != null) db.dbClose();
			}
		} while (false);

		return success;
	}

	/**
	 * Removes whatever network the service reports as current, with no scan list involved. Used
	 * when leaving Wi-Fi for mobile.
	 */
	private boolean removeWiFiNetwork() {
		HotspotService service = HotspotService.getInstance();
		service.removeCurrentNetwork();
		return true;
	}

	private boolean removeWiFiNetwork(ScanList sl, ScanEntry se) {
		return removeWiFiNetwork(sl, se.ssid);
	}

	private boolean removeWiFiNetwork(ScanList sl, SSID ssid) {
		HotspotService svc = HotspotService.getInstance();

		svc.removeNetwork(ssid);

		return true;	
	}

	/**
	 * Picks the managed or preferred entry with the highest RSSI. A private entry anywhere in the
	 * list ends the search and returns null, even if a managed entry was already found, so the
	 * caller sees no managed networks. Because the comparison is >=, the later of two entries with
	 * equal RSSI wins. A null list also gives null.
	 */
	private ScanEntry selectBestNetwork(List<ScanEntry> scanList) {
		int topRssi = Integer.MIN_VALUE;
		ScanEntry best = null;

		if (scanList == null) {
			return best;
		}

		for (ScanEntry se : scanList) {
			if (se.getPrivate()) {
				Hotspot.hotspotLog(TAG,"Found a private network" + ssidToString(se.ssid));
				best = null;
				break;
			} else if ((se.isManaged() || se.isPreferred()) && (se.rssi >= topRssi)) {
				Hotspot.hotspotLog(TAG,"Found a managed network " + ssidToString(se.ssid) + " with rssi:" + se.rssi);
				best = se;
				topRssi = se.rssi;
			}
		}

		return best;
	}

	/**
	 * A set hysteresis takes precedence over the policy's min-scan-entry-age and is multiplied by
	 * 60000, so a hysteresis of 2 gives 120000. evalMessageOnHysteresis compares the result with
	 * millisecond timestamps.
	 */
	private Integer getMinScanEntryAge() {
        HotspotService service = HotspotService.getInstance();
        HotspotPolicy policy = service.getHotspotPolicy();
        Context ctx = service.getBaseContext();	
		Integer min;
		
		if (HysteresisHelper.hasHysteresis(ctx, true)) {
			min = 60000 * HysteresisHelper.getHysteresis(ctx, 0);
		} else {
			min = policy.getValueInteger("min-scan-entry-age", 0);
		}
		
		return min;
	}
	
	/**
	 * Entry point for one evaluation pass. Thresholds are read from policy on each pass, so policy
	 * changes take effect on the next call. Any exception is logged with its stack trace instead
	 * of being thrown, and the finally block logs completion even after the early return for
	 * disabled Wi-Fi.
	 */
	public void evaluateNetwork() {
		try {
			boolean currentOnWifi;
	        HotspotService service = HotspotService.getInstance();
	        HotspotPolicy policy = service.getHotspotPolicy();
	        HotspotStatistics stats = service.getHotspotStatistics();

	        double MIN_MOBILE_SCORE = policy.getValueDouble("min-mobile-score");
	        double MIN_WIFI_SCORE = policy.getValueDouble("min-wifi-score");
	        double CURRENT_CONN_PAD = policy.getValueDouble("current-conn-pad");
	        long MIN_SCAN_ENTRY_AGE = (long)getMinScanEntryAge();

			Hotspot.hotspotLog(TAG, "Evaluating networks...");

			WiFiManager wm = service.getWiFiManager();
			// A null WiFiManager does not stop the pass; only a present manager that reports Wi-Fi
			// disabled does, and then no decision is recorded.
			if ((wm != null) && !wm.isWifiEnabled()) {
				Hotspot.hotspotLog(TAG, "WiFi Disabled; skipping evaluation");
				return;
			}

			currentOnWifi = CoreUtils.isWifiConnected(service.getContext(), null);

			ScanList sl = new ScanList();
			long now = System.currentTimeMillis();
			// Must run before decideEvaluation: the RUNNING decision copies the last decision into
			// mPreviousDecision, which the switch-timeout check reads.
			setDecision(DECISION_RUNNING, null, currentOnWifi);

			Hotspot.hotspotLog(TAG, Log.INFO, sl.toString() + "," + currentOnWifi + "," +
					CURRENT_CONN_PAD + "," + MIN_SCAN_ENTRY_AGE + "," + now + "," +
					MIN_WIFI_SCORE + "," + MIN_MOBILE_SCORE );

			decideEvaluation(sl, currentOnWifi, service, CURRENT_CONN_PAD, MIN_SCAN_ENTRY_AGE,
					now, MIN_WIFI_SCORE, MIN_MOBILE_SCORE, stats);
			// Runs after every decision, including the early return inside decideEvaluation, and
			// buckets the mobile score into analytics counters.
			updateLteQualityReport();
		} catch(Exception e) {
			Hotspot.hotspotLogStackTrace(TAG, e);
		} finally {
			Hotspot.hotspotLog(TAG, "Evaluation Complete");
		}
	}

	/**
	 * Branches in a fixed priority: a skipped Wi-Fi pass, then suppression for the current bearer,
	 * then the off-Wi-Fi path, which may start a switch to the best managed network, and last the
	 * on-Wi-Fi path, which may drop Wi-Fi for mobile. The first two branches only record the
	 * decision and, when off Wi-Fi, reschedule a scan.
	 */
	private void decideEvaluation(ScanList sl, boolean currentOnWifi, HotspotService service,
			double CURRENT_CONN_PAD, long MIN_SCAN_ENTRY_AGE, long now, double MIN_WIFI_SCORE,
			double MIN_MOBILE_SCORE, HotspotStatistics stats) {
		LowCostMode lcm = service.getLowCostMode();

		Hotspot.hotspotLog(TAG, Log.INFO, "evaluating decision");

		if (mWiFiSkipped) {
			setDecision(DECISION_SKIPPED, null, currentOnWifi);
			if (!currentOnWifi) {
				service.scheduleScanTask(false);
			}
		} else if (switchingSuppressed(currentOnWifi)) {
			Hotspot.hotspotLog(TAG, Log.INFO, "evaluating switching suppressed");
			setDecision(DECISION_SUPPRESSED, null, currentOnWifi);
			if (!currentOnWifi) {
				service.scheduleScanTask(false);
			}
		} else if (!currentOnWifi) {	
			Hotspot.hotspotLog(TAG, Log.INFO,"evaluating not on wifi");
			double mobileScore;
			double wifiScore = 0;
			// The active list, filtered by MIN_SCAN_ENTRY_AGE, feeds network selection and is
			// later passed to the venue-message calls.
			List<ScanEntry> seList = sl.getActive(MIN_SCAN_ENTRY_AGE);
			ScanEntry best = selectBestNetwork(seList);
			if (service.isEvalModeEnabled()) {
				// evaluation mode display message only 
				evalMessageOnHysteresis(sl,best,MIN_SCAN_ENTRY_AGE,now);
			} 

			// log decision downgrade information
			if (mBestNetwork != null) {
				Hotspot.hotspotLog(TAG, "Previous decision: " + decisionString(mPreviousDecision, ssidToString(mBestNetwork.ssid)));
			} else {
				Hotspot.hotspotLog(TAG, "Previous decision: " + decisionString(mPreviousDecision, null));
			}

			// While a switch is pending, a pass within 45 s keeps the decision and returns without
			// rescoring. After that, if the same SSID is still best, the attempt counts as failed:
			// its entry is removed, its SSID/BSSID is blacklisted in the scan list and selection
			// runs again. Example: with the switch decided at 100000 ms, a pass at 140000 waits,
			// while one at 150000 takes the blacklist path.
			if ((mPreviousDecision == DECISION_SWITCHING_TO_WIFI) && (mBestNetwork != null)) {
				//if attempting to connect to a wifi hotspot, wait
				//at most MAX_TIME_TO_SWITCH before deciding again
				if ((now - mSwitchDecisionTime) <= MAX_TIME_TO_SWITCH) {
					Hotspot.hotspotLog(TAG, "Leaving decision unchanged; not enough time since previous decision");
					setDecision(DECISION_SWITCHING_TO_WIFI, mBestNetwork.ssid, currentOnWifi);
					return;
				} else {
					if ((best != null) && (mBestNetwork.ssid.equals(best.ssid))) {
						//failed this time, don't try again
						removeWiFiNetwork(sl, mBestNetwork.ssid);
						sl.setBlacklisted(mBestNetwork.ssid,mBestNetwork.bssid);
						Hotspot.hotspotLog(TAG, "Failed to associate with " +
								mBestNetwork.ssid.fullString() + "; blacklisted");
						if (service.isEvalModeEnabled()) {
							EvalModeManager.processFeatureAction("BLACKLISTING_INM", mBestNetwork.ssid, service.getBaseContext());
						} 
						//get the next best network
						seList = sl.getActive(MIN_SCAN_ENTRY_AGE);
						best = selectBestNetwork(seList);
					}
				}
			}
			HotspotQoE qoe = service.getHotspotQoE();
			if (best != null) {
				// With passive QoS on an LTE network, an active check runs first so that a mobile
				// score exists before the comparison. Low-cost mode can disable this check for
				// mobile.
				if (qoe.isPassive() && HotspotRadioControl.isLTENetwork() &&
						!lcm.getQosForMobileDisabled()) {
					Hotspot.hotspotLog(TAG, "Running active QoS to get mobile data");
					qoe.setActive();
					qoe.doQoSCheck(null, null);
				}

				Hotspot.hotspotLog(TAG, "Best WiFi network: " + ssidToString(best.ssid)+"/"+best.bssid);
				wifiScore = estimatedScore(sl, best);
				mCurrentWifiQoS = wifiScore;
				mBestNetwork = best;
				stats.addSeenCvnNetwork(best.ssid, now);
			} else {
				Hotspot.hotspotLog(TAG, "No managed networks found");
				mBestNetwork = null;
			}

			// Uses the mobile score the setter last stored; nothing is measured at this point.
			mobileScore = mCurrentMobileQoS;

			// If a network other than the current best was inserted earlier, it is removed so the
			// stale entry does not stay configured.
			SSID inserted = sl.insertedSsid();
			if ((inserted != null) && (best != null) && !inserted.equals(best.ssid)) {
				Hotspot.hotspotLog(TAG, "Current best network not the same as inserted " +
						ssidToString(best.ssid) + " != " + inserted.toString());
				removeWiFiNetwork(sl, inserted);
			}

			// clear any persistent proximity messages
			VenueMessage.clearProximityPersistentVenueMessages(seList);

			// With no managed network the device stays on mobile, any inserted entry is dropped,
			// and the venue messages process the scan list.
			if (best == null) {
				setDecision(DECISION_NO_MANAGED, null, currentOnWifi);
				if (!lcm.getOneQosPerSessionEnabled()) {
					service.passiveQosTest();
				}
				if (inserted != null) {
					removeWiFiNetwork(sl, inserted);
				}
				VenueMessage.processScanList(seList);
			} else if (chooseBearer(service, wifiScore, mobileScore, TYPE_MOBILE, CURRENT_CONN_PAD) == TYPE_WIFI) {
				//should be switching to wifi						
				reportSwitchToWifi(wifiScore);
				// The current bearer is mobile here, so chooseBearer was given TYPE_MOBILE and the
				// padding favours staying. mSwitchDecisionTime is set before the network is added
				// so the next pass can time the attempt.
				setDecision(DECISION_SWITCHING_TO_WIFI, best.ssid, currentOnWifi);
				mSwitchDecisionTime = now;
				addWiFiNetwork(sl, best);
				mSwitchReporter.flagForCVNNonSelection();
			} else {
				// Staying on mobile: the best network's entry is removed either way, and the LTE
				// and non-LTE branches differ in the decision code they record.
				if (HotspotRadioControl.isLTENetwork()) {
					if (!lcm.getOneQosPerSessionEnabled()) {
						service.passiveQosTest();
					}
					removeWiFiNetwork(sl, best);
					setDecision(DECISION_MANAGED_LTE, best.ssid, currentOnWifi);
				} else {
					if (!lcm.getOneQosPerSessionEnabled()) {
						service.passiveQosTest();
					}
					setDecision(DECISION_MANAGED_NON_LTE, best.ssid, currentOnWifi);
					removeWiFiNetwork(sl, best);
				}
			}
			// Every off-Wi-Fi outcome except the 45-second wait ends by rescheduling a scan.
			service.scheduleScanTask(false);
		} else {
			Hotspot.hotspotLog(TAG, Log.INFO,"evaluating already on wifi");
			double wifiScore;
			double mobileScore;

			// On Wi-Fi the bearer is recorded as Wi-Fi up front, because several branches below
			// never call chooseBearer.
			mLastBearerChosen = TYPE_WIFI;
			// A current status of 0 is recorded as a login in progress, and no switching logic
			// runs.
			if(service.getCurrentStatus() == 0) {
				setDecision(DECISION_LOGGING_IN, null, currentOnWifi);
			} else {
				ScanEntry current = service.currentNetworkEntry();
				// If the service has no entry for the current network, the SSID from the system
				// WifiManager's connection info is looked up in the scan list. Any failure is
				// logged and leaves current null.
				if (current == null) {
					// fall back to the system WiFi manager to find the current network
					try {
						Hotspot.hotspotLog(TAG,"Trying to get current network from System Service WiFi manager");
						WifiManager swm;
						swm = (WifiManager)service.getSystemService(Context.WIFI_SERVICE);
						if (swm != null) {							
							current = sl.entry(new SSID(swm.getConnectionInfo()));							
						}
					} catch (Exception e) {
						Hotspot.hotspotLogStackTrace(TAG,e);
					}
				}
				// Unknown or non-managed networks are left alone: inserted marks are cleared, an
				// optional single QoS test runs, and periodic scans are cancelled.
				if (current == null) {
					setDecision(DECISION_UNMANAGED, null, currentOnWifi);
					sl.clearInserted();
					if (!lcm.getQosForNonManagedDisabled()) {
						service.singleQosTest();
					}
					service.cancelScanTask();
				} else if (current.isManaged() || current.isPreferred()) {
					// A managed network that this class did not insert is kept as manually
					// selected. Switching logic applies only to inserted networks.
					if (!current.inserted) {
						setDecision(DECISION_MANUALLY_SELECTED, current.ssid, currentOnWifi);
						sl.clearInserted();
						if (!lcm.getQosForNonManagedDisabled()) {
							if (lcm.getOneQosPerSessionEnabled()) {
								service.singleQosTest(false);
							} else {
								service.passiveQosTest();
							}
						}
					} else {
						mobileScore = mCurrentMobileQoS;
						wifiScore = mCurrentWifiQoS;
						Hotspot.hotspotLog(TAG, String.format(Locale.US,
								"Already on WiFi; wifi=%.3f, mobile=%.3f", wifiScore, mobileScore));
						// Equal scores, or both scores below their minimums, keep the current
						// connection. Example: with min-wifi 0.3 and min-mobile 0.3, wifi 0.2 and
						// mobile 0.2 count as both bad. Wifi 0.2 with mobile 0.5 instead reaches
						// the next branch, which drops Wi-Fi without consulting the slider.
						if ((wifiScore == mobileScore) || ((wifiScore < MIN_WIFI_SCORE) && (mobileScore < MIN_MOBILE_SCORE))) {
							setDecision(DECISION_BOTH_BAD, null, currentOnWifi);
						} else if (wifiScore < MIN_WIFI_SCORE) {
							removeWiFiNetwork();
							setDecision(DECISION_SWITCHING_TO_MOBILE, null, currentOnWifi);
							reportSwitchToMobile();
							stats.addFailedNetwork(current.ssid, current.bssid, 4);
						} else if (chooseBearer(service, wifiScore, mobileScore, TYPE_WIFI, CURRENT_CONN_PAD) == TYPE_MOBILE) {
							HotspotQoE qoe = service.getHotspotQoE();
							// With passive QoS on LTE, a mobile-leaning result is confirmed by an
							// active check and a second chooseBearer call. If one-QoS-per-session
							// mode is on, the switch happens at once instead. After doQoSCheck the
							// scores are re-read from the fields.
							if (qoe.isPassive() && HotspotRadioControl.isLTENetwork()) {
								if (lcm.getOneQosPerSessionEnabled()) {
									removeWiFiNetwork();
									setDecision(DECISION_SWITCHING_TO_MOBILE, null, currentOnWifi);
									reportSwitchToMobile();
									stats.addFailedNetwork(current.ssid, current.bssid, 4);
								} else {
									Hotspot.hotspotLog(TAG, "Running active QoS to verify decision");
									qoe.setActive();
									qoe.doQoSCheck(current.ssid.getString(), current.bssid);
									mobileScore = mCurrentMobileQoS;
									wifiScore = mCurrentWifiQoS;
									if (chooseBearer(service, wifiScore, mobileScore, TYPE_WIFI, CURRENT_CONN_PAD) == TYPE_MOBILE) {
										removeWiFiNetwork();
										setDecision(DECISION_SWITCHING_TO_MOBILE, null, currentOnWifi);
										reportSwitchToMobile();
										stats.addFailedNetwork(current.ssid, current.bssid, 4);
									} else {
										setDecision(DECISION_MANAGED_WIFI, current.ssid, currentOnWifi);
									}
									// Passive testing resumes after the active check, whichever
									// way the second choice went.
									service.passiveQosTest();
								}
							} else {
								removeWiFiNetwork();
								setDecision(DECISION_SWITCHING_TO_MOBILE, null, currentOnWifi);
								reportSwitchToMobile();
								stats.addFailedNetwork(current.ssid, current.bssid, 4);
							}
						} else {
							setDecision(DECISION_MANAGED_WIFI, current.ssid, currentOnWifi);
							if (!lcm.getOneQosPerSessionEnabled()) {
								service.passiveQosTest();
							}
						}
					}
				} else {
					setDecision(DECISION_UNMANAGED, current.ssid, currentOnWifi);
					sl.clearInserted();
					if (!lcm.getQosForNonManagedDisabled()) {
						service.singleQosTest();
					}
					service.cancelScanTask();
				}
			}
		}
	}

	/**
	 * In eval mode only, reports that switching is held back because the best network was first
	 * seen too recently. Example: first seen at 1000000 ms, age 120000 and now 1060000 give
	 * 1120000 > 1060000, so the motion-detection reason is sent and true is returned.
	 */
	private boolean evalMessageOnHysteresis(ScanList sl,ScanEntry best,long age,long now) {
		boolean retval = false;

		if (best == null) {
			return retval;
		}

		Hotspot.hotspotLog(TAG, Log.INFO, "evaluating hysteresis");

		long bestSeen = now;

		// look up when the best network was first seen.  Record it if seen for the first time
		if (firstSeenCache.containsKey(best.bssid)) {
			Hotspot.hotspotLog(TAG, Log.INFO, "evaluating Hysteresis : retrieving cache SSID + " + ssidToString(best.ssid));
			bestSeen = firstSeenCache.get(best.bssid);
		} else {
			Hotspot.hotspotLog(TAG, Log.INFO, "evaluating Hysteresis : adding cache SSID + " + ssidToString(best.ssid));
			firstSeenCache.put(best.bssid,now);
		}

		// clean up the hashmap. If the scanlist doesn't have the item, 
		// remove it from the hashmap.
		Set<String> set = firstSeenCache.keySet();
		for (String s : set ) {
			if (!sl.isInScanList(s)) {
				firstSeenCache.remove(s);
				Hotspot.hotspotLog(TAG, Log.INFO, "evaluating Hysteresis : removing from cache BSSID + " + s);
			} else {
				Hotspot.hotspotLog(TAG, Log.INFO, "evaluating Hysteresis : keeping in cache BSSID + " + s);
			}
		}

		// If time since first seen plus hysteresis > now, report the hysteresis reason.  
		// If hysteresis not defined, will use min-scan-entry-age from policy
		try {
			if (age > 0) { // hysteresis defined
				Hotspot.hotspotLog(TAG, Log.INFO, "evaluating Hysteresis : possible");
				Hotspot.hotspotLog(TAG, Log.INFO, "evaluating  best seen :" + bestSeen);
				Hotspot.hotspotLog(TAG, Log.INFO, "evaluating AGE:" + age);
				Hotspot.hotspotLog(TAG, Log.INFO, "evaluating NOW:" + now);

				// firstSeen + age > now
				if (bestSeen + age > now) {
					Hotspot.hotspotLog(TAG, Log.INFO, "evaluating Hysteresis : true");
					Hotspot.hotspotLog(TAG, Log.INFO, "evaluating  firstSeen + age >" + now);
                    EvalModeManager.processReason(HotspotService.getInstance().getBaseContext(), EvalModeReason.REASON_MOTION_DETECTION,
                            best.ssid, now, connectivityPreference());
                    retval = true;
                } else {
                    // Once the hold-off has passed, an entry with no first-seen time is back-dated
                    // by 60000 ms and written back to the scan list.
                    if (best.getFirstSeen() == 0L) {
                        best.setFirstSeen(now-60000);
                        sl.updateFirstSeen(best);
                    }
                }
            } else {
                Hotspot.hotspotLog(TAG, Log.INFO, "evaluating AGE:" + age);
                Hotspot.hotspotLog(TAG, Log.INFO, "evaluating NOW:" + now);
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, Log.INFO, "evaluating hysteresis exception");
			Hotspot.hotspotLogStackTrace(TAG, e);
		}

		return retval;
	}

	private String ssidToString(SSID ssid) {
		return (ssid == null) ?  "<UNKNOWN>" : ssid.fullString();
	}

	/**
	 * Synchronized with lastDecision and lastDecisionTime so readers see a matching text and time.
	 * Every call updates mLastTimeRun. A RUNNING call only saves the prior decision, while any
	 * other code is logged, posted as a notification and, in eval mode, mapped to an eval reason.
	 * mDecisionString is rebuilt each time, with <UNKNOWN> for a null SSID.
	 */
	private synchronized void setDecision(int decision, SSID ssid, boolean currentOnWifi) {
		mLastTimeRun = System.currentTimeMillis();
		if (decision == DECISION_RUNNING) {
			mPreviousDecision = mDecision;
		} else {
			Hotspot.hotspotLog(TAG,"set decision (" + decision + ") ssid=" + ssidToString(ssid) + 
					((currentOnWifi) ? " Wifi" : "Mobile") );
			notifyDecision(decision, ssidToString(ssid), currentOnWifi);
            HotspotService service = HotspotService.getInstance();
			if (service.isEvalModeEnabled()) {
				EvalModeReason evalReason = getEvalReasonFromINMDecision(decision, currentOnWifi);
				// evalmode - create a reason object for the eval manager
				EvalModeManager.processReason(HotspotService.getInstance().getBaseContext(), evalReason,
						ssid, mLastTimeRun, connectivityPreference());
			}
		}

		mDecision = decision;

		if (ssid == null) {
			mDecisionString = decisionString(decision, "<UNKNOWN>");
		} else {
			mDecisionString = decisionString(decision, ssidToString(ssid));
		}
		Hotspot.hotspotLog(TAG, "DECISION: " + mDecisionString);
	}

	public synchronized String lastDecision() {
		// Returns a new String built from the stored text.
		return new String(mDecisionString);
	}

	public synchronized Date lastDecisionTime() {
		return new Date(mLastTimeRun);
	}

	public void setCurrentWifiQoS(double qos) {
		setCurrentWifiQoS(qos, false, false);
	}

	/**
	 * The only place the skipped flag is set; the one-argument overload clears both the suppressed
	 * and skipped flags.
	 */
	public void setCurrentWifiQoS(double qos, boolean suppressed, boolean skipped) {
		Hotspot.hotspotLog(TAG,String.format(Locale.US, "Setting WiFi Score to %.3f (%ssuppressed)", qos, (suppressed ? "" : "not ")));
		mCurrentWifiQoS = qos;
		mWiFiSuppressed = suppressed;
		mWiFiSkipped = skipped;
	}

	public double currentWifiQoS() {
		return mCurrentWifiQoS;
	}

	public void setCurrentMobileQoS(double qos) {
		setCurrentMobileQoS(qos, false);
	}

	/**
	 * Scores below the policy's min-mobile-score are raised to it, so the stored score is never
	 * under the minimum read at set time. Example: with a minimum of 0.3, qos 0.1 stores 0.3 and
	 * qos 0.45 stores 0.45.
	 */
	public void setCurrentMobileQoS(double qos, boolean suppressed) {
        HotspotService service = HotspotService.getInstance();
		HotspotPolicy policy = service.getHotspotPolicy();
		
		double MIN_MOBILE_SCORE = policy.getValueDouble("min-mobile-score");
		if (qos >= MIN_MOBILE_SCORE) {
			Hotspot.hotspotLog(TAG,String.format(Locale.US, "Setting Mobile Score to %.3f", qos));
			mCurrentMobileQoS = qos;
		} else {
			Hotspot.hotspotLog(TAG,String.format(Locale.US, "Forcing Mobile Score to %.3f", MIN_MOBILE_SCORE));
			mCurrentMobileQoS = MIN_MOBILE_SCORE;
		}

		mMobileSuppressed = suppressed;
	}

	public double currentMobileQoS() {
		return mCurrentMobileQoS;
	}

	/**
	 * Suppression is per bearer: only the flag for the bearer in use blocks a pass.
	 */
	private boolean switchingSuppressed(boolean currentOnWifi) {
		return currentOnWifi ? mWiFiSuppressed : mMobileSuppressed;
	}

	/**
	 * PolicyOverride callbacks: reloading does nothing, and objectForKey returns null for every
	 * key.
	 */
	@Override
	public void reloadPolicy() { }

	@Override
	public NSObject objectForKey(String key) {
		return null;
	}

	/**
	 * Builds a fresh ScanList and hands it the current policy; nothing happens when the service
	 * instance is null.
	 */
	public void updatePolicy() {
		Hotspot.hotspotLog(TAG, "updatePolicy() called");
        HotspotService svc = HotspotService.getInstance();
		if (svc != null) {
			ScanList sl = new ScanList();
			sl.policyUpdated(svc.getHotspotPolicy());
		}
	}

	public SwitchReporter switchReporter() {
		return mSwitchReporter;
	}

	/**
	 * The default is found in two steps. The policy string
	 * intelligent-network-selection-mode-default names another policy key, and that key's double
	 * value is the default. A slider value stored under CONNECTIVITY_PREFERENCE overrides it.
	 */
	public double connectivityPreference() {
        HotspotService svc = HotspotService.getInstance();
		SharedPreferences prefs = svc.getSharedPreferences("hotspotservice", 0);
		
		String sliderPrefStr = svc.getHotspotPolicy().getValueString("intelligent-network-selection-mode-default");
		float sliderPrefNum = (float) svc.getHotspotPolicy().getValueDouble(sliderPrefStr);
		
		return prefs.getFloat(CONNECTIVITY_PREFERENCE, sliderPrefNum);
	}

	/**
	 * Stored as a float, so precision beyond float is lost; commit() writes synchronously before
	 * it returns.
	 */
	public void setConnectivityPreference(double val) {
		SharedPreferences prefs = HotspotService.getInstance().
				getSharedPreferences("hotspotservice", 0);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.putFloat(CONNECTIVITY_PREFERENCE, (float)val);
		prefedit.commit();
	}

	public ScanEntry bestWiFiNetwork() {
		return mBestNetwork;
	}

	public void setCurrentWifiEchoResults(EchoResults e) {
		mCurrentWifiEchoResults = e;
	}

	public void setCurrentMobileEchoResults(EchoResults e) {
		mCurrentMobileEchoResults = e;
	}

	public void setCurrentRsrqScore(double score) {
		mCurrentRsrqScore = score;
	}

	public void setCurrentLinkScore(double score) {
		mCurrentLinkScore = score;
	}

	public void setCurrentRssiScore(double score) { mCurrentRssiScore = score; }

	/**
	 * The historic Wi-Fi score is always sent as 0.0, and the mobile echo map is null when no echo
	 * results were set.
	 */
	private void reportSwitchToWifi(double wifiEstimate) {
		HashMap<String,Object> m;
		if (mCurrentMobileEchoResults == null) {
			Hotspot.hotspotLog(TAG,"recordSwitchToMobile(): mCurrentMobileEchoResults is null.");
			m = null;
		} else {
			m = mCurrentMobileEchoResults.map();
		}
		double historicScore = 0.0;
		HashMap<String,Object> ans = new HashMap<String,Object>();
		ans.put("mscr", mCurrentMobileQoS);
		ans.put("mrsrq", mCurrentRsrqScore);
		ans.put("wescr", wifiEstimate);
		ans.put("rssi", mCurrentRssiScore);
		ans.put("whsrc", historicScore);
		mSwitchReporter.recordSwitchToWifi(ans, m);
	}

	/**
	 * Either echo map may be null independently. The score map carries the mobile, RSRQ, Wi-Fi and
	 * link scores current at the time of the switch.
	 */
	private void reportSwitchToMobile() {
		HashMap<String,Object> m;
		if (mCurrentMobileEchoResults == null) {
			Hotspot.hotspotLog(TAG,"recordSwitchToMobile(): mCurrentMobileEchoResults is null.");
			m = null;
		} else {
			m = mCurrentMobileEchoResults.map();
		}
		HashMap<String,Object> w;
		if (mCurrentWifiEchoResults == null) {
			Hotspot.hotspotLog(TAG,"recordSwitchToMobile(): mCurrentWifiEchoResults is null.");
			w = null;
		} else {
			w = mCurrentWifiEchoResults.map();
		}

		HashMap<String,Object> ans = new HashMap<String,Object>();
		ans.put("mscr", mCurrentMobileQoS);
		ans.put("mrsrq", mCurrentRsrqScore);
		ans.put("wscr", mCurrentWifiQoS);
		ans.put("wlnk", mCurrentLinkScore);
		mSwitchReporter.recordSwitchToMobile(ans, m, w);
	}

	/**
	 * Sorts the mobile score into four counters split at 0.25, 0.5 and 0.75. Example: 0.6
	 * increments ltemd, and exactly 0.75 falls into the last bucket, ltemg. Nothing is counted
	 * when there is no analytics reporter.
	 */
	private void updateLteQualityReport() {
		HotspotService service = HotspotService.getInstance();
		AnalyticsReporter r = service.getAnalyticsReporter();
		if (r != null) {
			if (mCurrentMobileQoS < 0.25) {
				r.incValue("ltemn");
			}else if (mCurrentMobileQoS < 0.5) {
				r.incValue("ltemb");
			} else if(mCurrentMobileQoS < 0.75) {
				r.incValue("ltemd");

			} else {
				r.incValue("ltemg");
			}
		}
	}

	/**
	 * Posts nothing unless the policy enables notifications. The icon reflects the current bearer,
	 * with the updating icon used for RUNNING. The SSID is appended to the switching-to-Wi-Fi,
	 * manual and managed-Wi-Fi texts. DECISION_LOGGING_IN posts nothing, and a code with no case,
	 * such as DECISION_SKIPPED, is only logged.
	 */
	private void notifyDecision(int decision, String ssid, boolean currentOnWifi) {
        HotspotService svc = HotspotService.getInstance();
		if (!svc.getHotspotPolicy().getValueBoolean("inm-notifications-enabled", false)) {
			return;
		}
		int icon;

		if (decision == DECISION_RUNNING) {
			icon = R.drawable.ds_status_anim_updating;
		} else if (currentOnWifi) {
			icon = R.drawable.ds_status_online;
		} else {
			icon = R.drawable.ds_status_offline;
		}

		switch(decision) {
		case DECISION_SUPPRESSED:
			svc.postServiceNotification(svc.getString(R.string.ds_inm_suppressed), icon, 0);
			break;
		case DECISION_SWITCHING_TO_WIFI:
			svc.postServiceNotification(svc.getString(R.string.ds_inm_switching_to_wifi) + ssid, icon, 0);
			break;
		case DECISION_NO_MANAGED:
			{
				String msg = svc.getString(R.string.ds_inm_no_managed);
				Hotspot.hotspotLog(TAG, "Msg = " + msg);
				svc.postServiceNotification(msg, icon, 0);
			}
			break;
		case DECISION_MANAGED_LTE:
		case DECISION_MANAGED_NON_LTE:
			svc.postServiceNotification(svc.getString(R.string.ds_inm_mobile_managed), icon, 0);
			break;
		case DECISION_UNMANAGED:
			svc.postServiceNotification(svc.getString(R.string.ds_inm_unmanaged), icon, 0);
			break;
		case DECISION_MANUALLY_SELECTED:
			svc.postServiceNotification(svc.getString(R.string.ds_inm_manual_wifi) + ssid, icon, 0);
			break;
		case DECISION_BOTH_BAD:
			svc.postServiceNotification(svc.getString(R.string.ds_inm_no_difference), icon, 0);
			break;
		case DECISION_SWITCHING_TO_MOBILE:
			svc.postServiceNotification(svc.getString(R.string.ds_inm_switching_to_mobile), icon, 0);
			break;
		case DECISION_MANAGED_WIFI:
			svc.postServiceNotification(svc.getString(R.string.ds_inm_managed_wifi) + ssid, icon, 0);
			break;
		case DECISION_LOGGING_IN:
			break;
		case DECISION_RUNNING:
			svc.postServiceNotification(svc.getString(R.string.ds_inm_evaluating), icon, 0);
			break;
		default:
			Hotspot.hotspotLog(TAG, "ERROR: Unexpected decision: " + decision);
		}
	}

	/**
	 * Codes with no case, such as DECISION_SKIPPED, yield Unknown.
	 */
	private String decisionString(int decision, String ssid) {
		String s;
		switch(decision) {
		case DECISION_RUNNING:
			s = "Running...";
			break;
		case DECISION_SUPPRESSED:
			s = "Switching suppressed by traffic";
			break;
		case DECISION_NO_MANAGED:
			s = "No managed WiFi networks; staying on mobile";
			break;
		case DECISION_SWITCHING_TO_WIFI:
			s = "Trying to switch to " + ssid;
			break;
		case DECISION_MANAGED_LTE:
			s = "Managed WiFi available (" + ssid + "); staying on LTE";
			break;
		case DECISION_MANAGED_NON_LTE:
			s = "Managed WiFi available (" + ssid + "); staying on non-LTE";
			break;
		case DECISION_UNMANAGED:
			s = "Staying on unmanaged WiFi " + ssid;
			break;
		case DECISION_MANUALLY_SELECTED:
			s = "Staying on manually selected WiFi " + ssid;
			break;
		case DECISION_BOTH_BAD:
			s = "Not switching (equal or both networks bad)";
			break;
		case DECISION_SWITCHING_TO_MOBILE:
			s = "Switching to mobile";
			break;
		case DECISION_MANAGED_WIFI:
			s = "Staying on managed WiFi " + ssid;
			break;
		case DECISION_LOGGING_IN:
			s = "Switching suppressed; login in progress";
			break;
		default:
			s = "Unknown";
		}

		return s;
	}

	/**
	 * Suppressed and both-bad decisions split by bearer, while LTE and non-LTE managed decisions
	 * share one mobile reason. Unlisted codes map to REASON_UNKNOWN.
	 */
	public EvalModeReason getEvalReasonFromINMDecision(int inmDecision, boolean currentOnWifi) {
		EvalModeReason reason;
		switch(inmDecision) {
		case DECISION_RUNNING:
			reason = EvalModeReason.REASON_RUNNING;
			break;
		case DECISION_SUPPRESSED:
			if (currentOnWifi)
				reason = EvalModeReason.REASON_SUPPRESSED_WIFI;
			else
				reason = EvalModeReason.REASON_SUPPRESSED_MOBILE;
			break;
		case DECISION_NO_MANAGED:
			reason = EvalModeReason.REASON_NO_MANAGED;
			break;
		case DECISION_SWITCHING_TO_WIFI:
			reason = EvalModeReason.REASON_SWITCHING_TO_WIFI;
			break;
		case DECISION_MANAGED_LTE:
			reason = EvalModeReason.REASON_MANAGED_MOBILE;
			break;
		case DECISION_MANAGED_NON_LTE:
			reason = EvalModeReason.REASON_MANAGED_MOBILE;
			break;
		case DECISION_UNMANAGED:
			reason = EvalModeReason.REASON_UNMANAGED;
			break;
		case DECISION_MANUALLY_SELECTED:
			reason = EvalModeReason.REASON_MANUALLY_SELECTED;
			break;
		case DECISION_BOTH_BAD:
			if (currentOnWifi)
				reason = EvalModeReason.REASON_BOTH_BAD_WIFI;
			else
				reason = EvalModeReason.REASON_BOTH_BAD_MOBILE;
			break;
		case DECISION_SWITCHING_TO_MOBILE:
			reason = EvalModeReason.REASON_SWITCHING_TO_MOBILE;
			break;
		case DECISION_MANAGED_WIFI:
			reason = EvalModeReason.REASON_MANAGED_WIFI;
			break;
		case DECISION_LOGGING_IN:
			reason = EvalModeReason.REASON_LOGGING_IN;
			break;
		case DECISION_SKIPPED:
			reason = EvalModeReason.REASON_SKIPPED;
			break;
		default:
			reason = EvalModeReason.REASON_UNKNOWN;
		}
		return reason;
	}

	/**
	 * Builds the operator name followed by the network type name in parentheses. Any Throwable
	 * from the telephony calls yields Unknown, and a null telephony service yields No Network.
	 */
	public String getMobileNetworkDescription() {
		Object tobj = HotspotService.getInstance().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String s;
		if (tobj != null) {
			try {
				android.telephony.TelephonyManager tMan = (android.telephony.TelephonyManager)tobj;
				StringBuilder sb;
				sb =new StringBuilder(tMan.getNetworkOperatorName())
				.append('(').append(TelephonyManager.networkTypeToName(tMan.getNetworkType())).append(')');
				s = sb.toString();
			} catch(Throwable t) {
				Hotspot.hotspotLog(TAG,"Throwable in TM call: " + t.toString());
				s = "Unknown";
			}
		} else {
			s = "No Network";
		}
		return s;
	}

	/**
	 * Data rates recorded when switching was suppressed. This class only stores and returns them
	 * and never reads them in its own decisions.
	 */
	public void setLastSuppressedWifiDataRate(double trafficDataRate) {
		mLastSuppressedWifiDataRate = trafficDataRate;
	}

	public void setLastSuppressedMobileDataRate(double trafficDataRate) {
		mLastSuppressedMobileDataRate = trafficDataRate;
	}

	public double getLastSuppressedWifiDataRate() {
		return mLastSuppressedWifiDataRate;
	}

	public double getLastSuppressedMobileDataRate() {
		return mLastSuppressedMobileDataRate;
	}
}
