package com.torraria.cedar.session;

/**
 * Manages the user session
 */

public interface SessionManager
{
	/**
	 * Asynchronously opens a session with the authentication and authorization service using a previously received
	 * {@link AuthToken}
	 *
	 * @param authToken the access token to open the session
	 * @param callback   called with onSuccess or onError responses
	 */
	void openSession(AuthToken authToken, SessionCallback callback);

	/**
	 * Closes the session if it exists
	 */
	void closeSession();

	/**
	 * Returns the state of the session
	 */
	SessionState getSessionState();

	/**
	 * Asynchronously refreshes the open session
	 */
	void refreshSession(SessionCallback callback);

	/**
	 * Returns the user associated with the current session
	 */
	User getUser();

	/**
	 * Returns {@code true} if a valid session exists, {@code false} otherwise
	 */
	boolean isSessionOpen();

}
