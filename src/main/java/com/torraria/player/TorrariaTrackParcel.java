/*
 * Holds one track's stream URL, the identity fields used for metering records, and the details
 * shown in its playback notification. The public constructor stores every argument, then checks
 * the metering fields and throws InvalidTrackException at the first bad one. As a Parcelable, it
 * travels inside the play command Bundle: writeToParcel flattens the fields in a fixed order, and
 * CREATOR rebuilds the object through the private Parcel constructor, which reads them back in
 * that same order and skips validation.
 */
package com.torraria.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a track being played by the TorrariaPlayer, together with its metering and notification details.
 */
public class TorrariaTrackParcel implements Parcelable {

    /**
     * trackUrl through notificationKey, except offline, are the values the public constructor
     * requires: each string must be non-empty, and bitrate must not be zero.
     */
    private String trackUrl;
    private String userId;
    private String accountType;
    private String clientType;
    private String type;
    private String id;
    private String format;
    private String trackId;
    private int bitrate;
    private boolean offline;
    private String notificationKey;

    /**
     * The display fields from trackName down are stored without any check, so any of them may be
     * null and either icon id may be 0.
     */
    private String trackName;
    private String trackAlbumName;
    private String artistName;
    private String albumId;
    private String albumArtSource;
    private int notificationIconResId;
    private int notificationIconPausedResId;
    private AExpandedNotificationProperties expandedNotificationProperties;

    // default ctor to prevent external instantiation
    private TorrariaTrackParcel(){

    }

    /**
     * Create a parcel to be consumed by the player, for audio streaming.
     *
     * @param notificationKey corresponds to meter-record requirements.
     * @throws InvalidTrackException if a required value is missing or the bitrate is zero
     */
    public TorrariaTrackParcel(final String trackUrl,
                              final String userId,
                              final String accountType,
                              final String clientType,
                              final String type,
                              final String id,
                              final String format,
                              final String trackId,
                              final int bitrate,
                              final boolean offline,
                              final String notificationKey,

                              final String trackName,
                              final String trackAlbumName,
                              final String artistName,
                              final String albumId,
                              final String albumArtSource,
                              final int noteIconId,
                              final int noteIconPausedId,
                              final AExpandedNotificationProperties expandedNotificationProperties) throws InvalidTrackException {
        // Assignment happens before validation, but a constructor that throws hands the caller no
        // object, so a failed check leaves nothing half-built in use.
        this.trackUrl = trackUrl;
        this.userId = userId;
        this.accountType = accountType;
        this.clientType = clientType;
        this.type = type;
        this.id = id;
        this.format = format;
        this.trackId = trackId;
        this.bitrate = bitrate;
        this.offline = offline;
        this.notificationKey = notificationKey;

        this.trackName = trackName;
        this.trackAlbumName = trackAlbumName;
        this.artistName = artistName;
        this.albumId = albumId;
        this.albumArtSource = albumArtSource;
        this.notificationIconResId = noteIconId;
        this.notificationIconPausedResId = noteIconPausedId;
        this.expandedNotificationProperties = expandedNotificationProperties;

        // fail fast on bad input
        if (trackUrl == null || trackUrl.length() <= 0)
            throw new InvalidTrackException("trackUrl cannot be null.");

        // Checks run in field order, so only the first problem is reported: with both userId and
        // trackId empty, the message names userId. An empty string fails the same test as null and
        // gets the same "cannot be null" message.
        if (userId == null || userId.length() <= 0)
            throw new InvalidTrackException("userId cannot be null.");

        if (accountType == null || accountType.length() <= 0)
            throw new InvalidTrackException("accountType cannot be null.");

        if (clientType == null || clientType.length() <= 0)
            throw new InvalidTrackException("clientType cannot be null.");

        if (type == null || type.length() <= 0)
            throw new InvalidTrackException("type cannot be null.");

        if (id == null || id.length() <= 0)
            throw new InvalidTrackException("id cannot be null.");

        if (format == null || format.length() <= 0)
            throw new InvalidTrackException("format cannot be null.");

        if (trackId == null || trackId.length() <= 0)
            throw new InvalidTrackException("trackId cannot be null.");

        // Only exactly zero is rejected; a negative bitrate passes this check.
        if (bitrate == 0)
            throw new InvalidTrackException("bitrate cannot be zero.");

        // notificationKey is checked last, after bitrate, because the checks follow field order;
        // it is passed to the metering record when a track starts.
        if (notificationKey == null || notificationKey.length() <= 0)
            throw new InvalidTrackException("notificationKey cannot be null.");
    }

