/*
 * Keeps one shared copy of the latest scan list, behind a lazily created singleton whose methods
 * all lock on that instance. ScanList stores the list first and then triggers the change, which
 * here only logs the entry count.
 */
package com.ixvirio.hotspot.actions;

import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.service.ScanEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Told by ScanList when the scan list changes; keeps the latest list for the connectivity UI.
 */
public class HotspotConnectivityActions {
    private static final String TAG = "HotspotConnectivityActions";
    private static HotspotConnectivityActions sInstance;
    private List<ScanEntry> mScanList = new ArrayList<ScanEntry>();

    public static synchronized HotspotConnectivityActions getInstance() {
        if (sInstance == null) {
            sInstance = new HotspotConnectivityActions();
        }
        return sInstance;
    }

    public synchronized void setScanList(Collection<ScanEntry> list) {
        // Taking a copy means later changes to the caller's collection leave the stored list
        // alone. A null list becomes empty, so size() in scanlistTriggered always has a list to
        // read.
        mScanList = list == null ? new ArrayList<ScanEntry>() : new ArrayList<ScanEntry>(list);
    }

    /**
     * Reads the list stored by the last setScanList; with none stored yet, the count is 0.
     */
    public synchronized void scanlistTriggered() {
        Hotspot.hotspotLog(TAG, "scan list changed: " + mScanList.size() + " entries");
    }
}
