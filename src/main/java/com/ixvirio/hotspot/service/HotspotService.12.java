package com.ixvirio.hotspot.service;
import android.app.Service;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This Service handles the Hotspot logic
 */

public class HotspotService extends Service {
    private static Context mContext = null;

    private Thread mServiceThread = null;

    /**
     * Static, so signalWaitObject() can reach it without an instance. The service thread waits on
     * it.
     */
    private static Object mThreadWaitObj = new Object();

    private static AtomicBoolean mNetworkStateChange = new AtomicBoolean(false);

    /**
     * Starts true and is only changed while eval mode is enabled.
     */
    static boolean mIsScanning = true;

    private static final AtomicBoolean wasSignalled = new AtomicBoolean(false);

    private HotspotConnectionHistory mHotspotConnectionHistory = null;

    private HotspotScheduler mHotspotScheduler = null;

    private HotspotRadioControl mHotspotRadioControl = null;

    private VpnControllerPwf mVpnControllerPwf = null;

    private boolean mDoHotspotLogin = false;

    private boolean mDoHotspotLogout = false;

    private AtomicBoolean mLocationAvail = new AtomicBoolean(false);

    private boolean mServiceStopRequested = false;

    private boolean mServiceThreadRunning = true;

    private boolean mServiceLooperRunning = true;

    private boolean mServiceReady = false;

    private boolean mTestNetwork = false;

    private boolean mIntentDisabledWifi = false;

    private WiFiManager mWm = null;

    private LocationManager mLm = null;

    private boolean mDisconnectOccurred = false;

    private HotspotQoE mHotspotQoE = null;

    private AtomicInteger mOutstandingThreads = new AtomicInteger(0);

    private boolean mClearBlacklist = false;

    private boolean mProcessingFix = false;

    private String mTCSsid = null;

    private String mTCBssid = null;

    private AtomicInteger mStartId = new AtomicInteger(0);

    private boolean mLoginRunning = false;

    private HotspotPolicy mHotspotPolicy = null;

    HotspotMQueue mMq = null;

    private LowCostMode mLowCostMode = null;

    SchedulerForScanList mScanListScheduler = new SchedulerForScanList(false);

    public void scheduleScanTask(boolean runNow) {
        // The scan-list scheduler is stopped before the new task is set up.
        mScanListScheduler.stop();

        // Failures while reporting eval mode are logged and do not stop scheduling.
        try {
            if (isEvalModeEnabled()) {
                mIsScanning = true;
                EvalModeManager.reportScanning(mContext, true);
            }
        } catch (Exception e) {
            Hotspot.hotspotLogStackTrace("HotspotService", e);
        }

        HotspotScanListTask scantask = new HotspotScanListTask();

        // A run now does not replace scheduling. The next run is still scheduled below.
        if (runNow) {
            Hotspot.hotspotLog("HotspotService", "scheduleScanTask: running task now");
            scantask.executeWithThread();
        }

        long nextscantime = scantask.getNextScheduleTime();
        if (nextscantime != HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME) {
            long now = System.currentTimeMillis();
            // A time in the past is only logged, and the item is still scheduled with it.
            if (nextscantime <= now) {
                Hotspot.hotspotLog("HotspotService", "WARNING..... "
                        + "we are scheduling the scanlist task in the past: "
                        + new Date(nextscantime));
            }

            final HotspotScheduler.HotspotSchedulerItem sti = scantask.getSchedulerItem();
            mHotspotScheduler.rescheduleItem(sti, nextscantime);
            Hotspot.hotspotLog("HotspotService", "scheduling scan processing for "
                    + new Date(nextscantime));
        } else {
            Hotspot.hotspotLog("HotspotService", "invalid schedule time for scan processing task");
        }
    }

