/*
 * Declares the public playback controls: starting a Track with or without a container id, pausing,
 * resuming, stopping and seeking. It also reads duration, playhead and state, and registers
 * listeners for state changes and notification actions. State is available both from
 * getPlaybackState and through PlayerStateListener callbacks carrying PlaybackState values.
 */
package com.torraria.cedar.player;

import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.player.notification.AbstractNotificationProperties;
import com.torraria.cedar.player.notification.NotificationActionListener;

public interface Player {

    void registerNotificationActionListener(NotificationActionListener listener);

    void setNotificationProperties(AbstractNotificationProperties properties);

    void enableDefaultAudioFocusChangeListener(boolean enabled);

    void addStateListener(PlayerStateListener listener);

    void removeStateListener(PlayerStateListener listener);

    int getCurrentTrackDuration();

    int getPlayheadPosition();

    boolean isPlaying();

    PlaybackState getPlaybackState();

    Track getCurrentTrack();

    void play(Track track);

    void play(Track track, String containerId);

    void pause();

    void resume();

    void stop();

    void seek(int time, boolean playImmediately);

    void setDesiredPlaybackFormat(PlaybackFormat format);

    void togglePause();
}
