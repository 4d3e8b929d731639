// Stand-in for ExoPlayer 1.x's SampleSource (not served): a marker for what a renderer reads from;
// the stand-in player plays the Uri of an ExtractorSampleSource with android.media.MediaPlayer.
package com.google.android.exoplayer;

public interface SampleSource {
}
