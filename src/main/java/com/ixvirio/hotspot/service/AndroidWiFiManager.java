/*
 * Forwards each WiFiManager call to the system Wi-Fi service taken from the application context.
 * When there is no service, a call gives a neutral result instead: false, null or -1. After
 * terminate() drops the reference, every call gives that neutral result. The boolean results of
 * removeNetwork and enableNetwork are turned into an int status: 0 for success, -1 for failure.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ixvirio.hotspot.core.Hotspot;

import java.lang.reflect.Method;
import java.util.List;

/**
 * WiFiManager on android.net.wifi.WifiManager. isWifiApEnabled is a hidden platform method and is
 * reached by reflection (false when it is missing).
 */
public class AndroidWiFiManager extends WiFiManager {
    private static final String TAG = "AndroidWiFiManager";
    private WifiManager mWifiManager;

    public AndroidWiFiManager(Context context) {
        // The application context keeps this long-lived reference independent of a shorter-lived
        // caller context.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public boolean isWifiEnabled() {
        return mWifiManager != null && mWifiManager.isWifiEnabled();
    }

    @Override
    public boolean isWifiApEnabled() {
        if (mWifiManager == null) {
            return false;
        }
        try {
            // getMethod finds only public methods of the runtime class and its supertypes. A
            // missing method, a failed invoke, or a null result that fails unboxing all end in the
            // catch and give false.
            Method m = mWifiManager.getClass().getMethod("isWifiApEnabled");
            return (Boolean) m.invoke(mWifiManager);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean setWifiEnabled(boolean enabled) {
        return mWifiManager != null && mWifiManager.setWifiEnabled(enabled);
    }

    @Override
    public boolean startScan() {
        return mWifiManager != null && mWifiManager.startScan();
    }

    @Override
    public List<ScanResult> getScanResults() {
        return mWifiManager == null ? null : mWifiManager.getScanResults();
    }

    @Override
    public WifiInfo getConnectionInfo() {
        return mWifiManager == null ? null : mWifiManager.getConnectionInfo();
    }

    @Override
    public List<WifiConfiguration> getConfiguredNetworks() {
        try {
            return mWifiManager == null ? null : mWifiManager.getConfiguredNetworks();
        } catch (SecurityException e) {
            Hotspot.hotspotLog(TAG, "getConfiguredNetworks: " + e);
            return null;
        }
    }

    @Override
    public int addNetwork(WifiConfiguration config) {
        // Passes the platform's network id through; -1, which the platform also uses for failure,
        // is returned when there is no service.
        return mWifiManager == null ? -1 : mWifiManager.addNetwork(config);
    }

    @Override
    public int removeNetwork(int networkId) {
        // Without a service the && short-circuits, so no platform call is made and -1 is returned.
        return mWifiManager != null && mWifiManager.removeNetwork(networkId) ? 0 : -1;
    }

    @Override
    public int enableNetwork(int networkId, boolean disableOthers) {
        return mWifiManager != null && mWifiManager.enableNetwork(networkId, disableOthers) ? 0 : -1;
    }

    @Override
    public boolean reconnect() {
        return mWifiManager != null && mWifiManager.reconnect();
    }

    @Override
    public boolean disconnect() {
        return mWifiManager != null && mWifiManager.disconnect();
    }

    @Override
    public void terminate() {
        // Only drops the reference; nothing sets it again, so the object stays inert from here on.
        mWifiManager = null;
    }
}
