package com.torraria.cedar.internal.logging.log;

import com.google.gson.annotations.SerializedName;
import com.torraria.cedar.internal.logging.MeteringSource;
import com.torraria.cedar.player.internal.data.PlaybackLog;

/**
 * Sent when a track stops, fails or completes; duration is the time played in milliseconds,
 * without seek jumps.
 */
public class PlayStopEventLog extends EventLog {

    @SerializedName("duration") private int duration;
    @SerializedName("offline") public final boolean offline;

    public PlayStopEventLog(String userId, String tierCode, int duration, PlaybackLog playbackLog, boolean offline, MeteringSource meteringSource) {
        super("play_stop", userId, tierCode, playbackLog, meteringSource);
        this.duration = duration;
        this.offline = offline;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
