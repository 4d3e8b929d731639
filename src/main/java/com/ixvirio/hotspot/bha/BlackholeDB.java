package com.ixvirio.hotspot.bha;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvirio.hotspot.core.SSID;

/**
 * Blackhole-avoidance records per hotspot (the user's answer and sign-in entries), in the
 * preferences file "blackhole-db".
 */
public class BlackholeDB {
    /** manipulateBlackholeDB operation: clear every sign-in entry. */
    public static final int OP_CLEAR_SIGNIN = 6;
    private final SharedPreferences mPrefs;

    public BlackholeDB(Context context) {
        mPrefs = context.getSharedPreferences("blackhole-db", Context.MODE_PRIVATE);
    }

    /** Sets value for ssid (ops other than OP_CLEAR_SIGNIN); a null ssid with OP_CLEAR_SIGNIN clears all. */
    public void manipulateBlackholeDB(SSID ssid, int value, int op) {
        if (op == OP_CLEAR_SIGNIN) {
            if (ssid == null) {
                mPrefs.edit().clear().commit();
            } else {
                mPrefs.edit().remove(ssid.getString()).commit();
            }
        } else if (ssid != null) {
            mPrefs.edit().putInt(ssid.getString(), value).commit();
        }
    }
}
