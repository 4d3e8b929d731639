// Stand-in for Digits' AuthCallback (com.digits.sdk.android.AuthCallback, not served): the listener
// LoginActivity gives DigitsAuthButton.
package com.digits.sdk.android;

public interface AuthCallback {

    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}
