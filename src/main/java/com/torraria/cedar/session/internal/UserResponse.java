package com.torraria.cedar.session.internal;

/**
 * Gson body of the user response
 */
public class UserResponse
{
	public UserData user;

	public static class UserData
	{
		public String id;
		public Subscription subscription;
		public Entitlements entitlements;
	}

	public static class Subscription
	{
		/** TRIAL, PAYING or EXPIRED */
		public String state;
		/** When the subscription expires, in millis */
		public long expirationDate;
		public String tierCode;
	}

	public static class Entitlements
	{
		public boolean canPlayFullTrack;
	}
}
