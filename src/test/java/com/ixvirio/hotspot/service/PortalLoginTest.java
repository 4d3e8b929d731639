package com.ixvirio.hotspot.service;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.HotspotHttpUrl;
import com.ixvirio.hotspot.standardDialogs.portalTnC.HotspotDisplayTCActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H3: captive-portal login and logout, the account's credentials, and the portal terms screen. */
public class PortalLoginTest extends HotspotTest {

    private static String[] get(String url) {
        return new HotspotHttpUrl().httpTransaction(url, true, true, false, null, null, null);
    }

    private static String[] post(String url, String body) {
        return new HotspotHttpUrl().httpTransaction(url, true, true, false, null, null, body);
    }

    @Test
    public void portalLoginAndLogout() {
        String portal = hotspotBase() + "/portal/";
        String[] page = get(portal);
        assertEquals("200", page[0]);
        assertTrue(page[2], page[2].endsWith("/portal/login"));
        assertTrue(page[1].contains("no more than 2 hours a day"));

        assertEquals("401", post(portal + "login", "username=alice%40example.org&password=wrong&accept_terms=1")[0]);
        assertEquals("403", post(portal + "login", "username=alice%40example.org&password=wonderland")[0]);

        String[] in = post(portal + "login", "username=alice%40example.org&password=wonderland&accept_terms=1");
        assertEquals("200", in[0]);
        assertEquals("online alice@example.org", in[1].trim());
        String session = in[2].substring(in[2].indexOf("session="));
        String[] out = post(portal + "logout?" + session, "");
        assertEquals("logged out alice@example.org", out[1].trim());
        assertEquals("409", post(portal + "logout?" + session, "")[0]);
    }

    @Test
    public void credentialListLeavesOutTheOwnProvider() throws Exception {
        serverPolicy("ewfn-cpid", 45);
        List<Map<String, Object>> creds = service.serviceCredentialList();
        assertEquals(1, creds.size());
        assertEquals("Cafe Wi-Fi", creds.get(0).get("provider"));
        assertEquals("alice@example.org", creds.get(0).get("username"));
    }

    @Test
    public void termsScreenShowsTheHotspotAndDeclineDisablesIt() throws Exception {
        acceptEula();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HotspotService.class), service.onBind(new Intent(app, HotspotService.class)));
        Bundle b = new Bundle();
        b.putString("ssid", CoreUtils.hexString("CafeNet"));
        b.putString("bssid", "001122334401");
        b.putString("msg", "Accept the cafe terms to go online");
        b.putString("url", hotspotBase() + "/portal/terms");
        ActivityController<HotspotDisplayTCActivity> c = Robolectric.buildActivity(HotspotDisplayTCActivity.class,
                new Intent().putExtra("bundle", b)).setup();
        waitFor(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("CafeNet", ((TextView) dialog.findViewById(R.id.ds_hotspot_tc_ssid_msg)).getText().toString());
        assertEquals("Accept the cafe terms to go online",
                ((TextView) dialog.findViewById(R.id.ds_hotspot_tc_ssid_accept_msg)).getText().toString());
        Intent connect = startedService("com.ixvirio.hotspot.HotspotService.ConnectTo");
        assertEquals(CoreUtils.hexString("CafeNet"), connect.getStringExtra("ssid"));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(100);
        Intent disable = startedService("com.ixvirio.hotspot.HotspotService.DisableNetwork");
        assertEquals("001122334401", disable.getStringExtra("bssid"));
        assertTrue(c.get().isFinishing());
    }
}
