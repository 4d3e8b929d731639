/*
 * Exercises playlist editing through the playlist screens after sign-in, which restores one
 * playlist, Morning Commute. The first test creates, renames and deletes a second playlist using
 * each row's option button. The second test adds a History track to Morning Commute by picking it
 * on the playlist screen, then removes it from the tracks screen. It ends by checking that a track
 * added through RealmDriver is flagged for download. The helpers read row titles, fill the name
 * dialog and press OK on confirmation alerts, and each assumes the dialog it needs is the latest
 * one shown.
 */
package com.garritro.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.drivers.RealmDriver;
import com.garritro.services.PlaybackTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playlists are created, renamed, filled, emptied and deleted from their screens. */
public class PlaylistActivityTest extends PlaybackTest {

    /**
     * Id of the playlist restored at sign-in, used to query its tracks directly.
     */
    private static final String MORNING_COMMUTE = "a41e7c2d-5b90-4f61-9d3e-7c0b1f2a6e01";

    /**
     * Reads the playlist title of the row at that index in the playlist list.
     */
    private static String title(View root, int index) {
        View row = row(root, R.id.listViewplayTracks, index);
        // A row that is not there reads as an empty title, so a polled comparison keeps waiting
        // instead of throwing.
        return row == null ? "" : ((TextView) row.findViewById(R.id.playListTitle)).getText().toString();
    }

    /** Types the name into the open add/rename dialog and presses OK. */
    private static void enterName(String name) {
        // Both the add and the rename paths show this same dialog with a playlist_name field and
        // an ok button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlist_name)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
    }

    /**
     * Presses OK on the latest support AlertDialog, which is the delete or remove confirmation in
     * these tests.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void createRenameAndDeletePlaylist() {
        signIn();
        // The screen opens with zero album and track ids.
        PlaylistActivity playlists = Robolectric.buildActivity(PlaylistActivity.class, new Intent()
                .putExtra("albumID", 0).putExtra("trackID", 0).putExtra("AddToPlaylist", "")).setup().get();
        View root = playlists.getWindow().getDecorView();

        // The toolbar add action opens the name dialog for a new playlist.
        playlists.findViewById(R.id.toolbar_action_add).performClick();
        enterName("Road Trip");
        // A second row appearing shows the playlist was added next to Morning Commute, and the
        // check below shows the new one is listed first.
        assertTrue(waitUntil(3000, () -> row(root, R.id.listViewplayTracks, 1) != null));
        assertEquals("Road Trip", title(root, 0));

        row(root, R.id.listViewplayTracks, 0).findViewById(R.id.optionButton).performClick();
        // On this screen, btn_addToPlaylist in the row's options opens the name dialog, and the
        // title then changes to the entered name.
        playlists.findViewById(R.id.btn_addToPlaylist).performClick();
        enterName("Night Drive");
        assertTrue(waitUntil(3000, () -> "Night Drive".equals(title(root, 0))));

        row(root, R.id.listViewplayTracks, 0).findViewById(R.id.optionButton).performClick();
        // Here btn_saveTracker leads to a confirmation, and confirming it removes the row's
        // playlist.
        playlists.findViewById(R.id.btn_saveTracker).performClick();
        confirm();
        // Waits until only one row is left, then checks that both the screen and storage hold only
        // Morning Commute.
        assertTrue(waitUntil(3000, () -> row(root, R.id.listViewplayTracks, 1) == null));
        assertEquals("Morning Commute", title(root, 0));
        assertEquals(1, ROKApplication.getContentProvider().getPlaylists(Realm.getDefaultInstance()).size());
    }

    @Test
    public void addTrackFromHistoryThenRemoveIt() {
        signIn();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        View historyRoot = history.getWindow().getDecorView();
        // History rows load after the screen is created, so this waits up to 5 s for the first
        // one.
        assertTrue(waitUntil(5000, () -> row(historyRoot, R.id.listViewHistoryTracks, 0) != null));
        row(historyRoot, R.id.listViewHistoryTracks, 0).findViewById(R.id.optionButton).performClick();
        history.findViewById(R.id.btn_addToPlaylist).performClick();

        // The add-to-playlist option starts the playlist picker. Its intent is reused so the
        // picker gets the track extras.
        Intent pick = shadowOf(history).getNextStartedActivity();
        PlaylistActivity playlists = Robolectric.buildActivity(PlaylistActivity.class, pick).setup().get();
        View root = playlists.getWindow().getDecorView();
        assertTrue(waitUntil(3000, () -> row(root, R.id.listViewplayTracks, 0) != null));
        // Tapping a playlist row adds the track and closes the picker at once.
        row(root, R.id.listViewplayTracks, 0).performClick();
        assertTrue(playlists.isFinishing());
        // Morning Commute starts with two tracks, so the added track is third, at index 2, and
        // must be 800101.
        assertEquals(3, ROKApplication.getContentProvider().getPlaylistTracks(MORNING_COMMUTE).size());
        assertEquals(800101, (int) ROKApplication.getContentProvider().getPlaylistTracks(MORNING_COMMUTE).get(2));

        PlaylistTracksActivity tracks = Robolectric.buildActivity(PlaylistTracksActivity.class, new Intent()
                .putExtra("PlaylistId", MORNING_COMMUTE).putExtra("PlaylistTitle", "Morning Commute")).setup().get();
        View tracksRoot = tracks.getWindow().getDecorView();
        assertTrue(waitUntil(3000, () -> row(tracksRoot, R.id.listViewplayTracks, 2) != null));
        // On the tracks screen, btn_addToPlaylist removes the row's track once the alert is
        // confirmed.
        row(tracksRoot, R.id.listViewplayTracks, 2).findViewById(R.id.optionButton).performClick();
        tracks.findViewById(R.id.btn_addToPlaylist).performClick();
        confirm();
        // The third row disappearing shows the list is back to two tracks, and storage no longer
        // holds 800101.
        assertTrue(waitUntil(3000, () -> row(tracksRoot, R.id.listViewplayTracks, 2) == null));
        assertFalse(ROKApplication.getContentProvider().getPlaylistTracks(MORNING_COMMUTE).contains(800101));

        // a track added to a playlist is kept for offline play, also one not stored here before
        RealmDriver.addPlaylistTrack(MORNING_COMMUTE, 800702, false);
        // getDownloadFlagTracks lists the tracks flagged for download.
        assertTrue(RealmDriver.getDownloadFlagTracks().contains(800702));
    }
}
