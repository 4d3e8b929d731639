/*
 * Records one playback event, a track id with its stream format name, bitrate and start time,
 * under the Gson keys id, format, bitrate and started. Constructors chain down to the
 * four-argument one, and the shorter ones stamp the start time with the current time.
 */
package com.torraria.cedar.player.internal.data;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlaybackLog {
    /**
     * The pattern gives local time with milliseconds and a numeric zone offset such as +0100.
     */
    private static SimpleDateFormat dateFormat =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    @SerializedName("id") public final String trackId;
    @SerializedName("format") public final String format;
    @SerializedName("bitrate") public final int bitrate;
    @SerializedName("started") public final String started;

    public PlaybackLog(String trackId, Streams.Stream stream) {
        this(trackId, stream.format.name, stream.format.bitrate);
    }

    public PlaybackLog(String trackId, String format, int bitrate) {
        this(trackId, format, bitrate, dateFormat.format(new Date()));
    }

    public PlaybackLog(String trackId, String format, int bitrate, String started) {
        this.trackId = trackId;
        this.format = format;
        this.bitrate = bitrate;
        this.started = started;
    }

    /**
     * Two logs are equal when their track id and start string match; format and bitrate are
     * ignored.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object != null && object instanceof PlaybackLog) {
            PlaybackLog otherLog = (PlaybackLog) object;
            result = trackId.equals(otherLog.trackId) && started.equals(otherLog.started);
        }
        return result;
    }
}
