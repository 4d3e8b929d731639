/*
 * Contract for getting a track's stream list asynchronously: set the preferred format, then call
 * fetchStreams, which reports to the callback through onStreamsLoaded or onError.
 */
package com.torraria.cedar.player.internal.playbackfetcher;

import com.torraria.cedar.TorrariaError;
import com.torraria.cedar.player.PlaybackFormat;
import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.player.internal.data.Streams;

import java.util.List;

public interface PlaybackFetcher {

    PlaybackFetcher setFormat(PlaybackFormat format);
    void fetchStreams(Track track, PlaybackFetchCallback callback);

    /**
     * Receives either the stream list or a TorrariaError for a fetch.
     */
    interface PlaybackFetchCallback {

        void onStreamsLoaded(List<Streams.Stream> streams);
        void onError(TorrariaError error);
    }
}
