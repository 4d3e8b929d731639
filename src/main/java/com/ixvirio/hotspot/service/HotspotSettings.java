/*
 * Wraps user settings kept in three places: the "hotspotservice" SharedPreferences file, the
 * HotspotPolicy held by the running HotspotService singleton, and an EasyWiFiManager connection
 * opened in the constructor. Most setters first pass the setting's key and new value to the
 * analytics reporter when one is available, then write the value; most getters catch lookup
 * failures and fall back to false. Methods that need the manager check mServiceConnected and
 * otherwise call connectService, which replaces the manager. When the service connects, the
 * callback sets the flag and calls settingsChanged, a hook for subclasses.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.ixvirio.hotspot.bha.BlackholeSettingsActivity;
import com.ixvirio.hotspot.core.AnalyticsReporter;
import com.ixvirio.hotspot.core.Hotspot;

/**
 * Simple class that wraps all of our possible settings.
 */
public class HotspotSettings  {
    /**
     * Several of these keys are passed to settingPressed as the label of the changed setting; the
     * stored policy and preference entries use separate literal names such as "cvn-disabled" and
     * "report-locations".
     */
    public static final String KEY_HOME_NETWORK = "home_network_wizard";
    public static final String KEY_PERSONAL_ACCOUNTS = "wifi_hotspot_personal_accounts";
    public static final String KEY_AUTO_CONNECT = "auto_connect";
    public static final String KEY_RADIO_CONTROL = "radio_control";
    public static final String KEY_HYSTERESIS = "hysteresis";
    public static final String KEY_EASYWIFI_ENABLE = "wifi_hotspot_enable_easywifi";
    public static final String KEY_REPORT_LOCATION_ENABLE = "wifi_hotspot_report_locations";
    public static final String KEY_NOTIFICATIONS_ENABLED = "notifications_enabled";
    public static final String KEY_HND_ENABLED = "hnd_enabled";
    public static final String KEY_BLACKHOLE_NOTIFICATION_ENABLED =
        "blackhole_notification_enabled";
    public static final String KEY_HELP = "ixvirio_help";
    public static final String KEY_ABOUT = "ixvirio_about";
    public static final String KEY_IXVIRIO_TNCS = "terms_of_service";
    public static final String KEY_IXVIRIO_UUID = "ixvirio_uuid";
    public static final String KEY_IXVIRIO_VERSION = "ixvirio_version";
    public static final String KEY_VENUE_MESSAGE = "venue_message_pref";
    public static final String KEY_USAGE_SUMMARY = "usage_summary_pref";
    public static final String KEY_BLACKHOLE_CLEAR_SIGNIN = "blackhole_clear_signin";
    public static final String KEY_BLACKHOLE_AVOIDANCE = "blackhole_avoidance";
    public static final String KEY_EVAL_LEARNING_MODE = "eval_learning_mode";
    public static final String SETTINGS_BUNDLE = "settings-bundle";
    public static final String DISABLED_BY_PEER = "disabled-by-peer";
    /**
     * Preference key under which addAutoConnectShutdown keeps its space-separated list of
     * timestamps, newest first.
     */
    public static final String AUTO_CONNECT_SHUTDOWNS = "auto_connect_shutdowns";

    private static final String TAG = "HotspotSettings";

    /**
     * The editor is created once and reused by every writer, so a put stays pending in it until
     * some later commit on the same editor.
     */
    private final SharedPreferences mSP;
    private final SharedPreferences.Editor mSPE;

    private Context mContext;
    private EasyWiFiManager mEasyWiFi;
    /**
     * Written only by the manager callbacks, so it stays false until the service has actually
     * bound, even right after a successful connectService call.
     */
    private boolean mServiceConnected;

    /**
     * Opens the same "hotspotservice" preferences file that HotspotStatsUpdateTask reads, in mode
     * 0 (private), and starts the service connection at once.
     */
    public HotspotSettings(Context c) {
        mContext = c;
        mSP = mContext.getSharedPreferences("hotspotservice", 0);
        mSPE = mSP.edit();

        connectService();
    }

    /**
     * Disconnect from the EasyWiFiService
     */
    public void disconnect() {
        // close() runs whenever a manager exists, including one whose connection is still
        // pending.
        if (mEasyWiFi != null)
            mEasyWiFi.close();
    }

    /**
     * Connect to the EasyWiFiService
     * @return true if connection successful; false otherwise
     */
    private boolean connectService() {
        // Each call closes the previous manager and replaces mEasyWiFi with a new one. Callbacks
        // from any manager created here write the same mServiceConnected flag.
        if (mEasyWiFi != null)
            mEasyWiFi.close();
        // The callbacks run later, when the binding changes, not during this constructor call.
        mEasyWiFi =
            new EasyWiFiManager(mContext,
                                new EasyWiFiManagerCallbacks() {
                                    @Override
                                    public void serviceConnected() {
                                        mServiceConnected = true;
                                        // The flag is set before the hook runs, so a subclass's
                                        // settingsChanged sees serviceConnected() as true.
                                        settingsChanged();
                                    }
                                    @Override
                                    public void serviceDisconnected() {
                                        mServiceConnected = false;
                                    }
                                });

        // Returns true in every case, so callers always carry on past their connection check,
        // possibly before the new manager has bound.
        return true;
    }

