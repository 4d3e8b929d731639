/*
 * Exposes the running HotspotService's active NetworkInfo through one process-wide instance and
 * fetches fresh info on each query. When the service, the ConnectivityManager or an active network
 * is missing, the queries return fallbacks: UNKNOWN state, type -1, false for the boolean checks,
 * and a fixed string. The Wi-Fi state passed to setWiFiState is kept apart from this and is never
 * read from the system.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.concurrent.atomic.AtomicBoolean;

public class HotspotConnectivityManager {
    private static final String TAG = "HotspotConnectivityManager";
    private static final HotspotConnectivityManager _instance = new HotspotConnectivityManager();
    private int mWiFiStateExtra = 0;

    /**
     * Set to true by each setWiFiState call. Because it is an AtomicBoolean, another thread can
     * test and reset it without a lock.
     */
    AtomicBoolean mWifiStateChanged = new AtomicBoolean(false);

    private NetworkInfo getInfo() {
        NetworkInfo info = null;
        
        HotspotService svc = HotspotService.getInstance();
        
        if (svc != null) {
            ConnectivityManager cm = (ConnectivityManager)
                svc.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null) {
                Hotspot.hotspotLog(TAG, "Connectivity Manager Missing");
            } else {    	
                // The result is null when no network is active. The public methods turn that into
                // their fallback values by catching the resulting NullPointerException.
                info = cm.getActiveNetworkInfo(); // can return null
            }
        } else {
            Hotspot.hotspotLog(TAG, "Context Missing");
        }

        return info;
    }

    public static HotspotConnectivityManager getInstance() {
        return _instance;
    }

    public void setWiFiState(int state) {
        mWiFiStateExtra = state;
        mWifiStateChanged.set(true);
    }

    public int getWifiState() {
        return mWiFiStateExtra;
    }

    public String getInfoAsString() {
        String s = "No Connectivity Manager";
        try {
            s = getInfo().toString();
        } catch (NullPointerException npe) {}
        return s;
    }

    public NetworkInfo.State getState() {
        NetworkInfo.State state;
        try {
            state = getInfo().getState();
        } catch (NullPointerException npe) {
            state = NetworkInfo.State.UNKNOWN;
        }
        return state;
    }

    public int getType() {
        int i;
        try {
            i = getInfo().getType();
        } catch (NullPointerException npe) {
            i = -1;
        }
        return i;
    }

    public boolean isConnected() {
        boolean b;
        try {
            b = getInfo().isConnected();
        } catch (NullPointerException npe) {
            b = false;
        }
        return b;
    }

    public boolean isConnecting() {
        NetworkInfo ni = getInfo();
        // True only while the network is connecting but not yet connected, and false when there is
        // no info.
        return (ni != null && ni.isConnectedOrConnecting() && !ni.isConnected());
    }

    public boolean isAvailable() {
        boolean b;
        try {
            b = getInfo().isAvailable();
        } catch (NullPointerException npe) {
            b = false;
        }
        return b;
    }

    public boolean isFailover() {
        boolean b;
        try {
            b = getInfo().isFailover();
        } catch (NullPointerException npe) {
            b = false;
        }
        return b;
    }
}
