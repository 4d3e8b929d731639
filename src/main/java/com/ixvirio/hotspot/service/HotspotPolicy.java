/*
 * Resolves client configuration values from several plist sources in a fixed precedence and
 * persists values the user sets. Three dictionaries are loaded: one section of the bundled asset
 * policy, one section of the downloaded config file in the app's ixvirio folder, and the "default"
 * section of a user policy file. The section name comes from shared preferences and falls back to
 * "default". The getValue* getters go through getValueObject, which asks registered PolicyOverride
 * objects first, then user values for keys marked user-settable, then the config and asset
 * sections in an order that the local-policy-override-enabled flag reverses. Setters accept only
 * user-settable keys and rewrite the user file on each change, while reloadPolicy discards and
 * reloads every source and then notifies the overrides.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.ixvirio.hotspot.core.Hotspot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class represents the policy for the Hotspot Client.
 * 
 */
public class HotspotPolicy {

	/**
	 * Log tag passed to the Hotspot logging calls in this class.
	 */
	private static final String TAG = "HotspotPolicy";
	
	/**
	 * Asset file holding the bundled policy; its root dictionary maps policy names to sections,
	 * and loadClientDefaultPolicy keeps one of them.
	 */
	private static final String DEFAULT_POLICY_FILE = "client-policy.plist";
	/**
	 * Shared-preferences file and key under which getPolicyName and setPolicyName keep the
	 * selected section name.
	 */
	private static final String SETTINGS_BUNDLE = "policy-settings";
	private static final String SETTINGS_POLICY_NAME = "policy-name";
	/**
	 * User policy file, stored in the same folder as the config file; its root holds a single
	 * "default" dictionary of user-set values whatever the selected policy name is.
	 */
	private static final String USER_POLICY_FILE = "user-policy.plist";
	
	// Policy Keys
	public static final String KEY_SERVICE_HEALTHCHECK_SCHEDULE_INTERVAL = "service-healthcheck-interval";
	/**
	 * The KEY_ constants are plist keys passed to the getValue*, keyExists and setValue* methods;
	 * lookups match them exactly, so each string must equal the key used in the policy files.
	 */
	public static final String KEY_SERVICE_HEALTHCHECK_FDCOUNTER_HIGH_THRESHOLD = "service-healthcheck-fdcounter-high-threshold";
	public static final String KEY_INITIAL_DB_DOWNLOAD_ON_CELLULAR = "initial-db-download-on-cellular";
	public static final String KEY_REGIONAL_PROFILE_SELECTOR = "regional-profile-selector";
	/**
	 * Its value lists the keys a user may set, either as one comma-separated string or as an array
	 * of strings; isUserSettable reads it.
	 */
	public static final String KEY_USER_CONFIGURABLE_POLICY = "user-configurable-policy";
	public static final String KEY_VIEW_PAGER = "view-pager-pages";
	public static final String KEY_VIEW_PAGER_NORMAL_PAGES = "normal-pages";
	public static final String KEY_VIEW_PAGER_PASSIVE_PAGES = "passive-pages";
	public static final String KEY_LEGACY_APPS = "legacy-apps";
	public static final String KEY_SHOW_EULA_ON_FIRST_SCAN = "show-eula-on-first-scan";
	public static final String KEY_CAPABILITY = "capability";
	
	public static final String KEY_HYSTERESIS_DEFAULT = "hysteresis-default";
	public static final String KEY_HYSTERESIS_CHOICE = "hysteresis-choice";
	
	/**
	 * Boolean flag that reverses precedence: when true, the bundled asset section is consulted
	 * before the downloaded config sections, both in getValueObject and in isUserSettable.
	 */
	public static final String KEY_LOCAL_POLICY_OVERRIDE_ENABLED = "local-policy-override-enabled";
	
    public static final String KEY_WIFI_HYSTERESIS = "wifi-hysteresis";
	
	public static final String KEY_KEEPALIVE_PERIOD = "keepalive-period";
	public static final String KEY_SCHEDULER_ALARM_PERIOD = "scheduler-alarm-period";
	public static final String KEY_SCHEDULER_USE_EXTERNAL_DB = "scheduler-use-external-db";
	public static final String KEY_USAGE_SUMMARY_ENABLED = "summary-notifications-enabled";
	public static final String KEY_PASSIVE = "passive";
	public static final String KEY_PERIODIC_QOS_MODE = "periodic-qos-mode";
	public static final String KEY_GPS_MIN_ACCURACY = "gps-min-accuracy";
	public static final String KEY_GPS_TIMEOUT = "gps-timeout";
	public static final String KEY_SCORE_MAX_AGE = "score-max-age";
	public static final String KEY_STATS_UPDATE_INTERVAL = "stats-update-interval";
	public static final String KEY_RATING_MIN_OFFLOAD = "rating-hotspot-min-offload";
	public static final String KEY_RATING_MIN_HOTSPOT_CONNECTIONS = "rating-min-hotspot-connections";
	public static final String KEY_DEFAULT_PING_SCORE = "default-ping-score";
	public static final String KEY_DEFAULT_RSRQ_SCORE = "default-rsrq-score";
	public static final String KEY_MAX_GREY_SHADE = "max-grey-shade";
	public static final String KEY_MIN_WIFI_SCORE = "min-wifi-score";
	public static final String KEY_MIN_MOBILE_SCORE = "min-mobile-score";
	public static final String KEY_CPID = "cpid";
	public static final String KEY_EWFN_CPID = "ewfn-cpid";
	public static final String KEY_AUTO_ADD_CREDENTIALS = "auto-add-credentials";
	
	public static final String KEY_CURRENT_CONN_PAD = "current-conn-pad";
	
	public static final String KEY_CONNECTION_HISTORY_MAX_LIFETIME_SINCE_LAST_CONNECT =
    "connection-history-maximum-lifetime-since-last-connect";
	
	public static final String KEY_ADAPTIVE_AUTO_CONNECT_SETTING_MAX_DISABLING =
    "adaptive-auto-connect-setting-max-disabling";
	
	public static final String KEY_CONNECTION_HISTORY_CAPACITY =
    "connection-history-capacity";
	
	public static final String KEY_CONNECTION_HISTORY_ADDITIONAL_ERROR_RADIUS =
    "connection-history-additional-error-radius";
	
	public static final String KEY_CONNECTION_HISTORY_LOCATION_LIFETIME =
    "connection-history-location-lifetime";
	
	public static final String KEY_CONNECTION_HISTORY_LOCATION_REFRESH_RATE =
    "connection-history-location-refresh-rate";
	
	public static final String KEY_NETWORK_THROUGHPUT_TEST_ENABLED =
    "network-throughput-test-enabled";
	
	public static final String KEY_NETWORK_THROUGHPUT_TEST_CELLULAR =
    "network-throughput-test-cellular";
	
	public static final String KEY_NETWORK_THROUGHPUT_TEST_PERIOD =
    "network-throughput-test-period";
	
	public static final String KEY_NETWORK_THROUGHPUT_TEST_URL =
    "network-throughput-test-url";
	
	public static final String KEY_NETWORK_THROUGHPUT_TEST_MAX_DOWNLOAD_CELLULAR =
    "network-throughput-test-max-download-cellular";
	
	public static final String KEY_NETWORK_THROUGHPUT_TEST_MAX_DOWNLOAD_LTE =
    "network-throughput-test-max-download-lte";
	
	public static final String KEY_NETWORK_THROUGHPUT_TEST_MAX_DOWNLOAD_WIFI =
    "network-throughput-test-max-download-wifi";
	
	public static final String KEY_CONNECTION_HISTORY_WIFI_ENABLE_ATTEMPT_PERIOD =
    "connection-history-wifi-enable-attempt-period";
	
	public static final String KEY_CONNECTION_HISTORY_WIFI_DISABLE_ATTEMPT_PERIOD =
    "connection-history-wifi-disable-attempt-period";
	
	public static final String KEY_CONNECTION_HISTORY_WIFI_ENABLE_BACKOFF_PERIOD =
    "connection-history-wifi-enable-backoff-period";
	
	public static final String KEY_CONNECTION_HISTORY_WIFI_DISABLE_BACKOFF_PERIOD =
    "connection-history-wifi-disable-backoff-period";
	
	public static final String KEY_CONNECTION_HISTORY_WIFI_ENABLE_TASK_SCHEDULE_INTERVAL =
    "connection-history-wifi-enable-task-schedule-interval";
	
	public static final String KEY_CONNECTION_HISTORY_WIFI_DISABLE_TASK_SCHEDULE_INTERVAL =
    "connection-history-wifi-disable-task-schedule-interval";
	
	public static final String KEY_INTELLIGENT_NETWORK_SELECTION_ENABLED =
    "intelligent-network-selection-enabled";
	
