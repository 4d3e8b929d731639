package com.ixvirio.hotspot.service;

/**
 * Lets one database update run at a time: tryUpdate() claims it (false when one is running),
 * finished() releases it.
 */
public class UpdateDbMonitor {
    private boolean mUpdating = false;

    public synchronized boolean tryUpdate() {
        if (mUpdating) {
            return false;
        }
        mUpdating = true;
        return true;
    }

    public synchronized void finished() {
        mUpdating = false;
    }
}
