/*
 * Checks that playing a track makes the SDK send a play_start event to the local API, and that a
 * play_stop event which cannot be sent while every connection is routed to a closed port is kept
 * on the device and delivered later by sendPendingEvents. The events helper counts matching events
 * from the API's listing for the token's user, and keptEvents reads what the SDK holds locally.
 * Each check compares against counts taken before playback, so events the local server already
 * stored from other tests don't change the outcome.
 */
package com.torraria.cedar;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torraria.TorrariaTest;
import com.torraria.cedar.player.PlaybackState;
import com.torraria.cedar.player.Player;
import com.torraria.cedar.session.AuthToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Play start and stop events reach the API; one that fails to send is kept and resent. */
public class TorrariaEventLogTest extends TorrariaTest {

    /**
     * Counts the API's events of the given type whose playbackLog id is the track; each match must
     * also carry the signed-in user's id, tier and source, so a wrong field fails the test instead
     * of just lowering the count.
     */
    private static int events(AuthToken token, String type, String trackId) throws Exception {
        int n = 0;
        for (JsonElement e : events(token.getAccessToken())) {
            JsonObject event = e.getAsJsonObject();
            if (event.get("type").getAsString().equals(type)
                    && event.getAsJsonObject("playbackLog").get("id").getAsString().equals(trackId)) {
                assertEquals("usr.1001", event.get("userId").getAsString());
                assertEquals("premium", event.get("tierCode").getAsString());
                assertEquals("alb.5003", event.get("sourceId").getAsString());
                n++;
            }
        }
        return n;
    }

    /**
     * Falls back to an empty set when the SDK has kept nothing yet, so size 0 and isEmpty hold
     * before any failed send.
     */
    private static Set<String> keptEvents() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_torraria", Context.MODE_PRIVATE)
                .getStringSet("prefs_events", java.util.Collections.<String>emptySet());
    }

    @Test
    public void startAndStopEventsAreSentAndAFailedOneIsResent() throws Exception {
        Torraria torraria = register();
        AuthToken token = signIn(torraria, "ann", "harbour-17");
        openSession(torraria, token);
        // Baselines taken before playing; the assertions below look only at the difference.
        int starts = events(token, "play_start", "mp.1005");
        int stops = events(token, "play_stop", "mp.1005");
        Player player = torraria.getPlayer();

        player.play(track("mp.1005"));
        assertTrue(waitUntil(10000, () -> player.isPlaying()));
        player.pause();
        assertTrue(waitUntil(10000, () -> player.getPlaybackState() == PlaybackState.PAUSED));
        // The start event reaches the API asynchronously, so it is waited for rather than asserted
        // at once.
        assertTrue(waitUntil(10000, () -> events(token, "play_start", "mp.1005") == starts + 1));

        // the device goes offline while the track stops: the stop event is kept
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Binding port 0 picks a free port and closing it leaves nothing listening there, so any
        // request through this proxy is refused.
        final Proxy nowhere = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed.getLocalPort()));
        ProxySelector online = ProxySelector.getDefault();
        // Replacing the default selector sends every URL connection in the process, the SDK's
        // included, through the dead proxy; connectFailed ignores the failures.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(nowhere);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            player.stop();
            // Both must hold together: the player has stopped and exactly one event, the stop, was
            // kept.
            assertTrue(waitUntil(10000, () -> player.getPlaybackState() == PlaybackState.STOPPED && keptEvents().size() == 1));
        } finally {
            // Restored in finally so a failed wait doesn't leave later requests, including this
            // test's own event queries, offline.
            ProxySelector.setDefault(online);
        }
        // An unchanged stop count shows the kept event never reached the API.
        assertEquals(stops, events(token, "play_stop", "mp.1005"));

        // back online, the app sends what is pending
        torraria.sendPendingEvents();
        // The kept set empties only after the resend; the stop count then rises by exactly one.
        assertTrue(waitUntil(10000, () -> keptEvents().isEmpty()));
        assertEquals(stops + 1, events(token, "play_stop", "mp.1005"));
    }
}
