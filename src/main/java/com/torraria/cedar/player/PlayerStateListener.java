/*
 * Receives playback state changes and errors.
 */
package com.torraria.cedar.player;

import com.torraria.cedar.TorrariaError;

public interface PlayerStateListener {
    /**
     * A do-nothing listener for places that need a non-null listener but ignore its events.
     */
    PlayerStateListener EMPTY = new PlayerStateListener() {
        @Override
        public void onStateChange(PlaybackState newState) {
        }

        @Override
        public void onError(TorrariaError error) {
        }
    };

    void onStateChange(PlaybackState newState);

    void onError(TorrariaError error);
}
