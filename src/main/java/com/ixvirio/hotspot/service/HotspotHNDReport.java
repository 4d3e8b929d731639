/*
 * Keeps HND counters and the SSID of the HND network in the private preferences file "hnd-report",
 * through static methods that each take a Context. Counter keys carry the prefix "count-", which
 * lets the report and clear methods tell them apart from the SSID entry. Each write is committed
 * synchronously.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvirio.hotspot.core.AnalyticsReporter;

import java.util.Map;

/**
 * HND counters for the aggregate report, and the SSID of the network set up through HND, in the
 * preferences file "hnd-report".
 */
public class HotspotHNDReport {
    private static final String PREFS = "hnd-report";
    private static final String COUNTER = "count-";
    private static final String HND_SSID = "hnd-ssid";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void incCounter(Context ctx, String name) {
        SharedPreferences p = prefs(ctx);
        // A missing counter reads as 0, so the first call for name "open" stores 1 under
        // "count-open".
        p.edit().putLong(COUNTER + name, p.getLong(COUNTER + name, 0L) + 1).commit();
    }

    /** Copies the counters into the service's analytics counters. */
    public static void updateHndAggregateReport(Context ctx) {
        HotspotService hs = HotspotService.getInstance();
        // Without the service or its analytics reporter, nothing is copied and the counters stay
        // as they are.
        AnalyticsReporter ar = hs == null ? null : hs.getAnalyticsReporter();
        if (ar == null) {
            return;
        }
        for (Map.Entry<String, ?> e : prefs(ctx).getAll().entrySet()) {
            if (e.getKey().startsWith(COUNTER) && e.getValue() instanceof Long) {
                // The prefix is swapped, so "count-open" holding 3 is reported as "hnd-open" = 3;
                // entries that are not longs are skipped.
                ar.setValue("hnd-" + e.getKey().substring(COUNTER.length()), (Long) e.getValue());
            }
        }
    }

    public static void clearHndCounters(Context ctx) {
        SharedPreferences p = prefs(ctx);
        SharedPreferences.Editor e = p.edit();
        // Removes only counter keys, in one batched edit, so the stored HND SSID survives.
        for (String k : p.getAll().keySet()) {
            if (k.startsWith(COUNTER)) {
                e.remove(k);
            }
        }
        e.commit();
    }

    public static void clearNetwork(Context ctx) {
        prefs(ctx).edit().remove(HND_SSID).commit();
    }

    /** The network just set up through HND (hex SSID). */
    public static void setHndSsid(Context ctx, String ssid) {
        prefs(ctx).edit().putString(HND_SSID, ssid).commit();
    }

    public static String getHndSsid(Context ctx) {
        return prefs(ctx).getString(HND_SSID, null);
    }
}
