/*
 * Resolves whether hysteresis applies and how many scans it needs, checking three sources in
 * priority order. The first is an in-memory user override set by overrideHysteresis. The second is
 * the values pulled from a configuration intent by handleHysteresisState. The last is the shared
 * preferences file SETTINGS_BUNDLE. All state lives in static fields, so every caller in the
 * process sees the same values, and those fields start as null until an intent or override fills
 * them. isConfigurable uses the same intent-then-preferences order to decide whether overriding is
 * permitted.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.ixvirio.hotspot.core.Hotspot;

public class HysteresisHelper {
    private static final String TAG = "HysteresisHelper";
    public static final String ACTION_HYSTERESIS_UPDATE = "com.ixvirio.hotspot.hotspotService.action.HYSTERESIS_UPDATE"; 
    public static final String HYSTERESIS_CONFIGURATION = "com.ixvirio.hotspot.hotspotService.extra.HYSTERESIS_CONFIGURATION"; 
                                                                                                                
    /**
     * Extra keys read from the incoming intent; handleHysteresisState matches them
     * case-insensitively, so only the spelling, not the letter case, must agree with the sender.
     */
    private static final String HYSTERESIS_VALUE = "com.ixvirio.offloader.curatorService.extra.HYSTERESIS_VALUE"; 
    private static final String HAS_HYSTERESIS = "com.ixvirio.offloader.curatorService.extra.HAS_HYSTERESIS"; 
    private static final String OVERRIDE_ALLOWED = "com.ixvirio.offloader.curatorService.extra.OVERRIDE_ALLOWED"; 
    public static final String SETTINGS_BUNDLE = "hotspotservice"; 
    /**
     * Mode strings that overrideHysteresis writes under OVERRIDE_CURRENT_MODE; the read paths in
     * this class use the boolean HYSTERESIS_ACTIVE and the int HYSTERESIS_SCANS instead.
     */
    public static final String HAS_HYSTERESIS_VALUE = "none"; 
    public static final String HYSTERESIS_SCANS = "hysteresis-when-active-number-of-required-scans"; 
    public static final String NO_HYSTERESIS_VALUE = "aggressive"; 
    public static final String HYSTERESIS_ACTIVE = "is-hysteresis-active"; 
    public static final String CONFIGURABLE = "can-override"; 
    private static final String OVERRIDE_CURRENT_MODE = "wifi-connectivity-override-current-mode"; 

    public static final String FROM = "from"; 
    public static final String TO = "to"; 

    /**
     * Intent-supplied state, where null means no value has arrived and sends readers to shared
     * preferences. _hysteresisValue has no such marker, so getHysteresis uses it only once
     * _hasHysteresis is non-null.
     */
    static Boolean _hasHysteresis = null;
    static int _hysteresisValue = 0;
    static Boolean _isConfigurable = null;
    /**
     * In-memory user override, set or cleared only by overrideHysteresis; being static, it lasts
     * only as long as the process, even though a mode string is also persisted.
     */
    static Boolean _override = null;
    
    /**
     * Returns the override if set, otherwise the intent value, otherwise the stored
     * HYSTERESIS_ACTIVE preference with defaultValue as fallback. For example, with _override =
     * false and _hasHysteresis = true the result is false, because the intent value is read only
     * when no override exists.
     */
    public static Boolean hasHysteresis(Context context, Boolean defaultValue) {

        boolean hyst = false;
        boolean det = false;

        if (_override != null) {
            det = true;
            hyst = _override;
        }

        if (_override == null && _hasHysteresis != null) {
            det = true;
            // Used only when no user override is set; the override replaces the intent value.
            hyst = _hasHysteresis;
        }

        /*
         * The user override takes precedence over the value received by intent;
         * the stored preference is only used when neither is set.
         */
        
        if (det) {
            return hyst;
        } else {

            // Reached only when neither static source is set; defaultValue is unboxed for
            // getBoolean, so it must not be null.
            SharedPreferences prefs = context.getSharedPreferences(SETTINGS_BUNDLE, 0);
            hyst = prefs.getBoolean(HYSTERESIS_ACTIVE, defaultValue);
            
            return hyst;
        }


    }

    /**
     * Returns a scan count only when hasHysteresis reports hysteresis on, else defaultValue. The
     * count comes from the intent whenever _hasHysteresis is set, even if the override decided the
     * on/off answer; otherwise it comes from HYSTERESIS_SCANS. Example: _override = true,
     * _hasHysteresis = null, no stored scans and defaultValue 3 give 3.
     */
    public static int getHysteresis(Context ctx, int defaultValue) {

        int result = defaultValue;
        // false is passed as the default, so with no override, intent value or stored flag the
        // method returns defaultValue.
        if (hasHysteresis(ctx, false)) {
            if (_hasHysteresis != null) {
                result = _hysteresisValue;
            } else {
                SharedPreferences prefs = ctx.getSharedPreferences(SETTINGS_BUNDLE, 0);
                result = prefs.getInt(HYSTERESIS_SCANS, defaultValue);
            }
        }

        return result;
    }

    /**
     * The intent value wins; otherwise CONFIGURABLE is read from preferences with defaultValue,
     * which must be non-null because it is unboxed.
     */
    public static final boolean isConfigurable(Context context, Boolean defaultValue) {

        boolean config = false;
        if (_isConfigurable != null) {
            Hotspot.hotspotLog(TAG, "Is Configurable is " + _isConfigurable + "  using value from intent");
            config = _isConfigurable;
        } else {

            SharedPreferences prefs = context.getSharedPreferences(SETTINGS_BUNDLE, 0);
            // Reading the key with opposite defaults shows whether it is stored: a stored false
            // gives false/false, while an absent key gives true/false. The comparison affects only
            // the log text.
            boolean defCheck1 = prefs.getBoolean(CONFIGURABLE, true);
            boolean defCheck2 = prefs.getBoolean(CONFIGURABLE, false);
            config = prefs.getBoolean(CONFIGURABLE, defaultValue);

            Hotspot.hotspotLog(TAG, "Is Configurable is "
                    + config
                    + "  using default of = "
                    + ((defCheck1 == defCheck2) ? "YES" : "NO"));
        }

        return config;

    }

    /**
     * Persists a mode string and sets the in-memory override; null removes both, so hasHysteresis
     * falls back to the intent or preferences. true stores NO_HYSTERESIS_VALUE and false stores
     * HAS_HYSTERESIS_VALUE. commit writes synchronously, so the preference is saved before
     * _override changes.
     */
    public static final void overrideHysteresis(Context context, Boolean value) {

        SharedPreferences prefs = context.getSharedPreferences(SETTINGS_BUNDLE, 0);
        SharedPreferences.Editor prefedit = prefs.edit();

        if (value == null) {
            prefedit.remove(OVERRIDE_CURRENT_MODE);
            prefedit.commit();
            _override = null;
        } else {
            prefedit.putString(OVERRIDE_CURRENT_MODE, value ? NO_HYSTERESIS_VALUE : HAS_HYSTERESIS_VALUE);
            prefedit.commit();
            Log.d(TAG, "motion detection=" + OVERRIDE_CURRENT_MODE + " pref=" + prefs.getString(OVERRIDE_CURRENT_MODE, NO_HYSTERESIS_VALUE));
            _override = value;
        }
    }

    /**
     * Copies the three recognised extras into the static fields, checking each value's runtime
     * type so a wrongly typed extra is skipped rather than cast. Fields whose key is absent keep
     * their earlier values. For example, an intent carrying only OVERRIDE_ALLOWED leaves a
     * previously received hysteresis setting in force.
     */
    public static final void handleHysteresisState(Intent intent) {

        Hotspot.hotspotLog(TAG, "Received : HYSTERESIS_CONFIGURATION");

        Bundle extras = intent.getExtras();
        if (extras == null) {
            Hotspot.hotspotLog(TAG, "null - no extras");
        } else {

            for (String k : extras.keySet()) {
                Hotspot.hotspotLog(TAG, "extra : " + k);
                if (k.equalsIgnoreCase(HAS_HYSTERESIS)) {
                    Object o = extras.get(k);
                    Hotspot.hotspotLog(TAG, "o=" + o.toString() + ":" + o.getClass());
                    if (o instanceof Boolean) {
                        _hasHysteresis = (Boolean) o;
                    }
                }
                if (k.equalsIgnoreCase(HYSTERESIS_VALUE)) {
                    Object o = extras.get(k);
                    Hotspot.hotspotLog(TAG, "o=" + o.toString() + ":" + o.getClass());
                    if (o instanceof Integer) {
                        _hysteresisValue = (Integer) o;
                    }
                }
                if (k.equalsIgnoreCase(OVERRIDE_ALLOWED)) {
                    Object o = extras.get(k);
                    Hotspot.hotspotLog(TAG, "o=" + o.toString() + ":" + o.getClass());
                    if (o instanceof Boolean) {
                        _isConfigurable = (Boolean) o;
                    }
                }

            }

            Hotspot.hotspotLog(TAG, "recording values");
            Hotspot.hotspotLog(TAG, "Received : _hasHysteresis :" + _hasHysteresis);
            Hotspot.hotspotLog(TAG, "Received : _hysteresisValue :" + _hysteresisValue);
            Hotspot.hotspotLog(TAG, "Received : _isConfigurable :" + _isConfigurable);

        }

    }

}
