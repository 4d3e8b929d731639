/*
 * Plain in-memory grouping of an artist with related tracks, albums and similar artists. It is not
 * persisted.
 */
package com.garritro.models;

import java.util.ArrayList;

public class ROKArtistBundle {
    public ROKArtist artist;
    /**
     * Public fields with no initializers, so each list is null until a caller assigns one.
     */
    public ArrayList<ROKTrack> topTracksArray;
    public ArrayList<ROKAlbum> albumsArray;
    public ArrayList<ROKArtist> similarArtistArray;

}
