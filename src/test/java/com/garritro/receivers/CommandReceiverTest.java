package com.garritro.receivers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garritro.services.PlaybackTest;
import com.garritro.services.PlayerService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player notification's buttons (CommandReceiver) play/pause, skip and stop. */
public class CommandReceiverTest extends PlaybackTest {

    /**
     * Presses a notification button: its PendingIntent broadcasts to CommandReceiver with that CMD
     * (Robolectric's PendingIntents keep the app's one mutated Intent, so the broadcast is sent as
     * Android would send each button's own copy).
     */
    private static void press(int cmd) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, CommandReceiver.class).putExtra("CMD", cmd));
    }

    private boolean state(ShadowMediaPlayer.State state) {
        return players.get(players.size() - 1).getState() == state;
    }

    @Test
    public void notificationButtonsDriveThePlayer() {
        playFromHistory(); // 800301, second of 800101, 800301
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitUntil(5000, () -> shadowOf(nm).getNotification(4602) != null));

        press(331);
        assertTrue(waitUntil(5000, () -> PlayerService.isPaused && state(ShadowMediaPlayer.State.PAUSED)));
        press(331);
        assertTrue(waitUntil(5000, () -> !PlayerService.isPaused && state(ShadowMediaPlayer.State.STARTED)));
        press(335);
        assertTrue(waitUntil(10000, () -> streams(800101)));
        press(334);
        assertTrue(waitUntil(10000, () -> streams(800301)));
        press(333);
        assertTrue(waitUntil(5000, () -> shadowOf(nm).getNotification(4602) == null && state(ShadowMediaPlayer.State.END)));
    }
}
