/*
 * Realm-persisted radio entry, keyed by a String ID, that records the seed it was built from, its
 * type and its last update time. Public accessors all pass through the realmGet$/realmSet$
 * methods. A Realm-managed proxy that overrides those methods then reads and writes the stored
 * row, while an unmanaged instance simply uses the fields.
 */
package com.garritro.models;

import io.realm.ROKRadioRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ROKRadio extends RealmObject implements ROKRadioRealmProxyInterface {
    /**
     * Unique per stored row; storing another ROKRadio with the same ID clashes with this one, and
     * the Realm insert call used decides whether it fails or replaces it.
     */
    @PrimaryKey
    private String radioID;
    /**
     * An int has no null state, so a radio without a seed artist reads as 0 here.
     */
    private int seedArtistID;
    private String seedName;
    /**
     * Free text, so any fixed set of type values is enforced only by callers.
     */
    private String radioType;
    /**
     * Kept as a String, so ordering by it orders text, not time.
     */
    private String dateUpdated;

    //region getters/setters
    public String getRadioID() {
        return this.realmGet$radioID();
    }
    public void setRadioID(String radioID) {
        this.realmSet$radioID(radioID);
    }

    public String getSeedName() {
        return this.realmGet$seedName();
    }
    public void setSeedName(String seedName) {
        this.realmSet$seedName(seedName);
    }

    public String getRadioType() {
        return this.realmGet$radioType();
    }
    public void setRadioType(String radioType) {
        this.realmSet$radioType(radioType);
    }

    public String getDateUpdated() {
        return this.realmGet$dateUpdated();
    }
    public void setDateUpdated(String dateUpdated) {
        this.realmSet$dateUpdated(dateUpdated);
    }

    public int getSeedArtistID() {
        return this.realmGet$seedArtistID();
    }
    public void setSeedArtistID(int seedArtistID) {
        this.realmSet$seedArtistID(seedArtistID);
    }
    //endregion

    //region realm proxy accessors
    @Override
    public String realmGet$dateUpdated() {
        return this.dateUpdated;
    }
    @Override
    public String realmGet$radioID() {
        return this.radioID;
    }
    @Override
    public String realmGet$radioType() {
        return this.radioType;
    }
    @Override
    public int realmGet$seedArtistID() {
        return this.seedArtistID;
    }
    @Override
    public String realmGet$seedName() {
        return this.seedName;
    }

    @Override
    public void realmSet$dateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }
    @Override
    public void realmSet$radioID(String radioID) {
        this.radioID = radioID;
    }
    @Override
    public void realmSet$radioType(String radioType) {
        this.radioType = radioType;
    }
    @Override
    public void realmSet$seedArtistID(int seedArtistID) {
        this.seedArtistID = seedArtistID;
    }
    @Override
    public void realmSet$seedName(String seedName) {
        this.seedName = seedName;
    }
    //endregion
}
