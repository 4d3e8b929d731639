// Stand-in for AWS Mobile Analytics' InitializationException (aws-android-sdk-mobileanalytics, not
// served): thrown by MobileAnalyticsManager.getOrCreateInstance.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class InitializationException extends Exception {
    private static final long serialVersionUID = 1L;

    public InitializationException(String message) {
        super(message);
    }
}
