/*
 * Enumerates the kinds of feedback a station track can receive, each paired with a lowercase label
 * that toString returns, so string concatenation yields the label rather than the constant name.
 */
package com.torraria.cedar.station.internal.data;

import com.torraria.cedar.station.data.StationTrackLikedState;

/**
 * Represents feedback on a track in a station.
 *
 */
public enum StationTrackFeedback {
    LIKE("like"),
    DISLIKE("dislike"),
    PLAY("play"),
    UNPLAY("unplay"),
    SKIP("skip"),
    FAVORITE("favorite"),
    UNFAVORITE("unfavorite");

    public final String label;

    StationTrackFeedback(String label_) {
        label = label_;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Only LIKED and DISLIKED map to a value; every other liked state returns null, and a null
     * argument throws NullPointerException at the switch.
     */
    public static StationTrackFeedback fromLikedState(StationTrackLikedState state) {

        StationTrackFeedback rating = null;

        switch (state) {
            case LIKED:
                rating = StationTrackFeedback.LIKE;
                break;
            case DISLIKED:
                rating = StationTrackFeedback.DISLIKE;
                break;
            default:
                break;
        }
        return rating;
    }
}
