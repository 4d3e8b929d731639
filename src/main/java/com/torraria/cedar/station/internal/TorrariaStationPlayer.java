package com.torraria.cedar.station.internal;

import com.torraria.cedar.AuthorizedRequest;
import com.torraria.cedar.CompletionCallback;
import com.torraria.cedar.TorrariaError;
import com.torraria.cedar.exception.IllegalPlayException;
import com.torraria.cedar.exception.IllegalSetLikedStateException;
import com.torraria.cedar.exception.IllegalSkipBackwardException;
import com.torraria.cedar.exception.IllegalSkipForwardException;
import com.torraria.cedar.internal.Util;
import com.torraria.cedar.internal.service.StationService;
import com.torraria.cedar.internal.storage.skip.SkipStorage;
import com.torraria.cedar.player.PlaybackState;
import com.torraria.cedar.player.Player;
import com.torraria.cedar.player.PlayerStateListener;
import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.player.internal.TorrariaTrackPlayer;
import com.torraria.cedar.player.internal.context.PlaybackContext;
import com.torraria.cedar.session.internal.TorrariaSessionManager;
import com.torraria.cedar.station.PreviewTracksChangeListener;
import com.torraria.cedar.station.StationPlayer;
import com.torraria.cedar.station.data.StationTrackLikedState;
import com.torraria.cedar.station.data.StationTuningParams;
import com.torraria.cedar.station.internal.data.StationTrackFeedback;
import com.torraria.cedar.station.internal.data.StationTracksResponse;
import com.torraria.cedar.station.internal.skiphandler.SkipHandler;
import com.torraria.cedar.station.internal.tuner.StationTuner;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The station player implementation.
 * It is responsible for:
 * <ul>
 *     <li>starting playback of a track sequence</li>
 *     <li>transitioning to the next track after the current track finished playing</li>
 *     <li>triggering track sequence fetch on-demand</li>
 *     <li>performing forward/backward skip operations and configuring the advance logic based on the playback context</li>
 *     <li>tuning the station</li>
 * </ul>
 */
public final class TorrariaStationPlayer implements PlayerStateListener, StationPlayer
{
	private final static int DEFAULT_PREVIEW_COUNT = 5;

	private static int minPreviewTracks = DEFAULT_PREVIEW_COUNT;

	/** The {@link StationPlayer} is using this {@link PreviewTracksChangeListener} to trigger a corresponding UI update */
	private PreviewTracksChangeListener previewTracksListener = PreviewTracksChangeListener.EMPTY;

	/** The underlying player used to play back the tracks */
	private TorrariaTrackPlayer trackPlayer;

	/** Contains and manages the track list and the currently playing item */
	private StationTrackSequence trackSequence = new StationTrackSequence();

	/** The station playback context which may determine the playback advance logic */
	private PlaybackContext playbackContext;

	/** Station service used to fetch tracks, tune the station and send feedback events */
	private StationService stationService;

	/** The skip counter */
	private SkipHandler skipHandler;

	/** Number of target tracks when preview items are refilled*/
	private int targetPreviewCount = minPreviewTracks;

	/** Refilling should request new preview items when the track sequence count is below this threshold*/
	private int refillThreshold = targetPreviewCount - 1;

	/** The meta information of the track sequence, like skip information and additional stream based data
	 * retrieved from a previous request */
	private StationTracksResponse.Meta meta;

	/** Tracks received events related to track playback to be able to send feedback to the server */
	private FeedbackHandler feedbackHandler;

	/** Session management */
	private TorrariaSessionManager sessionManager;

	/** Tunes the station and sets the liked state of tracks */
	private StationTuner tuner;

	/** Used for storing the number of skips left */
	private SkipStorage skipStorage;

	/** Temporary value to store the currently playing track */
	private Track playingTrack = null;

	/** The ID of the station */
	private String stationId;

	/**
	 * Constructor injection
	 *
	 * @param stationId the unique ID of the station
	 * @param player the player used for playing back the preview tracks
	 * @param service the station service used for sending requests such as tune, skip etc.
	 * @param sessionManager the session manager that will be used in requests done to the service
	 * @param skipStorage the storage implementation to persist the number of skips left
	 * @param creationListener the creation callback listener used to notify when the {@link StationPlayer} was created
	 */
	public TorrariaStationPlayer(String stationId, TorrariaTrackPlayer player, StationService service,
	                            TorrariaSessionManager sessionManager, SkipStorage skipStorage, CreationCallback creationListener)
	{
		this.trackPlayer = player;
		this.stationService = service;
		this.sessionManager = sessionManager;
		this.skipStorage = skipStorage;
		this.feedbackHandler = new FeedbackHandler(service);
		this.stationId = stationId;
		new GetPreviewTracksRequest(sessionManager, creationListener).execute();
	}

	@Override
	public void play()
	{
		if (isPaused())
		{
			trackPlayer.resume();
		}
		else
		{
			playCurrentTrack();
		}
	}

	private boolean isPaused()
	{
		return trackPlayer.getPlaybackState() == PlaybackState.PAUSED;
	}

