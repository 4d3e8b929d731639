/*
 * Checks that EqualizerManager applies preferences saved under prefs_torraria_equalizer to the
 * Equalizer of the playing track's audio session. The test registers an equalizer effect with
 * ShadowAudioEffect and writes the preferences before any playback. It then starts a track through
 * the SDK. Finally it reads the manager's private equalizer and currentSession fields by
 * reflection and compares them with the playback service's session id and the saved levels.
 */
package com.torraria.player;

import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import com.torraria.TorrariaTest;
import com.torraria.cedar.Torraria;
import com.torraria.cedar.player.Player;
import com.torraria.player.effects.EqualizerManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioEffect;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The saved equalizer preset is applied to the audio session of the track that starts. (Robolectric
 * shadows Equalizer but not BassBoost or Virtualizer, whose effects can't be made here.)
 */
public class EqualizerManagerTest extends TorrariaTest {

    @Test
    public void savedPresetIsAppliedToThePlayingSession() throws Exception {
        // a device with an equalizer effect, and a preset the user saved
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_EQUALIZER.toString(),
                "ce772f20-847d-11df-bb17-0002a5d5c51b", AudioEffect.EFFECT_INSERT, "Equalizer", "device"));
        // commit() writes synchronously, so the preferences are stored before register() and
        // play() run.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs_torraria_equalizer", Context.MODE_PRIVATE).edit()
                .putBoolean("equalizer_enabled", true)
                .putString("equalizer_settings", "Equalizer;curPreset=-1;numBands=5;band1Level=300;band2Level=0;band3Level=-200;band4Level=0;band5Level=600")
                .putInt("bass_boost_strength", 600).putInt("virtualizer_strength", 400)
                .commit();

        Torraria torraria = register();
        openSession(torraria, ANN);
        Player player = torraria.getPlayer();
        player.play(track("mp.1002"));
        assertTrue(waitUntil(10000, player::isPlaying));
        player.pause();

        assertTrue(EqualizerManager.getInstance().isSupported());
        Field held = EqualizerManager.class.getDeclaredField("equalizer");
        held.setAccessible(true);
        Equalizer equalizer = (Equalizer) held.get(EqualizerManager.getInstance());
        Field current = EqualizerManager.class.getDeclaredField("currentSession");
        current.setAccessible(true);
        // The manager must hold the session of the service's current audio stream, not an earlier
        // or global one.
        assertEquals(TorrariaPlaybackService.getPlayer().getAudioStreamSessionId(), current.get(EqualizerManager.getInstance()));
        assertTrue(equalizer.getEnabled());
        // Band indices are zero-based: band1Level=300 is read at index 0, band3Level=-200 at index
        // 2 and band5Level=600 at index 4.
        assertEquals(300, equalizer.getBandLevel((short) 0));
        assertEquals(-200, equalizer.getBandLevel((short) 2));
        assertEquals(600, equalizer.getBandLevel((short) 4));
    }
}
