/*
 * Hands out the server-backed fetcher when the user is authenticated and the sample fetcher
 * otherwise. Both are created once, so each keeps its own format setting across calls, and the
 * choice is made again on every getPlaybackFetcher call.
 */
package com.torraria.cedar.player.internal.playbackfetcher;

import com.torraria.cedar.internal.service.StreamsService;
import com.torraria.cedar.session.internal.TorrariaSessionManager;

public class PlaybackFetcherProvider {

    private FullPlaybackFetcher fullFetcher;
    private SamplePlaybackFetcher sampleFetcher;
    private final TorrariaSessionManager sessionManager;

    public PlaybackFetcherProvider(
            StreamsService streamsService,
            TorrariaSessionManager sessionManager) {

        this.sessionManager = sessionManager;
        this.fullFetcher = new FullPlaybackFetcher(streamsService, sessionManager);
        this.sampleFetcher = new SamplePlaybackFetcher();
    }

    public PlaybackFetcher getPlaybackFetcher() {
        return sessionManager.isAuthenticated() ? fullFetcher : sampleFetcher;
    }
}
