/*
 * Wraps a remote music catalogue HTTP API in a single shared instance that builds Retrofit
 * clients, sends requests and turns the JSON replies into ROKArtist, ROKAlbum and ROKTrack models.
 * Most async methods enqueue a call and publish the outcome as an Events.Return7DEvent on the
 * default EventBus, carrying a parsed list or null plus a short string tag for the request kind.
 * Other methods block on a worker thread and return a model, or pass the raw body to a caller's
 * Retrofit Callback. Three static API handles share the SevenDAPI interface: one plain client
 * whose interceptor adds the consumer key and default query parameters, and two signed clients
 * that take full URLs from ROKUtils.SevenDigitalUtils. The nested JSON class holds the parsers,
 * which set the whole result to null when a field they require is missing or malformed, and artist
 * album paging keeps its running list in a static field between pages.
 */
package com.garritro.drivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.models.MixpanelError;
import com.garritro.models.ROKAlbum;
import com.garritro.models.ROKArtist;
import com.garritro.models.ROKPlaybackHistory;
import com.garritro.models.ROKTrack;
import com.garritro.utils.ROKUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class SevenDigitalDriver {

    private static final String TAG = SevenDigitalDriver.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so the constructor's initRetrofit runs at that moment
     * and needs ROKApplication.getROKContext() to already return a context whose cache directory
     * can hold the HTTP cache.
     */
    private static SevenDigitalDriver ourInstance = new SevenDigitalDriver();
    /**
     * sevenDAPI is built by the constructor, while the two signed handles start null and are built
     * by the first call that needs them. Each public method checks its own handle for null before
     * use, so the order of first calls does not matter.
     */
    private static SevenDAPI sevenDAPI, sevenDAPISigned, sevenDAPISignedTrack;
    /**
     * Running result of the latest artist-album walk. It is replaced by a fresh list whenever page
     * 1 is requested, filled page by page by the private getArtistAlbumsAsync, and then posted as
     * the event payload.
     */
    private static ArrayList<ROKAlbum> albumArrayList = new ArrayList<>();

    /**
     * Returns the one instance built by the static initializer, so no lazy or synchronized setup
     * is needed here.
     */
    public static SevenDigitalDriver getInstance() {
        return ourInstance;
    }

    /**
     * Private, so getInstance is the only way to reach the driver; building the plain client here
     * means sevenDAPI is ready before any public method runs.
     */
    private SevenDigitalDriver() {
        initRetrofit();
    }

    /**
     * Builds the plain client. Its interceptor appends the consumer key, country US, imageSize 500
     * and the usage types to every request and asks for JSON. A 20 MiB disk cache (20 * 1024 *
     * 1024 = 20,971,520 bytes) lives in the app cache directory under sevendigital_responses, and
     * reads and connects time out after 30 seconds. The base URL can be overridden through the
     * sevendigital.url system property, which Retrofit requires to end with a slash.
     */
    private static void initRetrofit() {

        // Adds the consumer key and default query parameters to every call
        Interceptor interceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                // addQueryParameter appends rather than replaces, so when an endpoint already sets
                // a name such as imageSize (artist and track search do), the URL carries both
                // values: the endpoint's value first, then 500.
                Request original = chain.request();
                // --- Add stateless parameters (API-key, country, etc etc ) ---
                HttpUrl url = original.url().newBuilder()
                        .addQueryParameter("oauth_consumer_key", "YOUR_7DIGITAL_CONSUMER_KEY")
                        .addQueryParameter("country", "US")
                        .addQueryParameter("imageSize", String.valueOf(500))
                        .addQueryParameter("usageTypes", "download,subscriptionstreaming,adsupportedstreaming")
                        .build();
                // --- Add request headers ---
                Request.Builder requestBuilder = original.newBuilder()
                        .addHeader("Accept", "application/json")
                        .url(url);
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        };

        File httpCacheDirectory =
                new File(ROKApplication.getROKContext().getCacheDir(), "sevendigital_responses");

        // If creating the cache throws, cache stays null; OkHttp accepts a null cache and then
        // sends every request to the network.
        Cache cache = null;
        try {
            cache = new Cache(httpCacheDirectory, 20 * 1024 * 1024);
        } catch (Exception e) {
            Log.e("OKHttp", "Could not create http cache", e);
        }

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .cache(cache)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Every SevenDAPI method returns Call<ResponseBody>, which Retrofit's built-in converter
        // handles before Gson. Bodies therefore reach the callers as raw text for the JSON
        // parsers.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("sevendigital.url", "https://api.7digital.com/1.2/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        sevenDAPI = retrofit.create(SevenDAPI.class);
    }


    /**
     * Builds the signed client used by postPlaybackLog and getMatchArtist. Unlike initRetrofit, it
     * adds no consumer key or default parameters, has no disk cache and keeps OkHttp's default
     * timeouts. Its interceptor only adds the Accept header.
     */
    private static void initRetrofitSigned() {

        // Signed calls carry their parameters in the URL; only the Accept header is added
        Interceptor interceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                Request original = chain.request();
                // Rebuilding the URL with no changes passes the prepared URL through as is.
                HttpUrl url = original.url().newBuilder()
                        .build();
                // --- Add request headers ---
                Request.Builder requestBuilder = original.newBuilder()
                        .addHeader("Accept", "application/json")
                        .url(url);
                Request request = requestBuilder.build();
                okhttp3.Response response = chain.proceed(request);

                return response;
            }
        };

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("sevendigital.url", "https://api.7digital.com/1.2/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        sevenDAPISigned = retrofit.create(SevenDAPI.class);
    }

    /**
     * Same as initRetrofitSigned but with 30-second read and connect timeouts. Only getMatchTrack
     * uses the resulting handle.
     */
    private static void initRetrofitSignedTrack() {

        // Signed calls carry their parameters in the URL; only the Accept header is added
        Interceptor interceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                Request original = chain.request();
                HttpUrl url = original.url().newBuilder()
                        .build();
                // --- Add request headers ---
                Request.Builder requestBuilder = original.newBuilder()
                        .addHeader("Accept", "application/json")
                        .url(url);
                Request request = requestBuilder.build();
                okhttp3.Response response = chain.proceed(request);

                return response;
            }
        };

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("sevendigital.url", "https://api.7digital.com/1.2/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        sevenDAPISignedTrack = retrofit.create(SevenDAPI.class);
    }

    /**
     * Reports one play as an XML playLog holding a single playLogItem. The item carries the track
     * ID, format 55, the start and total play time from the history entry, user agent android, the
     * user ID from ROKApplication, and end reason naturalEnd. The signed URL comes from
     * ROKUtils.SevenDigitalUtils.prepareSignedURLLOG for the track ID, and the body is sent as
     * application/xml. The outcome is only logged: nothing is posted or returned, so callers
     * cannot learn whether the log was accepted.
     */
    public void postPlaybackLog(ROKPlaybackHistory track) {

        if(sevenDAPISigned == null) {
            initRetrofitSigned();
        }

        // Values are concatenated exactly as the getters return them, so the start time and total
        // time must already be in the form the service expects. With track ID 123, the item begins
        // <trackId>123</trackId><formatId>55</formatId>.
        String xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<playLog><playLogItem><trackId>" + track.getTrackID() + "</trackId><formatId>" + 55 + "</formatId><dateTimePlayed>" + track.getDateStartedPlayback() + "</dateTimePlayed><totalTimePlayed>" + track.getTotalTimePlayed() + "</totalTimePlayed><userAgent>" + "android" + "</userAgent>" + "<userId>" + ROKApplication.getUser7D_ID() + "</userId><endReason>naturalEnd</endReason></playLogItem></playLog>";
        RequestBody body = RequestBody.create(MediaType.parse("application/xml"), xmlContent);

        Call<ResponseBody> call = sevenDAPISigned.postPlaybackLog(ROKUtils.SevenDigitalUtils.prepareSignedURLLOG(String.valueOf(track.getTrackID())), body);
        // Logs the full signed URL, at error level, before the request is sent.
        Log.e(TAG, call.request().url().toString());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                String serverResponse;
                try {
                    // string() reads the whole body into memory and closes it, so it can be called
                    // only once. A non-2xx status just logs a fixed message.
                    if(response.isSuccessful()) {
                         serverResponse = response.body().string();
                        Log.e(TAG, serverResponse);
                    }else {
                        Log.e(TAG, "response not Successful");
                    }


                } catch (IOException e) {
                    Log.e(TAG, "onResponse: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Fetches up to reqTrackCount of an artist's top tracks, sent as pageSize, and posts the list
     * from JSON.parseJSON_Tracks tagged "3". A missing body, a read error and a network failure
     * each post null with the same tag. A parse failure also posts null, because the parser
     * returns null.
     */
    public void getArtistTopTracksAsync(Integer artistID, final int reqTrackCount) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        Call<ResponseBody> call = sevenDAPI.fetchArtistTopTracks(artistID, reqTrackCount);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                String jsonString = null;
                ArrayList<ROKTrack> rokTracks = null;
                try {
                    // Retrofit leaves body() null for non-2xx statuses, so an HTTP error takes
                    // this branch as well.
                    if (response.body() == null) {
                        EventBus.getDefault().post(new Events.Return7DEvent(null, "3"));
                        return;
                    }
                    jsonString = response.body().string();
                    rokTracks = JSON.parseJSON_Tracks(jsonString);
                    EventBus.getDefault().post(new Events.Return7DEvent(rokTracks, "3"));
                } catch (IOException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "3"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new Events.Return7DEvent(null, "3"));
            }
        });
    }

    /**
     * Starts a fresh walk from page 1; the finished list arrives later as a single event tagged
     * "2".
     */
    public void getArtistAlbumsAsync(Integer artistID) {
        getArtistAlbumsAsync(artistID, 1);
    }

    /**
     * Public entry for a walk that may start at any page. Only page 1 resets the shared list.
     * Starting at a later page appends to whatever the previous walk left, which continues that
     * walk.
     */
    public void getArtistAlbumsAsync(final Integer artistID, final int page) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        // albumArrayList is static and holds the latest walk. A page-1 request starts a new list,
        // and later pages of the same walk keep adding to that walk's list.
        if (page == 1) {
            albumArrayList = new ArrayList<>();
        }

        getArtistAlbumsAsync(artistID, page, albumArrayList);
    }

    /**
     * Requests 50 releases per page and chains the next page from the callback until the reply
     * shows the last page, then posts the whole accumulated list tagged "2". With 120 items, page
     * 1 (120 > 50) and page 2 (120 > 100) chain onward, and page 3 (120 > 150 is false) ends the
     * walk and posts 120 albums. A failure on any page posts null for the whole walk.
     */
    private void getArtistAlbumsAsync(final Integer artistID, final int page, final ArrayList<ROKAlbum> albums) {

        Call<ResponseBody> call = sevenDAPI.fetchArtistReleases(artistID, 50, page);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                String jsonString = null;
                try {
                    if (response.body() != null) {
                        jsonString = response.body().string();
                    }
                } catch (IOException e) {
                    Crashlytics.logException(e);
                }
                // A read error is reported to Crashlytics and falls through to here with
                // jsonString still null.
                if (jsonString == null) {
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "2"));
                } else {

                    try {
                        // getInt throws JSONException when releases, totalItems, page or pageSize
                        // is missing, and the catch below turns that into a null event.
                        int totalItemCount = new JSONObject(jsonString).getJSONObject("releases").getInt("totalItems");
                        int currentPageCount = new JSONObject(jsonString).getJSONObject("releases").getInt("page");
                        int pageSize = new JSONObject(jsonString).getJSONObject("releases").getInt("pageSize");

                        ArrayList<ROKAlbum> pageAlbums = JSON.parseJSON_ArtistAlbums(jsonString);
                        // A null parse means some release lacked a required field. The walk ends
                        // with null even if earlier pages succeeded, and their albums stay in the
                        // list.
                        if (pageAlbums == null) {
                            EventBus.getDefault().post(new Events.Return7DEvent(null, "2"));
                        } else if (totalItemCount > currentPageCount * pageSize) {
                            albums.addAll(pageAlbums);
                            // Passing the same list object along lets each page append to the
                            // earlier ones. The next page number comes from the page value in the
                            // reply, not from the page that was requested.
                            getArtistAlbumsAsync(artistID, currentPageCount + 1, albums);
                        } else {
                            albums.addAll(pageAlbums);
                            EventBus.getDefault().post(new Events.Return7DEvent(albums, "2"));
                        }

                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        EventBus.getDefault().post(new Events.Return7DEvent(null, "2"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new Events.Return7DEvent(null, "2"));
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Posts the artist from artist/details as a one-element list tagged "1". A missing body leaves
     * jsonString null, which parseJSON_ArtistDetails turns into null, so an HTTP error also posts
     * null. Only a read failure returns early, after posting null itself.
     */
    public void getArtistDetailsAsync(Integer artistID) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        Call<ResponseBody> call = sevenDAPI.fetchArtistDetails(artistID);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                String jsonString = null;

                try {
                    if (response.body() != null) {
                        jsonString = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "1"));
                    return;
                }

                ArrayList<ROKArtist> rokArtists = JSON.parseJSON_ArtistDetails(jsonString);
                EventBus.getDefault().post(new Events.Return7DEvent(rokArtists, "1"));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new Events.Return7DEvent(null, "1"));
            }
        });
    }

    /**
     * Blocking form: with no callback, the two-argument overload waits for its worker thread and
     * returns the artist or null.
     */
    public ROKArtist getArtistDetails(Integer artistID) {
        return getArtistDetails(artistID, null);
    }

    /**
     * Runs the request on a new thread. With a callback, the method returns null at once. It later
     * calls handleMessage on that worker thread, not on any Handler's looper. The Message's data
     * Bundle holds the ROKArtist under "artist"; the callback gets null instead on a missing body,
     * an empty parse or a read error. With no callback, the method joins the thread, parses the
     * saved body again, and returns the first artist or null.
     */
    public ROKArtist getArtistDetails(final Integer artistID, final Handler.Callback callbackOrg) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        final Call<ResponseBody> call = sevenDAPI.fetchArtistDetails(artistID);

        // A one-element array lets the worker thread hand the body string back to this method,
        // since a captured local must be effectively final.
        final String[] jsonString = {null};

        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // execute blocks only this worker thread, so the caller is not held up when a
                    // callback is given.
                    Response<ResponseBody> response = call.execute();
                    try {
                        if (response.body() == null) {
                            if(callbackOrg != null) {
                                callbackOrg.handleMessage(null);
                            }
                            return;
                        }
                        jsonString[0] = response.body().string();

                        ROKArtist thisArtist;
                        ArrayList<ROKArtist> res = JSON.parseJSON_ArtistDetails(jsonString[0]);
                        // If the body parses to no artist, the callback receives null.
                        if (res != null && res.size() > 0) {
                            thisArtist = res.get(0);

                            // The artist is stored as a Serializable in the Message's data Bundle,
                            // so a receiver reads it back with getSerializable("artist").
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("artist", thisArtist);
                            message.setData(bundle);

                            if(callbackOrg != null) {
                                callbackOrg.handleMessage(message);
                            }
                        } else if(callbackOrg != null) {
                            callbackOrg.handleMessage(null);
                        }

                    } catch (IOException e) {
                        Log.e(TAG, "run: " + e.getMessage());

                        if(callbackOrg != null) {
                            callbackOrg.handleMessage(null);
                        }
                    }

                } catch (IOException e) {
                    Log.e(TAG, "run: " + e.getMessage());

                    if(callbackOrg != null) {
                        callbackOrg.handleMessage(null);
                    }
                }
            }
        });

        try {
            t.start();

            // Without a callback the call blocks until the result is available
            if(callbackOrg == null) {
                // join waits for the worker and also makes its write to jsonString[0] visible to
                // this thread before the parse below.
                t.join();
            }

        } catch (Exception e) {
            // An interrupted join is only logged. The method then parses whatever jsonString[0]
            // holds, which is null if the worker has not stored a body yet.
            Log.e(TAG, "getArtistDetails: " + e.getMessage());

            if(callbackOrg != null) {
                callbackOrg.handleMessage(null);
            }
        }

        // parseJSON_ArtistDetails returns either null or a one-element list, so get(0) runs only
        // with one artist present. With a callback, rokArtists stays null and the method returns
        // null.
        ArrayList<ROKArtist> rokArtists = null;

        if(callbackOrg == null) {
            rokArtists = JSON.parseJSON_ArtistDetails(jsonString[0]);
        }

        return rokArtists != null ? rokArtists.get(0) : null;
    }

    /**
     * Leaves reading and parsing to the caller's Callback, which receives the raw artist/details
     * reply.
     */
    public void getArtistDetailsAsync(Integer artistID, Callback<ResponseBody> callback) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        Call<ResponseBody> call = sevenDAPI.fetchArtistDetails(artistID);
        call.enqueue(callback);
    }

    /**
     * Searches artists by free text, asking for page 1 with 50 results and imageSize 50, and posts
     * the list from parseJSON_ArtistSearch tagged "30". A missing or unreadable body posts null. A
     * reply with no results posts an empty list, while a malformed reply posts null.
     */
    public void getArtistSearchAsync(String query) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        Call<ResponseBody> call = sevenDAPI.fetchArtistSearch(query, 50, 50, 1);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                String jsonString = null;
                try {
                    if (response.body() != null) {
                        jsonString = response.body().string();
                    }
                } catch (IOException e) {
                    MixpanelError mixpanelError = new MixpanelError();
                    mixpanelError.setErrorAction("search");
                    mixpanelError.setErrorType("network");
                    mixpanelError.setErrorDesc("artist not found");
                    mixpanelError.setErrorOrig("7digital");
                }

                if (jsonString == null) {
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "30"));
                    return;
                }

                ArrayList<ROKArtist> artists = JSON.parseJSON_ArtistSearch(jsonString);
                EventBus.getDefault().post(new Events.Return7DEvent(artists, "30"));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new Events.Return7DEvent(null, "30"));
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Fetches similar artists and posts them tagged "4". It posts null when the body is missing,
     * cannot be read or cannot be parsed. The method returns at once; the result arrives only as
     * the event.
     */
    public void getArtistRelated(Integer artistID) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        Call<ResponseBody> call = sevenDAPI.fetchArtistRelated(artistID);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                String jsonString = null;
                try {
                    if (response.body() != null) {
                        jsonString = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (jsonString == null) {
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "4"));
                    return;
                }

                ArrayList<ROKArtist> artists = JSON.parseJSON_ArtistRelated(jsonString);

                EventBus.getDefault().post(new Events.Return7DEvent(artists, "4"));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new Events.Return7DEvent(null, "4"));
                Crashlytics.logException(t);
            }
        });

    }

    /**
     * Posts an album's tracks tagged "11". A null response or body is routed to onFailure, so it
     * posts the same null event as a network failure. A read error posts null directly, without
     * the Crashlytics report that onFailure adds.
     */
    public void getAlbumTracksAsync(Integer albumID) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        Call<ResponseBody> call = sevenDAPI.fetchAlbumTracks(albumID);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                if (response == null) {
                    onFailure(null, null);
                } else if (response.body() == null) {
                    onFailure(null, null);
                } else {

                    String jsonString = null;
                    try {
                        jsonString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (jsonString == null) {
                        EventBus.getDefault().post(new Events.Return7DEvent(null, "11"));
                    } else {
                        ArrayList<ROKTrack> tracks = JSON.parseJSON_AlbumTracks(jsonString);
                        EventBus.getDefault().post(new Events.Return7DEvent(tracks, "11"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new Events.Return7DEvent(null, "11"));
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Blocking form: runs the request on a new thread, joins it, then parses the saved body. A
     * missing body or a read error leaves null, which parseJSON_AlbumTracks records in the
     * Crashlytics log and returns as null, so callers get null on those failures too.
     */
    public ArrayList<ROKTrack> getAlbumTracks(Integer albumID) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        final Call<ResponseBody> call = sevenDAPI.fetchAlbumTracks(albumID);

        final String[] jsonString = {null};

        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // body() is null for a non-2xx status, and that leaves jsonString[0] null.
                        ResponseBody responseBody = call.execute().body();

                        if (responseBody != null) {
                            jsonString[0] = responseBody.string();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            t.start();
            // join makes the worker's write to jsonString[0] visible here. An interruption is only
            // printed, and parsing goes on with whatever was stored.
            t.join();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        ArrayList<ROKTrack> resultTracks = JSON.parseJSON_AlbumTracks(jsonString[0]);
        return resultTracks;
    }

    /**
     * Executes the request on the calling thread, unlike getTrackDetail and getAlbumTracks, which
     * use a worker thread. The caller must therefore be on a thread where blocking network I/O is
     * allowed. Returns the parsed release, or null when the response or body is missing, the body
     * cannot be read, or parsing fails.
     */
    public ROKAlbum getAlbumDetail(Integer albumID) {

        ROKAlbum album = null;

        if (sevenDAPI == null) {
            initRetrofit();
        }

        Call<ResponseBody> call = sevenDAPI.fetchAlbumDetails(albumID);

        try {

            Response<ResponseBody> response = call.execute();

            // The two empty branches leave album null when the response or its body is missing.
            if (response == null) {
            } else if (response.body() == null) {
            } else {

                String jsonString = response.body().string();

                ArrayList<ROKAlbum> resultAlbums = JSON.parseJSON_AlbumDetails(jsonString, false);
                if (resultAlbums != null) {
                    // In non-batch mode the parser returns exactly one album whenever it does not
                    // return null.
                    album = resultAlbums.get(0);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "getAlbumDetail: " + e.getMessage());

            MixpanelError mixpanelError = new MixpanelError();
            mixpanelError.setErrorAction("data");
            mixpanelError.setErrorType("network");
            mixpanelError.setErrorDesc("album not found");
            mixpanelError.setErrorOrig("7digital");
        }

        return album;
    }


    /**
     * Fetches one release and can store it: when parsing succeeds and isSave2DB is true, the album
     * goes to RealmDriver.addAlbum before the event is posted. The event carries the one-element
     * list or null, under the caller's returnEvent tag. On a response, a null returnEvent means no
     * event is posted, while onFailure posts with whatever tag was passed. A null response or body
     * is routed to onFailure.
     */
    public void getAlbumDetailsAsync(Integer albumID, final Boolean isSave2DB, final String returnEvent) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        Call<ResponseBody> call = sevenDAPI.fetchAlbumDetails(albumID);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                if (response == null) {
                    onFailure(null, null);
                } else if (response.body() == null) {
                    onFailure(null, null);
                } else {

                    String jsonString = null;
                    try {
                        jsonString = response.body().string();


                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // parseJSON_AlbumDetails returns null for a null string, so a failed read
                    // yields a null result.
                    ArrayList<ROKAlbum> resultAlbums = JSON.parseJSON_AlbumDetails(jsonString, false);
                    if (resultAlbums != null) {
                        // isSave2DB is unboxed here, so it must be non-null whenever parsing
                        // succeeds.
                        if (isSave2DB) {
                            RealmDriver.addAlbum(resultAlbums.get(0));
                        }
                    }

                    if (returnEvent != null) {
                        EventBus.getDefault().post(new Events.Return7DEvent(resultAlbums, returnEvent));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new Events.Return7DEvent(null, returnEvent));
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Blocking batch lookup on the calling thread. albumIDs is sent unchanged as the releaseids
     * query value, and the items.releases array is parsed in batch mode. Returns null on a non-2xx
     * status, a read error or a parse failure; otherwise it returns one album per release, in
     * reply order.
     */
    public ArrayList<ROKAlbum> getAlbumDetailsBatch(String albumIDs) {

        ArrayList<ROKAlbum> resultAlbums = null;

        if (sevenDAPI == null) {
            initRetrofit();
        }

        Call<ResponseBody> call = sevenDAPI.fetchAlbumDetailsBatch(albumIDs);

        try {
            String jsonString = null;
            retrofit2.Response<ResponseBody> response = call.execute();
            // Retrofit supplies a body only for 2xx statuses, so any other status skips parsing
            // and returns null.
            if (response.isSuccessful()) {
                jsonString = response.body().string();
            } else {
                jsonString = null;
            }
            if (jsonString != null) {
                resultAlbums = JSON.parseJSON_AlbumDetails(jsonString, true);
            }
        } catch (IOException e) {
            Log.e(TAG, "getTrackDetail Batch: error ");
        }


        return resultAlbums;
    }

    /**
     * Searches releases by free text, page 1 with 50 results, sending 300 as imageSize2, and posts
     * the list tagged "31". It posts null when the body is missing, unreadable or unparsable.
     * These albums carry only ID, title, artist, image and year, with no barcode, duration or
     * track count.
     */
    public void getAlbumSearchAsync(String query) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        Call<ResponseBody> call = sevenDAPI.fetchAlbumSearch(query, 300, 50, 1);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                String jsonString = null;
                try {
                    if (response.body() != null) {
                        jsonString = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (jsonString == null) {
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "31"));
                    return;
                }

                ArrayList<ROKAlbum> albumSearch = JSON.parseJSON_AlbumSearch(jsonString);
                EventBus.getDefault().post(new Events.Return7DEvent(albumSearch, "31"));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new Events.Return7DEvent(null, "31"));
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Searches tracks with imageSize 350 and posts the list tagged "32". The parser receives the
     * same size as the text "350" and rewrites each release image URL to it, so the two values
     * need to change together.
     */
    public void getTrackSearchAsync(String query) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        Call<ResponseBody> call = sevenDAPI.fetchTrackSearch(query, 350);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                String jsonString = null;
                try {
                    if (response.body() != null) {
                        jsonString = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (jsonString == null) {
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "32"));
                    return;
                }

                ArrayList<ROKTrack> tracksSearch = JSON.parseJSON_TrackSearch(jsonString, "350");
                EventBus.getDefault().post(new Events.Return7DEvent(tracksSearch, "32"));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new Events.Return7DEvent(null, "32"));
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Blocking form on a worker thread that is joined before returning. A non-2xx status, a read
     * error or an interrupted join leaves jsonString[0] null, and the method returns null without
     * parsing. Otherwise it returns what parseJSON_TrackDetail builds, which is null if a required
     * field is missing.
     */
    public ROKTrack getTrackDetail(Integer trackID) {

        ROKTrack track = null;

        if (sevenDAPI == null) {
            initRetrofit();
        }

        final Call<ResponseBody> call = sevenDAPI.fetchTrackDetails(trackID);
        final String[] jsonString = {null};

        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        retrofit2.Response<ResponseBody> response = call.execute();
                        if (response.isSuccessful()) {
                            jsonString[0] = response.body().string();
                        } else {
                            jsonString[0] = null;
                        }
                    } catch (IOException e) {
                        Crashlytics.logException(e);
                    }
                }
            });

            t.start();
            t.join();
        } catch (InterruptedException e) {
            Crashlytics.logException(e);
        }

        if (jsonString[0] != null) {
            track = JSON.parseJSON_TrackDetail(jsonString[0]);
        }

        return track;
    }

    /**
     * Posts one track wrapped in a new single-element list, or null, tagged "1", the same tag
     * getArtistDetailsAsync uses. A missing body or a read error reaches parseJSON_TrackDetail as
     * null, which returns null without a Crashlytics report.
     */
    public void getTrackDetailsAsync(Integer trackID) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        Call<ResponseBody> call = sevenDAPI.fetchTrackDetails(trackID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                String jsonString = null;
                try {
                    if (response.body() != null) {
                        jsonString = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ROKTrack track = JSON.parseJSON_TrackDetail(jsonString);
                // Collections.singletonList is immutable, so it is copied into an ArrayList, which
                // a subscriber can modify.
                EventBus.getDefault().post(new Events.Return7DEvent(track == null ? null : new ArrayList<>(Collections.singletonList(track)), "1"));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new Events.Return7DEvent(null, "1"));
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Passes the raw track/details reply to the caller's Callback; nothing is parsed or posted
     * here.
     */
    public void getTrackDetailsAsync(Integer trackID, Callback<ResponseBody> callback) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        Call<ResponseBody> call = sevenDAPI.fetchTrackDetails(trackID);
        call.enqueue(callback);
    }

    /**
     * Sends trackIDs unchanged as the trackIds query value and passes the raw batch reply to the
     * caller's Callback.
     */
    public void getTrackDetailsBatch(String trackIDs, Callback<ResponseBody> callback) {

        if (sevenDAPI == null) {
            initRetrofit();
        }

        Call<ResponseBody> call = sevenDAPI.fetchTrackDetailsBatch(trackIDs);
        call.enqueue(callback);
    }

    /**
     * Uses the signed client with a full URL that ROKUtils.SevenDigitalUtils.prepareSignedURL
     * builds from the IDs and isMBZ, and passes the raw reply to the caller's Callback. isMBZ is
     * unboxed in the test, so it must not be null.
     */
    public void getMatchArtist(String artistIDs, Callback<ResponseBody> callback, Boolean isMBZ) {

        if (sevenDAPISigned == null) {
            initRetrofitSigned();
        }

        Call<ResponseBody> call;

        if (isMBZ) {
            call = sevenDAPISigned.fetchMatchArtistby7D(ROKUtils.SevenDigitalUtils.prepareSignedURL(artistIDs, isMBZ));
        } else {
            call = sevenDAPISigned.fetchMatchArtistby7D(ROKUtils.SevenDigitalUtils.prepareSignedURL(artistIDs, isMBZ));
        }

        call.enqueue(callback);
    }

    /**
     * Same flow as getMatchArtist, but through the track client with 30-second timeouts and
     * prepareSignedURLTrack. isMBZ must likewise not be null.
     */
    public void getMatchTrack(String trackIDs, Callback<ResponseBody> callback, Boolean isMBZ) {

        if (sevenDAPISignedTrack == null) {
            initRetrofitSignedTrack();
        }

        Call<ResponseBody> call;

        if (isMBZ) {
            call = sevenDAPISignedTrack.fetchMatchTrackby7D(ROKUtils.SevenDigitalUtils.prepareSignedURLTrack(trackIDs, isMBZ));
        } else {
            call = sevenDAPISignedTrack.fetchMatchTrackby7D(ROKUtils.SevenDigitalUtils.prepareSignedURLTrack(trackIDs, isMBZ));
        }

        call.enqueue(callback);
    }

    /**
     * Annotated paths are relative to the base URL, so release/details resolves to the base
     * followed by release/details. Every method returns a raw ResponseBody, which keeps parsing in
     * the JSON class.
     */
    private interface SevenDAPI {

        @GET("release/details")
        Call<ResponseBody> fetchAlbumDetails(@Query("releaseid") Integer aID);

        @GET("release/details/batch")
        Call<ResponseBody> fetchAlbumDetailsBatch(@Query("releaseids") String aID);

        /**
         * imageSize2 is a different query name from imageSize, so the interceptor's imageSize=500
         * and this value reach the server as two separate parameters.
         */
        @GET("release/search")
        Call<ResponseBody> fetchAlbumSearch(@Query("q") String query, @Query("imageSize2") int imageSize, @Query("pageSize") Integer pageSize, @Query("page") Integer page);

        @GET("release/tracks")
        Call<ResponseBody> fetchAlbumTracks(@Query("releaseid") Integer aID);

        @GET("artist/details")
        Call<ResponseBody> fetchArtistDetails(@Query("artistid") Integer aID);

        @GET("artist/releases")
        Call<ResponseBody> fetchArtistReleases(@Query("artistid") Integer aID, @Query("pageSize") Integer pageSize, @Query("page") Integer page);

        /**
         * The caller's imageSize and the interceptor's imageSize=500 both end up in the query
         * string under the same name.
         */
        @GET("artist/search")
        Call<ResponseBody> fetchArtistSearch(@Query("q") String query, @Query("imageSize") int imageSize, @Query("pageSize") Integer pageSize, @Query("page") Integer page);

        @GET("artist/toptracks")
        Call<ResponseBody> fetchArtistTopTracks(@Query("artistid") Integer aID, @Query("pageSize") Integer pageSize);

        @GET("artist/similar")
        Call<ResponseBody> fetchArtistRelated(@Query("artistid") Integer aID);

        @GET("track/details")
        Call<ResponseBody> fetchTrackDetails(@Query("trackid") Integer aID);

        @GET("track/details/batch")
        Call<ResponseBody> fetchTrackDetailsBatch(@Query("trackIds") String aID);

        @GET("track/search")
        Call<ResponseBody> fetchTrackSearch(@Query("q") String query, @Query("imageSize") int imageSize);

        @GET
        Call<ResponseBody> fetchMatchArtistby7D(@Url String url);

        @GET
        Call<ResponseBody> fetchMatchTrackby7D(@Url String url);

        @POST
        Call<ResponseBody> postPlaybackLog(@Url String url);

        /**
         * The overload postPlaybackLog calls: a prepared URL plus an XML body.
         */
        @POST
        Call<ResponseBody> postPlaybackLog(@Url String url, @Body RequestBody requestBody);

        @POST("user/subscription/log")
        Call<ResponseBody> postPlaybackLog(@QueryMap Map<String, String> params, @Body RequestBody requestBody);
    }

    /**
     * Parsers from reply strings to app models. Required fields are read with get methods, which
     * throw JSONException when a key is missing or has the wrong type. The catch then drops
     * everything parsed so far and returns null, so one bad item empties the whole result. The
     * methods are private, so only the driver can call them.
     */
    public static class JSON {

        @Nullable
        private static ArrayList<ROKArtist> parseJSON_ArtistDetails(String jsonString) {

            ArrayList<ROKArtist> results = null;

            try {
                // Null or empty input returns null without any report. Otherwise the artist object
                // becomes a one-element list, or null if id, name, sortName, url or image is
                // missing.
                if (jsonString != null && jsonString.length() > 0) {
                    JSONObject jObject = new JSONObject(jsonString).getJSONObject("artist");
                    ROKArtist r = new ROKArtist();
                    r.setArtistID(jObject.getInt("id"));
                    r.setName(jObject.getString("name"));
                    r.setSortName(jObject.getString("sortName"));
                    r.setUrl(jObject.getString("url"));
                    r.setImageUrl(jObject.getString("image"));
                    results = new ArrayList<>();
                    results.add(r);
                }
            } catch (JSONException e) {
                Log.e(TAG, "parseJSON_ArtistDetails: " + e.getMessage());
            }

            return results;
        }

        @Nullable
        private static ArrayList<ROKAlbum> parseJSON_ArtistAlbums(String jsonString) {

            // This local shadows the static albumArrayList of the same name; the static list is
            // not touched here. The list is created before parsing, so an empty releases array
            // returns an empty list rather than null.
            ArrayList<ROKAlbum> albumArrayList = null;

            try {
                albumArrayList = new ArrayList<>();
                JSONObject jObject = new JSONObject(jsonString);
                JSONArray releasesArray = jObject.getJSONObject("releases").getJSONArray("releases");

                for (int i = 0; i < releasesArray.length(); i++) {
                    ROKAlbum album = new ROKAlbum();
                    JSONObject parseNode = releasesArray.getJSONObject(i);

                    album.setAlbumID(parseNode.getInt("id"));
                    album.setTitle(parseNode.getString("title"));
                    album.setImageUrl(parseNode.getString("image"));
                    album.setArtistID(parseNode.getJSONObject("artist").getInt("id"));
                    album.setArtistName(parseNode.getJSONObject("artist").getString("name"));
                    album.setBarcode(parseNode.getString("barcode"));
                    album.setYear(parseNode.getInt("year"));
                    album.setDuration(parseNode.getInt("duration"));
                    album.setTrackCount(parseNode.getInt("trackCount"));

                    // explicitContent is the only optional field here and defaults to false. Every
                    // other field read for a release is required.
                    if (parseNode.has("explicitContent")) {
                        album.setExplicit(parseNode.getBoolean("explicitContent"));
                    } else {
                        album.setExplicit(false);
                    }

                    albumArrayList.add(album);
                }

            } catch (JSONException e) {
                Crashlytics.logException(e);
                albumArrayList = null;
            }

            return albumArrayList;
        }

        /**
         * Each searchResult wraps an artist object and a score. The score is read as a double and
         * narrowed to float, and a reply with no results returns an empty list.
         */
        @Nullable
        private static ArrayList<ROKArtist> parseJSON_ArtistSearch(String jsonString) {

            ArrayList<ROKArtist> artistSearch = null;

            try {
                artistSearch = new ArrayList<>();
                JSONObject jObject = new JSONObject(jsonString);
                JSONArray searchResultsArray = jObject.getJSONObject("searchResults").getJSONArray("searchResult");

                for (int i = 0; i < searchResultsArray.length(); i++) {
                    ROKArtist artist = new ROKArtist();
                    JSONObject parseNode = searchResultsArray.getJSONObject(i);
                    int artistID = parseNode.getJSONObject("artist").getInt("id");
                    artist.setArtistID(artistID);
                    artist.setName(parseNode.getJSONObject("artist").getString("name"));
                    artist.setSortName(parseNode.getJSONObject("artist").getString("sortName"));
                    artist.setImageUrl(parseNode.getJSONObject("artist").getString("image"));
                    artist.setScore((float) parseNode.getDouble("score"));
                    artistSearch.add(artist);
                }

            } catch (JSONException e) {
                Crashlytics.logException(e);
                artistSearch = null;
            }

            return artistSearch;
        }

        @Nullable
        private static ArrayList<ROKArtist> parseJSON_ArtistRelated(String jsonString) {

            ArrayList<ROKArtist> artistRelated = null;

            try {
                artistRelated = new ArrayList<>();
                JSONObject jObject = new JSONObject(jsonString);
                // getJSONArray throws rather than returning null when artists.artist is missing,
                // so that case goes through the catch and returns null.
                JSONArray artistsArray = jObject.getJSONObject("artists").getJSONArray("artist");

                if (artistsArray != null) {

                    for (int i = 0; i < artistsArray.length(); i++) {
                        ROKArtist artist = new ROKArtist();
                        JSONObject parseNode = artistsArray.getJSONObject(i);
                        int artistID = parseNode.getInt("id");
                        artist.setArtistID(artistID);
                        artist.setName(parseNode.getString("name"));
                        artist.setSortName(parseNode.getString("sortName"));
                        artist.setImageUrl(parseNode.getString("image"));
                        artistRelated.add(artist);
                    }

                } else {
                    artistRelated = null;

                }

            } catch (JSONException e) {
                Crashlytics.logException(e);
                artistRelated = null;
            }

            return artistRelated;
        }

        /**
         * Null input is written to the Crashlytics log as a message and returns null. Unlike in
         * parseJSON_Tracks, the subscriptionStreaming check here is not guarded, so a track
         * without that key fails the whole parse.
         */
        @Nullable
        private static ArrayList<ROKTrack> parseJSON_AlbumTracks(@Nullable String jsonString) {

            ArrayList<ROKTrack> albumTracks = null;

            try {
                albumTracks = new ArrayList<>();

                if (jsonString == null) {

                    Crashlytics.log("parseJSON_AlbumTracks with null response");
                    albumTracks = null;
                } else {
                    JSONObject jObject = new JSONObject(jsonString);
                    JSONArray tracksArray = jObject.getJSONArray("tracks");

                    for (int i = 0; i < tracksArray.length(); i++) {
                        ROKTrack track = new ROKTrack();

                        track.setTrackID(tracksArray.getJSONObject(i).getInt("id"));
                        track.setTitle(tracksArray.getJSONObject(i).getString("title"));
                        track.setVersion(tracksArray.getJSONObject(i).getString("version"));

                        int artistID = tracksArray.getJSONObject(i).getJSONObject("artist").getInt("id");
                        track.setArtistID(artistID);
                        track.setArtistName(tracksArray.getJSONObject(i).getJSONObject("artist").getString("name"));

                        track.setDuration(tracksArray.getJSONObject(i).getInt("duration"));
                        track.setExplicitContent(tracksArray.getJSONObject(i).getBoolean("explicitContent"));
                        track.setIsrc(tracksArray.getJSONObject(i).getString("isrc"));
                        track.setAlbumID(tracksArray.getJSONObject(i).getJSONObject("release").getInt("id"));
                        track.setAlbumTitle(tracksArray.getJSONObject(i).getJSONObject("release").getString("title"));
                        track.setAlbumImageUrl(tracksArray.getJSONObject(i).getJSONObject("release").getString("image"));
                        track.setDiscNumber(tracksArray.getJSONObject(i).getInt("discNumber"));
                        track.setNumber(tracksArray.getJSONObject(i).getInt("number"));

                        // getString returns the text "null" for a JSON null, so a track is
                        // playable only when subscriptionStreaming is present and is neither JSON
                        // null nor an empty string.
                        if (!tracksArray.getJSONObject(i).getString("subscriptionStreaming").equals("null") && tracksArray.getJSONObject(i).getString("subscriptionStreaming").length() > 0) {
                            track.setPlayable(true);
                        } else {
                            track.setPlayable(false);
                        }
                        albumTracks.add(track);
                    }
                }
            } catch (JSONException e) {
                Crashlytics.logException(e);
                albumTracks = null;
            }

            return albumTracks;
        }

        /**
         * isBatch selects the reply shape. True reads items.releases and builds one album per
         * entry. False reads the single release object with count 1 and reuses jObject as the
         * loop's node. For a batch of three releases, count is 3 and jObject is reassigned to each
         * entry in turn.
         */
        @Nullable
        private static ArrayList<ROKAlbum> parseJSON_AlbumDetails(String jsonString, Boolean isBatch) {

            ArrayList<ROKAlbum> rokAlbums = null;
            // A null body yields null. An error body has no release or items object, so parsing
            // it fails and also yields null.
            if(jsonString == null) {
                rokAlbums = null;
            } else {

                JSONObject jObject = null;
                JSONArray albumBatchArray = null;
                rokAlbums = new ArrayList<>();
                int count;

                try {
                    if (isBatch) {
                        jObject = new JSONObject(jsonString).getJSONObject("items");
                        albumBatchArray = jObject.getJSONArray("releases");
                        count = albumBatchArray.length();
                    } else {
                        jObject = new JSONObject(jsonString).getJSONObject("release");
                        count = 1;

                    }

                    for (int i = 0; i < count; i++) {

                        if (isBatch) {
                            jObject = albumBatchArray.getJSONObject(i);
                        }

                        ROKAlbum r = new ROKAlbum();
                        r.setAlbumID(jObject.getInt("id"));
                        r.setTitle(jObject.getString("title"));
                        r.setBarcode(jObject.getString("barcode"));
                        r.setYear(jObject.getInt("year"));
                        r.setArtistID(jObject.getJSONObject("artist").getInt("id"));
                        r.setArtistName(jObject.getJSONObject("artist").getString("name"));
                        r.setImageUrl(jObject.getString("image"));
                        r.setDuration(jObject.getInt("duration"));
                        r.setTrackCount(jObject.getInt("trackCount"));

                        if (jObject.has("explicitContent")) {
                            r.setExplicit(jObject.getBoolean("explicitContent"));
                        } else {
                            r.setExplicit(false);
                        }
                        rokAlbums.add(r);
                    }
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    rokAlbums = null;
                }
            }
            return rokAlbums;

        }

        /**
         * Parses the tracks.track array of a top-tracks reply. Unlike the other track parsers, it
         * also reads popularity as a double. A failure in the playable check only clears that
         * flag.
         */
        @Nullable
        private static ArrayList<ROKTrack> parseJSON_Tracks(String jsonString) {

            ArrayList<ROKTrack> tracks = null;

            try {
                tracks = new ArrayList<>();
                JSONObject jObject = new JSONObject(jsonString);
                JSONArray tracksArray = jObject.getJSONObject("tracks").getJSONArray("track");

                for (int i = 0; i < tracksArray.length(); i++) {
                    ROKTrack track = new ROKTrack();

                    int trackID = tracksArray.getJSONObject(i).getInt("id");
                    track.setTrackID(trackID);
                    track.setTitle(tracksArray.getJSONObject(i).getString("title"));
                    track.setVersion(tracksArray.getJSONObject(i).getString("version"));

                    int artistID = tracksArray.getJSONObject(i).getJSONObject("artist").getInt("id");
                    track.setArtistID(artistID);
                    track.setArtistName(tracksArray.getJSONObject(i).getJSONObject("artist").getString("name"));

                    track.setDuration(tracksArray.getJSONObject(i).getInt("duration"));
                    track.setExplicitContent(tracksArray.getJSONObject(i).getBoolean("explicitContent"));
                    track.setIsrc(tracksArray.getJSONObject(i).getString("isrc"));
                    track.setAlbumID(tracksArray.getJSONObject(i).getJSONObject("release").getInt("id"));
                    track.setAlbumTitle(tracksArray.getJSONObject(i).getJSONObject("release").getString("title"));
                    track.setAlbumImageUrl(tracksArray.getJSONObject(i).getJSONObject("release").getString("image"));
                    track.setDiscNumber(tracksArray.getJSONObject(i).getInt("discNumber"));
                    track.setPopularity(tracksArray.getJSONObject(i).getDouble("popularity"));
                    track.setNumber(tracksArray.getJSONObject(i).getInt("number"));

                    try {
                        if (!tracksArray.getJSONObject(i).getString("subscriptionStreaming").equals("null") && tracksArray.getJSONObject(i).getString("subscriptionStreaming").length() > 0) {
                            track.setPlayable(true);
                        } else {
                            track.setPlayable(false);
                        }
                    } catch (Exception e) {
                        track.setPlayable(false);
                    }

                    tracks.add(track);
                }
            } catch (JSONException e) {
                Crashlytics.logException(e);
                tracks = null;
            }
            return tracks;
        }

        /**
         * Each searchResult holds a release object; only its ID, title, artist, image and year are
         * read.
         */
        @Nullable
        private static ArrayList<ROKAlbum> parseJSON_AlbumSearch(String jsonString) {

            ArrayList<ROKAlbum> albumSearch = null;

            try {
                albumSearch = new ArrayList<>();
                JSONObject jObject = new JSONObject(jsonString);
                JSONArray searchResultsArray = jObject.getJSONObject("searchResults").getJSONArray("searchResult");

                for (int i = 0; i < searchResultsArray.length(); i++) {
                    ROKAlbum album = new ROKAlbum();
                    JSONObject parseNode = searchResultsArray.getJSONObject(i);
                    album.setAlbumID(parseNode.getJSONObject("release").getInt("id"));
                    album.setTitle(parseNode.getJSONObject("release").getString("title"));
                    album.setArtistID(parseNode.getJSONObject("release").getJSONObject("artist").getInt("id"));
                    album.setArtistName(parseNode.getJSONObject("release").getJSONObject("artist").getString("name"));
                    album.setImageUrl(parseNode.getJSONObject("release").getString("image"));
                    album.setYear(parseNode.getJSONObject("release").getInt("year"));
                    albumSearch.add(album);
                }

            } catch (JSONException e) {
                Crashlytics.logException(e);
                albumSearch = null;
            }

            return albumSearch;
        }

        /**
         * imageSize is text so it can be spliced into the image URL. For an image ending "_50.jpg"
         * and imageSize "350", the stored URL ends "_350.jpg". A URL without "_50." is kept
         * unchanged.
         */
        @Nullable
        private static ArrayList<ROKTrack> parseJSON_TrackSearch(String jsonString, String imageSize) {

            ArrayList<ROKTrack> tracksSearch = null;

            try {
                tracksSearch = new ArrayList<>();
                JSONObject jObject = new JSONObject(jsonString);
                JSONArray resultsArray = jObject.getJSONObject("searchResults").getJSONArray("searchResult");

                for (int i = 0; i < resultsArray.length(); i++) {

                    JSONObject parseNode = resultsArray.getJSONObject(i).getJSONObject("track");
                    ROKTrack track = new ROKTrack();
                    track.setTrackID(parseNode.getInt("id"));
                    track.setTitle(parseNode.getString("title"));
                    track.setVersion(parseNode.getString("version"));
                    track.setArtistID(parseNode.getJSONObject("artist").getInt("id"));
                    track.setArtistName(parseNode.getJSONObject("artist").getString("name"));
                    track.setDuration(parseNode.getInt("duration"));
                    track.setExplicitContent(parseNode.getBoolean("explicitContent"));
                    track.setIsrc(parseNode.getString("isrc"));
                    track.setAlbumID(parseNode.getJSONObject("release").getInt("id"));
                    track.setAlbumTitle(parseNode.getJSONObject("release").getString("title"));
                    // Swap the default 50px cover for the requested size
                    track.setAlbumImageUrl(parseNode.getJSONObject("release").getString("image").replace("_50.", "_" + imageSize + "."));
                    track.setDiscNumber(parseNode.getInt("discNumber"));

                    // As in parseJSON_Tracks, a failure here only marks the track unplayable and
                    // does not drop the search results.
                    try {
                        if (!parseNode.getString("subscriptionStreaming").equals("null") && parseNode.getString("subscriptionStreaming").length() > 0) {
                            track.setPlayable(true);
                        } else {
                            track.setPlayable(false);
                        }
                    } catch (Exception e) {
                        track.setPlayable(false);
                    }

                    tracksSearch.add(track);
                }

            } catch (JSONException e) {
                Crashlytics.logException(e);
                tracksSearch = null;
            }

            return tracksSearch;
        }

        /**
         * Null or empty input returns null with no report. A missing track object or required
         * field is reported to Crashlytics and also returns null. The subscriptionStreaming check
         * is not guarded here, so that key is required.
         */
        private static ROKTrack parseJSON_TrackDetail(String jsonString) {

            ROKTrack track = null;

            try {

                if (jsonString != null && jsonString.length() > 0) {
                    JSONObject jObject = new JSONObject(jsonString);
                    jObject = jObject.getJSONObject("track");

                    track = new ROKTrack();
                    track.setTrackID(jObject.getInt("id"));
                    track.setTitle(jObject.getString("title"));
                    track.setVersion(jObject.getString("version"));
                    track.setArtistID(jObject.getJSONObject("artist").getInt("id"));
                    track.setArtistName(jObject.getJSONObject("artist").getString("name"));
                    track.setDuration(jObject.getInt("duration"));
                    track.setExplicitContent(jObject.getBoolean("explicitContent"));
                    track.setIsrc(jObject.getString("isrc"));
                    track.setAlbumID(jObject.getJSONObject("release").getInt("id"));
                    track.setAlbumTitle(jObject.getJSONObject("release").getString("title"));
                    track.setAlbumImageUrl(jObject.getJSONObject("release").getString("image"));
                    track.setDiscNumber(jObject.getInt("discNumber"));

                    if (!jObject.getString("subscriptionStreaming").equals("null") && jObject.getString("subscriptionStreaming").length() > 0) {
                        track.setPlayable(true);
                    } else {
                        track.setPlayable(false);
                    }
                }

            } catch (JSONException e) {
                Crashlytics.logException(e);
                track = null;
            }

            return track;
        }

        /**
         * Reads items.tracks from a batch reply with the same fields, and the same unguarded
         * playable rule, as parseJSON_AlbumTracks. Any missing field in any track returns null for
         * the whole batch.
         */
        private static ArrayList<ROKTrack> parseJSON_BatchTracksDetail(String jsonString) {

            ArrayList<ROKTrack> tracks = null;

            try {
                tracks = new ArrayList<>();
                JSONObject jObject = new JSONObject(jsonString);
                JSONArray tracksArray = jObject.getJSONObject("items").getJSONArray("tracks");

                for (int i = 0; i < tracksArray.length(); i++) {
                    ROKTrack track = new ROKTrack();

                    track.setTrackID(tracksArray.getJSONObject(i).getInt("id"));
                    track.setTitle(tracksArray.getJSONObject(i).getString("title"));
                    track.setVersion(tracksArray.getJSONObject(i).getString("version"));

                    int artistID = tracksArray.getJSONObject(i).getJSONObject("artist").getInt("id");
                    track.setArtistID(artistID);
                    track.setArtistName(tracksArray.getJSONObject(i).getJSONObject("artist").getString("name"));

                    track.setDuration(tracksArray.getJSONObject(i).getInt("duration"));
                    track.setExplicitContent(tracksArray.getJSONObject(i).getBoolean("explicitContent"));
                    track.setIsrc(tracksArray.getJSONObject(i).getString("isrc"));
                    track.setAlbumID(tracksArray.getJSONObject(i).getJSONObject("release").getInt("id"));
                    track.setAlbumTitle(tracksArray.getJSONObject(i).getJSONObject("release").getString("title"));
                    track.setAlbumImageUrl(tracksArray.getJSONObject(i).getJSONObject("release").getString("image"));
                    track.setDiscNumber(tracksArray.getJSONObject(i).getInt("discNumber"));
                    track.setNumber(tracksArray.getJSONObject(i).getInt("number"));

                    if (!tracksArray.getJSONObject(i).getString("subscriptionStreaming").equals("null") && tracksArray.getJSONObject(i).getString("subscriptionStreaming").length() > 0) {
                        track.setPlayable(true);
                    } else {
                        track.setPlayable(false);
                    }
                    tracks.add(track);
                }
            } catch (JSONException e) {
                Crashlytics.logException(e);
                tracks = null;
            }
            return tracks;
        }
    }
}
