package com.ixvirio.hotspot.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.text.format.Formatter;

import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Instance state is limited to the RSSI range cache, statistics counters and the periodic task
 * handle; every other setting is read from and written to SharedPreferences on each call, so
 * several instances would see the same persisted values but separate counters.
 */
public class HotspotRadioControl {

	/**
	 * Tag passed to every Hotspot.hotspotLog call in this class, including the ones made from the
	 * static helpers and the anonymous listeners.
	 */
	private static final String TAG = "HotspotRadioControl";

	/**
	 * Intent that gets broadcast when the poor signal / no coverage alarm
	 * fires
	 */
	public static final String POOR_SIGNAL_ALARM =
		"com.ixvirio.hotspot.RADIO_CONTROL_POOR_SIGNAL_ALARM";

	/** Name of our combined preferences bundle */
	private static final String SETTINGS_BUNDLE = "radio-control";
	/**
	 * Stored in the "hotspotservice" preferences, not in SETTINGS_BUNDLE; isRadioControlOn reads
	 * it with a default of true, so a fresh install counts as on whenever the policy mask is
	 * non-zero.
	 */
	private static final String SETTINGS_RADIO_CONTROL = "radio-control-enabled";
	/**
	 * Set to true by the enable helpers when the app (not the user) turned Wi-Fi on;
	 * triggerExternalEnableWifi relies on it to tell whether an already-enabled radio belongs to
	 * the app.
	 */
	private static final String SETTINGS_WIFI_APPLICATION_ENABLED = "wifi-app-enabled";
	/**
	 * Set by the private triggerDisableWifi helper only when one of its three policy conditions
	 * holds; read back through isWifiAppDisabled.
	 */
	private static final String SETTINGS_WIFI_APPLICATION_DISABLED = "wifi-app-disabled";
	/**
	 * Boolean flag kept alongside the app flags and accessed only through isWifiUserDisabled and
	 * setWifiUserDisabled.
	 */
	private static final String SETTINGS_WIFI_USER_DISABLED = "wifi-user-disabled";
	/**
	 * Kept in the SETTINGS_BUNDLE ("radio-control") preferences: written after a successful
	 * non-external enable, then removed by triggerDisableWifi2 or by wifiConnected once the
	 * connection has been attributed to the trigger.
	 */
	private static final String SETTINGS_TRIGGER_TYPE = "trigger-type";
	/**
	 * Holds the trigger type stored by setLastDisableType on the enterprise disable path and
	 * removed by the no-argument triggerEnableWifi after a successful enable, so it pairs a
	 * disable with the next enterprise enable.
	 */
	private static final String SETTINGS_ENABLE_TRIGGER_TYPE = "enable-trigger-type";
	/**
	 * Persisted guard for the poor-signal alarm: setCoverageAlarm arms nothing while it is true,
	 * and onShutDown and signalLowAlarmTriggered reset it to false.
	 */
	private static final String SETTINGS_SIGNAL_POOR_ALARM = "signal-poor-alarm";

    /**
     * The four *_UNTIL_TS keys below hold absolute times in milliseconds since the epoch; each
     * isWithin... method compares the current time against one of them.
     */
    private static final String WIFI_DISABLED_TIMEOUT_UNTIL_TS_PREF =
	"HOTSPOTRADIOCONTROL_WIFI_DISABLED_TIMEOUT_UNTIL_TS";
    /**
     * Written by setWifiAppDisabledTimeoutPeriod; while now is at or before this time, only power,
     * user-activity and blackhole-avoidance triggers may enable Wi-Fi.
     */
    private static final String WIFI_APP_DISABLED_TIMEOUT_UNTIL_TS_PREF =
	"HOTSPOTRADIOCONTROL_WIFI_APP_DISABLED_TIMEOUT_UNTIL_TS";
    /**
     * Written each time an enable helper succeeds for a trigger other than blackhole avoidance; it
     * bounds how long the app-enabled radio may stay on without an access point connection.
     */
    private static final String WIFI_ENABLE_CONNECTION_PERIOD_UNTIL_TS_PREF =
	"HOTSPOTRADIOCONTROL_WIFI_ENABLE_CONNECTION_PERIOD_UNTIL_TS";
    /**
     * Written by setWifiDisableConnectionPeriod; read by isWithinWifiDisableConnectionPeriod,
     * which logs its verdict on every call.
     */
    private static final String WIFI_DISABLE_CONNECTION_PERIOD_UNTIL_TS_PREF =
	"HOTSPOTRADIOCONTROL_WIFI_DISABLE_CONNECTION_PERIOD_UNTIL_TS";


	/**
	 * Scan counter keys: -1 is written to mean cleared, and every reader also defaults to -1 when
	 * the key is missing.
	 */
	private static final String EXTERNAL_TRIGGER_SCANS =
		"external-trigger-scans";
	/**
	 * Initial value of the external trigger scan budget, reset to -1 together with the remaining
	 * count by resetScanCounters and resetState.
	 */
	private static final String INITIAL_EXTERNAL_TRIGGER_SCANS =
		"initial-external-trigger-scans";
	/**
	 * Screen-unlock scan budget; resetState clears it, but resetScanCounters does not.
	 */
	private static final String SCREEN_UNLOCK_SCANS =
		"screen-unlock-scans";
	/**
	 * Power-disconnect scan budget, seeded by initializeRadioControlPowerDisconnectedScans from
	 * the hysteresis limits.
	 */
	private static final String POWER_DISCONNECT_SCANS =
		"power-disconnect-scans";
    /**
     * Radio-control scan budget, seeded by initializeRadioControlScans after a no-coverage enable
     * succeeds.
     */
    private static final String RADIO_CONTROL_SCANS =
	"radio-control-scans";

	/**
	 * Booleans recorded at a power event; both default to false when missing, and resetState
	 * clears only the enabled one.
	 */
	private static final String WIFI_ENABLED_AT_POWER_EVENT =
		"wifi-enabled-at-power-event";
	/**
	 * Set through setWifiDisabledAtPowerEvent and read through wifiDisabledAtPowerEvent, both
	 * backed by the "hotspotservice" preferences.
	 */
	private static final String WIFI_DISABLED_AT_POWER_EVENT =
		"wifi-disabled-at-power-event";

	/**
	 * Persisted bounds of the observed RSSI range; restoreRssiRange and the in-memory fields both
	 * use 1 as the value for "nothing recorded".
	 */
	private static final String RSSI_MIN = "rssi-min";
	/**
	 * Always written together with RSSI_MIN in a single commit by setRssiRange, so the two stay
	 * consistent on disk.
	 */
	private static final String RSSI_MAX = "rssi-max";

    /**
     * Flags for the Radio Control modes. Combined as one OR'ed (integer)
     * value in the policy var: radio-control-enable-disable
     */

    /**
     * Cellular out of service check
     */
    private static final int RADIO_CONTROL_STATE_OUT_SERVICE_FLAG = 0x1 << 0;


    /**
     * This notes that profile enterprise network is available
     */
    private static final int RADIO_CONTROL_ENTERPRISE_FLAG = 0x1 << 7;

    /**
     * This notes the history of plausible candidate networks
     */
    private static final int RADIO_CONTROL_LOCATION_HISTORY_FLAG = 0x1 << 6;


    /* This refers to Signal Strength of cellular coverage */
    private static final int RADIO_CONTROL_SIGNAL_STRENGTH_CHECK_FLAG = 0x1 << 5;


    /**
     * This signals a charger/USB "power on" state
     */
    private static final int RADIO_CONTROL_USB_CHARGER_CHECK_FLAG = 0x1 << 4;


    /**
     * This signals a user requested disabling of WiFi
     */
    private static final int RADIO_CONTROL_USER_DISABLING_CHECK_FLAG = 0x1 << 3;


    /**
     * This signals a network is currently roaming state
     */
    private static final int RADIO_CONTROL_ROAMING_CHECK_FLAG = 0x1 << 2;


    /**
     * This signals logic governed by user clicking on lock screen
     */
    private static final int RADIO_CONTROL_SCREEN_LOCK_CHECK_FLAG = 0x1 << 1;


    /**
     * LteRsrp value reported when LTE is out of coverage
     */
    private static final int RADIO_CONTROL_LTE_OUT_OF_COVERAGE = Integer.MAX_VALUE;

    /**
     * Constants for getting what Wifi Trigger occurred. Currently
     * names for values used in UI widgets
     *
     * Publically Consumed by Calling entities
     */
    public static final int TRIGGER_USER_ACTIVITY = 1;
    /**
     * Trigger values double as indexes into TRIGGER_TYPE_NAME, so 2 maps to "Power"; the enable
     * switch in triggerEnableWifi(int, boolean) accepts 1 to 7 and 10 and returns false for the
     * rest, while triggerDisableWifi2 also accepts TRIGGER_OTHER.
     */
    public static final int TRIGGER_POWER = 2;
    public static final int TRIGGER_NO_COVERAGE = 3;
    public static final int TRIGGER_LOW_SIGNAL_3G = 4;
    public static final int TRIGGER_LOW_SIGNAL_4G = 5;
    public static final int TRIGGER_ROAMING = 6;
    public static final int TRIGGER_LOCATION = 7;
    public static final int TRIGGER_REBOOT = 8;
    /**
     * The private enable helper exempts this value from the blackhole-avoidance block and the app
     * back-off, and does not start an enable connection period for it.
     */
    public static final int TRIGGER_BLACKHOLE_AVOIDANCE = 9;
    public static final int TRIGGER_ENTERPRISE = 10;
    public static final int TRIGGER_OTHER = 11;

    /**
     * Ordered String Array of Trigger Names.  Array index is same as corresponding
     * Trigger Number, making indexed reference unambigious.
     *
     * Publically Consumed by Calling entities
     */
    public static final String[] TRIGGER_TYPE_NAME = {
	"User",
	"User Activity",
	"Power",
	"No Coverage",
	"Low Signal 3G",
	"Low Signal 4G",
	"Roaming",
	"Location",
	"Reboot",
	"Blackhole Avoidance",
	"Enterprise",
	"Other" };


    /**
     * Indicates the previous wifi connection try was triggered from
     * an external entity (ie via Broadcast)
     */
	private static boolean mExternalTriggerNeedsConnectingResponse = false;
	/**
	 * Static, so shared by every instance: triggerExternalEnableWifi sets both flags to true after
	 * enabling Wi-Fi, and the static setters are the only other writers.
	 */
	private static boolean mExternalTriggerNeedsScanningResponse = false;


	/**
	 * Current granular RSSI min/max. Setup from last persisted values and also
	 * used for updates
	 */
	private int mRssiMin = 1;
	/**
	 * Both bounds start at 1, which matches the restoreRssiRange default, so the first
	 * updateRssiRange call with a real (negative) reading moves the minimum.
	 */
	private int mRssiMax = 1;


	/**
	 * Trigger and Connection Statistics
	 */
	private Hashtable<Integer, Integer> mTriggerCounts =
		new Hashtable<Integer, Integer>(7);
	/**
	 * Keyed by trigger type with the count as value: mTriggerCounts counts every trigger that
	 * passes the checks, while mConnectionCounts only counts those whose enable succeeded.
	 */
	private Hashtable<Integer, Integer> mConnectionCounts =
		new Hashtable<Integer, Integer>(7);
	/**
	 * Zero means no trigger or connection recorded yet, since no trigger constant is 0.
	 */
	private int mLastTriggerType = 0;
	private int mLastConnectionType = 0;
	/**
	 * These four counters only change through their setters and resetStatistics; nothing in this
	 * class increments them on its own.
	 */
	private int mWifiDisabledByAppCount = 0;
	private int mWifiDisabledByUserCount = 0;
	private int mWifiEnabledByAppCount = 0;
	private int mWifiEnabledByUserCount = 0;

	/**
	 * Always false in the only constructor; it is final, so it cannot change after construction.
	 */
	final boolean mNewScheduler;

	/**
	 * Periodic Trigger
	 */
	SchedulerForRadioControl mRadioControlScheduledTask;

	/**
	 * The scheduler task is created stopped-or-idle here and is only stopped again by
	 * schedulePeriodicRadioControlCheck before the periodic item is rescheduled.
	 */
	public HotspotRadioControl() {
		mNewScheduler = false;
		mRadioControlScheduledTask = new SchedulerForRadioControl(false);
	}

