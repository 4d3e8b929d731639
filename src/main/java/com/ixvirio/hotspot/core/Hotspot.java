/*
 * Wraps a native hotspot connection library behind a Java object that holds an opaque handle.
 * Login, logout, registration and network tests run on background threads, and each outcome is
 * reported as a package-scoped local broadcast. The constructor reads the stored registration and
 * library state from the "hotspot" shared preferences, gathers device properties and calls
 * nativeHotspotInit; the instance's later native calls all use the nonzero handle it returns. Most
 * native calls are serialized on the shared syncObj monitor. Result codes that carry a notice
 * trigger processNotifications, which turns a bit mask of server notifications into config
 * updates, log uploads, template updates and further broadcasts. Preferences also hold the
 * easywifi flag, the pending log-upload flag and the cached software update URL, while nested
 * classes carry configuration, device identifiers and scanned network records.
 */
package com.ixvirio.hotspot.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixvirio.hotspot.service.R;

public class Hotspot {

	private static final String TAG = "Hotspot";

	// intent broadcasts that the Hotspot can send :

	/** intent that indicates that the configuration was updated */
	public static final String ACTION_CONFIG_UPDATE = "com.ixvirio.hotspot.CONFIG_UPDATE";

	/** intent that indicates that there is a new software upgrade */
	public static final String ACTION_SOFTWARE_UPDATE = "com.ixvirio.hotspot.SOFTWARE_UPDATE";
	/**
	 * intent that indicates that the registration state of the device with the server has changed
	 */
	public static final String ACTION_REGISTRATION_CHANGE = "com.ixvirio.hotspot.REGISTRATION_CHANGE";

	/**
	 * intent sent when the server notifies that the device should be re-registered
	 */
	public static final String ACTION_SERVER_REGISTER_NOTIFY = "com.ixvirio.hotspot.SERVER_REGISTER_NOTIFY";

	/** intent reporting the result of a device properties update. extras: boolean 'success' */
	public static final String ACTION_DEVICE_PROPERTIES_UPDATE = "com.ixvirio.hotspot.DEVICE_PROPERTIES_UPDATE";

	/**
	 * intent sent to indicate the signup was completed by the user.
	 */
	public static final String ACTION_SIGNUP_COMPLETE = "com.ixvirio.hotspot.SIGNUP_COMPLETE";

	public static final String ACTION_GREY_SHADE_CHANGE = "com.ixvirio.hotspot.GREY_SHADE_CHANGE";
	/**
	 * intent that indicates that disable mode (i.e. easywifi on/off) has changed
	 */
	public static final String ACTION_ENABLE_DISABLE_CHANGE = "com.ixvirio.hotspot.ENABLE_DISABLE_CHANGE";

	/**
	 * indicates that passive mode (whether to autojoin or not) has changed
	 */
	public static final String ACTION_PASSIVE_MODE_CHANGE = "com.ixvirio.hotspot.PASSIVE_MODE_CHANGE";

	/** indicates that the policy poll period has changed */
	public static final String ACTION_POLICY_POLL_PERIOD_CHANGE = "com.ixvirio.hotspot.POLICY_POLL_PERIOD_CHANGE";

	/** indicates that the RSSI connection limits have changed */
	public static final String ACTION_RSSI_LIMITS_CHANGE = "com.ixvirio.hotspot.RSSI_LIMITS_CHANGE";

	/** intent that indicates that there is a message from the hotspot server */
	public static final String ACTION_MESSAGE = "com.ixvirio.hotspot.MESSAGE";

	// intents that report status of the login process from the various test
	// states including
	// test network etc.
	/** network test started */
	public static final String ALIVE_STARTED = "com.ixvirio.hotspot.ALIVE_STARTED";
	/**
	 * login attempt started. extras: string 'ssid', string 'bssid'
	 */

	public static final String LOGIN_STARTED = "com.ixvirio.hotspot.LOGIN_STARTED";
	/** login attempt completed successfully */
	public static final String LOGIN_SUCCESSFUL = "com.ixvirio.hotspot.LOGIN_SUCCESSFUL";
	/** no login required. */
	public static final String LOGIN_NONE_REQUIRED = "com.ixvirio.hotspot.LOGIN_NONE_REQUIRED";
	/**
	 * no login possible due to missing credentials
	 */
	public static final String LOGIN_NO_ACCOUNT = "com.ixvirio.hotspot.LOGIN_NO_ACCOUNT";
	/**
	 * Sent for any login result code not mapped to another outcome, including DS_CONNECT_NOTICE,
	 * and for thrown errors; a blacklisted network adds the boolean extra 'blacklisted'.
	 */
	public static final String LOGIN_FAILED = "com.ixvirio.hotspot.LOGIN_FAILED";
	/** network responded to test request, network is alive. */
	public static final String ALIVE = "com.ixvirio.hotspot.ALIVE";
	/** network did not respond to test request, network is not alive. */
	public static final String NOT_ALIVE = "com.ixvirio.hotspot.NOT_ALIVE";
	/**
	 * Sent when native login returns DS_CONNECT_NEED_TC_ACCEPT; the terms methods further down
	 * take the SSID bytes and BSSID for the same network.
	 */
	public static final String LOGIN_NEED_TC_ACCEPT = "com.ixvirio.hotspot.LOGIN_NEED_TC_ACCEPT";
	/** logout attempt started */
	public static final String LOGOUT_STARTED = "com.ixvirio.hotspot.LOGOUT_STARTED";

	/**
	 * logout attempt completed successfully
	 */
	public static final String LOGOUT_SUCCESSFUL = "com.ixvirio.hotspot.LOGOUT_COMPLETED";
	/**
	 * Sent when nativeHotspotLogout returns nonzero or the logout thread throws; when it throws,
	 * the intent carries no ssid or bssid extras.
	 */
	public static final String LOGOUT_FAILED = "com.ixvirio.hotspot.LOGOUT_FAILED";

	/**
	 * Returned by nativeHotspotNotifications on error; -1 has every bit set, so
	 * processNotifications tests for it first rather than reading it as all notifications at once.
	 */
	private static final int DS_CONNECT_N_ERROR = -1;
	/**
	 * Notification bit masks tested by processNotifications, several of which may be set together;
	 * for example 0x0044 means both a pending message (0x0004) and a config update (0x0040).
	 */
	private static final int DS_CONNECT_N_REGISTER = 0x0001;
	private static final int DS_CONNECT_N_MESSAGE = 0x0004;
	private static final int DS_CONNECT_N_SOFTWARE = 0x0008;
	private static final int DS_CONNECT_N_CORE_LOG = 0x0020;
	private static final int DS_CONNECT_N_CONFIG = 0x0040;
	private static final int DS_CONNECT_N_LOCAL_TEMPLATES = 0x0800;

	/**
	 * Result codes from the native login, test-network and report calls. The notice variants (51,
	 * 53, 54 and 11) mean the server also has notifications pending, which callers then fetch with
	 * processNotifications.
	 */
	public static final int DS_CONNECT_OK = 50;
	public static final int DS_CONNECT_OK_NOTICE = 51;
	public static final int DS_CONNECT_OK_NO_LOGIN = 52;
	public static final int DS_CONNECT_OK_NO_LOGIN_NOTICE = 53;
	public static final int DS_CONNECT_NOTICE = 54;
	public static final int DS_CONNECT_ALIVE = 10;
	public static final int DS_CONNECT_ALIVE_NOTICE = 11;
	public static final int DS_CONNECT_NOT_ALIVE = 20;
	/**
	 * In hotspotLogin, codes 102 to 105 all become LOGIN_NO_ACCOUNT, 106 becomes
	 * LOGIN_NEED_TC_ACCEPT and 107 a blacklisted LOGIN_FAILED, while 100 and 255 fall through to a
	 * plain LOGIN_FAILED.
	 */
	public static final int DS_CONNECT_LOGIN_FAILED = 100;
	public static final int DS_CONNECT_NO_CREDENTIALS = 102;
	public static final int DS_CONNECT_NEED_USERNAME = 103;
	public static final int DS_CONNECT_NEED_PASSWORD = 104;
	public static final int DS_CONNECT_NEED_BOTH = 105;
	public static final int DS_CONNECT_NEED_TC_ACCEPT = 106;
	public static final int DS_CONNECT_BLACKLISTED = 107;
	public static final int DS_CONNECT_ERROR = 255;

	/**
	 * Registration codes returned by nativeHotspotRegisterDevice and accepted by
	 * hotspotSetRegistration; only COMPLETE and PENDING map to stored strings, and every other
	 * value is stored as REGISTRATION_UNKNOWN.
	 */
	public static final int DS_CONNECT_REG_COMPLETE = 150;
	/**
	 * device's registration is pending.
	 */
	public static final int DS_CONNECT_REG_PENDING = 151;
	public static final int DS_CONNECT_REG_ERROR = 152;
	/**
	 * no registration status is known.
	 */
	public static final int DS_CONNECT_REG_UNKNOWN = 153;
	/**
	 * Matched by no switch here, so hotspotRegister reports it as 'unknown'.
	 */
	public static final int DS_CONNECT_REG_PENDING_ALREADY_REG = 154;

	// link security values
	private static final int UNKNOWN = 3;
	/**
	 * Link security values returned by getLinkSecurity; UNKNOWN (3) is its starting value and
	 * stays in place when no matching scan result is found.
	 */
	private static final int UNSECURE = 0;
	private static final int SECURE = 1;
	private static final int DISCONNECTED = 2;

	// wifi network security types
	static final int WIFI_NETWORK_SECURITY_OPEN = 0;
	/**
	 * Security codes decoded only by WiFiNetwork.toString; OTHER and any unlisted value both print
	 * as secure=OTHER.
	 */
	static final int WIFI_NETWORK_SECURITY_WEP = 1;
	static final int WIFI_NETWORK_SECURITY_WPA = 2;
	static final int WIFI_NETWORK_SECURITY_OTHER = 3;

	// wifi network statuses
	static final int WIFI_NETWORK_CONNECT_UNKNOWN = 0;
	/**
	 * UNKNOWN (0) has no case of its own in WiFiNetwork.toString and prints through the default
	 * branch, as does any value above 4.
	 */
	static final int WIFI_NETWORK_CONNECT_AVAIL = 1;
	static final int WIFI_NETWORK_CONNECT_PORTAL = 2;
	static final int WIFI_NETWORK_CONNECT_WITH_TERMS = 3;
	static final int WIFI_NETWORK_CONNECT_UNAVAIL = 4;

	// wifi network providers
	static final int WIFI_NETWORK_PROVIDER_UNKNOWN = -1;

	/**
	 * Static, so all Hotspot instances in the process share this one monitor. Java monitors are
	 * reentrant, which lets processNotifications call doConfigUpdate while a login thread already
	 * holds it.
	 */
	private static final Object syncObj = new Object();

