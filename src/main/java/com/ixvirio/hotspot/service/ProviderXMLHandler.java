package com.ixvirio.hotspot.service;

/**
 * Parses the web API reply of ds.providers.query (DSServerRequest.providerList).
 * Each <provider> element gives one map: its attributes and the text of its child elements.
 */
public class ProviderXMLHandler extends ElementListXMLHandler {
    public ProviderXMLHandler() {
        super("provider");
    }
}
