/*
 * Tests the Home screen against the local server. openHome lets one Home fetch and store the
 * featured content, then opens a second Home that shows the stored data. The tests count featured
 * albums, slides, top tracks and curated playlists, and follow a playlist row to its tracks
 * screen. They also check that one button press adds exactly one message to the server's message
 * log, which sentMessages reads over HTTP. Lists are measured and laid out by hand because a
 * RecyclerView creates no child rows until it has a size.
 */
package com.garritro.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garritro.AppTest;
import com.garritro.R;
import com.garritro.app.ROKApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home shows the featured content from ROKMusicFeatured and 7digital; a curated playlist's tracks. */
public class HomeActivityTest extends AppTest {

    /** Home fetches the featured content on create; the next Home shows what was stored. */
    private static HomeActivity openHome() {
        // This first Home only starts the sync; its views are never read.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Polls for at most 300 × 50 ms = 15 s while the sync flag is set. It falls through
        // without failing if the flag never clears.
        for (int i = 0; i < 300 && ROKApplication.isSyncingFC; i++) {
            waitFor(50);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets background work started by the second Home settle before its views are read.
        waitFor(300);
        return home;
    }

    private static RecyclerView list(View holder, int id) {
        RecyclerView list = (RecyclerView) holder.findViewById(id);
        // An exact width of 1080 px and a height of at most 4000 px is tall enough for every row
        // of these short lists to be created, so getChildAt(0) is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void homeShowsFeaturedContentAndSendsThePushToAll() throws Exception {
        HomeActivity home = openHome();

        assertEquals(4, ((GridView) home.findViewById(R.id.gridAlbum)).getAdapter().getCount());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.holder_fragment_slide).findViewById(R.id.pager)).getAdapter().getCount());
        RecyclerView topTracks = list(home.findViewById(R.id.fragment_tracks_main_layout), R.id.listViewTracks);
        assertEquals(5, topTracks.getAdapter().getItemCount());
        RecyclerView playlists = list(home.findViewById(R.id.fragment_curated_playlist_home), R.id.listViewPlaylist);
        assertEquals(2, playlists.getAdapter().getItemCount());
        // The first curated playlist row is expected to carry this title.
        assertEquals("Harbour Evenings", ((TextView) playlists.getChildAt(0).findViewById(R.id.playListTitle)).getText().toString());

        // The count is taken before the click because the log may already hold messages from
        // earlier work.
        int sent = sentMessages();
        home.findViewById(R.id.button1).performClick();
        // Waits up to 200 × 50 ms = 10 s for the count to change. The assertion below then
        // requires exactly one new message, not just more.
        for (int i = 0; i < 200 && sentMessages() == sent; i++) {
            waitFor(50);
        }
        assertEquals(sent + 1, sentMessages());
    }

    @Test
    public void curatedPlaylistRowOpensItsTracks() {
        HomeActivity home = openHome();
        RecyclerView playlists = list(home.findViewById(R.id.fragment_curated_playlist_home), R.id.listViewPlaylist);
        playlists.getChildAt(0).performClick();
        // The row click is expected to start the playlist tracks screen. Its intent is reused
        // below so that screen gets the same extras.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaylistTracksActivity.class.getName(), open.getComponent().getClassName());

        PlaylistTracksActivity tracks = Robolectric.buildActivity(PlaylistTracksActivity.class, open).setup().get();
        RecyclerView list = null;
        // Polls up to 10 s until the tracks screen has a list with rows. If it never fills, list
        // may still be null or empty when the assertion below runs.
        for (int i = 0; i < 200 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            waitFor(50);
            list = (RecyclerView) tracks.findViewById(R.id.listViewplayTracks);
        }
        assertEquals(4, list.getAdapter().getItemCount());
        // The toolbar shows the playlist name upper-cased.
        assertEquals("HARBOUR EVENINGS", ((TextView) tracks.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /** How many messages the ROKMusicMessages replacement has recorded. */
    private static int sentMessages() throws Exception {
        // The base address comes from the lambda.endpoint system property. The POST body asks the
        // messages endpoint for its list operation.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lambda.endpoint") + "/ROKMusicMessages").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"operation\":\"list\"}".getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes Scanner return the whole body as a single token.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Counts occurrences of templateName by splitting. For example, a body with
            // templateName twice in its middle splits into 3 pieces, which gives 2.
            return body.split("templateName").length - 1;
        }
    }
}
