package com.garritro.activities;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.services.PlaybackTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's saved album and track, restored at sign-in on Wi-Fi, are downloaded and listed by
 * the Library; offline, the app goes to the Library and plays the downloaded file.
 */
public class LibraryActivityTest extends PlaybackTest {

    private static boolean onDisk(int... trackIDs) {
        for (int id : trackIDs) {
            if (!ROKApplication.getROKContext().getFileStreamPath("rokTrack_" + id + ".rok").exists()) return false;
        }
        return true;
    }

    @Test
    public void savedMusicIsListedAndPlaysOffline() {
        network(ConnectivityManager.TYPE_WIFI);
        // a Library open before anything is saved hides both sections
        ActivityController<LibraryActivity> opened = Robolectric.buildActivity(LibraryActivity.class).setup();
        assertEquals(View.GONE, opened.get().findViewById(R.id.library_albumSection).getVisibility());
        signIn();
        // saved album 70004 (three tracks) and saved track 800701
        assertTrue(waitUntil(20000, () -> onDisk(800401, 800402, 800403, 800701)
                && ROKApplication.getContentProvider().getDownloadedTracks(io.realm.Realm.getDefaultInstance()).size() == 1));
        // back on it, both sections show what was downloaded
        opened.pause().resume();
        assertEquals(View.VISIBLE, opened.get().findViewById(R.id.library_albumSection).getVisibility());
        assertEquals(View.VISIBLE, opened.get().findViewById(R.id.library_trackSection).getVisibility());

        // offline, as NetworkReceiver reports it: any screen sends the user to the Library
        network(-1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(4500);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        Intent toLibrary = shadowOf(history).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), toLibrary.getComponent().getClassName());

        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, toLibrary).setup().get();
        View root = library.getWindow().getDecorView();
        assertTrue(waitUntil(5000, () -> row(root, R.id.listViewTracks, 0) != null));
        GridView albums = library.findViewById(R.id.gridAlbum);
        assertEquals(1, albums.getAdapter().getCount());
        assertTrue(((TextView) row(root, R.id.listViewTracks, 0).findViewById(R.id.trackTitle)).getText().toString().startsWith("Block Letters"));

        row(root, R.id.listViewTracks, 0).findViewById(R.id.listItemView).performClick();
        assertTrue(waitUntil(10000, () -> plays(800701)));
        assertTrue(playing().endsWith("/rokTrack_800701.rok"));
    }
}
