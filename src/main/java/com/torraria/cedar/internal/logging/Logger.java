package com.torraria.cedar.internal.logging;

import android.content.Context;
import android.content.SharedPreferences;

import com.torraria.cedar.AuthorizedRequest;
import com.torraria.cedar.TorrariaError;
import com.torraria.cedar.internal.logging.log.EventLog;
import com.torraria.cedar.internal.logging.log.PlayStartEventLog;
import com.torraria.cedar.internal.logging.log.PlayStopEventLog;
import com.torraria.cedar.internal.storage.event.EventStorage;
import com.torraria.cedar.player.PlaybackState;
import com.torraria.cedar.player.internal.TorrariaTrackPlayer;
import com.torraria.cedar.player.internal.data.PlaybackLog;
import com.torraria.cedar.session.SessionState;
import com.torraria.cedar.session.internal.TorrariaSessionManager;
import com.torraria.cedar.session.internal.SessionListener;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Main logger class that handles sending play start/stop events. All play start events
 * are immediately sent, play stop events are saved until the track is finished/changed in the player.
 * However, if you close the app during playback, then re-open the app,
 * the play stop event will be sent when the app is re-opened.
 */
public class Logger {

    /**
     * Base information for the play start/stop events of the current track.
     */
    private PlaybackLog playbackLog;

    /**
     * Indicates the source of the audio for the track, is sent with play start/stop events.
     */
    private MeteringSource meteringSource;

    /**
     * Calculates the duration of a play stop event.
     */
    private PlaybackDurationTimer durationTimer;

    private SharedPreferences preferences;

    private LoggingService loggingService;
    private TorrariaSessionManager sessionManager;
    private EventStorage eventStorage;

    public Logger(Context context, LoggingService loggingService, TorrariaSessionManager sessionManager, EventStorage eventStorage) {
        this.loggingService = loggingService;
        this.sessionManager = sessionManager;
        this.eventStorage = eventStorage;

        // Every saved stop event lives in this private file, so it survives the app being closed
        // and reopened.
        preferences = context.getSharedPreferences("prefs_torraria", Context.MODE_PRIVATE);

        // If we have a saved stop event on app start then the app was closed before it could be sent.
        // Send the event and clear it from our stored preferences so we don't try to log it again.
        if (hasSavedStopEvent()) {
            // No timer exists for an earlier run, so this sends the duration that was stored when
            // the event was saved.
            sendEvent(loadStopEvent());
            clearStopEvent();
        }

        // Registered once per Logger instance, so a closing session sends the pending stop event
        // before the state changes.
        this.sessionManager.addStateListener(
                new SessionListener() {

                    @Override
                    public void onBeforeStateChange(SessionState state) {

                        // If the session is being closed and we have a saved stop event then send it.
                        if (state == SessionState.CLOSED && hasSavedStopEvent()) {

                            // Build our stop event and compute the duration of the track.
                            PlayStopEventLog eventLog = loadStopEvent();
                            // The live timer total replaces the duration stored at play start.
                            eventLog.setDuration(durationTimer.getDuration());
                            sendEvent(eventLog);

                            // Clear out our saved preferences since we've sent the stop event.
                            clearStopEvent();
                        }
                    }

                    @Override
                    public void onAfterStateChange(SessionState state) {
                    }
                }
        );
    }

