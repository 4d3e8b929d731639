package com.torraria.cedar.player.notification;

/**
 * Told when a button of the player's notification asks the app to act.
 */
public interface NotificationActionListener {

    /**
     * A listener that does nothing.
     */
    NotificationActionListener EMPTY = new NotificationActionListener() {
        @Override
        public void onNotificationAction(NotificationAction action) {
        }
    };

    void onNotificationAction(NotificationAction action);
}
