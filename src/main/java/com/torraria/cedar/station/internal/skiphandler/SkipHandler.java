package com.torraria.cedar.station.internal.skiphandler;

/**
 * Counts the forward skips of a station against its skip limit.
 */
public interface SkipHandler {

    /**
     * Records one skip.
     */
    boolean recordSkip();

    /**
     * Records the skips needed to reach the preview track at the given index: the current track
     * and every preview track before it, that is index + 1 skips.
     */
    boolean recordSkips(int index);

    boolean hasSkipsRemaining();

    /**
     * Whether index + 1 skips remain, enough to reach the preview track at the given index.
     */
    boolean canSkip(int index);

    int getRemainingSkips();

    /**
     * Milliseconds until the next recorded skip expires, Long.MAX_VALUE when none will.
     */
    long getSkipExpiryMillis();

    boolean isUnlimited();
}
