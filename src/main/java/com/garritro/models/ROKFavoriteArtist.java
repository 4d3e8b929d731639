/*
 * Realm record marking an artist as favorited, keyed by artist ID, with the favoriting date stored
 * as text.
 */
package com.garritro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ROKFavoriteArtist extends RealmObject {
    /**
     * With the artist ID as primary key, saving the same artist twice targets the same record.
     */
    @PrimaryKey
    private int artistID;
    private String dateFavorited;

    public int getArtistid() {
        return artistID;
    }

    public void setArtistid(int artistid) {
        this.artistID = artistid;
    }

    public String getDatefavorited() {
        return dateFavorited;
    }

    public void setDatefavorited(String datefavorited) {
        this.dateFavorited= datefavorited;
    }
}
