/*
 * Builds the station-specific components that TorrariaStationPlayer needs once track meta data
 * arrives: the playback context, the tuner and the skip handler. The player creates a new factory
 * with the current station id and meta each time the meta changes, so the tuner and skip handler
 * choices follow the latest server response.
 */
package com.torraria.cedar.station.internal;

import com.torraria.cedar.CompletionCallback;
import com.torraria.cedar.internal.service.StationService;
import com.torraria.cedar.internal.storage.skip.SkipStorage;
import com.torraria.cedar.player.PlayerStateListener;
import com.torraria.cedar.player.internal.context.PlaybackContext;
import com.torraria.cedar.player.internal.context.StationPlaybackContext;
import com.torraria.cedar.session.internal.TorrariaSessionManager;
import com.torraria.cedar.station.data.StationTuningParams;
import com.torraria.cedar.station.internal.data.StationTracksResponse;
import com.torraria.cedar.station.internal.skiphandler.LimitedSkipHandler;
import com.torraria.cedar.station.internal.skiphandler.SkipHandler;
import com.torraria.cedar.station.internal.skiphandler.UnlimitedSkipHandler;
import com.torraria.cedar.station.internal.tuner.EmptyStationTuner;
import com.torraria.cedar.station.internal.tuner.StandardStationTuner;
import com.torraria.cedar.station.internal.tuner.StationTuner;

/**
 * Factory used to instantiate needed components after the meta information has been retrieved in
 * {@link TorrariaStationPlayer#onMetaChanged(StationTracksResponse.Meta)}
 * The component group created by this factory may depend on the track meta information retrieved from
 * the server.
 */
class StationPlayerComponentFactory
{
	private String stationId;
	private StationTracksResponse.Meta meta;

	public StationPlayerComponentFactory(String stationId, StationTracksResponse.Meta meta)
	{
		this.stationId = stationId;
		this.meta = meta;
	}

	public PlaybackContext createPlaybackContext(PlayerStateListener listener)
	{
		return new StationPlaybackContext(stationId, listener);
	}

	public StationTuner createTuner(CompletionCallback playbackCompletionCallback, StationTuningParams params,
	                                StationService stationService, TorrariaSessionManager sessionManager)
	{
		// A station whose meta is not tunable gets an EmptyStationTuner instead of one wired to
		// the station service and session manager.
		return meta.tunable ?
				new StandardStationTuner(stationId, playbackCompletionCallback, params, stationService,
						sessionManager) : new EmptyStationTuner();
	}

	public SkipHandler createSkipHandler(String userId, SkipStorage skipStorage)
	{
		// A skipLimit of -1 means no limit; any other value, including 0, builds a limited handler
		// whose window is skipLimitDuration minutes, e.g. a limit of 6 over 60 minutes gives a
		// 3,600,000 ms window.
		return meta.skipLimit == -1 ? new UnlimitedSkipHandler() : new LimitedSkipHandler(userId,
				stationId, skipStorage, meta.skipLimit, minutesToMillis(meta.skipLimitDuration));
	}

    private static long minutesToMillis(int minutes)
    {
        // Multiplied in int and widened to long on return; 30 minutes gives 1,800,000.
        return minutes * 60 * 1000;
    }
}
