package com.torraria.cedar.internal.logging;

import android.os.Handler;

import com.torraria.cedar.player.Player;

/**
 * This class is used to calculate the duration of playback for a play stop event.
 * It's computed while audio is playing back, so the last known duration is available at any time.
 */
class PlaybackDurationTimer implements Runnable {

    /**
     * Used for communicating with the underlying mediaplayer.
     */
    private Player player;

    /**
     * The total duration elapsed.
     */
    private int duration;

    /**
     * We update the last position of the player every second and add
     * the difference to our existing duration.
     */
    private int lastPosition;

    /**
     * This is used to track if the timer is currently playing or not.
     * Allows us to update the playing state internally without needing to
     * hit the player every time we want to query the state.
     */
    private boolean playing;

    /**
     * Re-posts the timer every second to compute the duration.
     */
    private Handler handler;

    public PlaybackDurationTimer(Player player) {
        // The no-argument Handler binds to the constructing thread's Looper, so the timer must be
        // created on a thread that has one.
        this.handler = new Handler();
        this.playing = false;
        this.player = player;
    }

    /**
     * While the player is playing, adds the playhead progress since the last run to the duration.
     */
    @Override
    public void run() {
        // Returning without re-posting ends the one-second chain. Logger calls run again on the
        // next PLAYING state.
        if (!player.isPlaying()) {
            playing = false;
            return;
        }

        playing = true;

        int position = player.getPlayheadPosition();
        // Only the progress since the last run is added. For example, last 3000 and now 4000 adds
        // 1000.
        duration += (position - lastPosition);
        lastPosition = position;

        // The timer re-posts itself every 1000 ms while the player is playing.
        handler.postDelayed(this, 1000);
    }

    /**
     * Starts the timer when playback is first started.
     */
    public void start() {
        // Both values are reset before the first run, so that run adds the current playhead
        // position.
        lastPosition = 0;
        duration = 0;
        run();
    }

    /**
     * @return
     *      The total duration elapsed during playback.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * When a seek event happens, the playhead changes,
     * call this to reset from last the new playhead.
     */
    public void markPlayhead() {
        // Re-basing on the new position keeps the seek jump out of the duration.
        lastPosition = player.getPlayheadPosition();
    }

    /**
     * Indicates whether or not the timer is playing back audio.
     *
     * @return
     *      See {@link #playing}.
     */
    public boolean isPlaying() {
        return playing;
    }
}
