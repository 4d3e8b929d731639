package com.garritro.services;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.garritro.AppTest;
import com.garritro.R;
import com.garritro.activities.HistoryActivity;
import com.garritro.app.ROKApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that play or download: the app's own sign-in sync, Android's media player fed
 * by what the sources really hold (a stream plays only when the 7digital replacement serves it, a
 * local file only when it exists), and the services the app starts created the way Android
 * creates a started service.
 */
public abstract class PlaybackTest extends AppTest {

    /** Length Robolectric's media player gives every source it plays, in ms. */
    protected static final int DURATION = 60000;

    /** Android's media players the app made, oldest first. */
    protected final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    private ServiceController<PlayerService> player;
    private ServiceController<DownloadService> download;

    @Before
    public void feedMediaPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(PlaybackTest::media);
        ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer s) -> players.add(s));
    }

    @After
    public void stopServices() {
        if (download != null) {
            // a download still running would hold DownloadService's static busy flag into the next test
            ROKApplication.isWifi = false;
            waitUntil(10000, () -> !downloading());
            download.destroy();
        }
        // As when the process ends, the player's static flags go before the service: destroying it
        // runs the screens' pending reloads, which must not read the track list it has just cleared.
        PlayerService.isActive = false;
        PlayerService.isPaused = false;
        PlayerService.currentPlayType = 0;
        if (player != null) {
            player.destroy();
        }
    }

    private static boolean downloading() throws ReflectiveOperationException {
        Field f = DownloadService.class.getDeclaredField("isDownloading");
        f.setAccessible(true);
        return (Boolean) f.get(null);
    }

    /** Restores the saved data of the known user 15551230001 with the app's own sync, as sign-in does. */
    protected void signIn() {
        signIn("15551230001", "6f1c2a9e4b7d40f3a8e5c1d2b3a49f01");
    }

    protected void signIn(String phone, String hash) {
        ROKApplication.getAwsDriver().syncServer2LocalLambda(phone, hash);
        if (!waitUntil(20000, () -> ROKApplication.wasSyncSuccessful && !ROKApplication.isSyncing)) {
            throw new AssertionError("sync did not finish");
        }
        ROKApplication.isLoggedIn(true);
    }

    /** Signs in, opens History and taps its second row (800301, "Glass Parade"), until it streams. */
    protected HistoryActivity playFromHistory() {
        signIn();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        View root = history.getWindow().getDecorView();
        if (!waitUntil(5000, () -> row(root, R.id.listViewHistoryTracks, 1) != null)) {
            throw new AssertionError("history not shown");
        }
        row(root, R.id.listViewHistoryTracks, 1).findViewById(R.id.listItemView).performClick();
        if (!waitUntil(10000, () -> streams(800301))) {
            throw new AssertionError("not playing: " + playing());
        }
        return history;
    }

    /**
     * Sets the active network (a ConnectivityManager type, or -1 for none) and the app's flags as
     * NetworkReceiver sets them.
     */
    protected static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        ROKApplication.isOnline = type >= 0;
        ROKApplication.isWifi = type == ConnectivityManager.TYPE_WIFI;
    }

    /** Where the newest media player reads from: a file path or a URL. */
    protected String playing() {
        DataSource source = players.isEmpty() ? null : players.get(players.size() - 1).getDataSource();
        return source == null ? "" : location(source);
    }

    /** The track is the player's current one and Android's media player is playing it. */
    protected boolean plays(int trackID) {
        String at = playing();
        return PlayerService.getCurrentTrackID() == trackID
                && (at.endsWith("rokTrack_" + trackID + ".rok") || at.contains("trackId=" + trackID + "&"))
                && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /** The track's signed 7digital stream is playing. */
    protected boolean streams(int trackID) {
        return plays(trackID) && playing().contains("stream/subscription?trackId=" + trackID + "&");
    }

    private static String location(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * What Android's media player finds at the source: a file that exists, or a URL the server
     * answers with the audio; a URL the server refuses fails at once (MediaPlayer's error), and
     * anything else cannot be opened.
     */
    private static ShadowMediaPlayer.MediaInfo media(DataSource source) {
        String location = location(source);
        if (!location.startsWith("http")) {
            return new File(location).isFile() ? new ShadowMediaPlayer.MediaInfo(DURATION, 50) : null;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(location).openConnection();
            c.setRequestProperty("Range", "bytes=0-0");
            int code = c.getResponseCode();
            c.disconnect();
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(DURATION, 50);
            if (code >= 300) {
                info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /** Creates and starts the services the app asked Android to start, as Android would. */
    protected void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName c = intent.getComponent();
            if (c == null) continue;
            if (c.getClassName().equals(PlayerService.class.getName())) {
                if (player == null) player = Robolectric.buildService(PlayerService.class, intent).create();
                player.startCommand(0, 1);
            } else if (c.getClassName().equals(DownloadService.class.getName())) {
                if (download == null) download = Robolectric.buildService(DownloadService.class, intent).create();
                download.startCommand(0, 1);
            }
        }
    }

    /** Lets the app run (and the services it starts) until the condition holds, for at most maxMillis. */
    protected boolean waitUntil(long maxMillis, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + maxMillis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) return false;
                runStartedServices();
                waitFor(100);
            }
            return true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The index-th row shown in the list with that id under root, or null. */
    protected static View row(View root, int listId, int index) {
        ViewGroup list = root.findViewById(listId);
        return list == null || list.getChildCount() <= index ? null : list.getChildAt(index);
    }
}
