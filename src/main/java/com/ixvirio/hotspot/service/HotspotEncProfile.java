package com.ixvirio.hotspot.service;

/**
 * One row of encprofile.db: the key of a secure hotspot.
 */
public class HotspotEncProfile {
    private final String mSsid;
    private final String mBssid;
    private final String mKey;

    public HotspotEncProfile(String ssid, String bssid, String key) {
        mSsid = ssid;
        mBssid = bssid;
        mKey = key;
    }

    public String getSsid() {
        return mSsid;
    }

    public String getBssid() {
        return mBssid;
    }

    public String getKey() {
        return mKey;
    }
}
