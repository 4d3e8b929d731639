/*
 * Declares one asynchronous Retrofit GET that asks for a track's streams.
 */
package com.torraria.cedar.internal.service;

import com.torraria.cedar.player.internal.data.Streams;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Stream URLs of a track in the requested format.
 */
public interface StreamsService {

    /**
     * The track id, format and bitrate go as query values, and the reply is parsed into Streams.
     */
    @GET("/streams")
    void getStreams(@Query("track") String trackId,
                    @Query("format") String format,
                    @Query("bitrate") int bitrate,
                    Callback<Streams> callback);
}
