package com.torraria.cedar.session;

/**
 * State of the user session
 */
public enum SessionState
{
	/** A session with a valid, unexpired token */
	OPEN,
	/** A session whose access token has expired and must be refreshed */
	EXPIRED,
	/** No session */
	CLOSED
}
