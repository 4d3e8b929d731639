/*
 * Builds the JSON body of a playback start notification from one MeterRecord. toJson guards
 * against a null record and a JSONException and hands the work to putRecord. StopPayload calls the
 * same putRecord before adding its duration, so both payloads share the same ten keys.
 */
package com.torraria.player.notifications;

import com.torraria.player.metering.MeterRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON body of a playback start notification: the metered record, under the names of its
 * metering columns. A null record gives an empty object.
 */
public class StartPayload {

    private static final String TAG = StartPayload.class.getName();

    private final MeterRecord record;

    public StartPayload(MeterRecord record) {
        this.record = record;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // With a null record putRecord is skipped, so callers get an empty object instead of a
        // NullPointerException.
        if (record != null) {
            try {
                putRecord(json, record);
            } catch (JSONException e) {
                android.util.Log.e(TAG, "Exception creating start payload: " + e);
            }
        }
        return json;
    }

    /**
     * Package-private so StopPayload can reuse it; authToken and duration are left out, and a null
     * String value leaves its key absent.
     */
    static void putRecord(JSONObject json, MeterRecord record) throws JSONException {
        json.put("userId", record.getUserId());
        json.put("accountType", record.getAccountType());
        json.put("clientType", record.getClientType());
        json.put("type", record.getType());
        json.put("id", record.getId());
        json.put("format", record.getFormat());
        json.put("trackId", record.getTrackId());
        json.put("bitrate", record.getBitrate());
        json.put("offline", record.isOffline());
        json.put("started", record.getStarted());
    }
}
