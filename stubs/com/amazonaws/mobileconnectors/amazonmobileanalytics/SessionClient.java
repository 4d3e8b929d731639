// Stand-in for AWS Mobile Analytics' SessionClient (aws-android-sdk-mobileanalytics, not served):
// pause and resume are logged under the tag "MobileAnalytics".
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

public class SessionClient {

    public void pauseSession() {
        Log.i(MobileAnalyticsManager.TAG, "pauseSession");
    }

    public void resumeSession() {
        Log.i(MobileAnalyticsManager.TAG, "resumeSession");
    }
}
