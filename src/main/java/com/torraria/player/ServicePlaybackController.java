package com.torraria.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Class that can issue commands to the Playback service
 */
public class ServicePlaybackController implements PlaybackController2 {

    /**
     * These flags are static, so the setters on any instance change them for every instance. Each
     * flag is read at dispatch time, so a change applies only to commands sent afterwards.
     */
    private static boolean defaultAudioFocus = true;

    private static boolean meteringEnabled = true;

    /**
     * Plays a track
     *
     * @param ctx   context
     * @param track track to be played
     * @param fromPositionMillis current position to begin from.
     */
    public void playTrack(Context ctx,
                          final TorrariaTrackParcel track,
                          int fromPositionMillis) {
        sendPlayCommand(ctx, track, fromPositionMillis);
    }

    /**
     * Stop
     *
     * @param ctx context
     */
    @Override
    public void stop(final Context ctx) {
        sendCommand(ctx, "stop");
    }

    @Override
    public void togglePause(Context ctx) {
        sendCommand(ctx, "toggle_pause");
    }

    /**
     * Seek track to given absolute position
     *
     * @param ctx context
     * @param absolutePositionMillis a track's absolute position from 0 to full duration available on demand.
     * @param playAfterSeek True to play after seeking, false otherwise
     */
    public void seekTo(final Context ctx, int absolutePositionMillis, boolean playAfterSeek) {
        int state = getState2(ctx);
        // A seek requested in any other state is dropped without notice.
        if (state == 3 ||
                state == 4) {
            sendSeekCommand(ctx, absolutePositionMillis, playAfterSeek);
        }
    }

    /**
     * Get the current playback absolute position
     *
     * @param ctx context
     * @return playback position in millis
     */
    public int getPosition2(final Context ctx) {
        int retval = 0;

        // Any exception, including a missing player, leaves the result at 0.
        try {
            retval = TorrariaPlaybackService.getPlayer().getPosition();
        } catch (Exception e) {
        }

        return retval;
    }

    /**
     * Get the current track's duration
     *
     * @param ctx context
     * @return duration in millis
     */
    @Override
    public int getDuration(Context ctx) {

        int retval = 0;

        // Any exception, including a missing player, leaves the duration at 0.
        try {
            retval = TorrariaPlaybackService.getPlayer().getDurationMillis();
        } catch (Exception e) {
        }

        return retval;
    }

    /**
     * Returns a state of the playback
     *
     * @param ctx context
     * @return playback state, 1 if the player is not available
     */
    @Override
    public int getState2(final Context ctx) {
        // 1 is the fallback for any exception, including a missing player, so callers' checks for
        // states 2, 3 and 4 all fail in that case.
        int retval = 1;

        try {
            retval = TorrariaPlaybackService.getPlayer().getState();
        } catch (Exception e) {
        }

        return retval;
    }

    /**
     * Return the audio session id for the playback.
     *
     * @param ctx context
     * @return audio session id
     */
    @Override
    public int getAudioSessionId(final Context ctx) {
        int retval = 0;
        try {
            retval = TorrariaPlaybackService.getPlayer().getAudioStreamSessionId();
        } catch (Exception e) {
        }
        return retval;
    }

    //Constructs an intent flagged to start with play command
    private static void sendPlayCommand(final Context ctx, final TorrariaTrackParcel track, int fromPositionMillis) {

        Bundle tuple = new Bundle();
        tuple.putString("com.torraria.player.COMMAND", "play");

        tuple.putInt("com.torraria.player.PLAY_FROM_POSITION", fromPositionMillis);

        // The track is sent as a Parcelable, so its writeToParcel and Parcel constructor define
        // what the service gets.
        tuple.putParcelable("com.torraria.player.TORRARIA_TRACK_PARCEL", track);
        dispatchCommand(ctx, tuple);
    }

    //Constructs an intent flagged to start with seek command
    private static void sendSeekCommand(final Context ctx, int absolutePositionMillis, boolean playAfterSeek) {
        Bundle tuple = new Bundle();
        tuple.putString("com.torraria.player.COMMAND", "seek");
        tuple.putInt("com.torraria.player.POSITION", absolutePositionMillis);
        tuple.putBoolean("com.torraria.player.PLAY_AFTER_SEEK", playAfterSeek);
        dispatchCommand(ctx, tuple);
    }

    //Constructs an intent with a given action. Any action can be passed in here
    private static void sendCommand(final Context ctx, String action) {
        Bundle tuple = new Bundle();
        tuple.putString("com.torraria.player.COMMAND", action);
        dispatchCommand(ctx, tuple);
    }

    private static void dispatchCommand(final Context ctx, Bundle tuple) {
        // start the background service regardless
        Intent intent = new Intent(ctx.getApplicationContext(), TorrariaPlaybackService.class);
        intent.putExtra("com.torraria.player.DEFAULT_AUDIO_FOCUS", defaultAudioFocus);
        intent.putExtra("com.torraria.player.METERING_ENABLED", meteringEnabled);
        // The command extras are added after the two flags and would overwrite them if they shared
        // a key.
        intent.putExtras(tuple);
        // Every command, stop included, goes through startService, so sending one starts the
        // service if it is not already running.
        ctx.getApplicationContext().startService(intent);
    }

    @Override
    public void pauseIfPlaying(Context ctx) {
        int state = getState2(ctx);
        // togglePause both pauses and resumes, so these state checks decide which way it acts:
        // states 3 and 2 here, only 4 in resumeIfPaused.
        if ((state == 3) ||
                (state == 2)) {
            togglePause(ctx);
        }
    }

    @Override
    public void resumeIfPaused(Context ctx) {
        int state = getState2(ctx);
        if (state == 4) {
            togglePause(ctx);
        }
    }

    /**
     * Tell if the Torraria player should get audio focus by default
     *
     * @param audioFocus preference
     */
    public void setDefaultAudioFocus(boolean audioFocus) {
        ServicePlaybackController.defaultAudioFocus = audioFocus;
    }

    /**
     * Tell if the Torraria player should meter playback records
     *
     * @param meteringEnabledFlag true for logging, false otherwise
     */
    public void setMeteringEnabled(boolean meteringEnabledFlag) {
        meteringEnabled = meteringEnabledFlag;
    }
}
