package com.ixvirio.hotspot.core;

import android.util.Log;

/**
 * Sanity checks on values the SDK computes: a failed check is logged as an error.
 */
public class Validation {
    private static final String TAG = "Validation";

    public enum Id {
        WIFI_TX_EXCESSIVE,
        WIFI_RX_EXCESSIVE
    }

    public static void perform(Id id, boolean ok) {
        if (!ok) {
            Hotspot.hotspotLog(TAG, Log.ERROR, "Validation failed: " + id);
        }
    }
}