	public static final String KEY_INTELLIGENT_NETWORK_SELECTION_LOG_CONTEXT =
    "intelligent-network-selection-log-context";
	
	public static final String KEY_INTELLIGENT_NETWORK_SELECTION_WIFI_STRENGTH =
    "intelligent-network-selection-wifi-strength";
	
	public static final String KEY_INTELLIGENT_NETWORK_SELECTION_MODE =
    "intelligent-network-selection-mode";
	
	public static final String KEY_INTELLIGENT_NETWORK_SELECTION_MODE_CHOICE =
    "intelligent-network-selection-mode-choice";
	
	public static final String KEY_INTELLIGENT_NETWORK_SELECTION_MODE_DEFAULT =
    "intelligent-network-selection-mode-default";
	
	public static final String KEY_INTELLIGENT_NETWORK_SELECTION_LTE_STRENGTH =
	    "intelligent-network-selection-lte-strength";

	public static final String KEY_INTELLIGENT_NETWORK_SELECTION_LTE_QOE_WHEN_UNKNOWN =
    "intelligent-network-selection-lte-qoe-when-unknown";
	
	public static final String KEY_INTELLIGENT_NETWORK_SELECTION_LTE_SIGNAL_FAILED_CHECKS_BEFORE_INVALID =
	    "intelligent-network-selection-lte-signal-failed-checks-before-invalid";
	
	public static final String KEY_INTELLIGENT_NETWORK_SELECTION_LTE_CQI_INCLUDE =
	    "lte-cqi-include";
	
	public static final String KEY_INTELLIGENT_NETWORK_SELECTION_LTE_RSRP_INCLUDE =
    "lte-rsrp-include";
	
	public static final String KEY_INTELLIGENT_NETWORK_SELECTION_LTE_RSRQ_INCLUDE =
    "lte-rsrq-include";
	
	public static final String KEY_CONNECTION_HISTORY_LOCATION_ACCURACY_NETWORK =
    "connection-history-location-accuracy-network";
	
	public static final String KEY_CONNECTION_HISTORY_LOCATION_ACCURACY_GPS =
    "connection-history-location-accuracy-gps";
	
	public static final String KEY_CONNECTION_HISTORY_LOCATION_ACCURACY_MINIMUM =
    "connection-history-location-accuracy-minimum";
	
	public static final String KEY_CONNECTION_HISTORY_LOCATION_USE_GPS =
    "connection-history-location-use-gps";
	
	public static final String KEY_CONNECTION_HISTORY_UNACCEPTABLE_LOCATION_BACKOFF_PERIOD =
    "connection-history-unacceptable-location-backoff-period";
	
	public static final String KEY_PREFS_TRY_NEW_NETWORKS_DEFAULT_VALUE =
    "prefs-try-new-networks-default-value";
	
	public static final String KEY_QOS_TEST_INTERVAL = "qos-test-interval";
	public static final String KEY_QOS_PING_WEIGHT = "qos-ping-weight";
	public static final String KEY_QOS_PING_BURST = "qos-ping-burst";
	public static final String KEY_QOS_LINK_WEIGHT = "qos-link-weight";
	public static final String KEY_QOS_PING_AVERAGING_CONSTANT = "qos-ping-averaging-constant";
	public static final String KEY_QOS_LINK_MAX = "qos-link-max";
	
	public static final String KEY_QOS_LOW_DATA_TRAFFIC_THRESHOLD = "qos-low-data-traffic-threshold";
	public static final String KEY_QOS_HIGH_DATA_TRAFFIC_THRESHOLD = "qos-high-data-traffic-threshold";
	
	public static final String KEY_QOS_ALGORITHM_VERSION = "qos-algorithm-version";
	public static final String KEY_QOS_ALGORITHM_PARAMETERS = "qos-algorithm-parameters";
	public static final String KEY_QOS_MAX_FAILURES = "qos-max-failures";
	public static final String KEY_QOS_MAX_FAILURES_BEFORE_BLACKLIST = "qos-max-failures-before-blacklist";
	public static final String KEY_QOS_MAX_FAILURES_AFTER_BLACKLIST = "qos-max-failures-after-blacklist";
	public static final String KEY_QOS_THRESHOLD = "qos-threshold";
	public static final String KEY_RSSI_FLOOR = "rssi-floor";
	public static final String KEY_RSSI_LIMIT_MAX = "rssi-limit-max";
	public static final String KEY_RSSI_LIMIT_MIN = "rssi-limit-min";
	public static final String KEY_RSSI_LIMIT_PERCENT = "rssi-limit-percent";
	public static final String KEY_SHADE_MAX_AGE = "shade-max-age";
	public static final String KEY_SCAN_ENTRY_MAX_AGE = "scan-entry-max-age";
	public static final String KEY_MIN_SCAN_ENTRY_AGE = "min-scan-entry-age";
	public static final String KEY_SCAN_INTERVAL_MAX = "scan-interval-max";
	public static final String KEY_SCAN_LIST_SCHEDULE_INTERVAL = "scan-list-schedule-interval";
	public static final String KEY_SCAN_LIST_HYSTERESIS_VALID_LIMIT = "scan-list-hysteresis-valid-limit";
	public static final String KEY_SCAN_LIST_HYSTERESIS_MISSED_LIMIT = "scan-list-hysteresis-missed-limit";
	public static final String KEY_STATICALLY_BLACKLISTED_SSIDS = "statically_blacklisted_ssids";
	public static final String KEY_PREFERRED_PARTNERS_NETWORKS = "preferred-partners-networks";
	
	public static final String KEY_WIFI_ENABLE_AT_ALLOWED_CARRIER = "wifi-enable-at-allowed-carrier";
	public static final String KEY_SIM_LOCK_CARRIER_CODES = "sim-lock-carrier-codes";
	
	public static final String KEY_SAFETYNET_ENABLED = "safetynet-enabled";
	public static final String KEY_SAFETYNET_SSIDS = "safetynet-ssids";
	public static final String KEY_SAFETYNET_DENY_LIST = "deny-list";
	public static final String KEY_SAFETYNET_ACTIVE_LIST = "active-list";
	public static final String KEY_SAFETYNET_NETWORK_TYPE = "safetynet-network-type";
	
	public static final String KEY_LOW_COST_MODE = "low-cost-mode";
	public static final String KEY_LOW_COST_MODE_ENABLED = "enabled";
	public static final String KEY_LOW_COST_MODE_LOGIN_FOR_NONMANAGED_DISABLED = "login-for-nonmanaged-disabled";
	public static final String KEY_LOW_COST_MODE_QOS_FOR_NONMANAGED_DISABLED = "qos-for-nonmanaged-disabled";
	public static final String KEY_LOW_COST_MODE_LITE_NETWORK_HEALTHCHECK_ENABLED = "lite-network-healthcheck-enabled";
	public static final String KEY_LOW_COST_MODE_LITE_NETWORK_HEALTHCHECK_URL = "lite-network-healthcheck-url";
	public static final String KEY_LOW_COST_MODE_LITE_NETWORK_HEALTHCHECK_TIMEOUT = "lite-network-healthcheck-timeout";
	public static final String KEY_LOW_COST_MODE_PERSISTENT_POST_LOGIN_MESSAGE = "persistent-post-login-message";
	public static final String KEY_LOW_COST_MODE_ONE_QOS_PER_SESSION_ENABLED = "one-qos-per-session-enabled";
	public static final String KEY_LOW_COST_MODE_PROFILE_UPDATE_PERIOD = "profile-update-period";
	public static final String KEY_LOW_COST_MODE_LITE_PROFILE_UPDATE_ENABLED = "lite-profile-update-enabled";

	public static final String KEY_RADIO_CONTROL_SIGNAL_STRENGTH_THRESHOLD = "radio-control-signal-strength-threshold";
	public static final String KEY_RADIO_CONTROL_SIGNAL_STRENGTH_DURATION = "radio-control-signal-strength-duration";
	
