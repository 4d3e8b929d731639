package com.torraria.player.metering;

/**
 * One metered playback: who played which track, in which format, when it started and how long it
 * played (milliseconds). The authToken is the notification key sent with the notifications; it is
 * not stored, so records read back from the database have none.
 */
public class MeterRecord {

    private final String userId;
    private final String accountType;
    private final String clientType;
    private final String type;
    private final String id;
    private final String format;
    private final String trackId;
    private final int bitrate;
    private final boolean offline;
    private final long started;
    private final int duration;
    private final String authToken;

    public MeterRecord(String userId, String accountType, String clientType, String type, String id,
                       String format, String trackId, int bitrate, boolean offline, long started,
                       int duration, String authToken) {
        this.userId = userId;
        this.accountType = accountType;
        this.clientType = clientType;
        this.type = type;
        this.id = id;
        this.format = format;
        this.trackId = trackId;
        this.bitrate = bitrate;
        this.offline = offline;
        this.started = started;
        this.duration = duration;
        this.authToken = authToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getClientType() {
        return clientType;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getFormat() {
        return format;
    }

    public String getTrackId() {
        return trackId;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isOffline() {
        return offline;
    }

    public long getStarted() {
        return started;
    }

    public int getDuration() {
        return duration;
    }

    public String getAuthToken() {
        return authToken;
    }
}
