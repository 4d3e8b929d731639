package com.torraria;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.torraria.cedar.Torraria;
import com.torraria.cedar.TorrariaError;
import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.session.AuthToken;
import com.torraria.cedar.session.SessionCallback;
import com.torraria.player.ServicePlaybackController;
import com.torraria.player.TorrariaPlaybackService;
import com.torraria.player.metering.MeteringDatabase;
import com.torraria.player.notifications.StartNotificationService;
import com.torraria.player.notifications.StopNotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the playback SDK's tests: the local server replacements (stubs/data/torraria.json) run
 * before the SDK reads its settings; the SDK is registered with the app's key as HomeActivity does;
 * Android's media player is fed what the replacement really serves (its length read from the WAV
 * header); the services the SDK asks Android to start are created and started as Android would;
 * the SDK's process-wide singletons start fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TorrariaTest {

    /** The app's credentials, as HomeActivity.torrariaStart registers them. */
    protected static final String API_KEY = "NmZlZDRhOTgtMjM4OS00OWU3LWJjMzgtODg3MzUwNGUyMGUz";
    protected static final String SECRET = "YWDyNPOyDEojGNawDC93IDMkODKlRONdFbH6UzJ6JUMwOdSj";
    /** Tokens the replacement issued on an earlier sign-in (stubs/data/torraria.json). */
    protected static final AuthToken ANN = new AuthToken("at-ann-7c41e0", "rt-ann-52b9d3", 3600);
    protected static final AuthToken BEA = new AuthToken("at-bea-19f2aa", "rt-bea-88c014", 3600);

    private ServiceController<TorrariaPlaybackService> playback;

    @BeforeClass
    public static void startServers() {
        System.setProperty("java.vm.name", "Dalvik");
        LocalServers.start();
    }

    @Before
    public void setUpDevice() throws Exception {
        resetSdk();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // as on a device, every media player gets its own audio session
        java.util.concurrent.atomic.AtomicInteger sessions = new java.util.concurrent.atomic.AtomicInteger(100);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> player.setAudioSessionId(sessions.incrementAndGet()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int millis = wavMillis(location(source));
            return millis < 0 ? null : new ShadowMediaPlayer.MediaInfo(millis, 20);
        });
    }

    @After
    public void tearDownSdk() throws Exception {
        if (playback != null) {
            playback.destroy();
        }
        resetSdk();
        ShadowMediaPlayer.resetStaticState();
    }

    /** As after the app process restarts: the SDK's singletons are gone, its stored data stays. */
    protected static void resetSdk() throws Exception {
        set(Torraria.class, "instance", null);
        set(com.torraria.cedar.internal.storage.Storage.class, "instance", null);
        set(com.torraria.cedar.internal.storage.DatabaseHelper.class, "instance", null);
        set(com.torraria.cedar.internal.Util.class, "handler", null);
        set(com.torraria.cedar.internal.Util.class, "mainHandler", null);
        set(com.torraria.player.effects.EqualizerManager.class, "instance", null);
        set(ServicePlaybackController.class, "defaultAudioFocus", true);
        set(ServicePlaybackController.class, "meteringEnabled", true);
        set(TorrariaPlaybackService.class, "mServiceHandler", null);
        MeteringDatabase.dbHelper = null;
        // the process's LocalBroadcastManager goes too, and with it the receivers of the SDK before
        // (its players' loggers would otherwise still react to the new player's states)
        set(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The states and errors a player's listener heard, in order. */
    public static final class Recorder implements com.torraria.cedar.player.PlayerStateListener {
        public final List<com.torraria.cedar.player.PlaybackState> states = new java.util.concurrent.CopyOnWriteArrayList<>();
        public final List<TorrariaError.Type> errors = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public void onStateChange(com.torraria.cedar.player.PlaybackState state) {
            states.add(state);
        }

        @Override
        public void onError(TorrariaError error) {
            errors.add(error.type);
        }
    }

    /** The location the media player was last given, or "" before any. */
    protected String playing() {
        TorrariaPlaybackService service = playbackService();
        if (service == null || TorrariaPlaybackService.getPlayer() == null) {
            return "";
        }
        try {
            Field f = com.torraria.player.TorrariaPlayer.class.getDeclaredField("mediaPlayer");
            f.setAccessible(true);
            android.media.MediaPlayer mp = (android.media.MediaPlayer) f.get(TorrariaPlaybackService.getPlayer());
            return mp == null || shadowOf(mp).getDataSource() == null ? "" : location(shadowOf(mp).getDataSource());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The id of the track the playback service's player was last given, or null. */
    protected static String playingTrackId() {
        com.torraria.player.TorrariaPlayer p = TorrariaPlaybackService.getPlayer();
        return p == null || p.getTrackParcel() == null ? null : p.getTrackParcel().getTrackId();
    }

    /** Creates a station player; returns it, or the error the SDK reported. */
    protected Object createStation(Torraria torraria, String stationId) {
        final AtomicReference<Object> created = new AtomicReference<>();
        torraria.createStationPlayer(stationId, new com.torraria.cedar.station.StationPlayer.CreationCallback() {
            @Override
            public void onStationPlayerCreationSuccess(com.torraria.cedar.station.StationPlayer player) {
                created.set(player);
            }

            @Override
            public void onStationPlayerCreationError(TorrariaError error) {
                created.set(error);
            }
        });
        waitUntil(10000, () -> created.get() != null);
        return created.get();
    }

    /** Waits for a CompletionCallback; returns "ok" or the error's type. */
    protected Object complete(java.util.function.Consumer<com.torraria.cedar.CompletionCallback> call) {
        final AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new com.torraria.cedar.CompletionCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onError(TorrariaError error) {
                result.set(error.type);
            }
        });
        waitUntil(10000, () -> result.get() != null);
        return result.get();
    }

    /** Registers the SDK with the app's key and secret, as HomeActivity does. */
    protected static Torraria register() {
        return Torraria.register(RuntimeEnvironment.getApplication(), API_KEY, SECRET);
    }

    /** Opens a session with the token; returns null on success, else the SDK's error. */
    protected TorrariaError openSession(Torraria torraria, AuthToken token) {
        final AtomicReference<Object> result = new AtomicReference<>();
        torraria.getSessionManager().openSession(token, callback(result));
        waitUntil(10000, () -> result.get() != null);
        return result.get() instanceof TorrariaError ? (TorrariaError) result.get() : null;
    }

    protected static SessionCallback callback(final AtomicReference<Object> result) {
        return new SessionCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onError(TorrariaError error) {
                result.set(error);
            }
        };
    }

    /**
     * Signs the user in as the app's caller does: the login URL's form with the user's password,
     * the code from the redirect traded for a token at the token endpoint.
     */
    protected static AuthToken signIn(Torraria torraria, String user, String password) throws Exception {
        String redirect = "garritro://torraria";
        String loginUrl = torraria.getLoginUrl(URLEncoder.encode(redirect, "UTF-8"));
        if ((Integer) http("GET", loginUrl, null, null)[0] != 200) {
            throw new AssertionError("no sign-in page at " + loginUrl);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(loginUrl.substring(0, loginUrl.indexOf('?'))).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + user + "&password=" + password + "&client_id=" + API_KEY
                    + "&redirect_uri=" + URLEncoder.encode(redirect, "UTF-8")).getBytes("UTF-8"));
        }
        String location = c.getHeaderField("Location");
        if (c.getResponseCode() != 302 || location == null || !location.startsWith(redirect + "?code=")) {
            throw new AssertionError("sign-in refused: " + c.getResponseCode());
        }
        String code = java.net.URLDecoder.decode(location.substring((redirect + "?code=").length()), "UTF-8");
        Object[] token = http("POST", api("/oauth/token"), null, "grant_type=authorization_code&code=" + code
                + "&client_id=" + API_KEY + "&client_secret=" + SECRET);
        return new Gson().fromJson((String) token[1], AuthToken.class);
    }

    /** A track of the catalogue, as the caller gets it from the API. */
    protected static Track track(String id) throws Exception {
        return new Gson().fromJson((String) http("GET", api("/tracks/" + id), null, null)[1], Track.class);
    }

    /** What the replacement stored: the events of the token's user. */
    protected static JsonArray events(String accessToken) throws Exception {
        return new JsonParser().parse((String) http("GET", api("/events"), "Bearer " + accessToken, null)[1]).getAsJsonArray();
    }

    protected static String api(String path) {
        return System.getProperty("torraria.api.url") + path;
    }

    /** [status, body] of one request. */
    protected static Object[] http(String method, String url, String authorization, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (authorization != null) {
            c.setRequestProperty("Authorization", authorization);
        }
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) {
                body.write(b, 0, n);
            }
        }
        return new Object[] {status, body.toString("UTF-8")};
    }

    /** The length in ms of the WAV served at the location, or -1 when nothing is served there. */
    private static int wavMillis(String location) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(location).openConnection();
            if (c.getResponseCode() != 200) {
                return -1;
            }
            byte[] header = new byte[44];
            try (InputStream in = c.getInputStream()) {
                for (int read = 0; read < 44; ) {
                    read += in.read(header, read, 44 - read);
                }
            }
            return (int) (1000L * le(header, 40) / le(header, 28));
        } catch (Exception e) {
            return -1;
        }
    }

    private static long le(byte[] b, int at) {
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }

    protected static String location(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates and starts the services the SDK asked Android to start, as Android would. */
    protected List<Intent> runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName c = intent.getComponent();
            if (c == null) {
                continue;
            }
            started.add(intent);
            if (c.getClassName().equals(TorrariaPlaybackService.class.getName())) {
                if (playback == null) {
                    playback = Robolectric.buildService(TorrariaPlaybackService.class, intent).create();
                }
                playback.withIntent(intent).startCommand(0, 1);
            } else if (c.getClassName().equals(StartNotificationService.class.getName())) {
                Robolectric.buildService(StartNotificationService.class, intent).create().startCommand(0, 1);
            } else if (c.getClassName().equals(StopNotificationService.class.getName())) {
                Robolectric.buildService(StopNotificationService.class, intent).create().startCommand(0, 1);
            }
        }
        return started;
    }

    protected TorrariaPlaybackService playbackService() {
        return playback == null ? null : playback.get();
    }

    /** Lets the SDK run (its requests, the main looper, started services) until the condition holds. */
    protected boolean waitUntil(long maxMillis, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + maxMillis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                runStartedServices();
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            return true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
