/*
 * Keeps the state of oft-seen-hotspot notices as key/value pairs in one private SharedPreferences
 * file. Every setter writes synchronously with commit, so a later getter on any instance sees the
 * value. The pending flag and the pending SSID/BSSID are separate keys, so the flag can be cleared
 * while the last SSID and BSSID stay readable.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the "oft-seen hotspot" (HND) notices: the pending notice's SSID/BSSID, the last
 * network connected to and the last notice sent, in the preferences file "oft-seen-store".
 */
public class HotspotOftSeenStore {
    private static final String PREFS = "oft-seen-store";
    private final SharedPreferences mPrefs;

    public HotspotOftSeenStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isNotificationPending() {
        return mPrefs.getBoolean("pending", false);
    }

    /**
     * A null ssid or bssid leaves the stored value untouched, so setNotificationPending(null,
     * null, false) clears only the flag.
     */
    public void setNotificationPending(String ssid, String bssid, boolean pending) {
        SharedPreferences.Editor e = mPrefs.edit().putBoolean("pending", pending);
        if (ssid != null) {
            e.putString("pending-ssid", ssid);
        }
        if (bssid != null) {
            e.putString("pending-bssid", bssid);
        }
        e.commit();
    }

    public String getPendingNotificationSSID() {
        return mPrefs.getString("pending-ssid", null);
    }

    public String getPendingNotificationBSSID() {
        return mPrefs.getString("pending-bssid", null);
    }

    public void setLastConnected(String ssid, String bssid) {
        mPrefs.edit().putString("last-connected-ssid", ssid).putString("last-connected-bssid", bssid)
                .putLong("last-connected-time", System.currentTimeMillis()).commit();
    }

    public void setLastSentIntent(String ssid, String bssid, long time) {
        mPrefs.edit().putString("last-sent-ssid", ssid).putString("last-sent-bssid", bssid)
                .putLong("last-sent-time", time).commit();
    }

    /**
     * Removes every key in the file, including the last-connected and last-sent entries.
     */
    public void reset() {
        mPrefs.edit().clear().commit();
    }

    public void dbClose() {
    }
}
