package com.torraria.cedar.station.internal.tuner;

import com.torraria.cedar.CompletionCallback;
import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.station.data.StationTrackLikedState;
import com.torraria.cedar.station.data.StationTuningParams;

/**
 * Tuner of a station that can't be tuned: it is never ready, has no tuning parameters, and tune
 * and sendFeedback do nothing.
 */
public class EmptyStationTuner implements StationTuner {

    @Override
    public void tune(StationTuningParams stationTuningParams, CompletionCallback callback) {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public StationTuningParams getTuningParams() {
        return null;
    }

    @Override
    public void sendFeedback(Track track, StationTrackLikedState likeStatus, CompletionCallback callback) {
    }
}