    public String getTrackUrl() {
        return trackUrl;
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

    public String getNotificationKey() {
        return notificationKey;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getTrackAlbumName() {
        return trackAlbumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getTrackAlbumId() {
        return albumId;
    }

    public String getAlbumArtSource() {
        return albumArtSource;
    }

    public int getNotificationIconResId() {
        return notificationIconResId;
    }

    public int getNotificationIconPausedResId() {
        return notificationIconPausedResId;
    }

    public AExpandedNotificationProperties getExpandedNotificationProperties() {
        return expandedNotificationProperties;
    }

    /**
     * Used only by CREATOR. Reads must match writeToParcel one for one in order and type. Dropping
     * or reordering one field on either side shifts every later value, for example putting the
     * bitrate int into the wrong field.
     */
    private TorrariaTrackParcel(Parcel in) {
        trackUrl = in.readString();
        userId = in.readString();
        accountType = in.readString();
        clientType = in.readString();
        type = in.readString();
        id = in.readString();
        format = in.readString();
        trackId = in.readString();
        bitrate = in.readInt();
        // offline is read back from the string written by writeToParcel; Boolean.valueOf gives
        // true only for "true" in any case, and false for anything else, including null.
        offline = Boolean.valueOf(in.readString());
        notificationKey = in.readString();

        trackName = in.readString();
        trackAlbumName = in.readString();
        artistName = in.readString();
        albumId = in.readString();
        albumArtSource = in.readString();
        notificationIconResId = in.readInt();
        notificationIconPausedResId = in.readInt();
        // The class loader of AExpandedNotificationProperties lets Android create that nested
        // object; if null was written, null is read back.
        expandedNotificationProperties = in.readParcelable(AExpandedNotificationProperties.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trackUrl);
        dest.writeString(userId);
        dest.writeString(accountType);
        dest.writeString(clientType);
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(format);
        dest.writeString(trackId);
        // bitrate, like the two icon ids, is written as an int, so the Parcel constructor must
        // read these three positions with readInt.
        dest.writeInt(bitrate);
        dest.writeString(Boolean.valueOf(offline).toString());
        dest.writeString(notificationKey);

        dest.writeString(trackName);
        dest.writeString(trackAlbumName);
        dest.writeString(artistName);
        dest.writeString(albumId);
        dest.writeString(albumArtSource);
        dest.writeInt(notificationIconResId);
        dest.writeInt(notificationIconPausedResId);
        // The nested properties object is written with flags 0 instead of the flags passed to this
        // method.
        dest.writeParcelable(expandedNotificationProperties, 0);
    }

    /**
     * Android looks up this public static CREATOR field by name when it unmarshals the object,
     * such as when the playback service reads the track from its start intent.
     */
    public static final Parcelable.Creator<TorrariaTrackParcel> CREATOR
            = new Parcelable.Creator<TorrariaTrackParcel>() {
        @Override
        public TorrariaTrackParcel createFromParcel(Parcel in) {
            return new TorrariaTrackParcel(in);
        }

        @Override
        public TorrariaTrackParcel[] newArray(int size) {
            // The array holds size null slots; Android fills them when it reads a typed array.
            return new TorrariaTrackParcel[size];
        }
    };

    @Override
    public String toString() {
        // Built from the getters, so the album id is labelled albumId even though it comes from
        // getTrackAlbumId. The two icon ids are read straight from their fields, and
        // expandedNotificationProperties is left out.
        return "TorrariaTrackParcel;" +
                " trackUrl: " + getTrackUrl() +
                ", userId: " + getUserId() +
                ", accountType: " + getAccountType() +
                ", clientType: " + getClientType() +
                ", type: " + getType() +
                ", id: " + getId() +
                ", format: " + getFormat() +
                ", trackId: " + getTrackId() +
                ", bitrate: " + getBitrate() +
                ", offline: " + isOffline() +
                ", notificationKey: " + getNotificationKey() +

                ", trackName:" + getTrackName() +
                ", trackAlbumName:" + getTrackAlbumName() +
                ", artistName:" + getArtistName() +
                ", albumId:" + getTrackAlbumId()+
                ", mAlbumArtSource:" + getAlbumArtSource() +
                ", mNotificationIconResId:" + notificationIconResId +
                ", mNotificationIconPausedResId:" + notificationIconPausedResId;
    }
}
