/*
 * Flattens an XML document into one map as a SAX parser drives it. startElement stores each
 * attribute by name, characters gathers text, and endElement stores the gathered text under the
 * element's name. A later entry with the same name overwrites an earlier one, whether it came from
 * an attribute or an element.
 */
package com.ixvirio.hotspot.service;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;

/**
 * Parses the web API reply of ds.location.metadata.get (DSServerRequest.metaData): the
 * attributes of every element and the text of every leaf element, by name.
 */
public class MetadataXMLHandler extends DefaultHandler {
    private final HashMap<String, Object> mData = new HashMap<String, Object>();
    private final StringBuilder mText = new StringBuilder();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        mText.setLength(0);
        for (int i = 0; i < attributes.getLength(); i++) {
            String n = attributes.getLocalName(i).length() > 0 ? attributes.getLocalName(i) : attributes.getQName(i);
            mData.put(n, attributes.getValue(i));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        mText.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName.length() > 0 ? localName : qName;
        String t = mText.toString().trim();
        // Whitespace-only text, as found between nested elements, is not stored, so a parent
        // element does not put an empty value under its name.
        if (t.length() > 0) {
            mData.put(tag, t);
        }
        mText.setLength(0);
    }

    public HashMap<String, Object> getDataMap() {
        return mData;
    }
}
