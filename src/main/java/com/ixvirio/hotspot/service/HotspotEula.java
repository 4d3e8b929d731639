/*
 * Tells the service when the EULA screen opens or closes, and records the user's answer as an int
 * under "global-tc-accepted" in the "hotspotservice" preferences. Accepting stores 1 and declining
 * stores HotspotService.GLOBAL_TC_DECLINED. haveTermsBeenAccepted counts any value above 0 as
 * accepted, and 0 is read when nothing is stored.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixvirio.hotspot.core.Hotspot;

/**
 * Helpers for the EULA (global terms and conditions) state.
 */
public class HotspotEula {
    private static final String TAG = "HotspotEula";

    public static void activityEnding(Context ctx) {
        Intent i = new Intent("com.ixvirio.hotspot.HotspotService.EulaScreenState");
        // The intent targets this app's package, and it differs from the one in activityStarting
        // only in the displayed extra.
        i.setPackage(ctx.getPackageName());
        i.putExtra("displayed", false);
        ctx.startService(i);
    }

    public static void activityStarting(Context ctx) {
        Intent i = new Intent("com.ixvirio.hotspot.HotspotService.EulaScreenState");
        i.setPackage(ctx.getPackageName());
        i.putExtra("displayed", true);
        ctx.startService(i);
    }

    public static void doAcceptTerms(Context ctx) {
        Hotspot.hotspotLog(TAG, "Global TC accept");
        SharedPreferences sp = ctx.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("global-tc-accepted", 1);
        // commit() writes synchronously, so the answer is already on disk when this method
        // returns.
        spe.commit();
    }

    public static void doDeclineTerms(Context ctx) {
        Hotspot.hotspotLog(TAG, "Global TC decline");
        ctx.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE).edit()
                .putInt("global-tc-accepted", HotspotService.GLOBAL_TC_DECLINED).commit();
    }

    public static boolean haveTermsBeenAccepted(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
        int state = sp.getInt("global-tc-accepted", 0);
        return state > 0;
    }
}
