/*
 * Calls remote functions on AWS Lambda, turns their answers into the app's model objects, and
 * keeps local Realm storage and the server in step. Each public method builds a Gson payload whose
 * "operation" field picks the action. It runs the call on an AsyncTask worker through
 * invokeLambdaFunction, which finds the proxy method by a PROD_ or BETA_ prefixed name. Results
 * arrive as Gson LinkedTreeMap and ArrayList trees with numbers as Double. They reach the UI as
 * EventBus events, or storage through RealmDriver and the content provider. syncLocal2ServerLambda
 * uploads local radio, playlist, playback and download records in one "put", and
 * syncServer2LocalLambda reads the same sections back after a login. Shared state lives in static
 * ROKApplication fields such as isSyncing and the radio station IDs, and in the instance's retry
 * counter.
 */
package com.garritro.drivers;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Regions;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.eventBus.ROKDataTransfer;
import com.garritro.eventBus.ROKDriverResult;
import com.garritro.models.ROKAlbum;
import com.garritro.models.ROKArtist;
import com.garritro.models.ROKArtistBundle;
import com.garritro.models.ROKPlaybackHistory;
import com.garritro.models.ROKPlaylist;
import com.garritro.models.ROKPlaylistTrack;
import com.garritro.models.ROKRadio;
import com.garritro.models.ROKTrack;
import com.garritro.models.ROKUserAccount;
import com.garritro.services.DownloadService;
import com.twitter.sdk.android.core.TwitterAuthToken;

import io.realm.Realm;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eagerly created singleton; every caller shares one credentials provider, one Lambda proxy and
 * one retry counter.
 */
public class AWSDriver {

    private final static String TAG = AWSDriver.class.getSimpleName();

    // Drivers
    private CognitoCachingCredentialsProvider cognitoCachingCredentialsProvider;

    // Interfaces
    private AWSLambdaInterface lambdaInterface;

    /*
 * Singleton Setup
 */
    private static AWSDriver ourInstance = new AWSDriver();

    /**
     * The instance is built when the class loads, so init has already created the proxy by the
     * time this returns.
     */
    public static AWSDriver getInstance() {
         return ourInstance;
    }

    /**
     * Order matters here: the credentials provider must exist before the invoker factory is built
     * from it, and the proxy can only be built from that factory. Both use the same region name,
     * and the credentials and the functions are resolved in that one region.
     */
    private void init() {
        // Initialize the Amazon Cognito credentials provider
        cognitoCachingCredentialsProvider = new CognitoCachingCredentialsProvider(
                ROKApplication.getROKContext(),
                "us-east-1:00000000-0000-0000-0000-000000000000", // Identity pool ID
                Regions.fromName("us-east-1")
                // Region
        );

        // Create an Lambda client factory using the credentials provider.
        LambdaInvokerFactory factory = new LambdaInvokerFactory(
                ROKApplication.getROKContext(),
                Regions.fromName("us-east-1"),
                cognitoCachingCredentialsProvider
        );

        // Create an instance of the Interface proxy
        lambdaInterface = factory.build(AWSLambdaInterface.class);
    }

    /**
     * Private so the static field holds the only instance, and init runs once per class load.
     */
    private AWSDriver() {
        init();
    }

    /**
     * Joins token and secret with a semicolon, e.g. token "abc" and secret "xyz" give "abc;xyz".
     * It stores that under the fixed provider key as the provider's whole login map. When the
     * provider has not been built or the token is null, nothing changes and no error is raised.
     */
    public void setDigitsLogin(TwitterAuthToken authToken){
        if(cognitoCachingCredentialsProvider != null && authToken != null){
            String value = authToken.token + ";" + authToken.secret;

            Map<String, String> logins =
                    new HashMap<String, String>();
            logins.put("www.digits.com", value);
            cognitoCachingCredentialsProvider.setLogins(logins);
        }
    }

    /**
     * Invoke lambda function by executing it's method through Reflection API
     * Pass an AWS SDK compliant JSON which has payload followed by parent operation code.
     */
    private Object invokeLambdaFunction(String lambdaFunctionName, JsonObject payload) {
        // Shorthand that always targets the PROD_ variant of the named function.
        return this.invokeLambdaFunction(lambdaFunctionName, payload, false);
    }

    /**
     * Invoke lambda function by executing it's method through Reflection API
     * Pass an AWS SDK compliant JSON which has payload followed by parent operation code.
     * The function name gets a "BETA_" or "PROD_" prefix.
     */
    private Object invokeLambdaFunction(String lambdaFunctionName, JsonObject payload, boolean isBETAVersion) {
        // Exceptions thrown while finding or invoking the method are caught below, so callers get
        // a value or null and never an exception from this method.
        try {

            // For example, "ROKTracks" with isBETAVersion true resolves to "BETA_ROKTracks", and
            // with false to "PROD_ROKTracks".
            String functionName = (isBETAVersion) ? "BETA_"+lambdaFunctionName : "PROD_"+lambdaFunctionName;

            // Matches on name alone, so the first declared method with that name is used. The
            // interface method must take exactly the one JsonObject argument passed below.
            for (Method m : lambdaInterface.getClass().getDeclaredMethods()) {
                if (m.getName().equals(functionName)) {
                    Object result = m.invoke(lambdaInterface, payload);
                    // A successful call clears the shared retry counter, so the next failing call
                    // starts counting from zero.
                    invokeCount = 0;
                    return result;
                }
            }

            // An unknown function name is logged and yields null without any retry.
            Log.e(TAG, "invokeLambdaFunction: No Such Function: "+functionName);

            return null;

        } catch (Exception ex) {
            // When the caught exception is an AmazonClientException, the post-increment compares
            // first and counts second. With invokeCount at 0, 1 and 2 the call recurses, giving up
            // to three retries after the first attempt. At 3 the test fails and the counter goes
            // back to 0; any other exception type resets it at once.
            Log.e(TAG, "Unable to invoke " + lambdaFunctionName, ex);
            // retry up to a maximum of 3 times
            if (ex instanceof AmazonClientException && invokeCount++ < 3)
                return invokeLambdaFunction(lambdaFunctionName, payload, isBETAVersion);
            else
                invokeCount = 0;
            // A retry returns its own result. Every other failure path returns null to the caller.
            return null;
        }
    }

    /**
     * One counter per instance, read and written by every call that passes through
     * invokeLambdaFunction, whatever thread it runs on.
     */
    int invokeCount = 0;