	public static final String KEY_RADIO_CONTROL_GSM_SIGNAL_THRESHOLD = "radio-control-gsm-signal-threshold";
	public static final String KEY_RADIO_CONTROL_CDMA_RSSI_THRESHOLD = "radio-control-cdma-rssi-threshold";
	public static final String KEY_RADIO_CONTROL_CDMA_ECIO_THRESHOLD = "radio-control-cdma-ecio-threshold";
	public static final String KEY_RADIO_CONTROL_EVDO_RSSI_THRESHOLD = "radio-control-evdo-rssi-threshold";
	public static final String KEY_RADIO_CONTROL_EVDO_ECIO_THRESHOLD = "radio-control-evdo-ecio-threshold";
	public static final String KEY_RADIO_CONTROL_LTE_RSRP_SIGNAL_THRESHOLD = "radio-control-lte-rsrp-signal-threshold";
	public static final String KEY_RADIO_CONTROL_POLICY_WAIT_TIME = "radio-control-policy-wait-time";
	public static final String KEY_RADIO_CONTROL_USER_DISABLED_BACKOFF = "radio-control-user-disabled-backoff";
	public static final String KEY_RADIO_CONTROL_APP_DISABLED_BACKOFF = "radio-control-app-disabled-backoff";
	public static final String KEY_RADIO_CONTROL_POLICY_POLL_PERIOD = "radio-control-policy-poll-period";
	public static final String KEY_RADIO_CONTROL_ENABLE_DISABLE = "radio-control-enable-disable";
	public static final String KEY_RADIO_CONTROL_DISABLE_CONNECTION_WIFI_TIMEOUT = "radio-control-app-disable-wifi-connection-timeout";
	public static final String KEY_RADIO_CONTROL_ENABLE_CONNECTION_WIFI_TIMEOUT = "radio-control-app-enable-wifi-connection-timeout";
	public static final String KEY_RADIO_CONTROL_BATTERY_LEVEL_THRESHOLD = "radio-control-battery-level-threshold";
	public static final String KEY_WIFI_CONTROL_ENABLE_AT_REBOOT = "wifi-control-enable-at-reboot";
	public static final String KEY_WIFI_CONTROL_ENABLE_MONITOR_MODE = "wifi-control-enable-monitor-mode";
	public static final String KEY_WIFI_CONTROL_TRIGGER_LOW_SIGNAL = "wifi-control-trigger-low-signal";
	public static final String KEY_WIFI_CONTROL_TRIGGER_DISABLE_BATTERY_LOW = "wifi-control-trigger-disable-battery-low";
	public static final String KEY_WIFI_CONTROL_TRIGGER_NO_SERVICE = "wifi-control-trigger-no-service";
	public static final String KEY_WIFI_CONTROL_CHECK_BATTERY_LEVEL_ON_POWER_DISCONNECT = "wifi-control-check-battery-level-on-power-disconnect";
	public static final String KEY_WIFI_CONTROL_USE_CONNECTION_TIMEOUT_AT_POWER_CONNECT_DISCONNECT = "wifi-control-use-connection-timeout-at-power-connect-disconnect";
	public static final String KEY_WIFI_CONTROL_MANUAL_DISABLING_FILTERS_ALL = "wifi-control-manual-disabling-filters-all";
	
	public static final String KEY_CVN_DISABLED = "cvn-disabled";
    public static final String KEY_BLACK_HOLE_AVOIDANCE = "blackhole-avoidance";
    public static final String KEY_EVAL_MODE_ON = "eval-mode-on";
    public static final String KEY_EVAL_LEARNING_MODE = "eval-learning-mode";
    
	public static final String KEY_ENTERPRISE_SECURITY_STRING = "enterprise-security-string";
	
	public static final String KEY_NET_DETECT_IGNORE_NOT_SEEN_DAYS = "net-detect-ignore-not-seen-days";
	public static final String KEY_NET_DETECT_NO_CONNECT_DAYS = "net-detect-no-connect-days";
	public static final String KEY_NET_DETECT_MIN_UNIQUE_DAYS = "net-detect-min-unique-days";
	public static final String KEY_NET_DETECT_DAYS_LIMIT = "net-detect-days-limit";
	public static final String KEY_NET_DETECT_DO_WHEN_SECURE_SAVED = "net-detect-do-when-secure-saved";
	public static final String KEY_NET_DETECT_ENABLED = "net-detect-enabled";
	public static final String KEY_NET_DETECT_EVALUATION_INTERVAL = "net-detect-evaluation-interval";
	public static final String KEY_NET_DETECT_MAX_NOTICE_NUMBER = "net-detect-max-notice-number";
	public static final String KEY_NET_DETECT_MAX_NOTICE_FREQUENCY = "net-detect-max-notice-frequency";
	public static final String KEY_NET_DETECT_DIRECT_POPUP = "net-detect-direct-popup";
	
	public static final String KEY_PRIORITIZE_SECURE_WIFI_NETWORKS = "prioritize-secure-wifi-networks";
	
	public static final String KEY_RETRY_WIFI_INITIAL = "retry-wifi-initial";
	public static final String KEY_RETRY_WIFI_MULTIPLIER = "retry-wifi-multiplier";
	public static final String KEY_RETRY_WIFI_MAXIMUM = "retry-wifi-maximum";
	public static final String KEY_RETRY_OFFLOAD_INITIAL = "retry-offload-initial";
	public static final String KEY_RETRY_OFFLOAD_MULTIPLIER = "retry-offload-multiplier";
	public static final String KEY_RETRY_OFFLOAD_MAXIMUM = "retry-offload-maximum";
	public static final String KEY_ACCESSPOINT_LOCATION_MAX_AGE = "accesspoint-location-max-age";
	
	public static final String KEY_VENUE_FEATURE_ENABLED = "venue-feature-enabled";
	public static final String KEY_VENUE_MESSAGE_CHECK_PERIOD = "venue-message-check-period";
	public static final String KEY_VENUE_MESSAGE_QUIET = "venue-message-quiet";
	public static final String KEY_VENUE_MESSAGE_RSSI_MIN = "venue-message-rssi-min";
	public static final String KEY_VENUE_MESSAGE_WAIT_PERIOD = "venue-message-wait-period";
	
	public static final String KEY_MANAGED_MAX_AGE = "managed-max-age";
	
	public static final String KEY_MOBILE_QOS_ALLOWED = "mobile-qos-allowed";
	public static final String KEY_NOTIFICATIONS_ENABLED = "notifications-enabled";
	
	public static final String KEY_INM_NOTIFICATIONS_ENABLED = "inm-notifications-enabled";
	
	public static final String KEY_TRAFFIC_STATS = "traffic-stats";
	public static final String KEY_TRAFFIC_STATS_OLD = "proc-net-dev";
	public static final String KEY_TRAFFIC_STATS_NEW = "proc-net-xt-qtaguid";
	public static final String KEY_TRAFFIC_STATS_POLLING_PERIOD = "traffic-stats-polling-period";
	
	public static final String KEY_WIFI_CONNECTIVITY_OVERRIDE = "wifi-connectivity-override";
	public static final String KEY_WIFI_CONNECTIVITY_OVERRIDE_DEFAULT = "wifi-connectivity-override-default";
	
	public static final String KEY_WIFI_MANUAL_LOGIN_FOR_NO_ACCOUNT = "wifi-manual-login-for-no-account";
	public static final String KEY_WIFI_MANUAL_LOGIN_URL = "wifi-manual-login-url";
	
	public static final String KEY_CONNECTIVITY_PREFER_BALANCED = "connectivity-prefer-balanced";
	public static final String KEY_CONNECTIVITY_PREFER_MOBILE = "connectivity-prefer-mobile";
	public static final String KEY_CONNECTIVITY_PREFER_WIFI = "connectivity-prefer-wifi";
	public static final String KEY_CONNECTIVITY_ROAMING_OVERRIDE = "connectivity-roaming-override";
	public static final String KEY_CONNECTIVITY_ROAMING = "connectivity-roaming";
	
	public static final String KEY_LOGGING_ENABLED = "logging-enabled";
	public static final String KEY_UPLOAD_LOGS_SERVER_MODE = "upload-logs-server-mode";

	public static final String KEY_MOBILE_INTERFACES = "mobile-interfaces";
	public static final String KEY_FROM_ANDROID_VERSION = "from-android-version";
	public static final String KEY_TO_ANDROID_VERSION = "to-android-version";
	
    public static final String KEY_REPORTING_INTERVAL = "reporting-interval";
    public static final String KEY_REPORTING_FAILURE_DELAY = "reporting-failure-delay";
    public static final String KEY_REPORTING_RETRIES = "reporting-retries";
	
	// Default Policy Name
	public static final String DEFAULT_POLICY = "default";

    /**
     * PolicyOverride- interface to plug in a policy option.  If such a class
     * is registered via "addOverride", the method objectForKey will be called
     * to try to find a key. 
     */
    public interface PolicyOverride
    {
        /**
         * Returns a value for the key or null; in getValueObject the first registered override
         * that returns non-null wins over user values and over every plist section.
         */
        public NSObject objectForKey(String key);
        /**
         * Called by reloadPolicy, in registration order, after the plist sources have been
         * reloaded and the current section has been re-selected.
         */
        public void reloadPolicy();
    }

