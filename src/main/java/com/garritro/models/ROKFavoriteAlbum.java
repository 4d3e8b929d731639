/*
 * Realm record marking an album as favorited, keyed by album ID, with the favoriting date kept as
 * text.
 */
package com.garritro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ROKFavoriteAlbum extends RealmObject {
    /**
     * The album ID doubles as the primary key, so each album can hold at most one favorite record.
     */
    @PrimaryKey
    private int albumID;
    private String dateFavorited;

    public int getAlbumid() {
        return albumID;
    }

    public void setAlbumid(int albumid) {
        this.albumID = albumid;
    }

    public String getDatefavorited() {
        return dateFavorited;
    }

    public void setDatefavorited(String datefavorited) {
        this.dateFavorited= datefavorited;
    }
}
