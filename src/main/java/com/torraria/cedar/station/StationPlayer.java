package com.torraria.cedar.station;

import com.torraria.cedar.CompletionCallback;
import com.torraria.cedar.TorrariaError;
import com.torraria.cedar.player.Player;
import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.station.data.StationTrackLikedState;
import com.torraria.cedar.station.data.StationTuningParams;

import java.util.List;

/**
 * Controls station playback
 */

public interface StationPlayer
{
	long NEVER = Long.MAX_VALUE;

	/**
	 * Tells whether the current {@link StationPlayer} may be tuned
	 */
	boolean canTune();

	/**
	 * Asynchronously tunes the station based on the values in the provided {@link StationTuningParams}
	 */
	void tune(StationTuningParams params, CompletionCallback callback);

	/**
	 * Returns the currently used {@link StationTuningParams}
	 */
	StationTuningParams getStationTuningParams();

	/**
	 * Forcefully loads a new set of tracks.
	 * @param playOnLoadDone whether playing should be started immediately after tracks have loaded
	 */
	void forceLoadTracks(boolean playOnLoadDone);

	/**
	 * Starts playback of the current track or resumes playback when it was paused
	 */
	void play();

	/**
	 * Returns the current {@link Track}
	 */
		Track getCurrentTrack();

	/**
	 * Returns a {@link List} of preview tracks
	 */
	List<Track> getPreviewTracks();

	/**
	 * Starts playback of a track with the given index within the preview track list
	 *
	 * @param index the index of the track to play inside the preview list
	 */
	void playPreviewTrackAtIndex(int index);

	/**
	 * Removes the preview item at the provided index without starting playback
	 *
	 * @param index the index of the item within the preview list
	 */
	void removePreviewTrackAtIndex(int index);

	/**
	 * Whether a forward skip is allowed or not
	 */
	boolean canSkipForward();

	/**
	 * Skips the current track and plays the next track.
	 * Throws an exception if {@link #canSkipForward()} returns false
	 */
	void skipForward();

	/**
	 * Whether a backward skip is allowed or not
	 */
	boolean canSkipBackward();

	/**
	 * Rewinds the time-line back to the previous track.
	 * Throws an exception if {@link #canSkipBackward()} returns false
	 */
	void skipBackward();

	/**
	 * Returns the number of remaining forward skips
	 */
	int getNumberOfSkipsLeft();

	/**
	 * Returns the time (in millis) when the skip counter will be reset
	 */
	long getNextSkipCountUpdateTimeInMilis();

	/**
	 * Tells whether there is no limit on forward skips
	 */
	boolean hasUnlimitedSkips();

	/**
	 * Returns the {@link StationTrackLikedState} of the current track
	 */
	StationTrackLikedState getCurrentTrackLikedState();

	/**
	 * Asynchronously sets the current {@link Track}'s liked state.
	 * Throws an exception if there is no current track
	 *
	 * @param trackLikeState the liked state
	 * @param listener a callback to be triggered when the operation completes
	 */
	void setCurrentTrackLikedState(StationTrackLikedState trackLikeState, CompletionCallback listener);

	/**
	 * Registers the {@link PreviewTracksChangeListener} to be called when items have changed within the preview queue
	 */
	void setPreviewTracksChangeListener(PreviewTracksChangeListener listener);

	/**
	 * Returns the underlying {@link Player}
	 */
	Player getPlayer();

	/**
	 * Returns the station Id
	 */
	String getStationId();

	/**
	 * Callback to be triggered when {@link StationPlayer} creation completes
	 */
	interface CreationCallback
	{
		void onStationPlayerCreationSuccess(StationPlayer stationPlayer);
		void onStationPlayerCreationError(TorrariaError error);
	}
}
