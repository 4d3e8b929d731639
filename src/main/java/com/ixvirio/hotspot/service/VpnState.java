package com.ixvirio.hotspot.service;

/**
 * State of the VPN run by the Private WiFi app (VpnControllerPwf).
 */
public enum VpnState {
    INACTIVE,
    INITIALISED,
    CONNECTED
}