	private void playCurrentTrack()
	{
		if (!trackSequence.hasCurrentTrack())
		{
			throw new IllegalPlayException();
		}

		trackPlayer.playInContext(trackSequence.getCurrentTrack(), playbackContext);
		playingTrack = getCurrentTrack();
	}

	@Override
	public void playPreviewTrackAtIndex(int index)
	{
		if (!skipHandler.canSkip(index))
		{
			throw new IllegalSkipForwardException();
		}

		if (isPlayableIndex(index))
		{
			skipHandler.recordSkips(index);
			feedbackHandler.sendFeedback(stationId, trackSequence.skipTo(index),
					StationTrackFeedback.SKIP, feedbackCallback);
			advanceTrack();
		}
	}

	private boolean isPlayableIndex(int index)
	{
		return trackSequence.hasTrackAtIndex(index) && index < meta.displayPreviewLimit;
	}

	private void advanceTrack()
	{
		boolean hasNext = trackSequence.hasNextTrack();
		if (hasNext)
		{
			trackSequence.moveToNextTrack();
			previewTracksListener.onPreviewTracksChanged();
			playCurrentTrack();
		}

		refillIfNeeded(!hasNext);
	}

	@Override
	public void removePreviewTrackAtIndex(int index)
	{
		if (!canSkipForward())
		{
			throw new IllegalSkipForwardException();
		}

		if (isPlayableIndex(index))
		{
			Track track = trackSequence.removeTrackAtIndex(index);
			skipHandler.recordSkip();
			feedbackHandler.sendFeedback(stationId, track, StationTrackFeedback.SKIP, feedbackCallback);
			refillIfNeeded(false);
			previewTracksListener.onPreviewTracksChanged();
		}
	}

	@Override
	public boolean canSkipForward()
	{
		return skipHandler.hasSkipsRemaining();
	}

	@Override
	public void skipForward()
	{
		if (!canSkipForward())
		{
			throw new IllegalSkipForwardException();
		}

		skipHandler.recordSkip();
		feedbackHandler.sendFeedback(stationId, trackSequence.getCurrentTrack(),
				StationTrackFeedback.SKIP, feedbackCallback);
		advanceTrack();
	}

	@Override
	public boolean canSkipBackward()
	{
		return trackSequence.hasPreviousTrack();
	}

	@Override
	public void skipBackward()
	{
		if (!canSkipBackward())
		{
			throw new IllegalSkipBackwardException();
		}

		rewindTrack();
	}

	private void rewindTrack()
	{
		trackSequence.moveToPreviousTrack();
		playCurrentTrack();
	}

	@Override
	public int getNumberOfSkipsLeft()
	{
		return skipHandler.getRemainingSkips();
	}

	@Override
	public long getNextSkipCountUpdateTimeInMilis()
	{
		return skipHandler.getSkipExpiryMillis();
	}

	@Override
	public boolean hasUnlimitedSkips()
	{
		return skipHandler.isUnlimited();
	}

	@Override
	public void setPreviewTracksChangeListener(PreviewTracksChangeListener listener)
	{
		if (listener == null)
		{
			previewTracksListener = PreviewTracksChangeListener.EMPTY;
		}
		else
		{
			previewTracksListener = listener;
		}
	}

	@Override
	public void setCurrentTrackLikedState(StationTrackLikedState likeState, CompletionCallback completionCallback)
	{
		if (!trackSequence.hasCurrentTrack())
		{
			throw new IllegalSetLikedStateException();
		}

		CompletionCallback listener = completionCallback == null ? CompletionCallback.EMPTY : completionCallback;
		tuner.sendFeedback(trackSequence.getCurrentTrack(), likeState, listener);
	}

	@Override
	public StationTrackLikedState getCurrentTrackLikedState()
	{
		return !trackSequence.hasCurrentTrack() ? StationTrackLikedState.INDIFFERENT :
				trackSequence.getCurrentTrack().getStationTrackLikedState();
	}

	@Override
	public boolean canTune()
	{
		return tuner.isReady();
	}

	@Override
	public void tune(StationTuningParams tuneData, CompletionCallback listener)
	{
		CompletionCallback callback = listener == null ? CompletionCallback.EMPTY : listener;
		tuner.tune(tuneData, callback);
	}

	@Override
	public StationTuningParams getStationTuningParams()
	{
		return tuner.getTuningParams();
	}

	@Override
	public void forceLoadTracks(boolean playOnLoadDone)
	{
		fetchPreviewTracks(playOnLoadDone);
	}

	/**
	 * Checks if the refill threshold is reached
	 *
	 * @param playOnLoadDone if true starts playing after the tracks are loaded
	 */
	private void refillIfNeeded(boolean playOnLoadDone)
	{
		if (trackSequence.getRemainingTrackCount() < refillThreshold)
		{
			fetchPreviewTracks(playOnLoadDone);
		}
	}

