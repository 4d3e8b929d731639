/*
 * Playback context for a station. It holds a MeteringSource built from the station id with true as
 * its second argument, together with a listener supplied by the caller.
 */
package com.torraria.cedar.player.internal.context;

import com.torraria.cedar.internal.logging.MeteringSource;
import com.torraria.cedar.player.PlayerStateListener;

public class StationPlaybackContext implements PlaybackContext {
	
	private MeteringSource meteringSource;
	private PlayerStateListener listener;
	
	public StationPlaybackContext(String stationId, PlayerStateListener listener) {
		this.meteringSource = new MeteringSource(stationId, true);
		this.listener = listener;
	}

	@Override
	public MeteringSource getMeteringSource() {
		return meteringSource;
	}

	@Override
	public PlayerStateListener getListener() {
		return listener;
	}

	@Override
	public PlaybackSessionValidationContext getValidationContext() {
		// A null source id gives UNKNOWN. Otherwise, the "ps." prefix check picks one of the two
		// radio contexts.
		return meteringSource.getSourceId() == null ? PlaybackSessionValidationContext.UNKNOWN : 
			isPremiumStationId(meteringSource.getSourceId()) ? PlaybackSessionValidationContext.BASIC_RADIO : PlaybackSessionValidationContext.PREM_RADIO;
	}

    // Station ids starting with "ps."
    private static boolean isPremiumStationId(String id) {
        // The id is lowercased first, so "PS." also matches. It is only called with a non-null id.
        return id.toLowerCase().startsWith("ps.");
    }
}
