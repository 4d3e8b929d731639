/*
 * Tunes one station through StationService and sends like or dislike feedback through
 * FeedbackHandler. tune stores the new parameters and then runs a TuneRequest, an
 * AuthorizedRequest whose onSessionValid calls putTuning with the request itself as the Retrofit
 * callback. Each outcome reaches two callbacks: the tuner-wide one from the constructor, called
 * directly on the delivering thread, then the per-call one, posted to Util.getHandler(). A
 * successful feedback call updates the track's liked state before the caller is notified.
 */
package com.torraria.cedar.station.internal.tuner;

import com.torraria.cedar.AuthorizedRequest;
import com.torraria.cedar.CompletionCallback;
import com.torraria.cedar.TorrariaError;
import com.torraria.cedar.internal.Util;
import com.torraria.cedar.internal.service.StationService;
import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.session.internal.TorrariaSessionManager;
import com.torraria.cedar.station.data.StationTrackLikedState;
import com.torraria.cedar.station.data.StationTuningParams;
import com.torraria.cedar.station.internal.FeedbackHandler;
import com.torraria.cedar.station.internal.data.StationTrackFeedback;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StandardStationTuner implements StationTuner {

    private StationService stationService;
    private TorrariaSessionManager sessionManager;
    private String stationId;
    private StationTuningParams tuningParams;
    private FeedbackHandler feedbackHandler;
    private CompletionCallback completionCallback;

    public StandardStationTuner(String stationId_,
                                CompletionCallback completionCallback_,
                                StationTuningParams initialStationTuningParams,
                                StationService stationService_,
                                TorrariaSessionManager sessionManager_) {

        stationService = stationService_;
        sessionManager = sessionManager_;
        stationId = stationId_;
        // One FeedbackHandler per tuner, sharing this tuner's service.
        feedbackHandler = new FeedbackHandler(stationService);

        completionCallback = completionCallback_;
        tuningParams = initialStationTuningParams;

    }

    @Override
    public boolean isReady() {
        // Needs no preparation, so tune may be called right after construction.
        return true;
    }


    @Override
    public void tune(StationTuningParams stationTuningParams,
                     CompletionCallback callback) {

        // The parameters are replaced before the request runs, so getTuningParams returns them
        // even if the tune later fails; nothing restores the previous value.
        tuningParams = stationTuningParams;

        new TuneRequest(sessionManager, stationTuningParams, callback).execute();
    }


    @Override
    public StationTuningParams getTuningParams() {
        return tuningParams;
    }


    @Override
    public void sendFeedback(final Track track,
                             final StationTrackLikedState likedState,
                             final CompletionCallback callback) {

        // For liked states other than LIKED and DISLIKED this is null, and it is passed on to
        // FeedbackHandler unchanged.
        StationTrackFeedback feedback = StationTrackFeedback.fromLikedState(likedState);

        feedbackHandler.sendFeedback(stationId, track, feedback, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                // The track changes only on success, and before the post, so the caller's
                // onSuccess already sees the new state.
                track.setStationTrackLikedState(likedState);

                Util.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }

            @Override
            public void failure(final RetrofitError retrofitError) {
                // The RetrofitError is wrapped in a TorrariaError and the track is left unchanged.
                Util.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new TorrariaError(retrofitError));
                    }
                });

            }
        });

    }


    /**
     * Non-static so it can reach stationService and stationId. Its own tuningParams and
     * completionCallback shadow the tuner's fields, which is why the tuner-wide callback must be
     * written StandardStationTuner.this.completionCallback.
     */
    class TuneRequest extends AuthorizedRequest<Void> {

        StationTuningParams tuningParams;
        CompletionCallback completionCallback;


        TuneRequest(TorrariaSessionManager sessionManager_,
                    StationTuningParams tuningParams_,
                    CompletionCallback completionCallback_) {
            super(sessionManager_);
            tuningParams = tuningParams_;
            completionCallback = completionCallback_;
        }

        @Override
        protected void onSessionValid() {

            // Passing this makes the request object the Retrofit callback, so the response arrives
            // in success below.
            stationService.putTuning(stationId, tuningParams, this);

        }

        @Override
        public void success(Void aVoid, Response response) {
            onTuneSuccess(aVoid, response);
        }

        public void onTuneSuccess(Void aVoid, Response response) {
            // the tuner-wide callback is notified directly, the request's callback on the handler
            StandardStationTuner.this.completionCallback.onSuccess();

            Util.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    completionCallback.onSuccess();
                }
            });
        }


        @Override
        protected void onError(final TorrariaError error,
                               final RetrofitError retrofitError) {

            // As on success, the tuner-wide callback runs synchronously first, and the per-call
            // callback is posted afterwards.
            StandardStationTuner.this.completionCallback.onError(error);
            Util.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    completionCallback.onError(error);
                }
            });

        }


    }
}
