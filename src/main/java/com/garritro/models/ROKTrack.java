/*
 * Realm-persisted, Serializable record of one track, covering catalog identity, copied artist and
 * album details, playback statistics and download state. Apart from the album-downloaded pair,
 * every public getter and setter forwards to a realmGet$ or realmSet$ accessor that reads or
 * writes the matching field. A Realm-managed proxy overriding those accessors can then serve the
 * stored row. The album-downloaded flag is the one piece of state kept only on the Java object.
 * Serializable lets an unmanaged instance be written whole with Java serialization.
 */
package com.garritro.models;

import io.realm.ROKTrackRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

public class ROKTrack extends RealmObject implements Serializable, ROKTrackRealmProxyInterface {
    /**
     * Catalog int ID used as primary key and unique across stored tracks; an unset key is 0, so
     * tracks created without one collide.
     */
    @PrimaryKey
    private int trackID;
    /**
     * Stored separately from discNumber and trackNumber; no code here derives any of the three
     * from the others.
     */
    private int number;
    private int discNumber;
    private int trackNumber;
    /**
     * Like isrc below, an unchecked String: any format, or null, is stored as given.
     */
    private String mbID;
    private String isrc;
    /**
     * Version is kept apart from title; nothing here joins the two for display.
     */
    private String title;
    private String version;
    /**
     * The artist is held as both an ID and a copied name, so a later rename elsewhere leaves this
     * name as written until it is set again.
     */
    private int artistID;
    private String artistName;
    /**
     * Boxed Double, so unlike the int fields, which read 0 when unset, popularity can be null.
     */
    private Double popularity;
    private int duration;
    /**
     * Stored independently of isExplicit; setting one flag leaves the other unchanged.
     */
    private boolean explicitContent;
    /**
     * Album ID, title and image URL are copied into the track beside its own imageUrl and stay as
     * written until set again.
     */
    private int albumID;
    private String albumTitle;
    private String albumImageUrl;
    private String imageUrl;
    private boolean isExplicit;
    /**
     * A java.util.Date, which Realm stores as a timestamp, whereas dateDownloaded is a String, so
     * the two times can't be compared directly.
     */
    private Date dateTimePlayed;
    /**
     * A plain int replaced wholesale by its setter; any accumulation happens in the caller.
     */
    private int totalTimePlayed;
    /**
     * Set by callers; no code here computes it from download or other state.
     */
    private boolean isPlayable;
    @Ignore
    private boolean isAlbumDownloaded;
    private String dateDownloaded;
    /**
     * This flag and isFlaggedForDownload are independent; both can be true at once, since setting
     * one never clears the other.
     */
    private boolean isDownloaded;
    private boolean isFlaggedForDownload;

    //region getters/setters
    public int getTrackID() {
        return this.realmGet$trackID();
    }
    public void setTrackID(int trackID) {
        this.realmSet$trackID(trackID);
    }

    public String getMbID() {
        return this.realmGet$mbID();
    }
    public void setMbID(String mbID) {
        this.realmSet$mbID(mbID);
    }

    public String getTitle() {
        return this.realmGet$title();
    }
    public void setTitle(String title) {
        this.realmSet$title(title);
    }

    public String getVersion() {
        return this.realmGet$version();
    }
    public void setVersion(String version) {
        this.realmSet$version(version);
    }

    public int getArtistID() {
        return this.realmGet$artistID();
    }
    public void setArtistID(int artistID) {
        this.realmSet$artistID(artistID);
    }

    public String getArtistName() {
        return this.realmGet$artistName();
    }
    public void setArtistName(String artistName) {
        this.realmSet$artistName(artistName);
    }

    public int getDuration() {
        return this.realmGet$duration();
    }
    public void setDuration(int duration) {
        this.realmSet$duration(duration);
    }

    public boolean isExplicitContent() {
        return this.realmGet$explicitContent();
    }
    public void setExplicitContent(boolean explicitContent) {
        this.realmSet$explicitContent(explicitContent);
    }

    public String getIsrc() {
        return this.realmGet$isrc();
    }
    public void setIsrc(String isrc) {
        this.realmSet$isrc(isrc);
    }