    /**
     * Fetches radio tracks for an artist from ROKMusicRadio with the user's prefs hash. On the
     * main thread it stores the returned station and session IDs in ROKApplication, which
     * sendRadioFeedback later sends, and it posts the parsed tracks as a Return7DEvent tagged
     * "40". A null result only logs.
     */
    public void getRadioArtist(int artistID) {
        // Payload
        JsonObject jsonGET = new JsonObject();
        jsonGET.addProperty("operation", "getRadioTracksForArtist");
        jsonGET.addProperty("userPrefsHash", ROKApplication.getUserHashID());
        jsonGET.addProperty("artistID", artistID);

        // Run
        new AsyncTask<JsonObject, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(JsonObject... request) {
                // Execute the function
                Object result = null;
                try {

                    // Runs on the AsyncTask worker thread; invokeLambdaFunction already turns
                    // failures into null, so this catch only logs anything else.
                    result = invokeLambdaFunction("ROKMusicRadio", request[0]);

                } catch (Exception ex) {
                    Log.e(TAG, "AWS LAMBDA : " + ex.getMessage());
                }
                return result;
            }

            @Override
            protected void onProgressUpdate(Void... progress) {
                super.onProgressUpdate(progress);
            }

            @Override
            protected void onPostExecute(Object result) {
                // A non-null result must be a map holding items.tracks as a list, plus the two
                // station ID strings; the casts below assume that shape.
                if(result != null) {

                    // Walks result -> "items" -> "tracks"; a missing "items" map makes the chained
                    // get throw on the main thread.
                    ArrayList tracks = (ArrayList) ((LinkedTreeMap) ((LinkedTreeMap) result).get("items")).get("tracks");
                    ROKApplication.MGStationID = (String) ((LinkedTreeMap) result).get("MGStationID");
                    ROKApplication.MGStationSessionID = (String) ((LinkedTreeMap) result).get("MGStationSessionID");

                    ArrayList<ROKTrack> rokTracks = new ArrayList<>();

                    for (Object objTrack : tracks) {
                        ROKTrack rokTrack = new ROKTrack();

                        // Gson decodes JSON numbers as Double, so IDs and counts are cast and
                        // narrowed, e.g. 4512.0 becomes 4512.
                        rokTrack.setTrackID(((Double) ((LinkedTreeMap) objTrack).get("id")).intValue());
                        rokTrack.setTitle((((LinkedTreeMap) objTrack).get("title")).toString());
                        rokTrack.setIsrc((((LinkedTreeMap) objTrack).get("isrc")).toString());
                        rokTrack.setTrackNumber(((Double) ((LinkedTreeMap) objTrack).get("trackNumber")).intValue());
                        rokTrack.setDuration(((Double) ((LinkedTreeMap) objTrack).get("duration")).intValue());
                        // The one explicitContent value feeds both explicit setters on the track.
                        rokTrack.setExplicit((Boolean) ((LinkedTreeMap) objTrack).get("explicitContent"));
                        rokTrack.setExplicitContent((Boolean) ((LinkedTreeMap) objTrack).get("explicitContent"));
                        rokTrack.setArtistID(((Double) ((LinkedTreeMap) ((LinkedTreeMap) objTrack).get("artist")).get("id")).intValue());
                        rokTrack.setArtistName((String) ((LinkedTreeMap) ((LinkedTreeMap) objTrack).get("artist")).get("name"));
                        rokTrack.setAlbumID(((Double) ((LinkedTreeMap) ((LinkedTreeMap) objTrack).get("release")).get("id")).intValue());
                        rokTrack.setAlbumTitle((String) ((LinkedTreeMap) ((LinkedTreeMap) objTrack).get("release")).get("title"));
                        rokTrack.setAlbumImageUrl((String) ((LinkedTreeMap) ((LinkedTreeMap) objTrack).get("release")).get("image"));

                        // The release image serves as both the album image and the track's own
                        // image.
                        rokTrack.setImageUrl((String) ((LinkedTreeMap) ((LinkedTreeMap) objTrack).get("release")).get("image"));

                        rokTracks.add(rokTrack);
                    }

                    // Subscribers tell result kinds apart by the second argument of Return7DEvent;
                    // this list goes out under "40".
                    EventBus.getDefault().post(new Events.Return7DEvent(rokTracks, "40"));

                    Log.i(TAG, "Lambda Radio Done Successfully ==> " + result.toString());
                }else{
                    Log.i(TAG, "Lambda Radio Done Error");
                }
            }

        }.execute(jsonGET);
    }

    /**
     * Posts a like or unlike for a track to ROKMusicRadio. It sends the station session and
     * station IDs that getRadioArtist last stored, so without an earlier radio fetch those fields
     * carry whatever ROKApplication holds. The outcome is only logged.
     */
    public void sendRadioFeedback(int trackID, int duration, boolean like) {
        // Payload
        JsonObject jsonGET = new JsonObject();

        jsonGET.addProperty("operation", "postFeedback");
        jsonGET.addProperty("trackID", trackID);
        jsonGET.addProperty("duration", duration);
        // like true sends "like_song", false sends "unlike_song".
        jsonGET.addProperty("feedback", like ? "like_song" : "unlike_song");
        jsonGET.addProperty("mgStationSessionID", ROKApplication.MGStationSessionID);
        jsonGET.addProperty("mgStationID", ROKApplication.MGStationID);

        // Run
        new AsyncTask<JsonObject, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(JsonObject... request) {
                // Execute the function
                Object result = null;
                try {

                    result = invokeLambdaFunction("ROKMusicRadio", request[0]);

                } catch (Exception ex) {
                    Log.e(TAG, "AWS LAMBDA : " + ex.getMessage());
                }
                return result;
            }

            @Override
            protected void onProgressUpdate(Void... progress) {
                super.onProgressUpdate(progress);
            }

            @Override
            protected void onPostExecute(Object result) {
                if(result != null) {

                    // Reads result.status.message and counts it a success when it contains
                    // "success" in any case, e.g. "Feedback Success" logs success and "failed"
                    // logs an error.
                    LinkedTreeMap status = (LinkedTreeMap) ((LinkedTreeMap) result).get("status");
                    String res = (String) status.get("message");

                    if(res.toLowerCase().contains("success")) Log.i(TAG, "Radio Feedback Success.");
                    else Log.e(TAG, "Radio Feedback unSuccess.");
                }else{
                    Log.e(TAG, "Radio Feedback unSuccess.");
                }
            }

        }.execute(jsonGET);
    }

    /**
     * Requests details for the given tracks from the BETA_ROKTracks function and posts them as a
     * Return7DEvent tagged "3". IDs are sent as given, duplicates included, unlike getTracksInfo.
     */
    public void getTracksInfoAsync(final ArrayList<Integer> trackIDs) {
        // Payload
        JsonObject jsonGET = new JsonObject();
        jsonGET.addProperty("operation", "getTracks");

        JsonArray jsonArrayTrackIDs = new JsonArray();
        for (Integer trackID : trackIDs) {
            jsonArrayTrackIDs.add(trackID);
        }

        jsonGET.add("trackIDs", jsonArrayTrackIDs);

        // Run
        new AsyncTask<JsonObject, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(JsonObject... request) {

                // Execute the function
                Object result = null;
                try {

                    // The true flag selects the BETA_ prefix, so this resolves to BETA_ROKTracks.
                    result = invokeLambdaFunction("ROKTracks", request[0], true);

                } catch (Exception ex) {
                    Log.e(TAG, "AWS LAMBDA : " + ex.getMessage());
                }
                return result;
            }

            @Override
            protected void onProgressUpdate(Void... progress) {
                super.onProgressUpdate(progress);
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {

                    // This function answers with a top-level list of track maps, each one handed
                    // to parseTrackInfo.
                    ArrayList tracksRawArray = (ArrayList) result;

                    ArrayList<ROKTrack> tracksArray = new ArrayList<ROKTrack>();

                    for (Object obj : tracksRawArray) {
                        tracksArray.add(parseTrackInfo((LinkedTreeMap) obj));
                    }

                    EventBus.getDefault().post(new Events.Return7DEvent(tracksArray, "3"));

                    Log.i(TAG, "Get Tracks information : Done Successfully");
                } else {
                    Log.e(TAG, "Get Tracks information : failed (lambda return null result)");
                }
            }

        }.execute(jsonGET);
    }

    /**
     * Blocking version of getTracksInfoAsync: the request runs on a new thread and the caller
     * waits for it in join. The worker appends into the final list created here, and join makes
     * those writes visible to the caller. A null Lambda result gives an empty list; null is
     * returned only when the wait is interrupted.
     */
    public ArrayList<ROKTrack> getTracksInfo(final ArrayList<Integer> trackIDs) {
        final ArrayList<ROKTrack> tracksArray = new ArrayList<ROKTrack>();

        try {

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    JsonObject jsonGET = new JsonObject();
                    jsonGET.addProperty("operation", "getTracks");

                    // Skip duplicate track IDs
                    JsonArray jsonArrayTrackIDs = new JsonArray();
                    // Drops repeated IDs while keeping first-seen order by scanning the IDs
                    // already added, e.g. [5, 7, 5] is sent as [5, 7]. The cost grows with the
                    // square of the list size.
                    for (Integer trackID : trackIDs) {
                        boolean exist = false;
                        for (JsonElement element : jsonArrayTrackIDs) {
                            // element.getAsInt is boxed, so Integer.equals compares values, not
                            // references.
                            if (trackID.equals(element.getAsInt())) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) jsonArrayTrackIDs.add(trackID);
                    }

                    jsonGET.add("trackIDs", jsonArrayTrackIDs);


                    // Execute the function
                    Object result = null;

                    // Called directly rather than through an AsyncTask, since this already runs on
                    // the helper thread.
                    result = invokeLambdaFunction("ROKTracks", jsonGET, true);


                    if (result != null) {

                        ArrayList tracksRawArray = (ArrayList) result;

                        for (Object obj : tracksRawArray) {
                            tracksArray.add(parseTrackInfo((LinkedTreeMap) obj));
                        }

                    } else {
                        Log.e(TAG, "Get Tracks information : failed (lambda return null result)");
                    }
                }
            });

            // start then join makes this call synchronous: the method does not return until the
            // request and parsing finish.
            t.start();
            t.join();

            Log.i(TAG, "Get Tracks information : Done Successfully");

        } catch (InterruptedException ex) {
            // Interruption returns null, which callers can tell apart from the empty list of a
            // failed request.
            Crashlytics.logException(ex);
            Log.e(TAG, "Get Tracks information : failed (lambda return null result)");
            return null;
        }

        return tracksArray;
    }

    /**
     * Loads an artist's details, top tracks, releases, similar artists and bio from ROKArtists in
     * one "getDetails" call. Success and failure use different event types: success posts one
     * ROKDriverResult carrying the caller's command and the tag "artistfulldata", and failure
     * posts five null Return7DEvents. Subscribers need to handle both.
     */
    public void getArtistInfo(int artistID, final String command) {


        // Payload
        JsonObject jsonGET = new JsonObject();
        jsonGET.addProperty("operation", "getDetails");
        jsonGET.addProperty("artistID", artistID);

        // Run
        new AsyncTask<JsonObject, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(JsonObject... request) {

                // Execute the function
                Object result = null;
                try {

                    result = invokeLambdaFunction("ROKArtists", request[0]);

                } catch (Exception ex) {
                    Log.e(TAG, "AWS LAMBDA : " + ex.getMessage());
                }
                return result;
            }

            @Override
            protected void onProgressUpdate(Void... progress) {
                super.onProgressUpdate(progress);
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {

                    // parse all json objects....
                    LinkedTreeMap artistDetailRaw = (LinkedTreeMap) ((LinkedTreeMap) result).get("details");
                    // Each list key must be present; a missing list makes the for-each below throw
                    // on the main thread.
                    ArrayList topTracksRawArray = (ArrayList) ((LinkedTreeMap) result).get("topTracks");
                    ArrayList artistAlbumsRawArray = (ArrayList) ((LinkedTreeMap) result).get("releases");
                    ArrayList similarArtistsRawArray = (ArrayList) ((LinkedTreeMap) result).get("similarArtists");
                    String bioString = (String) ((LinkedTreeMap) result).get("bio");

                    // Parse Artist Detail
                    ROKArtist rokArtist = parseArtistDetail(artistDetailRaw);

                    // Parse Top Tracks
                    ArrayList<ROKTrack> topTracksArray = new ArrayList<ROKTrack>();
                    for (Object obj : topTracksRawArray) {
                        topTracksArray.add(parseTrackInfo((LinkedTreeMap) obj));
                    }

                    // Parse Artist Albums
                    ArrayList<ROKAlbum> artistAlbumsArray = new ArrayList<ROKAlbum>();
                    for (Object obj : artistAlbumsRawArray) {
                        artistAlbumsArray.add(parseArtistAlbum((LinkedTreeMap) obj));
                    }

                    // Parse Similar Artists
                    ArrayList<ROKArtist> similarArtistsArray = new ArrayList<ROKArtist>();
                    for (Object obj : similarArtistsRawArray) {
                        similarArtistsArray.add(parseSimilarArtist((LinkedTreeMap) obj));
                    }

                    // Add Bio Text
                    rokArtist.setBioText(bioString);

                    // The bio travels inside the artist object rather than as a bundle field.
                    ROKArtistBundle rokArtistBundle = new ROKArtistBundle();
                    rokArtistBundle.artist = rokArtist;
                    rokArtistBundle.topTracksArray = topTracksArray;
                    rokArtistBundle.albumsArray = artistAlbumsArray;
                    rokArtistBundle.similarArtistArray = similarArtistsArray;

                    EventBus.getDefault().post(new ROKDriverResult(rokArtistBundle, command, "artistfulldata"));

                } else {

                    // On failure one null event goes out per section, each with its own tag, so
                    // every listening section can end its loading state.
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "1")); //Artist Details
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "3")); //TopTracks
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "2")); //Artist Albums
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "4")); //Similar Artists
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "5")); //Artist Bio

                    Log.e(TAG, "Get Artist Information : failed (lambda return null result)");
                }
            }

        }.execute(jsonGET);
    }

    /**
     * Sends the same "getDetails" request as getArtistInfo but keeps only the similarArtists list.
     * It posts that list, or null on failure, as a Return7DEvent tagged "4".
     */
    public void getArtistSimilarArtists(int artistID) {


        // Payload
        JsonObject jsonGET = new JsonObject();
        jsonGET.addProperty("operation", "getDetails");
        jsonGET.addProperty("artistID", artistID);

        // Run
        new AsyncTask<JsonObject, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(JsonObject... request) {

                // Execute the function
                Object result = null;
                try {

                    result = invokeLambdaFunction("ROKArtists", request[0]);

                } catch (Exception ex) {
                    Log.e(TAG, "AWS LAMBDA : " + ex.getMessage());
                }
                return result;
            }

            @Override
            protected void onProgressUpdate(Void... progress) {
                super.onProgressUpdate(progress);
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {

                    // parse all json objects....
                    ArrayList similarArtistsRawArray = (ArrayList) ((LinkedTreeMap) result).get("similarArtists");

                    // Parse Similar Artists
                    ArrayList<ROKArtist> similarArtistsArray = new ArrayList<ROKArtist>();
                    for (Object obj : similarArtistsRawArray) {
                        similarArtistsArray.add(parseSimilarArtist((LinkedTreeMap) obj));
                    }

                    EventBus.getDefault().post(new Events.Return7DEvent(similarArtistsArray, "4")); //Similar Artists

                    Log.i(TAG, "Get Artist Similar artists : Done Successfully");

                } else {
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "4")); //Similar Artists
                    Log.e(TAG, "Get Artist Information : failed (lambda return null result)");
                }
            }

        }.execute(jsonGET);
    }

    /**
     * Registers the push token with ROKMusicDevices under the user's prefs hash, for platform
     * "android". The token is saved locally through setGCMToken only when the answer carries a
     * DeviceHash. Every failure goes only to the Crashlytics log, so the stored token keeps its
     * earlier value.
     */
    public void registerPushNotification(final String token) {

        JsonObject jsonLogin = new JsonObject();

        jsonLogin.addProperty("operation", "post");
        jsonLogin.addProperty("userPrefsHash", ROKApplication.getUserHashID());
        jsonLogin.addProperty("token", token);
        jsonLogin.addProperty("platform", "android");


        new AsyncTask<JsonObject, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(JsonObject... request) {
                Object result = null;
                try {
                    result = invokeLambdaFunction("ROKMusicDevices", request[0]);
                } catch (Exception ex) {
                    Log.e(TAG, "Error is AWS ROKMusicDevices API " + ex.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {

                if (result != null) {
                    // Only the presence of DeviceHash matters; its value is not used.
                    Object deviceHash = ((LinkedTreeMap) result).get("DeviceHash");


                    if(deviceHash != null) {
                        ROKApplication.setGCMToken(token);

                        Log.i(TAG, "Lambda GCM Push Notification Registered");
                    }
                    else
                        Crashlytics.log("Lambda GCM Failed");

                } else {
                    Crashlytics.log("Lambda GCM Failed");
                }
            }

        }.execute(jsonLogin);
    }

    /**
     * Asks ROKMusicMessages to send the "featuredMusicUpdated" template with operation
     * "sendGlobal". The result is ignored and the same log line is written whether or not the call
     * succeeded.
     */
    public void sendPushNotification() {

        JsonObject jsonGET = new JsonObject();
        jsonGET.addProperty("operation", "sendGlobal");
        jsonGET.addProperty("templateName", "featuredMusicUpdated");

        // Run
        new AsyncTask<JsonObject, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(JsonObject... request) {

                // Execute the function
                Object result = null;
                try {

                    result = invokeLambdaFunction("ROKMusicMessages", request[0]);

                } catch (Exception ex) {
                    Log.e(TAG, "AWS LAMBDA : " + ex.getMessage());
                }
                return result;
            }

            @Override
            protected void onProgressUpdate(Void... progress) {
                super.onProgressUpdate(progress);
            }

            @Override
            protected void onPostExecute(Object result) {
                Log.i(TAG, "onPostExecute: Send Push Done");
            }

        }.execute(jsonGET);
    }

    /**
     * Fetches the user's data usage from MyROKLogins by phone number. It posts a ROKUserAccount
     * with "save" under the tag "userusagedata", or null with "error" when the call returns
     * nothing. Non-200 and missing status codes only log, and no event is posted for them.
     */
    public void getDataUsage() {

        JsonObject jsonLogin = new JsonObject();

        jsonLogin.addProperty("operation", "getDataUsage");
        jsonLogin.addProperty("phoneNumber", ROKApplication.getUserID());

        new AsyncTask<JsonObject, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(JsonObject... request) {
                Object result = null;
                try {
                    result = invokeLambdaFunction("MyROKLogins", request[0]);
                } catch (Exception ex) {
                    Log.e(TAG, "Error is Login API " + ex.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object transfer) {

                if (transfer != null) {

                    ROKUserAccount rokUserAccount = new ROKUserAccount();

                    try {
                        // The Gson map is written out as a JSON string and re-read as an org.json
                        // JSONObject, so the nested lookups below can use has, getJSONObject and
                        // optString.
                        JsonObject jsonObject = new Gson().toJsonTree(transfer).getAsJsonObject();
                        JSONObject result = new JSONObject(jsonObject.toString());

                        if (result.has("statusCode")) {
                            // statusCode arrives as a Double, so its text is e.g. "200.0"; the
                            // regex removes everything from the first dot, leaving "200" for
                            // parseInt.
                            int code = Integer.parseInt((result.get("statusCode") + "").replaceAll("\\..*$", ""));
                            if (code == 200) {

                                JSONObject payloadJson = result.getJSONObject("payload");

                                // The static carrier flag is set from profile.carrier; optString
                                // yields an empty string when the key is absent, which leaves the
                                // flag false.
                                ROKApplication.isVerizon = "verizon".equals(payloadJson.getJSONObject("profile").optString("carrier"));

                                // Without a "cellular" section the account is still posted, with
                                // none of its dates or usage figures set here.
                                if (payloadJson.has("cellular")) {

                                    JSONObject cellularJson = payloadJson.getJSONObject("cellular").getJSONObject("dataUsage");

                                    // Both server dates use the pattern yyyy-MM-dd HH:mm:ss with
                                    // Locale.US. The expiry is shown as month and day only.
                                    String expDateString = cellularJson.getString("cellularExpirationDate");
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    Date d = sdf.parse(expDateString);
                                    sdf = new SimpleDateFormat("MMM dd", Locale.US);

                                    String newDate = sdf.format(d);
                                    rokUserAccount.setCellExpDate(newDate);

                                    String startDateString = cellularJson.getString("currentPeriodStartDate");
                                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    d = sdf.parse(startDateString);
                                    // With the year, as SettingsActivity parses it ("MMM dd YYYY").
                                    sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
                                    newDate = sdf.format(d);
                                    rokUserAccount.setPeriodStartDate(newDate);

                                    if(ROKApplication.isVerizon){
                                        // Only the flagged carrier gets real usage figures. Each
                                        // value is read through its text form and parsed as a
                                        // Float, and the two additional values must come back as
                                        // Double when present.
                                        Float monthlyDataUsed = Float.valueOf(cellularJson.get("monthlyDataUsed").toString());
                                        Float monthlyDataAvailable = Float.valueOf(cellularJson.get("monthlyDataAvailable").toString());
                                        Object adu = cellularJson.get("additionalDataUsed");
                                        Float additionalDataUsed  = (adu == null)?0:Float.valueOf(Double.toString(((Double) adu).doubleValue()));
                                        Object ada = cellularJson.get("additionalDataAvailable");
                                        Float additionalDataAvailable = (ada == null)?0:Float.valueOf(Double.toString(((Double)ada).doubleValue()));

                                        rokUserAccount.setMonthlyDataUsed(monthlyDataUsed);
                                        rokUserAccount.setMonthlyDataAvailable(monthlyDataAvailable);
                                        rokUserAccount.setAdditionalDataUsed(additionalDataUsed);
                                        rokUserAccount.setAdditionalDataAvailable(additionalDataAvailable);
                                    }
                                    else{
                                        // Accounts without the carrier flag get zero for all four
                                        // figures.
                                        rokUserAccount.setMonthlyDataUsed(0f);
                                        rokUserAccount.setMonthlyDataAvailable(0f);
                                        rokUserAccount.setAdditionalDataUsed(0f);
                                        rokUserAccount.setAdditionalDataAvailable(0f);
                                    }
                                }
                            } else {
                                // Returning here skips the post below, so a non-200 answer
                                // produces no event at all.
                                onErrorLogin(result.toString());
                                return;
                            }

                        } else {
                            onErrorLogin("No Status Code");
                            return;
                        }

                    } catch (ParseException ex) {
                        // Date and JSON errors only log; execution falls through to the post, so a
                        // partly filled account is still sent as "save".
                        Log.e(TAG, "exp date convert failed" + ex.getMessage());
                    } catch (JSONException ex) {
                        Log.e(TAG, "JSON Exception" + ex.getMessage());
                    }

                    // Reached when the status code is 200, or after a date or JSON error was
                    // logged.
                    EventBus.getDefault().post(new ROKDataTransfer(rokUserAccount, "save","userusagedata"));

                } else {
                    Log.e(TAG, "onPostExecute: Result was null");

                    EventBus.getDefault().post(new ROKDataTransfer(null, "error","userusagedata"));
                }
            }

        }.execute(jsonLogin);
    }

    /**
     * Only logs; callers return right after it.
     */
    private void onErrorLogin(String errorLog){
        Log.e(TAG, "onErrorLogin: "+errorLog);
    }

    /**
     * Downloads featured content from ROKMusicFeatured. On the worker it sets the kill switch and
     * stores featured albums, top tracks, new albums and curated playlists through RealmDriver.
     * The sync flags are raised on the main thread before the request and lowered after it,
     * whatever the outcome.
     */
    public void getFeaturedMusic() {
        JsonObject jsonGET = new JsonObject();
        jsonGET.addProperty("operation", "get");
        jsonGET.addProperty("schemaVersion", 1);

        // Run
        new AsyncTask<JsonObject, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Set in onPreExecute so the flags are already true before the background work
                // starts.
                ROKApplication.isSyncing = true;
                ROKApplication.isSyncingFC = true;
            }

            @Override
            protected Object doInBackground(JsonObject... request) {

                // Execute the function
                Object result = null;
                try {

                    result = invokeLambdaFunction("ROKMusicFeatured", request[0]);

                } catch (Exception ex) {
                    Log.e(TAG, "AWS LAMBDA : " + ex.getMessage());
                    // Failures return null early; onPostExecute still runs and clears the sync
                    // flags.
                    return null;
                }

                if (result == null) {
                    Log.e(TAG, "Featured Music Sync Error : ");
                    return null;
                }

                // The kill switch comes with the featured content, fetched on each start.
                ROKApplication.setKillSwitch(Boolean.TRUE.equals(((LinkedTreeMap) result).get("killSwitch")));

                // With isTestMode true, the condition below holds on every call, so content is
                // re-stored each time. The date comparison decides only if the flag is set to
                // false.
                boolean isTestMode = true;

                // Otherwise the content is stored when no date has been saved yet or the saved
                // date differs from DateUpdatedUTC.
                if(isTestMode || ROKApplication.getFeatureContentDate() == null || !ROKApplication.getFeatureContentDate().equals(((LinkedTreeMap) result).get("DateUpdatedUTC").toString()) || ROKApplication.getFeatureContentDate() == null ) {
                    JsonParser parser = new JsonParser();

                    try {
                        // ROKNewAlbum
                        JsonArray jArrayNewAlbum = (JsonArray) parser.parse(((LinkedTreeMap) result).get("ROKNewAlbum").toString());

                        // ROKTopTrack
                        JsonArray jArrayTopTrack = (JsonArray) parser.parse(((LinkedTreeMap) result).get("ROKTopTrack").toString());

                        // ROKFeaturedAlbum
                        JsonArray jArrayFeaturedAlbum = (JsonArray) parser.parse(((LinkedTreeMap) result).get("ROKFeaturedAlbum").toString());

                        // The four writes run in this order. An exception in any of them skips the
                        // rest and the date update below, so the saved date only advances after
                        // all four succeed.
                        RealmDriver.addFeaturedAlbums(jArrayFeaturedAlbum);
                        RealmDriver.addTopTracks(jArrayTopTrack);
                        RealmDriver.addNewAlbums(jArrayNewAlbum);

                        // ROKCuratedPlaylist
                        String jStringCuratedPlaylist = LinkedTreeMap2JSON(result, "ROKCuratedPlaylist");

                        RealmDriver.addCuratedPlaylist(jStringCuratedPlaylist);

                        ROKApplication.setFeatureContentDate(((LinkedTreeMap) result).get("DateUpdatedUTC").toString());

                        Log.i(TAG, "Featured Music Sync Done.");

                    } catch (Exception ex) {
                        Log.e(TAG, "Featured Music Sync Error : " + ex.getMessage());
                    }
                }else{
                    Log.d(TAG, "Featured content is identical, no need to update");
                }

                // The result is passed along only to end the task; onPostExecute does not read it.
                return result;

            }

            @Override
            protected void onProgressUpdate(Void... progress) {
                super.onProgressUpdate(progress);
            }

            @Override
            protected void onPostExecute(Object result) {
                // Cleared on success and failure alike.
                ROKApplication.isSyncing = false;
                ROKApplication.isSyncingFC = false;
            }

        }.execute(jsonGET);
    }

    /**
     * Fetches a playlist's tracks from ROKPlaylists. Each track is linked to the playlist as it is
     * parsed, and the tracks are stored in bulk after the loop. The UI event is posted in every
     * case, so listeners should re-read storage rather than assume success.
     */
    public void getPlaylistTracks(final String playlistID) {

        JsonObject jsonGET = new JsonObject();
        jsonGET.addProperty("operation", "getTracks");
        jsonGET.addProperty("playlistID", playlistID);

        // Run
        new AsyncTask<JsonObject, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(JsonObject... request) {

                // Execute the function
                Object result = null;
                try {

                    result = invokeLambdaFunction("ROKPlaylists", request[0]);

                } catch (Exception ex) {
                    Log.e(TAG, "AWS LAMBDA : " + ex.getMessage());
                    return null;
                }

                if (result == null) {
                    Log.e(TAG, "Get Curated Playlist Tracks Error : ");
                    return null;
                }

                try {

                    ArrayList<ROKTrack> tracks = new ArrayList<>();

                    // The answer must be a list of track maps. Any missing key or wrong type
                    // throws into the catch below, after earlier tracks were already linked but
                    // before addTracks runs.
                    for (Object track : (ArrayList) result) {

                        ROKTrack rokTrack = new ROKTrack();

                        rokTrack.setTrackID(((Double) ((LinkedTreeMap) track).get("id")).intValue());
                        rokTrack.setTitle(((LinkedTreeMap) track).get("title").toString());
                        rokTrack.setArtistID(((Double) ((LinkedTreeMap) ((LinkedTreeMap) track).get("artist")).get("id")).intValue());
                        rokTrack.setArtistName(((LinkedTreeMap) ((LinkedTreeMap) track).get("artist")).get("name").toString());
                        rokTrack.setAlbumID(((Double) ((LinkedTreeMap) ((LinkedTreeMap) track).get("release")).get("id")).intValue());
                        rokTrack.setAlbumTitle(((LinkedTreeMap) ((LinkedTreeMap) track).get("release")).get("title").toString());
                        rokTrack.setAlbumImageUrl(((LinkedTreeMap) ((LinkedTreeMap) track).get("release")).get("image").toString());
                        // Tracks from this call are always marked playable, and their album as not
                        // downloaded.
                        rokTrack.setAlbumDownloaded(false);
                        rokTrack.setDiscNumber(((Double) ((LinkedTreeMap) track).get("discNumber")).intValue());
                        rokTrack.setNumber(((Double) ((LinkedTreeMap) track).get("number")).intValue());
                        rokTrack.setVersion(((LinkedTreeMap) track).get("version").toString());
                        rokTrack.setDuration(((Double) ((LinkedTreeMap) track).get("duration")).intValue());
                        rokTrack.setIsrc(((LinkedTreeMap) track).get("isrc").toString());
                        rokTrack.setExplicit((Boolean) ((LinkedTreeMap) track).get("explicitContent"));
                        rokTrack.setExplicitContent((Boolean) ((LinkedTreeMap) track).get("explicitContent"));
                        rokTrack.setPlayable(true);

                        tracks.add(rokTrack);

                        // The link is written inside the loop, so each track is attached as soon
                        // as it parses, with the flag set to true.
                        ROKApplication.getContentProvider().addPlaylistTrack(playlistID, rokTrack.getTrackID(), true);
                    }

                    ROKApplication.getContentProvider().addTracks(tracks);

                    Log.i(TAG, "Get Curated Playlist Tracks Done.");

                } catch (Exception ex) {
                    Log.e(TAG, "Get Curated Playlist Tracks Error : " + ex.getMessage());
                }

                return result;
            }

            @Override
            protected void onProgressUpdate(Void... progress) {
                super.onProgressUpdate(progress);
            }

            @Override
            protected void onPostExecute(Object result) {
                // The same ROKGeneralUIEvent is posted on success and on failure.
                EventBus.getDefault().post(new Events.ROKGeneralUIEvent(3, 31, null));
            }

        }.execute(jsonGET);
    }

    /**
     * Uploads local user data to ROKMusicUserPrefs as one "put" payload, and only when the app is
     * online. The sections are read from Realm on the calling thread before the task starts. If
     * any gather helper throws, the outer catch reports it and no request is made.
     */
    public void syncLocal2ServerLambda() {

        if (ROKApplication.isOnline) {
            try {
                // Payload
                JsonObject jsonPUT = new JsonObject();
                JsonObject json = new JsonObject();
                json.add("ROKArtistRadio", getRadioHistoryArtistJSON());
                json.add("ROKDecadeRadio", getRadioHistoryDecadeJSON());
                json.add("ROKGenreRadio", getRadioHistoryGenreJSON());
                json.add("ROKPlaylist", getPlaylistJSON());
                json.add("ROKPlaybackHistory", getPlaybackHistoryJSON());
                // Favorite artists are always sent as an empty array.
                json.add("ROKFavoriteArtist", new JsonArray());
                json.add("ROKPlaylistTrack", getPlaylistTracksJSON());
                json.add("ROKFavoriteTrack", getDownloadedTrackJSON());
                json.add("ROKFavoriteAlbum", getDownloadedAlbumJSON());
                jsonPUT.addProperty("operation", "put");
                jsonPUT.addProperty("userPrefsHash", ROKApplication.getUserHashID());
                jsonPUT.add("payload", json);

                new AsyncTask<JsonObject, Void, Object>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                        // isSyncing is raised on the main thread and lowered in onPostExecute
                        // whatever the outcome.
                        ROKApplication.isSyncing = true;
                    }

                    @Override
                    protected Object doInBackground(JsonObject... request) {

                        // Execute the function
                        Object result = null;
                        try {

                            result = invokeLambdaFunction("ROKMusicUserPrefs", request[0]);

                            if (result == null)
                                return result;

                        } catch (Exception ex) {
                            Log.e(TAG, "AWS LAMBDA : " + ex.getMessage());
                            return null;
                        }

                        // Only the exact text "Update Success" counts as success; anything else is
                        // logged as an error but still returned.
                        if (result.toString().equals("Update Success"))
                            Log.d(TAG, "Sync Local >> AWS Done. " + result.toString());
                        else
                            Log.e(TAG, "Sync Local >> AWS Error : " + result.toString());

                        return result;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        ROKApplication.isSyncing = false;
                    }

                }.execute(jsonPUT);

            } catch (Exception ex) {
                Log.e(TAG, "Sync Local >> AWS Error : " + ex.toString());
                // Reached only when building the payload fails, since the task's own failures are
                // handled inside it.
                Crashlytics.logException(ex);
            }
        }
    }

    /**
     * Logs in through ROKMusicLogins with the phone number, then replaces local data with the
     * server's copy on the worker thread. The number and hash are saved only when every step
     * succeeds, and a sticky ROKSyncEvent reports the outcome either way.
     */
    public void syncServer2LocalLambda(final String inpNumber, final String hashUserID) {

        JsonObject jsonLogin = new JsonObject();
        jsonLogin.addProperty("operation", "login");
        jsonLogin.addProperty("phoneNumber", inpNumber);

        new AsyncTask<JsonObject, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Set before the background work; cleared in onPostExecute.
                ROKApplication.isSyncing = true;
            }

            @Override
            protected Boolean doInBackground(JsonObject... request) {
                Object t = null;
                try {
                    // Online Authentication
                    t = invokeLambdaFunction("ROKMusicLogins", request[0]);

                } catch (Exception ex) {
                    Log.e(TAG, "AWS LAMBDA : " + ex.getMessage());
                    return false;
                }

                if (t == null) {
                    Log.e(TAG, "Sync AWS >> Local ERROR : null result");
                    return false;
                }

                try {
                    Log.i(TAG, "Sync AWS - Start");

                    // Parse Meta Data JSON
                    String sevenDigitalUserID = ((LinkedTreeMap) t).get("SevenDigitalUserID").toString();
                    parseUserMetaDataJSON(sevenDigitalUserID);

                    // Parse Radio JSON
                    String strJSONRadioArtist = LinkedTreeMap2JSON(t, "ROKArtistRadio");
                    String strJSONRadioGenre = LinkedTreeMap2JSON(t, "ROKGenreRadio");
                    String strJSONRadioDecade = LinkedTreeMap2JSON(t, "ROKDecadeRadio");
                    // Radio, playback history, playlists and playlist tracks are restored in this
                    // order, each parser clearing and refilling its own data.
                    parseRadioJSON(strJSONRadioArtist, strJSONRadioGenre, strJSONRadioDecade);

                    // Parse PlaybackHistory JSON
                    String strJSONPlaybackHistory = LinkedTreeMap2JSON(t, "ROKPlaybackHistory");
                    // Playback history is restored before the downloaded tracks. The history
                    // parser resets the download state of the tracks it touches, and the later
                    // parser then flags the downloaded ones. Reversed, tracks both played and
                    // downloaded would lose their flag.
                    parsePlaybackHistoryJSON(strJSONPlaybackHistory);

                    // Parse Playlist JSON
                    String strJSONPlaylist = LinkedTreeMap2JSON(t, "ROKPlaylist");
                    parsePlaylistJSON(strJSONPlaylist);

                    // Parse Playlist Track JSON
                    String strJSONROKPlaylistTrack = LinkedTreeMap2JSON(t, "ROKPlaylistTrack");
                    parsePlaylistTracksJSON(strJSONROKPlaylistTrack);

                    // Parse ROK Download Album
                    String strJSONROKFavoritesAlbum = LinkedTreeMap2JSON(t, "ROKFavoriteAlbum");
                    parseDownloadedAlbumsJSON(strJSONROKFavoritesAlbum);

                    // Parse ROK Download Track
                    String strJSONROKFavoritesTrack = LinkedTreeMap2JSON(t, "ROKFavoriteTrack");
                    parseDownloadedTracksJSON(strJSONROKFavoritesTrack);

                    // Start Download Service on WIFI

                    if (ROKApplication.isWifi) {
                        Intent downloadServiceIntent = new Intent(ROKApplication.getROKContext(), DownloadService.class);
                        ROKApplication.getROKContext().startService(downloadServiceIntent);
                    }

                    // Set on success only; this method never sets it back to false.
                    ROKApplication.wasSyncSuccessful = true;
                    Log.d(TAG, "Sync AWS >> Local Done.");

                } catch (Exception e) {
                    // The parsers catch their own JSON errors, so this path is mostly reached by
                    // missing sections or exceptions those parsers do not catch.
                    Log.e(TAG, "Sync AWS >> Local ERROR : null result");
                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                ROKApplication.isSyncing = false;

                // The phone number and hash become the current user only after a fully successful
                // sync.
                if (result) {
                    ROKApplication.setUserID(inpNumber);
                    ROKApplication.setUserHashID(hashUserID);
                }

                // Posted sticky so a subscriber that registers later still receives the latest
                // outcome.
                EventBus.getDefault().postSticky(new Events.ROKSyncEvent(result, "", inpNumber, hashUserID));
            }

        }.execute(jsonLogin);
    }

    /**
     * Sends the same "login" request as syncServer2LocalLambda but stores nothing. It posts
     * ROKValidateUser(true, number, hash) when a non-empty ROKMusicUserPrefsHash comes back for a
     * non-empty number, and otherwise ROKValidateUser(false, "", "") plus a Crashlytics log.
     */
    public void validateUserLambda(final String inpNumber) {

        JsonObject jsonLogin = new JsonObject();
        jsonLogin.addProperty("operation", "login");
        jsonLogin.addProperty("phoneNumber", inpNumber);

        new AsyncTask<JsonObject, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(JsonObject... request) {
                // Online Authentication
                Object t = null;
                try {

                    t = invokeLambdaFunction("ROKMusicLogins", request[0]);

                } catch (Exception ex) {
                    Log.e(TAG, "Error is Login API " + ex.getMessage());
                }
                return t;
            }

            @Override
            protected void onPostExecute(Object result) {

                if (result != null) {

                    Object prefsHashValue = ((LinkedTreeMap) result).get("ROKMusicUserPrefsHash");
                    // A missing hash becomes null rather than throwing, and the check below then
                    // treats it as failed validation.
                    String ROKMusicUserPrefsHash = (prefsHashValue != null) ? prefsHashValue.toString() : null;
                    String phoneNumber = inpNumber;

                    if (ROKMusicUserPrefsHash != null && phoneNumber != null && ROKMusicUserPrefsHash.length() > 0 && phoneNumber.length() > 0) {
                        EventBus.getDefault().post(new Events.ROKValidateUser(true,inpNumber,ROKMusicUserPrefsHash));
                    } else {
                        EventBus.getDefault().post(new Events.ROKValidateUser(false,"",""));
                        Crashlytics.log("ROK Mobile AWS validation failed!");
                    }

                } else {
                    EventBus.getDefault().post(new Events.ROKValidateUser(false,"",""));
                    Crashlytics.log("ROK Mobile AWS validation failed!");
                }
            }

        }.execute(jsonLogin);
    }

    /*
        Parse AWS JSON results
     */

    private void parseUserMetaDataJSON(String jsonString) {
        try {
            // Removes every double quote, e.g. a value written as "\"abc\"" is stored as abc.
            String sevenDigitalUserID = jsonString.replace("\"", "");
            ROKApplication.setUser7D_ID(sevenDigitalUserID);
            Log.i(TAG, "Sync Meta Data Done");
        } catch (Exception ex) {
            Log.e(TAG, "parseUserMetaDataJSON: " + ex.getMessage());
        }
    }

    /**
     * Restores downloaded albums. It gathers the listed IDs and dates, fetches full album details
     * in one batch through getSevenDriver, and copies each date onto the album with the same ID.
     * An empty array changes nothing; albums the batch does not return are not stored.
     */
    private void parseDownloadedAlbumsJSON(String jsonString) {

        try {

            JSONArray jsonarray = new JSONArray(jsonString);

            // The length check also guarantees the ID string below is non-empty before its last
            // character is cut.
            if (jsonarray.length() > 0) {

                ArrayList<ROKAlbum> jsonAlbums = new ArrayList<ROKAlbum>();

                String albumIDs = "";

                for (int i = 0; i < jsonarray.length(); i++) {

                    int albumID = jsonarray.getJSONObject(i).getInt("albumID");
                    String dateDownloaded = jsonarray.getJSONObject(i).getString("dateFavorited");

                    // IDs build up as "11,12," for albums 11 and 12; the trailing comma is cut
                    // below, giving "11,12".
                    albumIDs += (albumID + ",");

                    ROKAlbum rokAlbum = new ROKAlbum();
                    rokAlbum.setAlbumID(albumID);
                    rokAlbum.setDateDownloaded(dateDownloaded);

                    jsonAlbums.add(rokAlbum);
                }

                albumIDs = albumIDs.substring(0, albumIDs.length() - 1);

                // Only JSONException is caught here, so a failure in this lookup reaches the
                // caller's catch and fails the sync.
                ArrayList<ROKAlbum> returnAlbums = ROKApplication.getSevenDriver().getAlbumDetailsBatch(albumIDs);

                for (ROKAlbum album : returnAlbums) {
                    for (ROKAlbum jsonAlbum : jsonAlbums) {
                        if (album.getAlbumID() == jsonAlbum.getAlbumID()) {
                            album.setDateDownloaded(jsonAlbum.getDateDownloaded());
                            // Matched albums are marked as wanted for download but not yet on the
                            // device.
                            album.setFlaggedForDownload(true);
                            album.setDownloaded(false);
                            break;
                        }
                    }
                }

                // The albums are stored first, then each one is flagged for download.
                RealmDriver.addAlbums(returnAlbums);

                for (ROKAlbum album : returnAlbums) {
                    RealmDriver.addDownloadFlagAlbum(album);
                }

                Log.i(TAG, String.format("Sync Downloaded Albums Done (%d Albums)", returnAlbums.size()));
            }

        } catch (JSONException ex) {
            Log.e(TAG, "parseDownloadedAlbumsJSON: " + ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Restores downloaded tracks the same way as albums, but the details come from the content
     * provider and each matched track is only flagged, with its downloaded state left as returned.
     * The inner loop has no break, so when an ID appears twice in the JSON the later entry's date
     * wins.
     */
    private void parseDownloadedTracksJSON(String jsonString) {

        try {
            JSONArray jsonarray = new JSONArray(jsonString);

            if (jsonarray.length() > 0) {

                ArrayList<ROKTrack> jsonTracks = new ArrayList<ROKTrack>();

                ArrayList<Integer> trackIDs = new ArrayList<>();

                for (int i = 0; i < jsonarray.length(); i++) {

                    int trackID = jsonarray.getJSONObject(i).getInt("trackID");
                    String dateDownloaded = jsonarray.getJSONObject(i).getString("dateFavorited");

                    trackIDs.add(trackID);

                    ROKTrack rokTrack = new ROKTrack();
                    rokTrack.setTrackID(trackID);
                    rokTrack.setDateDownloaded(dateDownloaded);

                    jsonTracks.add(rokTrack);
                }

                ArrayList<ROKTrack> returnTracks = ROKApplication.getContentProvider().getTracks(trackIDs);

                for (ROKTrack track : returnTracks) {
                    for (ROKTrack jsonTrack : jsonTracks) {
                        if (track.getTrackID() == jsonTrack.getTrackID()) {
                            track.setDateDownloaded(jsonTrack.getDateDownloaded());
                            track.setFlaggedForDownload(true);
                        }
                    }
                }

                RealmDriver.addTracks(returnTracks);

                Log.i(TAG, String.format("Sync Downloaded Track Done (%d Tracks)", returnTracks.size()));
            }

        } catch (JSONException ex) {
            Log.e(TAG, "parseDownloadedTracksJSON: " + ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Restores playback history. Stored history is cleared first, then the listed tracks are
     * fetched and their download state reset before storing. Only entries whose track came back
     * are saved. An empty array leaves local history as it was, and any exception is caught here
     * and reported.
     */
    private void parsePlaybackHistoryJSON(String jsonString) {

        try {
            JSONArray jsonarray = new JSONArray(jsonString);

            if (jsonarray.length() > 0) {

                ArrayList<ROKPlaybackHistory> rokPlaybackHistoryArrayList = new ArrayList<>();
                ArrayList<ROKPlaybackHistory> returnTracks = new ArrayList<>();

                // Cleared before the track lookup, so an exception after this point leaves local
                // history empty.
                RealmDriver.clearPlaybackHistory();

                ArrayList<Integer> trackIDs = new ArrayList<>();

                for (int i = 0; i < jsonarray.length(); i++) {

                    ROKPlaybackHistory rokPlaybackHistory = new ROKPlaybackHistory();

                    int trackID = jsonarray.getJSONObject(i).getInt("trackID");
                    int formatId = jsonarray.getJSONObject(i).getInt("formatId");
                    String playMode = jsonarray.getJSONObject(i).getString("playMode");
                    String dateStartedPlayback = jsonarray.getJSONObject(i).getString("dateStartedPlayback");
                    String dateFinishedPlayback = jsonarray.getJSONObject(i).getString("dateFinishedPlayback");
                    String playbackHistoryID = jsonarray.getJSONObject(i).getString("playbackHistoryID");
                    String totalTimePlayed = jsonarray.getJSONObject(i).getString("totalTimePlayed");
                    Boolean isLogged = jsonarray.getJSONObject(i).getBoolean("isLogged");

                    // Track ID 0 is not looked up, so such entries only survive the matching below
                    // if the lookup returns a track with that ID.
                    if(trackID != 0 && String.valueOf(trackID).trim().length() > 0)
                        trackIDs.add(trackID);

                    rokPlaybackHistory.setTrackID(trackID);
                    rokPlaybackHistory.setFormatId(formatId);
                    rokPlaybackHistory.setPlayMode(playMode);
                    rokPlaybackHistory.setDateStartedPlayback(dateStartedPlayback);
                    rokPlaybackHistory.setDateFinishedPlayback(dateFinishedPlayback);
                    rokPlaybackHistory.setPlaybackHistoryID(playbackHistoryID);
                    rokPlaybackHistory.setTotalTimePlayed(totalTimePlayed);
                    rokPlaybackHistory.setisLogged(isLogged);

                    rokPlaybackHistoryArrayList.add(rokPlaybackHistory);
                }

                // These tracks get their download state cleared before storing;
                // syncServer2LocalLambda runs the downloaded-tracks restore afterwards to flag the
                // downloaded ones again.
                ArrayList<ROKTrack> rokTrackArray = ROKApplication.getContentProvider().getTracks(trackIDs);

                for (ROKTrack rokTrack : rokTrackArray) {
                    rokTrack.setDownloaded(false);
                    rokTrack.setFlaggedForDownload(false);
                    rokTrack.setDateDownloaded("");
                }

                RealmDriver.addTracks(rokTrackArray);

                // Keeps each history entry whose track came back, e.g. entries for tracks 3 and 9
                // with only track 3 returned keep just the entry for 3.
                for(ROKPlaybackHistory rokPlaybackHistory: rokPlaybackHistoryArrayList) {

                    for(ROKTrack rokTrack: rokTrackArray) {

                        if(rokTrack.getTrackID() == rokPlaybackHistory.getTrackID()) {
                            returnTracks.add(rokPlaybackHistory);
                            break;
                        }
                    }
                }

                RealmDriver.addPlaybackHistoryBulk(returnTracks);

                Log.i(TAG, String.format("Sync Playback History Done (%d Tracks)", returnTracks.size()));

            } else {
                Log.i(TAG, String.format("Sync Playback History Done (%s) ", "No Tracks"));
            }

        } catch (Exception ex) {
            Log.e(TAG, "parsePlaybackHistoryJSON : " + ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Restores playlist tracks. An empty array returns early without clearing, so local playlist
     * tracks stay. Otherwise all playlist tracks are cleared. Each entry stores a minimal track
     * and a raw link, and the full track data is fetched and written over them at the end.
     */
    private void parsePlaylistTracksJSON(String jsonString) {

        try {
            JSONArray jsonarray = new JSONArray(jsonString);

            if(jsonarray == null || jsonarray.length() <= 0) {
                Log.i(TAG, "Sync Playlist Tracks Done (0 Track)");
                return;
            }

            RealmDriver.clearPlaylistTracks();

            ArrayList<Integer> trackIDs = new ArrayList<>();

            for (int i = 0; i < jsonarray.length(); i++) {

                int trackID = jsonarray.getJSONObject(i).getInt("trackID");
                int sort = jsonarray.getJSONObject(i).getInt("sort");
                String playlistID = jsonarray.getJSONObject(i).getString("playlistID");
                String playlistTrackID = jsonarray.getJSONObject(i).getString("playlistTrackID");
                String dateAdded = jsonarray.getJSONObject(i).getString("dateAdded");

                if(trackID != 0 && String.valueOf(trackID).trim().length() > 0)
                    trackIDs.add(trackID);

                // A minimal track with only the ID, date and a false downloaded state, stored so
                // the link below has a track row before full details arrive.
                ROKTrack rokTrack = new ROKTrack();
                rokTrack.setTrackID(trackID);
                rokTrack.setDateDownloaded(dateAdded);
                rokTrack.setDownloaded(false);

                RealmDriver.addTrack(rokTrack);

                RealmDriver.addPlaylistTrackRAW(playlistID, playlistTrackID, trackID, dateAdded, sort, false);
            }

            // One batch lookup after the loop fills in details for every non-zero ID collected.
            if(trackIDs.size() > 0) {
                ArrayList<ROKTrack> rokTracks = ROKApplication.getContentProvider().getTracks(trackIDs);
                RealmDriver.updateTracks(rokTracks);
            }

            Log.i(TAG, "Sync Playlist Tracks Done (" + jsonarray.length() + " Tracks)");

        } catch (JSONException ex) {
            // Only JSON errors are caught; other exceptions reach the caller's catch and fail the
            // sync.
            Crashlytics.log(0, "AWS parse PlaylistTracks error", ex.getMessage());
        }
    }


    /**
     * Restores artist, genre and decade radio history. All three arrays are parsed before the
     * clear, so malformed text in any of them leaves stored radio history untouched. Each artist
     * entry makes a separate details lookup through getSevenDriver. A failing addRadio only skips
     * that entry, while a JSON error mid-list stops the remaining ones.
     */
    private void parseRadioJSON(String jsonArtist, String jsonGenre, String jsonDecade) {
        try {
            JSONArray jArrayArtist = new JSONArray(jsonArtist);
            JSONArray jArrayGenre = new JSONArray(jsonGenre);
            JSONArray jArrayDecade = new JSONArray(jsonDecade);

            RealmDriver.clearRadioHistory();

            for (int i = 0; i < jArrayArtist.length(); i++) {

                int artistID = jArrayArtist.getJSONObject(i).getInt("artistID");
                String artistName = jArrayArtist.getJSONObject(i).getString("artistName");
                String dateUpdated = jArrayArtist.getJSONObject(i).getString("dateUpdated");

                ROKArtist rokArtist = ROKApplication.getSevenDriver().getArtistDetails(artistID);

                RealmDriver.addArtist(rokArtist);

                ROKRadio rokRadio = new ROKRadio();
                // The seed ID comes from the looked-up artist rather than from the JSON entry.
                rokRadio.setSeedArtistID(rokArtist.getArtistID());
                // The types ARTIST, GENRE and ERA match the ones getRadioHistory is queried with
                // when uploading.
                rokRadio.setRadioType("ARTIST");
                rokRadio.setSeedName(artistName);
                rokRadio.setDateUpdated(dateUpdated);

                try {
                    RealmDriver.addRadio(rokRadio, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            for (int i = 0; i < jArrayGenre.length(); i++) {

                String genre = jArrayGenre.getJSONObject(i).getString("genre");
                String dateUpdated = jArrayGenre.getJSONObject(i).getString("dateUpdated");

                ROKRadio rokRadio = new ROKRadio();
                rokRadio.setRadioType("GENRE");
                rokRadio.setSeedName(genre);
                rokRadio.setDateUpdated(dateUpdated);

                try {
                    RealmDriver.addRadio(rokRadio, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            for (int i = 0; i < jArrayDecade.length(); i++) {

                String decade = jArrayDecade.getJSONObject(i).getString("decade");
                String dateUpdated = jArrayDecade.getJSONObject(i).getString("dateUpdated");

                ROKRadio rokRadio = new ROKRadio();
                rokRadio.setRadioType("ERA");
                rokRadio.setSeedName(decade);
                rokRadio.setDateUpdated(dateUpdated);

                try {
                    RealmDriver.addRadio(rokRadio, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logged whether or not parsing succeeded.
        Log.i(TAG, "Sync Radio Done");

    }

    /**
     * Adds each listed playlist with -1 and false. Unlike the other restores it does not clear
     * first, so local playlists missing from the server stay.
     */
    private void parsePlaylistJSON(String jsonString) {
        try {
            JSONArray jsonarray = new JSONArray(jsonString);

            for (int i = 0; i < jsonarray.length(); i++) {

                String playlistID = jsonarray.getJSONObject(i).getString("playlistID");
                String name = jsonarray.getJSONObject(i).getString("name");
                String date = jsonarray.getJSONObject(i).getString("dateCreated");

                RealmDriver.addPlaylist(playlistID, name, date, -1, false);
            }

            Log.i(TAG, String.format("Sync Playlist Done (%d Playlists)", jsonarray.length()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
        Gather Local Data
     */

    private JsonArray getRadioHistoryArtistJSON() {

        // Builds the artist radio section with the keys parseRadioJSON reads back, so an upload
        // and a later restore round-trip. The catch only rethrows, so errors reach
        // syncLocal2ServerLambda's catch.
        try {

            ArrayList<ROKRadio> objects = RealmDriver.getRadioHistory(Realm.getDefaultInstance(), "ARTIST");

            JsonArray jArray = new JsonArray();

            for (ROKRadio item : objects) {
                JsonObject obj = new JsonObject();
                obj.addProperty("artistID", item.getSeedArtistID());
                obj.addProperty("artistName", item.getSeedName());
                obj.addProperty("dateUpdated", item.getDateUpdated());

                jArray.add(obj);
            }

            return jArray;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Genre radio entries are stored under type GENRE and sent with the "genre" key that
     * parseRadioJSON reads.
     */
    private JsonArray getRadioHistoryGenreJSON() {

        try {
            ArrayList<ROKRadio> objects = RealmDriver.getRadioHistory(Realm.getDefaultInstance(), "GENRE");

            JsonArray jArray = new JsonArray();

            for (ROKRadio item : objects) {
                JsonObject obj = new JsonObject();
                obj.addProperty("genre", item.getSeedName());
                obj.addProperty("dateUpdated", item.getDateUpdated());

                jArray.add(obj);
            }

            return jArray;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Decade radio is stored under type ERA but sent with the "decade" key, which is the key
     * parseRadioJSON reads back.
     */
    private JsonArray getRadioHistoryDecadeJSON() {

        try {
            ArrayList<ROKRadio> objects = RealmDriver.getRadioHistory(Realm.getDefaultInstance(), "ERA");

            JsonArray jArray = new JsonArray();

            for (ROKRadio item : objects) {
                JsonObject obj = new JsonObject();
                obj.addProperty("decade", item.getSeedName());
                obj.addProperty("dateUpdated", item.getDateUpdated());

                jArray.add(obj);
            }

            return jArray;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Sends albumID and dateFavorited, the two keys parseDownloadedAlbumsJSON reads on restore.
     */
    private JsonArray getDownloadedAlbumJSON() {

        try {
            ArrayList<ROKAlbum> albums = RealmDriver.getDownloadedAlbum(Realm.getDefaultInstance());

            JsonArray jArray = new JsonArray();

            for (ROKAlbum album : albums) {
                JsonObject obj = new JsonObject();
                obj.addProperty("albumID", album.getAlbumID());
                obj.addProperty("dateFavorited", album.getDateDownloaded());

                jArray.add(obj);
            }

            return jArray;
        } catch (Exception ex) {
            throw ex;
        }
    }

    private JsonArray getDownloadedTrackJSON() {

        try {
            ArrayList<ROKTrack> tracks = RealmDriver.getDownloadedTracks(Realm.getDefaultInstance());

            JsonArray jArray = new JsonArray();

            for (ROKTrack rokTrack : tracks) {

                // Tracks whose album is marked downloaded are left out of this section.
                if (!rokTrack.isAlbumDownloaded()) {
                    JsonObject obj = new JsonObject();

                    obj.addProperty("trackID", rokTrack.getTrackID());
                    obj.addProperty("dateFavorited", rokTrack.getDateDownloaded());

                    jArray.add(obj);
                }
            }

            return jArray;


        } catch (Exception ex) {
            throw ex;
        }
    }

    private JsonArray getPlaybackHistoryJSON() {

        try {

            // Uploads at most 500 entries, taken from the start of the list in the order
            // getPlaybackHistory returns them.
            final int MAX_PLAYBACK_HISTORY = 500;

            ArrayList<ROKPlaybackHistory> objects = RealmDriver.getPlaybackHistory(Realm.getDefaultInstance(), false);

            // The bound is the smaller of the size and the cap, e.g. 750 entries send the first
            // 500 and 120 entries send all 120; the copy turns the subList view into a standalone
            // list.
            objects = new ArrayList<ROKPlaybackHistory>(objects.subList(0, (objects.size() > MAX_PLAYBACK_HISTORY) ? MAX_PLAYBACK_HISTORY : objects.size()));

            JsonArray jArray = new JsonArray();

            for (ROKPlaybackHistory item : objects) {
                JsonObject obj = new JsonObject();

                // The keys match those parsePlaybackHistoryJSON reads on restore.
                obj.addProperty("trackID", item.getTrackID());
                obj.addProperty("dateFinishedPlayback", item.getDateFinishedPlayback());
                obj.addProperty("dateStartedPlayback", item.getDateStartedPlayback());
                obj.addProperty("formatId", item.getFormatId());
                obj.addProperty("playMode", item.getPlayMode());
                obj.addProperty("playbackHistoryID", item.getPlaybackHistoryID());
                obj.addProperty("totalTimePlayed", item.getTotalTimePlayed());
                obj.addProperty("isLogged", item.getisLogged());

                jArray.add(obj);
            }

            return jArray;
        } catch (Exception ex) {
            throw ex;
        }
    }

    private JsonArray getPlaylistJSON() {

        try {
            ArrayList<ROKPlaylist> objects = RealmDriver.getPlaylists(Realm.getDefaultInstance());

            JsonArray jArray = new JsonArray();

            for (ROKPlaylist item : objects) {
                JsonObject obj = new JsonObject();

                obj.addProperty("playlistID", item.getPlaylistID());
                obj.addProperty("dateCreated", item.getDateCreated());
                // The title is sent as "name", the key parsePlaylistJSON reads back.
                obj.addProperty("name", item.getTitle());

                jArray.add(obj);
            }

            return jArray;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Sends only tracks whose playlist is one of the stored playlists. Links to any other
     * playlist, such as those written by getPlaylistTracks, are left out. A failing item is logged
     * and skipped without stopping the rest.
     */
    private JsonArray getPlaylistTracksJSON() {
        try {
            ArrayList<ROKPlaylist> rokPlaylists = RealmDriver.getPlaylists(Realm.getDefaultInstance());

            ArrayList<ROKPlaylistTrack> objects = RealmDriver.getAllPlaylistsTracks(Realm.getDefaultInstance());

            JsonArray jArray = new JsonArray();

            for (ROKPlaylistTrack item : objects) {
                // Tracks of playlists not found among the user's playlists are treated as curated and skipped
                boolean isCurated = true;

                try {
                    // Linear search per track, so the cost grows with tracks times playlists.
                    for (ROKPlaylist playlist : rokPlaylists) {
                        if (playlist.getPlaylistID().equals(item.getPlaylistID())) {
                            isCurated = false;
                            break;
                        }
                    }

                    if (!isCurated) {
                        JsonObject obj = new JsonObject();

                        obj.addProperty("playlistID", item.getPlaylistID());
                        obj.addProperty("trackID", item.getTrackID());
                        obj.addProperty("sort", item.getSort());
                        obj.addProperty("playlistTrackID", item.getPlaylistTrackID());
                        obj.addProperty("dateAdded", item.getDateAdded());

                        jArray.add(obj);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "getPlaylistTracksJSON: "+ex.getMessage());
                }

            }

            return jArray;
        } catch (Exception ex) {
            throw ex;
        }
    }

    @NonNull
    private ROKArtist parseSimilarArtist(LinkedTreeMap obj) {
        ROKArtist rokSimilarArtist = new ROKArtist();
        // Gson hands back JSON numbers as Double, so the ID is narrowed with intValue.
        rokSimilarArtist.setArtistID(((Double) obj.get("id")).intValue());
        rokSimilarArtist.setName((String) obj.get("name"));
        rokSimilarArtist.setSortName((String) obj.get("sortName"));
        rokSimilarArtist.setImageUrl((String) obj.get("image"));
        return rokSimilarArtist;
    }

    @NonNull
    private ROKAlbum parseArtistAlbum(LinkedTreeMap obj) {
        ROKAlbum rokAlbum = new ROKAlbum();
        LinkedTreeMap albumObject = obj;
        rokAlbum.setAlbumID(((Double) albumObject.get("id")).intValue());
        rokAlbum.setTitle((String) albumObject.get("title"));
        // The year arrives as a digit string and is parsed with Integer.parseInt; a non-numeric
        // year throws NumberFormatException.
        rokAlbum.setYear(Integer.parseInt((String) albumObject.get("year")));
        rokAlbum.setTrackCount(((Double) albumObject.get("trackCount")).intValue());
        rokAlbum.setImageUrl((String) albumObject.get("image"));
        LinkedTreeMap artistObject = (LinkedTreeMap) albumObject.get("artist");
        rokAlbum.setArtistID(((Double) artistObject.get("id")).intValue());
        rokAlbum.setArtistName((String) artistObject.get("name"));
        return rokAlbum;
    }

    @NonNull
    private ROKArtist parseArtistDetail(LinkedTreeMap artistDetailRaw) {
        ROKArtist rokArtist = new ROKArtist();
        rokArtist.setArtistID(((Double) artistDetailRaw.get("id")).intValue());
        rokArtist.setName((String) artistDetailRaw.get("name"));
        rokArtist.setImageUrl((String) artistDetailRaw.get("image"));
        return rokArtist;
    }

    @NonNull
    private ROKTrack parseTrackInfo(LinkedTreeMap trackObject) {
        ROKTrack rokTrack = new ROKTrack();
        rokTrack.setTrackID(((Double) trackObject.get("id")).intValue());
        rokTrack.setTitle((String) trackObject.get("title"));
        rokTrack.setVersion((String) trackObject.get("version"));
        rokTrack.setTrackNumber(((Double) trackObject.get("trackNumber")).intValue());
        rokTrack.setDuration(((Double) trackObject.get("duration")).intValue());
        rokTrack.setExplicitContent((Boolean) trackObject.get("explicitContent"));
        rokTrack.setPlayable(true);
        rokTrack.setIsrc((String) trackObject.get("isrc"));
        rokTrack.setDiscNumber(((Double) trackObject.get("discNumber")).intValue());
        rokTrack.setPopularity((Double) trackObject.get("popularity"));
        rokTrack.setNumber(((Double) trackObject.get("number")).intValue());
        LinkedTreeMap artistObject = (LinkedTreeMap) trackObject.get("artist");
        rokTrack.setArtistID(((Double) artistObject.get("id")).intValue());
        rokTrack.setArtistName((String) artistObject.get("name"));
        LinkedTreeMap albumObject = (LinkedTreeMap) trackObject.get("release");
        rokTrack.setAlbumID(((Double) albumObject.get("id")).intValue());
        rokTrack.setAlbumTitle((String) albumObject.get("title"));
        rokTrack.setAlbumImageUrl((String) albumObject.get("image"));
        return rokTrack;
    }

    /**
     * Writes one section of a Gson map back out as JSON array text for the org.json parsers, e.g.
     * {"ROKPlaylist":[{"name":"Run"}]} with name "ROKPlaylist" yields [{"name":"Run"}]. A missing
     * or non-list section becomes JsonNull or another element, and getAsJsonArray then throws
     * IllegalStateException.
     */
    private String LinkedTreeMap2JSON(Object result, String name) {
        Gson gson = new GsonBuilder().create();
        JsonArray arrayTmp = gson.toJsonTree(((LinkedTreeMap) result).get(name)).getAsJsonArray();

        String obj = arrayTmp.toString();

        return obj;
    }
}
