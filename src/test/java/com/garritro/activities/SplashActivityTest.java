package com.garritro.activities;

import com.garritro.AppTest;
import com.garritro.app.ROKApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A1: the launcher opens Login when signed out and Home when signed in. */
public class SplashActivityTest extends AppTest {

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
        ROKApplication.isLoggedIn(true);
        assertEquals(HomeActivity.class.getName(), screenAfterSplash());
    }
}
