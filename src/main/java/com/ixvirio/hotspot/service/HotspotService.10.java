package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.HotspotNetworkBind;
import com.ixvirio.hotspot.core.HotspotSessionReporter;
import com.ixvirio.hotspot.core.SSID;

/**
 * This service controls the Hotspot core [library] and the
 * various controllers.
 * 
 */
public class HotspotService extends Service {

	private static Context mContext = null;

	private Hotspot mHotspot = null;

	private HotspotScheduler mHotspotScheduler = null;

	private HotspotRadioControl mHotspotRadioControl = null;

	private VpnControllerPwf mVpnControllerPwf = null;

	private WiFiManager mWm = null;

	private IntelligentNetworkManager mIntelligentNetworkManager = null;

	private HotspotQoE mHotspotQoE = null;

	/**
	 * -1 is the value before any status has been set, so it never equals 1, 6 or 7.
	 */
	private static int mCurrentStatus = -1;

	/**
	 * Hotspot Session Reporter
	 */
	private HotspotSessionReporter mSessionReporter;


	/** Current network connection info */
	private String mCurrentSsid = null;
	private String mCurrentBssid = null;

	/** Set when HotspotLoginTask is in progress */
	private boolean mLoginRunning = false;

	private LowCostMode mLowCostMode = null;

    /** Set after first successful login */
	boolean mLoginSuccess = false;

	/**
	 * Separate monitors let a Wi-Fi lookup and a cellular lookup run at the same time.
	 */
	final Object wifiNetworkLock = new Object();
	final Object cellularLock = new Object();

    // Select appropriate message text for old vs. new Android Wi-Fi UI
	protected String selectMessage (int old, int recent)
	{
		// API level 9 and below use the message texts for the older Wi-Fi UI.
		if (Build.VERSION.SDK_INT <= 9) {
			return getString(old);
		}
		return getString(recent);
	}


	/**
	 * @param oldFlag - status prior to change
	 * @param newFlag - current status
	 *
	 */

