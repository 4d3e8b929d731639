/*
 * Maps integer notification action codes to actions: 2 opens the player, 1 is next, 0 is previous,
 * and anything else is UNKNOWN.
 */
package com.torraria.cedar.player.notification;

public enum NotificationAction {
    OPEN_PLAYER,
    NEXT,
    PREVIOUS,
    UNKNOWN;

    public static NotificationAction fromCode(int actionCode) {
        return actionCode == 2 ? OPEN_PLAYER :
                actionCode == 1 ? NEXT :
                        actionCode == 0 ? PREVIOUS : UNKNOWN;
    }
}
