/*
 * Implements HotspotAnalytics with bodies that do nothing, so code can call every analytics method
 * while no events are recorded and no state is kept.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;

import java.util.Map;

/**
 * Analytics that drop every event.
 */
public class NullHotspotAnalytics implements HotspotAnalytics {

    /**
     * The context is not stored.
     */
    public NullHotspotAnalytics(Context context) {
    }

    public void sendEvent(String event) {
    }

    public void sendEvent(String event, Map<String, String> parameters) {
    }

    public void sendEvent(String event, Map<String, String> parameters, boolean timed) {
    }

    public void sendEvent(Map<String, String> parameters) {
    }

    public void endTimedEvent(String event) {
    }

    public void eventsSent() {
    }

    public void startSession() {
    }

    public void endSession() {
    }
}
