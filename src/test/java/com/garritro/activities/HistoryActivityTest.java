package com.garritro.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.drivers.RealmDriver;
import com.garritro.models.ROKPlaybackHistory;
import com.garritro.services.PlaybackTest;

import org.junit.Test;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;

import java.util.Date;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;

/** History shows the playing track and the played tracks, 20 a page, more on scrolling. */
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

    @Test
    public void playsAfterNoonAreOrderedAndClosed() {
        signIn();
        long[] now = {1896008280000L}; // 2030-01-30T12:58:00Z, read by every new Date()
        try (MockedConstruction<Date> clock = mockConstruction(Date.class, (date, made) -> when(date.getTime())
                .thenReturn(made.arguments().isEmpty() ? now[0] : (Long) made.arguments().get(0)))) {
            ROKApplication.getContentProvider().addPlaybackHistoryTrack(800102, "album", 55);
            now[0] += 180000;
            ROKApplication.getContentProvider().addPlaybackHistoryTrack(800103, "album", 55);
        }
        List<ROKPlaybackHistory> plays = RealmDriver.getPlaybackHistory(Realm.getDefaultInstance(), true);
        assertEquals(800103, plays.get(0).getTrackID());
        assertEquals("2030-01-30T13:01:00Z", plays.get(0).getDateStartedPlayback());
        assertEquals("180", plays.get(1).getTotalTimePlayed());
    }
}
