/*
 * Chooses the playback session validator by login state: the standard, server-checked validator
 * when authenticated, otherwise a fallback. Both are built up front and reused, and building the
 * standard one registers it as a session state listener even when no user is logged in.
 */
package com.torraria.cedar.player.internal.playbacksessionvalidator;

import com.torraria.cedar.internal.AppInfo;
import com.torraria.cedar.internal.service.PlaybackSessionService;
import com.torraria.cedar.session.internal.TorrariaSessionManager;

public class PlaybackSessionValidatorProvider {

    private PlaybackSessionValidator fallbackValidator;
    private StandardPlaybackSessionValidator standardValidator;
    private TorrariaSessionManager sessionManager;

    public PlaybackSessionValidatorProvider(
            PlaybackSessionService playbackSessionService,
            TorrariaSessionManager sessionManager,
            AppInfo appInfo) {

        this.sessionManager = sessionManager;
        this.standardValidator = new StandardPlaybackSessionValidator(playbackSessionService, sessionManager, appInfo);
        this.fallbackValidator = new EmptyPlaybackSessionValidator();
    }

    /**
     * The login state is checked on each call, so a validator obtained before a login or logout
     * keeps the earlier choice.
     */
    public PlaybackSessionValidator getValidator() {
        return sessionManager.isAuthenticated() ? standardValidator : fallbackValidator;
    }
}
