package com.ixvirio.hotspot.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvirio.hotspot.core.Hotspot;

/**
 * Shows or clears notifications named by the id in the intent. Subclasses can override
 * allowDisplay and allowClear to filter them.
 */
public class HotspotNotificationReceiver extends BroadcastReceiver {
	/**
	 * Tag for logging
	 */
	private static final String TAG = "HotspotNotificationReceiver";

	/**
	 * We got a system broadcast intent
	 * 
	 * @param context
	 *            The current context.
	 * @param intent
	 *            The intent.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Any Throwable is logged and not rethrown. Actions other than the two below are ignored.
		try {
			String action = intent.getAction();
			if (action == null) {
				Hotspot.hotspotLog(TAG, Log.INFO, "Received a null action");
			} else if (action
					.equals("com.ixvirio.hotspot.ACTION.DISPLAY_NOTIFICATION")) {
				Hotspot.hotspotLog(TAG, Log.INFO,
						"Received a notification display");
				HotspotNotificationData nd = new HotspotNotificationData(intent);
				processDisplay(context, nd);
			} else if (action
					.equals("com.ixvirio.hotspot.ACTION.CLEAR_NOTIFICATION")) {
				Hotspot.hotspotLog(TAG, Log.INFO,
						"Received a notification clear");

				HotspotNotificationData nd = new HotspotNotificationData(intent);
				processClear(context, nd);
			}
		} catch (Throwable x) {
			Hotspot.hotspotLogStackTrace(TAG, x);
		}

	}

	/**
	 * If a system broadcast notification intent should clear the notification
	 * or not
	 * 
	 * @param context
	 *            The current context.
	 * @param hotspotNotificationData
	 *            Data relating to whether or not to allow the clear
	 * 
	 * @return true only if allowed to clear the notification
	 */
	protected boolean allowClear(Context context,
			HotspotNotificationData hotspotNotificationData) {
		// Always allow
		return true;
	}

	/**
	 * Clear a system broadcast notification if allowed
	 * 
	 * @param context
	 *            The current context.
	 * @param hotspotNotificationData
	 *            Data relating to whether or not to allow the clear
	 */
	protected void processClear(Context context,
			HotspotNotificationData hotspotNotificationData) {
		// An id of -1 means there is no notification, and nothing is cancelled.
		if (hotspotNotificationData.mNotificationId != -1
				&& allowClear(context, hotspotNotificationData)) {
			Hotspot.hotspotLog(TAG, Log.INFO, "Clearing NotificationID:"
					+ hotspotNotificationData.mNotificationId);
			NotificationManager nMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nMgr != null) {
				// Clear it
				nMgr.cancel(hotspotNotificationData.mNotificationId);
			}
		}
	}

	/**
	 * If a system broadcast notification intent should display the notification
	 * or not
	 * 
	 * @param context
	 *            The current context.
	 * @param data
	 *            Data relating to whether or not to allow the display
	 * 
	 * @return true only if allowed to display the notification
	 */
	protected boolean allowDisplay(Context context,
			HotspotNotificationData data) {
		// Check policy to see if notifications of this kind are enabled
		boolean print = true;

		try {
			// If the service is not running, this throws. The catch logs it and print stays true.
			// A null policy also leaves print true.
			HotspotPolicy hp = HotspotService.getInstance().getHotspotPolicy();

			if (hp != null) {
				// Decide by notification kind, taken from the low 16 bits of the id
				switch (data.mNotificationId & 0xffff) {

				case 101:
					print = hp.getValueBoolean(
							"venue-feature-enabled", true);
					break;

				// These kinds are shown without any policy check.
				case 102:
				case 103:
				case 104:
					break;

				case 109:
				case 110:
				case 111:
					print = hp
							.getValueBoolean(
									"summary-notifications-enabled",
									true);
					break;

				// Each policy key defaults to true when absent.
				default:
					print = hp
							.getValueBoolean(
									"notifications-enabled",
									true);
					break;
				}
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG,
					"Exception in allowDisplay: " + e.toString());
		}

		return print;
	}

	/**
	 * Display a system broadcast notification if allowed
	 * 
	 * @param context
	 *            The current context.
	 * @param hotspotNotificationData
	 *            Data relating to whether or not to allow the notification
	 */
	protected void processDisplay(Context context,
			HotspotNotificationData hotspotNotificationData) {
		// An id of -1 is never displayed.
		if (hotspotNotificationData.mNotificationId != -1
				&& allowDisplay(context, hotspotNotificationData)) {
			// We should print it
			NotificationManager nMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nMgr != null) {
				// Print it
				Hotspot.hotspotLog(TAG, Log.INFO, "Launching notification "
						+ hotspotNotificationData.mNotificationId);
				Notification notification = hotspotNotificationData
						.getNotification(context);
				// The full, unmasked id is used here and in cancel, so a clear with the same id
				// removes this notification.
				nMgr.notify(hotspotNotificationData.mNotificationId,
						notification);
			}
		}
	}
}
