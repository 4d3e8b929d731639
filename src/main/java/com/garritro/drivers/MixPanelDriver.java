package com.garritro.drivers;

import android.util.Log;

import com.google.gson.Gson;
import com.garritro.models.MixpanelError;
import com.garritro.models.MixpanelPayment;
import com.garritro.models.MixpanelPlay;
import com.garritro.models.MixpanelSave;
import com.garritro.models.MixpanelSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Analytics driver returned by ROKApplication.getMixPanelDriver(). The Mixpanel SDK itself is not
 * rebuilt, so this body is a plain stand-in: each event is written to the log under the tag
 * "MixPanel" (event name, user and the model's fields as JSON) and kept in a list that can be read
 * back with getSentEvents(). No server is contacted.
 */
public class MixPanelDriver {

    private final static String TAG = "MixPanel";

    /**
     * Set by ROKApplication.setupMixPanel(); events sent before that carry a null user.
     */
    private String distinctID;

    private final List<Object> sentEvents = Collections.synchronizedList(new ArrayList<Object>());

    public void identify(String userID) {
        distinctID = userID;
        Log.i(TAG, "identify: " + userID);
    }

    public void sendPlayEvent(MixpanelPlay mixpanelPlay) {
        track("Play", mixpanelPlay);
    }

    public void sendSaveEvent(MixpanelSave mixpanelSave) {
        track("Save", mixpanelSave);
    }

    public void sendSearchEvent(MixpanelSearch mixpanelSearch) {
        track("Search", mixpanelSearch);
    }

    public void sendPaymentEvent(MixpanelPayment mixpanelPayment) {
        track("Payment", mixpanelPayment);
    }

    public void sendErrorEvent(MixpanelError mixpanelError) {
        track("Error", mixpanelError);
    }

    /**
     * The events in the order they were sent.
     */
    public List<Object> getSentEvents() {
        synchronized (sentEvents) {
            return new ArrayList<>(sentEvents);
        }
    }

    private void track(String eventName, Object properties) {
        sentEvents.add(properties);
        Log.i(TAG, eventName + " [" + distinctID + "] " + new Gson().toJson(properties));
    }
}
