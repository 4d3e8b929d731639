package com.torraria.cedar.exception;

/**
 * Thrown by the station player when there is no current track to play.
 */
public class IllegalPlayException extends RuntimeException
{
	public IllegalPlayException()
	{
		super("There is no current track to play");
	}
}
