package com.garritro.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.drivers.RealmDriver;
import com.garritro.services.PlaybackTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A11: History shows the playing track and the played tracks, 20 a page, more on scrolling. */
public class HistoryActivityTest extends PlaybackTest {

    @Test
    public void showsCurrentTrackAndPagesHistory() {
        HistoryActivity playing = playFromHistory();
        playing.finish();
        // 25 earlier plays, alternating between two tracks
        for (int i = 0; i < 25; i++) {
            RealmDriver.addPlaybackHistory("old-" + i, i % 2 == 0 ? 800102 : 800103, "album", 55,
                    String.format("2017-01-%02dT08:00:00Z", i + 1), String.format("2017-01-%02dT08:03:00Z", i + 1), "180", false);
        }

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, history.findViewById(R.id.current_play_track).getVisibility());
        assertEquals("Glass Parade", ((TextView) history.findViewById(R.id.currentTrack)).getText().toString());

        // newest first: the play just made, the two restored at sign-in, then the 25 older ones,
        // the first 20 as page 0 and the rest as page 1 once the list is scrolled to its end
        RecyclerView list = history.findViewById(R.id.listViewHistoryTracks);
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(((TextView) row(history.getWindow().getDecorView(), R.id.listViewHistoryTracks, 0)
                .findViewById(R.id.trackTitle)).getText().toString().startsWith("Glass Parade"));
        list.scrollToPosition(19);
        assertTrue(waitUntil(5000, () -> list.getAdapter().getItemCount() == 28));
    }
}