	/**
	 * Used for assets, shared preferences and the files directory; every file path and the policy
	 * name depend on it.
	 */
	private Context mContext = null;
	/**
	 * Whole parsed config file: a root dictionary whose keys are policy names and whose values are
	 * section dictionaries.
	 */
	private NSDictionary mAllPolicy = null;
	/**
	 * Section of mAllPolicy selected by the policy name, else its "default" section, else an empty
	 * dictionary.
	 */
	private NSDictionary mCurrentPolicy = null;
	/**
	 * Name of the section held in mCurrentPolicy; null when neither the named nor the "default"
	 * section exists, which turns off the config "default" fallback in lookups.
	 */
	private String mCurrentPolicyName = null;
	/**
	 * Section of the bundled asset policy, chosen by name at load time; loadClientDefaultPolicy
	 * always leaves a dictionary here, empty on failure.
	 */
	private NSDictionary mClientDefaultPolicy = null;
	/**
	 * User-set values for user-settable keys, mirrored to the user policy file by saveUserPolicy.
	 */
	private NSDictionary mUserPolicy = null;
	/**
	 * When true, getConfigFileName points at config.old instead of config.
	 */
	private boolean mOldPolicy = false;
	/**
	 * Overrides in registration order; getValueObject asks them before any plist source.
	 */
	private ArrayList<PolicyOverride> mPolicyOverride;
	
	/**
	 * Construct a HotspotPolicy Object with the given Context
	 * 
	 * @param c Client Context
	 */
	public HotspotPolicy(Context c) {
        // Exceptions from loading are logged rather than thrown, so a constructed object may hold
        // partly loaded or null dictionaries.
        try {
		    mContext = c;
		    mPolicyOverride = new ArrayList<PolicyOverride>();
		    loadPolicy();
        } catch (Exception e) {
            Hotspot.hotspotLogStackTrace(TAG, e);
        }
	}
	
	/**
	 * The old flag is set before loadPolicy runs because it selects which config file
	 * getConfigFileName returns.
	 */
	public HotspotPolicy(Context c, boolean old) throws FileNotFoundException {
	    try {
	        mContext = c;
	        mOldPolicy = old;
	        mPolicyOverride = new ArrayList<PolicyOverride>();
	        loadPolicy();
	    } catch (Exception e) {
	        Hotspot.hotspotLogStackTrace(TAG, e);
	    }
	}
	
	public HotspotPolicy(Object context) {
	    try {
	        // A non-Context argument fails this cast inside the try, so the failure is only logged
	        // and mContext stays null.
	        mContext = (Context)context;
	        mPolicyOverride = new ArrayList<PolicyOverride>();
	        loadPolicy();
	    } catch (Exception e) {
	        Hotspot.hotspotLogStackTrace(TAG, e);
	    }
	}
	
	/**
	 * Null is ignored and duplicates are kept, so a duplicate is asked more than once per lookup.
	 * An override added later is asked only after the earlier ones return null.
	 */
	public synchronized void addOverride(PolicyOverride override)
	{
	    if (override != null)
	        mPolicyOverride.add(override);
	}
	
	/**
	 * After clearing, lookups fall straight through to user values and the plist sections.
	 */
	public synchronized void clearOverride()
	{
		mPolicyOverride.clear();
	}

	/**
	 * Returns false when loading throws or when the selected section ends up empty, for example
	 * when the config file is missing or has neither the named nor the "default" section.
	 */
	public synchronized boolean reloadPolicy() {
		// first clear the old policy    
	    if (mAllPolicy != null) {
	        // Every cached dictionary is dropped before loading, so values read after a failed
	        // reload come only from whatever loadPolicy managed to set.
	        mAllPolicy = null;
	    }
	    // clear old default policy
	    if (mClientDefaultPolicy != null) {
	        mClientDefaultPolicy = null;
	    }
	    // clear old user policy
	    if (mUserPolicy != null) {
	        mUserPolicy = null;
	    }
	    
	    if (mCurrentPolicy != null) {
	    	mCurrentPolicy = null;
	    	mCurrentPolicyName = null;
	    }
	    boolean result = true; 
	    try {
	        loadPolicy();
	        // Re-selects the section from the freshly parsed config using the stored name; when
	        // the config file is missing this is also what sets mCurrentPolicyName, here to null.
	        refreshCurrentPolicy();
	        // Overrides are notified only after the plist sources are in place; an exception
	        // thrown by one skips the overrides after it and makes the result false.
	        for (int i = 0; i < mPolicyOverride.size(); i++)
	        {
	        	mPolicyOverride.get(i).reloadPolicy();
	        }
	    } catch (Exception e) {
	    	Hotspot.hotspotLog(TAG, Log.ERROR, "reloadPolicy failed: " +
	    			e.toString());
	        Hotspot.hotspotLogStackTrace(TAG, e);
	        result = false;
	    } finally {
		    // Runs even after an exception, so an empty or missing section always yields false.
		    if ((mCurrentPolicy == null) || (mCurrentPolicy.count() == 0)) {
		    	result = false;
		    }
        }
	    if (!result)
	    {
	        Hotspot.hotspotLog(TAG, "failed to reloaded policy");
	    }
	    else
	    {
	        Hotspot.hotspotLog(TAG, "reloaded policy");
	    }
	    return result;
	}
	
	/**
	 * Reads the asset plist and keeps one section: the one named by getPolicyName, else "default",
	 * else an empty dictionary. Any parse or cast failure also yields an empty dictionary, so
	 * later lookups can call objectForKey on it without a null check.
	 */
	private synchronized void loadClientDefaultPolicy() throws Exception {
        InputStream is = null;
        try {
            AssetManager am = mContext.getAssets();
            is = am.open(DEFAULT_POLICY_FILE);
            NSDictionary dict = (NSDictionary)PropertyListParser.parse(is);
            mClientDefaultPolicy = 
            		(NSDictionary)dict.objectForKey(getPolicyName());
            if (mClientDefaultPolicy == null) {
            	mClientDefaultPolicy = 
            		(NSDictionary)dict.objectForKey(DEFAULT_POLICY);
            	if (mClientDefaultPolicy == null) {
            		mClientDefaultPolicy = new NSDictionary();
            	}
            }
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in loadClientDefaultPolicy: " + e);
            mClientDefaultPolicy = new NSDictionary();
        } finally {
        	if (is != null) {
        		// Closing can throw and propagate out of this method even though the section has
        		// already been stored.
        		is.close();
        	}
        }
	}
	
	/**
	 * Loads the "default" section of the user file and creates the file as {"default": {}} on
	 * first use, so the parse below always has a file to read. Failures are only logged; because
	 * an empty dictionary is assigned first, a failure before the parse leaves that empty
	 * dictionary in place.
	 */
	private synchronized void loadUserPolicy() throws Exception {
	    mUserPolicy = new NSDictionary();
	    try {
	        File userPolicyFile = new File(getUserPolicyFileName());
	        NSDictionary dict = null;
	        if (userPolicyFile.exists() == false) {
	            dict = new NSDictionary();
	            NSDictionary iddict = new NSDictionary();
	            dict.put(DEFAULT_POLICY, iddict);
	            PropertyListParser.saveAsXML(dict, userPolicyFile);
            }
	        dict = (NSDictionary)PropertyListParser.parse(userPolicyFile);
	        // Values live under "default" whatever the selected policy name is, so user settings
	        // carry over when the section changes.
	        mUserPolicy = 
	            (NSDictionary)dict.objectForKey(DEFAULT_POLICY);
	        if (mUserPolicy == null) {
	            mUserPolicy = new NSDictionary();
	        }
	    } catch (Exception e){
            Hotspot.hotspotLogStackTrace(TAG, e);
	    }
	}
	
	/**
	 * A null mAllPolicy is read as an empty config. A null mCurrentPolicyName signals that neither
	 * the named nor the "default" section exists.
	 */
	private synchronized void refreshCurrentPolicy() {
        NSDictionary allPolicy = (mAllPolicy != null) ? mAllPolicy : new NSDictionary();
        // The stored name is read again on each call, so a changed name takes effect at the next
        // lookup. Example: name "eu" with sections "default" and "us" falls back to the "default"
        // section and sets the name to "default".
        mCurrentPolicy = 
            (NSDictionary)allPolicy.objectForKey(getPolicyName());
        mCurrentPolicyName = getPolicyName();
        if (mCurrentPolicy == null) {
            mCurrentPolicy = 
                (NSDictionary)allPolicy.objectForKey(DEFAULT_POLICY);
            mCurrentPolicyName = DEFAULT_POLICY;
            if (mCurrentPolicy == null) {
                mCurrentPolicyName = null;
                mCurrentPolicy = new NSDictionary();
            }
        }
	}
	
    /**
     * Writes {"default": mUserPolicy} as an XML plist, replacing the whole file; nothing is
     * written while mUserPolicy is null.
     */
    private synchronized void saveUserPolicy() throws Exception {
        File userPolicyFile = new File(getUserPolicyFileName());
        NSDictionary dict = null;
        if (mUserPolicy != null) {
            dict = new NSDictionary();
            dict.put(DEFAULT_POLICY, mUserPolicy);
            PropertyListParser.saveAsXML(dict, userPolicyFile);
        }
	}
	
