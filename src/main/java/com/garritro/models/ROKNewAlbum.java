/*
 * Realm record placing an album in a new-album list, holding its own key, the album ID and a sort
 * value. The setters return this to allow chaining.
 */
package com.garritro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ROKNewAlbum extends RealmObject {
    public int getNewAlbumID() {
        return newAlbumID;
    }

    public ROKNewAlbum setNewAlbumID(int newAlbumID) {
        this.newAlbumID = newAlbumID;
        return this;
    }

    @PrimaryKey
    private int newAlbumID;
    /**
     * Stored as an int rather than a link, so finding the album takes a separate query by this ID.
     */
    private int albumID;
    /**
     * Nothing here enforces uniqueness or a range for this ordering value.
     */
    private int sort;

    public int getAlbumID() {
        return albumID;
    }

    public ROKNewAlbum setAlbumID(int albumID) {
        this.albumID = albumID;
        return this;
    }

    public int getSort() {
        return sort;
    }

    public ROKNewAlbum setSort(int sort) {
        this.sort = sort;
        return this;
    }

}