	/**
	 * Radio control is on when the policy enables it and the persisted
	 * setting (default true) has not turned it off
	 */
	public boolean isRadioControlOn() {
	    // Any exception while reading policy or preferences makes this report true, so a failing
	    // lookup errs toward radio control being on.
	    try {
		boolean registerResponse = false;
		HotspotService hs = HotspotService.getInstance();

		HotspotPolicy hotspotPolicy = hs.getHotspotPolicy();
		int enableDisable = hotspotPolicy.getValueInteger("radio-control-enable-disable");
		// A zero mask means no radio-control flag is set, so the user setting is not consulted and
		// the result stays false.
		if (enableDisable != 0) {
		    registerResponse = hs.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE)
		    .getBoolean(SETTINGS_RADIO_CONTROL, true);
		}

		return registerResponse;
	    } catch (Exception x) {
			return true;
	    }
	}

	/**
	 * Persist the requested state and apply it; enabling is refused when
	 * the policy has radio control disabled
	 */
	public boolean turnRadioControl(boolean value) {
	    // Disabling is always persisted and applied; enabling is refused when the mask is zero,
	    // and then nothing is written and false is returned.
	    try {
		HotspotService hs = HotspotService.getInstance();
		boolean registerResponse = false;

		// The empty branch is the refusal case: value is true but the policy mask is 0, so
		// registerResponse stays false.
		if ((value) && (hs.getHotspotPolicy().getValueInteger("radio-control-enable-disable") == 0))
		{
		} else {

		    SharedPreferences prefs = hs.getSharedPreferences(
				"hotspotservice", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefedit = prefs.edit();

			// commit() writes synchronously, so isRadioControlOn sees the new value before
			// setRadioControl starts or cancels the scheduled tasks.
			prefedit.putBoolean(SETTINGS_RADIO_CONTROL, value);
			prefedit.commit();

			// The result is whatever setRadioControl reports; an exception there yields false from
			// setRadioControl itself.
			registerResponse = setRadioControl(value);
		}

		return registerResponse;
	    } catch (Exception x) {
		return false;
	    }
	}

	public int getRssiMin() {
		return mRssiMin;
	}

	public void setRssiMin(int min) {
		mRssiMin = min;
	}

	public int getRssiMax() {
		return mRssiMax;
	}

	public void setRssiMax(int max) {
		mRssiMax = max;
	}

	/**
	 * Bounds-checked lookup: 3 gives "No Coverage", while -1 or 12 (past the end of the 12-entry
	 * array) gives an empty string instead of throwing.
	 */
	public String nameForTrigger(int trigger) {
		String triggerName = "";
	    if ((trigger >= 0) && (trigger < TRIGGER_TYPE_NAME.length)) {
			triggerName = TRIGGER_TYPE_NAME[trigger];
	    }

		return triggerName;
	}

	/**
	 * Enabling schedules the location-history WifiEnablerTask and the periodic check when their
	 * flags and preconditions allow; disabling cancels both scheduled items.
	 */
	public boolean setRadioControl(boolean enabled){
		try{
			HotspotService hs = HotspotService.getInstance();
			HotspotScheduler hotspotScheduler = hs.getHotspotScheduler();
			boolean registerResponse = true;

			// The location task is scheduled only when its policy bit is set and no task of that
			// type is already queued, which keeps repeated enables from piling up schedules.
			if (enabled == true){
				if ((isRadioControlLocationHistoryEnabled()) && (!hotspotScheduler.scheduleItemExists(HotspotConnectionHistory.WifiEnablerTask.TYPE))){

					/* additional hotspot infra pre-conditions for
					   scheduled location history */
					if (!isAirplaneMode(hs)) {
						if (!isAPMode(hs)) {
							if (hs.autoConnectEnabled()) {
								if (!hs.passiveMode()) {
									if (!belowNecessaryBatteryLevel()) {


										HotspotConnectionHistory connHistory =
										hs.getHotspotConnectionHistory();
										// The connection history must exist, be enabled and hold
										// entries; an empty history gives the enabler task nothing
										// to act on, so nothing is scheduled.
										if ((connHistory != null)
											&& !connHistory.isDisabled()
											&& !connHistory.isEmpty()
											&& !hotspotScheduler.scheduleItemExists(HotspotConnectionHistory.WifiEnablerTask.TYPE)) {
										HotspotConnectionHistory.WifiEnablerTask task =
										new HotspotConnectionHistory.WifiEnablerTask(true);
										long scheduleTime =
										task.getNextScheduleTime();
										// INVALID_SCHEDULE_TIME means the task could not compute a
										// next run time; in that case nothing is scheduled and
										// only a log line is written.
										if (scheduleTime != HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME) {
										HotspotScheduler.HotspotSchedulerItem theItem =
											task.getSchedulerItem();

										/* schedule anew */
										connHistory.clearWifiEnableAttemptPeriod();
										// The enable-attempt period is cleared on the history
										// first, then the item is placed at the computed time.
										hotspotScheduler.rescheduleItem(theItem, scheduleTime);
										Hotspot.hotspotLog(TAG,
										"X-Radio Location Trigger: scheduling task for "
										+ new Date(theItem.getScheduledTime()));
											} else {
												Hotspot.hotspotLog(TAG,
												"invalidate schedule time for WifiEnablerTask");
											}
										}
									}
								}
							}
						}
					}
				}
				// The periodic task only serves the signal strength, out-of-service and roaming
				// checks, so it is scheduled only when one of those bits is set.
				if (this.isRadioControlPeriodicCheckEnabled()){
					this.schedulePeriodicRadioControlCheck();
				}
			}else{

				// The existence check avoids cancelling a task type that was never scheduled; the
				// periodic check is cancelled without such a check.
				if (hotspotScheduler.scheduleItemExists(HotspotConnectionHistory.WifiEnablerTask.TYPE)){
					hotspotScheduler.cancelScheduleItem(HotspotConnectionHistory.WifiEnablerTask.TYPE);
				}

				this.cancelPeriodicRadioControlCheck();
			}

			// The result stays true unless an exception escapes the scheduling calls, in which
			// case the catch returns false.
			return registerResponse;
		}catch(Exception e){
			return false;
		}
	}

	/* Radio Control State */
	public boolean isRadioControlStateOutServiceEnabled(){
		// Each flag getter ANDs the policy mask with one bit and returns false on any exception; a
		// mask of 0x21 sets bit 0, so this returns true.
		try{
			boolean registerResponse = false;
			HotspotService hs = HotspotService.getInstance();

			HotspotPolicy hotspotPolicy = hs.getHotspotPolicy();
			int enableDisable = hotspotPolicy.getValueInteger("radio-control-enable-disable");
			if( (enableDisable & RADIO_CONTROL_STATE_OUT_SERVICE_FLAG) != 0 )
				registerResponse = true;

			return registerResponse;
		} catch(Exception x){
			return false;
		}
	}

	/** Does the profile have enterprise Access */
	public boolean isRadioControlEnterpriseEnabled(){
		// Enterprise is bit 7 (0x80); a mask of 0xC0 sets it together with the location-history
		// bit 6.
		try{
			boolean registerResponse = false;
			HotspotService hs = HotspotService.getInstance();

			HotspotPolicy hotspotPolicy = hs.getHotspotPolicy();
			int enableDisable = hotspotPolicy.getValueInteger("radio-control-enable-disable");
			if( (enableDisable & RADIO_CONTROL_ENTERPRISE_FLAG) != 0 )
				registerResponse = true;

			return registerResponse;
		}catch(Exception x){
			return false;
		}
	}

	/** Does the profile have plausible candidate networks, via history of closeness */
	public boolean isRadioControlLocationHistoryEnabled(){
		// Location history is bit 6 (0x40); setRadioControl and triggerEnableWifi use it to decide
		// whether to schedule the WifiEnablerTask.
		try{
			boolean registerResponse = false;
			HotspotService hs = HotspotService.getInstance();

			HotspotPolicy hotspotPolicy = hs.getHotspotPolicy();
			int enableDisable = hotspotPolicy.getValueInteger("radio-control-enable-disable");
			if( (enableDisable & RADIO_CONTROL_LOCATION_HISTORY_FLAG) != 0 )
				registerResponse = true;

			return registerResponse;
		}catch(Exception x){
			return false;
		}
	}


	/** Is screen locking Radio Control Enabled */
	public boolean isRadioControlScreenLockingEnabled(){
		// Screen lock is bit 1 (0x02); it gates TRIGGER_USER_ACTIVITY in both the enable and
		// disable switches.
		try{
			boolean registerResponse = false;
			HotspotService hs = HotspotService.getInstance();

			HotspotPolicy hotspotPolicy = hs.getHotspotPolicy();
			int enableDisable = hotspotPolicy.getValueInteger("radio-control-enable-disable");
			if( (enableDisable & RADIO_CONTROL_SCREEN_LOCK_CHECK_FLAG) != 0 )
				registerResponse = true;

			return registerResponse;
		}catch(Exception x){
			return false;
		}
	}

	/** Is roaming Radio Control Enabled */
	public boolean isRadioControlRoamingCheckEnabled(){
		// Roaming is bit 2 (0x04); it gates TRIGGER_ROAMING and also turns on the roaming part of
		// doPeriodicCheck.
		try{
			boolean registerResponse = false;
			HotspotService hs = HotspotService.getInstance();

			HotspotPolicy hotspotPolicy = hs.getHotspotPolicy();
			int enableDisable = hotspotPolicy.getValueInteger("radio-control-enable-disable");
			if( (enableDisable & RADIO_CONTROL_ROAMING_CHECK_FLAG) != 0 )
				registerResponse = true;

			return registerResponse;
		}catch(Exception x){
			return false;
		}
	}

	public boolean isRadioControlUserDisablingEnabled(){
		// User disabling is bit 3 (0x08); the private disable helper reads it to decide whether to
		// set the app-disabled flag.
		try{
			boolean registerResponse = false;
			HotspotService hs = HotspotService.getInstance();

			HotspotPolicy hotspotPolicy = hs.getHotspotPolicy();
			int enableDisable = hotspotPolicy.getValueInteger("radio-control-enable-disable");
			if( (enableDisable & RADIO_CONTROL_USER_DISABLING_CHECK_FLAG) != 0 )
				registerResponse = true;

			return registerResponse;
		}catch(Exception x){
			return false;
		}
	}

	/** Is usb or other 'charger' doing a power restore state */
	public boolean isRadioControlUSBChargerEnabled(){
		// Charger is bit 4 (0x10); TRIGGER_POWER needs it both here and again inside the enable
		// helpers.
		try{
			boolean registerResponse = false;
			HotspotService hs = HotspotService.getInstance();

			HotspotPolicy hotspotPolicy = hs.getHotspotPolicy();
			int enableDisable = hotspotPolicy.getValueInteger("radio-control-enable-disable");
			if( (enableDisable & RADIO_CONTROL_USB_CHARGER_CHECK_FLAG) != 0 )
				registerResponse = true;

			return registerResponse;
		}catch(Exception x){
			return false;
		}
	}
	/** Is signal strength Radio Control Enabled */
	public boolean isRadioControlSignalStrengthEnabled(){
		// Signal strength is bit 5 (0x20); it gates both low-signal triggers and the
		// checkTelephonySignal part of doPeriodicCheck.
		try{
			boolean registerResponse = false;
			HotspotService hs = HotspotService.getInstance();

			HotspotPolicy hotspotPolicy = hs.getHotspotPolicy();
			int enableDisable = hotspotPolicy.getValueInteger("radio-control-enable-disable");
			if( (enableDisable & RADIO_CONTROL_SIGNAL_STRENGTH_CHECK_FLAG) != 0 )
				registerResponse = true;

			return registerResponse;
		}catch(Exception x){
			return false;
		}
	}

	public boolean isRadioControlPeriodicCheckEnabled(){
		// True when any of bits 5, 0 or 2 is set: a mask of 0x24 gives true through bits 5 and 2,
		// while 0xC8 (bits 7, 6 and 3) gives false.
		boolean registerResponse = true;

		/* periodic check is needed for signal strength, out of service or roaming */
		if ((isRadioControlSignalStrengthEnabled() == false)
			&&(isRadioControlStateOutServiceEnabled() == false)
			&&(isRadioControlRoamingCheckEnabled() == false)) {
			registerResponse = false;
		}

		return registerResponse;
	}

	/* user disabled time out configuration */
	public void setWifiDisabledTimeoutPeriod() {
	    // Starts the user back-off: after the user turns Wi-Fi off, triggerEnableWifi refuses
	    // every trigger until the stored time passes.
	    try {
		HotspotService hotspotService = HotspotService.getInstance();
		HotspotPolicy hotspotPolicy = hotspotService.getHotspotPolicy();

		// The policy value is in minutes, so 30 becomes 1,800,000 ms; 0 or a negative value
		// returns early without writing, which leaves any earlier stored timestamp in place.
		int period = hotspotPolicy.getValueInteger("radio-control-user-disabled-backoff") * 60 * 1000;

		if (period <= 0) {
		    Hotspot.hotspotLog(TAG,
		    "X-Radio: Invalid user disabled back off period");
			return;
		}

		Hotspot.hotspotLog(TAG,
				      String.format("X-Radio: %s = %d",
				      "radio-control-user-disabled-backoff",
				      hotspotPolicy.getValueInteger("radio-control-user-disabled-backoff")));

		// The stored value is an absolute time, the scheduler base time plus the period, so
		// isWithinWifiDisabledTimeoutPeriod can compare it directly with the wall clock.
		long time = HotspotScheduler.HotspotSchedulableTask.getBaseScheduleTime() + period;

		SharedPreferences prefs = hotspotService.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.putLong(WIFI_DISABLED_TIMEOUT_UNTIL_TS_PREF, time);
		prefedit.commit();

		Hotspot.hotspotLog(TAG,"X-Radio: Setting user wifi re-enable backoff to: " + new Date(time));
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in setWifiDisabledTimeoutPeriod: "
			    + e.toString());
	    }
	}

	/**
	 * Returns 0 when the key is missing or the lookup throws; since the current time is always
	 * past 0, a missing value means no back-off.
	 */
	public long getWifiDisabledTimeoutPeriod() {
		long result = 0L;

	    try {
		result = HotspotService.getInstance()
		    .getSharedPreferences("hotspotservice",
		    Context.MODE_PRIVATE).getLong(WIFI_DISABLED_TIMEOUT_UNTIL_TS_PREF, 0);
	    } catch (Exception e) {
	    }

		return result;
	}

	/**
	 * Removing the key, rather than writing 0, gives the same effect: the getter falls back to 0
	 * and the back-off ends at once.
	 */
	public void clearWifiDisabledTimeoutPeriod() {
	    try {
		HotspotService hotspotService = HotspotService.getInstance();
		SharedPreferences prefs = hotspotService.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.remove(WIFI_DISABLED_TIMEOUT_UNTIL_TS_PREF);
		prefedit.commit();
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in clearWifiDisabledTimeoutPeriod: "
			    + e.toString());
	    }
	}

	/**
	 * Inclusive at the boundary: a stored time equal to the current millisecond still counts as
	 * within the period.
	 */
	public boolean isWithinWifiDisabledTimeoutPeriod() {
		Date now = new Date();
		long backoffuntil = getWifiDisabledTimeoutPeriod();
		boolean result;
		if (now.getTime() > backoffuntil)
			result = false;
		else
			result = true;

		return result;
	}

	/* App disabled time out configuration */
	public void setWifiAppDisabledTimeoutPeriod() {
	    // Same pattern as the user back-off, but keyed on "radio-control-app-disabled-backoff" and
	    // consulted with trigger-type exemptions.
	    try {
		HotspotService hotspotService = HotspotService.getInstance();
		HotspotPolicy hotspotPolicy = hotspotService.getHotspotPolicy();

		// Minutes again: 10 becomes 600,000 ms; 0 or below returns before the timestamp is
		// touched.
		int period = hotspotPolicy.getValueInteger("radio-control-app-disabled-backoff") * 60 * 1000;

		if (period <= 0) {
		    Hotspot.hotspotLog(
					  TAG,
					  "X-Radio: Invalid wifi app disabled time out period");
		    return;
		}

		Hotspot.hotspotLog(TAG,
				       String.format("X-Radio: %s = %d",
				       "radio-control-app-disabled-backoff",
				       hotspotPolicy.getValueInteger("radio-control-app-disabled-backoff")));

		long time = HotspotScheduler.HotspotSchedulableTask.getBaseScheduleTime() + period;

		SharedPreferences prefs = hotspotService.getSharedPreferences(
			    "hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.putLong(WIFI_APP_DISABLED_TIMEOUT_UNTIL_TS_PREF,
		time);
		prefedit.commit();

		Hotspot.hotspotLog(TAG,"X-Radio: Setting app wifi re-enable backoff to: "+ new Date(time));
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG,
			    "Exception in setWifiAppDisabledTimeoutPeriod: "
			    + e.toString());
	    }
	}

	/**
	 * Missing or unreadable means 0, so isWithinWifiAppDisabledTimeoutPeriod returns false and
	 * every trigger may proceed.
	 */
	public long getWifiAppDisabledTimeoutPeriod() {
		long result = 0L;

	    try {
		result = HotspotService.getInstance()
		.getSharedPreferences("hotspotservice",
		Context.MODE_PRIVATE).getLong(
		WIFI_APP_DISABLED_TIMEOUT_UNTIL_TS_PREF, 0);
	    } catch (Exception e) {
	    }

		return result;
	}

	/**
	 * Clears the app back-off so schedulePeriodicRadioControlCheck falls back to the regular
	 * schedule time.
	 */
	public void clearWifiAppDisabledTimeoutPeriod() {
	    try {
		HotspotService hotspotService = HotspotService.getInstance();

		SharedPreferences prefs = hotspotService.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.remove(WIFI_APP_DISABLED_TIMEOUT_UNTIL_TS_PREF);
		prefedit.commit();
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG,
			    "Exception in clearWifiAppDisabledTimeoutPeriod: "
			    + e.toString());
	    }
	}

	/**
	 * True while the current time is at or before the stored time; both enable paths consult it.
	 */
	public boolean isWithinWifiAppDisabledTimeoutPeriod() {
		Date now = new Date();
		long backoffuntil = getWifiAppDisabledTimeoutPeriod();
		boolean result;
		if (now.getTime() > backoffuntil)
			result = false;
		else
			result = true;

		return result;
	}


	/**
	 * Called by the enable helpers after Wi-Fi is switched on for any trigger except blackhole
	 * avoidance; a policy value of 5 minutes stores base time plus 300,000 ms.
	 */
	public void setWifiEnableConnectionPeriod() {
		try {
			HotspotService hotspotService = HotspotService.getInstance();
			HotspotPolicy hotspotPolicy = hotspotService.getHotspotPolicy();

			int period = hotspotPolicy.getValueInteger("radio-control-app-enable-wifi-connection-timeout") * 60 * 1000;

			// A non-positive period is only logged; unlike the back-off setters, this method does
			// not return early, it just skips the write.
			if (period <= 0) {
			    Hotspot.hotspotLog(TAG, "X-Radio: Invalid wifi enable time out period");
			} else {

			    long time = HotspotScheduler.HotspotSchedulableTask.getBaseScheduleTime() + period;

			    SharedPreferences prefs = hotspotService.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
			     SharedPreferences.Editor prefedit = prefs.edit();
			     prefedit.putLong(WIFI_ENABLE_CONNECTION_PERIOD_UNTIL_TS_PREF,time);
			     prefedit.commit();

			Hotspot.hotspotLog(TAG,"X-Radio: Leave wifi disabled (without AP connection) until: "
						   + new Date(time));
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG,
				    "Exception in setWifiEnableConnectionPeriod: "
				    + e.toString());
		}
	}

	/**
	 * Defaults to -1, not 0, when missing; either way isWithinWifiEnableConnectionPeriod yields
	 * false, because the current time is greater.
	 */
	public long getWifiEnableConnectionPeriod() {
		long result = -1L;

		try {
			result = HotspotService.getInstance().getSharedPreferences("hotspotservice", Context.MODE_PRIVATE).getLong(WIFI_ENABLE_CONNECTION_PERIOD_UNTIL_TS_PREF, -1L);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Called by the enable helpers for blackhole-avoidance enables, so that path leaves no
	 * connection window behind.
	 */
	public void clearWifiEnableConnectionPeriod() {
		try {
			HotspotService hotspotService = HotspotService.getInstance();

			SharedPreferences prefs = hotspotService.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefedit = prefs.edit();
			prefedit.remove(WIFI_ENABLE_CONNECTION_PERIOD_UNTIL_TS_PREF);
			prefedit.commit();
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG,"Exception in clearWifiEnableConnectionPeriod: "
				    + e.toString());
		}
	}

	/**
	 * True until the stored time has passed; a missing key (-1) is always in the past.
	 */
	public boolean isWithinWifiEnableConnectionPeriod() {
		Date now = new Date();
		long backoffuntil = getWifiEnableConnectionPeriod();
		boolean result;
		if (now.getTime() > backoffuntil)
			result = false;
		else
			result = true;

		return result;
	}

	public void setWifiDisableConnectionPeriod() {
		// The policy lookup is given 5 as its second argument, and the period is then scaled from
		// minutes to milliseconds like the others.
		try {
		    HotspotService hotspotService = HotspotService.getInstance();
		    HotspotPolicy hotspotPolicy = hotspotService.getHotspotPolicy();

		    int period = hotspotPolicy.getValueInteger("radio-control-app-disable-wifi-connection-timeout", 5) * 60 * 1000;

		    if (period <= 0) {
			Hotspot.hotspotLog(TAG, "X-Radio: Invalid wifi disabled time out period");
		    } else {

			long time = HotspotScheduler.HotspotSchedulableTask.getBaseScheduleTime() + period;

			SharedPreferences prefs = hotspotService.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
			    SharedPreferences.Editor prefedit = prefs.edit();
			    prefedit.putLong(WIFI_DISABLE_CONNECTION_PERIOD_UNTIL_TS_PREF, time);
			    prefedit.commit();

			Hotspot.hotspotLog(TAG,"X-Radio: Leave wifi disabled until: " + new Date(time));
		    }
		} catch (Exception e) {
		    Hotspot.hotspotLog(TAG,"Exception in setWifiDisableConnectionPeriod: "
			+ e.toString());
		}
	}

	/**
	 * Returns -1 when missing or when the lookup throws.
	 */
	public long getWifiDisableConnectionPeriod() {
		long result = -1L;

	    try {
			result = HotspotService.getInstance()
			    .getSharedPreferences("hotspotservice",
			    Context.MODE_PRIVATE).getLong(
			    WIFI_DISABLE_CONNECTION_PERIOD_UNTIL_TS_PREF, -1L);
	    } catch (Exception e) {
	    }

		return result;
	}

	/**
	 * Removing the key makes the disable period report false on the next check.
	 */
	public void clearWifiDisableConnectionPeriod() {
	    try {
		HotspotService hotspotService = HotspotService.getInstance();

		SharedPreferences prefs = hotspotService.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.remove(WIFI_DISABLE_CONNECTION_PERIOD_UNTIL_TS_PREF);
		prefedit.commit();
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG,
			    "Exception in clearWifiDisableConnectionPeriod: "
			    + e.toString());
	    }
	}

	/**
	 * The only isWithin... method that logs each verdict.
	 */
	public boolean isWithinWifiDisableConnectionPeriod() {
		Date now = new Date();
		long backoffuntil = getWifiDisableConnectionPeriod();
		boolean result;
		if (now.getTime() > backoffuntil) {
			result = false;
			Hotspot.hotspotLog(TAG,"X-Radio: not within disable period");
		} else {
			result = true;
			Hotspot.hotspotLog(TAG,"X-Radio: within disable period");
		}

		return result;
	}


	public void schedulePeriodicRadioControlCheck() {
	    // Schedules the periodic radio-control task, postponing it to the end of any active user
	    // or app back-off so that it does not fire while enables would be refused anyway.
	    try {
		HotspotService hs = HotspotService.getInstance();
		HotspotScheduler hotspotScheduler = hs.getHotspotScheduler();
		// Same gating as the location task: a periodic flag, auto-connect on, not passive, and
		// battery not below the policy threshold.
		if ((this.isRadioControlPeriodicCheckEnabled())
				&& hs.autoConnectEnabled()
				&& !hs.passiveMode()
				&& !belowNecessaryBatteryLevel()) {

				/* must blast any earlier enabled radio
				   control check */
				mRadioControlScheduledTask.stop();

				// The scheduler task is stopped before a new item is built, so an earlier periodic
				// check cannot keep running alongside the new one.
				HotspotPeriodicRadioControlTask task =
					new HotspotPeriodicRadioControlTask();
				long scheduleTime = task.getNextScheduleTime();
				// An invalid schedule time means no reschedule at all; the earlier item, if any,
				// is left as it was.
				if (scheduleTime != HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME) {
					HotspotScheduler.HotspotSchedulerItem theItem =
					task.getSchedulerItem();

					/* the later of the user and app back off periods */
					long timeoutUntil = getWifiDisabledTimeoutPeriod();
					// Takes the later of the two back-off ends: user at 1000 and app at 1500 gives
					// 1500; user missing (0) with app at 1500 also gives 1500.
					if (timeoutUntil <= 0) {
						timeoutUntil = getWifiAppDisabledTimeoutPeriod();
					} else {
						long appTimeoutUntil = getWifiAppDisabledTimeoutPeriod();
						if (appTimeoutUntil > timeoutUntil) {
							timeoutUntil = appTimeoutUntil;
						}
					}

					// A back-off end already in the past is reset to 0, so an expired back-off
					// does not delay the task.
					if (timeoutUntil > 0) {
						Date now = new Date();
						if (now.getTime() > timeoutUntil) {
							/* previous period considered "expired" */
							timeoutUntil = 0;
						}
					}

					// With no live back-off the item runs at its normal time; otherwise it is
					// rescheduled by type to run when the back-off ends.
					if (timeoutUntil <= 0) {
						hotspotScheduler.rescheduleItem(theItem, scheduleTime);
					} else {
						hotspotScheduler.rescheduleItem(HotspotPeriodicRadioControlTask.TYPE, timeoutUntil);
					}

					// The logged time is the normal schedule time even when the back-off end was
					// used instead.
					Hotspot.hotspotLog(TAG,"X-Radio: Schedule periodic radio control check, scheduled time is "+ new Date(scheduleTime));
				}
				else {
					Hotspot.hotspotLog(TAG,"X-Radio: Invalidate schedule time for "+ "HotspotPeriodicRadioControlTask");
				}
		} else {
			Hotspot.hotspotLog(TAG,"X-Radio: Skipping schedule of periodic radio control check");
		}
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in schedulePeriodicRadioControlCheck: "
			    + e.toString());
	    }
	}

	/**
	 * Cancels the item by type, so any periodic check queued by either branch of
	 * schedulePeriodicRadioControlCheck is removed.
	 */
	public void cancelPeriodicRadioControlCheck() {
		try {
			Hotspot.hotspotLog(TAG, "cancelPeriodicRadioControlCheck");
			HotspotService hs = HotspotService.getInstance();
			HotspotScheduler hotspotScheduler = hs.getHotspotScheduler();
			hotspotScheduler.cancelScheduleItem(HotspotPeriodicRadioControlTask.TYPE);
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG,
				    "Exception in cancelPeriodicRadioControlCheck: "
				    + e.toString());
		}
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on every call, so
	 * each setRadioMonitorAlarm replaces the previous alarm instead of adding a second one.
	 */
	private PendingIntent getRadioMonitorPendingIntent() {
		PendingIntent result = null;
		try {
			HotspotService hotspotService = HotspotService.getInstance();
			Intent intent = new Intent(
				"com.ixvirio.hotspot.DO_ENABLE_WIFI_CONNECTION_ALARM");
			// setPackage keeps the broadcast inside this app's package.
			intent.setPackage(hotspotService.getPackageName());
			result = PendingIntent.getBroadcast(hotspotService, 0, intent,
				    PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in getRadioMonitorPendingIntent: "
					    + e.toString());
		}

		return result;
	}

	/**
	 * AlarmManager alarms do not survive a reboot, so the persisted time is re-armed here; -1
	 * means no alarm was scheduled or it was cancelled.
	 */
	public void rebootRadioMonitorAlarm() {
	    try {
		long time = HotspotService
		.getInstance()
		.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE)
		.getLong("radio-control-monitor-alarm-time", -1);
		// A stored time already in the past is passed on as is; AlarmManager fires such an alarm
		// right away.
		if (time != -1)
		    setRadioMonitorAlarm(time);
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in rebootRadioMonitorAlarm: "
			    + e.toString());
	    }
	}

	/**
	 * Arms the monitor alarm for the enable-connection timeout from now and persists the time
	 * first, so rebootRadioMonitorAlarm can restore it.
	 */
	public void scheduleRadioMonitorAlarm() {
		try {
			HotspotService hotspotService = HotspotService.getInstance();
			HotspotPolicy hotspotPolicy = hotspotService.getHotspotPolicy();
			// The policy value is in minutes: 10 gives now plus 600,000 ms; the multiplication is
			// in int before the long addition, so values above 35,791 minutes overflow.
			long time = System.currentTimeMillis()+ 60* 1000* hotspotPolicy
					.getValueInteger("radio-control-app-enable-wifi-connection-timeout");

			SharedPreferences prefs = hotspotService.getSharedPreferences(
				    "hotspotservice", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefedit = prefs.edit();
			prefedit.putLong("radio-control-monitor-alarm-time", time);
			prefedit.commit();

			setRadioMonitorAlarm(time);
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in scheduleRadioMonitorAlarm: "
				    + e.toString());
		}
	}


	/**
	 * Set up the enable wifi connection timeout alarm
	 *
	 * @param alarmTime
	 *                time when the alarm should fire
	 */
	public void setRadioMonitorAlarm(long alarmTime) {
		// RTC does not wake the device; if it is asleep at alarmTime, the broadcast is delivered
		// when it next wakes.
		try {
			PendingIntent pi = getRadioMonitorPendingIntent();
			if (pi != null) {
				// If the PendingIntent could not be built, nothing is armed and no error is
				// reported beyond the log written in getRadioMonitorPendingIntent.
				AlarmManager am = (AlarmManager) HotspotService.getInstance()
					    .getSystemService(Context.ALARM_SERVICE);
				Hotspot.hotspotLog(TAG,"X-Radio"
					     + " Enable Wifi Connection Timeout"
					     + " - " + (alarmTime / 1000));
				am.set(AlarmManager.RTC, alarmTime , pi);
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in setRadioMonitorAlarm: "
				    + e.toString());
		}
	}


	/**
	 * Writes -1 first so that a reboot does not re-arm the alarm, then replaces the pending alarm
	 * with one set for Long.MAX_VALUE through the same PendingIntent.
	 */
	public void cancelRadioMonitorAlarm() {
		try {
			HotspotService hotspotService = HotspotService.getInstance();

			SharedPreferences prefs = hotspotService.getSharedPreferences(
				    "hotspotservice", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefedit = prefs.edit();
			prefedit.putLong("radio-control-monitor-alarm-time", -1);
			prefedit.commit();

			PendingIntent theIntent = getRadioMonitorPendingIntent();
			AlarmManager am = (AlarmManager) hotspotService.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC, Long.MAX_VALUE,theIntent);

		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in cancelRadioMonitorAlarm: "
				    + e.toString());
		}
	}


	public boolean triggerEnableWifi(int type, boolean externalRequest) {
	    // Main enable entry: the checks run from cheapest to broadest, and any one of them ends
	    // the call with false; only a trigger that passes all of them is counted and handed to a
	    // helper.
	    try {
		HotspotService hs = HotspotService.getInstance();
		HotspotConnectionHistory connHistory = hs
		.getHotspotConnectionHistory();
		WiFiManager hotspotWifi = hs.getWiFiManager();

		boolean registerResponse;
		Hotspot.hotspotLog(TAG, "X-Radio triggerEnableWifi - triggerType = " + type);

		// Radio control off (zero policy mask or user setting false) stops every trigger before
		// any per-trigger check.
		if (!isRadioControlOn()) {
			Hotspot.hotspotLog(TAG, "X-Radio triggerEnableWifi: Radio control is off, returning");
			return false;
		}

		// Each trigger needs its own policy bit; both low-signal types share bit 5, and reboot,
		// blackhole avoidance, other or unknown values fall to the default and return false.
		switch (type) {
			case TRIGGER_USER_ACTIVITY:
				if (!isRadioControlScreenLockingEnabled()) {
					return false;
				}
				break;
			case TRIGGER_POWER:
				if (!isRadioControlUSBChargerEnabled()) {
					return false;
				}
				break;
			case TRIGGER_NO_COVERAGE:
				if (!isRadioControlStateOutServiceEnabled()) {
					return false;
				}
				break;
			case TRIGGER_LOW_SIGNAL_3G:
				if (!isRadioControlSignalStrengthEnabled()) {
					return false;
				}
				break;
			case TRIGGER_LOW_SIGNAL_4G:
				if (!isRadioControlSignalStrengthEnabled()) {
					return false;
				}
				break;
			case TRIGGER_ROAMING:
				if (!isRadioControlRoamingCheckEnabled()) {
					return false;
				}
				break;
			case TRIGGER_LOCATION:
				if (!isRadioControlLocationHistoryEnabled()) {
					return false;
				}
				break;
			case TRIGGER_ENTERPRISE:
				if (!isRadioControlEnterpriseEnabled()) {
					return false;
				}
				break;
			default:
				return false;
		}

		/*
		 * Don't enable Wifi if Blackhole Avoidance (BHA) is in one of
		 * its active modes
		 */
		Blackhole bha = Blackhole.getInstance();
		// Any active blackhole-avoidance state blocks the enable, so Wi-Fi is not turned back on
		// while that component is steering away from a network.
		if (bha.isBlackholeAvoidanceRunning() && bha.getContext().getBlackholeState().isActive() && type != TRIGGER_BLACKHOLE_AVOIDANCE) {
			Hotspot.hotspotLog(TAG,"X-Radio triggerEnableWifi: Blackhole Avoidance is active, returning");
			return false;
		}

		/*
		 * Don't enable Wifi if EULA has not yet been accepted
		 */
		if (!hs.getGlobalTCAccepted()) {
			// Turning Wi-Fi on is refused until the terms have been accepted.
			Hotspot.hotspotLog(TAG,"X-Radio triggerEnableWifi: EULA not accepted, returning");
			return false;
		}

		/*
		 * Don't enable Wifi after user just disabled Wifi
		 */
		if (isWithinWifiDisabledTimeoutPeriod()) {
			// The user back-off has no exemptions: after a user disable every trigger waits until
			// the stored time.
			Hotspot.hotspotLog(TAG,"X-Radio triggerEnableWifi: user disabled wifi, within back off period, returning");
			return false;
		}

		/*
		 * Don't enable Wifi after the app just disabled Wifi
		 */
		if (isWithinWifiAppDisabledTimeoutPeriod()) {

		    /*
		     * Only power, user activity or blackhole avoidance triggers
		     * may proceed within the app back off period
		     */
		    if ((type != TRIGGER_POWER) && (type != TRIGGER_USER_ACTIVITY) && (type != TRIGGER_BLACKHOLE_AVOIDANCE)) {
			    // Within the app back-off, only power, user-activity and blackhole-avoidance
			    // triggers are let through; a no-coverage trigger, for example, returns false
			    // here.
			    Hotspot.hotspotLog(TAG, "X-Radio triggerEnableWifi: app disabled wifi, within back off period, returning");
			    return false;
			} else {
			    Hotspot.hotspotLog(
				       TAG,
				       String
					       .format(
						       "X-Radio triggerEnableWifi: app disabled wifi, within back off period, but trigger was %s, proceeding",
						       nameForTrigger(type)));
		    }
		}


	    /* Don't bother enabling wifi if in airplane mode */
	    if (isAirplaneMode(hs)) {
			// Airplane mode is checked here and again in the helpers, because the helpers can also
			// be reached through the static paths.
			Hotspot.hotspotLog(TAG, "X-Radio triggerEnableWifi: Airplane mode, returning");
			return false;
	    }

	    /*
	    * Don't enable Wifi if Android hotspot is enabled
	    */
	    if ((hotspotWifi != null) && hotspotWifi.isWifiApEnabled()) {
			// An active access point (tethering) blocks the enable, since the helper cannot run
			// Wi-Fi client mode alongside it.
			Hotspot.hotspotLog(TAG,"X-Radio triggerEnableWifi: Access Point enabled, returning");
			return false;
	    }

	    // The disabling-alarm and failure-delay timestamps read below come from the
	    // "hotspotservice" preferences; both default to -1, which never blocks.
	    SharedPreferences sp = hs.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
	     /*
	     * For non-external requests, ensure WiFi isn't already enabled
	     * and that no disabling or failure delay is still running
	     */
	    if (!externalRequest && (hotspotWifi != null) && hotspotWifi.isWifiEnabled()) {
			// Only internal triggers stop when Wi-Fi is already on; external requests go on, and
			// triggerExternalEnableWifi decides from isWifiAppEnabled whether the running radio is
			// the app's.
			Hotspot.hotspotLog(TAG,"X-Radio triggerEnableWifi: non-external: Wifi already enabled, returning");
			return false;

		} else if (System.currentTimeMillis() < sp
				    .getLong("user-wifi-disabling-alarm-time", -1)) {
			// While the current time is before the stored disabling-alarm time, enabling is
			// refused.
			Hotspot.hotspotLog(TAG,"X-Radio triggerEnableWifi: filtered out by WIFI_DISABLING_ALARM_TIME, returning");
			return false;
		} else if (System.currentTimeMillis() < sp.getLong("enable-wifi-failure-delay",-1)) {
			// A recent enable failure sets a delay time; until it passes, new enables are refused.
			Hotspot.hotspotLog(TAG,"X-Radio triggerEnableWifi: filtered out by WIFI_FAILURE_DELAY, returning");
			return false;
		} else {

			// The location-history enabler task is re-armed here with the same preconditions as in
			// setRadioControl, so each accepted trigger also restores that schedule if it had
			// lapsed.
			if (isRadioControlLocationHistoryEnabled()) {
				HotspotScheduler hotspotScheduler = hs.getHotspotScheduler();
				if (!hotspotScheduler.scheduleItemExists(HotspotConnectionHistory.WifiEnablerTask.TYPE)) {
					/* additional hotspot infra pre-conditions for scheduled location history */
					if (!isAirplaneMode(hs)) {
						if (!isAPMode(hs)) {
							if (hs.autoConnectEnabled()) {
								if (!hs.passiveMode()) {
									if (!belowNecessaryBatteryLevel()) {
				if ((connHistory != null)
				      && !connHistory.isDisabled()
				      && !connHistory.isEmpty()) {
						HotspotConnectionHistory.WifiEnablerTask task =new HotspotConnectionHistory.WifiEnablerTask(true);
						long scheduleTime = task.getNextScheduleTime();
						if (scheduleTime != HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME) {
							HotspotScheduler.HotspotSchedulerItem theItem =task.getSchedulerItem();

							/*
							 * schedule anew
							 */
							connHistory.clearWifiEnableAttemptPeriod();
							hotspotScheduler.rescheduleItem(theItem, scheduleTime);
						}
						else {
							Hotspot.hotspotLog(TAG,"invalidate schedule time for WifiEnablerTask");
						}
				}
								}
							}
						}
					}
				}
			}
			}

			// Counts every trigger that got past the checks, before knowing whether the enable
			// works: the first trigger of a type stores 1, each later one stores the previous
			// value plus 1.
			mTriggerCounts.put(type,
				    new Integer(
					    (mTriggerCounts.get(type) != null) ?mTriggerCounts
						    .get(type).intValue() + 1 : 1));
			mLastTriggerType = type;
			if (externalRequest) {
				// External requests use the static external helper and skip both the trigger-type
				// record and the analytics below.
				registerResponse = triggerExternalEnableWifi(type, hs);
			} else {
				// The internal helper repeats the blackhole, back-off, airplane and access-point
				// checks, and adds monitor-mode and battery checks before switching Wi-Fi on.
				registerResponse = triggerEnableWifi(type, hs);
				if (registerResponse) {
					// The trigger type is written to SETTINGS_BUNDLE so that wifiConnected can
					// later attribute the connection to this trigger.
					SharedPreferences.Editor prefedit = hs.getSharedPreferences(
						 SETTINGS_BUNDLE,
						 Context.MODE_PRIVATE).edit();
						 prefedit.putInt(SETTINGS_TRIGGER_TYPE, type);

					// Each accepted trigger increments its own analytics counter; the default
					// branch covers values that passed the first switch but have no counter here.
					switch (type) {
						case TRIGGER_USER_ACTIVITY:
						hs.getAnalyticsReporter().incValue("rctua");
						break;
						case TRIGGER_POWER:
						hs.getAnalyticsReporter().incValue("rctpwr");
						break;
						case TRIGGER_NO_COVERAGE:
						hs.getAnalyticsReporter().incValue("rctcvg");
						break;
						case TRIGGER_LOW_SIGNAL_3G:
						hs.getAnalyticsReporter().incValue("rctls3");
						break;
						case TRIGGER_LOW_SIGNAL_4G:
						hs.getAnalyticsReporter().incValue("rctls4");
						break;
						case TRIGGER_ROAMING:
						hs.getAnalyticsReporter().incValue("rctrmg");
						break;
						case TRIGGER_LOCATION:
						hs.getAnalyticsReporter().incValue("rctloc");
						break;
						case TRIGGER_ENTERPRISE:
						hs.getAnalyticsReporter().incValue("rctent");
						break;
						default:
						break;
					}

					// Committed after the analytics calls; if one of those throws, the outer catch
					// returns false and the trigger type is never saved.
					prefedit.commit();
				}
			}
			if (registerResponse) {
				// Success-only counter, updated with the same first-is-1 pattern as
				// mTriggerCounts; the persisted "enable-wifi-count" below is bumped on the same
				// condition.
				mConnectionCounts.put(type,
					 new Integer((mConnectionCounts.get(type) != null) ?
					 mConnectionCounts.get(type).intValue() + 1
					 : 1));
				mLastConnectionType = type;

				/*
				 * Only increment invocations if successfully launched
				 */
				SharedPreferences.Editor prefedit = sp.edit();
				// Read-modify-write on preferences: two overlapping calls could both read the same
				// count, since there is no locking.
				prefedit.putInt("enable-wifi-count",
					    sp.getInt("enable-wifi-count", 0) + 1);
				prefedit.commit();
			}
		}

		return registerResponse;
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in triggerEnableWifi: "
			    + e.toString());
		return false;
	    }
	}



	public boolean triggerDisableWifi(int previousTriggerType) {
		// Records the disable in analytics, stores the type on the enterprise path, then delegates
		// to triggerDisableWifi2, which performs the gating.
		boolean restoreState = false;

		try {
		    HotspotService hs = HotspotService.getInstance();
		    // The analytics counter is bumped before any gating, so a disable that
		    // triggerDisableWifi2 later refuses is still counted.
		    switch (previousTriggerType) {
				case TRIGGER_USER_ACTIVITY:
				hs.getAnalyticsReporter().incValue("rcdua");
				break;
				case TRIGGER_POWER:
				hs.getAnalyticsReporter().incValue("rcdpwr");
				break;
				case TRIGGER_NO_COVERAGE:
				hs.getAnalyticsReporter().incValue("rcdcvg");
				break;
				case TRIGGER_LOW_SIGNAL_3G:
				hs.getAnalyticsReporter().incValue("rcdls3");
				break;
				case TRIGGER_LOW_SIGNAL_4G:
				hs.getAnalyticsReporter().incValue("rcdls4");
				break;
				case TRIGGER_ROAMING:
				hs.getAnalyticsReporter().incValue("rcdrmg");
				break;
				case TRIGGER_LOCATION:
				hs.getAnalyticsReporter().incValue("rcdloc");
				break;
				case TRIGGER_ENTERPRISE:
				hs.getAnalyticsReporter().incValue("rcdent");
				/* remember the enterprise disable type */
				restoreState = true;
				break;
				default:
				break;
		    }

		    // Only the enterprise case sets restoreState, so only enterprise disables are written
		    // through setLastDisableType for the no-argument triggerEnableWifi to pick up.
		    if (restoreState == true) {
				Hotspot.hotspotLog(TAG,4,"Disable triggered by type:"
					 + previousTriggerType);
				setLastDisableType(hs, previousTriggerType);
		    }

	    	return triggerDisableWifi2(previousTriggerType);
		} catch (Exception e) {
		    Hotspot.hotspotLog(TAG, "Exception in triggerDisableWifi: " + e.toString());
		    return false;
		}
	}


	public boolean triggerDisableWifi2(int type) {
		// Gates the disable on the same policy bits as the enable switch and additionally accepts
		// TRIGGER_OTHER with no bit; any other unknown value returns false.
		boolean registerResponse = false;
	    if (isRadioControlOn() == false) {
			return registerResponse;
	    }
	    /* verify specific radio conditions w/flag */
	    switch (type) {
			case TRIGGER_USER_ACTIVITY:
			if (!isRadioControlScreenLockingEnabled()) {
				return registerResponse;
			}
			break;
			case TRIGGER_POWER:
			if (!isRadioControlUSBChargerEnabled()) {
				return registerResponse;
			}
			break;
			case TRIGGER_NO_COVERAGE:
			if (!isRadioControlStateOutServiceEnabled()) {
				return registerResponse;
			}
			break;
			case TRIGGER_LOW_SIGNAL_4G:
			if (!isRadioControlSignalStrengthEnabled()) {
				return registerResponse;
			}
			break;
			case TRIGGER_LOW_SIGNAL_3G:
			if (!isRadioControlSignalStrengthEnabled()) {
				return registerResponse;
			}
			break;
			case TRIGGER_ROAMING:
			if (!isRadioControlRoamingCheckEnabled()) {
				return registerResponse;
			}
			break;
		    case TRIGGER_ENTERPRISE:
			if (!isRadioControlEnterpriseEnabled()) {
				return registerResponse;
			}
			break;
		    case TRIGGER_LOCATION:
			if (!isRadioControlLocationHistoryEnabled()) {
				return registerResponse;
			}
			break;
		    case TRIGGER_OTHER:
			break;
		    default:
			return registerResponse;
	    }

	    try {
			// The terms check comes first, then the private helper turns Wi-Fi off unless monitor
			// mode is on or Wi-Fi is already off.
			HotspotService hs = HotspotService.getInstance();

			Hotspot.hotspotLog(HotspotRadioControl.TAG, "X-Radio triggerDisableWifi");

			/*
			 * Don't disable Wifi if EULA has not yet been accepted
			 */
			if (!hs.getGlobalTCAccepted()) {
				Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerDisableWifi: EULA not accepted, returning");
			} else {
				if (triggerDisableWifi(hs))
					registerResponse = true;
				if (registerResponse) {
					SharedPreferences prefs = hs.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
			    	SharedPreferences.Editor prefedit = prefs.edit();
					// On success the persisted disable count is increased, and the stored trigger
					// type is removed so a later connection is not credited to the trigger that
					// had enabled Wi-Fi.
					prefedit.putInt("disable-wifi-count",
					 prefs.getInt("disable-wifi-count", 0) + 1);
					prefedit.commit();

					prefedit = hs.getSharedPreferences(
				    	SETTINGS_BUNDLE,
					 Context.MODE_PRIVATE).edit();
					prefedit.remove(SETTINGS_TRIGGER_TYPE);
					prefedit.commit();
				}
			}
	    } catch (Exception e) {
			Hotspot.hotspotLog(
				HotspotRadioControl.TAG,
				"Exception in triggerDisableWifi2: "+ e.toString());
	    }

		return registerResponse;
	}

	public boolean triggerEnableWifi() {
		// Enterprise enable: there is no trigger type, and the private helper only switches Wi-Fi
		// on when the enterprise bit is set and Wi-Fi is currently off.
		boolean registerResponse = false;

		if (isRadioControlOn() == false) {
			return registerResponse;
		}

		try {
			HotspotService hs = HotspotService.getInstance();

			Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerEnableWifi");

			/*
			 * Don't enable Wifi if EULA has not yet been accepted
			 */
			if (!hs.getGlobalTCAccepted()) {
				Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerEnableWifi: EULA not accepted, returning");
			} else {
				if (triggerEnableWifi(hs))
					registerResponse = true;
				if (registerResponse) {
					SharedPreferences prefs = hs.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
					SharedPreferences.Editor prefedit = prefs.edit();

					// Clears the type stored by the enterprise disable, closing the disable and
					// enable pair.
					prefedit.remove(SETTINGS_ENABLE_TRIGGER_TYPE);
					prefedit.commit();
				}
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(HotspotRadioControl.TAG,"Exception in triggerEnableWifi: " + e.toString());
		}

		return registerResponse;
	}

	/**
	 * Clears the external trigger, radio-control and power-disconnect counters; the screen-unlock
	 * counter is left as it is.
	 */
	public void resetScanCounters() {
		setRemainingExternalTriggerScans(-1);
		setInitialExternalTriggerScans(-1);
		cancelRadioControlScans();
		cancelRadioControlPowerDisconnectedScans();
	}

	public void initializeRadioControlScans() {
	    try {
		HotspotService ds = HotspotService.getInstance();
		HotspotPolicy hotspotPolicy = ds.getHotspotPolicy();
		// Scan budget is valid limit plus missed limit minus 1: limits of 3 and 2 give 4 remaining
		// scans.
		setRemainingRadioControlScans(
		     hotspotPolicy.getValueInteger("scan-list-hysteresis-valid-limit")
		     + hotspotPolicy.getValueInteger("scan-list-hysteresis-missed-limit") - 1);
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in initializeRadioControlScans: "
		+ e.toString());
	    }
	}

	public void cancelRadioControlScans() {
		// -1 is the cleared value that remainingRadioControlScans also returns when the key is
		// missing.
		setRemainingRadioControlScans(-1);
	}


    /**
     * Called when a power change event occurs and we want to know that a full set of scans took place
     */
	public void initializeRadioControlPowerDisconnectedScans() {
	    // Same budget formula as initializeRadioControlScans, stored under the power-disconnect
	    // key instead.
	    try {
		HotspotService ds = HotspotService.getInstance();
		HotspotPolicy hotspotPolicy = ds.getHotspotPolicy();
		setRemainingPowerDisconnectScans(
		hotspotPolicy.getValueInteger("scan-list-hysteresis-valid-limit")
		+ hotspotPolicy.getValueInteger("scan-list-hysteresis-missed-limit") - 1);
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in initializeRadioControlPowerDisconnectedScans: " + e.toString());
	    }
	}

	public void cancelRadioControlPowerDisconnectedScans() {
		// Cancelling writes -1 rather than removing the key; the reader cannot tell the two apart.
		setRemainingPowerDisconnectScans(-1);
	}

	public void setRemainingExternalTriggerScans(int value) {
		// Each scan setter commits its own single key synchronously; errors are logged and the old
		// value stays.
		try {
			HotspotService hs = HotspotService.getInstance();
			SharedPreferences sp = hs.getSharedPreferences("hotspotservice",Context.MODE_PRIVATE);
			SharedPreferences.Editor spe = sp.edit();
			spe.putInt(EXTERNAL_TRIGGER_SCANS, value);
			spe.commit();
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in setRemainingExternalTriggerScans: "
				    + e.toString());
		}
	}

	public int remainingExternalTriggerScans() {
	    // Falls back to -1 when the key is missing or the lookup throws.
	    int result = -1;

	    try {
		result = HotspotService.getInstance()
		.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE)
		.getInt(EXTERNAL_TRIGGER_SCANS, -1);
	    } catch (Exception e) {
	    }

			return result;
	}

	public void setInitialExternalTriggerScans(int value) {
	    try {
		HotspotService hs = HotspotService.getInstance();
		SharedPreferences sp = hs.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt(INITIAL_EXTERNAL_TRIGGER_SCANS, value);
		spe.commit();
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in setInitialExternalTriggerScans: "
			    + e.toString());
	    }
	}

	/**
	 * Returns the budget set at the start of an external trigger, or -1.
	 */
	public int initialExternalTriggerScans() {
		int result = -1;

	    try {
		result = HotspotService.getInstance()
		    .getSharedPreferences("hotspotservice",
		    Context.MODE_PRIVATE).getInt(INITIAL_EXTERNAL_TRIGGER_SCANS,-1);
	    } catch (Exception e) {
	    }

		return result;
	}

	public void setRemainingPowerDisconnectScans(int value) {
	    try {
		HotspotService hs = HotspotService.getInstance();
		SharedPreferences sp = hs.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt(POWER_DISCONNECT_SCANS, value);
		spe.commit();
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in setRemainingPowerDisconnectScans: "
			    + e.toString());
	    }
	}

	/**
	 * -1 when missing, cleared or unreadable.
	 */
	public int remainingPowerDisconnectScans() {
			int result = -1;

	    try {
			result = HotspotService.getInstance()
			    .getSharedPreferences("hotspotservice",
			    Context.MODE_PRIVATE)
			    .getInt(POWER_DISCONNECT_SCANS, -1);
	    } catch (Exception e) {
	    }

		return result;
	}


    public void setRemainingRadioControlScans(int value) {
	    try {
		HotspotService hs = HotspotService.getInstance();
		SharedPreferences sp = hs.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt(RADIO_CONTROL_SCANS, value);
		spe.commit();
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in setRemainingRadioControlScans: "
			    + e.toString());
	    }
	}

    /**
     * -1 when missing or cancelled; a caller counting scans down can treat any negative value as
     * no active budget.
     */
    public int remainingRadioControlScans() {
		int result = -1;
		try {
			result = HotspotService.getInstance()
				    .getSharedPreferences("hotspotservice",
				    Context.MODE_PRIVATE)
				    .getInt(RADIO_CONTROL_SCANS, -1);
		} catch (Exception e) {
		}

		return result;
    }

	/**
	 * Persisted so the value survives a restart between the power event and its handling;
	 * resetState writes false.
	 */
	public void setWifiEnabledAtPowerEvent(boolean value) {
	    try {
		HotspotService hs = HotspotService.getInstance();
		SharedPreferences sp = hs.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putBoolean(WIFI_ENABLED_AT_POWER_EVENT, value);
		spe.commit();
	    } catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in setWifiEnabledAtPowerEvent: "
				    + e.toString());
	    }
	}

	/**
	 * resetState does not clear this flag, so it keeps its value across a reset.
	 */
	public void setWifiDisabledAtPowerEvent(boolean value) {
	    try {
		HotspotService hs = HotspotService.getInstance();
		SharedPreferences sp = hs.getSharedPreferences(
		"hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putBoolean(WIFI_DISABLED_AT_POWER_EVENT, value);
		spe.commit();
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in setWifiDisabledAtPowerEvent: "
			    + e.toString());
	    }
	}

	/**
	 * Written directly by callers; resetState writes -1.
	 */
	public void setRemainingScreenUnlockScans(int value) {
	    try {
		HotspotService hs = HotspotService.getInstance();
		SharedPreferences sp = hs.getSharedPreferences(
		"hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt(SCREEN_UNLOCK_SCANS, value);
		spe.commit();
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in setRemainingScreenUnlockScans: "
			    + e.toString());
	    }
	}

	public int remainingScreenUnlockScans() {
		int result = -1;

	    try {
		result = HotspotService.getInstance()
			    .getSharedPreferences("hotspotservice",
			    Context.MODE_PRIVATE).getInt(SCREEN_UNLOCK_SCANS,-1);
	    } catch (Exception e) {
	    }

		return result;
	}

	/**
	 * False when missing or unreadable.
	 */
	public boolean wifiEnabledAtPowerEvent() {
		boolean result = false;

	    try {
			result = HotspotService.getInstance()
				    .getSharedPreferences("hotspotservice",
				    Context.MODE_PRIVATE).getBoolean(WIFI_ENABLED_AT_POWER_EVENT,false);
	    } catch (Exception e) {
	    }

		return result;
	}

	public boolean wifiDisabledAtPowerEvent() {
		boolean result = false;

	    try {
			result = HotspotService.getInstance()
				    .getSharedPreferences("hotspotservice",
				    Context.MODE_PRIVATE)
				    .getBoolean(
					     WIFI_DISABLED_AT_POWER_EVENT, false);
	    } catch (Exception e) {
	    }

		return result;
	}

	/**
	 * Widen the min/max RSSI range with a new value, keeping the range
	 * at most 75 wide
	 */
	public void updateRssiRange(int value) {
		// Widens the range by one bound per call: from min -80 and max -40, a reading of -90 moves
		// min to -90; a reading between the bounds changes nothing.
		boolean change = false;

		// The else-if means one reading can move only one bound; from the initial 1 and 1, a first
		// reading of -60 sets min to -60 and leaves max at 1.
		if (value < mRssiMin) {
			mRssiMin = value;
			change = true;
		} else if (value > mRssiMax) {
			mRssiMax = value;
			change = true;
		}

		// Clamps the span to 75 by lowering max: min -80 with max 1 has span 81, so max becomes
		// -5.
		if ((mRssiMax - mRssiMin) > 75) {
			mRssiMax = mRssiMin + 75;
		}

		// Persists only when a bound moved; a clamp with no new bound changes memory only.
		if (change) {
			setRssiRange(mRssiMin, mRssiMax);
		}
	}

	/**
	 * Update the range and persist it
	 */
	public void setRssiRange(int min, int max) {
	    // Memory is updated before the write, so a failed commit leaves the in-memory range ahead
	    // of what is stored.
	    mRssiMin = min;
	    mRssiMax = max;

	    try {
		HotspotService hs = HotspotService.getInstance();
		SharedPreferences sp = hs.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt(RSSI_MIN, min);
		spe.putInt(RSSI_MAX, max);
		spe.commit();
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in setRssiRange: " + e.toString());
	    }
	}

	public void restoreRssiRange() {
	    // Restores the cached range from preferences, with 1 for any missing bound; any exception
	    // resets both bounds to 1.
	    try {
		SharedPreferences sp = HotspotService.getInstance()
		.getSharedPreferences("hotspotservice",Context.MODE_PRIVATE);
		mRssiMin = sp.getInt(RSSI_MIN, 1);
		mRssiMax = sp.getInt(RSSI_MAX, 1);
	    } catch (Exception e) {
		/* fallback state processing */
			mRssiMin = 1;
			mRssiMax = 1;
	    }
	}

	public void resetState() {
	    // Resets the RSSI range, every scan counter and the enabled-at-power-event flag; the
	    // back-off timestamps and the statistics are not touched.
	    try {
			setRssiRange(1, 1);

			setRemainingScreenUnlockScans(-1);
			setRemainingExternalTriggerScans(-1);
			setInitialExternalTriggerScans(-1);
			setRemainingPowerDisconnectScans(-1);
			setRemainingRadioControlScans(-1);
			setWifiEnabledAtPowerEvent(false);
	    } catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception resetting state: "
					+ e.toString());
		}
	}

	public void doPeriodicCheck() {
	    // The checks run in this order; out-of-service can arm the poor-signal alarm first, and
	    // the signal check's later setCoverageAlarm is then skipped because the guard flag is
	    // already set.
	    if (isRadioControlStateOutServiceEnabled()) {
			checkOutOfService();
	    }
	    if (isRadioControlRoamingCheckEnabled()) {
			checkRoaming();
	    }
	    if (isRadioControlSignalStrengthEnabled()) {
			checkTelephonySignal();
	    }
	}

	public boolean checkRoaming() {
	    // Does not switch Wi-Fi itself: while roaming it starts the service with a roaming trigger
	    // intent, and it returns true even if the service later refuses the enable.
	    try {
		boolean result = false;
		HotspotService hotspotService = HotspotService.getInstance();

		// TelephonyManager here is the app's own wrapper class, not
		// android.telephony.TelephonyManager, which this file always names in full.
		TelephonyManager telephonyManager = new TelephonyManager(hotspotService);
		boolean isNetworkRoaming = telephonyManager.isNetworkRoaming();
		if (isNetworkRoaming) {
		    Hotspot.hotspotLog(TAG, "X-Radio Enabling WiFi - roaming");
		    // The service handles this action and passes the "type" extra on to its enable path.
		    Intent serviceIntent = new Intent(
			"com.ixvirio.hotspot.HotspotService.TriggerEnableWifi");
		    serviceIntent.putExtra("type", TRIGGER_ROAMING);
		    serviceIntent.setPackage(hotspotService.getPackageName());
		    hotspotService.startService(serviceIntent);
		    result = true;
		}

		return result;
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in checkRoaming: " + e.toString());
		return false;
	    }
	}


	private PendingIntent getPoorSignalPendingIntent(int triggerType) {
		// Same request code for every type, and FLAG_UPDATE_CURRENT overwrites the "type" extra,
		// so only one poor-signal alarm exists and it carries the latest type.
		PendingIntent result = null;
			try {
				HotspotService hotspotService = HotspotService.getInstance();
				Intent intent = new Intent(POOR_SIGNAL_ALARM);
				intent.putExtra("type", triggerType);
				intent.setPackage(hotspotService.getPackageName());
				result = PendingIntent.getBroadcast(hotspotService, 0, intent,
					    PendingIntent.FLAG_UPDATE_CURRENT);
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in getPoorSignalPendingIntent: "
					    + e.toString());
			}

		return result;
	}

	/**
	 * Arm the poor signal alarm waitTime seconds ahead, unless it is already set
	 */
	private void setCoverageAlarm(long waitTime, int type) {
	    // The guard flag is written before the alarm is armed, and it stays set until
	    // signalLowAlarmTriggered or onShutDown clears it; until then, calls arm nothing.
	    if (!isSignalPoorAlarmSet()) {
		    try {
		    	setSignalPoorAlarm(true);
		    	PendingIntent theIntent = getPoorSignalPendingIntent(type);
		    	if (theIntent != null) {

			    	AlarmManager am = (AlarmManager) HotspotService.getInstance().getSystemService(Context.ALARM_SERVICE);
				    // waitTime is in seconds: 120 arms the alarm 120,000 ms from now, with the
				    // non-waking RTC clock.
				    am.set(AlarmManager.RTC, System.currentTimeMillis()+ (waitTime * 1000), theIntent);
				}
		    } catch (Exception e){
				Hotspot.hotspotLog(TAG, "Exception in setCoverageAlarm: " + e.toString());
		    }
		}
	}

	public void checkOutOfService() {
	    // Arms the no-coverage alarm at once when isCellService already sees no service; otherwise
	    // isCellService registers a listener that may arm it later.
	    try {
			HotspotService hs = HotspotService.getInstance();
			HotspotPolicy hotspotPolicy = hs.getHotspotPolicy();

			if (!isCellService(hs, hotspotPolicy)) {
				Hotspot.hotspotLog(TAG, "X-Radio SERVICE_STATE went STATE_OUT_OF_SERVICE");

				// The wait time comes from policy in seconds and is passed through unchanged to
				// setCoverageAlarm.
				long waitTime = hotspotPolicy.getValueInteger("radio-control-policy-wait-time");
				Hotspot.hotspotLog(TAG,
					    "X-Radio STATE_OUT_OF_SERVICE: setting alarm. Alarm time is "+ waitTime+ " seconds ahead");
				setCoverageAlarm(waitTime, TRIGGER_NO_COVERAGE);
			}

	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in checkOutOfService: "+ e.toString());
	    }
	}

	/**
	 * Check the cellular signal against the policy thresholds and arm the
	 * poor signal alarm when it is too low
	 */
	public boolean checkTelephonySignal(){
	    // Reads the last sticky signal broadcast and compares it with per-technology policy
	    // thresholds; it returns true only when a low reading was found and the alarm was
	    // requested.
	    boolean signalLowPoor = false;
	    try {
		HotspotService hotspotService = HotspotService.getInstance();
		HotspotPolicy hotspotPolicy = hotspotService.getHotspotPolicy();

		/* no check while on WiMAX */
		ConnectivityManager cm = (ConnectivityManager) hotspotService.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo cni = cm.getActiveNetworkInfo();
		// On a WiMAX connection the check is skipped entirely.
		if ((cni != null) && (cni.getType() == ConnectivityManager.TYPE_WIMAX)) {
		    return false;
		}

		TelephonyManager telephonyManager = null;
		boolean networkTypeLTE = false;
		boolean networkTypeGSM;

		try {
		    // If the wrapper class cannot load, the method returns false; an unknown network type
		    // falls back to the phone type, which leaves LTE false and may mark GSM.
		    telephonyManager = new TelephonyManager(hotspotService);

		    networkTypeLTE = telephonyManager.isNetworkTypeLTE();
		    networkTypeGSM = telephonyManager.isNetworkTypeGSM();
		} catch (ClassNotFoundException e) {
		    return false;
		} catch (TelephonyManager.NetworkTypeUnknownException e) {

		    try {
			networkTypeGSM = telephonyManager.isPhoneTypeGSM();
		    } catch (TelephonyManager.PhoneTypeUnknownException e1) {
			// If the phone type is unknown as well, no signal check is possible and false is
			// returned.
			return signalLowPoor;
		    }
		}

		boolean networkTypeEVDO = false;

		// A null receiver only fetches the last sticky intent; if there is none, the intent is
		// null, the first getIntExtra throws, and the outer catch returns false.
		Intent intent = hotspotService.registerReceiver(null,
			    new IntentFilter("android.intent.action.SIG_STR"));
		int signalMesurementItem;

		// LTE reads "LteRsrp"; every other type reads "GsmSignalStrength" first; a missing extra
		// yields -1.
		if (networkTypeLTE) {
		    signalMesurementItem = intent.getIntExtra(
			    "LteRsrp", -1);
		    Hotspot.hotspotLog(TAG,"X-Radio checkTelephonySignal, LteRsrp is "
			        + signalMesurementItem);
		} else {
		    signalMesurementItem = intent.getIntExtra(
			    "GsmSignalStrength", -1);
		    Hotspot.hotspotLog(TAG,"X-Radio checkTelephonySignal, GsmSignalStrength is "
			    + signalMesurementItem);
		}

		if (networkTypeLTE){

		    // On LTE, no cell service counts as poor signal by itself; isCellService may also
		    // register the one-shot check listener as a side effect.
		    if (!isCellService(hotspotService, hotspotPolicy)) {
		    		signalLowPoor = true;
		    } else {

		    	// LTE is poor when the reading is below the policy threshold: a threshold of -110
		    	// with a reading of -115 sets the flag.
		    	if (signalMesurementItem
				   < hotspotPolicy.getValueInteger("radio-control-lte-rsrp-signal-threshold")){
					signalLowPoor = true;
			    }
	    	}

		    	if (signalLowPoor) {
					Hotspot.hotspotLog(TAG,
							       "X-Radio Signal measurement LteRsrp is less than threshold");
	    		}
		}
		// The GSM check runs only when LTE was not detected; -1 (missing) and 99 (unknown) never
		// count as low, so with threshold 8 a reading of 5 is low and 99 is not.
		if ((!signalLowPoor) && !networkTypeLTE && networkTypeGSM) {

		    /*
		     * GSM signal strength 99 is "unknown"
		     */
		    if ((signalMesurementItem != -1)
			    && (signalMesurementItem != 99)
			    && (signalMesurementItem < hotspotPolicy.
					   getValueInteger("radio-control-gsm-signal-threshold"))) {
				signalLowPoor = true;
		    }

		    if (signalLowPoor) {
				Hotspot.hotspotLog(TAG,"X-Radio Signal measurement GSMSignalStrength is less than threshold");
		    }
		}

		// CDMA extras are read and logged on every pass that has not yet found a low signal, but
		// they are compared only when the network is neither LTE nor GSM.
		if (!signalLowPoor) {
		    signalMesurementItem = intent.getIntExtra("CdmaDbm", -1);
		    Hotspot.hotspotLog(TAG,"X-Radio checkTelephonySignal, CDMARssi is "+ signalMesurementItem);

		    if (!networkTypeLTE && !networkTypeGSM) {
			if ((signalMesurementItem != -1)
				    && (signalMesurementItem < hotspotPolicy
						   .getValueInteger("radio-control-cdma-rssi-threshold"))) {
			    signalLowPoor = true;

			if (signalLowPoor) {
				Hotspot.hotspotLog(TAG,
							       "X-Radio Signal measurement CDMARssi is less than threshold");
			}
			}
		    }

		if (!signalLowPoor) {
		    signalMesurementItem = intent.getIntExtra("CdmaEcio"
			   , -1);
		    Hotspot.hotspotLog(TAG,"X-Radio checkTelephonySignal, CDMAEcio is "
			    + signalMesurementItem);
			// Ec/Io is divided by 10 in integer arithmetic, which truncates toward zero: -125
			// becomes -12, and with a threshold of -12 it does not count as low.
			if (!networkTypeLTE && !networkTypeGSM && ((signalMesurementItem != -1)&& ((signalMesurementItem / 10) < hotspotPolicy.getValueInteger("radio-control-cdma-ecio-threshold"))))
				    {
				signalLowPoor = true;

				if (signalLowPoor) {
				Hotspot.hotspotLog(
					TAG,
							       "X-Radio Signal measurement CDMAEcio is less than threshold");
			    }
			}
		}

		if (!signalLowPoor) {
		    signalMesurementItem = intent.getIntExtra("EvdoEcio"
			    , -1);
		    Hotspot.hotspotLog(TAG,"X-Radio checkTelephonySignal, EVDOEcio is "
			    + signalMesurementItem);

		    if (networkTypeEVDO && (signalMesurementItem != -1)
			    && ((signalMesurementItem / 10) < hotspotPolicy
					.getValueInteger("radio-control-evdo-ecio-threshold"))){
				signalLowPoor = true;
				if (signalLowPoor) {
				Hotspot.hotspotLog(TAG,"X-Radio Signal measurement EVDOEcio is less than threshold");
			    }
			}
		}

		if (!signalLowPoor) {
		    signalMesurementItem = intent.getIntExtra("EvdoDbm",-1);
			Hotspot.hotspotLog(TAG,"X-Radio checkTelephonySignal, EVDORssi is "+ signalMesurementItem);

		    if (networkTypeEVDO
				    && (signalMesurementItem != -1)
				    && (signalMesurementItem < hotspotPolicy
							   .getValueInteger("radio-control-evdo-rssi-threshold"))) {
				signalLowPoor = true;
			if (signalLowPoor) {
				Hotspot.hotspotLog(
					TAG,
					"X-Radio Signal measurement EVDORssi is less than threshold");
			    }
			}
		}
		}

		// The alarm type follows the network: LTE reports TRIGGER_LOW_SIGNAL_4G, everything else
		// reports TRIGGER_LOW_SIGNAL_3G.
		if (signalLowPoor) {
		    long waitTime = hotspotPolicy.getValueInteger("radio-control-policy-wait-time");
			Hotspot.hotspotLog(TAG,"X-Radio STATE_OUT_OF_SERVICE: setting alarm.  Alarm time is "
				    + waitTime + " seconds ahead");
		    setCoverageAlarm(waitTime, networkTypeLTE?TRIGGER_LOW_SIGNAL_4G:TRIGGER_LOW_SIGNAL_3G);
		}
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in checkTelephonySignal: "
			    + e.toString());
	    }

		return signalLowPoor;
	}


	/**
	 * Only the guard flag is cleared, so the next start can arm a new alarm; an alarm already set
	 * in AlarmManager is not cancelled here.
	 */
	public void onShutDown() {
		setSignalPoorAlarm(false);
	}

	/**
	 * Called once the poor-signal alarm has fired, so the next check may arm another one.
	 */
	public void signalLowAlarmTriggered() {
		setSignalPoorAlarm(false);
	}

	/**
	 * False when missing or unreadable, which lets setCoverageAlarm arm.
	 */
	public boolean isSignalPoorAlarmSet() {
	    boolean result = false;

	    try {
			result = HotspotService.getInstance()
				    .getSharedPreferences("hotspotservice",
				    Context.MODE_PRIVATE).getBoolean(SETTINGS_SIGNAL_POOR_ALARM,false);
	    } catch (Exception e) {
	    }

		return result;
	}

	/**
	 * commit() makes the flag visible right away to the next isSignalPoorAlarmSet call.
	 */
	public void setSignalPoorAlarm(boolean enabled) {
	    try {
			HotspotService hs = HotspotService.getInstance();
			SharedPreferences prefs = hs.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefedit = prefs.edit();
			prefedit.putBoolean(SETTINGS_SIGNAL_POOR_ALARM, enabled);
			prefedit.commit();
	    } catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in setSignalPoorAlarm: " + e.toString());
	    }
	}


    public static boolean isCellDataAvailable(Context ctx) {
	    // A null context gives false; otherwise true when a mobile network entry exists and
	    // reports itself available.
	    boolean result = false;

	    if (ctx != null) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo inf = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if ((inf != null) && inf.isAvailable()) {
		    result = true;
		}
	    }

	    return (result);
    }

	public static boolean getExternalTriggerNeedsConnectingResponse() {
		// Static state, so the value holds across HotspotRadioControl instances until set again.
		return mExternalTriggerNeedsConnectingResponse;
	}

	public static void setExternalTriggerNeedsConnectingResponse(boolean flag) {
		mExternalTriggerNeedsConnectingResponse = flag;
	}

	public static boolean getExternalTriggerNeedsScanningResponse() {
		return mExternalTriggerNeedsScanningResponse;
	}

	public static void setExternalTriggerNeedsScanningResponse(boolean flag) {
		mExternalTriggerNeedsScanningResponse = flag;
	}

	public static void disableWifiWatchdog(Context context) {
	    // Settings.Global is looked up by reflection for the newer API; if that fails,
	    // Settings.Secure is tried, and any failure there is ignored without a log.
	    try {
		/* First attempt Settings.Global via reflection */
		Class<?> Settings_GlobalClass = Class.forName("android.provider.Settings$Global");
		// The Global field is read from the class, so the key string comes from the platform
		// rather than being written here.
		String WIFI_WATCHDOG_ON = (String) ((Settings_GlobalClass
			    .getDeclaredField("WIFI_WATCHDOG_ON")).get(null));

		Method m = Settings_GlobalClass.getDeclaredMethod(
			    "putInt", ContentResolver.class, String.class,
			    int.class);
		m.invoke(null, context.getContentResolver(), WIFI_WATCHDOG_ON, 0);
	    } catch (Exception e) {
		    try {
			/* fall back to Settings.Secure */
			Settings.Secure.putInt(context.getContentResolver(),
				    "wifi_watchdog_on", 0);
		} catch (Exception x) {
		}
	    }
	}

    public static String[] getBasicWifiInfo(Context ctx, WifiInfo wi) {
	    // Returns SSID, BSSID and dotted IP in that order, or null when there is no WifiManager or
	    // no Wi-Fi connection.
	    String[] info = null;

	    if (wi == null) {
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		if (wm == null)
		    return info;

			// With no WifiInfo passed in, the current connection info is used instead.
			wi = wm.getConnectionInfo();
	    }

	    if (CoreUtils.isWifiConnected(ctx, wi)) {
			int ip = wi.getIpAddress();

			// The address int is little-endian, so 0x0100A8C0 is formatted as 192.168.0.1.
			String ipAddress = Formatter.formatIpAddress(ip);

			info = new String[] { wi.getSSID(), wi.getBSSID(), ipAddress };
	    }

	    return (info);
	}

	/*
	 * Return Android based WiFiManager
	 */
    public static WiFiManager selectWiFiManager(Context context) {
	    // A new AndroidWiFiManager is built on every call; no wrapper is cached between callers.
	    WiFiManager wm = null;
		wm = new AndroidWiFiManager(context);
		return (wm);
    }

	/** Does a configured network match the desired (hex) SSID and is it disabled */
    public static boolean isNetworkDisabled(Context context, String hexSsidToCompare) {
	    // Returns true for the first configured network that is DISABLED and whose hex SSID equals
	    // the argument; the argument must be non-null once a disabled entry is reached.
	    boolean result = false;
	    WiFiManager wm = selectWiFiManager(context);
	    if (wm == null)
			return result;

	    List<WifiConfiguration> configuredNets = wm.getConfiguredNetworks();
	    if (configuredNets == null)
		return result;

	    for (WifiConfiguration configuredNet : configuredNets) {
		if (configuredNet == null)
		    continue;

		if (configuredNet.SSID == null)
		    continue;

		// Only disabled entries are compared, so an enabled network with the same SSID does not
		// count.
		if (configuredNet.status == WifiConfiguration.Status.DISABLED) {
		    if (hexSsidToCompare.equals(HotspotUtil.hexSSID(configuredNet.SSID))) {
		    	result = true;
		    	break;
		    }
		}
	    }

	    return result;
    }

	/** Enable a disabled configured network matching the desired SSID */
    public static boolean enableNetworkEntry(Context context, SSID ssidToCompare) {
	    boolean result = false;
	    // The SSID's string form is compared with HotspotUtil.hexSSID of each configured SSID, so
	    // a match needs getString to give that same hex form.
	    String cmpSsid = ssidToCompare.getString();


	    WiFiManager wm = selectWiFiManager(context);
	    if (wm == null)
		return result;

	    List<WifiConfiguration> configuredNets = wm.getConfiguredNetworks();
	    if (configuredNets == null)
		return result;

	    for (WifiConfiguration configuredNet : configuredNets) {
		if (configuredNet == null)
		    continue;

				try {
					if (configuredNet.SSID != null) {
						String configuredNetSsidAsHex = HotspotUtil.hexSSID(configuredNet.SSID);

						/* status 1 is WifiConfiguration.Status.DISABLED */
						if (cmpSsid.equals(configuredNetSsidAsHex) && configuredNet.status == WifiConfiguration.Status.DISABLED) {
							Hotspot.hotspotLog(TAG, "Enabling " + configuredNetSsidAsHex);
							// disableOthers is false, so other configured networks stay enabled;
							// only the first matching disabled entry is enabled.
							wm.enableNetwork(configuredNet.networkId, false);
							return true;
						}
					}
				} catch (NullPointerException e) {
			    	Hotspot.hotspotLog(TAG,"Null pointer while enabling network entry (skipping)");
				}
			}

		Hotspot.hotspotLog(TAG, "Not enabling:" + cmpSsid);
		return (result);
    }

    public static boolean disableNetworkEntry(Context context, SSID ssidToCompare) {
	    // result is never changed, so the method returns false in every case; its only effect is a
	    // disconnect when the current SSID equals ssidToCompare.toString().
	    boolean result = false;
	    String cmpSsid = ssidToCompare.getString();


	    WiFiManager wm = selectWiFiManager(context);
	    if (wm == null)
		return result;

	    List<WifiConfiguration> configuredNets = wm.getConfiguredNetworks();
	    if (configuredNets == null)
		return result;

			WifiInfo theChosenNet = wm.getConnectionInfo();
			// The comparison uses toString(), while the enable path uses getString(); the
			// configured networks are fetched but not examined.
			if (ssidToCompare.toString().equals(theChosenNet.getSSID())) {
	    		/* tearing down */
 	    		wm.disconnect();
			}
			Hotspot.hotspotLog(TAG, "Not enabling:" + cmpSsid);

			return result;
	}


    public static int addOpenNetworkEntry(Context context, SSID ssid, boolean enableImmediate) {
			// Builds an open configuration with key management NONE and returns the network id, or
			// -1 when the add fails.
			WifiConfiguration eo = new WifiConfiguration();
			eo.SSID = ssid.getString();
			eo.hiddenSSID = false;

			/* explicitly OPEN */
			eo.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

			int networkId;
			WiFiManager wm = selectWiFiManager(context);
			if (wm == null) {
	    		networkId = -1;
			} else {
	    		networkId = wm.addNetwork(eo);
	    		Hotspot
		    	.hotspotLog(TAG, "addNetworkEntry: ssid=" + ssid
			    + " networkId=" + networkId);

	    		// A non-zero enableNetwork result is only logged as a failure; the id from
	    		// addNetwork is still returned.
	    		if (networkId == -1
			    || (wm.enableNetwork(networkId,enableImmediate) != 0)) {
				Hotspot
		    	.hotspotLog(
			    TAG,
			    "addNetworkEntry: failed to add and enable "
				+ networkId + " for ssid " + ssid);
	    		} else {
				Hotspot
		    	.hotspotLog(
			    TAG,
			    "addNetworkEntry: enabling successful for ssid="
				+ ssid + " networkId=" + networkId);
	    		}
			}

			return networkId;
    }


    public static int addNetworkEntry(Context context,
	    HotspotProfile hp, boolean enableImmediate) {

		// Profile entries carry no BSSID, so null is passed and the general overload leaves BSSID
		// unset.
		return addNetworkEntry(context, hp.ssid , null, hp.hidden , hp.psk, hp.wepkey, enableImmediate);
    }

    public static int addNetworkEntry(Context context,
	    HotspotEncProfile hep, boolean enableImmediate, boolean hidden, boolean wpa) {

    // With wpa the key is passed as a PSK; otherwise it is unhexed into a WEP key, and a BSSID is
    // set only for hidden networks.
    String theEffectivePsk = null;
    String theEffectiveWepKey = null;

	if (wpa) {
	    theEffectivePsk = hep.getKey();
	} else {
	    theEffectiveWepKey = CoreUtils.unhexString(hep.getKey());
	}

	String theEffectiveBssid = null;
	if (hidden) {
	    theEffectiveBssid = CoreUtils.unStripBssid(hep.getBssid());
	}

		return addNetworkEntry(context, hep.getSsid(), theEffectiveBssid, hidden, theEffectivePsk, theEffectiveWepKey, enableImmediate);
}


