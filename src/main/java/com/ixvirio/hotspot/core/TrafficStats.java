package com.ixvirio.hotspot.core;

import java.util.HashMap;

/**
 * Byte counters split into Wi-Fi and mobile, from android.net.TrafficStats: the mobile counters
 * are the platform's; Wi-Fi is the total less mobile. A snapshot is taken when the object is made.
 */
public class TrafficStats {
    private static String sMobileInterfaces = null;
    private static HashMap<String, HashMap<String, Object>> sStatsPolicies = null;

    private final long mMobileTx;
    private final long mMobileRx;
    private final long mTotalTx;
    private final long mTotalRx;

    public TrafficStats() {
        mMobileTx = positive(android.net.TrafficStats.getMobileTxBytes());
        mMobileRx = positive(android.net.TrafficStats.getMobileRxBytes());
        mTotalTx = positive(android.net.TrafficStats.getTotalTxBytes());
        mTotalRx = positive(android.net.TrafficStats.getTotalRxBytes());
    }

    private static long positive(long v) {
        return v < 0 ? 0 : v;
    }

    /** Comma-separated names of the mobile interfaces, from the policy ("mobile-interfaces"). */
    public static void setMobileInterfaces(String interfaces) {
        sMobileInterfaces = interfaces;
    }

    /** The policy's "traffic-stats" dictionaries. */
    public static void setAllStatsPolicies(HashMap<String, HashMap<String, Object>> policies) {
        sStatsPolicies = policies;
    }

    public long getWifiTxBytes() {
        return Math.max(0, mTotalTx - mMobileTx);
    }

    public long getWifiRxBytes() {
        return Math.max(0, mTotalRx - mMobileRx);
    }

    public long getMobileTxBytes() {
        return mMobileTx;
    }

    public long getMobileRxBytes() {
        return mMobileRx;
    }
}
