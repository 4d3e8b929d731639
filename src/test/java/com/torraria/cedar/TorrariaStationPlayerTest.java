/*
 * Drives station players made through the createStation helper. The first test checks the opening
 * track and previews, spends the skip limit by jumping to a preview and skipping forward until a
 * further skip throws, then sets liked states and tunes the station. After resetSdk and a new
 * registration, a fresh player for the same station shows the used skips and the tuning survived.
 * The second test checks the errors for no session and an unknown station, and an artist station
 * with unlimited skips and no tuning.
 */
package com.torraria.cedar;

import com.torraria.TorrariaTest;
import com.torraria.cedar.exception.IllegalSkipForwardException;
import com.torraria.cedar.player.PlaybackState;
import com.torraria.cedar.player.Player;
import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.station.StationPlayer;
import com.torraria.cedar.station.data.StationTrackLikedState;
import com.torraria.cedar.station.data.StationTuningParams;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** A station plays its tracks, keeps its skip limit across restarts, takes likes, dislikes and tuning. */
public class TorrariaStationPlayerTest extends TorrariaTest {

    /**
     * Keeps the tracks' order, so comparing lists checks the preview order too.
     */
    private static List<String> ids(List<Track> tracks) {
        List<String> ids = new ArrayList<>();
        for (Track t : tracks) {
            ids.add(t.id);
        }
        return ids;
    }

    /**
     * Also requires the playback service's player to hold the station's current track, so the
     * previous track still playing after a change doesn't count.
     */
    private boolean plays(StationPlayer station) {
        return waitUntil(10000, () -> station.getPlayer().isPlaying()
                && station.getCurrentTrack().id.equals(playingTrackId()));
    }

    @Test
    public void stationSkipsWithinItsLimitTakesFeedbackAndTuning() throws Exception {
        Torraria torraria = register();
        openSession(torraria, signIn(torraria, "ann", "harbour-17"));
        StationPlayer station = (StationPlayer) createStation(torraria, "ps.2001");
        // popularity 50: the tracks closest to it first; three previews shown
        assertEquals("mp.1004", station.getCurrentTrack().id);
        assertEquals(Arrays.asList("mp.1007", "mp.1002", "mp.1006"), ids(station.getPreviewTracks()));
        // Three skips before any change of track.
        assertEquals(3, station.getNumberOfSkipsLeft());

        station.play();
        assertTrue(plays(station));
        station.playPreviewTrackAtIndex(1);
        assertEquals("mp.1002", station.getCurrentTrack().id);
        // Picking the preview at index 1 takes the count from 3 to 1, so the jump costs two skips,
        // the passed-over preview at index 0 included.
        assertEquals(1, station.getNumberOfSkipsLeft());
        assertTrue(plays(station));
        station.skipForward();
        assertEquals("mp.1006", station.getCurrentTrack().id);
        // The last skip is spent, leaving 0, so canSkipForward turns false.
        assertFalse(station.canSkipForward());
        try {
            // With no skips left this call must throw IllegalSkipForwardException.
            station.skipForward();
            fail("skipped past the limit");
        } catch (IllegalSkipForwardException expected) {
        }
        assertTrue(plays(station));
        Player player = station.getPlayer();
        player.stop();
        assertTrue(waitUntil(5000, () -> player.getPlaybackState() == PlaybackState.STOPPED));

        assertEquals("ok", complete(cb -> station.setCurrentTrackLikedState(StationTrackLikedState.LIKED, cb)));
        assertEquals(StationTrackLikedState.LIKED, station.getCurrentTrackLikedState());
        // The same track moves from liked to disliked; the second state replaces the first.
        assertEquals("ok", complete(cb -> station.setCurrentTrackLikedState(StationTrackLikedState.DISLIKED, cb)));
        assertEquals(StationTrackLikedState.DISLIKED, station.getCurrentTrackLikedState());

        // tuned to popular tracks: new previews, without the disliked one
        assertEquals("ok", complete(cb -> station.tune(new StationTuningParams(20, 90), cb)));
        // The tuning is readable as soon as its callback succeeds, while the new previews arrive
        // later and are waited for.
        assertEquals(90, station.getStationTuningParams().popularity);
        assertTrue(waitUntil(10000, () -> ids(station.getPreviewTracks()).equals(Arrays.asList("mp.1003", "mp.1001", "mp.1005"))));

        // the app restarts (its cached session is refreshed): the skips used up are still counted,
        // the tuning is kept by the API
        resetSdk();
        Torraria restarted = register();
        StationPlayer again = (StationPlayer) createStation(restarted, "ps.2001");
        // The skips used before the restart still count against the new player: none are left.
        assertEquals(0, again.getNumberOfSkipsLeft());
        assertFalse(again.canSkipForward());
        assertEquals(90, again.getStationTuningParams().popularity);
    }

    @Test
    public void stationErrorsAndAnUntunableStation() throws Exception {
        Torraria torraria = register();
        // Without an open session, creating a station fails with AUTHENTICATION.
        assertEquals(TorrariaError.Type.AUTHENTICATION, ((TorrariaError) createStation(torraria, "art.3001")).type);
        // A token issued earlier opens the session here without signing in.
        openSession(torraria, ANN);
        // An unknown station id gives RESOURCE_NOT_FOUND.
        assertEquals(TorrariaError.Type.RESOURCE_NOT_FOUND, ((TorrariaError) createStation(torraria, "ps.9999")).type);

        StationPlayer artist = (StationPlayer) createStation(torraria, "art.3001");
        assertTrue(artist.hasUnlimitedSkips());
        assertFalse(artist.canTune());
        // This artist station shows two previews, not three.
        assertEquals(2, artist.getPreviewTracks().size());
    }
}
