/*
 * Exercises the hotspot SDK's blackhole check end to end. joinManagedHotspot turns the feature on
 * by policy, initialises the object from Blackhole.getInstance and reports a login-free connection
 * to CafeNet, which leaves the state measuring traffic. trafficTimer fires the scheduled traffic
 * alarm by hand; depending on the receive-byte counter, the state then moves to warning the user
 * or back to idle. answer follows the warning notification into BlackholeActivity and clicks views
 * in its dialog. stopBha destroys the instance after every test.
 */
package com.ixvirio.hotspot.service;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.bha.BlackholeActivity;
import com.ixvirio.hotspot.bha.state.State;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A managed hotspot that passes no traffic over the measurement is warned about; the user's answer avoids it or lets it be. */
public class BlackholeTest extends HotspotTest {

    /**
     * Its string form is the key under which the user's answer is stored in the "blackhole-db"
     * preferences.
     */
    private static final SSID CAFE = SSID.fromSsidString("CafeNet");
    private final Blackhole bha = Blackhole.getInstance();

    @After
    public void stopBha() {
        bha.destroy();
    }

    @Test
    public void deadHotspotIsWarnedAboutAndARememberedDisconnectAvoidsIt() throws Exception {
        joinManagedHotspot();
        assertEquals(Blackhole.STATE_MEASURINGTRAFFIC, state().getState());
        trafficTimer();
        assertEquals(Blackhole.STATE_WARNINGUSER, state().getState());
        // With the checkbox ticked before the forget button, the stored answer must be
        // ACTION_DISCONNECT_REMEMBER, the BSSID must be in the permanent blacklist, and the
        // warning notification must be gone.
        answer(R.id.ds_blackHoleCheckBox, R.id.ds_buttonForgetHotspot);
        assertTrue(state().isActive());
        // -1 is returned when no answer was stored, so a missing entry fails this equality.
        assertEquals(Blackhole.ACTION_DISCONNECT_REMEMBER, app.getSharedPreferences("blackhole-db", 0).getInt(CAFE.getString(), -1));
        assertTrue(service.isInPermanentBlacklist(CAFE, "001122334401"));
        assertNull(shadowOf(nm()).getNotification(HotspotNotificationManager.BLACKHOLE_NOTIFICATION_ID));
    }

    @Test
    public void ignoreLetsTheDeadHotspotBe() throws Exception {
        joinManagedHotspot();
        trafficTimer();
        // Later alone, with no checkbox, must leave the state idle and the BSSID out of the list
        // that isInBlacklist checks.
        answer(R.id.ds_buttonLater);
        assertTrue(state().isIdle());
        assertFalse(service.isInBlacklist(CAFE, "001122334401"));
    }

    @Test
    public void trafficOverTheMeasurementLetsTheHotspotBe() throws Exception {
        // Received bytes go from 1000 at join to 5000 before the timer fires. This 4000-byte rise
        // is expected to count as traffic and return the state to idle.
        ShadowTrafficStats.setTotalRxBytes(1000);
        joinManagedHotspot();
        ShadowTrafficStats.setTotalRxBytes(5000);
        trafficTimer();
        assertTrue(state().isIdle());
    }

    /** Taps the warning and, in the dialog it opens, the given views. */
    private void answer(int... views) throws Exception {
        // Sending the notification's PendingIntent acts as a tap. Robolectric only records the
        // activity start, so the activity is built from the next started intent.
        shadowOf(nm()).getNotification(HotspotNotificationManager.BLACKHOLE_NOTIFICATION_ID).contentIntent.send();
        waitFor(50);
        Robolectric.buildActivity(BlackholeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        // Views are clicked in the given order, so a checkbox listed first is set before the
        // button that follows it.
        for (int v : views) {
            d.findViewById(v).performClick();
        }
        waitFor(100);
    }

    private State state() {
        return bha.getContext().getBlackholeState();
    }

    /** BHA on by policy; CafeNet, a managed hotspot, joined and the core's login result for it. */
    private void joinManagedHotspot() throws Exception {
        // serverPolicy on the next line rewrites the whole default section, so from then on only
        // blackhole-avoidance is in the policy. The profile, the scan and the mobile QoS set up
        // here stay in place.
        managedHotspotInRange(0.0);
        serverPolicy("blackhole-avoidance", true);
        // init receives the policy after it has been reloaded with the feature on.
        bha.init(service, service.getHotspotPolicy());
        // The OS form: a quoted SSID and a colon-separated BSSID. The broadcast below carries the
        // plain name and the colon-free BSSID that the blacklist checks use.
        connectWifi("\"CafeNet\"", "00:11:22:33:44:01", -45);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Hotspot.LOGIN_NONE_REQUIRED)
                .putExtra("ssid", CAFE.getString()).putExtra("bssid", "001122334401"));
        waitFor(50);
    }

    private void trafficTimer() throws Exception {
        // If no traffic alarm was scheduled, nothing fires, and the state assertions that follow
        // catch it.
        ShadowAlarmManager.ScheduledAlarm timer = scheduledAlarm(Blackhole.TRAFFIC_TIMER);
        if (timer != null) {
            timer.operation.send();
        }
        waitFor(50);
    }
}
