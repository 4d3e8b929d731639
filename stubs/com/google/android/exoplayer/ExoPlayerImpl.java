// Stand-in for ExoPlayer 1.x's player implementation (not served): the renderers are not rebuilt, so
// this small player plays the Uri of the prepared ExtractorSampleSource (file path or http URL) with
// android.media.MediaPlayer. prepare → STATE_PREPARING, prepared → STATE_READY, rebuffering →
// STATE_BUFFERING, completion → STATE_ENDED, stop → STATE_IDLE; an error is reported as
// onPlayerError(ExoPlaybackException) with what MediaPlayer said (and, for http, "Response code: N"
// when the server answers with an error status, as ExoPlayer's HTTP source does), then STATE_IDLE.
// Listeners are notified on the main looper, in order, like ExoPlayer's event handler.
package com.google.android.exoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Drives one android.media.MediaPlayer per prepare instead of ExoPlayer's renderer pipeline, and
 * keeps ExoPlayer's state numbers and listener calls on top of it. The generation counter ties
 * each MediaPlayer's callbacks to the prepare that made it. After a later prepare, stop or
 * release, a replaced player's callbacks change nothing.
 */
final class ExoPlayerImpl implements ExoPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long pendingSeekMs;
    private int bufferedPercentage;
    /** Bumped by prepare, stop and release so that late callbacks of an old source are dropped. */
    private int generation;

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        releaseMediaPlayer();
        final int gen = ++generation;
        Uri uri = null;
        DataSource dataSource = null;
        // Unlike ExoPlayer, which feeds every renderer, only a MediaCodecAudioTrackRenderer over
        // an ExtractorSampleSource is used here. Any other renderer is ignored, and if several
        // match, the last one's Uri is played.
        for (TrackRenderer renderer : renderers) {
            if (renderer instanceof MediaCodecAudioTrackRenderer
                    && ((MediaCodecAudioTrackRenderer) renderer).getSource() instanceof ExtractorSampleSource) {
                ExtractorSampleSource source = (ExtractorSampleSource) ((MediaCodecAudioTrackRenderer) renderer).getSource();
                uri = source.getUri();
                dataSource = source.getDataSource();
            }
        }
        setState(STATE_PREPARING);
        if (uri == null || !(dataSource instanceof DefaultUriDataSource)) {
            fail(gen, "No playable source", null);
            return;
        }
        Context context = ((DefaultUriDataSource) dataSource).getContext();
        final String userAgent = ((DefaultUriDataSource) dataSource).getUserAgent();
        final Uri playUri = uri;
        final boolean remote = "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());

        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        prepared = false;
        bufferedPercentage = 0;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (gen != generation) return;
                prepared = true;
                if (!remote) bufferedPercentage = 100;
                if (pendingSeekMs > 0) mp.seekTo((int) pendingSeekMs);
                if (playWhenReady) mp.start();
                setState(STATE_READY);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (gen == generation) bufferedPercentage = percent;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (gen != generation) return false;
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setState(STATE_BUFFERING);
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setState(STATE_READY);
                return false;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (gen != generation) return;
                bufferedPercentage = 100;
                setState(STATE_ENDED);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (gen != generation) return true;
                final String message = "MediaPlayer error (what=" + what + ", extra=" + extra + ") playing " + playUri;
                releaseMediaPlayer();
                if (!remote) {
                    fail(gen, message, null);
                    return true;
                }
                // MediaPlayer does not say what the server answered; ask it once, off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String responseCode = probeResponseCode(playUri, userAgent);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                fail(gen, responseCode == null ? message : message + ", " + responseCode, null);
                            }
                        });
                    }
                }).start();
                return true;
            }
        });
        try {
            if (remote) {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", userAgent);
                player.setDataSource(context, uri, headers);
            } else {
                player.setDataSource(context, uri);
            }
            player.prepareAsync();
        } catch (Exception e) {
            releaseMediaPlayer();
            fail(gen, "MediaPlayer could not open " + uri + ": " + e, e);
        }
    }

    /** Returns "Response code: N" when the server answers with a status of 300 or more, else null. */
    private static String probeResponseCode(Uri uri, String userAgent) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setRequestProperty("Range", "bytes=0-0");
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            int code = connection.getResponseCode();
            return code >= 300 ? "Response code: " + code : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    public void setPlayWhenReady(final boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (prepared && mediaPlayer != null && (playbackState == STATE_READY || playbackState == STATE_BUFFERING)) {
            if (playWhenReady) mediaPlayer.start();
            else mediaPlayer.pause();
        }
        notifyStateChanged(playWhenReady, playbackState);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) listener.onPlayWhenReadyCommitted();
            }
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        if (prepared && mediaPlayer != null) {
            mediaPlayer.seekTo((int) positionMs);
            if (playbackState == STATE_ENDED) {
                if (playWhenReady) mediaPlayer.start();
                setState(STATE_READY);
            }
        } else {
            pendingSeekMs = positionMs;
        }
    }

    @Override
    public void stop() {
        generation++;
        releaseMediaPlayer();
        pendingSeekMs = 0;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        generation++;
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public long getDuration() {
        if (!prepared || mediaPlayer == null) return UNKNOWN_TIME;
        int duration = mediaPlayer.getDuration();
        return duration < 0 ? UNKNOWN_TIME : duration;
    }

    @Override
    public long getCurrentPosition() {
        return prepared && mediaPlayer != null ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
    }

    /**
     * ExoPlayer works this out from the buffered position against the duration. Here it is
     * MediaPlayer's last buffering percent for http and https, 100 for other Uris once prepared or
     * on completion, and 0 before prepare finishes.
     */
    @Override
    public int getBufferedPercentage() {
        return prepared ? bufferedPercentage : 0;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void fail(int gen, String message, Throwable cause) {
        if (gen != generation) return;
        final ExoPlaybackException error = new ExoPlaybackException(message, cause);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) listener.onPlayerError(error);
            }
        });
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        if (playbackState == state) return;
        playbackState = state;
        notifyStateChanged(playWhenReady, state);
    }

    private void notifyStateChanged(final boolean playWhenReady, final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }
}
