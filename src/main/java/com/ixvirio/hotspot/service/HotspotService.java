package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.core.AnalyticsReporter;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.Hotspot.DeviceIdentifiers;
import com.ixvirio.hotspot.core.HotspotHttp;
import com.ixvirio.hotspot.core.HotspotNetworkBind;
import com.ixvirio.hotspot.core.HotspotSessionReporter;
import com.ixvirio.hotspot.core.SSID;
import com.ixvirio.hotspot.core.TrafficStats;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONException;
import org.json.JSONObject;

import static com.ixvirio.hotspot.core.Hotspot.hotspotLog;
import static com.ixvirio.hotspot.core.Hotspot.hotspotLogStackTrace;

/**
 * Holds the intent action names, status and result codes, and settings-bundle keys used by this
 * service. Much of its state is static, so every instance in the process shares it.
 *
 * Hotspot service: Wi-Fi scan processing, location reporting, aggregate and
 * alive-check reporting, and network configuration and security checks.
 *
 * This service controls the Hotspot core [library] and the
 * various controllers.
 * 
 * Android service that follows Wi-Fi and mobile state changes, binds the process to the Wi-Fi
 * network when needed, keeps the connection history up to date and turns the Wi-Fi radio on or off
 * for radio-control triggers.
 *
 * This Service handles the Hotspot logic
 *
 * Android service driving registration, location fixes and profile database lookups. Every worker
 * it starts increments mOutstandingThreads before running and decrements it in a finally, which
 * also signals the wait object.
 *
 * Service that keeps the Wi-Fi preferred list and the scan-list blacklist in step. Security
 * lookups that cannot decide throw SecurityUnknownException, and most callers then treat the
 * network as open.
 */
public class HotspotService extends Service {
    public static final String SERVICE_SCHEDULER_ALARM_EVENT = "com.ixvirio.hotspot.SchedulerAlarmEvent";
    public static final String ANALYTICS_ALARM_EVENT = "com.ixvirio.hotspot.HotspotService.AnalyticsAlarmEvent";
    public static final String ANALYTICS_ALARM_FIRED = "com.ixvirio.hotspot.HotspotService.AnalyticsAlarmFired";

    public static final String DO_SCAN = "com.ixvirio.hotspot.DO_SCAN";
    public static final String DO_ALARM_TASK = "com.ixvirio.hotspot.AlarmTaskAction";
    public static final String DO_LOGIN = "com.ixvirio.hotspot.DO_LOGIN";
    public static final String DO_MANUAL_LOGIN = "com.ixvirio.hotspot.DO_MANUAL_LOGIN";
    public static final String DO_LOGOUT = "com.ixvirio.hotspot.DO_LOGOUT";
    public static final String DO_DISPLAY_TC = "com.ixvirio.hotspot.DO_DISPLAY_TC";
    public static final String DO_BLACKHOLE_SIGNIN = "com.ixvirio.hotspot.DO_BLACKHOLE_SIGNIN";
    public static final String DO_NOTHING = "com.ixvirio.hotspot.DO_NOTHING";
    public static final String DO_UPDATE = "com.ixvirio.hotspot.DO_UPDATE";
    public static final String DO_ENABLE_WIFI_CONNECTION_ALARM = "com.ixvirio.hotspot.DO_ENABLE_WIFI_CONNECTION_ALARM";
    public static final String DO_EULA_NOTICE_CLEARED = "com.ixvirio.hotspot.DO_EULA_NOTICE_CLEARED";
    public static final String DO_OFT_SEEN_HOTSPOT_FLOW = "com.ixvirio.hotspot.DO_OFT_SEEN_HOTSPOT_FLOW";
    public static final String DO_OFT_SEEN_HOTSPOT_NOTICE_CLEARED = "com.ixvirio.hotspot.DO_OFT_SEEN_HOTSPOT_NOTICE_CLEARED";
    
    public static final String DO_REPORT_ALARM = "com.ixvirio.hotspot.DO_REPORT_ALARM";

    public static final String SERVICE_CONNECT_TO = "com.ixvirio.hotspot.HotspotService.ConnectTo";
    public static final String SERVICE_WIFI_NETWORK_STATE_CHANGE = "com.ixvirio.hotspot.HotspotService.WifiNetworkState";
    public static final String SERVICE_NETWORK_STATE_CHANGE = "com.ixvirio.hotspot.HotspotService.NetworkState";
    public static final String SERVICE_CELL_SERVICE_STATE = "com.ixvirio.hotspot.HotspotService.CellServiceState";
    public static final String SERVICE_WIFI_STATE = "com.ixvirio.hotspot.HotspotService.WiFiState";
    public static final String SERVICE_AP_STATE = "com.ixvirio.hotspot.HotspotService.APState";
    public static final String SERVICE_SCANLIST_CHANGED = "com.ixvirio.hotspot.SCANLIST_CHANGED";
    public static final String SERVICE_DISCONNECTED = "com.ixvirio.hotspot.HotspotService.DisconnectOccurred";
    public static final String SERVICE_LOCATION = "com.ixvirio.hotspot.HotspotService.LocationAvail";
    public static final String SERVICE_ACTIVE_APP = "com.ixvirio.hotspot.HotspotService.ActiveApp";
    public static final String SERVICE_SIGNAL_STRENGTH = "com.ixvirio.hotspot.HotspotService.SignalStrength";
    public static final String SERVICE_CURRENT_QOS_SCORE = "com.ixvirio.hotspot.HotspotService.CurrentQosScore";
    public static final String SERVICE_USER_ACTIVITY = "com.ixvirio.hotspot.HotspotService.UserActivity";
    public static final String SERVICE_POWER_CONNECTED = "com.ixvirio.hotspot.HotspotService.PowerConnected";
    public static final String SERVICE_POWER_DISCONNECTED = "com.ixvirio.hotspot.HotspotService.PowerDisconnected";
    public static final String SERVICE_AIRPLANE_MODE_CHANGE = "com.ixvirio.hotspot.HotspotService.AirplaneModeChange";
    public static final String SERVICE_EULA_SCREEN_STATE = "com.ixvirio.hotspot.HotspotService.EulaScreenState";
    public static final String SERVICE_BOOT_COMPLETED = "com.ixvirio.hotspot.HotspotService.BootCompleted";
    public static final String SERVICE_SYSTEM_SHUTTING_DOWN = "com.ixvirio.hotspot.HotspotService.SystemShutdown";

    public static final String SERVICE_LOGIN = "com.ixvirio.hotspot.HotspotService.Login";
    public static final String SERVICE_LOGOUT = "com.ixvirio.hotspot.HotspotService.Logout";
    public static final String SERVICE_DISPLAY_TC = "com.ixvirio.hotspot.HotspotService.DisplayTC";
    public static final String SERVICE_DISABLE_NETWORK = "com.ixvirio.hotspot.HotspotService.DisableNetwork";   
    public static final String SERVICE_BLACKLIST_CURRENT = "com.ixvirio.hotspot.HotspotService.BlacklistCurrent";
    public static final String SERVICE_ADD_BLACKLIST = "com.ixvirio.hotspot.HotspotService.AddBlacklist";
    public static final String SERVICE_DELETE_BLACKLIST = "com.ixvirio.hotspot.HotspotService.DeleteBlacklist";
    public static final String SERVICE_CLEAR_BLACKLIST = "com.ixvirio.hotspot.HotspotService.ClearBlacklist";
    public static final String SERVICE_INVALID_CARRIER = "com.ixvirio.hotspot.HotspotService.InvalidCarrier";
    public static final String SERVICE_SCHEDULER_ALARM_FIRED = "com.ixvirio.hotspot.HotspotService.SchedulerAlarmFired";
    public static final String SERVICE_REPORT_ALARM_FIRED = "com.ixvirio.hotspot.HotspotService.ReportAlarmFired";
    public static final String SERVICE_EULA_NOTICE_CLEARED = "com.ixvirio.hotspot.HotspotService.EULANoticeCleared";
    public static final String SERVICE_UPDATE_PROFILE = "com.ixvirio.hotspot.HotspotService.StartProfileUpdate";
    public static final String SERVICE_UPDATE_UI_VIEW_PAGES = "com.ixvirio.hotspot.HotspotService.UpdateUIViewPages";
    public static final String SERVICE_ALARM_TASK = "com.ixvirio.hotspot.HotspotService.AlarmTask";
    public static final String SERVICE_OFT_SEEN_HOTSPOT = "com.ixvirio.hotspot.HotspotService.TriggerOftSeenHotspotFlow";
    public static final String SERVICE_OFT_SEEN_HOTSPOT_NOTICE_CLEARED = "com.ixvirio.hotspot.HotspotService.OftSeenHotspotNoticeCleared";
    public static final String SERVICE_TRIGGER_ENABLE_WIFI = "com.ixvirio.hotspot.HotspotService.TriggerEnableWifi";
    public static final String SERVICE_TRIGGER_DISABLE_WIFI = "com.ixvirio.hotspot.HotspotService.TriggerDisableWifi";
    /**
     * This action uses a separate "qa" namespace rather than the HotspotService prefix. Matching
     * on that prefix will not pick it up.
     */
    public static final String SERVICE_DISABLE_WIFI_QA_MODE = "com.ixvirio.hotspot.qa.TRIGGER_DISABLE_WIFI";
    public static final String SERVICE_ENABLE_WIFI_CONNECTION_ALARM = "com.ixvirio.hotspot.HotspotService.EnableWifiConnectionAlarm";
    public static final String SERVICE_POOR_SIGNAL_ALARM_FIRED = "com.ixvirio.hotspot.HotspotService.RadioControlPoorSignalAlarmFired";
    public static final String SERVICE_START_EXTERNAL_TRIGGER_TIMER = "com.ixvirio.hotspot.HotspotService.StartExternalTriggerTimer";
    public static final String SERVICE_DEVICE_IDENTIFIERS_UPDATED = "com.ixvirio.hotspot.HotspotService.DeviceIdentifiersUpdated";
    
    private static final String BYPASS_BLACKLIST = "bypass-blackist";
    private static final String REPORT_FAILURES = "report-failures";
    private static final String REENABLE_ABC = "reenable-abc";
    private static final String MANUAL_CONNECT = "manual-connect";
    private static final String SINGLE_QOS = "single-qos";
    private static final String CLEAR_BLACKLIST = "clear-blacklist";

    private static final String VPN_REGISTERED = "com.ixvirio.hotspot.hotspotservice.VPN_REGISTERED";
    public static final String SLIDER_POLICY_UPDATED = "com.ixvirio.curator.Action.SLIDER_POLICY_UPDATED";
    /**
     * The extra keys use a different namespace from the action name. They must match the sender's
     * strings exactly, because Intent extras are looked up by exact key.
     */
    private static final String SLIDER_POLICY_UPDATED_POS = "com.ixvirio.offloader.curatorService.extra.SLIDER_POSITION";
    private static final String SLIDER_POLICY_UPDATED_CONFIG = "com.ixvirio.offloader.curatorService.extra.HYSTERESIS_CONFIGURATION";
    
    public static final String HOTSPOT_STATUS = "com.ixvirio.hotspot.HOTSPOT_STATUS";
    public static final String OFT_SEEN_HOTSPOT = "com.ixvirio.hotspot.OFT_SEEN_HOTSPOT";
    public static final String ACTIVE_APP = "com.ixvirio.hotspot.ACTIVE_APP";
    public static final String NOTIFICATION_DISPLAY = "com.ixvirio.hotspot.ACTION.DISPLAY_NOTIFICATION";
    public static final String NOTIFICATION_CLEAR = "com.ixvirio.hotspot.ACTION.CLEAR_NOTIFICATION";
    public static final String ACTION_DEVICE_IDENTIFIERS_UPDATE = "com.ixvirio.hotspot.service.action.DEVICE_IDENTIFIERS_UPDATE";

    /**
     * -1 is reserved for the error state and is also the initial value of both status fields, so
     * no real status may reuse it.
     */
    public static final int HOTSPOT_STATUS_ERROR = -1;
    public static final int HOTSPOT_STATUS_LOGGING_IN = 0;
    public static final int HOTSPOT_STATUS_ONLINE = 1;
    /**
     * These are declared out of numeric order: FAILED is 3 and NO_ACCOUNT is 2. Only the number
     * carries meaning, so reordering the lines is harmless, but renumbering breaks any comparison
     * against these values.
     */
    public static final int HOTSPOT_STATUS_FAILED = 3;
    public static final int HOTSPOT_STATUS_NO_ACCOUNT = 2;
    public static final int HOTSPOT_STATUS_LOGGING_OUT = 4;
    public static final int HOTSPOT_STATUS_LOGGED_OUT = 5;
    public static final int HOTSPOT_STATUS_NO_CONNECTIVITY = 6;
    public static final int HOTSPOT_STATUS_CELLULAR = 7;
    public static final int HOTSPOT_STATUS_TEST_STARTED = 8;

    private static final String LOGGED_IN_RESULT = "result";
    /**
     * Login results use their own numbering, separate from HOTSPOT_STATUS_*. For example,
     * LOGIN_FAILED is 1 while HOTSPOT_STATUS_ONLINE is also 1, so a value from one set must never
     * be tested against the other.
     */
    private static final int LOGIN_STARTED = 0;
    private static final int LOGIN_FAILED = 1;
    private static final int LOGIN_NO_ACCOUNT = 2;
    private static final int LOGIN_NONE_REQUIRED = 3;
    private static final int LOGIN_SUCCESSFUL = 4;
    private static final int LOGOUT_FAILED = 5;
    private static final int LOGOUT_STARTED = 6;
    private static final int LOGOUT_SUCCESSFUL = 7;
    private static final int TEST_SUCCESSFUL = 8;
    private static final int TEST_FAILED = 9;
    private static final int TEST_STARTED = 10;
    private static final int LOGIN_NEED_TC_ACCEPT = 11;
    /**
     * Health-check codes start at 100. This leaves 12 to 99 free, so new login results can be
     * added without colliding with them.
     */
    private static final int NETWORK_HEALTHCHECK_STARTED = 100;
    private static final int NETWORK_HEALTHCHECK_FAILED = 101;
    private static final int NETWORK_HEALTHCHECK_SUCCESSFUL = 102;

    // Service looper message types
    static final int ON_START_MSG = 0;
    /**
     * Looper message codes only need to be distinct from one another. ON_START_MSG takes 0, so new
     * codes should continue after STOP_LOOPER_MSG.
     */
    static final int ON_RECEIVE_MSG = 1;
    static final int STOP_LOOPER_MSG = 2;

    /**
     * Mode 0 is also the default value of an int field, so an unset mode reads as
     * QOS_MODE_CVN_ONLY.
     */
    static final int QOS_MODE_CVN_ONLY = 0;
    static final int QOS_MODE_LONG_PERIOD = 1;
    static final int QOS_MODE_SHORT_PERIOD = 2;

    public static final int MDN_PLAIN_TEXT = 0;
    public static final int MDN_HASHED = 1;
    public static final int MDN_ADVERT_ID = 2;
    /**
     * MDN_NEVER sits far from the 0 to 2 modes, so it cannot be mistaken for one of them. A new
     * reporting mode should take the next small number, not a value near 999.
     */
    public static final int MDN_NEVER = 999;

    private static final int ALIVE_CHECK_TIMEOUT = 30;
    private static final int MAX_FIX_AGE = 60000;
    /**
     * 2592000 is 30 × 86400, which is thirty days when counted in seconds.
     */
    private static final int MAX_REPORTING_INTERVAL = 2592000;
    private static final long MAX_SCAN_AGE = 30000L;
    /**
     * 120000 is 2 × 60 × 1000, which fixes these ages as milliseconds. MAX_SCAN_AGE is therefore
     * 30 s and MAX_FIX_AGE is 60 s.
     */
    private static final long TWO_MINUTES = 120000L;
    /**
     * If passed to LocationManager.requestLocationUpdates, the minimum distance is read as metres
     * and the minimum time as milliseconds (30000 = 30 s).
     */
    public static final int LOCATION_UPDATE_MIN_DISTANCE = 10;
    public static final int LOCATION_UPDATE_MIN_TIME = 30000;
    private static final int START_ID_NONE = 0;

    /**
     * Both activation-time markers are zero or negative: -1 means unknown and 0 means legacy. Any
     * real activation time must therefore be positive to stay distinguishable from them.
     */
    public static final long UNKNOWN_APP_ACTIVATION_TIME = -1;
    public static final long LEGACY_APP_ACTIVATION_TIME = 0;

    // Settings bundle
    public static final String SETTINGS_BUNDLE = "hotspotservice";
    /**
     * The keys below are looked up by exact string. If one is renamed, values saved under the old
     * string are no longer found.
     */
    public static final String SETTINGS_RADIO_CONTROL = "radio-control-enabled";
    public static final String SETTINGS_DEVICE_ID = "device-id";
    public static final String SETTINGS_CPID = "cpid";
    public static final String SETTINGS_NOTIFICATIONS = "notifications-enabled";
    public static final String SETTINGS_AUTO_CONNECT = "auto-connect";
    public static final String SETTINGS_TRY_NEW_NETWORKS = "try_new_networks";
    public static final String SETTINGS_REPORT_LOCATIONS = "report-locations";
    public static final String SETTINGS_NEXT_AGGREGATE_REPORT = "next-aggregate-report";
    public static final String SETTINGS_LAST_AGGREGATE_REPORT = "last-aggregate-report";
    public static final String SETTINGS_NEXT_SCAN_TIME = "next-scan-time";
    public static final String SETTINGS_NEXT_EULA_NOTIFICATION_TIME = "next-eula-notification-time";
    public static final String SETTINGS_EULA_NOTICE_DISPLAYED = "eula-notice-displayed";
    public static final String SETTINGS_USER_WIFI_DISABLING_ALARM_TIME = "user-wifi-disabling-alarm-time";
    public static final String SETTINGS_EULA_SCREEN_DISPLAYED = "eula-screen-displayed";
    /**
     * This is the same string as OFFLOAD_WIFI_CONNECTION_COUNT, so both constants address one
     * stored value. Changing either string alone splits them into two separate counters.
     */
    public static final String SETTINGS_CONNECTION_COUNT = "wifi-connection-count";
    public static final String SETTINGS_DISABLE_WIFI_COUNT = "disable-wifi-count";
    public static final String SETTINGS_ENABLE_WIFI_COUNT = "enable-wifi-count";
    private static final String SETTINGS_CURRENT_STATUS = "current-status";
    private static final String SETTINGS_PREVIOUS_STATUS = "previous-status";
    public static final String SETTINGS_LAST_QOS_COUNT_WIFI = "last-qos-count-wifi";
    public static final String SETTINGS_LAST_QOS_COUNT_MOBILE = "last-qos-count-mobile";
    public static final String SETTINGS_FIRST_SCAN_PROCESSED = "first-scan-processed";
    public static final String SETTINGS_PHONE_NUMBER = "phonenumber";
    public static final String SETTINGS_PHONE_NUMBER_HASH = "pnhash";
    private static final String SETTINGS_DEVICE_IDENTIFIER = "device-identifier";
    private static final String SETTINGS_DEVICE_IDENTIFIER_NEW = "device-identifier-new";
    private static final String SETTINGS_DEVICE_PROPERTIES_NEED_UPDATE = "device-properties-need-update";
    public static final String SETTINGS_HND_SERVER = "hnd-server-enabled";
    public static final String SETTINGS_HND_CLIENT = "hnd-client-enabled";
    public static final String SETTINGS_PASSIVE_MODE = "passive";
    public static final String SETTINGS_GLOBAL_TC_ACCEPTED = "global-tc-accepted";
    public static final String SETTINGS_FAILED_QOS_BSSID = "failed-qos-bssid";
    public static final String SETTINGS_ENABLE_WIFI_FAILURE_DELAY = "enable-wifi-failure-delay";
    public static final String SETTINGS_RADIO_CONTROL_MONITOR_ALARM_TIME = "radio-control-monitor-alarm-time";
    private static final String SETTINGS_LAST_ACTIVE_APP_PACKAGE_NAME = "last-active-app-package-name";
    private static final String SETTINGS_LAST_ACTIVE_APP_ACTIVATION_TIME = "last-active-app-activation-time";   

    public static final String LAST_UPDATE_TIME = "last-update-time";
    /**
     * This is the same string as SETTINGS_CONNECTION_COUNT; see the note there.
     */
    public static final String OFFLOAD_WIFI_CONNECTION_COUNT = "wifi-connection-count";
    public static final String HOTSPOT_SERVICE_CREATION_TIME = "hotspot-service-creation-time";
    public static final String HOTSPOT_SERVICE_ACCUMULATED_WAIT_TIME = "hotspot-service-accumulated-wait-time";

    // Global tc settings
    private static final String TC_URL = "tc-url";
    private static final String TC_SCAN_STRIKES = "tc-scan-strikes";
    private static final String TC_SSID = "tc-ssid";
    private static final String TC_BSSID = "tc-bssid";
    private static final String TC_MSG = "tc-msg";

    /**
     * The sign carries the answer: negative means declined, zero means unknown, and positive means
     * accepted.
     */
    public static final int GLOBAL_TC_DECLINED = -1;
    public static final int GLOBAL_TC_UNKNOWN = 0;
    /**
     * Only 1 counts as accepted; any other value, including 0, is not.
     */
    public static final int GLOBAL_TC_ACCEPTED = 1;

    // Intent data
    public static final String EXTRA_ALARM_TASK = "task";
    public static final String EXTRA_APP_PACKAGE_NAME = "appPackageName";
    public static final String EXTRA_APP_ACTIVATION_TIME = "appActivationTime";

    private static final String TAG = "HotspotService";
    private static final String USAGE_SUMMARY_DAY_TASK = "usageSummary.Day";
    private static final String USAGE_SUMMARY_WEEK_TASK = "usageSummary.Week";
    private static final String USAGE_SUMMARY_MONTH_TASK = "usageSummary.Month";

    private static final String CURRENT_SSID = "current-ssid";
    private static final String CURRENT_BSSID = "current-bssid";
    public static final String LOCATION_BSSID = "location-bssid";

    /** Amazon Analytics Manager instance */
    private static AwsAnalyticsManager mAwsAnalytics;

   /**
    * Static and null until assigned. The report-failure, VPN and log-name helpers read it, so it
    * must be set before they run.
    */
    private static Context mContext = null;

    // The service context iface object
    private static HotspotService mServiceContext = null;

   /**
    * App log file name for all logs.
    */
    public static String appLogFileName = "";

    /**
     * This monitor is static and shared across instances. Every wait and notify that pairs with it
     * must use this same object.
     */
    private static Object mThreadWaitObj = new Object();;
    /**
     * Both status fields are static, so every instance shares them. Each starts at
     * HOTSPOT_STATUS_ERROR until a real status is assigned.
     */
    private static int mCurrentStatus = HOTSPOT_STATUS_ERROR;
    private static int mPreviousStatus = HOTSPOT_STATUS_ERROR;
    /**
     * The change flags are static atomics, so a set on one thread is seen by the others without
     * extra locking.
     */
    private static AtomicBoolean mNetworkStateChange = new AtomicBoolean(false);
	// Used to detect Mobile network state changes to prevent dis-connection
    private static AtomicBoolean mMobileStateChange = new AtomicBoolean(false);

	// Last network state change info
    private NetworkInfo mNetworkStateChangeInfo;
    /**
     * Starts true and is only changed while eval mode is enabled.
     */
    static boolean mIsScanning = true;
    private static final AtomicBoolean wasSignalled = new AtomicBoolean(false);

	/**
	 * Profiles with this CPID count as in the CVN only while the Easy Wi-Fi network is enabled;
	 * signup enables the network with this CPID.
	 */
	private int EWFN_CPID;

    private HotspotBroadcastReceiver mBroadcastReceiver;
    /** Reports the start and end of hotspot sessions */
    private HotspotSessionReporter mSessionReporter;
    private Alarm mUsageSummaryDailyUpdateAlarm;
    private Alarm mUsageSummaryMonthlyUpdateAlarm;
    private Alarm mUsageSummaryWeeklyUpdateAlarm;
    private Thread mServiceThread = null;
    /**
     * Interface to the Hotspot core
     */
    private Hotspot mHotspot = null;
	// Connection history
    private HotspotConnectionHistory mHotspotConnectionHistory = null;
	/** The hotspot scheduler. This can be accessed externally as needed.
	 */
    private HotspotScheduler mHotspotScheduler = null;
	// Connectivity trigger state machine
    private HotspotRadioControl mHotspotRadioControl = null;
    /** Helper for posting to Android UI Thread */
    private Handler mHandler = null;
    /** used for vpn connection processing */
    private VpnControllerPwf mVpnControllerPwf = null;
    private boolean mDoHotspotLogin = false;
    private boolean mDoHotspotLogout = false;
    /**
     * Location availability is atomic because it may be set from a callback thread and read from
     * the service thread.
     */
    private AtomicBoolean mLocationAvail = new AtomicBoolean(false);
    private boolean mServiceStopRequested = false;
    /**
     * Both run flags begin true, before any thread exists. They read as "keep running" until
     * something sets them false.
     */
    private boolean mServiceThreadRunning = true;
    private boolean mServiceLooperRunning = true;
	/** Whether the service is ready */
    private boolean mServiceReady = false;
    private boolean mTestNetwork = false;
    private boolean mIntentDisabledWifi = false;
    private boolean mInitialQoSTest = false;
    /** Trigger a quality of service check to take place after login complete. */
    public boolean mDoQoSCheckAtLoginComplete = false;
    /** Hold on to a WifiManager object for getConnectionInfo() */
    private WiFiManager mWm = null;
	/** the location service */
    private LocationManager mLm = null;
    private Location mLastFix = null;
    /* set to true if a disconnect occurs while we are processing
       auth. In that case, do not blacklist the network.
       Reset when a new login starts. */
    private boolean mDisconnectOccurred = false;
    /**
     * The atomic flag lets a caller claim the profile update with compareAndSet, so two updates
     * cannot both start.
     */
    private AtomicBoolean mProfileUpdateRunning = new AtomicBoolean(false);
    /** Object to track hotspot statistics */
    private HotspotStatistics mHotspotStatistics = null;
   /**
    * (optional) Intelligent Network Manager.
    */
    private IntelligentNetworkManager mIntelligentNetworkManager = null;
    private HysteresisHelper mWifiConnectivityOverride = null;
    private HotspotQoE.WifiQoEOverride mWifiQoEOverride = null;
    /** QoS testing */
    private HotspotQoE mHotspotQoE = null;
   /**
    * EULA Notice Displayed flag.
    */
    public boolean mEulaNoticeDisplayed = false;
    /**
     * The counter starts at zero, and increments and decrements from different threads stay
     * consistent without a lock.
     */
    private AtomicInteger mOutstandingThreads = new AtomicInteger(0);
    private Timer mConnectToTimer = null;
    private HotspotConnectivityStateStore mConnStore = null;
    /** Store of all seen hotspots */
    private HotspotOftSeenStore mOftSeenStore = null;
    private boolean mClearBlacklist = false;
    private boolean mProcessingFix = false;
    /** SSID of the currently connected network or null if no connected */
    private String mCurrentSsid = null;
    /** BSSID of the currently connected network or null if no connected */
    private String mCurrentBssid = null;
    private String mLocationBssid = null;
    /** SSID of the network that has just been connected but requires T&C */
    private String mTCSsid = null;
    /** BSSID of the network that has just been connected but requires T&C */
    private String mTCBssid = null;
    private Bundle mTCBundle = null;
    private int mTCScanStrikes = 0;
    private Thread mAutoSignupThread = null;
    /**
     * Signup progress is tracked atomically for the same reason: only the caller that flips it
     * from false to true should start a signup.
     */
    private AtomicBoolean mSignupInProgress = new AtomicBoolean(false);
    /** Start time of alive check - used for calculating latency */
    private long mAliveCheckStart = 0L;
    /** True if there is a periodic alive check in progress */
    public boolean mDoingPeriodicAliveCheck = false;
    /** True while a passive mode report is in progress */
    private boolean mDoingPassiveModeReport = false;
    private boolean mEvalModeAvailable = false;
    private boolean stopFlag = false;
    /**
     * This starts at START_ID_NONE (0). Android hands out start ids from 1, so 0 marks that no
     * start request has been recorded.
     */
    private AtomicInteger mStartId = new AtomicInteger(START_ID_NONE);
	/** Set when HotspotLoginTask is in progress */
    private boolean mLoginRunning = false;
    /** Periodic alive check timer */
    private Timer mAliveCheckTimer = null;
    private Thread mAliveCheckThread = null;
   /**
    * The thread used to report aggregated information.
    */
    private Thread mReportThread = null;
    /**
     * Interface to analytics
     */
    private HotspotAnalytics mAnalytics = null;

