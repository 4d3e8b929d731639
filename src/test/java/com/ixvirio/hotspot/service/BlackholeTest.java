package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.bha.BlackholeActivity;
import com.ixvirio.hotspot.bha.state.State;
import com.ixvirio.hotspot.core.SSID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** H10: blackhole avoidance runs by policy; while a hotspot is judged a blackhole radio control keeps Wi-Fi off, and the user's answer reaches the state machine. */
public class BlackholeTest extends HotspotTest {

    @Test
    public void activeBlackholeHoldsWifiOffAndGetsTheUsersAnswer() throws Exception {
        acceptEula();
        serverPolicy("blackhole-avoidance", true, "radio-control-enable-disable", 1);
        Blackhole bha = Blackhole.getInstance();
        bha.init(service, service.getHotspotPolicy());
        try {
            assertTrue(bha.isBlackholeAvoidanceRunning());
            assertTrue(bha.getContext().getBlackholeState().isInactive());
            final List<Integer> answers = new ArrayList<>();
            bha.getContext().setBlackholeState(new State(bha.getContext()) {   // a hotspot judged a blackhole
                @Override public int getState() { return Blackhole.STATE_ACTIVE; }
                @Override public void handleEvent(Intent intent) { answers.add(intent.getIntExtra(Blackhole.NOTIFICATION_EXTRA, -1)); }
            });
            WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            wm.setWifiEnabled(false);
            HotspotRadioControl rc = service.getHotspotRadioControl();
            assertFalse(rc.triggerEnableWifi(HotspotRadioControl.TRIGGER_NO_COVERAGE, false));
            assertFalse(wm.isWifiEnabled());

            Robolectric.buildActivity(BlackholeActivity.class,
                    new Intent().putExtra("ssid", SSID.fromSsidString("DeadCafe").getString())).setup();
            ShadowDialog.getLatestDialog().findViewById(R.id.ds_buttonForgetHotspot).performClick();
            waitFor(50);
            assertEquals(1, answers.size());
            assertTrue((answers.get(0) & Blackhole.NOTIFICATION_RESULT_DISCONNECT) != 0);

            serverPolicy("blackhole-avoidance", false, "radio-control-enable-disable", 1);
            bha.updatePolicy();
            assertFalse(bha.isBlackholeAvoidanceRunning());
            assertTrue(rc.triggerEnableWifi(HotspotRadioControl.TRIGGER_NO_COVERAGE, false));
            assertTrue(wm.isWifiEnabled());
        } finally {
            bha.destroy();
        }
    }
}
