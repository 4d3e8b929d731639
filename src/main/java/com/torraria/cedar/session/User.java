package com.torraria.cedar.session;

import com.torraria.cedar.session.internal.UserResponse;

import java.io.Serializable;

/**
 * POJO containing the user data retrieved in the user response
 */

public class User implements Serializable
{
	private static final long serialVersionUID = -3701248026932556147L;

	/**
	 * Represents the tier status of the user
	 */
	public enum Subscription
	{
		UNKNOWN, TRIAL, PAYING, EXPIRED;

		private static Subscription parse(final String tier)
		{
			return tier == null ? UNKNOWN : (tier.equals("TRIAL") ? TRIAL : tier.equals("EXPIRED") ? EXPIRED : tier
					.equals("PAYING") ? PAYING : UNKNOWN);
		}
	}

	/**
	 * User's status
	 */
	private Subscription subscription;

	/**
	 * the time at which the subscription will expire
	 */
	private long expirationDate;

	/**
	 * whether the user can play full tracks or not
	 */
	private boolean canPlayFullTrack;

	/**
	 * User's status tier code
	 */
	private String tierCode;

	/**
	 * User's id
	 */
	private String id;

	/**
	 * Constructs a user with default values
	 */
	public User()
	{
		subscription = null;
		expirationDate = 0;
		canPlayFullTrack = false;
		tierCode = "";
		id = "";
	}

	/**
	 * Constructs a user from a user response
	 *
	 * @param userResponse the user details
	 */
	public User(UserResponse userResponse)
	{
		this.subscription = Subscription.parse(userResponse.user.subscription.state);
		this.expirationDate = userResponse.user.subscription.expirationDate;
		this.canPlayFullTrack = userResponse.user.entitlements.canPlayFullTrack;
		this.tierCode = userResponse.user.subscription.tierCode;
		this.id = userResponse.user.id;
	}

	/**
	 * Returns the user's id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * User's subscription
	 */
	public Subscription getSubscriptionState()
	{
		return subscription;
	}

	/**
	 * Returns the subscription's expiration date in millis
	 */
	public long getExpirationDate()
	{
		return expirationDate;
	}

	/**
	 * Whether the user can play a full track or not (player's authorization)
	 */
	public boolean canPlayFullTrack()
	{
		return canPlayFullTrack;
	}

	/**
	 * The user's tier code
	 */
	public String getTierCode()
	{
		return tierCode;
	}
}
