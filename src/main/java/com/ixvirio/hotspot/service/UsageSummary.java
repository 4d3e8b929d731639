/*
 * Reads usage-summary choices from one private SharedPreferences file. The static getters reach it
 * through the running HotspotService instance and report false when there is none.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The usage-summary settings that UsageSummarySettingsActivity keeps in the preferences file
 * "usagesummarysettings" (monthly is on by default).
 */
public class UsageSummary {
    private static final String PREFS = "usagesummarysettings";

    private static SharedPreferences prefs() {
        HotspotService hs = HotspotService.getInstance();
        return hs == null ? null : hs.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** On unless the user chose "none". */
    public static boolean isFeatureEnabled(HotspotService service) {
        // Uses the service passed in rather than the shared instance, so a null service throws
        // NullPointerException.
        SharedPreferences p = service.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return !p.getBoolean("usage_summary_none", false);
    }

    public static boolean getDailyEnabled() {
        SharedPreferences p = prefs();
        return p != null && p.getBoolean("usage_summary_daily", false);
    }

    public static boolean getWeeklyEnabled() {
        SharedPreferences p = prefs();
        return p != null && p.getBoolean("usage_summary_weekly", false);
    }

    public static boolean getMonthlyEnabled() {
        SharedPreferences p = prefs();
        // Monthly reads as on when the key was never written, but as off when no service instance
        // exists.
        return p != null && p.getBoolean("usage_summary_monthly", true);
    }
}
