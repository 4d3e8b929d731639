/*
 * Queues each analytics event as a string map in memory until eventsSent() or endSession() clears
 * the queue. The overloads that take an event name store it under the key "event". The timed flag,
 * endTimedEvent and startSession are accepted but change nothing.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The default analytics: events are kept until the next alive check carries them, then
 * eventsSent() drops them.
 */
public class AliveCheckAnalytics implements HotspotAnalytics {
    private static final String TAG = "AliveCheckAnalytics";
    /**
     * Guarded by the instance lock of the synchronized methods; each entry is a separate copy of
     * the caller's data.
     */
    private final List<Map<String, String>> mPending = new ArrayList<Map<String, String>>();

    public AliveCheckAnalytics(Context context) {
    }

    public void sendEvent(String event) {
        sendEvent(event, null);
    }

    /**
     * The caller's map is copied first, and "event" is put last, so a parameter of that name is
     * replaced: parameters {event=x, a=1} with event "open" queue {event=open, a=1}.
     */
    public synchronized void sendEvent(String event, Map<String, String> parameters) {
        Map<String, String> m = new HashMap<String, String>();
        if (parameters != null) {
            m.putAll(parameters);
        }
        m.put("event", event);
        mPending.add(m);
        Hotspot.hotspotLog(TAG, "sendEvent " + m);
    }

    public void sendEvent(String event, Map<String, String> parameters, boolean timed) {
        sendEvent(event, parameters);
    }

    public synchronized void sendEvent(Map<String, String> parameters) {
        mPending.add(new HashMap<String, String>(parameters));
        Hotspot.hotspotLog(TAG, "sendEvent " + parameters);
    }

    public void endTimedEvent(String event) {
    }

    public synchronized void eventsSent() {
        mPending.clear();
    }

    public void startSession() {
    }

    public void endSession() {
        eventsSent();
    }
}
