/*
 * Drives the HND dialog through a lazily created singleton. doStart must come first, because it
 * supplies the context that counting, scan lookup and network adding all need, and the responses
 * object that finishUp uses to close the UI. Each user answer bumps a named counter, and every
 * answer except accept then calls finishUp. addNetwork looks the network up in the current scan to
 * pick open, WEP or PSK settings, then adds and enables the network with the password.
 */
package com.ixvirio.hotspot.actions;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;
import com.ixvirio.hotspot.responses.HotspotHNDResponses;
import com.ixvirio.hotspot.service.HND;
import com.ixvirio.hotspot.service.HotspotHNDReport;
import com.ixvirio.hotspot.service.HotspotRadioControl;
import com.ixvirio.hotspot.service.HotspotUtil;
import com.ixvirio.hotspot.service.WiFiManager;

import java.util.List;

/**
 * Controller of the HND ("home network found") dialog: counts the user's answers, finds the
 * network's security and adds the network with the password the user gave.
 */
public class HotspotHNDActions {
    private static final String TAG = "HotspotHNDActions";
    /** getSecurityLevel: WEP key. */
    public static final int SECURITY_WEP = 1;
    /** getSecurityLevel: WPA/WPA2 passphrase (8 characters or more). */
    public static final int SECURITY_PSK = 2;

    private static HotspotHNDActions sInstance;
    private Context mContext;
    private HotspotHNDResponses mResponses;

    public static synchronized HotspotHNDActions getInstance() {
        if (sInstance == null) {
            sInstance = new HotspotHNDActions();
        }
        return sInstance;
    }

    /**
     * Until this runs, counts are skipped, getSecurityLevel falls back to PSK and addNetwork
     * returns false.
     */
    public void doStart(Context context, HotspotHNDResponses responses) {
        mContext = context;
        mResponses = responses;
    }

    /**
     * The context is kept, so counting and addNetwork still work after a stop. finishUp still
     * clears the pending notice but no longer touches any dialog or the activity.
     */
    public void doStop() {
        mResponses = null;
    }

    private void count(String name) {
        if (mContext != null) {
            HotspotHNDReport.incCounter(mContext, name);
        }
    }

    /**
     * Only counts; the dialogs and the activity stay open.
     */
    public void doAccept(SSID ssid, String bssid) {
        count("accept");
    }

    public void doCancel(SSID ssid, String bssid) {
        count("cancel");
        finishUp(true, true, ssid, bssid);
    }

    public void doBackOnPassword(SSID ssid, String bssid) {
        count("back-on-password");
        finishUp(true, true, ssid, bssid);
    }

    public void doBackOnInitial(SSID ssid, String bssid) {
        count("back-on-initial");
        finishUp(true, true, ssid, bssid);
    }

    public void doIgnore(SSID ssid, String bssid) {
        count("ignore");
        finishUp(true, true, ssid, bssid);
    }

    public void doLater(SSID ssid, String bssid) {
        count("later");
        finishUp(true, true, ssid, bssid);
    }

    public void doSetupComplete(SSID ssid, String bssid) {
        count("setup-complete");
        finishUp(true, true, ssid, bssid);
    }

    /** Clears the pending HND notice and closes the dialogs and/or the activity. */
    public void finishUp(boolean closeDialogs, boolean finish, SSID ssid, String bssid) {
        // The store failure is caught and logged, so the dialogs and the activity are still closed
        // below.
        try {
            HND.getInstance().getStore().setNotificationPending(null, null, false);
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "finishUp: " + e);
        }
        if (mResponses != null) {
            if (closeDialogs) {
                mResponses.closeAllDialogs();
            }
            if (finish) {
                mResponses.finishActivity();
            }
        }
    }

    private ScanResult findScanResult(SSID ssid, String bssid) {
        if (mContext == null) {
            return null;
        }
        WiFiManager wm = HotspotRadioControl.selectWiFiManager(mContext);
        List<ScanResult> results = wm.getScanResults();
        if (results == null) {
            return null;
        }
        for (ScanResult r : results) {
            // The first match wins. The scan name is quoted and passed through hexSSID before a
            // case-insensitive compare with ssid.getString(). A null bssid matches any access
            // point; otherwise the raw BSSID or its stripped form must match.
            if (ssid.getString().equalsIgnoreCase(HotspotUtil.hexSSID("\"" + r.SSID + "\""))
                    && (bssid == null || bssid.equalsIgnoreCase(r.BSSID)
                        || bssid.equalsIgnoreCase(CoreUtils.stripBssid(r.BSSID)))) {
                return r;
            }
        }
        return null;
    }

    /** null for an open network, SECURITY_WEP or SECURITY_PSK (also when not in the scan). */
    public Integer getSecurityLevel(SSID ssid, String bssid) {
        ScanResult r = findScanResult(ssid, bssid);
        // No match, or no capabilities string, is treated as PSK. For example, a network absent
        // from the scan gets a WPA passphrase setup.
        if (r == null || r.capabilities == null) {
            return Integer.valueOf(SECURITY_PSK);
        }
        // The WEP check comes before hasSecureCapabilities, so any capabilities string containing
        // "WEP" gives SECURITY_WEP.
        if (r.capabilities.contains("WEP")) {
            return Integer.valueOf(SECURITY_WEP);
        }
        if (CoreUtils.hasSecureCapabilities(r.capabilities)) {
            return Integer.valueOf(SECURITY_PSK);
        }
        return null;
    }

    private static boolean isHexWepKey(String key) {
        if (key == null) {
            return false;
        }
        int len = key.length();
        // Only 10, 26 or 58 characters that are all hex count as a hex key. For example,
        // "0123456789ab" has 12 characters and is not hex here, so addNetwork quotes it as a text
        // key.
        return (len == 10 || len == 26 || len == 58) && key.matches("[0-9A-Fa-f]+");
    }

    /** Adds and enables the network; false when it could not be added. */
    public boolean addNetwork(SSID ssid, String bssid, String password) {
        if (mContext == null) {
            return false;
        }
        WifiConfiguration wc = new WifiConfiguration();
        // The configuration takes the readable SSID in quotes, while the scan lookup and
        // setHndSsid use ssid.getString().
        wc.SSID = "\"" + ssid.getReadableSsid() + "\"";
        Integer level = getSecurityLevel(ssid, bssid);
        // An open network: no key management and no key, so password is not used.
        if (level == null) {
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (level.intValue() == SECURITY_WEP) {
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wc.wepKeys[0] = isHexWepKey(password) ? password : "\"" + password + "\"";
            wc.wepTxKeyIndex = 0;
        } else {
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wc.preSharedKey = "\"" + password + "\"";
        }
        WiFiManager wm = HotspotRadioControl.selectWiFiManager(mContext);
        int id = wm.addNetwork(wc);
        // An id of -1 is taken as failure; nothing is then enabled or recorded.
        if (id == -1) {
            Hotspot.hotspotLog(TAG, "addNetwork failed for " + ssid);
            return false;
        }
        wm.enableNetwork(id, true);
        // The SSID is recorded for the HND report only after the add succeeds.
        HotspotHNDReport.setHndSsid(mContext, ssid.getString());
        return true;
    }
}
