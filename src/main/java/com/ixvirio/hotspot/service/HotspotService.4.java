package com.ixvirio.hotspot.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.HotspotSessionReporter;
import java.util.concurrent.atomic.AtomicInteger;

public class HotspotService extends Service {
    private static AwsAnalyticsManager mAwsAnalytics;
    private static HotspotService mServiceContext = null;
    private static Context mContext = null;
    private Thread mServiceThread = null;
    private Hotspot mHotspot = null;
    private HotspotConnectionHistory mHotspotConnectionHistory = null;
    private HotspotScheduler mHotspotScheduler = null;
    private HotspotRadioControl mHotspotRadioControl = null;
    private VpnControllerPwf mVpnControllerPwf = null;

    private HotspotBroadcastReceiver mBroadcastReceiver;

    private HotspotSessionReporter mSessionReporter;
    private boolean mServiceThreadRunning = true;
    private WiFiManager mWm = null;
    private IntelligentNetworkManager mIntelligentNetworkManager = null;
    private HysteresisHelper mWifiConnectivityOverride = null;
    private HotspotConnectivityStateStore mConnStore = null;
    private HotspotOftSeenStore mOftSeenStore = null;

    private boolean stopFlag = false;
    private AtomicInteger mStartId = new AtomicInteger(0);

    private HotspotAnalytics mAnalytics = null;

    private HotspotPolicy mHotspotPolicy = null;

    HotspotMQueue mMq = null;

    private LowCostMode mLowCostMode = null;

    /**
     * Creates the VPN controller at most once, and only while the VPN policy is enabled. It uses
     * the static context, so that context must already be set when this is called.
     */
    private void initVPNController() {
        if (mVpnControllerPwf == null &&
            isVpnPolicyEnabled()) {
            mVpnControllerPwf = new VpnControllerPwf(mContext);
            mVpnControllerPwf.vpnCreate();
        }
    }


    @Override
    public void onDestroy() {
        Hotspot.hotspotLog("HotspotService", 4, "onDestroy - start");

        LocationService.getInstance().stop();

        Blackhole.getInstance().destroy();

        if (mBroadcastReceiver != null) {
            mBroadcastReceiver.unregister();
            mBroadcastReceiver = null;
        }

        // This only clears the run flag and wakes the worker so it sees the flag. The thread is
        // not joined, so it may still be running while the teardown below proceeds.
        if (mServiceThread != null) {
            mServiceThreadRunning = false;
            signalWaitObject();
            // shut down service thread
        }

        if (mConnStore != null) {
            mConnStore.dbClose();
            mConnStore = null;
        }

        if (mOftSeenStore != null) {
            mOftSeenStore.dbClose();
            mOftSeenStore = null;
        }

        if (mWm != null) {
            mWm.terminate();
            mWm = null;
        }

        if (mAnalytics != null) {
            mAnalytics.endSession();
        }

        // The AWS analytics manager is static and outlives this instance. Its session is only
        // paused here; onStart resumes it.
        if (mAwsAnalytics != null) {
            Hotspot.hotspotLog("HotspotService", "Pausing AWS Analytics");
            mAwsAnalytics.pauseSession();
        }

        if (mHotspotConnectionHistory != null) {
            mHotspotConnectionHistory.close();
            mHotspotConnectionHistory = null;
        }

        // The schedule is saved before the reference is dropped, so pending schedule state
        // survives the service restart.
        if (mHotspotScheduler != null) {
            mHotspotScheduler.saveSchedule(true);
            mHotspotScheduler = null;
        }
        if (mHotspotRadioControl != null) {
            mHotspotRadioControl = null;
        }

        if (mIntelligentNetworkManager != null) {
            mIntelligentNetworkManager = null;
        }
        if (mWifiConnectivityOverride != null) {
            mWifiConnectivityOverride = null;
        }
        if (mLowCostMode != null) {
            mLowCostMode = null;
        }

        if (mHotspotPolicy != null) {
            mHotspotPolicy = null;
        }

        // The VPN service is ended, but the controller reference is kept.
        if (mVpnControllerPwf != null) {
            mVpnControllerPwf.endVpnService();
        }
        // State must be saved before deinit, while the hotspot core is still initialised.
        if (mHotspot != null) {
            mHotspot.hotspotSaveState();
            mHotspot.hotspotDeinit();
            mHotspot = null;
        }

        // Clears the static instance so nothing keeps reaching this destroyed service through it.
        mServiceContext = null;

        Hotspot.hotspotLog("HotspotService", 4, "onDestroy - end");

        super.onDestroy();
    }

