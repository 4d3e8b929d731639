/*
 * Maps a track's advertised format to one of three known AAC playback formats, falling back to
 * UNKNOWN, and names AAC_192 as the default.
 */
package com.torraria.cedar.player;

import com.torraria.cedar.player.data.Track;

import java.util.Arrays;
import java.util.List;

public enum PlaybackFormat {
    AAC_320("AAC", 320),
    AAC_192("AAC", 192),
    AAC_PLUS_64("AAC PLUS", 64),
    UNKNOWN("", -1);

    public final String name;
    public final int bitrate;

    PlaybackFormat(String name, int bitrate) {
        this.name = name;
        this.bitrate = bitrate;
    }

    /**
     * The name only decides whether the format is accepted; the bitrate alone picks the constant.
     * For example, Format(320, "AAC") gives AAC_320, and Format(128, "AAC") gives UNKNOWN.
     */
    public static PlaybackFormat fromFormat(Track.Format format) {
        if (!supportedNames.contains(format.name)) {
            return UNKNOWN;
        }

        switch (format.bitrate) {
            case 320:
                return AAC_320;
            case 192:
                return AAC_192;
            case 64:
                return AAC_PLUS_64;
        }

        return UNKNOWN;
    }

    public static PlaybackFormat getDefault() {
        return AAC_192;
    }

    /**
     * An enum's static fields are initialized after its constants, so the constructor must not
     * read this list.
     */
    private static final List<String> supportedNames = Arrays.asList(
            "AAC",
            "AAC PLUS"
    );
}
