/*
 * Holds one recorded skip: when it happened, for which user and station, and a numeric id. Expiry
 * is worked out from the timestamp and a duration the caller passes in, and equality and hashing
 * use only the id.
 */
package com.torraria.cedar.station.internal.data;

public class Skip {

    /**
     * Skips built with the three-argument constructor keep -1, so any two of them compare equal
     * and share a hash code.
     */
    public int id = -1;
    public final long timestamp;
    public final String stationId;
    public final String userId;

    public Skip(int id, long time_, String userId_, String stationId_) {
        this.id = id;
        this.timestamp = time_;
        this.stationId = stationId_;
        this.userId = userId_;
    }

    public Skip(long time_, String userId_, String stationId_) {
        this.timestamp = time_;
        this.stationId = stationId_;
        this.userId = userId_;
    }

    /**
     * The result is signed and counts down to zero; e.g. timestamp 1000, duration 60000, now 30000
     * gives 31000, and isExpired turns true once now reaches 61000.
     */
    public long getTimeUntilExpiry(long expirationDuration, long currentTime) {
        long timeUntilExpiry = timestamp + expirationDuration - currentTime;
        return timeUntilExpiry;
    }

    public boolean isExpired(long expirationDuration, long currentTime) {
        return getTimeUntilExpiry(expirationDuration, currentTime) <= 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean returnValue = false;
        if (o instanceof Skip) {
            Skip other = (Skip) o;
            returnValue = this.id == other.id;
        }
        return returnValue;
    }

    @Override
    public int hashCode() {
        return id;
    }

}
