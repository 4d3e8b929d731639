package com.garritro.activities;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.garritro.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** A19: once the kill switch is on, a screen shows an alert on resume and on create, and OK closes it. */
public class BaseRokActivityTest extends AppTest {

    private static AlertDialog alertClosing(ActivityController<?> screen) {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertFalse(screen.get().isFinishing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertTrue(screen.get().isFinishing());
        return alert;
    }

    @Test
    public void killSwitchClosesTheScreen() {
        ActivityController<LibraryActivity> open = Robolectric.buildActivity(LibraryActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("killSwitch", true).commit();
        open.pause().resume();
        AlertDialog first = alertClosing(open);

        assertNotSame(first, alertClosing(Robolectric.buildActivity(HistoryActivity.class).setup()));
    }
}
