/*
 * Computes quality scores for the current Wi-Fi link and mobile link and keeps their running state
 * in the "hotspotservice" shared preferences, under keys built from a prefix plus "wifi" or
 * "mobile". doQoSCheck is the entry point. It first registers a one-shot signal-strength listener,
 * then runs the Wi-Fi check when Wi-Fi is connected or zeroes the Wi-Fi score when it is not, and
 * then runs the mobile check unless low-cost mode turns it off. The Wi-Fi check combines a
 * smoothed ping score, the RSSI and the scan list's historic estimate, then pushes the result to
 * IntelligentNetworkManager, the scan list, statistics and a periodic alive-check report. Both
 * checks skip themselves when the data rate last stored by calcQoSTrafficStats reaches a policy
 * threshold, so that method has to run beforehand for the rate to be current.
 */
package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.util.Log;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.EchoResults;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.HotspotHttp;
import com.ixvirio.hotspot.core.SSID;
import com.ixvirio.hotspot.core.TrafficStats;

import java.net.InetAddress;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

/*
 * Computes quality-of-service scores for the current Wi-Fi and mobile links.
 * <p>
 * The android.net.wifi.WifiManager.calculateSignalLevel only gives a view of RSSI which is
 * linear in the number of buckets or graduations, so scores also take historic values
 * and ping/bandwidth tests into account.
 */
public class HotspotQoE {
    private static final String TAG = "HotspotQoE";

    /**
     * Upper bound on the ping count in the quality report; sendQualityReport sends the count only
     * when it is strictly between 0 and this value, and sends 0 otherwise.
     */
    static final int MAX_PINGS = 20;
    /**
     * Upper bound, in the echo results' latency units, above which sendQualityReport reports the
     * average latency as 0.0.
     */
    static final double MAX_PING = 10000;
    /**
     * Key prefixes that callers complete with TYPE_WIFI or TYPE_MOBILE, so for example
     * "qos-failures-wifi" and "qos-failures-mobile" are separate counters in the same preferences
     * file.
     */
    private static final String QOS_FAILURES = "qos-failures-";
    private static final String QOS_TEST_COUNT = "qos-test-count-";
    private static final String SETTINGS_CURRENT_QOS_SCORE = "current-qos-score-";
    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_MOBILE = "mobile";
    private static final String QOS_DATA_TRAFFIC_BYTES_TX = "qos-data-traffic-bytes-tx-";
    private static final String QOS_DATA_TRAFFIC_BYTES_RX = "qos-data-traffic-bytes-rx-";
    private static final String QOS_DATA_TRAFFIC_RECTIME = "qos-data-traffic-rectime-";
    private static final String QOS_CALCULATED_DATA_TRAFFIC = "qos-calculated-data-traffic-";
    private static final String NEXT_QOS_REPORT_TIME = "next-qos-report-time";
    private static final String SETTINGS_PREV_PING_SCORE = "prev_ping_score-";
    /**
     * These keys take no type suffix, so a single value is shared. The link, bandwidth and
     * congestion scores are written only on the Wi-Fi path, and the RSRQ score only on the LTE
     * path.
     */
    private static final String SETTINGS_PREV_LINK_SCORE = "prev_link_score";
    private static final String SETTINGS_PREV_BANDWIDTH_SCORE = "prev_bandwidth_score";
    private static final String SETTINGS_PREV_CONGESTION_SCORE = "prev_congestion_score";
    private static final String SETTINGS_PREV_RSRQ_SCORE = "prev_rsrq_score";
    private static final String QOS_BLOCKED = "qos-blocked-";
    /**
     * Return codes of doWiFiQosCheck; runWiFiQosChecks acts only on NETWORK_DOWN and SUPPRESSED
     * and lets every other code continue to the mobile check.
     */
    private static final int OK = 0;
    private static final int SKIPPED = 1;
    private static final int NOT_ONLINE = 2;
    private static final int NETWORK_DOWN = 3;
    private static final int SUPPRESSED = -1;
    /**
     * Minimum gap of 60 000 ms after resetWiFiStats before a Wi-Fi check may run, unless
     * one-QoS-per-session mode is enabled.
     */
    private static final long MIN_TIME_SINCE_LAST_RESET = 60 * 1000;
    /**
     * Minimum gap of 1000 ms between traffic samples; calculateStats treats a shorter gap as
     * unmeasurable and stores Integer.MAX_VALUE as the rate.
     */
    private static final long MIN_TRAFFIC_TIME_WINDOW = 1000;
    private static final String LAST_RESET = "last-reset-";
    /**
     * Maximum bar count: WifiManager.calculateSignalLevel is asked for NUMBER_OF_BARS+1 levels,
     * giving 0..4, and getMobileScore divides by this value to get a fraction.
     */
    public static final int NUMBER_OF_BARS = 4;
    /**
     * While true, doLteQosCheck reuses the stored mobile ping score instead of pinging; the
     * constructor calls setActive, which clears the flag when policy allows mobile QoS.
     */
    private boolean mPassive = true;

    /**
     * Carries one ping outcome. echo_results is null when the score came from storage or a
     * default, and first is true when no previous score existed; doWiFiQosCheck may overwrite
     * ping_score after the test.
     */
    private static class PingTestResults {
        EchoResults echo_results;
        private boolean first;
        double ping_score;

        public PingTestResults(EchoResults echoResults, double pingScore, boolean first) {
            this.echo_results = echoResults;
            this.first = first;
            this.ping_score = pingScore;
        }

        /**
         * Used when no test ran; first stays false and echo_results stays null, so later code
         * checks for null before it feeds echo results to the scan list.
         */
        public PingTestResults(double pingScore) {
            this.ping_score = pingScore;
            this.echo_results = null;
        }

        public boolean isFirst() {
            return first;
        }
    }

    /**
     * Construct a HotspotQoE class
     */
    public HotspotQoE() {
        // setActive reads the HotspotService instance and its policy, so the service must already
        // exist when this object is built.
        setActive();
    }

    /**
     * Last signal strength seen by the listener; it is set only in eval mode, and while it is null
     * getMobileSignalBars returns 0.
     */
    private SignalStrength mCachedSignalStrength = null;

