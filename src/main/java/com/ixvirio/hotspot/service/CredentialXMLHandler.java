package com.ixvirio.hotspot.service;

import java.util.Map;
import java.util.Set;

/**
 * Parses the web API reply of ds.credential.list (DSServerRequest.credentialList). Credentials
 * of the EasyWiFi network provider (cpid) that are not added automatically are left out.
 * Each <credential> element gives one map: its attributes and the text of its child elements.
 */
public class CredentialXMLHandler extends ElementListXMLHandler {
    private final int mCpid;
    private final Set<Integer> mAutoAdd;

    public CredentialXMLHandler(int cpid, Set<Integer> autoAddCredentials) {
        super("credential");
        mCpid = cpid;
        mAutoAdd = autoAddCredentials;
    }

    @Override
    protected boolean accept(Map<String, Object> item) {
        Object c = item.get("cpid");
        if (c == null) {
            return true;
        }
        try {
            int id = Integer.parseInt(c.toString().trim());
            // HotspotAutoCredentialHandler reads the provider id as an Integer under "provId".
            item.put("provId", id);
            return id != mCpid || (mAutoAdd != null && mAutoAdd.contains(id));
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
