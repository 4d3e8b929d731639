package com.torraria.cedar.internal.logging;

import android.text.TextUtils;

/**
 * Sets the metering source for the play start and play stop event, this is determined by where the
 * music you're listening to is coming from.
 */
public class MeteringSource {

    /**
     * The id of the track/station/etc being played.
     */
    private String sourceId;

    /**
     * @see #MeteringSource(String, boolean)
     */
    public MeteringSource(String id) {
        this(id, false);
    }

    /**
     * @param id
     *      The id of the station, track, etc.
     * @param isStation
     *      Indicates if {@link #formatStationId(String)} needs to be called.
     */
    public MeteringSource(String id, boolean isStation) {
        // Only station ids are reformatted. Other ids, including null, are kept as given.
        sourceId = isStation ? formatStationId(id) : id;
    }

    /**
     * @return
     *      See {@link #sourceId}
     */
    public String getSourceId() {
        return sourceId;
    }

    /**
     * This is called if we're dealing with a station and we need to format the station in a way the API expects.
     * The source id can be a single entry, or a comma separated list of different stations.
     *
     * @param stationID
     *      Could be a single entry, or a comma separate list of different stations.
     * @return
     *      The formatted station id.
     */
    private static String formatStationId(String stationID) {

        String[] stations = TextUtils.split(stationID, ",");

        // TextUtils.split returns an empty array for an empty string, and that string is returned
        // unchanged.
        if (stations.length < 1) {
            return stationID;
        }

        StringBuilder sb = new StringBuilder();

        // The prefix depends only on the first entry and on the entry count. For example,
        // "art.A,art.B" becomes "mas.A,B" and "tra.A" becomes "sts.A".
        sb.append(stationPrefix(stations[0], stations.length));

        for (int i = 0; i < stations.length; i++) {
            int dotIndex = stations[i].indexOf(".");
            if (dotIndex >= 0) {
                // Everything up to and including the first dot is dropped from each entry.
                sb.append(stations[i].substring(dotIndex + 1, stations[i].length()));
            } else {
                sb.append(stations[i]);
            }
            if (i < stations.length - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * Picks the prefix of the formatted id from the type of the first station and the number of stations.
     */
    private static String stationPrefix(String stationID, int stationCount) {
        // Lowercasing is used only for matching the prefix. The appended ids keep their original
        // case.
        String stationId = stationID.toLowerCase();
        if (stationId.startsWith("ps.")) {
            return "ps.";
        } else if (stationId.startsWith("art.")) {
            return stationCount == 1 ? "sas." : "mas.";
        } else if (stationId.startsWith("tra.")) {
            return stationCount == 1 ? "sts." : "mts.";
        } else {
            int dotIndex = stationId.indexOf(".");
            if (dotIndex >= 0) {
                // Other types keep their own lowercased prefix, for example "Foo.1" gives "foo.".
                return stationId.substring(0, dotIndex)+".";
            } else {
                return "";
            }
        }
    }
}