	private void handleAutoConnectChange (boolean oldFlag, boolean newFlag)
	{
	    try {
			// Only the true-to-false and false-to-true transitions act; an unchanged flag does
			// nothing.
			if (oldFlag == true) {
				if (newFlag == false) {
					// changed from true to false
					mHotspotScheduler.cancelAllScheduleItemExcluding(new String[] {
							HotspotStatsUpdateTask.TYPE });
					trimPreferredList(-1, false);
					HotspotNotificationManager.getInstance().hideNotification(true);
					HotspotNotificationManager.getInstance().hideTCNotification();
					HotspotNotificationManager.getInstance().hidePostLoginNotification();

				}
			} else if (newFlag == true) {
				// changed from false to true

				// If this is first time running with continuousscan
				// we need to kick
				// off the scheduler
				bootStrapSchedulerTasks();

				// The scheduler is bootstrapped before this check, so its tasks start even when
				// the curator is disabled.
				if (autoConnectEnabled() == false) {
                    Hotspot.hotspotLog("HotspotService", "handleAutoConnectChange: curator is disabled, " +
                                "returning");
                    return;
                }

				// if wifi not connected, start scanning (checks will be made
				// in scan task before anything
				// is done)
				if ((mWm != null) && (mWm.isWifiEnabled())) {

					if (CoreUtils.isWifiConnected(mContext, null) == false) {
						Hotspot.hotspotLog("HotspotService", "handleAutoConnectChange scheduling scanning");
						scheduleScanTask(true);
                       // Current state is not connected change status as "Not connected"
                         int icon = R.drawable.ds_status_offline;
                         String message = selectMessage(R.string.ds_old_wifi_not_connected, R.string.ds_wifi_not_connected);
                         postServiceNotification(message, icon, 0);
					} else {
						Hotspot.hotspotLog("HotspotService", Log.INFO, "handleAutoConnectChange: autoLogin is now enabled "
								+ "and we are on wifi.  We will initiate a hotspot login if needed.");
						if (mLowCostMode.getLoginForNonManagedDisabled() == false) {
							// Prevents a second login while one is running or after one has
							// already succeeded.
							if ((!mLoginSuccess) && (!mLoginRunning)) {
								setHotspotLogin("Autoconnection enabled");
							}
						}
					}
				}
			}
		} catch (Exception e) {
		    // Any failure is logged and swallowed, so the caller never sees an exception from
		    // here.
		    Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
	}

	@SuppressLint("CommitPrefEdits")
	private void handleNetworkNotConnected ()
	{
		int icon;
		String message;
	    try {
			Hotspot.hotspotLog("HotspotService", "handleNetworkNotConnected rescheduling scanning");
			scheduleScanTask(true);
            // Reset registration flow
            if (getRegState() == 151) {
                // Mode 0 is MODE_PRIVATE; commit() writes synchronously, which the CommitPrefEdits
                // suppression above allows.
                SharedPreferences prefs = getSharedPreferences("hotspot", 0);
                SharedPreferences.Editor prefedit = prefs.edit();
                prefedit.remove("registration-status");
                prefedit.commit();
                setSignupComplete(false);
            }

			Intent i = new Intent("com.ixvirio.hotspot.HOTSPOT_STATUS");
			i.putExtra("status", 6);
			boolean manual = manualConnect();
			i.putExtra("manualconnect", manual);
			Hotspot.hotspotLog("HotspotService", "Added manualconnect=" + manual);
			// A sticky broadcast stays available, so receivers registered later still get the last
			// status.
			mContext.sendStickyBroadcast(i);

			Hotspot.hotspotLog("HotspotService", "No connectivity");

			HotspotNotificationManager hnm = HotspotNotificationManager.getInstance();
			icon = R.drawable.ds_status_offline;
			message = selectMessage(R.string.ds_old_wifi_not_connected, R.string.ds_wifi_not_connected);
			postServiceNotification(message, icon, 0);

			// Hide Login required notification when disconnected from
			// wifi
			hnm.hideNotification(101);
			if (mLowCostMode.getPersistentPostLoginMessageEnabled() == false) {
				hnm.hidePostLoginNotification();
			}
			// Remove all items from preferred list
			trimPreferredList(-1, true);

			// Clear current SSID credentials
			setCurrentNetwork(null, null);
			mHotspotQoE.resetQos(); // (Hard)

			// The status is tested before setCurrentStatus(6) below overwrites it; reversing the
			// two would skip the disconnect and the session end.
			if (mCurrentStatus == 1) {
			    Hotspot.hotspotLog("HotspotService", Log.INFO, "handleNetworkNotConnected() - calling " +
						"disconnect and session end.  Got a disconnect when current status " +
						"was online.");
				mHotspot.hotspotDisconnect(false);
				mHotspot.hotspotSaveState();
				mSessionReporter.sessionEnded();
			}

			setDisconnectOccurred();
			// Radio-control tracking runs only while Wi-Fi is on, the app's Wi-Fi option is
			// enabled and radio control is on.
			if ((mWm.isWifiEnabled()) && (HotspotRadioControl.isWifiAppEnabled(mContext))
					&& (mHotspotRadioControl.isRadioControlOn())) {
				/* if not connected to an AP after radio is enabled, another scan can be started*/
				if (CoreUtils.isWifiConnected(mContext, null) == false) {
					Hotspot.hotspotLog("HotspotService", "X-Radio: wifi AP disconnected");
					/* after AP disconnects, start tracking how long radio is on */
					// only do it once. wifi may be disconnected several times during one
					// enable/disable cycle.
					if (mHotspotRadioControl.getWifiEnableConnectionPeriod() == -1) {
						mHotspotRadioControl.setWifiEnableConnectionPeriod();
					}
				}
				// -1 means the scan budget has not been set yet; it is initialised once and not
				// reset on later disconnects.
				if (mHotspotRadioControl.remainingRadioControlScans() == -1) {
					mHotspotRadioControl.initializeRadioControlScans();
				}
			}
			setCurrentStatus(6);

			if (isVpnPolicyEnabled()) {
				mVpnControllerPwf.vpnDisconnect();
			}
		} catch (Exception e) {
		    Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
	}


	private void handleNetworkConnectToWifi (WifiInfo inf)
	    throws NullPointerException
	{
		boolean securityType = false;
		boolean isInCvn; // Is this network auto-connectable?
		String message;
		int icon;

		// The radio control is told about the connection before any other step.
		mHotspotRadioControl.wifiConnected(mContext);

		/* reset the time period Wi-Fi was turned on */
		mHotspotRadioControl.clearWifiEnableConnectionPeriod();
		                /* wifi connected. Let's start to check for HND;
		                   remove notification if it is shown. */
		if (mHotspotRadioControl.isRadioControlLocationHistoryEnabled()) {
			if (cvnDisabled()) {
				handleConnectionHistoryConnectionStateChange(inf, true);
			}
			doWifiRadioDisableCheck();
			HND.getInstance().cancelHNDNotificationAndDialog();
		}
		SSID ssid = new SSID(inf);
		String hndSsid = HotspotHNDReport.getHndSsid(mContext);
		if (hndSsid != null) {
			if (ssid.equals(hndSsid)) {
				Hotspot.hotspotLog("HotspotService", "Found HND Network for Reporting - Incr HND SETTINGS_HND_CONNECTIONS count");
				HotspotHNDReport.incCounter(mContext, "hnd-connections");
			}
		}
		ScanList sl = getScanList();
		SSID inserted = sl.insertedSsid();
		// An inserted network that differs from the one just joined is removed.
		if (inserted != null && !inserted.equals(ssid)) {
			Hotspot.hotspotLog("HotspotService", "handleNetworkConnectToWifi: Removing inserted network " +
					inserted.toString());
			removeNetwork(inserted, inserted.secure().booleanValue());
		}
		Hotspot.hotspotLog("HotspotService", "current network entry - not in scanlist - process scan results");
		ScanEntry se = null;
		if (ssid != null && ssid.getBssid() != null)
			se = sl.entry(ssid, ssid.getBssid());
		// Refreshes the scan table when the joined network has no entry yet, so later lookups can
		// find it.
		if (se == null) {
			Hotspot.hotspotLog("HotspotService", "Connected network not in scan table; updating now");
			doProcessScanResults();
		}


		/* Look for a profile or carrier match even when we have a BSSID.
		   If we find one, we recognize it as CVN. */
		if (isInProfileDbAlt(ssid, ssid.getBssid()) ||
				(getInstance().isCarrierPreferred(ssid))) {
			isInCvn = true;
		} else {
			isInCvn = false;
		}
		if (isInCvn == false) {
			mIntelligentNetworkManager.switchReporter().recordEvent(SwitchReporter.Switch.TO_WIFI,
					SwitchReporter.Reason.REMEMBERED_NETWORK);
		}
		HotspotHNDReport.clearNetwork(mContext);
		/*
		 * In Auto-connect Disabling, collect session data if any Wi-Fi network is connected
		 * while there is already Wi-Fi connection.
		 */
		if (cvnDisabled()) {
			// With auto-connect disabled, a change of BSSID or SSID ends the previous session and
			// starts a new one for this network.
			if (((ssid.getBssid() != null) && (mCurrentBssid != null) && (!mCurrentBssid.equals(ssid.getBssid())))
					|| ((mCurrentSsid != null) && (!ssid.equals(mCurrentSsid)))) {
                Hotspot.hotspotLog("HotspotService", Log.INFO, "handleNetworkConnectToWifi() - " +
						"cvnDisabled.  Calling session end for any previous thing.");
				mSessionReporter.sessionEnded();
				// These assignments feed the same-network test below, which compares a new event
				// against these fields.
				mCurrentBssid = ssid.getBssid();
				mCurrentSsid = ssid.getString();
				try {
					securityType = isCurrentConnectionSecure();
				} catch (SecurityUnknownException e) {
					securityType = false;
					Hotspot.hotspotLog("HotspotService", "Failed to get security for current network");
				}
                Hotspot.hotspotLog("HotspotService", Log.INFO, "handleNetworkConnectToWifi() - " +
						"cvnDisabled.  Resetting session start values here.");
				// Session start is in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
				mSessionReporter.updateSessionStartValues(System.currentTimeMillis() / 1000,
						new SSID(mCurrentSsid, mCurrentBssid, securityType),
						securityType, false, isMobile4G(mContext));
			}
		}
		/*
		 * Is this the same place that we were connected already?
		 * The first time Android connects to wifi after connecting to cellular,
		 * mCurrentBssid and mCurrentSsid are null.
		 */
		String newBssid = ssid.getBssid();
		// A null BSSID on either side never counts as the same network, so such an event takes the
		// branch that may end the session and log in.
		if ((newBssid != null) && (mCurrentBssid != null) && (mCurrentBssid.equals(newBssid)) &&
				(mCurrentSsid != null) && (ssid.equals(mCurrentSsid))) {
			Hotspot.hotspotLog("HotspotService", "Ignoring connection event for current Wi-Fi network");
			// don't try to login again for the same network
		} else {
			/*
			* Android may fire connection events for a new
			* location without a disconnect event for the old connection first.
			* End the old session here in that case.
			*/
			if ((mCurrentBssid != null) || (mCurrentSsid != null)) {
			    boolean bssidDiff = false;
			    // With no stored BSSID, only a non-null new BSSID counts as a change; a stored
			    // BSSID against a null one always counts as a change.
			    if (mCurrentBssid == null) {
			        bssidDiff = (newBssid != null);
			    } else {
			        bssidDiff = !mCurrentBssid.equals(newBssid);
			    }
			    boolean ssidDiff = false;
			    // With no stored SSID, any SSID counts as a change.
			    if ((mCurrentSsid == null) || (!ssid.equals(mCurrentSsid))) {
			        ssidDiff = true;
			    }
			    if ((bssidDiff) || (ssidDiff)) {
                    if ((bssidDiff) && (!ssidDiff)) {
                        Hotspot.hotspotLog("HotspotService", Log.INFO, "handleNetworkConnectToWifi() - Got a " +
                                "connect event for a new bssid with the same ssid with no " +
                                "disconnect.  Probably at a multiple bss venue.");
                    } else {
                        Hotspot.hotspotLog("HotspotService", Log.WARN, "handNetworkConnectToWifi() - Got a " +
                                "connect event for a new ssid with no disconnect.  Did something go wrong?");
                    }
			        // A session is ended only when a new network arrives while the status is 1;
			        // for other statuses the old session is left as is.
			        if (mCurrentStatus == 1) {
			            Hotspot.hotspotLog("HotspotService", Log.INFO, "handleNetworkConnectToWiFi() - " +
								"calling disconnect and session end.  Got a connect to new wifi " +
								"when we had current status of online.");
			            mHotspot.hotspotDisconnect(false);
			            mHotspot.hotspotSaveState();
			            mSessionReporter.sessionEnded();
           			}
			    }
			}

			try {

				if (isInPermanentBlacklist(ssid)) {
					icon = R.drawable.ds_status_offline;
					message = selectMessage(R.string.ds_old_wifi_not_connected, R.string.ds_wifi_not_connected);
					postServiceNotification(message, icon, 0);

					Hotspot.hotspotLog("HotspotService", "Network State Change, Login, Permanent Blacklist");
					setCurrentNetwork(ssid.getString(), ssid.getBssid());
					setHotspotLogin("Permanent Blacklist");
				} else if (isInBlacklist(ssid, ssid.getBssid())) {
					// The bypass flag is set before the login request, and it is cleared on the
					// normal path at 372.
					setBypassBlacklist(true);
					setCurrentNetwork(ssid.getString(), ssid.getBssid());
					setHotspotLogin("Blacklist");
				} else if (ssid.getBssid() != null) {
					// network is not in any blacklist - login to this location.
					setCurrentNetwork(ssid.getString(), ssid.getBssid());
					setBypassBlacklist(false);

					Hotspot.hotspotLog("HotspotService", "conn event login - " + bypassBlacklist());
					setHotspotLogin("Connectivity Event");
				}
			} catch (Exception e) {
			    // Exceptions from the blacklist checks and the login request are logged and
			    // swallowed; a NullPointerException thrown earlier in this method reaches the
			    // caller.
			    Hotspot.hotspotLog("HotspotService", "Exception handling WiFi event: " + e.toString());
			}
		}
	}

	private void handleNetworkDisconnectFromWifi (WifiInfo inf)
	    throws NullPointerException
	{
		String message;
		int icon;

        Hotspot.hotspotLog("HotspotService", "WIFI NETWORK DISCONNECT");
		// check if we are still connected, if not, start scanning (checks will be made in scan task before anything is
		// done)
		if (CoreUtils.isWifiConnected(mContext, null) == false) {
			Hotspot.hotspotLog("HotspotService", "handleNetworkDisconnectFromWifi rescheduling scanning now");
			scheduleScanTask(true);
		}
		mHotspotScheduler.cancelScheduleItem(HotspotProfileUpdateTask.TYPE);
		// Clearing the flag lets the next connection start a new login.
		mLoginRunning = false; // allows another login to be processed
		// If Cost Optimization on Shutdown QoS
		if (mLowCostMode.getOneQosPerSessionEnabled() == true) {
			cancelQosTest();
			setSingleQosRun(false);
		} else {
			passiveQosTest();
		}
		HotspotNotificationManager hnm = HotspotNotificationManager.getInstance();
		message = selectMessage(R.string.ds_old_wifi_not_connected, R.string.ds_wifi_not_connected);
		icon = R.drawable.ds_status_offline;
		postServiceNotification(message, icon, 0);
		if (mLowCostMode.getPersistentPostLoginMessageEnabled() == false) {
			hnm.hidePostLoginNotification();
		}
		ScanList sl = getScanList();
		SSID inserted = sl.insertedSsid();
		// The inserted network is removed only when it was the network just left.
		if (inserted != null && inserted.equals(mCurrentSsid)) {
			Hotspot.hotspotLog("HotspotService", "handleNetworkDisconnectFromWifi: removing inserted network " +
					inserted.toString());
			removeNetwork(inserted,
					inserted.secure().booleanValue());
		}
		// Clear current network credentials
		setCurrentNetwork(null, null);
		mHotspotQoE.resetQos(); // (Hard)

		// Remove all items from preferred list
		trimPreferredList(-1, true);

		// Must run before setCurrentStatus(6) at the end, or the session would never be ended
		// here.
		if (mCurrentStatus == 1) {
		    Hotspot.hotspotLog("HotspotService", Log.INFO, "handleNetworkDisconnectFromWiFi() - calling " +
					"disconnect and session end.  Got a wifi disconnect when we had current " +
					"status of online.");
            mHotspot.hotspotDisconnect(false);
			mHotspot.hotspotSaveState();
			mSessionReporter.sessionEnded();
		}

		setDisconnectOccurred();

		Intent i = new Intent("com.ixvirio.hotspot.HOTSPOT_STATUS");
		i.putExtra("status", 6);
		boolean manual = manualConnect();
		i.putExtra("manualconnect", manual);
		Hotspot.hotspotLog("HotspotService", "Added manualconnect=" + manual);
		mContext.sendStickyBroadcast(i);

		Hotspot.hotspotLog("HotspotService", "No connectivity (cellular maybe reconnecting)");
		// The GPS task and radio-control tracking are handled only while Wi-Fi stays enabled.
		if (mWm.isWifiEnabled()) {
			cancelGPSTask("handleNetworkDisconnectFromWifi");
			if ((HotspotRadioControl.isWifiAppEnabled(mContext)) && (mHotspotRadioControl.isRadioControlOn())
					&& (CoreUtils.isWifiConnected(mContext, null) == false)) {
			    Hotspot.hotspotLog("HotspotService", "X-Radio: wifi AP disconnected");
				/* after AP disconnects, start tracking how long radio is on */
				// only do it once. wifi may be disconnected several times during one
				// enable/disable cycle.
				if (mHotspotRadioControl.getWifiEnableConnectionPeriod() == -1) {
					mHotspotRadioControl.setWifiEnableConnectionPeriod();
				}
			}
			if (mHotspotRadioControl.remainingRadioControlScans() == -1) {
				mHotspotRadioControl.initializeRadioControlScans();
			}

		}
		setCurrentStatus(6);

	}

	private void handleNetworkConnectOther(WifiInfo inf, int type)
			throws NullPointerException {
		int icon;
		String message;

		Hotspot.hotspotLog("HotspotService", "handleNetworkConnectOther rescheduling scanning now");
		scheduleScanTask(true);

		// Nothing is done unless the connectivity manager reports CONNECTED.
		if (HotspotConnectivityManager.getInstance().getState() == NetworkInfo.State.CONNECTED) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo active = cm.getActiveNetworkInfo();
			if ((active != null) && (active.getType() == type)) {
				// Broadcast the cellular status only once
				if (mCurrentStatus != 7) {
					Intent i = new Intent("com.ixvirio.hotspot.HOTSPOT_STATUS");
					i.putExtra("status", 7);
					setCurrentStatus(7);
					mContext.sendStickyBroadcast(i);
				}
			}

			/* Set mobile network info for connection state */
			mSessionReporter.setMobile4G(isMobile4G(mContext));

			if (isVpnPolicyEnabled()) {
				mVpnControllerPwf.vpnDisconnect();
			}

			Hotspot.hotspotLog("HotspotService", "Cellular network");
			// The cleanup runs only when Wi-Fi is not connected, so an open Wi-Fi link is kept.
			if (CoreUtils.isWifiConnected(mContext, inf) == false) {
				HotspotNotificationManager hnm = HotspotNotificationManager.getInstance();
				message = selectMessage(R.string.ds_old_wifi_not_connected, R.string.ds_wifi_not_connected);
				icon = R.drawable.ds_status_offline;
				postServiceNotification(message, icon, 0);

				if (mLowCostMode.getPersistentPostLoginMessageEnabled() == false) {
					hnm.hidePostLoginNotification();
				}
				mHotspotQoE.resetQos();
				if (mCurrentStatus == 1) {
				    Hotspot.hotspotLog("HotspotService", Log.INFO, "handleNetworkConnectOther() - calling " +
							"disconnect and session end.  Disconnected from wifi when current " +
							"status was online.");
					mHotspot.hotspotDisconnect(false);
					mHotspot.hotspotSaveState();
					mSessionReporter.sessionEnded();
				}
				setDisconnectOccurred();
				if (mCurrentSsid != null) {
					ScanList sl = getScanList();
					SSID inserted = sl.insertedSsid();
					if (inserted != null && inserted.equals(mCurrentSsid)) {
						Hotspot.hotspotLog("HotspotService", "handleNetworkConnectOther: Removing inserted " +
								"network" + inserted.toString());
						removeNetwork(inserted,
								inserted.secure().booleanValue());
					}
				}
				setCurrentNetwork(null, null);

			}
			// Reset on every connected event for this type, whether or not Wi-Fi is still up.
			setBypassBlacklist(false);
		}
	}


	/**
	 * This method finds the Wi-Fi network by iterating over all networks. This is a blocking call and the implementation
	 * uses a lock and reenters itself on failure until the retries are used up
	 * @return Wi-Fi Network
	 */
	@Nullable
	@WorkerThread
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Network getWifiNetworkByParsingAllNetworks(ConnectivityManager connectivityManager, int retries) {
		synchronized (wifiNetworkLock) {
			Network[] allnets;
			Network wifiNetwork = null;
			try {
				HotspotNetworkBind.logAllNetworkCapabilities(this);
				allnets = connectivityManager.getAllNetworks();
				for (Network net : allnets) {
					Hotspot.hotspotLog("HotspotService", Log.INFO,"getWiFiNetwork :: net desc" + net.toString());
					NetworkCapabilities cap = connectivityManager.getNetworkCapabilities(net);
					Hotspot.hotspotLog("HotspotService", Log.INFO,"getWiFiNetwork :: net cap" + cap.toString());
					// Identify WiFi network
						if(cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
								!cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P) &&
								cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) &&
								cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED) ){
							// Only the first matching network is kept; later matches are logged
							// and ignored, so the result follows the order of getAllNetworks().
							if (wifiNetwork == null) {
								Hotspot.hotspotLog("HotspotService", Log.INFO, "getWiFiNetwork ::  Wifi Network = " + net.toString());
								wifiNetwork = net;
							} else { // keep the first WiFi network found
								Hotspot.hotspotLog("HotspotService", Log.INFO, "Found multiple WiFi networks, selected " + wifiNetwork.toString() + " ignoring " + net.toString());
							}
						}
				}
				return wifiNetwork;
			} catch (Exception e) {
				Hotspot.hotspotLogStackTrace("HotspotService", e);
			}
			// A scan that runs without throwing returns at once, even when no Wi-Fi network
			// matched, so only an exception leads to a retry; each retry waits up to one second
			// and recurses with one fewer retry.
			if(retries > 0) {
				try {
					// wait() releases wifiNetworkLock while sleeping, so another caller can scan
					// meanwhile; the recursive call then re-enters the monitor this thread already
					// holds.
					wifiNetworkLock.wait(1000);
				} catch (Exception interruptedException) {
					Hotspot.hotspotLog("HotspotService", Log.INFO,"parsing network interrupted");
				}
				return getWifiNetworkByParsingAllNetworks(connectivityManager, retries -1);
			}
			return null;
		}
	}

	/**
	 * This method finds the cellular network by iterating over all networks and matching the mobile network type.
	 * This is a blocking call and the implementation uses locks and reenters itself if the network was not found and retries
	 * are not zero
	 * @param connectivityManager for obtaining networks
	 * @return the network if it is available else null
	 */
	@Nullable
	@WorkerThread
	@TargetApi(Build.VERSION_CODES.M)
	private Network getCellularNetworkByParsingAllNetworks(ConnectivityManager connectivityManager, int retries) {
		synchronized (cellularLock) {
			try {
				Network[] allnets = connectivityManager.getAllNetworks();
				for (Network net : allnets) {
					Hotspot.hotspotLog("HotspotService", Log.INFO,"getCellularNetwork :: net desc" + net.toString());
					NetworkInfo netInfo = connectivityManager.getNetworkInfo(net);
					Hotspot.hotspotLog("HotspotService", Log.INFO,"getCellularNetwork ::  Network type = " + netInfo.getType());
					Hotspot.hotspotLog("HotspotService", Log.INFO,"getCellularNetwork ::  Network subtype = " + netInfo.getSubtype());
					// Identify Cellular/Mobile network
					if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						Hotspot.hotspotLog("HotspotService", Log.INFO, "getCellularNetwork ::  Cellular Network = " + net.toString());
						return net;
					}
				}
			} catch (Exception e) {
				Hotspot.hotspotLogStackTrace("HotspotService", e);
			}
			// Unlike the Wi-Fi lookup, this retries both on an exception and when no mobile
			// network was found. With retries = 3 there are up to 4 scans and about 3 seconds of
			// waiting.
			if (retries > 0) {
				try {
					// wait() releases cellularLock for up to one second, so other lookups are not
					// blocked while this one sleeps.
					cellularLock.wait(1000);
				} catch (InterruptedException e) {
					Hotspot.hotspotLog("HotspotService", Log.INFO,"parsing network interrupted");
				}
				return getCellularNetworkByParsingAllNetworks(connectivityManager, retries - 1);
			}
			return null;
		}
	}
}
