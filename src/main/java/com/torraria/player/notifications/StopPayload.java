package com.torraria.player.notifications;

import com.torraria.player.metering.MeterRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON body of a playback stop notification: the fields of the start payload plus the duration
 * played, in milliseconds.
 */
public class StopPayload {

    private static final String TAG = StopPayload.class.getName();

    private final MeterRecord record;

    public StopPayload(MeterRecord record) {
        this.record = record;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (record != null) {
            try {
                StartPayload.putRecord(json, record);
                json.put("duration", record.getDuration());
            } catch (JSONException e) {
                android.util.Log.e(TAG, "Exception creating stop payload: " + e);
            }
        }
        return json;
    }
}
