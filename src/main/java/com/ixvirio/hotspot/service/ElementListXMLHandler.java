package com.ixvirio.hotspot.service;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses a web API reply that lists items: each item element gives one map, its attributes and
 * the text of its child elements. Subclasses name the element and may leave items out.
 */
public abstract class ElementListXMLHandler extends DefaultHandler {
    private final String mElement;
    private final ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private Map<String, Object> mItem = null;
    private final StringBuilder mText = new StringBuilder();

    protected ElementListXMLHandler(String element) {
        mElement = element;
    }

    /** Whether a parsed item is kept; all are, unless a subclass says otherwise. */
    protected boolean accept(Map<String, Object> item) {
        return true;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = localName.length() > 0 ? localName : qName;
        mText.setLength(0);
        if (tag.equals(mElement)) {
            mItem = new HashMap<String, Object>();
            for (int i = 0; i < attributes.getLength(); i++) {
                String n = attributes.getLocalName(i).length() > 0 ? attributes.getLocalName(i) : attributes.getQName(i);
                mItem.put(n, attributes.getValue(i));
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        mText.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName.length() > 0 ? localName : qName;
        if (tag.equals(mElement)) {
            if (mItem != null && accept(mItem)) {
                mData.add(mItem);
            }
            mItem = null;
        } else if (mItem != null) {
            mItem.put(tag, mText.toString().trim());
        }
        mText.setLength(0);
    }

    public ArrayList<Map<String, Object>> getData() {
        return mData;
    }
}
