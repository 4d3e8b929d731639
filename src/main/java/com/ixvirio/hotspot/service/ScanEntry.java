/*
 * Holds one scanned network: public fields for the data given at construction, and private flags
 * that callers set with chained setters, e.g. new
 * ScanEntry(...).setManaged(true).setPreferred(false). isSecure derives security from the
 * capabilities string alone.
 */
package com.ixvirio.hotspot.service;

import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.SSID;

/**
 * One row of the scan list. The setters return the entry, so they can be chained.
 */
public class ScanEntry {
    public SSID ssid;
    public String bssid;
    public String capabilities;
    public int rssi;
    public long timestamp;
    public boolean inserted;

    private boolean mManaged;
    private boolean mPreferred;
    /**
     * Boxed, so it stays null until setPortal is called, unlike the primitive flags, which start
     * as false.
     */
    private Boolean mPortal;
    private boolean mPrivate;
    private long mFirstSeen;
    private boolean mBlacklisted;

    public ScanEntry(SSID ssid, String bssid, String capabilities, int rssi, long timestamp) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.capabilities = capabilities;
        this.rssi = rssi;
        this.timestamp = timestamp;
    }

    public boolean isManaged() {
        return mManaged;
    }

    public boolean isPreferred() {
        return mPreferred;
    }

    /** From the capabilities; unknown when the entry has none. */
    public boolean isSecure() throws SecurityUnknownException {
        // A null capabilities string throws instead of defaulting to open or secure, so callers
        // must catch SecurityUnknownException.
        if (capabilities == null) {
            throw new SecurityUnknownException("no capabilities for " + ssid);
        }
        return CoreUtils.hasSecureCapabilities(capabilities);
    }

    public boolean getPrivate() {
        return mPrivate;
    }

    public long getFirstSeen() {
        return mFirstSeen;
    }

    public ScanEntry setFirstSeen(long firstSeen) {
        mFirstSeen = firstSeen;
        return this;
    }

    public ScanEntry setManaged(boolean managed) {
        mManaged = managed;
        return this;
    }

    public ScanEntry setPreferred(boolean preferred) {
        mPreferred = preferred;
        return this;
    }

    public ScanEntry setPortal(boolean portal) {
        mPortal = Boolean.valueOf(portal);
        return this;
    }

    public ScanEntry setInserted(boolean inserted) {
        this.inserted = inserted;
        return this;
    }

    public ScanEntry setPrivate(boolean isPrivate) {
        mPrivate = isPrivate;
        return this;
    }

    /** until is the blacklist end time in ms (0 for none); now the current time in ms. */
    public ScanEntry setBlacklistedUntil(long until, long now) {
        // 0 means not blacklisted, and a negative until means blacklisted with no end. Otherwise
        // the entry counts as blacklisted only while until lies after now, e.g. until 5000 with
        // now 4000 gives true, and with now 6000 gives false.
        mBlacklisted = until != 0 && (until < 0 || until > now);
        return this;
    }

    @Override
    public String toString() {
        // The managed and blacklisted markers are appended only when their flags are set, and the
        // other flags are not shown.
        return ssid + "/" + bssid + " rssi=" + rssi + (mManaged ? " managed" : "") + (mBlacklisted ? " blacklisted" : "");
    }
}
