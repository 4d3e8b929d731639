package com.torraria.cedar.internal.service;

import com.torraria.cedar.player.internal.data.Sessions;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Playback sessions (not the user session): getSession gives the user's current playback session,
 * validateSession checks that it may play the given track in the given context.
 */
public interface PlaybackSessionService {

    @GET("/sessions")
    void getSession(@Query("apikey") String apiKey, Callback<Sessions> callback);

    @GET("/sessions/{sessionId}/validate")
    void validateSession(@Query("apikey") String apiKey,
                         @Path("sessionId") String sessionId,
                         @Query("track") String trackId,
                         @Query("context") String context,
                         Callback<Sessions> callback);
}
