/*
 * Drives playback on the Robolectric runtime and checks that each place showing playback follows
 * it. The first test starts a track from the history screen through the inherited playFromHistory,
 * checks the notification, lock screen, history and player panel, then uses the panel's buttons
 * and seek bar. The second test stores five history rows for a signed-in account, taps the first
 * row, and counts the shadow media players created before the warning dialog appears. Every check
 * polls with waitUntil because the service acts off the test thread. Private static fields of
 * PlayerService are read by reflection, so these tests depend on those field names.
 */
package com.garritro.services;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.activities.HistoryActivity;
import com.garritro.app.ROKApplication;
import com.garritro.drivers.RealmDriver;
import com.garritro.fragments.ScrubberFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A track tapped on a screen streams through PlayerService and is driven from the player. */
public class PlayerServiceTest extends PlaybackTest {

    /** A private static field of the player: what the lock screen holds. */
    private static Object playerField(String name) {
        // get(null) reads a static field without an instance, and setAccessible lets it reach
        // private members. Any reflective failure, such as a renamed field, is rethrown as an
        // AssertionError, so the test fails instead of having to declare a checked exception.
        try {
            Field f = PlayerService.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tappedHistoryTrackStreamsAndPlayerControlsIt() {
        HistoryActivity history = playFromHistory();

        // notification and lock screen, history, the player panel
        NotificationManager nm = (NotificationManager) history.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to 5000 ms for notification 4602 before its title is read, since the
        // service posts it after the test thread moves on.
        assertTrue(waitUntil(5000, () -> shadowOf(nm).getNotification(4602) != null));
        assertEquals("Glass Parade", shadowOf(shadowOf(nm).getNotification(4602)).getContentTitle().toString());
        assertTrue(((MediaSessionCompat) playerField("mediaSessionCompat")).isActive());
        assertNotNull(playerField("mRemoteControlClient"));
        // Index 0 of the returned history must be the tapped track, 800301.
        assertEquals(800301, (int) ROKApplication.getContentProvider().getPlaybackHistoryTracks(Realm.getDefaultInstance(), true, 0).get(0));
        ScrubberFragment scrubber = (ScrubberFragment) history.getSupportFragmentManager().findFragmentByTag("SCRUBBER");
        View player = scrubber.getView();
        assertEquals("Glass Parade", ((TextView) player.findViewById(R.id.labelTitle)).getText().toString());

        // the list was 800101, 800301
        player.findViewById(R.id.btn_prev).performClick();
        // Previous from 800301 must reach 800101, and next must return to 800301. Each waits up to
        // 10000 ms because a new stream has to be prepared first.
        assertTrue(waitUntil(10000, () -> streams(800101)));
        player.findViewById(R.id.btn_next).performClick();
        assertTrue(waitUntil(10000, () -> streams(800301)));

        SeekBar seek = player.findViewById(R.id.seekBarScrubber);
        // Calls the seek bar's listener directly with fromUser true, as a drag to 30000 would. The
        // check below accepts any position at or past 30000 because playback keeps advancing.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
        assertTrue(waitUntil(5000, () -> PlayerService.getCurrentPosition() >= 30000));

        // The play button pauses while a track plays. Both the service's isPaused flag and the
        // newest shadow player's state must show it.
        player.findViewById(R.id.btn_Play).performClick();
        assertTrue(waitUntil(5000, () -> PlayerService.isPaused && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.PAUSED));
    }

    @Test
    public void expiredAccountSkipsThreeTracksThenWarns() {
        signIn("15551230009", "9edee1dc58b530882aa861390cdad7f8");
        // Track ids are 800101 + 100 * i, so i = 4 gives 800501. Timestamps run from "09:00:00Z"
        // to "09:04:30Z"; with i below 10 the single digit keeps each minute two digits long.
        for (int i = 0; i < 5; i++) {
            RealmDriver.addPlaybackHistory("ph-" + i, 800101 + 100 * i, "album", 55, "2017-02-27T09:0" + i + ":00Z", "2017-02-27T09:0" + i + ":30Z", "30", false);
        }
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        View root = history.getWindow().getDecorView();
        // Row 4 existing means all five rows have been bound.
        assertTrue(waitUntil(5000, () -> row(root, R.id.listViewHistoryTracks, 4) != null));

        // Tapping row 0 starts track 800101. The test waits up to 20000 ms, enough for it and the
        // three tracks after it to be refused.
        row(root, R.id.listViewHistoryTracks, 0).findViewById(R.id.listItemView).performClick();
        assertTrue(waitUntil(20000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        assertEquals(history.getString(R.string.rok_expired_account_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // the first track and the three skipped after it were each refused
        assertEquals(4, players.size());
    }
}
