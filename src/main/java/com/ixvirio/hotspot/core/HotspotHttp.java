package com.ixvirio.hotspot.core;

import java.util.ArrayList;

/**
 * Holds the alive-check headers (X-DS-*) that go on the core's alive-check request; each
 * HotspotHttpUrl sends this list.
 */
public class HotspotHttp {
    static final ArrayList<String[]> sAliveCheckHeaders = new ArrayList<String[]>();

    public static void addAliveCheckHeader(String property, String value) {
        synchronized (sAliveCheckHeaders) {
            sAliveCheckHeaders.add(new String[] { property, value });
        }
    }

    public static void clearAliveCheckHeaders() {
        synchronized (sAliveCheckHeaders) {
            sAliveCheckHeaders.clear();
        }
    }
}
