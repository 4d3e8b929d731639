package com.torraria.cedar.session;

/**
 * Defines the policy for storing and loading session state
 */
public interface SessionCachingPolicy
{
	/** Empty implementation which performs no change to the session state */
	SessionCachingPolicy NONE = new NoCacheSessionCachingPolicy();

	/** Loads the string representation of the previously stored session */
	String load();

	/** Stores the session */
	void store(String session);
}
