package com.torraria.cedar.player.internal.context;

import com.torraria.cedar.internal.logging.MeteringSource;
import com.torraria.cedar.player.PlayerStateListener;

/**
 * Where a track is played from: it gives the metering source for play events, the listener that
 * follows the playback, and the context sent when the playback session is validated.
 */
public interface PlaybackContext {

    /**
     * No source, a listener that does nothing and an UNKNOWN validation context.
     */
    PlaybackContext EMPTY = new PlaybackContext() {
        private final MeteringSource meteringSource = new MeteringSource(null);

        @Override
        public MeteringSource getMeteringSource() {
            return meteringSource;
        }

        @Override
        public PlayerStateListener getListener() {
            return PlayerStateListener.EMPTY;
        }

        @Override
        public PlaybackSessionValidationContext getValidationContext() {
            return PlaybackSessionValidationContext.UNKNOWN;
        }
    };

    MeteringSource getMeteringSource();

    PlayerStateListener getListener();

    PlaybackSessionValidationContext getValidationContext();
}
