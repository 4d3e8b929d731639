package com.ixvirio.hotspot.service;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.HotspotSessionReporter;
import java.util.concurrent.atomic.AtomicBoolean;

public class HotspotService extends Service {
    private static AwsAnalyticsManager mAwsAnalytics;
    private static Context mContext = null;
    /**
     * Static, so these flags are shared by every instance in the process, not reset per service
     * instance.
     */
    private static AtomicBoolean mNetworkStateChange = new AtomicBoolean(false);
    private static AtomicBoolean mMobileStateChange = new AtomicBoolean(false);
    private NetworkInfo mNetworkStateChangeInfo;
    private HotspotSessionReporter mSessionReporter;
    private Hotspot mHotspot = null;
    private HotspotConnectionHistory mHotspotConnectionHistory = null;
    private HotspotRadioControl mHotspotRadioControl = null;
    private boolean mServiceReady = false;
    private boolean mIntentDisabledWifi = false;
    private WiFiManager mWm = null;
    public boolean mEulaNoticeDisplayed = false;
    private HotspotOftSeenStore mOftSeenStore = null;
    private String mTCSsid = null;
    private String mTCBssid = null;
    private Bundle mTCBundle = null;
    private boolean mDoingPassiveModeReport = false;
    /**
     * Starts at 1, so the first APState intent after the service starts is the one dropped; after
     * that, every second one is handled.
     */
    private int numAPStateChangeReceived = 1;
    private HotspotPolicy mHotspotPolicy = null;

