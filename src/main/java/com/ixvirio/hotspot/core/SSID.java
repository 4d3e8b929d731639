package com.ixvirio.hotspot.core;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.ixvirio.hotspot.service.HotspotService;
import com.ixvirio.hotspot.service.HotspotUtil;
import com.ixvirio.hotspot.service.SecurityUnknownException;

/**
 * An SSID held as its hex string (the form WifiConfiguration.SSID and the databases use), with
 * the BSSID it was seen with and its security when known.
 */
public class SSID {
    private final String mHexSsid;
    private String mBssid;
    private Boolean mSecure;

    /** hexSsid is the SSID in hex. */
    public SSID(String hexSsid) {
        this(hexSsid, (String) null);
    }

    public SSID(String hexSsid, String bssid) {
        mHexSsid = hexSsid == null ? "" : hexSsid;
        mBssid = bssid;
        mSecure = null;
    }

    public SSID(String hexSsid, String bssid, boolean secure) {
        this(hexSsid, bssid);
        mSecure = Boolean.valueOf(secure);
    }

    public SSID(String hexSsid, boolean secure) {
        this(hexSsid, null, secure);
    }

    /** The SSID and BSSID of the current connection. */
    public SSID(WifiInfo info) {
        this(info == null ? "" : HotspotUtil.hexSSID(info.getSSID()), info == null ? null : info.getBSSID());
    }

    /** The SSID string of a WifiConfiguration (quoted text) or a ScanResult (plain text). */
    public static SSID fromSsidString(String s) {
        return new SSID(s != null && s.startsWith("\"") ? HotspotUtil.hexSSID(s) : toHex(s == null ? "" : s));
    }

    public static String toHex(String s) {
        return CoreUtils.hexString(s);
    }

    /** Returns ssid with its security filled in from the service when it can be found. */
    public static SSID AddSecurity(Context ctx, SSID ssid) {
        if (ssid != null && ssid.mSecure == null) {
            HotspotService svc = HotspotService.getInstance();
            if (svc != null) {
                try {
                    ssid.setSecurity(svc.isSecure(ssid, ssid.getBssid()));
                } catch (SecurityUnknownException e) {
                    /* stays unknown */
                }
            }
        }
        return ssid;
    }

    public String getString() {
        return mHexSsid;
    }

    public String getHexSsid() {
        return mHexSsid;
    }

    /** The SSID as text; the hex string itself when it is not valid hex. */
    public String getReadableSsid() {
        if (!isValid()) {
            return mHexSsid;
        }
        return CoreUtils.unhexString(mHexSsid);
    }

    public String getBssid() {
        return mBssid;
    }

    public byte[] getBytes() {
        if (!isValid()) {
            return mHexSsid.getBytes();
        }
        int n = mHexSsid.length() / 2;
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) Integer.parseInt(mHexSsid.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Length in bytes. */
    public int length() {
        return mHexSsid.length() / 2;
    }

    public boolean isValid() {
        return mHexSsid.length() > 0 && mHexSsid.length() % 2 == 0 && mHexSsid.matches("[0-9a-fA-F]+");
    }

    /** null when the security is not known. */
    public Boolean secure() {
        return mSecure;
    }

    public void setSecurity(boolean secure) {
        mSecure = Boolean.valueOf(secure);
    }

    public String fullString() {
        return getReadableSsid() + " (" + mHexSsid + ") bssid=" + mBssid + " secure=" + mSecure;
    }

    /** Quoted, as WifiInfo.getSSID gives it. */
    @Override
    public String toString() {
        return "\"" + getReadableSsid() + "\"";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SSID && mHexSsid.equalsIgnoreCase(((SSID) o).mHexSsid);
    }

    @Override
    public int hashCode() {
        return mHexSsid.toLowerCase().hashCode();
    }
}
