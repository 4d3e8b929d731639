package com.torraria.cedar.player.internal.playbacksessionvalidator;

import com.torraria.cedar.TorrariaError;
import com.torraria.cedar.player.internal.context.PlaybackSessionValidationContext;

/**
 * Checks that the playback session may play a track once its stream has started.
 */
public interface PlaybackSessionValidator {

    void validate(String trackId, PlaybackSessionValidationContext context, ValidationCallback callback);

    /**
     * Told when validation fails; the player stops playback.
     */
    interface ValidationCallback {
        void onPlaybackError(TorrariaError error);
    }
}