    public void cancelScanTask() {
        Hotspot.hotspotLog("HotspotService", "canceling scan processing tasks");
        // Cancels every scheduled item of the scan task type.
        mHotspotScheduler.cancelScheduleItem(HotspotScanListTask.TYPE);
        try {
            if (isEvalModeEnabled()) {
                mIsScanning = false;
                EvalModeManager.reportScanning(mContext, false);
            }
        } catch (Exception e) {
            Hotspot.hotspotLogStackTrace("HotspotService", e);
        }
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    // Called when the wifi state changes to enabled
    public void handleWifiEnabled() {
        // Drops the current network and any running-login mark, so a new login can start after
        // wifi returns.
        setCurrentNetwork(null, null);
        mLoginRunning = false;

        mHotspotQoE.resetWiFiStats();
        mHotspotQoE.resetMobileStats();
        // We reset QoS here since a notification may happen before we've
        // tested.
        mHotspotQoE.resetQosScore();

        mIntentDisabledWifi = false;
        mHotspotRadioControl.setWifiDisabledAtPowerEvent(false);

        // Clear our list since this is a fresh probably restarting our search
        ScanList sl = getScanList();
        sl.clear();
        trimPreferredList(-1, true);

        // When any radio-control disabling policy is active, the blacklist is only cleared if wifi
        // was not turned on by the app. In every other case it is cleared. The request flag is
        // reset either way.
        if (mClearBlacklist == true) {
            if (mHotspotPolicy
                    .getValueBoolean("wifi-control-manual-disabling-filters-all")
                    || mHotspotPolicy
                            .getValueBoolean("wifi-control-trigger-disable-battery-low")
                    || mHotspotRadioControl.isRadioControlUserDisablingEnabled()) {

                if (!HotspotRadioControl.isWifiAppEnabled(mContext)) {
                    // only clear the blacklist for this case if user enabled
                    // wifi:
                    Hotspot.hotspotLog("HotspotService", "handleWifiEnabled: clearing blacklist (1)");
                    clearBlacklist();
                } else {
                    Hotspot.hotspotLog("HotspotService",
                            "handleWifiEnabled: not clearing blacklist (1)");
                }
            } else {
                Hotspot.hotspotLog("HotspotService", "handleWifiEnabled: clearing blacklist (2)");
                clearBlacklist();
            }

            setClearBlacklist(false);
        } else {
            Hotspot.hotspotLog("HotspotService", "handleWifiEnabled: not clearing blacklist (2)");
        }

        // Each enable is counted as either app-initiated or user-initiated. A user enable also
        // resets the last trigger and connection types to 0.
        if (HotspotRadioControl.isWifiAppEnabled(mContext)) {
            mHotspotRadioControl.setWifiEnabledByAppCount(mHotspotRadioControl
                    .getWifiEnabledByAppCount() + 1);
        } else {
            mHotspotRadioControl.setWifiEnabledByUserCount(mHotspotRadioControl
                    .getWifiEnabledByUserCount() + 1);
            mHotspotRadioControl
                    .setLastTriggerType(0);
            mHotspotRadioControl
                    .setLastConnectionType(0);
        }

        // Since wifi is enabled we cancel any location history/vendor
        // rule triggers.
        mHotspotRadioControl.cancelPeriodicRadioControlCheck();
        mHotspotScheduler
                .cancelScheduleItem(HotspotConnectionHistory.WifiEnablerTask.TYPE);

        // Set the scan environment - this task will schedule the next task to
        // run at the appropriate interval
        if (CoreUtils.isWifiConnected(mContext, null) == false) {
            Hotspot.hotspotLog("HotspotService", "handleWifiEnabled scheduling scanning");
            scheduleScanTask(true);
        }

        // When one QoS test per session is enabled, no test runs here, and the single-run flag is
        // reset instead.
        if (mLowCostMode.getOneQosPerSessionEnabled() == false) {
            activeQosTest();
        } else {
            setSingleQosRun(false);
        }

        // Same three conditions as the blacklist decision above. The app and user disabled flags
        // and both back-off periods are cleared no matter who enabled wifi.
        if (mHotspotPolicy
                .getValueBoolean("wifi-control-manual-disabling-filters-all")
                || mHotspotPolicy
                        .getValueBoolean("wifi-control-trigger-disable-battery-low")
                || mHotspotRadioControl.isRadioControlUserDisablingEnabled()) {
            if (!HotspotRadioControl.isWifiAppEnabled(mContext)) {
                Hotspot.hotspotLog("HotspotService", "X-Radio Wifi enabled by user");
                // Since we have been enabled by user we should clear any vendor
                // rule triggers.
                Hotspot.hotspotLog("HotspotService", "X-Radio clear wifi enable connection period");
                mHotspotRadioControl.clearWifiEnableConnectionPeriod();
            } else {
                Hotspot.hotspotLog("HotspotService", "X-Radio Wifi enabled by app");
            }
            HotspotRadioControl.setWifiAppDisabled(mContext, false);
            HotspotRadioControl.setWifiUserDisabled(mContext, false);

            mHotspotRadioControl.clearWifiDisabledTimeoutPeriod();
            mHotspotRadioControl.clearWifiAppDisabledTimeoutPeriod();
        }

        // The enabler task is cancelled here as well as above. Its attempt and back-off periods
        // are only reset while connection history is enabled.
        if (mHotspotRadioControl.isRadioControlLocationHistoryEnabled()) {
            if (null != mHotspotConnectionHistory
                    && !mHotspotConnectionHistory.isDisabled()) {
                mHotspotScheduler
                        .cancelScheduleItem(HotspotConnectionHistory.WifiEnablerTask.TYPE);

                mHotspotConnectionHistory
                        .clearUnAcceptableLocationBackoffPeriod();

                // Wifi is enabled so clear any history replays and reset
                // back off times
                mHotspotConnectionHistory.clearWifiEnableAttemptPeriod();
                mHotspotConnectionHistory.clearWifiEnableBackoffPeriod();
            }
        }
    }

    /*
     * call this function when GPS access is not needed anymore
     */
    private void cancelGPSTask(String caller) {
        /*
         * cancel future tasks first
         */
        if (mHotspotScheduler
                .scheduleItemExists(HotspotLoginGPSTask.TYPE) == true) {
            mHotspotScheduler.cancelScheduleItem(HotspotLoginGPSTask.TYPE);
            decrementOutstandingThreads("GPS Location Update (" + caller + ")");
        } else {
            Hotspot.hotspotLog("HotspotService", "cancelGPSTask: none to cancel (" + caller + ")");
        }

        /*
         * now unregister for location updates
         */
        mLm.removeUpdates(mLocListener);
    }

    /* This function is called when wifi radio is disabled */
    public void handleWifiDisabled() {
        // Reset cached known notification info so connections will be ignored.
        mHotspotQoE.resetQosScore();
        mHotspotQoE.resetQos();
        mHotspotQoE.resetWiFiStats();
        mHotspotQoE.resetMobileStats();
        // Cancel any pending tests.
        cancelQosTest();
        // Remove association with any existing Hotspot.
        setCurrentNetwork(null, null);

        ScanList sl = getScanList();
        sl.clear();

        mHotspotRadioControl.setWifiEnabledAtPowerEvent(false);

        // There is no need to look for phone location if WiFi is disabled.
        // Go ahead and stop the registration for location updates
        // if needed.
        cancelGPSTask("handleWifiDisabled");

        // Whenever the wifi state change we should clear the wifi enable
        // connection period, a connection event ends any triggers
        Hotspot.hotspotLog("HotspotService", "X-Radio clear wifi enable connection period");
        mHotspotRadioControl.clearWifiEnableConnectionPeriod();

        // If user disables wifi, we should clear any displayed notifications
        HND.getInstance().cancelHNDNotificationAndDialog();

        // If VPN is enabled then we must disconnect any connected VPN tunnels.
        if (isVpnPolicyEnabled()) {
            mVpnControllerPwf.vpnDisconnect();
        }

        Hotspot.hotspotLog("HotspotService", "WiFi disabled");
        setDisconnectOccurred();

        Hotspot.hotspotLog("HotspotService", "canceling scan tasks (wifi disabled)");
        cancelScanTask();

        // When tethering or in airplane mode, the disable counters, back-off periods and history
        // triggers below are all skipped.
        if ((null != mWm && mWm.isWifiApEnabled())
                || HotspotRadioControl.isAirplaneMode(mContext)) {
            // In airplane mode or when tethered (wifi ap enabled) the radio
            // is left alone; the user will just have to re-enable wifi
            // manually.
        } else {
            // Each disable is counted as either app-initiated or user-initiated, based on the
            // app-disabled flag.
            if (HotspotRadioControl.isWifiAppDisabled(mContext)) {
                mHotspotRadioControl
                        .setWifiDisabledByAppCount(mHotspotRadioControl
                                .getWifiDisabledByAppCount() + 1);
            } else {
                mHotspotRadioControl
                        .setWifiDisabledByUserCount(mHotspotRadioControl
                                .getWifiDisabledByUserCount() + 1);
            }

            if (mHotspotRadioControl.isRadioControlOn()) {
                // Wifi turned off by the user sets the user back-off, when that policy allows it.
                // Otherwise periodic radio checks are cancelled.
                if (!HotspotRadioControl.isWifiAppDisabled(mContext)) {
                    mHotspotRadioControl.userDisabledWifi(mContext);

                    Hotspot.hotspotLog("HotspotService", "X-Radio Wifi disabled by user");
                    HotspotRadioControl.setWifiUserDisabled(mContext, true);

                    // If the user manually disabled the wifi, we need to not
                    // control the radio for a time-out period.
                    if (mHotspotRadioControl
                            .isRadioControlUserDisablingEnabled()) {
                        mHotspotRadioControl
                                .clearWifiAppDisabledTimeoutPeriod();
                        // Back off...
                        mHotspotRadioControl.setWifiDisabledTimeoutPeriod();

                        Hotspot.hotspotLog("HotspotService",
                                "X-Radio User manually disabled wifi, will not enable until "
                                        + new Date(
                                                mHotspotRadioControl
                                                        .getWifiDisabledTimeoutPeriod()));
                        mHotspotRadioControl
                                .schedulePeriodicRadioControlCheck();
                    } else {
                        // Cancel any periodic connection attempts by location
                        // history.
                        mHotspotRadioControl.cancelPeriodicRadioControlCheck();
                    }
                } else {
                    // Wifi turned off by the app clears any user back-off.
                    mHotspotRadioControl.clearWifiDisabledTimeoutPeriod();

                    // An app back-off is applied only when this service did not ask for the
                    // disable and the disable was not tied to a power event.
                    if (false == mIntentDisabledWifi) {
                        if (mHotspotRadioControl.wifiDisabledAtPowerEvent()) {
                            mHotspotRadioControl
                                    .clearWifiAppDisabledTimeoutPeriod();

                            Hotspot.hotspotLog(
                                    "HotspotService",
                                    "X-Radio Application disabled wifi based on power event, no back off applied");
                        } else {
                            mHotspotRadioControl
                                    .setWifiAppDisabledTimeoutPeriod();

                            Hotspot.hotspotLog(
                                    "HotspotService",
                                    "X-Radio Application disabled wifi, will not enable until "
                                            + new Date(
                                                    mHotspotRadioControl
                                                            .getWifiAppDisabledTimeoutPeriod()));
                            mHotspotRadioControl
                                    .schedulePeriodicRadioControlCheck();
                        }
                    } else {
                        // An explicit disable clears the back-off and consumes the flag, so it
                        // affects only one disable.
                        mHotspotRadioControl.clearWifiAppDisabledTimeoutPeriod();
                        // reset flag here since we explicitly clear back-off
                        mIntentDisabledWifi = false;
                    }
                }
            }

            // Wifi is now off, so it is no longer enabled by the app.
            HotspotRadioControl.setWifiAppEnabled(mContext, false);

            // Reset our scan counters.
            if (!HotspotRadioControl.isAirplaneMode(mContext)
                    && false == mWm.isWifiApEnabled()) {
                resetScanCounters();
            }

            // 0 means there is no back-off. Otherwise, this holds the end time of the app or user
            // back-off, and it takes precedence over the history task's own time below.
            long nextCheck = 0;
            if (HotspotRadioControl.isWifiAppDisabled(mContext)) {
                nextCheck = mHotspotRadioControl
                        .getWifiAppDisabledTimeoutPeriod();
            } else if (mHotspotRadioControl.isRadioControlUserDisablingEnabled()) {
                nextCheck = mHotspotRadioControl.getWifiDisabledTimeoutPeriod();
            }

            if (mHotspotRadioControl.isRadioControlLocationHistoryEnabled()
                    && !HotspotRadioControl.isAirplaneMode(mContext)
                    && !HotspotRadioControl.isAPMode(mContext)
                    && autoConnectEnabled()
                    && !passiveMode()
                    && mHotspotRadioControl.belowNecessaryBatteryLevel() == false) {
                if (null != mHotspotConnectionHistory
                        && !mHotspotConnectionHistory.isDisabled()
                        && !mHotspotConnectionHistory.isEmpty()) {
                    final HotspotConnectionHistory.WifiEnablerTask wfet = new HotspotConnectionHistory.WifiEnablerTask(true);
                    long timeTillNextCheck = wfet.getNextScheduleTime();
                    if (timeTillNextCheck != HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME) {
                        HotspotScheduler.HotspotSchedulerItem task = wfet.getSchedulerItem();
                        // A pending back-off moves the enabler task to the back-off end time. For
                        // example, if the app back-off ends 10 minutes from now, the task runs
                        // then, not at the history-derived time.
                        if (nextCheck > 0) {
                            mHotspotScheduler.rescheduleItem(task.getType(),
                                    nextCheck);

                            Hotspot.hotspotLog(
                                    "HotspotService",
                                    "X-Radio Location Trigger: scheduling task for "
                                            + new Date(nextCheck));
                        } else {
                            mHotspotScheduler.rescheduleItem(task,
                                    timeTillNextCheck);

                            Hotspot.hotspotLog(
                                    "HotspotService",
                                    "X-Radio Location Trigger: scheduling task for "
                                            + new Date(timeTillNextCheck));
                        }

                        // Attempt and back-off periods are reset only after a valid schedule time
                        // was found.
                        mHotspotConnectionHistory.clearWifiEnableAttemptPeriod();
                        mHotspotConnectionHistory.clearWifiEnableBackoffPeriod();
                    } else {
                        Hotspot.hotspotLog("HotspotService",
                                "invalidate schedule time for WifiEnablerTask");
                    }
                }
            }
        }
    }

    /*
     * Handler for WiFi state (on/off) changes.
     */
    private void handleWiFiStateChange() {
        // getAndSet consumes the change exactly once. A change that arrives while this runs sets
        // the flag again for the next pass.
        if (HotspotConnectivityManager.getInstance().mWifiStateChanged.getAndSet(false) == true) {
            // The wifi state actually has changed, determine how
            Hotspot.hotspotLog("HotspotService",
                    "handleWiFiStateChange : state = " + HotspotConnectivityManager.getInstance().getWifiState());

            // With auto-connect off, nothing below runs, including the terms-network cleanup.
            if (!autoConnectEnabled()) {
                Hotspot.hotspotLog("HotspotService",
                        "handleWiFiStateChange: curator is disabled, returning");
                return;
            }

            // Only the final enabled and disabled states are acted on. Intermediate states such as
            // enabling or disabling are ignored.
            switch (HotspotConnectivityManager.getInstance().getWifiState()) {
                case WifiManager.WIFI_STATE_ENABLED:
                    handleWifiEnabled();
                    break;

                case WifiManager.WIFI_STATE_DISABLED:
                    handleWifiDisabled();
                    break;

            }

            String wifiEnabledSetting = Settings.Secure.getString(
                    getContentResolver(),
                    "wifi_on");
            // && binds tighter than ||, so this block runs when the setting reads "0" or when the
            // manager reports wifi off, even if the setting is null.
            if (wifiEnabledSetting != null
                    && wifiEnabledSetting.equals("0") || mWm.isWifiEnabled() == false) {

                // Drop the blacklist entry of the network awaiting terms
                // acceptance.
                if ((mTCSsid != null) && (mTCBssid != null)) {
                    deleteFromBlacklist(mTCSsid, mTCBssid);
                }

                // Clear TC SSID/BSSID
                setTCNetwork(null, null, null, 0);

                // Remove any TC notifications that might still be showing.
                HotspotNotificationManager.getInstance().hideNotification(true);
                HotspotNotificationManager.getInstance().hideTCNotification();

                if (!mLowCostMode.getPersistentPostLoginMessageEnabled()) {
                    HotspotNotificationManager.getInstance()
                            .hidePostLoginNotification();
                }

                // set blacklist clearing so we don't populate a new blacklist
                // for this empty scanlist
                setClearBlacklist(true);
            }
        }
    }

    private void serviceThread() {

        // Update stats for GUI.
        doStatsUpdate();

        int last_startid = mStartId.get();

        while (mServiceThreadRunning) {
            try {
                // Requests that arrive before the service is ready are discarded, not deferred.
                // Every pending flag is cleared so that more() can go false and the idle shutdown
                // can happen.
                if (!mServiceReady) {
                    Hotspot.hotspotLog("HotspotService",
                            "Ignoring requested action(s) - service not ready");
                    mNetworkStateChange.set(false);
                    mDoHotspotLogout = false;
                    mDoHotspotLogin = false;
                    mTestNetwork = false;
                    mLocationAvail.set(false);
                    HotspotConnectivityManager.getInstance().mWifiStateChanged.set(false);
                } else {
                    // The flag is cleared before the handler runs. A change reported while the
                    // handler is still running sets it again and gets its own pass.
                    if (mNetworkStateChange.compareAndSet(true, false)) {
                        handleNetworkStateChange();
                    }

                    if (mDoHotspotLogout) {
                        mDoHotspotLogout = false;
                        Hotspot.hotspotLog("HotspotService", "Logout");
                        doHotspotLogout();
                        incrementOutstandingThreads("Logout");
                    }

                    // If a login is already running, mDoHotspotLogin is left set. more() then
                    // stays true, and the loop re-checks about once a second until mLoginRunning
                    // is cleared.
                    if (mDoHotspotLogin && !mLoginRunning) {
                        mLoginRunning = true;
                        Hotspot.hotspotLog("HotspotService", "Login");
                        if (doHotspotLogin() == false) {
                            Hotspot.hotspotLog("HotspotService",
                                    "Failed to start the login process");
                            mLoginRunning = false;
                        } else {
                            incrementOutstandingThreads("Login");
                        }

                        mDoHotspotLogin = false;
                    }

                    if (mTestNetwork) {
                        mTestNetwork = false;

                        // only test the network once terms have been accepted
                        if (getGlobalTCAccepted()) {
                            Hotspot.hotspotLog("HotspotService", "Test");
                            hotspotTestNetwork();
                        }
                    }

                    if (mLocationAvail.compareAndSet(true, false)) {
                        Hotspot.hotspotLog("HotspotService", "Location update requested");

                        // At most one processFix() thread runs at a time. The request flag has
                        // already been cleared above, so a location update that arrives while a
                        // fix is still being processed is dropped, not queued.
                        if (mProcessingFix == false) {
                            Thread t = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Hotspot.hotspotLog("HotspotService",
                                                "Location update running");
                                        processFix();
                                        Hotspot.hotspotLog("HotspotService",
                                                "location update thread completed");
                                    } catch (Throwable t) {
                                        Hotspot.hotspotLog(
                                                "HotspotService",
                                                "Throwable in location update thread: "
                                                        + t.toString());
                                        Hotspot.hotspotLogStackTrace("HotspotService", t);
                                    } finally {
                                        mProcessingFix = false;
                                        decrementOutstandingThreads("Location Update Available");
                                    }
                                }
                            };

                            // The busy flag and the outstanding count are both set before start().
                            // If they were set after, the worker's finally block could run first
                            // and drop the count to -1, or be overwritten back to true.
                            mProcessingFix = true;
                            incrementOutstandingThreads("Location Update Available");
                            t.start();
                        }
                    }

                    handleWiFiStateChange();
                }
            } catch (Exception e) {
                Hotspot.hotspotLog("HotspotService", "serviceThread: Exception " + e);
                Hotspot.hotspotLogStackTrace("HotspotService", e);
                break;
            }

