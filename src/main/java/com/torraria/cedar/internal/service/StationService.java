/*
 * Declares the Retrofit calls for a station's tracks, its tuning and per-track feedback; each runs
 * asynchronously and reports through its Callback, typed Void where no response body is read.
 */
package com.torraria.cedar.internal.service;

import com.torraria.cedar.station.data.StationTuningParams;
import com.torraria.cedar.station.internal.data.StationTracksResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Station tracks, tuning and track feedback.
 */
public interface StationService {

    /**
     * Pages through the station's tracks: offset and limit are sent as query values, and the reply
     * is parsed into StationTracksResponse.
     */
    @GET("/stations/{stationId}/tracks")
    void getTracks(@Path("stationId") String stationId,
                   @Query("offset") int offset,
                   @Query("limit") int limit,
                   Callback<StationTracksResponse> callback);

    /**
     * Gson writes the params as the JSON body, with the fields variety and popularity.
     */
    @PUT("/stations/{stationId}/tuning")
    void putTuning(@Path("stationId") String stationId,
                   @Body StationTuningParams params,
                   Callback<Void> callback);

    /**
     * A null event is left out of the form, which clears the track's earlier feedback.
     */
    @FormUrlEncoded
    @POST("/stations/{stationId}/feedback")
    void postFeedback(@Path("stationId") String stationId,
                      @Field("track") String trackId,
                      @Field("event") String event,
                      Callback<Void> callback);
}
