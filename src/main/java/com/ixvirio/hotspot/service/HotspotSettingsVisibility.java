package com.ixvirio.hotspot.service;

/**
 * Which settings are shown to the user, by key. This build shows every setting.
 */
public class HotspotSettingsVisibility {

    public boolean get(String key) {
        return true;
    }
}