	/**
	 * Starts the track fetch request
	 *
	 * @param playOnLoadDone if true starts playing after the tracks are loaded
	 */
	private void fetchPreviewTracks(boolean playOnLoadDone)
	{
		new GetPreviewTracksRequest(sessionManager, playOnLoadDone).execute();
	}

	@Override
	public Track getCurrentTrack()
	{
		return trackSequence.getCurrentTrack();
	}

	@Override
	public List<Track> getPreviewTracks()
	{
		return trackSequence.getPreviewTracks(meta.displayPreviewLimit);
	}

	@Override
	public String getStationId()
	{
		return stationId;
	}

	@Override
	public Player getPlayer()
	{
		return trackPlayer;
	}

	@Override
	public void onStateChange(PlaybackState newState)
	{
		if (newState == PlaybackState.COMPLETE)
		{
			advanceTrack();
		}
		else if (isPlayingCurrentTrack(newState))
		{
			feedbackHandler.sendFeedback(stationId, getCurrentTrack(),
					StationTrackFeedback.PLAY, feedbackCallback);
			playingTrack = null;
		}
	}

	private boolean isPlayingCurrentTrack(PlaybackState newState)
	{
		return newState == PlaybackState.PLAYING && playingTrack == getCurrentTrack();
	}

	@Override
	public void onError(TorrariaError error) { }

	private void onMetaChanged(StationTracksResponse.Meta newMeta)
	{
		if (!newMeta.equals(meta))
		{
			meta = newMeta;
			updateTrackCountLimits();
			StationTuningParams params = new StationTuningParams(newMeta.variety, newMeta.popularity);
			createComponents(params);
		}
	}

	/**
	 * Used to instantiate needed components after the meta information has been retrieved.
	 * NOTE: should NOT be called from the constructor/init block as it depends on {@link #meta}
	 *
	 * @param params the station tuning parameters used for fetching new tracks
	 */
	private void createComponents(StationTuningParams params)
	{
		StationPlayerComponentFactory factory = new StationPlayerComponentFactory(stationId, meta);
		playbackContext = factory.createPlaybackContext(this);
		tuner = factory.createTuner(playbackCompletionCallback, params, stationService, sessionManager);
		skipHandler = factory.createSkipHandler(sessionManager.getUser().getId(), skipStorage);
	}

	private void updateTrackCountLimits()
	{
		targetPreviewCount = Math.max(minPreviewTracks, meta.displayPreviewLimit);
		refillThreshold = targetPreviewCount - 1;
	}

	/** Requests a set of tracks from the server */
	private class GetPreviewTracksRequest extends AuthorizedRequest
	{
		private int retriesLeft = 1;
		private CreationCallback creationCallback;
		private boolean playOnLoadDone;

		public GetPreviewTracksRequest(TorrariaSessionManager sessionManager, CreationCallback creationCallback)
		{
			super(sessionManager);
			this.creationCallback = creationCallback;
		}

		public GetPreviewTracksRequest(TorrariaSessionManager sessionManager, boolean playOnLoadDone)
		{
			super(sessionManager);
			this.playOnLoadDone = playOnLoadDone;
		}

		@Override
		protected void onSessionValid()
		{
			requestTracks();
		}

		private void requestTracks()
		{
			stationService.getTracks(stationId, 0, targetPreviewCount, this);
		}

		@Override
		public void success(Object tracksResponse, Response response)
		{
			onTracksLoaded((StationTracksResponse) tracksResponse, response);
		}

		public void onTracksLoaded(StationTracksResponse tracksResponse, Response response)
		{
			trackSequence.addTracks(tracksResponse);
			if (playOnLoadDone)
			{
				playCurrentTrack();
			}
			onMetaChanged(tracksResponse.meta);

			Util.getMainHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					if(creationCallback != null)
					{
						creationCallback.onStationPlayerCreationSuccess(TorrariaStationPlayer.this);
					}
					previewTracksListener.onPreviewTracksChanged();
				}
			});
		}

		@Override
		protected void onError(final TorrariaError error, RetrofitError retrofitError)
		{
			if (canRetry())
			{
				retry();
			}
			else
			{
				Util.getMainHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						previewTracksListener.onTrackLoadError(error);
						if(creationCallback != null)
						{
							creationCallback.onStationPlayerCreationError(error);
						}
					}
				});
			}
		}

		private boolean canRetry()
		{
			return retriesLeft > 0;
		}

		private void retry()
		{
			--retriesLeft;
			requestTracks();
		}
	}

	private CompletionCallback playbackCompletionCallback = new CompletionCallback()
	{
		@Override
		public void onSuccess()
		{
			trackSequence.clearPreviewTracks();
			fetchPreviewTracks(false);
		}

		@Override
		public void onError(TorrariaError error)
		{
		}
	};

	private Callback<Void> feedbackCallback = new Callback<Void>()
	{
		@Override
		public void success(Void aVoid, Response response)
		{
			onFeedbackResponse(aVoid, response);
		}

		public void onFeedbackResponse(Void aVoid, Response response)
		{
		}

		@Override
		public void failure(RetrofitError retrofitError)
		{
		}
	};
}
