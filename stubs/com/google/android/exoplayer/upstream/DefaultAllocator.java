// Stand-in for ExoPlayer 1.x's DefaultAllocator (not served): android.media.MediaPlayer does the
// buffering in the stand-in player; the segment size is kept only.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {

    private final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }
}
