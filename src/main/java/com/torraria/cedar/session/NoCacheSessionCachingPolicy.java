package com.torraria.cedar.session;

/**
 * Keeps no session: nothing is loaded and nothing is stored
 */
class NoCacheSessionCachingPolicy implements SessionCachingPolicy
{
	@Override
	public String load()
	{
		return null;
	}

	@Override
	public void store(String session)
	{
	}
}
