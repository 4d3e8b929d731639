/*
 * Plays a track twice through DefaultPlaybackHelper and follows the metering. With an unknown
 * notification key the stop is refused and one record stays in MeteringDatabase. With KEY the new
 * start and both stops reach the server, and the database empties. Counts are read back from the
 * metering server with Basic authentication and compared with counts taken before the test, so
 * records from earlier runs don't affect the result.
 */
package com.torraria.player;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torraria.TorrariaTest;
import com.torraria.player.metering.MeteringDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A player user with metering on (the cedar SDK turns it off for itself): each play is recorded
 * and its start and stop are posted to the metering server; a stop the server refuses is kept and
 * sent with the next.
 */
public class MeteringTest extends TorrariaTest {

    private static final String KEY = "garritro-metering:8d1f0c7ae35b4c62";

    static TorrariaTrackParcel parcel(String trackId, String key) throws Exception {
        // The stream URL is the sample path for trackId, made from api("") by replacing "/api"
        // with "/audio/sample/"; key is the notification key used for the posts.
        return new TorrariaTrackParcel(api("").replace("/api", "/audio/sample/") + trackId, "usr.1001", "PAYING",
                "android", "ALBUM", "alb.5002", "AAC", trackId, 192, false, key,
                "Night Ferry", "Northbound", "Mira Solen", "alb.5002", null, 0, 0, null);
    }

    private static int posts(String event, String trackId) throws Exception {
        // The record list is read with KEY itself, sent as Base64 of its UTF-8 bytes.
        String basic = "Basic " + Base64.getEncoder().encodeToString(KEY.getBytes("UTF-8"));
        JsonArray records = new JsonParser().parse((String) http("GET", System.getProperty("torraria.metering.url")
                + "/notification/event/user/records", basic, null)[1]).getAsJsonArray();
        int n = 0;
        // Only records whose event and trackId both match are counted, so other events and tracks
        // in the list are ignored.
        for (JsonElement r : records) {
            if (r.getAsJsonObject().get("event").getAsString().equals(event)
                    && r.getAsJsonObject().get("trackId").getAsString().equals(trackId)) {
                n++;
            }
        }
        return n;
    }

    private void playAndStop(DefaultPlaybackHelper helper, TorrariaTrackParcel parcel) {
        Application app = RuntimeEnvironment.getApplication();
        helper.playTrack(app, parcel, 0);
        // getState2 must report 3 within 10 s after playTrack and 1 within 5 s after stop; either
        // timeout fails the calling test through assertTrue.
        assertTrue(waitUntil(10000, () -> helper.getState2(app) == 3));
        helper.stop(app);
        assertTrue(waitUntil(5000, () -> helper.getState2(app) == 1));
    }

    @Test
    public void playsAreMeteredAndTheirStartAndStopPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DefaultPlaybackHelper helper = new DefaultPlaybackHelper();
        com.torraria.player.effects.EqualizerManager.initialize(app);
        // Baselines taken before any play make the later checks relative: starts + 1 and stops +
        // 2.
        int starts = posts("playbackStart", "mp.1006");
        int stops = posts("playbackStop", "mp.1006");

        // an unknown notification key: the stop is refused and its record kept
        playAndStop(helper, parcel("mp.1006", "someone:else"));
        // Waits until the started services have run and a record exists; exactly one record must
        // remain, the refused stop.
        assertTrue(waitUntil(5000, () -> runStartedServices().isEmpty() && new MeteringDatabase(app).hasRecords()));
        assertEquals(1, new MeteringDatabase(app).getAllRecords().size());

        playAndStop(helper, parcel("mp.1006", KEY));
        // starts + 1 because the refused play's start is not counted; stops + 2 because the kept
        // stop is sent along with the new one.
        assertTrue(waitUntil(10000, () -> posts("playbackStart", "mp.1006") == starts + 1
                && posts("playbackStop", "mp.1006") == stops + 2));
        // Once both stops are accepted, the kept record must be removed as well.
        assertTrue(waitUntil(5000, () -> !new MeteringDatabase(app).hasRecords()));
    }
}
