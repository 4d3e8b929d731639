// Stand-in for ExoPlayer 1.x's TransferListener (not served): the shape PlayerService implements.
// The MediaPlayer-backed stand-in player does not report transfers (PlayerService's listener is empty).
package com.google.android.exoplayer.upstream;

public interface TransferListener {

    void onTransferStart();

    void onBytesTransferred(int bytesTransferred);

    void onTransferEnd();
}
