// Stand-in for ExoPlayer 1.x's DataSource (not served): reading is done by android.media.MediaPlayer
// in the stand-in player, so this is only the type PlayerService declares.
package com.google.android.exoplayer.upstream;

public interface DataSource {
}
