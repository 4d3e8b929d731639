package com.torraria.cedar.player.internal.playbackfetcher;

import com.torraria.cedar.player.PlaybackFormat;
import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.player.internal.data.Streams;

import java.util.ArrayList;

/**
 * Used without an authenticated session: plays the track's preview URL, with no request. A track
 * without a preview URL gives an empty stream list.
 */
class SamplePlaybackFetcher implements PlaybackFetcher {

    private PlaybackFormat playbackFormat = PlaybackFormat.getDefault();

    @Override
    public PlaybackFetcher setFormat(PlaybackFormat format) {
        this.playbackFormat = format;
        return this;
    }

    @Override
    public void fetchStreams(Track track, PlaybackFetchCallback callback) {
        if (track.previewURL == null || track.previewURL.length() == 0) {
            callback.onStreamsLoaded(new ArrayList<Streams.Stream>());
        } else {
            callback.onStreamsLoaded(Streams.ofStream(track.previewURL, playbackFormat).streams);
        }
    }
}