            try {
                synchronized (mThreadWaitObj) {
                    // The flag is checked under the same lock that signalWaitObject() takes, so a
                    // signal sent while this thread was busy in the pass above is not lost.
                    // Without it, the wait below could sleep through work that is already pending.
                    if (wasSignalled.getAndSet(false) == true) {
                        // Already signalled: go round the loop again without waiting.
                    } else if (more()) {
                        // Work is still in flight, for example counted threads or queued messages,
                        // so the thread polls every second instead of idling.
                        Hotspot.hotspotLog("HotspotService", "serviceThread: blocking 1s"
                                + " outstanding threads=" + mOutstandingThreads);
                        mThreadWaitObj.wait(1000L);
                    } else {
                        // With no pending work, the thread waits 10 s for new work. It then
                        // re-checks, so a request signalled during that window keeps the service
                        // alive. The start id passed on is the one read before this pass, not any
                        // newer one.
                        if (!mServiceStopRequested) {
                            mThreadWaitObj
                                    .wait(10000L);

                            // If nothing has been scheduled in the meantime,
                            // stop the service.
                            if (!more()) {
                                stopService(last_startid);
                            } else {
                                Hotspot.hotspotLog("HotspotService",
                                        "More work found during wait period - not stopping");
                            }
                        } else {
                            // Once a stop has been requested, the thread idles without a timeout
                            // until it is signalled.
                            mThreadWaitObj.wait();
                        }
                    }
                }
            } catch (Exception e) {
                Hotspot.hotspotLog("HotspotService", "serviceThread: Exception " + e);
            }

