/*
 * Checks which screen SplashActivity opens, and finds it by reading the next started activity from
 * the activity's Robolectric shadow. Each test takes the activity through its full lifecycle and
 * then runs one second of queued main-looper work, so that a delayed start can fire. It then
 * compares the started component's class name. One test first denies READ_PHONE_STATE and sends
 * the permission answer itself.
 */
package com.garritro.activities;

import android.Manifest;
import android.content.pm.PackageManager;

import com.garritro.AppTest;
import com.garritro.app.ROKApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens Login when signed out and Home when signed in. */
public class SplashActivityTest extends AppTest {

    /**
     * Runs the main looper before reading, so that delayed main-thread work can start the next
     * screen. If nothing was started, getNextStartedActivity returns null and this throws.
     */
    private String screenAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutOpensLogin() {
        assertEquals(LoginActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void signedInOpensHome() {
        // The flag is set before the splash is built, so the screen it picks sees the signed-in
        // state.
        ROKApplication.isLoggedIn(true);
        assertEquals(HomeActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void aPermissionDeniedForGoodStillOpensLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The request is read back so that its request code and permission array can be passed to
        // onRequestPermissionsResult, as the system would.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        // denied with "don't ask again": the system answers at once and asking again is no use
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
