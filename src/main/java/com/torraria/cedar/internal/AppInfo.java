package com.torraria.cedar.internal;

/**
 * The application's credentials given to Torraria.register: the api key is sent as client_id and
 * apikey, the secret as client_secret.
 */
public class AppInfo {

    public final String apiKey;
    public final String apiSecret;

    public AppInfo(String apiKey, String apiSecret) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }
}