    /**
     * Returns null when the service singleton or its reporter cannot be reached; each caller
     * checks for null before reporting.
     */
    private AnalyticsReporter getAnalyticsReporter() {
        AnalyticsReporter ar = null;
        try {
            ar = HotspotService.getInstance().getAnalyticsReporter();
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Unable to get analytics reporter instance");
        }
        return ar;
    }

    /**
     * Returns null on failure; callers dereference the result inside their own try block, so a
     * null policy becomes a caught exception and the caller's default.
     */
    private HotspotPolicy getPolicy() {
        HotspotPolicy policy = null;
        try {
            policy = HotspotService.getInstance().getHotspotPolicy();
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Unable to get policy instance");
        }
        return policy;
    }

    /**
     * Settings changed hook so sub-classes can deal with events
     */
    public void settingsChanged() { }

    /**
     * Turns off six settings through their public setters, so each change is also reported to
     * analytics; auto-connect is not among them.
     */
    public void disableAllSettings() {
        if (!mServiceConnected)
            if (!connectService()) {
                Hotspot.hotspotLog(TAG,"No service available in HotspotSettings.disableAllSettings()");
                return;
            }
 
        Hotspot.hotspotLog(TAG, "disabled all settings");
 
        setCvnEnabled(false);
        setLocationReportingEnabled(false);
        setNotificationsEnabled(false);
        setHndEnabled(false);
        setRadioControlEnabled(false);
        setEvalLearningModeEnabled(false);

        // setLocationReportingEnabled(false) above has already written and committed this value;
        // this put only stays pending in mSPE until the next commit.
        mSPE.putBoolean("report-locations", false);
    }

    public boolean serviceConnected() {
        return mServiceConnected;
    }

    /**
     * Returns the result of setEasyWiFiNetworkEnabled. Returns false on any exception, including a
     * null policy, since it is dereferenced inside the try block.
     */
    public boolean setCvnEnabled(boolean enabled) {
        if (!mServiceConnected)
            if (!connectService()) {
                Hotspot.hotspotLog(TAG,"No service available in HotspotSettings.setCvnEnabled()");
                return false;
            }
 
        try {
            AnalyticsReporter reporter = getAnalyticsReporter();
            if (reporter != null)
                reporter.settingPressed(KEY_EASYWIFI_ENABLE, enabled);
            Hotspot.hotspotLog(TAG,"cvn enabled :" + enabled );
            // The policy stores the inverse flag, so enabling writes "cvn-disabled" = false.
            getPolicy().setValueBoolean
                ("cvn-disabled", (enabled ? false : true));
            // The manager's result is what this method returns; signup state comes from the
            // "signup-complete" preference.
            boolean disabled = mEasyWiFi.setEasyWiFiNetworkEnabled(enabled, isSignupComplete());
            Hotspot.hotspotLog(TAG, enabled ? "enabling the cvn" : "disabling the cvn");
 
            if (!enabled) {
                // Disabling also clears the manager's preferred list, using the same arguments as
                // emptyPreferredList().
                mEasyWiFi.emptyPreferredList(-1, true);
            }
 
            return disabled;
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in setCvnEnabled(): " + e.toString());
        }
        return false;
    }

    /**
     * Asks the manager directly without checking the connection flag; returns false only when no
     * manager exists.
     */
    public boolean isCvnEnabled() {
        if (mEasyWiFi != null) {
            return mEasyWiFi.getEasyWiFiNetworkEnabled();
        } else {
            return false;
        }
    }

    /**
     * Uses mEasyWiFi whether or not its service has bound; the log branch is reached only when no
     * manager exists.
     */
    public void emptyPreferredList() {
        if (mEasyWiFi != null)
            mEasyWiFi.emptyPreferredList(-1, true);
        else
            Hotspot.hotspotLog(TAG,"No service available in emptyPreferredList()");
    }

    public void setHysteresisType(boolean isCustom) {
        HysteresisHelper.overrideHysteresis(mContext, isCustom);
    }

