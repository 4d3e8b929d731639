package com.garritro.models;

import java.util.ArrayList;

/**
 * Plain object, not stored by Realm. A titled row of radio stations.
 */
public class RadioCategory {
    private String title;
    private ArrayList<ROKRadioStation> stations;

    //region getters/setters
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<ROKRadioStation> getStations() {
        return stations;
    }
    public void setStations(ArrayList<ROKRadioStation> stations) {
        this.stations = stations;
    }
    //endregion
}
