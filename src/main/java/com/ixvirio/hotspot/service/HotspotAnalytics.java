package com.ixvirio.hotspot.service;

import java.util.Map;

/**
 * Analytics events of the SDK (chosen by HotspotUtil.selectHotspotAnalytics from
 * R.string.ds_hotspot_analytics_class).
 */
public interface HotspotAnalytics {
    void sendEvent(String event);

    void sendEvent(String event, Map<String, String> parameters);

    void sendEvent(String event, Map<String, String> parameters, boolean timed);

    void sendEvent(Map<String, String> parameters);

    void endTimedEvent(String event);

    /** The events given so far have been delivered. */
    void eventsSent();

    void startSession();

    void endSession();
}
