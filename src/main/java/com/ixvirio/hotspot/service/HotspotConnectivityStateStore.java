/*
 * Holds a handle to the private preferences file "connectivity-state" from dbOpen() to dbClose().
 * dbClose() only drops the handle; the stored values stay on disk.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent connectivity state of the service, in the preferences file "connectivity-state".
 */
public class HotspotConnectivityStateStore {
    private static final String PREFS = "connectivity-state";
    private final Context mContext;
    private SharedPreferences mPrefs;

    public HotspotConnectivityStateStore(Context context) {
        mContext = context;
    }

    public boolean dbOpen() {
        mPrefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Reports whether a preferences object was obtained.
        return mPrefs != null;
    }

    public void dbClose() {
        mPrefs = null;
    }
}
