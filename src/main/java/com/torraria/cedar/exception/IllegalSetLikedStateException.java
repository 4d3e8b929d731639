package com.torraria.cedar.exception;

/**
 * Thrown by the station player when there is no current track to rate.
 */
public class IllegalSetLikedStateException extends RuntimeException
{
	public IllegalSetLikedStateException()
	{
		super("There is no current track to rate");
	}
}