    /**
     * Auto-connect state lives on HotspotService, not in preferences; any failure to reach it
     * reads as false.
     */
    public boolean isAutoConnectEnabled() {
        boolean enabled = false;
        try {
            enabled = HotspotService.getInstance().autoConnectEnabled();
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG,"No service available in isAutoConnectEnabled()");
        }
        return enabled;
    }

    /**
     * The analytics report happens before the service call, so a press is recorded even if setting
     * it then fails.
     */
    public void setAutoConnectEnabled(boolean enabled) {

        AnalyticsReporter ar = getAnalyticsReporter();
        if (ar != null)
            ar.settingPressed(KEY_AUTO_CONNECT, enabled);

        try {
            HotspotService.getInstance().setAutoConnectEnabled(enabled);
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in setAutoConnectEnabled(): " + e.toString());
        }
    }

    /**
     * Written and committed at once to the "report-locations" preference.
     */
    public void setLocationReportingEnabled(boolean enabled) {
        AnalyticsReporter ar = getAnalyticsReporter();
        if (ar != null)
            ar.settingPressed(KEY_REPORT_LOCATION_ENABLE, enabled);

        if (mSPE != null) {
            mSPE.putBoolean("report-locations", enabled);
            mSPE.commit();
        }
        else
            Hotspot.hotspotLog(TAG,"mSPE NULL in setLocationReportingEnabled()");
    }

    /**
     * Defaults to true when the key was never written, so a fresh install reads as enabled; false
     * appears only after an explicit write or an exception.
     */
    public boolean isLocationReportingEnabled() {
        boolean reporting = false;
        try {
            reporting = mSP.getBoolean("report-locations", true);
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG,"Exception in isLocationReportingEnabled: " + e.toString());
        }
        return reporting;
    }

    /**
     * Prepends the current time, so an existing "1000" becomes "2000 1000" when called at 2000 ms;
     * the first call stores just the number.
     */
    public void addAutoConnectShutdown() {

        try {
            String alreadyThere = mSP.getString(AUTO_CONNECT_SHUTDOWNS, null);
            if (alreadyThere != null) {
                mSPE.putString(AUTO_CONNECT_SHUTDOWNS, 
                               System.currentTimeMillis() + " " + alreadyThere);
            } else {
                mSPE.putString(AUTO_CONNECT_SHUTDOWNS, 
                               "" + System.currentTimeMillis()) ;
            }
        
            mSPE.commit();
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG,"Exception in addAutoConnectShutdown(): " + e.toString());
        }
    }

    /**
     * Read from preferences with a default of false and handed to setEasyWiFiNetworkEnabled.
     */
    private boolean isSignupComplete() {
        boolean complete = false;
        try {
            complete = mSP.getBoolean("signup-complete", false);
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG,"Exception in isSignupComplete(): " + e.toString());
        }
        return complete;
    }

    @SuppressWarnings("deprecation")
    public void copyUuidToClipboard() {
        try {
            android.text.ClipboardManager cm = (android.text.ClipboardManager)
                mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(mEasyWiFi.uuid());
            Toast.makeText(mContext,
                           mContext.getString(R.string.ds_uuid_copied_to_clipboard),
                           Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG,"Exception in copyUuidToClipboard(): " + e.toString());
        }
    }
    /**
     * @return true if notifications enabled, false otherwise
     */
    public boolean isNotificationsEnabled() {
        boolean enabled = false;
        try {
            enabled = getPolicy().getValueBoolean("notifications-enabled");
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in isNotificationsEnabled(): " + e.toString());
        }
        return enabled;
    }

    /**
     * If the policy lookup fails, the exception also skips the notification show or hide.
     */
    public void setNotificationsEnabled(boolean enabled) {
        AnalyticsReporter ar = getAnalyticsReporter();
        if (ar != null)
            ar.settingPressed(KEY_NOTIFICATIONS_ENABLED, enabled);

        try {
            getPolicy().setValueBoolean("notifications-enabled", enabled);
            if (!enabled) {
                mEasyWiFi.hideServiceNotification();
            } else {
                mEasyWiFi.showServiceNotification();
            }
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in setNotificationsEnabled(): " + e.toString());
        }
    }

    public void setHndEnabled(boolean enabled) {
        AnalyticsReporter ar = getAnalyticsReporter();
        if (ar != null)
            ar.settingPressed(KEY_HND_ENABLED, enabled);

        try {
            getPolicy().setValueBoolean("net-detect-enabled", enabled);
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in setHndEnabled(): " + e.toString());
        }
    }

    public void setEvalLearningModeEnabled(boolean enabled) {
        AnalyticsReporter ar = getAnalyticsReporter();
        if (ar != null)
            ar.settingPressed(KEY_EVAL_LEARNING_MODE, enabled);

        try {
            getPolicy().setValueBoolean("eval-learning-mode", enabled);
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in setEvalLearningModeEnabled(): " + e.toString());
        }
    }

    /**
     * Reads the same "net-detect-enabled" policy key that setHndEnabled writes.
     */
    public boolean isHndEnabled() {
        boolean enabled = false;
        try {
            enabled = getPolicy().getValueBoolean("net-detect-enabled");
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in isHndEnabled(): " + e.toString());
        }
        return enabled;
    }

    public boolean isEvalLearningModeEnabled() {
        boolean enabled = false;
        try {
            enabled = getPolicy().getValueBoolean("eval-learning-mode");
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in isEvalLearningModeEnabled(): " + e.toString());
        }
        return enabled;
    }

    /**
     * Any null link in the service, radio control chain is caught and reads as false.
     */
    public boolean isRadioControlEnabled() {
        boolean isOn = false;
        try {
            isOn = HotspotService
                .getInstance()
                .getHotspotRadioControl()
                .isRadioControlOn();
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in isRadioControlEnabled(): " + e.toString());
        }
        return isOn;
    }

    public void setRadioControlEnabled(boolean enabled) {
        AnalyticsReporter ar = getAnalyticsReporter();
        if (ar != null)
            ar.settingPressed(KEY_RADIO_CONTROL, enabled);

        try {
            HotspotService
                .getInstance()
                .getHotspotRadioControl()
                .turnRadioControl(enabled);
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in setRadioControlEnabled(): " + e.toString());
        }
    }

    /**
     * Each of these three launches a settings screen through the stored context; nothing is passed
     * in the intent.
     */
    public void showVenueMessagePrefActivity() {
        // Show the new preference activity
        Intent launchPreferencesIntent = new Intent().setClass(mContext,
                                                               VenueMessageSettingsActivity.class);
        mContext.startActivity(launchPreferencesIntent);
    }

    public void showUsageSummaryPrefActivity() {
        // Show the new preference activity
        Intent launchPreferencesIntent = new Intent()
            .setClass(mContext,
                      UsageSummarySettingsActivity.class);
        mContext.startActivity(launchPreferencesIntent);
    }

    public void showBhaActivity() {
        // Show the new preference activity
        Intent launchPreferencesIntent = new Intent()
            .setClass(mContext,
                      BlackholeSettingsActivity.class);
        mContext.startActivity(launchPreferencesIntent);
    }

    /**
     * The passive suffix is added only when the uuid is empty; with an empty uuid and "passive"
     * true the result is the unavailable-status string followed by " passive".
     */
    public String getUuidPrefString() {
        String uuid;

        if (!mServiceConnected)
            if (!connectService())
                return "<uuid unavailable>";

        uuid = mEasyWiFi.uuid();

        // check to see if we are in passive mode
        Boolean passiveModeDefault = mContext.getResources().getBoolean(R.bool.ds_passive_mode_default);
        String passiveString = "";
        if (mSP.getBoolean("passive",passiveModeDefault) == true)
            passiveString = " passive";

        if (uuid.length() == 0) {
            return mContext.getString(R.string.ds_status_unavailable) +
                passiveString;
        }
        else {
            return uuid;
        }
    }

    /**
     * Returns the manager's version string; the "<unavailable>" branch follows connectService's
     * result.
     */
    public String getVersion() {
        if (!mServiceConnected)
            if (!connectService())
                return "<unavailable>";

        return mEasyWiFi.version();
    }

    /**
     * Triggers a login through the manager after the same connection check used elsewhere.
     */
    public void forceLogin() {
        if (!mServiceConnected)
            if (!connectService()) {
                Hotspot.hotspotLog(TAG,"No service connection available in forceLogin()");
                return;
            }

        mEasyWiFi.login();
    }

    /**
     * Is a certain policy key settable by user
     * @param key policy key
     * @return true if user settable, false otherwise
     */
    public boolean isUserSettable(String key) {
        boolean settable = false;
        try {
            settable = getPolicy().isUserSettable(key);
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in isUserSettable(): " + e.toString());
        }
        return settable;
    }

    /**
     * Each getter below catches its own failures except isCvnEnabled, so one failing lookup does
     * not stop the rest of the dump.
     */
    public void print() {
        if (!mServiceConnected)
            if (!connectService()) {
                Hotspot.hotspotLog(TAG,"No service in print()");
                return;
            }

        Hotspot.hotspotLog(TAG, "isCvnEnabled: " +isCvnEnabled());
        Hotspot.hotspotLog(TAG, "isAutoConnectEnabled: " +isAutoConnectEnabled());
        Hotspot.hotspotLog(TAG, "isLocationReportingEnabled: " +isLocationReportingEnabled());
        Hotspot.hotspotLog(TAG, "isNotificationsEnabled: " +isNotificationsEnabled());
        Hotspot.hotspotLog(TAG, "isHndEnabled: " + isHndEnabled());
        Hotspot.hotspotLog(TAG, "isEvalLearningModeEnabled: " + isEvalLearningModeEnabled());
        Hotspot.hotspotLog(TAG, "isRadioControlEnabled: " + isRadioControlEnabled());
    }
}