    /**
     * Determines which events need to be sent for the player's playback state.
     *
     * @param player
     *      The player instance itself.
     * @param playbackState
     *      The state of the player.
     */
    public void onPlaybackStateChanged(TorrariaTrackPlayer player, PlaybackState playbackState) {

        // We only want to handle player events with an authenticated user and who is currently listening to the track.
        if (!canLogPlayback(playbackLog)) {
            // This also returns when no playback log has been set yet, so queued events wait for
            // the next logged state change.
            return;
        }

        // Every time the player state changes, send any of the saved/failed play-events.
        sendSavedEvents();

        // Determine which event to send, if any, based on the state of the player.
        switch(playbackState) {

            case PLAYING:

                // If the player is currently playing and we don't have a saved stop event for this playback,
                // then we need to send a start event.
                if (needsNewStartEvent(playbackLog)) {

                    // The tier code is read once so the start event and its saved stop event carry
                    // the same value.
                    String tierCode = sessionManager.getUser().getTierCode();
                    // The start event is sent before the stop event is saved. needsNewStartEvent
                    // then sees a matching saved log and skips repeats while the same track keeps
                    // playing.
                    sendEvent(new PlayStartEventLog(sessionManager.getUser().getId(), tierCode, playbackLog, meteringSource));

                    // Save the stop event and start the duration timer so we can send this event when the player stops.
                    saveStopEvent(new PlayStopEventLog(sessionManager.getUser().getId(), tierCode, player.getCurrentTrackDuration(), playbackLog, false, meteringSource));
                    // A new timer starts from zero duration and zero position for each new start
                    // event.
                    durationTimer = new PlaybackDurationTimer(player);
                    durationTimer.start();
                }

                // If the timer is not running, run it so we can continue to calculate our duration.
                else if (!durationTimer.isPlaying()) {
                    // isPlaying turns false once a run finds the player stopped. This call
                    // restarts the one-second repeat after a pause.
                    durationTimer.run();
                }

                break;

            case SEEKING:
                // mark the playhead, stop counting this as playback duration
                durationTimer.markPlayhead();
                break;

            case PAUSED:

                // If the player is paused and we have a saved event then set its duration.
                if (hasSavedStopEvent()) {
                    PlayStopEventLog eventLog = loadStopEvent();
                    eventLog.setDuration(durationTimer.getDuration());
                    saveStopEvent(eventLog);
                }

                break;

            case STOPPED:
            case ERROR:
            case COMPLETE:

                // If the player is stopped and we have a saved stop event that needs to be sent,
                // then send the event and remove it from our shared preferences.
                if (hasSavedStopEvent()) {
                    // Stop, error and completion all end the play in the same way.
                    PlayStopEventLog eventLog = loadStopEvent();
                    eventLog.setDuration(durationTimer.getDuration());
                    sendEvent(eventLog);
                    // Only the saved flag is reset. The other keys stay in place but are never
                    // read while the flag is false.
                    clearStopEvent();
                }

                break;
        }
    }

    /**
     * Determines if the current session is valid (user is authenticated) and the log passed in isn't null.
     *
     * @param playbackLog
     *      Contains base information for the play start/stop events.
     *
     * @return
     *      True if we can log events.
     */
    private boolean canLogPlayback(PlaybackLog playbackLog) {
        if (!sessionManager.isAuthenticated()) return false;
        if (playbackLog == null) return false;
        return true;
    }

    /**
     * In order to log a new play start event, we must not have a stop event saved OR we have a saved stop event
     * that does not match the current playback log of the track being played.
     *
     * @param playbackLog
     *      Contains base information for the play start/stop events.
     *
     * @return
     *      True if we need a new event start event.
     */
    private boolean needsNewStartEvent(PlaybackLog playbackLog) {
        // The saved log is rebuilt from preferences, so this relies on PlaybackLog equality by
        // value rather than identity.
        return !hasSavedStopEvent() || !playbackLog.equals(loadStopEvent().playbackLog);
    }

    /**
     * This is a public method, when called it iterates through the event storage and attempts
     * to send each individual event (one by one).
     */
    public void sendSavedEvents() {
        // Each stored event is sent again as it is. The outcome of its request decides whether it
        // is deleted or saved again.
        for (EventLog log : eventStorage.getEvents()) {
            sendEvent(log);
        }
    }

    /**
     * This creates a new log request and executes it.
     *
     * @param eventLog
     *      The event log to be sent via the API service.
     */
    private void sendEvent(EventLog eventLog) {
        // A failed send is put in event storage and retried on a later playback state change.
        new LogRequest(sessionManager, eventLog).execute();
    }

