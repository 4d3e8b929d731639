package com.torraria.cedar.player.internal.context;

/**
 * The playback context sent with validateSession; context is the value the server receives.
 */
public enum PlaybackSessionValidationContext {
    UNKNOWN("unknown"),
    ALBUM("album"),
    CONTAINER("container"),
    BASIC_RADIO("basic_radio"),
    PREM_RADIO("prem_radio");

    public final String context;

    PlaybackSessionValidationContext(String context) {
        this.context = context;
    }
}
