/*
 * Models the server's stream list response under Gson keys: Streams wraps a list of Stream
 * entries, and each entry has a type, a Format and a URL. ofStream builds a one-entry list locally
 * from a URL and a PlaybackFormat, which gives a single known URL the same shape as a fetched
 * response.
 */
package com.torraria.cedar.player.internal.data;

import com.google.gson.annotations.SerializedName;
import com.torraria.cedar.player.PlaybackFormat;

import java.util.ArrayList;
import java.util.List;

public class Streams {

    /**
     * Stores the list reference as passed, with no null check.
     */
    @SerializedName("streams") public final List<Stream> streams;

    public Streams(List<Stream> streams) {
        this.streams = streams;
    }

    /**
     * @param url Full url to playback.
     * @param format A playback format.
     * @return A {@link Streams} with just one {@link Stream}.
     */
    public static Streams ofStream(String url, PlaybackFormat format) {
        List<Stream> streams = new ArrayList<Stream>();
        streams.add(new Stream("stream", Format.fromPlaybackFormat(format), url));
        return new Streams(streams);
    }

    public static class Stream {
        @SerializedName("type") public final String type;
        @SerializedName("format") public final Format format;
        @SerializedName("url") public final String url;

        public Stream(String type, Format format, String url) {
            this.type = type;
            this.format = format;
            this.url = url;
        }
    }

    public static class Format {
        @SerializedName("type") public final String type;
        @SerializedName("bitrate") public final int bitrate;
        @SerializedName("name") public final String name;

        public Format(String type, int bitrate, String name) {
            this.type = type;
            this.bitrate = bitrate;
            this.name = name;
        }

        /**
         * Copies bitrate and name from the PlaybackFormat and fixes the type to "format", matching
         * the "stream" type given in ofStream.
         */
        public static Format fromPlaybackFormat(PlaybackFormat format) {
            return new Format("format", format.bitrate, format.name);
        }
    }
}
