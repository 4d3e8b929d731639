package com.torraria.cedar.session.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.torraria.cedar.session.SessionCachingPolicy;

/**
 * Keeps the serialized (encrypted) session in the SDK's private SharedPreferences, so a session
 * survives the app being closed and reopened.
 */
public class DefaultSessionCachingPolicy implements SessionCachingPolicy
{
	private SharedPreferences preferences;

	public DefaultSessionCachingPolicy(Context context)
	{
		preferences = context.getApplicationContext().getSharedPreferences("prefs_torraria", Context.MODE_PRIVATE);
	}

	@Override
	public String load()
	{
		return preferences.getString("prefs_session", null);
	}

	@Override
	public void store(String session)
	{
		preferences.edit().putString("prefs_session", session).apply();
	}
}
