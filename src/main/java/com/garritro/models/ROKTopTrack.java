/*
 * Realm-persisted ranked entry that points at a track by its int ID and has a sort position. Its
 * accessors go through realmGet$/realmSet$ so managed proxies can use the stored row.
 */
package com.garritro.models;

import io.realm.ROKTopTrackRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ROKTopTrack extends RealmObject implements ROKTopTrackRealmProxyInterface {
    /**
     * An int key defaults to 0, so two entries stored without setting it claim the same key and
     * clash in Realm.
     */
    @PrimaryKey
    private int topTrackID;
    /**
     * References ROKTrack.trackID by value only; there is no Realm link to follow.
     */
    private int trackID;
    /**
     * Rank among entries; nothing here keeps values unique.
     */
    private int sort;

    //region getters/setters
    public int getTopTrackID() {
        return this.realmGet$topTrackID();
    }
    public void setTopTrackID(int topTrackID) {
        this.realmSet$topTrackID(topTrackID);
    }

    public int getSort() {
        return this.realmGet$sort();
    }
    public void setSort(int sort) {
        this.realmSet$sort(sort);
    }

    public int getTrackID() {
        return this.realmGet$trackID();
    }
    public void setTrackID(int trackID) {
        this.realmSet$trackID(trackID);
    }
    //endregion

    //region realm proxy accessors
    @Override
    public int realmGet$sort() {
        return this.sort;
    }
    @Override
    public int realmGet$topTrackID() {
        return this.topTrackID;
    }
    @Override
    public int realmGet$trackID() {
        return this.trackID;
    }

    @Override
    public void realmSet$sort(int sort) {
        this.sort = sort;
    }
    @Override
    public void realmSet$topTrackID(int topTrackID) {
        this.topTrackID = topTrackID;
    }
    @Override
    public void realmSet$trackID(int trackID) {
        this.trackID = trackID;
    }
    //endregion
}
