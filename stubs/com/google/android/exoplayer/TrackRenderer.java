// Stand-in for ExoPlayer 1.x's TrackRenderer (not served): renderers are not rebuilt; a renderer here
// only carries what the MediaPlayer-backed stand-in player needs to play.
package com.google.android.exoplayer;

public abstract class TrackRenderer {
}
