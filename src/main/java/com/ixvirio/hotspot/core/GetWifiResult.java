/*
 * Holds the BSSID, SSID and key of one Wi-Fi network as public mutable fields.
 */
package com.ixvirio.hotspot.core;

public class GetWifiResult {
    public GetWifiResult(String bssid, String ssid, String wep_key) {
        mBssid = bssid;
        mSsid = ssid;
        mKey = wep_key;
    }

    public String mBssid;
    public String mSsid;
    public String mKey;
}
