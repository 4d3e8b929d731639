// Stand-in for AWS Mobile Analytics' AnalyticsEvent (aws-android-sdk-mobileanalytics, not served):
// an event type with string attributes.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {
    private final String mEventType;
    private final Map<String, String> mAttributes = new LinkedHashMap<String, String>();

    AnalyticsEvent(String eventType) {
        mEventType = eventType;
    }

    public AnalyticsEvent withAttribute(String name, String value) {
        mAttributes.put(name, value);
        return this;
    }

    public void addAttribute(String name, String value) {
        mAttributes.put(name, value);
    }

    @Override
    public String toString() {
        return mEventType + " " + mAttributes;
    }
}
