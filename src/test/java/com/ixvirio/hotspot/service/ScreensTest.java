/*
 * Opens three SDK screens under Robolectric and presses their dialog buttons. The blackhole test
 * listens for the local result broadcast and checks that "forget" sends the disconnect bit and
 * finishes the activity. The rating test registers a store activity that handles market: VIEW
 * intents, then checks the URI the positive button opens. The EULA test takes its activity from
 * the notification's content intent. It accepts on one instance and declines on a second, checking
 * the service flag and the stored preference.
 */
package com.ixvirio.hotspot.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.bha.BlackholeActivity;
import com.ixvirio.hotspot.core.SSID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's screens open and act. */
public class ScreensTest extends HotspotTest {

    /** The blackhole dialog for a hotspot without internet; "forget" answers with the disconnect flag. */
    @Test
    public void blackholeDialogForgetsTheHotspot() {
        // Collects the extra from each result broadcast; -1 marks a broadcast that lacked it.
        final List<Integer> flags = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                flags.add(intent.getIntExtra(Blackhole.NOTIFICATION_EXTRA, -1));
            }
        }, new IntentFilter(Blackhole.NOTIFICATION_RESULT));
        // setup() runs create, start and resume, so the dialog is already shown when this returns.
        BlackholeActivity a = Robolectric.buildActivity(BlackholeActivity.class,
                new Intent().putExtra("ssid", SSID.fromSsidString("DeadCafe").getString())).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ds_buttonForgetHotspot).performClick();
        waitFor(50);
        assertEquals(1, flags.size());
        // The extra is a bit field; only the disconnect bit is checked, so other bits may also be
        // set.
        assertTrue((flags.get(0) & Blackhole.NOTIFICATION_RESULT_DISCONNECT) != 0);
        assertTrue(a.isFinishing());
    }

    /** The rating dialog sends a "yes" to this app's store page. */
    @Test
    public void ratingYesOpensTheStorePage() throws Exception {
        // The package manager is given a store activity with a market-scheme VIEW filter, so the
        // rating screen's intent has an activity to resolve to.
        android.content.ComponentName store = new android.content.ComponentName("com.android.vending", "com.android.vending.Store");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);
        HotspotRatingActivity a = Robolectric.buildActivity(HotspotRatingActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(50);
        Intent opened = shadowOf(a).getNextStartedActivity();
        // The expected data is the market details URI built from this app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), opened.getDataString());
        assertTrue(a.isFinishing());
    }

    /** The EULA notice opens the EULA screen, whose answer gates the service (accepted, then declined). */
    @Test
    public void eulaNoticeOpensTheScreenWhoseAnswerGatesTheService() throws Exception {
        HotspotNotificationManager.getInstance().showGlobalEULA();
        waitFor(100);
        // The content intent is a PendingIntent; getSavedIntent recovers the Intent inside it,
        // whose component names the screen to open.
        Intent tap = shadowOf(shadowOf(nm())
                .getNotification(HotspotNotificationManager.GLOBAL_TC_NOTIFICATION_ID).contentIntent).getSavedIntent();
        // The screen class is loaded by the name taken from the intent, so the test follows
        // whatever activity the notification points at.
        Class<? extends Activity> screen = Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(screen, tap).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(50);
        assertTrue(a.isFinishing());
        assertTrue(service.getGlobalTCAccepted());
        // A second instance built from the same intent lets the test decline after having
        // accepted.
        Robolectric.buildActivity(screen, tap).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(50);
        assertFalse(service.getGlobalTCAccepted());
        // A decline is stored as GLOBAL_TC_DECLINED under "global-tc-accepted" in the
        // "hotspotservice" preferences.
        assertEquals(HotspotService.GLOBAL_TC_DECLINED, app.getSharedPreferences("hotspotservice", 0).getInt("global-tc-accepted", 0));
    }
}
