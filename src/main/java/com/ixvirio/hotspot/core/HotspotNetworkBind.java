/*
 * Writes one diagnostic log line for each network that ConnectivityManager reports, together with
 * that network's capabilities, and changes no binding.
 */
package com.ixvirio.hotspot.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

/**
 * Network binding helpers.
 */
public class HotspotNetworkBind {
    private static final String TAG = "HotspotNetworkBind";

    /** Logs every network ConnectivityManager knows with its capabilities. */
    public static void logAllNetworkCapabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns without logging when the service or the network list is unavailable.
        if (cm == null) {
            return;
        }
        Network[] nets = cm.getAllNetworks();
        if (nets == null) {
            return;
        }
        for (Network n : nets) {
            // The capabilities are null for a network the manager no longer knows, and that
            // network is still logged.
            NetworkCapabilities cap = cm.getNetworkCapabilities(n);
            Hotspot.hotspotLog(TAG, Log.INFO, "network " + n + ": " + cap);
        }
    }
}
