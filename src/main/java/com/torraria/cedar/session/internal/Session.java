package com.torraria.cedar.session.internal;

import com.torraria.cedar.session.AuthToken;
import com.torraria.cedar.session.SessionState;
import com.torraria.cedar.session.User;

/**
 * The user session: the token and the user it belongs to. Written and read by Gson, so a plain
 * empty {@link AuthToken} stands for no token (an anonymous subclass such as AuthToken.EMPTY would
 * not survive caching).
 */
class Session
{
	private AuthToken authToken;
	private User user;

	/** A closed session */
	public Session()
	{
		this(new AuthToken(), new User());
	}

	public Session(AuthToken authToken, User user)
	{
		this.authToken = authToken;
		this.user = user;
	}

	/**
	 * CLOSED without both tokens, EXPIRED once the access token has expired, OPEN otherwise
	 */
	public SessionState getState()
	{
		if (authToken == null || authToken.getAccessToken() == null || authToken.getRefreshToken() == null)
		{
			return SessionState.CLOSED;
		}
		return authToken.hasExpired() ? SessionState.EXPIRED : SessionState.OPEN;
	}

	/**
	 * True while the user is signed in, even with an expired token that a refresh will renew
	 */
	public boolean isAuthenticated()
	{
		return getState() != SessionState.CLOSED;
	}

	public AuthToken getAuthToken()
	{
		return authToken;
	}

	public User getUser()
	{
		return user;
	}
}
