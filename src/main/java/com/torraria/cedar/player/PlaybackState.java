/*
 * Lists player states and converts integer codes into them.
 */
package com.torraria.cedar.player;

public enum PlaybackState {
    UNKNOWN,
    STOPPED,
    LOADING,
    PLAYING,
    PAUSED,
    SEEKING,
    ERROR,
    REBUFFERING,
    COMPLETE;

    /**
     * Codes 1 to 7 map in order to STOPPED through REBUFFERING. Any other code, such as 0 or 8,
     * gives UNKNOWN, and COMPLETE is never returned here.
     */
    public static PlaybackState fromCode(int code) {
        switch (code) {
            case 1: return STOPPED;
            case 2: return LOADING;
            case 3: return PLAYING;
            case 4: return PAUSED;
            case 5: return SEEKING;
            case 6: return ERROR;
            case 7: return REBUFFERING;
        }

        return UNKNOWN;
    }

}
