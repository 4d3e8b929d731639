package com.ixvirio.hotspot.actions;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;
import com.ixvirio.hotspot.responses.HotspotTCResponses;
import com.ixvirio.hotspot.service.EasyWiFiManager;
import com.ixvirio.hotspot.service.EasyWiFiManagerCallbacks;
import com.ixvirio.hotspot.service.HotspotNotificationManager;

/**
 * A set of convenient action methods for views that use HotspotTC core library.
 * They provide UI access to EasyWiFi accept and decline actions.
 *
 * @see EasyWiFiManager
 */
public class HotspotTCActions {
    /**
     * Log tag for every message from this class.
     */
    private static final String TAG = "HotspotTCActions";

    private EasyWiFiManager mEasyWiFi = null;
    private String mSsid = null;
    private String mBssid = null;
    private HotspotTCResponses mResponse;

    private static HotspotTCActions sInstance = null;

    /**
     * Lazily creates one shared instance. Each doStart overwrites its SSID, BSSID and response, so
     * only the latest caller's values are used.
     */
    public static HotspotTCActions getInstance() {
        if (sInstance == null) {
            sInstance = new HotspotTCActions();
        }
        return sInstance;
    }

    /**
     * Start EasyWiFi Manager and calls onCreateContinued after it is successfully started
     * @param ctx Context to operate on. Typically this ends up being the Activity context.
     * @param resp Implementation of responses for these actions
     * @param ssid SSID for this network
     * @param bssid BSSID for this network
     */
    public void doStart(final Context ctx, HotspotTCResponses resp, String ssid, String bssid) {
        Hotspot.hotspotLog(TAG, "doStart");
        mSsid = ssid;
        mBssid = bssid;
        mResponse = resp;

        // The network check and onConnect wait for the service connection, so nothing that needs
        // the service runs in doStart itself. A new manager replaces any earlier one without
        // closing it here; doStop closes only the current one.
        mEasyWiFi = new EasyWiFiManager(ctx, new EasyWiFiManagerCallbacks() {
            public void serviceConnected() {
                Hotspot.hotspotLog(TAG, "serviceConnected");
                onCreateContinued(ctx);
            }
            public void serviceDisconnected() {
                Hotspot.hotspotLog(TAG, "serviceDisconnected");
            }
        });
    }

    /**
     * Second part of startup activities (after service is connected)
     *
     * In this case, requests a connection to the designated network
     * for 'preconnect' like behavior.
     * @param ctx context to associate with
     */
    public void onCreateContinued(Context ctx) {
        // Runs only from serviceConnected, or from a caller whose service is already connected.
        // Uses the SSID, BSSID and response stored by doStart.
        Hotspot.hotspotLog(TAG, "onCreateContinued");

        // Clear any previous TC notifications
        Object o = ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the notification service is unavailable, the network check and connect are both
        // skipped, but onConnect is still posted below.
        if (o != null) {
            NotificationManager notificationManager = (NotificationManager) o;
            notificationManager.cancel(HotspotNotificationManager.TC_NOTIFICATION_ID);
            try {
                o = ctx.getSystemService(Context.WIFI_SERVICE);
                if (o != null) {
                    WifiManager wm = (WifiManager) o;
                    WifiInfo info = wm.getConnectionInfo();
                    SSID currentSSID = new SSID(info);
                    // The SSID match ignores case, and the BSSID is not compared. Being on the
                    // wanted SSID through any access point counts as already connected.
                    if (!currentSSID.getString().equalsIgnoreCase(mSsid)) {
                        // Not already connected to desired SSID
                        connectTo(ctx, mSsid, mBssid);
                    }
                }
            } catch (Exception e) {
                // Recover by connecting anyway; the "onConnect" callback
                // lets the app do its own error handling
                connectTo(ctx, mSsid, mBssid);
            }
        }

        // Posting to the main looper makes onConnect run on the UI thread, whichever thread the
        // service callback arrived on. mResponse is read when the runnable runs, so a later
        // doStart's response would receive it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Hotspot.hotspotLog(TAG, "Calling onConnect on main thread");
                mResponse.onConnect();
            }
        });
    }

    private void connectTo(Context ctx, String ssid, String bssid) {
        Hotspot.hotspotLog(TAG, "Connecting to " + ssid);
        Intent i = new Intent("com.ixvirio.hotspot.HotspotService.ConnectTo");
        // setPackage keeps this service intent inside the app. Android rejects implicit service
        // intents from API 21 onward.
        i.setPackage(ctx.getPackageName());
        i.putExtra("ssid", ssid);
        i.putExtra("bssid", bssid);
        i.putExtra("blacklist", false);
        ctx.startService(i);
    }

    /**
     * Decline the terms and conditions by disabling the network.
     * @param ctx Context to operate on. Typically this ends up being the Activity context.
     * @return false if ctx is null, true otherwise
     */
    public boolean doDecline(Context ctx) {
        // Uses the SSID and BSSID from the last doStart. mResponse must already be set by doStart.
        Hotspot.hotspotLog(TAG, "doDecline");
        if (ctx == null) {
            return false;
        }
        Intent i = new Intent("com.ixvirio.hotspot.HotspotService.DisableNetwork");
        i.setPackage(ctx.getPackageName());
        i.putExtra("ssid", mSsid);
        i.putExtra("bssid", mBssid);
        ctx.startService(i);
        mResponse.onFinishActivity();
        return true;
    }

    /**
     * Attempts to accept a network's terms and conditions. If successful, initiate
     * login for that network.
     * @param ctx Context to operate on. Typically this ends up being the Activity context.
     * @return false if ctx is null, true otherwise
     */
    public boolean doAccept(Context ctx) {
        // Requires doStart to have run, because mEasyWiFi is null until then.
        boolean success = false;
        Hotspot.hotspotLog(TAG, "TC acceptance in progress");
        if (ctx == null) {
            Hotspot.hotspotLog(TAG, "TC acceptance failed - have you called doStart");
            success = false;
        } else {
            success = mEasyWiFi.acceptTC(mSsid, mBssid);
            // Trigger a new login now that TC is accepted
            if (success) {
                Hotspot.hotspotLog(TAG, "TC acceptance success - trigger a new login");
                Intent i = new Intent("com.ixvirio.hotspot.HotspotService.Login");
                i.setPackage(ctx.getPackageName());
                ctx.startService(i);
            } else {
                Hotspot.hotspotLog(TAG, "TC acceptance failure");
            }
            mResponse.onFinishActivity();
            // Set to true after onFinishActivity whether or not acceptTC succeeded. The result
            // reports only that ctx was non-null.
            success = true;
        }
        return success;
    }

    /**
     * Clean up activity
     */
    public void doStop() {
        Hotspot.hotspotLog(TAG, "doStop");
        if (mEasyWiFi != null) {
            mEasyWiFi.close();
        }
    }
}
