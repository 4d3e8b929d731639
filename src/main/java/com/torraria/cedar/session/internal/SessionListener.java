package com.torraria.cedar.session.internal;

import com.torraria.cedar.session.SessionState;

/**
 * Told by the session manager just before and just after the session state changes
 */
public interface SessionListener
{
	/** Called while the old session is still in place */
	void onBeforeStateChange(SessionState newState);

	/** Called once the new session is in place */
	void onAfterStateChange(SessionState newState);
}
