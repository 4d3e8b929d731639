package com.torraria.cedar.exception;

/**
 * Thrown by the station player when there is no previous track.
 */
public class IllegalSkipBackwardException extends RuntimeException
{
	public IllegalSkipBackwardException()
	{
		super("There is no previous track");
	}
}
