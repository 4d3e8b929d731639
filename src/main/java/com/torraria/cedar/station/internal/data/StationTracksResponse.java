/*
 * Gson-mapped shape of a station's tracks reply: the track list plus a Meta block whose fields are
 * bound to JSON keys by SerializedName. Meta compares by value, while the outer class keeps
 * Object's identity equality.
 */
package com.torraria.cedar.station.internal.data;

import com.google.gson.annotations.SerializedName;
import com.torraria.cedar.player.data.Track;

import java.util.List;

/**
 * Represents the tracks and metadata returned for a station.
 *
 */
public class StationTracksResponse {

    @SerializedName("tracks")
    public List<Track> tracks;

    @SerializedName("meta")
    public Meta meta;

    public static class Meta {

        @SerializedName("displayPreviewLimit")
        public int displayPreviewLimit;

        /**
         * The JSON key isTunable lands in the field named tunable, so renaming the field does not
         * change the wire format.
         */
        @SerializedName("isTunable")
        public boolean tunable;

        @SerializedName("skipLimit")
        public int skipLimit;

        @SerializedName("skipLimitDuration")
        public int skipLimitDuration;

        @SerializedName("popularity")
        public int popularity;

        @SerializedName("variety")
        public int variety;

        /**
         * Compares all six primitive fields and requires the exact same class, so an instance of a
         * subclass is never equal to a plain Meta.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Meta meta = (Meta) o;

            if (displayPreviewLimit != meta.displayPreviewLimit) return false;
            if (tunable != meta.tunable) return false;
            if (skipLimit != meta.skipLimit) return false;
            if (skipLimitDuration != meta.skipLimitDuration) return false;
            if (popularity != meta.popularity) return false;
            return variety == meta.variety;

        }

        /**
         * Folds the same six fields with the usual multiplier of 31, keeping equal objects on
         * equal hashes; e.g. all zero except variety 2 hashes to 2.
         */
        @Override
        public int hashCode() {
            int result = displayPreviewLimit;
            result = 31 * result + (tunable ? 1 : 0);
            result = 31 * result + skipLimit;
            result = 31 * result + skipLimitDuration;
            result = 31 * result + popularity;
            result = 31 * result + variety;
            return result;
        }
    }
}
