/*
 * Holds the eight text fields of one play event, which MixPanelDriver.sendPlayEvent serializes
 * with Gson. Field names become the JSON keys, and Gson leaves null fields out, so a play without
 * a station simply lacks those keys.
 */
package com.garritro.models;

/**
 * Plain object, not stored by Realm. The fields of one Mixpanel play event; unset fields stay null.
 */
public class MixpanelPlay {
    private String page;
    private String albumName;
    private String artistName;
    private String playType;
    private String trackName;
    /**
     * Stored as a String rather than a boolean, so the JSON carries the caller's text as given,
     * e.g. "true" as a quoted string.
     */
    private String isStreamed;
    /**
     * The JSON keys stationType and stationName come straight from these field names, so renaming
     * either changes the logged event.
     */
    private String stationType;
    private String stationName;

    //region getters/setters
    public String getPage() {
        return page;
    }
    public void setPage(String page) {
        this.page = page;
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

    public String getPlayType() {
        return playType;
    }
    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getTrackName() {
        return trackName;
    }
    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getIsStreamed() {
        return isStreamed;
    }
    public void setIsStreamed(String isStreamed) {
        this.isStreamed = isStreamed;
    }

    public String getStationType() {
        return stationType;
    }
    public void setStationType(String stationType) {
        this.stationType = stationType;
    }

    public String getStationName() {
        return stationName;
    }
    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
    //endregion
}
