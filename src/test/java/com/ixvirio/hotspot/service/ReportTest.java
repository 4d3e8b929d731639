package com.ixvirio.hotspot.service;

import android.app.AlarmManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The aggregate report counters the service gathers reach the report replacement. */
public class ReportTest extends HotspotTest {

    @Test
    public void aggregateReportCarriesTheGatheredCounters() throws Exception {
        acceptEula();
        service.setAutoConnectEnabled(false);
        app.getSharedPreferences("hotspotservice", 0).edit().putLong("last-aggregate-report", System.currentTimeMillis() - 90500).commit();
        call(service, "sendAggregateReport", new Class<?>[0]);
        // The native core (stand-in: fails) would post the gathered JSON; the failed send keeps it.
        String json = ((com.ixvirio.hotspot.core.AnalyticsReporter) get(service, "mAnalyticsReporter")).getJSON();
        assertTrue(new DSServerRequest().aggregateReportUpload(json));

        InputStream in = new URL(hotspotBase() + "/anapi/received").openStream();
        JsonArray received = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonArray();
        JsonObject last = received.get(received.size() - 1).getAsJsonObject();
        assertEquals("/data/AggregateReport", last.get("path").getAsString());
        JsonObject report = JsonParser.parseString(last.get("body").getAsString()).getAsJsonObject();
        assertEquals(0, report.get("mode").getAsInt());
        assertTrue(report.get("rdiff").getAsInt() >= 90);
        assertEquals(0, report.get("rctua").getAsInt());
    }

    /** The service's analytics run: the default alive-check analytics, and AWS's daily status event from the daily alarm. */
    @Test
    public void analyticsRunOnTheirStandIns() throws Exception {
        assertTrue(service.getHotspotAnalytics() instanceof AliveCheckAnalytics);
        ShadowAlarmManager.ScheduledAlarm daily = scheduledAlarm(HotspotService.ANALYTICS_ALARM_FIRED);
        assertNotNull(daily);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        daily.operation.send();
        waitFor(50);
        service.onHandleIntent(startedService(HotspotService.ANALYTICS_ALARM_FIRED), 1);
        String logged = "";
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MobileAnalytics")) {
            logged += l.msg + "\n";
        }
        assertTrue(logged, logged.contains("event DailyStatus"));
    }

    /** With location reports turned off, a login asks for no GPS updates and schedules no run to stop them. */
    @Test
    public void locationReportsOffLeaveNoGpsFollowUp() throws Exception {
        app.getSharedPreferences("hotspotservice", 0).edit().putBoolean("report-locations", false).commit();
        new HotspotLoginGPSTask("001122334401").execute();
        assertFalse(service.getHotspotScheduler().scheduleItemExists(HotspotLoginGPSTask.TYPE));
    }
}
