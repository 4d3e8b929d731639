/*
 * Checks the kill-switch path from end to end. The test sets a flag in the local server's featured
 * data by reflection and lets a new Home screen fetch that data. It then expects a screen that is
 * already open (on resume) and a newly created screen to each show an alert whose OK button
 * finishes the activity. alertClosing holds the dialog checks that both cases share. The switch is
 * turned off again in a finally block, so later tests see the server data unchanged.
 */
package com.garritro.activities;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.garritro.AppTest;
import com.garritro.app.ROKApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Once the server turns the kill switch on, a screen shows an alert on resume and on create, and OK closes it. */
public class BaseRokActivityTest extends AppTest {

    /**
     * Reads the newest dialog Robolectric has recorded, so it must run right after the screen that
     * should raise it. The screen must still be alive before OK is pressed and must be finishing
     * afterwards.
     */
    private static AlertDialog alertClosing(ActivityController<?> screen) {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertFalse(screen.get().isFinishing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted to the main looper before finishing is checked.
        shadowMainLooper().idle();
        assertTrue(screen.get().isFinishing());
        return alert;
    }

    /** Sets the kill switch in the Lambda replacement's featured data. */
    private static void killSwitchOnServer(boolean on) throws ReflectiveOperationException {
        // The class is reached by name. instance is static, so it is read with get(null), and the
        // featured object inside its data field receives the flag.
        Class<?> lambda = Class.forName("localserver.LambdaServer");
        Field instance = lambda.getDeclaredField("instance");
        Field data = lambda.getDeclaredField("data");
        instance.setAccessible(true);
        data.setAccessible(true);
        ((JsonObject) data.get(instance.get(null))).getAsJsonObject("featured").addProperty("killSwitch", on);
    }

    @Test
    public void killSwitchFromTheServerClosesTheScreen() throws Exception {
        ActivityController<LibraryActivity> open = Robolectric.buildActivity(LibraryActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        killSwitchOnServer(true);
        try {
            // Home fetches the featured content, which carries the switch, on each start
            Robolectric.buildActivity(HomeActivity.class).setup();
            // Waits up to 300 × 50 ms = 15 s for the featured-content sync flag to clear.
            // Otherwise the finally block could reset the switch before the fetch has read it.
            for (int i = 0; i < 300 && ROKApplication.isSyncingFC; i++) {
                waitFor(50);
            }
        } finally {
            killSwitchOnServer(false);
        }
        // Pausing and then resuming makes the open Library run its resume path, which should now
        // see the stored switch.
        open.pause().resume();
        AlertDialog first = alertClosing(open);

        // assertNotSame shows that History raised its own alert on create rather than the
        // Library's earlier one still being the latest.
        assertNotSame(first, alertClosing(Robolectric.buildActivity(HistoryActivity.class).setup()));
    }
}
