/*
 * Declares the accessors Realm uses for one stored track. They cover its identity (track, artist
 * and album IDs, mbID, isrc), its titles and image URLs, its play statistics and its download
 * state. Each field has a setter and a getter of the same type.
 */
package io.realm;

import java.util.Date;

/**
 * Realm's generated proxy implements these accessors, one get/set pair for each persisted track
 * field.
 */
public interface ROKTrackRealmProxyInterface {
    void realmSet$trackID(int value);
    void realmSet$number(int value);
    void realmSet$discNumber(int value);
    void realmSet$trackNumber(int value);
    void realmSet$mbID(String value);
    void realmSet$isrc(String value);
    void realmSet$title(String value);
    void realmSet$version(String value);
    void realmSet$artistID(int value);
    void realmSet$artistName(String value);
    /**
     * popularity is a boxed Double, so it may carry null, unlike the primitive int and boolean
     * fields.
     */
    void realmSet$popularity(Double value);
    void realmSet$duration(int value);
    /**
     * This is a separate column from isExplicit further down; nothing in this interface ties the
     * two values together.
     */
    void realmSet$explicitContent(boolean value);
    void realmSet$albumID(int value);
    void realmSet$albumTitle(String value);
    void realmSet$albumImageUrl(String value);
    void realmSet$imageUrl(String value);
    void realmSet$isExplicit(boolean value);
    /**
     * dateTimePlayed is the only field held as a java.util.Date; dateDownloaded, the other date,
     * is a String.
     */
    void realmSet$dateTimePlayed(Date value);
    /**
     * Here totalTimePlayed is an int, while the playback history interface keeps its
     * totalTimePlayed as a String.
     */
    void realmSet$totalTimePlayed(int value);
    void realmSet$isPlayable(boolean value);
    void realmSet$dateDownloaded(String value);
    /**
     * The downloaded and flagged-for-download states are two independent booleans, so a track can
     * have both, either or neither set.
     */
    void realmSet$isDownloaded(boolean value);
    void realmSet$isFlaggedForDownload(boolean value);
    int realmGet$trackID();
    int realmGet$number();
    int realmGet$discNumber();
    int realmGet$trackNumber();
    String realmGet$mbID();
    String realmGet$isrc();
    String realmGet$title();
    String realmGet$version();
    int realmGet$artistID();
    String realmGet$artistName();
    Double realmGet$popularity();
    int realmGet$duration();
    boolean realmGet$explicitContent();
    int realmGet$albumID();
    String realmGet$albumTitle();
    String realmGet$albumImageUrl();
    String realmGet$imageUrl();
    boolean realmGet$isExplicit();
    Date realmGet$dateTimePlayed();
    int realmGet$totalTimePlayed();
    boolean realmGet$isPlayable();
    String realmGet$dateDownloaded();
    boolean realmGet$isDownloaded();
    boolean realmGet$isFlaggedForDownload();
}