            // update the start id if needed
            last_startid = mStartId.get();

        }

        mServiceLooperRunning = false;

        // Tell the message queue that the service thread is exiting
        HotspotMQueue.HotspotMQueueMsg msg = new HotspotMQueue.HotspotMQueueMsg();
        msg.what = 2;
        mMq.enqueue(msg);

        Hotspot.hotspotLog("HotspotService", "serviceThread - exiting with stop message id = "
                + last_startid);
    }

    private boolean more() {
        return mDoHotspotLogout
                || mDoHotspotLogin
                || mTestNetwork
                || mLocationAvail.get() || mNetworkStateChange.get()
                || HotspotConnectivityManager.getInstance().mWifiStateChanged.get()
                || mOutstandingThreads.get() > 0 || !mMq.isEmpty();
    }

    /**
     * Synchronized so that concurrent callers cannot both see a dead or missing thread and start
     * two service loops.
     */
    private synchronized void checkServiceThread() {
        if ((mServiceThread == null)
                || (mServiceThread.isAlive() == false)) {
            mServiceThread = new Thread() {
                @Override
                public void run() {
                    try {
                        serviceThread();
                    } catch (Throwable t) {
                        Hotspot.hotspotLog(
                                "HotspotService",
                                "Throwable from service thread: "
                                        + t.toString());
                        Hotspot.hotspotLogStackTrace("HotspotService", t);
                    }
                }
            };

            mServiceThread.start();
        }
    }

    static void signalWaitObject() {
        synchronized (mThreadWaitObj) {
            // The flag is set before notify(), so the service thread sees the signal even when it
            // is not yet waiting. notify() wakes a single waiter, and the service thread is the
            // only one that waits on this object.
            wasSignalled.set(true);
            mThreadWaitObj.notify();
        }
    }

    public void setHotspotLogin(String info) {
        Date now = new Date();
        Hotspot.hotspotLog("HotspotService",
                String.format("setHotspotLogin @ %s : %s", now.toString(),
                        info));
        // A login is only flagged when not cvnDisabled() and auto-connect is on, and the service
        // is either not in passive mode or the passive policy value is not 2. In every other case,
        // the notification is hidden.
        if (!cvnDisabled() && autoConnectEnabled()) {
            if (!passiveMode()
                    || mHotspotPolicy.getValueInteger("passive") != 2) {
                mDoHotspotLogin = true;
                return;
            }
        }
        HotspotNotificationManager.getInstance().hideNotification(true);
    }

    private void setHotspotLogout() {
        if (!cvnDisabled()) {
            mDoHotspotLogout = true;
        }
    }

    private void setTestNetwork() {
    	if (getRegState() != 151) {
    		mTestNetwork = true;
    	}
    }

    /**
     * Periodic login is always cancelled. The QoS reset and the disconnect flag apply only when
     * not cvnDisabled().
     */
    private void setDisconnectOccurred() {
        Hotspot.hotspotLog("HotspotService", "setDisconnectOccurred: Canceling periodic login");
        cancelPeriodicLogin();
        if (!cvnDisabled()) {
            if (null != mHotspotQoE) {
                mHotspotQoE.resetQosScore();
            }
            mDisconnectOccurred = true;
        }
    }
}
