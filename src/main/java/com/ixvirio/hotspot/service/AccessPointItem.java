package com.ixvirio.hotspot.service;

// Basically, a struct version of the AccessPointDB columns.
// Public variables are fine.
public class AccessPointItem {
	public String mSsid = null;
	public String mBssid = null;
	public Integer mRssi = null;
	public Boolean mSecure = null;
	public Double mLat = null;
	public Double mLon = null;
	public Double mAlt = null;
	public Float mAcc = null;
	public String mMsg = null;
	/**
	 * 0 (LAST_CHECK_NEVER) means no message check has been attempted yet.
	 */
	public long mLastCheck = LAST_CHECK_NEVER;

	// AP has never been checked before.
	public static final long LAST_CHECK_NEVER = 0;

    /**
     * Leaves rssi, security and location null, so items built this way never pass
     * isSuitableForLog().
     */
    public AccessPointItem(String ssid, String bssid, String msg, long lastCheck)
    {
        mSsid = ssid;
        mBssid = bssid;
        mMsg = msg;
        mLastCheck = lastCheck;
    }
		
	public AccessPointItem(String ssid, String bssid, Integer rssi, Boolean secure, Double lat, Double lon, Double alt, Float acc, String msg, long lastCheck)
	{
		mSsid = ssid;
		mBssid = bssid;
		mRssi = rssi;
		mSecure = secure;
		mLat = lat;
		mLon = lon;
		mAlt = alt;
		mAcc = acc;
		mMsg = msg;
		mLastCheck = lastCheck;
	}
	
	// Rssi as integer, but useful for comparisons.
	public int getComparableRssi() { return mRssi == null ? Integer.MIN_VALUE : mRssi.intValue(); }
	
	// Returns true when rssi is non-null, else false.
	public boolean hasRssi() { return mRssi != null; }

	// Returns true when mLat, mLon, mAlt, and mAcc are non-null, else false.
	public boolean hasLocationData() { return mLat != null && mLon != null && mAlt != null && mAcc != null; }
	
	// Returns true when security is known
	public boolean hasSecurity() { return mSecure != null; }

	// Returns true when a message (mMsg) is attached to this ap.
    public boolean hasMsg() { return mMsg != null; }

    // Returns true when this access point has had a check attempted for an associated message.
    // This does not imply that mMsg is set.
    public boolean hasCheckedForMessage() { return mLastCheck !=  LAST_CHECK_NEVER; }
    
	// Returns true when this access point is suitable to share or log, false otherwise
	public boolean isSuitableForLog()
	{
		// Requires rssi, security and all four location fields (lat, lon, alt, acc); any one null
		// makes the item unsuitable.
		return hasRssi() && hasLocationData() && hasSecurity();
	}


	public String toString()
	{
		return "{ " +
		mSsid + ", " +
		mBssid + ", " +
		mRssi + ", " +
		mSecure + ", " +
		mLat + ", " +
		mLon + ", " +
		mAlt + ", " +
		mAcc + ", " +
		mMsg + ", " +
		mLastCheck + " }";
	}
}
