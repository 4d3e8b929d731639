package com.ixvirio.hotspot.service;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import java.util.List;

/**
 * The Wi-Fi operations the SDK uses, so that the platform WifiManager can be swapped
 * (HotspotRadioControl.selectWiFiManager gives the Android one).
 */
public abstract class WiFiManager {
    public abstract boolean isWifiEnabled();

    public abstract boolean isWifiApEnabled();

    public abstract boolean setWifiEnabled(boolean enabled);

    public abstract boolean startScan();

    public abstract List<ScanResult> getScanResults();

    public abstract WifiInfo getConnectionInfo();

    public abstract List<WifiConfiguration> getConfiguredNetworks();

    public abstract int addNetwork(WifiConfiguration config);

    /** 0 when removed, -1 when not. */
    public abstract int removeNetwork(int networkId);

    /** 0 when enabled, -1 when not. */
    public abstract int enableNetwork(int networkId, boolean disableOthers);

    public abstract boolean reconnect();

    public abstract boolean disconnect();

    /** Releases what the manager holds. */
    public abstract void terminate();
}
