/*
 * Drives the SDK's Player through three tests: a signed-in subscriber playing a full track, a user
 * who is signed out and then has an expired subscription, and a track whose formats list has been
 * emptied. Each test registers a Torraria instance and may open a session. It attaches a Recorder
 * as state listener before the first play(). The states and error types that arrive later are kept
 * there and checked with waitUntil, whose boolean result each assertion tests.
 */
package com.torraria.cedar;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torraria.TorrariaTest;
import com.torraria.cedar.player.PlaybackState;
import com.torraria.cedar.player.Player;
import com.torraria.cedar.player.data.Track;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The track player plays full tracks to subscribers and samples otherwise; the session validation. */
public class TorrariaTrackPlayerTest extends TorrariaTest {

    @Test
    public void subscriberPlaysTheFullTrackWithItsControlsUntilAnotherDeviceTakesOver() throws Exception {
        Torraria torraria = register();
        openSession(torraria, ANN);
        Player player = torraria.getPlayer();
        Recorder heard = new Recorder();
        // The Recorder is attached before play(), so no state or error raised while loading is
        // lost; later checks read its states and errors lists.
        player.addStateListener(heard);

        player.play(track("mp.1003"));
        assertTrue(waitUntil(10000, () -> player.isPlaying()));
        // playing() is also the assertion message, so a failing check prints the URL it holds; a
        // subscriber must get the full-track path.
        assertTrue(playing(), playing().contains("/torraria/audio/full/"));
        // The full stream reports 1000, while the sample of the same track in the next test
        // reports 500, so the duration also shows which stream loaded.
        assertEquals(1000, player.getCurrentTrackDuration());
        assertEquals("mp.1003", player.getCurrentTrack().id);

        player.pause();
        assertTrue(waitUntil(5000, () -> player.getPlaybackState() == PlaybackState.PAUSED));
        player.seek(600, false);
        // The wait needs both PAUSED and a playhead of 600, so a seek that resumed playback or
        // landed elsewhere fails the check.
        assertTrue(waitUntil(5000, () -> player.getPlaybackState() == PlaybackState.PAUSED && player.getPlayheadPosition() == 600));
        player.resume();
        // Resumed at 600 of 1000, the track runs to its end; COMPLETE is read from the Recorder
        // because the player then settles in STOPPED, as the next assertion requires.
        assertTrue(waitUntil(5000, () -> heard.states.contains(PlaybackState.COMPLETE)));
        assertEquals(PlaybackState.STOPPED, player.getPlaybackState());
        // five seconds after the track started, its playback session is validated: no error
        assertFalse(waitUntil(6000, () -> !heard.errors.isEmpty()));

        // the same user starts playing on another device: this device's playback session is over
        http("GET", api("/sessions?apikey=" + API_KEY), "Bearer " + ANN.getAccessToken(), null);
        // The validation error comes from this new play after the session call, not from the
        // finished track.
        player.play(track("mp.1004"));
        assertTrue(waitUntil(10000, () -> heard.errors.contains(TorrariaError.Type.TRACK_VALIDATION_FAILED)));
        assertTrue(waitUntil(5000, () -> player.getPlaybackState() == PlaybackState.STOPPED));
    }

    @Test
    public void withoutSubscriptionOnlyTheSamplePlays() throws Exception {
        // No openSession here, so the first play runs signed out.
        Torraria torraria = register();
        Player player = torraria.getPlayer();
        Recorder heard = new Recorder();
        player.addStateListener(heard);

        // signed out: the track's sample
        player.play(track("mp.1003"));
        assertTrue(waitUntil(10000, () -> player.isPlaying()));
        // The sample URL must end with the exact track id, unlike the full stream, which only
        // needs the path segment.
        assertTrue(playing(), playing().endsWith("/torraria/audio/sample/mp.1003"));
        assertEquals(500, player.getCurrentTrackDuration());
        player.stop();
        // Waiting for STOPPED gives the signed-in step a known starting state.
        assertTrue(waitUntil(5000, () -> player.getPlaybackState() == PlaybackState.STOPPED));

        // signed in with an expired subscription: the API gives no stream
        openSession(torraria, BEA);
        player.play(track("mp.1001"));
        assertTrue(waitUntil(10000, () -> heard.errors.contains(TorrariaError.Type.AUTHORIZATION)));
        // A refused play leaves the state STOPPED and loads nothing new: playing() still ends with
        // the sample of mp.1003 heard before.
        assertEquals(PlaybackState.STOPPED, player.getPlaybackState());
        assertTrue(playing(), playing().endsWith("/torraria/audio/sample/mp.1003"));
    }

    @Test
    public void aTrackWithoutAStreamFormatEndsInAPlaybackError() throws Exception {
        Torraria torraria = register();
        openSession(torraria, ANN);
        Player player = torraria.getPlayer();
        Recorder heard = new Recorder();
        player.addStateListener(heard);
        Gson gson = new Gson();
        // The track is round-tripped through Gson so one field can be replaced: formats becomes an
        // empty array and every other field keeps its value from track("mp.1003").
        JsonObject noFormat = gson.toJsonTree(track("mp.1003")).getAsJsonObject();
        noFormat.add("formats", new JsonArray());

        player.play(gson.fromJson(noFormat, Track.class));
        // Only the PLAYBACK error type is required; the state after it is not checked.
        assertTrue(waitUntil(10000, () -> heard.errors.contains(TorrariaError.Type.PLAYBACK)));
    }
}
