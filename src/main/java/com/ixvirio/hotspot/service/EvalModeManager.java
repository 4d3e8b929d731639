/*
 * Static entry points that log eval-mode events and store some of them through EvalProviderHelper.
 * Each is gated on the HotspotService singleton existing and reporting eval mode on. Hotspot and
 * feature actions are stored as system events, and reasons as decision events. Network-state,
 * Wi-Fi, scanning and stats calls are only logged. The two radio-control flags are read and reset
 * by processWifiOnOff, so each annotates at most the next Wi-Fi state event.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.net.NetworkInfo;

import com.ixvirio.evalmode.EvalProviderHelper;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;

/**
 * Eval-mode event sink. Events are logged while eval mode is on (HotspotService.isEvalModeEnabled:
 * eval provider present, policy eval-mode-on, EULA accepted); decisions and login/feature events are
 * also stored in the eval store (EvalProviderHelper) for the eval logs.
 */
public class EvalModeManager {
    private static final String TAG = "EvalModeManager";
    /**
     * Read and cleared by the next processWifiOnOff call; static, so shared by all callers.
     */
    private static boolean sEnabledByWrc = false;
    private static boolean sDisabledByWrc = false;

    private static void event(String what) {
        // The singleton is null when the service is not running, and then nothing is logged.
        HotspotService hs = HotspotService.getInstance();
        if (hs != null && hs.isEvalModeEnabled()) {
            Hotspot.hotspotLog(TAG, what);
        }
    }

    public static void processHotspotAction(String action, SSID ssid, Context ctx) {
        event("hotspot action " + action + " " + ssid);
        // The action string is turned into an EvalModeEvent by valueOf before the store gates are
        // checked.
        addSystemEvent(ctx, EvalModeEvent.valueOf(action), ssid);
    }

    public static void processFeatureAction(String action, SSID ssid, Context ctx) {
        event("feature action " + action + " " + ssid);
        addSystemEvent(ctx, EvalModeEvent.valueOf(action), ssid);
    }

    /** Stores an event the eval logs show (EvalModeEvent.isEnabled) in the eval store. */
    private static void addSystemEvent(Context ctx, EvalModeEvent ev, SSID ssid) {
        HotspotService hs = HotspotService.getInstance();
        // Three gates: a running service, eval mode on, and an event the logs show. The service's
        // connectivity preference is stored with the event.
        if (hs != null && hs.isEvalModeEnabled() && EvalModeEvent.isEnabled(ev)) {
            EvalProviderHelper.addSystemEvent(ctx, System.currentTimeMillis(), EvalModeEvent.getTitleString(ctx, ev, ssid),
                    EvalModeEvent.getUniqueDesc(ctx, ev), ssid == null ? null : ssid.getReadableSsid(),
                    hs.getIntelligentNetworkManager().connectivityPreference(), isCurrent(hs, ssid));
        }
    }

    private static boolean isCurrent(HotspotService hs, SSID ssid) {
        // Compares with an SSID built from the current connection info, so the stored flag says
        // whether the event concerns the network in use now; a null ssid is never current.
        return ssid != null && ssid.equals(new SSID(hs.getWiFiManager().getConnectionInfo()));
    }

    public static void processOsNetworkInfo(NetworkInfo.DetailedState state, HotspotService service) {
        event("os network state " + state);
    }

    public static void processWifiOnOff(int wifiState, HotspotService service) {
        event("wifi state " + wifiState + (sEnabledByWrc ? " (enabled by radio control)" : "")
                + (sDisabledByWrc ? " (disabled by radio control)" : ""));
        // Both flags are cleared after every Wi-Fi state event, whichever one was set, so a flag
        // set once marks at most one logged event.
        sEnabledByWrc = false;
        sDisabledByWrc = false;
    }

    public static void reportScanning(Context ctx, boolean scanning) {
        event("scanning " + scanning);
    }

    public static void processReason(Context ctx, EvalModeReason reason, SSID ssid, long time, double score) {
        event("reason " + reason + " " + ssid + " score " + score);
        HotspotService hs = HotspotService.getInstance();
        // A null reason is still logged above but stores no decision event.
        if (hs != null && hs.isEvalModeEnabled() && reason != null) {
            // score is the connectivity preference (0.25, 0.5 or 0.75), which picks the reason text
            EvalProviderHelper.addDecisionEvent(ctx, time, EvalModeReason.getDecisionString(ctx, reason),
                    EvalModeReason.getReasonForModeAndLte(ctx, reason, score, HotspotRadioControl.isLTENetwork()),
                    ssid == null ? null : ssid.getReadableSsid(), score, isCurrent(hs, ssid));
        }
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
