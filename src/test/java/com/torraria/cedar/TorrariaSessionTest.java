package com.torraria.cedar;

import com.torraria.TorrariaTest;
import com.torraria.cedar.session.AuthToken;
import com.torraria.cedar.session.SessionManager;
import com.torraria.cedar.session.SessionState;
import com.torraria.cedar.session.User;
import com.torraria.cedar.session.internal.TorrariaSessionManager;
import com.torraria.cedar.station.StationPlayer;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sessions open with a token the API issued, refresh, survive a restart (cached) and close. */
public class TorrariaSessionTest extends TorrariaTest {

    private static String bearer(Torraria torraria) {
        return ((TorrariaSessionManager) torraria.getSessionManager()).currentAuthorizationHeader();
    }

    @Test
    public void sessionOpensRefreshesIsCachedAndCloses() throws Exception {
        Torraria torraria = register();
        AuthToken token = signIn(torraria, "ann", "harbour-17");
        assertNull(openSession(torraria, token));
        SessionManager sessions = torraria.getSessionManager();
        assertEquals(SessionState.OPEN, sessions.getSessionState());
        User user = sessions.getUser();
        assertEquals("usr.1001", user.getId());
        assertEquals(User.Subscription.PAYING, user.getSubscriptionState());
        assertEquals("premium", user.getTierCode());
        assertEquals(4102444800000L, user.getExpirationDate());
        assertTrue(user.canPlayFullTrack());

        AtomicReference<Object> refreshed = new AtomicReference<>();
        sessions.refreshSession(callback(refreshed));
        assertTrue(waitUntil(10000, () -> refreshed.get() != null));
        assertEquals("ok", refreshed.get());
        String afterRefresh = bearer(torraria);
        assertNotEquals("Bearer " + token.getAccessToken(), afterRefresh);

        // the app restarts: the cached session comes back and is refreshed once more
        resetSdk();
        Torraria restarted = register();
        assertTrue(waitUntil(10000, () -> !bearer(restarted).equals(afterRefresh)));
        assertEquals(SessionState.OPEN, restarted.getSessionManager().getSessionState());
        assertEquals("usr.1001", restarted.getSessionManager().getUser().getId());

        restarted.getSessionManager().closeSession();
        assertEquals(SessionState.CLOSED, restarted.getSessionManager().getSessionState());
        resetSdk();
        assertEquals(SessionState.CLOSED, register().getSessionManager().getSessionState());
    }

    /**
     * Dan's tokens live one second on the API. A token the app still takes for valid is refused
     * with 401 and the SDK refreshes and retries; a stale token from an earlier sign-in doesn't open.
     */
    @Test
    public void expiredTokenIsRefreshedAndAStaleOneDoesNotOpen() throws Exception {
        Torraria torraria = register();
        assertEquals(TorrariaError.Type.AUTHENTICATION,
                openSession(torraria, new AuthToken("at-dan-0d5e71", "rt-dan-c3a6f8", 3600)).type);
        assertEquals(SessionState.CLOSED, torraria.getSessionManager().getSessionState());

        AuthToken issued = signIn(torraria, "dan", "orbit-31");
        // the app keeps its own idea of the token's lifetime (an hour); the API's is one second
        assertNull(openSession(torraria, new AuthToken(issued.getAccessToken(), issued.getRefreshToken(), 3600)));
        Thread.sleep(1200);
        final AtomicReference<Object> created = new AtomicReference<>();
        torraria.createStationPlayer("art.3001", new StationPlayer.CreationCallback() {
            @Override
            public void onStationPlayerCreationSuccess(StationPlayer player) {
                created.set(player);
            }

            @Override
            public void onStationPlayerCreationError(TorrariaError error) {
                created.set(error);
            }
        });
        assertTrue(waitUntil(10000, () -> created.get() != null));
        assertTrue(String.valueOf(created.get()), created.get() instanceof StationPlayer);
        assertNotEquals("Bearer " + issued.getAccessToken(), bearer(torraria));
    }
}