    public int getAlbumID() {
        return this.realmGet$albumID();
    }
    public void setAlbumID(int albumID) {
        this.realmSet$albumID(albumID);
    }

    public String getAlbumTitle() {
        return this.realmGet$albumTitle();
    }
    public void setAlbumTitle(String albumTitle) {
        this.realmSet$albumTitle(albumTitle);
    }

    public String getAlbumImageUrl() {
        return this.realmGet$albumImageUrl();
    }
    public void setAlbumImageUrl(String albumImageUrl) {
        this.realmSet$albumImageUrl(albumImageUrl);
    }

    public int getDiscNumber() {
        return this.realmGet$discNumber();
    }
    public void setDiscNumber(int discNumber) {
        this.realmSet$discNumber(discNumber);
    }

    /**
     * Returns null when no popularity was set, so unboxing the result into a double throws
     * NullPointerException.
     */
    public Double getPopularity() {
        return this.realmGet$popularity();
    }
    public void setPopularity(Double popularity) {
        this.realmSet$popularity(popularity);
    }

    public int getNumber() {
        return this.realmGet$number();
    }
    public void setNumber(int number) {
        this.realmSet$number(number);
    }

    public String getImageUrl() {
        return this.realmGet$imageUrl();
    }
    public void setImageUrl(String imageUrl) {
        this.realmSet$imageUrl(imageUrl);
    }

    public int getTrackNumber() {
        return this.realmGet$trackNumber();
    }
    public void setTrackNumber(int trackNumber) {
        this.realmSet$trackNumber(trackNumber);
    }

    public Date getDateTimePlayed() {
        return this.realmGet$dateTimePlayed();
    }
    public void setDateTimePlayed(Date dateTimePlayed) {
        this.realmSet$dateTimePlayed(dateTimePlayed);
    }

    public int getTotalTimePlayed() {
        return this.realmGet$totalTimePlayed();
    }
    public void setTotalTimePlayed(int totalTimePlayed) {
        this.realmSet$totalTimePlayed(totalTimePlayed);
    }

    public boolean isExplicit() {
        return this.realmGet$isExplicit();
    }
    public void setExplicit(boolean explicit) {
        this.realmSet$isExplicit(explicit);
    }

    public boolean isPlayable() {
        return this.realmGet$isPlayable();
    }
    public void setPlayable(boolean playable) {
        this.realmSet$isPlayable(playable);
    }

    /**
     * Reads the field directly rather than through a realmGet$ accessor because the field is not
     * in the schema; on a managed object the value lives only in this Java instance.
     */
    public boolean isAlbumDownloaded() {
        return this.isAlbumDownloaded;
    }
    /**
     * The direct write needs no Realm write transaction, and the value is lost once the object is
     * loaded again.
     */
    public void setAlbumDownloaded(boolean albumDownloaded) {
        this.isAlbumDownloaded = albumDownloaded;
    }

    public String getDateDownloaded() {
        return this.realmGet$dateDownloaded();
    }
    public void setDateDownloaded(String dateDownloaded) {
        this.realmSet$dateDownloaded(dateDownloaded);
    }

    public boolean isDownloaded() {
        return this.realmGet$isDownloaded();
    }
    public void setDownloaded(boolean downloaded) {
        this.realmSet$isDownloaded(downloaded);
    }

    public boolean isFlaggedForDownload() {
        return this.realmGet$isFlaggedForDownload();
    }
    public void setFlaggedForDownload(boolean flaggedForDownload) {
        this.realmSet$isFlaggedForDownload(flaggedForDownload);
    }
    //endregion

