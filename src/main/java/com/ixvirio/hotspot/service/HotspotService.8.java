package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.HotspotHttp;
import com.ixvirio.hotspot.core.HotspotSessionReporter;
import com.ixvirio.hotspot.core.SSID;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Timer;

public class HotspotService extends Service {

    /**
     * Reference to the current context
     */
    private static Context mContext = null;


    private static int mCurrentStatus = -1;
    private static int mPreviousStatus = -1;

    /** Reports the start and end of hotspot sessions */
    private HotspotSessionReporter mSessionReporter;

    /**
     * Interface to the Hotspot core
     */
    private Hotspot mHotspot = null;

    private HotspotRadioControl mHotspotRadioControl = null;

    /** Helper for posting to Android UI Thread */
    private Handler mHandler = null;

    /** used for vpn connection processing */
    private VpnControllerPwf mVpnControllerPwf = null;

    /** Trigger a quality of service check to take place after login complete. */
    public boolean mDoQoSCheckAtLoginComplete = false;

    /** Hold on to a WifiManager object for getConnectionInfo() */
    private WiFiManager mWm = null;

    /* set to true if a disconnect occurs while we are processing
       auth. In that case, do not blacklist the network.
       Reset when a new login starts. */
    private boolean mDisconnectOccurred = false;

    /** Object to track hotspot statistics */
    private HotspotStatistics mHotspotStatistics = null;

    private IntelligentNetworkManager mIntelligentNetworkManager = null;

    /** QoS testing */
    private HotspotQoE mHotspotQoE = null;

    /** Store of all seen hotspots */
    private HotspotOftSeenStore mOftSeenStore = null;

    /** SSID of the currently connected network or null if no connected */
    private String mCurrentSsid = null;
    /** BSSID of the currently connected network or null if no connected */
    private String mCurrentBssid = null;

    /** SSID of the network that has just been connected but requires T&C */
    private String mTCSsid = null;
    /** BSSID of the network that has just been connected but requires T&C */
    private String mTCBssid = null;

    /** Start time of alive check - used for calculating latency */
    private long mAliveCheckStart = 0L;
    /** True if there is a periodic alive check in progress */
    public boolean mDoingPeriodicAliveCheck = false;
    /** True while a passive mode report is in progress */
    private boolean mDoingPassiveModeReport = false;
  
    private boolean mLoginRunning = false;

    /** Periodic alive check timer */
    private Timer mAliveCheckTimer = null;
    private Thread mAliveCheckThread = null;

    /**
     * Interface to analytics
     */
    private HotspotAnalytics mAnalytics = null;

    /** Hotspot policy */
    private HotspotPolicy mHotspotPolicy = null;

    /* Aliveness check headers chosen at login time */
    private HashMap<String,String> mAliveCheckHeaders = null;

    /** LowCost mode */
    private LowCostMode mLowCostMode = null;

