/*
 * Keeps named long counters in a private preferences file and turns every stored entry into one
 * JSON object. Each method is synchronized on the instance and commits its write synchronously, so
 * an increment's read and write stay together within one reporter. getJSON copies whatever is
 * stored, and clear empties the file.
 */
package com.ixvirio.hotspot.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Counters for the aggregate report, kept in the preferences file "analytics-reporter" and sent
 * as JSON (header X-DS-AGGREGATE). clear() starts a new period.
 */
public class AnalyticsReporter {
    private static final String TAG = "AnalyticsReporter";
    private static final String PREFS = "analytics-reporter";
    private final SharedPreferences mPrefs;

    public AnalyticsReporter(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void setValue(String key, long value) {
        mPrefs.edit().putLong(key, value).commit();
    }

    public synchronized void setValue(String key, Long value) {
        // A null value removes the key, so it drops out of getJSON instead of appearing there as
        // zero.
        if (value == null) {
            mPrefs.edit().remove(key).commit();
        } else {
            setValue(key, value.longValue());
        }
    }

    public synchronized void incValue(String key) {
        // A missing key counts from 0, so the first call stores 1.
        setValue(key, mPrefs.getLong(key, 0L) + 1);
    }

    public synchronized void setToZeroIfNotPresent(String... keys) {
        SharedPreferences.Editor e = mPrefs.edit();
        for (String k : keys) {
            // Keys that already exist keep their values; only absent keys are written, all in one
            // commit.
            if (!mPrefs.contains(k)) {
                e.putLong(k, 0L);
            }
        }
        e.commit();
    }

    /** A settings switch the user changed: counted under the setting's key, "1" or "0" last value. */
    public synchronized void settingPressed(String key, boolean value) {
        incValue("sp-" + key);
        setValue("sv-" + key, value ? 1L : 0L);
    }

    public synchronized String getJSON() {
        JSONObject o = new JSONObject();
        try {
            for (Map.Entry<String, ?> e : mPrefs.getAll().entrySet()) {
                o.put(e.getKey(), e.getValue());
            }
        } catch (JSONException ex) {
            Hotspot.hotspotLog(TAG, "JSON: " + ex);
        }
        return o.toString();
    }

    public synchronized void clear() {
        mPrefs.edit().clear().commit();
    }
}
