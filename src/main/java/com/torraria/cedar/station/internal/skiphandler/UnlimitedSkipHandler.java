/*
 * Answers every skip check as allowed and counts nothing, so no skip is stored and none ever
 * expires.
 */
package com.torraria.cedar.station.internal.skiphandler;

/**
 * For stations without a skip limit: every skip is allowed and none is stored.
 */
public class UnlimitedSkipHandler implements SkipHandler {

    @Override
    public boolean recordSkip() {
        return true;
    }

    @Override
    public boolean recordSkips(int skips) {
        return true;
    }

    @Override
    public boolean hasSkipsRemaining() {
        return true;
    }

    @Override
    public boolean canSkip(int skipCount) {
        return true;
    }

    @Override
    public int getRemainingSkips() {
        // The largest int is returned because no skip is ever counted against a limit.
        return Integer.MAX_VALUE;
    }

    @Override
    public long getSkipExpiryMillis() {
        // Long.MAX_VALUE is the interface's value for when no recorded skip will expire.
        return Long.MAX_VALUE;
    }

    @Override
    public boolean isUnlimited() {
        return true;
    }
}
