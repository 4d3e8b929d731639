package com.torraria.player;

import android.content.Context;

/**
 * Commands to, and state of, the playback service. States are 1 stopped, 2 loading, 3 playing,
 * 4 paused, 5 seeking, 6 error, 7 rebuffering.
 */
public interface PlaybackController2 {

    void stop(Context ctx);

    void togglePause(Context ctx);

    int getDuration(Context ctx);

    int getState2(Context ctx);

    int getAudioSessionId(Context ctx);

    void pauseIfPlaying(Context ctx);

    void resumeIfPaused(Context ctx);
}
