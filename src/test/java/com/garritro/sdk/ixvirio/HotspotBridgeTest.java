/*
 * Tests how SplashActivity starts the ixvirio HotspotService and how that service behaves without
 * a licence key. The first test denies every permission the app declares and checks that the
 * splash asks once and starts the service only after a grant. It then waits for the identifiers in
 * the service's shared preferences. The second test runs the started service through Robolectric
 * and reads its private fields by reflection: the message queue must halt, no core may be made,
 * and the splash must still move on to Login.
 */
package com.garritro.sdk.ixvirio;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.garritro.AppTest;
import com.garritro.activities.LoginActivity;
import com.garritro.activities.SplashActivity;
import com.ixvirio.hotspot.service.HotspotService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hotspot SDK joined to the app's start. */
public class HotspotBridgeTest extends AppTest {

    /**
     * Only fields declared on HotspotService itself are found; any other name throws
     * NoSuchFieldException. owner is the service instance to read from.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = HotspotService.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The SDK's permissions are asked once; then the service starts and gets the identifiers. */
    @Test
    public void permissionsAreAskedOnceAndIdentifiersReachTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Takes every permission the app's manifest requests, so that denying them all forces the
        // splash to ask.
        String[] all = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).denyPermissions(all);
        // A known ANDROID_ID is stored so that the identifiers written later can be checked
        // against a fixed value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ff");

        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).create();
        // Only the location permission is checked by name; the same request may hold others.
        ShadowActivity.PermissionsRequest asked = shadowOf(first.get()).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(all);
        // A new int array holds only zeros, and zero is PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        first.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertEquals(HotspotService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // After the splash goes through start, resume and pause, the loop polls up to 100 times at
        // 50 ms each for the stored identifiers.
        first.start().resume().pause();
        SharedPreferences stored = app.getSharedPreferences("hotspotservice", 0);
        for (int i = 0; i < 100 && !stored.contains("device-identifier-new"); i++) {
            waitFor(50);
        }
        // With an empty default, a missing key makes this assertion fail instead of throwing a
        // NullPointerException.
        assertTrue(stored.getString("device-identifier-new", "").contains("\"255\""));

        while (shadowOf(app).getNextStartedService() != null) {
            // the identifiers update started the service again
        }
        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class).create();
        // Now that permissions are granted, a second splash asks for nothing but still starts the
        // service.
        assertNull(shadowOf(second.get()).getLastRequestedPermission());
        assertEquals(HotspotService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** The service starts, stops at its licence check (no key), and the app goes on to Login. */
    @Test
    public void serviceStopsAtTheLicenceCheckAndTheAppGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HotspotService.class.getName(), started.getComponent().getClassName());

        // Calls startCommand after create, as Android does for a started service, with flags 0 and
        // start id 1.
        HotspotService service = Robolectric.buildService(HotspotService.class, started).create().startCommand(0, 1).get();
        // Polls up to about five seconds for the message-queue thread field to become null.
        for (int i = 0; i < 100 && field(service, "mMessageQueueThread") != null; i++) {
            waitFor(50);
        }
        assertNull("the message queue halts", field(service, "mMessageQueueThread"));
        assertNull("no core is made without a licence", field(service, "mHotspot"));
        // The counter is read before a second onStart with start id 2, which must raise it by
        // exactly one.
        int queued = ((AtomicInteger) field(service, "mOutstandingThreads")).get();
        service.onStart(started, 2);
        assertEquals("the app's start is queued, not dropped as foreign", queued + 1, ((AtomicInteger) field(service, "mOutstandingThreads")).get());
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse("the start stops before asking for identifiers", sent.getAction().contains("DEVICE_IDENTIFIERS_UPDATE"));
        }

        // After one more second, the splash must have opened its next screen even though the
        // service stopped.
        waitFor(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
