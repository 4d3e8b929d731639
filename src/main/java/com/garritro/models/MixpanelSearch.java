package com.garritro.models;

/**
 * Plain object, not stored by Realm. The fields of one Mixpanel search event; unset fields stay null.
 */
public class MixpanelSearch {
    private String searchTerm;
    private String artistName;
    private String albumName;
    private String page;

    //region getters/setters
    public String getSearchTerm() {
        return searchTerm;
    }
    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public String getArtistName() {
        return artistName;
    }
    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumName() {
        return albumName;
    }
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getPage() {
        return page;
    }
    public void setPage(String page) {
        this.page = page;
    }
    //endregion
}
