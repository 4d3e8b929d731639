// Stand-in for Digits' DigitsException (com.digits.sdk.android.DigitsException, not served): the
// Digits sign-in service is gone; this is what AuthCallback.failure receives.
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {

    public DigitsException(String message) {
        super(message);
    }
}
