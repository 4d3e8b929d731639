/*
 * Builds the play start event for the logging service; the base EventLog constructor stores every
 * field, including the source id.
 */
package com.torraria.cedar.internal.logging.log;

import com.torraria.cedar.internal.logging.MeteringSource;
import com.torraria.cedar.player.internal.data.PlaybackLog;

/**
 * Sent once when a track starts playing.
 */
public class PlayStartEventLog extends EventLog {

    public PlayStartEventLog(String userId, String tierCode, PlaybackLog playbackLog, MeteringSource meteringSource) {
        // The type value is written as the JSON "type" field of the event.
        super("play_start", userId, tierCode, playbackLog, meteringSource);
    }
}
