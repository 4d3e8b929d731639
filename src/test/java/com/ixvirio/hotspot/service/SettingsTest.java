/*
 * Exercises the settings screens and two prompts the way a user would. The tap helper clicks a
 * preference's row in a PreferenceActivity list. The tests then read stored preferences, scheduled
 * alarms, policy values or feature state to confirm the change took effect. The Wi-Fi calling test
 * checks that the prompt starts only when out of service and no longer starts once the user opts
 * out. The HND test follows a notification through a service intent to the dialog, rejects a short
 * password, and checks the network is added with the accepted key.
 */
package com.ixvirio.hotspot.service;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceActivity;
import android.telephony.ServiceState;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.bha.BlackholeSettingsActivity;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.standardDialogs.hnd.HNDDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens store and apply a change; the Wi-Fi calling prompt; the HND dialog adds the network. */
public class SettingsTest extends HotspotTest {

    /** Taps the preference's row in the screen's list, as the user would. */
    private static void tap(PreferenceActivity a, String key) {
        // Waits first so the list is populated before its rows are searched.
        waitFor(50);
        ListView list = a.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Adapter items are compared by identity with findPreference's result. A key that is
            // not on the screen falls through to the AssertionError below instead of passing
            // silently.
            if (adapter.getItem(i) == a.findPreference(key)) {
                // Clicking the row's own view goes through the list's item-click handling, which
                // toggles a checkbox preference as a touch would.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                waitFor(50);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void usageSummaryChoiceIsStoredAndSchedulesItsAlarm() throws Exception {
        UsageSummarySettingsActivity a = Robolectric.buildActivity(UsageSummarySettingsActivity.class).setup().get();
        // After the daily tap, both getters are checked, so daily is on and monthly is off.
        tap(a, "usage_summary_daily");
        assertTrue(UsageSummary.getDailyEnabled());
        assertFalse(UsageSummary.getMonthlyEnabled());
        String tasks = "";
        // Builds a space-separated list of the task extra from every DO_ALARM_TASK alarm. The
        // trailing space in "usageSummary.Day " keeps a longer task name with the same prefix from
        // matching.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(alarm.operation).getSavedIntent();
            if (HotspotService.DO_ALARM_TASK.equals(i.getAction())) {
                tasks += i.getStringExtra(HotspotService.EXTRA_ALARM_TASK) + " ";
            }
        }
        assertTrue(tasks, tasks.contains("usageSummary.Day "));
    }

    @Test
    public void venueMessagesSwitchedOffByTheUser() throws Exception {
        // The first value lists which keys the user may change. Setting venue-feature-enabled to
        // true makes the feature start enabled, as asserted next.
        serverPolicy("user-configurable-policy", "venue-feature-enabled,venue-message-quiet", "venue-feature-enabled", true);
        assertTrue(VenueMessage.featureEnabled(app));
        VenueMessageSettingsActivity a = Robolectric.buildActivity(VenueMessageSettingsActivity.class).setup().get();
        tap(a, "venue_message_enabled");
        // The default here is true, so reading false proves the tap actually wrote the setting.
        assertFalse(app.getSharedPreferences(VenueMessage.SETTINGS_BUNDLE, 0).getBoolean(VenueMessage.KEY_VENUE_MESSAGE_ENABLED, true));
        assertFalse(VenueMessage.featureEnabled(app));
    }

    @Test
    public void blackholeAvoidanceSwitchedOnByTheUser() throws Exception {
        // Blackhole avoidance is user-configurable and starts off. init is called so the singleton
        // reflects this policy before the screen opens.
        serverPolicy("user-configurable-policy", "blackhole-avoidance", "blackhole-avoidance", false);
        Blackhole.getInstance().init(service, service.getHotspotPolicy());
        assertFalse(Blackhole.getInstance().isBlackholeAvoidanceRunning());
        BlackholeSettingsActivity a = Robolectric.buildActivity(BlackholeSettingsActivity.class).setup().get();
        tap(a, "blackhole_notification_enabled");
        // The policy value itself turns true, so the settings screen writes through to the service
        // policy.
        assertTrue(service.getHotspotPolicy().getValueBoolean("blackhole-avoidance"));
        assertTrue(Blackhole.getInstance().isBlackholeAvoidanceRunning());
        // Destroying the singleton stops the avoidance the tap started.
        Blackhole.getInstance().destroy();
    }

