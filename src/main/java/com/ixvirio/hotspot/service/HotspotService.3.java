package com.ixvirio.hotspot.service;

import static com.ixvirio.hotspot.core.Hotspot.hotspotLog;
import static com.ixvirio.hotspot.core.Hotspot.hotspotLogStackTrace;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Handler;
import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.core.AnalyticsReporter;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.HotspotSessionReporter;
import com.ixvirio.hotspot.core.TrafficStats;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class HotspotService extends Service {

    /** Amazon Analytics Manager instance */
    private static AwsAnalyticsManager mAwsAnalytics;
    private static Context mContext = null;
    private static HotspotService mServiceContext = null;
    private int EWFN_CPID;


    private HotspotBroadcastReceiver mBroadcastReceiver;

    private HotspotSessionReporter mSessionReporter;

    private Alarm mUsageSummaryDailyUpdateAlarm;
    private Alarm mUsageSummaryMonthlyUpdateAlarm;
    private Alarm mUsageSummaryWeeklyUpdateAlarm;

    private Hotspot mHotspot = null;
    private HotspotConnectionHistory mHotspotConnectionHistory = null;
    private HotspotScheduler mHotspotScheduler = null;
    private HotspotRadioControl mHotspotRadioControl = null;
    private Handler mHandler = null;
    private boolean mServiceStopRequested = false;
    private boolean mServiceLooperRunning = true;
    private boolean mServiceReady = false;
    public boolean mDoQoSCheckAtLoginComplete = false;
    private WiFiManager mWm = null;
    private LocationManager mLm = null;
    private HotspotStatistics mHotspotStatistics = null;
    private IntelligentNetworkManager mIntelligentNetworkManager = null;
    private HotspotQoE.WifiQoEOverride mWifiQoEOverride = null;
    private HotspotQoE mHotspotQoE = null;
    public boolean mEulaNoticeDisplayed = false;
    private HotspotConnectivityStateStore mConnStore = null;
    private HotspotOftSeenStore mOftSeenStore = null;
    private boolean mEvalModeAvailable = false;
    private boolean stopFlag = false;
    private HotspotAnalytics mAnalytics = null;
    private AnalyticsReporter mAnalyticsReporter = null;
    private HotspotPolicy mHotspotPolicy = null;
    private Geocoder mGeocoder = null;
    private Thread mMessageQueueThread = null;
    HotspotMQueue mMq = null;
    private LowCostMode mLowCostMode = null;
    private Hotspot.DeviceIdentifiers mDeviceIdentifiers = new Hotspot.DeviceIdentifiers();

    @Override
    public boolean onUnbind(Intent intent) {
        if (mHotspot == null) hotspotLog("HotspotService","onUnbind: no hotspot object");
        decrementOutstandingThreads("onUnbind");
        // Returning false means onRebind is not called; a later bind goes through onBind again.
        return false;
    }


    public ScanList getScanList() {
        return new ScanList();
    }


    /** Initialize deviceId according to encryption option.
     * 
     *  @param encryptOption
     *              selects which identifier is used as the device ID when
     *              no saved device ID is present.
     */
    private void initializeDeviceId(int encryptOption,
            Hotspot.DeviceIdentifiers identifiers) {
        SharedPreferences settings =
                getSharedPreferences("hotspotservice", MODE_PRIVATE);
        String savedDeviceId = settings.getString("device-id", null);

        // The saved ID wins only under 999 and the default branch; option 2 always takes the ad
        // ID, even when a saved ID exists.
        switch (encryptOption) {
            case 2:
            {
                hotspotLog("HotspotService", "(ADVERT) Using ad ID as device ID");
                identifiers.deviceId = identifiers.advertId;
                break;
            }

            case 999:
            {
                if (savedDeviceId == null) {
                    hotspotLog("HotspotService", "(NEVER) Using AnroidID as device ID");
                    identifiers.deviceId = identifiers.androidId;
                }
                else {
                    hotspotLog("HotspotService", "(NEVER) Using saved device ID as device ID");
                    identifiers.deviceId = savedDeviceId;
                }
                break;
            }

            default:
            {

                // Fallback order is IMEI, then MEID, then Wi-Fi MAC, then a random UUID. The UUID
                // stays stable across restarts only because completeStartup stores it under
                // "device-id".
                if (savedDeviceId == null) {
                    if (identifiers.imei != null) {
                        hotspotLog("HotspotService", "(default) Using IMEI as device ID");
                        identifiers.deviceId = identifiers.imei;
                    } else if (identifiers.meid != null) {
                        hotspotLog("HotspotService", "(default) Using MEID as device ID");
                        identifiers.deviceId = identifiers.meid;
                    } else if (identifiers.wifiMac != null) {
                        hotspotLog("HotspotService", "(default) Using WiFi MAC as device ID");
                        identifiers.deviceId = identifiers.wifiMac;
                    } else {
                        hotspotLog("HotspotService", "(default) Using random UUID as device ID");
                        identifiers.deviceId = UUID.randomUUID().toString();
                    }
                }
                else {
                    hotspotLog("HotspotService", "(default) Using saved device ID as device ID");
                    identifiers.deviceId = savedDeviceId;
                }
                break;
            }
        }
    }

    private void setSimLockCarrierCodes() {
        String simCarrierIDs = mHotspotPolicy.getValueString("sim-lock-carrier-codes");
        // A null policy value leaves any previously stored carrier codes in place.
        if (simCarrierIDs != null) {
            SharedPreferences settings = getSharedPreferences("hotspotservice", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("sim-lock-carrier-codes", simCarrierIDs);
            editor.commit();
        }
    }


    private Hotspot.CoreConfiguration initializeCoreConfig() {

        Hotspot.CoreConfiguration config = new Hotspot.CoreConfiguration();

        // When the key is absent, the log upload mode defaults to 0; max-grey-shade uses the
        // overload without a default.
        config.logUploadMode = mHotspotPolicy.getValueInteger("upload-logs-server-mode", 0);

        // max-grey-shade (Integer)
        config.maxGreyShade = mHotspotPolicy.getValueInteger("max-grey-shade");

        return config;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        initLog();
        hotspotLog("HotspotService", 4, "onCreate - start");
        mServiceStopRequested = false;
        stopFlag = false;
        mDoQoSCheckAtLoginComplete = false;

        mEvalModeAvailable = isEvalModeSupported();

        // This stops before mServiceContext and the policy are set, so nothing later in onCreate
        // runs and stopFlag marks the aborted start.
        if (!selectWiFiManager()) {
            hotspotLog("HotspotService", "onCreate unable to set WiFiManager: stopFlag set");
            stopFlag = true;
            stopSelf();
            return;
        }

        mServiceContext = (HotspotService)this;

        // The creation time is in milliseconds since the epoch, and the accumulated wait starts
        // over at 0 for each new service instance.
        setHotspotServiceCreationTime((new java.util.Date()).getTime());
        setHotspotServiceAccumulatedWaitTime(0);

        mHotspotPolicy = new HotspotPolicy(this);
        mAnalyticsReporter = new AnalyticsReporter(this);

        mLowCostMode = new LowCostMode(mHotspotPolicy);

        try {

            // Amazon Analytics is only set up when both resource values are present
            final String app_id = getString(R.string.ds_aws_analytics_app_id);
            final String pool_id = getString(R.string.ds_aws_analytics_pool_id);
            
            // Both resource strings must be non-empty; otherwise the field is reset to null.
            if (app_id.length() > 0 && pool_id.length() > 0) {
                hotspotLog("HotspotService", "AWS Analytics " + app_id + " / " + pool_id);
                mAwsAnalytics = new AwsAnalyticsManager(getApplicationContext(), app_id, pool_id);
                hotspotLog("HotspotService", "Analytics configured & ready");
            }
            else {
                hotspotLog("HotspotService", "Analytics not configured - check resource settings");
                mAwsAnalytics = null;
            }
            
        } catch (Exception ex) {
            // On failure the static field keeps its old value, which can come from an earlier
            // service instance in the same process.
            hotspotLog("HotspotService", "Failed to initialize Amazon Mobile Analytics: " + ex.toString());
        }

        mHotspotRadioControl = new HotspotRadioControl();
        mSessionReporter = new HotspotSessionReporter(this, isSignupComplete(this), mAnalyticsReporter);

        mHotspotScheduler = new HotspotScheduler();
        // The policy object must exist before this and the other policy reads that follow.
        EWFN_CPID = mHotspotPolicy.getValueInteger("ewfn-cpid");

        TrafficStats.setMobileInterfaces(mHotspotPolicy.getValueString("mobile-interfaces"));
        TrafficStats.setAllStatsPolicies(mHotspotPolicy.getDictOfDicts("traffic-stats"));

        ApplicationInfo ai = mContext.getApplicationInfo();
        if (ai != null) {
            // The watchdog is disabled only when the app carries the system flag.
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                HotspotRadioControl.disableWifiWatchdog(mContext);
            }
        }

        restoreStateOnCreate();

        mAnalytics = HotspotUtil.selectHotspotAnalytics(mContext);

        // The range is replaced by policy limits only when both ends read 1; any other range is
        // kept.
        if ((mHotspotRadioControl.getRssiMin() == 1) && (mHotspotRadioControl.getRssiMax() == 1)) {
            mHotspotRadioControl.setRssiRange(mHotspotPolicy.getValueInteger("rssi-limit-min"),
                    mHotspotPolicy.getValueInteger("rssi-limit-max"));
        }

        mLm = (LocationManager) getSystemService(LOCATION_SERVICE);

        mBroadcastReceiver = new HotspotBroadcastReceiver();
        mBroadcastReceiver.register();

        mMq = new HotspotMQueue();

        // mMq is assigned before start(), and Thread.start makes that write visible to the new
        // thread.
        mMessageQueueThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mServiceLooperRunning = true;
                    serviceMessageLooper();
                } catch (Throwable e) {
                    hotspotLog("HotspotService", "Throwable in message looper: "
                            + e.toString());
                    hotspotLogStackTrace("HotspotService", e);
                } finally {
                    // Runs on every exit, including a Throwable, so a null thread field and a
                    // false running flag mean the looper has stopped.
                    mMessageQueueThread = null;
                    mServiceLooperRunning = false;
                    hotspotLog("HotspotService", 4, 
                            "Message queue thread is halting.");
                }
            }
        });
        mMessageQueueThread.start();
        

        if (!cvnDisabled()) {
            hotspotLog("HotspotService","CVN enabled");
        } else {
            hotspotLog("HotspotService","CVN disabled");
        }
        hotspotLog("HotspotService",mHotspotPolicy.dumpDefaultClientPolicy());
        initVPNController();
        handleDefaultStartupValues();
        updateSliderPolicy();

        if (mHotspotPolicy.getValueBoolean("connection-history-location-use-gps")) {
            hotspotLog("HotspotService","GPS available for use");
        } else {
            hotspotLog("HotspotService","GPS NOT available for use");
        }

        mHandler = new Handler();
        mHotspotStatistics = new HotspotStatistics();
        mHotspotQoE = new HotspotQoE();
        mWifiQoEOverride = new HotspotQoE.WifiQoEOverride();
        mWifiQoEOverride.updatePolicy();
        // The overrides are added after handleDefaultStartupValues has already run updateUI, so
        // the first page-list decision is made without them.
        mHotspotPolicy.addOverride(mWifiQoEOverride);
        mIntelligentNetworkManager = new IntelligentNetworkManager();
        mIntelligentNetworkManager.updatePolicy();
        mHotspotPolicy.addOverride(mIntelligentNetworkManager);

        mHotspotScheduler.setPreviousSchedulerRunTime();
        setSchedulerAlarm();
        mHotspotScheduler.setNextSchedulerRunTime();
        bootStrapSchedulerTasks();

        Blackhole bh = Blackhole.getInstance();
        bh.init(mContext, mHotspotPolicy);

        // Initialize the usage summary notification timers
        mUsageSummaryDailyUpdateAlarm = new Alarm(this,"usageSummary.Day");
        mUsageSummaryWeeklyUpdateAlarm = new Alarm(this,"usageSummary.Week");
        mUsageSummaryMonthlyUpdateAlarm = new Alarm(this,"usageSummary.Month");
        initUsageSummary();
        LocationService.getInstance().start(mContext);
        hotspotLog("HotspotService", 4, "onCreate - end");
    }

    public void initUsageSummary() {
        hotspotLog("HotspotService","Initializing usage summary alarms");
        scheduleDailyAlarm();
        scheduleWeeklyAlarm();
        scheduleMonthlyAlarm();
    }

    private void scheduleDailyAlarm() {
        // The reporter's reset always comes right before a fresh alarm is set, so re-running
        // initUsageSummary restarts each enabled period.
        if (UsageSummary.getDailyEnabled()) {
            mSessionReporter.resetUsageSummaryDaily();
            // The three periods keep the ratio 1 : 7 : 28 (86400, 604800 = 7 × 86400, 2419200 = 28
            // × 86400), so "monthly" is a fixed 28-day span, not a calendar month.
            mUsageSummaryDailyUpdateAlarm.oneshotAlarm(86400L);
            hotspotLog("HotspotService","scheduleDailyAlarm: Done");
        } else {
            hotspotLog("HotspotService","scheduleDailyAlarm: Daily Usage notifications not enabled");
        }
    }

    private void scheduleWeeklyAlarm() {
        if (UsageSummary.getWeeklyEnabled()) {
            mSessionReporter.resetUsageSummaryWeekly();
            mUsageSummaryWeeklyUpdateAlarm.oneshotAlarm(604800L);
            hotspotLog("HotspotService","scheduleWeeklyAlarm: Done");
        } else {
            hotspotLog("HotspotService","scheduleWeeklyAlarm: Weekly Usage notifications not enabled");
        }
    }

    private void scheduleMonthlyAlarm() {
        if (UsageSummary.getMonthlyEnabled()) {
            mSessionReporter.resetUsageSummaryMonthly();
            mUsageSummaryMonthlyUpdateAlarm.oneshotAlarm(2419200L);
            hotspotLog("HotspotService","scheduleMonthlyAlarm: Done");
        } else {
            hotspotLog("HotspotService","scheduleMonthlyAlarm: Monthly Usage notifications not enabled");
        }
    }

    @SuppressLint("CommitPrefEdits")
    private boolean completeStartup() {
        hotspotLog("HotspotService", 4, "completeStartup - start");

        // A repeat call does not rebuild anything. It only marks the service ready and reports
        // success.
        if (mHotspot != null) { 
            hotspotLog("HotspotService", 4, "completeStartup - end (already have a Hotspot object)");
            mServiceReady = true;
            return true;
        }

        boolean passiveMode = passiveMode();
        int regState = getRegState();

        // Create and initialize the hotspot object
        try {
            String licenseKey = mContext.getString(R.string.ds_license);
            String domainName = mContext.getString(R.string.ds_devapi_endpoint);
            String wsapiDomainName = mContext.getString(R.string.ds_webapi_endpoint);
            String dnsDomainName = mContext.getString(R.string.ds_dns_domain);
            String curationDomainName = mContext.getString(R.string.ds_curation_domain);
            String profilerEndpoint = mContext.getString(R.string.ds_profile_endpoint);
            String mapApiEndpoint = mContext.getString(R.string.ds_mapapi_endpoint);
            String echoEndpoint = mContext.getString(R.string.ds_echo_endpoint);


            // The fields are joined with '|' in a fixed order, so a value containing '|' shifts
            // every later field. For example, devapi "d", webapi "w", dns "n" and curation "c"
            // give "https|d|w|n|c".
            final String coreContext = 
                    "https|" +              // default transport protocol
                    domainName + "|" +      // devapi host
                    wsapiDomainName + "|" + // webapi host
                    dnsDomainName + "|" +
                    curationDomainName;

            // This RuntimeException is not an IllegalStateException, so the catch below does not
            // handle it and it leaves completeStartup.
            if (licenseKey == null || licenseKey.isEmpty() ||
                domainName == null || domainName.isEmpty()) {
                throw new RuntimeException("license or server domain absent. Have you placed the config file in assets/config?"); 
            }

            HotspotService.requestIdentifiersUpdate(mContext);

            // ids[0] and ids[1] are melded into a fresh set. A true result flags the device
            // properties for update and stores the melded set. The melded set becomes
            // mDeviceIdentifiers either way.
            Hotspot.DeviceIdentifiers[] ids = HotspotService.getIdentifiers(this);
            Hotspot.DeviceIdentifiers meldedSet = new Hotspot.DeviceIdentifiers();

            if( HotspotService.meldDeviceIdentifiers(ids[0],ids[1], meldedSet)) {
                HotspotService.setDevicePropertiesNeedUpdate(mContext, true);
                setCurrentIdentifiers(meldedSet);
            }
            mDeviceIdentifiers = meldedSet;
            hotspotLog("HotspotService",4,mDeviceIdentifiers.toString());

            int encryptOption  = getEncryptOption();
            // This must follow the meld, because it writes deviceId into the melded set that the
            // Hotspot constructor then receives.
            initializeDeviceId(encryptOption,mDeviceIdentifiers);

            Hotspot.CoreConfiguration config = initializeCoreConfig();
            mHotspot = new Hotspot(mContext, licenseKey, 
                                   mDeviceIdentifiers, 
                                   config,
                                   coreContext, passiveMode);

            SharedPreferences settings = 
                    getSharedPreferences("hotspotservice", MODE_PRIVATE); 
            SharedPreferences.Editor editor = settings.edit();
            // The chosen ID is saved only after the Hotspot constructor returns. If it throws
            // IllegalStateException, nothing is saved, so the default path can pick a new random
            // UUID on the next start. Once saved, both the default and 999 paths reuse it instead
            // of picking again.
            editor.putString("device-id", mDeviceIdentifiers.deviceId);                
            editor.commit();
            setSimLockCarrierCodes();

            hotspotLog("HotspotService", 
                       String.format("Configured Servers:\n\n" + 
                                     "Domain: %s\n" + 
                                     "WSAPI: %s\n" + 
                                     "DNS: %s\n" +
                                     "Curation: %s\n" +
                                     "Profile: %s\n" +
                                     "Map: %s\n" +
                                     "Echo: %s\n", 
                                     domainName, 
                                     wsapiDomainName, 
                                     dnsDomainName,
                                     curationDomainName,
                                     profilerEndpoint,
                                     mapApiEndpoint,
                                     echoEndpoint));

        } catch (IllegalStateException e) {
            // Only this exception type is turned into a false return; mHotspot is left null so a
            // later call can try again.
            hotspotLog("HotspotService", 
                       "completeStartup - IllegalStateException creating Hotspot object: " + e);
            mHotspot = null;
            return false;
        }

        setPassiveMode(passiveMode);

        if (passiveMode) {
            hotspotLog("HotspotService","Passive mode");
            mHotspotRadioControl.turnRadioControl(false);
        }

        // Instantiate the Hotspot Connection History object
        if (mHotspotRadioControl.isRadioControlLocationHistoryEnabled() && 
                haveLocationPermission()) {
            // History is kept only when both the radio-control setting and location permission
            // allow it.
            hotspotLog("HotspotService","enabling HotspotConnectionHistory");
            mHotspotConnectionHistory = 
                    new HotspotConnectionHistory(
                            mHotspotPolicy.getValueInteger("connection-history-capacity"),
                            mHotspotPolicy.getValueInteger("connection-history-capacity"),
                            false,
                            false,
                            Hotspot.deviceId());
            if (cvnDisabled()) {
                handleConnectionHistoryConnectionStateChange(null);
            }
            mHotspotConnectionHistory.clearWifiEnableAttemptPeriod();
            mHotspotConnectionHistory.clearWifiEnableBackoffPeriod();
        } 
        // Otherwise turn connection history off.
        else if (mHotspotConnectionHistory != null) {
            // When history is not allowed, the existing object is disabled and its database
            // removed. If no object exists, the database is removed through the static call.
            mHotspotConnectionHistory.setDisabled(true);
            mHotspotConnectionHistory.removeDatabase();
        } else {
            HotspotConnectionHistory.removeDatabase(mServiceContext);
        }

        SharedPreferences settings = 
                getSharedPreferences("hotspotservice", MODE_PRIVATE);
        // Connection state store
        mConnStore = new HotspotConnectivityStateStore(mContext);

        // A store that fails to open is dropped, so mConnStore may be null after startup.
        if (! mConnStore.dbOpen()) {
            mConnStore = null;
        }

        mOftSeenStore = HND.getInstance().getStore();

        // clear the flag that records the EULA notice as displayed
        if (mContext.getResources().getBoolean(R.bool.ds_eula_notification_clearable) &&
                HotspotNotificationManager.getInstance().eulaNotifyNeeded()) {
            mEulaNoticeDisplayed = false;
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("eula-notice-displayed", mEulaNoticeDisplayed);
            editor.commit();
        }

        mGeocoder = new Geocoder(mContext);

        // determine if the scheduler task should run right after service startup
        // it determines this by testing if the user has enabled autoconnect/wi-fi
        // and wifi is not connected

        boolean didRadioStepDown = CoreUtils.isWifiConnected(mContext, null);
        boolean isAutoConnectEnabled = autoConnectEnabled();

        // didRadioStepDown holds whether Wi-Fi is connected. Scanning is scheduled only when Wi-Fi
        // is enabled, not connected, and autoconnect is on.
        if (mWm != null && mWm.isWifiEnabled() && 
                !didRadioStepDown && isAutoConnectEnabled) {
            hotspotLog("HotspotService","onCreate scheduling scanning");
            scheduleScanTask(true);
        } else {
            // When Wi-Fi is already connected, a scan is started directly instead of scheduling
            // the scan task.
            if (didRadioStepDown) {
                initWifiScan();
            }
            hotspotLog("HotspotService",String.format(
                    "onCreate not scheduling scanning (wifi %s, autoconnect %s)",
                    (didRadioStepDown ? "connected" : "disconnected"),
                    (isAutoConnectEnabled ? "enabled" : "disabled")));            
        }

        // Under 150 an update is issued and counted as an outstanding thread. Under 151 the flag
        // is left set for a later start. Any other state clears the flag without an update.
        if (getDevicePropertiesNeedUpdate(mContext)) {
            switch (regState) {
            case 150:
                mHotspot.updateDeviceProperties();
                incrementOutstandingThreads("Hotspot Register (Update)");
                break;
            case 151:
                break;
            default:
                setDevicePropertiesNeedUpdate(mContext,false);
            }
        }

        mServiceReady = true;
        hotspotLog("HotspotService", 4, "completeStartup - end");

        return true;
    }



    private void updateUI() {

        // Passive pages are used when CVN is disabled or the passive policy value is above zero.
        if (cvnDisabled() || mHotspotPolicy.getValueInteger("passive") > 0) {
            updateUI(null, "passive-pages");
        }
        else {
            updateUI(null, "normal-pages");
        }
    }

    private void updateUI(HotspotPolicy oldPolicy) {

        if (cvnDisabled() || mHotspotPolicy.getValueInteger("passive") > 0) {
            updateUI(oldPolicy, "passive-pages");
        }
        else {
            updateUI(oldPolicy, "normal-pages");
        }
    }

    private void updateUI(HotspotPolicy oldPolicy, String keyViewPagerPages) {
        hotspotLog("HotspotService","Pager = "+keyViewPagerPages);
        
        hotspotLog("HotspotService","Getting KEY_VIEW_PAGER for oldPolicy... " + 
                ((oldPolicy == null) ? "No old policy" : "old policy set"));
        ArrayList<String> oldPagesList = new ArrayList<String>();
        if(oldPolicy != null) {
          oldPagesList = oldPolicy.getArrayOfStringsFromDict("view-pager-pages",keyViewPagerPages);
        }
        hotspotLog("HotspotService","KEY_VIEW_PAGER for oldPolicy contains" + oldPagesList.size());

        hotspotLog("HotspotService","Getting KEY_VIEW_PAGER for mHotspotPolicy... ");
        ArrayList<String> pagesList =mHotspotPolicy.getArrayOfStringsFromDict("view-pager-pages",keyViewPagerPages);
        hotspotLog("HotspotService","KEY_VIEW_PAGER for policy contains" + pagesList.size());

        // With no old policy, the old list is empty, so a broadcast goes out unless the new list
        // is empty too.
        if (!oldPagesList.equals(pagesList)) {

            String[] pageNames = new String[pagesList.size()];
            pageNames = pagesList.toArray(pageNames);

            Intent intent = new Intent("com.ixvirio.hotspot.HotspotService.UpdateUIViewPages");
            // Delivery is limited to receivers in this app's own package.
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("view-pager-pages", pageNames);
            mContext.sendBroadcast(intent);
            hotspotLog("HotspotService","Config update - sent SERVICE_UPDATE_UI_VIEW_PAGES");
        } else {
            hotspotLog("HotspotService","Config update - KEY_VIEW_PAGER remains unchanged");
        }
    }


    private void handleDefaultStartupValues() {
        int passivePolicy = mHotspotPolicy.getValueInteger("passive");
        boolean cvnDisabledPolicy = cvnDisabled();

        hotspotLog("HotspotService","Pager mode passive="+passivePolicy+" disabled="+cvnDisabledPolicy);
        updateUI();

    }
}
