// Stand-in for AWS Mobile Analytics' MobileAnalyticsManager (aws-android-sdk-mobileanalytics, not
// served): nothing is sent; sessions and events go to android.util.Log under the tag
// "MobileAnalytics". Members are the ones the hotspot SDK calls.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsManager {
    static final String TAG = "MobileAnalytics";
    private static final Map<String, MobileAnalyticsManager> sInstances = new HashMap<String, MobileAnalyticsManager>();
    private final EventClient mEventClient = new EventClient();
    private final SessionClient mSessionClient = new SessionClient();

    private MobileAnalyticsManager() {
    }

    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId,
            String identityPoolId) throws InitializationException {
        if (appId == null || appId.length() == 0) {
            throw new InitializationException("no app id");
        }
        MobileAnalyticsManager m = sInstances.get(appId);
        if (m == null) {
            m = new MobileAnalyticsManager();
            sInstances.put(appId, m);
            Log.i(TAG, "instance for " + appId);
        }
        return m;
    }

    public EventClient getEventClient() {
        return mEventClient;
    }

    public SessionClient getSessionClient() {
        return mSessionClient;
    }
}