	/**
	 * Loads the three sources in order: asset section, user values, then the config file. When the
	 * config file exists it is parsed and its section chosen as in refreshCurrentPolicy, and a
	 * root that is not a dictionary throws ClassCastException to the caller. When the file is
	 * missing, both config dictionaries become empty and mCurrentPolicyName keeps its earlier
	 * value.
	 */
	public synchronized void loadPolicy() throws Exception {
    	loadClientDefaultPolicy();
    	loadUserPolicy();
        File configFile = new File(getConfigFileName());
		if (configFile.exists()) {
		     // read the plist file. Create an object that contains
		     // the parsed plist data.  
			mAllPolicy = (NSDictionary)
				PropertyListParser.parse(configFile);
	            
	        mCurrentPolicy = 
	            (NSDictionary)mAllPolicy.objectForKey(getPolicyName());
	        mCurrentPolicyName = getPolicyName();
	        if (mCurrentPolicy == null) {
		        mCurrentPolicy = 
		        	(NSDictionary)mAllPolicy.objectForKey(DEFAULT_POLICY);
		        mCurrentPolicyName = DEFAULT_POLICY;
		        if (mCurrentPolicy == null) {
		        	mCurrentPolicyName = null;
		        	mCurrentPolicy = new NSDictionary();
		        }
	        }
		} else {
			mAllPolicy = new NSDictionary();
			mCurrentPolicy = new NSDictionary();
		}
	}
	
	/**
	 * Renders a dictionary for logs with one "key = ... value = ..." line per entry, recursing
	 * into nested dictionaries and arrays.
	 */
	private String dumpPolicyDictionary(NSDictionary dict) {
		String out = "Dictionary:\n[\n";
		final String []keys = dict.allKeys();
   		for (String key : keys) {
	   		// get the plist object for a specific key
	   		NSObject o = dict.objectForKey(key);
	   		if (o instanceof NSDictionary) {
	   			out = out + "\n" +
	   				"  " + "key = " + key +
	   				" value = " +
	   				dumpPolicyDictionary((NSDictionary)o);
	   		} else if (o instanceof NSArray) {
	   			out = out +	"\n" +
	   				"  " + "key = " + key +
					" value = " +
					dumpPolicyArray((NSArray)o);		      			
	   		} else {
	   			out = out + "\n" +
	   				"  " + "key = " + key +
					" value = " + o.toString();
	   		}		      		
   		}
   		out += "\n]\n";
		return out;
	}
	
	/**
	 * Renders array elements one per line, recursing into nested containers; a null array gives
	 * "*empty*" with no brackets.
	 */
	private String dumpPolicyArray(NSArray arr) {
		String out = "Array:\n[\n";
		if ( arr != null) {
			final NSObject []objs = arr.getArray();
			int len = objs.length;
	   		for (int i=0; i< len; ++i) {
			   	NSObject o = objs[i];
			   	if (o instanceof NSDictionary) {
		   			out = out +
		   				dumpPolicyDictionary((NSDictionary)o);
		   			out = out + "\n";
		   		} else if (o instanceof NSArray) {
		   			out = out +
						dumpPolicyArray((NSArray)o);
		   			out = out + "\n";	      			
		   		} else {
		   			out = out + o.toString();
		   			out = out + "\n";
		   		}	
	   		}
	   		out += "\n]\n";
	  	} else {
	  		out = "*empty*";
	  	}
   		return out;
	}
	
	/**
	 * Dumps only the asset section in use, not the whole asset file.
	 */
	public synchronized String dumpDefaultClientPolicy() {
		NSDictionary dict = mClientDefaultPolicy;
		String out = "Default Client Policy:\n";
		out +=
			dumpPolicyDictionary(dict);
		return out;
	}
	
	/**
	 * Walks each top-level section of the config and prints its entries without the section names,
	 * so entries of different sections appear one after another. Each top-level value is cast to a
	 * dictionary.
	 */
	public synchronized String toString() {
		NSDictionary topDict = mAllPolicy;
   		// iterate over the objects contained in the plist
		String out = "Policy:\n";
		if (topDict != null) {
	   		final String []topKeys = topDict.allKeys();
	   		for (String tkey : topKeys) {
				NSDictionary dict = (NSDictionary)topDict.objectForKey(tkey);
		   		final String []keys = dict.allKeys();
		   		for (String key : keys) {
		   			// get the plist object for a specific key
		   			NSObject o = dict.objectForKey(key);
		   			if (o instanceof NSDictionary) {
		   				out = out + "\n" +
		   					"  " + "key = " + key +
		   					" value = " +
		   					dumpPolicyDictionary((NSDictionary)o);
		   			} else if (o instanceof NSArray) {
		   				out = out +	"\n" +
		   					"  " + "key = " + key +
		   					" value = " +
		   					dumpPolicyArray((NSArray)o);		      			
		   			} else {
		   				out = out + "\n" +
		   					"  " + "key = " + key +
		   					" value = " + o.toString();
		   			}		      		
		   		}			
			}
		}
		return out;
	}
	
	/**
	 * Returns the live parsed config held in the field; it is null after a reload whose config
	 * parse failed.
	 */
	public NSDictionary getRootPolicy() {
		return mAllPolicy;
	}
	
	/**
	 * Returns the live asset section in use.
	 */
	public NSDictionary getClientDefaultPolicy() {
		return mClientDefaultPolicy;
	}
	
	/**
	 * Checks user values and the selected config section only.
	 */
	public boolean keyExists(String key) {
		return keyExists(key, false);
	}
	
	/**
	 * Looks in user values, then the current section, then the asset section when asked. Unlike
	 * getValueObject it asks no overrides, skips the config "default" section and does not
	 * re-select the section, so a key present only in the config "default" section reports false
	 * even though getValue* would find it.
	 */
	public boolean keyExists(String key, boolean useDefaultPolicy) {
        NSObject obj = mUserPolicy.objectForKey(key);
        if (obj != null) {
            return true;
        }
	    obj = mCurrentPolicy.objectForKey(key);
	    if (obj == null) {
			if (useDefaultPolicy) {
				obj = mClientDefaultPolicy.objectForKey(key);
	            if (obj == null) {
	                return false;
	            } else {
	                return true;
	            }
            } else {
                return false;
            }
        } else {
        	return true;
        }
	}

    /**
     * Turns the list value into trimmed strings. Example: " a, b ,c" gives [a, b, c]. Returns null
     * only when the key is absent, which lets callers fall back to another source; a value of
     * another type gives an empty array, which ends the fallback. A non-string array element
     * throws, and the keys gathered so far are returned.
     */
    private String[] getUserConfigPolicy(NSDictionary dict,
    									 String dictKey) {
        ArrayList<String> ucp = new ArrayList<String>();
    	try {
            NSObject obj = dict.objectForKey(dictKey);
            if (obj == null) {
            	return null;
            }
        	if (obj instanceof NSString) {
            	final String delims = ",";
	            String[] policyKeys = ((NSString)obj).toString().trim().split(delims);
	            for (int i = 0; i < policyKeys.length; ++i) {
	               	String pkey = policyKeys[i].trim();
	                ucp.add(pkey);
	            }
        	} else if (obj instanceof NSArray) {
        		final NSObject []policyKeys = ((NSArray)obj).getArray();
	            if (policyKeys != null) {
	    	        for (int i = 0; i < policyKeys.length; ++i) {
	    	        	String pkey =  ((NSString)policyKeys[i]).toString();
		            	pkey = pkey.trim();
		            	ucp.add(pkey);
	    	        }
	            }
        	}
        } catch (Exception e) {
            Hotspot.hotspotLogStackTrace(TAG, e);
		}
    	return ucp.toArray(new String[0]);
	}
    