	// upload log to server configuration
	public static final String SETTINGS_BUNDLE = "hotspot";
	/**
	 * Preference keys in the SETTINGS_BUNDLE file. This one is the pending log-upload flag, read
	 * by requireUploadLogToServer and cleared after a successful upload.
	 */
	public static final String SETTINGS_UPLOAD_LOGS_SERVER = "upload-logs-server";
	/**
	 * Key for the cached software update URL in preferences.
	 */
	public static final String SETTINGS_SOFTWARE_UPDATE_URL = "software-update-url";
	/**
	 * Holds the string from nativeHotspotGetLibraryState written by hotspotSaveState, which the
	 * next construction hands back to nativeHotspotInit.
	 */
	public static final String SETTINGS_LIBRARY_STATE = "library-state";
	/**
	 * Written by the easywifi enable and disable methods; an absent value reads as disabled.
	 */
	public static final String SETTINGS_EASYWIFI_ENABLED = "easywifi-enabled";
	/**
	 * Key for registration state (with server) in preferences.
	 * Can be used to determine state prior to registration being attempted.
	 */
	public static final String SETTINGS_REGISTRATION_STATUS = "registration-status";
	public static final String SETTINGS_SIM_LOCK_CARRIER_CODES = "sim-lock-carrier-codes";
	/**
	 * Key for signup completion state in preferences.
	 */
	public static final String SETTINGS_SIGNUP_COMPLETE = "signup-complete";
	/**
	 * log upload mode: upload logs to server on client error
	 */
	public static final int HOTSPOT_UPLOAD_LOGS_SERVER_MODE_ON_CLIENT_ERROR = 1;
	/**
	 * log upload mode: always upload logs to server
	 */
	public static final int HOTSPOT_UPLOAD_LOGS_SERVER_MODE_ALWAYS = 2;

	/**
	 * Stored values of SETTINGS_REGISTRATION_STATUS and of the 'registered' extra of
	 * ACTION_REGISTRATION_CHANGE; the constructor maps them back to DS_CONNECT_REG_* codes.
	 */
	public static final String REGISTRATION_PENDING = "pending";
	public static final String REGISTRATION_COMPLETE = "complete";
	public static final String REGISTRATION_UNKNOWN = "unknown";

	/**
	 * Static, so the context of the most recently constructed instance is the one every instance
	 * and every static helper uses for preferences, resources and broadcasts.
	 */
	private static Context sContext = null;
	/**
	 * Computed once per process by the first constructor and kept for all later instances.
	 */
	private static String USER_AGENT = null;

	/**
	 * Set from the ds_logging resource by each constructor; until then hotspotLog writes only to
	 * the native log.
	 */
	private static boolean sLoggingEnabled = false;

	// data
	private long nativeHandle = 0;
	/**
	 * When true, the server's register notification is ignored instead of being broadcast as
	 * ACTION_SERVER_REGISTER_NOTIFY.
	 */
	private boolean mDoNotRegister = false;
	/**
	 * Replaced by any non-null config given to the constructor, reloadHotspotPolicy or
	 * doConfigUpdate; the default has maxGreyShade -1 and uploads logs on client error.
	 */
	private CoreConfiguration mCoreConfiguration = new CoreConfiguration();
	/**
	 * Set when nativeHotspotConfigUpdate reports failure; doConfigUpdateOnFailure atomically
	 * clears it and retries once.
	 */
	private AtomicBoolean mConfigUpdateFailed = new AtomicBoolean(false);
	private static String wifiMac;
	/**
	 * Static copy of the constructor's deviceId, exposed by deviceId(); each later instance
	 * overwrites it.
	 */
	private static String deviceId;

	/**
	 * Asset file name of the RSA public key read by hotspotKeyStr.
	 */
	String PUBLIC_KEY_NAME = "key4keystr";

	// local credential storage.
	static final String LOCAL_CRED_USERNAME_STORAGE_PREFIX = "%03u";
	/**
	 * Placeholders handed to the native library instead of real credentials when these are kept
	 * locally. The credential id is appended, so id 7 yields '%03u7' for the username and '%03p7'
	 * for the password.
	 */
	static final String LOCAL_CRED_PASSWORD_STORAGE_PREFIX = "%03p";

	static {
		// Loads the JNI library when the class is initialized. The log call comes only after a
		// successful load, because hotspotLog at INFO also calls into native code. On failure the
		// error goes straight to logcat, and later native calls throw UnsatisfiedLinkError.
		try {
			System.loadLibrary("ixvirio-jni");
			hotspotLog(TAG, Log.INFO, "Loading shared library from library path");
		} catch (UnsatisfiedLinkError e) {
			Log.wtf(TAG, "Failed to load native library", e);
		}
	}

	// native implementations :
	private native int nativeHotspotNotifications(long handle);

	/**
	 * Static natives need no handle, so they work before any instance exists.
	 */
	private static native void nativeHotspotSetLogFileName(String name);

	private native String nativeHotspotMessage(long handle);

	private native String nativeHotspotMessageURL(long handle);

	private native int nativeHotspotConfigUpdate(long handle);

	private native int nativeHotspotLogUpload(long handle);

	private native void nativeHotspotLogClear(long handle);

	private native boolean nativeHotspotUpdateTemplates(long handle);

	private native String nativeHotspotGetLibraryState(long handle);

	private native String nativeHotspotSoftwareUpdateURL(long handle);

	/**
	 * Creates the native context. propnames and propvals are parallel arrays, and a return of 0
	 * means no handle, which the constructor turns into an exception.
	 */
	private native long nativeHotspotInit(String code, String path, String id, int registered, String[] propnames, String[] propvals, Object loc, String locale,
			String library_state, int max_grey_shade, String bundle_servers, boolean passive_mode);

	/**
	 * The boolean chooses between a forced re-register (true) and a normal attempt (false); the
	 * call returns a DS_CONNECT_REG_* code.
	 */
	private native int nativeHotspotRegisterDevice(long handle, boolean opt);

	/**
	 * SSIDs cross the boundary as raw bytes from SSID.getBytes, and BSSIDs as stripped strings.
	 */
	private native int nativeHotspotLogin(long handle, byte[] ssid, String bssid);

	private native boolean nativeHotspotConnectivityExists(long handle, String domain);

	private native int nativeHotspotTestNetwork(long handle, byte[] ssid, String bssid);

	private native boolean nativeHotspotMapIsBroken(long handle);

	private native boolean nativeHotspotCanLogout(long handle);

	private native int nativeHotspotLogout(long handle);

	private native String nativeHotspotKeyStr(long handle);

	private native String nativeHotspotHotspotMessage(long handle);

	private native String nativeHotspotRegUrl(long handle);

	private native String nativeHotspotUuid(long handle);

	private native String nativeHotspotGetSig(long handle);

	private native long nativeHotspotGetSequence(long handle);

	private native boolean nativeHotspotEasywifiNetworkEnable(long handle, int disconnect, boolean secure);

	private native boolean nativeHotspotCommunityMessageEnable(long handle);

	private native boolean nativeHotspotCommunityMessageDisable(long handle);

	private native boolean nativeHotspotCommunityMessageIsEnabled(long handle);

	private native void nativeHotspotLocationLogUpload(long handle);

	private native boolean nativeHotspotLocationAPUpdate(long handle, double latitude, double longitude, double altitude, float accuracy, int rssi, boolean secure,
			byte[] ssid, String bssid);

	private native void nativeHotspotLocationUpdate(long handle, double latitude, double longitude, double altitude, float accuracy, String wifiscan, byte[] ssid,
			String bssid);

	private native int nativeHotspotAccountExists(long handle, String username, String password);

	private native boolean nativeHotspotAccountAddDevice(long handle);

	private native int nativeHotspotAccountCreate(long handle, String username, String password, boolean registered);

	private native int nativeHotspotAccountEdit(long handle, int opt);

	private native boolean nativeHotspotCredentialAdd(long handle, int id, String username, String password);

	private native boolean nativeHotspotCredentialDelete(long handle, int id);

	private native boolean nativeHotspotCredentialEdit(long handle, int id, String username, String password);

	/**
	 * Returns a plain Object array, which hotspotGetWifi casts to GetWifiResult[].
	 */
	private native Object[] nativeHotspotGetWifi(long handle, double latitude, double longitude);

	private native void nativeHotspotSetRegistration(long handle, int state);

	private native void nativeHotspotDisconnect(long handle, boolean pppd);

	private native void nativeHotspotDeinit(long handle);

	private native void nativeSetMaxGreyShade(long handle, int max_grey_shade);

	private native void nativeSetPassiveMode(long handle, boolean passive_mode);

	private native boolean nativeHotspotAccountAddVpn(long handle, String name, String password);

	/**
	 * Takes IPv4 addresses packed into ints by ipAddress, with 0 passed for an absent server.
	 */
	private native boolean nativeHotspotSetDnsServers(int dns1, int dns2);

	private native String nativeHotspotGetUserCode(long handle);

	private native String nativeHotspotGetTC(long handle, byte[] ssid, String bssid);

	private native boolean nativeHotspotAcceptTC(long handle, byte[] ssid, String bssid);

	private native String nativeHotspotGetPostLoginMessage(long handle, byte[] ssid, String bssid);

	private native String nativeHotspotGetPostLoginMessageAlways(long handle, byte[] ssid, String bssid);

	private static native String nativeHotspotWPAPSK(String ssid, String passw);

	private native EchoResults nativeHotspotPingTest(long handle, String ip, int count, int timeout, boolean bandwidth, int networkId);

	private native double nativeHotspotGetQosScore(long handle, double halfRoundTripTime_qs, double halfRoundTripTimeWeight, double linkSpeed_qs, double linkSpeedMax,
			double linkSpeedWeight);

	private native double nativeHotspotGetQosScoreV2(long handle, double ping_score_qs, double link_score_qs);

	private native double nativeHotspotGetQosLinkScore(long handle, int linkSpeed);

	private native int nativeHotspotQoSReport(long handle, byte[] ssid, String bssid, String payload);

	private native int nativeHotspotAggregateReport(long handle, boolean reportDeviceUsageStats);

	private native double nativeHotspotGetPingAvg(long handle);

	private native double nativeHotspotGetPingStddev(long handle);

	private native int nativeHotspotGetPingNpings(long handle);

	private native int nativeHotspotGetPingNsuccess(long handle);

	private static native String nativeHotspotVersion();

	private static native void nativeHotspotLog(String arg);

