package com.ixvirio.hotspot.service;

import android.content.Context;
import android.location.Criteria;

import com.ixvirio.hotspot.core.Hotspot;
import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * This class provides an interface to Flurry-based hotspot analytics
 */
public class FlurryHotspotAnalytics implements HotspotAnalytics {

    private static final String TAG = "FlurryHotspotAnalytics";

    private Context mContext = null;

    /**
     * Gates every send. It is true only between startSession and endSession. While it is false,
     * sendEvent and endTimedEvent drop their input without logging or raising an error.
     */
    private boolean mSession = false;

    public FlurryHotspotAnalytics(Context context) {
        mContext = context;

        // The agent is initialised with the API key resource before startSession opens a session
        // on the same context.
        FlurryAgent.init(context, mContext.getString(R.string.ds_flurry_api_key));
        startSession();

        // Specify the criteria for location
        Criteria criteria = new Criteria();
        // Asks for coarse, low-power location, with no speed, bearing, altitude or cost. This is
        // applied after the session has already started.
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(false);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setCostAllowed(false);
        FlurryAgent.setLocationCriteria(criteria);
    }

    /**
     * <p>Logs a block of data for an event into the session.</p>
     *
     * @param event - The name of the event
     */
    public void sendEvent(String event) {
        if (mSession) {
            FlurryAgent.logEvent(event);
            Hotspot.hotspotLog(TAG, "sendEvent " + event);
        }
    }

    /**
     * <p>Logs a block of data for an event into the session.</p>
     *
     * @param event - The name of the event
     * @param parameters - A map of key (names) and values to send with the event
     */
    public void sendEvent(String event, Map<String, String> parameters) {
        // By default, don't time the event
        sendEvent(event, parameters, false);
    }

    /**
     * <p>Logs a block of data for an event into the session.</p>
     *
     * @param event - The name of the event
     * @param parameters - A map of key (names) and values to send with the event
     * @param timed - Whether to time this event.
     */
    public void sendEvent(String event, Map<String, String> parameters, boolean timed) {
        if (mSession) {
            FlurryAgent.logEvent(event, parameters, timed);

            String op = "sendEvent " + event;
            // parameters must not be null, since this loop dereferences it right after the Flurry
            // call. The log line lists the pairs in the map's iteration order.
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                op += (" " + entry.getKey() + "=" + entry.getValue());
            }

            Hotspot.hotspotLog(TAG, op);
        }
    }

    /**
     * <p>Ends a timed event, providing no parameters.</p>
     *
     * @param event - The name of the event
     */
    public void endTimedEvent(String event) {
        // If the session closed before this call, the end is dropped and the timed event is never
        // ended.
        if (mSession) {
            FlurryAgent.endTimedEvent(event);
        }
    }

    /**
     * <p>Logs a block of data for an event into the session.</p>
     *
     * @param parameters - A map of key (names) and values to send with the event
     */
    public void sendEvent(Map<String, String> parameters) {
        if (mSession) {
            // Events sent without a name are all logged under the fixed name "MISC".
            FlurryAgent.logEvent("MISC", parameters);

            String op = "sendEvent MISC";
            // Same as the named overload: a null map is dereferenced here, and the pairs follow
            // the map's iteration order.
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                op += (" " + entry.getKey() + "=" + entry.getValue());
            }

            Hotspot.hotspotLog(TAG, op);
        }
    }

    /**
     * Events are passed straight to the agent and nothing is buffered, so there is nothing to
     * flush.
     */
    public void eventsSent() {
        // No-op
    }

    /**
     * Starts the session at the current context.
     */
    public void startSession() {
        // Turns off the SDK's own log output. This runs on every start, not only the first.
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.onStartSession(mContext);
        mSession = true;
    }

    /**
     * Ends the current session at the current context.
     */
    public void endSession() {
        Hotspot.hotspotLog(TAG, "endSession");
        // From here on, all sends are dropped until startSession is called again.
        FlurryAgent.onEndSession(mContext);
        mSession = false;
    }
}
