/*
 * Exercises the playback service that the SDK starts, in one long scenario and one failing load.
 * The first test plays a track with the app's notification Properties and a listener that collects
 * NotificationActions. It then drives, in order, the telephony call state, the becoming-noisy
 * broadcast, media-button broadcasts to MediaButtonReceiver, the notification's content intent and
 * the audio-focus listener. After each step it checks the player state or the collected actions.
 * The second test gives DefaultPlaybackHelper a parcel with no audio behind it and waits for
 * getState2 to report 6.
 */
package com.torraria.player;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.garritro.R;
import com.torraria.TorrariaTest;
import com.torraria.cedar.Torraria;
import com.torraria.cedar.player.PlaybackState;
import com.torraria.cedar.player.Player;
import com.torraria.cedar.player.notification.AbstractNotificationProperties;
import com.torraria.cedar.player.notification.NotificationAction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playback service under the SDK: commands, notification, audio focus, calls, noise, media buttons. */
public class TorrariaPlaybackServiceTest extends TorrariaTest {

    /** The app's own notification layout and icons, as a caller would hand them in. */
    public static final class Properties extends AbstractNotificationProperties {
        /**
         * CREATOR and writeToParcel carry no fields, so a Properties rebuilt from a Parcel is a
         * plain new instance; every getter returns a constant, so nothing is lost.
         */
        public static final android.os.Parcelable.Creator<Properties> CREATOR = new android.os.Parcelable.Creator<Properties>() {
            @Override public Properties createFromParcel(android.os.Parcel in) { return new Properties(); }
            @Override public Properties[] newArray(int size) { return new Properties[size]; }
        };
        @Override public int describeContents() { return 0; }
        @Override public void writeToParcel(android.os.Parcel out, int flags) { }
        @Override public int getLayoutId() { return R.layout.notification_layout; }
        @Override public int getExpandedLayoutId() { return R.layout.notification_layout_big; }
        @Override public int getNotificationIcon() { return R.drawable.rok_pl_play; }
        @Override public int getArtistNameTextViewId() { return R.id.text; }
        @Override public int getTrackNameTextViewId() { return R.id.title; }
        @Override public int getAlbumNameTextViewId() { return R.id.text; }
        @Override public int getImageViewId() { return R.id.image; }
        @Override public int getButtonNextViewId() { return R.id.noti_btn_next; }
        @Override public int getButtonCloseViewId() { return R.id.noti_btn_next; }
        @Override public int getButtonPlayPauseViewId() { return R.id.noti_btn_play; }
        @Override public int getButtonPreviousViewId() { return R.id.noti_btn_play; }
        @Override public int getDrawablePreviousId() { return R.drawable.rok_pl_play; }
        @Override public int getDrawableNextId() { return R.drawable.rok_pl_play; }
        @Override public int getDrawablePlayId() { return R.drawable.rok_pl_play; }
        @Override public int getDrawableCloseId() { return R.drawable.rok_pl_pause; }
        @Override public int getDrawablePauseId() { return R.drawable.rok_pl_pause; }
    }

    /**
     * Waits up to 5 s for the given state and returns whether it came, so each caller asserts on
     * the result.
     */
    private boolean in(Player player, PlaybackState state) {
        return waitUntil(5000, () -> player.getPlaybackState() == state);
    }

    private static void mediaKey(int keyCode) {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is sent explicitly to MediaButtonReceiver with only an ACTION_UP key event,
        // so that receiver alone handles the key.
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, MediaButtonReceiver.class));
        key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        app.sendBroadcast(key);
    }

    @Test
    public void serviceFollowsCommandsCallsNoiseFocusAndMediaButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Torraria torraria = register();
        openSession(torraria, ANN);
        Player player = torraria.getPlayer();
        // Set before play(), so the foreground notification checked below is posted after these
        // properties are in place.
        player.setNotificationProperties(new Properties());
        // A CopyOnWriteArrayList lets the listener add actions while waitUntil reads the list.
        List<NotificationAction> actions = new CopyOnWriteArrayList<>();
        player.registerNotificationActionListener(actions::add);

        player.play(track("mp.1007"));
        assertTrue(waitUntil(10000, player::isPlaying));
        TorrariaPlaybackService service = playbackService();
        // The service must be in the foreground under notification id 748034, and that
        // notification must have a custom contentView.
        assertEquals(748034, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification.contentView);
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        // Playback must have requested audio focus; the request is kept in audio so its listener
        // can be called at the end.
        assertNotNull(audio.getLastAudioFocusRequest());

        // a call pauses and its end resumes
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "15550001111");
        // Ringing pauses playback without leaving the foreground, unlike the noisy broadcast
        // below.
        assertTrue(in(player, PlaybackState.PAUSED));
        assertFalse(shadowOf(service).isForegroundStopped());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // CALL_STATE_IDLE must bring the player back to PLAYING without any resume() from the
        // test.
        assertTrue(in(player, PlaybackState.PLAYING));

        // headphones unplugged: paused, the notification goes
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(in(player, PlaybackState.PAUSED));
        // Unlike the call, becoming noisy stops the foreground, so the notification is removed
        // while paused.
        assertTrue(shadowOf(service).isForegroundStopped());

        // media keys: play resumes, next reaches the caller
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(in(player, PlaybackState.PLAYING));
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        // The next key does not change the state checked here; it must reach the registered
        // listener as NotificationAction.NEXT.
        assertTrue(waitUntil(5000, () -> actions.contains(NotificationAction.NEXT)));

        // the notification opens the player
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        // The content intent is taken from the last foreground notification of the service.
        assertTrue(waitUntil(5000, () -> actions.contains(NotificationAction.OPEN_PLAYER)));

        // another app takes the audio focus for good: playback stops
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // AUDIOFOCUS_LOSS is passed straight to the listener saved from the focus request; a
        // permanent loss must end in STOPPED, not PAUSED.
        assertTrue(in(player, PlaybackState.STOPPED));
    }

    @Test
    public void aTrackThatCannotBeLoadedEndsInAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This test drives DefaultPlaybackHelper directly and reuses the parcel builder from
        // MeteringTest.
        DefaultPlaybackHelper helper = new DefaultPlaybackHelper();
        // no audio behind this URL: the player can't be given its source
        helper.playTrack(app, MeteringTest.parcel("mp.none", "someone:else"), 0);
        assertTrue(waitUntil(5000, () -> helper.getState2(app) == 6));
    }
}
