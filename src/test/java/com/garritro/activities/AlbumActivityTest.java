/*
 * Opens AlbumActivity for album IDs served by the local servers and waits until its track list
 * fills. It then checks the header texts, each row's save picture, and what RealmDriver holds as
 * the album is saved, removed and restored from a sync. openAlbum polls through waitFor until the
 * adapter reports the expected count. rowSaveState reads which drawable resource a row's download
 * image was built from.
 */
package com.garritro.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritro.AppTest;
import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.drivers.RealmDriver;
import com.garritro.drivers.SevenDigitalDriver;
import com.garritro.models.ROKTrack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An album's details and tracks, saving and removing it. */
public class AlbumActivityTest extends AppTest {

    /**
     * Polls up to 200 times at 50 ms (about 10 s), then asserts the count, so a slow or failed
     * load fails here rather than at a later view lookup.
     */
    private static AlbumActivity openAlbum(int albumID, int trackCount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("albumID", albumID);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && tracksShown(album) < trackCount; i++) {
            waitFor(50);
        }
        assertEquals(trackCount, tracksShown(album));
        return album;
    }

    /** The picture a track row shows for its saved state. */
    private static int rowSaveState(AlbumActivity album, int index) {
        RecyclerView list = (RecyclerView) album.findViewById(R.id.listViewTracks);
        // getChildAt counts laid-out children, so index 0 is the first row only while the list
        // sits at the top.
        ImageView image = list.getChildAt(index).findViewById(R.id.trackDownloaded);
        // getCurrent resolves a state-list or level drawable to the one now shown, and its
        // creating resource ID is compared with R.drawable constants.
        return shadowOf(image.getDrawable().getCurrent()).getCreatedFromResId();
    }

    private static int tracksShown(AlbumActivity album) {
        RecyclerView list = (RecyclerView) album.findViewById(R.id.listViewTracks);
        // Returns zero before the list or its adapter exists, so the polling loop keeps waiting
        // instead of throwing.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void albumFrom7digitalIsSavedAndRemoved() {
        AlbumActivity album = openAlbum(70002, 2);
        // the album, its tracks and its artist were asked for; each answer is counted off once
        waitFor(500);
        assertEquals(0, album.dataCallCounter);
        assertEquals("Harbour Lights", ((TextView) album.findViewById(R.id.albumTitle)).getText().toString());
        assertEquals("The Copper Lanterns . 1978", ((TextView) album.findViewById(R.id.albumArtistName)).getText().toString());

        assertEquals(R.drawable.rok_save, rowSaveState(album, 0));
        album.findViewById(R.id.saveButton).performClick();
        // Only the playable track is flagged: 800202 has no subscription streaming.
        assertEquals(Arrays.asList(800201), RealmDriver.getDownloadFlagTracks());
        assertEquals(70002, RealmDriver.getDownloadedAlbum(Realm.getDefaultInstance()).get(0).getAlbumID());
        // Reopening builds a fresh activity, so the row picture is drawn from the saved state read
        // back from Realm.
        album = openAlbum(70002, 2);
        assertEquals(R.drawable.download_album_wait, rowSaveState(album, 0));

        // A second click on the same button removes the album: the download flags and the saved
        // album list both end empty.
        album.findViewById(R.id.saveButton).performClick();
        assertEquals(0, RealmDriver.getDownloadFlagTracks().size());
        assertEquals(0, RealmDriver.getDownloadedAlbum(Realm.getDefaultInstance()).size());
    }

    @Test
    public void restoredAlbumOpensFromTheSavedCopy() {
        // The loop waits up to about 10 s for wasSyncSuccessful, which resetState clears after
        // each test.
        ROKApplication.getAwsDriver().syncServer2LocalLambda("15551230001", "6f2047e8c5c1ad34dd42c4aa46e280b7");
        for (int i = 0; i < 200 && !ROKApplication.wasSyncSuccessful; i++) {
            waitFor(50);
        }
        AlbumActivity album = openAlbum(70004, 3);
        assertEquals("Blue Orchard", ((TextView) album.findViewById(R.id.albumTitle)).getText().toString());
        // 800701 is not one of this album's three tracks, so the restored flags reach beyond the
        // album opened; sorting makes the check independent of order.
        assertEquals(Arrays.asList(800401, 800402, 800403, 800701), sorted(RealmDriver.getDownloadFlagTracks()));
    }

    @Test
    public void trackDetailsAsked7digitalAreHandedOn() {
        // driverReply gives null when no reply arrives, so a missing reply fails here with a
        // NullPointerException.
        ROKTrack track = (ROKTrack) driverReply(() -> SevenDigitalDriver.getInstance().getTrackDetailsAsync(800101)).arrayList.get(0);
        assertEquals("Night Ferry", track.getTitle());
    }

    /**
     * Sorts the given list in place and returns that same list, so the caller's list is changed
     * too.
     */
    private static java.util.List<Integer> sorted(java.util.List<Integer> ids) {
        java.util.Collections.sort(ids);
        return ids;
    }
}