public static int addNetworkEntry(Context context,
    String ssid, String bssid, boolean hidden, String psk, String wepkey, boolean enableImmediate) {

	// General builder: a PSK whose length falls in the accepted range selects WPA-PSK; otherwise
	// the network is open, with a WEP key added when one is given.
	WifiConfiguration eo = new WifiConfiguration();
	eo.SSID = ssid;
	eo.hiddenSSID = hidden;


	if (bssid != null) {
	    eo.BSSID = bssid;
	}


	/*
	 * A PSK of valid length selects WPA-PSK, otherwise open or WEP
	 */
	if ((psk == null)
	|| (psk.length() < 16)
	|| (psk.length() > 126)) {
	    eo.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

	    // A null or empty WEP key leaves a plain open network with no keys set.
	    if ((wepkey != null) && (wepkey.length() > 0)) {
			// WEP
			Hotspot.hotspotLog(TAG,"addNetworkEntry: wep ssid=" + ssid);
			int wepkeylen = wepkey.length();
			/* hex keys are used as is, others are quoted */
			if (((wepkeylen == 10) || (wepkeylen == 26) || (wepkeylen == 58))
				    && wepkey.matches("[0-9A-Fa-f]*")) {
				eo.wepKeys[0] = wepkey;
			} else {
				eo.wepKeys[0] = '"' + wepkey + '"';
			}
			eo.wepTxKeyIndex = 0;
			// Both OPEN and SHARED authentication are allowed, so the framework may use either one
			// with the single key at index 0.
			eo.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			eo.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
	    }
	} else {

		Hotspot
			.hotspotLog(
				    TAG,
				    "addNetworkEntry: psk ssid=" + ssid);

		eo.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

		// The stored preSharedKey is produced by Hotspot.hotspotWPAPSK from both the SSID and the
		// passphrase.
		eo.preSharedKey = Hotspot.hotspotWPAPSK(
			    ssid, psk);
	}

	int networkId;
	WiFiManager wm = selectWiFiManager(context);
	if (wm == null) {
	    networkId = -1;
	} else {

		networkId = wm.addNetwork(eo);
		Hotspot.hotspotLog(TAG, "addNetworkEntry: ssid=" + ssid + " networkId=" + networkId);

	// As in addOpenNetworkEntry, the returned id is -1 only when the add itself fails; a failed
	// enable still returns the id.
	if ((networkId == -1)
		|| (wm.enableNetwork(networkId,enableImmediate) != 0)) {
	    Hotspot.hotspotLog(
			    TAG,
			    "addNetworkEntry: failed to add and enable "
				    + networkId + " for ssid " + ssid);
	} else {
	    Hotspot.hotspotLog(
			    TAG,
			    "addNetworkEntry: enabling successful for ssid="
				    + ssid + " networkId=" + networkId);
	}
    }

    return (networkId);
}

