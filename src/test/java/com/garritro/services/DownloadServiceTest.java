/*
 * Tests that saving the first History track from its option menu downloads it through
 * DownloadService, but only on Wi-Fi. The helper signs in on a mobile network, switches to the
 * network under test, opens History and clicks save. The tests then check the track's Realm flag,
 * the download-flag list, and the file named after the track ID in the app's files directory.
 */
package com.garritro.services;

import android.net.ConnectivityManager;
import android.view.View;

import com.garritro.R;
import com.garritro.activities.HistoryActivity;
import com.garritro.app.ROKApplication;
import com.garritro.drivers.RealmDriver;
import com.garritro.models.ROKTrack;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import io.realm.Realm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A track saved from a screen is downloaded by DownloadService, on Wi-Fi only. */
public class DownloadServiceTest extends PlaybackTest {

    private static File saved(int trackID) {
        // For example, track 800101 maps to rokTrack_800101.rok in the app's files directory.
        return ROKApplication.getROKContext().getFileStreamPath("rokTrack_" + trackID + ".rok");
    }

    private static boolean downloaded(int trackID) {
        // A track that is not in Realm counts as not downloaded.
        ROKTrack track = RealmDriver.getTrack(Realm.getDefaultInstance(), trackID);
        return track != null && track.isDownloaded();
    }

    /** Signs in on a mobile network, opens History and saves its first row (800101) from the option menu. */
    private HistoryActivity saveFirstHistoryTrack(int network) {
        network(ConnectivityManager.TYPE_MOBILE);
        signIn();
        // The network under test is set only after sign-in has completed on mobile.
        network(network);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        View root = history.getWindow().getDecorView();
        assertTrue(waitUntil(5000, () -> row(root, R.id.listViewHistoryTracks, 0) != null));
        row(root, R.id.listViewHistoryTracks, 0).findViewById(R.id.optionButton).performClick();
        history.findViewById(R.id.btn_saveTracker).performClick();
        return history;
    }

    @Test
    public void savedTrackIsDownloadedOnWifi() throws Exception {
        saveFirstHistoryTrack(ConnectivityManager.TYPE_WIFI);
        assertTrue(waitUntil(15000, () -> downloaded(800101)));
        // The saved file must match the stub audio byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/audio/tone_a.wav").toPath()),
                Files.readAllBytes(saved(800101).toPath()));
    }

    @Test
    public void savedTrackWaitsForWifi() {
        HistoryActivity history = saveFirstHistoryTrack(ConnectivityManager.TYPE_MOBILE);
        // On a mobile network the track is only added to the download-flag list.
        assertTrue(waitUntil(5000, () -> RealmDriver.getDownloadFlagTracks().contains(800101)));
        // The condition never holds, so waitUntil runs started services for the full three seconds
        // and gives any download a chance to happen.
        waitUntil(3000, () -> false);
        assertFalse(downloaded(800101));
        assertFalse(saved(800101).exists());

        // the waiting track's menu offers to remove it, and does
        row(history.getWindow().getDecorView(), R.id.listViewHistoryTracks, 0).findViewById(R.id.optionButton).performClick();
        // For a track that is waiting to download, the same menu button removes it from the list.
        history.findViewById(R.id.btn_saveTracker).performClick();
        assertFalse(RealmDriver.getDownloadFlagTracks().contains(800101));
    }
}