    /**
     * Handles a usage-summary alarm. Each period's alarm schedules its own next run only after it
     * shows a notification. If the feature, the period, or everything ("usage_summary_none") is
     * off, no next alarm is set and that chain stops.
     */
    private void doAlarmTask(Intent intent) {
        String task = intent.getStringExtra("task");
        Hotspot.hotspotLog("HotspotService", 4, "doAlarmTask: " + task + " called");
        boolean usageSummaryEnabled = UsageSummary.isFeatureEnabled(this);
        // This covers an alarm scheduled earlier that fires after the feature was turned off. It
        // returns before rescheduling, so no further alarms follow.
        if (!usageSummaryEnabled) {
            Hotspot.hotspotLog("HotspotService", 4, "Usage Summary notifications: Old Alarm fired but now feature disabled");
            return;
        }
        SharedPreferences preferences = getSharedPreferences(
                "hotspotservice", Context.MODE_PRIVATE);
        boolean usageSummaryNone = preferences.getBoolean("usage_summary_none", false);
        if (usageSummaryNone) {
            Hotspot.hotspotLog("HotspotService", 4, "Usage Summary notifications: None started");
        } else {
            if (task.equals("usageSummary.Day")) {
                boolean isDaily = UsageSummary.getDailyEnabled();
                if (isDaily) {
                    Hotspot.hotspotLog("HotspotService", 4, "Usage Summary notifications: Show Daily");
                    HotspotNotificationManager.getInstance()
                            .sendUsageSummaryDailyUpdateNotification(mSessionReporter);
                    scheduleDailyAlarm();
                } else {
                    Hotspot.hotspotLog("HotspotService", 4, "Usage Summary notifications: Daily suppressed");
                }
            } else if (task.equals("usageSummary.Week")) {
                boolean isWeekly = UsageSummary.getWeeklyEnabled();
                if (isWeekly) {
                    Hotspot.hotspotLog("HotspotService", 4, "Usage Summary notifications: Show Weekly");
                    HotspotNotificationManager.getInstance()
                            .sendUsageSummaryWeeklyUpdateNotification(mSessionReporter);
                    scheduleWeeklyAlarm();
                } else {
                    Hotspot.hotspotLog("HotspotService", 4, "Usage Summary notifications: Weekly suppressed");
                }
            } else if (task.equals("usageSummary.Month")) {
                boolean isMonthly = UsageSummary.getMonthlyEnabled();
                if (isMonthly) {
                    Hotspot.hotspotLog("HotspotService", 4, "Usage Summary notifications: Show Monthly");
                    HotspotNotificationManager.getInstance()
                            .sendUsageSummaryMonthlyUpdateNotification(mSessionReporter);
                    scheduleMonthlyAlarm();
                } else {
                    Hotspot.hotspotLog("HotspotService", 4, "Usage Summary notifications: Monthly suppressed");
                }
            } else {
                Hotspot.hotspotLog("HotspotService", 4, "Usage Summary notifications: All false?");
            }
        }
    }

    /**
     * Every exit path, including the early returns and caught exceptions, passes through the
     * finally block, so the latest startId is always recorded.
     */
    @Override
    public void onStart(final Intent intentX, final int startIdX) {
        super.onStart(intentX, startIdX);

        try {
            Hotspot.hotspotLog("HotspotService", 4, "onStart - begin id = " + startIdX);

            // Resumes the session before any of the filters below, so even ignored starts resume
            // it.
            if (mAwsAnalytics != null) {
                Hotspot.hotspotLog("HotspotService", "Resuming AWS Analytics");
                mAwsAnalytics.resumeSession();
            }

            try {
                // If the STOP datapath is running, do not deal with intents
                // that have been sent previously. We will cancel them in
                // stop code path and not complete them here.
                if (stopFlag) {
                    Hotspot.hotspotLog("HotspotService", "onStart: stopFlag set");
                    return;
                }

                if (intentX == null) {
                    Hotspot.hotspotLog("HotspotService", "onStart: null intent");
                    return;
                }

                // Figure out what we are supposed to do, depending on who is
                // telling us what job must be done.

                String pkg = intentX.getPackage();
                // Only intents explicitly addressed to this package are handled. Implicit intents,
                // which have a null package, are dropped too.
                if (pkg == null || !pkg.equals(getPackageName())) {
                    Hotspot.hotspotLog("HotspotService", 5, "onStart: foreign intent received from " +
                            (pkg == null ? "null" : pkg));
                    return;
                }

                String age = intentX.getAction();
                Hotspot.hotspotLog("HotspotService", 4, "onStart: action = " + (age == null ? "null" : age) + ", id = " +
                        startIdX);

                // Intents with no action or the EULA action are always queued;
                // others only when the carrier is allowed.
                if (age == null ||
                        age.equals("com.ixvirio.hotspot.HotspotService.EulaScreenState") ||
                        HotspotRadioControl.isCarrierAllowed(this)) {
                    // just increment the thread count for incoming intents
                    incrementOutstandingThreads("ON_START_MSG");

                    // The outstanding-work count is raised before enqueueing, so the queue
                    // consumer can match it when the message is done. what = 0 marks a start
                    // message; arg1 carries the startId and obj the original intent.
                    HotspotMQueue.HotspotMQueueMsg startMsg = new HotspotMQueue.HotspotMQueueMsg();
                    startMsg.arg1 = startIdX;
                    startMsg.obj = intentX;
                    startMsg.what = 0;

                    mMq.enqueue(startMsg);
                    return;
                }

                // This point is reached only when the action is neither null nor the EULA action
                // and the carrier is not allowed. The intent is not processed, and any visible
                // notifications are hidden instead.
                HotspotNotificationManager.getInstance().hideNotification(true);
                HotspotNotificationManager.getInstance().hideTCNotification();
                HotspotNotificationManager.getInstance().hidePostLoginNotification();

            } catch (final Exception e)
            {
                Hotspot.hotspotLog("HotspotService", "onStart: " + e.toString());
                Hotspot.hotspotLogStackTrace("HotspotService", e);
                return;
            }
        }

          finally {
            mStartId.set(startIdX);
            Hotspot.hotspotLog("HotspotService", 4, "onStart - end id = " + startIdX);

        }
    }

}
