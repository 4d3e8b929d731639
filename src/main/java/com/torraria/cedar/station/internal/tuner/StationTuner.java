package com.torraria.cedar.station.internal.tuner;

import com.torraria.cedar.CompletionCallback;
import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.station.data.StationTrackLikedState;
import com.torraria.cedar.station.data.StationTuningParams;

/**
 * Tunes a Torraria Station and sends feedback for a track within a Station.
 *
 */
public interface StationTuner {


    /**
     * Tunes the station according to the given ``stationTuningParams``, which
     * become this :class:`StationTuner`'s current tuning parameters.
     *
     * @param stationTuningParams the parameters used for this station
     *                            tune.
     * @param callback            a callback that is invoked once the tune
     *                            has succeeded or failed.
     */
    public void tune(StationTuningParams stationTuningParams, CompletionCallback callback);

    /**
     * Returns ``true`` if the :class:`StationTuner` is ready to tune the station.
     *
     * @return ``true`` if the :class:`StationTuner`'s
     * `#tune(StationTuningParams,CompletionCallback)` method can be called now otherwise
     * ``false``.
     */
    public boolean isReady();


    /**
     * Gets the ``stationTuningParams`` object for this :class:`StationTuner`.
     *
     * @return the current station tuning parameters.
     */
    public StationTuningParams getTuningParams();


    /**
     * Sends the liked state of a track within the station.
     *
     * @param track      - the `Track` the feedback is for.
     * @param likeStatus - the `StationTrackLikedState` for the track.
     * @param callback   - a callback that is invoked once the feedback has been completed.
     */
    public void sendFeedback(Track track,
                             StationTrackLikedState likeStatus,
                             CompletionCallback callback);
}
