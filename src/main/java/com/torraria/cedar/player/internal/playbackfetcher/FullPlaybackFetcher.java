/*
 * Fetches streams for a track from the server once the user session is valid, choosing the track
 * format that best matches a preferred bitrate. fetchStreams wraps the call in an
 * AuthorizedRequest whose onSessionValid picks the format and calls StreamsService, passing the
 * request itself as the Retrofit callback. On success the stream list goes to the
 * PlaybackFetchCallback, and errors go there too. The preferred format starts as
 * PlaybackFormat.getDefault() and stays on the instance until setFormat replaces it.
 */
package com.torraria.cedar.player.internal.playbackfetcher;

import android.util.Log;

import com.torraria.cedar.AuthorizedRequest;
import com.torraria.cedar.TorrariaError;
import com.torraria.cedar.internal.service.StreamsService;
import com.torraria.cedar.player.PlaybackFormat;
import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.player.internal.data.Streams;
import com.torraria.cedar.session.internal.TorrariaSessionManager;
import com.torraria.player.InvalidTrackException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches stream from the server.
 */
class FullPlaybackFetcher implements PlaybackFetcher {

    private StreamsService streamsService;
    private TorrariaSessionManager sessionManager;
    private PlaybackFormat playbackFormat;

    public FullPlaybackFetcher(StreamsService streamsService, TorrariaSessionManager sessionManager) {
        this.streamsService = streamsService;
        this.sessionManager = sessionManager;
        this.playbackFormat = PlaybackFormat.getDefault();
    }

    @Override
    public PlaybackFetcher setFormat(PlaybackFormat format) {
        this.playbackFormat = format;
        return this;
    }

    @Override
    public void fetchStreams(final Track track, final PlaybackFetchCallback callback) {
        new AuthorizedRequest<Streams>(sessionManager) {
            @Override
            protected void onSessionValid() {
                try {
                    // playbackFormat is read here, when the session check completes, not when
                    // fetchStreams is called.
                    PlaybackFormat format = selectFormat(playbackFormat, track);
                    streamsService.getStreams(track.id, format.name, format.bitrate, this);
                } catch (InvalidTrackException e) {
                    Log.e(FullPlaybackFetcher.class.getName(), "Error getting stream", e);
                    callback.onError(new TorrariaError(TorrariaError.Type.PLAYBACK));
                }
            }

            @Override
            protected void onError(TorrariaError error, RetrofitError retrofitError) {
                callback.onError(error);
            }

            public void handleStreams(Streams streams, Response response) {
                callback.onStreamsLoaded(streams.streams);
            }

            @Override
            public void success(Streams streams, Response response) {
                handleStreams(streams, response);
            }
        }.execute();
    }

    /**
     * Picks the lowest-bitrate track format whose bitrate is at least the preferred one, and falls
     * back to the highest bitrate when none reaches it; only bitrates are compared.
     */
    private PlaybackFormat selectFormat(PlaybackFormat preferredFormat, Track track)
            throws InvalidTrackException {
        final List<PlaybackFormat> trackFormats = new ArrayList<PlaybackFormat>();
        for (Track.Format format: track.formats) {
            trackFormats.add(PlaybackFormat.fromFormat(format));
        }

        // This check runs before sorting, so get(0) below always has an element.
        if (trackFormats.isEmpty()) {
            throw new InvalidTrackException("No format available");
        }

        Comparator<PlaybackFormat> comparator = new Comparator<PlaybackFormat>() {
            @Override
            public int compare(PlaybackFormat one, PlaybackFormat other) {
                return compareBitrate(one, other);
            }

            public int compareBitrate(PlaybackFormat one, PlaybackFormat other) {
                return one.bitrate - other.bitrate;
            }
        };

        Collections.sort(trackFormats, comparator);

        // Example: track bitrates 320, 64 and 128 sort to 64, 128, 320. With a preference of 192
        // the loop passes 64 and 128, whose diff is below zero, and breaks on 320. With a
        // preference of 400 it never breaks and returns the last format, 320.
        PlaybackFormat resultFormat = trackFormats.get(0);
        for (PlaybackFormat trackFormat: trackFormats) {
            resultFormat = trackFormat;
            int diff = comparator.compare(trackFormat, preferredFormat);
            if (diff == 0 || diff >= 0) {
                break;
            }
        }
        return resultFormat;
    }
}
