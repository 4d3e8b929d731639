package com.torraria.cedar.internal.logging;

import com.torraria.cedar.internal.logging.log.EventLog;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Sends play start and play stop events. The event is the JSON body, written by Gson from its
 * runtime class.
 */
public interface LoggingService {

    @POST("/events")
    void logEvent(@Body EventLog eventLog, Callback<Void> callback);
}
