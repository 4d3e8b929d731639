/*
 * Checks that a track may be played: it first gets a playback session from the server, then asks
 * the server to validate that session for the track and context. The session is cached on the
 * instance and reused by later validate calls. The cache is cleared when validation fails, on a
 * 404, and when the user session closes, which the instance learns by registering itself as a
 * session state listener. Each validate call runs an AuthorizedRequest that acts as the Retrofit
 * callback for both the fetch and the validate request, so one success handler handles both
 * responses.
 */
package com.torraria.cedar.player.internal.playbacksessionvalidator;

import com.torraria.cedar.AuthorizedRequest;
import com.torraria.cedar.TorrariaError;
import com.torraria.cedar.internal.AppInfo;
import com.torraria.cedar.internal.service.PlaybackSessionService;
import com.torraria.cedar.player.internal.context.PlaybackSessionValidationContext;
import com.torraria.cedar.player.internal.data.Sessions;
import com.torraria.cedar.session.SessionState;
import com.torraria.cedar.session.internal.TorrariaSessionManager;
import com.torraria.cedar.session.internal.SessionListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Playback session validator.
 */
class StandardPlaybackSessionValidator implements PlaybackSessionValidator, SessionListener {

    private PlaybackSessionService sessionService;
    private TorrariaSessionManager sessionManager;

    /**
     * Playback session (not the user session). Validation takes two steps:
     *
     *    1. fetch the session
     *    2. Call validateSession with the session id
     */
    private Sessions sessions;
    private AppInfo appInfo;

    public StandardPlaybackSessionValidator(
            PlaybackSessionService playbackSessionService,
            TorrariaSessionManager torrariaSessionManager,
            AppInfo appInfo) {

        this.sessionService = playbackSessionService;
        this.sessionManager = torrariaSessionManager;
        sessionManager.addStateListener(this);
        this.appInfo = appInfo;
    }

    private boolean isNotFound(TorrariaError error) {
        return error.httpStatusCode == 404;
    }

    @Override
    public void validate(
            final String trackId,
            final PlaybackSessionValidationContext sessionContext,
            final PlaybackSessionValidator.ValidationCallback callback) {

        new AuthorizedRequest<Sessions>(sessionManager) {
            // This counter is set per validate call and allows one refetch after a 404, so a stale
            // cached session id gets one fresh fetch before the call fails.
            int retriesLeft = 1;

            @Override
            public void success(Sessions sessions, Response response) {
                handleSessions(sessions, response);
            }

            @Override
            protected void onSessionValid() {
                if (sessions == null) {
                    fetchSession(this);
                } else {
                    revalidate(this);
                }
            }

            @Override
            protected void onError(TorrariaError error, RetrofitError retrofitError) {
                if (isNotFound(error) && retriesLeft > 0) {
                    retriesLeft--;
                    StandardPlaybackSessionValidator.this.sessions = null;
                    fetchSession(this);
                } else if (error.type != TorrariaError.Type.NETWORK){
                    callback.onPlaybackError(new TorrariaError(TorrariaError.Type.TRACK_VALIDATION_FAILED));
                } // Network errors are not forwarded
            }

            // Handles both responses. An empty or invalid session clears the cache and fails. A
            // valid fetched session, when nothing is cached, is stored and then validated. A valid
            // response while a session is cached is the validation result and calls nothing, so
            // the callback hears only of failures.
            public void handleSessions(Sessions sessions, Response response) {
                if (sessions == null || !sessions.session.valid) {
                    StandardPlaybackSessionValidator.this.sessions = null;
                    callback.onPlaybackError(new TorrariaError(TorrariaError.Type.TRACK_VALIDATION_FAILED));
                } else if (StandardPlaybackSessionValidator.this.sessions == null) {
                    StandardPlaybackSessionValidator.this.sessions = sessions;
                    revalidate(this);
                }
            }

            private void fetchSession(Callback<Sessions> callback) {
                sessionService.getSession(appInfo.apiKey, callback);
            }

            private void revalidate(Callback<Sessions> callback) {
                sessionService.validateSession(
                        appInfo.apiKey,
                        sessions.session.id,
                        trackId,
                        sessionContext.context,
                        callback);
            }
        }.execute();
    }

    @Override
    public void onBeforeStateChange(SessionState newState) {
    }

    @Override
    public void onAfterStateChange(SessionState newState) {
        // Only CLOSED clears the cache, so the next validate fetches a new session.
        if (newState == SessionState.CLOSED) {
            sessions = null;
        }
    }
}
