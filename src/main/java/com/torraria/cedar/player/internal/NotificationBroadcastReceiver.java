/*
 * Listens on the app-local broadcast channel for client-request intents and turns each one into a
 * NotificationAction passed to a single replaceable listener. Registration happens in the
 * constructor, so an instance receives broadcasts as soon as it is built.
 */
package com.torraria.cedar.player.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.torraria.cedar.player.notification.NotificationAction;
import com.torraria.cedar.player.notification.NotificationActionListener;

class NotificationBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Starts as the EMPTY listener and is never null, because setActionListener swaps a null
	 * argument for EMPTY, so onReceive can call it without a check.
	 */
	private NotificationActionListener listener = NotificationActionListener.EMPTY;
	
	public NotificationBroadcastReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torraria.player.CLIENT_REQUEST");
		LocalBroadcastManager
			.getInstance(context)
			.registerReceiver(this, filter);
	}
	
	public void setActionListener(NotificationActionListener listener) {
		if (listener == null)
			this.listener = NotificationActionListener.EMPTY;
		else
			this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		Bundle b = intent.getExtras();
		
		// react to notification actions
		if (action.equals("com.torraria.player.CLIENT_REQUEST")) {
			// Bundle.getInt returns 0 when the key is absent, and fromCode decides which action
			// that code maps to.
			int req = b.getInt("com.torraria.player.REQUEST");
			NotificationAction notificationAction = NotificationAction.fromCode(req);
			listener.onNotificationAction(notificationAction);
		}
	}
}
