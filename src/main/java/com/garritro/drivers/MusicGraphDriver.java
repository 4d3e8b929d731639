/*
 * getRadioGenre and getRadioEra differ only in the query key and target they hand to getRadio.
 * getRadio starts an AsyncTask that does the HTTP call and JSON parsing in doInBackground and
 * posts the result from onPostExecute. Every outcome posts exactly one Return7DEvent, either
 * success or failure, so a caller waiting on its target always hears back. Repeated calls are not
 * merged, and each call posts its own event.
 */
package com.garritro.drivers;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKTrack;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Genre and era radio through the MusicGraph server. A playlist is fetched on a background thread
 * from <base>/playlist?genre=<name> or ?decade=<name>, where base is the system property
 * "musicgraph.url" (default http://127.0.0.1:8089/musicgraph). The tracks are posted as
 * Return7DEvent with target "45" (genre) or "46" (era), which ContentProvider plays as play type
 * 242 / 243. A failed or empty reply posts a null list, which ContentProvider reports as "Radio not
 * Available".
 */
public class MusicGraphDriver {

    private final static String TAG = MusicGraphDriver.class.getSimpleName();

    /**
     * One client serves every request from this driver. A connect or read that passes 30 seconds
     * makes execute throw, and the catch below turns that into a null list.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build();

    public void getRadioGenre(String genreName) {
        getRadio("genre", genreName, "45");
    }

    public void getRadioEra(String eraName) {
        getRadio("decade", eraName, "46");
    }

    /**
     * queryName is the URL parameter key, seedName its value, and target the tag carried by the
     * posted event.
     */
    private void getRadio(final String queryName, final String seedName, final String target) {

        new AsyncTask<Void, Void, ArrayList<ROKTrack>>() {

            @Override
            protected ArrayList<ROKTrack> doInBackground(Void... params) {
                try {
                    // The property is read on every request, so a new value applies from the next
                    // call.
                    String base = System.getProperty("musicgraph.url", "http://127.0.0.1:8089/musicgraph");
                    // A malformed base makes HttpUrl.parse return null, and newBuilder then throws
                    // into the catch. addQueryParameter encodes the value, e.g. "Hip Hop" is sent
                    // as genre=Hip%20Hop.
                    HttpUrl url = HttpUrl.parse(base + "/playlist").newBuilder()
                            .addQueryParameter(queryName, seedName)
                            .build();
                    Request request = new Request.Builder().url(url).build();

                    // try-with-resources closes the response and its body on every return path.
                    try (Response response = client.newCall(request).execute()) {
                        if (!response.isSuccessful() || response.body() == null) {
                            Log.e(TAG, "MusicGraph playlist failed: HTTP " + response.code());
                            return null;
                        }

                        // The reply must be an object with a "data" array. A missing array yields
                        // null, and the loop's NullPointerException is caught below.
                        JsonObject result = new JsonParser().parse(response.body().string()).getAsJsonObject();
                        JsonArray data = result.getAsJsonArray("data");

                        ArrayList<ROKTrack> rokTracks = new ArrayList<>();
                        for (JsonElement element : data) {
                            JsonObject objTrack = element.getAsJsonObject();
                            ROKTrack rokTrack = new ROKTrack();
                            // Any track with a missing or non-numeric field throws, which discards
                            // the whole playlist, not just that track.
                            rokTrack.setTrackID(objTrack.get("track_7digital_id").getAsInt());
                            rokTrack.setTitle(objTrack.get("title").getAsString());
                            rokTrack.setArtistName(objTrack.get("artist_name").getAsString());
                            rokTrack.setAlbumTitle(objTrack.get("album_title").getAsString());
                            rokTrack.setAlbumID(objTrack.get("track_7digital_release_id").getAsInt());
                            rokTrack.setPlayable(true);
                            rokTracks.add(rokTrack);
                        }
                        // An empty list becomes null, so listeners have only one failure case to
                        // handle.
                        return rokTracks.isEmpty() ? null : rokTracks;
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "MusicGraph playlist failed: " + ex.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<ROKTrack> rokTracks) {
                // Posting from onPostExecute puts delivery on the main thread for subscribers
                // using EventBus's default thread mode.
                EventBus.getDefault().post(new Events.Return7DEvent(rokTracks, target));
            }

        }.execute();
    }
}
