// Stand-in for Digits' DigitsSession (com.digits.sdk.android.DigitsSession, not served): the Digits
// sign-in service is gone; a session holds the phone number the user typed and a locally made token.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthToken;

public class DigitsSession {

    private final TwitterAuthToken authToken;
    private final long id;
    private final String phoneNumber;

    public DigitsSession(TwitterAuthToken authToken, long id, String phoneNumber) {
        this.authToken = authToken;
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
