package com.torraria.cedar.player.internal.context;

import com.torraria.cedar.internal.logging.MeteringSource;
import com.torraria.cedar.player.PlayerStateListener;

/**
 * Playback context for a track played from a container named by the caller, such as a playlist.
 * The container ID is used as the metering source ID.
 */
public class ContainerPlaybackContext implements PlaybackContext {

    private MeteringSource meteringSource;

    public ContainerPlaybackContext(String containerId) {
        this.meteringSource = new MeteringSource(containerId);
    }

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
        return PlaybackSessionValidationContext.CONTAINER;
    }
}