    @Test
    public void wifiCallingPromptShowsWithoutServiceUntilTheUserStopsIt() throws Exception {
        // Drains activities started before this test, so the later getNextStartedActivity calls
        // see only prompts from this test.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier starts are not this test's
        }
        // While in service, no prompt is expected; the third argument, 99, is the same in every
        // call.
        WiFiCalling.triggerCheckedEnableWifiCalling(app, ServiceState.STATE_IN_SERVICE, 99);
        assertNull(shadowOf(app).getNextStartedActivity());
        WiFiCalling.triggerCheckedEnableWifiCalling(app, ServiceState.STATE_OUT_OF_SERVICE, 99);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(WiFiCalling.class.getName(), prompt.getComponent().getClassName());
        WiFiCalling w = Robolectric.buildActivity(WiFiCalling.class, prompt).setup().get();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals(
                ((CheckBox) d.findViewById(R.id.ds_wifi_calling_do_not_remind_checkbox)).getText().toString()));
        // Only the positive button is pressed, without ticking the checkbox, and this alone is
        // expected to disable further prompts.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(50);
        assertTrue(w.isFinishing());
        assertTrue(WiFiCalling.isWifiCallingPromptDisabled(app));
        WiFiCalling.triggerCheckedEnableWifiCalling(app, ServiceState.STATE_OUT_OF_SERVICE, 99);
        // After the opt-out, even the out-of-service case starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void hndNoticeLeadsToTheDialogThatAddsTheNetwork() throws Exception {
        acceptEula();
        serverPolicy("notifications-enabled", true);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        // The WPA2-PSK capability string makes HomeNet a secured network, so the dialog flow asks
        // for a password.
        shadowOf(wm).setScanResults(Arrays.asList(ScanMatchTest.result("HomeNet", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -50)));
        // The SSID is passed as a hex string, both in the intent extra and as the second argument.
        String hex = CoreUtils.hexString("HomeNet");
        HotspotNotificationManager.getInstance().displayHNDNotification(new Intent().putExtra("ssid", hex).putExtra("bssid", "001122334402"), hex);
        waitFor(100);
        Notification n = shadowOf(nm())
                .getNotification(HotspotNotificationManager.HND_NOTIFICATION_ID);
        // Sending the content intent yields a started service intent. The test hands it to
        // onHandleIntent by hand, which starts the HND dialog activity.
        n.contentIntent.send();
        waitFor(100);
        service.onHandleIntent(startedService(HotspotService.SERVICE_OFT_SEEN_HOTSPOT), 1);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HNDDialog.class.getName(), open.getComponent().getClassName());

        HNDDialog d = Robolectric.buildActivity(HNDDialog.class, open).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(50);
        // After the first positive press, the latest dialog is the password prompt.
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.ds_etEnterPassword)).setText("short");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(50);
        assertTrue(password.isShowing());   // under 8 characters: asked again
        ((EditText) password.findViewById(R.id.ds_etEnterPassword)).setText("letmein42");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(50);
        WifiConfiguration added = null;
        // Searches all saved configurations for the quoted SSID; if several match, the last one is
        // kept.
        for (WifiConfiguration c : wm.getConfiguredNetworks()) {
            if ("\"HomeNet\"".equals(c.SSID)) {
                added = c;
            }
        }
        assertNotNull(added);
        // The key is stored wrapped in double quotes, the form WifiConfiguration uses for an ASCII
        // passphrase.
        assertEquals("\"letmein42\"", added.preSharedKey);
        assertTrue(d.isFinishing());
    }
}
