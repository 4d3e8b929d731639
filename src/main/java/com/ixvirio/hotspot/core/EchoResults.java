/*
 * Holds the outcome of one ping and bandwidth test. Four values are fixed at construction, and two
 * ping series, each with an average and a deviation, are set afterwards. The series arrays start
 * empty and a null series is stored as empty, so length checks never meet null. valid and the
 * legacy getters read only the small series, and map exports the scalar values without the arrays.
 */
package com.ixvirio.hotspot.core;

import java.util.HashMap;

/**
 * Result of the ping and bandwidth test (Hotspot.hotspotPingTest): the test's ping count,
 * congestion score, bandwidth (bytes/s) and bandwidth score, plus the small- and big-packet
 * ping series.
 */
public class EchoResults {
    private final int mPings;
    private final double mCongestionScore;
    private final double mBandwidth;
    private final double mBandwidthScore;
    private double mSmallAvg;
    private double mSmallStddev;
    /**
     * Stays empty until setSmallPings, so a result never given its small series has
     * getLegacySuccess 0 and is not valid.
     */
    private double[] mSmallPings = new double[0];
    private double mBigAvg;
    private double mBigStddev;
    private double[] mBigPings = new double[0];

    public EchoResults(int pings, double congestionScore, double bandwidth, double bandwidthScore) {
        mPings = pings;
        mCongestionScore = congestionScore;
        mBandwidth = bandwidth;
        mBandwidthScore = bandwidthScore;
    }

    public void setSmallPings(double avg, double stddev, double[] pings) {
        mSmallAvg = avg;
        mSmallStddev = stddev;
        // A null series becomes an empty array, which makes getLegacySuccess 0.
        mSmallPings = pings == null ? new double[0] : pings;
    }

    public void setBigPings(double avg, double stddev, double[] pings) {
        mBigAvg = avg;
        mBigStddev = stddev;
        mBigPings = pings == null ? new double[0] : pings;
    }

    /** A test that got at least one answer. */
    public boolean valid() {
        // Both conditions must hold: 10 pings with 0 small-packet answers is invalid, and 10 pings
        // with 7 answers is valid.
        return mPings > 0 && getLegacySuccess() > 0;
    }

    public double congestionScore() {
        return mCongestionScore;
    }

    public double bandwidthScore() {
        return mBandwidthScore;
    }

    public double bandwidth() {
        return mBandwidth;
    }

    /** The small-packet pings, as the older single series. */
    public double getLegacyAvg() {
        return mSmallAvg;
    }

    public double getLegacyStddev() {
        return mSmallStddev;
    }

    public int getLegacyPings() {
        return mPings;
    }

    public int getLegacySuccess() {
        // Successful pings are counted as the entries of the small series, not taken from a stored
        // count.
        return mSmallPings.length;
    }

    /**
     * Only the scalar values go into the map; the ping arrays and the success count are left out.
     */
    public HashMap<String, Object> map() {
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("pings", mPings);
        m.put("congestion-score", mCongestionScore);
        m.put("bandwidth", mBandwidth);
        m.put("bandwidth-score", mBandwidthScore);
        m.put("small-avg", mSmallAvg);
        m.put("small-stddev", mSmallStddev);
        m.put("big-avg", mBigAvg);
        m.put("big-stddev", mBigStddev);
        return m;
    }
}
