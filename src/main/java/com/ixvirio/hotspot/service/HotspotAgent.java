/*
 * Receives broadcasts and, unless a peer app is installed or the carrier check fails, turns each
 * recognised action into a service intent and starts it. A few actions instead open an activity,
 * show a dialog or start a Wi-Fi scan, then return without involving the service. Wi-Fi network
 * state changes are checked against the last state kept in the "hotspotservice" preferences, so a
 * repeated state is not forwarded. The oft-seen hotspot broadcast goes to handleOftSeenHotspot,
 * which shows a notification or returns a service intent depending on HND.popupMode(). An
 * unrecognised action leaves i null and nothing is sent.
 */
package com.ixvirio.hotspot.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.ixvirio.hotspot.bha.BlackholeActivity;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.HotspotSessionReporter;

/**
 * Hotspot Agent
 *
 * Broadcast receiver which turns system and application broadcasts
 * into service actions, or handles them directly where an activity
 * has to be started.
 */
public class HotspotAgent extends BroadcastReceiver {

    private static final String TAG = "HotspotAgent";
    /**
     * Preference key under which setLastState stores the NetworkInfo.State name and from which
     * lastState reads it back.
     */
    private static final String LAST_NETWORK_STATE = "last-network-state";

    @Override
    public void onReceive(Context context, Intent intent) {

        // With a peer app installed, every broadcast is dropped here, boot and shutdown included,
        // so none of them reach the service.
        if (HotspotUtil.isPeerAppInstalled(context)) {
            return;
        }

        // All three notification kinds are hidden before returning, so notifications left over
        // from a time when the carrier was allowed are cleared as well.
        if (!HotspotRadioControl.isCarrierAllowed(context)) {
            HotspotNotificationManager.getInstance().hideNotification(false);
            HotspotNotificationManager.getInstance().hidePostLoginNotification();
            HotspotNotificationManager.getInstance().hideTCNotification();
            return;
        }

        // Make sure the log file name is set
        Hotspot.hotspotSetLogFileName(context, HotspotService.appLogFileName);

        // Set by the branch that matches the action; if it is still null at the end, nothing is
        // forwarded.
        Intent i = null;
        String action = intent.getAction();
        Hotspot.hotspotLog(TAG, "Received: " + action);


        // Converting broadcast events to service actions
        if (action.equals("com.ixvirio.hotspot.SchedulerAlarmEvent")) {

            i = new Intent("com.ixvirio.hotspot.HotspotService.SchedulerAlarmFired");

        } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

            i = new Intent("com.ixvirio.hotspot.HotspotService.WiFiState");
            // The Wi-Fi state is copied under the same extra key, and it defaults to
            // WIFI_STATE_UNKNOWN when the broadcast has no such extra.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            i.putExtra(WifiManager.EXTRA_WIFI_STATE, state);

        } else if (action.equals("com.ixvirio.hotspot.DO_LOGIN")) {

            i = new Intent("com.ixvirio.hotspot.HotspotService.Login");
            // The manual_login extra marks a login the user asked for, as opposed to the upgrade
            // login sent after this package is replaced.
            i.putExtra("manual_login", true);

        } else if (action.equals("com.ixvirio.hotspot.DO_LOGOUT")) {

            i = new Intent("com.ixvirio.hotspot.HotspotService.Logout");

        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {

            i = new Intent("com.ixvirio.hotspot.HotspotService.UserActivity");

        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {

            i = new Intent("com.ixvirio.hotspot.HotspotService.BootCompleted");

        } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {

            // PACKAGE_REPLACED arrives for any package, and the scheme-specific part of the data
            // URI is the package name. So the upgrade login is requested only when this app itself
            // was replaced.
            if (intent.getData().getSchemeSpecificPart().equals(context.getPackageName())) {
                i = new Intent("com.ixvirio.hotspot.HotspotService.Login");
                i.putExtra("upgrade", true);
            }

        } else if (action.equals("com.ixvirio.hotspot.DO_DISPLAY_TC")) {

            Intent i1 = new Intent();
            // The terms activity class name comes from a string resource. FLAG_ACTIVITY_NEW_TASK
            // is required to start an activity from a receiver context, and every extra of the
            // broadcast is passed on to the activity.
            i1.setClassName(context.getPackageName(), context.getString(R.string.ds_display_tc_class));
            i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i1.putExtras(intent);
            Hotspot.hotspotLog(TAG, "Starting activity: " + i1.getAction());
            context.startActivity(i1);
            return;

        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            // Only connectivity changes of the mobile network are forwarded.
            int type = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1);
            Hotspot.hotspotLog(TAG, "CONNECTIVITY_ACTION: type = " + type);

            // Any other network type, including the -1 used when the type extra is missing,
            // produces no intent.
            if (type == ConnectivityManager.TYPE_MOBILE) {
                i = new Intent("com.ixvirio.hotspot.HotspotService.NetworkState");
                Hotspot.hotspotLog(TAG, "Sending connectivity event for mobile net");
            }
            
        } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

            // Example: two CONNECTED broadcasts in a row forward one WifiNetworkState intent. A
            // DISCONNECTED broadcast after them forwards a second intent and stores DISCONNECTED.
            NetworkInfo ni = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.State lastState = lastState(context);
            Hotspot.hotspotLog(TAG, "New state: " + ni.getState() + "; last state: " + lastState);

            if (ni.getState() != lastState(context)) {
                i = new Intent("com.ixvirio.hotspot.HotspotService.WifiNetworkState");
                i.putExtra(WifiManager.EXTRA_NETWORK_INFO, ni);
                // The state is stored only when it is forwarded, so the stored value is always the
                // last state sent to the service.
                setLastState(context, ni.getState());
            }

        } else if (action.equals("com.ixvirio.hotspot.DO_UPDATE")) {

            String url = intent.getStringExtra("url");

            if (url == null) {
                Hotspot.hotspotLog(TAG, "No update URL found");
                return;
            }

            // The URL is trimmed before parsing and opened with ACTION_VIEW in a new task. After
            // that the main notification is hidden, and the service is not involved.
            Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
            i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i1);
            HotspotNotificationManager.getInstance().hideNotification(false);
            return;

        } else if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {

            // The enabled flag is read from the selected WiFiManager, not from the broadcast
            // extras. If no manager is selected, no APState intent is sent.
            WiFiManager wm = HotspotRadioControl.selectWiFiManager(context);
            
            if (wm != null) {
                i = new Intent("com.ixvirio.hotspot.HotspotService.APState");
                i.putExtra("enabled", wm.isWifiApEnabled());
            }

        } else if (action.equals("com.ixvirio.hotspot.DO_OFT_SEEN_HOTSPOT_FLOW")) {

            i = new Intent("com.ixvirio.hotspot.HotspotService.TriggerOftSeenHotspotFlow");
            i.putExtras(intent);
        
        } else if (action.equals("com.ixvirio.hotspot.DO_OFT_SEEN_HOTSPOT_NOTICE_CLEARED")) {

            i = new Intent("com.ixvirio.hotspot.HotspotService.OftSeenHotspotNoticeCleared");
	
        } else if (action.equals(Intent.ACTION_SHUTDOWN)) {
        	
            // While a service instance exists, the session reporter is asked for updated counter
            // values before SystemShutdown is built. Without an instance this step is only logged,
            // and the shutdown intent is still sent.
            HotspotService svc = HotspotService.getInstance();
            if (svc != null) {
                HotspotSessionReporter reporter = svc.getHotspotSessionReporter();
                reporter.getUpdatedCounterValues(false);
            } else {
                Hotspot.hotspotLog(TAG, "HotspotSessionReporter: service was null.");
            }
            i = new Intent("com.ixvirio.hotspot.HotspotService.SystemShutdown");
    	
        } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
        	
            i = new Intent("com.ixvirio.hotspot.HotspotService.PowerConnected");
    	
        } else if (action.equals("com.ixvirio.hotspot.DO_EULA_NOTICE_CLEARED")) {
        	
            i = new Intent("com.ixvirio.hotspot.HotspotService.EULANoticeCleared");
    	
        } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
        	
            i = new Intent("com.ixvirio.hotspot.HotspotService.PowerDisconnected");
    	
        } else if (action.equals("com.ixvirio.hotspot.DO_ENABLE_WIFI_CONNECTION_ALARM")) {
        	
            i = new Intent("com.ixvirio.hotspot.HotspotService.EnableWifiConnectionAlarm");
    	        	
        } else if (action.equals("com.ixvirio.hotspot.DO_MANUAL_LOGIN")) {

            // The manual login URL comes from a string resource and is opened directly, and the
            // main notification is hidden. No service action is sent.
            String url = context.getString(R.string.ds_wifi_manual_login_url);
            Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i1);
            HotspotNotificationManager.getInstance().hideNotification(false);
            return;

        } else if (action.equals("com.ixvirio.hotspot.RADIO_CONTROL_POOR_SIGNAL_ALARM")) {

            // The type extra is passed through unchanged, or as -1 when it is absent.
            int type = intent.getIntExtra("type", -1);
            i = new Intent("com.ixvirio.hotspot.HotspotService.RadioControlPoorSignalAlarmFired");
            i.putExtra("type", type);

        } else if (action.equals("com.ixvirio.hotspot.AlarmTaskAction")) {

            String task = intent.getStringExtra("task");
            // An alarm broadcast without a task name produces no intent.
            if (task != null) {
              i = new Intent("com.ixvirio.hotspot.HotspotService.AlarmTask");
              i.putExtra("task", task);
            }

        } else if (action.equals("com.ixvirio.hotspot.qa.TRIGGER_DISABLE_WIFI")) {
            i = new Intent("com.ixvirio.hotspot.HotspotService.TriggerDisableWifi");

        } else if (action.equals("com.ixvirio.hotspot.DO_SCAN")) {

            // The scan is started here and the method returns. With no selected manager, i stays
            // null and the broadcast has no effect.
            WiFiManager wm = HotspotRadioControl.selectWiFiManager(context);
            if (wm != null) {
                wm.startScan();
                return;
            }
        } else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {

            i = new Intent("com.ixvirio.hotspot.HotspotService.AirplaneModeChange");
            i.putExtras(intent);

        } else if (action.equals("com.ixvirio.hotspot.OFT_SEEN_HOTSPOT")) {

            // handleOftSeenHotspot can return null, and in that case nothing is sent.
            i = handleOftSeenHotspot(context, intent);
        } else if (action.equals("com.ixvirio.hotspot.bha.DO_BLACKHOLE_NOTIFY")) {

            // hide normal notification (if it's up)
            HotspotNotificationManager.getInstance().hideNotification(false);

            // put up the Activity directly
            String ssid = intent.getStringExtra("ssid");
            // The dialog gets the ssid extra as received, which is null if the broadcast lacks it.
            BlackholeActivity.showBlackholeDialog(context, ssid);
            return;

        } else if (action.equals("com.ixvirio.hotspot.ACTIVE_APP")) {

            i = new Intent("com.ixvirio.hotspot.HotspotService.ActiveApp");
            i.putExtras(intent);
        }
                
        if (i != null) {
            
            Hotspot.hotspotLog(TAG, "Sending action: " + i.getAction());

            // The action needs to exclusively target the service

            i.setPackage(context.getPackageName());
            context.startService(i);
            
        }
    }

    /**
     * With nothing stored, the value falls back to "UNKNOWN". So the first broadcast after install
     * carrying any other state is forwarded.
     */
    private NetworkInfo.State lastState(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
        return NetworkInfo.State.valueOf(sp.getString(LAST_NETWORK_STATE, "UNKNOWN"));
    }

    /**
     * apply() writes to disk asynchronously but updates the in-memory preferences at once, so the
     * next lastState call already sees the new state.
     */
    private void setLastState(Context ctx, NetworkInfo.State state) {
        SharedPreferences sp = ctx.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString(LAST_NETWORK_STATE, state.name());
        spe.apply();
    }

    private static boolean isEulaAccepted(Context context) {
        boolean accepted;
        if (!context.getResources().getBoolean(R.bool.ds_global_tc_required)) {
            accepted = true;
        } else {
            SharedPreferences sp = context.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
            int tcState = sp.getInt("global-tc-accepted", 0);
            accepted = tcState == 1;
        }
        return accepted;
    }

    /**
     * Returns a TriggerOftSeenHotspotFlow intent carrying all incoming extras when HND.popupMode()
     * is 1. Mode 0 shows a notification instead, and mode 0 or any other value returns null. The
     * notification-shown counter goes up in every mode, including mode 1.
     */
    private Intent handleOftSeenHotspot(Context context, Intent intent) {
        Intent i = null;

        String ssid = intent.getStringExtra("ssid");
        if (HND.popupMode() == 0) {
            HotspotNotificationManager.getInstance().displayHNDNotification(intent, ssid);
        } else if (HND.popupMode() == 1) {
            // unhexString is applied only to the logged text, and the forwarded intent keeps the
            // ssid extra as received.
            Hotspot.hotspotLog(TAG, "Direct HND popup for ssid " + CoreUtils.unhexString(ssid));
            i = new Intent("com.ixvirio.hotspot.HotspotService.TriggerOftSeenHotspotFlow");
            i.putExtras(intent);
        }

        HotspotHNDReport.incCounter(context, "notification-shown");

        return i;
    }
}