	/**
	 * Stores the context statically, checks deviceId, derives the starting registration state,
	 * fills in missing identifiers and creates the native handle. A null deviceId throws before
	 * any preference or native work runs.
	 */
	public Hotspot(Context context, String code, DeviceIdentifiers idents, CoreConfiguration config, String serversBundle, boolean proxyPassive, boolean doRegister) {
		sContext = context;
		// doRegister is inverted here: true means server register notifications get broadcast.
		doNotAutoRegister(!doRegister);

		if (config != null) {
			mCoreConfiguration = config;
		}

		// Static flag, so constructing any instance changes logging for all of them.
		sLoggingEnabled = context.getResources().getBoolean(R.bool.ds_logging);

		// The nine-argument DeviceIdentifiers constructor leaves deviceId null, so the caller must
		// set it before getting here.
		if (idents.deviceId == null) {
			throw new IllegalStateException("Cannot proceed: no deviceId");
		}

		deviceId = idents.deviceId;

		SharedPreferences prefs = context.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);

		// starting registration state, from the stored registration status
		String regString = prefs.getString(SETTINGS_REGISTRATION_STATUS, REGISTRATION_UNKNOWN);
		// Default used when the stored string is missing or not recognised; a stored 'pending',
		// for example, starts the library at DS_CONNECT_REG_PENDING (151).
		int starting_registration_state = DS_CONNECT_REG_UNKNOWN;

		if(regString.equals(REGISTRATION_PENDING))
		{
			starting_registration_state = DS_CONNECT_REG_PENDING;
		}
		else if(regString.equals(REGISTRATION_COMPLETE))
		{
			starting_registration_state = DS_CONNECT_REG_COMPLETE;
		}

		// Fills a missing operator name on the caller's own DeviceIdentifiers object, so the
		// caller sees the new value after construction.
		if (idents.operatorName == null || idents.operatorName.length() == 0) {
			idents.operatorName = getNetworkOperatorName(context);
			hotspotLog(TAG, "Added operator name: " + idents.operatorName);
		}

		// limit tracking as "true"/"false", or null if not known
		String ltStr = (idents.limitTracking == null ? null : (idents.limitTracking ? "true" : "false"));

		// The locale is passed in its toString form, for example 'en_US'.
		Locale l = Locale.getDefault();
		// Names and values pair by index, so both arrays must keep the same order and length;
		// absent identifiers such as a missing IMEI are passed as null.
		String regPropNames[] = { "model", "carrier", "mac", "meid", "imei", "iccid", "android_id", "advert_id", "limit_ad_track" };
		String regPropVals[] = { Build.MODEL, idents.operatorName, idents.wifiMac, idents.meid, idents.imei, idents.iccid, idents.androidId, idents.advertId, ltStr };

		// Native working path under the app's private files directory, taken from
		// getFileStreamPath.
		String os_path = context.getFileStreamPath("ixvirio").toString();

		// Also passes the saved library state (null on first run), the configured max grey shade,
		// the servers bundle and the passive flag.
		nativeHandle = nativeHotspotInit(code, os_path, this.deviceId, starting_registration_state, regPropNames, regPropVals, context, (l != null ? l.toString()
				: null), prefs.getString(SETTINGS_LIBRARY_STATE, null), mCoreConfiguration.maxGreyShade, serversBundle, proxyPassive);
		hotspotLog(TAG, "deviceId: " + this.deviceId + " nativeHandle: " + nativeHandle);
		// 0 is the native failure value; everything after this point may assume a valid handle.
		if (nativeHandle == 0)
			throw new IllegalStateException("nativeHotspotInit: no handle returned");

        // use the default user agent, with a fixed fallback
        if (USER_AGENT == null) {
            // Only the first construction computes the agent; if CoreUtils cannot supply one, a
            // fixed default string is used.
            USER_AGENT = CoreUtils.getDefaultUserAgentString(context);
            if (USER_AGENT == null) {
            	USER_AGENT = "Mozilla/5.0 (Linux; Android; Generic) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36 tmobile_wispr1";
            }
        }

