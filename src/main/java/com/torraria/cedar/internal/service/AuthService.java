package com.torraria.cedar.internal.service;

import com.torraria.cedar.session.AuthToken;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * OAuth token endpoint.
 */
public interface AuthService {

    /**
     * Trades the refresh token of the current session for a new {@link AuthToken}.
     */
    @FormUrlEncoded
    @POST("/oauth/token")
    void refresh(@Field("client_id") String clientId,
                 @Field("client_secret") String clientSecret,
                 @Field("refresh_token") String refreshToken,
                 @Field("response_type") String responseType,
                 @Field("grant_type") String grantType,
                 Callback<AuthToken> callback);
}
