package com.torraria.player;

import android.content.Context;

/**
 * What the playback service itself needs to pause, resume and stop its playback.
 */
public interface PlaybackHelper {

    void pauseIfPlaying(Context ctx);

    void resumeIfPaused(Context ctx);

    void stop(Context ctx);

    /**
     * Same codes as {@link PlaybackController2#getState2(Context)}.
     */
    int getPlayerState(Context ctx);
}
