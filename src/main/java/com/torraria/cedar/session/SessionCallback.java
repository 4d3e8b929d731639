package com.torraria.cedar.session;

import com.torraria.cedar.TorrariaError;

/**
 * Session callback interface, called onSuccess or onError
 */

public interface SessionCallback
{
	/** Called when a session is established successfully */
	void onSuccess();

	/** Called when an error occurs */
	void onError(TorrariaError error);
}
