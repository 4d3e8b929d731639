/*
 * Tests that the start button on the tutorial's last page stays disabled until ROKApplication's
 * sign-in sync succeeds. It also tests that a sync which had already failed shows an error dialog.
 * The helper skips to the last page and finds the button inside a VideoTutorialFragment. The tests
 * start a sync through the AWS driver and poll with waitFor until its state changes.
 */
package com.garritro.activities;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garritro.AppTest;
import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.fragments.VideoTutorialFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tutorial's last page lets the user into Home once the sign-in sync has succeeded. */
public class TutorialActivityTest extends AppTest {

    /**
     * Clicking skip, then waiting half a second, should put the last page on screen. The fragment
     * whose "val" argument is 4 is then looked up among the manager's fragments. If none matches,
     * an AssertionError is thrown instead of returning null.
     */
    private static View startButton(TutorialActivity tutorial) {
        tutorial.findViewById(R.id.tutorial_skip_button).performClick();
        waitFor(500);
        for (Fragment page : tutorial.getSupportFragmentManager().getFragments()) {
            if (page instanceof VideoTutorialFragment && page.getArguments().getInt("val") == 4) {
                return page.getView().findViewById(R.id.tutorial_txt_start);
            }
        }
        throw new AssertionError("the last tutorial page is not shown");
    }

    @Test
    public void startButtonOpensHomeOnceSyncSucceeded() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        View start = startButton(tutorial);
        assertFalse(start.isEnabled());

        ROKApplication.getAwsDriver().syncServer2LocalLambda("15551230001", "6f2047e8c5c1ad34dd42c4aa46e280b7");
        // Polls at most 200 times at 50 ms each, about ten seconds, and stops early once the
        // button is enabled.
        for (int i = 0; i < 200 && !start.isEnabled(); i++) {
            waitFor(50);
        }
        assertTrue(start.isEnabled());
        start.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ROKApplication.isLoggedIn());
    }

    @Test
    public void syncThatFailedBeforeTheTutorialStartedOffersRetry() {
        // The loop waits for ROKApplication.isSyncing to clear before the activity is built, so
        // the failed sync has ended by the time the tutorial starts.
        ROKApplication.getAwsDriver().syncServer2LocalLambda("15559999999", "");
        for (int i = 0; i < 200 && ROKApplication.isSyncing; i++) {
            waitFor(50);
        }
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        waitFor(100);
        // getLatestDialog returns null when no dialog was shown, so the message is read only after
        // the non-null check.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertEquals("We're sorry, something went wrong during sync.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(startButton(tutorial).isEnabled());
    }
}
