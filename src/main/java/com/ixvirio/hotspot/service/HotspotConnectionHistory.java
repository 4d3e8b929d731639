package com.ixvirio.hotspot.service;

import android.content.Context;
import android.location.Location;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Connection history for radio control: the hotspots (BSSID and SSID) the device connected to,
 * with their security, connection count, last use and location. Entries are kept in memory, up to
 * the capacity; entries past their lifetime are purged. removeDatabase(service) deletes the
 * database file "connectionhistory.db".
 */
public class HotspotConnectionHistory {
    private static final String TAG = "HotspotConnectionHistory";
    private static final String DB_NAME = "connectionhistory.db";
    private static final long LIFETIME_MS = 30L * 24 * 3600 * 1000;
    private static final long STALE_MS = 7L * 24 * 3600 * 1000;
    private static final float ACCURATE_METERS = 200f;

    private final Map<String, HotspotLocation> mEntries = new LinkedHashMap<String, HotspotLocation>();
    private int mCapacity;
    private int mSecureCapacity;
    private boolean mDisabled;
    private String mCurrentBssid;
    private boolean mLocationUpdateInProgress;
    private final String mId;

    /** A history entry. */
    public static class HotspotLocation {
        public String mBssid;
        public String mSsid;
        public String mSecurity;
        public int mCount;
        public long mLastUsed;
        private Location mLocation;

        public HotspotLocation(String bssid, String ssid, String security, long time) {
            mBssid = bssid;
            mSsid = ssid;
            mSecurity = security;
            mLastUsed = time;
        }

        public Location getLocation() {
            return mLocation;
        }

        public boolean isEmpty() {
            return mBssid == null || mBssid.length() == 0;
        }
    }

    /**
     * What the history's scheduled tasks share: the type is the task's class name (its TYPE), a new
     * task gets a scheduler item for its next schedule time, one rebuilt by the scheduler keeps its
     * item (each task keeps a public constructor taking the item, which the scheduler calls).
     */
    abstract static class HistoryTask extends HotspotScheduler.HotspotSchedulableTask {

        HistoryTask() {
            super();
        }

        HistoryTask(HotspotScheduler.HotspotSchedulerItem item) {
            super(item);
        }

        /** Called by a new task's constructor once its fields are set. */
        final void schedule() {
            mSchedulerItem = new HotspotScheduler.HotspotSchedulerItem(getType(), getNextScheduleTime());
        }

        public static void setAccumulatedTime(int milli) {
        }

        @Override
        public String getType() {
            return getClass().getName();
        }
    }

    /** Scheduled task that asks for a location fix for the current hotspot. */
    public static class LocationTask extends HistoryTask {
        public static final String TYPE = LocationTask.class.getName();
        private final String mBssid;

        public LocationTask(String bssid) {
            mBssid = bssid;
            schedule();
        }

        public LocationTask(HotspotScheduler.HotspotSchedulerItem item) {
            super(item);
            mBssid = null;
        }

        @Override
        public long getNextScheduleTime() {
            return System.currentTimeMillis();
        }

        @Override
        public void execute() {
            Hotspot.hotspotLog(TAG, "location update for " + mBssid);
        }
    }

    /** Scheduled task that turns Wi-Fi on when the device is near a hotspot of the history. */
    public static class WifiEnablerTask extends HistoryTask {
        public static final String TYPE = WifiEnablerTask.class.getName();
        private final boolean mEnable;

        public WifiEnablerTask(boolean enable) {
            mEnable = enable;
            schedule();
        }

        public WifiEnablerTask(HotspotScheduler.HotspotSchedulerItem item) {
            super(item);
            mEnable = true;
        }

        /** No location-based schedule in this build. */
        @Override
        public long getNextScheduleTime() {
            return INVALID_SCHEDULE_TIME;
        }

        @Override
        public void execute() {
            Hotspot.hotspotLog(TAG, "wifi enabler task, enable=" + mEnable);
        }
    }

    public HotspotConnectionHistory(int capacity, int secureCapacity, boolean disabled, boolean purge, String id) {
        mCapacity = capacity;
        mSecureCapacity = secureCapacity;
        mDisabled = disabled;
        mId = id;
    }

    private static String key(String bssid, String ssid) {
        return bssid + "|" + ssid;
    }

