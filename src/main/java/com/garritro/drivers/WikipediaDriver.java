/*
 * Fetches the lead section of a Wikipedia article as plain text and hands it to the app through
 * EventBus instead of a return value. One shared instance builds, when the class loads, a Retrofit
 * client whose OkHttp interceptor adds the fixed MediaWiki query parameters, so callers pass only
 * the page title. getBio queues the request. Its callback slices the extract out of the raw JSON,
 * decodes its escapes, drops the first bracketed span and posts a Return7DEvent holding a one-item
 * list on success or null otherwise. It also reports an analytics error when no usable extract
 * comes back.
 */
package com.garritro.drivers;

import android.util.Log;

import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.models.MixpanelError;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class WikipediaDriver {

    /* Constants ======================================================================================================================================*/
    private static final String TAG = WikipediaDriver.class.getSimpleName();

    /* Interface ======================================================================================================================================*/
    private interface WikiPediaAPI {
        /**
         * Relative path, resolved against the /w/ base URL; the title is the only per-call
         * parameter, and the interceptor adds the rest.
         */
        @GET("api.php")
        Call<ResponseBody> getBio(                                         @Query("titles") String artistName);
    }

    /* Member Variables ===============================================================================================================================*/
    private static WikiPediaAPI wikiPediaAPI;

    /**
     * Created eagerly, so the HTTP client is built the first time the class is used, and the
     * application context must already exist then.
     */
    private static WikipediaDriver ourInstance = new WikipediaDriver();

    /* Class Accessors ================================================================================================================================*/
    public static WikipediaDriver getInstance() {
        return ourInstance;
    }

    /* Public Methods =================================================================================================================================*/
    public void getBio (String artistName, final String artistID, String musicGraphId) {
        // Rebuilds the API only if the static field is still unset.
        if (wikiPediaAPI == null) {
            initRetrofit();
        }

        Call <ResponseBody> call = wikiPediaAPI.getBio(artistName);

        // enqueue returns at once; the result arrives only as an event posted from this callback,
        // so callers must subscribe to Return7DEvent to see it.
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                String jsonString = null;

                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body and can throw IOException, which is
                        // handled below.
                        jsonString = response.body().string();
                    } else {

                        EventBus.getDefault().post(new Events.Return7DEvent(null, "5"));
                    }
                } catch (IOException e) {

                    Log.e(TAG, "getArtistMetadata: " + e.getMessage());
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "5"));
                }

                if (jsonString != null) {

                    ArrayList<String> returnArray = new ArrayList<>(Collections.singletonList(jsonString));

                    // strip off extra formatting from wikipedia
                    int startIndex = returnArray.toString().indexOf("\"extract\":\"") + 11;
                    // Both indices are taken on the list's toString, which wraps the JSON in [ and
                    // ]; since both use the same string, the slice is consistent. The 11 is the
                    // length of "extract":" so a missing key gives -1 + 11 = 10. For
                    // ..."extract":"Foo is a band."}}}} the slice runs from F to the period,
                    // because lastIndexOf finds the closing quote and brace.
                    int endIndex = returnArray.toString().lastIndexOf("\"}");
                    // A page without an extract (no page of that name) gives no bio.
                    String bioString = startIndex == 10 || endIndex < startIndex ? null : returnArray.toString().substring(startIndex, endIndex);

                    // Redirect notices and invalid-title messages count as a missing page: a null
                    // event, plus an analytics error tagged with the artist name and ID.
                    if (bioString == null || bioString.contains("This is a redirect from") || bioString.contains("contains invalid characters")) {

                        EventBus.getDefault().post(new Events.Return7DEvent(null, "5"));
                        MixpanelError mixpanelError = new MixpanelError();
                            mixpanelError.setErrorAction("artist");
                            mixpanelError.setErrorType("meta data");
                            mixpanelError.setErrorDesc("no artist's info found");
                            mixpanelError.setArtistName(artistName);
                            mixpanelError.setArtistID(artistID);
                            mixpanelError.setErrorOrig("wikipedia");
                        ROKApplication.getMixPanelDriver().sendErrorEvent(mixpanelError);

                    }else{

                        // The text is sliced from raw JSON, so its escapes (new lines, quotes,
                        // non-ASCII letters) are decoded here.
                        bioString = new Gson().fromJson("\"" + bioString + "\"", String.class);

                        // remove the first text enclosed in [ ], brackets included
                        if (bioString.contains("[") && bioString.contains("]")) {

                            // For "Foo (born 1970)[1] is a band" start is the index of [, end is
                            // one past ], and the result is "Foo (born 1970) is a band"; only the
                            // first span is removed.
                            startIndex = bioString.indexOf("[");
                            endIndex = bioString.indexOf("]", startIndex) + 1; // need to add one to get the last char

                            String out = bioString.substring(0, startIndex);

                            out += bioString.substring(endIndex);
                            bioString = out;
                        }

                        // Reuses the one-item list, replacing the raw JSON with the cleaned bio.
                        returnArray.set(0, bioString);

                        EventBus.getDefault().post(new Events.Return7DEvent(returnArray, "5"));
                    }

                } else {
                    // null
                    EventBus.getDefault().post(new Events.Return7DEvent(null, "5"));
                }
            }

            @Override
            public void onFailure(Call <ResponseBody> call, Throwable t) {
                // Network failures and timeouts (30 s for connect and for read) end here with a
                // null list, like a missing page but with no analytics error.
                EventBus.getDefault().post(new Events.Return7DEvent(null, "5"));
            }
        });
    }

    /* Private Methods ================================================================================================================================*/
    private WikipediaDriver() {
        initRetrofit();
    }

    /**
     * Builds the shared API in three steps: the interceptor, then a disk-cached OkHttp client,
     * then Retrofit on that client.
     */
    private static void initRetrofit() {

        /* ------ Interceptor Will add query parameters to the request before it's made ---------------*/
        Interceptor interceptor = new Interceptor() {

            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                Request request = chain.request();
                // Adds the fixed MediaWiki parameters to every request: a JSON query for page
                // extracts, intro section only, as plain text.
                HttpUrl url = request
                                    .url()
                                    .newBuilder()
                                    .addQueryParameter("action",          "query")
                                    .addQueryParameter("format",          "json")
                                    .addQueryParameter("prop",            "extracts")
                                    .addQueryParameter("exintro",         "1")
                                    .addQueryParameter("explaintext",     "1")
                                    .build();

                /* ------ This will add header to the request -----------------------------------------*/
                request = request
                        .newBuilder()
                        .addHeader("Accept", "application/json")
                        .url(url)
                        .build();

                return chain.proceed(request);
            }
        };

        // Responses are cached in a wiki_responses folder under the app cache dir, capped at 20 *
        // 1024 * 1024 bytes (20 MiB).
        File httpCacheDirectory = new File(ROKApplication.getROKContext().getCacheDir(), "wiki_responses");
        Cache cache = null;

        try {
            cache = new Cache(httpCacheDirectory, 20 * 1024 * 1024);

        } catch (Exception e) {
            // If the cache can't be created, it stays null and the client is built without one, so
            // requests go uncached.
            Log.e("OKHttp", "Could not create http cache", e);
        }

        /* ------ Add interceptor to the HTTP client ------------------------------------------------*/
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .cache(cache)
                .readTimeout(30,    TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        /* ------ This will init Retrofit -----------------------------------------------------------*/
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("wikipedia.url", "https://en.wikipedia.org/w/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        // The base URL comes from the wikipedia.url system property, or else the English Wikipedia
        // /w/ path; it must end in / for api.php to resolve under it.
        wikiPediaAPI = retrofit.create(WikiPediaAPI.class);
    }
}
