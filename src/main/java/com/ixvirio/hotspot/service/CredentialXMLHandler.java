package com.ixvirio.hotspot.service;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Parses the web API reply of ds.credential.list (DSServerRequest.credentialList). Credentials
 * of the EasyWiFi network provider (cpid) that are not added automatically are left out.
 * Each <credential> element gives one map: its attributes and the text of its child elements.
 */
public class CredentialXMLHandler extends DefaultHandler {
    private final ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private Map<String, Object> mItem = null;
    private final StringBuilder mText = new StringBuilder();
    private final int mCpid;
    private final Set<Integer> mAutoAdd;

    public CredentialXMLHandler(int cpid, Set<Integer> autoAddCredentials) {
        mCpid = cpid;
        mAutoAdd = autoAddCredentials;
    }

    private boolean accept(Map<String, Object> item) {
        Object c = item.get("cpid");
        if (c == null) {
            return true;
        }
        try {
            int id = Integer.parseInt(c.toString().trim());
            return id != mCpid || (mAutoAdd != null && mAutoAdd.contains(id));
        } catch (NumberFormatException e) {
            return true;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = localName.length() > 0 ? localName : qName;
        mText.setLength(0);
        if (tag.equals("credential")) {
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
        if (tag.equals("credential")) {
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
