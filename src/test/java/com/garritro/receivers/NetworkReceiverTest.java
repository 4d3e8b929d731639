/*
 * Checks that NetworkReceiver is registered in code rather than in the manifest. It also checks
 * that after a connectivity broadcast, ROKApplication's online and Wi-Fi flags change only once
 * about four seconds have passed. Time is moved forward with idleFor on Robolectric's main looper,
 * not waited in real time. LibraryActivity stays open so the test can see DownloadService started
 * on Wi-Fi and the drawer entries disabled when offline.
 */
package com.garritro.receivers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;

import com.garritro.R;
import com.garritro.activities.LibraryActivity;
import com.garritro.app.ROKApplication;
import com.garritro.services.DownloadService;
import com.garritro.services.PlaybackTest;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** 4 s after a connectivity change the app's flags follow it and the open screen adapts. */
public class NetworkReceiverTest extends PlaybackTest {

    /** The active network becomes that type (-1: none) and Android broadcasts the change. */
    private static void change(int type) {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow's active network is set before the broadcast, so a receiver that reads it on
        // delivery sees the new state. For example, change(-1) leaves no active network at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void flagsFollowTheNetworkAfterFourSeconds() {
        network(ConnectivityManager.TYPE_MOBILE);
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        NavigationView drawer = library.findViewById(R.id.nav_view);
        Application app = RuntimeEnvironment.getApplication();
        // Empties the started-service queue, so the later getNextStartedService check sees only
        // what the Wi-Fi change started.
        while (shadowOf(app).getNextStartedService() != null) { }
        // Android 7 and later deliver connectivity changes only to receivers registered at run time
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // queryBroadcastReceivers lists only receivers declared in the manifest, while
        // getReceiversForIntent lists those registered in code. Exactly one NetworkReceiver must
        // be of the second kind.
        assertTrue(app.getPackageManager().queryBroadcastReceivers(connectivity, 0).stream()
                .noneMatch(r -> r.activityInfo.name.equals(NetworkReceiver.class.getName())));
        assertEquals(1, shadowOf(app).getReceiversForIntent(connectivity).stream().filter(r -> r instanceof NetworkReceiver).count());

        change(ConnectivityManager.TYPE_WIFI);
        // 3.5 s is still under four seconds, so isWifi must still be false. The extra 600 ms takes
        // the total past four seconds.
        shadowMainLooper().idleFor(Duration.ofMillis(3500));
        assertFalse(ROKApplication.isWifi);
        shadowMainLooper().idleFor(Duration.ofMillis(600));
        assertTrue(ROKApplication.isOnline && ROKApplication.isWifi);
        // on Wi-Fi the open screen resumes pending downloads
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        change(-1);
        // 4.1 s passes the four-second delay in a single step.
        shadowMainLooper().idleFor(Duration.ofMillis(4100));
        assertFalse(ROKApplication.isOnline || ROKApplication.isWifi);
        assertFalse(drawer.getMenu().findItem(R.id.nav_search).isEnabled());
        assertFalse(drawer.getMenu().findItem(R.id.nav_browse).isEnabled());
    }
}
