/*
 * Stores one artist as a Realm-persisted record keyed by artistID, with names, biography, two
 * image URLs, numeric ranking values and a placeholder-image flag. It also implements
 * Serializable, so an instance can go through Java serialization as well as Realm storage. Each
 * field has a plain getter and setter pair with no checks. On managed objects, Realm routes these
 * accessors to the database.
 */
package com.garritro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class ROKArtist extends RealmObject implements Serializable {
    private String name;
    private String appearsAs;
    private String sortName;
    /**
     * Unique key for the artist table. If it is never set it stays 0, so unset artists would
     * collide on that key.
     */
    @PrimaryKey
    private int artistID;
    private String bioText;
    private String imageUrl;
    /**
     * A second image URL, stored and updated independently of imageUrl. Nothing here picks between
     * the two.
     */
    private String imageUrl_lfm;
    private String mbID;
    /**
     * Popularity and score are floats here, while ROKAlbum stores popularity as an int. Converting
     * between them can lose or shift precision.
     */
    private float popularity;
    private float score;
    private String url;
    /**
     * Stored only as a flag. This class never compares it against either image URL.
     */
    private boolean isPlaceholderImage;

    public int getArtistID() {
        return artistID;
    }

    public void setArtistID(int artist_id) {
        this.artistID = artist_id;
    }

    public String getMbID() {
        return mbID;
    }

    public void setMbID(String musicbrainzID) {
        this.mbID = musicbrainzID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppearsAs() {
        return appearsAs;
    }

    public void setAppearsAs(String appearsAs) {
        this.appearsAs = appearsAs;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageURL) {
        this.imageUrl = imageURL;
    }

    public String getImageUrl_lfm() {
        return imageUrl_lfm;
    }

    public void setImageUrl_lfm(String imageURLlfm) {
        this.imageUrl_lfm = imageURLlfm;
    }

    public float getPopularity() {
        return popularity;
    }

    public void setPopularity(float popularity) {
        this.popularity = popularity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isPlaceholderImage() {
        return isPlaceholderImage;
    }

    public void setPlaceholderImage(boolean placeholderImage) {
        isPlaceholderImage = placeholderImage;
    }


    public String getBioText() {
        return bioText;
    }

    public void setBioText(String bioText) {
        this.bioText = bioText;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
