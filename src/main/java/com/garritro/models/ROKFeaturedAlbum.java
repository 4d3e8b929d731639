/*
 * Realm record placing an album in a featured list. It holds its own key, the album's ID as a
 * plain int and a sort value. Setters return this so calls can be chained.
 */
package com.garritro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ROKFeaturedAlbum extends RealmObject {
    public int getFeaturedAlbumID() {
        return featuredAlbumID;
    }

    /**
     * Returns the same instance, so the three setters can be chained in one expression.
     */
    public ROKFeaturedAlbum setFeaturedAlbumID(int featuredAlbumID) {
        this.featuredAlbumID = featuredAlbumID;
        return this;
    }

    @PrimaryKey
    private int featuredAlbumID;
    /**
     * Plain int reference, not a Realm link. Fetching the album means querying by this ID.
     */
    private int albumID;
    private int sort;

    public int getAlbumID() {
        return albumID;
    }

    public ROKFeaturedAlbum setAlbumID(int albumID) {
        this.albumID = albumID;
        return this;
    }

    public int getSort() {
        return sort;
    }

    public ROKFeaturedAlbum setSort(int sort) {
        this.sort = sort;
        return this;
    }

}
