/*
 * Enforces a rolling limit on skips for one user and station, storing each skip as a Skip row in
 * SkipStorage. There is no in-memory counter: every check re-reads storage and the clock, and
 * counting also deletes expired rows. As a result, hasSkipsRemaining, getRemainingSkips and
 * canSkip all write to storage.
 */
package com.torraria.cedar.station.internal.skiphandler;

import com.torraria.cedar.internal.storage.skip.SkipStorage;
import com.torraria.cedar.station.internal.data.Skip;

import java.util.ArrayList;
import java.util.List;

public class LimitedSkipHandler implements SkipHandler {

    private final int maxSkipCount;
    private final long skipExpiryMillis; // millis
    private final SkipStorage skipStorage;
    private final String userId;
    private final String stationId;


    /**
     * @param maxSkipCount     - the maximum number of allowed skips between
     *                         expirations.
     * @param skipExpireMillis - the number of milliseconds it takes for a skip
     *                         to expire (and be forgotten).
     */
    public LimitedSkipHandler(String userId_,
                              String stationId_,
                              SkipStorage skipStorage_,
                              int maxSkipCount, long skipExpireMillis) {
        this.maxSkipCount = maxSkipCount;
        skipExpiryMillis = skipExpireMillis;
        skipStorage = skipStorage_;
        userId = userId_;
        stationId = stationId_;
    }

    @Override
    public boolean recordSkip() {
        return addSkips(1);
    }

    @Override
    public boolean recordSkips(int skips) {
        // Stores skips + 1 rows, the same n + 1 that canSkip(n) demands; e.g. recordSkips(0)
        // behaves like recordSkip().
        return addSkips(skips + 1);
    }

    private boolean addSkips(int skipCount) {

        // Every row from one call shares this timestamp, so they expire together. No limit is
        // checked here, and the method returns true whatever storage does.
        long now = System.currentTimeMillis();
        for (int i = 0; i < skipCount; i++) {
            Skip skip = new Skip(now, userId, stationId);
            skipStorage.insertSkip(skip);
        }

        return true;
    }


    @Override
    public boolean hasSkipsRemaining() {
        return countActiveSkips() < maxSkipCount;
    }

    @Override
    public boolean canSkip(int skipCount) {
        // E.g. max 6 with 4 active leaves 2 remaining: canSkip(1) needs 2 and is true, while
        // canSkip(2) needs 3 and is false.
        return getRemainingSkips() >= skipCount + 1;
    }

    @Override
    public int getRemainingSkips() {
        // Recording never checks the limit, so if storage holds more active skips than the
        // maximum, this goes negative.
        int remaining = maxSkipCount - countActiveSkips();
        return remaining;
    }

    @Override
    public long getSkipExpiryMillis() {

        // Unlike counting, this reads without purging and ignores rows already expired. With none
        // pending it returns Long.MAX_VALUE; e.g. skips at 0 and 10000, expiry 60000, now 30000
        // give 30000 and 40000, so the result is 30000.
        List<Skip> skips = skipStorage.findSkips(userId, stationId);

        long currentTime = System.currentTimeMillis();

        long minExpiry = Long.MAX_VALUE;
        for (Skip skip : skips) {
            long until = skip.getTimeUntilExpiry(skipExpiryMillis, currentTime);
            if ((until > 0) && (until < minExpiry)) {
                minExpiry = until;
            }
        }

        return minExpiry;
    }

    @Override
    public boolean isUnlimited() {
        return false;
    }

    private int countActiveSkips() {

        List<Skip> skips = skipStorage.findSkips(userId, stationId);

        // purge expired skips
        List<Skip> expired = new ArrayList<Skip>();
        long currentTime = System.currentTimeMillis();
        for (Skip skip : skips) {
            if (skip.isExpired(skipExpiryMillis, currentTime)) {
                expired.add(skip);
            }
        }

        removeExpiredSkips(expired);

        // count active skips
        int activeSkips = skips.size() - expired.size();

        return activeSkips;
    }

    private void removeExpiredSkips(List<Skip> expiredSkips) {
        // Skips the storage call when nothing has expired.
        if (!expiredSkips.isEmpty()) {
            skipStorage.deleteSkips(expiredSkips);
        }
    }

}
