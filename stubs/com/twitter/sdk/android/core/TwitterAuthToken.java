// Stand-in for Twitter Kit's TwitterAuthToken (com.twitter.sdk.android.core.TwitterAuthToken, not
// served): the Digits sign-in service is gone; this only carries the token and secret that
// AWSDriver.setDigitsLogin reads.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
