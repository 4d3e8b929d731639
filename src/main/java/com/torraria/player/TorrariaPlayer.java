/*
 * Wraps one lazily created Android MediaPlayer that streams tracks from a URL. It keeps a numeric
 * state field and broadcasts each change locally as a STATE_CHANGE intent; errors also carry
 * ERROR_WHAT and ERROR_INFO with state 6, and a finished track sends PLAYBACK_COMPLETE. play
 * resets the player and prepares it asynchronously, and the listeners then react to preparation,
 * seeks, buffering, errors and completion. Position bookkeeping goes to the PlaybackController
 * superclass through startTrack, pauseAt, stopAt, suspendAt, completeAt and adjustPositionOffset.
 * Methods that dereference mediaPlayer without a null check need play to have run first, since
 * play is the only place the player is created.
 */
package com.torraria.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.torraria.player.effects.EqualizerManager;

import java.io.IOException;
import java.net.URI;

@SuppressWarnings("deprecation")
public class TorrariaPlayer extends PlaybackController {

	/* Static Constants */
	private static final String TAG = TorrariaPlayer.class.getName();

	/* Private Member Vars */
	private MediaPlayer mediaPlayer;
	private String trackId;
	/**
	 * Starts at 1. getDurationMillis and getPosition do not query the MediaPlayer while this is 1,
	 * 2 or 6.
	 */
	private int state = 1;
	/**
	 * Set by togglePause and seek; when a seek completes, it decides between resuming and settling
	 * in state 4.
	 */
	private boolean playAfterSeek = true;
	/**
	 * The requested start offset. getPosition reports it until the player can be queried,
	 * startAfterPrepare seeks to it, and resetState clears it to 0.
	 */
	private int startPosition;
	private Context appContext;
	private TorrariaTrackParcel trackParcel;

	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {

			Log.i(TAG, " Player is prepared and playing.");

			// set the audio session
			if (mediaPlayer != null) {
				EqualizerManager.getInstance().setSession((short) mp.getAudioSessionId());
			}

			// Starts the prepared track only while the state is still 2 or 3; any other state at
			// this point leaves the player prepared but idle.
			if (state == 2
					|| state == 3) {
				// Broadcasting 3 first matters: the next line's getDurationMillis is evaluated
				// afterwards and reads the real duration, whereas with the state still 2 it would
				// pass 0.
				broadcastState(3, trackId);
				startAfterPrepare(mp, trackParcel, getDurationMillis());
			}
		}
	};

	MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			switch (what) {
			case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
				// Unknown errors whose extra is -107 or Integer.MIN_VALUE are only logged, and the
				// state is left as it was.
				if (extra != -107 && extra != Integer.MIN_VALUE) {
					broadcastError(trackId, what, extra);
				}
				Log.e(TAG, "Unknown media error: " + extra);
				break;
			}

			case -1004: {// MediaPlayer.MEDIA_ERROR_IO:
				broadcastError(trackId, what, extra);
				break;
			}

			case -110: { // MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				broadcastError(trackId, what, extra);
				break;
			}

			// Server death is the only case that also returns to state 1 and resets the player.
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {

				broadcastError(trackId, what, extra);
				broadcastState(1, trackId);
				resetState();
				break;
			}

			default:
				break;

			}
			// Returning true marks the error as handled, so MediaPlayer does not go on to call the
			// completion listener.
			return true;
		}
	};

	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {

			// The final position is reported before resetState runs, and both broadcasts still
			// need trackId, which resetState sets to null.
			toAbsolutePosition(mp.getCurrentPosition());

			broadcastState(1, trackId);
			broadcastPlaybackComplete();
			resetState();

		}
	};

	MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

		public boolean onInfo(MediaPlayer mp, int what, int extra) {

			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:

				state = 7;
				broadcastState(state, trackId);

				break;

			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				state = 3;
				broadcastState(state, trackId);
				break;

			default:
				break;
			}

			return false;
		}
	};

	MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

		public void onSeekComplete(MediaPlayer mp) {

			int position = mp.getCurrentPosition();
			// Records where the seek landed before deciding whether to resume.
			recordSeekPosition(position);

			// E.g. after togglePause paused playback, playAfterSeek is false, so a later seek ends
			// in state 4 instead of restarting.
			if (playAfterSeek) {
				unpause();
			} else {
				state = 4;
				broadcastState(state, trackId);
			}
		}
	};

	/* Public Methods */
	public TorrariaPlayer(Context appContext_) {
		super(appContext_.getApplicationContext());
		appContext = appContext_.getApplicationContext();
	}

	@Override
	public void play(TorrariaTrackParcel trackParcel, int startPosition_) {

		// provide API (to client apps) the ability to begin playing a new
		// track from a specific position

		super.play(trackParcel, startPosition_);

		startPosition = startPosition_;

		// Uses the parcel's id because the trackId field still holds the previous track at this
		// point.
		broadcastState(2, trackParcel.getTrackId());

		this.trackParcel = trackParcel;
		trackId = trackParcel.getTrackId();

		// Listeners are attached only when the player is created; later plays reuse it after
		// reset().
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnInfoListener(infoListener);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		} else {
			mediaPlayer.reset();
		}

		try {

			// Retries once after reset if the player is in the wrong state; a second failure falls
			// to the outer catch and a state 6 broadcast.
			try {
				mediaPlayer.setDataSource(trackParcel.getTrackUrl());
			} catch (IllegalStateException i) {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(trackParcel.getTrackUrl());
			}

			// A failure here is only logged, with no error broadcast, so the state stays 2.
			try {
				mediaPlayer.prepareAsync();
			} catch (IllegalStateException i) {
				Log.e(TAG, "IllegalStateException: " + i);
			}

		} catch (IllegalStateException e) {
			// Failures are logged and broadcast as errors, which moves the state to 6.
			Log.e(TAG, "IllegalStateException: " + e);
			broadcastError(trackId, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNKNOWN);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "IllegalArgumentException: " + e);
			broadcastError(trackId, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNKNOWN);
		} catch (IOException e) {
			Log.e(TAG, "IOException: " + e);
			broadcastError(trackId, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNKNOWN);
		}
	}

	@Override
	public void play(URI trackLocation) {
		// Only logs: no state change and no broadcast.
		Log.e(TorrariaPlayer.class.getName(), "Local track playback is not supported.");
	}

	public void togglePause() {

		boolean playerWasPaused = true;
		// Acts only while playing or in state 4 or 5. In any other state the call does nothing.
		if ((mediaPlayer.isPlaying() || getState() == 4
				|| getState() == 5)) {

			// Tracks of type TERRESTRIALSTATION are stopped rather than paused, reported as state
			// 1 and recorded with stopAt.
			if (trackParcel.getType().equalsIgnoreCase("TERRESTRIALSTATION")) {
				mediaPlayer.stop();
				broadcastState(1, trackId);
				super.stopAt(mediaPlayer.getCurrentPosition());
				playerWasPaused = true;
			} else {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					broadcastState(4, trackId);
				} else {
					mediaPlayer.start();
					broadcastState(3, trackId);
					playerWasPaused = false;
				}
				// pauseAt is called after both pausing and resuming, with the position at that
				// moment.
				super.pauseAt(mediaPlayer.getCurrentPosition());
			}

			// After a pause or stop, a later seek stays paused; after a resume, it plays on.
			if (playerWasPaused) {
				playAfterSeek = false;
			} else {
				playAfterSeek = true;
			}

		}

	}

    @Override
	public void unpause() {
		super.unpause();
		mediaPlayer.start();
		broadcastState(3, trackId);
	}

	public void stop() {

		try {
			// The position is read before the player stops. If either call throws, the exception
			// is only logged and stopAt may be skipped, but the state still becomes 1 and the
			// player is reset.
			super.stopAt(mediaPlayer.getCurrentPosition());
			mediaPlayer.stop();
		} catch (IllegalStateException i) {
			Log.e(TAG, "MediaPlayer.stop() called in an illegal state.");
		}

		this.state = 1;
		broadcastState(1, trackId);
		resetState();
	}

	public void seek(int msec, boolean _playAfterSeek) {

		int msec2 = msec;
		int duration = getDurationMillis();

		// Clamps the target to 0..duration; e.g. duration 180000 turns a target of 200000 into
		// 180000 and -500 into 0. In states 1, 2 and 6 the duration reads 0, so every target
		// becomes 0.
		if (msec2 > duration) {
			msec2 = duration;
		} else if (msec2 < 0) {
			msec2 = 0;
		}

		int currentPosition = getPosition();

		// The offset is adjusted with the position from before the jump, so this must come ahead
		// of seekTo.
		super.adjustPositionOffset(msec2, currentPosition, duration);

		this.playAfterSeek = _playAfterSeek;
		// The state stays 5 until seekCompleteListener moves it to 3 or 4.
		broadcastState(5, trackId);
		Log.i(TAG, "seeking mCurrentState: " + state + ", mPlayAfterSeek: " + playAfterSeek);

		mediaPlayer.seekTo(msec2);
	}

	public int getDurationMillis() {
		int durationMillis = 0;

		if (state != 1 &&
				state != 2 &&
				state != 6)
			durationMillis = mediaPlayer.getDuration();

		return durationMillis;

	}

	public int getPosition() {

		int currentPosition = 0;
		if (state != 1 &&
				state != 2 &&
				state != 6)
			currentPosition = mediaPlayer.getCurrentPosition();
		else
			currentPosition = startPosition;
		return currentPosition;
	}

	public int getState() {
		return state;
	}

	public int getAudioStreamSessionId() {

		if (mediaPlayer == null) {

			return 0;
		}

		return mediaPlayer.getAudioSessionId();
	}

    public TorrariaTrackParcel getTrackParcel(){
        return trackParcel;
    }

	/* Private Methods */

	private void startAfterPrepare(MediaPlayer mp,
			TorrariaTrackParcel trackParcel, int duration) {

		super.startTrack(trackParcel, duration);

		// With a nonzero offset, seek is called with playAfterSeek true and start follows at once;
		// when the seek completes, unpause starts the player again and broadcasts 3.
		if (startPosition == 0) {
			mp.start();
		} else {
			seek(startPosition, true);
			mp.start();
		}
	}

	private void toAbsolutePosition(int position) {
		super.completeAt(position);
	}


    @Override
    public void release() {
        if(mediaPlayer != null)
            mediaPlayer.release();
    }

    /**
	 * Checks if the player is in a playing state.
	 *
	 * @return true if player is playing, false otherwise.
	 */
	public boolean isPlaying() {
		// Unlike most methods here, this one tolerates a player that was never created.
		return mediaPlayer == null ? false : mediaPlayer.isPlaying();
	}

	/**
	 * Used to switch volume level to different levels depending on if we are
	 * interrupted for a short amount of time and need to lower our volume (so
	 * we can resume at the same volume), or if we are playing at a reduced
	 * level
	 *
	 * @param state
	 *            true if we are ducking the audio, false if we are restoring
	 *            the audio.
	 */
	public void duckAudio(boolean state) {
		if (mediaPlayer != null) {
			// Both channels get 0.35 when ducking and 1 otherwise. This boolean parameter named
			// state is unrelated to the state field.
			mediaPlayer.setVolume(state ? .35f : 1f, !state ? 1f : .35f);
		}
	}

	/**
	 * Allows fine tuning of the audio level
	 *
	 * @param volume - 0-1.
	 */
	public void setAudioLevel(float volume) {
		if (mediaPlayer != null) {
			// The value is passed straight to the player for both channels with no clamping.
			mediaPlayer.setVolume(volume, volume);
		}
	}

	/**
	 * Leaves the state field alone; callers broadcast the new state before calling this.
	 */
	private void resetState() {

		trackId = null;

		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		startPosition = 0;
	}

	private void recordSeekPosition(int position) {
		super.suspendAt(position);
	}

	private void broadcastState(int state, String uuid) {

		// The parameter shadows the field, so the assignment through this is what makes getState
		// return the last broadcast state.
		this.state = state;
		Intent playerIntent = new Intent();
		playerIntent.setAction("com.torraria.player.STATE_CHANGE");
		playerIntent.putExtra("com.torraria.player.STATE_NAME", state);
		playerIntent.putExtra("com.torraria.player.TRACK_ID", uuid);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(playerIntent);

	}

	private void broadcastError(String uuid, int what, int extra) {

		Intent playerIntent = new Intent();

		// The field is set to 6 first because the STATE_NAME extra below reads the field.
		this.state = 6;

		playerIntent.setAction("com.torraria.player.STATE_CHANGE");
		playerIntent.putExtra("com.torraria.player.STATE_NAME", state);
		playerIntent.putExtra("com.torraria.player.ERROR_INFO", extra);
		playerIntent.putExtra("com.torraria.player.ERROR_WHAT", what);
		playerIntent.putExtra("com.torraria.player.TRACK_ID", uuid);
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(playerIntent);

	}

	private void broadcastPlaybackComplete() {
		Intent playerIntent = new Intent();
		playerIntent
				.setAction("com.torraria.player.PLAYBACK_COMPLETE");
		// Carries no extras; on completion the track id goes out on the state 1 broadcast sent
		// just before this one.
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(playerIntent);
	}
}
