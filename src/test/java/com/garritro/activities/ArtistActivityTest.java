/*
 * Opens ArtistActivity and ArtistAlbumGridActivity for artist 5001 against the local servers. It
 * checks the bio, the top tracks, the album and related-artist grids, and the expand and collapse
 * buttons. Then it calls WikipediaDriver directly through driverReply. Every screen is polled with
 * waitFor until its grid has items, because the data arrives from background server calls and only
 * shows once the main looper runs.
 */
package com.garritro.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.garritro.AppTest;
import com.garritro.R;
import com.garritro.drivers.WikipediaDriver;
import com.garritro.eventBus.Events;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An artist's page from ROKArtists, and the artist grids (albums, related artists) from 7digital. */
public class ArtistActivityTest extends AppTest {

    /**
     * Gives zero until an adapter is set, so polling loops can call it before any data has
     * arrived.
     */
    private static int count(GridView grid) {
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @Test
    public void artistPageShowsBioTopTracksAlbumsAndRelatedArtists() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtistActivity.class)
                .putExtra("artistID", 5001).putExtra("artistName", "The Copper Lanterns");
        ArtistActivity artist = Robolectric.buildActivity(ArtistActivity.class, intent).setup().get();
        GridView related = (GridView) artist.findViewById(R.id.gridArtist);
        // Waits on the related-artists grid for up to about 10 s. The extra 100 ms then runs
        // background work and the main looper once more before the checks.
        for (int i = 0; i < 200 && count(related) == 0; i++) {
            waitFor(50);
        }
        waitFor(100);

        assertTrue(((TextView) artist.findViewById(R.id.artistBio)).getText().toString()
                .startsWith("The Copper Lanterns are a four-piece rock band"));
        assertEquals(5, ((RecyclerView) artist.findViewById(R.id.listViewTracks)).getAdapter().getItemCount());
        assertEquals(2, count((GridView) artist.findViewById(R.id.gridAlbum)));
        assertEquals(2, count(related));
        // The expected text shows the related artists' names joined by " - " into one line.
        assertEquals("Lantern Row - Mira Solenne", ((TextView) artist.findViewById(R.id.txtArtistsNames)).getText().toString());

        // Paired by index with the labels below: each button must switch to its HIDE text on the
        // first click and back to a VIEW ALL text on the second.
        int[] viewAll = {R.id.trackReadMore, R.id.albumReadMore, R.id.relatedArtistsReadMore};
        String[] expanded = {"HIDE TRACKS", "HIDE ALBUMS", "HIDE RELATED ARTISTS"};
        for (int i = 0; i < viewAll.length; i++) {
            TextView button = (TextView) artist.findViewById(viewAll[i]);
            button.performClick();
            assertEquals(expanded[i], button.getText().toString());
            button.performClick();
            assertTrue(button.getText().toString().startsWith("VIEW ALL"));
        }
        // Checked again after the toggles, so collapsing the section keeps the related grid's two
        // items.
        assertEquals(2, count(related));
    }

    /**
     * type picks which list the grid activity loads. The grid is returned after data arrives or
     * about 10 s pass, so a failed load shows up as a wrong count in the assertion.
     */
    private static GridView grid(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtistAlbumGridActivity.class)
                .putExtra("type", type).putExtra("artistID", 5001).putExtra("artistName", "The Copper Lanterns");
        ArtistAlbumGridActivity activity = Robolectric.buildActivity(ArtistAlbumGridActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridAlbum);
        for (int i = 0; i < 200 && count(grid) == 0; i++) {
            waitFor(50);
        }
        return grid;
    }

    @Test
    public void artistGridsListAlbumsAndRelatedArtists() {
        assertEquals(2, count(grid("ArtistAlbums")));
        assertEquals(2, count(grid("ArtistRelated")));
    }

    @Test
    public void wikipediaBioKeepsItsParagraphsAndANameWithoutAPageGivesNone() {
        // The reply's first arrayList element is the bio text, with its two paragraphs joined by a
        // single newline.
        Events.Return7DEvent bio = driverReply(() -> WikipediaDriver.getInstance().getBio("Mira Solenne", "5002", null));
        assertEquals("Mira Solenne is a pop singer and songwriter born in Lyon in 1962.\nGlass Parade, her debut album,"
                + " was released in 1986 and was recorded in a single month.", bio.arrayList.get(0));

        // A name without a page still posts a reply, but with a null arrayList; if no reply came
        // at all, the null from driverReply would throw here instead.
        assertNull(driverReply(() -> WikipediaDriver.getInstance().getBio("Nobody Known", "9999", null)).arrayList);
    }
}