   /**
    * Analytics reporter.
    */
  private AnalyticsReporter mAnalyticsReporter = null;

  HotspotPostLoginInfo mPostLoginInfo = new HotspotPostLoginInfo();

    /**
     * Starts at 1, so the first APState intent after the service starts is the one dropped; after
     * that, every second one is handled.
     */
  private int numAPStateChangeReceived = 1;

   /**
    * Hotspot Policy Management.
    */
  private HotspotPolicy mHotspotPolicy = null;

  private Geocoder mGeocoder = null;

  private Thread mMessageQueueThread = null;
  HotspotMQueue mMq = null;

    /* Aliveness check headers chosen at login time */
  private HashMap<String, String> mAliveCheckHeaders = null;

    /* Network callback used to request the WiFi network */
  private HotspotNetworkCallback mNetworkCallback = null;
    /** LowCost mode */
  private LowCostMode mLowCostMode = null;

    // Identifiers of this device
  private Hotspot.DeviceIdentifiers mDeviceIdentifiers = new Hotspot.DeviceIdentifiers();

  /**
   * One permit with fairness makes this a mutual-exclusion lock whose waiters acquire it in
   * arrival order.
   */
  private Semaphore mAggregateReportLock = new Semaphore(1, true);

  private LocationListener mLocListener = new LocationListener() {
    @Override
    public void onLocationChanged(Location l) {
      setFix(l);
    }

    @Override
    public void onProviderDisabled(String provider) {
      // A disabled provider clears the fix rather than leaving the last one in place.
      setFix(null);
    }

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}
  };

    /** Set after first successful login */
  boolean mLoginSuccess = false;
	/**
	 * Separate monitors let a Wi-Fi lookup and a cellular lookup run at the same time.
	 */
  final Object wifiNetworkLock = new Object();
  final Object cellularLock = new Object();
  SchedulerForScanList mScanListScheduler = new SchedulerForScanList(false);
    // Used to serialize database updates
  private final UpdateDbMonitor updateDbMonitor = new UpdateDbMonitor();
  private final Object UPDATE_LOCK = new Object();
  SchedulerForPeriodicLogin mPeriodicLoginScheduler = new SchedulerForPeriodicLogin(false);

  private static void requestIdentifiersUpdate(Context context) {
    Intent i = new Intent("com.ixvirio.hotspot.service.action.DEVICE_IDENTIFIERS_UPDATE");
    // setPackage limits delivery to receivers in this app.
    i.setPackage(context.getPackageName());
    context.sendBroadcast(i);
  }

  @SuppressLint("CommitPrefEdits")
  public static void setIdentifiers(Context ctx, DeviceIdentifiers identifiers)
  {
    if (identifiers != null) {
      // "0" and empty identifiers mean no value and become null.
      if ((identifiers.imei != null) && (identifiers.imei.equals("0") || (identifiers.imei.length() == 0))) {
        identifiers.imei = null;
      }
      if ((identifiers.meid != null) && (identifiers.meid.equals("0") || (identifiers.meid.length() == 0))) {
        identifiers.meid = null;
      }
      // imei is non-empty here because "0" and empty values were turned into null above, so
      // substring(0, 1) has a character to test. A value starting with A-F, or longer than 16
      // characters, is moved to meid.
      if (identifiers.imei != null) {
        if (identifiers.imei.substring(0, 1).matches("[A-Fa-f]")) {
          identifiers.meid = identifiers.imei;
          identifiers.imei = null;
        } else if (identifiers.imei.length() > 16) {
          identifiers.meid = identifiers.imei;
          identifiers.imei = null;
        }
      }
      // A meid that starts with a digit and has at most 16 characters is treated as an imei. After
      // this block a digit-led value of up to 16 characters is always in imei, and a value led by
      // A-F or longer than 16 is always in meid. For example, a 15-digit value passed as meid
      // moves to imei.
      if ((identifiers.meid != null)
          && (!identifiers.meid.substring(0, 1).matches("[A-Fa-f]"))
          && (identifiers.meid.length() <= 16)) {
        identifiers.imei = identifiers.meid;
        identifiers.meid = null;
      }
      if ((identifiers.iccid != null) && (identifiers.iccid.isEmpty())) {
        identifiers.iccid = null;
      }
      if (identifiers.wifiMac != null) {
        // Colons are removed and letters lowercased, so "AA:BB:CC:DD:EE:FF" becomes
        // "aabbccddeeff". A value made only of colons ends up empty and becomes null.
        identifiers.wifiMac = (identifiers.wifiMac.replaceAll(":", "")).toLowerCase();
        if (identifiers.wifiMac.isEmpty()) {
          identifiers.wifiMac = null;
        }
      }
      if ((identifiers.operatorName != null) && (identifiers.operatorName.isEmpty())) {
        identifiers.operatorName = null;
      }
      if ((identifiers.phoneNumber != null) && (identifiers.phoneNumber.isEmpty())) {
        identifiers.phoneNumber = null;
      }
     
      if ((identifiers.androidId != null) && (identifiers.androidId.isEmpty())) {
        identifiers.androidId = null;
      }

      if ((identifiers.advertId != null) && (identifiers.advertId.isEmpty())) {
        identifiers.advertId = null;
      }

      // An unset tracking flag is stored as false, never null.
      if (identifiers.limitTracking == null) {
        identifiers.limitTracking = false;
      }

      SharedPreferences sp = ctx.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
      SharedPreferences.Editor spe = sp.edit();
      // The normalized set is stored under "device-identifier-new" before comparing. The
      // comparison is against "device-identifier", which setCurrentIdentifiers writes.
      spe.putString("device-identifier-new", identifiers.toJson().toString());
      spe.commit();

      DeviceIdentifiers meldedIdentifiers = new DeviceIdentifiers();
      DeviceIdentifiers currIdent = getIdentifiers(ctx, true);
      boolean notifyContents = meldDeviceIdentifiers(currIdent, identifiers, meldedIdentifiers);
      // The service is started with this action only when the advertising id or tracking flag
      // changed. serviceMessageLooper retries completeStartup when it sees this action.
      if (notifyContents) {
        Hotspot.hotspotLog("HotspotService", Log.INFO,
            "setIdentifiers - update finished.  Attempting to jumpstart service.");
        Intent i = new Intent("com.ixvirio.hotspot.HotspotService.DeviceIdentifiersUpdated");
        i.setPackage(ctx.getPackageName());
        ctx.startService(i);
      }
    }
  }

  /**
   * Uses the static mContext, so mContext must be set before this is called. It overwrites
   * "device-identifier", the baseline that setIdentifiers compares against.
   */
  @SuppressLint("CommitPrefEdits")
  private void setCurrentIdentifiers(DeviceIdentifiers identifiers) {
    SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
    SharedPreferences.Editor spe = sp.edit();
    spe.putString("device-identifier", identifiers.toJson().toString());
    spe.commit();
  }

  /**
   * Index 0 is the current set and index 1 the new set.
   */
  private static Hotspot.DeviceIdentifiers[] getIdentifiers(Context context) {
    return new DeviceIdentifiers[] { getIdentifiers(context, true), getIdentifiers(context, false) };
  }

  /**
   * true reads the "device-identifier" set and false reads the "device-identifier-new" set. A
   * missing or unparseable entry gives an empty DeviceIdentifiers, never null.
   */
  private static Hotspot.DeviceIdentifiers getIdentifiers(Context context, boolean current) {
    SharedPreferences sp = context.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
    String json = sp.getString(current ? "device-identifier" : "device-identifier-new", null);
    if (json != null) {
      try {
        return new Hotspot.DeviceIdentifiers(new JSONObject(json));
      } catch (JSONException je) {
        Hotspot.hotspotLog("HotspotService", "Exception from JSON conversion: " + je.toString());
      }
    }
    return new DeviceIdentifiers();
  }

  /**
   * Only advertId and limitTracking decide the return value. Changes to imei, meid, iccid,
   * wifiMac, operatorName, phoneNumber or androidId never report an update. The first six are
   * always taken from the new set, and androidId keeps the current value when the new one is null.
   */
  private static boolean meldDeviceIdentifiers(DeviceIdentifiers currentIdentifiers, DeviceIdentifiers newIdentifiers, DeviceIdentifiers meldDst) {
    meldDst.imei = newIdentifiers.imei;
    meldDst.meid = newIdentifiers.meid;
    meldDst.iccid = newIdentifiers.iccid;
    meldDst.wifiMac = newIdentifiers.wifiMac;
    meldDst.operatorName = newIdentifiers.operatorName;
    meldDst.phoneNumber = newIdentifiers.phoneNumber;

    if ((currentIdentifiers.androidId != null) && (newIdentifiers.androidId == null)) {
      meldDst.androidId = currentIdentifiers.androidId;
    }
    else {
      meldDst.androidId = newIdentifiers.androidId;
    }

    boolean needPropertiesUpdate = false;
    // A null new value never overwrites a known one and never counts as a change. For example,
    // current "a" with new null keeps "a" and returns false. Current "a" with new "b" takes "b"
    // and returns true. Both null stays null with no change.
    if ((currentIdentifiers.advertId != null) && (newIdentifiers.advertId == null)) {
      meldDst.advertId = currentIdentifiers.advertId;
    } else if ((currentIdentifiers.advertId != null) && !currentIdentifiers.advertId.equals(newIdentifiers.advertId)) {
      meldDst.advertId = newIdentifiers.advertId;
      needPropertiesUpdate = true;
    } else if ((currentIdentifiers.advertId == null) && (newIdentifiers.advertId != null)) {
      meldDst.advertId = newIdentifiers.advertId;
      needPropertiesUpdate = true;
    } else {
      meldDst.advertId = currentIdentifiers.advertId;
    }

    // Same rule as advertId. Because setIdentifiers defaults limitTracking to false, a stored
    // current value of null is always reported as a change.
    if ((currentIdentifiers.limitTracking != null) && (newIdentifiers.limitTracking == null)) {
      meldDst.limitTracking = currentIdentifiers.limitTracking;
    } else if ((currentIdentifiers.limitTracking != null) && !currentIdentifiers.limitTracking.equals(newIdentifiers.limitTracking)) {
      meldDst.limitTracking = newIdentifiers.limitTracking;
      needPropertiesUpdate = true;
    } else if ((currentIdentifiers.limitTracking == null) && (newIdentifiers.limitTracking != null)) {
      meldDst.limitTracking = newIdentifiers.limitTracking;
      needPropertiesUpdate = true;
    } else {
      meldDst.limitTracking = currentIdentifiers.limitTracking;
    }

    return needPropertiesUpdate;
  }

  private void updateSliderPolicy(){
    Hotspot.hotspotLog("HotspotService", "Update slider config");
    HashMap<String,HashMap<String,Object>> dict = mHotspotPolicy.getDictOfDicts("wifi-hysteresis");
    String config = mHotspotPolicy.encodeFlatXml(dict, "WifiHysteresis");
    String defaultMode = mHotspotPolicy.getValueString("intelligent-network-selection-mode-default");
    // The default mode string is itself the policy key for the slider position, and a missing key
    // gives 0.0.
    Double pos = mHotspotPolicy.getValueDouble(defaultMode, 0.0);

    Hotspot.hotspotLog("HotspotService", "Update slider config KEY_WIFI_HYSTERESIS:" + config);
    Hotspot.hotspotLog("HotspotService", "Update slider config KEY_INTELLIGENT_NETWORK_SELECTION_MODE_DEFAULT:" + defaultMode);
    Hotspot.hotspotLog("HotspotService", "Update slider config " + defaultMode + ":" + pos);

    Intent i = new Intent("com.ixvirio.curator.Action.SLIDER_POLICY_UPDATED");
    i.setPackage(mContext.getPackageName());
    i.putExtra("com.ixvirio.offloader.curatorService.extra.HYSTERESIS_CONFIGURATION", config);
    i.putExtra("com.ixvirio.offloader.curatorService.extra.SLIDER_POSITION", pos);
    mContext.sendBroadcast(i);

    Hotspot.hotspotLog("HotspotService", "Update slider config:" + "intent sent");

  }

  /**
   * Records the stop request even when the service keeps running. The service stops only if stopId
   * is still the latest start id, so a start that arrived after stopId keeps the service alive and
   * this returns false.
   */
  private boolean stopService(int stopId) {
    mServiceStopRequested = true;

    if (stopId == mStartId.get()) {
      Hotspot.hotspotLog("HotspotService", Log.INFO, "stopService: trying to stop service now (id=" + stopId + ")");
      if(stopSelfResult(stopId)) {
        Hotspot.hotspotLog("HotspotService", Log.INFO, "stopService - Successfully invoked stopSelfResult(" + stopId + ")");
        return true;
      }
    }

    return false;
  }

  /**
   * Message codes: 0 is a start intent carrying its start id in arg1, 1 is a received broadcast, 2
   * is a stop request. A failed startup asks the service to stop, but the loop still runs and
   * handles messages until mServiceLooperRunning is false.
   */
  private void serviceMessageLooper() {

    if(!completeStartup()) {
      Hotspot.hotspotLog("HotspotService", "Stopping service; startup not complete");
      stopService(mStartId.get());
    }

    checkAutoSignup();

    do {//put a try/catch in this loop to prevent any unhandled exceptions from killing the service.
      try {
        HotspotMQueue.HotspotMQueueMsg msg = mMq.dequeue(-1L);
        Hotspot.hotspotLog("HotspotService", "serviceMessageLooper: msg=" + msg);
        if (msg == null)
        {
          Hotspot.hotspotLog("HotspotService", "serviceMessageLooper: empty message?");
        }
        else if (msg.what == ON_START_MSG) // start message
        {
          mServiceStopRequested = false;
          Intent i = (Intent)msg.obj;
          if (i.getAction().equals("com.ixvirio.hotspot.HotspotService.DeviceIdentifiersUpdated"))
          {
            // A failed retry skips onHandleIntent but still releases the outstanding-thread count.
            // The loop then goes on to wait for the next message.
            Hotspot.hotspotLog("HotspotService", Log.INFO, "serviceMessageLooper - retrying completeStartup.");
            if (!completeStartup()) {
              mServiceReady = false;
              decrementOutstandingThreads("ON_START_MSG (stopping service)");
              continue;
            }
            mServiceReady = true;
          }
          onHandleIntent(i, msg.arg1);
          decrementOutstandingThreads("ON_START_MSG");
        }
        else if (msg.what == ON_RECEIVE_MSG) // broadcast received
        {
          mBroadcastReceiver.handleIntent(mContext, (Intent)msg.obj);
          decrementOutstandingThreads("ON_RECEIVE_MSG");
        }
        else if (msg.what == STOP_LOOPER_MSG) // stop message
        {
          // A stop message only logs; leaving the loop depends on mServiceLooperRunning alone.
          Hotspot.hotspotLog("HotspotService", "ServiceHandler: stopping");
        }
        else
        {
          Hotspot.hotspotLog("HotspotService", "ServiceHandler: unknown messsage type: " + msg.what);
        }
      } catch(Throwable t) {
        Hotspot.hotspotLog("HotspotService", "serviceMessageLooper: " + t.toString());
      }
    } while (mServiceLooperRunning);
  }

  public boolean serviceCredentialAdd(int id, String username, String password) {
    boolean ret = mHotspot.hotspotCredentialAdd(id, username, password);
    return ret;
  }

  public boolean serviceCredentialDelete(int id) {
    boolean ret = mHotspot.hotspotCredentialDelete(id);
    // handleCredentialDelete runs whether or not the core delete succeeded.
    handleCredentialDelete(id);
    return ret;
  }

  public List<Map<String, Object>> serviceCredentialList() {
    DSServerRequest serverRequest = new DSServerRequest();

    return serverRequest.credentialList();
  }

  @Override
  public IBinder onBind(Intent intent) {
    // onBind returns null when the core is not set up or the WiFi manager cannot be obtained, so
    // binding clients get no interface. The outstanding-thread count is raised only when a binder
    // is returned.
    IHotspotService.Stub o = null;
    if (mHotspot == null) {
      Hotspot.hotspotLog("HotspotService", "onBind: service not initialized");
    } else if (!selectWiFiManager()) {
      Hotspot.hotspotLog("HotspotService", "onBind: unable to obtain wifi manager");
    } else {
      incrementOutstandingThreads("onBind");
      o = new IHotspotService.Stub() {

        @Override
        public String uuid() {
          return mHotspot.hotspotUuid();
        }

        @Override
        public String version() {
          return Hotspot.hotspotVersion();
        }

        @Override
        public boolean canLogout() {
          return mHotspot.hotspotCanLogout();
        }

        @Override
        public void login() {
          // The request is recorded before signalWaitObject, so a thread woken by the signal can
          // find it. logout and testNetwork keep the same order.
          Hotspot.hotspotLog("HotspotService", "api login");

          setHotspotLogin("Login API");

          signalWaitObject();
          checkServiceThread();
        }

        @Override
        public void testNetwork() {
          setTestNetwork();
          signalWaitObject();
          checkServiceThread();
        }

        @Override
        public void logout() {
          setHotspotLogout();
          signalWaitObject();
          checkServiceThread();
        }

        @Override
        public int accountExists(String username, String password) {
          return mHotspot.hotspotAccountExists(username, password);
        }

        @Override
        public boolean accountAddDevice() {
          return mHotspot.hotspotAccountAddDevice();
        }

        @Override
        public int accountCreate(String username, String password, boolean edit) {

          return mHotspot.hotspotAccountCreate(username, password, edit);
        }

        @Override
        public int accountEdit(int optin) {

          return mHotspot.hotspotAccountEdit(optin);
        }

        @Override
        public boolean credentialAdd(int id, String username, String password) {
          return serviceCredentialAdd(id, username, password);
        }

        @Override
        public boolean credentialDelete(int mcpid) {
          return serviceCredentialDelete(mcpid);
        }

        @Override
        public boolean credentialEdit(int id, String username, String password) {
          return mHotspot.hotspotCredentialEdit(id, username, password);
        }

        @Override
        public List<HashMap<String, Object>> locationSearch(String query,
                                                            double lat,
                                                            double lng,
                                                            double lat_min,
                                                            double lng_min,
                                                            double lat_max,
                                                            double lng_max,
                                                            int cost,
                                                            int results_per_page,
                                                            int page,
                                                            boolean history,
                                                            int width,
                                                            int height,
                                                            int cluster_range) {
          // Unsupported calls log, ignore their arguments and return null (metaDataUpload returns
          // 0.0f).
          Hotspot.hotspotLog("HotspotService", "locationSearch called (unsupported)");
          return null;
        }

        @Override
        public HashMap<String, Object> metaData(String bssid, int type) {
          Hotspot.hotspotLog("HotspotService", "metaData called (unsupported)");
          return null;
        }

        @Override
        public float metaDataUpload(String bssid,
                                    int rating,
                                    String t,
                                    String a,
                                    int num,
                                    List<String> keys,
                                    String m,
                                    String sec,
                                    String dir,
                                    int type) {
          Hotspot.hotspotLog("HotspotService", "metaDataUpload called (unsupported)");
          return 0.0f;
        }

        @Override
        public String hotspotMessage() {
          return mHotspot.hotspotHotspotMessage();
        }

        @Override
        public boolean getEasyWiFiNetworkEnabled() {
          return mHotspot.hotspotEasywifiNetworkIsEnabled();
        }

        @Override
        public boolean setEasyWiFiNetworkEnabled(boolean ewfn, boolean noprompt) {
          // Disabling always reports true; only enabling returns the core's result.
          boolean ret = true;
          if (ewfn) {
            ret = mHotspot.hotspotEasywifiNetworkEnable(EWFN_CPID, noprompt);
          } else {
            mHotspot.hotspotEasywifiNetworkDisable();
          }

          return ret;
        }

        @Override
        public boolean isRadioControlEnabled() {
          return mHotspotRadioControl.isRadioControlOn();
        }

        @Override
        public void setRadioControlEnabled(boolean on) {
          mHotspotRadioControl.turnRadioControl(on);
        }

        @Override
        public boolean getCommunityMessageEnabled() {
          return mHotspot.hotspotCommunityMessageIsEnabled();
        }

        @Override
        public boolean setCommunityMessageEnabled(boolean enabled) {
          // The account edit takes 1 to opt in and 0 to opt out. If it returns non-zero, the
          // enable or disable call is skipped by short-circuit and the result is false.
          boolean ret = true;

          if (enabled) {
            if ((mHotspot.hotspotAccountEdit(1) != 0)
                || !mHotspot.hotspotCommunityMessageEnable()) {
              ret = false;
            }
          } else {
            if ((mHotspot.hotspotAccountEdit(0) != 0)
                || !mHotspot.hotspotCommunityMessageDisable()) {
              ret = false;
            }
          }

          return ret;
        }

        @Override
        public boolean registrationIsComplete() {
          int state = getRegState();

          // 150 is the final registration state
          return (state == 150);
        }

        @Override
        public boolean mapIsBroken() {
          return mHotspot.hotspotMapIsBroken();
        }

        @Override
        public List<Map<String, Object>> history() {
          Hotspot.hotspotLog("HotspotService", "history called (unsupported)");
          return null;
        }

        @Override
        public List<Map<String, Object>> credentialList() {
          return serviceCredentialList();
        }

        @Override
        public List<Map<String, Object>> providerList(String bssid) {
          DSServerRequest sr = new DSServerRequest();

          return sr.providerList(bssid);
        }

        @Override
        public void hideServiceNotification() {
          HotspotNotificationManager.getInstance().hideNotification(false);
        }

        @Override
        public void showServiceNotification() {
          HotspotNotificationManager.getInstance().showNotification();
        }

        @Override
        public void postServiceNotification(String msg, int type, int id) {
          HotspotNotificationManager.getInstance().postNotification(msg, type,
              id);
        }

        @Override
        public void setLocationFix(Location l) {
          setFix(l);
        }

        @Override
        public void clearLocationFix() {
          setFix(null);
        }

        @Override
        public boolean isBlacklisted(String ssidname, String bssid) {
          ScanList sl = getScanList();
          boolean ret = false;
          SSID ssid = new SSID(ssidname);

          ret = sl.isBlacklisted(ssid, bssid);

          return ret;
        }

        @Override
        public void setRegistration(int state) {
          mHotspot.hotspotSetRegistration(HotspotService.this, state);
        }

        @Override
        public void register(int state) {
          if (startSignup()) {
            doHotspotRegister(state);
          }
        }

        @Override
        public void connectTo(String ssidname, String bssid, boolean bypassBlacklist) {
          // Manual connect is flagged before the connection is attempted.
          setManualConnect(true);
          doConnectTo(ssidname, bssid, bypassBlacklist);
        }

        @Override
        public void disableNetwork(String ssidname, String bssid) {
          doDisableNetwork(ssidname, bssid);
        }

        @Override
        public String getTC(String ssidname, String bssid) {
          return _getTC(ssidname, bssid);
        }

        @Override
        public boolean acceptTC(String ssidname, String bssid) {
          return _acceptTC(ssidname, bssid);
        }

        @Override
        public boolean isInProfileDB(String ssidname, String bssid) {
          ScanList sl = getScanList();
          boolean ret = false;
          SSID tmpssid = new SSID(ssidname, bssid);
          boolean secure;

          // An invalid SSID, or security that cannot be determined, gives false.
          if (tmpssid.isValid()) {
            ScanEntry se = sl.entry(tmpssid);

            try {
              secure = se.isSecure();
              ret = isInProfileDb(tmpssid, secure);
            } catch (SecurityUnknownException e) {
              Hotspot.hotspotLog("HotspotService", "Unable to determine security for " + ssidname);
            }
          }

          return ret;
        }

        @Override
        public void emptyPreferredList(int which, boolean all) {
          trimPreferredList(which, all);
        }

      };
    }

    return o;
  }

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

        mServiceContext = this;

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
                Intent analyticsAlarm = new Intent(ANALYTICS_ALARM_FIRED).setPackage(getPackageName());
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                        System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                        PendingIntent.getService(mContext, 0, analyticsAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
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
                    startMsg.what = ON_START_MSG;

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
            } else if(action.equals(SERVICE_OFT_SEEN_HOTSPOT)) {
                // the HND notice's tap (or the direct popup mode) opens the HND dialog
                com.ixvirio.hotspot.standardDialogs.hnd.HNDDialog.createDialog(this, intent);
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

	private void setLoggedInToWifi(boolean loginSuccess) {
		mLoginSuccess = loginSuccess;
	}
	public boolean isLoggedInToWifi() {
		return mLoginSuccess;
	}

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

	/**
	 * Waits on a reusable callback until the system hands over the Wi-Fi Network. It returns null
	 * if the callback cannot be created or never reports a network. It blocks, so it must not run
	 * on the main thread.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Nullable
	@WorkerThread
	private Network getWiFiNetworkUsingNetworkCallback(ConnectivityManager connectivityManager)
	{
		/* Final Network object */
		Network network = null;
		
		// The callback is kept across calls. It is dropped only when setDefaultBearer clears the
		// bearer, so the next call makes a fresh one.
		try
		{
			/* If no callback exists, create one */
			if (mNetworkCallback == null)
			{
				Hotspot.hotspotLog("HotspotService", "getWiFiNetwork: Creating callback");
				try
				{
					mNetworkCallback = new HotspotNetworkCallback();
				}
				catch (Exception e)
				{
					Hotspot.hotspotLog("HotspotService", Log.ERROR, "Failed to create Network callback");
					Hotspot.hotspotLogStackTrace("HotspotService", e);
					return network;
				}
			}
			else
			{
				Hotspot.hotspotLog("HotspotService", "getWiFiNetwork: Re-using old callback");
			}
		}
		catch (Exception e)
		{
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
		
		// The request is only built from Lollipop on. Removing TRUSTED lets the request match
		// Wi-Fi networks the system does not treat as trusted.
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				NetworkRequest request = new NetworkRequest.Builder()
					.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
					.addCapability(NetworkCapabilities.NET_CAPABILITY_SUPL)
					.removeCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
					.removeCapability(NetworkCapabilities.NET_CAPABILITY_SUPL)
					.build();
				connectivityManager.requestNetwork(request, mNetworkCallback);
			}
		}
		catch (Exception e)
		{
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
		
		/* Wait until the Network object is available */
		try
		{
			// An interrupt or other failure here is only logged. The result is then read anyway,
			// so the caller may get null.
			mNetworkCallback.block();
		}
		catch (InterruptedException ie)
		{
			Hotspot.hotspotLog("HotspotService", "Interrupted waiting for Network object");
			Hotspot.hotspotLogStackTrace("HotspotService", ie);
		}
		catch (Exception e)
		{
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
		
		Hotspot.hotspotLog("HotspotService", "Leaving getWiFiNetwork");
		network = mNetworkCallback.network();
		
		/* Return value is valid or null */
		return network;
	}
	
	/**
	 * Get the Network object for WiFi
	 * @param connectivityManager
	 * @return the WiFi Network object, or null
	 */
	Network getWiFiNetwork(ConnectivityManager connectivityManager)
	{
		// From M on the network is found by scanning all networks. Only older releases wait on a
		// callback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			return getWifiNetworkByParsingAllNetworks(connectivityManager, 1);
		}
		else
		{
			return getWiFiNetworkUsingNetworkCallback(connectivityManager);
		}
	}
	
	/**
	 * Get the cellular Network object
	 * 
	 * @return the cellular Network object, or null below Android M
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Nullable
	Network getCellularNetwork()
	{
		Network network = null;
		// Below M there is no lookup, so null is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			network = getCellularNetworkByParsingAllNetworks(connectivityManager, 0);
		}
		return network;
	}
	
	/**
	 * Get the default bearer for this process
	 */
	@SuppressLint("NewApi")
	@Nullable
	private Network getDefaultBearer()
	{
		// From M on this reads the process binding. On Lollipop it reads the older per-process
		// default. Below Lollipop it is always null. It relies on mContext having been set.
		Network network = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			final ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null)
				network = cm.getBoundNetworkForProcess();
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			network = ConnectivityManager.getProcessDefaultNetwork();
		}
		return (network);
	}
	
	/**
	 * Set the default bearer for this process; a null network clears it
	 */
	@SuppressLint("NewApi")
	private boolean setDefaultBearer(ConnectivityManager connectivityManager, Network proposedNetwork)
	{
		// Returns false below Lollipop, where nothing is done. When clearing with no bearer set,
		// nothing is done and the result stays true.
		boolean status = false;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			status = true;
			if (proposedNetwork != null)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					/* Bind the process */
					status = connectivityManager.bindProcessToNetwork(proposedNetwork);

					// The DNS servers are handed to the hotspot only on M and later, and only
					// after the bind succeeds.
					if (status)
					{
						/* Retrieve link properties of the proposed network */
						LinkProperties nlp = connectivityManager.getLinkProperties(proposedNetwork);
						Hotspot.hotspotLog("HotspotService", "DNS Servers: " + nlp.getDnsServers().toString());
						mHotspot.hotspotSetDnsServers(nlp.getDnsServers());
					}
				}
				else
					status = ConnectivityManager.setProcessDefaultNetwork(proposedNetwork);

				if (status == true)
				{
					Hotspot.hotspotLog("HotspotService", "Set default bearer to " + proposedNetwork.toString());
				}
				else
				{
					Hotspot.hotspotLog("HotspotService", "Failed to set default bearer to " + proposedNetwork.toString());
				}
			}
			else
			{
				if (getDefaultBearer() != null)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						status = connectivityManager.bindProcessToNetwork(null);
					else
						status = ConnectivityManager.setProcessDefaultNetwork(null);

					if (status == true)
					{
						Hotspot.hotspotLog("HotspotService", "Cleared default bearer");
					}
					else
					{
						Hotspot.hotspotLog("HotspotService", "Failed to clear default bearer");
					}

					// Dropping the callback after a clear makes the next Wi-Fi lookup register a
					// new request instead of reusing the old one.
					if (mNetworkCallback != null)
					{
						connectivityManager.unregisterNetworkCallback(mNetworkCallback);
						mNetworkCallback = null;
					}
				}
				else
				{
					Hotspot.hotspotLog("HotspotService", "No default bearer set; ignoring");
				}
			}
		}

		return (status);
	}
	
	/**
	 * Handles a connectivity change. Any exception is logged and swallowed, so a failure leaves
	 * state partly updated rather than reaching the caller.
	 */
	private void handleNetworkStateChange() {
        try {
        	
        	// Only the DISCONNECTED branch clears this. CONNECTING and other states still count as
        	// connected for the mobile check below.
        	boolean currentlyConnected = true;
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        	{
        		Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: @start of lollipop stuff ");
        		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        		NetworkInfo mobile = null;
        		NetworkInfo wifi = null;
        		
        		mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        		wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        		
        		// Detailed states
        		NetworkInfo.DetailedState state = null;
        		NetworkInfo.DetailedState state2 = null;
        		boolean lpWifiConnect = false;
        		
        		// When a saved state-change event exists, its state wins over the state read from
        		// the ConnectivityManager.
        		if (mNetworkStateChangeInfo != null){
					Hotspot.hotspotLog("HotspotService", "mNetworkStateChangeInfo = " + mNetworkStateChangeInfo.toString());
					Hotspot.hotspotLog("HotspotService", "wifi = " + wifi.toString());
					state = mNetworkStateChangeInfo.getDetailedState();
					state2 = wifi.getDetailedState();
					
					Hotspot.hotspotLog("HotspotService", "state = " + state.toString() + " state2 = " + state2.toString());
					
					// From M on, any saved event asks for a process bind. On Lollipop a bind is
					// only asked for when the event says CONNECTED while the manager still reports
					// Wi-Fi as DISCONNECTED.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						lpWifiConnect = true;
					else if (state2.equals(NetworkInfo.DetailedState.DISCONNECTED) && state.equals(NetworkInfo.DetailedState.CONNECTED))
		        		lpWifiConnect = true;
					
				}
				else{
					Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: mNetworkStateChangeInfo is null - getting from wifi info ");
				    state = wifi.getDetailedState();
				}
        		
        		Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: Found WiFi in state: " + state.toString() + "; portal = " + lpWifiConnect);
        		
        		if (state.equals(NetworkInfo.DetailedState.CONNECTED))
        		{
        			Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: Handling WiFi connected");
        			
        			if (lpWifiConnect)
        			{
        				Network wifiNet = getWiFiNetwork(cm);
        				// Without a Network object the process cannot be bound. The connection is
        				// blacklisted and the connect handling is skipped.
        				if (wifiNet == null)
        				{
        					Hotspot.hotspotLog("HotspotService", "Failed to get Network object; blacklisting");
        					blacklistCurrentConnection(false);
        					return;
        				}
        			
        				setDefaultBearer(cm, wifiNet);
        			}
        			
        			WifiInfo wi = mWm.getConnectionInfo();
        			handleNetworkConnectToWifi(wi);
        		}
        		else if (state.equals(NetworkInfo.DetailedState.CONNECTING))
        		{
        			Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: WiFi is connecting");
        		}
        		else if (state.equals(NetworkInfo.DetailedState.DISCONNECTED))
        		{
        			currentlyConnected = false;
        			/*
        			 * Ignore disconnect state if the disconnect is from mobile
        			 */
        			if (!mMobileStateChange.get()) {
	        			Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: Handling WiFi disconnected");
	        			
	        			WifiInfo wi = mWm.getConnectionInfo();
	        			handleNetworkDisconnectFromWifi(wi);
	        			// The saved event is cleared before unbinding, so the next change reads
	        			// the live Wi-Fi state.
	        			mNetworkStateChangeInfo = null;
	
	        			setDefaultBearer(cm, null);
	        			mHotspot.hotspotSetDnsServers(null);
        			}
        		}
        		// The flag is reset on every pass, so it suppresses at most one disconnect.
        		mMobileStateChange.set(false);
        		
        		// A connected mobile network is reported only after Wi-Fi has gone DISCONNECTED.
        		if(currentlyConnected == false) {
        			if (mobile != null && mobile.isConnected()) {
        				Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: Handling connected mobile network");
        				WifiInfo wi = mWm.getConnectionInfo();
        				handleNetworkConnectOther(wi, ConnectivityManager.TYPE_MOBILE);
        			}
        			else {
        				Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: Ignoring disconnected mobile network");
        			}
        		}
        		else {
        			Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: ignoring mobile state (wifi connected)");
        		}
        		
        	}
        	else
        	{
	            boolean curhavenw = HotspotConnectivityManager.getInstance().isConnected();
	
	            Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: mNoConnectivity=" + !curhavenw
	                    + " mNetworkInfo=" + HotspotConnectivityManager.getInstance().getInfoAsString());
	            
	           // Disable all the non locating functions of curator when autoconnect is disabled
	           if (autoConnectEnabled() == false)
	           {
	        	   Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: curator is disabled, returning");
	        	   return;
	           }
	            
	            if (! curhavenw) {
	                handleNetworkNotConnected();
	            } else {
	                WifiInfo inf = mWm.getConnectionInfo();
	                if (HotspotConnectivityManager.getInstance().getType() == ConnectivityManager.TYPE_WIFI) {
	                    if (HotspotConnectivityManager.getInstance().getState() == NetworkInfo.State.CONNECTED &&
	                            CoreUtils.isWifiConnected(mContext, inf)) {
	                        handleNetworkConnectToWifi(inf);
	                    } else if (HotspotConnectivityManager.getInstance().getState() == NetworkInfo.State.DISCONNECTED) {
	                        handleNetworkDisconnectFromWifi(inf);
	                    }
	                } else {
	                    /* Ignore these network types */
	                    int type = HotspotConnectivityManager.getInstance().getType();
	                    // These connection types are dropped without calling any handler.
	                    if (type == ConnectivityManager.TYPE_MOBILE_SUPL ||
	                            type == ConnectivityManager.TYPE_MOBILE_HIPRI ||
	                            type == ConnectivityManager.TYPE_BLUETOOTH ||
	                            type == 8 ||
	                            type == ConnectivityManager.TYPE_ETHERNET) {
	                        return;
	                    }
	                    handleNetworkConnectOther(inf, type);
	                }
	                
	            }
        	}
        } catch (Exception e) {
            Hotspot.hotspotLog("HotspotService", "Exception in handleNetworkStateChange: " + e.toString());
            Hotspot.hotspotLogStackTrace("HotspotService", e);
        }
    }
	
	
	/**
	 * Handle radio enable for trigger states
	 */
	public void doWifiRadioEnableCheck()
	{
        if (mHotspotRadioControl.isRadioControlOn() && mWm != null && !mWm.isWifiEnabled()
                && HotspotRadioControl.isWifiAppDisabled(mContext)) {
        	
	        final Date now = new Date();
	        boolean enableWifi = false;
	        int triggerApplied = mHotspotRadioControl.getLastDisableType(this);
	        
	        Hotspot.hotspotLog("HotspotService", String.format("X-Radio wifi radio enable check for %s @ %s", 
	        		mHotspotRadioControl.nameForTrigger(triggerApplied), now.toString()));
        
	        switch (triggerApplied)
	        {
	        	// Only this trigger can re-enable Wi-Fi. All others leave the radio off.
	        	case 10:
	        		/* Enable once outside the disable connection period */
	        		if (!mHotspotRadioControl.isWithinWifiDisableConnectionPeriod())
	        		{
	        			enableWifi = true;
	        		}
	        		break;
	        	default:
	        		// Do nothing for the rest of the triggers / states
	        		break;
	        }
			
			if (enableWifi)
			{
	            Hotspot.hotspotLog("HotspotService", String.format("X-Radio: Now resuming after: %s, enabling wifi", 
                        mHotspotRadioControl.nameForTrigger(triggerApplied)));
	            // The disable period is cleared before Wi-Fi is enabled, so the next disable
	            // starts from a clean period.
	            mHotspotRadioControl.clearWifiDisableConnectionPeriod();
	            mHotspotRadioControl.triggerEnableWifi();
	        }
		}
	}
	
	/**
	 * Handle radio disable for trigger states
	 */
	public void doWifiRadioDisableCheck()
	{       
        if (mHotspotRadioControl.isRadioControlOn() && mWm != null && mWm.isWifiEnabled() 
        		&& HotspotRadioControl.isWifiAppEnabled(mContext) && !CoreUtils.isWifiConnected(mContext, null)
                && !HotspotUtil.isScreenOn(mContext)
                && !HotspotRadioControl.isPowerConnected(mContext)) {
        	
	        final Date now = new Date();
	        boolean disableWifi = false;
	        int triggerApplied = mHotspotRadioControl.getLastConnectionType();
	        
	        Hotspot.hotspotLog("HotspotService", String.format("X-Radio wifi radio disable check for %s @ %s", 
	        		mHotspotRadioControl.nameForTrigger(triggerApplied), now.toString()));
        
	        // If the enable connection period has not been set, set it now
	        if (mHotspotRadioControl.getWifiEnableConnectionPeriod() == -1L)
	        {
	        	Hotspot.hotspotLog("HotspotService", "X-Radio: undefined wifi enable connection period, setting");
	        	mHotspotRadioControl.setWifiEnableConnectionPeriod();
	        }
	        
	        switch (triggerApplied)
	        {
			// These triggers disable Wi-Fi only on low battery, whatever the enable period.
			case 2:
			case 6:
				if (mHotspotRadioControl.belowNecessaryBatteryLevel())
				{
					Hotspot.hotspotLog("HotspotService", String.format("X-Radio: below necessary battery level @ %s", now.toString()));
					disableWifi = true;
				}
				break;
			// This trigger leaves the decision to the connection history and returns. The disable
			// step below and the period clear are skipped.
			case 7:
				/* Let the connection history decide based on the current location */
				Hotspot.hotspotLog("HotspotService", String.format("X-Radio: checking if location outside box for %s @ %s",
						mHotspotRadioControl.nameForTrigger(triggerApplied), now.toString()));
				if (mHotspotConnectionHistory != null)
					mHotspotConnectionHistory.disableWifiIfOutsideBox();
				return;
			// This trigger never disables Wi-Fi here.
			case 9:
				break;
			// Any other trigger disables Wi-Fi once the enable period has run out.
			default:
                // If we're not inside the enable connection period, disable Wi-Fi
                if (!mHotspotRadioControl.isWithinWifiEnableConnectionPeriod())
                {
					Hotspot.hotspotLog("HotspotService", String.format("X-Radio: outside of wifi enable connection period %s, will disable wifi, @ %s", 
							new Date(mHotspotRadioControl.getWifiEnableConnectionPeriod()), now.toString()));
                        disableWifi = true;
                }
				break;
	        }
			
			if (disableWifi)
			{
	    		Hotspot.hotspotLog("HotspotService", String.format("X-Radio: No connection made for trigger: %s, disabling wifi",
	    				mHotspotRadioControl.nameForTrigger(triggerApplied)));
	    		
	    		/* Clear the enable connection period */
	    		mHotspotRadioControl.clearWifiEnableConnectionPeriod();
	    		
				/* Disable Wi-Fi now, no connection */
	    		mHotspotRadioControl.triggerDisableWifi(triggerApplied);
			}
		}
	}
	
	/**
	 * A null NetworkInfo is treated as connected. Non-Wi-Fi events are ignored. Nothing is
	 * recorded while Wi-Fi is disabled.
	 */
	private void handleConnectionHistoryConnectionStateChange(NetworkInfo ni)
	{
		boolean isConnected = true;
		
		if (ni != null)
		{
			if (ni.getType() != ConnectivityManager.TYPE_WIFI)
				return;
			isConnected = ni.isConnectedOrConnecting();
		}
			
		if (isConnected && mWm != null)
		{
			if(mWm.isWifiEnabled()) {
				WifiInfo wi = mWm.getConnectionInfo();
				handleConnectionHistoryConnectionStateChange(wi, true);
			}
		}
	}
	
    /* Updates the connection history for a completed WiFi connection */
    private void handleConnectionHistoryConnectionStateChange(WifiInfo wi, boolean isConnected)
    {
    	// Disable all the non locating functions of curator when autoconnect is disabled
        if (autoConnectEnabled() == false)
        {
     	   Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: curator is disabled, returning");
     	   return;
        }
    	
    	// History is only written while history is enabled, autoconnect is on, and passive mode is
    	// off.
    	if ((mHotspotConnectionHistory != null) && (!mHotspotConnectionHistory.isDisabled()))
    	{
	    	if ((autoConnectEnabled() == true) && (passiveMode() == false))
        	{
        		if (wi != null)
        		{
        			// Only a completed supplicant association is recorded. Partial or failed
        			// associations are skipped.
        			if (!isConnected || wi.getSupplicantState() != SupplicantState.COMPLETED)
        				return;
        			
        			SSID ssid = new SSID(wi);
        			if ((ssid.getBssid() != null) && (ssid.toString() != null))
        			{
        				final Date now = new Date();
    					Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: processing connection event @ " + now 
    							+ " for BSSID = " + ssid.getBssid() + " and SSID = " + ssid.toString());

    					HotspotConnectionHistory.HotspotLocation hsl = mHotspotConnectionHistory.fetchHistoryEntry(ssid.getBssid(), ssid.toString());

    					// For an existing entry with a blank security value, the capability is
    					// looked up now but only written after the count bump below.
    					String securityCap = "";
    					boolean doSecurityUpdate = false;
    					// A missing or empty entry is created with its security capability and the
    					// current time.
    					if ((hsl == null) || (hsl.isEmpty()))
    					{
    						Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: adding new entry for BSSID = " + ssid.getBssid()
    								+ " SSID = " + ssid.toString());
    						// Add new entry
    						hsl = mHotspotConnectionHistory.addHistoryEntry(ssid.getBssid(), ssid.toString(), 
    								mHotspotConnectionHistory.getSecurityCapability(ssid.getBssid(), ssid.toString()),
    								now.getTime());
    					}
    					else
    					{
    						// Check if we have security capability
    						if ((hsl.mSecurity == null) || hsl.mSecurity.trim().equals(""))
    						{
    							// Update security capability
    							securityCap = mHotspotConnectionHistory.getSecurityCapability(hsl.mBssid, hsl.mSsid);
    							Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: " + "security capability =  " + securityCap);
    							doSecurityUpdate = true;
    						}
    					}

    					// The add can still yield no usable entry. Then only a log line is
    					// written.
    					if ((hsl != null) && (!hsl.isEmpty()))
    					{
    						// The current BSSID is set first because the location task below is
    						// built from it.
    						mHotspotConnectionHistory.setCurrentBssid(ssid.getBssid());
    						// Bump connection count for this BSSID and SSID combination
    						hsl = mHotspotConnectionHistory.bumpHistoryEntryConnectionCount(ssid.getBssid(), ssid.toString());
    						mHotspotConnectionHistory.purgeExceededLifetime();
    						if (doSecurityUpdate)
    						{
    							hsl.mSecurity = securityCap;
    							mHotspotConnectionHistory.updateHistoryEntry(hsl);
    						}

    						// Request for a location update if we don't have a good location history or location has expired
    						Location location = hsl.getLocation();
    						// A location refresh is needed when there is no location, or the
    						// stored one is inaccurate or stale.
    						if ((location == null) || (!mHotspotConnectionHistory.locationIsAccurate(location))
    								|| (mHotspotConnectionHistory.locationIsStale(location)))
    						{
    							if(location != null)
    							{
    								Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: connection history location invalid: "
    										+ " provider = " + location.getProvider()
    										+ ", time = " + location.getTime()
    										+ " , accuracy = " + location.getAccuracy()
    										+ ", is accurate = " + (mHotspotConnectionHistory.locationIsAccurate(location) ? "true" : "false")
    										+ ", is stale = " + (mHotspotConnectionHistory.locationIsStale(location) ? "true" : "false"));
    							}
    							else
    							{
    								Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: null connection history location");
    							}

    							// If a LocationTask is not scheduled and a location update is not currently in progress,
    							// create a new task
    							if (!mHotspotScheduler.scheduleItemExists(HotspotConnectionHistory.LocationTask.TYPE)
    									&& !mHotspotConnectionHistory.locationUpdateInProgress())
    							{
    								// A stale entry is touched before the new task runs.
    								if (location != null && mHotspotConnectionHistory.locationIsStale(location))
    									mHotspotConnectionHistory.touchHistoryEntry(hsl.mBssid, hsl.mSsid, true);
    								Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: schedule location update for: "
    										+ mHotspotConnectionHistory.getCurrentBssid());
    								HotspotConnectionHistory.LocationTask task = new HotspotConnectionHistory.LocationTask(mHotspotConnectionHistory.getCurrentBssid());
    								task.executeWithThread();
    							}
    							else
    							{
    								Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: already processing location update, " +
    										"skipping requesting location update for hotspot"); 
    							}
    						}
    						else // Have a good location history
    						{
    							Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: nothing to do for: " 
    									+ mHotspotConnectionHistory.getCurrentBssid());
    						}
    					}
    					else
    					{
    						Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: failed to find/create entry for BSSID = "
    								+ ssid.getBssid());
    					}
        			}
        		}
        		else
        		{
        			Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: null WifiInfo");
        		}
        	}
    		else
    		{
    			Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: client is not autoconnecting or is in " 
    							+ "passive mode, not modifying connection history");
    		}
    	}
    	else
    	{
    		Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: connection history is disabled");
    	}
    }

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
        msg.what = STOP_LOOPER_MSG;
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

	/**
	 * Set profile update flag and schedule update task
	 */
	private void setProfileUpdate() {
		// Profile updates are scheduled only when CVN is not disabled and auto-connect is on.
		if(!cvnDisabled() && autoConnectEnabled()){
			Hotspot.hotspotLog("HotspotService", 4, String.format("scheduling profile update"));
			HotspotProfileUpdateTask.scheduleIfNecessary();
		}
	}

	/**
	 * Set location avail flag
	 */
	private void setLocationAvail() {
		if(!cvnDisabled()) {
			mLocationAvail.set(true);
		}
	}

	/**
	 * Process Fix event
	 */
	private void processFix() {        	
      	if(mLastFix != null) {
      		// Age is in milliseconds; a fix taken 75 seconds ago gives 75000 and is discarded, as
      		// is anything over 60000.
      		long age = System.currentTimeMillis() - mLastFix.getTime();
      		  if(age > 60000) {
      			  Hotspot.hotspotLog("HotspotService", "discarding old fix " + age + "ms");
      		  } else {
      			  Hotspot.hotspotLog("HotspotService", "have recent fix " + age + "ms");
      			  /**
      			   * Record the fix with access point info and build the location report.
      			   */
      			  buildLocationAccessPointLog();
      			  buildLocationReport(getFilteredScanResults());
      		  }
      	}
	}
	
	/**
	 * Update and store fix information
	 */
	public void setFix(Location fix) {
		Hotspot.hotspotLog("HotspotService", "set fix " + fix);

		// Fixes within 10 metres of the stored one are not stored, so mLastFix keeps its older
		// time and can age past the one-minute limit in processFix. fix must not be null here.
		if (mLastFix != null && fix.distanceTo(mLastFix) < 10.0f) {
			/**
			 * Don't bother processing if we don't have a "distant" Location
			 * fix.
			 */
			signalWaitObject();
		} else {
			// The worker below reads this field, not the argument, so it geocodes whatever fix is
			// stored when it runs.
			mLastFix = fix;
			/**
			 * Get policy name asynchronously.
			 */
			Thread t = new Thread() {
				public void run() {
					/** Decrement in finally clause */
					try {
						/**
						 * Update policy with new location.
						 */
						List<Address> addrs = mGeocoder.getFromLocation(
								mLastFix.getLatitude(), mLastFix.getLongitude(),
								1);
						// Only one address is requested, so anything but exactly one (an empty
						// list) falls back to the "default" policy name.
						if (addrs.size() != 1) {
							mHotspotPolicy.setPolicyName("default");
							Hotspot.hotspotLog("HotspotService", "setting policy name: "
									+ "default");
						} else {
							Address addr = addrs.get(0);
							// Policy name takes the form "Locality, AdminArea", for example
							// "Austin, Texas".
							mHotspotPolicy.setPolicyName(addr.getLocality()
									+ ", " + addr.getAdminArea());
							Hotspot.hotspotLog("HotspotService", "setting policy name: "
									+ addr.getLocality() + ", "
									+ addr.getAdminArea());
						}
					} catch (Exception e) {
						Hotspot.hotspotLog("HotspotService", "geocoder exception: " + e);
						// The finally below still runs after this return, so a geocoder failure
						// still flags location and decrements the thread count.
						return;
					} finally {
						if (mLastFix != null) {
							setLocationAvail();
						}
						decrementOutstandingThreads("Set Fix");
					}
				}
			};
			// Incremented before start so the worker's decrement in its finally can never run
			// ahead of this increment.
			incrementOutstandingThreads("Set Fix");
			t.start();
		}
	}

	/**
	 * Process completed registation status by:
	 * <ul>
	 * <li>Saving the device id.
	 * <li>Downloading the core configuration.
	 * <li>Scheduling a run of the hotspot connect logic.
	 * </ul>
	 */
	@SuppressLint("CommitPrefEdits")
	private Intent processCompleteRegistrationState() {
		/** Registration complete */
		
		/** Notify session reporter of successful registration */
		mSessionReporter.setRegistration(true);
		
		SharedPreferences sp = mContext.getSharedPreferences("hotspot", Context.MODE_PRIVATE);
		SharedPreferences.Editor se = sp.edit();
		se.putString("device-id", getDeviceId_2());
		// Committed synchronously so the device id is stored before the disconnect.
		se.commit();
		mHotspot.hotspotDisconnect(false);

		// Mark signup as complete
		setSignupComplete(true);
		Thread t = new Thread() {
			
			// attempt is the number of downloads still allowed; run() passes 3, so a failing
			// config update is tried three times, each failure followed by a 120000 ms (2 minute)
			// wait, about 6 minutes before the give-up log. An exception from initializeCoreConfig
			// ends the retries at once.
			private void update(int attempt) throws InterruptedException {
				
				if(attempt <= 0) {
					Hotspot.hotspotLog("HotspotService","Exceeded max attempts to download the plist");
					return;
				}
					
				Hotspot.CoreConfiguration config;
				try {
					config = initializeCoreConfig();
				} catch (Exception e) {
					return;
				}
				
				if(mHotspot.doConfigUpdate(config)){
					setSimLockCarrierCodes();
				}else{
					/*
					 * wait and retry 
					 */
					sleep(120000);
					Hotspot.hotspotLog("HotspotService","Attempting to re-down load plist");
					update(attempt -1);
				}
			}
			public void run() {
				try {
					update(3);
				} catch (InterruptedException e) {
					Hotspot.hotspotLogStackTrace("HotspotService", e);
				} finally {
					// Runs on every exit from update, including give-up, config exception and
					// interruption, so signup is always reported finished after registration
					// completes.
					finishSignup(true);
					decrementOutstandingThreads("Complete Registration");
				}
    		}
    	};
    	incrementOutstandingThreads("Complete Registration");
    	t.start();        		
    			
    	/** Force a scheduler run - */
    	runSchedulerNow(true);
	    						
		/** Inform UI components */							
		return new Intent("com.ixvirio.hotspot.deviceRegistered");		
	}

	/**
	 * Increments the outstanding thread count. A negative count is logged
	 * and reset.
	 */
	void incrementOutstandingThreads(String caller) {
		try {
			// getAndIncrement returns the old value; if that was negative the count is reset to 1,
			// which counts only this caller. For example an old value of -2 becomes 1.
			if (mOutstandingThreads.getAndIncrement() < 0) {
				throw new Exception("Outstanding threads was negative");
			}
		} catch (Exception e) {
			Hotspot.hotspotLog("HotspotService", e.toString());
			Hotspot.hotspotLogStackTrace("HotspotService", e);
			mOutstandingThreads.set(1);
		}
		Hotspot.hotspotLog("HotspotService", "Thread increment from: " + caller + " now = "
				+ mOutstandingThreads);
	}

	/**
	 * Decrements the outstanding thread count and signals the wait
	 * object.
	 */
	void decrementOutstandingThreads(String caller) {
		try {
			// A count below zero is forced to 0; the finally signals the wait object on every path
			// so waiters re-check the count even after an error.
			if ((mOutstandingThreads.decrementAndGet()) < 0) {
				throw new Exception("Outstanding threads negative");
			}
			Hotspot.hotspotLog("HotspotService", "Thread decrement from: " + caller
					+ " now = " + mOutstandingThreads.get());
		} catch (Exception e) {
			Hotspot.hotspotLog("HotspotService", e.toString());
			Hotspot.hotspotLogStackTrace("HotspotService", e);
			/** Clean up on error */
			mOutstandingThreads.set(0);
			Hotspot.hotspotLog("HotspotService", "Thread decrement from: " + caller
					+ " forced to zero");
		} finally {
			signalWaitObject();
		}
	}
	
	@SuppressLint("CommitPrefEdits")
	private void registrationStateChanged(String state, boolean callerCounted) {
		
		// Remember the registration status
		Hotspot.hotspotLog("HotspotService","Now Registered: "+ state);
		SharedPreferences prefs = getSharedPreferences("hotspot", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		// Saved before any branch, so even the early returns keep the new status.
		saveString(prefedit, "registration-status", state);
		prefedit.commit();

		Intent intent = null;
		try {
			// A null state resets signup only while blackhole avoidance runs in a state that is
			// neither inactive nor idle; otherwise nothing beyond saving the status happens.
			if (state == null) {
				// In the null state, reset signup only while blackhole avoidance is busy
				Blackhole bha = Blackhole.getInstance();
				if (bha.isBlackholeAvoidanceRunning()) {
					com.ixvirio.hotspot.bha.state.State bhaState = bha.getContext().getBlackholeState();
					if ((!bhaState.isInactive()) && (!bhaState.isIdle())) {
						mSessionReporter.setRegistration(false);
						setSignupComplete(false);
						finishSignup(false);
						return;
					}
				}
			} else if (state.equals("complete")) {
				intent = processCompleteRegistrationState();
			} else if (state.equals("unknown")) {
				/**
				 * Notify session reporter of unregistration
				 */
				mSessionReporter.setRegistration(false);
				intent = new Intent("com.ixvirio.hotspot.deviceUnregistered");
				setSignupComplete(false);
				finishSignup(false);
			} else if (state.equals("pending")) {
				/**
				 * Notify session reporter of unregistration
				 */
				mSessionReporter.setRegistration(false);

				// Do not do automatic account creation if we do not have
				// permission from the user to create an account
				if (!getGlobalTCAccepted()) {
					// Account creation is not attempted until the terms are accepted.
					Hotspot.hotspotLog("HotspotService","doAutoSignup: EULA not accepted, stop at pending");
					finishSignup(false);
					return;
				}

				/**
				 The registration state is now pending.
				 Validate that we are still the active SDK; if not, mark the service as not ready.
				 */
				if ( ! checkAndUpdateActiveApp()) {
					Hotspot.hotspotLog("HotspotService", 4, "doAutoSignup - We are not active SDK.  Switching to service not ready.");
					mServiceReady = false;
					finishSignup(false);
					return;
				} else {
					Hotspot.hotspotLog("HotspotService", 4, "doAutoSignup - Claimed self as active SDK.");
				}

				// Perform the automatic signup
				String uname = getAutoSignupUsername();
				if (uname == null) {
					Hotspot.hotspotLog("HotspotService","doAutoSignup: bad username");
					finishSignup(false);
					return;
				}

				String email = uname + mContext.getString(R.string.ds_auto_signup_username_suffix);
				String password = getAutoSignupPassword();
				if (password == null) {
					Hotspot.hotspotLog("HotspotService","doAutoSignup: bad password");
					finishSignup(false);
					return;
				}
			    
                Hotspot.hotspotLog("HotspotService","doAccountSetup - registration pending - resume account setup");
                	    
			    /** If the account does not exist, create it */
    	        if (mHotspot.hotspotAccountExists(email, password) != 0) {
			    
			    	// A nonzero result from hotspotAccountExists leads to account creation; a
			    	// nonzero result from creation is a failure.
			    	if (mHotspot.hotspotAccountCreate(email, password, false) != 0) {
			    		Hotspot.hotspotLog("HotspotService","createNewAccount failure");
			    		finishSignup(false);
			    		return;
			    	}
			    }
			    Hotspot.hotspotLog("HotspotService","doAccountSetup 2");
			    	
			    if (mHotspot.hotspotAccountAddDevice() == false) {
			    	Hotspot.hotspotLog("HotspotService","addDeviceToAccount failure");
			    	finishSignup(false);
			    	return;
			    }
			    	
    	        Hotspot.hotspotLog("HotspotService","doAccountSetup 3");
               
                // The Easy Wi-Fi CPID is added to the account only when CVN is not disabled.
                if (cvnDisabled()==false) {
                	if (mHotspot.hotspotEasywifiNetworkEnable(EWFN_CPID, false) == false) {
                		Hotspot.hotspotLog("HotspotService","enableEasywifiForAccount failure");
                		finishSignup(false);
                		return;
                	}
                } else {
                	Hotspot.hotspotLog("HotspotService","CVN disabled by policy, do not add CPID");
                }
                
                if (isVpnPolicyEnabled() == true){
                	// registerForVpn returns false only when no user code is available; a failed
                	// VPN account add is logged and signup continues.
                	if (registerForVpn() == false){
                		Hotspot.hotspotLog("HotspotService","registerForVpn() failed");
                		finishSignup(false);
                		return;
                	}
                }
    	    		    	    	
              	Hotspot.hotspotLog("HotspotService","doAccountSetup 4");
                    	    
                doHotspotRegister(getRegState());
                /** Resetting stats calculator.  SDK registered to server. */
                Hotspot.hotspotLog("HotspotService", 4, "registrationStateChanged() - Resetting stats calculator.  Resetting session stats.");
                setSignupComplete(true);
                /**
                 * Notify session reporter of new registration
                 */
                mSessionReporter.resetStats();
                boolean secure;
                try {
                    secure = isCurrentConnectionSecure();
                } catch (SecurityUnknownException e) {
                    /**
                     * Assume it is not secure if we can't determine the security
                     * status.
                     */
                    Hotspot.hotspotLog("HotspotService",
                            "Failed to get security info for current network");                    
                    // Security that cannot be determined is treated as not secure, both in the
                    // SSID and in the session start values.
                    secure = false;
                }                                    
                                
                // Start time is in whole seconds: 1700000000123 ms becomes 1700000000.
                mSessionReporter.updateSessionStartValues(
                        (System.currentTimeMillis() / 1000),
                        new SSID(mCurrentSsid, mCurrentBssid, secure), secure, false,isMobile4G(mContext));
                                
                if(mCurrentStatus!=1 &&
                                	 mCurrentStatus!=7){
                     WifiInfo mWifiInfo = mWm.getConnectionInfo();
            		
                      if(CoreUtils.isWifiConnected(mContext, mWifiInfo) && 
                    		  mLowCostMode.getLoginForNonManagedDisabled() == false)
                      {
                      	// Skip login when low cost mode disables it for non-managed networks
                       	setHotspotLogin("Account Setup");
                      }
                                	 
                }
                   
                Hotspot.hotspotLog("HotspotService","doAccountSetup success!");

                /*
                 * Store the hash of the phone number used.
                 */
                String pn = getPhoneNumber();
                if(pn != null){
                	SharedPreferences.Editor spe = getSharedPreferences("hotspotservice",0).edit();
                	// Only the md5 hash of the phone number is stored.
                	spe.putString("pnhash", CoreUtils.md5(pn));
                	spe.commit();
                }
                                
                intent = new Intent("com.ixvirio.hotspot.SIGNUP_COMPLETE");
                intent.putExtra("status", true);
                            
                /**
                 * If the wifi isn't connected, set the notification bar to
                 * offline. Otherwise start the profile database download if the
                 * database file does not exist.
                 */                            
                 if (!CoreUtils.isWifiConnected(mContext, null)){                     
                    HotspotNotificationManager hnm = HotspotNotificationManager.getInstance();
                    
                    String message = mContext.getString(R.string.ds_wifi_not_connected);
                    int icon = R.drawable.ds_status_offline;
                    postServiceNotification(message, icon, 0);
                    /**
                     * Hide the TC and post-login notifications.
                     */ 
                    hnm.hideTCNotification();
                    hnm.hidePostLoginNotification();
                        
                } else if (HotspotDB.databaseFileExists(this) == false) {
                    Hotspot.hotspotLog("HotspotService","doAccountSetup: starting profile database download");                    
                    HotspotDB.setupDatabase(this);	    
                }
                
                HotspotAutoCredentialHandler.getInstance().handleInitialSetup();
                
                Hotspot.hotspotLog("HotspotService", "Checking profile db status (post registration)");
            	try {
					doDbUpdateCheck();
				} catch (Exception e) {
					Hotspot.hotspotLogStackTrace("HotspotService",e);
				}			
			}					
    		// intent stays null for a null or unrecognised state, and for pending when the flow
    		// returns early, so nothing is broadcast then. Broadcasts are limited to this package.
    		if (intent != null){
    			/**
    	    	 * Only send messages explicitly to those components packaged with this
    	    	 * application
    	    	 */
    	    	intent.setPackage(mContext.getPackageName());
    	    	mContext.sendBroadcast(intent);
    		}
    		return;
		} finally {
			if (callerCounted) {
				decrementOutstandingThreads("Hotspot Register");
			}
		}
	}
	
    /** Register with VPN server. */
    private boolean registerForVpn() {
    	boolean res = true;
    	Hotspot.hotspotLog("HotspotService","doAccountSetup 3(b) - VPN");
    	String userCode = mHotspot.hotspotGetUserCode();
    	if (userCode == null) {
    		Hotspot.hotspotLog("HotspotService","enableEasywifiForAccount failure");
    		Hotspot.hotspotLog("HotspotService","hotspotGetUserCode failed");
    		res = false;
    	}
    	else {
    		Hotspot.hotspotLog("HotspotService","VPN: userCode = " + userCode);
    		String vpnUsername = generateVPNUsername(userCode);
    		String vpnPassword = generateVPNPassword();
    		Hotspot.hotspotLog("HotspotService","VPN: vpnUsername = " + vpnUsername);
    		String urlEncodedVpnUsername = null;
    		try {
    			// If encoding throws, urlEncodedVpnUsername stays null and is passed on as is.
    			urlEncodedVpnUsername = URLEncoder.encode(vpnUsername, "UTF-8");
    		}
    		catch (Exception e) {
    			Hotspot.hotspotLogStackTrace("HotspotService", e);
    		}
    		Hotspot.hotspotLog("HotspotService","VPN: urlEncodedVpnUsername = " + urlEncodedVpnUsername);
    		// The account gets the URL-encoded name, while the VPN controller gets the raw name.
    		if (mHotspot.hotspotAccountAddVpn(urlEncodedVpnUsername, vpnPassword) == false) {
        		Hotspot.hotspotLog("HotspotService","WARNING: hotspotAccountAddVpn failed");
    		} else {
	    		mVpnControllerPwf.vpnInitialiseAndRegister(vpnUsername, vpnPassword);
	        	setVpnRegistered(true);
    		}
    	}
    	return res;
    }
  
    private String generateVPNUsername(String userCode) {
    	String md5 = CoreUtils.md5(userCode);
    	// Username is the md5 of the user code followed by "@safetynet.lan".
    	String username = md5 + "@safetynet.lan";
    	return username;
    }
    
    private String generateVPNPassword() {
    	long rand = (long)(HotspotUtil.generateRandom(12));
    	return Long.toString(rand);
    }
    
    /**
     * Checks if the current network is allowed according to the policy settings.
     * 
     * @param ssid The SSID of the network
     * @param bssid The BSSID of the network
     * @return boolean if the network is allowed according to the policy settings
     * @throws SecurityUnknownException 
     */
    private boolean isVpnNetworkAllowed(SSID ssid, String bssid) throws SecurityUnknownException {
    	String networkTypeStr = getVpnPolicyNetworkType();
		Hotspot.hotspotLog("HotspotService","networkTypeStr = " + networkTypeStr);
	
    	// Any network type other than the four listed gives false. networkTypeStr must not be null
    	// or equals throws.
    	return (networkTypeStr.equals("all") ||
    			(networkTypeStr.equals("cvn") && isInProfileDbAlt(ssid, bssid)) ||
    			(networkTypeStr.equals("open") && !isSecure(ssid, bssid)) ||
    			(networkTypeStr.equals("open-or-cvn") && (!isSecure(ssid, bssid)
    					|| isInProfileDbAlt(ssid, bssid))));
    }

    /**
     * Checks the policy that enables/disables vpn.  If VPN is disabled, the vpn
     * related features will not be activated. Only signup should occur.
     * @return boolean True if enabled by the policy.
     */
    private boolean isVpnPolicyEnabled(){
    	return mHotspotPolicy.getValueBoolean("safetynet-enabled");
    }
    
    /**
     * Eval mode is supported if the eval provider class is available.
     */
    public boolean isEvalModeSupported() {
    	boolean ret = true;
    	try {
    		// Only checks that the class can be loaded; nothing is instantiated.
    		Class.forName("com.ixvirio.evalmode.EvalProvider");
    	} catch(Exception e) {
        	Hotspot.hotspotLog("HotspotService","This client does not support EvalMode.");
    		ret = false;
    	}
    	return ret;
    }
    
    /**
     * Check if eval mode is fully enabled in this client.
     */
    public boolean isEvalModeEnabled() {
    	boolean eulaAccept = getGlobalTCAccepted();
    	
    	return (mEvalModeAvailable && mHotspotPolicy.getValueBoolean("eval-mode-on") && eulaAccept);
    }
    
    /**
     * Get the network type safetynet should connect to.<br/>
     * Values are: <br/>
     * 		1. all<br/>
     * 		2. cvn<br/>
     * 		3. open<br/>
     * 		4. open-or-cvn<br/>
     * @return The allowed network type
     */
    private String getVpnPolicyNetworkType() {
    	String networkType = mHotspotPolicy.getValueString("safetynet-network-type");
    	return networkType;
    }
    
    /**
     * Returns the CPID used by EasyWi-Fi Networks
     * 
     * @return CPID
     */
    public int getEWFNCPID() {
    	return EWFN_CPID;
    }
    
    public boolean isInProfileDb(String ssid, String bssid) throws SecurityUnknownException {
    	Hotspot.hotspotLog("HotspotService", "Warning: Calling isInProfileDb(String,String) with string SSID");
    	// This string variant also checks carrier preference against the raw string.
    	return isInProfileDb(new SSID(ssid), bssid) || getInstance().isCarrierPreferred(ssid);
    }
    
    public final boolean isInCvn(SSID ssid, boolean secure) {
    	if (!ssid.isValid()) {
    		return false;
    	}
    	try {
    		// Any lookup exception counts as not in the CVN.
    		return getInstance().isInProfileDb(ssid, secure) || getInstance().isCarrierPreferred(ssid);
    	} catch (Exception e) {
    		// Treat lookup errors as not in the CVN
    		return false;
    	}
    }
    
    public boolean isInProfileDb(SSID ssid) throws SecurityUnknownException {
    	if (!ssid.isValid()) {
    		return false;
    	}
    	// A security flag carried by the SSID is used directly; this path skips the
    	// carrier-preferred check that the bssid path makes.
    	if (ssid.secure() != null) {
    		return isInProfileDb(ssid, ssid.secure().booleanValue());
    	}
    	return isInProfileDb(ssid, ssid.getBssid());
    }
    
    public boolean isInProfileDb(SSID ssid, String bssid) throws SecurityUnknownException {
    	if (!ssid.isValid()) {
    		return false;
    	}
    	boolean secure = isSecure(ssid, bssid);
    	return isInProfileDb(ssid, secure) || isCarrierPreferred(ssid);
    }
    
    /**
     * Looks the SSID up as an open (not secure) network.
     */
    private boolean isInProfileDb(String hexSsid) {
    	return isInProfileDb(hexSsid, false);
    }
    
    boolean isInProfileDb(String hexSsid, boolean secure) {
    	Hotspot.hotspotLog("HotspotService", "Warning: isInProfileDb(String,boolean) called with String ssid");
    	return isInProfileDb(new SSID(hexSsid), secure);
    }
    
    /**
     * Looks the network up in the profile database.
     */
    private boolean isInProfileDb(SSID ssid, boolean secure) {
    	if (!ssid.isValid()) {
    		return false;
    	}
    	// While a profile update runs, every network is reported as not in the database.
    	if (mProfileUpdateRunning.get()) {
    		Hotspot.hotspotLog("HotspotService", "profile database is unavailable");
    		return false;
    	}
    	HotspotDB db = openHotspotDB();
    	if (db == null) {
    		return false;
    	}
    	try {
    		HotspotProfile prof = getProfile(db, ssid, secure);
    		if (prof == null) {
    			return false;
    		}
    		// With Easy Wi-Fi enabled any profile counts. Otherwise Easy Wi-Fi profiles do not
    		// count, other nonzero CPIDs do, and CPID 0 counts only when the database is external.
    		if (mHotspot.hotspotEasywifiNetworkIsEnabled()) {
    			return true;
    		}
    		// Easy Wi-Fi profiles only count while the Easy Wi-Fi network is enabled
    		if (prof.cpid == EWFN_CPID) {
    			return false;
    		}
    		if (prof.cpid != 0) {
    			return true;
    		}
    		return db.usingExternal();
    	} catch (Exception e) {
    		Hotspot.hotspotLog("HotspotService",
    				"isInProfileDb(" + ssid.toString() + ", " + secure + "): " + e);
    		return false;
    	} finally {
    		// The database is closed on every path once it has been opened.
    		db.dbClose();
    	}
    }
    
    /**
     * Issues a Wi-Fi reconnect after a short delay.
     */
    private void reconnect() {
    	// One timer per call; cancelling it in the task's finally stops its thread after the
    	// single run one second later.
    	final Timer timer = new Timer();
    	timer.schedule(new TimerTask() {
    		public void run() {
    			try {
    				Hotspot.hotspotLog("HotspotService", "Issuing WifiManager reconnect call");
    				mWm.reconnect();
    			} catch (Exception e) {
    				Hotspot.hotspotLog("HotspotService", "Exception issuing reconnect: " + e.toString());
    			} finally {
    				timer.cancel();
    				decrementOutstandingThreads("Reconnect");
    			}
    		}
    	}, 1000L);
    	incrementOutstandingThreads("Reconnect");
    }
    
    public void addToBlacklist(String ssid, String bssid) {
    	Hotspot.hotspotLog("HotspotService", "Warning: deprecated addToBlacklist(String,String) called");
    	addToBlacklist(new SSID(ssid), bssid);
    }

	/**
	 * Add to blacklist <code>ssid</code>/<code>BSSID</code> AP pair. Update scanlist with
	 * current blacklist state; remove if necessary.
	 */
	public void addToBlacklist(SSID ssid, String bssid) {
		// An invalid SSID, or passive mode, blacklists and removes nothing.
		if (ssid.isValid() && ! passiveMode()) {
			boolean secure; 
			if (bssid != null) {
				try {
					// Without a BSSID, or when security cannot be determined, the network is
					// treated as open. That value is stored on the SSID and decides which
					// configurations are removed below.
					secure = isSecure(ssid, bssid);
				} catch (SecurityUnknownException e) {
					Hotspot.hotspotLog("HotspotService", "Unable to determine security for addToBlacklist, assuming open");
					secure = false;
				}
			} else {
				Hotspot.hotspotLog("HotspotService", "No BSSID provided, assuming SSID blacklist is for open");
				secure = false;
			}
		
			ssid.setSecurity(secure);

			ScanList sl = getScanList();

			// add passed ssid/bssid/secure
			try {
				Hotspot.hotspotLog("HotspotService", "addToBlacklist " +  ssid.toString() + " " + bssid);
				String hexSSID = ssid.getString();
				// A permanently blacklisted SSID skips setBlacklisted but still falls through to
				// removal.
				if ((! isInPermanentBlacklist(ssid)) && (! isInPermanentBlacklist(ssid, bssid))) { 
					// Only profile-database or carrier-preferred networks are blacklisted, and
					// never during a manual connect. Every other case returns here without
					// removing the network.
					if (! manualConnect() && (isInProfileDb(hexSSID, secure) || isCarrierPreferred(hexSSID))) {
						sl.setBlacklisted(ssid, bssid);
						Hotspot.hotspotLog("HotspotService", "addToBlacklist: after sl.setBlacklisted");	
					} else {
						if (secure) {
							Hotspot.hotspotLog("HotspotService", "Not blacklisting network");
						} 				
						if (manualConnect()) {
							Hotspot.hotspotLog("HotspotService", "Not blacklisting: manual connection requested");
						}
						return;
					}
				} else {
					Hotspot.hotspotLog("HotspotService", "addToBlacklist for permanently blacklisted ssid, continue removal");
				}
			}
			catch (Exception e) {
				Hotspot.hotspotLog("HotspotService", "addToBlacklist: exception: " + e.toString());
			}

			// and finally remove it from auto-connect
			removeNetwork(ssid, secure);

			if(isEvalModeEnabled()){
				Hotspot.hotspotLog("HotspotService", "adding BLACKLISTING_HS to eval mode");
				EvalModeManager.processFeatureAction("BLACKLISTING_HS", ssid, mContext);
			}

		} else {
			Hotspot.hotspotLog("HotspotService", 4, "Not blacklisting " + ssid);
		}
	}

	/**
	 * Checks run in this order: PSK, then EAP or 802.1X, then WEP key slot 0. Callers treat any
	 * nonzero result as secure.
	 */
	private int getSecurity(WifiConfiguration config) {
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
			return 4;
		}
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
			return 2;
		}
		if (config.wepKeys[0] != null) {
			return 1;
		}
		return 0;
	}

	// invoke with ssidString == null to use current connection, non-null to look up the given ssid
	private boolean isSecureFromSystemService() throws SecurityUnknownException {
		return isSecureFromSystemService(null);
	}
	/**
	 * Configured networks are searched first, then scan results. The SSID must match exactly. A
	 * lookup that finds nothing, or any exception, ends in SecurityUnknownException.
	 */
	private boolean isSecureFromSystemService(String ssidString) throws SecurityUnknownException {
		try {
			Hotspot.hotspotLog("HotspotService", "Trying to get current network from System Service WiFi manager");
			Object o = getSystemService(android.content.Context.WIFI_SERVICE);
			if (o != null) {
				if (o instanceof WifiManager) {
					WifiManager wifiManager = (WifiManager)o;
					String ssid;
					if (ssidString != null) {
						ssid = ssidString;
					} else {
						ssid = wifiManager.getConnectionInfo().getSSID();						
					}
					Hotspot.hotspotLog("HotspotService", "Searching for ssid " + ssid);
					List<WifiConfiguration> netList = wifiManager.getConfiguredNetworks();
					if (netList != null) {
						for (WifiConfiguration wc : netList) {
							if (wc.SSID.compareTo(ssid) == 0) {
								final String[] SEC = new String[] {"NONE", "WEP", "EAP", "PSK"};
								int currentSecurity = getSecurity(wc);
								Hotspot.hotspotLog("HotspotService", "The ssid " + ssid + " is in network list  -  security ="
										+ (((currentSecurity<=0)||(currentSecurity>=4))?SEC[0]:SEC[currentSecurity]));
								return currentSecurity > 0;
							}
						}
					}
					
					// not configured: fall back to the capabilities in the scan results
					List<ScanResult> scList = wifiManager.getScanResults();
					if (scList != null) {
						for (ScanResult sr : scList) {
							Hotspot.hotspotLog("HotspotService", "scan list ssid '" + sr.SSID + "'");
							if (sr.SSID.compareTo(ssid) == 0) {
								try {
									Hotspot.hotspotLog("HotspotService", sr.capabilities );
									if (sr.capabilities.contains("PSK")) {
										hotspotLogExt("HotspotService", sr.SSID+" is secure - WPA[2]/PSK");
										return true;
									} else if (sr.capabilities.contains("EAP")) {
										hotspotLogExt("HotspotService", sr.SSID+" is secure - EAP");
										return true;							
									} else if (sr.capabilities.contains("WEP")) {
										hotspotLogExt("HotspotService", sr.SSID+" is secure - WEP");	
										return true;							
									} else {	
										hotspotLogExt("HotspotService", "Insecure");
										return false;	
									}
								} finally {
									ScanList sl = getScanList();
									sl.update(scList);
								}
							}
						}
					}
					Hotspot.hotspotLog("HotspotService", "The ssid '" + ssid + "' not in list");
				}
			}
		} catch (Exception e) {
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
		throw new SecurityUnknownException();
	}

	private void hotspotLogExt(String tag, String msg) {
		ServiceHealthCheck.FileDescriptorCounter fdc = ServiceHealthCheck.FileDescriptorCounter.countFiles();
		// Logs -1 when the descriptor count is unavailable.
		Hotspot.hotspotLogExt(tag, msg, (fdc == null)?-1:fdc.getCount());
	}

	public boolean isCurrentConnectionSecure() throws SecurityUnknownException {

		Hotspot.hotspotLog("HotspotService", "verifying if current connection is secure");
		
		// With no current SSID the connection is reported as open.
		if (mCurrentSsid != null) {
			SSID current = new SSID(mCurrentSsid);
			// Carrier-preferred networks are reported as open without any lookup.
			if (isCarrierPreferred(current)) {
				Hotspot.hotspotLog("HotspotService", 4, "Carrier Preferred - assumed open");
			} else {
				// A missing BSSID makes security unknown rather than open.
				if ((mCurrentSsid == null) || (mCurrentBssid == null)) {
					throw new SecurityUnknownException();
				}
				ScanList sl;
				sl = getScanList();
				// Checked in this order: scan-list entry, then the CURRENT configured network,
				// then the system service. If the configured list is null the result is false.
				ScanEntry se = sl.entry(new SSID(mCurrentSsid, mCurrentBssid), mCurrentBssid);
				if (se != null) {
					return se.isSecure();
				}

				List<WifiConfiguration> nets = mWm.getConfiguredNetworks();
				if (nets != null) {
					// search for current in configured networks
					for (WifiConfiguration cfg : nets) {
						if (cfg != null && cfg.SSID != null
								&& cfg.status == WifiConfiguration.Status.CURRENT) {
							return isSecureConfiguration(cfg);
						}
					}
					Hotspot.hotspotLog("HotspotService", "Failed to discover whether current connection secure");
					return isSecureFromSystemService();
				}
			}
		}
		
		return false;
	}

	/**
	 * Trim the preferred list once it is larger than a max size (-1 always trims):
	 *  open networks from the profile database that are not carrier preferred are removed.
	 * The current connection is removed only if removeCurrent is set and we're 
	 *  either in passive or cvnDisabled mode.
	 */
	public synchronized void trimPreferredList(int maxSize, boolean removeCurrent) {
		List<WifiConfiguration> nets = mWm.getConfiguredNetworks();
		if (nets != null) {
			// With maxSize 10, a list of 10 entries returns here, while 11 entries removes every
			// eligible entry, not just one. Passing -1 always trims.
			if (maxSize != -1 && nets.size() <= maxSize) {
				return;
			}
			Hotspot.hotspotLog("HotspotService", 4, "trimPreferredList: "+nets.size()+" entries");
			for (WifiConfiguration cfg : nets) {
				// Only open configurations are candidates. Secure ones are never trimmed.
				if (cfg != null && cfg.SSID != null && !isSecureConfiguration(cfg)) {
					String hexSsid = HotspotUtil.hexSSID(cfg.SSID);
					SSID ssid = new SSID(hexSsid, false);
					Hotspot.hotspotLog("HotspotService", 4, "trimPreferredList: Checking wifi cfg: " + cfg.SSID + ", hex: "+ hexSsid);
					boolean doRemove = false;
					if (isInProfileDb(ssid, false)) { 
						if (! isCarrierPreferred(ssid)) { 
							// The current connection is removed only with removeCurrent set and
							// passive or cvnDisabled mode on.
							if (cfg.status == WifiConfiguration.Status.CURRENT) {
								if (removeCurrent && (passiveMode() || cvnDisabled())) {
									doRemove = true;
								}
							} else {
								doRemove = true;
							}
						}
					}
					if (doRemove) {
						// A negative result means removal failed. It is only logged.
						if (removeNetwork(cfg) < 0) {
							Hotspot.hotspotLog("HotspotService", 5, "Couldn't remove " + cfg.SSID + " from preferred list.");							
						}
					} 
				}
			}
		}
	}

	/**
	 * Check whether this SSID is in the policy's preferred partner networks.
	 * @param ssid ssid to check
	 * @return true if the SSID is in the preferred list
	 */
	public boolean isCarrierPreferred(String ssid) {
		Hotspot.hotspotLog("HotspotService", "Warning: isCarrierPreferred called with String ssid");
		return isCarrierPreferred(new SSID(ssid));
	}

	public boolean isCarrierPreferred(SSID ssid) {
		// The policy value is a comma list, trimmed at both levels. For example " a , b " matches
		// "a" and "b". A null or blank value matches nothing.
		String carrierPreferred = mHotspotPolicy.getValueString("preferred-partners-networks");
		if (carrierPreferred != null && carrierPreferred.trim().length() != 0) {
			String[] ssids = carrierPreferred.trim().split(",");
			for (int i=0;i<ssids.length;i++) {
				if (ssid.equals(ssids[i].trim())) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isSecureConfiguration(WifiConfiguration cfg) {
		// Key management NONE still counts as secure when a pre-shared key or any WEP key is set.
		// Any other key management is secure.
		if (cfg.allowedKeyManagement.get(KeyMgmt.NONE)) {
			// Look to see if there is a password
			boolean hasKey = cfg.preSharedKey != null;

			for (String key : cfg.wepKeys) {
				if (key != null) {
					hasKey = true;
					break;
				}
			}

			return hasKey;
		}

		return true;
	}

	/**
	 * Remove the current network from connection and remove it from the preferred list.
	 * Force a reconnection afterwards.
	 */
	public void removeCurrentNetwork() {
		WifiInfo wi = mWm.getConnectionInfo();
		if (wi != null) {
			Hotspot.hotspotLog("HotspotService", "Removed network netId = " + wi.getNetworkId() + " ssid = " + wi.getSSID());
			// Reconnect follows the removal, then the inserted marker is cleared.
			mWm.removeNetwork(wi.getNetworkId());			
			reconnect();
			ScanList sl = getScanList();
			sl.clearInserted();
		}
	}

	/**
	 * Remove configuration with this ssid from list of configured networks
	 */
	public void removeNetwork(SSID ssid) {
		if (ssid != null) {
			Boolean secure = ssid.secure();
			// Unknown security is treated as open.
			if (secure != null) {
				removeNetwork(ssid, secure);
			} else {
				Hotspot.hotspotLog("HotspotService", "Warning: removing network without security (assuming open)");
				removeNetwork(ssid, false);
			}
		}
	}

	/**
	 * Remove configuration with matching ssid and security value. Does not check BSSID, so applies to all AP's
	 * in the network.
	 * Reconnects if the current connection matches.
	 * @param ssid SSID object
	 * @param secure if the SSID is secure
	 */
	public void removeNetwork(SSID ssid, boolean secure) {
		removeNetwork(ssid, secure, false);
	}

	/**
	 * Remove configuration with matching ssid and security value
	 * @param ssid SSID object
	 * @param secure if the SSID is secure
	 * @param wildcard if true then wildcard match on ssid
	 */
	public void removeNetwork(SSID ssid, boolean secure, boolean wildcard) {

		if (ssid != null) {
			List<WifiConfiguration> nets = mWm.getConfiguredNetworks();
			if (nets == null) {
				Hotspot.hotspotLog("HotspotService", "removeNetwork: No configured nets!?");
			} else {
				boolean needReconnect = false;
				// see if we're currently connected to this network
				WifiInfo mWifiInfo = mWm.getConnectionInfo();
				// The reconnect decision is made from the connection as it is before any
				// configuration is removed.
				if (CoreUtils.isWifiConnected(mContext, mWifiInfo)) {
					SSID connSSID = new SSID(mWifiInfo);
					// An empty current SSID returns without removing any configuration.
					if (connSSID == null || connSSID.length() == 0) {
						return;
					}
					// BSSID without colons
					String connBSSID = mWifiInfo.getBSSID().replaceAll(":", "");

					try {
						// Unknown security only skips the reconnect. Matching configurations are
						// still removed.
						if (ssid.equals(connSSID) && (secure == isSecure(connSSID, connBSSID))) {
							Hotspot.hotspotLog("HotspotService", "Disconnecting in removeNetwork");
							needReconnect = true;
						}
					} catch (SecurityUnknownException e) {
						Hotspot.hotspotLog("HotspotService", "SecurityUnknownException in removeNetwork");
					}
				}
				// quick check for ssid
				for (WifiConfiguration cfg : nets) {
					if (cfg != null && cfg.SSID != null) {
						String cmpssid = HotspotUtil.hexSSID(cfg.SSID);
						if (wildcard) {
							// Wildcard mode is a prefix match on the hex SSID string. Security
							// must still match.
							if (cmpssid.startsWith(ssid.getString())
									&&	secure == isSecureConfiguration(cfg))  {
								removeNetwork(cfg);
								Hotspot.hotspotLog("HotspotService", "wildcard: removeNetwork(" + cmpssid + ")");
							}
						} else {
							if (ssid.equals(cmpssid) && (secure == isSecureConfiguration(cfg)))  {
								removeNetwork(cfg);
								Hotspot.hotspotLog("HotspotService", "removeNetwork(" + ssid.toString() + ")");
							}
						}
					}
				}
				ScanList sl = getScanList();
				SSID inserted = sl.insertedSsid();
				// The inserted marker is cleared only when it refers to this SSID.
				if (inserted != null && inserted.equals(ssid)) {
					sl.clearInserted();
				}
	
				// Reconnect is deferred until all matching configurations are gone.
				if (needReconnect) {
					Hotspot.hotspotLog("HotspotService", String.format("removeNetwork: reconnecting"));
					reconnect();
				}
			}
		}
	}

	/**
	 * Go through the filtered scan results and remove the blacklisted ones as open networks.
	 * Reconnect if the current connection was one of them.
	 */
	@SuppressWarnings("unused")
	private void reapplyBlacklist() {
		SSID ssid=null;
		String bssid=null;
		boolean disconnected = false;

		// The connection is read before taking the lock. Reconnect happens after it is released.
		WifiInfo mWifiInfo = mWm.getConnectionInfo();
		if (CoreUtils.isWifiConnected(mContext, mWifiInfo)) {
			bssid = mWifiInfo.getBSSID();
			ssid = new SSID(mWifiInfo);
		}
		synchronized (this) {
			List<ScanEntry> scanlist = getFilteredScanResults();
			if (scanlist == null) {
				return;
			}
			for (ScanEntry res : scanlist) {
				if (res != null && res.ssid != null) {
					if (isInBlacklist(res.ssid, res.bssid)) {
						Hotspot.hotspotLog("HotspotService", " reapplyBlacklist disabling " + res.ssid.toString());
						// Blacklisted entries are removed as open networks whatever their real
						// security.
						removeNetwork(res.ssid, false);
						Hotspot.hotspotLog("HotspotService", "Removed network: " + res.ssid.toString() + " secure: " + false
								+" QoE: " + HotspotQoE.getCurrentQosScore("wifi")); 
						if (ssid != null && bssid != null && bssid.equals(res.bssid)
								&&	ssid.equals(res.ssid)) {
							Hotspot.hotspotLog("HotspotService", "disconnect from blacklisted network");					
							disconnected = true;
						}
					}
				}
			}
		}
		if (disconnected) {
			reconnect();
		}
	}

	/**
	 * Delete from the blacklisted list.
	 */
	public void deleteFromBlacklist(String ssid, String bssid) {
		// Failures are logged and swallowed. Callers get no error.
		try {
			deleteFromBlacklist(new SSID(ssid), bssid);
		} catch (Exception e) {
			Hotspot.hotspotLog("HotspotService", "Exception in deleteFromBlacklist(String,String): " + e.toString());					
		}
	}
	
	/**
	 * Delete from the blacklist using the SSID object.
	 */
	public void deleteFromBlacklist(SSID ssidObj) {
		try {
			getScanList().clearBlacklist(ssidObj, ssidObj.getBssid());
		} catch (Exception e) {
			Hotspot.hotspotLog("HotspotService", "Exception in deleteFromBlacklist(SSID): " + e.toString());					
		}
	}
	
	/**
	 * Delete the blacklists for this SSID and bssid pair
	 */
	public void deleteFromBlacklist(SSID ssid, String bssid) {
		try {
			// without a bssid fall back to the SSID's own
			if (bssid == null) {
				// Without a BSSID argument, the SSID's own BSSID is used.
				bssid = ssid.getBssid();
			}
			getScanList().clearBlacklist(ssid, bssid);
		} catch (Exception e) {
			Hotspot.hotspotLog("HotspotService", "Exception in deleteFromBlacklist(SSID,String): " + e.toString());					
		}
	}
	
	public boolean isInBlacklist(SSID ssid) {
		try {
			// Any exception is reported as not blacklisted.
			return getScanList().isBlacklisted(ssid, ssid.getBssid());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @param ssid SSID of AP
	 * @param bssid BSSID of AP
	 * @return true if in blacklist
	 */
	public boolean isInBlacklist(String ssid, String bssid) {
		try {
			return getScanList().isBlacklisted(new SSID(ssid), bssid);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @param ssid SSID of AP
	 * @param bssid BSSID of AP
	 * @return true if in blacklist
	 */
	public boolean isInBlacklist(SSID ssid, String bssid) {
		try {
			return getScanList().isBlacklisted(ssid, bssid);
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean isInPermanentBlacklist(String ssid, String bssid) {
		try {
			return getScanList().isPermanentlyBlacklisted(new SSID(ssid), bssid);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isInPermanentBlacklist(SSID ssid, String bssid) {
		try {
			return getScanList().isPermanentlyBlacklisted(ssid, bssid);
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean isInPermanentBlacklist(SSID ssid) {
		try {
			return getScanList().isPermanentlyBlacklisted(ssid, ssid.getBssid());
		} catch (Exception e) {
			return false;
		}
	}
	
	public void clearExpiredBlacklistEntries() {
		Hotspot.hotspotLog("HotspotService", "Clearing expired blacklist entries");
		getScanList().clearExpiredBlacklisting();
	}
	
	/**
	 * Clear the blacklist, reset the TC state and re-enable all network entries,
	 * without deleting network configurations
	 */
	public boolean clearBlacklist() {
		Hotspot.hotspotLog("HotspotService", "Clearing blacklist");
		ScanList sl = getScanList();
		// Order: clear the blacklist, reset TC state, then re-enable all entries. Configurations
		// are kept.
		boolean res = sl.clearBlacklist();
		Hotspot.hotspotLog("HotspotService", "clearBlacklist");

		clearTCState();

		enableAllNetworkEntries();
		
		return res;
	}

	/**
	 * @return true if the current connection is blacklisted;
	 * false when bypassing the blacklist or in passive mode
	 */
	public boolean isCurrentConnectionBlacklisted() {
		// Bypass or passive mode always reports not blacklisted, as do a disconnected Wi-Fi and a
		// missing BSSID.
		if (! bypassBlacklist() && ! passiveMode()) {
			WifiInfo mWifiInfo = mWm.getConnectionInfo();
			boolean connected = CoreUtils.isWifiConnected(mContext, mWifiInfo); 
			if (!connected) {
				Hotspot.hotspotLog("HotspotService", String.format("isCurrentConnectionBlacklisted (wifi connected): false"));
				return false;
			}
	
			SSID ssid = new SSID(mWifiInfo);
			String bssid = ssid.getBssid();
			if (bssid == null) {
				Hotspot.hotspotLog("HotspotService", String.format("isCurrentConnectionBlacklisted (bssid): false"));
				return false;
			}
			
			boolean result = isInBlacklist(ssid, bssid);
			Hotspot.hotspotLog("HotspotService", String.format("isCurrentConnectionBlacklisted: %b", result));
			return result;
		} else {
			Hotspot.hotspotLog("HotspotService", String.format("isCurrentConnectionBlacklisted (passive mode): false"));
			return false;
		}
	}

	private void cancelConnectionTimer() {
		if (mConnectToTimer != null) {
			// The field is nulled and the thread count decremented even if cancel throws. This
			// pairs with the increment in startConnectionTimer.
			try {
				Hotspot.hotspotLog("HotspotService", "connectTo() canceling previous timer");
				mConnectToTimer.cancel();
			} catch (Exception e) {
				// do nothing if problem canceling
			} finally {
				mConnectToTimer = null;	
				decrementOutstandingThreads("Connect To Timer Cancel");
			}
		}
	}

	// Checks whether the ConnectTo connection failed after a given period
	private void startConnectionTimer(final String ssid, final String bssid) {
		// Cancelling first keeps at most one pending connect timer.
		cancelConnectionTimer();

		Hotspot.hotspotLog("HotspotService", "connectTo() Starting timer for " + ssid);
		mConnectToTimer = new Timer();
		mConnectToTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					WifiInfo inf = mWm.getConnectionInfo();
					// Still not connected after the delay: a LOGIN_FAILED broadcast is limited to
					// this package, the disconnect flag is set, and the pair is blacklisted.
					if (!CoreUtils.isWifiConnected(mContext, inf)) {
						Hotspot.hotspotLog("HotspotService", "connectTo() timed out for " + ssid);
						mDisconnectOccurred = true;
						final Intent i = new Intent("com.ixvirio.hotspot.LOGIN_FAILED");
						i.setPackage(mContext.getPackageName());
						i.putExtra("ssid", ssid);
						i.putExtra("bssid", bssid);
						handleHotspotState(1, i);
						Hotspot.hotspotLog("HotspotService", "Black listing because login failed");
						addToBlacklist(ssid, bssid);
					} else {
						Hotspot.hotspotLog("HotspotService", "connectTo() made a connection to " + new SSID(inf));
					}
				} catch (Throwable t) {
					Hotspot.hotspotLog("HotspotService", "Throwable in connection timeout timer: " + t.toString());
					Hotspot.hotspotLogStackTrace("HotspotService", t);				
				} finally {
					// Both this path and cancelConnectionTimer null the field. A timer that has
					// fired is therefore not cancelled and decremented again later.
					if (mConnectToTimer != null) {
						mConnectToTimer.cancel();
						mConnectToTimer = null;
					}	
					decrementOutstandingThreads("Connection Timer");
				}
			}
		}, 30000);
		// Counted once per scheduled timer. It is released either when the task runs or when the
		// timer is cancelled.
		incrementOutstandingThreads("Connection Timer");
	}

    private void doConnectTo(final String ssid, final String bssid, final boolean bypassBlacklist)
    {
        Thread t = new Thread()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Hotspot.hotspotLog("HotspotService", "Starting connectTo thread");
                            _connectTo(ssid, bssid, bypassBlacklist);
                        }
                        catch (Throwable t)
                        {
                            Hotspot.hotspotLog("HotspotService", "Throwable in connectTo thread: " + t.toString());
                            Hotspot.hotspotLogStackTrace("HotspotService", t);
                        }
                        finally
                        {
                            decrementOutstandingThreads("Connect To");
                        }
                    }
                };

        incrementOutstandingThreads("Connect To");
        t.start();
    }

    private void _connectTo(String ssid, String bssid, boolean bypassBlacklist)
    {
        final String METHOD_TAG = "connectTo";
        Hotspot.hotspotLog("HotspotService", METHOD_TAG + " " + ssid + " " + bssid);

        List<WifiConfiguration> configuredNets = null;

        if (ssid == null)
        {
            Hotspot.hotspotLog("HotspotService", METHOD_TAG + " ssid is null!");
        }
        else if (bssid == null)
        {
            Hotspot.hotspotLog("HotspotService", METHOD_TAG + " bssid is null!");
        }
        else if ((configuredNets = mWm.getConfiguredNetworks()) == null)
        {
            Hotspot.hotspotLog("HotspotService", METHOD_TAG + " configuredNets is null!");
        }
        else
        {
            setBypassBlacklist(bypassBlacklist);
            startConnectionTimer(ssid, bssid);

            if ((mTCSsid != null) && (mTCBssid != null))
            {
                if ((ssid.equals(mTCSsid)) && (bssid.equals(mTCBssid)))
                {
                    Hotspot.hotspotLog("HotspotService", "hideTCNotification 1");
                    HotspotNotificationManager.getInstance().hideTCNotification();
                }
            }

            if (isInBlacklist(ssid, bssid))
            {
                Hotspot.hotspotLog("HotspotService", METHOD_TAG + " removing from blacklist");
                deleteFromBlacklist(ssid, bssid);
            }

            // Check for authenticated connection
            if (isNetworkConfigured(ssid))
            {
                for (WifiConfiguration cfg : configuredNets)
                {
                    if ((cfg == null) || (cfg.SSID == null))
                    {
                        continue;
                    }
                    String cmpSsid = HotspotUtil.hexSSID(cfg.SSID);
                    if (ssid.equals(cmpSsid))
                    {
                        Hotspot.hotspotLog("HotspotService",
                                           "AC auto connect start connecting to " + ssid
                                                   + " " + bssid);
                        mWm.enableNetwork(cfg.networkId, true);
                        return;
                    }
                }
                return;
            }

            // Not configured yet: add a network entry for it
            HotspotProfile prof = new HotspotProfile();
            prof.ssid = ssid;
            HotspotRadioControl.addNetworkEntry(mContext, prof, true);
            Hotspot.hotspotLog("HotspotService", "connectTo: network not configured");
        }
    }

    private void doDisableNetwork(final String ssid, final String bssid)
    {
        Thread t = new Thread()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Hotspot.hotspotLog("HotspotService", "Starting disableNetwork thread");
                            _disableNetwork(ssid, bssid, false);
                        }
                        catch (Throwable t)
                        {
                            Hotspot.
                                    hotspotLog("HotspotService",
                                               "Throwable in disable network thread: "
                                                       + t.toString());
                            Hotspot.hotspotLogStackTrace("HotspotService", t);
                        }
                        finally
                        {
                            decrementOutstandingThreads("Disable Network");
                        }
                    }
                };

        incrementOutstandingThreads("Disable Network");
        t.start();
    }

    private void _disableNetwork(String ssid, String bssid, boolean keepTCNotification)
    {
        getScanList().setBlacklistedPermanently(new SSID(ssid), bssid);

        List<WifiConfiguration> nets = mWm.getConfiguredNetworks();
        if (nets == null)
        {
            Hotspot.hotspotLog("HotspotService", "No configured nets!?");
            return;
        }

        // Check to see if we should kill the present T&C & associated network
        if ((keepTCNotification == false) && (mTCSsid != null) && (ssid != null) && (mTCSsid
                .equals(ssid)))
        {
            Hotspot.hotspotLog("HotspotService", "hideTCNotification 2");
            HotspotNotificationManager.getInstance().hideTCNotification();
            setTCNetwork(null, null, null, 0);
        }

        boolean disconnected = false;
        for (WifiConfiguration cfg : nets)
        {
            if ((cfg == null) || (cfg.SSID == null))
            {
                continue;
            }

            String cmpssid = HotspotUtil.hexSSID(cfg.SSID);
            if (ssid.equals(cmpssid))
            {
                removeNetwork(cfg, true);
                disconnected = true;
            }
        }

        if (disconnected)
        {
            // Reconnect to the best network available
            reconnect();
        }
    }

    String _getTC(String ssid, String bssid)
    {
        return mHotspot.hotspotGetTC(ssid.getBytes(), bssid.replaceAll(":", ""));
    }

    boolean _acceptTC(String _ssid, String _bssid)
    {
        String bssid = _bssid.replaceAll(":", "");

        SSID ssid = new SSID(_ssid, bssid);
        boolean success;

        setTCNetwork(null, null, null, 0);

        success = mHotspot.hotspotAcceptTC(ssid.getBytes(), bssid);
        if (success == true)
        {
            deleteFromBlacklist(ssid, null);

            HotspotNotificationManager.getInstance().hideNotification(true);

            // SSID is inserted; mark it in the scan list.
            ScanList sl = getScanList();
            Hotspot.hotspotLog("HotspotService", "Setting inserted SSID to " + ssid.toString());
            sl.markInserted(ssid);
        }

        return success;
    }

    private void doHotspotRegister(int currentState)
    {
        // Without a device id the registration cannot succeed.
        if (mDeviceIdentifiers.deviceId == null)
        {
            Hotspot.
                    hotspotLog("HotspotService",
                               5,
                               "doHotspotRegister - invoked with a null device id.  Has the SDK been properly initialized?  Bailing out.");
        }
        else
        {
            // Kick off account set up
            try
            {
                if (mSignupInProgress.get() == false)
                {
                    throw new Exception("doHotspotRegister: called without signup in progress");
                }

                Hotspot.hotspotLog("HotspotService", 4, "doHotspotRegister" + currentState);
                mHotspot.hotspotRegister(currentState);

                incrementOutstandingThreads("Hotspot Register");
            }
            catch (Exception e)
            {
                Hotspot.hotspotLog("HotspotService", e.toString());
                Hotspot.hotspotLogStackTrace("HotspotService", e);
            }
        }
    }

    private void doAutoSignup()
    {
        // If global T&C required and not accepted, wait until user accepts to
        // kick off signup & registration.
        if (getGlobalTCAccepted() == false)
        {
            // Without an account, register the device now.
            if (getRegState() == 153)
            {
                Hotspot.hotspotLog("HotspotService", "Pre-EULA; device reg only");
                doHotspotRegister(153);
            }
            else
            {
                finishSignup(false);
            }

            return;
        }

        Hotspot.
                hotspotLog("HotspotService", "Begin signup");

        HotspotDB.deleteExternalDb(mContext);

        // If registration is already pending, skip the hotspotRegister call.
        int regState = getRegState();
        if (regState == 151)
        {
            Hotspot.
                    hotspotLog("HotspotService",
                               4,
                               "doAccountSetup 1 - we are already in pending state.  Skip hotspotRegister call and continue.");
            Intent intent = new Intent("com.ixvirio.hotspot.REGISTRATION_CHANGE");
            intent.putExtra("registered", "pending");
            intent.setPackage(mContext.getPackageName());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            incrementOutstandingThreads("Hotspot Register (Skipped)");
        }
        else
        {
            Hotspot.hotspotLog("HotspotService", "doAccountSetup 1");
            doHotspotRegister(153);
        }
    }

    private int getEncryptOption()
    {
        // get the encrypt user id option.
        // 1: md5 of phone number, 2: advert id, 999: android id, otherwise: plain phone number.
        int result = (int) getResources().getInteger(R.integer.ds_msisdn_encoding);

        return result;
    }

    private String getAndroidId()
    {
        return mDeviceIdentifiers.androidId;
    }

    private String getAdvertId()
    {
        return mDeviceIdentifiers.advertId;
    }

    private String getMacAddress()
    {
        return mDeviceIdentifiers.wifiMac;
    }

    private String getPhoneNumber()
    {
        return mDeviceIdentifiers.phoneNumber;
    }

    private String getHashedPhoneNumber()
    {
        String msisdn = getPhoneNumber();
        return (CoreUtils.md5(msisdn));
    }

    public boolean getRoaming()
    {
        try
        {
            TelephonyManager tm = new TelephonyManager(this);
            return (tm.isNetworkRoaming());
        }
        catch (Exception e)
        {
            return (false);
        }
    }

    private String getDeviceId_2()
    {
        return mDeviceIdentifiers.deviceId;
    }

    private static String getAutoSignupUsernameFromPhoneNumber(String pn)
    {
        return pn;
    }

    private static String getAutoSignupPasswordFromPhoneNumber(String pn)
    {
        return CoreUtils.md5(pn).substring(0, 8);
    }

    private static String getAutoSignupUsernameFromMacAddress(String mac)
    {
        return mac;
    }

    private static String getAutoSignupPasswordFromMacAddress(String mac)
    {
        return CoreUtils.md5(mac).substring(0, 8);
    }

    @SuppressLint("CommitPrefEdits")
    private static void setDevicePropertiesNeedUpdate(Context context, boolean needUpdate)
    {
        SharedPreferences sp = context.
                getSharedPreferences("hotspotservice",
                                     Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("device-properties-need-update", needUpdate);
        spe.commit();
    }

    private static Boolean getDevicePropertiesNeedUpdate(Context context)
    {
        SharedPreferences sp = context.
                getSharedPreferences("hotspotservice",
                                     Context.MODE_PRIVATE);
        Boolean b = sp.getBoolean("device-properties-need-update", false);

        return (b);
    }

    private String getAutoSignupUsername()
    {
        String s = null;
        String pn = null;

        int encryptOption = getEncryptOption();
        Hotspot.hotspotLog("HotspotService", "getAutoSignupUsername: encryptOption = " + encryptOption);
        switch (encryptOption)
        {
            case 1:
                pn = getHashedPhoneNumber();
                break;
            case 2:
                pn = getAdvertId();
                if (pn == null)
                {
                    Hotspot.
                            hotspotLog("HotspotService",
                                       5,
                                       "getAutoSignupUsername: advert id unavailabe, falling back to android id.");
                    pn = getAndroidId();
                }
                break;
            case 999:
                pn = getAndroidId();
                break;

            default:
                pn = getPhoneNumber();
                break;
        }

        if ((pn != null) && (pn.length() > 0))
        {
            s = getAutoSignupUsernameFromPhoneNumber(pn);
        }
        else
        {
            if (mContext.getResources().getBoolean(R.bool.ds_require_phone_number) == false)
            {
                String mac = getMacAddress();

                if (mac != null)
                {
                    s = getAutoSignupUsernameFromMacAddress(mac);
                }
            }
        }

        return s;
    }

    private String getAutoSignupPassword()
    {
        String s = null;
        String pn = null;

        int encryptOption = getEncryptOption();

        switch (encryptOption)
        {
            case 1:
                pn = getHashedPhoneNumber();
                break;
            case 2:
                pn = getAdvertId();
                if (pn == null)
                {
                    Hotspot.
                            hotspotLog("HotspotService",
                                       5,
                                       "getAutoSignupPassword: advert id unavailabe, falling back to android id.");
                    pn = getAndroidId();
                }
                break;
            case 999:
                pn = getAndroidId();
                break;

            default:
                pn = getPhoneNumber();
                break;
        }

        if ((pn != null) && (pn.length() > 0))
        {
            s = getAutoSignupPasswordFromPhoneNumber(pn);
        }
        else
        {
            if (mContext.getResources().getBoolean(R.bool.ds_require_phone_number) == false)
            {
                String mac = getMacAddress();

                if (mac != null)
                {
                    s = getAutoSignupPasswordFromMacAddress(mac);
                }
            }
        }

        return s;
    }

    public static boolean isSignupComplete(Context ctx)
    {
        SharedPreferences sp = ctx.
                getSharedPreferences("hotspot",
                                     Context.MODE_PRIVATE);
        boolean complete = sp.getBoolean("signup-complete", false);

        return complete;
    }

    @SuppressLint("CommitPrefEdits")
    private void setSignupComplete(boolean complete)
    {
        SharedPreferences sp = getSharedPreferences("hotspot",
                                                    Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("signup-complete", complete);
        spe.commit();
        Hotspot.hotspotLog("HotspotService", "set sign up complete = " + complete);
    }

    @SuppressLint("CommitPrefEdits")
    private void clearRegState()
    {
        SharedPreferences sp = getSharedPreferences("hotspot",
                                                    Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.remove("registration-status");
        spe.commit();
    }

    private int getRegState()
    {
        int regState = 153;
        SharedPreferences sp = getSharedPreferences("hotspot",
                                                    Context.MODE_PRIVATE);
        String regStatus =
                sp.getString("registration-status", "unknown");
        if (regStatus.equals("pending"))
        {
            regState = 151;
        }
        else if (regStatus.equals("complete"))
        {
            regState = 150;
        }
        Hotspot.hotspotLog("HotspotService", "regStatus: " + regStatus + "; regState: " + regState);

        return (regState);
    }

    public boolean getGlobalTCAccepted()
    {
        boolean r = true;

        if (mContext.getResources().getBoolean(R.bool.ds_global_tc_required))
        {
            SharedPreferences sp = getSharedPreferences("hotspotservice",
                                                        Context.MODE_PRIVATE);

            int globalTcState = sp.getInt("global-tc-accepted", 0);
            if (globalTcState != 1)
            {
                r = false;
            }
        }
        return (r);
    }

    protected int getGlobalTCState()
    {
        if (mContext.getResources().getBoolean(R.bool.ds_global_tc_required) == false)
        {
            return 1;
        }
        else
        {
            SharedPreferences sp = getSharedPreferences("hotspotservice",
                                                        Context.MODE_PRIVATE);
            return sp.getInt("global-tc-accepted", 0);
        }
    }

    protected String getGlobalTCStateString()
    {
        String ret = "undefined";
        int state = getGlobalTCState();
        switch (state)
        {
            case -1:
                ret = "declined";
                break;

            case 0:
                ret = "no-response";
                break;

            case 1:
                ret = "accepted";
                break;
        }

        return ret;
    }

    public void doDbUpdateCheck()
    {
        if ((passiveMode() == true) || (isSignupComplete(mContext) == false)
                || (cvnDisabled() == true) || (autoConnectEnabled() == false))
        {
            Hotspot.hotspotLog("HotspotService", "Aborting doDbUpdateCheck()");
            return;
        }

        try
        {
            // See if it's time to update anything
            if (updateDbMonitor.tryUpdate())
            {
                synchronized (UPDATE_LOCK)
                {
                    if (mCurrentStatus == 1)
                    {
                        Hotspot.hotspotLog("HotspotService", "Setting up external database...");
                        HotspotDB.handleExternalDbSetup(mHotspot, mContext);
                        Hotspot.hotspotLog("HotspotService", "Setting up internal database...");
                        HotspotDB.handleInternalDbUpdate(mContext);
                    }
                    else if (mHotspotPolicy.
                            getValueBoolean("initial-db-download-on-cellular")
                            && ((mCurrentStatus == 7)
                            || !CoreUtils.isWifiConnected(mContext, null)))
                    {
                        // Policy allows the initial DB download over cellular
                        Hotspot.hotspotLog("HotspotService",
                                           "Attempting external database setup over cellular");
                        HotspotDB.handleExternalDbSetup(mHotspot, mContext);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Hotspot.hotspotLog("HotspotService", "Throwable in profile db update check: " + e.toString());
            Hotspot.hotspotLogStackTrace("HotspotService", e);
        }
        finally
        {
            updateDbMonitor.finished();
        }

        return;
    }

    private void clearTCStateIfMatch(String ssid, String bssid)
    {
        Hotspot.hotspotLog("HotspotService", "clearTCStateIfMatch " + ssid + " " + bssid);

        if (ssid == null)
        {
            return;

        }
        if (bssid != null)
        {
            // we have SSID and BSSID, do a more thorough check before removing 
            if ((mTCSsid != null) && (mTCBssid != null) &&
                    (mTCSsid.equals(ssid) && mTCBssid.equals(bssid)))
            {
                Hotspot.hotspotLog("HotspotService", "clearTCStateIfMatch removing T&Cs");

                HotspotNotificationManager.getInstance().hideTCNotification();
                deleteFromBlacklist(mTCSsid, mTCBssid);
                setTCNetwork(null, null, null, 0);
            }
        }
        else
        {
            // we only know the SSID, are we blocking this SSID? 
            if ((mTCSsid != null) && mTCSsid.equals(ssid))
            {
                Hotspot.
                        hotspotLog("HotspotService", "clearTCStateIfMatch removing T&Cs with bssid null");

                HotspotNotificationManager.getInstance().hideTCNotification();
                deleteFromBlacklist(mTCSsid, mTCBssid);
                setTCNetwork(null, null, null, 0);
            }
        }

        return;
    }

    public void clearTCState()
    {
        Hotspot.hotspotLog("HotspotService", "clearTCState");
        HotspotNotificationManager.getInstance().hideTCNotification();
        if ((mTCSsid != null) && (mTCBssid != null))
        {
            deleteFromBlacklist(mTCSsid, mTCBssid);
        }
        setTCNetwork(null, null, null, 0);
    }

    @SuppressLint("CommitPrefEdits")
    private void updatePassiveModeReportTime(long t)
    {
        SharedPreferences prefs = getSharedPreferences("hotspotservice",
                                                       Context.MODE_PRIVATE);
        SharedPreferences.Editor prefedit = prefs.edit();
        prefedit.putLong("next-aggregate-report", t);
        prefedit.commit();
    }

    // Re-arms the EULA notice alarm from the time stored in shared prefs
    private void rebootEULANoticeAlarm()
    {
        SharedPreferences prefs = getSharedPreferences("hotspotservice",
                                                       Context.MODE_PRIVATE);
        long alarmTime = prefs.
                getLong("next-eula-notification-time", -1L);
        if (alarmTime != -1L)
        {
            setEULANoticeAlarm(alarmTime);
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void scheduleEULANoticeAlarm()
    {
        Integer eulaFrequency = mContext.getResources().getInteger(R.integer.ds_eula_notify_frequency);

        long alarmTime = System.currentTimeMillis() +
                (eulaFrequency == null ? 30 : eulaFrequency) * 1000;

        SharedPreferences prefs = getSharedPreferences("hotspotservice",
                                                       Context.MODE_PRIVATE);
        SharedPreferences.Editor prefedit = prefs.edit();
        prefedit.putLong("next-eula-notification-time", alarmTime);
        prefedit.commit();

        setEULANoticeAlarm(alarmTime);
    }

    private void setEULANoticeAlarm(long alarmTime)
    {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = getEULANoticePendingIntent();
        am.set(AlarmManager.RTC, alarmTime, pi);
    }

    @SuppressLint("CommitPrefEdits")
    private void cancelEULANoticeAlarm()
    {
        SharedPreferences prefs = getSharedPreferences("hotspotservice",
                                                       Context.MODE_PRIVATE);
        SharedPreferences.Editor prefedit = prefs.edit();
        prefedit.putLong("next-eula-notification-time", -1L);
        prefedit.commit();

        cancelEULANoticeAlarm(getEULANoticePendingIntent());
    }

    // NOTE: This disables the actual alarm by pushing its fire time out to Long.MAX_VALUE
    private void cancelEULANoticeAlarm(PendingIntent pi)
    {
        // looks up the same alarm by pending intent and pushes the trigger time out
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).
                set(AlarmManager.RTC, Long.MAX_VALUE, pi);
    }

    private PendingIntent getEULANoticePendingIntent()
    {
        Intent doAlarm = new Intent("com.ixvirio.hotspot.HotspotService.EulaScreenState");
        doAlarm.setPackage(getPackageName());
        doAlarm.putExtra("displayed", false);
        PendingIntent pi = PendingIntent.
                getService(mContext, 0, doAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        return pi;
    }

    public void setSchedulerAlarm()
    {
        Hotspot.hotspotLog("HotspotService", "setSchedulerAlarm() called");

        // Grab policy-determined scheduler alarm period - in case it's changed from previous
        long period = mHotspotPolicy.
                getValueInteger("scheduler-alarm-period",
                                60) * 1000;

        Hotspot.hotspotLog("HotspotService", "setSchedulerAlarm() period = " + period);

        // Bail
        if (period == -1)
        {
            Hotspot.
                    hotspotLog("HotspotService", "failed to obtain scheduler alarm period");
            return;
        }

        long alarmTime = System.currentTimeMillis() + period;

        PendingIntent pi = getAlarmPendingIntent();
        Hotspot.hotspotLog("HotspotService", "Alarm Pending Intent: " + pi.toString());
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            am.setWindow(AlarmManager.RTC_WAKEUP, alarmTime, 10000L, pi);
        }
        else
        {
            am.set(AlarmManager.RTC_WAKEUP, alarmTime, pi);
        }

        Hotspot.
                hotspotLog("HotspotService",
                           String.format("setSchedulerAlarm() scheduled for @ %s",
                                         new Date(alarmTime)));
    }

    private PendingIntent getAlarmPendingIntent()
    {
        Intent doAlarm = new Intent("com.ixvirio.hotspot.SchedulerAlarmEvent");
        doAlarm.setPackage(getPackageName());
        Hotspot.
                hotspotLog("HotspotService", "Alarm Intent: " + doAlarm.toString());
        PendingIntent pi = PendingIntent.
                getBroadcast(mContext, 0, doAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    private void cancelSchedulerAlarm()
    {
        cancelSchedulerAlarm(getAlarmPendingIntent());
    }

    // NOTE: This disables the actual alarm by pushing its fire time out to Long.MAX_VALUE
    private void cancelSchedulerAlarm(PendingIntent pi)
    {
        // looks up the same alarm by pending intent and pushes the trigger time out
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).
                set(AlarmManager.RTC_WAKEUP, Long.MAX_VALUE, pi);
        Hotspot.
                hotspotLog("HotspotService",
                           "Canceled scheduler alarm (by pushing to Long.MAX_VALUE)");
    }

    public boolean isFirstScanProcessed()
    {
        SharedPreferences prefs = getSharedPreferences("hotspotservice",
                                                       Context.MODE_PRIVATE);

        return prefs.getBoolean("first-scan-processed", false);
    }

    /*
     ********************************************************************************
     * public setters/getters
     ********************************************************************************
    */
    @SuppressLint("CommitPrefEdits")
    public void setFirstScanProcessed(boolean f) {
        SharedPreferences sp = getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor prefedit = sp.edit();
        prefedit.putBoolean("first-scan-processed", f);
        prefedit.commit();
    }
    
    @SuppressLint("CommitPrefEdits")
    private boolean cpidChanged() {
        boolean ret = false;
        
        SharedPreferences prefs = getSharedPreferences("hotspotservice", MODE_PRIVATE);
        int storedCpid = prefs.getInt("cpid", -1);
        if (storedCpid == -1) {
            // no CPID stored yet
            storedCpid = EWFN_CPID;
            Editor prefedit = prefs.edit();
            prefedit.putInt("cpid", EWFN_CPID);
            prefedit.commit();
        }

        if (storedCpid != EWFN_CPID) {
            ret = true;
        }

        return ret;
    }

    // Removes the credentials and the external DB belonging to a previously stored CPID
    @SuppressLint("CommitPrefEdits")
    private void handleCpidChange() {
        if (acquireProfileUpdateLock()) {
            try {
                SharedPreferences prefs = getSharedPreferences("hotspotservice", MODE_PRIVATE);
                int storedCpid = prefs.getInt("cpid", -1);
                if (storedCpid == -1) {
                    return;
                }

                boolean ret = mHotspot.hotspotCredentialDelete(storedCpid);
                if (ret) {
                    ret = mHotspot.hotspotEasywifiNetworkEnable(EWFN_CPID, false);
                }

                if (ret) {
                    Hotspot.hotspotLog("HotspotService", 
                                       "handleCpidChange()" + 
                                       " EWFN CPID changed " +
                                       storedCpid +
                                       " -> " + 
                                       EWFN_CPID);

                    // The stored CPID is only advanced when both the credential delete and the
                    // network disable succeed. After a failure the old value stays, so the next
                    // change check reports the change again.
                    Editor prefedit = prefs.edit();
                    prefedit.putInt("cpid", EWFN_CPID);
                    prefedit.commit();

                    /* Delete the hotspot DB */
                    HotspotDB.deleteExternalDb(mContext, true);
                    Hotspot.hotspotLog("HotspotService", 
                                       "handleCpidChange() Removed old external DB");
                }
           
             } catch (Exception e) {
                 Hotspot.hotspotLog("HotspotService", e.toString());
            } finally {
                // The finally block also runs on the early return below, so the update lock is
                // released on every path once it has been acquired.
                mProfileUpdateRunning.set(false);
            }  
       } else {
           Hotspot.hotspotLog("HotspotService", "handleCpidChange() failed to acquire lock");
       }
    }
    

    
    // helper method - return the WifiConfiguration object based on the SSID and whether
    // it is secure or not - if none is found, return null
    public WifiConfiguration getConfiguredNetwork(SSID ssid, boolean secure) {
        WifiConfiguration cfg = null;
        if(ssid != null) {
            List<WifiConfiguration> networks = mWm.getConfiguredNetworks();
            if(networks == null) {
                return null;
            }
            String s = ssid.getString();
            for(WifiConfiguration w: networks) {
                // Null entries in the configured list are skipped.
                if((w != null) && (w.SSID != null)) {
                    if(s.equals(HotspotUtil.hexSSID(w.SSID))) {
                        // The security flag must also match, because an open and a secure
                        // configuration may share one SSID.
                        if(isSecureConfiguration(w) == secure) {
                            cfg = w;
                            break;
                        }
                    }
                }
            }                    
        }
        return cfg;
    }
    
    // helper method - return the WifiConfiguration object based on the networkId
    // if none is found, return null
    private WifiConfiguration getConfiguredNetwork(int networkId) {
        WifiConfiguration cfg = null;
        // Negative ids never match, so the configured list is not queried.
        if(networkId >= 0) {
            List<WifiConfiguration> networks = mWm.getConfiguredNetworks();
            if(networks == null) {
                return null;
            }
            for(WifiConfiguration w: networks) {
                if(w != null) {
                    if(w.networkId == networkId) {
                        cfg = w;
                        break;
                    }
                }
            }                    
        }
        return cfg;
    }
    
    // return true if any filtered scan entry with secure capabilities
    // has a matching secure configured network
    private boolean isSecureConfigInRange() {
        boolean ret = false;
        
        List<ScanEntry> scanResults = getFilteredScanResults();
        if(scanResults != null) {
            for(ScanEntry s: scanResults) {
                // Open scan entries are skipped. Only a secure entry backed by a secure
                // configuration counts.
                if(CoreUtils.hasSecureCapabilities(s.capabilities)) {
                    WifiConfiguration cfg = getConfiguredNetwork(s.ssid, true);
                    if(cfg != null) {
                        ret = true;
                        break;
                    }
                } // else this is an open network
            } // for           
        } // scanResults
        
        return ret;
    }
    
    /**
     * Returns false when the SSID is null or no configuration matches, and true only for a
     * DISABLED configuration.
     */
    private boolean isConfigDisabled(String ssid, boolean secure) {
        boolean ret = false;
        if(ssid != null) {
            WifiConfiguration cfg = getConfiguredNetwork(new SSID(ssid), secure);
            if(cfg != null) {
                if(cfg.status == WifiConfiguration.Status.DISABLED) {
                    ret = true;
                }
            }
        }
        return ret;
    }
    
    public void schedulePeriodicQosTest() {
        schedulePeriodicQosTest(mCurrentSsid, mCurrentBssid);
    }
    
    public void schedulePeriodicQosTest(String ssid, String bssid) {
        try {

            // The mode and interval are read here only for the log line. The schedule time comes
            // from the task itself.
            int qosMode = mHotspotPolicy.getValueInteger("periodic-qos-mode");
            int qosTestInterval = mHotspotPolicy.getValueInteger("qos-test-interval");
                    
            // update QoS test scheduler
            mPeriodicLoginScheduler.stop();

            HotspotPeriodicQOSTask hpqt = new HotspotPeriodicQOSTask();
            long nextTime = hpqt.getNextScheduleTime();

            if (nextTime != HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME) {
                mHotspotScheduler.rescheduleItem(HotspotPeriodicQOSTask.TYPE, nextTime);
                Hotspot.hotspotLog("HotspotService",
                        String.format("QoS Mode: %d; Interval: %d",
                                qosMode, qosTestInterval));
            } else {
                // ignore request
                Hotspot.hotspotLog("HotspotService", "invalid schedule time for HotspotPeriodicQOSTask");
            }

        } catch (Exception e) {
            Hotspot.hotspotLog("HotspotService", "Exception checking network status in schedulePeriodicQosTest: "
                    + e.toString());
        }
    }
    
    public void schedulePeriodicLogin() {
        Hotspot.hotspotLog("HotspotService", "called schedulePeriodicLogin");
        try {
            HotspotPeriodicLoginTask hplt = new HotspotPeriodicLoginTask();
            long nextTime = hplt.getNextScheduleTime();
            if (nextTime != HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME) {
                HotspotScheduler.HotspotSchedulerItem scheduleItem = hplt.getSchedulerItem();
                mHotspotScheduler.rescheduleItem(scheduleItem, nextTime);
            } else {
                // ignore request
                Hotspot.hotspotLog("HotspotService", "invalidate schedule time for HotspotPeriodicLoginTask");
            }
        } catch (Exception e) {
            Hotspot.hotspotLog("HotspotService",
                    "Exception checking network status in schedulePeriodicLoginTask: " + e.toString());
        }
    }
    
    public void cancelPeriodicLogin() {
        Hotspot.hotspotLog("HotspotService", "canceling periodic login");
        mHotspotScheduler.cancelScheduleItem(HotspotPeriodicLoginTask.TYPE);
    }
    
    public void activeQosTest() {
        Hotspot.hotspotLog("HotspotService", "switching to active QoE");
        mHotspotQoE.setActive();
        mHotspotQoE.resetQosFailures();            
        // An existing QoS schedule is left untouched, so switching modes does not move its next
        // run time.
        if(!mHotspotScheduler.scheduleItemExists(HotspotPeriodicQOSTask.TYPE)) {
            schedulePeriodicQosTest();
        }
        // Clearing the single-run flag lets a later singleQosTest schedule again instead of
        // cancelling.
        setSingleQosRun(false);
    }
    
    public void passiveQosTest() {
        Hotspot.hotspotLog("HotspotService", "switching to passive QoE");
        mHotspotQoE.setPassive();
        mHotspotQoE.resetQosFailures();            
        if(!mHotspotScheduler.scheduleItemExists(HotspotPeriodicQOSTask.TYPE)) {
            schedulePeriodicQosTest();
        }
        setSingleQosRun(false);
    }
    
    public void singleQosTest() {
        singleQosTest(false);
    }
    
    public void singleQosTest(boolean active) {
        // The flag is kept in preferences, so a single test that has already run is still refused
        // after a restart. Such a repeat request cancels the pending QoS test instead.
        if(singleQosTestRun()) {
            Hotspot.hotspotLog("HotspotService", "Ignoring single QoS: already run");
            cancelQosTest();
        } else {           
            Hotspot.hotspotLog("HotspotService", "Scheduling single QoS test");
            if(active) {
                mHotspotQoE.setActive();
            } else {
                mHotspotQoE.setPassive();
            }
            mHotspotQoE.resetQosFailures();            
            if(!mHotspotScheduler.scheduleItemExists(HotspotPeriodicQOSTask.TYPE)) {
                schedulePeriodicQosTest();
            }
            setSingleQosRun(true);
        }      
    }
    
    @SuppressLint("CommitPrefEdits")
    private void setSingleQosRun(boolean run) {
        SharedPreferences prefs = getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor prefedit = prefs.edit();
        prefedit.putBoolean("single-qos", run);
        prefedit.commit(); 
    }
    
    public boolean singleQosTestRun() {
        SharedPreferences sp = getSharedPreferences("hotspotservice", MODE_PRIVATE);
        return sp.getBoolean("single-qos", false);
    }
    
    public void cancelQosTest() {
        Hotspot.hotspotLog("HotspotService", "canceling qos test");
        mHotspotScheduler.cancelScheduleItem(HotspotPeriodicQOSTask.TYPE);
        mHotspotQoE.resetQosFailures();
    }
    /*
     ********************************************************************************
     * state/persistence
     ********************************************************************************
    */
    
    private void resetScanCounters() {
        // These are the same -1 values that resetState writes. Pending radio-control scans are
        // cancelled as well.
        mHotspotRadioControl.setRemainingScreenUnlockScans(-1);
        mHotspotRadioControl.setRemainingExternalTriggerScans(-1);
        mHotspotRadioControl.setInitialExternalTriggerScans(-1);
        mHotspotRadioControl.cancelRadioControlScans();
        mHotspotRadioControl.cancelRadioControlPowerDisconnectedScans();
    }
    
    @SuppressLint("CommitPrefEdits")
    private void setCurrentNetwork(String ssid, String bssid) {
        // The fields are updated before the commit, so they hold the new values even if persisting
        // fails.
        mCurrentSsid = ssid;
        mCurrentBssid = bssid;
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        saveString(spe, "current-ssid", mCurrentSsid);
        saveString(spe, "current-bssid", mCurrentBssid);
        spe.commit();        
    }
    
    private void restoreCurrentNetwork() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        mCurrentSsid = sp.getString("current-ssid", null);
        mCurrentBssid = sp.getString("current-bssid", null);
    }
    
    
    public SSID getTCSsid() {
        // A TC network is reported only when both SSID and BSSID are set.
        if(mTCSsid != null && mTCBssid != null) {
            return new SSID(mTCSsid, mTCBssid);
        } else {
            return null;
        }
    }
    
    @SuppressLint("CommitPrefEdits")
    final void setTCNetwork(String ssid, String bssid, Bundle b, int scanStrikes) {
        mTCSsid = ssid;
        mTCBssid = bssid;
        mTCBundle = b;
        mTCScanStrikes = scanStrikes;
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        saveString(spe, "tc-ssid", mTCSsid);
        saveString(spe, "tc-bssid", mTCBssid);
        spe.putInt("tc-scan-strikes", mTCScanStrikes);
        // Without a bundle the stored message and URL are removed, so a later restore cannot
        // attach them to a different network.
        if(b != null) {
            saveString(spe, "tc-msg", b.getString("msg"));
            saveString(spe, "tc-url", b.getString("url"));
        } else {
            spe.remove("tc-msg");
            spe.remove("tc-url");
        }
        spe.commit();
    }

    private void restoreTCNetwork() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        mTCSsid = sp.getString("tc-ssid", null);
        mTCBssid = sp.getString("tc-bssid", null);
        mTCScanStrikes = sp.getInt("tc-scan-strikes", 0);
        
        // The bundle is only rebuilt when both SSID and BSSID were stored. Otherwise mTCBundle
        // keeps its prior value, which is null after construction.
        if(mTCSsid != null && mTCBssid != null) {
            // The ssid and bssid entries come from the tc-ssid and tc-bssid keys, not from the
            // bundle that setTCNetwork received.
            Bundle b = new Bundle();
            b.putString("ssid", mTCSsid);
            b.putString("bssid", mTCBssid);
            String msg = sp.getString("tc-msg", null);
            if(msg != null) {
                b.putString("msg", msg);
            }
            String url = sp.getString("tc-url", null);
            if(url != null) {
                b.putString("url", url);
            }
            mTCBundle = b;
        }
    }
    
    @SuppressLint("CommitPrefEdits")
    public void setLocationBssid(String bssid) {
        mLocationBssid = bssid;
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        saveString(spe, "location-bssid", bssid);
        spe.commit();
    }
    
    public String getLocationBssid() {
        return mLocationBssid;
    }
    
    public void restoreLocationBssid() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        mLocationBssid = sp.getString("location-bssid", null); 
    }
    
    @SuppressLint("CommitPrefEdits")
    public void setLastUpdateTime(long timeStamp) {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        spe.putLong("last-update-time", timeStamp);
        spe.commit();  
    }
    
    public long lastUpdateTime() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        return sp.getLong("last-update-time", 0L);
    }
    
    
    @SuppressLint("CommitPrefEdits")
    private void setBypassBlacklist(boolean bypass) {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        // This key string is used by both the setter and the getter. Changing the spelling in one
        // place strands values already stored under it.
        spe.putBoolean("bypass-blackist", bypass);
        spe.commit();  
    }
    
    boolean bypassBlacklist() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        return sp.getBoolean("bypass-blackist", false);
    }
    
    @SuppressLint("CommitPrefEdits")
    private void setReenableAbc(boolean reenable) {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        spe.putBoolean("reenable-abc", reenable);
        spe.commit();  
    }
    
    boolean reenableAbc() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        return sp.getBoolean("reenable-abc", false);
    }
    
    @SuppressLint("CommitPrefEdits")
    private void setManualConnect(boolean isManual) {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        spe.putBoolean("manual-connect", isManual);
        spe.commit();        
    }
    
    public boolean manualConnect() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        return sp.getBoolean("manual-connect", false);
    }
    
    @SuppressLint("CommitPrefEdits")
    public void setPassiveMode(boolean enable) {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        spe.putBoolean("passive", enable);
        spe.commit(); 
        mHotspot.hotspotSetPassiveMode(enable);
    }
    
    public boolean passiveMode() {
        boolean passiveDefault = false;
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        int policyPassive = mHotspotPolicy.getValueInteger("passive");
        Boolean defaultPassive = mContext.getResources().getBoolean(R.bool.ds_passive_mode_default);
        // A policy value of -1 means no policy, so the resource default applies. Any positive
        // value means passive and 0 means not passive. Example: policy 0, resource true, nothing
        // stored gives false.
        if(policyPassive == -1) {
            // no policy: allow configuration default if available
            if(defaultPassive != null) {
                passiveDefault = defaultPassive;
            }
        } else if(policyPassive > 0) {
            passiveDefault = true;
        }
        // the stored setting wins; policy or configuration only supply the default
        return sp.getBoolean("passive", passiveDefault);
    }
    
    public boolean cvnDisabled() {
        return mHotspotPolicy.getValueBoolean("cvn-disabled");
    }
    
    public boolean getInitialQosTest() {
        return mInitialQoSTest;
    }
    
    public void setInitialQosTest(boolean f) {
        mInitialQoSTest = f;
    }
    
    public int getCurrentStatus() {
        return mCurrentStatus;
    }
    
    @SuppressLint("CommitPrefEdits")
    public void setCurrentStatus(int status) {
        // The old current status becomes the previous one. Setting the same status twice makes
        // both equal. Both fields are static, so every instance shares them.
        mPreviousStatus = mCurrentStatus;
        mCurrentStatus = status;
       
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        spe.putInt("current-status", mCurrentStatus);
        spe.putInt("previous-status", mPreviousStatus);
        spe.commit(); 
    }
    
    private void restoreCurrentStatus() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        mCurrentStatus = sp.getInt("current-status", -1);
        mPreviousStatus = sp.getInt("previous-status", -1);
    }
    
    @SuppressLint("CommitPrefEdits")
    private void setClearBlacklist(boolean clear) {
        mClearBlacklist = clear;
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        spe.putBoolean("clear-blacklist", clear);
        spe.commit();
    }

    private void restoreClearBlacklist() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        mClearBlacklist = sp.getBoolean("clear-blacklist", false);
    }
    
    private void restoreStateOnCreate() {
        try {
            restoreCurrentNetwork();
            restoreTCNetwork();
            mPostLoginInfo.restorePostLoginInfo();
            mHotspotRadioControl.restoreRssiRange();
            HotspotNotificationManager.getInstance().restoreNotificationInfo();
            restoreLocationBssid();
            restoreCurrentStatus();
            restoreClearBlacklist();
        } catch (Exception e) {
            // Any failure part way through discards the whole restore. resetState then overwrites
            // the stored values, including the fields that had already been restored.
            Hotspot.hotspotLog("HotspotService", "Exception restoring saved state in onCreate: " + e.toString());
            resetState();
        }
    }
    
    /**
     * Each setter commits on its own, so an exception stops the remaining steps with the earlier
     * ones already persisted. The TC network and the clear-blacklist flag keep their stored
     * values.
     */
    private void resetState() {
        try {
            setCurrentNetwork(null, null);
            mPostLoginInfo = new HotspotPostLoginInfo();
            // This is the RSSI range written after a failed restore or a reset.
            mHotspotRadioControl.setRssiRange(1, 1);
            HotspotNotificationManager.getInstance().setNotificationInfo(null, 0, 0);
            setLocationBssid(null);
            setBypassBlacklist(false);
            setManualConnect(false);
            mHotspotRadioControl.setRemainingScreenUnlockScans(-1);
            mHotspotRadioControl.setRemainingExternalTriggerScans(-1);
            mHotspotRadioControl.setInitialExternalTriggerScans(-1);
            mHotspotRadioControl.setRemainingPowerDisconnectScans(-1);
            mHotspotRadioControl.setRemainingRadioControlScans(-1);
            mHotspotRadioControl.setWifiEnabledAtPowerEvent(false);
            mHotspotQoE.resetQos();
            // -1 matches the default that restoreCurrentStatus uses when nothing is stored.
            setCurrentStatus(-1);
        } catch (Exception e) {
            Hotspot.hotspotLog("HotspotService", "Exception resetting state: " + e.toString());
        }
    }
    
    private void handleCredentialDelete(int cpid) {
        HotspotDB hdb = openHotspotDB(false, true);
        if (hdb == null) {
            return;
        }
        
        try {
            // get list of profile SSIDs with this CPID
            ArrayList<HotspotProfile> profiles = hdb.getProfilesForCpid(cpid);
            // No profiles for this CPID means nothing to delete. The finally block still closes
            // the database.
            if(profiles == null || profiles.size() < 1) {
                return;
            }
            
            // A null name with the CPID deletes every profile stored under that CPID.
            hdb.deleteProfile(null, cpid);
            
            // Delete the networks from the Android ConfigStore
            
            for(HotspotProfile prof: profiles) {
                SSID ssid = new SSID(prof.ssid);
                // A profile with either a PSK or a WEP key maps to a secure configuration, and any
                // other profile to an open one. The wrong flag would leave the configuration in
                // place.
                removeNetwork(ssid, ((prof.psk != null) || (prof.wepkey != null)));
            }
            
        } catch (Exception e) {
            Hotspot.hotspotLog("HotspotService", "Exception in handleCredentialDelete: " + e.toString());           
        } finally {
            hdb.dbClose();
        }
    }
    
    /**
     * These are static and take a Context, so the failed-QoS BSSID can be read and written without
     * a running service instance.
     */
    public static String getFailedQosBssid(Context c) {
        SharedPreferences sp = c.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        return sp.getString("failed-qos-bssid", null);
    }
    
    @SuppressLint("CommitPrefEdits")
    public static void setFailedQosBssid(Context c, String bssid) {
        SharedPreferences prefs = c.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor prefedit = prefs.edit();
        prefedit.putString("failed-qos-bssid", bssid);
        prefedit.commit(); 
    }

   /**
    * Decides whether an aggregate report is due and returns true only then; this method does not
    * send it. The gates run in order: service ready, not airplane mode without Wi-Fi, no report
    * thread running, global TC state exactly 1, then a stored due time that is nonzero and not in
    * the future. True is returned without changing the stored due time.
    */
   @SuppressLint("CommitPrefEdits")
   private boolean handleAggregateReport() {
      boolean reportPosted = false;

      Hotspot.hotspotLog("HotspotService", "Attempting to handle a X-DS-AGGREGATE-REPORT");

      // If the service is not fully up, then we will not send the report.
      if (!mServiceReady) {
         Hotspot.hotspotLog("HotspotService", 4,
               "X-DS-AGGREGATE-REPORT not sent - service is not ready.");
         // If we are in airplane mode, and wifi isn't connected,
         // do not send report either.
      } else if (HotspotRadioControl.isAirplaneMode(mContext)
            && !CoreUtils.isWifiConnected(mContext, null)) {
         Hotspot.hotspotLog("HotspotService",
               "X-DS-AGGREGATE-REPORT not sent - in airplane mode with no wifi");
         // If the aggregate report thread is currently still running, it is too
         // early to send aggregated information again
      } else if (mReportThread != null) {
         Hotspot.hotspotLog("HotspotService",
               "X-DS-AGGREGATE-REPORT not sent - report thread null");
         // If the TC's are not accepted, then we will not allow the reporting
         // of the aggregate info.
      } else if (getGlobalTCState() != 1) {
         Hotspot.hotspotLog("HotspotService",
               "X-DS-AGGREGATE-REPORT not sent - global TCs not accepted");
      } else {
         SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
         long nextReportTimeMs = mySharedPref
               .getLong("next-aggregate-report", 0L);

         // A zero (unset) due time is only scheduled on this call and never reported, so the first
         // report waits a full interval. With an interval of 86400 s the due time becomes now +
         // 86,400,000 ms.
         if (nextReportTimeMs == 0L) {
            // there was no next report time, schedule the next aggregate
            // report from the reporting interval
            boolean repFailure = (getReportFailures() > 0) ? true : false;
            long reportInterval = getReportingInterval(repFailure);
            nextReportTimeMs = System.currentTimeMillis() + reportInterval
                  * 1000L;
            SharedPreferences.Editor prefedit = mySharedPref.edit();
            prefedit.putLong("next-aggregate-report",
                  nextReportTimeMs);
            prefedit.commit();
         } else if (nextReportTimeMs > System.currentTimeMillis()) {
            long ela_ms = nextReportTimeMs - System.currentTimeMillis();
            Hotspot.hotspotLog("HotspotService",
                  "X-DS-AGGREGATE-REPORT not sent - too soon elapsed time = "
                        + ela_ms);
         } else {
            // The report is posted whether or not cvn is disabled
            reportPosted = (cvnDisabled() ? true : true);
         }
      }
      return reportPosted;
   }

   /**
    * Overwrites the persisted failure count and commits synchronously; reads the static mContext.
    */
   @SuppressLint("CommitPrefEdits")
   private void setReportFailures(int failures) {
      SharedPreferences mySharedPref = mContext.getSharedPreferences("hotspotservice",
            0);
      SharedPreferences.Editor prefedit = mySharedPref.edit();
      prefedit.putInt("report-failures", failures);
      prefedit.commit();
   }

   /**
    * Read-modify-write of the persisted count, committed synchronously. Returns the new count,
    * which is 1 when the key was absent. Reads the static mContext, so it must be set first.
    */
   @SuppressLint("CommitPrefEdits")
   private int incReportFailures() {
      SharedPreferences mySharedPref = mContext.getSharedPreferences("hotspotservice",
            0);
      SharedPreferences.Editor prefedit = mySharedPref.edit();
      int failures = mySharedPref.getInt("report-failures", 0) + 1;
      prefedit.putInt("report-failures", failures);
      prefedit.commit();
      return failures;
   }

   private int getReportFailures() {
      SharedPreferences mySharedPref = mContext.getSharedPreferences("hotspotservice",
            0);
      return mySharedPref.getInt("report-failures", 0);
   }

   /**
    * Returns seconds. With repFailure the persisted failure count is incremented. While the count
    * is at most reporting-retries (default 10), reporting-failure-delay (default 300) is used.
    * After that, or with no failure, reporting-interval (default 86400) is used and the count is
    * reset to 0. With the defaults, failures 1 to 10 give 300 s and the 11th gives 86400 s and
    * resets the count.
    */
   private long getReportingInterval(boolean repFailure) {
      long reportInterval;

      int failures = (repFailure) ? incReportFailures() : 0;

      // failures < retries + 1 is the same as failures <= retries.
      if (repFailure && (failures < mHotspotPolicy.getValueInteger(
            "reporting-retries", 10) + 1)) {
         // on a report failure set the reportInterval to
         // reporting-failure-delay
         reportInterval = mHotspotPolicy.getValueInteger(
               "reporting-failure-delay", 300);
      } else {
         reportInterval = mHotspotPolicy.getValueInteger(
               "reporting-interval", 86400);
         setReportFailures(0);
      }

      // if reportInterval exceeds the 30 day maximum, then back
      // off to the reporting-failure-delay
      if (reportInterval > 2592000L) {
         reportInterval = mHotspotPolicy.getValueInteger(
               "reporting-failure-delay", 300);
      }

      return reportInterval;
   }

   /**
    * Get the number of configured networks that are either secure or open
    *
    * @param secure
    *           true for secure networks, false for open
    * @return the number that matches the types specified by the passed
    *         parameter
    */
   int getNumNetworks(boolean secure) {
      int numSecure = 0;
      List<WifiConfiguration> networks = mWm.getConfiguredNetworks();
      // A null list from the Wi-Fi manager counts as zero networks.
      if (networks != null) {
         for (WifiConfiguration cfg : networks) {
            if (isSecureConfiguration(cfg) == secure) {
               numSecure++;
            }
         }
      }
      return numSecure;
   }

   /**
    * Print LTE Stats in comma separated format;
    */
   public void printCommaSeparatedLTEStats() {
      // Logs only when the Intelligent Network Manager exists, LTE is active and the current SSID
      // is non-empty.
      if ((mIntelligentNetworkManager != null) && HotspotRadioControl.isLTENetwork() && (mCurrentSsid != null)
            && mCurrentSsid.length() != 0) {
         boolean secure = false;
         // If security cannot be determined, secure stays false and the stats are logged as for an
         // open network.
         try {
            secure = isSecure(mCurrentSsid, mCurrentBssid);

         } catch (SecurityUnknownException e) {
            Hotspot.hotspotLog("HotspotService", 6, "Security exception for " + mCurrentSsid);

         }

         // Secure networks are logged only while a periodic alive check is in progress.
         if (!secure || mDoingPeriodicAliveCheck) {

            int rssi = LteStrengthMonitor.getLteCqi();

            int rsrp = LteStrengthMonitor.getLteRsrp();

            int rsrq = LteStrengthMonitor.getLteRsrq();

            double rssnr = LteStrengthMonitor.getLteRssnr();

            int rssi2 = LteStrengthMonitor.getLteRssi();

            int asuLevel = LteStrengthMonitor.getLteAsuLevel();

            // Derived RSRP in dBm from the ASU level: an ASU of 50 gives -90.
            int rsrp2 = asuLevel - 140;

            int cqi = LteStrengthMonitor.getCalculatedLteCqi();

            double cqif = LteStrengthMonitor.getFilteredLteCqi();

            double rsrqf = LteStrengthMonitor.getFilteredLteRsrq();

            // One line of label,value pairs in fixed order, e.g. "CQI,7,RSRP,-95,...". The value
            // under CQI comes from getLteCqi through the variable rssi.
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("CQI,");
            logBuilder.append(rssi);

            logBuilder.append(",RSRP,");
            logBuilder.append(rsrp);

            logBuilder.append(",RSRQ,");
            logBuilder.append(rsrq);

            logBuilder.append(",RSSNR,");
            logBuilder.append(rssnr);

            logBuilder.append(",RSSI,");
            logBuilder.append(rssi2);

            logBuilder.append(",calcRSRP,");
            logBuilder.append(rsrp2);

            logBuilder.append(",calcCQI,");
            logBuilder.append(cqi);

            logBuilder.append(",filtCQI,");
            logBuilder.append(cqif);

            logBuilder.append(",filtRSRQ,");
            logBuilder.append(rsrqf);

            Hotspot.hotspotLog("LTE-Diagnostics", logBuilder.toString());
         }
      }
   }

   /**
    * Remove a network, this will update the Wi-Fi configuration and remove it
    * from the list of known networks
    *
    * @param cfg
    *           the Wi-Fi configuration to remove
    * @return the result of the Wi-Fi manager's removeNetwork
    */
   private int removeNetwork(WifiConfiguration cfg) {
      // Passes secure=false, so no QoE score is looked up for the log.
      return (removeNetwork(cfg, false));
   }

   /**
    * Remove a network, this will update the Wi-Fi configuration and remove it
    * from the list of known networks
    *
    * @param cfg
    *           the Wi-Fi configuration to remove
    * @param secure
    *           true to also log the current Wi-Fi QoE score
    * @return the result of the Wi-Fi manager's removeNetwork
    */
   private int removeNetwork(WifiConfiguration cfg, boolean secure) {
      // cfg must be non-null. The QoE score is fetched only for the log text.
      Hotspot.hotspotLog("HotspotService", "Removed network netId = " + cfg.networkId
            + " ssid = " + cfg.SSID
            + (secure ? " QoE: " + HotspotQoE.getCurrentQosScore("wifi") : ""));
      return mWm.removeNetwork(cfg.networkId);
   }

   /**
    * Return path to file in the top of external storage root dir
    *
    * @param fileName
    *           file name to append to top of external storage
    * @return path to top of external storage root dir
    */
   private String atSDRoot(String fileName) {
      // Plain string concatenation; the path is returned whether or not the file exists.
      return Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + fileName;
   }

   /**
    * If the original log file exists and the new filename does not, then move
    * the original to the new name
    *
    * @param originalFileName
    *           name of the file to move, relative to external storage root
    * @param newFileName
    *           new name of the file, relative to external storage root
    */
   void moveLogInSDRoot(String originalFileName, String newFileName) {

      File originalFile = new File(atSDRoot(originalFileName));
      File newFile = new File(atSDRoot(newFileName));
      // Moves only when the target is absent, so an earlier renamed file is never overwritten. A
      // failed rename leaves the original in place.
      if (originalFile.exists() && !newFile.exists()) {
         boolean success = originalFile.renameTo(newFile);
         if (success) {
            originalFile.delete();
         }
      }
   }

   /**
    * Log files handling: when the version changed or was never stored, the
    * existing log files are renamed with a timestamp suffix, then the log file
    * name is set up.
    */
   void initLog() {
      // Every exception is caught and logged, so initLog never throws. An exception before
      // convertLogFileName leaves the log file name unset for this start.
      try {
         String lastVersion = getLastVersion();
         // An empty value means no version was ever stored; that counts as a change.
         if (lastVersion.isEmpty()
               || lastVersion.equals(Hotspot.hotspotVersion()) == false) {
            // if the version has been changed or of not set yet , then deal
            // with old files
            Long ltime = System.currentTimeMillis() / 1000;
            moveLogInSDRoot(getLogFileName(),
                  getLogFileName().replace(".txt", "_" + ltime.toString()
                        + ".txt"));
            moveLogInSDRoot("ds_eval_mode.txt", "ds_eval_mode.txt".replace(".txt", "_" + ltime.toString() + ".txt"));
            // The version is stored only after both moves, so if one throws the old version stays
            // and the moves are retried on the next start.
            setLastVersion(Hotspot.hotspotVersion());
         }
         // Runs on every start, not only when the version changes.
         convertLogFileName();
      } catch (Exception e) {
         Hotspot.hotspotLog("HotspotService", "Exception in initLog: " + e.toString());
      }
   }

   /**
    * Derives the log name from app_name: lowercased, spaces become underscores, and no ".txt" is
    * added, so "My App" gives "my_app". An empty app_name gives "error_in_config".
    */
   protected void convertLogFileName() {
      String logFileName = "error_in_config";

      String configuredName = mContext.getString(R.string.app_name);
      if (configuredName.length() > 0) {
         logFileName = configuredName.toLowerCase().replace(" ", "_");
      }

      setLogFileName(logFileName);

      Hotspot.hotspotLog("HotspotService",
            "convertLogFileName: normal log file name: " + logFileName);
   }

   /**
    * Same derivation plus ".txt", e.g. "my_app.txt". There is no fallback here, so an empty
    * app_name gives ".txt".
    */
   public String getLogFileName() {
      return (mContext.getString(R.string.app_name).toLowerCase()
            .replace(" ", "_") + ".txt");
   }

   public void setLogFileName(String logFileName) {
      // The core logger is switched to the new name before the static field is updated.
      Hotspot.hotspotSetLogFileName(this, logFileName);
      appLogFileName = logFileName;
      Hotspot.hotspotLog("HotspotService", "setLogFileName: " + logFileName);
   }

   /**
    * @param version
    *           write last installed version to s/p.
    */
   void setLastVersion(String version) {
      putShared("LAST_VERSION", version);
   }

	String getLastVersion() {
		// Returns "" when never stored; initLog relies on this default to detect a first run.
		return getShared("LAST_VERSION", "");
	}

   /**
    * Looks up the profile db by SSID and BSSID. If security is unknown, it falls back to the
    * current connection's security only when both arguments equal the stored current SSID and
    * BSSID. Otherwise, or if that lookup also fails, it reports not in the db.
    */
   protected boolean isInProfileDbAlt(SSID ssid, String bssid) {
      boolean inDb;
      try {
         inDb = isInProfileDb(ssid, bssid);
      } catch (SecurityUnknownException e) {
         if (ssid.equals(mCurrentSsid) && bssid.equals(mCurrentBssid)) {
            //
            // Security unknown; see if it is the current network.
            //
            try {
               boolean issecure = isCurrentConnectionSecure();
               inDb = isInProfileDb(ssid, issecure);
            } catch (SecurityUnknownException ee) {
               Hotspot.hotspotLog("HotspotService",
                     "isInProfileDbAlt @ CVN check - Failed to get security info for "
                           + ssid.toString());
               inDb = false;
            }
         } else {
            Hotspot.hotspotLog("HotspotService",
                  "isInProfileDbAlt @ CVN check - not current network "
                        + ssid.toString());
            inDb = false;
         }
      }
      return inDb;
   }

   /**
    * Detects whether the active network is a mobile network using LTE.
    *
    * @param c
    *           {@link Context}
    * @return true if the active network is mobile and its subtype is LTE;
    *         false otherwise.
    */
   public boolean isMobile4G(Context c) {
      boolean result = false;
      ConnectivityManager cm = (ConnectivityManager) c
            .getSystemService(Context.CONNECTIVITY_SERVICE);
      // A null active network yields false.
      NetworkInfo active = cm.getActiveNetworkInfo();
		if (active != null && active.getType() == ConnectivityManager.TYPE_MOBILE
				&& active.getSubtype() == android.telephony.TelephonyManager.NETWORK_TYPE_LTE) {
         result = true;
      }
      return result;
   }

   /**
    * Get a long integer value from the Hotspot Service Preference Store.
    *
    * @param id
    *           is the key to look up the value.
    * @param defaultValue
    *           is the return value in case the id is not found.
    * @return the value for the requested id, or the default value when not
    *         found.
    */
   public long getShared(String id, long defaultValue) {
      // All getShared and putShared overloads use the private "hotspotservice" file, which also
      // holds the report, EULA and version keys. Reading a key with a different type than it was
      // stored with makes SharedPreferences throw ClassCastException.
      SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
      return mySharedPref.getLong(id, defaultValue);
   }

   /**
    * Get a boolean value from the Hotspot Service Preference Store.
    *
    * @param id
    *           is the key to look up the value.
    * @param defaultValue
    *           is the return value in case the id is not found.
    * @return the value for the requested id, or the default value when not
    *         found.
    */
   public boolean getShared(String id, boolean defaultValue) {
      SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
      return mySharedPref.getBoolean(id, defaultValue);
   }

   /**
    * Get a string value from the Hotspot Service Preference Store.
    *
    * @param id
    *           is the key to look up the value.
    * @param defaultValue
    *           is the return value in case the id is not found.
    * @return the value for the requested id, or the default value when not
    *         found.
    */
   public String getShared(String id, String defaultValue) {
      SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
      return mySharedPref.getString(id, defaultValue);
   }

   /**
    * Put a long integer value to the Hotspot Service Preference Store.
    *
    * @param id
    *           is the key to store the value.
    * @param value
    *           is the value to be stored.
    */
   @SuppressLint("CommitPrefEdits")
   public void putShared(String id, long value) {
      // Commits synchronously. Unlike the other putShared overloads, this one returns nothing.
      SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
      SharedPreferences.Editor prefedit = mySharedPref.edit();
      prefedit.putLong(id, value);
      prefedit.commit();
   }

   /**
    * Put a boolean value to the Hotspot Service Preference Store.
    *
    * @param id
    *           is the key of the value.
    * @param value
    *           is the true or false value.
    * @return the SharedPreferences.Editor to follow up puts and commit
    */
   public SharedPreferences.Editor putShared(String id, boolean value) {
      return putShared(id, value, null, true);
   }

   /**
    * Put a boolean value to the Hotspot Service Preference Store
    *
    * @param id
    *           is the key of the value to store.
    * @param value
    *           is the value to be stored.
    * @param spEditor
    *           is the shared pref editor. if null, we get editor internally
    * @param doCommit
    *           is the true if it should commit changes, false if not
    * @return the SharedPreferences.Editor to follow up puts and commit, if
    *         doCommit is false otherwise return null
    */
   @SuppressLint("CommitPrefEdits")
   public SharedPreferences.Editor putShared(String id, boolean value,
         SharedPreferences.Editor spEditor, boolean doCommit) {
      // With doCommit true, the edit is committed and null is returned. With false, the editor is
      // returned and the caller must commit it to persist the change.
      SharedPreferences.Editor prefedit;
      // Committing a caller-supplied editor also commits any other edits pending on it.
      if (null != spEditor) {
         prefedit = spEditor;
         prefedit.putBoolean(id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      } else {
         SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
         prefedit = mySharedPref.edit();
         prefedit.putBoolean(id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      }
      return prefedit;
   }

   /**
    * Put a int value to the Hotspot Service Preference Store.
    *
    * @param id
    *           is the key of the value.
    * @param value
    *           is the int value
    * @return the SharedPreferences.Editor to follow up puts and commit
    */
   public SharedPreferences.Editor putShared(String id, int value) {
      return putShared(id, value, null, true);
   }

   /**
    * Put a int value to the Hotspot Service Preference Store
    *
    * @param id
    *           is the key of the value to store.
    * @param value
    *           is the value to be stored.
    * @param spEditor
    *           is the shared pref editor. if null, we get editor internally
    * @param doCommit
    *           is the true if it should commit changes, false if not
    * @return the SharedPreferences.Editor to follow up puts and commit, if
    *         doCommit is false otherwise return null
    */
   @SuppressLint("CommitPrefEdits")
   public SharedPreferences.Editor putShared(String id, int value,
         SharedPreferences.Editor spEditor, boolean doCommit) {
      SharedPreferences.Editor prefedit;
      if (null != spEditor) {
         prefedit = spEditor;
         prefedit.putInt(id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      } else {
         SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
         prefedit = mySharedPref.edit();
         prefedit.putInt(id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      }
      return prefedit;
   }

   /**
    * Put a string value to the Hotspot Service Preference Store.
    *
    * @param id
    *           is the key of the value to store.
    * @param value
    *           is the string value.
    * @return the SharedPreferences.Editor to follow up puts and commit
    */
   public SharedPreferences.Editor putShared(String id, String value) {
      return putShared(id, value, null, true);
   }

   /**
    * Put a string value to the Hotspot Service Preference Store
    *
    * @param id
    *           is the key of the value to store.
    * @param value
    *           is the value to be stored.
    * @param spEditor
    *           is the shared pref editor. if null, we get editor internally
    * @param doCommit
    *           is the true if it should commit changes, false if not
    * @return the SharedPreferences.Editor to follow up puts and commit, if
    *         doCommit is false otherwise return null
    */
   @SuppressLint("CommitPrefEdits")
   public SharedPreferences.Editor putShared(String id, String value,
         SharedPreferences.Editor spEditor, boolean doCommit) {
      SharedPreferences.Editor prefedit;
      if (null != spEditor) {
         prefedit = spEditor;
         prefedit.putString(id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      } else {
         SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
         prefedit = mySharedPref.edit();
         prefedit.putString(id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      }
      return prefedit;
   }

   /**
    * Put a string value to the Hotspot Service Preference Store, or remove
    * the key when the value is null
    *
    * @param id
    *           is the key of the value to store.
    * @param value
    *           is the value to be stored.
    * @param spEditor
    *           is the shared pref editor. if null, we get editor internally
    * @param doCommit
    *           is the true if it should commit changes, false if not
    * @return the SharedPreferences.Editor to follow up puts and commit, if
    *         doCommit is false otherwise return null
    */
   @SuppressLint("CommitPrefEdits")
   public SharedPreferences.Editor saveString(String id, String value,
         SharedPreferences.Editor spEditor, boolean doCommit) {
      // Same editor and commit contract as putShared, except that a null value removes the key.
      SharedPreferences.Editor prefedit;
      if (null != spEditor) {
         prefedit = spEditor;
         saveString(prefedit, id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      } else {
         SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
         prefedit = mySharedPref.edit();
         saveString(prefedit, id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      }
      return prefedit;
   }

   private void saveString(SharedPreferences.Editor prefedit, String key,
         String value) {
      // After removal, getShared returns its default for this key.
      if (null == value) {
         prefedit.remove(key);
      } else {
         prefedit.putString(key, value);
      }
   }

   /**
    * Kept in memory only, separate from the persisted eula-screen-displayed key, so it does not
    * survive a new service instance.
    */
   public final void setEulaNoticeDisplayed(boolean v) {
      mEulaNoticeDisplayed = v;
   }

   public final boolean isEulaNoticeDisplayed() {
      return mEulaNoticeDisplayed;
   }

   /**
    * @param message
    *           - ticker and message of notification
    * @param iconNum
    *           - icon of the notification
    * @param id
    *           - action of the notification
    */
   public void postServiceNotification(String message, final int iconNum,
         int id) {
      HotspotNotificationManager.getInstance().postNotification(message,
            iconNum, id);
   }

   /**
    * Uses the static mContext and a fully dotted key, unlike the other keys in this file.
    * getVpnRegistered reads it back, defaulting to false.
    */
   @SuppressLint("CommitPrefEdits")
   private void setVpnRegistered(boolean isVpnRegistered) {
      SharedPreferences mySharedPref = mContext.getSharedPreferences("hotspotservice",
            0);
      SharedPreferences.Editor prefedit = mySharedPref.edit();
      prefedit.putBoolean("com.ixvirio.hotspot.hotspotservice.VPN_REGISTERED", isVpnRegistered);
      prefedit.commit();
   }

   public boolean getVpnRegistered() {
      SharedPreferences mySharedPref = mContext.getSharedPreferences("hotspotservice",
            0);
      return mySharedPref.getBoolean("com.ixvirio.hotspot.hotspotservice.VPN_REGISTERED", false);
   }

   public void initWifiScan() {
      // May return null, in which case no scan is started.
      WiFiManager wm = HotspotRadioControl.selectWiFiManager(mContext);
      if (null != wm) {
         //
         // Do a one off scan at this time.
         //
         Hotspot.hotspotLog("HotspotService",
               "initWifiScan: doing one-off scan to get latest results ");
         wm.startScan();
      }
   }

   /**
    * Persists whether the EULA screen is shown; getEulaScreenDisplayedState reads it back,
    * defaulting to false.
    */
   @SuppressLint("CommitPrefEdits")
   private void setEulaScreenDisplayedState(boolean eulaScreenDisplayed) {
      SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
      SharedPreferences.Editor prefedit = mySharedPref.edit();
      prefedit.putBoolean("eula-screen-displayed",
            eulaScreenDisplayed);
      prefedit.commit();
   }

   private boolean getEulaScreenDisplayedState() {
      SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
      return mySharedPref.getBoolean("eula-screen-displayed", false);
   }

   /**
    * Global TC state 1 means accepted, -1 declined, and any other value the initial state. The
    * intent is read only in the initial branch.
    */
   private void onEulaChange(Intent intent) {
      int globalTcState = getGlobalTCState();
      if (globalTcState == 1) {
         //
         // EULA accepted.
         //
         Hotspot.hotspotLog("HotspotService", "User has accepted the EULA -- RPT_TOS_EVENT");
         // mAnalyticsReporter must be set. Records the acceptance time in milliseconds.
         mAnalyticsReporter.setValue("tos", System.currentTimeMillis());
         HotspotNotificationManager.getInstance().hideGlobalTCNotification();
         checkAutoSignup();
      } else if (globalTcState == -1) {
         //
         // EULA declined.
         //
         Hotspot.hotspotLog("HotspotService", "User has DECLINED the EULA ");
         HotspotNotificationManager.getInstance().hideGlobalTCNotification();

      } else {
         //
         // EULA initial state (neither accepted nor rejected)
         //
         Hotspot.hotspotLog("HotspotService",
               "EULA state is initial (neither accepted nor declined) ");
         // A missing extra counts as not displayed, so the EULA notification is shown.
         boolean displayed = intent.getBooleanExtra("displayed", false);
         Hotspot.hotspotLog("HotspotService", "EULA screen is "
               + (displayed ? "" : "not ") + "displayed");
         setEulaScreenDisplayedState(displayed);
         cancelEULANoticeAlarm();
         if (displayed) {
            Hotspot.hotspotLog("HotspotService", "Hiding notification");
            HotspotNotificationManager.getInstance().hideGlobalTCNotification();
         } else {
            Hotspot.hotspotLog("HotspotService", "Showing notification");
            HotspotNotificationManager.getInstance().showGlobalEULA();
         }
         // Forget past history
         mSessionReporter.resetStats();

         if (mHotspot != null) {
            mHotspot.hotspotEasywifiNetworkEnableLocally();
         } else {
            Hotspot
                  .hotspotLog("HotspotService", 5,
                        "onEulaChange - Can't call hotspotEasywifiNetworkEnableLocally.");
         }

         // Schedule the periodic radio control check if enabled and wifi is
         // not already enabled
         if (null != mHotspotRadioControl) {
            // A null mWm counts as Wi-Fi being off.
            if ((null == mWm || !mWm.isWifiEnabled())
                  && mHotspotRadioControl.isRadioControlPeriodicCheckEnabled()) {
               mHotspotRadioControl.schedulePeriodicRadioControlCheck();
            }
         } else {
            Hotspot
                  .hotspotLog("HotspotService", 5,
                        "onEulaChange - Can't call schedulePeriodicRadioControlCheck.");
         }
      }
   }

   /**
    * Lets a caller wait up to one second for onAvailable and then read the network it delivered.
    */
   @SuppressLint("NewApi")
   private class HotspotNetworkCallback extends
         ConnectivityManager.NetworkCallback {
      private Object mSync = new Object();
      Network mNetwork;

      @Override
      public void onAvailable(Network network) {
         Hotspot.hotspotLog("HotspotService", "NetCallback:onAvailable()");
         // The network is set before the notify under the lock, so a caller woken by it sees the
         // value.
         mNetwork = network;
         synchronized(mSync) {
            mSync.notify();
         }
      }

      @Override
      public void onCapabilitiesChanged(Network network,
            NetworkCapabilities networkCapabilities) {
         Hotspot.hotspotLog("HotspotService", "NetCallback:onCapabilitiesChanged()");
      }

      @Override
      public void onLinkPropertiesChanged(Network network,
            LinkProperties linkProperties) {
         Hotspot.hotspotLog("HotspotService", "NetCallback:onLinkPropertiesChanged(): "
               + linkProperties.toString());
      }

      @Override
      public void onLosing(Network network, int maxMsToLive) {
         Hotspot.hotspotLog("HotspotService", "NetCallback:onLosing()");
      }

      @Override
      public void onLost(Network network) {
         Hotspot.hotspotLog("HotspotService", "NetCallback:onLost()");
      }

      /**
       * Returns on notify, after 1000 ms, or on a spurious wakeup, without saying which. A notify
       * that fired before block was called is not remembered, so check network() for null
       * afterwards.
       */
      public void block() throws InterruptedException {
         synchronized(mSync) {
           mSync.wait(1000);
         }
      }

      /**
       * Null until onAvailable runs. onLost does not clear it, so it keeps the last available
       * network.
       */
      public Network network() {
         return(mNetwork);
      }

   }

	/**
	 * Receives the hotspot's local broadcasts and moves each intent onto mMq, so the work runs
	 * from the queue rather than on the delivering thread.
	 */
	private class HotspotBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The counter is raised before the intent is queued; DEVICE_PROPERTIES_UPDATE
				// lowers a separate "Hotspot Register (Update)" count once its result arrives.
				incrementOutstandingThreads("ON_RECEIVE_MSG");
				HotspotMQueue.HotspotMQueueMsg msg = new HotspotMQueue.HotspotMQueueMsg();
				msg.obj = intent;
				msg.what = ON_RECEIVE_MSG;
				mMq.enqueue(msg);
			} catch (Exception e) {
				Hotspot.hotspotLog("HotspotService",
						"Exception trying to queue intent in HotspotBroadcastReceiver.onReceive()");
			}
		}

		private void handleIntent(Context context, Intent intent) {
			// Catches every exception so one bad intent is logged and does not end the processing.
			try {
				Hotspot.hotspotLog("HotspotService", "recieved intent:" + intent.getAction());
				processIntent(context, intent);
			} catch (Exception e) {
				Hotspot.hotspotLog("HotspotService",
						"Exception trying to process intent in HotspotBroadcastReceiver.onReceive()");
				Hotspot.hotspotLogStackTrace("HotspotService", e);
			}
		}

		@SuppressLint("CommitPrefEdits")
		private void processIntent(Context context, Intent intent) {
			String intentPackage = intent.getPackage(); /* Is Intent meant for
														 * our package?
														 */
			if (!intent.getAction().equals(Intent.ACTION_SCREEN_ON) &&
					((intentPackage == null) || !intentPackage.equals(context.getPackageName()))) {
				/* If not meant for our package, return. */
				Hotspot.hotspotLog("HotspotService",
						String.format("HotspotBroadcastReceiver: foreign intent (%s), returning",
								intent.getAction()));
				return;
			}
			String action = intent.getAction();
			HotspotService hotspotservice = getInstance();
			if (hotspotservice != null) {
				int T_CState = hotspotservice.getGlobalTCState();
				Hotspot.hotspotLog("HotspotService", "process Intent T&C State=" + T_CState);
				// The EULA is shown only while T&C are not accepted and the notice has not been
				// shown; with no service instance this check is skipped.
				if (!hotspotservice.getGlobalTCAccepted() && !hotspotservice.mEulaNoticeDisplayed) {
					HotspotNotificationManager.getInstance().showGlobalEULA();
				}
			}
			// The aggregate report check runs for every accepted intent, before the action is
			// dispatched.
			if (handleAggregateReport()) {
				hotspotAggregateReport();
			}
			Hotspot.hotspotLog("HotspotService", "Received: " + action);

			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				Hotspot.hotspotLog("HotspotService", "Received Screen ON");
				runSchedulerNow(true);
			} else if (action.equals("com.ixvirio.hotspot.LOGIN_STARTED")) {
				// Login, logout and alive states use codes 0 to 11; network health-check states
				// use 100 to 102.
				handleHotspotState(0, intent);
			} else if (action.equals("com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_STARTED")) {
				handleHotspotState(100, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGIN_FAILED")) {
				handleHotspotState(1, intent);
			} else if (action.equals("com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_FAILED")) {
				handleHotspotState(101, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGIN_NO_ACCOUNT")) {
				handleHotspotState(2, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGIN_NONE_REQUIRED")) {
				handleHotspotState(3, intent);
			} else if (action
					.equals("com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_SUCCESSFUL")) {
				handleHotspotState(102, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGIN_NEED_TC_ACCEPT")) {
				handleHotspotState(11, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGIN_SUCCESSFUL")) {
				handleHotspotState(4, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGOUT_FAILED")) {
				handleHotspotState(5, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGOUT_STARTED")) {
				handleHotspotState(6, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGOUT_COMPLETED")) {
				handleHotspotState(7, intent);
			} else if (action.equals("com.ixvirio.hotspot.ALIVE")) {
				handleHotspotState(8, intent);
			} else if (action.equals("com.ixvirio.hotspot.NOT_ALIVE")) {
				handleHotspotState(9, intent);
			} else if (action.equals("com.ixvirio.hotspot.ALIVE_STARTED")) {
				handleHotspotState(10, intent);
			} else if (action.equals("com.ixvirio.hotspot.SERVER_REGISTER_NOTIFY")) {
				setSignupComplete(false);
				SharedPreferences sp = mContext.getSharedPreferences("hotspot", 0);
				SharedPreferences.Editor spe = sp.edit();
				// device-id is cleared and committed synchronously before the registration state
				// becomes "unknown".
				saveString(spe, "device-id", null);
				spe.commit();
				registrationStateChanged("unknown", false);
			} else if (action.equals("com.ixvirio.hotspot.REGISTRATION_CHANGE")) {
				String registered = intent
						.getStringExtra("registered");
				Hotspot.hotspotLog("HotspotService", "Registration state: " + registered);

				// The "registered" extra may be absent, in which case null is passed on. The alive
				// check timer restarts only after the new state is applied.
				registrationStateChanged(registered, true);
				mAliveCheckStart = System.currentTimeMillis();
			} else if (action.equals("com.ixvirio.hotspot.SOFTWARE_UPDATE")) {
				int icon = R.drawable.ds_status_alert;
				HotspotNotificationManager.getInstance().displayUpdateNotification(icon, intent);
			} else if (action.equals("com.ixvirio.hotspot.CONFIG_UPDATE")) {
				handlePolicyUpdates(context, intent);
			} else if (action.equals("com.ixvirio.hotspot.DEVICE_PROPERTIES_UPDATE")) {
				boolean success = intent.getBooleanExtra("success", false);
				if (success) {
					Hotspot.hotspotLog("HotspotService", Log.INFO, "Successful device properties update.  Clearing update flag.");
					// The update flag is cleared only on success, so a failed update stays
					// pending.
					setDevicePropertiesNeedUpdate(context, false);
				} else {
					Hotspot.hotspotLog("HotspotService", Log.INFO, "Device properties update failed; will try again later");
				}
				decrementOutstandingThreads("Hotspot Register (Update)");
			}
		}

		private void handlePolicyUpdates(Context context, Intent intent) {
			mHotspotPolicy.reloadPolicy();
			Hotspot.CoreConfiguration config = initializeCoreConfig();
			mHotspot.reloadHotspotPolicy(config);
			mLowCostMode.refreshPolicy(mHotspotPolicy);
			try {
				Hotspot.hotspotLog("HotspotService", "NEW CONFIG: " + mHotspotPolicy.toString());
				// The policy was reloaded above, so from here on mHotspotPolicy holds the new
				// values and oldPolicy the previous ones; most steps below act only when a key
				// differs between the two.
				HotspotPolicy oldPolicy = new HotspotPolicy(mContext, true);
				Hotspot.hotspotLog("HotspotService", "OLD CONFIG: " + oldPolicy.toString());

				// setup our traffic stats mobile interfaces
				TrafficStats.setMobileInterfaces(mHotspotPolicy.getValueString("mobile-interfaces"));
				TrafficStats.setAllStatsPolicies(mHotspotPolicy
						.getDictOfDicts("traffic-stats"));
				
				int new_cpid = mHotspotPolicy.getValueInteger("ewfn-cpid");
				if (new_cpid != EWFN_CPID) {
					EWFN_CPID = new_cpid;
					// EWFN_CPID is assigned before cpidChanged() is asked, so the CPID change is
					// handled only when the policy value differs and cpidChanged() also reports a
					// change.
					if (cpidChanged()) {
						handleCpidChange();
					}
				}
				if (mHotspotConnectionHistory != null) {
					int newcap = mHotspotPolicy.getValueInteger("connection-history-capacity");
					// A capacity of zero or below is ignored and the current capacity kept.
					if (newcap > 0) {
						if (mHotspotConnectionHistory.getCapacity() != newcap) {
							mHotspotConnectionHistory.setCapacity(newcap);
						}
					}
				}

				mWifiQoEOverride.updatePolicy();

				mIntelligentNetworkManager.updatePolicy();
				HotspotNotificationManager nmgr = HotspotNotificationManager
						.getInstance();

				if (nmgr.notificationsEnabled() == false) {
					nmgr.hideNotification(true);
				}

				if (mHotspotPolicy.getValueBoolean("network-throughput-test-enabled")) {
					mHotspotStatistics.scheduleThroughputTest();
				} else {
					mHotspotStatistics.cancelThroughputTest();
				}

				// With location history enabled but no location permission, connection history is
				// left unchanged.
				if (mHotspotRadioControl.isRadioControlLocationHistoryEnabled() && haveLocationPermission() == true) {
					if (mHotspotConnectionHistory == null) {
						Hotspot.hotspotLog("HotspotService", "enabling HotspotConnectionHistory");
						mHotspotConnectionHistory = new HotspotConnectionHistory(
								mHotspotPolicy.getValueInteger("connection-history-capacity"),
								mHotspotPolicy.getValueInteger("connection-history-capacity"),
								false, false, Hotspot.deviceId());
						if (cvnDisabled())
							handleConnectionHistoryConnectionStateChange(null);

					} else if (mHotspotConnectionHistory.isDisabled()) {
						mHotspotConnectionHistory.reopen(false);
						mHotspotConnectionHistory.setDisabled(false);
					}
				} else if (mHotspotRadioControl.isRadioControlLocationHistoryEnabled() == false) {
					if (mHotspotConnectionHistory!= null) {
						mHotspotConnectionHistory.setDisabled(true);
						mHotspotConnectionHistory.removeDatabase();
					} else {
						HotspotConnectionHistory.removeDatabase(mServiceContext);
					}
				}

				if (oldPolicy.getValueInteger("max-grey-shade") != mHotspotPolicy
						.getValueInteger("max-grey-shade")) {
					mHotspot.hotspotSetMaxGreyShade(mHotspotPolicy
							.getValueInteger("max-grey-shade"));
					Hotspot.hotspotLog("HotspotService",
							"Grey shade from server changed - clear permanent blacklist");
					// A new maximum grey shade invalidates earlier results, so T&C state and the
					// permanent blacklist are cleared.
					clearTCState();
					getScanList().clearBlacklist();
				}

				if (oldPolicy.getValueInteger("passive") != mHotspotPolicy
						.getValueInteger("passive")) {
					// update of the passive mode parameter
					int configmode = mHotspotPolicy.getValueInteger("passive");
					boolean mode;
					boolean passiveModeDefault= context.getResources().getBoolean
							(R.bool.ds_passive_mode_default);

					if (configmode < 0) {
						//Config doesn't decide, use resource default
						mode = passiveModeDefault;
					} else if (configmode > 0) {
						//Config says activate passive mode (override resource default)
						mode = true;
					} else {
						//Config says don't activate passive mode (override resource default)
						mode = false;
					}

					setPassiveMode(mode);

					Hotspot.hotspotLog("HotspotService", "X-Radio Passive mode changed to: " + mode);
					HotspotNotificationManager hnm = HotspotNotificationManager.getInstance();

					if (mode) {
						// clean all the running actions
						mOftSeenStore.reset();
						trimPreferredList(-1, true);
						cancelQosTest();
						hnm.hideNotification(true);
						hnm.hideTCNotification();
						hnm.hidePostLoginNotification();
						updateUI(oldPolicy);
					} else {
						hnm.showNotification();
						updateUI(oldPolicy);
						if (!mLowCostMode.getOneQosPerSessionEnabled()) {
							activeQosTest();
						}
					}

					// Radio control is always set to the opposite of the new passive mode.
					mHotspotRadioControl.turnRadioControl(!mode);
				}

				if ((oldPolicy.getValueBoolean("cvn-disabled") != mHotspotPolicy
						.getValueBoolean("cvn-disabled"))) {

					// update of the CVN disabled flag
					boolean newMode = mHotspotPolicy.getValueBoolean("cvn-disabled");

					if (!newMode) {
						// product policy doesn't disable CVN but maybe we are in passive mode

						if (mHotspotPolicy.getValueInteger("passive") > 0) {
							newMode = true;
						}
					}

					if (newMode) {
						// CVN is turned off..delete all the credentials

						trimPreferredList(-1, true);
						Hotspot.hotspotLog("HotspotService", "CVN now disabled by policy");

						updateUI(oldPolicy);
						SharedPreferences prefs = getSharedPreferences("hotspotservice", 0);
						// Credentials are deleted for the CPID saved in preferences, falling back
						// to the current EWFN_CPID when none is saved.
						mHotspot.hotspotCredentialDelete((int) prefs.getInt("cpid", EWFN_CPID));

					} else {
						Hotspot.hotspotLog("HotspotService", "CVN now enabled by policy");
						updateUI(oldPolicy);
						updateSliderPolicy();
						if (!mHotspot.hotspotEasywifiNetworkEnable(EWFN_CPID, false)) {
							Hotspot.hotspotLog("HotspotService", "enableEasywifiForAccount failure");
							// This return leaves the whole method, so when enabling the account
							// fails the RSSI, radio control, partner network, SafetyNet,
							// credential and blackhole steps are skipped, and so are the carrier
							// check and the receiver re-registration that follow the try block.
							return;
						}
					}
				}

				if ((oldPolicy.getValueInteger("rssi-limit-min") != mHotspotPolicy.getValueInteger("rssi-limit-min"))
						|| (oldPolicy.getValueInteger("rssi-limit-max") != mHotspotPolicy.getValueInteger("rssi-limit-max"))) {

					// Both limits are sent again when either one changes.
					mHotspotRadioControl.setRssiRange(mHotspotPolicy.getValueInteger("rssi-limit-min"),
							mHotspotPolicy.getValueInteger("rssi-limit-max"));

					Hotspot.hotspotLog("HotspotService", "mRssiMin/mRssiMax changed: min is "
							+ mHotspotRadioControl.getRssiMin() + " max is " + mHotspotRadioControl.getRssiMax());
				}

				if (oldPolicy.getValueInteger("radio-control-policy-poll-period") != mHotspotPolicy.getValueInteger("radio-control-policy-poll-period")) {
					// update of the radio-control-policy-poll-period
					if ((mWm.isWifiEnabled() == false) && (mHotspotRadioControl.isRadioControlPeriodicCheckEnabled() == true)) {
						mHotspotRadioControl.schedulePeriodicRadioControlCheck();
					}
				}

				if (oldPolicy.getValueInteger("radio-control-enable-disable") != mHotspotPolicy.getValueInteger("radio-control-enable-disable")) {
					// update of radio-control-enable-disable policy parameter
					if (mHotspotPolicy.getValueInteger("radio-control-enable-disable") == 0) {
						// disable radio control
						if (mHotspotRadioControl.isRadioControlOn() == true) {
							// turn radio control off
							mHotspotRadioControl.turnRadioControl(false);
						}
					} else {
						// enable radio control if it is off
						if (mHotspotRadioControl.isRadioControlOn() == false)
							mHotspotRadioControl.turnRadioControl(true);
					}
				}

				String pold = oldPolicy.getValueString("preferred-partners-networks");
				String pnew = mHotspotPolicy.getValueString("preferred-partners-networks");
				// SSIDs are split on commas and compared exactly, without trimming each entry. Old
				// "A,B,C" and new "A,C" remove only B. A null new list removes every old entry,
				// and a null old list removes nothing.
				if ((pold != null) && (pnew != null)) {
					if (!pold.equals(pnew)) {
						String[] oldssids = pold.trim().split(",");
						String[] newssids = pnew.trim().split(",");
						for (String ossid : oldssids) {
							boolean found = false;
							for (String nssid : newssids) {
								if (nssid.equals(ossid)) {
									found = true;
									break;
								}
							}
							if (!found) {
								Hotspot.hotspotLog("HotspotService",
										"removed from partner preferred networks " + ossid);
								removeNetwork(new SSID(ossid), false);
							}
						}
					}
				} else if (pold != null) {
					String[] oldssids = pold.trim().split(",");
					for (String ossid : oldssids) {
						Hotspot.hotspotLog("HotspotService", "removed from partner preferred networks "
								+ ossid);
						removeNetwork(new SSID(ossid), false);
					}
				}

				updateUI(oldPolicy);

				// If SafetyNet is newly enabled, request a VPN registration (start VPN)
				boolean enabledOld = oldPolicy.getValueBoolean("safetynet-enabled");
				boolean enabledNew = mHotspotPolicy.getValueBoolean("safetynet-enabled");
				// VPN registration starts only when SafetyNet goes from disabled to enabled and no
				// registration exists yet.
				if ( enabledNew && (enabledNew != enabledOld) && !getVpnRegistered() ) {
					initVPNController();
					Hotspot.hotspotLog("HotspotService", "VPN: SafetyNet switched on by new policy - registering for VPN  ");
					registerForVpn();
				}
				
				HotspotAutoCredentialHandler.getInstance().handlePolicyChange(oldPolicy);
				Blackhole.getInstance().updatePolicy();

			} catch (Exception e) {
				// A failure anywhere in the try block is logged, and the carrier check below still
				// runs.
				Hotspot.hotspotLog("HotspotService", "update config error: " + e.toString());
				Hotspot.hotspotLogStackTrace("HotspotService", e);
			}

			// when the properties have changed then this could impact the carrier
			// so recheck the valid state of this carrier for the features/configs
			// that were just updated
            boolean cvn_enabled_after_update = HotspotRadioControl.isCarrierAllowed(mContext);

            if (cvn_enabled_after_update == false) {
                // hide all notifications
                HotspotNotificationManager.getInstance().hideNotification(true);
                HotspotNotificationManager.getInstance().hideTCNotification();
                HotspotNotificationManager.getInstance().hidePostLoginNotification();

                // Need to broadcast that policy disables CVN because of carrier
                Intent newIntent = new Intent("com.ixvirio.hotspot.HotspotService.InvalidCarrier");
                // The broadcast is limited to our own package.
                newIntent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(newIntent);
            } else {
				try {
					doDbUpdateCheck();
				} catch (Exception e) {
					Hotspot.hotspotLogStackTrace("HotspotService", e);
				}
                // re-register this receiver
                unregister();
                register();
            }

		}

		/**
		 * These actions must match the branches in processIntent. SCREEN_ON is not in this filter,
		 * so this registration never delivers it.
		 */
		public void register() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ixvirio.hotspot.LOGIN_STARTED");
			filter.addAction("com.ixvirio.hotspot.LOGIN_FAILED");
			filter.addAction("com.ixvirio.hotspot.LOGIN_NO_ACCOUNT");
			filter.addAction("com.ixvirio.hotspot.LOGIN_NONE_REQUIRED");
			filter.addAction("com.ixvirio.hotspot.LOGIN_SUCCESSFUL");
			filter.addAction("com.ixvirio.hotspot.LOGIN_NEED_TC_ACCEPT");
			filter.addAction("com.ixvirio.hotspot.LOGOUT_FAILED");
			filter.addAction("com.ixvirio.hotspot.LOGOUT_STARTED");
			filter.addAction("com.ixvirio.hotspot.LOGOUT_COMPLETED");
			filter.addAction("com.ixvirio.hotspot.ALIVE");
			filter.addAction("com.ixvirio.hotspot.NOT_ALIVE");
			filter.addAction("com.ixvirio.hotspot.ALIVE_STARTED");
			filter.addAction("com.ixvirio.hotspot.REGISTRATION_CHANGE");
			filter.addAction("com.ixvirio.hotspot.SERVER_REGISTER_NOTIFY");
			filter.addAction("com.ixvirio.hotspot.SOFTWARE_UPDATE");
			filter.addAction("com.ixvirio.hotspot.CONFIG_UPDATE");
			filter.addAction("com.ixvirio.hotspot.DEVICE_PROPERTIES_UPDATE");
            filter.addAction("com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_STARTED");
            filter.addAction("com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_FAILED");
            filter.addAction("com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_SUCCESSFUL");

			LocalBroadcastManager bman = LocalBroadcastManager.getInstance(mContext);
			bman.registerReceiver(this, filter);
		}

		public void unregister() {
			LocalBroadcastManager bman = LocalBroadcastManager.getInstance(mContext);
			bman.unregisterReceiver(this);
		}
	}
}
