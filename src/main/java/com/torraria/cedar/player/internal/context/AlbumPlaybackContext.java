package com.torraria.cedar.player.internal.context;

import com.torraria.cedar.internal.logging.MeteringSource;
import com.torraria.cedar.player.PlayerStateListener;

/**
 * Playback context for a track played from its album. The album ID is used as the metering source
 * ID.
 */
public class AlbumPlaybackContext implements PlaybackContext {

    private MeteringSource meteringSource;

    public AlbumPlaybackContext(String albumId) {
        this.meteringSource = new MeteringSource(albumId);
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
        return PlaybackSessionValidationContext.ALBUM;
    }
}
