package com.torraria.cedar.player.internal.context;

import java.util.Arrays;
import java.util.List;

/**
 * Tells apart track and album IDs by prefix, ignoring case. For example "ALB.42" is an album ID
 * and "Mp.7" is a track ID.
 */
public class ContentIdValidator {

    private static final List<String> TRACK_PREFIXES = Arrays.asList(
            "mp.",
            "pp.");

    private static final List<String> ALBUM_PREFIXES = Arrays.asList("alb.");

    public static boolean isValid(String id) {
        // The null check is needed here: isAlbumId(null) reaches isUnknown, which would throw on
        // null.
        return id != null && (isAlbumId(id) || isTrackId(id));
    }

    /**
     * Checks if the ID is a possible track ID
     */
    public static boolean isTrackId(final String id){
        return startsWithAny(id, TRACK_PREFIXES);
    }

    /**
     * Checks if the ID is a possible album ID
     */
    public static boolean isAlbumId(final String id){
        // True for the exact ID "unknown" in any case, as well as for "alb." prefixes.
        return startsWithAny(id, ALBUM_PREFIXES) || isUnknown(id);
    }

    private static boolean startsWithAny(final String id, final List<String> prefixes) {
        if (id != null) {
            String lowercaseId = id.toLowerCase();
            for (String prefix : prefixes) {
                if (lowercaseId.startsWith(prefix)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The ID 'unknown' is also accepted as an album ID
     */
    private static boolean isUnknown(final String id) {
        // Caller must pass a non-null id.
        return id.toLowerCase().equals("unknown");
    }
}
