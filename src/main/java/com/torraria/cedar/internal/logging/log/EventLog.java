package com.torraria.cedar.internal.logging.log;

import com.google.gson.annotations.SerializedName;
import com.torraria.cedar.internal.logging.MeteringSource;
import com.torraria.cedar.player.internal.data.PlaybackLog;

/**
 * Base of the play events sent to the logging service. Gson writes the fields under the names
 * given in SerializedName; EventLogJsonSerializer stores the concrete class name beside them.
 */
public abstract class EventLog {

    @SerializedName("type") public final String type;
    @SerializedName("userId") public final String userId;
    @SerializedName("tierCode") public final String tierCode;
    @SerializedName("sourceId") public final String sourceId;
    @SerializedName("playbackLog") public final PlaybackLog playbackLog;

    /**
     * A null metering source gives a null source id.
     */
    protected EventLog(String type, String userId, String tierCode, PlaybackLog playbackLog, MeteringSource meteringSource) {
        this.type = type;
        this.userId = userId;
        this.tierCode = tierCode;
        this.playbackLog = playbackLog;
        this.sourceId = meteringSource == null ? null : meteringSource.getSourceId();
    }
}
