/*
 * Builds one scan of four networks and checks how the service classifies each. One is in the
 * profile database, one is named by the preferred-partners policy, one is saved as a device Wi-Fi
 * configuration, and one is unknown. After processing, entries are looked up by SSID and
 * colon-free BSSID. The managed entry is then blacklisted through a service intent, and the test
 * checks that only that pair is blacklisted. The static result helper is also used by other tests
 * in this package.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.ixvirio.hotspot.core.SSID;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The OS scan results become the scan list, matched against the profile DB, preferred networks and the blacklist. */
public class ScanMatchTest extends HotspotTest {

    /**
     * Builds a ScanResult on a fixed 2437 MHz channel with the given capability string, e.g.
     * "[ESS]" for an open network. The timestamp is elapsedRealtime in milliseconds times 1000,
     * i.e. microseconds since boot, the unit ScanResult.timestamp uses.
     */
    static ScanResult result(String ssid, String bssid, String caps, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.capabilities = caps;
        r.level = level;
        r.frequency = 2437;
        r.timestamp = SystemClock.elapsedRealtime() * 1000L;
        return r;
    }

    @Test
    public void scanResultsAreMatchedAndBlacklisted() throws Exception {
        acceptEula();
        HotspotDB db = new HotspotDB(app);
        db.dbOpen();
        // addProfile's result is asserted, so a failed insert shows up here rather than as a
        // missed match later.
        assertTrue(db.addProfile(SSID.fromSsidString("CafeNet").getString(), 1, false, null, null, 7));
        db.dbClose();

        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"HomeNet\"";
        // KeyMgmt.NONE makes HomeNet an open saved network. It is expected to be marked private
        // because it is configured on the device.
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wm.addNetwork(home);
        // The partner SSID is given in the same SSID.getString form the profile database uses, and
        // the retry settings travel in the same policy call.
        serverPolicy("preferred-partners-networks", SSID.fromSsidString("PartnerNet").getString(),
                "retry-wifi-initial", 5, "retry-wifi-multiplier", 2, "retry-wifi-maximum", 60,
                "retry-offload-initial", 5, "retry-offload-multiplier", 2, "retry-offload-maximum", 60);
        shadowOf(wm).setScanResults(Arrays.asList(
                result("PartnerNet", "00:11:22:33:44:04", "[ESS]", -55),
                result("CafeNet", "00:11:22:33:44:01", "[ESS]", -50),
                result("HomeNet", "00:11:22:33:44:02", "[ESS]", -60),
                result("Stranger", "00:11:22:33:44:03", "[ESS]", -70)));

        service.doProcessScanResults();

        ScanList list = service.getScanList();
        // Entries are keyed by SSID and the BSSID without colons, so "00:11:22:33:44:01" is looked
        // up as "001122334401".
        ScanEntry cafe = list.entry(SSID.fromSsidString("CafeNet"), "001122334401");
        assertNotNull(cafe);
        assertTrue(cafe.isManaged());
        assertTrue(list.entry(SSID.fromSsidString("PartnerNet"), "001122334404").isPreferred());
        assertTrue(list.entry(SSID.fromSsidString("HomeNet"), "001122334402").getPrivate());
        assertFalse(list.entry(SSID.fromSsidString("Stranger"), "001122334403").isManaged());

        // The blacklist request uses the same encoded SSID and colon-free BSSID as the lookups.
        service.onHandleIntent(new Intent(HotspotService.SERVICE_ADD_BLACKLIST)
                .putExtra("ssid", SSID.fromSsidString("CafeNet").getString()).putExtra("bssid", "001122334401"), 1);
        assertTrue(service.getScanList().isBlacklisted(SSID.fromSsidString("CafeNet"), "001122334401"));
        // Stranger stays off the blacklist, showing the intent affects only the named pair.
        assertFalse(service.getScanList().isBlacklisted(SSID.fromSsidString("Stranger"), "001122334403"));
    }
}
