/*
 * Tests the settings screen for an account number set directly on the application. A refresh loads
 * account and usage figures and formats the billing dates. The same check is repeated under a
 * French default locale. Links open in the web view screen, About swaps in its fragment, and
 * logout clears the account and opens the login screen.
 */
package com.garritro.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garritro.AppTest;
import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.fragments.AboutFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account, data usage and billing period, About, the web pages and log out. */
public class SettingsActivityTest extends AppTest {

    private static SettingsActivity openSettings() {
        // Sets the user ID directly instead of going through sign-in, so the screen has an account
        // to show.
        ROKApplication.setUserID("15551230001");
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(SettingsActivity settings, int id) {
        // Returns the text of the TextView with that id as a plain string.
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void pullToRefreshShowsTheAccountAndBillingPeriod() throws Exception {
        SettingsActivity settings = openSettings();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) settings.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout has no getter for its listener, so it is read from the private
        // mListener field and called directly, as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        ProgressBar usage = (ProgressBar) settings.findViewById(R.id.frg_d_progress_usage);
        // Waits up to 200 × 50 ms = 10 s until the usage bar is no longer indeterminate and the
        // start date is shown.
        for (int i = 0; i < 200 && (usage.isIndeterminate() || !"Mar 01 2017".equals(text(settings, R.id.frg_d_text_billing_start))); i++) {
            waitFor(50);
        }
        assertEquals("15551230001", text(settings, R.id.accountNumber));
        assertEquals("Mar 01 2017", text(settings, R.id.frg_d_text_billing_start));
        // The expiry shows only the month and day of the period's end.
        assertEquals("Mar 31", text(settings, R.id.frg_d_text_text_expire));
        assertTrue(!swipe.isRefreshing());

        // the account is on the carrier whose usage the app shows: the figures and the bar
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fragment_data_layout_usage).getVisibility());
        assertEquals("1.6 GB", text(settings, R.id.frg_d_text_usage_min));
        // The bar counts thousandths of a GB, so 1.6 GB gives 1.6 × 1000 = 1600.
        assertEquals(1600, usage.getProgress());
    }

    @Test
    public void billingPeriodShowsOnADeviceSetToFrench() throws Exception {
        Locale before = Locale.getDefault();
        // The same dates and usage text are expected under a French default locale. The previous
        // locale is restored in finally so later tests run under it.
        Locale.setDefault(Locale.FRANCE);
        try {
            pullToRefreshShowsTheAccountAndBillingPeriod();
        } finally {
            Locale.setDefault(before);
        }
    }

    private static String urlShownFor(SettingsActivity settings, int clicked) {
        settings.findViewById(clicked).performClick();
        // Each click starts the web view screen, and its intent is consumed here and reused to
        // build that screen.
        Intent page = shadowOf(settings).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The URL the web view last loaded is the page the screen opened.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void aboutTermsAndPayBillPagesOpen() {
        SettingsActivity settings = openSettings();
        assertEquals(settings.getString(R.string.terms_conditions), urlShownFor(settings, R.id.terms_conditions));
        assertEquals(settings.getString(R.string.payment_url), urlShownFor(settings, R.id.btn_pay_bill));

        settings.findViewById(R.id.about).performClick();
        waitFor(100);
        // About is expected to replace the fragment held in drawer_layout.
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.drawer_layout) instanceof AboutFragment);
    }

    @Test
    public void logoutClearsTheAccountAndOpensLogin() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.btnLogout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short pause lets the logout finish before the account and the started screen are
        // checked.
        waitFor(100);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertNull(ROKApplication.getUserID());
        assertTrue(!ROKApplication.isLoggedIn());
    }
}
