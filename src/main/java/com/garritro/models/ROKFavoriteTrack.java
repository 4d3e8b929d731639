/*
 * Realm record marking a track as favorited, keyed by track ID, with the favoriting date held as
 * text.
 */
package com.garritro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ROKFavoriteTrack extends RealmObject {
    /**
     * Keying on the track ID allows only one favorite record per track.
     */
    @PrimaryKey
    private int trackID;
    private String dateFavorited;

    public int getTrackID() {
        return trackID;
    }

    public void setTrackID(int trackid) {
        this.trackID = trackid;
    }

    public String getDateFavorited() {
        return dateFavorited;
    }

    public void setDateFavorited(String datefavorited) {
        this.dateFavorited = datefavorited;
    }

}
