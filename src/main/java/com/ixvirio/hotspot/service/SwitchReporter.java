/*
 * Keeps the latest report of a switch to mobile and of a switch to Wi-Fi, each as a JSON string
 * built when the event is recorded. Recording overwrites the previous report for that direction.
 * All public methods are synchronized on the instance, so the cvn-non-selection flag set by
 * flagForCVNNonSelection is consumed by exactly the next report built, in either direction.
 */
package com.ixvirio.hotspot.service;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the last switch to mobile and to Wi-Fi, as JSON sent on the alive check
 * (X-DS-SWITCHM / X-DS-SWITCHW).
 */
public class SwitchReporter {
    public enum Switch {
        TO_MOBILE,
        TO_WIFI
    }

    public enum Reason {
        OS_DISCONNECT,
        RECONNECT,
        LOGIN_FAILURE,
        REMEMBERED_NETWORK
    }

    /**
     * Null until the first report for that direction, which is what switchToLtePresent and
     * switchToWifiPresent test.
     */
    private String mLastReportLte = null;
    private String mLastReportWiFi = null;
    private boolean mCvnNonSelection = false;

    /**
     * Keys from answer are copied first, so a "time" key in answer is always replaced, and a
     * "reason" key is replaced whenever reason is non-null.
     */
    private String report(String reason, Map<String, Object> answer, Map<String, Object> a, Map<String, Object> b) {
        Map<String, Object> m = new HashMap<String, Object>();
        if (answer != null) {
            m.putAll(answer);
        }
        if (reason != null) {
            m.put("reason", reason);
        }
        if (a != null) {
            m.put("mobile", new JSONObject(a));
        }
        if (b != null) {
            m.put("wifi", new JSONObject(b));
        }
        // Seconds since the epoch, not milliseconds.
        m.put("time", System.currentTimeMillis() / 1000);
        if (mCvnNonSelection) {
            m.put("cvn-non-selection", 1);
            mCvnNonSelection = false;
        }
        return new JSONObject(m).toString();
    }

    public synchronized void recordEvent(Switch s, Reason r) {
        // Any switch other than TO_MOBILE is recorded as a switch to Wi-Fi.
        if (s == Switch.TO_MOBILE) {
            mLastReportLte = report(r.name(), null, null, null);
        } else {
            mLastReportWiFi = report(r.name(), null, null, null);
        }
    }

    public synchronized void recordSwitchToWifi(HashMap<String, Object> answer, HashMap<String, Object> wifi) {
        mLastReportWiFi = report(null, answer, null, wifi);
    }

    public synchronized void recordSwitchToMobile(HashMap<String, Object> answer, HashMap<String, Object> mobile,
            HashMap<String, Object> wifi) {
        mLastReportLte = report(null, answer, mobile, wifi);
    }

    public synchronized void flagForCVNNonSelection() {
        mCvnNonSelection = true;
    }

    public synchronized boolean switchToLtePresent() {
        return mLastReportLte != null;
    }

    public synchronized boolean switchToWifiPresent() {
        return mLastReportWiFi != null;
    }

    public synchronized String getLastReportLte() {
        return mLastReportLte;
    }

    public synchronized String getLastReportWiFi() {
        return mLastReportWiFi;
    }
}
