/*
 * Drives phone sign-in. signIn opens the login screen, presses the auth button, types the number
 * into the dialog it raises and confirms. A known number should open the tutorial and restore the
 * account: user IDs, playlists, a downloaded album, curated playlists and a saved push token. An
 * unknown number should raise an error alert, start no activity, set no user, and leave the auth
 * button visible once the alert is dismissed.
 */
package com.garritro.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.digits.sdk.android.DigitsAuthButton;
import com.garritro.AppTest;
import com.garritro.R;
import com.garritro.app.ROKApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone sign-in through the Digits button, validated and restored from ROKMusicLogins. */
public class LoginActivityTest extends AppTest {

    private LoginActivity signIn(String phoneNumber) {
        // Each call builds a fresh login screen, so tests do not share one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.auth_button).performClick();
        // The auth button's dialog is taken as the newest recorded dialog. The number goes into
        // the field whose id the Digits button class exposes.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(DigitsAuthButton.PHONE_NUMBER_ID)).setText(phoneNumber);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return login;
    }

    @Test
    public void knownNumberRestoresTheUserAndOpensTheTutorial() {
        LoginActivity login = signIn("+15551230001");
        // getNextStartedActivity removes the intent it returns, so the loop keeps the first one it
        // gets.
        Intent next = null;
        // Polls up to 200 × 50 ms = 10 s for the next screen to start.
        for (int i = 0; i < 200 && next == null; i++) {
            waitFor(50);
            next = shadowOf(login).getNextStartedActivity();
        }
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        // The tutorial can start before the restore ends. This waits up to another 10 s until
        // syncing has stopped, succeeded, set a user ID and stored a push token.
        for (int i = 0; i < 200 && (ROKApplication.isSyncing || !ROKApplication.wasSyncSuccessful
                || ROKApplication.getUserID() == null || gcmToken() == null); i++) {
            waitFor(50);
        }
        assertTrue(ROKApplication.wasSyncSuccessful);
        // The stored user ID is the signed-in number without its leading plus.
        assertEquals("15551230001", ROKApplication.getUserID());
        assertEquals("6f1c2a9e4b7d40f3a8e5c1d2b3a49f01", ROKApplication.getUserHashID());
        assertEquals("7d-200101", ROKApplication.getUser7D_ID());
        Realm realm = Realm.getDefaultInstance();
        assertEquals("Morning Commute", ROKApplication.getContentProvider().getPlaylists(realm).get(0).getTitle());
        // This id is the restored Morning Commute playlist, which is expected to hold two tracks.
        assertEquals(2, ROKApplication.getContentProvider().getPlaylistTracks("a41e7c2d-5b90-4f61-9d3e-7c0b1f2a6e01").size());
        assertEquals(70004, ROKApplication.getContentProvider().getDownloadedAlbums(realm).get(0).getAlbumID());
        assertFalse(ROKApplication.getContentProvider().getCuratedPlaylists(realm, 10).isEmpty());
        assertNotNull(gcmToken());
    }

    @Test
    public void unknownNumberIsRefused() {
        LoginActivity login = signIn("+15559999999");
        // Waits specifically for a support-library AlertDialog. The sign-in dialog is a framework
        // AlertDialog and is already the latest dialog, so a plain null check would pass at once.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog); i++) {
            waitFor(50);
        }
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.rok_login_invalid_number),
                ((android.widget.TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(ROKApplication.getUserID());
        // Dismissing the error is expected to bring the auth button back.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(50);
        assertEquals(View.VISIBLE, login.findViewById(R.id.auth_button).getVisibility());
    }

    /**
     * Reads the token from the default shared preferences and returns null when none has been
     * saved yet.
     */
    private static String gcmToken() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("gcmToken", null);
    }
}
