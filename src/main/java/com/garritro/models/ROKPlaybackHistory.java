/*
 * Stores one playback event as a Realm record keyed by a string ID. It holds the track, format,
 * play mode, start and finish times and total time played, mostly as strings, plus a nullable flag
 * for whether the event has been logged. All values pass through unchecked getters and setters.
 */
package com.garritro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ROKPlaybackHistory extends RealmObject {
    /**
     * A String primary key, so callers must supply a unique text ID. This class generates none.
     */
    @PrimaryKey
    private String playbackHistoryID;
    private int trackID;
    /**
     * A boxed Boolean rather than a primitive, so it can be null as well as true or false. Callers
     * that unbox it must handle null.
     */
    private Boolean isLogged;
    private int formatId;
    private String playMode;
    /**
     * Stored as text, like both dates below. This class does no arithmetic or parsing on any of
     * them.
     */
    private String totalTimePlayed;
    private String dateStartedPlayback;
    private String dateFinishedPlayback;

    public Boolean getLogged() {
        return isLogged;
    }

    public void setLogged(Boolean logged) {
        isLogged = logged;
    }

    public int getTrackID() {
        return trackID;
    }

    public void setTrackID(int trackID) {
        this.trackID = trackID;
    }


    /**
     * This second accessor pair reads and writes the same isLogged field as getLogged and
     * setLogged, so either pair can be used.
     */
    public Boolean getisLogged() {
        return isLogged;
    }

    public void setisLogged(Boolean logged) {
        isLogged= logged;
    }

    public int getFormatId() {
        return formatId;
    }

    public void setFormatId(int formatId) {
        this.formatId = formatId;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public String getTotalTimePlayed() {
        return totalTimePlayed;
    }

    public void setTotalTimePlayed(String totalTimePlayed) {
        this.totalTimePlayed = totalTimePlayed;
    }

    public String getDateStartedPlayback() {
        return dateStartedPlayback;
    }

    public void setDateStartedPlayback(String dateStartedPlayback) {
        this.dateStartedPlayback = dateStartedPlayback;
    }

    public String getDateFinishedPlayback() {
        return dateFinishedPlayback;
    }

    public void setDateFinishedPlayback(String dateFinishedPlayback) {
        this.dateFinishedPlayback = dateFinishedPlayback;
    }

    public String getPlaybackHistoryID() {
        return playbackHistoryID;
    }

    public void setPlaybackHistoryID(String playbackHistoryID) {
        this.playbackHistoryID = playbackHistoryID;
    }
}