    /**
     * Decides from the user-configurable-policy list whether the user may set key. The list comes
     * from the first source that has it: with local-policy-override-enabled true the order is
     * asset section, current config section, config "default" section; otherwise it is current
     * section, config "default" section, asset section. A null key is never settable.
     */
    public boolean isUserSettable(String key) {
    	boolean result = false;
        if (key != null) {
        	NSObject obj;
        	String []userConfigPolicy;
        	boolean localOverride = false;
	        // Re-selects the section so the flag and the list come from the section the preference
	        // names now.
	        refreshCurrentPolicy();
        	// The override flag comes from the current section, then the config "default" section
        	// (only when another section is current), then the asset section; the first source
        	// holding it decides, and its value must be a plist number or boolean.
        	obj = mCurrentPolicy.objectForKey(KEY_LOCAL_POLICY_OVERRIDE_ENABLED);
        	if (obj == null) {
        		if ((mCurrentPolicyName != null) &&
        			(!mCurrentPolicyName.equals(DEFAULT_POLICY))) {
		        	NSDictionary defaultPolicy = (NSDictionary)
		    			mAllPolicy.objectForKey(DEFAULT_POLICY);
		        	if (defaultPolicy != null) {
		        		obj = defaultPolicy.
		        			objectForKey(KEY_LOCAL_POLICY_OVERRIDE_ENABLED);
		        	}
        		}
        		if (obj == null) {
        			obj = mClientDefaultPolicy.
        				objectForKey(KEY_LOCAL_POLICY_OVERRIDE_ENABLED);
        		}
        	}
        	if (obj != null) {
        		NSNumber n = (NSNumber)obj;
        		localOverride = n.boolValue();
        	}
        	// Example: with the flag true, an asset list "a,b" and a config list "c", key "c" is
        	// not settable because the asset list is found first.
        	if (localOverride) {
        		userConfigPolicy = 
        			getUserConfigPolicy(mClientDefaultPolicy,
        								KEY_USER_CONFIGURABLE_POLICY);
        		if (userConfigPolicy == null) {
        			userConfigPolicy = 
        				getUserConfigPolicy(mCurrentPolicy,
        									KEY_USER_CONFIGURABLE_POLICY);
        			if (userConfigPolicy == null) {
            			if ((mCurrentPolicyName != null) &&
                			(!mCurrentPolicyName.equals(DEFAULT_POLICY))) {
        					NSDictionary defaultPolicy = (NSDictionary)
        						mAllPolicy.objectForKey(DEFAULT_POLICY);
        					if (defaultPolicy != null) {
        						userConfigPolicy = 
        							getUserConfigPolicy(defaultPolicy,
        		  											KEY_USER_CONFIGURABLE_POLICY);
        					}
            			}
        			}
        		}
        	} else {
        		userConfigPolicy = 
        			getUserConfigPolicy(mCurrentPolicy,
        								KEY_USER_CONFIGURABLE_POLICY);
        		// When a non-default section is current, the config "default" section is tried
        		// before the asset one; when "default" is current or no section was found, only
        		// the asset section remains.
        		if (userConfigPolicy == null) {
            		if ((mCurrentPolicyName != null) &&
                		(!mCurrentPolicyName.equals(DEFAULT_POLICY))) {				        			
    					NSDictionary defaultPolicy = (NSDictionary)
    						mAllPolicy.objectForKey(DEFAULT_POLICY);
    					if (defaultPolicy != null) {
    						userConfigPolicy = 
    							getUserConfigPolicy(defaultPolicy,
    												KEY_USER_CONFIGURABLE_POLICY);
    					}
    					// The asset default is reached here when the config "default" section is
    					// missing or lacks the list.
    					if (userConfigPolicy == null) {
    						userConfigPolicy = 
    							getUserConfigPolicy(mClientDefaultPolicy,
    												KEY_USER_CONFIGURABLE_POLICY);	
    					}
            		} else {
        				userConfigPolicy = 
    						getUserConfigPolicy(mClientDefaultPolicy,
    											KEY_USER_CONFIGURABLE_POLICY);
            		}
        		}
        	}
        	// Matching is exact and case-sensitive against the trimmed entries.
        	if (userConfigPolicy != null) {
	        	for (int i = 0; i < userConfigPolicy.length; ++i) {
	        		if (key.equals(userConfigPolicy[i])) {
	        			result = true;
	        			break;
	        		}
	        	}
        	}
        }
        return result;
    }
    
    /**
     * Single resolution path behind the getValue* getters (except getValueIntegerDefault) and the
     * dictionary helpers. Any exception, such as a non-numeric override flag, is logged and yields
     * null, which callers treat as a missing key.
     */
    private NSObject getValueObject(String key) {
        try {
        	NSObject obj = null;
            // Overrides are asked in registration order; the first non-null answer is returned
            // without reading any plist source.
            for (int i = 0; i < mPolicyOverride.size(); ++i) {
            	obj = mPolicyOverride.get(i).objectForKey(key);
            	if (obj != null) {
            		break;
            	}
            }
            if (obj != null) {
            	return obj;
            }
        	boolean localOverride = false;
	        refreshCurrentPolicy();
        	obj = mCurrentPolicy.objectForKey(KEY_LOCAL_POLICY_OVERRIDE_ENABLED);
        	if (obj == null) {
        		if ((mCurrentPolicyName != null) &&
        			(!mCurrentPolicyName.equals(DEFAULT_POLICY))) {
		        	NSDictionary defaultPolicy = (NSDictionary)
		    			mAllPolicy.objectForKey(DEFAULT_POLICY);
		        	if (defaultPolicy != null) {
	        			obj = defaultPolicy.objectForKey(KEY_LOCAL_POLICY_OVERRIDE_ENABLED);
		        	}
        		}
        		if (obj == null) {
        			obj = mClientDefaultPolicy.
        				objectForKey(KEY_LOCAL_POLICY_OVERRIDE_ENABLED);
        		}
        	}
         	if (obj != null) {
        		NSNumber n = (NSNumber)obj;
        		localOverride = n.boolValue();
        	}
            // User values count only for keys the policy lists as settable now, so a stored value
            // for a key later dropped from the list is ignored but stays in the file.
            if (isUserSettable(key)) {
                obj = mUserPolicy.objectForKey(key);
                if (obj != null) {
                    return obj;
                }
            }
        	// With the flag on, the order is asset section, current config section, then config
        	// "default" section. Example: asset says 30 and the config section says 60, so the
        	// result is 30.
        	if (localOverride) {
        		obj = mClientDefaultPolicy.objectForKey(key);
        		if (obj == null) {
        			obj = mCurrentPolicy.objectForKey(key);
        			if (obj == null) {
			        	if ((mCurrentPolicyName != null) &&
		        			(!mCurrentPolicyName.equals(DEFAULT_POLICY))) {
		        			NSDictionary defaultPolicy = (NSDictionary)
		        				mAllPolicy.objectForKey(DEFAULT_POLICY);
		        			if (defaultPolicy != null) {
		        				obj = defaultPolicy.objectForKey(key);
		        			}
			        	}
        			}
        		}	
        	} else {
                // With the flag off, the order is current config section, config "default" section
                // (only when another section is current), then asset section. Example: asset says
                // 30, the current section lacks the key and the config default says 45, so the
                // result is 45.
                obj = mCurrentPolicy.objectForKey(key);
                if (obj == null) {
		        	if ((mCurrentPolicyName != null) &&
	        			(!mCurrentPolicyName.equals(DEFAULT_POLICY))) {
	        			NSDictionary defaultPolicy = (NSDictionary)
	        				mAllPolicy.objectForKey(DEFAULT_POLICY);
	        			if (defaultPolicy != null) {
	        				obj = defaultPolicy.objectForKey(key);
	        			}
		        	}
                }
	        	if (obj == null) {
	                obj = mClientDefaultPolicy.objectForKey(key);
	            }
    		}
            return obj;
        } catch (Exception e) {
        	Hotspot.hotspotLog(TAG, Log.ERROR, "Error fetching " + key + ": " +
        			e.toString());
            Hotspot.hotspotLogStackTrace(TAG, e);
        }
        return null;
    }
    
