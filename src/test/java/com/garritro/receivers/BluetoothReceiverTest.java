/*
 * Sends media-button broadcasts directly to BluetoothReceiver or MediaButtonReceiver. It checks
 * the effect on PlayerService's static flags and on the newest Robolectric media player. After
 * playFromHistory starts a track, the test sends pause, play, previous, next and headset hook in
 * that order. Each step waits with waitUntil, so it starts from the state the previous step left.
 */
package com.garritro.receivers;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.garritro.services.PlaybackTest;
import com.garritro.services.PlayerService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Headset and media keys, delivered to the receiver the player registers for them. */
public class BluetoothReceiverTest extends PlaybackTest {

    /**
     * setClass makes the broadcast explicit, so only the named receiver gets it. The broadcast
     * carries a KeyEvent built from the given action and key code.
     */
    private static void key(Class<?> receiver, int action, int keyCode) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, receiver)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
    }

    private static void press(int keyCode) {
        key(BluetoothReceiver.class, KeyEvent.ACTION_DOWN, keyCode);
        key(BluetoothReceiver.class, KeyEvent.ACTION_UP, keyCode);
    }

    /**
     * Reads the last entry of players, which is the media player the app created most recently. It
     * throws if no player exists yet.
     */
    private boolean state(ShadowMediaPlayer.State state) {
        return players.get(players.size() - 1).getState() == state;
    }

    @Test
    public void mediaKeysDriveThePlayer() {
        playFromHistory(); // 800301, second of 800101, 800301

        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertTrue(waitUntil(5000, () -> PlayerService.isPaused && state(ShadowMediaPlayer.State.PAUSED)));
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(waitUntil(5000, () -> !PlayerService.isPaused && state(ShadowMediaPlayer.State.STARTED)));
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        // Previous moves from 800301 to 800101 and next returns to 800301. These waits are longer
        // because a new stream has to be opened.
        assertTrue(waitUntil(10000, () -> streams(800101)));
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(waitUntil(10000, () -> streams(800301)));

        // a headset click (down and up) is one play/pause, half a second later
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(PlayerService.isPaused);
        assertTrue(waitUntil(5000, () -> PlayerService.isPaused && state(ShadowMediaPlayer.State.PAUSED)));
        waitFor(1000);
        assertTrue(PlayerService.isPaused);

        // the other media-button receiver only logs the key
        key(MediaButtonReceiver.class, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        waitFor(1000);
        // The expected text carries the numeric value of KEYCODE_MEDIA_NEXT. The paused check that
        // follows confirms this receiver's key did not resume playback.
        assertTrue(ShadowLog.getLogsForTag("MediaButtonReceiver").stream().anyMatch(l -> l.msg.equals("Received keycode: 87")));
        assertTrue(PlayerService.isPaused);
    }
}
