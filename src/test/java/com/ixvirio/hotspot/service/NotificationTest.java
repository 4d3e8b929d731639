/*
 * Checks three notification paths of the hotspot SDK through Robolectric's shadow
 * NotificationManager. The first is a status notice posted through HotspotNotificationManager,
 * whose tap starts the login or logout service intent. The second is a venue message from a core
 * whose post-login message is overridden. The third is the daily usage summary built from byte
 * counters in shared preferences. Each step waits briefly after posting or sending before the
 * results are read.
 */
package com.ixvirio.hotspot.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's notifications go through its receiver to the system, and venue messages from the core. */
public class NotificationTest extends HotspotTest {

    @Test
    public void statusNotificationIsShownAndItsTapLogsInOrOut() throws Exception {
        acceptEula();
        // Notifications are enabled by policy and Wi-Fi is turned on before posting, so the
        // posting path sees both.
        serverPolicy("notifications-enabled", true);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        HotspotNotificationManager.getInstance().postNotification("Sign in to CafeNet", R.drawable.ds_status_alert,
                HotspotNotificationManager.NOTICE_ACTION_LOGIN);
        waitFor(100);
        Notification n = shadowOf(nm()).getNotification(HotspotNotificationManager.NOTIFICATION_ID);
        assertEquals("Sign in to CafeNet", n.extras.getString(Notification.EXTRA_TEXT));
        // The status notice must be ongoing, which keeps the user from swiping it away.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Sending the content intent acts as a tap. The service start it causes is recorded, and
        // startedService finds it by action.
        n.contentIntent.send();
        waitFor(100);
        // startedService consumes intents up to and including this match, so the later logout
        // lookup only sees starts made after it.
        Intent login = startedService("com.ixvirio.hotspot.HotspotService.Login");
        assertTrue(login.getBooleanExtra("manual_login", false));

        // a logout notice's tap logs out
        HotspotNotificationManager.getInstance().postNotification("Signed in to CafeNet", R.drawable.ds_status_alert,
                HotspotNotificationManager.NOTICE_ACTION_LOGOUT);
        waitFor(100);
        // Read again by the same id, since the logout notice is posted under that id too.
        shadowOf(nm()).getNotification(HotspotNotificationManager.NOTIFICATION_ID).contentIntent.send();
        waitFor(100);
        assertNotNull(startedService("com.ixvirio.hotspot.HotspotService.Logout"));
    }

    @Test
    public void venueMessageIsShownUnlessThePolicyTurnsVenuesOff() throws Exception {
        acceptEula();
        // A one-element array lets the anonymous subclass return a value held outside it, because
        // captured locals must be effectively final.
        final String[] reply = {"Cafe Luna: Welcome back, 10% off today"};
        set(service, "mHotspot", new Hotspot(app, "test-code", (Hotspot.DeviceIdentifiers) get(service, "mDeviceIdentifiers"),
                new Hotspot.CoreConfiguration(), "https|localhost:8089|localhost:8089|localhost|localhost:8089", false) {
            @Override
            public String hotspotGetPostLoginMessage(byte[] ssid, String bssid) {
                return reply[0];
            }
        });
        // The test expects the reply to be split at ": " into the title "Cafe Luna" and the text
        // "Welcome back, 10% off today".
        VenueMessage.refreshPostLoginMessage(SSID.fromSsidString("CafeNet"), "001122334401", true, false);
        waitFor(100);
        Notification n = shadowOf(nm()).getNotification(101);
        assertEquals("Cafe Luna", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Welcome back, 10% off today", n.extras.getString(Notification.EXTRA_TEXT));

        // The icon is hidden first, so a missing notification 101 below can only mean that no new
        // one was posted under the changed policy.
        VenueMessage.hideNotificationIcon();
        // Replaces the whole default section, leaving venue-feature-enabled false as its only key.
        serverPolicy("venue-feature-enabled", false);
        VenueMessage.refreshPostLoginMessage(SSID.fromSsidString("CafeNet"), "001122334401", true, false);
        waitFor(100);
        assertNull(shadowOf(nm()).getNotification(101));
    }

    /** The daily usage summary shows the Wi-Fi megabytes used. */
    @Test
    public void dailyUsageSummaryShowsTheAmount() throws Exception {
        // 3 << 20 is 3145728 bytes received and 1 << 20 is 1048576 sent, 4194304 in total. At
        // 1048576 bytes per MB that is the "4.0 MB" expected below.
        app.getSharedPreferences("session-reporter", 0).edit().putLong("daily-wifi-rx", 3 << 20).putLong("daily-wifi-tx", 1 << 20).commit();
        app.getSharedPreferences("usagesummarysettings", 0).edit().putBoolean("usage_summary_daily", true).commit();
        // Calls onHandleIntent directly with the task that the alarm intent would carry, so no
        // alarm has to fire.
        service.onHandleIntent(new Intent(HotspotService.SERVICE_ALARM_TASK).putExtra("task", "usageSummary.Day"), 1);
        waitFor(100);
        Notification n = shadowOf(nm()).getNotification(HotspotNotificationManager.USAGE_SUMMARY_DAILY_UPDATE_NOTIFICATION_ID);
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).contains("4.0 MB"));
    }
}