    /**
     * Sets the source of the audio, used for play start/stop events.
     *
     * @param meteringSource
     *      See {@link #meteringSource}.
     */
    public void setMeteringSource(MeteringSource meteringSource) {
        this.meteringSource = meteringSource;
    }

    /**
     * This is used to create the source for a play start/stop event.
     *
     * @param playbackLog
     *      See {@link #playbackLog}
     */
    public void setPlaybackLog(PlaybackLog playbackLog) {
        this.playbackLog = playbackLog;
    }

    private boolean hasSavedStopEvent() {
        // This flag alone decides whether the stored stop fields are valid.
        return preferences.getBoolean("prefs_current_stop_event_saved", false);
    }

    private PlayStopEventLog loadStopEvent() {
        // If a key is missing, the defaults are used: bitrate 192, duration 1 and null strings.
        // The stored type is not read back.
        PlaybackLog playbackLog = new PlaybackLog(
                preferences.getString("prefs_current_stop_event_playbacklog_id", null),
                preferences.getString("prefs_current_stop_event_playbacklog_format", null),
                preferences.getInt("prefs_current_stop_event_playbacklog_bitrate", 192),
                preferences.getString("prefs_current_stop_event_playbacklog_started", null)
        );
        return new PlayStopEventLog(
                preferences.getString("prefs_current_stop_event_userid", null),
                preferences.getString("prefs_current_stop_event_tiercode", null),
                preferences.getInt("prefs_current_stop_event_duration", 1),
                playbackLog,
                false,
                new MeteringSource(preferences.getString("prefs_current_stop_event_sourceid", null))
        );
    }

    /**
     * Saves the stop event to preferences so it can still be sent if the app is closed during playback.
     *
     * @param eventLog
     *      A PlayStopEventLog, contains the initial play start event info (sourceid, playbacklog, etc..).
     */
    private void saveStopEvent(PlayStopEventLog eventLog) {
        // All fields and the flag go into one edit, so readers never see the flag set without the
        // fields.
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("prefs_current_stop_event_type", eventLog.type);
        editor.putString("prefs_current_stop_event_sourceid", eventLog.sourceId);
        editor.putString("prefs_current_stop_event_tiercode", eventLog.tierCode);
        editor.putString("prefs_current_stop_event_userid", eventLog.userId);
        editor.putInt("prefs_current_stop_event_duration", eventLog.getDuration());
        editor.putString("prefs_current_stop_event_playbacklog_id", eventLog.playbackLog.trackId);
        editor.putString("prefs_current_stop_event_playbacklog_started", eventLog.playbackLog.started);
        editor.putString("prefs_current_stop_event_playbacklog_format", eventLog.playbackLog.format);
        editor.putInt("prefs_current_stop_event_playbacklog_bitrate", eventLog.playbackLog.bitrate);

        editor.putBoolean("prefs_current_stop_event_saved", true);
        // apply updates the in-memory values at once and writes to disk in the background, so
        // hasSavedStopEvent sees true immediately.
        editor.apply();
    }

    /**
     * Clears out the stop events from the users preferences.
     */
    private void clearStopEvent() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("prefs_current_stop_event_saved", false);
        editor.apply();
    }

    /**
     * Creates a retrofit request for sending a play event. If the request is successful then the event
     * is removed from the event storage. If we fail to send the event then we save it to our event storage
     * and we can try to send it on the next player state change.
     */
    private class LogRequest extends AuthorizedRequest<Void> {

        private EventLog eventLog;

        public LogRequest(TorrariaSessionManager sessionManager, EventLog eventLog) {
            super(sessionManager);
            this.eventLog = eventLog;
        }

        @Override
        protected void onSessionValid() {
            loggingService.logEvent(eventLog, this);
        }

        @Override
        protected void onError(TorrariaError e, RetrofitError retrofitError) {
            eventStorage.addEvent(eventLog);
        }

        @Override
        public void success(Void response, Response argh) {
            // The event is deleted whether it came from storage or was sent directly.
            eventStorage.removeEvent(eventLog);
        }
    }
}
