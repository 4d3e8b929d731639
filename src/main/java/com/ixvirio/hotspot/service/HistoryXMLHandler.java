package com.ixvirio.hotspot.service;

/**
 * Parses the web API reply of ds.location.history (DSServerRequest.history).
 * Each <location> element gives one map: its attributes and the text of its child elements.
 */
public class HistoryXMLHandler extends ElementListXMLHandler {
    public HistoryXMLHandler() {
        super("location");
    }
}
