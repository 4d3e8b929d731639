/*
 * Realm-persisted link between a playlist and a track, holding the track's position and when it
 * was added. Each public getter and setter forwards to a matching realmGet$ or realmSet$ accessor,
 * and only those accessors touch the fields. Keeping every read and write on that path lets a
 * Realm-managed proxy subclass, which overrides the accessors, serve the stored row instead of the
 * Java field.
 */
package com.garritro.models;

import io.realm.ROKPlaylistTrackRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ROKPlaylistTrack extends RealmObject implements ROKPlaylistTrackRealmProxyInterface {
    /**
     * Realm keeps this key unique across stored rows, so one track can sit twice in a playlist
     * only under two different link IDs.
     */
    @PrimaryKey
    private String playlistTrackID;
    private String playlistID;
    /**
     * Plain int ID of the track, not a Realm link to ROKTrack; it reads as 0 until a setter runs.
     */
    private int trackID;
    /**
     * Position used for ordering; nothing here keeps values within one playlist distinct or
     * contiguous.
     */
    private int sort;
    /**
     * Free text, so sorting by it compares strings rather than times.
     */
    private String dateAdded;

    //region getters/setters
    public int getTrackID() {
        return this.realmGet$trackID();
    }
    public void setTrackID(int trackID) {
        this.realmSet$trackID(trackID);
    }

    public String getPlaylistTrackID() {
        return this.realmGet$playlistTrackID();
    }
    public void setPlaylistTrackID(String playlistTrackID) {
        this.realmSet$playlistTrackID(playlistTrackID);
    }

    public String getPlaylistID() {
        return this.realmGet$playlistID();
    }
    public void setPlaylistID(String playlistID) {
        this.realmSet$playlistID(playlistID);
    }

    public int getSort() {
        return this.realmGet$sort();
    }
    public void setSort(int sort) {
        this.realmSet$sort(sort);
    }

    public String getDateAdded() {
        return this.realmGet$dateAdded();
    }
    public void setDateAdded(String dateAdded) {
        this.realmSet$dateAdded(dateAdded);
    }
    //endregion

    //region realm proxy accessors
    @Override
    public String realmGet$dateAdded() {
        return this.dateAdded;
    }
    @Override
    public String realmGet$playlistID() {
        return this.playlistID;
    }
    @Override
    public String realmGet$playlistTrackID() {
        return this.playlistTrackID;
    }
    @Override
    public int realmGet$sort() {
        return this.sort;
    }
    @Override
    public int realmGet$trackID() {
        return this.trackID;
    }

    @Override
    public void realmSet$dateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }
    @Override
    public void realmSet$playlistID(String playlistID) {
        this.playlistID = playlistID;
    }
    @Override
    public void realmSet$playlistTrackID(String playlistTrackID) {
        this.playlistTrackID = playlistTrackID;
    }
    @Override
    public void realmSet$sort(int sort) {
        this.sort = sort;
    }
    @Override
    public void realmSet$trackID(int trackID) {
        this.trackID = trackID;
    }
    //endregion
}
