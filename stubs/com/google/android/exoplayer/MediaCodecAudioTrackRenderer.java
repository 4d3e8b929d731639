// Stand-in for ExoPlayer 1.x's MediaCodecAudioTrackRenderer (not served): no decoding here; it only
// hands its SampleSource to the MediaPlayer-backed stand-in player (ExoPlayerImpl).
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    private final SampleSource source;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector) {
        this.source = source;
    }

    SampleSource getSource() {
        return source;
    }
}
