package com.torraria.cedar.station.internal;

import com.torraria.cedar.internal.service.StationService;
import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.station.internal.data.StationTrackFeedback;

import retrofit.Callback;

/**
 * Sends track feedback (play, skip, like, dislike) for a station.
 */
public class FeedbackHandler
{
	private StationService stationService;

	public FeedbackHandler(StationService stationService)
	{
		this.stationService = stationService;
	}

	/**
	 * A null feedback sends no event label, which clears the track's like or dislike.
	 */
	public void sendFeedback(String stationId, Track track, StationTrackFeedback feedback, Callback<Void> callback)
	{
		stationService.postFeedback(stationId, track.id, feedback == null ? null : feedback.label, callback);
	}
}
