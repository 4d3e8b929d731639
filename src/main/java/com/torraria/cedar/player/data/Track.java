/*
 * Holds one playable track as immutable, Gson-annotated fields, including its available audio
 * formats and link groups, plus one mutable liked state. The constructor rejects any album id that
 * ContentIdValidator.isAlbumId refuses. Identity is the track id alone, so two Track objects with
 * the same id are equal whatever their other fields hold.
 */
package com.torraria.cedar.player.data;

import com.google.gson.annotations.SerializedName;
import com.torraria.cedar.player.internal.context.ContentIdValidator;
import com.torraria.cedar.station.data.StationTrackLikedState;

import java.io.Serializable;
import java.util.List;

public class Track implements Serializable {

    @SerializedName("type") public final String type;
    @SerializedName("id") public final String id;
    @SerializedName("name") public final String name;
    @SerializedName("artistName") public final String artistName;
    @SerializedName("albumName") public final String albumName;
    @SerializedName("formats") public final List<Format> formats;
    @SerializedName("albumId") public final String albumId;
    @SerializedName("links") public final Links links;
    @SerializedName("previewURL") public final String previewURL;
    @SerializedName("playbackSeconds") public final int playbackSeconds;

    /**
     * The constructor does not set this, so it stays null until setStationTrackLikedState is
     * called.
     */
    private StationTrackLikedState likedState;

    public Track(String type,
                 String id,
                 String name,
                 String artistName,
                 String albumName,
                 List<Format> formats,
                 String albumId,
                 Links links,
                 String previewURL,
                 int playbackSeconds) {

        // This check runs before any field is assigned, so a rejected id throws
        // IllegalArgumentException and no Track is created.
        if (!ContentIdValidator.isAlbumId(albumId)) {
            throw new IllegalArgumentException("Invalid container id");
        }

        this.type = type;
        this.id = id;
        this.name = name;
        this.artistName = artistName;
        this.albumName = albumName;
        this.formats = formats;
        this.albumId = albumId;
        this.links = links;
        this.previewURL = previewURL;
        this.playbackSeconds = playbackSeconds;
    }

    public StationTrackLikedState getStationTrackLikedState() {
        return likedState;
    }

    /**
     * Returns this so that the call can be chained, e.g. right after constructing a Track.
     */
    public Track setStationTrackLikedState(StationTrackLikedState likedState) {
        this.likedState = likedState;
        return this;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object object) {
        // Equivalent to object instanceof Track && id.equals(other.id): any non-Track, including
        // null, is unequal, and only the id is compared.
        return !(!(object instanceof Track) || !id.equals(((Track)object).id));
    }

    @Override
    public int hashCode() {
        // Equal tracks share an id, so they hash alike.
        return id.hashCode();
    }

    /**
     * One encoding offered for the track; PlaybackFormat.fromFormat reads its name and bitrate.
     */
    public static class Format implements Serializable {

        @SerializedName("bitrate") public final int bitrate;
        @SerializedName("name") public final String name;

        public Format(int bitrate, String name) {
            this.bitrate = bitrate;
            this.name = name;
        }
    }

    /**
     * Link groups, one each for artists, albums, genres and tags, each holding ids and an href.
     */
    public static class Links implements Serializable {

        @SerializedName("artists") public final ActualLinks artists;
        @SerializedName("albums") public final ActualLinks albums;
        @SerializedName("genres") public final ActualLinks genres;
        @SerializedName("tags") public final ActualLinks tags;

        public Links(ActualLinks artists, ActualLinks albums, ActualLinks genres, ActualLinks tags) {
            this.artists = artists;
            this.albums = albums;
            this.genres = genres;
            this.tags = tags;
        }

        public static class ActualLinks implements Serializable {

            @SerializedName("ids") public final List<String> ids;
            @SerializedName("href") public final String href;

            public ActualLinks(List<String> ids, String href) {
                this.ids = ids;
                this.href = href;
            }
        }
    }
}