        hotspotLog(TAG, Log.INFO, "user agent set to: " + USER_AGENT);
	}

	/**
	 * construct and initialize a Hotspot instance.
	 * 
	 * @param context
	 * @param code
	 * @param idents
	 * @param config
	 * @param serversBundle
	 * @param proxyPassive
	 */
	public Hotspot(Context context, String code, DeviceIdentifiers idents, CoreConfiguration config, String serversBundle, boolean proxyPassive) {
		// Delegates with registration notifications enabled.
		this(context, code, idents, config, serversBundle, proxyPassive, true);
	}

	/**
	 * 
	 * @param ctx
	 * @return
	 * string of form: "MMM/NNN [nnn/mmm]" where MMM is the sim operator name,
	 * NNN is the network operator name, nnn is the sim operator code, and mmm 
	 * is the network operator code. If the telephony service is not available,
	 * "unknown/unknown [0/0]" is returned.
	 */
	
	public String getNetworkOperatorName(Context ctx)
	{
		// This default is kept if the telephony service is missing or any getter throws.
		String r = "unknown/unknown [0/0]";
		
		try
		{
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null)
			{
				String sim_oname = tm.getSimOperatorName();
				String net_oname = tm.getNetworkOperatorName();
				String sim_op = tm.getSimOperator();
				String net_op = tm.getNetworkOperator();
				// Sim and network names come first, with codes in brackets: names S and N with
				// codes 123 and 456 give 'S/N [123/456]', and a null getter result prints as
				// 'null'.
				r = String.format("%s/%s [%s/%s]", sim_oname, net_oname, sim_op, net_op);
			}
		}
		catch(Exception p){}
		
		hotspotLog(TAG, "operator name = " + r);
		return r;
	}
	/**
	 * a simple constructor for the library object.
	 * 
	 * @param context
	 * @param code
	 * @param idents
	 * @param config
	 * @param serversBundle
	 */
	public Hotspot(Context context, String code, DeviceIdentifiers idents, CoreConfiguration config, String serversBundle) {
		// Delegates with proxyPassive false and, through the next constructor, with registration
		// enabled.
		this(context, code, idents, config, serversBundle, false);

	}

	/**
	 * Fetches the pending server notification mask and acts on each set bit in a fixed order:
	 * register, message, log upload, config update, templates, software update. It is called only
	 * after a notice result code, and every caller shown holds syncObj at the time.
	 */
	private void processNotifications() {
		int notifications = nativeHotspotNotifications(nativeHandle);
		hotspotLog(TAG, "processNotifications = " + notifications);
		// -1 is checked first because its bits would otherwise match every flag.
		if (notifications != DS_CONNECT_N_ERROR) {
			/*
			 * in all cases below, we broadcast the intent that corresponds to the notification.
			 */
			if ((notifications & DS_CONNECT_N_REGISTER) != 0) {
				// Skipped when the instance was built with doRegister false.
				if (!mDoNotRegister) {
					hotspotLog(TAG, "Re-registering device");
					Intent i = new Intent(ACTION_SERVER_REGISTER_NOTIFY);
					i.setPackage(sContext.getPackageName());
					LocalBroadcastManager.getInstance(sContext).sendBroadcast(i);
				}
			}
			if ((notifications & DS_CONNECT_N_MESSAGE) != 0) {
				hotspotLog(TAG, "Message is pending");
				// Either the URL or the text may be null, and only non-null ones become extras, so
				// receivers must handle either being absent.
				String url = nativeHotspotMessageURL(nativeHandle);
				String text = nativeHotspotMessage(nativeHandle);
				Intent i = new Intent(ACTION_MESSAGE);
				if (url != null)
					i.putExtra("url", url);
				if (text != null)
					i.putExtra("text", text);
				i.setPackage(sContext.getPackageName());
				LocalBroadcastManager.getInstance(sContext).sendBroadcast(i);
			}
			// Forced upload, whatever the pending flag or the configured mode says.
			if ((notifications & DS_CONNECT_N_CORE_LOG) != 0) {
				hotspotLog(TAG, "Notification to send logs to server is pending");
				uploadLogsToServerIfRequired(true);
			}
			if ((notifications & DS_CONNECT_N_CONFIG) != 0) {
				hotspotLog(TAG, "Configuration update pending");
				// Pushes the current configuration again; doConfigUpdate takes syncObj, which the
				// calling thread may already hold.
				doConfigUpdate(mCoreConfiguration);
				hotspotLog(TAG, "Configuration update done");
			}
			if ((notifications & DS_CONNECT_N_LOCAL_TEMPLATES) != 0) {
				nativeHotspotUpdateTemplates(nativeHandle);
			}
			if ((notifications & DS_CONNECT_N_SOFTWARE) != 0) {
				// The URL is fetched from native only when none is cached, and later notifications
				// reuse the stored one. Putting a null value removes the key, so a missing URL is
				// asked for again next time.
				SharedPreferences prefs = sContext.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
				String url = prefs.getString(SETTINGS_SOFTWARE_UPDATE_URL, null);
				if (url == null) {
					url = nativeHotspotSoftwareUpdateURL(nativeHandle);
					SharedPreferences.Editor prefedit = prefs.edit();
					prefedit.putString(SETTINGS_SOFTWARE_UPDATE_URL, url);
					prefedit.commit();
				}
				// Without a URL no broadcast is sent, and the log line is the only trace.
				if (url != null) {
					Intent i = new Intent(ACTION_SOFTWARE_UPDATE);
					i.putExtra("url", url);
					i.setPackage(sContext.getPackageName());
					LocalBroadcastManager.getInstance(sContext).sendBroadcast(i);
				} else {
					hotspotLog(TAG, "No update URL found");
				}
			}
		}
	}

	/**
	 * Swaps in a new configuration and pushes only its grey-shade limit to native; unlike
	 * doConfigUpdate it neither calls nativeHotspotConfigUpdate nor broadcasts. A null config
	 * leaves everything unchanged.
	 */
	public void reloadHotspotPolicy(CoreConfiguration config) {
		if (config != null) {
			mCoreConfiguration = config;
			hotspotSetMaxGreyShade(mCoreConfiguration.maxGreyShade);
		}
	}

	/**
	 * Retries the configuration update only if the last one failed. compareAndSet clears the flag
	 * first, so two concurrent callers cannot both retry, and a new failure sets it again. With no
	 * earlier failure it returns true without calling native.
	 */
	private Boolean doConfigUpdateOnFailure(CoreConfiguration config) {
		boolean push_new = true;
		if (mConfigUpdateFailed.compareAndSet(true, false)) {
			push_new = doConfigUpdate(config);
		}
		return push_new;
	}

	/**
	 * Under syncObj, stores the config, runs the native update and broadcasts ACTION_CONFIG_UPDATE
	 * on success. A negative native result returns false and records the failure; a null config
	 * skips everything and returns true.
	 */
	public Boolean doConfigUpdate(CoreConfiguration config) {
		synchronized (syncObj) {
			hotspotLog(TAG, "doConfigUpdate called");
			if (config != null) {
				mCoreConfiguration = config;

				LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(sContext);
				// The native call does not take the config; only the Java field changes with the
				// argument.
				if (nativeHotspotConfigUpdate(nativeHandle) < 0) {
					hotspotLog(TAG, "doConfigUpdate failed");
					mConfigUpdateFailed.set(true);
					return false;
				}
				Intent i = new Intent(ACTION_CONFIG_UPDATE);
				i.setPackage(sContext.getPackageName());
				mgr.sendBroadcast(i);
			}

			return true;
		}
	}

	// accessors
	public static Object syncObject() {
		return syncObj;
	}

	public static String userAgent() {
		return USER_AGENT;
	}

	/**
	 * Snapshots the native library state into preferences so the next constructor can hand it back
	 * to nativeHotspotInit; commit writes synchronously.
	 */
	public void hotspotSaveState() {
		String s = nativeHotspotGetLibraryState(nativeHandle);
		SharedPreferences prefs = sContext.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.putString(SETTINGS_LIBRARY_STATE, s);
		prefedit.commit();
	}

	/**
	 * Uploads when forced, when the pending flag is set in preferences, or when the mode is
	 * ALWAYS. Only a native result of 0 counts as success and leads to clearing the native log and
	 * resetting the flag; after a failure the flag stays, so a later call tries again.
	 */
	void uploadLogsToServerIfRequired(boolean forceLogUpload) {
		if ((forceLogUpload || requireUploadLogToServer(sContext) || mCoreConfiguration.logUploadMode == HOTSPOT_UPLOAD_LOGS_SERVER_MODE_ALWAYS)) {
			if (nativeHotspotLogUpload(nativeHandle) == 0) {
				nativeHotspotLogClear(nativeHandle);
				setRequireUploadLogToServer(sContext, false);
			} else {
				hotspotLog(TAG, "upload logs to server failure");
			}
		}
	}

	/**
	 * Runs the login on a new thread under syncObj. It broadcasts LOGIN_STARTED, calls native
	 * login, processes notices, then maps the result to one final intent. The catch always assigns
	 * an intent, so the finally block broadcasts one outcome per attempt, adding the ssid and
	 * bssid extras itself.
	 */
	public void hotspotLogin(final SSID ssid, final String bssid) {
		new Thread() {
			public void run() {
				synchronized (syncObj) {
					Intent i = new Intent(LOGIN_STARTED);
					try {
						// ssid must be non-null: its string form goes into the extras and its
						// bytes into the native call.
						i.putExtra("ssid", ssid.getString());
						i.putExtra("bssid", bssid);
						i.setPackage(sContext.getPackageName());
						LocalBroadcastManager.getInstance(sContext).sendBroadcast(i);

						hotspotLog(TAG, "Calling login for SSID: " + ssid.toString() + " BSSID: " + bssid);
						int res = nativeHotspotLogin(nativeHandle, ssid.getBytes(), bssid);
						long seq = nativeHotspotGetSequence(nativeHandle);
						hotspotLog(TAG, Log.INFO, "Login attempt finished: return code = " + res + ", sequence = " + seq);

						// Notices are handled before the result intent, so config updates and
						// messages are broadcast ahead of the login outcome; DS_CONNECT_NOTICE
						// itself then reaches the default failure branch.
						if ((res == DS_CONNECT_OK_NO_LOGIN_NOTICE) || (res == DS_CONNECT_OK_NOTICE) || (res == DS_CONNECT_NOTICE))
							processNotifications();

						// Drops the started intent so the finally block cannot broadcast it again.
						i = null;
						switch (res) {
						case DS_CONNECT_OK:
						case DS_CONNECT_OK_NOTICE:
							// Only successful outcomes trigger a non-forced log upload, which
							// still runs when the pending flag or ALWAYS mode asks for it.
							uploadLogsToServerIfRequired(false);
							i = new Intent(LOGIN_SUCCESSFUL);
							break;

						case DS_CONNECT_OK_NO_LOGIN:
						case DS_CONNECT_OK_NO_LOGIN_NOTICE:
							uploadLogsToServerIfRequired(false);
							i = new Intent(LOGIN_NONE_REQUIRED);
							break;
						case DS_CONNECT_NO_CREDENTIALS:
						case DS_CONNECT_NEED_USERNAME:
						case DS_CONNECT_NEED_PASSWORD:
						case DS_CONNECT_NEED_BOTH:
							i = new Intent(LOGIN_NO_ACCOUNT);
							break;
						case DS_CONNECT_NEED_TC_ACCEPT:
							i = new Intent(LOGIN_NEED_TC_ACCEPT);
							break;
						// Reported as LOGIN_FAILED with 'blacklisted' set to true, so receivers
						// can tell it apart from other failures.
						case DS_CONNECT_BLACKLISTED: {
							hotspotLog(TAG, "server blacklisted network " + String.valueOf(ssid));
							Intent disIntent = new Intent(LOGIN_FAILED);
							disIntent.putExtra("blacklisted", true);
							i = disIntent;
							break;
						}
						default:
							i = new Intent(LOGIN_FAILED);
							break;
						}
					}

					catch (Throwable t) {
						// Any throwable, native link errors included, becomes LOGIN_FAILED.
						hotspotLog(TAG, "Throwable in hotspotLogin: " + t.toString());
						i = new Intent(LOGIN_FAILED);
					} finally {
						if (i != null) {
							i.putExtra("ssid", ssid.getString());
							i.putExtra("bssid", bssid);
							i.setPackage(sContext.getPackageName());
							hotspotLog(TAG, "login intent broadcast = " + i);
							LocalBroadcastManager.getInstance(sContext).sendBroadcast(i);
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Re-sends device properties through a non-forced register call on a new thread under syncObj.
	 * COMPLETE reports success, PENDING is reported as a registration change instead, and any
	 * other code reports failure, so each returned code leads to one broadcast.
	 */
	public void updateDeviceProperties() {
		new Thread() {
			public void run() {
				synchronized (syncObj) {
					hotspotLog(TAG, Log.INFO, "updateDeviceProperties - attempting update");
					final int regResult = nativeHotspotRegisterDevice(nativeHandle, false);

					Intent i = null;
					switch (regResult) {
					case DS_CONNECT_REG_COMPLETE:
						hotspotLog(TAG, Log.INFO, "updateDeviceProperties - successful update");
						i = new Intent(ACTION_DEVICE_PROPERTIES_UPDATE);
						i.putExtra("success", true);
						break;
					case DS_CONNECT_REG_PENDING:
						hotspotLog(TAG, Log.INFO, "updateDeviceProperties - device reg still pending");
						i = new Intent(ACTION_REGISTRATION_CHANGE);
						i.putExtra("registered", REGISTRATION_PENDING);
						break;
					default:
						// Something went wrong with registration
						hotspotLog(TAG, Log.WARN, "updateDeviceProperties - Expected reg complete but got registration status of " + regResult);
						i = new Intent(ACTION_DEVICE_PROPERTIES_UPDATE);
						i.putExtra("success", false);
						break;
					}
					if (i != null) {
						i.setPackage(sContext.getPackageName());
						LocalBroadcastManager.getInstance(sContext).sendBroadcast(i);
					}
				}
			}
		}.start();
	}

	/**
	 * try to (re-)register the device.
	 * 
	 * @param currentRegistrationState
	 *            current registration state; {@link Hotspot#DS_CONNECT_REG_PENDING} registers, anything else forces a re-register
	 */
	public void hotspotRegister(final int currentRegistrationState) {
		// Any state other than PENDING forces a re-register; passing DS_CONNECT_REG_COMPLETE
		// (150), for example, calls native with true.
		new Thread() {
			public void run() {
				synchronized (syncObj) {
					hotspotLog(TAG, "hotspotRegister: state = " + currentRegistrationState);

					final int result;
					if (currentRegistrationState != DS_CONNECT_REG_PENDING) {
						hotspotLog(TAG, "hotspotRegister: re-registering device");
						result = nativeHotspotRegisterDevice(nativeHandle, true); // force a re-register
					} else {
						// if reg is pending, this should count as an initial registration attempt.
						hotspotLog(TAG, "hotspotRegister: registering device");
						result = nativeHotspotRegisterDevice(nativeHandle, false);
					}
					hotspotLog(TAG, "hotspotRegister: new state = " + result);
					// The result always goes out as ACTION_REGISTRATION_CHANGE, and codes other
					// than COMPLETE and PENDING, such as 152 or 154, are reported as 'unknown'.
					// Preferences are not written here; hotspotSetRegistration does that.
					Intent i = new Intent(ACTION_REGISTRATION_CHANGE);

					switch (result) {
					case DS_CONNECT_REG_COMPLETE:
						i.putExtra("registered", REGISTRATION_COMPLETE);
						break;

					case DS_CONNECT_REG_PENDING:
						i.putExtra("registered", REGISTRATION_PENDING);
						break;

					default:
						i.putExtra("registered", REGISTRATION_UNKNOWN);
						break;
					}

					i.setPackage(sContext.getPackageName());
					LocalBroadcastManager.getInstance(sContext).sendBroadcast(i);
				}
			}
		}.start();
	}

	public static String deviceId() {
		return deviceId;
	}

	/**
	 * Derives the SSID and stripped BSSID on the caller's thread before handing them to the
	 * threaded login; wi must be non-null.
	 */
	public void hotspotLogin(WifiInfo wi) {
		SSID ssid = new SSID(wi);
		String bssid = CoreUtils.stripBssid(wi.getBSSID());
		hotspotLog(TAG, "SSID=<" + ssid.getString() + ">");

		hotspotLogin(ssid, bssid);
	}

	/**
	 * Runs on a new thread under syncObj, like login. The LOGOUT_STARTED intent is reused with its
	 * action changed, so the final broadcast keeps the ssid and bssid extras.
	 */
	public void hotspotLogout(WifiInfo wi) {
		final SSID ssid = new SSID(wi);
		final String bssid = CoreUtils.stripBssid(wi.getBSSID());
		new Thread() {
			public void run() {
				synchronized (syncObj) {
					Intent i = null;
					try {
						// broadcast start logout intent
						i = new Intent(LOGOUT_STARTED);
						i.putExtra("ssid", ssid.getString());
						i.putExtra("bssid", bssid);
						i.setPackage(sContext.getPackageName());
						LocalBroadcastManager.getInstance(sContext).sendBroadcast(i);

						// attempt logout
						hotspotLog(TAG, "Calling logout");
						int ret = nativeHotspotLogout(nativeHandle);

						// determine status, replace value of 'i' intent
						// from start as necessary
						if (ret == 0) {
							i.setAction(LOGOUT_SUCCESSFUL);
						} else {
							i.setAction(LOGOUT_FAILED);
						}
					} catch (Throwable t) {
						hotspotLog(TAG, "Throwable in hotspotLogout thread: " + t.toString());
						// A fresh intent with no ssid or bssid extras.
						i = new Intent(LOGOUT_FAILED);
					} finally {
						if (i != null) {
							i.setPackage(sContext.getPackageName());
							LocalBroadcastManager.getInstance(sContext).sendBroadcast(i);
						}
					}
				}
			}
		}.start();
	}

	/**
	 * determine whether a logout can be performed.
	 * 
	 * @return true if a logout is possible, false otherwise.
	 */
	public boolean hotspotCanLogout() {
		boolean res = false;
		synchronized (syncObj) {
			res = nativeHotspotCanLogout(nativeHandle);
		}
		return res;
	}

	/**
	 * determine whether connected to internet
	 * 
	 * @return true if the reachability domain can be reached, false otherwise.
	 */
	public boolean hotspotConnectivityExists() {
		// The domain is read from resources inside the lock; a null domain reports false without
		// calling native.
		boolean b = false;
		synchronized (syncObj) {
			String domain = sContext.getString(R.string.ds_reachability_domain);
			if (domain == null)
				b = false;
			else
				b = nativeHotspotConnectivityExists(nativeHandle, domain);
		}

		return b;
	}

	public String hotspotUuid() {
		return nativeHotspotUuid(nativeHandle);
	}

	public void hotspotUploadLogs() {
		uploadLogsToServerIfRequired(true);
	}

	/**
	 * Treats the native key string as Base64: decodes it, encrypts the raw bytes with the RSA
	 * public key from the PUBLIC_KEY_NAME asset and re-encodes the result. Base64.DEFAULT output
	 * is line-wrapped. A failure while reading the key or encrypting returns null.
	 */
	public String hotspotKeyStr() {
		String keyStr = nativeHotspotKeyStr(nativeHandle);
		// decode the KeyStr
		byte[] keyStrBytes = Base64.decode(keyStr.getBytes(), Base64.DEFAULT);
		// encrypt keyStr
		String keyStrEncrypted = null;
		try {
			byte[] keyStrEncryptedArry = Crypto.RSAEncrypt(keyStrBytes, Crypto.readPublicKey("RSA", sContext.getResources().getAssets().open(PUBLIC_KEY_NAME)));
			keyStrEncrypted = Base64.encodeToString(keyStrEncryptedArry, Base64.DEFAULT);
		} catch (Exception e) {
			hotspotLog(TAG, "hotspotKeyStr(): got an exception trying to Encrypt security key");
		}
		return keyStrEncrypted;
	}

	public String hotspotHotspotMessage() {
		synchronized (syncObj) {
			return nativeHotspotHotspotMessage(nativeHandle);
		}
	}

	public static String hotspotVersion() {
		return nativeHotspotVersion();
	}

	/**
	 * Sets logging file name. The file is placed in the external files
	 * directory of the context, with a ".txt" extension. With a null
	 * context nothing is done.
	 * 
	 * @param name
	 */
	public static void hotspotSetLogFileName(Context ctx, String name) {
		// A name 'core' with external files directory D becomes D/core.txt; when no external
		// directory is available, the native file name is left as it was.
		if (ctx != null) {
			File absPath = ctx.getExternalFilesDir(null);
			if (absPath != null) {
				name = String.format("%s%s%s.txt", absPath.getAbsolutePath(), File.separator, name);
				nativeHotspotSetLogFileName(name);
				hotspotLog(TAG, "Set logfile to: " + name);
			} else {
				hotspotLog(TAG, "Failed to set logfile name: " + name);
			}
		}
	}

	public String hotspotRegUrl() {
		synchronized (syncObj) {
			return nativeHotspotRegUrl(nativeHandle);
		}
	}

	public String hotspotGetSig() {
		synchronized (syncObj) {
			return nativeHotspotGetSig(nativeHandle);
		}
	}

	public long hotspotGetSequence() {
		return nativeHotspotGetSequence(nativeHandle);
	}

	public String hotspotGetUserAgent() {
		return USER_AGENT;
	}

	public void hotspotEasywifiNetworkEnableLocally() {
		SharedPreferences prefs = sContext.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.putBoolean(SETTINGS_EASYWIFI_ENABLED, true);
		prefedit.commit();
	}

	/**
	 * Enables on the server side first, under syncObj, and records the local preference only when
	 * that succeeds; the preference write happens after the lock is released.
	 */
	public boolean hotspotEasywifiNetworkEnable(int opt, boolean secure) {
		boolean b;
		synchronized (syncObj) {
			b = nativeHotspotEasywifiNetworkEnable(nativeHandle, opt, secure);
		}
		if (b)
			hotspotEasywifiNetworkEnableLocally();
		return b;
	}

	/** do nothing except set preference to disable easywifi */
	public void hotspotEasywifiNetworkDisable() {
		SharedPreferences prefs = sContext.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.putBoolean(SETTINGS_EASYWIFI_ENABLED, false);
		prefedit.commit();
	}

	/**
	 * check the preference for easywifi.
	 * 
	 * @return whether easywifi is enabled by preference
	 */
	public boolean hotspotEasywifiNetworkIsEnabled() {
		// Reads only the local preference, which is false when never written; no native call is
		// made.
		SharedPreferences prefs = sContext.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		boolean b = prefs.getBoolean(SETTINGS_EASYWIFI_ENABLED, false);
		return b;
	}

	/**************************************************************
	 * Community Message functions
	 **************************************************************/

	public boolean hotspotCommunityMessageEnable() {
		synchronized (syncObj) {
			return nativeHotspotCommunityMessageEnable(nativeHandle);
		}
	}

	public boolean hotspotCommunityMessageDisable() {
		synchronized (syncObj) {
			return nativeHotspotCommunityMessageDisable(nativeHandle);
		}
	}

	public boolean hotspotCommunityMessageIsEnabled() {
		synchronized (syncObj) {
			return nativeHotspotCommunityMessageIsEnabled(nativeHandle);
		}
	}

	/**************************************************************
	 * Location details functions
	 **************************************************************/

	public void hotspotLocationLogUpload() {
		synchronized (syncObj) {
			nativeHotspotLocationLogUpload(nativeHandle);
		}
	}

	/**
	 * A null SSID reaches native as null bytes, while the bssid is passed on as given.
	 */
	public boolean hotspotLocationAPUpdate(double latitude, double longitude, double altitude, float accuracy, int rssi, boolean secure, SSID ssid, String bssid) {
		synchronized (syncObj) {
			byte[] _ssid = null;
			if (ssid != null)
				_ssid = ssid.getBytes();
			return nativeHotspotLocationAPUpdate(nativeHandle, latitude, longitude, altitude, accuracy, rssi, secure, _ssid, bssid);
		}
	}

	/**
	 * Same null-SSID handling as hotspotLocationAPUpdate, with the wifiscan string passed through
	 * unchanged.
	 */
	public void hotspotLocationUpdate(double latitude, double longitude, double altitude, float accuracy, String wifiscan, SSID ssid, String bssid) {
		synchronized (syncObj) {
			byte[] _ssid = null;
			if (ssid != null)
				_ssid = ssid.getBytes();
			nativeHotspotLocationUpdate(nativeHandle, latitude, longitude, altitude, accuracy, wifiscan, _ssid, bssid);
		}
	}

	public int hotspotAccountExists(String user, String pass) {
		synchronized (syncObj) {
			return nativeHotspotAccountExists(nativeHandle, user, pass);
		}
	}

	public boolean hotspotAccountAddDevice() {
		synchronized (syncObj) {
			return nativeHotspotAccountAddDevice(nativeHandle);
		}
	}

	public int hotspotAccountCreate(String username, String password, boolean boolRegister) {
		synchronized (syncObj) {
			return nativeHotspotAccountCreate(nativeHandle, username, password, boolRegister);
		}
	}

	public int hotspotAccountEdit(int opt) {
		synchronized (syncObj) {
			return nativeHotspotAccountEdit(nativeHandle, opt);
		}
	}

	/**
	 * Reads the current Wi-Fi info on the caller's thread, then runs the native test on a new
	 * thread under syncObj, broadcasting ALIVE_STARTED and then either ALIVE or NOT_ALIVE. The
	 * started thread is returned, so the caller can join it.
	 */
	public Thread hotspotTestNetwork(Context context) {
		hotspotLog(TAG, "testNetwork (this:" + this + ") (nativeHandle:" + nativeHandle + ")");

		// keep wifi information throughout
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		final SSID ssid = new SSID(wi);
		// A missing BSSID stays null instead of being stripped.
		final String bssid = (wi.getBSSID() != null ? CoreUtils.stripBssid(wi.getBSSID()) : null);

		Thread t = new Thread() {
			public void run() {
				synchronized (syncObj) {
					Intent i = new Intent(ALIVE_STARTED);
					if (ssid.length() > 0)
						i.putExtra("ssid", ssid.getString());
					if (bssid != null)
						i.putExtra("bssid", bssid);
					// Start and end times are epoch milliseconds, so receivers can compute the
					// duration; a NOT_ALIVE that comes from a throwable carries no endtime.
					i.putExtra("starttime", System.currentTimeMillis());
					i.setPackage(sContext.getPackageName());
					LocalBroadcastManager.getInstance(sContext).sendBroadcast(i);

					try {
						byte[] s = null;
						String b = null;
						// SSID bytes and BSSID are sent only as a pair: if either is missing, both
						// reach native as null.
						if ((ssid.length() > 0) && (bssid != null))
							s = ssid.getBytes();
						if ((bssid != null) && (ssid.length() > 0))
							b = bssid;

						hotspotLog(TAG, "Calling test network for SSID: " + ssid + " BSSID: " + b);
						int res = nativeHotspotTestNetwork(nativeHandle, s, b);

						i = null;
						switch (res) {
						// No break, so after notifications are processed the notice code is
						// handled exactly like DS_CONNECT_ALIVE.
						case DS_CONNECT_ALIVE_NOTICE:
							processNotifications();
						case DS_CONNECT_ALIVE:
							i = new Intent(ALIVE);
							break;

						default:
							i = new Intent(NOT_ALIVE);
							break;
						}
						i.putExtra("endtime", System.currentTimeMillis());
					}

					catch (Throwable t) {
						hotspotLog(TAG, "Throwable in hotspotTestNetwork thread: " + t.toString());
						i = new Intent(NOT_ALIVE);
					} finally {
						// Extras are added only when an SSID exists, and the BSSID only alongside
						// it.
						if (ssid.length() > 0) {
							i.putExtra("ssid", ssid.getString());
							if (bssid != null)
								i.putExtra("bssid", bssid);
						}
						hotspotLog(TAG, "test network intent broadcast = " + i);
						i.setPackage(sContext.getPackageName());
						LocalBroadcastManager.getInstance(sContext).sendBroadcast(i);
					}
				}
			}
		};

		t.start();
		return t;
	}

	public boolean hotspotMapIsBroken() {
		boolean x = nativeHotspotMapIsBroken(nativeHandle);
		return x;
	}

	/**
	 * Uses priority 6, which is Log.ERROR, so these messages always reach the native log and, when
	 * logging is enabled, logcat at error level.
	 */
	public static synchronized void hotspotLog(String tag, String msg) {
		hotspotLog(tag, 6, msg);
	}

	public static synchronized void hotspotLog(String tag, int priority, String msg) {
		long theTime = System.currentTimeMillis();
		if (sLoggingEnabled) {
			switch (priority) {
			case Log.ASSERT:
				Log.wtf(tag, ("@" + theTime + ": " + msg));
				break;
			case Log.ERROR:
				Log.e(tag, "@" + theTime + ": " + msg);
				;
				break;
			case Log.WARN:
				Log.w(tag, ("@" + theTime + ": " + msg));
				break;
			case Log.INFO:
				Log.i(tag, "@" + theTime + ": " + msg);
				break;
			case Log.DEBUG:
				Log.d(tag, "@" + theTime + ": " + msg);
				break;
			case Log.VERBOSE:
				Log.v(tag, "@" + theTime + ": " + msg);
				break;
			default:
				break;
			}
		}
		String[] priority_message = { " Any", " Any", " Verbose", " Debug", " Info", " Warn", " Error", " Assert" };
		String coreLog = tag + " ["+theTime+"] "+  msg;
		if (priority >= Log.INFO)
			nativeHotspotLog(coreLog);
	}

	/**
	 * Always writes to the native log whatever the priority, and to logcat at error level only
	 * when logging is enabled.
	 */
	public static synchronized void hotspotLogExt(String tag, String msg, int nfds) {
		if (sLoggingEnabled) {
			Log.e(tag, "nfds=" + nfds + ": " + msg);
		}
		nativeHotspotLog(tag + " [nfds=" + nfds + "]: " + msg);
	}

	/**
	 * Static native computation that needs neither handle nor lock.
	 */
	public static String hotspotWPAPSK(String ssid, String passphrase) {
		return nativeHotspotWPAPSK(ssid, passphrase);
	}

	/**
	 * write the stack trace of an exception to the hotspot log
	 */
	public static void hotspotLogStackTrace(String tag, Exception t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		hotspotLog(tag, "Trace: " + sw.toString());
	}

	/**
	 * An Exception argument binds to the more specific overload above; both produce the same
	 * output.
	 */
	public static void hotspotLogStackTrace(String tag, Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		hotspotLog(tag, "Trace: " + sw.toString());
	}

	/**
	 * save credentials (username and password) to a local storage (for use in subsequent logins)
	 * 
	 * @param id
	 *            - credential id
	 * @param username
	 *            - user name
	 * @param password
	 *            - password
	 */
	private void saveCredentials(int id, String username, String password) {
		// The real credentials go to the local script store, keyed by id, using a new store object
		// on each call.
		new HotspotScriptStore(sContext).credStoreCredSet(username, password, id);
	}

	private void deleteCredentials(int id) {
		(new HotspotScriptStore(sContext)).credStoreCredDelete(id);
	}

	/**
	 * When ds_store_personal_creds_locally is set, the real credentials are saved locally first
	 * and native only receives id-based placeholders, so id 3 gives '%03u3' and '%03p3'; otherwise
	 * native gets the real values.
	 */
	public boolean hotspotCredentialAdd(int id, String username, String password) {
		synchronized (syncObj) {
			boolean boolPersonalCredsLocalStorage = sContext.getResources().getBoolean(R.bool.ds_store_personal_creds_locally);
			if (boolPersonalCredsLocalStorage) {
				saveCredentials(id, username, password);
				username = LOCAL_CRED_USERNAME_STORAGE_PREFIX + id;
				password = LOCAL_CRED_PASSWORD_STORAGE_PREFIX + id;
			}

			return nativeHotspotCredentialAdd(nativeHandle, id, username, password);
		}
	}

	/**
	 * The local entry is removed before the native delete, whatever that call returns.
	 */
	public boolean hotspotCredentialDelete(int id) {
		synchronized (syncObj) {
			if (sContext.getResources().getBoolean(R.bool.ds_store_personal_creds_locally)) {
				deleteCredentials(id);
			}
			return nativeHotspotCredentialDelete(nativeHandle, id);
		}
	}

	/**
	 * Same local-storage substitution as hotspotCredentialAdd.
	 */
	public boolean hotspotCredentialEdit(int id, String username, String password) {
		synchronized (syncObj) {
			if (sContext.getResources().getBoolean(R.bool.ds_store_personal_creds_locally)) {
				saveCredentials(id, username, password);
				username = LOCAL_CRED_USERNAME_STORAGE_PREFIX + id;
				password = LOCAL_CRED_PASSWORD_STORAGE_PREFIX + id;
			}
			return nativeHotspotCredentialEdit(nativeHandle, id, username, password);
		}
	}

	public GetWifiResult[] hotspotGetWifi(double latitude, double longitude) {
		// The cast succeeds only if native created an array whose runtime type is GetWifiResult[];
		// a plain Object[] would throw ClassCastException.
		return (GetWifiResult[]) nativeHotspotGetWifi(nativeHandle, latitude, longitude);
	}

	/**
	 * Stores the state string in preferences, where the next constructor reads it back, then
	 * passes the raw code to native. Only COMPLETE and PENDING have names, so DS_CONNECT_REG_ERROR
	 * (152), for example, is stored as 'unknown' but still reaches native unchanged.
	 */
	@SuppressLint("CommitPrefEdits")
	public void hotspotSetRegistration(Context ctx, int registered) {
		synchronized (syncObj) {
			SharedPreferences prefs = ctx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefedit = prefs.edit();
			String signupStateString = REGISTRATION_UNKNOWN;
        	switch(registered) {
          		case DS_CONNECT_REG_COMPLETE:
        		signupStateString = REGISTRATION_COMPLETE;
    			break;
          		case DS_CONNECT_REG_PENDING:
        		signupStateString = REGISTRATION_PENDING;
    			break;
        	}
        	prefedit.putString(SETTINGS_REGISTRATION_STATUS, signupStateString);
        	prefedit.commit();
        	nativeHotspotSetRegistration(nativeHandle, registered);
		}
	}

	/**
	 * The terms and post-login calls run without syncObj and take the SSID already as bytes.
	 */
	public String hotspotGetTC(byte[] ssid, String bssid) {
		return nativeHotspotGetTC(nativeHandle, ssid, bssid);
	}

	public boolean hotspotAcceptTC(byte[] ssid, String bssid) {
		return nativeHotspotAcceptTC(nativeHandle, ssid, bssid);
	}

	public String hotspotGetPostLoginMessage(byte[] ssid, String bssid) {
		return nativeHotspotGetPostLoginMessage(nativeHandle, ssid, bssid);
	}

	public String hotspotGetPostLoginMessageAlways(byte[] ssid, String bssid) {
		return nativeHotspotGetPostLoginMessageAlways(nativeHandle, ssid, bssid);
	}

	/**************************************************************
	 * private test functions
	 **************************************************************/
	private String €TEST€_doubleArrayToString(double[] da) {
		// Builds a bracketed, comma-separated list: {1.5, 2.0} gives '[1.5,2.0]'. The first
		// element is preceded by '[' and each later one by ','.
		StringBuilder btsb = new StringBuilder("");
		char delim = '[';
		for (Double btd : da) {
			btsb.append(delim).append(btd);
			delim = ',';
		}
		return btsb.append(']').toString();
	}

	private double €TEST€_calculateCongestionScore(int pingsSent, int pingsReceived, double std_dev, double mean) {

		// The loss factor is exp(-(sent-received)^3 / (sent/2)^2): 10 sent and 8 received give
		// exp(-8/25) = exp(-0.32), about 0.73, and with nothing lost it is exactly 1.
		double lossFactor = 0.0;
		double divisor = Math.pow((((double) pingsSent) / 2), 2.0);
		lossFactor = Math.exp((-1) * ((Math.pow((pingsSent - pingsReceived), 3.0)) / (divisor)));
		Hotspot.hotspotLog(TAG, "lossfactor=" + lossFactor);

		// One minus the coefficient of variation, floored at 0: a standard deviation of 50 over a
		// mean of 200 gives 0.75, and any deviation above the mean gives 0.
		double quality = Math.max(1 - std_dev / mean, 0.0);
		Hotspot.hotspotLog(TAG, "invertion of coefficient of variation =" + quality);

		return quality * lossFactor;
	}

	private EchoResults €TEST€_createNoPings() {
		double[] prSmallArray = new double[0];
		double[] prBigArray = new double[0];

		// Builds a result with a count of 10, a zero congestion score and empty ping arrays.
		int totalPingCount = 10; // hardcoded

		double congestionScore = 0.0;
		EchoResults fake = new EchoResults(totalPingCount, congestionScore, 0.0, 1.0);
		fake.setBigPings(0.0, 0.0, prBigArray);
		fake.setSmallPings(0.0, 0.0, prSmallArray);
		Hotspot.hotspotLog(TAG, "Bandwidth bad ");
		return fake;
	}

	private EchoResults €TEST€_createPoorPings() {
		double[] prSmallArray = new double[10];
		double[] prBigArray = new double[10];
		prBigArray[0] = 309.928;
		prBigArray[1] = 86.738;
		prBigArray[2] = 200.134;
		prBigArray[3] = 200.214;
		prBigArray[4] = 198.125;
		prBigArray[5] = 199.463;
		prBigArray[6] = 199.619;
		prBigArray[7] = 87.335;
		prBigArray[8] = 86.080;
		prBigArray[9] = 90.883;

		prSmallArray[0] = 296.262;
		prSmallArray[1] = 234.375;
		prSmallArray[2] = 196.521;
		prSmallArray[3] = 521.642;
		prSmallArray[4] = 521.224;
		prSmallArray[5] = 196.901;
		prSmallArray[6] = 85.722;
		prSmallArray[7] = 85.004;
		prSmallArray[8] = 84.986;
		prSmallArray[9] = 85.681;

		// larger values
		double sml_stdev = 161.30181375161288;
		double sml_mean = 230.8318;

		int totalPingCount = 10;
		int consecutivePingCount = totalPingCount;

		// Received equals sent, so the loss factor is 1 and the score is 1 - 161.30/230.83, about
		// 0.30.
		double congestionScore = €TEST€_calculateCongestionScore(totalPingCount, consecutivePingCount, sml_stdev, sml_mean);

		EchoResults fake = new EchoResults(totalPingCount, congestionScore, 374744.4319432851, 0.524391112287491);
		fake.setBigPings(165.85189999999997, 71.29741910679516, prBigArray);
		fake.setSmallPings(230.8318, 161.30181375161288, prSmallArray);
		Hotspot.hotspotLog(TAG, "Bandwidth poor ");
		return fake;
	}

	private EchoResults €TEST€_createGreatPings() {
		double[] prSmallArray = new double[10];
		double[] prBigArray = new double[10];
		prBigArray[0] = 30.928;
		prBigArray[1] = 86.738;
		prBigArray[2] = 20.134;
		prBigArray[3] = 20.214;
		prBigArray[4] = 19.125;
		prBigArray[5] = 19.463;
		prBigArray[6] = 19.619;
		prBigArray[7] = 87.335;
		prBigArray[8] = 86.080;
		prBigArray[9] = 90.883;

		prSmallArray[0] = 0.262;
		prSmallArray[1] = 0.275;
		prSmallArray[2] = 0.121;
		prSmallArray[3] = 0.142;
		prSmallArray[4] = 0.224;
		prSmallArray[5] = 0.101;
		prSmallArray[6] = 0.122;
		prSmallArray[7] = 0.004;
		prSmallArray[8] = 0.186;
		prSmallArray[9] = 0.281;

		double sml_stdev = 0.08991082;
		double sml_mean = 0.1718;

		int totalPingCount = 10;
		int consecutivePingCount = totalPingCount;

		// With no loss the score is 1 - 0.0899/0.1718, about 0.48.
		double congestionScore = €TEST€_calculateCongestionScore(totalPingCount, consecutivePingCount, sml_stdev, sml_mean);

		EchoResults fake = new EchoResults(totalPingCount, congestionScore, 374744.4319432851, 0.524391112287491);
		fake.setBigPings(48.0519, 34.3681411143, prBigArray);
		fake.setSmallPings(sml_mean, sml_stdev, prSmallArray);
		Hotspot.hotspotLog(TAG, "Bandwidth good ");
		return fake;
	}

	/**
	 * Runs synchronously on the caller's thread without syncObj and returns the native result
	 * object as it comes.
	 */
	public EchoResults hotspotPingTest(String vip, int count, int timeout, boolean bandwidth_test, int networkId) {
		Hotspot.hotspotLog(TAG, "Invoking native Ping Test function for "+ count + " pings, timeout " + timeout + ", bandwidth "   + bandwidth_test );
		EchoResults ret_res = nativeHotspotPingTest(nativeHandle, vip, count, timeout, bandwidth_test, networkId);

		return ret_res;
	}

	/**
	 * compute the quality of service score for the network from ping and link speed values
	 * 
	 * @param halfRoundTripTime_qs
	 *            - the ping score
	 * @param halfRoundTripTimeWeight
	 *            - the weight of the ping score
	 * @param linkSpeed_qs
	 *            - the link speed
	 * @param linkSpeedMax
	 *            - the maximum link speed
	 * @param linkSpeedWeight
	 *            - the weight of the link speed
	 * @return the qos score weighted
	 */

	public double hotspotGetQosScore(double halfRoundTripTime_qs, double halfRoundTripTimeWeight, double linkSpeed_qs, double linkSpeedMax, double linkSpeedWeight) {
		return nativeHotspotGetQosScore(nativeHandle, halfRoundTripTime_qs, halfRoundTripTimeWeight, linkSpeed_qs, linkSpeedMax, linkSpeedWeight);
	}

	public double hotspotGetQosScoreV2(double pingScore, double LinkScore) {
		return nativeHotspotGetQosScoreV2(nativeHandle, pingScore, LinkScore);
	}

	public double hotspotGetQosLinkScore(int linkSpeed) {
		return nativeHotspotGetQosLinkScore(nativeHandle, linkSpeed);
	}

	/**
	 * Unlike the threaded test, this runs on the caller's thread and blocks while holding syncObj.
	 * SSID and BSSID are sent only as a pair, throwables are logged and swallowed, and the native
	 * result is discarded.
	 */
	public void hotspotQoSReport(Context context, String payload) {

		hotspotLog(TAG, "hotspotQoSReport (this:" + this + ") (nativeHandle:" + nativeHandle + ")");

		// keep wifi information throughout
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		final SSID ssid = new SSID(wi);
		final String bssid = (wi.getBSSID() != null ? CoreUtils.stripBssid(wi.getBSSID()) : null);

		synchronized (syncObj) {
			try {

				byte[] s = null;
				String b = null;
				if ((ssid.length() > 0) && (bssid != null))
					s = ssid.getBytes();
				if ((bssid != null) && (ssid.length() > 0))
					b = bssid;

				hotspotLog(TAG, "Calling QoSReport for payload: " + payload);
				nativeHotspotQoSReport(nativeHandle, s, b, payload);

			} catch (Throwable t) {
				hotspotLog(TAG, "Throwable in hotspotQoSReport thread: " + t.toString());
			}
		}
	}

	/**
	 * A DS_CONNECT_ALIVE_NOTICE (11) result triggers notification processing inside the same lock
	 * before the code is returned; context is not used.
	 */
	public int hotspotAggregateReport(Context context, boolean reportDeviceUsageStats) {
		synchronized (syncObj) {
			hotspotLog(TAG, "hotspotAggregateReport (this:" + this + ") (nativeHandle:" + nativeHandle + ")");
			int res = nativeHotspotAggregateReport(nativeHandle, reportDeviceUsageStats);

			if (res == DS_CONNECT_ALIVE_NOTICE) {
				processNotifications();
			}
			return res;
		}

	}

	/**
	 * Values outside 0 to 10000 are returned as 0.0; a native average of 12000 or of -1 both give
	 * 0.0.
	 */
	public double hotspotGetPingAvg() {
		double d = nativeHotspotGetPingAvg(nativeHandle);
		if (d > 10000.0 || d < 0.0) {
			hotspotLog(TAG, "Ping Avg was a bit large .... " + d);
			d = 0.0;
		}
		return d;
	}

	public double hotspotGetPingStddev() {
		return nativeHotspotGetPingStddev(nativeHandle);
	}

	public int hotspotGetPingNpings() {
		return nativeHotspotGetPingNpings(nativeHandle);
	}

	public int hotspotGetPingNsuccess() {
		return nativeHotspotGetPingNsuccess(nativeHandle);
	}

	/**
	 * get a string representation of the current library state
	 */
	public String hotspotGetLibraryState() {
		return nativeHotspotGetLibraryState(nativeHandle);
	}

	/**
	 * Synchronous forced re-register that returns the DS_CONNECT_REG_* code; unlike
	 * hotspotRegister it broadcasts nothing.
	 */
	public int hotspotReRegisterDevice() {
		synchronized (syncObj) {
			return nativeHotspotRegisterDevice(nativeHandle, true);
		}
	}

	public void hotspotDisconnect(boolean proxyonly) {
		synchronized (syncObj) {
			nativeHotspotDisconnect(nativeHandle, proxyonly);
		}
	}

	/**
	 * Takes syncObj and then the class lock used by hotspotLog, so teardown waits for any call
	 * holding syncObj and any log write in progress. Code inside syncObj that logs takes the two
	 * locks in this same order.
	 */
	public void hotspotDeinit() {
		synchronized (syncObj) {
			synchronized (Hotspot.class) {
				nativeHotspotDeinit(nativeHandle);
			}
		}
	}

	/**
	 * Keeps the Java config and the native limit in step; reloadHotspotPolicy relies on it.
	 */
	public void hotspotSetMaxGreyShade(int max) {
		mCoreConfiguration.maxGreyShade = max;
		nativeSetMaxGreyShade(nativeHandle, max);
	}

	public void hotspotSetPassiveMode(boolean passive) {
		hotspotLog(TAG, "Setting passive mode = " + passive);
		hotspotLog(TAG, String.format("handle = %x", nativeHandle));
		nativeSetPassiveMode(nativeHandle, passive);
	}

	/**
	 * Sets the pending flag that makes the next uploadLogsToServerIfRequired call upload even in
	 * ON_CLIENT_ERROR mode.
	 */
	public static void setRequireUploadLogToServer(Context ctx, boolean require) {
		SharedPreferences prefs = ctx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.putBoolean(SETTINGS_UPLOAD_LOGS_SERVER, require);
		prefedit.commit();
	}

	public static boolean requireUploadLogToServer(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		return prefs.getBoolean(SETTINGS_UPLOAD_LOGS_SERVER, false);
	}

	/**
	 * Mutable settings read by the Hotspot methods. A maxGreyShade of -1 is what nativeHotspotInit
	 * receives when the constructor gets no config.
	 */
	public static class CoreConfiguration {
		public int maxGreyShade = -1;
		public int logUploadMode = HOTSPOT_UPLOAD_LOGS_SERVER_MODE_ON_CLIENT_ERROR;
	}

	/**
	 * Plain holder of device identifiers where any field may be null, although Hotspot's
	 * constructor requires deviceId and may fill in operatorName.
	 */
	public static class DeviceIdentifiers {
		public String imei;
		public String meid;
		public String iccid;
		public String wifiMac;
		public String deviceId;
		public String operatorName;
		public String phoneNumber;
		public String androidId;
		public String advertId;
		public Boolean limitTracking;

		private static String JSON_IMEI = "imei";
		private static String JSON_MEID = "meid";
		private static String JSON_ICCID = "iccid";
		private static String JSON_WIFIMAC = "wifiMac";
		private static String JSON_DEVICEID = "deviceId";
		private static String JSON_OPERATORNAME = "operatorName";
		private static String JSON_PHONENUMBER = "phoneNumber";
		private static String JSON_ANDROIDID = "androidId";
		private static String JSON_ADVERTID = "advertId";
		private static String JSON_LIMITEDTRACKING = "limitTracking";

		public DeviceIdentifiers() {
			imei = null;
			meid = null;
			iccid = null;
			wifiMac = null;
			deviceId = null;
			operatorName = null;
			phoneNumber = null;
			androidId = null;
			advertId = null;
			limitTracking = null;
		}

		/**
		 * ctr is stored as operatorName, and deviceId is left null, so it must be set before
		 * constructing Hotspot.
		 */
		public DeviceIdentifiers(String imei, String meid, String iccid, String wifiMac, String ctr, String phoneNumber, String androidId, String advertId, Boolean limitTracking) {
			this.imei = imei;
			this.meid = meid;
			this.iccid = iccid;
			this.wifiMac = wifiMac;
			deviceId = null;
			this.operatorName = ctr;
			this.phoneNumber = phoneNumber;
			this.androidId = androidId;
			this.advertId = advertId;
			this.limitTracking = limitTracking;
		}

		/**
		 * Field-by-field copy; the strings and the Boolean are immutable, so the copy does not
		 * change with the original.
		 */
		public DeviceIdentifiers(DeviceIdentifiers other) {
			this.imei = other.imei;
			this.meid = other.meid;
			this.iccid = other.iccid;
			this.wifiMac = other.wifiMac;
			this.deviceId = other.deviceId;
			this.operatorName = other.operatorName;
			this.phoneNumber = other.phoneNumber;
			this.androidId = other.androidId;
			this.advertId = other.advertId;
			this.limitTracking = other.limitTracking;
		}

		/**
		 * Missing keys become null, and limitTracking stays null unless its key is present, so an
		 * unknown value survives a round trip through toJson.
		 */
		public DeviceIdentifiers(JSONObject json) {
			this.imei = json.optString(JSON_IMEI, null);
			this.meid = json.optString(JSON_MEID, null);
			this.iccid = json.optString(JSON_ICCID, null);
			this.wifiMac = json.optString(JSON_WIFIMAC, null);
			this.deviceId = json.optString(JSON_DEVICEID, null);
			this.operatorName = json.optString(JSON_OPERATORNAME, null);
			this.phoneNumber = json.optString(JSON_PHONENUMBER, null);
			this.androidId = json.optString(JSON_ANDROIDID, null);
			this.advertId = json.optString(JSON_ADVERTID, null);
			if (json.has(JSON_LIMITEDTRACKING))
				this.limitTracking = json.optBoolean(JSON_LIMITEDTRACKING);
			else
				this.limitTracking = null;
		}

		/**
		 * Android's JSONObject.put removes the key when given a null value, so null fields are
		 * simply absent and the JSON constructor reads them back as null. A JSONException makes
		 * this return null.
		 */
		public JSONObject toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put(JSON_IMEI, this.imei);
				json.put(JSON_MEID, this.meid);
				json.put(JSON_ICCID, this.iccid);
				json.put(JSON_WIFIMAC, this.wifiMac);
				json.put(JSON_DEVICEID, this.deviceId);
				json.put(JSON_OPERATORNAME, this.operatorName);
				json.put(JSON_PHONENUMBER, this.phoneNumber);
				json.put(JSON_ANDROIDID, this.androidId);
				json.put(JSON_ADVERTID, this.advertId);
				json.put(JSON_LIMITEDTRACKING, this.limitTracking);

			} catch (JSONException je) {
				Hotspot.hotspotLog(TAG, "Exception converting DeviceIdentifiers to JSON: " + je.toString());
				json = null;
			}
			return json;
		}

		@Override
		public String toString() {
			// Values appear in declaration order, comma-separated inside braces, with each absent
			// one printed as 'null'.
			StringBuilder sb = new StringBuilder("{ ");
			sb.append(imei == null ? "null" : imei).append(", ");
			sb.append(meid == null ? "null" : meid).append(", ");
			sb.append(iccid == null ? "null" : iccid).append(", ");
			sb.append(wifiMac == null ? "null" : wifiMac).append(", ");
			sb.append(deviceId == null ? "null" : deviceId).append(", ");
			sb.append(operatorName == null ? "null" : operatorName).append(", ");
			sb.append(phoneNumber == null ? "null" : phoneNumber).append(", ");
			sb.append(androidId == null ? "null" : androidId).append(", ");
			sb.append(advertId == null ? "null" : advertId).append(", ");
			sb.append(limitTracking == null ? "null" : limitTracking).append(" }");
			return sb.toString();
		}
	}

	/**
	 * Record of one scanned network whose SSID is held hex-encoded; getSsid decodes it through
	 * CoreUtils.
	 */
	public static class WiFiNetwork {

		String mSsid;
		String mBssid;
		int mSecure;
		int mStatus;
		int mProviderId;

		@Override
		public String toString() {
			String s;
			s = "ssid=" + mSsid;
			s += " bssid=" + mBssid;
			// mSecure 2 with mStatus 2, for example, appends ' secure=WPA status=PORTAL'.
			switch (mSecure) {
			case WIFI_NETWORK_SECURITY_OPEN:
				s += " secure=OPEN";
				break;
			case WIFI_NETWORK_SECURITY_WEP:
				s += " secure=WEP";
				break;
			case WIFI_NETWORK_SECURITY_WPA:
				s += " secure=WPA";
				break;
			default:
				s += " secure=OTHER";
				break;
			}
			switch (mStatus) {
			case WIFI_NETWORK_CONNECT_AVAIL:
				s += " status=AVAIL";
				break;
			case WIFI_NETWORK_CONNECT_PORTAL:
				s += " status=PORTAL";
				break;
			case WIFI_NETWORK_CONNECT_WITH_TERMS:
				s += " status=WITH_TERMS";
				break;
			case WIFI_NETWORK_CONNECT_UNAVAIL:
				s += " status=UNAVAIL";
				break;
			default:
				s += " status=UNKNOWN";
				break;
			}
			s += " providerId=" + mProviderId;
			return s;
		}

		/**
		 * Expects the hex form, which getHexSsid returns unchanged.
		 */
		public void setHexSsid(String v) {
			mSsid = v;
		}

		public void setBssid(String v) {
			mBssid = v;
		}

		public void setSecure(int v) {
			mSecure = v;
		}

		public void setStatus(int v) {
			mStatus = v;
		}

		public void setProviderId(int v) {
			mProviderId = v;
		}

		public String getHexSsid() {
			return mSsid;
		}

		public String getSsid() {
			return CoreUtils.unhexString(mSsid);
		}

		public String getBssid() {
			return mBssid;
		}

		public int getSecure() {
			return mSecure;
		}

		public int getStatus() {
			return mStatus;
		}

	}

	public boolean hotspotAccountAddVpn( String name, String password )
	{
		synchronized(syncObj)
		{
			return nativeHotspotAccountAddVpn( nativeHandle, name, password);
		}
	}
	
	public String hotspotGetUserCode()
	{
		synchronized(syncObj)
		{
			return nativeHotspotGetUserCode(nativeHandle);
		}
	}
	
	// IPv4 address as an int, first octet in the lowest byte
	private int ipAddress(InetAddress addr)
	{
		// Packs the first four address bytes with the first byte lowest, masking each with 0xFF:
		// bytes {1, 2, 3, 4} give 0x04030201. A fourth byte of 128 or more makes the int negative.
		byte bytes[] = addr.getAddress();
		int address = 0;
		address = ((int)(bytes[3] & 0xFF)) << 24;
		address += ((int)(bytes[2] & 0xFF)) << 16;
		address += ((int)(bytes[1] & 0xFF)) << 8;
		address += ((int)(bytes[0] & 0xFF)) << 0;
		return address;
	}
	
	/**
	 * Passes at most the first two addresses to native. Null clears both as (0, 0), one address
	 * sends (a, 0), and two or more send (a, b); an empty list calls nothing and returns false.
	 */
	public boolean hotspotSetDnsServers( List<InetAddress> dnsser )
	{
		boolean ret = false;
		if(dnsser != null)
		{
			hotspotLog(TAG, dnsser.size() + " DNS servers provided");
			int addrs[] = new int[dnsser.size()];
			int addri;
			
			if(dnsser.size() == 0)
			{
				hotspotLog(TAG, "Empty DNS server list");
			}
			else
			{
				addri = 0;
				for(InetAddress addr : dnsser)
				{
					addrs[addri] = ipAddress(addr);
					hotspotLog(TAG, "DNS server: " + addr.toString() + " (" + addrs[addri] + ")");
					addri++;
				}
				
				if(addrs.length == 1)
				{
					ret = nativeHotspotSetDnsServers(addrs[0],0);
				}
				else
				{
					ret = nativeHotspotSetDnsServers(addrs[0],addrs[1]);
				}				
			}
		}
		else
		{
			ret = nativeHotspotSetDnsServers(0,0);
		}
				
		return ret;
	}
	private void doNotAutoRegister(boolean doNotRegister) {
		mDoNotRegister = doNotRegister;
	}
	
	/**
	 * Get link security for current network connection
	 * @return 1 if link layer encrypted, 0 if not, 2 if no connection
	 * if not yet determined, 3
	 */
	public static int getLinkSecurity() {
		// Starts at UNKNOWN (3), which stays when the context, Wi-Fi manager or connection info is
		// missing or no scan result matches the connected network. It returns DISCONNECTED (2)
		// when not connected, and otherwise SECURE or UNSECURE from the capabilities of the
		// matching scan result.
		int linkSec = UNKNOWN;
		if (sContext != null) {
			WifiManager wm = (WifiManager)sContext.getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				WifiInfo inf = wm.getConnectionInfo();
				if (inf != null) {
					if (isWifiConnected(inf)) {
						// find the scan result of the connected network
						SSID ssid = new SSID(inf);
						String bssid = inf.getBSSID();
						List<ScanResult> ress = wm.getScanResults();
						if (ress != null) {
							for (ScanResult res : ress) {
								// Scan SSIDs are hex-encoded before being compared with
								// ssid.getString(), while BSSIDs are compared exactly as the
								// platform returns them, without stripping; the first match
								// decides.
								String rs = CoreUtils.hexString(res.SSID);
								String rb = res.BSSID;
								if (rs.equals(ssid.getString()) && rb.equals(bssid)) {
									linkSec = (CoreUtils.hasSecureCapabilities(res.capabilities) ? SECURE : UNSECURE);
									break;
								}
							}
						}
					} else {
						linkSec = DISCONNECTED;
					}
				}
			}
		}

		return linkSec;
	}
	
	/**
	 * determine if wifi is connected
	 * @return true if connected, false otherwise
	 */
	private static boolean isWifiConnected(WifiInfo wi) {
		// use ipAddress and BSSID to determine connectivity.
		boolean b = false;
		// Counts as connected only with a completed supplicant state, non-null BSSID and SSID, a
		// nonzero IP address and a nonzero BSSID. Any exception yields false.
		if (wi != null) {
			try {
				if (wi.getSupplicantState() == SupplicantState.COMPLETED && wi.getBSSID() != null && wi.getSSID() != null && wi.getIpAddress() != 0
						&& !(CoreUtils.stripBssid(wi.getBSSID())).equals("000000000000")) {
					// Below API 21 the active network must also be Wi-Fi; from API 21 on, the
					// Wi-Fi info alone decides.
					if (Build.VERSION.SDK_INT < 21) {
						ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);						
						NetworkInfo activeNetwork;
						activeNetwork = cm.getActiveNetworkInfo();
						if (activeNetwork == null) {
							return b;
						}
						if (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI) {
							return b;
						}
					}
					b = true;
				}
			} catch (Exception e) {
				hotspotLog(TAG, "isWifiConnected: exception " + e);
			}
		}
		return b;
	}

}
