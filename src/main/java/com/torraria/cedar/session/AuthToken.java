package com.torraria.cedar.session;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Represents an authentication token.
 */
public class AuthToken implements Serializable
{
	private static final long serialVersionUID = 6471323604120959792L;

	/** Empty invalid {@link AuthToken} */
	public static final AuthToken EMPTY = new AuthToken()
	{
		@Override
		public boolean isValid()
		{
			return false;
		}
	};

	/** Time when this token was created */
	private long creationTimeMillis = System.currentTimeMillis();

	@SerializedName("access_token")
	private String accessToken;

	@SerializedName("refresh_token")
	private String refreshToken;

	@SerializedName("expires_in")
	private long expiresIn;

	/** Creates an empty token. */
	public AuthToken() { }

	/**
	 * Creates an {@link AuthToken} instance for provided parameters
	 *
	 * @param accessToken Access token value
	 * @param refreshToken Refresh token value
	 * @param expiresIn Lifetime of the {@code accessToken} in seconds
	 */
	public AuthToken(String accessToken, String refreshToken, long expiresIn)
	{
		this();
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.expiresIn = expiresIn;
	}

	/**
	 * Checks whether this {@link AuthToken} is valid.
	 * <p>
	 * An AuthToken is considered valid if it has a non-null {@code accessToken}
	 * and {@code refreshToken} and hasn't expired.
	 */
	public boolean isValid()
	{
		return accessToken != null && refreshToken != null && !hasExpired();
	}

	/**
	 * Gets the time in milliseconds when this token expires.
	 * <p>
	 * Milliseconds are calculated from Unix epoch time, 00:00:00 UTC, January 1, 1970.
	 */
	public long getExpiryTimeInMilis()
	{
		return creationTimeMillis + (expiresIn * 1000L);
	}

	/**
	 * Checks whether this token will expire before the specified time.
	 *
	 * @param timeMillis Time in milliseconds to check
	 */
	public boolean expiresBefore(long timeMillis)
	{
		return getExpiryTimeInMilis() < timeMillis;
	}

	/** Checks whether this token has expired. */
	public boolean hasExpired()
	{
		return expiresBefore(System.currentTimeMillis());
	}

	/**
	 * Gets the access token.
	 *
	 * @see #isValid()
	 */
	public String getAccessToken()
	{
		return accessToken;
	}

	/** Gets the refresh token. */
	public String getRefreshToken()
	{
		return refreshToken;
	}
}
