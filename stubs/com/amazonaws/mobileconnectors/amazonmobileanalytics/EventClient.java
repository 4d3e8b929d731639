// Stand-in for AWS Mobile Analytics' EventClient (aws-android-sdk-mobileanalytics, not served):
// recorded events are logged under the tag "MobileAnalytics" when submitted.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventClient {
    private final List<AnalyticsEvent> mRecorded = new ArrayList<AnalyticsEvent>();

    public AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        mRecorded.add(event);
    }

    public synchronized void submitEvents() {
        for (AnalyticsEvent e : mRecorded) {
            Log.i(MobileAnalyticsManager.TAG, "event " + e);
        }
        mRecorded.clear();
    }
}
