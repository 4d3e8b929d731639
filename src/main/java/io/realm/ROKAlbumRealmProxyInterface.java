/*
 * Declares paired realmSet$ and realmGet$ accessors with matching Java types for fifteen album
 * fields. They cover numeric IDs, year, track count, popularity and duration, text such as title,
 * barcode and image URL, three booleans for download state and explicit content, and a download
 * date kept as a String.
 */
package io.realm;

public interface ROKAlbumRealmProxyInterface {
    void realmSet$albumID(int value);
    void realmSet$title(String value);
    void realmSet$type(String value);
    void realmSet$year(int value);
    void realmSet$trackCount(int value);
    void realmSet$artistID(int value);
    void realmSet$artistName(String value);
    void realmSet$barcode(String value);
    void realmSet$popularity(int value);
    void realmSet$duration(int value);
    void realmSet$isDownloaded(boolean value);
    void realmSet$imageUrl(String value);
    void realmSet$isFlaggedForDownload(boolean value);
    void realmSet$isExplicit(boolean value);
    void realmSet$dateDownloaded(String value);
    int realmGet$albumID();
    String realmGet$title();
    String realmGet$type();
    int realmGet$year();
    int realmGet$trackCount();
    int realmGet$artistID();
    String realmGet$artistName();
    String realmGet$barcode();
    int realmGet$popularity();
    int realmGet$duration();
    boolean realmGet$isDownloaded();
    String realmGet$imageUrl();
    boolean realmGet$isFlaggedForDownload();
    boolean realmGet$isExplicit();
    String realmGet$dateDownloaded();
}