    /**
     * Reads only the asset section and ignores overrides, user values and the config.
     */
    private NSObject getValueObjectDefault(String key) {
        NSObject obj = null;
        try {
        	obj = mClientDefaultPolicy.objectForKey(key);
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "getValueObjectDefault() exception: " + e);
        }
        return obj;
    }
    
    /**
     * Null when the key is absent or its value is not a dictionary; the failed cast is swallowed.
     */
    public synchronized NSDictionary getValueDictionary(String key) {
        try {
        	NSDictionary dict = (NSDictionary)getValueObject(key);
        	return dict;
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * Returns the elements of the plist array, or null when the key is absent or its value is not
     * an array.
     */
    public synchronized NSObject []getValueArray(String key) {
        try {
        	 NSArray arr = (NSArray)getValueObject(key);
        	 if (arr != null) {
        		 return arr.getArray();
        	 }	
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * Null is the default; a missing key is logged.
     */
    public synchronized String getValueString(String key) {
    	return getValueString(key, null);
    }
    
    /**
     * A missing key is logged and returns def; a value of another type also returns def, without a
     * log, because the cast exception is swallowed.
     */
    public synchronized String getValueString(String key, String def) {
        try {
            NSString str = (NSString)getValueObject(key);
            if (str != null) {
                return str.toString();
            } else {
		        Hotspot.hotspotLog(TAG, "getValueString() key not found: " + key);
            }
        } catch (Exception e) {
        }
        return def;
    }

    /**
     * -1 means not found, so a caller cannot tell it apart from a stored -1.
     */
    public int getValueInteger(String key) {
        return getValueInteger(key, -1);
    }
    
    /**
     * Reads the asset section only; -1 for an absent or non-numeric value.
     */
    public synchronized int getValueIntegerDefault(String key) {
        try {
            NSNumber n = (NSNumber)getValueObjectDefault(key);
            if (n != null) {
                return n.intValue();
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /**
     * Reads any plist number or boolean through intValue; a missing or non-numeric value returns
     * def.
     */
    public synchronized int getValueInteger(String key, int def) {
        try {
            NSNumber n = (NSNumber)getValueObject(key);
            if (n != null) {
                return n.intValue();
            } else {
				Hotspot.hotspotLog(TAG, "getValueInteger() key not found: " + key);
			}
        } catch (Exception e) {
        }
        return def;
    }

    /**
     * -1 means not found, as in getValueInteger.
     */
    public long getValueLong(String key) {
        return getValueLong(key, -1);
    }
    
    /**
     * A missing or non-numeric value returns def, and only the missing case is logged.
     */
    public synchronized long getValueLong(String key, long def) {
        try {
            NSNumber n = (NSNumber)getValueObject(key);
            if (n != null) {
                return n.longValue();
            } else {
				Hotspot.hotspotLog(TAG, "getValueLong() key not found: " + key);
			}
        } catch (Exception e) {
        }
        return def;
    }

    /**
     * -1 means not found; a stored -1.0 looks the same.
     */
    public synchronized double getValueDouble(String key) {
        return getValueDouble(key, -1);
    }
        
    /**
     * Integer plist values are widened through doubleValue; a missing or non-numeric value returns
     * def.
     */
    public synchronized double getValueDouble(String key, double def) {
        try {
            NSNumber n = (NSNumber)getValueObject(key);
            if (n != null) {
                return n.doubleValue();
            } else {
				Hotspot.hotspotLog(TAG, "getValueDouble() key not found: " + key);
			}
        } catch (Exception e) {
        }
        return def;
    }
    
    /**
     * False when the key is missing or its value is not a plist number or boolean.
     */
    public synchronized boolean getValueBoolean(String key) {
        return getValueBoolean(key, false);
    }
    
    /**
     * A missing key is logged; a value of the wrong type returns def silently.
     */
    public synchronized boolean getValueBoolean(String key, boolean def) {
        try {
            NSNumber n = (NSNumber)getValueObject(key);
            if (n != null) {
                return n.boolValue();
            } else {
				Hotspot.hotspotLog(TAG, "getValueBoolean() key not found: " + key);
			}
      } catch (Exception e) {
        }
        return def;
    }
    
    /**
     * Drops every user value, including values for keys not settable, and rewrites the file with
     * an empty "default" section; a write failure is only logged and the in-memory clear still
     * stands.
     */
    public synchronized void clearUserPolicy() {
        mUserPolicy = new NSDictionary();
        try {
            saveUserPolicy();
        } catch (Exception e) {
            Hotspot.hotspotLogStackTrace(TAG, e);
	    }
    }
    
    /**
     * Returns true for any settable key even when no value was stored. Once it is removed, lookups
     * fall back to the config and asset sections.
     */
    public synchronized boolean removeValue(String key) {
    	boolean result = false;
    	try {
    		if (isUserSettable(key)) {
    			mUserPolicy.remove(key);
    			saveUserPolicy();
    			result = true;
    		}
    	} catch (Exception e) {
    		Hotspot.hotspotLogStackTrace(TAG, e);
    	}
    	return result;	
    }
    
    /**
     * Accepts only keys listed as user-settable and rewrites the whole user dictionary on each
     * call. If saving throws, the value is already in memory, so later lookups see it, yet the
     * method returns false.
     */
    public synchronized boolean setValueString(String key, String value) {
    	boolean result = false;
    	try {
    		if (isUserSettable(key)) {
    			mUserPolicy.put(key, value);
    			saveUserPolicy();
    			result = true;
    		}
    	} catch (Exception e) {
    		Hotspot.hotspotLogStackTrace(TAG, e);
    	}
    	return result;	
    }
    
    /**
     * Same rule as setValueString, storing the boxed boolean.
     */
    public synchronized boolean setValueBoolean(String key, boolean value) {
    	boolean result = false;
    	try {
    		if (isUserSettable(key)) {
    			mUserPolicy.put(key, new Boolean(value));
    			saveUserPolicy();	
    			result = true;
    		}
    	} catch (Exception e) {
    		Hotspot.hotspotLogStackTrace(TAG, e);
    	}
    	return result;	
    }
    
    /**
     * Same rule as setValueString, storing the boxed double.
     */
    public synchronized boolean setValueDouble(String key, double value) {
    	boolean result = false;
    	try {
    		if (isUserSettable(key)) {
    			mUserPolicy.put(key, new Double(value));
    			saveUserPolicy();	
    			result = true;
    		}
    	} catch (Exception e) {
    		Hotspot.hotspotLogStackTrace(TAG, e);
    	}
    	return result;	
    }
    
    /**
     * Same rule as setValueString, storing the boxed int.
     */
    public synchronized boolean setValueInteger(String key, int value) {
    	boolean result = false;
    	try {
    		if (isUserSettable(key)) {
    			mUserPolicy.put(key, new Integer(value));
    			saveUserPolicy();	
    			result = true;
    		}
    	} catch (Exception e) {
    		Hotspot.hotspotLogStackTrace(TAG, e);
    	}
    	return result;	
     }
    
    /**
     * Same rule as setValueString, storing the boxed long.
     */
    public synchronized boolean setValueLong(String key, long value) {
    	boolean result = false;
    	try {
    		if (isUserSettable(key)) {
    			mUserPolicy.put(key, new Long(value));
    			saveUserPolicy();	
    			result = true;
    		}
    	} catch (Exception e) {
    		Hotspot.hotspotLogStackTrace(TAG, e);
    	}
    	return result;	
    }
	
	/**
	 * Config path in the ixvirio folder under the app files directory; config.old when built with
	 * the old flag. Unlike getUserPolicyFileName it does not create the folder.
	 */
	public String getConfigFileName() {
		if (mOldPolicy) {
			return mContext.getFileStreamPath("ixvirio").toString() + "/" + "config.old";
		} else {
			return mContext.getFileStreamPath("ixvirio").toString() + "/" + "config";
		}
	}
	
	/**
	 * Creates the ixvirio folder when it is missing, because loadUserPolicy writes the user file
	 * there on first load; a failed mkdirs is only logged and the later write then fails.
	 */
	public String getUserPolicyFileName() {
		File f = new File(mContext.getFileStreamPath("ixvirio").toString());
		if (!f.exists()) {
			if (!f.mkdirs()) {
				Hotspot.hotspotLog(TAG, "failed to create directory: " + f.toString());
			}
		}
		return mContext.getFileStreamPath("ixvirio").toString() + File.separator + USER_POLICY_FILE;
	}
	
	/**
	 * True when the file parses as any plist; the root type is not checked, so a file that
	 * loadPolicy rejects for a non-dictionary root still passes.
	 */
	public static boolean testConfig(String configFile) {
		boolean ret = false;
		
		try {
			NSObject d = PropertyListParser.parse(new File(configFile));
			if (d != null) 
				ret = true;
			else
				ret = false;
		} catch (Exception e){
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Read from shared preferences on every call; "default" when nothing was stored.
	 */
	public String getPolicyName() {
		SharedPreferences sp = mContext.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		String name = sp.getString(SETTINGS_POLICY_NAME, DEFAULT_POLICY);		
		return name;
	}
	
	
	/**
	 * commit writes synchronously before the section is re-selected. Only the config section
	 * changes here; the asset section keeps the one chosen at load time until reloadPolicy runs.
	 */
	public void setPolicyName(String name) {
		SharedPreferences sp = mContext.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putString(SETTINGS_POLICY_NAME, name);
		spe.commit();
		refreshCurrentPolicy();
	}
	
	  /**
	   * Converts a dictionary of dictionaries into Java maps keyed by the outer keys. Inner
	   * strings become String, numbers become Double, Integer or Boolean, and other plist types
	   * stay as NSObject. Outer entries whose value is not a dictionary are skipped, and numbers
	   * of none of those kinds are dropped. Returns an empty map when the key is absent or not a
	   * dictionary, and null on any exception.
	   */
	  public HashMap<String, HashMap<String, Object>> getDictOfDicts(String key)
	    {
		  HashMap<String, HashMap<String, Object>> rv = null;
	    	try {
	    		rv = new HashMap<String, HashMap<String, Object>>();
	    		NSObject dictObj =  getValueObject(key);
	    		
	    		if (dictObj instanceof NSDictionary) {
	    			NSDictionary allElements = (NSDictionary) dictObj;
		    		String [] ids = allElements.allKeys();
		    		for (String id : ids) {
		    			NSObject attrObj =  allElements.objectForKey(id);
		    			if (attrObj instanceof NSDictionary) {
		    				NSDictionary allAttributes = (NSDictionary) attrObj;
		    				HashMap<String, Object> element = new HashMap<String, Object>();
		    				String [] attributes = allAttributes.allKeys();
		    				for (String attribute : attributes) {
		    					NSObject obj =  allAttributes.objectForKey(attribute);
		    					if (obj instanceof NSString) {
		    						element.put(attribute, obj.toString());
		    					} else if (obj instanceof NSNumber) {
				    						NSNumber num = (NSNumber) obj;   						
				    						// The test order decides the Java type: 2.5 gives
				    						// Double 2.5, 3 gives Integer 3 and true gives Boolean
				    						// true.
				    						if (num.isReal()) {
				    							element.put(attribute, num.doubleValue());
				    						} else if (num.isInteger()) {
				    							element.put(attribute, num.intValue());
				    						} else if (num.isBoolean()) {
				    							element.put(attribute, num.boolValue());
				    						}
		    					} else {
		    						element.put(attribute, obj);
		   						}
		    				}
		    				if ((id != null) && (element != null))
		    					rv.put(id,element);
		    			}	    				    			
					}
	    		} else {
	    			Hotspot.hotspotLog(TAG, "Cant load " + key);
	    		}
	    	} catch (Exception e) {
	    		rv = null;
	    	}
	    	return rv;
	    }
	    
	  /**
	   * One-level form of getDictOfDicts with the same number mapping, except that a number of
	   * none of those kinds stays an NSNumber. It goes through getValueDictionary, so a
	   * non-dictionary value gives an empty map rather than null.
	   */
	  public Map<String, Object> getDictionaryValues(String key) {
		  Map<String, Object> rv = null;
		  try {
			  rv = new HashMap<String, Object>();
			  NSDictionary kvps = getValueDictionary(key);
			  if (kvps != null) {
				  for (String k : kvps.allKeys()) {
					  NSObject v = kvps.objectForKey(k);
					  if (v instanceof NSString) {
						  rv.put(k, v.toString());
					  } else if (v instanceof NSNumber) {
						  NSNumber num = (NSNumber) v;
						  if (num.isReal()) {
							  rv.put(k, num.doubleValue());
						  } else if (num.isInteger()) {
							  rv.put(k, num.intValue());
						  } else if (num.isBoolean()) {
							  rv.put(k, num.boolValue());
						  } else { //neither int nor real nor boolean
							  rv.put(k,  num);   //return as NSNumber
						  }
					  } else {
						  rv.put(k, v);
					  }
				  }			
			  }
		  } catch (Exception e) {
			  rv = null;
		  }
		  return rv;
	  }
	  
	  /**
	   * Collects the string entries of the array stored under arrayKey inside the dictionary at
	   * dictKey. Keys match case-insensitively, so every differently cased match contributes, in
	   * the dictionary's key order. Non-string entries are skipped; an absent or non-dictionary
	   * dictKey gives an empty list, and an exception gives null.
	   */
	  public ArrayList<String> getArrayOfStringsFromDict(String dictKey, String arrayKey)
	    {
	    	ArrayList<String> list = null;
	    	try {
				list = new ArrayList<String>();
				NSObject dictObj =  getValueObject(dictKey);
				
				if (dictObj instanceof NSDictionary) {
					NSDictionary allElements = (NSDictionary) dictObj;
					String [] ids = allElements.allKeys();
					for (String id : ids) {
						if(arrayKey.equalsIgnoreCase(id)) {
							NSObject arrayObj =  allElements.objectForKey(id);
							if (arrayObj instanceof NSArray) {
								NSArray allEntries = (NSArray) arrayObj;				    		
								for (NSObject entry :  allEntries.getArray()) {
									if (entry instanceof NSString) {
										list.add(entry.toString());
									}
								}
							}
						}
					}		
				} else {
					Hotspot.hotspotLog(TAG, "Cant load " + dictKey);
				}
			} catch (Exception e) {
				list = null;
			}
	    	return list;
	    }
	    
	   
	  /**
	   * Parses the string stored at key as flat XML; a missing key makes the parse fail, so the
	   * result is null.
	   */
	  public HashMap<String, HashMap<String, String>> getValueFlatXml(String key)
	    {
		  HashMap<String, HashMap<String, String>> map = null;
	    	try {
				String value = getValueString(key);
				map = parseFlatXml(value);	
			} catch (Exception e) {
			}
	    	return map;
	    }
	 
	  /**
	   * Writes maps in the shape parseFlatXml reads: a root named DocName with one empty element
	   * per outer key, whose entries become attributes. Example: {"ap1": {"rssi": -70}} with
	   * DocName "list" gives <list><ap1 rssi="-70" /></list>. Only attribute values are escaped,
	   * so names must already be valid XML names; a null value makes the result null. Element
	   * order follows HashMap iteration.
	   */
	  public String encodeFlatXml(HashMap<String, HashMap<String, Object>> map, String DocName)
	    {
		  String s = null;
	    	try
	    	{
	    		StringBuilder rv = new StringBuilder("<");
	    		rv.append(DocName).append(">");
	    		for (String element : map.keySet()) {
	    			rv.append("<").append(element).append(" ");
	    			for (String attribute : map.get(element).keySet()) {
	    				rv.append(attribute).append("=\"").append(escapeXmlAttribute(map.get(element).get(attribute).toString())).append("\" "); 		    					
	    			}
	    			rv.append("/>");
	    		}
	    		rv.append("</").append(DocName).append(">");
	    		s = rv.toString(); 
	    	} catch(Exception e) {
	    	}
	    	return s;
	    }

	  /**
	   * & is replaced first so the entities added afterwards are not escaped again; a<"b becomes
	   * a&lt;&quot;b. Apostrophes are left alone, which the double-quoted attributes written by
	   * encodeFlatXml do not need.
	   */
	  private static String escapeXmlAttribute(String v) {
		  return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	  }
	  
	  /**
	   * Reads a root element without attributes whose direct children carry attributes, and maps
	   * each child's tag name to its attributes. Trace for <list><ap1 rssi="-70" /></list>: the
	   * root has no attributes, so element is reset to null; ap1 opens a map with rssi=-70; its
	   * end tag stores that map under "ap1". A later child with the same tag replaces the earlier
	   * one. Any parse error is logged and yields null.
	   */
	  public HashMap<String, HashMap<String, String>> parseFlatXml(String value)
	    {
		  HashMap<String, HashMap<String, String>> rv = null;
	    	try
	    	{
	    		rv = new HashMap<String, HashMap<String, String>>();		
	    		XmlPullParserFactory factory =
	    			XmlPullParserFactory.newInstance();
	    		factory.setNamespaceAware(false);
	    		XmlPullParser xpp = factory.newPullParser();
	    		StringReader sr = new StringReader(value);
	    		xpp.setInput(sr);
	    		int eventType = xpp.getEventType();
	    		
	    		HashMap<String, String> element = null;		

	    		while (eventType != XmlPullParser.END_DOCUMENT) {
	    			switch(eventType) {
	    			case XmlPullParser.START_DOCUMENT:
	    				Hotspot.hotspotLog(TAG, "Start document");
	    				break;
	    			case XmlPullParser.END_DOCUMENT:
	    				Hotspot.hotspotLog(TAG, "End document");
	    				break;
	    			case XmlPullParser.START_TAG:
	    				// Only one element is collected at a time; a start tag that arrives while
	    				// one is open is treated as nested and skipped.
	    				if (element == null) {
	    					Hotspot.hotspotLog(TAG, "Start tag " + xpp.getName());
	    					element = new HashMap<String, String>();
	    					int attributeCount = xpp.getAttributeCount();
	    					Hotspot.hotspotLog(TAG, "attr count =  " + attributeCount);
	    					// A tag with no attributes is not recorded, and that is how the root
	    					// element is passed over.
	    					if (attributeCount == 0) {
	    						element = null;
	    					}
	    					for (int i=0; i < attributeCount; i++) {
	    						String name = xpp.getAttributeName(i);
	    						String val = xpp.getAttributeValue(i);
	    						// Attributes with a null name or value are left out of the map.
	    						if ((name != null) && (val != null))
	    							element.put(name, val);
	    					}
	    				} else {
	    					Hotspot.hotspotLog(TAG, "Non flat xml not supported - ignoring" + xpp.getName());
	    				}
	    				break;
	    			case XmlPullParser.END_TAG:
	    				if (element != null) {
	    					// Stored under the name of the closing tag, which in flat input is the
	    					// child that opened the map.
	    					rv.put(xpp.getName(), element);
	    					element = null;
	    				}
	    				break;	
	    			}
	    			
	    			eventType = xpp.next();			
	    		}	
	    	} catch(Exception e) {
	    		Hotspot.hotspotLogStackTrace(TAG, e);
	    		rv = null;
	    	}
	    	return rv;
	    }
}
