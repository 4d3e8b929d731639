package com.torraria.cedar.internal.service;

import com.torraria.cedar.session.internal.UserResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;

/**
 * The signed-in user. Built on the adapter without the Authorization interceptor, so the caller
 * passes the "Bearer ..." value of the token it is opening the session with.
 */
public interface UserService {

    @GET("/users/me")
    void getUser(@Header("Authorization") String authorization, Callback<UserResponse> callback);
}
