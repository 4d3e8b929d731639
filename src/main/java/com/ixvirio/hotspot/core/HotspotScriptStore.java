package com.ixvirio.hotspot.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local store of personal credentials (used when R.bool.ds_store_personal_creds_locally is set),
 * keyed by credential id, in the preferences file "hotspot-script-store".
 */
public class HotspotScriptStore {
    private static final String PREFS = "hotspot-script-store";
    private final SharedPreferences mPrefs;

    public HotspotScriptStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void credStoreCredSet(String username, String password, int id) {
        mPrefs.edit().putString("user-" + id, username).putString("pass-" + id, password).commit();
    }

    public void credStoreCredDelete(int id) {
        mPrefs.edit().remove("user-" + id).remove("pass-" + id).commit();
    }
}
