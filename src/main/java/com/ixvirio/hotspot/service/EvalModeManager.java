package com.ixvirio.hotspot.service;

import android.content.Context;
import android.net.NetworkInfo;

import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;

/**
 * Eval-mode event sink. Events are logged while eval mode is on (HotspotService.isEvalModeEnabled;
 * the eval provider is not part of this build, so it is normally off).
 */
public class EvalModeManager {
    private static final String TAG = "EvalModeManager";
    private static boolean sEnabledByWrc = false;
    private static boolean sDisabledByWrc = false;

    private static void event(String what) {
        HotspotService hs = HotspotService.getInstance();
        if (hs != null && hs.isEvalModeEnabled()) {
            Hotspot.hotspotLog(TAG, what);
        }
    }

    public static void processHotspotAction(String action, SSID ssid, Context ctx) {
        event("hotspot action " + action + " " + ssid);
    }

    public static void processFeatureAction(String action, SSID ssid, Context ctx) {
        event("feature action " + action + " " + ssid);
    }

    public static void processOsNetworkInfo(NetworkInfo.DetailedState state, HotspotService service) {
        event("os network state " + state);
    }

    public static void processWifiOnOff(int wifiState, HotspotService service) {
        event("wifi state " + wifiState + (sEnabledByWrc ? " (enabled by radio control)" : "")
                + (sDisabledByWrc ? " (disabled by radio control)" : ""));
        sEnabledByWrc = false;
        sDisabledByWrc = false;
    }

    public static void reportScanning(Context ctx, boolean scanning) {
        event("scanning " + scanning);
    }

    public static void processReason(Context ctx, EvalModeReason reason, SSID ssid, long time, double score) {
        event("reason " + reason + " " + ssid + " score " + score);
    }

    public static void addWifiStatsEvent(Context ctx, SSID ssid, double qos, double other) {
        event("wifi stats " + ssid + " " + qos + " " + other);
    }

    public static void addMobileStatsEvent(Context ctx, String networkType, double qos, double other) {
        event("mobile stats " + networkType + " " + qos + " " + other);
    }

    public static void setEnabledByWrcFlag(boolean flag) {
        sEnabledByWrc = flag;
    }

    public static void setDisabledByWrcFlag(boolean flag) {
        sDisabledByWrc = flag;
    }
}
