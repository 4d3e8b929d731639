package com.torraria.cedar.player.internal.playbacksessionvalidator;

import com.torraria.cedar.player.internal.context.PlaybackSessionValidationContext;

/**
 * Used without an authenticated session, where only sample streams play: there is no playback
 * session to validate, so nothing is checked and the callback is never called.
 */
class EmptyPlaybackSessionValidator implements PlaybackSessionValidator {

    @Override
    public void validate(String trackId, PlaybackSessionValidationContext context, ValidationCallback callback) {
    }
}
