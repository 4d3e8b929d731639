package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Pair;

import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.ixvirio.hotspot.core.AnalyticsReporter;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.HotspotSessionReporter;
import com.ixvirio.hotspot.core.SSID;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HotspotService extends Service {

	private static HotspotService mServiceContext = null;

	private HotspotSessionReporter mSessionReporter;
	/** private data members **/
    private static Context mContext = null;

    private Hotspot mHotspot = null;

    private HotspotConnectionHistory mHotspotConnectionHistory = null;

	/** The hotspot scheduler. This can be accessed externally as needed.
	 */
	private HotspotScheduler mHotspotScheduler = null;

	private HotspotRadioControl mHotspotRadioControl = null;

	private VpnControllerPwf mVpnControllerPwf = null;

	private WiFiManager mWm = null;

	/** the location service */
	private LocationManager mLm = null;

	private HotspotStatistics mHotspotStatistics = null;

	private IntelligentNetworkManager mIntelligentNetworkManager = null;

	private HysteresisHelper mWifiConnectivityOverride = null;

	private HotspotQoE.WifiQoEOverride mWifiQoEOverride = null;

	private HotspotQoE mHotspotQoE = null;

	private String mCurrentSsid = null;

	private String mCurrentBssid = null;

	private HotspotAnalytics mAnalytics = null;

	private AnalyticsReporter mAnalyticsReporter = null;

	private HotspotPolicy mHotspotPolicy = null;

	private HashMap<String, String> mAliveCheckHeaders = null;

	private LowCostMode mLowCostMode = null;

    @SuppressLint("CommitPrefEdits")
	private void setActiveAppDetail(String appPackageName, long appActivationTime) {
    	Context context = getContext();
        SharedPreferences sp = context.getSharedPreferences("hotspotservice",Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("last-active-app-package-name", appPackageName);
        spe.putLong("last-active-app-activation-time", appActivationTime);
        // commit() writes synchronously, so a following getActiveAppDetail() sees the new pair.
        spe.commit();
    }

    /**
     * Returns null unless both a package name and a time other than -1 are stored, so callers
     * never see a half-written pair.
     */
    private Pair<String, Long> getActiveAppDetail() {
    	Context context = getContext();
        SharedPreferences sp = context.getSharedPreferences("hotspotservice",Context.MODE_PRIVATE);
        String appPackageName = sp.getString("last-active-app-package-name", null);
        long appActivationTime = sp.getLong("last-active-app-activation-time", -1);
        Pair<String, Long> appDetail = null;
    	if ((appPackageName != null) && (appActivationTime != -1)) {
    		appDetail = Pair.create(appPackageName, appActivationTime);
    	}
    	return appDetail;
    }

    /**
     * A DEFAULT setting falls back to the manifest enabled flag, and counts as enabled when
     * applicationInfo is null. Any disabled state, including disabled-until-used, counts as
     * disabled, and unknown settings count as enabled.
     */
    private boolean isAppEnabled(PackageManager pm, PackageInfo pi, String packageName) {
		Boolean enabled = null;
		boolean isEnabled;
		ApplicationInfo ai = pi.applicationInfo;
		if (ai != null)
			enabled = ai.enabled;

		int enabledSetting = pm.getApplicationEnabledSetting(packageName);
		switch (enabledSetting) {
		case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
			isEnabled = (enabled == null) ? true : enabled;
			break;
		case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
		case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
		case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
			isEnabled = false;
			break;
		case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
		default:
			isEnabled = true;
			break;
		}
    	return isEnabled;
    }

    /**
     * Returns the first installed, enabled package named in the policy's "legacy-apps" array, in
     * the order the package manager lists packages. Returns null when the array is absent or
     * nothing matches. Each entry must be an NSString, and null entries are skipped.
     */
    private String findLegacyApp(PackageManager pm) {
    	NSObject[] objArray = mHotspotPolicy.getValueArray("legacy-apps");
    	Set<String> legacyApps = new HashSet<String>();
    	if (objArray != null) {
    		for (int i = 0; i < objArray.length; i++) {
        		NSString str = (NSString) objArray[i];
        		if (str != null) {
        			legacyApps.add(str.toString());
        		}
    		}
    	} else {
    		return null;
    	}

		String packageName = null;
		List<PackageInfo> packagesList = pm.getInstalledPackages(0);
		for (Iterator<PackageInfo> packagesIt = packagesList.iterator(); packagesIt.hasNext(); ) {
			PackageInfo pi = packagesIt.next();
			packageName = pi.packageName;
			if (legacyApps.contains(packageName) && isAppEnabled(pm, pi, packageName)) {
				break;
			} else {
				packageName = null;
			}
		}
		return packageName;
    }

    private boolean checkAndUpdateActiveApp() {
		return checkAndUpdateActiveApp(getActiveAppDetail(), null);
    }

    private boolean checkAndUpdateActiveApp(String appPackageName, long appActivationTime) {
		return checkAndUpdateActiveApp(getActiveAppDetail(), Pair.create(appPackageName, appActivationTime));
    }

	/**
	 * Decides which app sharing this service is the active one, and records the choice. appDetail
	 * is the stored pair, and newAppDetail, when given, replaces it as the candidate. Returns true
	 * only when this package ends up active.
	 */
	private boolean checkAndUpdateActiveApp(Pair<String, Long> appDetail,
			Pair<String, Long> newAppDetail) {
		boolean isActiveApp = false;
		String appPackageName = null;
		long appActivationTime = -1;

		if (appDetail == null && newAppDetail == null) {
			appPackageName = null;
			appActivationTime = -1;
		} else if (newAppDetail == null) {
			appPackageName = appDetail.first;
			appActivationTime = appDetail.second;
		} else {
			appPackageName = newAppDetail.first;
			appActivationTime = newAppDetail.second;
		}

		String thisPackageName = getContext().getPackageName();
		PackageManager pm = getContext().getPackageManager();

		PackageInfo thisPackage = null;
		try {
			thisPackage = pm.getPackageInfo(thisPackageName, 0);
		} catch (Exception e) {
			// PackageManager.NameNotFoundException
		}
		long thisInstallTime = thisPackage.firstInstallTime;
		isActiveApp = thisPackageName.equals(appPackageName);

		PackageInfo activeApp = null;
		if (isActiveApp) {
			// We are currently active; no need to look any further
		} else if (appPackageName != null){
			try {
				activeApp = pm.getPackageInfo(appPackageName, 0);
				if (activeApp != null) {
					if (!isAppEnabled(pm, activeApp, appPackageName)) {
						activeApp = null;
					}
				}
			} catch (Exception e) {
				activeApp = null;
			}
		}

		boolean advertiseOurselves = false;

	    String legacyApp = findLegacyApp(pm);
	    legacyApp = findLegacyApp(pm);
	    if (legacyApp == null) {
	    	// An activation time of -1 means nothing is stored, and 0 marks a legacy app. Either
	    	// one lets this package claim the slot, but only when no enabled legacy app is
	    	// installed.
	    	if ((appActivationTime == -1) || (appActivationTime == 0)) {
	    		// Nothing is active/registered
	        	advertiseOurselves = true;
	    	} else {
				// Priority goes to the app that was installed first
	    		if ((!isActiveApp) && ((activeApp == null) || (thisInstallTime < appActivationTime))) {
	    			// The earlier install wins. With our install time 1000 and a stored activation
	    			// of 2000 we take over. With a stored activation of 500 we take over only if
	    			// that app is gone or disabled.
	    			advertiseOurselves = true;
	    		}
	    	}
	    }
    	if (advertiseOurselves) {
        	// We are eminently suitable to step up and proclaim ourselves the active app
    		isActiveApp = true;
    		setActiveAppDetail(thisPackageName, thisInstallTime);
    		Intent i = new Intent("com.ixvirio.hotspot.ACTIVE_APP");
    		i.putExtra("appPackageName", thisPackageName);
    		i.putExtra("appActivationTime", thisInstallTime);
    		// The broadcast is sticky, so receivers registered later still get the most recent
    		// claim.
    		getContext().sendStickyBroadcast(i);
			Hotspot.hotspotLog("HotspotService", Log.INFO, "checkAndUpdateActiveApp - Setting self (" + thisPackageName + ") to be active. Replacing " + ((appPackageName == null) ? "null" : appPackageName) + " with activation = " + appActivationTime);
	    } else if ((legacyApp != null) && ((appDetail == null) || (!appDetail.first.equals(legacyApp)))) {
			// An installed, enabled legacy app always outranks this package. It is stored with
			// activation 0 and broadcast only when it differs from the stored app.
			isActiveApp = false;
			setActiveAppDetail(legacyApp, 0);
    		Intent i = new Intent("com.ixvirio.hotspot.ACTIVE_APP");
    		i.putExtra("appPackageName", legacyApp);
    		i.putExtra("appActivationTime", 0l);
    		getContext().sendStickyBroadcast(i);
			Hotspot.hotspotLog("HotspotService", Log.INFO, "checkAndUpdateActiveApp - Setting legacy app " + legacyApp + " to be active. Replacing " + ((appPackageName == null) ? "null" : appPackageName) + " with activation = " + appActivationTime);
		} else if ((appDetail == null) || (!appDetail.first.equals(appPackageName))) {
			// It's somebody else; but they're not active... so make them active!
			setActiveAppDetail(appPackageName, appActivationTime);
			// Reached when this package is not claiming the slot. The candidate is saved only if
			// it differs from the stored app, and no broadcast is sent.
			Hotspot.hotspotLog("HotspotService", Log.INFO, "checkAndUpdateActiveApp - Saving active app details: " + ((appPackageName == null) ? "null" : appPackageName) + " with activation = " + appActivationTime);
		}

		return isActiveApp;
	}

	private String permissionState(String permission) {
		// Maps the permission check to "granted" or "not-granted" for analytics attributes.
		return (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) ?
				"granted" : "not-granted";
	}

	private void addPermissionsInfo(AwsAnalyticsManager.Event event) {
		event.addAttribute("permission_coarse_location", permissionState("android.permission.ACCESS_COARSE_LOCATION"));
		event.addAttribute("permission_fine_location", permissionState("android.permission.ACCESS_FINE_LOCATION"));
		event.addAttribute("permission_phone_state", permissionState("android.permission.READ_PHONE_STATE"));
	}

	private String packageVersion() {
		String version = "unavailable";
		try {
	    	Context appContext = getApplicationContext();
	    	String pkgName = appContext.getPackageName();
	        PackageInfo info = appContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
	        // versionName "2.1" with versionCode 45 gives "2.1 (45)". Any failure returns
	        // "unavailable".
	        version = String.format("%s (%d)", info.versionName, info.versionCode);
		} catch (Exception e) {
		}
		return version;
	}

	private String appInstaller() {
		String installer = "unavailable";
		try {
	    	Context appContext = getApplicationContext();
	    	String pkgName = appContext.getPackageName();
	    	PackageManager pm = appContext.getPackageManager();
	        ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
	        // Updated system apps also carry FLAG_SYSTEM, so this check must come first to tell
	        // the two apart.
	        if ((ai.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
	        	installer = "updated-system";
	        } else if ((ai.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
	        	installer = "system";
	        } else {
	        	String packageName = pm.getInstallerPackageName(pkgName);
	        	// A null or empty installer name is reported as side-loaded. Any exception leaves
	        	// the result as "unavailable".
	        	installer = ((packageName != null) && (packageName.length() > 0)) ? "installed-by:" + packageName : "side-loaded";
	        }
		} catch (Exception e) {
		}
		return installer;
	}

	public boolean haveLocationPermission() {
		// Before API 23, location permission is granted at install time. The short-circuit also
		// keeps checkSelfPermission, which exists only from API 23, from being called on those
		// releases.
		return (Build.VERSION.SDK_INT <= 22) ||  (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED);
	}

	public boolean haveScanPermission() {
		// Scanning needs either coarse or fine location.
		return (Build.VERSION.SDK_INT <= 22) || (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) || (checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED);
	}

	public boolean havePhoneStatePermission() {
		return (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED);
	}

	public static HotspotService getInstance() {
		 return mServiceContext;
	}

	public Hotspot getHotspot() {
		return mHotspot;
	}

	public HotspotPolicy getHotspotPolicy() {
		return mHotspotPolicy;
	}

	/**
	 * Provide access to the Hotspot Analytics instance
	 * @return the Hotspot Analytics instance
	 */
	public HotspotAnalytics getHotspotAnalytics() {
		// Created on first use from the current service instance.
		if (mAnalytics == null) {
			mAnalytics = HotspotUtil.selectHotspotAnalytics(getInstance());
		}
		return mAnalytics;
	}

	/**
	 * Provide access to the Hotspot reporter instance
	 * @return the reporter instance
	 */
	public AnalyticsReporter getAnalyticsReporter() {
		return mAnalyticsReporter;
	}

	/** Access to the WiFiManager is consolidated here; it is selected on first use.
	 * @return the WiFi manager
	 */
	public WiFiManager getWiFiManager() {
		// May still return null when no manager could be selected.
		if (mWm == null) {
			selectWiFiManager();
		}
		return mWm;
	}

	/**
	 * The hotspot scheduler, used by hotspot tasks for scheduling.
	 * @return the hotspot scheduler
	 */
	public HotspotScheduler getHotspotScheduler() {
		return mHotspotScheduler;
	}

	/**
	 * The session reporter handles the current session data.
	 * @return the session reporter
	 */
	public HotspotSessionReporter getHotspotSessionReporter() {
		return mSessionReporter;
	}

	/**
	 * Return the hotspot services current context
	 */
	public final Context getContext() {
		return mContext;
	}

	/**
	 * Return alive check headers
	 */
	public HashMap<String, String> getAliveCheckHeaders() {
		return mAliveCheckHeaders;
	}

	/**
	 * Set alive check headers
	 */
	public void setAliveCheckHeaders(HashMap<String, String> aliveCheckHeaders) {
		mAliveCheckHeaders = aliveCheckHeaders;
	}

	/**
	 * Provide access to the Hotspot service main looper
	 * @return the main looper
	 */
	public Looper getServiceLooper() {		
		return getMainLooper();
	}

    /**
     * @return the location service instance
     */
    public LocationManager getLocationManager() {
        return mLm;
    }


    public LocationListener getLocationListener() {
        return mLocListener;
    }    

    /**
     * Provide access to the hotspot radio control
     */
    public HotspotRadioControl getHotspotRadioControl() {
    	return mHotspotRadioControl;
    }

    public VpnControllerPwf getVpnPwfController() {
    	return mVpnControllerPwf;
    }

	/**
	 * Provide access to HotspotConnectionHistory
	 * @return the hotspot connection history
	 */
	public HotspotConnectionHistory getHotspotConnectionHistory() {
		return mHotspotConnectionHistory;
	}

	public IntelligentNetworkManager getIntelligentNetworkManager() {
		return mIntelligentNetworkManager;
	}

	public HotspotQoE getHotspotQoE() {
		return mHotspotQoE;
	}

	public HotspotQoE.WifiQoEOverride getWifiQoEOverride() {
		return mWifiQoEOverride;
	}

	public HysteresisHelper getWifiConnectivityOverride() {
		return mWifiConnectivityOverride;
	}

	public String getAliveServiceUrl() {
    	String domain = getContext().getString(com.ixvirio.hotspot.service.R.string.ds_devapi_endpoint);
		// Prefixes "alive." to the configured endpoint domain and uses plain HTTP with a trailing
		// slash.
		return "http://alive." + domain + "/";
	}

	public String getCurrentBssid() {
		return mCurrentBssid;
	}

	public String getCurrentSsid() {
		return mCurrentSsid;
	}

	public HotspotStatistics getHotspotStatistics() {
		return mHotspotStatistics;
	}

	public LowCostMode getLowCostMode() {
		return mLowCostMode;
	}

	@SuppressLint("CommitPrefEdits")
	public void setHotspotServiceCreationTime(long ts) {
		SharedPreferences prefs = getContext().getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.putLong("hotspot-service-creation-time", ts);
		prefedit.commit();
	}

	public long getHotspotServiceCreationTime() {
		SharedPreferences prefs = getContext().getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		// Returns 0 when no creation time has been stored.
		return prefs.getLong("hotspot-service-creation-time", 0);
	}

	@SuppressLint("CommitPrefEdits")
	public void setHotspotServiceAccumulatedWaitTime(long ts) {
		SharedPreferences prefs = getContext().getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.putLong("hotspot-service-accumulated-wait-time", ts);
		prefedit.commit();		
	}

	public long getHotspotServiceAccumulatedWaitTime() {
		SharedPreferences prefs = getContext().getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		// Returns 0 when no wait time has been stored.
		return prefs.getLong("hotspot-service-accumulated-wait-time", 0);
	}

	/**
	 * Bootstrap the scheduler tasks when auto-connect is enabled
	 */
	private void bootStrapSchedulerTasks() {
		// Nothing is scheduled while auto-connect is off. A task reporting INVALID_SCHEDULE_TIME
		// is left unscheduled.
		if (autoConnectEnabled()) {
			HotspotScheduler.HotspotSchedulableTask task = new HotspotStatsUpdateTask();
			if (task != null) {
				long scheduleTime = task.getNextScheduleTime();
				if (scheduleTime != HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME) {
		    		HotspotScheduler.HotspotSchedulerItem item = task.getSchedulerItem();
		    		mHotspotScheduler.rescheduleItem(item, scheduleTime);
					Hotspot.hotspotLog("HotspotService","bootStrapSchedulerTasks scheduling "+task.getType()+" for "+item.getScheduledTime());
				}
			}
			// Start the throughput test if the policy enables it
			if (mHotspotPolicy.getValueBoolean("network-throughput-test-enabled")) {
				mHotspotStatistics.scheduleThroughputTest();
			}

			// Start the HND task
			task = new HotspotHNDTask();
			long scheduleTime = task.getNextScheduleTime();
			if (scheduleTime != HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME) {
	    		HotspotScheduler.HotspotSchedulerItem item = task.getSchedulerItem();
	    		mHotspotScheduler.rescheduleItem(item, scheduleTime);
				Hotspot.hotspotLog("HotspotService","bootStrapSchedulerTasks scheduling "+task.getType()+" for "+item.getScheduledTime());
			}

			// Start the service health checks
			task = new ServiceHealthCheckTask();
			scheduleTime = task.getNextScheduleTime();
			if (scheduleTime != HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME) {
				HotspotScheduler.HotspotSchedulerItem item = task.getSchedulerItem();
				mHotspotScheduler.rescheduleItem(item, scheduleTime);
				Hotspot.hotspotLog("HotspotService", "bootStrapSchedulerTasks scheduling "+task.getType()+" for "+item.getScheduledTime());
			}
		}
	}

	/**
	 * Execute a single stats update right now - irrespective of the schedule
	 */
	private void doStatsUpdate() {
		// When the security type of the current network cannot be determined, the counters are not
		// read either.
		try {
			boolean secure = isCurrentConnectionSecure();
			mSessionReporter.setSecurityType(secure);
			mSessionReporter.getUpdatedCounterValues(false);
		} catch (SecurityUnknownException e) {
			Hotspot.hotspotLog("HotspotService", "Failed to get security type for current network; skipping");
		}
	}

    /**
     * Requests the scheduler run now.
     */
    public void runSchedulerNow() {
    	runSchedulerNow(false);
    }

    /**
     * Requests the scheduler run now.
     *
     * @param forceScanProcessing if true, the scan list task is rescheduled to run immediately
     */
    public void runSchedulerNow(boolean forceScanProcessing) {

    	// Do nothing if they have not agreed to the terms and conditions
    	if (!getGlobalTCAccepted()) return;

    	// Nothing runs while the scheduler is already running. A forced scan puts the scan-list
    	// task at the current time before the queue is evaluated, and the alarm is re-armed after
    	// evaluation.
    	if (mHotspotScheduler == null) {
    		Hotspot.hotspotLog("HotspotService", "runSchedulerNow: No hotspot scheduler?");
    	} else if (!mHotspotScheduler.isRunning()) {
    		Hotspot.hotspotLog("HotspotService", "runSchedulerNow: Running the scheduler now");
    		mHotspotScheduler.setPreviousSchedulerRunTime();
    		mHotspotScheduler.setNextSchedulerRunTime();
    		if (forceScanProcessing)
    		{
    			HotspotScanListTask scantask = new HotspotScanListTask();
    			final long now = System.currentTimeMillis();
    			final HotspotScheduler.HotspotSchedulerItem item = scantask.getSchedulerItem();
    			mHotspotScheduler.rescheduleItem(item, now);
    		}
    		mHotspotScheduler.evaluateTaskQueue();
    		setSchedulerAlarm();
    	}
    }

    /**
     * Returns true if the wifi manager was successfully set (or already available)
     */
    private synchronized boolean selectWiFiManager()
    {
    	// Synchronized so that concurrent first calls from getWiFiManager() select the manager
    	// only once. If reflection fails but the platform WiFi service exists, reflection is tried
    	// once more. The result is false only when mWm is still null.
    	boolean ok = true;

		if (mWm != null)
		{
			Hotspot.hotspotLog("HotspotService","wifi manager already set");
		}
		else
		{
			// determine the correct wifiManager
    		mWm = HotspotRadioControl.selectWiFiManager(mContext);
    		if (mWm == null)
    		{
        		Hotspot.hotspotLog("HotspotService","Could not get WiFi Manager via reflection - checking via android api");
    			// As a last desperate act, check and see if it's actually there
    			Object wObj = getSystemService(Context.WIFI_SERVICE);
    			if (wObj != null) {
    				WifiManager wmgr = (WifiManager)wObj;
    				Hotspot.hotspotLog("HotspotService", Log.INFO, "wifi state is :"+wmgr.getWifiState());
    				Hotspot.hotspotLog("HotspotService", Log.INFO,"not using real wifi manager - will probably die horridly now - but will give refection one more chance");
    	    		mWm = HotspotRadioControl.selectWiFiManager(mContext);
    			}
    			else
    			{
            		Hotspot.hotspotLog("HotspotService","There really is no WiFi Manager");
    			}
    		}
    		// Give up if it's still null
    		if (mWm == null)
    		{
    			ok = false;
    		}
		}
    	return ok;
    }

    private HotspotProfile getProfile(HotspotDB db, SSID ssid, boolean secure)
    {
    	HotspotProfile profile = null;
		// Statically blacklisted SSIDs never reach the database and yield null, the same result as
		// an unknown profile.
		if (HotspotUtil.isStaticallyBlacklisted(mContext, ssid.toString())) {
			profile = null;
		} else {
			profile = db.getProfile(ssid, secure);
		}
        return profile;
    }

	/**
	 * Used internally to create and open a hotspot db.
	 *
	 * @return the opened HotspotDB instance
	 */
	private synchronized HotspotDB openHotspotDB(boolean deleteIfCorrupt)
	{
		// Exceptions from dbOpen propagate to the caller here, unlike in openHotspotDB(boolean,
		// boolean).
		HotspotDB hotspotdb = new HotspotDB(mContext, deleteIfCorrupt);
		if (deleteIfCorrupt)
			hotspotdb.dbOpen(0);
		else
			hotspotdb.dbOpen();

		return hotspotdb;
	}

	/**
	 * This creates a new HotspotDB and opens it
	 * @return the newly created and opened HotspotDB instance
	 */
	private HotspotDB openHotspotDB() {
		return openHotspotDB(false);
	}

	/**
	 * Open DB with anticipation of how we want to use the db
	 * @param rebuild Used to access the internal use preference for rebuilding the db on an open fail
	 * @param writeable This will normally be set to true if we expect to write to the database. It will open in WRITEABLE mode;
	 * @return the opened HotspotDB instance, or null if it could not be opened
	 */
	public synchronized HotspotDB openHotspotDB(boolean rebuild, boolean writeable) {

		HotspotDB hotspotDb = null;

		hotspotDb = new HotspotDB(mContext, rebuild);
		try {
			// rebuild takes the dbOpen(0) path even for read-only use. Any open failure is logged
			// and yields null.
			if (writeable || rebuild)
				hotspotDb.dbOpen(0);
			else
				hotspotDb.dbOpen();
		} catch (Exception e) {
			Hotspot.hotspotLog("HotspotService", "openHotspotDB: " + e.toString());
			hotspotDb = null;
		}
		return hotspotDb;
	}

	/**
	 * Perform a sanity check to ensure the external profile DB is accessible. If we cannot access
	 * it, repair it.
	 */
	public void verifyProfileDb() {
		Hotspot.hotspotLog("HotspotService","verifyProfileDb()");
		HotspotDB db = new HotspotDB(this);
		// Repairs only when the database lives on external storage and that storage is
		// unavailable. An internal database is left alone.
		if ((db.usingExternal()) && (!HotspotDB.isExternalDbAvailable(mContext))) {
			repairDb(db);
		}
	}


}
