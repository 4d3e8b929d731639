/*
 * Tracks one Wi-Fi session at a time and adds Wi-Fi byte deltas to four sets of totals (aggregate,
 * daily, weekly, monthly) kept in preferences. Every addition goes through
 * getUpdatedCounterValues, which compares a fresh TrafficStats snapshot with the last readings
 * held in memory and then moves them forward. Session start, session end and the aggregate report
 * call it first, and updateAggregateTrafficStats copies the aggregate totals into the
 * AnalyticsReporter.
 */
package com.ixvirio.hotspot.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvirio.hotspot.service.HotspotService;

/**
 * Session and usage accounting: the current Wi-Fi session (start time, SSID, security), the Wi-Fi
 * bytes since the last reading, the aggregate totals for the report and the daily, weekly and
 * monthly usage summaries. Totals live in the preferences file "session-reporter".
 */
public class HotspotSessionReporter {
    private static final String TAG = "HotspotSessionReporter";
    private static final String PREFS = "session-reporter";

    private final SharedPreferences mPrefs;
    private final AnalyticsReporter mAnalyticsReporter;
    private boolean mRegistered;
    private boolean mSecure;
    private boolean mMobile4G;
    private boolean mInSession;
    private long mSessionStart;
    private SSID mSessionSsid;
    private long mLastWifiTx;
    private long mLastWifiRx;

    public HotspotSessionReporter(HotspotService service, boolean registered, AnalyticsReporter reporter) {
        mPrefs = service.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mRegistered = registered;
        mAnalyticsReporter = reporter;
        // Taking the baseline here means bytes counted before this object existed are never added
        // to the totals.
        readCounters();
    }

    private void readCounters() {
        TrafficStats ts = new TrafficStats();
        mLastWifiTx = ts.getWifiTxBytes();
        mLastWifiRx = ts.getWifiRxBytes();
    }

    private void add(SharedPreferences.Editor e, String key, long v) {
        e.putLong(key, mPrefs.getLong(key, 0L) + v);
    }

    public synchronized void updateSessionStartValues(long startSeconds, SSID ssid, boolean secure,
            boolean manual, boolean mobile4G) {
        // Flushes the bytes seen so far into the totals before the session fields change.
        getUpdatedCounterValues(false);
        mInSession = true;
        mSessionStart = startSeconds;
        mSessionSsid = ssid;
        mSecure = secure;
        mMobile4G = mobile4G;
        Hotspot.hotspotLog(TAG, "Session started: " + ssid + " secure=" + secure);
    }

    public synchronized void sessionEnded() {
        if (mInSession) {
            getUpdatedCounterValues(false);
            // Assumes startSeconds is in epoch seconds: a start of 1000 and a current time of 1600
            // adds 600. A negative span, as from a clock set back, adds 0.
            long secs = System.currentTimeMillis() / 1000 - mSessionStart;
            mPrefs.edit().putLong("session-seconds", mPrefs.getLong("session-seconds", 0L) + Math.max(0, secs)).commit();
            Hotspot.hotspotLog(TAG, "Session ended: " + mSessionSsid + " after " + secs + " s");
        }
        // Cleared even when no session was open, so a second call adds nothing.
        mInSession = false;
        mSessionSsid = null;
    }

    /** Adds the Wi-Fi bytes since the last reading to every total. */
    public synchronized void getUpdatedCounterValues(boolean log) {
        TrafficStats ts = new TrafficStats();
        long tx = ts.getWifiTxBytes();
        long rx = ts.getWifiRxBytes();
        // A reading below the last one, as after the platform counters restart, is taken as
        // entirely new: last 1000 and now 300 adds 300, not a negative amount.
        long dtx = tx >= mLastWifiTx ? tx - mLastWifiTx : tx;
        long drx = rx >= mLastWifiRx ? rx - mLastWifiRx : rx;
        mLastWifiTx = tx;
        mLastWifiRx = rx;
        SharedPreferences.Editor e = mPrefs.edit();
        // The same delta goes to all four prefixes in one commit, so agg-wifi-rx and daily-wifi-rx
        // grow together until one of them is reset.
        for (String p : new String[] { "agg", "daily", "weekly", "monthly" }) {
            add(e, p + "-wifi-tx", dtx);
            add(e, p + "-wifi-rx", drx);
        }
        e.commit();
        if (log) {
            Hotspot.hotspotLog(TAG, "Wi-Fi tx +" + dtx + " rx +" + drx);
        }
    }

    /** Puts the aggregate Wi-Fi totals into the analytics counters. */
    public synchronized void updateAggregateTrafficStats(boolean cvnDisabled) {
        // Flushed first so the copied totals include the bytes up to this call.
        getUpdatedCounterValues(false);
        if (mAnalyticsReporter != null) {
            mAnalyticsReporter.setValue("wtx", mPrefs.getLong("agg-wifi-tx", 0L));
            mAnalyticsReporter.setValue("wrx", mPrefs.getLong("agg-wifi-rx", 0L));
            mAnalyticsReporter.setValue("wsec", mPrefs.getLong("session-seconds", 0L));
            mAnalyticsReporter.setValue("cvnd", cvnDisabled ? 1L : 0L);
        }
    }

    public synchronized void clearAggregateSessionStats() {
        // Removes only the aggregate keys and the session seconds; the daily, weekly and monthly
        // totals are kept.
        mPrefs.edit().remove("agg-wifi-tx").remove("agg-wifi-rx").remove("session-seconds").commit();
    }

    public synchronized void resetStats() {
        clearAggregateSessionStats();
        // Rebasing the last readings drops the bytes seen before the reset instead of adding them
        // at the next update.
        readCounters();
    }

    public synchronized void onShutDown() {
        sessionEnded();
    }

    public void setSecurityType(boolean secure) {
        mSecure = secure;
    }

    public void setMobile4G(boolean mobile4G) {
        mMobile4G = mobile4G;
    }

    public void setRegistration(boolean registered) {
        mRegistered = registered;
    }

    public void resetUsageSummaryDaily() {
        resetUsage("daily");
    }

    public void resetUsageSummaryWeekly() {
        resetUsage("weekly");
    }

    public void resetUsageSummaryMonthly() {
        resetUsage("monthly");
    }

    private synchronized void resetUsage(String p) {
        // With the keys removed, the matching getters return 0 until the next update adds to them
        // again.
        mPrefs.edit().remove(p + "-wifi-tx").remove(p + "-wifi-rx").commit();
    }

    public long getUsageSummaryDailyWifiRX() {
        return mPrefs.getLong("daily-wifi-rx", 0L);
    }

    public long getUsageSummaryDailyWifiTX() {
        return mPrefs.getLong("daily-wifi-tx", 0L);
    }

    public long getUsageSummaryWeeklyWifiRX() {
        return mPrefs.getLong("weekly-wifi-rx", 0L);
    }

    public long getUsageSummaryWeeklyWifiTX() {
        return mPrefs.getLong("weekly-wifi-tx", 0L);
    }

    public long getUsageSummaryMonthlyWifiRX() {
        return mPrefs.getLong("monthly-wifi-rx", 0L);
    }

    public long getUsageSummaryMonthlyWifiTX() {
        return mPrefs.getLong("monthly-wifi-tx", 0L);
    }
}