    /**
     * Dispatches a service intent to the handler for its action.
     */
    protected void onHandleIntent(final Intent intent, int startId) {
        try {
            // Re-read on every intent so a value written by the BootCompleted branch is seen by
            // the next intent.
            SharedPreferences prefs = getSharedPreferences("hotspotservice", 0);
                mEulaNoticeDisplayed = prefs.getBoolean("eula-notice-displayed", false);

            String action = intent.getAction();
            // Until the global T&C is accepted or the notice flag is stored, every intent of any
            // action shows the EULA again.
            if(!getGlobalTCAccepted() && !mEulaNoticeDisplayed) {
                HotspotNotificationManager.getInstance().showGlobalEULA();
            }

            // Treat a missing action as a login request
            if (action == null) {
                Hotspot.hotspotLog("HotspotService", "null action");
                action = "com.ixvirio.hotspot.HotspotService.Login";
            }

            // The aggregate report check runs for every action before dispatch, including intents
            // that are later rejected by the active-app check.
            if (handleAggregateReport()) {
                hotspotAggregateReport();
            }
            Hotspot.hotspotLog("HotspotService", "onHandleIntent: " + action);

            // Read once here and used only for the active-app check below.
            int rstate = getRegState();

            // verify that we are still the active app, otherwise signal the service to stop
            if (!action.equals("com.ixvirio.hotspot.HotspotService.ActiveApp") && getGlobalTCAccepted() &&
                (rstate == 151 || rstate == 150 )) {
                if (!checkAndUpdateActiveApp()) {
                    // we are not active app
                    Hotspot.hotspotLog("HotspotService", 4,
                        "onHandleIntent - We are not active SDK.  Signaling service stop.");
                    // The thread is still woken before returning so it can see mServiceReady is
                    // false and stop. No action handler runs for this intent.
                    mServiceReady = false;

                    checkServiceThread();
                    signalWaitObject();
                    return;
                }
            }

            if (action.equals("com.ixvirio.hotspot.HotspotService.SchedulerAlarmFired")) {
                runSchedulerNow(false);
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.Login")) {
                boolean upgrade = intent.getBooleanExtra("upgrade", false);

                // On upgrade, the current hotspot session is dropped before the new login starts.
                if (upgrade) {
                    mHotspot.hotspotDisconnect(true);
                }

                boolean bypass = intent.getBooleanExtra("manual_login", false);
                // A manual login bypasses the blacklist; any other login clears the bypass, since
                // the extra defaults to false.
                setBypassBlacklist(bypass);

                Hotspot.hotspotLog("HotspotService", "external login set bypassBlacklist to " + bypass);
                setHotspotLogin("Service Login");
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.AlarmTask")) {
                String task = intent.getStringExtra("task");
                Hotspot.hotspotLog("HotspotService",4,"SERVICE ALARM TASK : " + task);
                doAlarmTask(intent);
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.Logout")) {
                setHotspotLogout();
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.DisconnectOccurred")) {
                setDisconnectOccurred();
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.StartProfileUpdate")) {
                setProfileUpdate(); // try to kick profile update
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.LocationAvail")) {
                setLocationAvail();
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.NetworkState")) {
                // A general network change marks both the network and mobile flags. The WiFi-only
                // intent below marks only the network flag.
                mNetworkStateChange.set(true);
                mMobileStateChange.set(true);
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.WifiNetworkState")) {
                mNetworkStateChangeInfo = intent.getParcelableExtra("networkInfo");
                if (mNetworkStateChangeInfo != null) {
                    NetworkInfo.DetailedState networkInfoState = mNetworkStateChangeInfo.getDetailedState();

                    // Evaluation mode sees every detailed state, including those ignored below,
                    // but only after global T&C acceptance.
                    if (mHotspotPolicy.getValueBoolean("eval-mode-on") && getGlobalTCAccepted()) {
                        EvalModeManager.processOsNetworkInfo(networkInfoState, HotspotService.this);
                    }

                    // Only these three states count as a change; intermediate states such as
                    // authenticating or obtaining an address are logged and ignored.
                    if (networkInfoState.equals(NetworkInfo.DetailedState.CONNECTING) ||
                        networkInfoState.equals(NetworkInfo.DetailedState.CONNECTED) ||
                        networkInfoState.equals(NetworkInfo.DetailedState.DISCONNECTED)) {
                        Hotspot.hotspotLog("HotspotService", "Setting mNetworkStateChange to true");
                        mNetworkStateChange.set(true);
                    } else {
                        Hotspot.hotspotLog("HotspotService", "Ignoring WiFi state change: " + networkInfoState.toString());
                    }
                }
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.WiFiState")) {
                // 4 is used when the extra is missing, and it is still passed to the connectivity
                // manager and scheduler.
                int wifiState = intent.getIntExtra("wifi_state", 4);
                if (mHotspotPolicy.getValueBoolean("eval-mode-on") && getGlobalTCAccepted()) {
                    EvalModeManager.processWifiOnOff(wifiState, HotspotService.this);
                }

                HotspotConnectivityManager.getInstance().setWiFiState(wifiState);
                runSchedulerNow(true);
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.ClearBlacklist")) {
                clearBlacklist();
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.BlacklistCurrent")) {
                boolean pmblk = intent.getBooleanExtra("permanent", false);
                blacklistCurrentConnection(pmblk);
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.AddBlacklist")) {
                String ssid = intent.getStringExtra("ssid");
                String bssid = intent.getStringExtra("bssid");
                boolean pmblk = intent.getBooleanExtra("permanent", false);
                Hotspot.hotspotLog("HotspotService",
                        "Processing intent SERVICE_ADD_BLACKLIST");
                // With neither SSID nor BSSID, the current connection is blacklisted. A permanent
                // request with an SSID or BSSID disables the network instead of adding a blacklist
                // entry.
                if(ssid==null && bssid==null) {
                    blacklistCurrentConnection(pmblk);
                } else if(pmblk) {
                    doDisableNetwork(ssid,bssid);
                } else {
                    Hotspot.hotspotLog("HotspotService", "Black listing because requested to do so by an intent");
                    addToBlacklist(ssid, bssid);
                }
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.ConnectTo")) {
                String ssid = intent.getStringExtra("ssid");
                String bssid = intent.getStringExtra("bssid");
                boolean b = intent.getBooleanExtra("blacklist",
                        false);

                doConnectTo(ssid, bssid, b);
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.DisableNetwork")) {
                String ssid = intent.getStringExtra("ssid");
                String bssid = intent.getStringExtra("bssid");
                doDisableNetwork(ssid, bssid);
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.DeleteBlacklist")) {
                String ssid = intent.getStringExtra("ssid");
                String bssid = intent.getStringExtra("bssid");
                deleteFromBlacklist(ssid, bssid);

            } else if(action.equals("com.ixvirio.hotspot.HotspotService.DisplayTC")) {
                // All three stored T&C values are required. If any is null this action does
                // nothing except wake the thread.
                if(mTCSsid!=null && mTCBssid!=null && mTCBundle!=null) {
                    Hotspot.hotspotLog("HotspotService", "Black listing because displaying T&C");
                    addToBlacklist(mTCSsid, mTCBssid);
                    HotspotNotificationManager qm = HotspotNotificationManager.getInstance();
                    int icon = R.drawable.ds_status_alert;
                    String message = selectMessage(
                            R.string.ds_old_hotspot_tc_notification,
                            R.string.ds_hotspot_tc_notification);

                    // The SSID is kept hex-encoded and is decoded only for display.
                    qm.displayTCNotification(message,
                            CoreUtils.unhexString(mTCSsid),
                            icon,
                            mTCBundle);
                }
            } else if(action.equals("com.ixvirio.hotspot.HotspotService.UserActivity")) {
                // The service was woken by this intent: enable the network locally
                if (intent.getBooleanExtra("wake_service", false)) {
                    mHotspot.hotspotEasywifiNetworkEnableLocally();
                }

                // check if the phone number has changed
                if (hasNumberChanged()) {
                    // Signup is reset before the registration state is cleared, so auto-signup
                    // then starts from an unregistered state.
                    setSignupComplete(false);
                    clearRegState();
                    checkAutoSignup();
                }

                checkRCWifiTiggers();

                // If wifi is not on and we are supposed to run x-radio, then start
                // our polling interval.
                if ((mWm == null || !mWm.isWifiEnabled())
                        && mHotspotRadioControl.isRadioControlPeriodicCheckEnabled()) {
                    mHotspotRadioControl.schedulePeriodicRadioControlCheck();
                }

                // Do a normal reconnect on user activity
                WifiInfo wi = mWm.getConnectionInfo();
                // Only a supplicant in DISCONNECTED state triggers a reconnect. A connection in
                // progress is left alone.
                if (wi != null && (wi.getSupplicantState() == SupplicantState.DISCONNECTED)) {
                    reconnect();
                }
                runSchedulerNow(true);

            } else if(action.equals("com.ixvirio.hotspot.HotspotService.EulaScreenState")) {
                onEulaChange(intent);
            } else if(action.equals("com.ixvirio.hotspot.HotspotService.ReportAlarmFired")) {
                Hotspot.hotspotLog("HotspotService", "Passive mode: need to send a report");
                mDoingPassiveModeReport = true;
                setTestNetwork();
            } else if(action.equals("com.ixvirio.hotspot.HotspotService.SystemShutdown")) {

                mSessionReporter.onShutDown();

                mHotspotRadioControl.onShutDown();

                resetState();

            } else if(action.equals("com.ixvirio.hotspot.HotspotService.BootCompleted")) {

                // Boot resets in-memory state, scan results and the blacklist, so nothing carried
                // over from the last run affects the first scan.
                resetState();


                setFirstScanProcessed(false);
                setReportFailures(1);

                ScanList sl = getScanList();
                sl.clear();

                // trim the preferred list
                trimPreferredList(-1,true);

                // Stored registration status survives reboot only in state 150. It is cleared only
                // once the global T&C is accepted.
                if(getGlobalTCAccepted() && getRegState()!=150) {
                    // clear the stored registration status
                    SharedPreferences sp = mContext.getSharedPreferences("hotspot", 0);
                    SharedPreferences.Editor spe = sp.edit();
                    saveString(spe, "registration-status",null);
                    // commit writes synchronously, so the cleared status is on disk before the
                    // steps below run.
                    spe.commit();

                }

                // cancel a pending oft-seen hotspot notice
                if(getGlobalTCAccepted() && mOftSeenStore.isNotificationPending()) {
                    HND.getInstance().cancelHNDNotificationAndDialog();
                }

                if (mContext.getResources().getBoolean(R.bool.ds_use_adaptive_auto_connect_setting)) {
                    SharedPreferences sharedPrefs = getSharedPreferences("hotspotservice", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    // The adaptive auto-connect resource resets the user's auto-connect choice to
                    // true on every boot.
                    editor.putBoolean("auto-connect", true); // config setting default
                    editor.commit();
                }

                Hotspot.hotspotLog("HotspotService", "Boot complete: clearing blacklist");
                clearBlacklist();

                if (getGlobalTCAccepted()) {
                    mHotspotRadioControl.rebootRadioMonitorAlarm();
                }

                mHotspotRadioControl.clearWifiAppDisabledTimeoutPeriod();

                if (mHotspotConnectionHistory != null)
                    mHotspotConnectionHistory.clearWifiEnableAttemptPeriod();

                // On boot, start x-radio polling only when radio control applies
                if (getGlobalTCAccepted()
                        && mHotspotPolicy.getValueBoolean("wifi-control-manual-disabling-filters-all")
                        || mHotspotPolicy.getValueBoolean("wifi-control-trigger-disable-battery-low")
                        || mHotspotRadioControl.isRadioControlUserDisablingEnabled()) {
                    // Check if x-radio should start polling
                    if ((mWm == null || !mWm.isWifiEnabled())
                            && mHotspotRadioControl.isRadioControlPeriodicCheckEnabled()) {
                        // If enabling WiFi fails, fall back to periodic polling so a later check
                        // can retry.
                        if(!mHotspotRadioControl.triggerEnableWifi(
                                2, false)) {
                            mHotspotRadioControl.schedulePeriodicRadioControlCheck();
                        }

                    }
                }
                // Enable wifi on reboot
                if (getGlobalTCAccepted()
                        && mHotspotPolicy.getValueBoolean("wifi-control-enable-at-reboot")) {
                    if (mHotspotRadioControl.isRadioControlOn()) {
                        mHotspotRadioControl.triggerEnableWifi(
                                8, false);
                    }
                }
                if (getGlobalTCAccepted()) {
                    // On reboot, kick off polling if wifi is off and periodic checks are enabled
                    if ((mWm == null || !mWm.isWifiEnabled())
                            && mHotspotRadioControl.isRadioControlPeriodicCheckEnabled()) {
                        mHotspotRadioControl.schedulePeriodicRadioControlCheck();
                    }
                }
                // The notice flag is cleared both in memory and in preferences. Otherwise the read
                // at the top of every intent would restore it and suppress the EULA after reboot.
                setEulaScreenDisplayedState(false);
                mEulaNoticeDisplayed = false;
                SharedPreferences sp = getSharedPreferences("hotspotservice", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("eula-notice-displayed",mEulaNoticeDisplayed);
                editor.commit();
                rebootEULANoticeAlarm();
            } else if(action.equals("com.ixvirio.hotspot.HotspotService.OftSeenHotspotNoticeCleared")) {
                Hotspot.hotspotLog("HotspotService", "SERVICE_OFT_SEEN_HOTSPOT_NOTICE_CLEARED: resetting notification ");
                mOftSeenStore.setNotificationPending(null, null, false);
                mOftSeenStore.setLastSentIntent(mOftSeenStore.getPendingNotificationSSID(),mOftSeenStore.getPendingNotificationBSSID(),System.currentTimeMillis());
            } else if(action.equals("com.ixvirio.hotspot.HotspotService.EULANoticeCleared")) {
                scheduleEULANoticeAlarm();
            } else if(action.equals("com.ixvirio.hotspot.HotspotService.PowerConnected")) {

                if ( mWm == null || !mWm.isWifiEnabled()) {
                    if (mHotspotRadioControl.isRadioControlOn()) {
                        Hotspot.hotspotLog("HotspotService", "X-Radio: Power connected, attempting to enable WiFi");
                        // Only a successful enable marks WiFi as enabled at a power event.
                        // PowerDisconnected requires that mark before it will disable WiFi.
                        if (mHotspotRadioControl.triggerEnableWifi(2, false)) {
                            // Delete current scans and set timers
                            if (mHotspotPolicy.getValueBoolean(
                                    "wifi-control-use-connection-timeout-at-power-connect-disconnect"))
                                mHotspotRadioControl.initializeRadioControlPowerDisconnectedScans();
                            mHotspotRadioControl.setWifiEnabledAtPowerEvent(true);
                            if (mHotspotRadioControl.isRadioControlUSBChargerEnabled()) {
                                mHotspotRadioControl.initializeRadioControlScans();
                            }
                        }
                    }
                }
            } else if(action.equals("com.ixvirio.hotspot.HotspotService.PowerDisconnected")) {

                if ( mWm == null || mWm.isWifiEnabled()) {
                    if (mHotspotRadioControl.isRadioControlOn()) {
                        // Disable WiFi only if it was enabled by the app at a power event
                        if (HotspotRadioControl.isWifiAppEnabled(mContext)
                                && mHotspotRadioControl.wifiEnabledAtPowerEvent()
                                && ! CoreUtils.isWifiConnected(mContext, null)) {
                            Hotspot.hotspotLog("HotspotService", "X-Radio: Power disconnected: Wifi was enabled by app and power event");
                            if (mHotspotPolicy.getValueBoolean(
                                    "wifi-control-check-battery-level-on-power-disconnect")) {
                                // With a null receiver this returns the current sticky battery
                                // broadcast without registering anything.
                                Intent batteryIntent = mContext.
                                        registerReceiver(null,
                                                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                                int current = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                                int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                                // Missing extras come back as -1 and a zero scale would divide by
                                // zero; either case skips the decision and leaves WiFi on. For
                                // example, level 45 on scale 200 gives 22.5, which disables WiFi
                                // when the threshold is 25.
                                if ((current >= 0) && (scale > 0)) {
                                    double percentCharged = (double)current/(double)scale * 100;
                                    if (percentCharged <=
                                            mHotspotPolicy.getValueInteger("radio-control-battery-level-threshold")) {
                                        Hotspot.hotspotLog("HotspotService",
                                                "X-Radio: Power disconnected, disabling WiFi, battery level below threshold");
                                        // The disabled-at-power flag is set before WiFi is turned
                                        // off, and the enabled-at-power flag is cleared after. A
                                        // later PowerConnected can then enable WiFi again.
                                        mHotspotRadioControl.setWifiDisabledAtPowerEvent(true);
                                        mHotspotRadioControl.triggerDisableWifi(2);
                                        mHotspotRadioControl.setWifiEnabledAtPowerEvent(false);
                                        if (mHotspotPolicy.getValueBoolean(
                                                "wifi-control-use-connection-timeout-at-power-connect-disconnect"))
                                            mHotspotRadioControl.cancelRadioControlPowerDisconnectedScans();
                                        mHotspotRadioControl.cancelRadioControlScans();
                                    } else {
                                        Hotspot.hotspotLog("HotspotService",
                                                "X-Radio: Power disconnected, not disabling WiFi, battery level above threshold");
                                    }
                                }
                            } else {
                                Hotspot.hotspotLog("HotspotService", "X-Radio: Power disconnected");
                                Hotspot.hotspotLog("HotspotService",
                                        String.format("X-Radio: %s is false, not disabling wifi",
                                                "wifi-control-check-battery-level-on-power-disconnect"));
                                // Without the battery check WiFi is left on, but power-event
                                // tracking and scans are still cancelled. The next disconnect
                                // therefore will not act on this enable.
                                mHotspotRadioControl.setWifiEnabledAtPowerEvent(false);
                                if (mHotspotPolicy.getValueBoolean(
                                        "wifi-control-use-connection-timeout-at-power-connect-disconnect"))
                                    mHotspotRadioControl.cancelRadioControlPowerDisconnectedScans();
                                mHotspotRadioControl.cancelRadioControlScans();
                            }
                        } else {
                            Hotspot.hotspotLog("HotspotService", "X-Radio: Power disconnected: Wifi was " +
                                    "connected or was not enabled by app or was not enabled at power connected");
                        }
                    }
                }
            } else if(action.equals("com.ixvirio.hotspot.HotspotService.TriggerEnableWifi")) {
                if (mHotspotRadioControl.isRadioControlOn()) {
                    // A missing type is passed on as -1.
                    int rcType = intent.getIntExtra("type", -1);
                    boolean extWifiEnable = intent.getBooleanExtra("external", false);

                    // Periodic scans start only if WiFi was actually enabled and out-of-service or
                    // signal-strength control is on.
                    if (mHotspotRadioControl.triggerEnableWifi(rcType, extWifiEnable) &&
                            (mHotspotRadioControl.isRadioControlStateOutServiceEnabled() ||
                                    mHotspotRadioControl.isRadioControlSignalStrengthEnabled())) {
                        // Start periodic X-Radio checking once enabling wifi succeeds
                        mHotspotRadioControl.initializeRadioControlScans();
                    }
                }
            } else if(action.equals("com.ixvirio.hotspot.HotspotService.TriggerDisableWifi")) {
                if (mHotspotRadioControl.isRadioControlOn()) {
                    // Set before the disable so the rest of the service can tell this disable came
                    // from an intent.
                    mIntentDisabledWifi = true;
                    mHotspotRadioControl.triggerDisableWifi(11);
                }
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.StartExternalTriggerTimer")) {
                // Covers the full hysteresis window minus one. For example, a valid limit of 3 and
                // a missed limit of 2 give 4 remaining scans. Remaining and initial counts start
                // equal.
                int scanIndex =
                        mHotspotPolicy.getValueInteger("scan-list-hysteresis-valid-limit") +
                        mHotspotPolicy.getValueInteger("scan-list-hysteresis-missed-limit") -
                        1;
                mHotspotRadioControl.setRemainingExternalTriggerScans(scanIndex);
                mHotspotRadioControl.setInitialExternalTriggerScans(scanIndex);

            } else if(action.equals("com.ixvirio.hotspot.HotspotService.SignalStrength")) {
                if (mHotspotRadioControl.isRadioControlOn()) {
                    // No signal strength checks while the active network is of type WiMAX
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    // No signal strength decision is made on WiMAX; the thread is still woken
                    // before returning.
                    if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                        checkServiceThread();
                        signalWaitObject();
                        return;
                    }

                    boolean gsm = false;
                    boolean lte = false;

                    Object tObj = null;
                    android.telephony.TelephonyManager realtm = null;
                    TelephonyManager tm = null;

                    // Ask the TelephonyManager wrapper for the network type; on any other failure
                    // fall back to the platform TelephonyManager.
                    try {
                        // TelephonyManager here is the unqualified class, not the platform one. If
                        // isNetworkTypeGSM succeeds and isNetworkTypeLTE then throws, gsm stays
                        // true when handled below.
                        tm = new TelephonyManager(mContext);
                        gsm = tm.isNetworkTypeGSM();
                        lte = tm.isNetworkTypeLTE();
                    } catch (ClassNotFoundException ex) {
                        // Without the wrapper class there is no way to tell the network type, so
                        // the reading is dropped.
                        checkServiceThread();
                        signalWaitObject();
                        return;
                    } catch (TelephonyManager.NetworkTypeUnknownException nt) {
                        try {
                           gsm = tm.isPhoneTypeGSM();
                        } catch (TelephonyManager.PhoneTypeUnknownException ex) {
                            checkServiceThread();
                            signalWaitObject();
                            return;
                        }
                    } catch (Throwable t) {
                        tObj = getSystemService(Context.TELEPHONY_SERVICE);
                        if (tObj != null) {
                             realtm = (android.telephony.TelephonyManager) tObj;
                             int nt = realtm.getNetworkType();
                             gsm = false;
                             lte = false;
                             switch (nt) {
                                  // LTE sets both flags, so the check below must test lte before
                                  // gsm or LTE devices would read the GSM extra.
                                  case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
                                       gsm = true;
                                       lte = true;
                                       break;
                                  case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
                                  case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
                                       gsm = true;
                                       break;
                                  case android.telephony.TelephonyManager.NETWORK_TYPE_UMTS:
                                  case android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA:
                                  case android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA:
                                  case android.telephony.TelephonyManager.NETWORK_TYPE_HSPA:
                                  case android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP:
                                       gsm = true;
                                       break;
                                   // Every other network type, including unknown, is treated as
                                   // CDMA and reads the CdmaDbm extra.
                                   default:
                                       gsm = false;
                                       break;
                              }
                         }
                    }
                    int signalStrength;
                    // A missing extra reads as -1 and is compared with the threshold like any real
                    // reading.
                    if (lte){
                        // if network type is lte
                        Hotspot.hotspotLog("HotspotService", "X-Radio Received signal strength for LTE device");
                        signalStrength = intent.getIntExtra("LteRsrp", -1);
                    }else if (gsm) {
                        // GSM signal strength
                        Hotspot.hotspotLog("HotspotService", "X-Radio Received signal strength for GSM device");
                        signalStrength = intent.getIntExtra("GsmSignalStrength", -1);
                    } else {
                        // CDMA signal strength
                        Hotspot.hotspotLog("HotspotService", "X-Radio Received signal strength for CDMA device");
                        signalStrength = intent.getIntExtra("CdmaDbm", -1);
                    }
                    // Without cell service try to enable wifi, otherwise poll again on a weak signal
                    if (! mHotspotRadioControl.isCellService(mContext, mHotspotPolicy)) {
                        if(mHotspotRadioControl.triggerEnableWifi(3, false)
                                && (mHotspotRadioControl.isRadioControlStateOutServiceEnabled()
                                || mHotspotRadioControl.isRadioControlSignalStrengthEnabled())) {
                            mHotspotRadioControl.initializeRadioControlScans();
                        }
                    } else {
                        if (lte) {
                            // LTE readings use their own RSRP threshold key, while GSM and CDMA
                            // readings share the one below.
                            if (signalStrength < mHotspotPolicy.getValueInteger("radio-control-lte-rsrp-signal-threshold")) {
                                Hotspot.hotspotLog("HotspotService", "X-Radio Signal is less than threshold");
                                mHotspotRadioControl.doPeriodicCheck();
                            }

                        } else if(signalStrength < mHotspotPolicy.getValueInteger("radio-control-signal-strength-threshold")) {
                            Hotspot.hotspotLog("HotspotService", "X-Radio Signal is less than threshold");
                            mHotspotRadioControl.doPeriodicCheck();
                        }
                    }
                    // This branch wakes the thread and returns itself. When radio control is off,
                    // it falls through to the shared wake-up at the end instead.
                    checkServiceThread();
                    signalWaitObject();
                    return;
                }
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.RadioControlPoorSignalAlarmFired")) {
                if (mHotspotRadioControl.isRadioControlOn()) {
                    int type = intent.getIntExtra("type", -1);
                    // Type 3 only checks for cell service. Types 4 and 5 enable WiFi while
                    // telephony signal is present, and otherwise fall back to the same
                    // cell-service check.
                    if(type==3) {
                        mHotspotRadioControl.triggerWifiIfNoCellService(mContext);
                    } else if ((type == 4)
                                || (type == 5)) {
                        if (mHotspotRadioControl.checkTelephonySignal()) {
                            if (mHotspotRadioControl.triggerEnableWifi(type, false)
                                && (mHotspotRadioControl.isRadioControlStateOutServiceEnabled()
                                    || mHotspotRadioControl.isRadioControlSignalStrengthEnabled())) {
                                mHotspotRadioControl.initializeRadioControlScans();
                            }
                        } else {
                            // if out-service then turn on wi-fi
                            mHotspotRadioControl.triggerWifiIfNoCellService(mContext);
                        }
                    } else {
                        Hotspot.hotspotLog("HotspotService", "X-Radio Poor Signal Alarm Fired, unknown type");
                    }
                    // note we received signal low alarm trigger
                    mHotspotRadioControl.signalLowAlarmTriggered();
                }
            } else if(action.equals("com.ixvirio.hotspot.HotspotService.APState")) {
                // Every other AP state intent is skipped without waking the service thread
                if(numAPStateChangeReceived != 0) {
                    // This early return also skips the wake-up at the end, so a dropped APState
                    // intent never signals the service thread.
                    numAPStateChangeReceived = 0;
                    return;
                }
                numAPStateChangeReceived = 1;
                boolean enable = intent.getBooleanExtra("enabled", false);
                if (enable) {
                    // User has enabled mobile hotspot, check if x-radio is on and disable x-radio
                    if (mHotspotRadioControl.isRadioControlOn()) {
                        mHotspotRadioControl.setRadioControl(false);
                    }
                } else {
                    // Hotspot disabled
                    if (! HotspotRadioControl.isAirplaneMode(mContext)) {
                        // Enable x-radio
                        if (mHotspotRadioControl.isRadioControlOn()) {
                            mHotspotRadioControl.setRadioControl(true);
                        }
                    }
                }
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.AirplaneModeChange")) {
                // We check the current state from intent, if airplane mode is on, then set Radio Control
                // off. Otherwise, we set radio control back on.
                if (intent.getBooleanExtra("state", false)) {
                    if (mHotspotRadioControl.isRadioControlOn()) {
                        mHotspotRadioControl.setRadioControl(false);
                    }
                } else {
                    if (mHotspotRadioControl.isRadioControlOn()) {
                        mHotspotRadioControl.setRadioControl(true);
                    }
                }
            } else if (intent.getAction().equals("com.ixvirio.hotspot.HotspotService.AnalyticsAlarmFired")) {
                // The analytics manager is static and may be unset; then the alarm does nothing
                // except wake the thread.
                if (mAwsAnalytics != null) {
                    AwsAnalyticsManager.Event dailyStatusEvent = mAwsAnalytics.createEvent("DailyStatus")
                            .withAttribute("uuid", mHotspot.hotspotUuid())
                            .withAttribute("eula", getGlobalTCStateString())
                            .withAttribute("android_version", Build.VERSION.RELEASE)
                            .withAttribute("lib_version", Hotspot.hotspotVersion())
                            .withAttribute("pkg_name", getPackageName())
                            .withAttribute("pkg_version", packageVersion())
                            .withAttribute("installer", appInstaller());

                    // Permission details are added only on API 23 and above, where permissions are
                    // granted at runtime.
                    if (Build.VERSION.SDK_INT > 22) {
                        addPermissionsInfo(dailyStatusEvent);
                    }
                    Hotspot.hotspotLog("HotspotService", "Analytics Event: " + dailyStatusEvent.toString());

                    mAwsAnalytics.recordAndSubmitEvent(dailyStatusEvent);
                }
            } else if (action.equals("com.ixvirio.hotspot.HotspotService.DeviceIdentifiersUpdated")) {

                Hotspot.hotspotLog("HotspotService", 4,
                        "Received service jumpstart from a device identifiers update.");

            } else if (action.equals("com.ixvirio.hotspot.HotspotService.ActiveApp")) {
                Hotspot.hotspotLog("HotspotService", 4, "Received active app sticky broadcast.");
                String appPackageName = intent.getStringExtra("appPackageName");
                long appActivationTime = intent.getLongExtra("appActivationTime", -1);

                // Unlike the check at the top, losing here does not return early. The thread is
                // still woken below and sees mServiceReady is false.
                if (!checkAndUpdateActiveApp(appPackageName, appActivationTime)) {
                    // we are not active app
                    Hotspot.hotspotLog("HotspotService", 4,
                            "onHandleIntent - We are not active app.  Must shutdown.");
                    mServiceReady = false;
                }
            } else if (action.equals("com.ixvirio.hotspot.hotspotService.action.HYSTERESIS_UPDATE")) {
                Hotspot.hotspotLog("HotspotService", "Received : ACTION_HYSTERESIS_UPDATE");
                HysteresisHelper.handleHysteresisState(intent);
            }

            // always wake the thread when a intent comes in, it will be responsive...
            checkServiceThread();

            signalWaitObject();

        } catch (Exception e) {
            // Every exception is logged and dropped, including a NullPointerException from a null
            // intent or an unset member. In that case the service thread is not woken for this
            // intent.
            Hotspot.hotspotLogStackTrace("HotspotService", e);
        }
    }

}
