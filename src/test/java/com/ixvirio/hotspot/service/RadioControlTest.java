/*
 * Drives radio control through a no-coverage case: Wi-Fi off, the cell network out of service, and
 * a weak GSM signal broadcast. checkOutOfService is expected to schedule the poor-signal alarm
 * within the policy wait time. The test then fires the alarm and hands the resulting service
 * intent to the service by hand. It expects Wi-Fi on, the alarm cleared, and the enable-wifi
 * counter at 1.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Radio control decides from the cell signal and service state to switch Wi-Fi on, by its alarm. */
public class RadioControlTest extends HotspotTest {

    @Test
    public void noCoverageAlarmSwitchesWifiOn() throws Exception {
        acceptEula();
        // A wait time of 90 sets when the alarm should trigger; below, the trigger is checked to
        // fall between 80 and 90 seconds from now.
        serverPolicy("radio-control-enable-disable", 1, "radio-control-policy-wait-time", 90);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(false);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        ServiceState out = new ServiceState();
        out.setState(ServiceState.STATE_OUT_OF_SERVICE);
        shadowOf(tm).setServiceState(out);
        // A sticky broadcast stays available, so a receiver registered later still gets the last
        // signal strength.
        app.sendStickyBroadcast(new Intent("android.intent.action.SIG_STR").putExtra("GsmSignalStrength", -99));

        HotspotRadioControl rc = service.getHotspotRadioControl();
        rc.checkOutOfService();
        ShadowAlarmManager.ScheduledAlarm alarm = scheduledAlarm(HotspotRadioControl.POOR_SIGNAL_ALARM);
        assertNotNull(alarm);
        // Integer division truncates to whole seconds, so a trigger 89.6 s away gives 89. The
        // lower bound of 80 allows for time spent since scheduling.
        long inSeconds = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000;
        assertTrue(inSeconds > 80 && inSeconds <= 90);
        assertTrue(rc.isSignalPoorAlarmSet());

        // Sending the alarm's PendingIntent yields a started service intent. The test fetches that
        // intent and delivers it to onHandleIntent itself.
        alarm.operation.send();
        waitFor(50);
        Intent fired = startedService(HotspotService.SERVICE_POOR_SIGNAL_ALARM_FIRED);
        assertEquals(HotspotRadioControl.TRIGGER_NO_COVERAGE, fired.getIntExtra("type", -1));
        service.onHandleIntent(fired, 1);
        waitFor(50);
        assertTrue(wm.isWifiEnabled());
        assertFalse(rc.isSignalPoorAlarmSet());
        // The counter lives in the "hotspotservice" preferences and defaults to 0, so 1 means
        // exactly one Wi-Fi enable was counted.
        assertEquals(1, app.getSharedPreferences("hotspotservice", 0).getInt("enable-wifi-count", 0));
    }
}