    /**
     * In eval mode, records the mobile score, the network type name and the last stored mobile
     * data rate as an event; any failure is logged and does not propagate.
     */
    private void addTelephonyEvent() {
        HotspotService s = HotspotService.getInstance();
        if (s.isEvalModeEnabled()) {
            Object tObj = s.getSystemService(Context.TELEPHONY_SERVICE);
            if (tObj != null) {
                try {
                    android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)tObj;
                    double ms = getMobileScore();
                    Hotspot.hotspotLog(TAG, Log.INFO, "Mobile score =" + ms);
                    EvalModeManager.addMobileStatsEvent(
                            s.getContext(),
                            TelephonyManager.networkTypeToName(tm.getNetworkType()),
                            ms,
                            getQoSCalcDataTraffic(TYPE_MOBILE));
                } catch (Throwable t) {
                    Hotspot.hotspotLog(TAG, "Failed to record data with eval mode manager: " + t.toString());
                }
            } else {
                Hotspot.hotspotLog(TAG, "Null Telephony Manager - not adding event");
            }
        }
    }

    /**
     * Records the SSID with the Wi-Fi score that IntelligentNetworkManager currently holds, so
     * callers update that score first to have the new value recorded.
     */
    private void addWifiEvent(SSID s) {
        HotspotService serv = HotspotService.getInstance();
        if (serv.isEvalModeEnabled()) {
            IntelligentNetworkManager inm = serv.getIntelligentNetworkManager();
            EvalModeManager.addWifiStatsEvent(serv.getContext(), s,
                                              inm.currentWifiQoS(), getQoSCalcDataTraffic(TYPE_WIFI));
        }
    }

    /**
     * Replaces the cache and records an event on the first reading, or when the GSM signal
     * strength value differs from the cached one; changes to other fields alone are ignored.
     */
    private void cacheSignalStrength(SignalStrength s) {
        if (mCachedSignalStrength == null) {
            mCachedSignalStrength = s;
            addTelephonyEvent();
        } else if (mCachedSignalStrength.getGsmSignalStrength() != s.getGsmSignalStrength()) {
            mCachedSignalStrength = s;
            addTelephonyEvent();
        }
    }

    /**
     * One-shot listener: each callback unregisters itself with LISTEN_NONE, and
     * updateLteSignalStrength registers it again on every doQoSCheck, so each check gets at most
     * one fresh reading.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            HotspotService s = HotspotService.getInstance();
            Object tObj = s.getSystemService(Context.TELEPHONY_SERVICE);
            if (tObj != null) {
                try {
                    android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)tObj;
                    tm.listen(this, PhoneStateListener.LISTEN_NONE);
                } catch (Throwable t) {
                    // ignore
                }
            } else {
                Hotspot.hotspotLog(TAG, "Null Telephony Manager");
            }
            if (signalStrength != null) {

                Hotspot.hotspotLog(TAG, "LTE Signal Strength Updated");

                // only cached locally in eval mode
                LteStrengthMonitor.setSignalStrength(signalStrength);
                if (s.isEvalModeEnabled()) {
                    HotspotQoE.this.cacheSignalStrength(signalStrength);
                }
            } else {
                Hotspot.hotspotLog(TAG, "Null Signal Strength");
            }
        }

        /**
         * Callback invoked when network service state changes; stops listening and
         * runs the scheduler.
         */
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            HotspotService s = HotspotService.getInstance();
            Object tObj = s.getSystemService(Context.TELEPHONY_SERVICE);
            if (tObj != null) {
                try {
                    android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)tObj;
                    tm.listen(this, PhoneStateListener.LISTEN_NONE);
                } catch (Throwable t) {
                    // ignore
                }
            } else {
                Hotspot.hotspotLog(TAG, "Null Telephony Manager");
            }
            // After unregistering, asks the service to run its scheduler at once rather than at
            // its next interval.
            s.runSchedulerNow();
        }
    };

    /**
     * Obtain a signal strength value as bars.
     *
     * @return number of bars for the mobile signal
     */
    public int getMobileSignalBars() {
        // Maps the cached reading to 0..4 bars. GSM uses ASU thresholds 16, 8 and 4; for example
        // ASU 10 gives 3 bars, and ASU 99 or a value at or below 0 gives 0 bars.
        int strength = 0;
        try {
            if (mCachedSignalStrength == null) {
                strength = 0;
            } else if (mCachedSignalStrength.isGsm()) {
                // Before LTE, Android reported the Mobile Signal Strength as ASU value
                // which is "a measure of signal strength from 0 to 31, or 99 if unavailable."
                int asu = mCachedSignalStrength.getGsmSignalStrength();
                if (asu <= 0 || asu == 99) {
                    strength = 0;
                } else if (asu >= 16) {
                    strength = 4;
                } else if (asu >= 8) {
                    strength = 3;
                } else if (asu >= 4) {
                    strength = 2;
                } else {
                    strength = 1;
                }
                Hotspot.hotspotLog(TAG, "gsm:" + asu + "levelDbm=" + strength);
            } else {
                // For non-GSM readings, an EVDO SNR of -1 selects the CDMA path. That path takes
                // the lower of the dBm level and the Ec/Io level; for example dBm -80 gives 3,
                // Ec/Io -120 gives 2, and the result is 2.
                int snr = mCachedSignalStrength.getEvdoSnr();

                int levelDbm = 0;
                int cdmaDbm = mCachedSignalStrength.getCdmaDbm();
                int cdmaEcio = mCachedSignalStrength.getCdmaEcio();
                if (snr == -1) {
                if (cdmaDbm >= -75)
                    levelDbm = 4;
                else if (cdmaDbm >= -85)
                    levelDbm = 3;
                else if (cdmaDbm >= -95)
                    levelDbm = 2;
                else if (cdmaDbm >= -100)
                    levelDbm = 1;

                Hotspot.hotspotLog(TAG, "Mobile snr -1 : cdmaDbm:" + cdmaDbm + "levelDbm=" + levelDbm);

                // Use Ec/Io
                int levelEcio = 0;
                if (cdmaEcio >= -90)
                    levelEcio = 4;
                else if (cdmaEcio >= -110)
                    levelEcio = 3;
                else if (cdmaEcio >= -130)
                    levelEcio = 2;
                else if (cdmaEcio >= -150)
                    levelEcio = 1;
                Hotspot.hotspotLog(TAG, "Mobile snr -1 : cdmaEcio:" + cdmaEcio + "levelEcio=" + levelEcio);
                    strength = levelDbm < levelEcio ? levelDbm : levelEcio;
                } else {
                    // SNR values are paired onto levels, 7-8 giving 4 down to 1-2 giving 1; 0 or
                    // any value outside 1..8 leaves the level at 0.
                    if (snr == 7 || snr == 8)
                        levelDbm = 4;
                    else if (snr == 5 || snr == 6)
                        levelDbm = 3;
                    else if (snr == 3 || snr == 4)
                        levelDbm = 2;
                    else if (snr == 1 || snr == 2)
                        levelDbm = 1;
                    strength = levelDbm;
                    Hotspot.hotspotLog(TAG, "Mobile snr :" + snr + "level=" + strength);
                }
            }
        } catch(Throwable t) {
            // Any throwable from the SignalStrength getters yields 0 bars instead of failing the
            // caller.
            strength = 0;
        }
        return strength;
    }

    /**
     * Convert WiFi RSSI value to WiFi signal strength value.
     *
     * @param rssi the RSSI value
     * @return WiFi signal strength value as bars.
     */
    public int convertWifiRssiToSignalBars(int rssi) {
        // Returns 0..4 bars from the platform's bucketing; returns 0 when the device has no Wi-Fi
        // service or the call throws.
        int numOfBars = 0;
        try {
            Object wifiServiceObject = HotspotService.getInstance().getSystemService(Context.WIFI_SERVICE);
            if (wifiServiceObject != null) {
                numOfBars = WifiManager.calculateSignalLevel(rssi, NUMBER_OF_BARS+1);
            } else {
                Hotspot.hotspotLog(TAG,"We have no WiFi on this device");
            }
        } catch (Throwable t) {
            // We may have been in low memory and can ignore
        }
        return numOfBars;
    }

    /**
     * Build the LTE quality string sent in the X-DS-LTE alive check header
     * @return the quality string, or null if unavailable
     *
     */
    public String buildLteQualityString() {
        // Builds twelve comma-separated fields: RSRP, RSRQ, RSSNR, CQI, LTE score, Wi-Fi score,
        // screen flag, LAC, CID, operator, Wi-Fi TX and Wi-Fi RX. Returns null when there is no
        // network manager or any step throws.
        HotspotService s = HotspotService.getInstance();
        IntelligentNetworkManager mgr = s.getIntelligentNetworkManager();
        HotspotStatistics statistics = s.getHotspotStatistics();
        String signalStrengthStatistics = null;
        if (mgr != null) {
            try {
                int rsrp = LteStrengthMonitor.getLteRsrp();
                int rsrq = LteStrengthMonitor.getLteRsrq();
                double rssnr = LteStrengthMonitor.getLteRssnr();
                // calculated for sending to server
                int calculatedCqi = LteStrengthMonitor.getCalculatedLteCqi();
                int screenOn = HotspotUtil.isScreenOn(s) ? 1 : 0;
                double lteQoEScore = mgr.currentMobileQoS();
                double wifiQoEScore = mgr.currentWifiQoS();
                // LAC (Location Area Code) / CID (Cell id) of the serving cell
                TelephonyManager tm = new TelephonyManager(s);
                int lac = tm.getLac();
                int cid = tm.getCid();
                String plmn = tm.getNetworkOperator();
                // A null operator becomes empty, so the %s field is blank rather than the text
                // "null".
                if (plmn == null) {
                    plmn = "";
                }
                long wifiTxBytes = statistics.getMaxWiFiTx();
                long wifiRxBytes = statistics.getMaxWiFiRx();

                // Locale.US keeps '.' as the decimal separator, so no number adds commas that
                // would shift the comma-delimited fields.
                signalStrengthStatistics = String.format(Locale.US,
                    "%d,%d,%.3f,%d,%.3f,%.3f,%d,%d,%d,%s,%d,%d",
                    rsrp, rsrq, rssnr, calculatedCqi, lteQoEScore, wifiQoEScore,
                        screenOn, lac, cid, plmn, wifiTxBytes, wifiRxBytes);
            } catch (Exception e) {
                Hotspot.hotspotLog(TAG, "Something went wrong while preparing X-DS-LTE header. " +
                        Log.getStackTraceString(e));
            }
        }
        return signalStrengthStatistics;
    }

    /**
     * Sends a six-field, space-separated report: latency, stddev, ping count, failures, link speed
     * and score. For example, average 45.2, stddev 3.1, 10 pings and 8 successes give "45.200
     * 3.100 10 2 <speed> <score>". With null echo results the first four fields are zeros.
     */
    private void sendQualityReport(
            EchoResults er, double qos_score, int linkSpeed)
    {
        double t_latency = 0.0;
        double t_variance = 0.0;
        int t_pings = 0;
        int t_failures = 0;

        if (null != er) {
            // send the legacy echo statistics in the report.
            t_latency = er.getLegacyAvg();
            t_variance = er.getLegacyStddev();
            t_pings = er.getLegacyPings();
            t_failures = t_pings - er.getLegacySuccess();
        }
        // Latency outside (0, MAX_PING) and a ping count outside (0, MAX_PINGS) are sent as 0, but
        // failures are sent unfiltered.
        String rpt = String.format(Locale.US, "%.3f %.3f %d %d %d %.3f",
                (t_latency < MAX_PING && t_latency > 0) ? t_latency : 0.0,
                t_variance,
                (t_pings > 0 && t_pings < MAX_PINGS) ? t_pings : 0,
                t_failures,
                linkSpeed,
                qos_score);
        HotspotService s = HotspotService.getInstance();
        Hotspot hs = s.getHotspot();
        String lteSignalStrengthStats = buildLteQualityString();
        // The LTE header is added before hotspotQoSReport so it goes out with this report, and it
        // is removed right after, so later alive checks do not repeat it.
        if(lteSignalStrengthStats != null) {
            HotspotHttp.addAliveCheckHeader("X-DS-LTE", lteSignalStrengthStats);
            Hotspot.hotspotLog(TAG, "X-DS-LTE: " +  lteSignalStrengthStats);
        }

        Hotspot.hotspotLog(TAG, "Alive check report:" + rpt);

        hs.hotspotQoSReport(s, rpt);
        s.setAliveCheckHeaders(null);
        // Cleanup X-DS-* headers after the qos report is sent
        HotspotHttp.clearAliveCheckHeaders();

        HashMap<String,String> hotspotAnalyticsParameters = new HashMap<String,String>();
        hotspotAnalyticsParameters.put("score", String.format(Locale.US, "%.1f", qos_score));
        s.getHotspotAnalytics().sendEvent("qos report", hotspotAnalyticsParameters);
    }

    /**
     * Runs the echo test and smooths the result: new = prev + (raw - prev) / constant. For example
     * prev 0.8, raw 0.4 and constant 4 give 0.7. With no stored score, prev is set to raw, so the
     * first result equals the raw score. echo_server_ip must be non-null because it is
     * dereferenced at once.
     */
    private PingTestResults runPingTest(
        Hotspot hs, HotspotPolicy hp, String type, InetAddress echo_server_ip,
        boolean run_bw_test, int networkId)
    {
        Hotspot.hotspotLog(TAG, "Echo server IP: " + echo_server_ip.getHostAddress());
        boolean first_time = false;
        EchoResults er = hs.
            hotspotPingTest(
                echo_server_ip.getHostAddress(),
                hp.getValueInteger("qos-ping-burst"),
                1,
                run_bw_test,
                networkId);

        double ping_score = 0;

        // the ping score is the product of the congestion score and the bandwidth score
        double cs = er.congestionScore();
        double bs = er.bandwidthScore();
        ping_score = cs * bs;

        // Only the Wi-Fi path stores the congestion and bandwidth components; both links share the
        // smoothing step below.
        if (type.equals(TYPE_WIFI)) {
            setPreviousCongestionScore(cs);
            setPreviousBandwidthScore(bs);
        }

        Hotspot.hotspotLog(TAG, String.format(Locale.US, "Congestion: %.3f, Bandwidth: %.3f: (%.1f Kbps)",
                cs, bs, er.bandwidth()/1024.0));

        // The -1 default marks "no stored score"; resetQos writes -1 to make the next Wi-Fi test
        // count as first again.
        double prev_ping_score = getPreviousPingScore(type, -1.0);
        if (prev_ping_score < 0) {
            first_time = true;
            Hotspot.hotspotLog(TAG, "First ping");
            prev_ping_score = ping_score;
        }

        int averaging_constant = hp.getValueInteger("qos-ping-averaging-constant");
        Hotspot.hotspotLog(TAG, String.format(Locale.US, "ping_score = %.3f + (%.3f - %.3f) / %d",
                                              prev_ping_score, ping_score, prev_ping_score, averaging_constant));
        ping_score = prev_ping_score + (ping_score - prev_ping_score) / averaging_constant;

        // Clamps at 0 because a negative raw score could pull the average below zero; there is no
        // upper clamp.
        if (ping_score < 0.0)
            ping_score = 0.0;
        
        return new PingTestResults(er, ping_score, first_time);
    }

    /**
     * Get the network id (netid) from network object.
     *
     * @param network object used to get the netid of wifi or cellular
     * @return the network id
     */
    @TargetApi(Build.VERSION_CODES.M)
    private int getNetworkId(Network network) {
        // Parses Network.toString() as an integer network id. It returns -1 below API 23, when
        // parsing fails, or when network is null, since the null dereference is caught by the
        // generic handler.
        int netId = -1;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Hotspot.hotspotLog(TAG, "network Handle" + network.getNetworkHandle());
                Hotspot.hotspotLog(TAG, "network Id" + network.toString());
                netId = Integer.parseInt(network.toString());
            } catch (NumberFormatException nfe) {
                netId = -1;
            } catch (Exception e) {
                netId = -1;
            }
        }
        return netId;
    }

    /**
     * Do the QoS check on the given SSID and BSSID.
     */
    private int doWiFiQosCheck(ScanList sl, String ssid, String bssid) {
        // Starts at SKIPPED so the early returns report that nothing was measured. The method
        // returns OK after storing a score, NOT_ONLINE if the link dropped during the test,
        // NETWORK_DOWN on echo or DNS failure, and SUPPRESSED when traffic was too high.
        int rc = SKIPPED;
        HotspotService hsvc = HotspotService.getInstance();
        Hotspot hs = hsvc.getHotspot();
        HotspotPolicy hp = hsvc.getHotspotPolicy();
        int status = hsvc.getCurrentStatus();
        long current_time = System.currentTimeMillis();

        // the security type is needed to generate a hex ssid
        SSID hex_ssid = new SSID(ssid, bssid);
        SSID.AddSecurity(HotspotService.getInstance(), hex_ssid);

        /* Make sure we are online. */
        if (status != 1 || hsvc.mDoingPeriodicAliveCheck) {
            Hotspot.hotspotLog(TAG, "doWiFiQosCheck skipping - status = " +
                                    status + " ; periodic alive check = " +
                                    (hsvc.mDoingPeriodicAliveCheck ? "true" : "false"));
            return rc;
        }

        // In one-QoS-per-session mode the 60-second guard is skipped. Otherwise the current score
        // is set again with its flags and the method returns SKIPPED.
        if (!hsvc.getLowCostMode().getOneQosPerSessionEnabled()) {
            // make sure we don't do this more than once a minute
            long lastReset = getLastReset(TYPE_WIFI);
            long timeSinceLastReset = current_time - lastReset;
            if (timeSinceLastReset < MIN_TIME_SINCE_LAST_RESET) {
                IntelligentNetworkManager inm = hsvc.getIntelligentNetworkManager();
                Hotspot.hotspotLog(TAG, "Insufficient time since last reset: " + (timeSinceLastReset / 1000));
                double current = inm.currentWifiQoS();

                inm.setCurrentWifiQoS(current, false, true);
                return SKIPPED;
            }

        }

        // Clears the service's pending "check at login complete" flag once the guards have passed
        // and a measurement is going to be attempted.
        hsvc.mDoQoSCheckAtLoginComplete  = false;
        // Skip the check while the data rate is above the low data threshold
        double dataTraffic = getQoSCalcDataTraffic(TYPE_WIFI);
        Integer dataThreshold = hp.getValueInteger("qos-low-data-traffic-threshold");

        Hotspot.hotspotLog(TAG, String.format(Locale.US,"doWiFiQosCheck @ validating traffic data rate value %.3f Kbps is above %d",
                dataTraffic, dataThreshold));
        // A rate at or above the policy threshold suppresses the test. For example threshold 50
        // and rate 120 Kbps suppress it. calculateStats stores Integer.MAX_VALUE when it cannot
        // measure, so the first check after a fresh baseline is also suppressed.
        if (dataTraffic >= dataThreshold) {
            IntelligentNetworkManager inm = hsvc.getIntelligentNetworkManager();
            double current = inm.currentWifiQoS();

            inm.setCurrentWifiQoS(current, true, false);


            Hotspot.hotspotLog(TAG, String.format(Locale.US,"doWiFiQosCheck skipping - current traffic data rate = %.3f is above suppression threshold",
                    dataTraffic));
            addWifiEvent(hex_ssid);
            inm.setLastSuppressedWifiDataRate(dataTraffic);
            return SUPPRESSED;
        }

        // Send the quality report once per 'keepalive-period'.
        // Always run the ping test regardless of if we're going to send a report
        boolean send_report = false;
        // The stored time defaults to 0, so the first check after install or resetQosReportTime
        // always sends a report.
        long nextReportTime = nextQosReportTime();
        if (current_time >= nextReportTime)
            send_report = true;

        Hotspot.hotspotLog(TAG, "doWiFiQosCheck now = " + current_time +
                                " ; nextReportTime = " + nextReportTime +
                                " send report = " + (send_report ? "true" : "false"));

        if (send_report) {
            // keepalive-period is in seconds; for example 900 schedules the next report 900 000 ms
            // from now.
            long nextTime = 1000 * hp.getValueInteger("keepalive-period");
            setNextQosReportTime(current_time + nextTime);
            Hotspot.hotspotLog(TAG, "Sending report this time; next report in " + nextTime + "ms");
        } else {
            Hotspot.hotspotLog(TAG, "Skipping report this time (" +
                               (nextReportTime - current_time) + "ms remaining)");
        }

        String echo_server = hsvc.getContext().getString(R.string.ds_echo_endpoint);
        InetAddress echo_server_ip = getIpAddress(echo_server);
        PingTestResults pingTestResults;
        if (null != echo_server_ip) {
            int wifiNetworkId = -1;
            // Below API 23 the id stays -1, and hotspotPingTest receives it unchanged.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ConnectivityManager cm = (ConnectivityManager) hsvc.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network network = (cm == null) ? null : hsvc.getWiFiNetwork(cm);
                wifiNetworkId = getNetworkId(network);
            }
            pingTestResults = runPingTest(hs, hp, TYPE_WIFI, echo_server_ip, true, wifiNetworkId);
            boolean setPreviousScores = true;
            Hotspot.hotspotLog(TAG, "Ping test ran " + (pingTestResults.isFirst() ?
                    "First time" : "Again"));
            // When the echo results are invalid, the outcome depends on the state. On the initial
            // test QoS is marked blocked and the score is kept. If already marked blocked the
            // score becomes a neutral 1.0. If a score existed before, the method reports
            // NETWORK_DOWN. On a first test outside the initial one, nothing is stored, so the
            // next run counts as first again.
            if(!pingTestResults.echo_results.valid()) {
                incQosFailures(TYPE_WIFI);
                if(hsvc.getInitialQosTest()){
                    Hotspot.hotspotLog(TAG, "Assuming QoS blocked");
                    setQosBlocked(TYPE_WIFI, true);
                }else if (qosBlocked(TYPE_WIFI)){
                    Hotspot.hotspotLog(TAG, "Assuming wifi blocked");
                    pingTestResults.ping_score = 1.0;
                } else if (!pingTestResults.isFirst()) {
                    pingTestResults.ping_score = 0.0;
                    // Returns before any score, scan-list or report update, so runWiFiQosChecks
                    // decides what to do with the link.
                    return NETWORK_DOWN;
                } else {
                    setPreviousScores = false;
                }
            }
            if (setPreviousScores) {
                Hotspot.hotspotLog(TAG, "Setting previous ping score");
                setPreviousPingScore(TYPE_WIFI, pingTestResults.ping_score);
                hsvc.setInitialQosTest(false);
            } else {
                Hotspot.hotspotLog(TAG, "Not setting previous ping score - as they were not " +
                        "valid & first");
            }
        }else {
            // The echo host did not resolve. On the initial test a neutral 1.0 ping score is used;
            // otherwise the failure is reported as NETWORK_DOWN.
            incQosFailures(TYPE_WIFI);
            if(!hsvc.getInitialQosTest()){
                addWifiEvent(hex_ssid);
                return NETWORK_DOWN;
            }else{
                pingTestResults = new PingTestResults(1.0);
                hsvc.setInitialQosTest(false);
            }
        }


        int linkSpeed = HotspotRadioControl.getWifiLinkSpeed(hsvc);
        double link_score = 1.0;
        // A non-positive link speed gets a neutral 1.0. The link score is stored and passed to
        // statistics, while qos_score below comes only from qosScore.
        if (linkSpeed <= 0) {
            Hotspot.hotspotLog(TAG, String.format("Invalid link speed (%d) - ignoring link speed score", linkSpeed));
            link_score = 1.0;
        } else {
            link_score = hs.hotspotGetQosLinkScore(linkSpeed);
            Hotspot.hotspotLog(TAG, String.format(Locale.US, "Link score %.3f for speed %d", link_score, linkSpeed));
        }

        setPreviousLinkScore(link_score);

        double qos_score = qosScore(sl, sl.entry(new SSID(ssid), bssid));

        // Status is read again because the ping test takes time. Status 0 during a periodic alive
        // check is still accepted as online.
        status = hsvc.getCurrentStatus();
        if (status != 1 &&
                !(status == 0 && hsvc.mDoingPeriodicAliveCheck)) {
            Hotspot.hotspotLog(TAG, "doWiFiQoSCheck exiting - not online");
            rc = NOT_ONLINE;
            hsvc.getIntelligentNetworkManager().setCurrentWifiQoS(0.0);
            addWifiEvent(hex_ssid);
        } else {
            hsvc.getIntelligentNetworkManager().setCurrentWifiQoS(qos_score);
            hsvc.getIntelligentNetworkManager().setCurrentWifiEchoResults(pingTestResults.echo_results);
            setCurrentQosScore(TYPE_WIFI, qos_score);
            incQosTestCount(TYPE_WIFI);

            // Update results in scan list - the values are averaged, and the score is
            // used to prefer this network over other networks the next time we scan.
            if (pingTestResults.echo_results != null) {
                double cs = pingTestResults.echo_results.congestionScore();
                double bw = pingTestResults.echo_results.bandwidth();
                double bs = pingTestResults.echo_results.bandwidthScore();
                sl.updateScores(new SSID(ssid), bssid, cs, bw, bs, qos_score);
            }
            // store the final score on wifi and the alive check/ping
            hsvc.getHotspotStatistics().addQoeScore(ssid, bssid, current_time, "3",
                    link_score, pingTestResults.ping_score, qos_score);

            Hotspot.hotspotLog(TAG, String.format(Locale.US, "qos_report=%s,%.3f,%.3f,%.3f",
                    new SSID(ssid).toString(), pingTestResults.ping_score, link_score,  qos_score));

            // The ping test and score update ran anyway; the report goes out only when the
            // keepalive period has elapsed.
            if (send_report)
                sendQualityReport(pingTestResults.echo_results, qos_score, linkSpeed);

                Hotspot.hotspotLog(TAG, String.format(Locale.US, "WiFi Score: %.3f", qos_score));

            addWifiEvent(hex_ssid);
            rc = OK;
        }

        return(rc);
    }
    
    /** 
     * Get the quality of service score for this access point
     *
     * @param sl the global scan list
     * @param se the scan entry for this access point
     */
    public static double qosScore(ScanList sl, ScanEntry se) {
        // Maps RSSI to 1 - e^(-0.1 × (rssi - floor)), clamped at 0, and averages it with the scan
        // list's historic estimate when one exists. For example floor -90 and rssi -70 give 0.865;
        // with history 0.6 the score is 0.732. A null or invalid entry, or an exception, gives
        // 0.0.
        double score = 0.0;
        try {
            if (se == null || se.ssid == null ||
                !se.ssid.isValid()) {
                return score;
            }
            int RSSI_FLOOR = HotspotService.getInstance().getHotspotPolicy().getValueInteger("rssi-floor");
            // A null scan list gives -1, which selects the RSSI-only branch below.
            double scorig = (sl == null) ? -1.0 : sl.estimatedScore(se.ssid, se.bssid);
            double rssi_score = Math.max(
                    1.0 - Math.exp(-0.1 * (double)(se.rssi - RSSI_FLOOR)), 0.0);

            // average the RSSI score with the historic score, if there is one
            if(scorig < 0.0) {
                score = rssi_score;
            } else {
                score = (rssi_score + scorig) / 2.0;
            }
            Hotspot.hotspotLog(TAG, String.format(Locale.US, "Calculated Wi-Fi Score as %.3f (Historic: %.3f, RSSI: %.3f)", score, scorig, rssi_score));
        } catch (Exception e) {
            Hotspot.hotspotLogStackTrace(TAG, e);
            score = 0.0;
        }
        return score;
    }


    /**
     * Attempt to gather and report information about the current LTE link
     *
     * The purpose of this routine is to calculate a score for the quality of the current LTE
     * connection so that it can be compared with the WiFi scores. For this to happen,
     * this routine and the WiFi scoring must agree about the meaning of the score values.
     *
     * @return an LTE QoS score on a scale of 0.0 to 1.0, or -1.0 if the check was suppressed.
     */
    private double doLteQosCheck() {
        // Policy supplies the fallback RSRQ and ping scores that are used when no measurement or
        // stored value exists.
        HotspotService hsvc = HotspotService.getInstance();
        Hotspot hs = hsvc.getHotspot();
        HotspotPolicy hp = hsvc.getHotspotPolicy();

        String echo_server = hsvc.getContext().getString(R.string.ds_echo_endpoint);
        InetAddress echo_server_ip = getIpAddress(echo_server);
        double rsrq_score;
        
        double DEFAULT_RSRQ_SCORE = hp.getValueDouble("default-rsrq-score");
        double DEFAULT_PING_SCORE = hp.getValueDouble("default-ping-score");

        double qos_score = -1.0;
        PingTestResults pingTestResults;

        // Skip the check while the data rate is above the low data threshold
        double dataTraffic = getQoSCalcDataTraffic(TYPE_MOBILE);
        Integer dataThreshold = hp.getValueInteger("qos-low-data-traffic-threshold");

        Hotspot.hotspotLog(TAG, String.format(Locale.US,"doLteQosCheck @ validating if traffic data rate value %.3f Kbps is above %d",
                dataTraffic, dataThreshold));
        // On suppression the current mobile score is kept and -1.0 is returned, so
        // runMobileQosChecks skips the scan-list update.
        if (dataTraffic >= dataThreshold) {
            IntelligentNetworkManager inm = hsvc.getIntelligentNetworkManager();
            double current = inm.currentMobileQoS();

            inm.setCurrentMobileQoS(current, true);
            Hotspot.hotspotLog(TAG, "doLteQosCheck skipping - current traffic data rate = "+dataTraffic+" is above suppression threshold");

            inm.setLastSuppressedMobileDataRate(dataTraffic);
            return qos_score;
        }


        // Only RSRQ in -20..-3 is scored. For example -10 gives 1 - e^(-2.7) ≈ 0.933. Values of
        // -19 or lower clamp to 0.0, since for -20 the formula is negative.
        int rsrq = LteStrengthMonitor.getLteRsrq();
        // if we have a legitimate rsrq, create a score for it
        if (rsrq <= -3 && rsrq >= -20) {
            // map RSRQ onto [0.0, 1.0] with an exponential curve
            rsrq_score = Math.min(Math.max(1.0 - Math.exp(-0.3 * (double)(rsrq + 19)), 0.0), 1.0);
            setPreviousRsrqScore(rsrq_score);
        } else {
            // if rsrq is out of range, use the previous score
            Hotspot.hotspotLog(TAG, "doLteQosCheck: bad RSRQ value: " + rsrq);
            // An out-of-range reading falls back to the last stored RSRQ score, or to the policy
            // default if none is stored.
            rsrq_score = getPreviousRsrqScore(DEFAULT_RSRQ_SCORE);
        }
        Hotspot.hotspotLog(TAG, String.format(Locale.US, "doLteQosCheck: RSRQ Score = %.3f for RSRQ = %d", rsrq_score, rsrq));
        boolean ping_test_valid = false;
        if(!mPassive) {
            if (null != echo_server_ip) {
                // From API 23 the ping is bound to the cellular network by its id. Older releases
                // route the echo host through the HIPRI mobile feature instead, and
                // disableHipriFeature releases it right after the test.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    
                    Network mobileNetwork = hsvc.getCellularNetwork();
                    if (null == mobileNetwork) {
                        Hotspot.hotspotLog(TAG,
                                "doLteQosCheck: cellnet is null, no cellular network detected, using old value");
                        pingTestResults = new PingTestResults(getPreviousPingScore(TYPE_MOBILE, DEFAULT_PING_SCORE));
                    } else {
                        int mobileNetworkId = getNetworkId(mobileNetwork);
                        pingTestResults = runPingTest(hs, hp, TYPE_MOBILE, echo_server_ip, true, mobileNetworkId);
                        setPreviousPingScore(TYPE_MOBILE, pingTestResults.ping_score);
                        ping_test_valid = true;
                    }
                } else if (enableHipriForAddress(hsvc, echo_server_ip)) {
                    // run ping test
                    pingTestResults = runPingTest(hs, hp, TYPE_MOBILE, echo_server_ip, true, -1);
                    setPreviousPingScore(TYPE_MOBILE, pingTestResults.ping_score);
                    disableHipriFeature(hsvc);
                    ping_test_valid = true;
                } else {
                    Hotspot.hotspotLog(TAG, "doLteQosCheck: failed to enable HIPRI");
                    pingTestResults = new PingTestResults(getPreviousPingScore(TYPE_MOBILE, DEFAULT_PING_SCORE));
                }
            } else {
                Hotspot.hotspotLog(TAG, "doLteQosCheck: failed to get echo server IP address");
                pingTestResults = new PingTestResults(getPreviousPingScore(TYPE_MOBILE, DEFAULT_PING_SCORE));
            }
        } else {
            Hotspot.hotspotLog(TAG, "doLteQosCheck: in passive mode; using previous score");
            pingTestResults = new PingTestResults(getPreviousPingScore(TYPE_MOBILE, DEFAULT_PING_SCORE));
        }

        if (pingTestResults == null) {
            qos_score = getCurrentQosScore(TYPE_MOBILE);
        } else {
            IntelligentNetworkManager inm = hsvc.getIntelligentNetworkManager();
            // The mobile score is the product of the RSRQ score and the ping score; for example
            // 0.933 × 0.7 ≈ 0.653. The test count and echo results are updated only when a ping
            // actually ran.
            qos_score = rsrq_score * pingTestResults.ping_score;
            inm.setCurrentMobileQoS(qos_score);
            if (ping_test_valid) {
                inm.setCurrentMobileEchoResults(pingTestResults.echo_results);
                int cnt = incQosTestCount(TYPE_MOBILE);
                Hotspot.hotspotLog(TAG, "New Mobile QoS Count: " + cnt);
            }
            setCurrentQosScore(TYPE_MOBILE, qos_score);
        }
        Hotspot.hotspotLog(TAG, String.format(Locale.US, "LTE Score: %.3f", qos_score));

        return qos_score;
    } // end of method doLteQosCheck

    /**
     * Registers the one-shot listener for signal-strength callbacks; without phone-state
     * permission or telephony, nothing is registered and LteStrengthMonitor keeps its older
     * values.
     */
    private void updateLteSignalStrength() {
        try {
            HotspotService hsvc = HotspotService.getInstance();
            if (hsvc.havePhoneStatePermission()) {
                Object tObj = hsvc.getSystemService(Context.TELEPHONY_SERVICE);
                if (tObj != null) {
                    try {
                        android.telephony.TelephonyManager telephonyManager = (android.telephony.TelephonyManager)tObj;
                        telephonyManager.listen(
                                mPhoneStateListener,
                                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

                    } catch (Throwable t) {
                        Hotspot.hotspotLog(TAG, Log.ERROR, "Throwable trying to register for signal strength callbacks: " + t.toString());
                    }
                } else {
                    Hotspot.hotspotLog(TAG, Log.ERROR, "This devices does not have telephony capabilities");
                }
            } else {
                Hotspot.hotspotLog(TAG, Log.ERROR, "Phone state permission missing");
            }
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, Log.ERROR, "Exception in updateLteSignalStrength: " + e.toString());
        }
    }

    /**
     * On LTE the measured score is stored in the scan list against the connected Wi-Fi SSID, but
     * only when Wi-Fi is connected and the check was not suppressed. Other mobile types use the
     * bar-based getMobileScore.
     */
    private void runMobileQosChecks(HotspotService hsvc, ScanList sl, SSID ssid, boolean isConnected) {
        boolean lte = false;
        try {
            TelephonyManager tm = new TelephonyManager(hsvc);
            lte = tm.isNetworkTypeLTE();
        } catch (Exception e) {
            Hotspot.hotspotLogStackTrace(TAG, e);
        }
        if (lte) {
            double score;
            score =  doLteQosCheck();
            if (score >= 0.0 && isConnected)
                sl.updateLteScore(ssid, ssid.getBssid(), score);
            Hotspot.hotspotLog(TAG, "On LTE; score set");
        } else {
            double score = getMobileScore();
            hsvc.getIntelligentNetworkManager().setCurrentMobileQoS(score);
            setCurrentQosScore(TYPE_MOBILE, score);
            Hotspot.hotspotLog(TAG, "On non-LTE mobile; setting QoE to " + score);
        }
    }

    /**
     * Returns false to stop doQoSCheck before the mobile check. That happens on suppression, and
     * on NETWORK_DOWN, which disables Wi-Fi for enterprise networks under radio control and
     * blacklists the access point otherwise. SKIPPED and NOT_ONLINE continue, although the log
     * prints them as "OK".
     */
    private boolean runWiFiQosChecks(HotspotService hsvc, ScanList sl, SSID ssid) {
        Hotspot.hotspotLog(TAG, "Wifi connected ");
        int rc = doWiFiQosCheck(sl, ssid.getHexSsid(), ssid.getBssid());
        Hotspot.hotspotLog(TAG, "Wifi qos:"
                + ((rc == NETWORK_DOWN) ? "Network Down" : (rc == SUPPRESSED )
                    ? "SUPPRESSED": "OK"));
        HotspotRadioControl hrc = HotspotService.getInstance().getHotspotRadioControl();
        boolean keepGoing = true;
        if(rc == SUPPRESSED){
            keepGoing = false;
        }else if(sl.isEnterprise(ssid) && hrc.isRadioControlEnterpriseEnabled()){
            if(rc == NETWORK_DOWN){
                Hotspot.hotspotLog(TAG, Log.ERROR, "Disabling WiFi, Enterprise connection QoS reports the network is down");
                hrc.setWifiDisableConnectionPeriod();
                hrc.triggerDisableWifi(HotspotRadioControl.TRIGGER_ENTERPRISE);
                keepGoing = false;
            }
        }else if (rc == NETWORK_DOWN) {
            Hotspot.hotspotLog(TAG, Log.ERROR, "Black listing because Qos --> NETWORK_DOWN");
            hsvc.addToBlacklist(ssid, ssid.getBssid());
            keepGoing = false;
        }
        return keepGoing;
    }

    /**
     * Sets the Wi-Fi score to 0.0; in eval mode it also records a placeholder "<Unknown>" SSID
     * with a data rate of 0.
     */
    private void clearWifiQos(HotspotService hsvc) {
        Hotspot.hotspotLog(TAG, "WiFi Not Connected; setting score to 0.0");
            IntelligentNetworkManager inm = hsvc.getIntelligentNetworkManager();
            if (inm != null) {
                inm.setCurrentWifiQoS(0.0, false, false);
                if (hsvc.isEvalModeEnabled()) {
                    SSID bad = null;
                    try {
                        bad = new SSID(SSID.toHex("<Unknown>"), "", false);
                        EvalModeManager.addWifiStatsEvent(hsvc.getContext(), bad, inm.currentWifiQoS(), 0.0);
                    } catch (Exception e) {
                        Hotspot.hotspotLog(TAG, Log.INFO, "Sending a blank wifi status");
                        Hotspot.hotspotLogStackTrace(TAG, e);
                    }
                }
            }
    }

  /**
     * Legacy Curator QoS Check.
     * <p>Calculate the quality of service score for the currently connected access point. This
     * will only run when connected. The parameters are used for reporting
     * (so we don't have to go and discover them again or cache them
     * somewhere in the system)
     * <p>This will also do the periodic alive check reporting
     * @param ssid an ascii or hex ssid for the access point of interest
     * @param bssid the hardware address for the access point of interest
     */
    @SuppressWarnings("ThrowableInstanceNeverThrown")
    public void doQoSCheck(String ssid, String bssid) {
        HotspotService hsvc = HotspotService.getInstance();
        if (hsvc == null) {
            Hotspot.hotspotLog(TAG, "HotspotService unavailable");
            return;
        }

        // Passive mode and disabled auto-connect end the check before anything is measured or
        // reset.
        if (hsvc.passiveMode()) {
            Hotspot.hotspotLog(TAG, "doQoSCheck @ passive mode, skipping");
            return;
        }

        if (!hsvc.autoConnectEnabled()) {
            Hotspot.hotspotLog(TAG, "doQoSCheck @ curator not enabled, skipping");
            return;
        }

        // When low-cost mode disables mobile QoS, neither the signal listener nor the mobile check
        // runs.
        boolean skipMobileQos = hsvc.getLowCostMode().getQosForMobileDisabled();
        if (!skipMobileQos) {
            updateLteSignalStrength();
        }

        try {
            Hotspot.hotspotLog(TAG, Log.INFO, String.format("doQoSCheck @ %s, mobileQosDisabled=%b", new Date().toString(), skipMobileQos));
            ScanList sl = new ScanList();
            SSID ssid_s = new SSID(ssid, bssid);
            boolean isConnected = false;

            // Wi-Fi counts as connected only when both identifiers are present and CoreUtils
            // confirms a connection.
            if (ssid != null &&
                bssid != null && CoreUtils.isWifiConnected(hsvc, null))
                isConnected = true;

            if(isConnected) {
                // A false result means the Wi-Fi outcome already triggered blacklisting, disabling
                // or suppression, so the mobile check is skipped.
                if(!runWiFiQosChecks(hsvc,sl,ssid_s)){
                    return;
                }
            } else {
                clearWifiQos(hsvc);
            }

            if (!skipMobileQos) {
                runMobileQosChecks(hsvc, sl, ssid_s, isConnected);
            }
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception in doQoSCheck(): ");
            Hotspot.hotspotLogStackTrace(TAG, e);
        } catch (Throwable t) {
            Hotspot.hotspotLog(TAG, "Throwable in doQoSCheck(): " + t.toString());
            Hotspot.hotspotLogStackTrace(TAG, t);
        }
    }

    /**
     * Returns defaultValue when the service or policy is unavailable, or when the lookup throws.
     */
    private boolean getBooleanFromPolicy(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            HotspotService hsvc = HotspotService.getInstance();
            if(hsvc != null) {
                HotspotPolicy policy = hsvc.getHotspotPolicy();
                if(policy != null) {
                    result = policy.getValueBoolean(key, defaultValue);
                }
            }
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, Log.ERROR, "failed to get " + key);
        }
        return result;
    }

    /**
     * Gives a non-zero score only in three-button mode. The score is bars/4 × a weight set by
     * network type, with a floor of 0.25. For example HSPA (0.8) with 3 bars gives 0.6, while 0
     * bars or an unlisted type (weight 0) gives 0.25. LTE returns the stored mobile score
     * directly.
     */
    private double getMobileScore() {
        HotspotService hsvc = HotspotService.getInstance();
        double score = 0.0;
        try {
            double weight = 0.0;
            if(getBooleanFromPolicy("three-button-mode", false)) {
                TelephonyManager tm = new TelephonyManager(hsvc);
                switch (tm.getNetworkType()) {
                    case android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        weight = 0.0;
                        break;
                    case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
                        weight = 0.3;
                        break;
                    case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD:
                        weight = 0.6;
                        break;
                    case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
                            weight = 0.2;
                        break;
                    case android.telephony.TelephonyManager.NETWORK_TYPE_UMTS:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_HSPA:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP:
                        weight = 0.8;
                        break;
                    case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
                        return getCurrentQosScore(TYPE_MOBILE);
                }
                score = Math.max((getMobileSignalBars() / (double) NUMBER_OF_BARS) * weight, 0.25);
                Hotspot.hotspotLog(TAG, Log.INFO, "Mobile Score " + score + " weight was" +weight);
            }
        }catch (Exception e)
        {
            Hotspot.hotspotLogStackTrace(TAG, e);
        }
        return score;
    }

    /**
     * Returns kilobits per second with 1024 as the divisor. For example 256 000 bytes over 2 s
     * give 256000 × 8 / 2 / 1024 = 1000 Kbps. A counter that went down since the last sample is
     * counted as its whole current value.
     */
    private double calcDataRate(double deltaTime, long lastTx, long lastRx, long newTx, long newRx) {
        long totalData = 0;
        if (newRx >= lastRx) {
            totalData += newRx - lastRx;
        } else {
            // overflow: just count current
            totalData += newRx;
        }
        if (newTx >= lastTx) {
            totalData += newTx - lastTx;
        } else {
            // overflow: just count current
            totalData += newTx;
        }

        return ((totalData * 8) / deltaTime) / 1024;
    }

    /**
     * The connection type comes from ssid alone: null means mobile. The first sample only records
     * a baseline and stores Integer.MAX_VALUE as the rate, and gaps under one second do the same.
     */
    private void calculateStats(ScanList sl, TrafficStats st, String ssid, String bssid) {
        boolean isWiFi = ssid != null;
        String connectionType = isWiFi ? TYPE_WIFI : TYPE_MOBILE;
        long currentTime = System.currentTimeMillis();
        double dataRate;
        long lastRecordTime = getQoSDataTrafficRecordTime(connectionType);

        if (lastRecordTime <= 0) {
            // reset stats:
            Hotspot.hotspotLog(TAG, "Bad last record time for " +
                               connectionType + " QoS traffic: " +
                               lastRecordTime);
            long tx;
            long rx;
            if (isWiFi) {
                tx = st.getWifiTxBytes();
                rx = st.getWifiRxBytes();
            } else {
                tx = st.getMobileTxBytes();
                rx = st.getMobileRxBytes();
            }
            setQoSDataTrafficInfo(connectionType, currentTime, tx, rx);
            Hotspot.hotspotLog(TAG, connectionType + " RX: " + rx + " TX: " + tx);
            setQoSCalcDataTraffic(connectionType, Integer.MAX_VALUE);
        } else {
            // calculate stats
            long timeSinceRecord = currentTime - lastRecordTime;

            if (timeSinceRecord >= MIN_TRAFFIC_TIME_WINDOW) {
                long lastTX = getQoSDataTrafficBytesTx(connectionType);
                long lastRX = getQoSDataTrafficBytesRx(connectionType);
                long rx;
                long tx;

                if(isWiFi) {
                    tx = st.getWifiTxBytes();
                    rx = st.getWifiRxBytes();
                } else {
                    tx = st.getMobileTxBytes();
                    rx = st.getMobileRxBytes();
                }

                Hotspot.hotspotLog(TAG, connectionType + " RX: " + rx + " TX: " + tx);

                // A negative counter leaves the stored baseline unchanged, so the next call
                // measures over a longer window from the older sample.
                if( rx >= 0 && tx >= 0 ) {
                    double t = (double) timeSinceRecord / 1000.0;
                    dataRate = calcDataRate(t, lastTX, lastRX, tx, rx);
                    Hotspot.hotspotLog(TAG, String.format(Locale.US, "calculateStats @ %s: %s data rate: %.1f Kbps", new Date(currentTime).toString(), connectionType, dataRate));
                    setQoSCalcDataTraffic(connectionType, dataRate);
                    // peak data traffic stats (wifi only)
                    if (isWiFi) {
                        SSID s = new SSID(ssid);
                        // Passing zeros for one direction isolates the other: the first call
                        // counts only RX bytes and the second only TX bytes, giving the
                        // per-direction peaks kept by the scan list.
                        double newRxBps = calcDataRate(t, 0, lastRX, 0, rx);
                        double newTxBps = calcDataRate(t, lastTX, 0, tx, 0);
                        sl.updatePeakDataRates(s, bssid, newRxBps, newTxBps);
                    }
                    setQoSDataTrafficInfo(connectionType, currentTime, tx, rx);
                }
            } else {
                Hotspot.hotspotLog(TAG, String.format("calculateStats @ %s: insufficient time to calculate %s rate", new Date(currentTime).toString(), connectionType));
                setQoSCalcDataTraffic(connectionType, Integer.MAX_VALUE);
            }
        }
    }

    /**
     * @param connectedSSID if non-null, indicates that Wi-Fi is connected, specifying the connected ssid, otherwise NULL.
     * @param connectedBSSID if non-null, indicates that Wi-Fi is connected, specifying the connected bssid, otherwise NULL.
     */
    public void calcQoSTrafficStats(String connectedSSID, String connectedBSSID) {
        // The Wi-Fi rate is measured only while connected with both identifiers and is forced to 0
        // otherwise; the mobile rate is measured on every call.
        Hotspot.hotspotLog(TAG, "calcQoSTrafficStats(" + connectedSSID + ", " + connectedBSSID + ")");
        HotspotService hsvc = HotspotService.getInstance();
        if (hsvc == null) {
            Hotspot.hotspotLog(TAG, "HotspotService unavailable");
            return;
        }

        ScanList sl = new ScanList();
        TrafficStats st = new TrafficStats();
        if (CoreUtils.isWifiConnected(hsvc, null) && connectedSSID != null && connectedBSSID != null) {
            Hotspot.hotspotLog(TAG, "Calculating WiFi traffic");
            calculateStats(sl, st, connectedSSID, connectedBSSID);
        } else {
            Hotspot.hotspotLog(TAG, "Forcing WiFi traffic to 0.0 (disconnected)");
            setQoSCalcDataTraffic(TYPE_WIFI, 0);
        }

        Hotspot.hotspotLog(TAG, "Calculating mobile traffic");
        calculateStats(sl, st, null, null);
    }

    /**
     * Sets the Wi-Fi rate to 0 and a new byte baseline, and records the reset time that starts
     * doWiFiQosCheck's 60-second guard.
     */
    public void resetWiFiStats() {
        setQoSCalcDataTraffic(TYPE_WIFI, 0);
        TrafficStats st = new TrafficStats();
        long currentTime = System.currentTimeMillis();
        setQoSDataTrafficInfo(TYPE_WIFI, currentTime, st.getWifiTxBytes(), st.getWifiRxBytes(), true);
    }

    /**
     * Same reset for the mobile counters; the reset time is stored under the mobile key.
     */
    public void resetMobileStats() {
        setQoSCalcDataTraffic(TYPE_MOBILE, 0);
        TrafficStats st = new TrafficStats();
        long currentTime = System.currentTimeMillis();
        setQoSDataTrafficInfo(TYPE_MOBILE, currentTime, st.getMobileTxBytes(), st.getMobileRxBytes(), true);
    }

    /**
     * Reset the QoS score
     */
    public void resetQosScore() {
        // Only the Wi-Fi score is reset; setCurrentQosScore also broadcasts the 0.0.
        setCurrentQosScore(TYPE_WIFI, 0.0);
    }

    /**
     * Reset the next time to report QoS
     */
    public void resetQosReportTime() {
        // A report time of 0 makes the next Wi-Fi check send its report.
        setNextQosReportTime(0);
    }

    /** 
     * Reset the QoS failures
     */
    public void resetQosFailures() {
        setQosFailures(TYPE_WIFI, 0);
    }

    /**
     * Reset the QoS data
     */
    public void resetQos() {
        // Writing -1 as the ping score makes the next runPingTest treat its result as the first,
        // with no smoothing against older values.
        setQosFailures(TYPE_WIFI, 0);
        setPreviousPingScore(TYPE_WIFI, -1.0);
        setQosBlocked(TYPE_WIFI, false);
    }

    /**
     * Like the other preference getters here, this returns its default when the service, and with
     * it the preferences, is unavailable.
     */
    private long nextQosReportTime() {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null)
            return settings.getLong(NEXT_QOS_REPORT_TIME, 0);
        return 0;
    }

    @SuppressLint("CommitPrefEdits")
    private void setNextQosReportTime(long time) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(NEXT_QOS_REPORT_TIME, time);
            // commit writes synchronously, so a value written here is visible to the next read
            // within the same check.
            editor.commit();
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void setPreviousPingScore(String type, double score) {
        Hotspot.hotspotLog(TAG, "Setting previous ping score" + type + "=" + score);
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            // Scores are stored as floats, so a double read back carries float precision.
            editor.putFloat(SETTINGS_PREV_PING_SCORE + type, (float)score);
            editor.commit();
        }
    }

    public float getPreviousPingScore(String type, double defaultScore) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null)
            return settings.getFloat(SETTINGS_PREV_PING_SCORE + type, (float)defaultScore);
        else
            return (float)defaultScore;
    }

    @SuppressLint("CommitPrefEdits")
    private void setPreviousLinkScore(double score) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(SETTINGS_PREV_LINK_SCORE, (float)score);
            editor.commit();
        }
    }

    /**
     * -1 means no link score has been stored yet.
     */
    public float getPreviousLinkScore() {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null)
            return settings.getFloat(SETTINGS_PREV_LINK_SCORE, -1);
        return -1;
    }

    @SuppressLint("CommitPrefEdits")
    private void setPreviousBandwidthScore(double score) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(SETTINGS_PREV_BANDWIDTH_SCORE, (float)score);
            editor.commit();
        }
    }
    public float getPreviousBandwidthScore() {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null)
            return settings.getFloat(SETTINGS_PREV_BANDWIDTH_SCORE, -1);
        return -1;
    }

    @SuppressLint("CommitPrefEdits")
    private void setPreviousCongestionScore(double score) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(SETTINGS_PREV_CONGESTION_SCORE, (float)score);
            editor.commit();
        }
    }
    public float getPreviousCongestionScore() {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null)
            return settings.getFloat(SETTINGS_PREV_CONGESTION_SCORE, -1);
        return -1;
    }

    @SuppressLint("CommitPrefEdits")
    private void setPreviousRsrqScore(double score) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(SETTINGS_PREV_RSRQ_SCORE, (float)score);
            editor.commit();
        }
    }

    /**
     * Gets the previous stored RSRQ score or the default value.
     *
     * @param defaultScore the default score
     * @return the previous stored score or the default value
     */
    public float getPreviousRsrqScore(double defaultScore) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null)
            return settings.getFloat(SETTINGS_PREV_RSRQ_SCORE, (float)defaultScore);
        else
            return (float)defaultScore;
    }

    /**
     * Defaults to 0, so a rate that was never computed never suppresses a check.
     */
    public double getQoSCalcDataTraffic(String type) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null)
            return settings.getFloat(QOS_CALCULATED_DATA_TRAFFIC + type, 0);
        return 0.0;
    }

    @SuppressLint("CommitPrefEdits")
    private void setQoSCalcDataTraffic(String type, double dataRate) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(QOS_CALCULATED_DATA_TRAFFIC + type, (float)dataRate);
            editor.commit();
        }
    }

    public long getLastReset(String type) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null)
            return settings.getLong(LAST_RESET + type, 0);
        return 0;
    }

    public long getQoSDataTrafficBytesTx(String type) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null)
            return settings.getLong(QOS_DATA_TRAFFIC_BYTES_TX + type, 0);
        return 0;
    }

    private void setQoSDataTrafficInfo(String type, long timestamp, long bytesTx, long bytesRx) {
        setQoSDataTrafficInfo(type, timestamp, bytesTx, bytesRx, false);
    }

    @SuppressLint("CommitPrefEdits")
    private void setQoSDataTrafficInfo(String type, long timestamp, long bytesTx, long bytesRx, boolean isReset) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(QOS_DATA_TRAFFIC_BYTES_TX + type, bytesTx);
            editor.putLong(QOS_DATA_TRAFFIC_BYTES_RX + type, bytesRx);
            editor.putLong(QOS_DATA_TRAFFIC_RECTIME + type, timestamp);
            if (isReset) {
                editor.putLong(LAST_RESET + type, timestamp);
            }
            editor.commit();
        }
    }

    public long getQoSDataTrafficBytesRx(String type) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null)
            return settings.getLong(QOS_DATA_TRAFFIC_BYTES_RX + type, 0);
        return 0;
    }

    public long getQoSDataTrafficRecordTime(String type) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null)
            return settings.getLong(QOS_DATA_TRAFFIC_RECTIME + type, 0);
        return 0;
    }

    /**
     * Stores the score and broadcasts it to this package only, with the extra "score-wifi" or
     * "score-mobile". If the service is unavailable, neither the write nor the broadcast happens.
     */
    @SuppressLint("CommitPrefEdits")
    private void setCurrentQosScore(String type, double score) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        Context ctx = HotspotService.getInstance();
        if (ctx == null) {
            Hotspot.hotspotLog(TAG, "HotspotService unavailable");
            return;
        }
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(SETTINGS_CURRENT_QOS_SCORE + type, (float)score);
            editor.commit();
            Intent i = new Intent("com.ixvirio.hotspot.HotspotService.CurrentQosScore");
            i.setPackage(ctx.getPackageName());
            i.putExtra("score-" + type, (float)score);
            ctx.sendBroadcast(i);
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void setQosBlocked(String type, boolean isBlocked){
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(QOS_BLOCKED + type, isBlocked);
            editor.commit();
        }
    }

    /**
     * Defaults to false; the flag is set only on an initial Wi-Fi test with invalid echo results
     * and cleared by resetQos.
     */
    private boolean qosBlocked(String type){
        boolean isBlocked = false;
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null)
            isBlocked = settings.getBoolean(QOS_BLOCKED + type, false);
        return isBlocked;
    }

    @SuppressLint("CommitPrefEdits")
    private synchronized void setQosFailures(String type, int count) {
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(QOS_FAILURES + type, count);
            editor.commit();
        }
    }

    @SuppressLint("CommitPrefEdits")
    public synchronized int incQosFailures(String type) {
        int count = 0;
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            count = settings.getInt(QOS_FAILURES + type, 0) + 1;
            editor.putInt(QOS_FAILURES + type, count);
            editor.commit();
        }
        return count;
    }

    public synchronized int getQosTestCount(String type) {
        int count = 0;
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null) {
            count = settings.getInt(QOS_TEST_COUNT + type, 0);
        }
        return count;
    }

    @SuppressLint("CommitPrefEdits")
    private synchronized int incQosTestCount(String type) {
        int count = 0;
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            count = settings.getInt(QOS_TEST_COUNT + type, 0) + 1;
            editor.putInt(QOS_TEST_COUNT + type, count);
            editor.commit();
        }
        return count;
    }

    public synchronized int getQosFailures(String type) {
        int count = 0;
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null)
            count = settings.getInt(QOS_FAILURES + type, 0);
        return count;
    }

    /** 
     * Returns the current QoS score
     * 
     * @return current QoS score
     */
    public static float getCurrentQosScore(String type) {
        float score = 0.0f;
        SharedPreferences settings = getSharedPreferences("hotspotservice", 0);
        if (settings != null) {
            score = settings.getFloat(SETTINGS_CURRENT_QOS_SCORE + type, 0.0f);
        }
        return score;
    }

    /**
     * Obtain the shared preferences for this applications
     *
     * @param filename the name of the shared preferences file
     * @param mode the mode
     * @return the shared preferences file
     */
    @Nullable
    private static SharedPreferences getSharedPreferences(String filename, int mode) {
        // Returns null when the service is absent; each caller checks for null and falls back to
        // its default.
        SharedPreferences sharedPrefs = null;
        HotspotService hsvc = HotspotService.getInstance();
        if (hsvc == null) {
            Hotspot.hotspotLog(TAG, "HotspotService unavailable");
        } else {
            sharedPrefs = hsvc.getSharedPreferences(filename, mode);
        }
        return sharedPrefs;
    }

    /**
     * Get IP address for a hostname.
     *
     * @param hostname the name of the host
     * @return hostname's IP address
     */
    private InetAddress getIpAddress(String hostname) {
        // Resolves the host by DNS; any failure returns null, which the checks treat as an
        // unreachable echo server.
        InetAddress result = null;
        try {
            result = InetAddress.getByName(hostname);
        } catch (Exception ee) {
            Hotspot.hotspotLog(TAG, Log.ERROR, "could not connect to " + hostname);
        }
        return result;
    }

    /**
     * Enable the HIPRI feature for a given address.
     *
     * @param context application's context
     * @param address mobile connection IP address
     * @return true if HIPRI was already connected or the route to the host was set up
     */
    private boolean enableHipriForAddress(Context context, InetAddress address) {
        boolean res = false;

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        byte[] addrbytes = address.getAddress();

        // Now we have to convert the address from dotted string format to 32-bit
        // integer representation for use by requestRouteToHost().
        int addr = ((addrbytes[3] & 0xff) << 24) | ((addrbytes[2] & 0xff) << 16) |
                   ((addrbytes[1] & 0xff) << 8) | (addrbytes[0] & 0xff);

        NetworkInfo.State mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState();
        Hotspot.hotspotLog(TAG, "TYPE_MOBILE_HIPRI network state: " + mobileState);

        // If we're already connected to HIPRI, don't bother
        // Otherwise, attempt to connect to it
        // If it returns <0, assume an error
        // If it returns 0, the connection is already established
        // If it returns >0, then either the connection has been or is in the process of being
        // established
        if (mobileState.compareTo(NetworkInfo.State.CONNECTED) == 0 ||
            mobileState.compareTo(NetworkInfo.State.CONNECTING) == 0) {
            // already connected to HIPRI, return!
            res = true;
        } else {
            int counter = 0;
            int resultInt = cm.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
            Hotspot.hotspotLog(TAG, "startUsingNetworkFeature for enableHIPRI result: " + resultInt);

            // -1 and unexpected values return false; 0 (already enabled) and 1 (enabled) go on to
            // wait for the connection.
            switch (resultInt) {
            case -1:
                Log.e(TAG, "Wrong result of startUsingNetworkFeature, maybe problems");
                return res;
            case 0:
                Hotspot.hotspotLog(TAG, "HIPRI already enabled");
                break;
            case 1:
                Hotspot.hotspotLog(TAG, "HIPRI enabled successfully");
                break;
            default:
                Hotspot.hotspotLog(TAG, "Unexpected result from enabling HIPRI: " + resultInt);
                return res;
            }

            while(counter < 30) {
                try {
                    NetworkInfo.State checkState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState();
                    if (checkState.compareTo(NetworkInfo.State.CONNECTED) != 0) {
                        Thread.sleep(1000);
                    } else {
                        Hotspot.hotspotLog(TAG, "HIPRI Connected");
                        break;
                    }
                    counter++;
                } catch (InterruptedException e) {
                    break;
                }
            }
            res = cm.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, addr);
            Hotspot.hotspotLog(TAG, "requestRouteToHost result: " + res);
            if (!res) {
                Log.e(TAG, "Wrong requestRouteToHost result: expected true, but was false");
            }
        }
        return res;
    }

    /**
     * Releases the HIPRI feature that enableHipriForAddress requested; doLteQosCheck calls it
     * after the ping test.
     */
    private void disableHipriFeature(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
    }

    public void setPassive() {
        mPassive = true;
    }

    /**
     * The policy key "mobile-qos-allowed" defaults to true, so LTE pinging is active unless policy
     * forbids it.
     */
    public void setActive() {
        HotspotService hsvc = HotspotService.getInstance();
        boolean lteQosEnabled = hsvc.getHotspotPolicy().getValueBoolean("mobile-qos-allowed", true);
        if(lteQosEnabled) {
            mPassive = false;
        } else {
            Hotspot.hotspotLog(TAG, "Mobile QoS Not Allowed by Policy");
            mPassive = true;
        }
    }

    public boolean isPassive() {
        return mPassive;
    }

    /**
     * Implementation of generic policy overrides by this class
     */
    public static class WifiQoEOverride implements HotspotPolicy.PolicyOverride {
        /** Identifies an unknown algorithm version */
        public static final int ALGORITHM_QOE_UNKNOWN = 0;
        private static final String TAG = "WifiQoEOverride";
        private static final String VERSION = "version";

        private final Object mSyncObj = new Object();
        /**
         * Versions below 1 become ALGORITHM_QOE_UNKNOWN. Only positive versions are stored, so
         * objectForKey returns null while the version is unknown.
         */
        private int mCurrentAlgorithm = ALGORITHM_QOE_UNKNOWN;
        /** Parameter sets keyed by algorithm version */
        private Hashtable<Integer, NSDictionary> mParameters = new Hashtable<Integer, NSDictionary>();

        public int getCurrentAlgorithm() {
            return mCurrentAlgorithm;
        }

        public void updatePolicy() {
            synchronized (mSyncObj) {
                // The table is cleared first, so if the service is unavailable the override holds
                // no parameters until the next update.
                mParameters.clear();
                HotspotService serv = HotspotService.getInstance();
                if (serv == null) {
                    Hotspot.hotspotLog(TAG, "HotspotService unavailable");
                    return;
                }
                HotspotPolicy pol = serv.getHotspotPolicy();
                mCurrentAlgorithm = pol.getValueInteger("qos-algorithm-version");

                if (mCurrentAlgorithm < 1) {
                    mCurrentAlgorithm = ALGORITHM_QOE_UNKNOWN;
                }
                NSObject[] props = pol.getValueArray("qos-algorithm-parameters");
                if (props != null) {
                    for (NSObject obj : props) {
                        // Each array entry is cast to NSDictionary. Entries without a positive
                        // version are dropped, and a later entry with the same version replaces an
                        // earlier one.
                        NSDictionary indParamSet = (NSDictionary)obj;
                        int version = NSDictUtils.intValueForKey(indParamSet, VERSION);
                        if (version >0) {
                            mParameters.put(Integer.valueOf(version), indParamSet);
                        }
                    }
                }
            }
        }

        @Nullable
        private NSObject getPolicyValueAsObject(NSDictionary dictionary, String key) {
            // Returns null for a missing key instead of asking NSDictUtils for a value that is not
            // there.
            return NSDictUtils.keyExists(dictionary, key) ? NSDictUtils.objectValueForKey(dictionary, key) : null;
        }

        @Override
        public void reloadPolicy() {}

        @Override
        public NSObject objectForKey(String key) {
            // The int version is boxed to look up the Hashtable; a version with no parameter set
            // yields null.
            NSDictionary versionDictionary = mParameters.get(mCurrentAlgorithm);
            return versionDictionary != null ? getPolicyValueAsObject(versionDictionary, key) : null;
        }
    } // end of static class WifiQoEOverride
}
