/*
 * Stores one album as a Realm-persisted record keyed by albumID, holding catalog details, the
 * artist's ID and name as plain values, and local download state. All fields are private and
 * reached through plain getter and setter pairs. Realm proxies these for objects it manages, so on
 * a managed instance each read and write goes to the database, and setters must run inside a write
 * transaction.
 */
package com.garritro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ROKAlbum extends RealmObject {
    /**
     * Unique key for the album table. An unset int defaults to 0, so two albums saved without
     * calling setAlbumID would share key 0 and collide.
     */
    @PrimaryKey
    private int albumID;
    private String title;
    private String type;
    private String barcode;
    private int year;
    /**
     * The artist is stored as an ID and a copied name rather than as a link to ROKArtist, so
     * renaming the artist elsewhere does not change this name.
     */
    private int artistID;
    private String artistName;
    private int popularity;
    private int duration;
    private String imageUrl;
    private int trackCount;
    /**
     * Kept as free-form text. Nothing here formats or parses it, so any sorting or comparison
     * depends on the string the caller writes.
     */
    private String dateDownloaded;
    /**
     * The downloaded state and the request flag below are independent booleans. No setter here
     * changes the other, so callers must keep the pair consistent.
     */
    private boolean isDownloaded;
    private boolean isFlaggedForDownload;
    private boolean isExplicit;

    public int getAlbumID() {
        return albumID;
    }

    public void setAlbumID(int iD) {
        this.albumID = iD;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getArtistID() {
        return artistID;
    }

    public void setArtistID(int artist_id) {
        this.artistID = artist_id;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageURL) {
        this.imageUrl = imageURL;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(int track_count) {
        this.trackCount = track_count;
    }

    public String getDateDownloaded() {
        return dateDownloaded;
    }

    public void setDateDownloaded(String dateDownloaded) {
        this.dateDownloaded = dateDownloaded;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * Writes isDownloaded, not isFlaggedForDownload, whatever the parameter name suggests.
     */
    public void setDownloaded(boolean flaggedForDownload) {
        this.isDownloaded = flaggedForDownload;
    }

    public boolean isFlaggedForDownload() {
        return isFlaggedForDownload;
    }

    public void setFlaggedForDownload(boolean flaggedForDownload) {
        this.isFlaggedForDownload = flaggedForDownload;
    }

    public boolean isExplicit() {
        return isExplicit;
    }

    public void setExplicit(boolean explicit) {
        isExplicit = explicit;
    }
}
