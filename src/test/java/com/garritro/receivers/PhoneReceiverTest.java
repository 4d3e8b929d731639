/*
 * Tests that PlayerService pauses during a phone call, resumes when the call ends, and pauses when
 * the headset is unplugged. A ringing broadcast is sent to PhoneReceiver first. The pause and
 * resume then follow the call state set on the shadow TelephonyManager. Each step is checked
 * against both isPaused and the newest media player's state.
 */
package com.garritro.receivers;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.garritro.services.PlaybackTest;
import com.garritro.services.PlayerService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A call pauses playback and its end resumes it; unplugging the headset pauses it. */
public class PhoneReceiverTest extends PlaybackTest {

    private boolean state(ShadowMediaPlayer.State state) {
        return players.get(players.size() - 1).getState() == state;
    }

    @Test
    public void callPausesAndResumesAndUnplugPauses() {
        playFromHistory();
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // setClass delivers this straight to PhoneReceiver. The 100 ms wait lets it be handled
        // before the call state is changed.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setClass(app, PhoneReceiver.class)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        waitFor(100);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(waitUntil(5000, () -> PlayerService.isPaused && state(ShadowMediaPlayer.State.PAUSED)));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(waitUntil(5000, () -> !PlayerService.isPaused && state(ShadowMediaPlayer.State.STARTED)));

        // A "state" extra of 0 reports the headset as unplugged.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertTrue(waitUntil(5000, () -> PlayerService.isPaused && state(ShadowMediaPlayer.State.PAUSED)));
    }
}
