/*
 * Holds the five text values of one save event as a mutable bean, where each setter stores the
 * reference as given and each getter returns it, with no checks. Callers may set any subset of the
 * fields, in any order, before they read them back.
 */
package com.garritro.models;

/**
 * Plain object, not stored by Realm. The fields of one Mixpanel save event; unset fields stay null.
 */
public class MixpanelSave {
    /**
     * Free text, like the other four fields; this class keeps no list of allowed values and checks
     * none.
     */
    private String saveType;
    private String trackName;
    private String albumName;
    private String artistName;
    private String page;

    //region getters/setters
    public String getSaveType() {
        return saveType;
    }
    public void setSaveType(String saveType) {
        this.saveType = saveType;
    }

    public String getTrackName() {
        return trackName;
    }
    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getAlbumName() {
        return albumName;
    }
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtistName() {
        return artistName;
    }
    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getPage() {
        return page;
    }
    public void setPage(String page) {
        this.page = page;
    }
    //endregion
}
