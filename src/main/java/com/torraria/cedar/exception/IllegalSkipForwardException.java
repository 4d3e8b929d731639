package com.torraria.cedar.exception;

/**
 * Thrown by the station player when no skip is allowed.
 */
public class IllegalSkipForwardException extends RuntimeException
{
	public IllegalSkipForwardException()
	{
		super("No skip is allowed");
	}
}
