/*
 * Implements the Player contract on top of DefaultPlaybackHelper, passing the Android context to
 * every engine call. A play request records the track, swaps in a PlaybackContext, and fetches
 * streams in the desired format. It then plays the first stream on the handler from
 * Util.getHandler() and schedules a session check five seconds later. State changes and errors
 * reach this class through PlayerBroadcastReceiver, where it registers itself as a listener and
 * forwards them to the logger; other listeners, including the context's own, live in that same
 * receiver. An error reported to onPlaybackError stops playback and is passed on to all listeners.
 */
package com.torraria.cedar.player.internal;

import android.content.Context;

import com.torraria.cedar.TorrariaError;
import com.torraria.cedar.internal.Util;
import com.torraria.cedar.internal.logging.Logger;
import com.torraria.cedar.player.PlaybackFormat;
import com.torraria.cedar.player.PlaybackState;
import com.torraria.cedar.player.Player;
import com.torraria.cedar.player.PlayerStateListener;
import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.player.internal.context.AlbumPlaybackContext;
import com.torraria.cedar.player.internal.context.ContainerPlaybackContext;
import com.torraria.cedar.player.internal.context.PlaybackContext;
import com.torraria.cedar.player.internal.data.PlaybackLog;
import com.torraria.cedar.player.internal.data.Streams;
import com.torraria.cedar.player.internal.playbackfetcher.PlaybackFetcher;
import com.torraria.cedar.player.internal.playbackfetcher.PlaybackFetcherProvider;
import com.torraria.cedar.player.internal.playbacksessionvalidator.PlaybackSessionValidator;
import com.torraria.cedar.player.internal.playbacksessionvalidator.PlaybackSessionValidatorProvider;
import com.torraria.cedar.player.notification.AbstractNotificationProperties;
import com.torraria.cedar.player.notification.NotificationActionListener;
import com.torraria.player.DefaultPlaybackHelper;
import com.torraria.player.InvalidTrackException;
import com.torraria.player.TorrariaTrackParcel;
import com.torraria.player.effects.EqualizerManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class TorrariaTrackPlayer implements Player, PlayerStateListener, PlaybackSessionValidator.ValidationCallback {
		
	// broadcast receivers
	private NotificationBroadcastReceiver notificationReceiver;
	private PlayerBroadcastReceiver playerReceiver;
	
	// audio stuff
	private DefaultPlaybackHelper playbackEngine;
	
	// other contracts
	private PlaybackSessionValidatorProvider sessionValidatorProvider;
	private PlaybackFetcherProvider fetcherProvider;
	private Logger logger;
	private Context context;
	
	// notification properties
	private AbstractNotificationProperties notificationProperties;
		
	// state
	private Track currentTrack;
	/**
	 * Starts as EMPTY so that setPlaybackContext and the validation task can call its methods
	 * before any play request.
	 */
	private PlaybackContext playbackContext = PlaybackContext.EMPTY;
	private PlaybackFormat playbackFormat;
		
	public TorrariaTrackPlayer (Context context,
			Logger logger,
			PlaybackSessionValidatorProvider sessionValidatorProvider,
			PlaybackFetcherProvider fetcherProvider) {
		
		this.logger = logger;
		this.context = context;
		this.sessionValidatorProvider = sessionValidatorProvider;
		this.fetcherProvider = fetcherProvider;
		
		playbackEngine = new DefaultPlaybackHelper();
		playbackEngine.setMeteringEnabled(false);
		
		notificationReceiver = new NotificationBroadcastReceiver(context);
		playerReceiver = new PlayerBroadcastReceiver(context);
		// Registering itself makes every broadcast state change and error also reach onStateChange
		// and onError, which log them.
		playerReceiver.addListener(this);
		
		playbackFormat = PlaybackFormat.getDefault();
		
		EqualizerManager.initialize(context);
	}
	
	@Override
	public void stop() {
		playbackEngine.stop(context);
	}

	@Override
	public void pause() {
		playbackEngine.pauseIfPlaying(context);
	}

	@Override
	public void resume() {
		playbackEngine.resumeIfPaused(context);
	}

	@Override
	public void togglePause() {
		playbackEngine.togglePause(context);
	}
	
	@Override
	public void seek(int position, boolean playAfterSeek) {
		playbackEngine.seekTo(context, position, playAfterSeek);
	}

	@Override
	public int getPlayheadPosition() {
		return playbackEngine.getPosition2(context);
	}
	
	@Override
	public Track getCurrentTrack() {
		return currentTrack;
	}
	
	@Override
	public int getCurrentTrackDuration() {
		return playbackEngine.getDuration(context);
	}

	@Override
	public PlaybackState getPlaybackState() {
		// The engine reports an int code, and fromCode turns it into the enum that isPlaying and
		// playStream compare against.
		return PlaybackState.fromCode(playbackEngine.getState2(context));
	}

	@Override
	public boolean isPlaying() {
		return getPlaybackState() == PlaybackState.PLAYING;
	}

	@Override
	public void play(Track track) {
		// A one-argument play uses the track's album as its context. The two-argument form uses
		// the given source id as a container context.
		startPlayback(track, new AlbumPlaybackContext(track.albumId));
	}
	
	@Override
	public void play(Track track, String sourceId) {
		startPlayback(track, new ContainerPlaybackContext(sourceId));
	}
	
	@Override
	public void setDesiredPlaybackFormat(PlaybackFormat format) {
		// The format is read when a fetch starts, so a new format applies from the next play
		// request onward.
		this.playbackFormat = format;
	}

	public void playInContext(Track track, PlaybackContext context) {
		startPlayback(track, context);
	}
	
	/**
	 * Sets the current track before fetching, so a pending validation task for an earlier track
	 * sees the change and skips. The validator is taken from its provider now and captured for the
	 * delayed task.
	 */
	private void startPlayback(final Track track, PlaybackContext context) {
		this.currentTrack = track;
		setPlaybackContext(context);
		
		logger.setMeteringSource(playbackContext.getMeteringSource());
		PlaybackFetcher fetcher = fetcherProvider.getPlaybackFetcher().setFormat(playbackFormat);
		final PlaybackSessionValidator validator = sessionValidatorProvider.getValidator();
		fetcher.fetchStreams(track, new PlaybackFetcher.PlaybackFetchCallback() {
			@Override
			public void onStreamsLoaded(List<Streams.Stream> streams) {
				// An empty stream list is reported as a playback error, and nothing plays.
				if (streams.isEmpty()) {
					playerReceiver.notifyError(new TorrariaError(TorrariaError.Type.PLAYBACK));
				}
				else {
					// Only the first stream is used, both for the playback log and for the url
					// that is played.
					logger.setPlaybackLog(new PlaybackLog(track.id, streams.get(0)));
					String url = streams.get(0).url;
					playStream(track, url);
					
					// Validation is scheduled after the task's delay on a timer thread. It only
					// runs if this track is still the current one.
					PlaybackSessionValidationTask task = new PlaybackSessionValidationTask(validator, track.id);
					// Each playback creates a new daemon Timer, so a pending check does not keep
					// the process alive. The delay is 5 * 1000 ms, which is five seconds.
					new Timer(true).schedule(task, task.delayMillis);
				}
			}
			
			@Override
			public void onError(TorrariaError error) {
				playerReceiver.notifyError(error);
			}
		});
	}
	
	private void playStream(final Track track, final String url) {
		Util.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// While the engine reports LOADING, the request is dropped without notifying
				// anyone.
				if (getPlaybackState() != PlaybackState.LOADING) {
					try {
						// notificationProperties is read when the runnable runs, not when
						// playStream was called.
						TorrariaTrackParcel parcel = TorrariaTrackParcelBuilder.build(track, url, notificationProperties);
						playbackEngine.playTrack(context, parcel, 0);
					} catch (InvalidTrackException e) {
						playerReceiver.notifyError(new TorrariaError(TorrariaError.Type.PLAYBACK));
					}
				}
			}
		});
	}
	
	private void setPlaybackContext(PlaybackContext context) {
		// Contexts are compared by reference. On a change, the old context's listener is removed
		// and the new one added; addListener ignores a null listener, and removeListener does
		// nothing for one that is absent.
		if (playbackContext != context) {
			removeStateListener(playbackContext.getListener());
			addStateListener(context.getListener());
			playbackContext = context;
		}
	}
	
    @Override
	public void onPlaybackError(TorrariaError error) {
    	// The engine is stopped before listeners are told about the error.
    	stop();
		playerReceiver.notifyError(error);
	}
	
	@Override
	public void onStateChange(PlaybackState state) {
		logger.onPlaybackStateChanged(this, state);
	}

	@Override
	public void onError(TorrariaError error) {
		// Errors are logged as a change to the ERROR state.
		logger.onPlaybackStateChanged(this, PlaybackState.ERROR);
	}
	
	@Override
	public void addStateListener(PlayerStateListener listener) {
		playerReceiver.addListener(listener);
	}

	@Override
	public void removeStateListener(PlayerStateListener listener) {
		playerReceiver.removeListener(listener);
	}

	@Override
	public void registerNotificationActionListener(NotificationActionListener listener) {
		notificationReceiver.setActionListener(listener);
	}

	@Override
	public void setNotificationProperties(
			AbstractNotificationProperties properties) {
		this.notificationProperties = properties;
	}
	
	@Override
	public void enableDefaultAudioFocusChangeListener(boolean enable) {
		playbackEngine.setDefaultAudioFocus(enable);
	}
	
	private class PlaybackSessionValidationTask extends TimerTask  {
		String trackId;
		PlaybackSessionValidator sessionValidator;
		long delayMillis = 5 * 1000;
		
		public PlaybackSessionValidationTask(PlaybackSessionValidator validator, String trackId) {
			this.trackId = trackId;
			this.sessionValidator = validator;
		}

		@Override
		public void run() {
			// This comparison runs on the timer thread after the delay, so if another track has
			// started in the meantime, the check is skipped. The validation context also comes
			// from whichever context is current at that moment.
			if (trackId.equals(getCurrentTrack().id)) {
				sessionValidator.validate(trackId, playbackContext.getValidationContext(), TorrariaTrackPlayer.this);
			}
		}
	}
}
