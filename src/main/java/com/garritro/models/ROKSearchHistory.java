/*
 * Realm-persisted search history that keeps one row per distinct term, with a use count and
 * last-update time. All accessors route through realmGet$/realmSet$ so that a managed proxy reads
 * and writes stored values.
 */
package com.garritro.models;

import io.realm.ROKSearchHistoryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ROKSearchHistory extends RealmObject implements ROKSearchHistoryRealmProxyInterface {
    /**
     * Because the term itself is the key, terms differing only in case or spacing become separate
     * rows.
     */
    @PrimaryKey
    private String searchTerm;
    private int searchCount;
    private String dateUpdated;

    //region getters/setters
    public String getSearchTerm() {
        return this.realmGet$searchTerm();
    }
    public void setSearchTerm(String searchTerm) {
        this.realmSet$searchTerm(searchTerm);
    }

    public int getSearchCount() {
        return this.realmGet$searchCount();
    }
    /**
     * Unlike the other setters it returns this, so calls chain, e.g.
     * h.setSearchCount(h.getSearchCount() + 1).setDateUpdated(now).
     */
    public ROKSearchHistory setSearchCount(int searchCount) {
        this.realmSet$searchCount(searchCount);
        return this;
    }

    public String getDateUpdated() {
        return this.realmGet$dateUpdated();
    }
    public void setDateUpdated(String dateUpdated) {
        this.realmSet$dateUpdated(dateUpdated);
    }
    //endregion

    //region realm proxy accessors
    @Override
    public String realmGet$dateUpdated() {
        return this.dateUpdated;
    }
    @Override
    public int realmGet$searchCount() {
        return this.searchCount;
    }
    @Override
    public String realmGet$searchTerm() {
        return this.searchTerm;
    }

    @Override
    public void realmSet$dateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }
    @Override
    public void realmSet$searchCount(int searchCount) {
        this.searchCount = searchCount;
    }
    @Override
    public void realmSet$searchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }
    //endregion
}