    public synchronized void close() {
    }

    public synchronized void reopen(boolean clear) {
        if (clear) {
            mEntries.clear();
        }
    }

    public synchronized void removeDatabase() {
        mEntries.clear();
    }

    public static void removeDatabase(HotspotService service) {
        service.deleteDatabase(DB_NAME);
    }

    public synchronized boolean isEmpty() {
        return mEntries.isEmpty();
    }

    public synchronized boolean isDisabled() {
        return mDisabled;
    }

    public synchronized void setDisabled(boolean disabled) {
        mDisabled = disabled;
    }

    public synchronized int getCapacity() {
        return mCapacity;
    }

    public synchronized void setCapacity(int capacity) {
        mCapacity = capacity;
        trim();
    }

    private void trim() {
        Iterator<String> it = mEntries.keySet().iterator();
        while (mCapacity >= 0 && mEntries.size() > mCapacity && it.hasNext()) {
            it.next();
            it.remove();
        }
    }

    public synchronized int currentCapacity() {
        return mEntries.size();
    }

    public synchronized int currentCapacityWithSecurity() {
        int n = 0;
        for (HotspotLocation l : mEntries.values()) {
            if (l.mSecurity != null && l.mSecurity.trim().length() > 0) {
                n++;
            }
        }
        return n;
    }

    public synchronized void purgeExceededLifetime() {
        long now = System.currentTimeMillis();
        Iterator<HotspotLocation> it = mEntries.values().iterator();
        while (it.hasNext()) {
            if (now - it.next().mLastUsed > LIFETIME_MS) {
                it.remove();
            }
        }
    }

    public boolean locationIsAccurate(Location location) {
        return location != null && location.hasAccuracy() && location.getAccuracy() <= ACCURATE_METERS;
    }

    public boolean locationIsStale(Location location) {
        return location == null || System.currentTimeMillis() - location.getTime() > STALE_MS;
    }

    public synchronized boolean locationUpdateInProgress() {
        return mLocationUpdateInProgress;
    }

    /** Without location data nothing is outside the box, so Wi-Fi is left as it is. */
    public void disableWifiIfOutsideBox() {
        Hotspot.hotspotLog(TAG, "disableWifiIfOutsideBox: no location box");
    }

    public void clearWifiEnableAttemptPeriod() {
    }

    public void clearWifiEnableBackoffPeriod() {
    }

    public void clearUnAcceptableLocationBackoffPeriod() {
    }

    public synchronized String getCurrentBssid() {
        return mCurrentBssid;
    }

    public synchronized void setCurrentBssid(String bssid) {
        mCurrentBssid = bssid;
    }

    public synchronized HotspotLocation fetchHistoryEntry(String bssid, String ssid) {
        return mEntries.get(key(bssid, ssid));
    }

    public synchronized HotspotLocation addHistoryEntry(String bssid, String ssid, String security, long time) {
        HotspotLocation l = new HotspotLocation(bssid, ssid, security, time);
        mEntries.put(key(bssid, ssid), l);
        trim();
        return l;
    }

    public synchronized void updateHistoryEntry(HotspotLocation l) {
        mEntries.put(key(l.mBssid, l.mSsid), l);
    }

    public synchronized void touchHistoryEntry(String bssid, String ssid, boolean now) {
        HotspotLocation l = mEntries.get(key(bssid, ssid));
        if (l != null && now) {
            l.mLastUsed = System.currentTimeMillis();
        }
    }

    public synchronized HotspotLocation bumpHistoryEntryConnectionCount(String bssid, String ssid) {
        HotspotLocation l = mEntries.get(key(bssid, ssid));
        if (l != null) {
            l.mCount++;
            l.mLastUsed = System.currentTimeMillis();
        }
        return l;
    }

    /** "secure" or "open" from the scan list entry of the hotspot, "" when unknown. */
    public String getSecurityCapability(String bssid, String ssid) {
        HotspotService hs = HotspotService.getInstance();
        if (hs == null) {
            return "";
        }
        try {
            return hs.isSecure(new com.ixvirio.hotspot.core.SSID(com.ixvirio.hotspot.service.HotspotUtil.hexSSID(ssid)), bssid) ? "secure" : "open";
        } catch (Exception e) {
            return "";
        }
    }
}
