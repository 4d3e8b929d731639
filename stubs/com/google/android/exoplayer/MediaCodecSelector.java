// Stand-in for ExoPlayer 1.x's MediaCodecSelector (not served): codec choice is left to
// android.media.MediaPlayer, so DEFAULT selects nothing itself.
package com.google.android.exoplayer;

public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