    //region realm proxy accessors
    @Override
    public int realmGet$albumID() {
        // These readers do no checks or conversion, so null Strings, a null popularity and a null
        // Date pass straight through.
        return this.albumID;
    }
    @Override
    public String realmGet$albumImageUrl() {
        return this.albumImageUrl;
    }
    @Override
    public String realmGet$albumTitle() {
        return this.albumTitle;
    }
    @Override
    public int realmGet$artistID() {
        return this.artistID;
    }
    @Override
    public String realmGet$artistName() {
        return this.artistName;
    }
    @Override
    public String realmGet$dateDownloaded() {
        return this.dateDownloaded;
    }
    @Override
    public Date realmGet$dateTimePlayed() {
        return this.dateTimePlayed;
    }
    @Override
    public int realmGet$discNumber() {
        return this.discNumber;
    }
    @Override
    public int realmGet$duration() {
        return this.duration;
    }
    @Override
    public boolean realmGet$explicitContent() {
        return this.explicitContent;
    }
    @Override
    public String realmGet$imageUrl() {
        return this.imageUrl;
    }
    @Override
    public boolean realmGet$isDownloaded() {
        return this.isDownloaded;
    }
    @Override
    public boolean realmGet$isExplicit() {
        return this.isExplicit;
    }
    @Override
    public boolean realmGet$isFlaggedForDownload() {
        return this.isFlaggedForDownload;
    }
    @Override
    public boolean realmGet$isPlayable() {
        return this.isPlayable;
    }
    @Override
    public String realmGet$isrc() {
        return this.isrc;
    }
    @Override
    public String realmGet$mbID() {
        return this.mbID;
    }
    @Override
    public int realmGet$number() {
        return this.number;
    }
    @Override
    public Double realmGet$popularity() {
        return this.popularity;
    }
    @Override
    public String realmGet$title() {
        return this.title;
    }
    @Override
    public int realmGet$totalTimePlayed() {
        return this.totalTimePlayed;
    }
    @Override
    public int realmGet$trackID() {
        return this.trackID;
    }
    @Override
    public int realmGet$trackNumber() {
        return this.trackNumber;
    }
    @Override
    public String realmGet$version() {
        return this.version;
    }

    /**
     * The writers likewise store values unchanged, taking null for any object-typed field and any
     * int, negatives included, for IDs and counts.
     */
    @Override
    public void realmSet$albumID(int albumID) {
        this.albumID = albumID;
    }
    @Override
    public void realmSet$albumImageUrl(String albumImageUrl) {
        this.albumImageUrl = albumImageUrl;
    }
    @Override
    public void realmSet$albumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }
    @Override
    public void realmSet$artistID(int artistID) {
        this.artistID = artistID;
    }
    @Override
    public void realmSet$artistName(String artistName) {
        this.artistName = artistName;
    }
    @Override
    public void realmSet$dateDownloaded(String dateDownloaded) {
        this.dateDownloaded = dateDownloaded;
    }
    @Override
    public void realmSet$dateTimePlayed(Date dateTimePlayed) {
        this.dateTimePlayed = dateTimePlayed;
    }
    @Override
    public void realmSet$discNumber(int discNumber) {
        this.discNumber = discNumber;
    }
    @Override
    public void realmSet$duration(int duration) {
        this.duration = duration;
    }
    @Override
    public void realmSet$explicitContent(boolean explicitContent) {
        this.explicitContent = explicitContent;
    }
    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    @Override
    public void realmSet$isDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }
    @Override
    public void realmSet$isExplicit(boolean isExplicit) {
        this.isExplicit = isExplicit;
    }
    @Override
    public void realmSet$isFlaggedForDownload(boolean isFlaggedForDownload) {
        this.isFlaggedForDownload = isFlaggedForDownload;
    }
    @Override
    public void realmSet$isPlayable(boolean isPlayable) {
        this.isPlayable = isPlayable;
    }
    @Override
    public void realmSet$isrc(String isrc) {
        this.isrc = isrc;
    }
    @Override
    public void realmSet$mbID(String mbID) {
        this.mbID = mbID;
    }
    @Override
    public void realmSet$number(int number) {
        this.number = number;
    }
    @Override
    public void realmSet$popularity(Double popularity) {
        this.popularity = popularity;
    }
    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
    @Override
    public void realmSet$totalTimePlayed(int totalTimePlayed) {
        this.totalTimePlayed = totalTimePlayed;
    }
    @Override
    public void realmSet$trackID(int trackID) {
        this.trackID = trackID;
    }
    @Override
    public void realmSet$trackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }
    @Override
    public void realmSet$version(String version) {
        this.version = version;
    }
    //endregion
}
