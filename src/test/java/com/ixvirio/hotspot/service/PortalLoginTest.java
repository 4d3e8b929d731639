/*
 * Tests three account paths of the hotspot service. The first is the credential list after the
 * policy names a provider id. The second is the auto-add handler run against a core that records
 * each credential add. The third is the terms broadcast, which should open
 * HotspotDisplayTCActivity and ask the service to connect, and then, on decline, to disable the
 * network and close. Robolectric records activity and service starts without running them, so each
 * step reads the next recorded intent from the shadow application.
 */
package com.ixvirio.hotspot.service;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.standardDialogs.portalTnC.HotspotDisplayTCActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account's credentials and the portal terms screen. */
public class PortalLoginTest extends HotspotTest {

    @Test
    public void credentialListLeavesOutTheOwnProvider() throws Exception {
        // Sets the account's own provider id to 45. The single entry left must belong to another
        // provider, Cafe Wi-Fi.
        serverPolicy("ewfn-cpid", 45);
        List<Map<String, Object>> creds = service.serviceCredentialList();
        assertEquals(1, creds.size());
        assertEquals("Cafe Wi-Fi", creds.get(0).get("provider"));
        assertEquals("alice@example.org", creds.get(0).get("username"));
    }

    @Test
    public void aCredentialThePolicyAddsIsNotAddedAgainWhenTheAccountHoldsIt() throws Exception {
        // Collects each id the core is asked to add; an empty list at the end means no add was
        // attempted.
        final List<Integer> added = new ArrayList<>();
        set(service, "mHotspot", new Hotspot(app, "test-code", (Hotspot.DeviceIdentifiers) get(service, "mDeviceIdentifiers"),
                new Hotspot.CoreConfiguration(), "https|localhost:8089|localhost:8089|localhost|localhost:8089", false) {
            @Override
            public boolean hotspotCredentialAdd(int id, String username, String password) {
                added.add(id);
                return true;
            }
        });
        // One auto-add rule, capability LoginScriptsV2 with cpid 31, wrapped in an NSArray as the
        // policy value.
        NSDictionary cafe = new NSDictionary();
        cafe.put("capability", "LoginScriptsV2");
        cafe.put("cpid", 31);
        serverPolicy("auto-add-credentials", new NSArray(cafe));
        HotspotAutoCredentialHandler handler = HotspotAutoCredentialHandler.getInstance();
        try {
            // ranOnce is reset in finally, even if setup throws, because the handler from
            // getInstance keeps that flag and later tests must be able to run the setup again.
            handler.handleInitialSetup();
        } finally {
            set(handler, "ranOnce", false);
        }
        // An empty ArrayList equals any empty list, and a failure prints the ids that were added.
        assertEquals(new ArrayList<Integer>(), added);
    }

    @Test
    public void termsBroadcastOpensTheScreenThatShowsTheHotspotAndDeclineDisablesIt() throws Exception {
        acceptEula();
        // Registers the service's binder for its ComponentName, so a bindService call for
        // HotspotService receives this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HotspotService.class), service.onBind(new Intent(app, HotspotService.class)));
        Bundle b = new Bundle();
        // The SSID travels hex-encoded. The dialog must show it decoded as CafeNet, while the
        // connect intent keeps the hex form.
        b.putString("ssid", CoreUtils.hexString("CafeNet"));
        b.putString("bssid", "001122334401");
        b.putString("msg", "Accept the cafe terms to go online");
        b.putString("url", hotspotBase() + "/portal/terms");
        app.sendBroadcast(new Intent(HotspotService.DO_DISPLAY_TC).putExtra("bundle", b));
        waitFor(50);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HotspotDisplayTCActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<HotspotDisplayTCActivity> c = Robolectric.buildActivity(HotspotDisplayTCActivity.class, open).setup();
        waitFor(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("CafeNet", ((TextView) dialog.findViewById(R.id.ds_hotspot_tc_ssid_msg)).getText().toString());
        assertEquals("Accept the cafe terms to go online",
                ((TextView) dialog.findViewById(R.id.ds_hotspot_tc_ssid_accept_msg)).getText().toString());
        // Opening the screen alone must already have asked to connect to the hex SSID, before any
        // button is pressed.
        Intent connect = startedService("com.ixvirio.hotspot.HotspotService.ConnectTo");
        assertEquals(CoreUtils.hexString("CafeNet"), connect.getStringExtra("ssid"));

        // The negative button is decline: it must start DisableNetwork with the BSSID and finish
        // the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(100);
        Intent disable = startedService("com.ixvirio.hotspot.HotspotService.DisableNetwork");
        assertEquals("001122334401", disable.getStringExtra("bssid"));
        assertTrue(c.get().isFinishing());
    }
}
