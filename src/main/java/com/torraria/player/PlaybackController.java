package com.torraria.player;

import android.content.Context;

import com.torraria.player.metering.MeterRecord;
import com.torraria.player.metering.MeteringTracker;

import java.net.URI;

/**
 * Base class for playback controllers that keeps track of the metering session of the current track.
 */
public abstract class PlaybackController {

    private static final String TAG = TorrariaPlayer.class.getName();
    private Context appContext;
    private int positionOffset;
    private PlaybackController2 stateSource;

    private String currentTrackId;
    private MeteringTracker meteringTracker;
    private long startTimeMillis = 0;
    private boolean meteringEnabled = true;

    public PlaybackController(Context appContext){
        this.appContext = appContext.getApplicationContext();
        positionOffset = 0;

        stateSource = new ServicePlaybackController();
    }

    public void toggleMeteringEnabled(boolean enabled){
        meteringEnabled = enabled;
    }

    /**
     * Remembers the track id of the track to play.
     *
     * @param parcel The track to play.
     * @param fromPosition position in millis to play from.
     */
    protected void play(TorrariaTrackParcel parcel, int fromPosition) {
        currentTrackId = parcel.getTrackId();
    }

    protected void pauseAt(int pauseAtPosition) {
        if (meteringTracker != null) {
            meteringTracker.updateDuration(toAbsolutePosition(pauseAtPosition));
        }
    }

    protected void unpause() {
    }

    protected void stopAt(int pauseAtPosition) {
        // getState2 returns 1 when no player is reachable, so in that case nothing is metered and
        // reset is skipped.
        int state = stateSource.getState2(appContext);
        // only stop metering while the service reports state 4 or 3
        if (state == 4
                || state == 3) {

            if (meteringTracker != null) {
                meteringTracker.stop(toAbsolutePosition(pauseAtPosition));
            }

            reset();
        }
    }

    protected void adjustPositionOffset(int targetPosition, int currentPosition, int durationMillis) {
        // The offset grows by currentPosition minus targetPosition: offset 0, currentPosition 5000
        // and targetPosition 2000 give 3000.
        this.positionOffset = positionOffset + currentPosition - targetPosition;
    }

    protected void release() {

    }

    protected void play(URI defaultMediaSource) {
    }

    /**
     * Begins a metering session when metering is enabled.
     *
     * @param fromPositionMillis milliseconds to begin metering from.
     */
    protected void startTrack(TorrariaTrackParcel track, int fromPositionMillis /* seek offset */) {
        // When metering is disabled, no tracker is created and any earlier one stays in place.
        if (meteringEnabled) {

            startTimeMillis = System.currentTimeMillis();

            MeterRecord record = new MeterRecord(
            track.getUserId(), track.getAccountType(), track.getClientType(),
            track.getType(), track.getId(), track.getFormat(),
            track.getTrackId(), track.getBitrate(), track.isOffline(),
            startTimeMillis, fromPositionMillis, track.getNotificationKey());

            meteringTracker = new MeteringTracker(appContext, record);
            meteringTracker.start();

            // This uses currentTrackId set by play(TorrariaTrackParcel, int), so that call must
            // come first or the notification gets a null id. The record and the notification share
            // the same startTimeMillis.
            meteringTracker.startNotification(currentTrackId, startTimeMillis);
        }
    }

    /**
     * Ends the metering session started by {@link #startTrack(TorrariaTrackParcel, int)}, regardless of state.
     */
    protected void completeAt(int pauseAtPosition) {

        if (meteringTracker != null) {
            meteringTracker.stop(toAbsolutePosition(pauseAtPosition));
        }

        reset();
    }

    protected void suspendAt(int pauseAtPosition) {

        if (meteringTracker != null) {
            meteringTracker.updateDuration(toAbsolutePosition(pauseAtPosition));
        }
    }

    /**
     * Clearing meteringTracker turns later pauseAt, suspendAt and stop calls into no-ops until
     * startTrack runs again.
     */
    private void reset() {
        positionOffset = 0;
        meteringTracker = null;
        currentTrackId = null;
        startTimeMillis = 0;
    }

    // clamps the position to the track's duration and adds the offset collected while seeking
    private int toAbsolutePosition(int pauseAtPosition) {
        // getDuration returns 0 when the player is unavailable, which clamps any positive position
        // to 0. Example: offset 3000, duration 180000 and position 185000 give 183000.
        int maxDuration = stateSource.getDuration(appContext);
        if(pauseAtPosition > maxDuration){
            pauseAtPosition = maxDuration;
        }
        return positionOffset + pauseAtPosition;
    }
}
