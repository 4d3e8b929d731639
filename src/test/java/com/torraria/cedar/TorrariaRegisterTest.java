/*
 * Builds HomeActivity twice and checks that its setup registers the SDK once, with a player and a
 * closed session, that getLoginUrl puts the client id and an already encoded redirect into the
 * API's authorize URL, and that signing in through that URL yields a valid token.
 */
package com.torraria.cedar;

import com.garritro.activities.HomeActivity;
import com.torraria.TorrariaTest;
import com.torraria.cedar.session.AuthToken;
import com.torraria.cedar.session.SessionState;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Home registers the SDK with the app's key; the login URL signs a user in on the API. */
public class TorrariaRegisterTest extends TorrariaTest {

    @Test
    public void homeRegistersTheSdkAndItsLoginUrlSignsTheUserIn() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Torraria torraria = Torraria.getInstance();
        assertNotNull(torraria);
        assertNotNull(torraria.getPlayer());
        assertEquals(SessionState.CLOSED, torraria.getSessionManager().getSessionState());
        // a second Home keeps the one registration
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The second setup hands back the same instance rather than registering anew.
        assertSame(torraria, Torraria.getInstance());

        // The redirect is passed already percent-encoded and appears unchanged in the URL, not
        // encoded a second time.
        String url = torraria.getLoginUrl("garritro%3A%2F%2Ftorraria");
        assertEquals(api("/oauth/authorize?client_id=" + API_KEY + "&redirect_uri=garritro%3A%2F%2Ftorraria&response_type=code"), url);
        AuthToken token = signIn(torraria, "ann", "harbour-17");
        assertTrue(token.isValid());
    }
}
