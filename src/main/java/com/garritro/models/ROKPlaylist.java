/*
 * Stores one playlist as a Realm record keyed by a string ID, with a title, creation date text, a
 * curated flag and a stored track count.
 */
package com.garritro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ROKPlaylist extends RealmObject {
    /**
     * Text primary key. The caller provides the unique value.
     */
    @PrimaryKey
    private String playlistID;
    private String title;
    private String dateCreated;
    private boolean isCurated;
    /**
     * A stored number, not derived from any track list. It changes only when setTrackCount is
     * called.
     */
    private int trackCount;

    public String getPlaylistID() {
        return playlistID;
    }

    public void setPlaylistID(String playlistID) {
        this.playlistID = playlistID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public boolean isCurated() {
        return isCurated;
    }

    public void setCurated(boolean curated) {
        this.isCurated = curated;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }
}
