/*
 * Turns a profile update document into HotspotProfile objects as a SAX parser reports elements. A
 * profiles element sets the update id, count and total, and each profile element appends one
 * object built from its attributes. Only start tags are handled, so text content is ignored. State
 * accumulates across parses until clear() resets it.
 */
package com.ixvirio.hotspot.service;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Parses a profile update reply (HotspotProfileUpdateTask):
 * <pre>
 * &lt;profiles id="UPDATE-ID" count="N" total="T"&gt;
 *   &lt;profile op="1" ssid="HEX" cpid="7" priority="1" wildcard="0" hidden="0" psk="..." wepkey="..."/&gt;
 * &lt;/profiles&gt;
 * </pre>
 * op 1 adds or updates, 2 deletes, 3 as HotspotProfileUpdateTask handles it.
 */
public class ProfileXMLHandler extends DefaultHandler {
    private ArrayList<HotspotProfile> mData = new ArrayList<HotspotProfile>();
    private int mProfileCount = 0;
    private int mProfileTotal = 0;
    private String mProfileUpdateId = null;

    /**
     * A missing or non-numeric attribute gives def, and surrounding spaces are trimmed, so " 5 "
     * reads as 5.
     */
    private static int intAttr(Attributes a, String name, int def) {
        String v = a.getValue(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes a) {
        String tag = localName.length() > 0 ? localName : qName;
        if (tag.equals("profiles")) {
            mProfileUpdateId = a.getValue("id");
            mProfileCount = intAttr(a, "count", 0);
            mProfileTotal = intAttr(a, "total", 0);
        } else if (tag.equals("profile")) {
            HotspotProfile p = new HotspotProfile();
            // A profile without an op attribute counts as op 1.
            p.op = intAttr(a, "op", 1);
            p.ssid = a.getValue("ssid");
            p.cpid = intAttr(a, "cpid", 0);
            p.priority = intAttr(a, "priority", 0);
            // Only the exact value 1 sets wildcard or hidden; "true" fails to parse and "2" is not
            // 1, so both read as false.
            p.wildcard = intAttr(a, "wildcard", 0) == 1;
            p.hidden = intAttr(a, "hidden", 0) == 1;
            p.psk = a.getValue("psk");
            p.wepkey = a.getValue("wepkey");
            mData.add(p);
        }
    }

    public ArrayList<HotspotProfile> getData() {
        return mData;
    }

    public int getmProfileCount() {
        return mProfileCount;
    }

    public int getmProfileTotal() {
        return mProfileTotal;
    }

    public String getmProfileUpdateId() {
        return mProfileUpdateId;
    }

    /**
     * Replaces the list rather than emptying it, so a list returned earlier by getData keeps its
     * profiles.
     */
    public void clear() {
        mData = new ArrayList<HotspotProfile>();
        mProfileCount = 0;
        mProfileTotal = 0;
        mProfileUpdateId = null;
    }
}
