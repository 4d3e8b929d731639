/*
 * Holds the current Session, restores it from the caching policy at construction and persists it
 * after every change. Opening and refreshing both end in UserResponseCallback, which fetches the
 * user with the token's bearer header, swaps in a new Session, notifies listeners and stores it. A
 * refresh arms refreshLatch first, and getSessionState blocks on it for up to two seconds so a
 * caller does not read the state mid-refresh; every exit path of a refresh counts the latch down.
 */
package com.torraria.cedar.session.internal;

import com.torraria.cedar.TorrariaError;
import com.torraria.cedar.internal.AppInfo;
import com.torraria.cedar.internal.service.AuthService;
import com.torraria.cedar.internal.service.UserService;
import com.torraria.cedar.session.AuthToken;
import com.torraria.cedar.session.SessionCachingPolicy;
import com.torraria.cedar.session.SessionCallback;
import com.torraria.cedar.session.SessionManager;
import com.torraria.cedar.session.SessionState;
import com.torraria.cedar.session.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class TorrariaSessionManager implements SessionManager
{
    // seconds to wait while refreshing a session
    private final int timeoutSeconds = 2;

    // latch used for thread blocking to be able to wait until a session is refreshed
    private CountDownLatch refreshLatch;

    /**
     * Listeners are called in registration order on each state change; addStateListener rejects
     * null.
     */
    private List<SessionListener> stateListeners = new ArrayList<SessionListener>();

    /**
     * Zero until the first successful open or refresh; it is set only after the new session is
     * stored and the latch released.
     */
    private long lastRefreshMillis;

    private Session session;

    private AuthService authService;
    private UserService userService;
    private AppInfo appInfo;
    private SessionCachingPolicy sessionCachingPolicy;
    private SessionSerializer sessionSerializer;

    public TorrariaSessionManager(SessionCachingPolicy sessionCachingPolicy, AuthService authService,
                                 UserService userService, AppInfo appInfo)
    {
        lastRefreshMillis = 0;
        this.authService = authService;
        this.userService = userService;
        this.appInfo = appInfo;
        this.sessionCachingPolicy = sessionCachingPolicy;
        this.sessionSerializer = new SessionSerializer();

        // load the previous session (based on the caching policy, the session may have expired)
        session = sessionSerializer.deserialize(sessionCachingPolicy.load());
        // deserialize yields null when the cached string cannot be decrypted, so an unreadable
        // cache falls back to an empty Session.
        if (session == null)
        {
            session = new Session();
        }
    }

     /**
     * Asynchronously opens a session using the given {@link AuthToken} and updates the session
     * of the session manager once the user has been fetched
     */
    @Override
    public void openSession(AuthToken authToken, SessionCallback callback)
    {
			// A null or invalid token (either token string missing, or past its expiry) fails at
			// once with an AUTHENTICATION error and sends no request; the callback may be null.
			if (authToken == null || !authToken.isValid()) {
                if (callback != null) {
                    callback.onError(new TorrariaError(TorrariaError.Type.AUTHENTICATION));
                }
            } else {
                userService.getUser(authorizationHeader(authToken), new UserResponseCallback(callback, authToken));
            }
    }

    @Override
    public void closeSession()
    {
        // Going through updateSession means listeners are notified if the state differs, and the
        // empty session is written to the cache.
        updateSession(new Session());
    }

    public boolean isSessionActive()
    {
        return getSessionState() != SessionState.CLOSED;
    }

    /**
     * Asynchronously refreshes the auth token and the user of the current session
     * and updates the session of the session manager
     */
    @Override
    public void refreshSession(final SessionCallback callback)
    {
        // A fresh latch is created on every refresh, before the closed check, so getSessionState
        // waits on this refresh rather than an earlier one.
        refreshLatch = new CountDownLatch(1);
        if (session.getState() == SessionState.CLOSED)
        {
            // cannot refresh when closed
            refreshLatch.countDown();
						if(callback != null) {
							callback.onError(new TorrariaError(TorrariaError.Type.AUTHENTICATION));
						}
        }
        else
        {
            refreshAuthToken(new Callback<AuthToken>()
            {
                @Override
                public void success(AuthToken authToken, Response response)
                {
                    // The refreshed token replaces the stored one only once the user fetch
                    // succeeds; if that fetch fails, the session keeps its old token.
                    userService.getUser(authorizationHeader(authToken), new UserResponseCallback(callback, authToken));
                }

                @Override
                public void failure(RetrofitError error)
                {
                    refreshLatch.countDown();
                    if (callback != null)
                    {
                        callback.onError(new TorrariaError(error));
                    }
                }
            });
        }
    }

    @Override
    public SessionState getSessionState()
    {
        try
        {
            // Waits at most timeoutSeconds; after a timeout or an interrupt it returns whatever
            // state is current, which may still be the pre-refresh one.
            awaitRefresh();
        }
        catch (InterruptedException ignore) { }

        return session.getState();
    }

    @Override
    public boolean isSessionOpen()
    {
        return getSessionState() == SessionState.OPEN;
    }

    public boolean isAuthenticated()
    {
        return session.isAuthenticated();
    }

    public String authorizationHeader(AuthToken token)
    {
        return String.format("Bearer %1$s", token.getAccessToken());
    }

    public String currentAuthorizationHeader()
    {
        return String.format("Bearer %1$s", session.getAuthToken().getAccessToken());
    }

    public void addStateListener(SessionListener stateListener)
    {
        if (stateListener != null)
        {
            stateListeners.add(stateListener);
        }
    }

    @Override
    public User getUser()
    {
        return session.getUser();
    }

    public void awaitRefresh() throws InterruptedException
    {
        // Null until the first refresh; a latch already at zero returns immediately, so callers
        // only block while a refresh is pending.
        if (refreshLatch != null)
        {
            // wait on refresh
            refreshLatch.await(timeoutSeconds, TimeUnit.SECONDS);
        }
    }

    public boolean isRefreshedAfter(long timeMillis)
    {
        // Strictly greater, so a refresh recorded at exactly timeMillis does not count.
        return lastRefreshMillis > timeMillis;
    }

    private void refreshAuthToken(Callback<AuthToken> callback)
    {
        // Uses the refresh token of the current session, not of any token passed to openSession.
        authService.refresh(appInfo.apiKey, appInfo.apiSecret, session.getAuthToken().getRefreshToken(), "code", "refresh_token", callback);
    }

    private void updateSession(Session session)
    {
        SessionState oldState = this.session.getState();
        SessionState newState = session.getState();
        boolean stateChanged = oldState != newState;
        if (stateChanged)
        {
            // Before-listeners still see the old session in this.session and after-listeners see
            // the new one; when the state is unchanged no listener is called, but the session is
            // still replaced and stored.
            notifyBeforeStateChange(newState);
        }
        this.session = session;
        if (stateChanged)
        {
            notifyAfterStateChange(newState);
        }

        // Storing happens after notification, so a listener that throws prevents the cache write.
        sessionCachingPolicy.store(sessionSerializer.serialize(session));
    }

    private void notifyBeforeStateChange(SessionState newState)
    {
        for (SessionListener listener : stateListeners)
        {
            listener.onBeforeStateChange(newState);
        }
    }

    private void notifyAfterStateChange(SessionState newState)
    {
        for (SessionListener listener : stateListeners)
        {
            listener.onAfterStateChange(newState);
        }
    }

    private class UserResponseCallback implements Callback<UserResponse>
    {
        private SessionCallback sessionCallback;
        private AuthToken authToken;

        public UserResponseCallback(SessionCallback sessionCallback, AuthToken authToken)
        {
            this.sessionCallback = sessionCallback;
            this.authToken = authToken;
        }

        @Override
        public void success(UserResponse userResponse, Response response)
        {
            User user = new User(userResponse);
            // updating the session once we got a successful response from the server
            updateSession(new Session(authToken, user));

            // The latch is counted down on opens too; on a latch that already reached zero this
            // has no effect.
            if (refreshLatch != null)
            {
                refreshLatch.countDown();
            }
            lastRefreshMillis = System.currentTimeMillis();
            if (sessionCallback != null)
            {
                sessionCallback.onSuccess();
            }
        }

        @Override
        public void failure(RetrofitError error)
        {
            if (refreshLatch != null)
            {
                refreshLatch.countDown();
            }
            if (sessionCallback != null)
            {
                sessionCallback.onError(new TorrariaError(error));
            }
        }
    }
}
