/*
 * Tests the network health check and the manager's choice between networks. The check helper
 * registers a local broadcast receiver and points the low-cost-mode health check URL at a path on
 * the local test server. It then runs the check and polls until a result broadcast arrives,
 * returning it as action and SSID. The selection tests start from a managed hotspot in range and
 * may feed a new scan through the service. They then read the manager's best network and the text
 * of its last decision.
 */
package com.ixvirio.hotspot.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;

import com.dd.plist.NSDictionary;
import com.ixvirio.hotspot.core.SSID;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network health check against local URLs, and the Wi-Fi/mobile choice. */
public class QualityTest extends HotspotTest {

    /**
     * Returns the first outcome broadcast as "<action> <ssid>". Polling stops after 200 waits or
     * once a result arrives. If none arrives, results.get(0) throws IndexOutOfBoundsException and
     * the test fails.
     */
    private String check(String path) throws Exception {
        final List<String> results = new ArrayList<>();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Actions ending in STARTED are ignored, so only an outcome is recorded.
                if (!intent.getAction().endsWith("STARTED")) {
                    results.add(intent.getAction() + " " + intent.getStringExtra("ssid"));
                }
            }
        };
        IntentFilter f = new IntentFilter(NetworkHealthCheck.NETWORK_HEALTHCHECK_SUCCESSFUL);
        f.addAction(NetworkHealthCheck.NETWORK_HEALTHCHECK_FAILED);
        LocalBroadcastManager.getInstance(app).registerReceiver(r, f);
        NSDictionary lcm = new NSDictionary();
        lcm.put("enabled", true);
        lcm.put("lite-network-healthcheck-url", hotspotBase() + path);
        // The policy is installed before LowCostMode is built, because the mode is constructed
        // from the service's current policy.
        serverPolicy("low-cost-mode", lcm);
        LowCostMode mode = new LowCostMode(service.getHotspotPolicy());
        // The synchronous return is only asserted true; the pass or fail verdict is read from the
        // broadcast collected below.
        assertTrue(NetworkHealthCheck.getInstance().performCheck(app, mode, "CafeNet", "001122334401"));
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            waitFor(20);
        }
        // Unregistering stops this receiver from also catching the outcome of the next check call
        // in the same test.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(r);
        return results.get(0);
    }

    @Test
    public void healthCheckPassesOnlyOn204() throws Exception {
        // Both paths are on the same local server; only the generate_204 path is expected to pass,
        // and /download to fail.
        assertEquals(NetworkHealthCheck.NETWORK_HEALTHCHECK_SUCCESSFUL + " CafeNet", check("/generate_204"));
        assertEquals(NetworkHealthCheck.NETWORK_HEALTHCHECK_FAILED + " CafeNet", check("/download"));
    }

    @Test
    public void aManagedHotspotBeatsAPoorMobileNetwork() throws Exception {
        IntelligentNetworkManager inm = managedHotspotInRange(0.5);
        inm.evaluateNetwork();
        assertEquals(SSID.fromSsidString("CafeNet"), inm.bestWiFiNetwork().ssid);
        // The decision text is the assertion message, so a failure shows what the manager actually
        // decided.
        assertTrue(inm.lastDecision(), inm.lastDecision().startsWith("Trying to switch to CafeNet"));
    }

    @Test
    public void theStrongerOfTwoManagedHotspotsIsChosen() throws Exception {
        IntelligentNetworkManager inm = managedHotspotInRange(0.5);
        HotspotDB db = new HotspotDB(app);
        db.dbOpen();
        db.addProfile(SSID.fromSsidString("MallNet").getString(), 1, false, null, null, 7);
        db.dbClose();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Both networks are managed, since MallNet was just added to the profile database. CafeNet
        // at -45 is stronger than MallNet at -60, so CafeNet is expected to win.
        shadowOf(wm).setScanResults(Arrays.asList(ScanMatchTest.result("CafeNet", "00:11:22:33:44:01", "[ESS]", -45),
                ScanMatchTest.result("MallNet", "00:11:22:33:44:06", "[ESS]", -60)));
        // The scan is processed into the service's scan list before evaluateNetwork, so the
        // manager evaluates the updated scan.
        service.doProcessScanResults();
        inm.evaluateNetwork();
        assertEquals(SSID.fromSsidString("CafeNet"), inm.bestWiFiNetwork().ssid);
    }

    /** With a one-minute hysteresis, a hotspot first seen a moment ago is not chosen yet. */
    @Test
    public void aHotspotSeenForLessThanTheHysteresisIsNotChosenYet() throws Exception {
        // Turns hysteresis on with a scan count of 1. commit() stores this before the manager is
        // built below.
        app.getSharedPreferences(HysteresisHelper.SETTINGS_BUNDLE, 0).edit()
                .putBoolean(HysteresisHelper.HYSTERESIS_ACTIVE, true).putInt(HysteresisHelper.HYSTERESIS_SCANS, 1).commit();
        IntelligentNetworkManager inm = managedHotspotInRange(0.5);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A short wait leaves CafeNet visible for far less than the hysteresis time, so it should
        // not be chosen yet.
        waitFor(200);
        shadowOf(wm).setScanResults(Arrays.asList(ScanMatchTest.result("CafeNet", "00:11:22:33:44:01", "[ESS]", -45)));
        service.doProcessScanResults();
        inm.evaluateNetwork();
        assertFalse(inm.lastDecision(), inm.lastDecision().startsWith("Trying to switch to CafeNet"));
    }
}