public static int getWifiLinkSpeed(Context ctx) {
	    // Reports the link speed in Mbps when Wi-Fi is connected, and 0 when it is not connected
	    // or the speed is negative.
	    int result = 0;

	    WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo inf = wm.getConnectionInfo();
	    if (CoreUtils.isWifiConnected(ctx, inf)) {
		int linkSpeed = inf.getLinkSpeed();
		if (linkSpeed >= 0)
		    result = linkSpeed;
	    }

	    return (result);
	}

	public static String getIp(String addr) {
		String ip = null;
		try {
			ip = InetAddress.getByName(addr).getHostAddress();
		} catch (Exception e) {
		}

		return ip;
	}


  /**
   * Check whether the device carrier is in the allowed carrier code list
   * (from preferences or resources); an empty list allows every carrier.
   *
   * @param context android context
   */
  public static boolean isCarrierAllowed(Context context)
  {
    // The carrier check is skipped, and true returned, only when airplane mode is on and signup is
    // complete; in all other cases the code lists are consulted.
    boolean result = true;

		if (!isAirplaneMode(context) || !HotspotService.isSignupComplete(context)) {

	      // Codes stored in preferences take priority; a stored value that is blank means no
	      // restriction, while a missing one falls back to the resource list.
	      String carrierCodes = context.getSharedPreferences("hotspot", Context.MODE_PRIVATE).getString("sim-lock-carrier-codes", null);
	      if (carrierCodes != null) {
	    	if (carrierCodes.length() == 0 || carrierCodes.trim().length() == 0) {
				return result;
	    	}
	      } else {
			if (context.getResources() != null) {
			    carrierCodes = context.getString(R.string.ds_carrier_codes);
			}

	    	if (carrierCodes == null || carrierCodes.length() == 0 || carrierCodes.trim().length() == 0) {
				return result;
	    	}
		}

	      try {
			String deviceCarrierCode = "";
			try {
		  		TelephonyManager telephonyManager = new TelephonyManager(context);
		  		// If the wrapper throws, the device code stays empty and cannot match any
		  		// non-empty token.
		  		deviceCarrierCode = telephonyManager.getCarrierCode();
			} catch (Exception x){
			}

			// Tokens are trimmed, so for "100, 200" a device code of "200" matches the second
			// token, and the network operator check then decides the result.
			StringTokenizer tokenizer = new StringTokenizer(carrierCodes.trim(),",");
			while (tokenizer.hasMoreTokens()) {
		  		String carrierCode = tokenizer.nextToken().trim();
		  		if (deviceCarrierCode.equals(carrierCode)) {
		      		return (isNetworkOperatorAllowed(context));
		  		}
			}

			/*
			 * backup mechanism using the system home operator property
			 */

		String systemCarrierCode = HotspotUtil.getAndroidSystemProperty("ro.cdma.home.operator.numeric");
		if (systemCarrierCode == null) {
			systemCarrierCode = "";
		}

			tokenizer = new StringTokenizer(carrierCodes,",");
			while (tokenizer.hasMoreTokens()) {
		  		String carrierCode = tokenizer.nextToken().trim();
		  		if (systemCarrierCode.equals(carrierCode)) {
		      		return isNetworkOperatorAllowed(context);
		  		}
			}
	      } catch (Throwable x) {
	      }

		  // Reached when neither code matches, or when anything throws during matching: the
		  // carrier is not allowed.
		  return (false);
		}

	    return (result);
    }


  private static boolean isNetworkOperatorAllowed(Context context)
  {
    // An empty name list allows any operator; while roaming the check is skipped and true
    // returned.
    boolean result = true;
    String networkNames = context.getString(R.string.ds_network_names);

    if ((networkNames == null) || (networkNames.length() == 0) || (networkNames.trim().length() == 0)) {
      return (result);
    }


    String deviceOperatorName = "";
    try
    {
      TelephonyManager telephonyManager = new TelephonyManager(context);
      if (telephonyManager.isNetworkRoaming())
      {
	Hotspot.hotspotLog(TAG, "isNetworkOperatorAllowed: currently roaming - bypassing check ");
	return result;
      }

      // An unknown roaming state or a missing wrapper class leaves the operator name empty, and an
      // empty name also returns true.
      deviceOperatorName = telephonyManager.getNetworkName();
    }
    catch (TelephonyManager.RoamingStateUnknownException e)
    {
    }
    catch (ClassNotFoundException e) {
    }

    if ((deviceOperatorName != null) && !deviceOperatorName.isEmpty())
    {
      // Each trimmed token is compared exactly with the operator name; if the name is known and
      // none matches, false is returned.
      StringTokenizer tokenizer = new StringTokenizer(networkNames.trim(), ",");
      while (tokenizer.hasMoreTokens()) {
	String networkName = tokenizer.nextToken().trim();
	if (deviceOperatorName.equals(networkName))
	{
	  Hotspot.hotspotLog(TAG, "isNetworkOperatorAllowed: deviceOperatorName " + deviceOperatorName + " matches " + networkName);
	  return (result);
	}
      }

      return (false);
    }

    return result;
  }

	public static boolean isAirplaneMode(Context ctx) {
	    // The result starts true but becomes false whenever the read value is 0, so if both
	    // lookups fail the answer is false.
	    boolean result = true;
	    int ampv = 0;

	    try {
			/* SDK17 introduced Global Settings */
			Class<?> Settings_GlobalClass = Class
			.forName("android.provider.Settings$Global");
			String AIRPLANE_MODE_ON = (String) ((Settings_GlobalClass
				.getDeclaredField("AIRPLANE_MODE_ON")).get(null));

			Method m = Settings_GlobalClass.getDeclaredMethod(
				"getInt", ContentResolver.class, String.class);

			Object theresult = m.invoke(null, ctx.getContentResolver(),
				AIRPLANE_MODE_ON);
			ampv = ((Integer) theresult).intValue();
	    } catch (Exception e) {
		try {
			/* fall back to Settings.System */
		    ampv = Settings.System.getInt(ctx.getContentResolver(),
				    "airplane_mode_on", 0);
		} catch (Exception x) {
		}
	    }

	    if (ampv == 0) {
			result = false;
	    }

	    return (result);
	}

    public static boolean isAPMode(Context ctx) {
	/* return true if the Android hotspot (AP) is enabled */

	boolean result = false;

	// True only when the wrapper reports the Wi-Fi access point as enabled.
	WiFiManager wm = selectWiFiManager(ctx);
	if (wm == null) {
	    Hotspot.hotspotLog(TAG, "X-Radio isAPMode: selectWiFiManager failed, returning");
	} else {
	    if (wm.isWifiApEnabled()) {
		result = true;
	    }
	}

	return result;
    }

	/**
	 * Returns the percent of battery charged, or -1 if it cannot be computed
	 */
	public static double batteryPercentCharged(Context ctx) {
		// Returns level divided by scale as a percentage: level 45 of scale 100 gives 45.0, level
		// 3 of scale 5 gives 60.0; the scale is held in a double, so the division is not
		// truncated.
		double result = -1;

	    try {
			Intent theBatteryState = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int currentLevel = theBatteryState.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			double fullLevel = theBatteryState.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		    // A missing level (-1) or a scale of 0 or less leaves -1, which callers read as
		    // unknown.
		    if (currentLevel>= 0 && fullLevel > 0) {
				result = (currentLevel / fullLevel) * 100;
		    }
	    } catch (Exception x) {
	    }

	    return result;
	}

	/**
	 * Return true if the battery is below the required level and power is
	 * not connected, false otherwise
	 */
	public boolean belowNecessaryBatteryLevel() {
	    // Never true while power is connected; otherwise a battery of 12.0 percent against a
	    // threshold of 15 returns true.
	    boolean result = false;

	    try {
		HotspotService hs = HotspotService.getInstance();
		HotspotPolicy hotspotPolicy = hs.getHotspotPolicy();

		if (!isPowerConnected(hs)) {
		    double batteryLevel = batteryPercentCharged(hs);
		    double theLevelThreshold = -1;

		    theLevelThreshold = hotspotPolicy
		    .getValueInteger("radio-control-battery-level-threshold");

		    // An unknown battery level or a threshold of -1 is only logged and leaves the result
		    // false, so missing data never blocks scheduling.
		    if (batteryLevel == -1) {

			/* error interpreted */
			Hotspot.hotspotLog(TAG,"X-Radio belowNecessaryBatteryLevel: unable to compute level, returning");

		    } else if (theLevelThreshold == -1) {
			/* error interpreted */
			Hotspot.hotspotLog(TAG,"X-Radio belowNecessaryBatteryLevel: unable to compute level, returning");
		    } else if (batteryLevel < theLevelThreshold) {
				result = true;
		    }
	    	}
		} catch (Exception e) {
	    	Hotspot.hotspotLog(HotspotRadioControl.TAG,"Exception in belowNecessaryBatteryLevel: "+ e.toString());
		}

	    return result;
	}

	/**
	 * Return true if AC or USB power is connected
	 */
    public static boolean isPowerConnected(Context ctx) {
	    // Only AC or USB count as connected; a wireless charger value does not, whereas the enable
	    // helpers count any non-zero plug value.
	    boolean result = false;
	    try {
			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			Intent batteryStatus = ctx.registerReceiver(null, ifilter);
			int plugged      = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			if (( plugged == BatteryManager.BATTERY_PLUGGED_AC)
			|| ( plugged== BatteryManager.BATTERY_PLUGGED_USB)) {
		     	result = true;
			}
	    } catch (Exception x) {
	    }
	    return result;
	}

    private static boolean triggerEnableWifi(int triggerType, HotspotService hs) {
		// Internal enable helper: it repeats the blackhole and back-off checks, then adds monitor
		// mode, battery, access point, airplane and charger checks before turning Wi-Fi on.
		Hotspot.hotspotLog(HotspotRadioControl.TAG, "triggerEnableWifi");

		HotspotPolicy hotspotPolicy = hs.getHotspotPolicy();
		HotspotRadioControl hotspotRadioControl = hs.getHotspotRadioControl();

		Blackhole bha = Blackhole.getInstance();
		if (bha.isBlackholeAvoidanceRunning() && bha.getContext().getBlackholeState().isActive() && triggerType != TRIGGER_BLACKHOLE_AVOIDANCE) {
			Hotspot.hotspotLog(TAG,"X-Radio triggerEnableWifi: Blackhole Avoidance is active, returning");
			return false;
		}

		// Monitor mode is considered only when the policy enables that setting; monitor mode means
		// passive, or auto-connect off.
		if (hotspotPolicy.getValueBoolean("wifi-control-enable-monitor-mode")) {
	    	if (isMonitorMode(hs)) {
				Hotspot.hotspotLog(TAG,"X-Radio triggerEnableWifi: We are in monitor mode, returning");
				return false;
			}
		}


		WiFiManager wm = selectWiFiManager(hs);
		if (wm == null) {
			Hotspot.hotspotLog(TAG,"X-Radio triggerEnableWifi: selectWiFiManager failed, returning");
			return false;
		}

		if (hotspotRadioControl.isWithinWifiDisabledTimeoutPeriod()) {
			Hotspot.hotspotLog(TAG,"X-Radio triggerEnableWifi: user disabled wifi, within back off period, returning");
			return false;
		}

		if (hotspotRadioControl.isWithinWifiAppDisabledTimeoutPeriod()) {

	    	/*
	     	* Only power, user activity or blackhole avoidance triggers may proceed
	     	*/
	    	if ((triggerType != TRIGGER_POWER) && (triggerType != TRIGGER_USER_ACTIVITY) && (triggerType != TRIGGER_BLACKHOLE_AVOIDANCE)) {
				Hotspot.hotspotLog(TAG,"X-Radio triggerEnableWifi: app disabled wifi, within back off period, returning");
				return false;
	    	} else {
				Hotspot.hotspotLog(
					   TAG,
					   String.format(
					   "X-Radio triggerEnableWifi: app disabled wifi, within back off period, but trigger was %s, proceeding",
					   hotspotRadioControl.nameForTrigger(triggerType)));

	    	}
		}


		/* Don't enable wifi on battery below the policy threshold */
		try {
			// Any non-zero plug value counts as connected here, including charger types that
			// isPowerConnected ignores.
			Intent batteryState = hs.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

			boolean powerConnected;

			int chargePlug = batteryState.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

			if (chargePlug != 0) {
				powerConnected = true;
			} else {
				powerConnected = false;
			}

	    	if (!powerConnected) {
				int currentLevel = batteryState.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				double fullLevel = batteryState.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		    	// A missing level or scale skips the threshold check, so unknown battery data does
		    	// not block the enable.
		    	if (currentLevel>= 0 && fullLevel > 0) {
					double batteryLevel = (currentLevel / fullLevel) * 100;
					Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerEnableWifi: battery level is "+ batteryLevel);
					// The threshold is in percent: a battery at 9.5 with a threshold of 10 stops
					// the enable.
					if (batteryLevel < hotspotPolicy.getValueInteger("radio-control-battery-level-threshold")) {
			    		Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerEnableWifi: battery level below threshold, returning");
			    		return false;
					}
		    	}
			}
		} catch (Exception x) {
	    	// A failure while reading the battery is logged with its stack trace, and the enable
	    	// goes on.
	    	Hotspot.hotspotLogStackTrace(HotspotRadioControl.TAG,x);
		}


		/*
		 * Don't activate Wifi if Android hotspot is enabled
		 */
		if (wm.isWifiApEnabled()) {
			Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerEnableWifi: Access Point enabled, returning");
			return false;
		}

		/* Don't bother enabling wifi if Airplane Mode is engaged */
		if (isAirplaneMode(hs)) {
			Hotspot.hotspotLog(TAG, "X-Radio triggerEnableWifi: Airplane mode, returning");
			return false;
		}

		/* power trigger requires USB charger mode */
	    if (( triggerType == TRIGGER_POWER)&& (!hotspotRadioControl.isRadioControlUSBChargerEnabled())) {
				Hotspot.hotspotLog(TAG,"X-Radio triggerEnableWifi: Trigger type is POWER but not in USB Charger mode, returning");
				return false;
	    }

		if (!wm.isWifiEnabled()) {
			Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerEnableWifi: enabling wifi");

	    	// The wrapper's return value decides success; false is returned both on a failed
	    	// switch and when Wi-Fi was already on.
	    	boolean registerResponse = wm.setWifiEnabled(true);
	    	if (registerResponse) {
				// Non-blackhole enables mark the radio as app-enabled and start the connection
				// window; blackhole enables clear both.
				if (triggerType != TRIGGER_BLACKHOLE_AVOIDANCE) {
					hotspotRadioControl.setWifiEnableConnectionPeriod();

					Hotspot.hotspotLog(HotspotRadioControl.TAG,
						    "X-Radio triggerEnableWifi: wifi attempt connection period set until: "
						    + new Date(hotspotRadioControl
							    .getWifiEnableConnectionPeriod()));

					/* Note app enable */
					setWifiAppEnabled(hs,true);

					HotspotUtil.selectHotspotAnalytics(hs).sendEvent("wifi on");
				} else {
					hotspotRadioControl.clearWifiEnableConnectionPeriod();
					setWifiAppEnabled(hs,false);
				}
				// In eval mode the eval manager is told that this class enabled Wi-Fi.
				if (HotspotService.getInstance().isEvalModeEnabled()) {
					Hotspot.hotspotLog(HotspotRadioControl.TAG, "triggerEnableWifi: setting in EVAL mode");
					EvalModeManager.setEnabledByWrcFlag(true);
				}
		    	return (true);
			} else {
				Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerEnableWifi: enabling wifi failed");
				return (false);
			}
		} else {
			Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerEnableWifi: Wifi already enabled, returning");
		}

	    return (false);
	}

	/**
	 * Enable wifi on behalf of an external trigger, then start a scan and
	 * the external trigger timer
	 */
    public static boolean triggerExternalEnableWifi(int triggerType, Context context) {
	// External enable helper: it has no blackhole or back-off checks of its own (the public caller
	// makes those), and a battery read failure propagates to the caller.
	Hotspot.hotspotLog(HotspotRadioControl.TAG, "triggerExternalEnableWifi");

	HotspotService hs = HotspotService.getInstance();
	HotspotPolicy hotspotPolicy = hs.getHotspotPolicy();
	HotspotRadioControl hotspotRadioControl = hs.getHotspotRadioControl();

	// The same monitor-mode rule as the internal helper: the policy setting must be on and the
	// device in passive or no-auto-connect state.
	if (hotspotPolicy.getValueBoolean("wifi-control-enable-monitor-mode")) {
	    if (isMonitorMode(context)) {
		Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerExternalEnableWifi: We are in monitor mode");
		return (false);
	    }
	}


	WiFiManager wm = selectWiFiManager(context);
	if (wm == null) {
	    return (false);
	}


		/* Don't enable wifi on battery below the policy threshold */
		Intent batteryState = context.registerReceiver(null,
			    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		boolean powerConnected;
		int chargePlug = batteryState.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		// Any non-zero plug value counts as connected; only on battery is the level compared with
		// the policy threshold.
		if (chargePlug != 0) {
			powerConnected = true;
		} else {
			powerConnected = false;
		}

		if (!powerConnected) {
			int currentLevel = batteryState.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			double fullLevel = batteryState.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

	    	if (currentLevel>= 0 && fullLevel > 0) {
				double batteryLevel = (currentLevel / fullLevel) * 100;
				Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerExternalEnableWifi: battery level is "+ batteryLevel);

				if (batteryLevel < hotspotPolicy.getValueInteger("radio-control-battery-level-threshold")) {
		    		Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerExternalEnableWifi: battery level below threshold");
		    		return false;
				}
	    	}
		}

		/*
		 * Don't activate Wifi if Android hotspot is enabled
		 */
		if (wm.isWifiApEnabled()) {
			Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerExternalEnableWifi: Access Point enabled");
			return (false);
		}


		/* Don't bother enabling wifi if Airplane Mode is engaged */
		if (isAirplaneMode(context)) {
			Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerExternalEnableWifi: Airplane mode");
			return (false);
		}


		/* Wifi already enabled, and not by the app */
		if (wm.isWifiEnabled() && !isWifiAppEnabled(context)){
			Hotspot.hotspotLog(HotspotRadioControl.TAG, "X-Radio triggerExternalEnableWifi: wifi already enabled by user");
			return (false);
	    }

		/* power trigger requires USB charger mode */
	    if (( triggerType == TRIGGER_POWER)&& (!hotspotRadioControl.isRadioControlUSBChargerEnabled())) {
			Hotspot.hotspotLog( HotspotRadioControl.TAG,"X-Radio triggerExternalEnableWifi: Trigger type is POWER but not in USB Charger mode, returning");
			return (false);
	    }


		Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerExternalEnableWifi: proceeding");
		// The enable request is sent even when Wi-Fi is already on by the app, so the scan and
		// timer below still run.
		if (wm.setWifiEnabled(true)) {

			if (triggerType != TRIGGER_BLACKHOLE_AVOIDANCE) {
	    		hotspotRadioControl.setWifiEnableConnectionPeriod();

				setWifiAppEnabled(context,true);
			} else {
		    	hotspotRadioControl.clearWifiEnableConnectionPeriod();
				setWifiAppEnabled(context,false);
			}

			// Both static flags are raised before the scan starts, so the scanning and connecting
			// responses are expected from this point on.
			setExternalTriggerNeedsConnectingResponse(true);


			setExternalTriggerNeedsScanningResponse(true);

			wm.startScan();

			// The service is started with this action to begin the external trigger timer, scoped
			// to this package.
			Intent intent = new Intent("com.ixvirio.hotspot.HotspotService.StartExternalTriggerTimer");
			intent.setPackage(context.getPackageName());
			context.startService(intent);
			return (true);
		} else {
			Hotspot.hotspotLog(HotspotRadioControl.TAG,"X-Radio triggerExternalEnableWifi: enabling wifi failed");
		}

	    return (false);
	}

	/**
	 * Enable wifi when enterprise radio control is enabled
	 */
    private static boolean triggerEnableWifi(HotspotService hs) {
	// Only acts when Wi-Fi is off and the enterprise bit is set; it marks the radio as app-enabled
	// and returns true without checking the wrapper's result.
	Hotspot.hotspotLog(HotspotRadioControl.TAG, "triggerEnableWifi");

	if (hs.getHotspotPolicy().getValueBoolean("wifi-control-enable-monitor-mode")) {
	    if (isMonitorMode(hs)) {
		Hotspot.hotspotLog(HotspotRadioControl.TAG,
					"X-Radio triggerEnableWifi: We are in monitor mode, returning");
		return (false);
	    }
	}


	WiFiManager wm = selectWiFiManager(hs);
	if (wm == null) {
	    return false;
	}

	if (!wm.isWifiEnabled()) {
	    Hotspot.hotspotLog(HotspotRadioControl.TAG, "X-Radio triggerEnableWifi: enabling wifi");
	    if (hs.getHotspotRadioControl().isRadioControlEnterpriseEnabled()) {
		Hotspot.hotspotLog(HotspotRadioControl.TAG,
					"X-Radio triggerEnableWifi: radio control enabled");

		// The app-enabled flag is committed before the enable request, so a listener reacting to
		// the state change already sees it.
		setWifiAppEnabled(hs,true);

		wm.setWifiEnabled(true);
		return (true);
	    }
	}

	return (false);
    }

	/**
	 * Disable wifi unless in monitor mode
	 */
    private static boolean triggerDisableWifi(HotspotService hs) {
	// Turns Wi-Fi off unless monitor mode applies or Wi-Fi is already off, and returns true once
	// the disable request has been sent.
	Hotspot.hotspotLog(HotspotRadioControl.TAG, "triggerDisableWifi");

	HotspotPolicy hotspotPolicy = hs.getHotspotPolicy();

	if (hotspotPolicy.getValueBoolean("wifi-control-enable-monitor-mode")) {
	    if (isMonitorMode(hs)) {
		Hotspot.hotspotLog(HotspotRadioControl.TAG,
					"X-Radio triggerDisableWifi: We are in monitor mode, returning");
		return (false);
	    }
	}


	WiFiManager wm = selectWiFiManager(hs);
	if (wm == null) {
	    return false;
	}

	if (wm.isWifiEnabled()) {
	    Hotspot.hotspotLog(HotspotRadioControl.TAG, "X-Radio triggerDisableWifi: disabling wifi");

	    // The app-disabled flag is set only when one of these three conditions holds; otherwise
	    // the disable leaves it as it was.
	    if ((hotspotPolicy.getValueBoolean("wifi-control-manual-disabling-filters-all"))
			   || (hotspotPolicy.getValueBoolean("wifi-control-trigger-disable-battery-low"))
		   || (hs.getHotspotRadioControl().isRadioControlUserDisablingEnabled())) {
			setWifiAppDisabled(hs,true);
			}
			// The "wifi off" event is sent before Wi-Fi is switched off; the wrapper's return
			// value is not checked.
			HotspotUtil.selectHotspotAnalytics(hs).sendEvent("wifi off");


			if (HotspotService.getInstance().isEvalModeEnabled()) {
				Hotspot.hotspotLog(HotspotRadioControl.TAG, "triggerDisableWifi: setting in EVAL mode");
				EvalModeManager.setDisabledByWrcFlag(true);
			}


			wm.setWifiEnabled(false);
			return (true);
    	}

		return (false);

	}

    public static boolean isLTENetwork(){
		// False when the service instance is missing or the wrapper throws for any reason.
		boolean LTE = false;
		HotspotService instance = HotspotService.getInstance();
		if (instance != null) {
	    	try {
				TelephonyManager telephonyManager = new TelephonyManager(instance);
				LTE = telephonyManager.isNetworkTypeLTE();
	    	} catch (Exception x){
			}
		}

		return LTE;
    }

    public static boolean isGSMNetwork(){
	    // If the network type is unknown, the phone type is used instead; if that is unknown too,
	    // the result stays false.
	    boolean GSM = false;
	    HotspotService instance = HotspotService.getInstance();
	    if (instance != null) {
			TelephonyManager telephonyManager = null;
			try {
		   		telephonyManager = new TelephonyManager(instance);
		    	GSM = telephonyManager.isNetworkTypeGSM();

			} catch (ClassNotFoundException e){

		    } catch (TelephonyManager.NetworkTypeUnknownException e) {

		    	try {
		    		/* fall back to the phone type */
		    		GSM = telephonyManager.isPhoneTypeGSM();
				} catch (TelephonyManager.PhoneTypeUnknownException e1){
			   }
			}
		}

		return GSM;
    }

    public static boolean isCellDataAvailable() {
		// Catching Throwable also covers a null service instance, which would otherwise throw on
		// getSystemService.
		boolean cellDataAvailable = false;

		HotspotService instance = HotspotService.getInstance();

		try {
	  		ConnectivityManager cm= (ConnectivityManager)instance.getSystemService(Context.CONNECTIVITY_SERVICE);
	  		NetworkInfo inf = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	  		if ((inf != null) && inf.isAvailable()) {
	    		cellDataAvailable = true;
			}
		} catch (Throwable x) {
	  		Hotspot.hotspotLog(TAG, "Throwable in isCellDataAvailable: " + x.toString());
		}

		return cellDataAvailable;
    }

	/**
	 * Cell data is connected when the mobile network is available and
	 * connected
	 */
    public static boolean isCellDataConnected() {
	    // Requires a mobile network that is both available and connected; any Throwable is logged
	    // and gives false.
	    boolean cellDataConnected = false;

	HotspotService instance = HotspotService.getInstance();
	try {
	    ConnectivityManager cm = (ConnectivityManager) instance
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo inf = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    if ((inf != null) && inf.isAvailable() && inf.isConnected()) {
		    cellDataConnected = true;
	    }
	} catch (Throwable x) {
	    Hotspot.hotspotLog(TAG, "Throwable in isCellDataConnected: "
		    + x.toString());
	}

	return (cellDataConnected);
    }

	/**
	 * Monitor mode: passive mode is set or auto-connect is off
	 */
    public static boolean isMonitorMode(Context context) {

	    // Both defaults come from boolean resources, so a device with no stored values follows
	    // those resource settings.
	    SharedPreferences sp = context.getSharedPreferences(
		 "hotspotservice", Context.MODE_PRIVATE);

	    boolean passive = sp.getBoolean(
		 "passive",
		 (context.getResources().getBoolean(R.bool.ds_passive_mode_default)) ? true
			:false);

	    boolean ac = sp.getBoolean(
		 "auto-connect",
		 (context.getResources().getBoolean(R.bool.ds_auto_connect_default)) ? true
			:false);

		// Passive mode on, or auto-connect off, means monitor mode: passive false with
		// auto-connect true is the only combination that returns false.
		if (passive || !ac) {
			return true;
		}
	    return false;
	}


	/**
	 * @param c
	 *                the Context
	 * @return True if the app enabled wifi, false otherwise
	 */
	public static boolean isWifiAppEnabled(Context c) {
		// False when the flag has never been written.
		return c.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE).getBoolean(SETTINGS_WIFI_APPLICATION_ENABLED, false);
	}

	public static void setWifiAppEnabled(Context c, boolean enabled) {
		// commit() is synchronous, so triggerExternalEnableWifi reads the new value on its next
		// call.
		SharedPreferences prefs = c.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.putBoolean(SETTINGS_WIFI_APPLICATION_ENABLED, enabled);
		prefedit.commit();
	}

	/**
	 * @param c
	 *                the Context
	 * @return True if the app disabled wifi, false otherwise
	 */
	public static boolean isWifiAppDisabled(Context c) {
		return c.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE).getBoolean(SETTINGS_WIFI_APPLICATION_DISABLED, false);
	}

	public static void setWifiAppDisabled(Context c, boolean disabled) {
		// Written by the private disable helper only when its policy conditions hold.
		SharedPreferences prefs = c.getSharedPreferences("hotspotservice",Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.putBoolean(SETTINGS_WIFI_APPLICATION_DISABLED, disabled);
		prefedit.commit();
	}

    public static boolean isWifiUserDisabled(Context c) {
	    // False when never written.
	    return c.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE)
		.getBoolean(SETTINGS_WIFI_USER_DISABLED, false);
	}

    public static void setWifiUserDisabled(Context c, boolean set) {
	    // Committed synchronously like the app flags.
	    SharedPreferences prefs = c.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
	    SharedPreferences.Editor prefedit = prefs.edit();
	    prefedit.putBoolean(SETTINGS_WIFI_USER_DISABLED, set);
	    prefedit.commit();
	}

		/**
		 * Top-activity class names for the platform Wi-Fi settings screen: the first for older
		 * releases, the second a generic settings host.
		 */
		private static final String WIFI_SETTINGS_ACTIVITY_CLASS_2X = "com.android.settings.wifi.WifiSettings";
		private static final String WIFI_SETTINGS_ACTIVITY_CLASS_4X = "com.android.settings.SubSettings";

    public static boolean isForegroundActivityWifiSettings(Context context) {
		// getRunningTasks(1) on newer platform releases lists only the caller's own tasks; an
		// empty list makes get(0) throw to the caller.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String activityName = ((ActivityManager.RunningTaskInfo) am.getRunningTasks(1).get(0)).topActivity.getClassName();

		if (activityName.equals(WIFI_SETTINGS_ACTIVITY_CLASS_2X)
			|| activityName.equals(WIFI_SETTINGS_ACTIVITY_CLASS_4X)) {
			return (true);
	    }

	    return (false);
	}

	/**
	 * Check whether device is in WiFi-only mode
	 *
	 * @param context
	 * @return True if in WiFi-only mode, false otherwise
	 */
    public static boolean isWifiOnlyMode(Context context) {
		// A missing mobile entry, or one that is neither available nor connecting, means Wi-Fi
		// only; && binds tighter than ||, so the test reads inf == null || (!available &&
		// !connecting).
		boolean wifiOnly = false;
		NetworkInfo inf;
	    if (context == null) {
			return wifiOnly;
	    }

		ConnectivityManager cm = (ConnectivityManager) context
			    .getSystemService(Context.CONNECTIVITY_SERVICE);
		inf = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if ((inf == null) || !inf.isAvailable() && !inf.isConnectedOrConnecting()) {
		    wifiOnly = true;
		} else if (isAirplaneMode(context)) {
		    wifiOnly = true;
		} else if (Settings.Secure.getInt(context.getContentResolver(),
			    "mobile_data", 1) != 1) {
		    wifiOnly = true;
		} else {
			try {
			   	TelephonyManager telephonyManager = new TelephonyManager(context);
				// A GSM phone with no SIM, or roaming with data roaming off, also counts as Wi-Fi
				// only; any wrapper exception leaves the result false.
				if (telephonyManager.isPhoneTypeGSM() && telephonyManager.isSimAbsent()) {
					wifiOnly = true;
				} else if (telephonyManager.isNetworkRoaming()
					&& Settings.System.getInt(context.getContentResolver(), "data_roaming", 0) == 0) {
					wifiOnly = true;
				}
			} catch (ClassNotFoundException e) {

			} catch (TelephonyManager.SimStateUnknownException e) {

			} catch (TelephonyManager.PhoneTypeUnknownException e) {

			} catch (TelephonyManager.RoamingStateUnknownException e){

			}
		}
		return (wifiOnly);
	}

    public void triggerWifiIfNoCellService(Context context) {
		// Registering for service state makes the platform deliver the current state right away,
		// so the listener below acts as a one-time query that can trigger a no-coverage enable.
		try {
	  		android.telephony.TelephonyManager AndroidtelephonyManager = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	  		if (AndroidtelephonyManager != null) {
				AndroidtelephonyManager.listen(mPhoneStateListenerTrigger, PhoneStateListener.LISTEN_SERVICE_STATE);
	    	} else {
				Hotspot.hotspotLog(HotspotRadioControl.TAG, "X-Radio SERVICE_STATE : Null Telephony Manager");
	    	}
		} catch (Exception e) {
	    	Hotspot.hotspotLogStackTrace(HotspotRadioControl.TAG, e);
		}
    }

		/**
		 * One-shot service state listener: when the cell is out of service
		 * or powered off, try to enable wifi for the no coverage trigger.
		 */
	private final PhoneStateListener mPhoneStateListenerTrigger = new PhoneStateListener() {

					// Only LISTEN_SERVICE_STATE is ever requested, so these empty overrides are
					// not called.
					@Override
					public void onDataConnectionStateChanged(int state) {
					}

					@Override
					public void onCellLocationChanged(CellLocation location) {
					}

					@Override
					public void onCallStateChanged(int state, String incomingNumber) {
					}

					@Override
					public void onCallForwardingIndicatorChanged(boolean cfi) {
					}

					@Override
					public void onMessageWaitingIndicatorChanged(boolean mwi) {
					}

					@Override
					public void onSignalStrengthChanged(int asu) {
					}

					@Override
					public void onDataActivity(int direction) {
					}

					@Override
			public void onServiceStateChanged(ServiceState serviceState) {
						// The listener unregisters itself first, so each registration produces at
						// most one reaction.
						try {
							android.telephony.TelephonyManager AndroidtelephonyManager = (android.telephony.TelephonyManager) HotspotService.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

							if (AndroidtelephonyManager != null) {
								AndroidtelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
							} else {
								Hotspot.hotspotLog(HotspotRadioControl.TAG, "X-Radio SERVICE_STATE : Null Telephony Manager");
							}
						} catch (Throwable t) {
							Hotspot.hotspotLog(HotspotRadioControl.TAG, "X-Radio SERVICE_STATE: Throwable unregistering listener: " + t.toString());
						}

						if (serviceState != null) {
							int state = serviceState.getState();
							// Short-circuit order: the enable is attempted only when the state is
							// out of service or power off, and scans are initialised only when the
							// enable succeeded and the out-of-service or signal-strength bit is
							// set.
							if ((state == ServiceState.STATE_OUT_OF_SERVICE || state == ServiceState.STATE_POWER_OFF)
								&& HotspotRadioControl.this.triggerEnableWifi(TRIGGER_NO_COVERAGE, false)
								&& (HotspotRadioControl.this.isRadioControlStateOutServiceEnabled()
									|| HotspotRadioControl.this.isRadioControlSignalStrengthEnabled())) {
								HotspotRadioControl.this.initializeRadioControlScans();
							}
						}
					}
				};

	/**
	 * Returns false when the LTE or GSM signal shows no cell service;
	 * otherwise registers a one-shot service state check and returns true.
	 */
	public boolean isCellService(Context context, HotspotPolicy hotspotPolicy) {
		// Returns false when the signal extras prove there is no service; otherwise it returns
		// true at once and leaves the final verdict to a one-shot listener that may arm the
		// no-coverage alarm later.
		Intent intent = context.registerReceiver(null, new IntentFilter("android.intent.action.SIG_STR"));
		boolean networkTypeLTE = false;
		boolean networkTypeGSM;
		TelephonyManager telephonyManager = null;

		try {
			telephonyManager = new TelephonyManager(context);
			networkTypeLTE = telephonyManager.isNetworkTypeLTE();
			networkTypeGSM = telephonyManager.isNetworkTypeGSM();
		} catch (ClassNotFoundException e) {
			// A missing wrapper class, or unknown network and phone types, are treated as no cell
			// service.
			return (false);
		} catch (TelephonyManager.NetworkTypeUnknownException e) {
			try {
				networkTypeGSM = telephonyManager.isPhoneTypeGSM();
			} catch (TelephonyManager.PhoneTypeUnknownException e1) {
				return (false);
			}
		}

		// A null sticky intent throws here on LTE or GSM networks; for other networks the intent
		// is never read.
		if (networkTypeLTE) {
			int signalMesurementItem;
			signalMesurementItem = intent.getIntExtra("LteRsrp", -1);
			Hotspot.hotspotLog(TAG, "X-Radio checkTelephonySignal, LteRsrp is " + signalMesurementItem);

			// On LTE, an RSRP of Integer.MAX_VALUE means out of coverage; when GSM is not reported
			// alongside, -120 also counts.
			if (networkTypeGSM) {
				if (signalMesurementItem == Integer.MAX_VALUE) {
					return (false);
				}
			} else {
				if ((signalMesurementItem == RADIO_CONTROL_LTE_OUT_OF_COVERAGE) || (signalMesurementItem == -120)) {
					return (false);
				}
			}

		}

		if (networkTypeGSM) {
			int signalMesurementItem;
			signalMesurementItem = intent.getIntExtra("GsmSignalStrength", -1);
			Hotspot.hotspotLog(TAG, "X-Radio checkTelephonySignal, GsmSignalStrength is " + signalMesurementItem);

			// A GSM strength of 99 means unknown and is treated as no service; -1 (missing) is
			// not.
			if (signalMesurementItem == 99) {
				return (false);
			}
		}

		/*
		 * Register a one-shot listener to check the service state
		 */
		try {
			android.telephony.TelephonyManager AndroidtelephonyManager = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (AndroidtelephonyManager != null) {
				// The check listener is registered on every call that gets this far, so repeated
				// calls re-register the same listener object.
				AndroidtelephonyManager.listen(mPhoneStateListenerCheck, PhoneStateListener.LISTEN_SERVICE_STATE);
			} else {
				Hotspot.hotspotLog(TAG, "X-Radio SERVICE_STATE : Null Telephony Manager");
			}
		} catch (Exception e) {
			Hotspot.hotspotLogStackTrace(TAG, e);
		}

		return (true);
	}

	private final PhoneStateListener mPhoneStateListenerCheck = new PhoneStateListener() {

					// Only service state is requested for this listener, so these overrides stay
					// empty.
					@Override
					public void onDataConnectionStateChanged(int state) {
					}

					@Override
					public void onCellLocationChanged(CellLocation location) {
					}

					@Override
					public void onCallStateChanged(int state, String incomingNumber) {
					}

					@Override
					public void onCallForwardingIndicatorChanged(boolean cfi) {
					}

					@Override
					public void onMessageWaitingIndicatorChanged(boolean mwi) {
					}

					@Override
					public void onSignalStrengthChanged(int asu) {
					}

					@Override
					public void onDataActivity(int direction) {
					}

					@Override
			public void onServiceStateChanged(ServiceState serviceState) {
						// Unregisters first, then arms the no-coverage alarm for power off or out
						// of service; in service and emergency only are just logged.
						HotspotService hotspotService = HotspotService.getInstance();
						try {
							HotspotPolicy hotspotPolicy = hotspotService.getHotspotPolicy();
							try {
								android.telephony.TelephonyManager AndroidtelephonyManager = (android.telephony.TelephonyManager) hotspotService.getSystemService(Context.TELEPHONY_SERVICE);

								if (AndroidtelephonyManager != null) {
									AndroidtelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
								} else {
									Hotspot.hotspotLog(TAG, "X-Radio SERVICE_STATE : Null Telephony Manager");
								}
							} catch (Throwable t) {
								Hotspot.hotspotLog(TAG, "X-Radio SERVICE_STATE: Throwable unregistering listener: " + t.toString());
							}
							if (serviceState != null) {
								switch (serviceState.getState()) {
								case ServiceState.STATE_IN_SERVICE:
									Hotspot.hotspotLog(TAG, "X-Radio SERVICE_STATE went STATE_IN_SERVICE");
									break;

								case ServiceState.STATE_EMERGENCY_ONLY:
									Hotspot.hotspotLog(TAG, "X-Radio SERVICE_STATE went STATE_EMERGENCY_ONLY");
									break;

								case ServiceState.STATE_POWER_OFF:
								case ServiceState.STATE_OUT_OF_SERVICE:
									Hotspot.hotspotLog(TAG, "X-Radio SERVICE_STATE went STATE_OUT_OF_SERVICE");
									// The wait is in seconds and goes through setCoverageAlarm, so
									// no alarm is armed while the guard flag is already set.
									long alarmTime = hotspotPolicy.getValueInteger("radio-control-policy-wait-time");
									Hotspot.hotspotLog(TAG, "X-Radio STATE_OUT_OF_SERVICE: setting alarm. Alarm time is "+ alarmTime + " seconds ahead");

									setCoverageAlarm(alarmTime, HotspotRadioControl.TRIGGER_NO_COVERAGE);
									break;
								}
							}
						} catch (Exception e) {
							Hotspot.hotspotLog(TAG, "Exception in onServiceStateChanged: " + e.toString());
						}
					}
				};


    /**
     * Records the connection analytics for the trigger that enabled wifi and
     * clears the stored trigger type
	 */
	public void wifiConnected(Context context) {
		// "radio-control" is the same file as SETTINGS_BUNDLE, where the enable path stored the
		// trigger type; -1 means no trigger is pending and nothing is recorded.
		SharedPreferences prefs = context.getSharedPreferences("radio-control", Context.MODE_PRIVATE);
		int triggerType = prefs.getInt(SETTINGS_TRIGGER_TYPE, -1);
		Hotspot.hotspotLog(TAG, "wifiConnected - triggerType = " + triggerType);
		if (triggerType != -1) {
		    try {
				HotspotService hs = HotspotService.getInstance();
				// Both low-signal types share one analytics key; enterprise and the other types
				// fall to the default and record nothing.
				switch (triggerType) {
				case TRIGGER_USER_ACTIVITY:
				    hs.getAnalyticsReporter().incValue("rccua");
				    break;
				case TRIGGER_POWER:
				    hs.getAnalyticsReporter().incValue("rccpwr");
				    break;
				case TRIGGER_NO_COVERAGE:
				    hs.getAnalyticsReporter().incValue("rcccvg");
				    break;
				case TRIGGER_LOW_SIGNAL_3G:
					hs.getAnalyticsReporter().incValue("rcclsg");
				    break;
				case TRIGGER_LOW_SIGNAL_4G:
					hs.getAnalyticsReporter().incValue("rcclsg");
				    break;
				case TRIGGER_ROAMING:
				    hs.getAnalyticsReporter().incValue("rccrmg");
				    break;
				case TRIGGER_LOCATION:
				    hs.getAnalyticsReporter().incValue("rccloc");
				    break;
				default:
				    break;
				}
		    } catch (Exception x) {
				Hotspot.hotspotLog(TAG, "Exception recording analytics: "
					+ x.toString());
		    }
		    // The stored type is removed even if the analytics call failed, so one connection is
		    // attributed at most once.
		    SharedPreferences.Editor prefedit = prefs.edit();
		    prefedit.remove(SETTINGS_TRIGGER_TYPE);
		    prefedit.commit();
		}
    }

    public void userDisabledWifi(Context context) {
		// Only increments an analytics counter; no back-off is started here.
		try {
			HotspotService hotspotService = HotspotService.getInstance();
		    hotspotService.getAnalyticsReporter().incValue("rcudct");
		} catch (Exception e) {
		    Hotspot.hotspotLog(TAG, "Exception in userDisabledWifi: " + e.toString());
		}
    }

    public void resetStatistics() {
		// Clears only the in-memory statistics; the persisted enable and disable counts are left
		// as they are.
		mTriggerCounts.clear();
		mConnectionCounts.clear();
		mLastTriggerType = 0;
		mLastConnectionType = 0;

		mWifiDisabledByAppCount = 0;
		mWifiDisabledByUserCount = 0;

		mWifiEnabledByAppCount = 0;
		mWifiEnabledByUserCount = 0;
	}

    public Hashtable<Integer, Integer> getTriggerCounts() {
	    // Returns the live table, not a copy, so a caller's changes alter the counts kept here.
	    return (mTriggerCounts);
	}

    public Hashtable<Integer, Integer> getConnectionCounts() {
	    // Also the live table; Hashtable methods are synchronized, but iterating over it is not
	    // protected by that.
	    return (mConnectionCounts);
	}

	/** Integer telling the last trigger type invoked. */
    public int getLastTriggerType() {
	    // 0 until the first accepted trigger, then the type of the most recent one.
	    return (mLastTriggerType);
    }

    public void setLastTriggerType(int c) {
		mLastTriggerType = c;
	}

    public int getLastConnectionType() {
		return (mLastConnectionType);
	}

    public void setLastConnectionType(int c) {
		mLastConnectionType = c;
	}

    public int getWifiDisabledByAppCount() {
		return (mWifiDisabledByAppCount);
	}

    public void setWifiDisabledByAppCount(int c) {
		mWifiDisabledByAppCount = c;
	}

    public int getWifiDisabledByUserCount() {
		return (mWifiDisabledByUserCount);
	}

    public void setWifiDisabledByUserCount(int c) {
		mWifiDisabledByUserCount = c;
	}

    public int getWifiEnabledByAppCount() {
		return (mWifiEnabledByAppCount);
	}

    public void setWifiEnabledByAppCount(int c) {
		mWifiEnabledByAppCount = c;
	}

    public int getWifiEnabledByUserCount() {
	    return (mWifiEnabledByUserCount);
	}

    public void setWifiEnabledByUserCount(int c) {
	    // The analytics counter is bumped before the field is set, so if reporting throws, the
	    // count is left unchanged.
	    try {
		HotspotService hotspotService = HotspotService.getInstance();
		hotspotService.getAnalyticsReporter().incValue("rcuect");
		mWifiEnabledByUserCount = c;
	    } catch (Exception e) {
		Hotspot.hotspotLog(TAG, "Exception in setWifiEnabledByUserCount: "
			    + e.toString());
	    }
	}

		/**
		 * Last trigger type stored by the disable path
		 */
    public int getLastDisableType(Context context) {
	    // Returns the type stored by the enterprise disable path, or -1 once the enterprise enable
	    // has cleared it.
	    return context.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE).getInt(SETTINGS_ENABLE_TRIGGER_TYPE, -1);
	}

    public void setLastDisableType(Context context, int type) {
	    // Written with commit() so the no-argument triggerEnableWifi sees it at once.
	    SharedPreferences prefs = context.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
	    SharedPreferences.Editor prefedit = prefs.edit();
	    prefedit.putInt(SETTINGS_ENABLE_TRIGGER_TYPE, type);
	    prefedit.commit();
	}

}