    /**
     * Given the hotspot state determine the corresponding hotspot status
     * and perform associated actions like handling notifications.
     */
    @SuppressLint("CommitPrefEdits")
    private void handleHotspotState(int hotspotState, Intent i) {
    	
    	try {

    		// cancel connection only timer if connecting finished running if one exists
    		cancelConnectionTimer();

    		String ssid = i.getStringExtra("ssid");
    		String bssid = i.getStringExtra("bssid");
                SSID sso = null;
    		int newStatus;

                HotspotNotificationManager hnm = HotspotNotificationManager.getInstance();

                // Used for QoS
                ScanEntry se;
                
                String ssidHex = "null";
                if (ssid != null && bssid != null) {
                    sso = new SSID(ssid);
                    try {
                        sso.setSecurity(isSecure(ssid, bssid));
                    } catch(Exception e) {
                        sso.setSecurity(false);
                    }
                    ssidHex = sso.toString();
                }

                Hotspot.hotspotLog("HotspotService", "handleHotspotState: ssid=" + ssid + "; bssid=" + bssid);

                // Used for alive check.
                long li = -1;

                /*****************************************
                 *    HotspotCurator disabled
                 *****************************************/

                if (! autoConnectEnabled()) {
                    Hotspot.hotspotLog("HotspotService", "handleHotspotState: curator is disabled ignoring: ssid=" + ssidHex
                        + "; bssid=" + bssid + "; state=" + hotspotState);
                    return;
                }

                /***********************************
                 *    HotspotCurator enabled
                 ***********************************/

                ScanList sl = getScanList();
                switch (hotspotState) {

                /*****************************************
                 * Log in start ok
                 *****************************************/

                case 0:
                    setLoggedInToWifi(false);
                    if (isEvalModeEnabled()) {
                        EvalModeManager.processHotspotAction("LOGIN_STARTED", sso, mContext);
                    }
                    newStatus = 0;
                    setCurrentNetwork(ssid, bssid);

                    // Don't notify for permanently blacklisted networks
                    int hsIcon = R.drawable.ds_status_anim_updating;
                    String message = mContext
                            .getString(R.string.ds_wifi_logging_in);
                    if (sso != null && !isInPermanentBlacklist(sso) && !mDoingPeriodicAliveCheck
                                     && !passiveMode()) {

                        postServiceNotification(message, hsIcon, 0);

                        /* Clear the QoS scores until we get the first QoS data set */
                        mHotspotQoE.resetQosScore();
                    }

                    // Reset the disconnect flag in prep for next session
                    mDisconnectOccurred = false;

                    break;

                /*****************************************
                 * Network health check failed - handled as a failed login
                 *****************************************/

                case 101:
                	Hotspot.hotspotLog("HotspotService", 4, "NetworkHealthCheck attempt failed.  Handle as LOGIN_FAILED...");
                    // intentional fall through

                /*****************************************
                 * Log in failed
                 *****************************************/
                case 1:
                    setLoggedInToWifi(false);
                    if (isEvalModeEnabled()) {
                        EvalModeManager.processHotspotAction("LOGIN_FAILED", sso, mContext);
                    }

                    if (Build.VERSION.SDK_INT >= 21) {
                        reportPortalConnected(true);
                    }

                    // Determine if logs should be uploaded to the server or not.
                    // 0 means don't upload to server
                    int loginLogsServerMode =
                            (mHotspotPolicy.getValueInteger("upload-logs-server-mode", 0));
                    if (loginLogsServerMode == 1 || loginLogsServerMode == 2) {
                        Hotspot.setRequireUploadLogToServer(mContext, true);
                    } else {
                        Hotspot.setRequireUploadLogToServer(mContext, false);
                    }

                    if (sso != null) {
                        mHotspotStatistics.addFailedNetwork(sso, bssid, 1);
                    }

                    mLoginRunning = false;
                    mDoQoSCheckAtLoginComplete = false;

                    newStatus = 3;

                    // put up notification
                    if (!mDisconnectOccurred) {
                        String ssidStr = "";
                        if (sso != null) {
                            ssidStr = sso.toString();
                        } else {
                            ssidStr = mContext.getString(R.string.ds_wifi_login_failed_suffix_no_ssid);
                        }
                        message = String.format(
                                mContext.getString(R.string.ds_wifi_login_failed), ssidStr);
                        hsIcon = R.drawable.ds_status_no_account;
                        postServiceNotification(message, hsIcon, 1);
                    }

                    boolean cvn = false;
                    if (sso != null) {
                        try {
                            se = sl.entry(sso, bssid);
                            if (se != null) {
                                cvn = se.isManaged();
                            } else {
                                cvn = isInProfileDb(ssid, bssid);
                            }
                        } catch (SecurityUnknownException e) {
                            Hotspot.hotspotLog("HotspotService", "Failed to get security info for " + ssidHex);

                        }
                    }
                    if (cvn && !passiveMode()) {
                        Hotspot.hotspotLog("HotspotService", "LOGIN_FAILED: Canceling periodic login");
                        cancelPeriodicLogin();
                    } else {
                        Hotspot.hotspotLog("HotspotService", "LOGIN_FAILED: Scheduling periodic login");
                        schedulePeriodicLogin();
                    }

                    Hotspot.hotspotLog("HotspotService", 4, String.format(
                            "LOGIN FAILED - mDisconnectOccurred: %b, bypassBlacklist: %b, currentStatus: %d", 
                            mDisconnectOccurred, bypassBlacklist(), mCurrentStatus));
                    if ( ! mDisconnectOccurred
                            || (mDisconnectOccurred && isConfigDisabled(mCurrentSsid, false))) {
                        if (i.getBooleanExtra("blacklisted", false)) {
                            if (!isInPermanentBlacklist(ssid, bssid)) {
                                _disableNetwork(ssid, bssid, false);
                            }
                        } else if ( ! bypassBlacklist()) {
                            if (cvn  || isCarrierPreferred(ssid)) {
                                // add network to blacklist
                                Hotspot.hotspotLog("HotspotService", "Adding to blacklist as disconnect occured (LOGIN FAILED)");
                                addToBlacklist(ssid, bssid);
                            }
                        }
                        if (mDoingPeriodicAliveCheck) {
                            mIntelligentNetworkManager.switchReporter()
                                    .recordEvent(
                                            SwitchReporter.Switch.TO_MOBILE,
                                            SwitchReporter.Reason.LOGIN_FAILURE);
                        }
                    }
                    // Whatever happened, make sure to clear this to return to normal behavior
                    setBypassBlacklist(false);

                    // Clear previous Qos scores
                    mHotspotQoE.resetQos();
                    if (this.mCurrentStatus == 0
                        && this.mPreviousStatus == 1) {
                        Hotspot.hotspotLog("HotspotService", 4, "handleHotspotState() - calling disconnect and session end.  Got a "
                            + "login failed with current status of online.");
                        this.mHotspot.hotspotDisconnect(false);
                        this.mHotspot.hotspotSaveState();
                        this.mSessionReporter.sessionEnded();
                    }
                    if (this.mCurrentStatus == 7 || this.mCurrentStatus == 6) {
                        this.mDoingPeriodicAliveCheck = false;
                        return;
                    }
                    break;

                /*****************************************
                 * Failed to login because
                 * there is no account for the network
                 *****************************************/
                case 2:
                    setLoggedInToWifi(false);
                    if (isEvalModeEnabled()) {
                        EvalModeManager.processHotspotAction("LOGIN_NO_ACCOUNT", sso, mContext);
                    }

                    if (Build.VERSION.SDK_INT >= 21) {
                        reportPortalConnected(true);
                    }

                    // Determine if logs should be uploaded to the server or not.
                    // 0 means don't upload to server
                    loginLogsServerMode =
                            (mHotspotPolicy.getValueInteger("upload-logs-server-mode", 0));
                    if (loginLogsServerMode == 1 || loginLogsServerMode == 2) {
                        Hotspot.setRequireUploadLogToServer(mContext, true);
                    } else {
                        Hotspot.setRequireUploadLogToServer(mContext, false);
                    }

                    if (sso != null) {
                        mHotspotStatistics.addFailedNetwork(sso, bssid, 2);
                    }
                    mLoginRunning = false;
                    mDoQoSCheckAtLoginComplete = false;

                    newStatus = 2;

                    boolean isCVN = false;
                    if (sso != null) {
                        try {
                            se = sl.entry(sso, bssid);
                            if (se != null) {
                                isCVN = se.isManaged();
                            } else {
                                isCVN = isInProfileDb(ssid, bssid);
                            }
                        } catch (SecurityUnknownException e) {
                            Hotspot.hotspotLog("HotspotService", "Failed to get security info for " + ssidHex);
                        }
                    }
                    // Only touch periodic login if a disconnect did not occur.
                    if ( ! mDisconnectOccurred) {
                        if (isCVN && !passiveMode()) {
                            Hotspot.hotspotLog("HotspotService", "LOGIN_NO_ACCOUNT: Canceling periodic login");
                            cancelPeriodicLogin();
                        } else {
                            Hotspot.hotspotLog("HotspotService", "LOGIN_NO_ACCOUNT: Scheduling periodic login");
                            schedulePeriodicLogin();
                        }
                    }

                    // Ask the user to create an account
                    hsIcon = R.drawable.ds_status_no_account;
                    message = String.format(
                            mContext.getString(R.string.ds_wifi_no_account), ssidHex);
                    postServiceNotification(message, hsIcon, 1);

                    if (!bypassBlacklist()) {
                        Hotspot.hotspotLog("HotspotService",
                                "Black listing because login no account");
                        addToBlacklist(ssid, bssid);
                    }
                    // Whatever happened, make sure to clear this to return to normal behavior
                    setBypassBlacklist(false);

                    setCurrentNetwork(null,null);

                    // Clear previous Qos scores
                    mHotspotQoE.resetQos();

                    if (this.mCurrentStatus == 1) {
                        Hotspot.hotspotLog("HotspotService", 4, "handleHotspotState() - calling disconnect and session end.  Got a "
                            + "login no account with current status of online.");
                        this.mHotspot.hotspotDisconnect(false);
                        this.mHotspot.hotspotSaveState();
                        this.mSessionReporter.sessionEnded();
                    }
                    break;

                /*****************************************
                 * Log in success
                 *****************************************/
                case 4:
                    if (isEvalModeEnabled()) {
                        EvalModeManager.processHotspotAction("LOGIN_SUCCESSFUL", sso, mContext);
                    }

                    if (CoreUtils.isWifiConnected(mContext, null) && sso != null) {
                        sl.setPortal(sso, bssid);
                    }
                    // intentional fallthrough
                case 3:
                    setLoggedInToWifi(true);
                    if (isEvalModeEnabled() && hotspotState == 3) {
                        EvalModeManager.processHotspotAction("LOGIN_NONE_REQUIRED", sso,
                                mContext);
                    }
                    try {
                        HotspotAutoCredentialHandler.getInstance().handleNetworkUp();
                    } catch (Exception e) {
                        Hotspot.hotspotLogStackTrace("HotspotService", e);
                    }

                    mLoginRunning = false;
                    mAliveCheckHeaders=null;
                    HotspotHttp.clearAliveCheckHeaders();

                    if (Build.VERSION.SDK_INT >= 21) {
                        reportPortalConnected(true);
                    }

                    if (!CoreUtils.isWifiConnected(mContext, null)) {
                        Hotspot.hotspotLog("HotspotService", "No longer connected - ignoring");
                        Hotspot.hotspotLog("HotspotService", "LOGIN: Canceling periodic login (wifi not connected)");
                        cancelPeriodicLogin();
                        if (mLowCostMode.getOneQosPerSessionEnabled()) {
                             cancelQosTest();
                             setSingleQosRun(false);
                        } else {
                            passiveQosTest();
                        }
                        mDoingPeriodicAliveCheck = false;
                        // We have missed a disconnect
                        if ((mCurrentSsid != null) || (mCurrentBssid != null)) {
                            Hotspot.hotspotLog("HotspotService", "Missed a disconnect: current SSID/BSSID still set to: " +
                                       CoreUtils.unhexString(mCurrentSsid) + "/" + mCurrentBssid);
                            setCurrentNetwork(null, null);
                        }
                        if (this.mCurrentStatus != 7
                            && this.mCurrentStatus != 6) {
                                newStatus = 6;
                            } else {
                            return;
                        }

                    } else {
                        mHotspot.hotspotSaveState();
                        setCurrentNetwork(ssid, bssid);

                        se = sl.entry(sso, bssid);

                        if (sso != null) {
                            sl.setLastConnect(sso, bssid);
                            Hotspot.hotspotLog("HotspotService", "getting network entry - Login required "
                                    + "ssid not null - from scanlist");

                            if (se == null) {
                                Hotspot.hotspotLog("HotspotService", "Connected to a network that is not in scan list?");
                                mHotspotStatistics.addLoginNetwork(sso, false);
                            } else {
                                mHotspotStatistics.addLoginNetwork(sso, se.isManaged());
                            }
                        }

                        if (!bypassBlacklist() && !mDoingPeriodicAliveCheck && !passiveMode()) {

                            // Reset previous Qos scores report timer
                            mHotspotQoE.resetQosReportTime();
                            // Reset the WiFi stats as well
                            mHotspotQoE.resetWiFiStats();
                            // increase the wifi-connection-count in shared preferences 
                            // only when the wifi app is enabled
                            if (HotspotRadioControl.isWifiAppEnabled(mContext)) {
                                SharedPreferences prefs = mContext.getSharedPreferences(
                                        "hotspotservice", 0);
                                SharedPreferences.Editor prefedit = prefs.edit();
                                int connectionCount = prefs.getInt("wifi-connection-count",
                                        0);
                                prefedit.putInt("wifi-connection-count", ++connectionCount);
                                prefedit.commit();
                            }

                            // Schedule LOGIN
                            Hotspot.hotspotLog("HotspotService", "LOGIN: Scheduling periodic login");
                            schedulePeriodicLogin();
                        } else {
                            Hotspot.hotspotLog("HotspotService", 4, 
                            		String.format("bypassBlacklist=%b, periodicAlive=%b, passiveMode=%b", 
                    			bypassBlacklist(), mDoingPeriodicAliveCheck, passiveMode()));
                            Hotspot.hotspotLog("HotspotService", "LOGIN: Not scheduling periodic login");
                        }

                        if ((mTCSsid != null) && (mTCBssid != null)) {
                            // Successfully connected the ssid after t&c => remove from blacklist.
                            Hotspot.hotspotLog("HotspotService", "Removing " + mTCSsid + "/" + mTCBssid + " from blacklist");
                            deleteFromBlacklist(mTCSsid, mTCBssid);
                        }
                        setTCNetwork(null, null, null, 0);

                        if (!mDoingPeriodicAliveCheck) {
                            // Non locking run of gps
                            HotspotLoginGPSTask task = new HotspotLoginGPSTask(bssid);
                            task.executeWithThread();
                        }

                        hnm.hideTCNotification();
                        newStatus = 1;

                        if(!cvnDisabled()) {
                            handleConnectionHistoryConnectionStateChange(null);
                        }
                        /* put up the green icon if not in passive mode */
                        if (!passiveMode()) {
                            String equivalentMessage = "";
                            hsIcon = R.drawable.ds_status_online;

                            equivalentMessage = mContext
                                    .getString(R.string.ds_wifi_logged_in);
                            // message must have exactly one %s parameter
                            if (se != null && se.isManaged()) {
                                // CVN network
                                Object[] args = {mContext
                                        .getString(R.string.ds_wifi_logged_in_cvn_suffix) };
                                message = String.format(equivalentMessage, args);
                                hsIcon = R.drawable.ds_status_online_cvn;
                            } else {
                                // Legacy Hotspot
                                String hotspotString = "";
                                if( (ssidHex != null) && (!ssidHex.isEmpty())){
                                    hotspotString = ssidHex;
                                } else {
                                    hotspotString = mContext
                                        .getString(R.string.ds_wifi_logged_in_non_cvn_suffix);
                                    hsIcon = R.drawable.ds_status_online;
                                }
                                Object[] args = {hotspotString };
                                message = String.format(equivalentMessage, args);
                            }
                            postServiceNotification(message, hsIcon, 2);
                        }

                        if (sso != null) {
                            // remove from black list
                            deleteFromBlacklist(sso, bssid);

                            VenueMessage.refreshPostLoginMessage(sso, bssid, true, true);
                            
                            HashMap<String, String> haparms = new HashMap<String, String>();
                            haparms.put("ssid", ssid);

                            try {
                                mAnalytics.sendEvent("wifi connected", haparms);
                            } catch (NullPointerException e) {
                                Hotspot.hotspotLogStackTrace("HotspotService", e);
                            }
                        }
                        try {
                            mAnalytics.eventsSent();
                            mAliveCheckHeaders=null;
                            HotspotHttp.clearAliveCheckHeaders();
                        } catch (NullPointerException e) {
                            Hotspot.hotspotLogStackTrace("HotspotService", e);
                        }

                        if (isVpnPolicyEnabled() && (mVpnControllerPwf != null)) {
                            if (getVpnRegistered()) {
                                // only call VPN connect operation if network is in appropriate VPN network list
                                if (isVpnNetworkAllowed(new SSID(ssid), bssid)) {
                                    Hotspot.hotspotLog("HotspotService", "Vpn: calling vpnInitialiseAndConnect() for network " + CoreUtils.unhexString(ssid));
                                    mVpnControllerPwf.vpnInitialiseAndConnect();
                                } else {
                                    // current network is not in VPN network list, disconnect any previous VPN connection
                                    mVpnControllerPwf.vpnDisconnect();
                                }
                            } else {
                                Hotspot.hotspotLog("HotspotService", "Vpn: WARNING: Attemting to connect to VPN without being registered");
                            }
                        }

                        // Handing off to Profile update
                        if (HotspotDB.databaseFileExists(this)) {
                            if (mLowCostMode.getLiteProfileUpdateEnabled()) {
                                ProfileUpdate.getInstance().performUpdate(this, mLowCostMode);
                            } else {
                            setProfileUpdate();
                            }
                        } else {
                            HotspotDB.setupDatabase(this);
                        }
                    }

                    break;

                /*****************************************
                 * Log out failed
                 *****************************************/
                case 5:
                    newStatus = 3;

                    hsIcon = R.drawable.ds_status_online;
                    message = mContext.getString(R.string.ds_wifi_logout_failed)
                            + " " + ssidHex;
                    postServiceNotification(message, hsIcon, 2);
                    break;

                /*****************************************
                 * Log out
                 *****************************************/
                case 6:
                    setLoggedInToWifi(false);
                    newStatus = 4;
                    hsIcon = R.drawable.ds_status_anim_updating;
                    message = mContext.getString(R.string.ds_wifi_logged_out)
                            + " " + ssidHex;
                    postServiceNotification(message, hsIcon, 1);
                    setCurrentNetwork(null,null);
                    // Clear previous Qos scores
                    mHotspotQoE.resetQos();
                    break;

                /************************************************************
                 * Log out started
                 ************************************************************/
                case 7:
                    setLoggedInToWifi(false);
                    newStatus = 5;
                    hsIcon = R.drawable.ds_status_anim_updating;
                    message = mContext.getString(R.string.ds_wifi_logged_out)
                            + " " + ssidHex;
                    postServiceNotification(message, hsIcon, 1);
                    break;

                /*****************************************
                 * Alive check result ok
                 *****************************************/
                case 8:
                    if (Build.VERSION.SDK_INT >= 21) {
                        reportPortalConnected(true);
                    }

                    mAliveCheckThread = null;
                    mAliveCheckHeaders=null;
                    HotspotHttp.clearAliveCheckHeaders();

                    if (mAliveCheckTimer != null) {
                        mAliveCheckTimer.cancel();
                        mAliveCheckTimer = null;
                    }

                    WifiInfo wi = mWm.getConnectionInfo();
                    if (CoreUtils.isWifiConnected(mContext, wi)) {
                        newStatus = 1;
                        li = System.currentTimeMillis() - mAliveCheckStart;
                    } else {
                        newStatus = 7;
                    }
                    /*
                     * If the connection was successful, treat the network as
                     * trustable and remove it from the blacklist.
                     */
                    if (isCurrentConnectionBlacklisted()) {
                        Hotspot.hotspotLog("HotspotService", "Network is alive - clear its blacklist");
                        deleteFromBlacklist(new SSID(wi),null);
                    }

                    boolean inProfile = false;
                    if (ssid != null && newStatus == 1 && 
                        getGlobalTCAccepted() && !passiveMode() && 
                        mHotspot.hotspotEasywifiNetworkIsEnabled() && autoConnectEnabled()) {

                        // Find ssid/bssid in scan list, else in the profile db.
                        if (sso != null) {
                            try {
                                se = sl.entry(sso, bssid);
                                if (se != null) {
                                    inProfile = se.isManaged();
                                } else {
                                    inProfile = isInProfileDb(ssid, bssid);
                                }
                            } catch (SecurityUnknownException e) {
                                Hotspot.hotspotLog("HotspotService", "Failed to get security info for " + ssidHex);
                            }
                        }
                        String equivalentMessage = "";
                        if (inProfile) {
                            equivalentMessage = mContext
                                    .getString(R.string.ds_wifi_logged_in);
                            Object[] args = {mContext
                                    .getString(R.string.ds_wifi_logged_in_cvn_suffix) };
                            message = String.format(equivalentMessage, args);
                            hsIcon = R.drawable.ds_status_online_cvn;
                        } else {
                            equivalentMessage = mContext
                                    .getString(R.string.ds_wifi_logged_in);
                            String hotspotString = "";
                            hsIcon = R.drawable.ds_status_online;
                            if( (ssidHex != null) && (!ssidHex.isEmpty())){
                                hotspotString = ssidHex;
                            } else {
                                hotspotString = mContext
                                    .getString(R.string.ds_wifi_logged_in_non_cvn_suffix);
                            }
                            Object[] args = {hotspotString };
                            message = String.format(equivalentMessage, args);
                        }
                        postServiceNotification(message, hsIcon, 2);
                    }
                    try {
                        mAnalytics.eventsSent();
                    } catch (Exception e) {
                        Hotspot.hotspotLog("HotspotService", 6,"Reflection failed for analytics ");
                    }

                    break;

                /*****************************************
                 * Alive check failed
                 *****************************************/
                case 9:
                    setLoggedInToWifi(false);
                    if (Build.VERSION.SDK_INT >= 21) {
                        reportPortalConnected(true);
                    }

                    mAliveCheckThread = null;

                    if (mAliveCheckTimer != null) {
                        mAliveCheckTimer.cancel();
                        mAliveCheckTimer = null;
                    }

                    newStatus = 3;

                    // blacklist the network if we are still connected and no disconnect occurred
                    if (!mDisconnectOccurred) {
                        if (CoreUtils.isWifiConnected(mContext, null)) {
                            if (!bypassBlacklist()) {
                                addToBlacklist(ssid, bssid);
                                Hotspot.hotspotLog("HotspotService", "Adding to blacklist as disconnect occured (TEST_FAILED)");
                            }
                        }
                    }
                    break;

                /*****************************************
                 * Alive check started
                 *****************************************/
                case 10:
                    newStatus = 8;
                    break;

                /*****************************************
                 * Terms and conditions need accepting
                 *****************************************/
                case 11:
                    setLoggedInToWifi(false);
                    if (isEvalModeEnabled()) {
                        EvalModeManager.processHotspotAction("LOGIN_NEED_TC_ACCEPT", sso, mContext);
                    }
                    if (Build.VERSION.SDK_INT >= 21) {
                        reportPortalConnected(true);
                    }
                    Hotspot.hotspotLog("HotspotService", "LOGIN_NEED_TC_ACCEPT");
                    newStatus = 3;
                    mLoginRunning = false;
                    if (!isSignupComplete(mContext)) {
                        Hotspot.hotspotLog("HotspotService","Blacklist T&C network before signup is complete");
                        addToBlacklist(ssid, bssid);
                        break;
                    }
                    // Stores agent message if any.
                    Bundle b = new Bundle();
                    b.putString("ssid", ssid);
                    b.putString("bssid", bssid);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String message = selectMessage(
                                        R.string.ds_old_wifi_available_check_notice,
                                        R.string.ds_wifi_available_check_notice);
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG)
                                        .show();
                            } catch (Throwable x) {
                                Hotspot.hotspotLogStackTrace("HotspotService", x);
                            }

                        }

                    });

                    String rawmsg = _getTC(ssidHex, bssid);
                    if(rawmsg != null) {
                        // message and optional url are separated by \u0001
                        StringTokenizer tok = new StringTokenizer(rawmsg, "\u0001");
                        String tcmsg,url;
                        try {
                            tcmsg = tok.nextToken();
                            if (tok.hasMoreTokens()) {
                                url = tok.nextToken();
                            } else {
                                url = null;
                            }
                            if(tcmsg != null) {
                                b.putString("msg", tcmsg);
                            }
                            if(url != null) {
                                b.putString("url", url);
                            }
                        } catch (NoSuchElementException x) {
                            Hotspot.hotspotLog("HotspotService", "invalid message from DNS: " + rawmsg);
                        } catch (Exception x) {
                            Hotspot.hotspotLog("HotspotService", "Exception processing DNS message: " + rawmsg + " => " + x.toString());
                        }
                    }

                    setTCNetwork(ssid, bssid, b, 0);

                    // Sends terms and conditions notification.
                    Hotspot.hotspotLog("HotspotService", "Calling postServiceNotification with bundle " + b);
                    hsIcon = R.drawable.ds_hotspot_terms_icon;
                    String title = selectMessage(
                            R.string.ds_old_hotspot_tc_notification,
                            R.string.ds_hotspot_tc_notification);
                    hnm.displayTCNotification(title, sso.toString(), hsIcon, b);

                    // If the network is not in the blacklist, disable it.
                    if (!isInBlacklist(sso)) {
                        _disableNetwork(ssid, bssid, true);
                    } else {
                        hsIcon = R.drawable.ds_status_offline;
                        rawmsg = mContext.getString(R.string.ds_wifi_not_connected);
                        postServiceNotification(rawmsg, hsIcon, 0);
                        setCurrentNetwork(null,null);
                    }
                    break;

                /*****************************************
                 * Network health check
                 *****************************************/
                case 100:
                    Hotspot.hotspotLog("HotspotService", 4, "NetworkHealthCheck attempt started.");
                    if (mLowCostMode.getOneQosPerSessionEnabled()) {
                        cancelQosTest();
                    }
                    newStatus = 0;
                    break;

                case 102:
                     Hotspot.hotspotLog("HotspotService", 4, "NetworkHealthCheck attempt successful.");
                     mLoginRunning = false;
                     newStatus = 1;
                     break;

                default:
                    //reset login in to wifi
                    setLoggedInToWifi(false);

                    newStatus = -1;
                    break;
                } //end switch (int hotspotstate)

                Intent statusIntent = new Intent(
                        "com.ixvirio.hotspot.HOTSPOT_STATUS");
                statusIntent.putExtra("periodic", mDoingPeriodicAliveCheck);

                if (newStatus == 1) {
                    // Keep track of last SSID a device connected to.  
                    this.mOftSeenStore.setLastConnected(ssid, bssid);

                    // Stop WiFi Calling sequence
                    if (mHotspotRadioControl.isRadioControlScreenLockingEnabled()
                            && mHotspotRadioControl.remainingScreenUnlockScans() != -1) {
                        Hotspot.hotspotLog("HotspotService",
                        		"X-Radio Cancelling screen unlock timeout scan sequence");
                        mHotspotRadioControl.setRemainingScreenUnlockScans(-1);
                    }
                    boolean external = mHotspotRadioControl.remainingExternalTriggerScans() != -1;
                    if (external) {
                        Hotspot.hotspotLog("HotspotService",
                        		"X-Radio Cancelling external trigger timeout scan sequence");
                        mHotspotRadioControl.setRemainingExternalTriggerScans(-1);
                        if (HotspotRadioControl.getExternalTriggerNeedsConnectingResponse()) {
                            // Clear the scanning response flag
                            HotspotRadioControl.setExternalTriggerNeedsScanningResponse(false);
                            // Clear the external trigger flag
                            HotspotRadioControl.setExternalTriggerNeedsConnectingResponse(false);
                        }
                    }
                    if (!mDoingPeriodicAliveCheck) {
                        // Doing WiFi calling sequence
                        statusIntent.putExtra("doWiFiCallingSequence", true);
                        statusIntent.putExtra("external", external);
                        updateOffloadStats();
                    }
                    if ((mHotspotPolicy
                            .getValueBoolean("wifi-control-use-connection-timeout-at-power-connect-disconnect"))
                            && mHotspotRadioControl.remainingPowerDisconnectScans() != -1) {
                        Hotspot.hotspotLog("HotspotService",
                        		"X-Radio Cancelling power disconnected timeout scan sequence");
                        mHotspotRadioControl.setRemainingPowerDisconnectScans(-1);
                    }
                    // if scans remain in the remaining radiocontrol scan counter then stop them.
                    if (mHotspotRadioControl.remainingRadioControlScans() != -1) {
                        Hotspot.hotspotLog("HotspotService", "X-Radio Cancelling timeout scan sequence");
                        mHotspotRadioControl.cancelRadioControlScans();
                    }
                }
                // An alive check result ends the passive mode report
                if ((hotspotState == 8) || (hotspotState == 9)) {
                    mDoingPassiveModeReport = false;
                }
                setCurrentStatus(newStatus);

                // See if we're in the managed network list or not so we know
                // whether to do QoE or not
                boolean cvn = false;

                if (mCurrentSsid != null && mCurrentBssid != null) {
                    try {
                        se = sl.entry(new SSID(mCurrentSsid, mCurrentBssid));
                        if (se != null) {
                            cvn = se.isManaged();
                        } else {
                            cvn = isInProfileDb(mCurrentSsid, mCurrentBssid);
                        }
                        Hotspot.hotspotLog("HotspotService", 4,
                        		String.format("handleHotspotState() - wifi %s, %s is %s.",
                                    mCurrentSsid, mCurrentBssid, cvn ? "managed" : "not managed"));
                    } catch(SecurityUnknownException e) {
                        Hotspot.hotspotLog("HotspotService",
                        		"SecurityUnknownException from " + mCurrentSsid + "/" + mCurrentBssid);
                    }
                }

                if (!mDoingPeriodicAliveCheck && cvn
                        && (hotspotState == 4 ||
                            hotspotState == 3)) {
                    if (mLowCostMode.getOneQosPerSessionEnabled()) {
                        Hotspot.hotspotLog("HotspotService", 4,
                        		"handleHotspotState() - scheduling one (passive) QoS");
                        singleQosTest(false);
                    } else {
                        Hotspot.hotspotLog("HotspotService", 4,
                        		"handleHotspotState() - scheduling periodic (active) QoS");
                        activeQosTest();
                    }
                }
                
                statusIntent.putExtra("status", newStatus);
                statusIntent.putExtra("manualconnect", manualConnect());
                statusIntent.putExtra("passive", passiveMode());

                if (mCurrentSsid != null) {
                    statusIntent.putExtra("ssid", mCurrentSsid);
                }
                if (mCurrentBssid != null) {
                    statusIntent.putExtra("bssid", mCurrentBssid);
                }
                if (mCurrentSsid != null && mCurrentBssid != null &&
                    (hotspotState == 4 ||
                     hotspotState == 3)) {
                    statusIntent.putExtra("cvn", cvn);
                }
                /* Alive check latency */
                if (li > -1) {
                    statusIntent.putExtra("alivelatency",li);
                }

                if (newStatus == 1) {
                    this.mOftSeenStore.setLastConnected(ssid, bssid);
                }

                mContext.sendStickyBroadcast(statusIntent);
                StringBuilder istr = new StringBuilder(256);
                istr.append("Hotspot Status - ");
                HotspotUtil.printIntentExtras(statusIntent, istr);
                Hotspot.hotspotLog("HotspotService", 4, istr.toString());                     

          switch ( hotspotState ) {
              case 1:
              case 3:
              case 4:
              case 11:
              case 101:
              case 102:
                  mDoingPeriodicAliveCheck = false;
                  break;
              default:
                  break;
          }

          // Verify that only valid profiles exist in the db
          verifyProfileDb();
      } catch (Exception e) {
          Hotspot.hotspotLog("HotspotService", "Exception in handleHotspotState: "
                          + e.toString());
          Hotspot.hotspotLogStackTrace("HotspotService", e);
          // Drop a login status left behind by the failed event
          if (hotspotState != 0 && hotspotState != 100
                  && this.mCurrentStatus == 0) {
              setCurrentStatus(-1);
          }
      } finally {
          // States 0, 6, 10 and 100 do not release an outstanding thread
          if (hotspotState != 0 && hotspotState != 6 && hotspotState != 10 && hotspotState != 100) {
              try {
                  decrementOutstandingThreads("handleHotspotState - " + hotspotState);
                  checkServiceThread();
              } catch (Exception e) {
                  Hotspot.hotspotLogStackTrace("HotspotService", e);
              }
          }
      }
  }
    
    
}
