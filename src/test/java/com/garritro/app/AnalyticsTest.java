/*
 * Builds on PlaybackTest's sign-in and playback helpers. One test checks that playing a History
 * track records a MixpanelPlay event. The other checks that tapping a track while offline starts
 * no service and writes a Crashlytics log line. The offline test signs in on a mobile network,
 * waits for the first History row, and only then drops the network before tapping.
 */
package com.garritro.app;

import android.net.ConnectivityManager;
import android.view.View;

import com.garritro.R;
import com.garritro.activities.HistoryActivity;
import com.garritro.models.MixpanelPlay;
import com.garritro.services.PlaybackTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A play is sent to the analytics driver, and a refused play reaches the crash log; offline a
 * track that is not downloaded does not play.
 */
public class AnalyticsTest extends PlaybackTest {

    @Test
    public void playIsSentToAnalytics() {
        playFromHistory();
        // Passes if any sent event is a MixpanelPlay with play type "track" and the name of the
        // track that playFromHistory taps.
        assertTrue(ROKApplication.getMixPanelDriver().getSentEvents().stream().anyMatch(e -> e instanceof MixpanelPlay
                && "track".equals(((MixpanelPlay) e).getPlayType()) && "Glass Parade".equals(((MixpanelPlay) e).getTrackName())));
    }

    @Test
    public void offlinePlayOfTrackNotDownloadedIsRefusedAndLogged() {
        network(ConnectivityManager.TYPE_MOBILE);
        signIn();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        View root = history.getWindow().getDecorView();
        assertTrue(waitUntil(5000, () -> row(root, R.id.listViewHistoryTracks, 0) != null));
        network(-1);
        // Empties the started-service queue, so the null check after the tap sees only services
        // started by the tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }

        row(root, R.id.listViewHistoryTracks, 0).findViewById(R.id.listItemView).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(l -> l.msg.equals("Play failed! No Connection")));
    }
}
