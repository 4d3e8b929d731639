/*
 * Plays radio stations after sign-in and checks the player service. station finds a list row by
 * its title. radioPlays checks the service's current play type and that its current track is
 * streaming. feedbackAccepted counts the like and unlike success lines logged under AWSDriver.
 * Each station kind is checked against its own play type value. The last test only opens three
 * other radio screens and checks that their lists are not empty.
 */
package com.garritro.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.fragments.ScrubberFragment;
import com.garritro.services.PlaybackTest;
import com.garritro.services.PlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Artist, genre and era stations play from the Radio screen; artist radio takes likes. */
public class RadioActivityTest extends PlaybackTest {

    /** The row of that list whose station title is the given one. */
    private static View station(View root, int listId, String title) {
        // Only child views that already exist are searched, so the list must have loaded before
        // this is called.
        RecyclerView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.stationTitle)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Failing with the missing title gives a clearer message than a null row would.
        throw new AssertionError("no station " + title);
    }

    private boolean radioPlays(int playType) {
        // Both must hold: the right play type alone could still be left over from a station that
        // is no longer streaming.
        return PlayerService.currentPlayType == playType && streams(PlayerService.getCurrentTrackID());
    }

    private static long feedbackAccepted() {
        // Counts every matching log entry so far, so the waits compare against running totals: 1
        // after the like and 2 after the unlike.
        return ShadowLog.getLogsForTag("AWSDriver").stream().filter(l -> l.msg.equals("Radio Feedback Success.")).count();
    }

    @Test
    public void artistStationPlaysAndTakesLikeAndUnlike() {
        signIn();
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        View root = radio.getWindow().getDecorView();
        // Station history rows load after create, so this waits up to 3 s for a first row.
        assertTrue(waitUntil(3000, () -> row(root, R.id.lvStationHistory, 0) != null));

        station(root, R.id.lvStationHistory, "The Copper Lanterns").performClick();
        assertTrue(waitUntil(10000, () -> radioPlays(241)));
        // Kept to show later that the unlike moved playback to a different track.
        int first = PlayerService.getCurrentTrackID();

        // The like and unlike buttons live in the player fragment tagged SCRUBBER.
        View player = ((ScrubberFragment) radio.getSupportFragmentManager().findFragmentByTag("SCRUBBER")).getView();
        assertEquals(View.VISIBLE, player.findViewById(R.id.btn_thumb_up).getVisibility());
        player.findViewById(R.id.btn_thumb_up).performClick();
        assertTrue(waitUntil(5000, () -> feedbackAccepted() == 1));
        // unlike also skips to the station's next track
        player.findViewById(R.id.btn_thumb_down).performClick();
        assertTrue(waitUntil(5000, () -> feedbackAccepted() == 2));
        // Needs both a new track id and the same play type, so the skip must stay on the artist
        // station.
        assertTrue(waitUntil(10000, () -> PlayerService.getCurrentTrackID() != first && radioPlays(241)));
    }

    @Test
    public void genreAndEraStationsPlay() {
        signIn();
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        View root = radio.getWindow().getDecorView();
        // Waits for the era list, the last one this test needs.
        assertTrue(waitUntil(3000, () -> row(root, R.id.lvEraStation, 0) != null));

        station(root, R.id.lvGenreStation, "Rock").performClick();
        assertTrue(waitUntil(10000, () -> radioPlays(242)));
        waitFor(1100); // the station list takes one tap a second
        station(root, R.id.lvEraStation, "1970s").performClick();
        assertTrue(waitUntil(10000, () -> radioPlays(243)));
    }

    @Test
    public void prototypeRadioScreensShowTheirData() {
        // These screens need no sign-in. The test only checks that each list has at least one
        // item.
        RadioPlaylistActivity playlist = Robolectric.buildActivity(RadioPlaylistActivity.class).setup().get();
        assertTrue(((RecyclerView) playlist.findViewById(R.id.horizontal_list)).getAdapter().getItemCount() > 0);
        assertTrue(((RecyclerView) playlist.findViewById(R.id.vertical_list)).getAdapter().getItemCount() > 0);
        Radio_TEST_Activity test = Robolectric.buildActivity(Radio_TEST_Activity.class).setup().get();
        assertTrue(((RecyclerView) test.findViewById(R.id.vertical_list)).getAdapter().getItemCount() > 0);
        Radio_TEST_Activity2 test2 = Robolectric.buildActivity(Radio_TEST_Activity2.class).setup().get();
        assertTrue(((RecyclerView) test2.findViewById(R.id.vertical_list)).getAdapter().getItemCount() > 0);
    }
}
