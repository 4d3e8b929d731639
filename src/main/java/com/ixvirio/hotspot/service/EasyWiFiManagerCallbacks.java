package com.ixvirio.hotspot.service;

/**
 * Told when EasyWiFiManager's connection to HotspotService comes and goes.
 */
public interface EasyWiFiManagerCallbacks {
    void serviceConnected();

    void serviceDisconnected();
}
