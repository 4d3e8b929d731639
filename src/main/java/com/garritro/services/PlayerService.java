/*
 * Plays an ordered list of track IDs in the background with ExoPlayer, driven by EventBus events,
 * media-button presses, audio-focus changes and ExoPlayer state callbacks. A sticky play event
 * sets the static track list, index and play type, then actionPlay builds an audio renderer from a
 * local file path or a signed URL and prepares the player. When the player reports READY,
 * actionStartPlayback takes audio focus, shows the notification, records history and starts a
 * monitor that pre-downloads the following track once the current one is fully buffered.
 * STATE_ENDED moves on through actionNext according to the repeat and shuffle states. The list,
 * index, flags and player are static, read by the static getters, and reset in killProcess when
 * the task is removed or the service is destroyed.
 */
package com.garritro.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;
import com.garritro.R;
import com.garritro.activities.HomeActivity;
import com.garritro.app.ROKApplication;
import com.garritro.drivers.RealmDriver;
import com.garritro.eventBus.Events;
import com.garritro.models.MixpanelError;
import com.garritro.models.ROKTrack;
import com.garritro.receivers.BluetoothReceiver;
import com.garritro.receivers.CommandReceiver;
import com.garritro.utils.ROKUtils;

import io.realm.Realm;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * BACKGROUND: Music player service.
 * **/
public class PlayerService extends Service{

    /**
     * One fixed ID is used for every notify and cancel, so each showNotification replaces the
     * previous notification instead of adding a new one.
     */
    private static int NOTIFICATION_ID = 4602;
    private static String TAG = PlayerService.class.getSimpleName();

    /**
     * Position in currentTrackList of the playing track, changed by actionNext, actionPrev and
     * play events; only getCurrentTrackID and the wrap steps in actionNext and actionPrev compare
     * it with the list size.
     */
    private static int currentPlaybackIndex;
    /**
     * Track IDs in playback order; replaced by the list from a play event, or appended to when the
     * play type is 245.
     */
    private static ArrayList<Integer> currentTrackList = new ArrayList<>();
    /**
     * Play type of the last play event whose type is not 245; actionStartPlayback picks which UI
     * event to post from it.
     */
    public static int currentPlayType;
    /**
     * Set to this instance in the constructor and used as the Context for intents built inside the
     * artwork AsyncTask.
     */
    private Service service;
    /**
     * True from actionStartPlayback until the player ends, goes idle or the service is torn down;
     * it gates the position getters and stops a later READY from running the start-up steps again.
     */
    private static Boolean isStarted = false;
    /**
     * Chooses the play or pause icon and the lock-screen state, and makes a PLAY key resume rather
     * than rebuild the player.
     */
    public static Boolean isPaused = false;
    /**
     * True while the player is preparing, buffering, ready or ended, false when idle; actionResume
     * does nothing while it is false.
     */
    public static Boolean isActive = false;
    /**
     * Counts tracks skipped after a 305 response; on the fourth such error a UI event is posted
     * instead of skipping and the count returns to 0.
     */
    private static int retryCount = 0;


    // ExoPlayer -------------------------------------------------------------
    private static ExoPlayer exoPlayer;
    /**
     * Wrapper used for start, pause, seek and isPlaying so these calls go through the player's
     * playWhenReady rather than a rebuild.
     */
    private static PlayerControl exoPlayerControl;
    /**
     * Segment size for the allocator; with BUFFER_SEG_COUNT the sample source may hold 65,536 ×
     * 256 = 16,777,216 bytes (16 MiB).
     */
    private static final int BUFFER_SEG_SIZE = 64 * 1024;
    private static final int BUFFER_SEG_COUNT = 256;


    // Media shit
    private static MediaSessionCompat mediaSessionCompat;
    /**
     * Registered on a controller built for the session in setupExoPlayer.
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
        }
    };


    // Seek position debounce --------------------------------------------------------------------------------
    private static Handler handlerPosition = new Handler();
    /**
     * Debounce flag for lock-screen seeks: set by every position update and cleared only when the
     * delayed seek runs.
     */
    private static Boolean isHandlerPositionActive = false;

    // Buffering ---------------------------------------------------------------------------------------------
    private Handler handlerBuffer = new Handler();
    /**
     * Monitor task created anew by each bufferStartMonitor call; it reposts itself every 100 ms
     * until buffering is complete.
     */
    private Runnable runnableBuffer;

    // Auto Loading (QoS) ------------------------------------------------------------------------------------
    private Handler handlerLoad = new Handler();


    // Modes -------------------------------------------------------------------------------------------------
    public static int shuffleState;
    /**
     * Set to 601 in onCreate; actionNext branches on 601, 602 and 603, while shuffleState 502
     * makes it pick a random index.
     */
    public static int repeatState;


    // Notifications
    private static Notification notification;
    /**
     * Obtained in onCreate; used for posting and cancelling the single playback notification.
     */
    private static NotificationManager notificationManager;

    // Audio focus / remote controls -------------------------------------------------------------------------
    private static AudioManager mAudioManager;
    /**
     * Created on the first lockScreenControls call and reused afterwards, so later calls only edit
     * its metadata and state.
     */
    private static RemoteControlClient mRemoteControlClient;


    /**
     * Media-button intents delivered to the session arrive in onMediaButtonEvent and are mapped to
     * player actions; the transport callbacks below only log.
     */
    private final MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            super.onCommand(command, extras, cb);
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            // Only ACTION_MEDIA_BUTTON intents are inspected; other actions go straight to the
            // default handling.
            String intentAction = mediaButtonEvent.getAction();
            if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                // Without a key event there is nothing to map, so the default handling decides.
                KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event == null) {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }
                int keycode = event.getKeyCode();
                int action = event.getAction();
                //singleclick
                if (event.getRepeatCount() == 0 && action == KeyEvent.ACTION_DOWN) {
                    // Only the first key-down of a press is acted on. Key-up and auto-repeat
                    // events fall through, so holding a button does not skip several tracks.
                    // STOP is only logged here.
                    switch (keycode) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            Log.d("MPS", "KEYCODE_MEDIA_PLAY_PAUSE");
                            actionPlayPause();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            Log.d("MPS", "KEYCODE_MEDIA_STOP");
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            actionNext();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            actionPrev();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            // PLAY while paused resumes the current position; otherwise actionPlay
                            // rebuilds the player and starts the current track from 0.
                            if(isPaused) {
                                actionResume();
                            } else {
                                actionPlay();
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            actionPause();
                            break;
                        default:
                            break;
                    }
                }
            }
            // The default handling still runs after the switch; the transport callbacks it can
            // reach here only log.
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onPlay() {
            Log.e(TAG, "onPlay: ");
        }

        @Override
        public void onPause() {
            Log.e(TAG, "onPause: ");
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onSkipToNext() {
            Log.e(TAG, "onSkipToNext: ");
        }

        @Override
        public void onSkipToPrevious() {
            Log.e(TAG, "onSkipToPrevious: ");
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
        }
    };

    /**
     * Keeps a reference to the instance for the inner AsyncTask, which builds intents with it.
     */
    public PlayerService() {
        super();
        service = this;
    }

    // only simple api based accessors at this point ...
    public static int getCurrentTrackID() {
        // Returns 0 for a null list or an index outside it, so callers never get an exception;
        // e.g. index 5 on a five-item list gives 0.
        if (currentPlaybackIndex < 0 || currentTrackList == null || currentTrackList.size() <= currentPlaybackIndex) return 0;

        return currentTrackList.get(currentPlaybackIndex);
    }

    public static int getDuration() {
        // Player values are longs in milliseconds and are cast to int; before start or after the
        // end the getter reports 0.
        if (isStarted) {
            return (int)exoPlayer.getDuration();
        } else {
            return 0;
        }
    }

    public static int getCurrentPosition() {
        if (isStarted) {
            return (int)exoPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    // Service Lifecycle -----------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Needed before any notification is shown; killProcess and actionStop cancel through it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Shuffle 501 and repeat 601 are set for each new service instance, since the static
        // fields would otherwise keep values from an earlier instance in the same process.
        shuffleState = 501; // shuffle off
        repeatState = 601;
        // Creates the player and media session first, so the sticky play event delivered on
        // registration finds them ready.
        setupExoPlayer();
        // Registered once the player exists: the sticky play event that started the service is
        // delivered at once; killProcess unregisters.
        EventBus.getDefault().register(this);
        Log.i(TAG, "Player Service Ready!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default start mode is returned; playback is requested through EventBus, not through
        // the start intent.
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients control playback through EventBus events and read
        // state through the static getters.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task tears playback down the same way as destroying the service.
        killProcess();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        killProcess();
        super.onDestroy();
    }

    private void killProcess() {
        // Unregistering first keeps new play or action events from arriving while the player and
        // session are being released.
        EventBus.getDefault().unregister(this);
        abandonAudioFocus();
        mediaSessionCompat.release();

        // The player is stopped before release so playback halts before its resources are freed.
        if(exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
        }

        if(currentTrackList!= null) {
            // After clearing, getCurrentTrackID returns 0 until a new play event fills the list.
            currentTrackList.clear();
        }

        if (mediaSessionCompat != null) {
            mediaSessionCompat.release();
        }

        // Resetting the flags makes getDuration and getCurrentPosition report 0 and lets the next
        // READY run the start-up steps.
        isStarted = false;
        isPaused = false;
        // The notification is ongoing and cannot be swiped away, so it is cancelled here
        // explicitly.
        notificationManager.cancel(NOTIFICATION_ID);
        Log.d(TAG, "Player Service SHUTDOWN!");
    }

    // Internal ----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private int randomNumber() {
        // Returns an index from 0 to size − 1; an empty list makes nextInt throw
        // IllegalArgumentException.
        Random r = new Random();
        return r.nextInt(currentTrackList.size());
    }

    /**
     * Both transient and permanent focus loss pause playback; regaining focus is not handled, so
     * playback stays paused until the user resumes.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    actionPause();
                    break;
            }
        }
    };

    /**
     * Returns true only when focus is granted; when it is not, actionStartPlayback skips all
     * start-up work and isStarted stays false.
     */
    private boolean getAudioFocus() {
        boolean requestFocus = false;
        AudioManager tempAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (tempAudioManager == null) {
            // A missing AudioManager is logged to Crashlytics and the method returns false.
            Crashlytics.log("AudioManager null in getAudioFocus()");
        } else {
            // Kept in the static field so abandonAudioFocus and lockScreenControls can use the
            // same manager.
            mAudioManager = tempAudioManager;
            int result = mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            // Media buttons are routed to BluetoothReceiver on each focus request, independently
            // of the media session callback.
            ComponentName mRemoteControlResponder = new ComponentName(getPackageName(), BluetoothReceiver.class.getName());
            mAudioManager.registerMediaButtonEventReceiver(mRemoteControlResponder);


            requestFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return requestFocus;
    }

    private void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * Creates the player, its listener and the media session; onCreate calls it before registering
     * for events.
     */
    private void setupExoPlayer() {
        // create player
        exoPlayer = ExoPlayer.Factory.newInstance(1);
        // With playWhenReady on, prepare begins playback as soon as enough data is buffered, and
        // READY then triggers actionStartPlayback.
        exoPlayer.setPlayWhenReady(true);

        // add a listener
        exoPlayer.addListener(new ExoPlayer.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Every state change goes through playbackControl, which drives start-up and track
                // advance.
                playbackControl(playbackState);
            }

            @Override
            public void onPlayWhenReadyCommitted() {
                Log.d(TAG, "onPlayWhenReadyCommitted: ");
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Errors are told apart by their message text; with a 305 response the player
                // skips to the next track while retryCount is 0, 1 or 2, and the fourth failure
                // posts a UI event and resets the count.
                if(error.getMessage().contains("Response code: 305")) {
                    Log.e(TAG, "onPlayerError: trackID=" + currentTrackList.get(currentPlaybackIndex));
                    if (retryCount < 3){
                        actionNext();
                        retryCount++;
                    }else{
                        if (EventBus.getDefault().hasSubscriberForEvent(Events.ROKGeneralUIEvent.class)) {
                            EventBus.getDefault().post(new Events.ROKGeneralUIEvent(4, 21, null));
                        }
                        retryCount = 0;
                    }
                } else if (error.getMessage().contains("Response code: 403")) {
                    // A 403 response is only reported to the UI; the index does not move.
                    EventBus.getDefault().post(new Events.ROKGeneralUIEvent(1, 32, "Playback failed due to server error (403)"));
                }
            }
        });

        // PlayerControl turns start and pause into playWhenReady changes on the same player
        // instance.
        exoPlayerControl = new PlayerControl(exoPlayer);

        // Media Session Shit ----------------------------------------------------------------------
        mediaSessionCompat = new MediaSessionCompat(getApplicationContext(), TAG);
        // These flags let the session receive media buttons and transport controls, which reach
        // mediaSessionCallback.
        mediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSessionCompat.setCallback(mediaSessionCallback);

        // A controller on the same session, whose callback receives state and metadata changes.
        MediaControllerCompat mediaControllerCompat = new MediaControllerCompat(getApplicationContext(), mediaSessionCompat);
        mediaControllerCompat.registerCallback(mMediaControllerCallback);


        // The initial state and activation are applied only from Lollipop on; actionPlay and
        // showNotification update the session later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PlaybackStateCompat.Builder state = new PlaybackStateCompat.Builder()
                    .setActions(
                    PlaybackStateCompat.ACTION_PLAY |
                            PlaybackStateCompat.ACTION_PAUSE |
                            PlaybackStateCompat.ACTION_PLAY_PAUSE |
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                            PlaybackStateCompat.ACTION_SEEK_TO |
                            PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
            )
                    .setState(PlaybackStateCompat.STATE_NONE, 0, 0);

            mediaSessionCompat.setPlaybackState(state.build());
            mediaSessionCompat.setActive(true);
        }
    }

    /**
     * Maps player states to the flags; ENDED clears isStarted and advances, so the next track's
     * READY runs actionStartPlayback again.
     */
    private void playbackControl(int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                isActive = true;
                Log.d(TAG, "onPlayerStateChanged: STATE_BUFFERING");
                break;
            case ExoPlayer.STATE_ENDED:
                // isStarted is cleared before actionNext so the READY of the next prepared track
                // is treated as a fresh start.
                isStarted = false;
                isActive = true;
                actionNext();
                Log.d(TAG, "onPlayerStateChanged: STATE_ENDED");
                break;
            case ExoPlayer.STATE_IDLE:
                // Idle clears isActive, which blocks actionResume until a new track has been
                // prepared.
                isStarted = false;
                isActive = false;
                Log.d(TAG, "onPlayerStateChanged: STATE_IDLE");
                break;
            case ExoPlayer.STATE_PREPARING:
                isActive = true;
                Log.d(TAG, "onPlayerStateChanged: STATE_PREPARING");
                break;
            case ExoPlayer.STATE_READY:
                isActive = true;
                // READY also follows seeks and rebuffering; the isStarted check keeps those from
                // repeating history, notification and UI events.
                if(!isStarted) {
                    Log.d(TAG, "onPlayerStateChanged: STATE_READY");
                    actionStartPlayback();
                }
                break;
            case ExoPlayer.TRACK_DEFAULT:
                Log.d(TAG, "onPlayerStateChanged: TRACK_DEFAULT");
                break;
            default:
                Log.d(TAG, "onPlayerStateChanged: DEFAULT !");
                break;
        }
    }

    // Player events -----------------------------------------------------------------------------------------------------------------------------------------------
    private void actionPlay() {

        if(currentTrackList != null && currentTrackList.get(currentPlaybackIndex) != null) {
            // A non-blank result is treated as a playable local file path.
            String trackFilePath = ROKUtils.FileUtils.getFileLocalPath(currentTrackList.get(currentPlaybackIndex));
            // A non-blank local path means a stored file is played; otherwise a signed web URL is
            // requested. A signing failure is logged and reported to the UI, and nothing is prepared.
            if (trackFilePath.trim().length() > 0) {
                Log.e(TAG, "Preparing exo player: local");
            } else {
                Log.e(TAG, "Preparing exo player: web");

                try {
                    // The signing exceptions are caught singly; after any of them trackFilePath
                    // keeps its blank value and the check below stops playback.
                    trackFilePath = ROKUtils.SevenDigitalUtils.prepareSignedURLPlayback(currentTrackList.get(currentPlaybackIndex),
                            String.valueOf(55));
                } catch (OAuthCommunicationException e) {
                    Log.e(TAG, "actionPlay (OAuthCommunicationException): " + e.getMessage());
                } catch (OAuthExpectationFailedException e) {
                    Log.e(TAG, "actionPlay (OAuthExpectationFailedException): " + e.getMessage());
                } catch (OAuthMessageSignerException e) {
                    Log.e(TAG, "actionPlay (OAuthMessageSignerException): " + e.getMessage());
                }
                // A null or blank URL ends the attempt with a UI error and no prepare call.
                if (trackFilePath == null || trackFilePath.trim().length() == 0) {
                    EventBus.getDefault().post(new Events.ROKGeneralUIEvent(1, 32, "Playback failed due to server error"));
                    return;
                }

            }


            // Allocator for the sample source's buffer, in 64 KiB segments.
            Allocator allocator = new DefaultAllocator(BUFFER_SEG_SIZE);
            String userAgent = Util.getUserAgent(getApplicationContext(), "GarriTro");
            // DefaultUriDataSource serves both file paths and http(s) URLs; the final true allows
            // redirects that switch protocol.
            DataSource dataSource = new DefaultUriDataSource(getApplicationContext(), new TransferListener() {
                @Override
                public void onTransferStart() {

                }

                @Override
                public void onBytesTransferred(int bytesTransferred) {

                }

                @Override
                public void onTransferEnd() {

                }
            }, userAgent, true);

            // Extracts audio from the path or URL into a buffer of up to 16 MiB, as
            // BUFFER_SEG_SIZE × BUFFER_SEG_COUNT.
            ExtractorSampleSource sampleSource = new ExtractorSampleSource(Uri.parse(trackFilePath), dataSource, allocator, BUFFER_SEG_SIZE * BUFFER_SEG_COUNT);
            MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);




            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaSessionCompat.setActive(true);
            }

            // Fresh start
            exoPlayer.stop();
            exoPlayer.seekTo(0);
            exoPlayer.prepare(audioRenderer);
            // Sets playWhenReady so playback begins once the new renderer is ready.
            exoPlayerControl.start();
            Log.e(TAG, String.format("action Play : (%d / %d)", currentPlaybackIndex, currentTrackList.size()));


            // Notify the UI if loading takes too long
            Runnable runnableLoad = new Runnable() {
                @Override
                public void run() {
                    if (EventBus.getDefault().hasSubscriberForEvent(Events.ROKGeneralUIEvent.class)) {
                        EventBus.getDefault().post(new Events.ROKGeneralUIEvent(3, 1, "Retrying due to poor connection"));
                    }
                }
            };
            handlerLoad.postDelayed(runnableLoad, 5000L);
        } else {
            Log.e(TAG, "actionPlay: Playign track failed!!");
            Crashlytics.log("playback failed!, currentTrackList == null");
            EventBus.getDefault().post(new Events.ROKGeneralUIEvent(1, 32, "Playback failed due to server error"));
        }
    }

    /**
     * Runs once per prepared track, on the first READY while isStarted is false, and only when
     * audio focus is granted.
     */
    private void actionStartPlayback() {
        if(getAudioFocus()) {
            isStarted = true;
            isPaused = false;
            // Cancels the pending slow-loading message posted by actionPlay.
            handlerLoad.removeCallbacksAndMessages(null);
            // Starts the pre-download check for the following track.
            bufferStartMonitor();
            showNotification(currentTrackList.get(currentPlaybackIndex));

            // add track to playback history
            ROKApplication.getContentProvider().addPlaybackHistoryTrack(currentTrackList.get(currentPlaybackIndex),
                    "online", 55);

            postUpdateUI();

            // Play types 240–243 and 245 post one event at index 0 and another after it; type 244
            // always posts the second; other types post nothing.
            switch (currentPlayType) {
                case 240:
                case 241:
                case 242:
                case 243:
                case 245:
                    if (EventBus.getDefault().hasSubscriberForEvent(Events.ROKGeneralUIEvent.class)) {
                        if(currentPlaybackIndex == 0) {
                            EventBus.getDefault().post(new Events.ROKGeneralUIEvent(2, 21, null));
                        } else {
                            EventBus.getDefault().post(new Events.ROKGeneralUIEvent(2, 23, null));
                        }
                    }
                    break;
                case 244:
                    if (EventBus.getDefault().hasSubscriberForEvent(Events.ROKGeneralUIEvent.class)) {
                        EventBus.getDefault().post(new Events.ROKGeneralUIEvent(2, 23, null));
                    }
                    break;
            }
            Log.e(TAG, String.format("action Playback : (%d / %d)", currentPlaybackIndex, currentTrackList.size()));
        }
    }

    /**
     * Picks the next index by repeat state; under 601 the index passing the end wraps to 0 without
     * playing, so playback stops after the last track, e.g. index 2 of three becomes 0 and nothing
     * starts.
     */
    private void actionNext() {
        switch (repeatState) {
            case 601:
                if(currentTrackList != null && currentTrackList.get(currentPlaybackIndex) != null) {
                    if (shuffleState == 502) {
                        // A random index is always below the list size, so shuffle under 601
                        // always plays another track.
                        currentPlaybackIndex = randomNumber();
                    } else {
                        currentPlaybackIndex++;
                    }

                    if (currentPlaybackIndex >= currentTrackList.size()) {
                        currentPlaybackIndex = 0;
                    } else {
                        actionPlay();
                    }
                } else {
                    Crashlytics.log("playback failed!, currentTrackList == null");
                    EventBus.getDefault().post(new Events.ROKGeneralUIEvent(1, 32, "Playback failed due to server error"));
                }
                break;
            case 602:
                // Repeat 602 replays the current index from the start.
                actionPlay();
                break;
            case 603:
                if (shuffleState == 502) {
                    currentPlaybackIndex = randomNumber();
                } else {
                    currentPlaybackIndex++;
                }
                // Under 603 the index wraps and playback goes on; index 2 of three becomes 0 and
                // that track is played.
                if (currentPlaybackIndex >= currentTrackList.size()) {
                    currentPlaybackIndex = 0;
                }
                actionPlay();
                break;
        }
    }

    /**
     * Rebuilds the player with actionPlay, seeks, adds to retryCount and sends a playback error
     * event through the analytics driver.
     */
    private void actionRetry() {
        actionPlay();
        exoPlayer.seekTo(getCurrentPosition());
        retryCount++;
        MixpanelError mpError = new MixpanelError();
        mpError.setErrorAction("play");
        mpError.setErrorType("playback");
        mpError.setErrorDesc("retry playback");
        ROKApplication.getMixPanelDriver().sendErrorEvent(mpError);
    }

    /**
     * Steps back one track and wraps below 0 to the last entry, e.g. index 0 of four becomes 3;
     * repeat and shuffle states are ignored.
     */
    private void actionPrev() {
        if(currentTrackList != null && currentTrackList.get(currentPlaybackIndex) != null) {
            currentPlaybackIndex--;
            if (currentPlaybackIndex < 0) {
                currentPlaybackIndex = currentTrackList.size() - 1;
            }
            actionPlay();
        } else {
            Crashlytics.log("playback failed!, currentTrackList == null");
            EventBus.getDefault().post(new Events.ROKGeneralUIEvent(1, 32, "Playback failed due to server error"));
        }
    }

    /**
     * Chooses pause or resume from the player's live state rather than isPaused.
     */
    private void actionPlayPause() {
        if (exoPlayerControl.isPlaying()) {
            actionPause();
        } else {
            actionResume();
        }
        // The notification and UI are refreshed again after the pause or resume.
        showNotification(currentTrackList.get(currentPlaybackIndex));
        postUpdateUI();
    }

    /**
     * Pausing keeps the renderer prepared, so actionResume can continue from the same position.
     */
    private void actionPause() {
        exoPlayerControl.pause();
        isPaused = true;
        showNotification(currentTrackList.get(currentPlaybackIndex));
        postUpdateUI();
    }

    /**
     * Deactivates the session, removes the notification and stops the player; the stop drives the
     * player to idle, which clears isStarted and isActive in playbackControl.
     */
    private void actionStop() {
        mediaSessionCompat.setActive(false);
        notificationManager.cancel(NOTIFICATION_ID);
        exoPlayer.stop();
        postUpdateUI();
    }

    private void actionResume() {
        // Only resume playback if we actually have exoPlayer started
        if (isActive) {
            // Resumes the prepared renderer by setting playWhenReady, without rebuilding.
            exoPlayerControl.start();
            isPaused = false;
            showNotification(currentTrackList.get(currentPlaybackIndex));
            postUpdateUI();
        }
    }

    /**
     * Posts only when a subscriber exists; the event carries the player state and the current
     * track ID.
     */
    private void postUpdateUI() {
        if (EventBus.getDefault().hasSubscriberForEvent(Events.ROKPlayerUIEvent.class)) {
            EventBus.getDefault().post(new Events.ROKPlayerUIEvent(exoPlayer.getPlaybackState(), currentTrackList.get(currentPlaybackIndex)));
        }
    }

    // Event Bus ---------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onROKPlayEvent(Events.ROKPlayEvent playEvent) {
        // The sticky event is removed at once so a later registration does not replay the same
        // request.
        EventBus.getDefault().removeStickyEvent(playEvent);

        switch (playEvent.playType) {
            // Type 245 appends tracks without touching the index or playback, e.g. index 4 of 10
            // plus five tracks gives index 4 of 15.
            case 245:
                if (currentTrackList == null) {
                    currentTrackList = new ArrayList<Integer>();
                }
                currentTrackList.addAll(playEvent.tracks);
                Log.i(TAG, "more Tracks added to Radio - (index= " + currentPlaybackIndex + " / " + currentTrackList.size() + ")");
                break;
            default:
                if(playEvent.tracks == null) {
                    Crashlytics.log("playback failed!, currentTrackList == null");
                    EventBus.getDefault().post(new Events.ROKGeneralUIEvent(1, 32, "Playback failed due to server error"));
                } else {
                    // An equal list skips bufferReset, but playback still restarts from the
                    // event's startIndex below.
                    if(currentTrackList != null && currentTrackList.equals(playEvent.tracks)) {
                        Log.e(TAG, "!!!!!!!!!!!!! EQUAL");
                    } else {
                        // Deletes pre-downloaded files for tracks of the outgoing list that are
                        // not stored as downloads.
                        bufferReset(currentTrackList);
                    }

                    if(playEvent.tracks == null) {
                        Crashlytics.log("playback failed!, currentTrackList == null");
                        EventBus.getDefault().post(new Events.ROKGeneralUIEvent(1, 32, "Playback failed due to server error"));
                    } else {
                        // The event's list object itself is kept, so later 245 events append to
                        // it.
                        currentTrackList = playEvent.tracks;

                        if (currentTrackList == null) {
                            Crashlytics.log("currentTrackList is null");
                        } else {
                            // startIndex is used as given; actionPlay reads the track at it right
                            // away.
                            currentPlaybackIndex = playEvent.startIndex;
                            currentPlayType = playEvent.playType;

                            actionPlay();
                            Log.i(TAG, "Tracks added to Player - (index= " + currentPlaybackIndex + " / " + currentTrackList.size() + ")");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Runs on the main thread, like onROKPlayEvent and the player's callbacks, so the track list
     * and index are only touched there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onROKPlayerActionEvent(Events.ROKPlayerActionEvent playerActionEvent) {
        // Action codes map to player actions; 81 and 84 both resume, and codes not listed are
        // ignored.
        switch (playerActionEvent.action) {

            case 86:
                actionNext();
                break;
            case 87:
                actionPrev();
                break;
            case 82:
                actionPlayPause();
                break;
            case 83:
                actionPause();
                break;
            case 85:
                actionStop();
                break;
            case 81:
            case 84:
                actionResume();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    /**
     * For real time scrubber progress changes
     * **/
    public void onScrubberChangeEvent(Events.ScrubberChangeEvent scrubberChangeEvent) {
        // Seeks to the scrubber's position in milliseconds, then refreshes session state and the
        // notification.
        exoPlayerControl.seekTo(scrubberChangeEvent.position);
        showNotification(currentTrackList.get(currentPlaybackIndex));
    }

    // Buffering ---------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void bufferReset(ArrayList<Integer> currentTrackList) {
        Log.e(TAG, "PreBuffer : RESET!");
        if(currentTrackList != null && currentTrackList.size() > 0) {
            boolean isFound;
            // The Realm instance is closed at the end after the loops have finished with the
            // results.
            Realm realm = Realm.getDefaultInstance();
            ArrayList<ROKTrack> arrayList = RealmDriver.getDownloadedTracks(realm);
            for (int trackID : currentTrackList) {
                isFound = false;
                for (ROKTrack rokTrack : arrayList) {
                    if (rokTrack.getTrackID() == trackID) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    bufferStartDelete(trackID);
                }
            }
            realm.close();
        }
    }

    /**
     * Runs the check at once, then every 100 ms until the buffer reaches 100 %, then starts one
     * pre-download; any exception ends the loop.
     */
    private void bufferStartMonitor() {
        runnableBuffer = new Runnable() {
            @Override
            public void run() {
            try {
                // if buffering
                if (exoPlayer.getBufferedPercentage() < 100) {
                    handlerBuffer.postDelayed(runnableBuffer, 100);
                } else {
                    // Once fully buffered, the task stops rescheduling itself.
                    handlerBuffer.removeCallbacks(runnableBuffer);

                    // Buffering check
                    if (shuffleState == 501) {

                        // last tack, go back to first track
                        if (currentPlaybackIndex == (currentTrackList.size() - 1)) {
                            bufferStartDownload(currentTrackList.get(0));
                            Log.d(TAG, "PreBuffer : Start buffering first track");
                        } else {
                            bufferStartDownload(currentTrackList.get(currentPlaybackIndex + 1));
                            Log.d(TAG, "PreBuffer : Start buffering next track");
                        }
                    } else {
                        Log.e(TAG, "PreBuffer : Shuffle is ON!");
                    }
                }

                } catch (Exception e) {
                    Log.e(TAG, "PreBuffer : Error" + e.getMessage());
                }
            }
        };
        runnableBuffer.run();
    }

    /**
     * Signs the URL on the calling thread, then a background thread reads the whole response into
     * memory and writes it to a private file named from the track ID.
     */
    private void bufferStartDownload(int trackID) {
        try {
            final String fileURL = ROKUtils.SevenDigitalUtils.prepareSignedURLDownload(trackID, String.valueOf(55));
            final String fileName = "rokTrack_" + trackID + ".rok";
            final URL url = new URL(fileURL);
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        int current;
                        URLConnection ucon = url.openConnection();
                        InputStream is = ucon.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is);

                        // Initial buffer size in Bytes
                        ByteArrayOutputStream baf = new ByteArrayOutputStream(5000);

                        try {
                            // Reads one byte at a time; the BufferedInputStream keeps this from
                            // being one network read per byte.
                            while ((current = bis.read()) != -1) {
                                baf.write((byte) current);
                            }
                        } finally {
                            bis.close();
                        }

                        // Write the downloaded bytes to the app's private storage
                        FileOutputStream fos = PlayerService.this.openFileOutput(fileName, Context.MODE_PRIVATE);
                        try {
                            fos.write(baf.toByteArray());
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        Log.d(TAG, "PreBuffer : Finished!");
                    } catch (Exception e) {
                        Log.e(TAG, "PreBuffer : Failed! : " + e.getMessage());
                    }
                }
            });
            t.start();
        } catch (Exception e) {
            // Failures while signing or building the URL are logged here and no thread is started.
            Log.e(TAG, "PreBuffer : Failed! : " + e.getMessage());
        }
    }

    /**
     * getFileStreamPath resolves the same directory openFileOutput writes to; a missing file is
     * left alone and a failed delete is only logged.
     */
    private void bufferStartDelete(int trackID) {
        final String fileName = "rokTrack_" + trackID + ".rok";
        File f = ROKApplication.getROKContext().getFileStreamPath(fileName);
        if (f.exists()) {
            if (!f.delete()) {
                Log.e(TAG, String.format("track %s deletion failed!", trackID));
            }
        }
    }

    // Notification stuff ------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void showNotification(int trackID) {
        // Loads the track from Realm; when it is not found nothing is updated, and the Realm
        // instance is closed either way.
        Realm realm = Realm.getDefaultInstance();
        ROKTrack tmpTrack = ROKApplication.getContentProvider().getTrack(realm, trackID, false);

        if (tmpTrack != null) {
            // Track duration is in seconds and is scaled to milliseconds, e.g. 215 becomes 215000.
            MediaMetadataCompat mediaMetadataCompat = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, tmpTrack.getArtistName())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, tmpTrack.getAlbumTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, tmpTrack.getTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, tmpTrack.getArtistName())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, tmpTrack.getDuration() * 1000)
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .build();

            // The state is always STATE_PLAYING; a pause is expressed by a speed of 0 instead of
            // 1.
            PlaybackStateCompat.Builder state = new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, getCurrentPosition(), isPaused ? 0 : 1, SystemClock.elapsedRealtime());
            mediaSessionCompat.setPlaybackState(state.build());
            mediaSessionCompat.setMetadata(mediaMetadataCompat);

            // Notification shit
            // ---------------------------------------------------------------------------------------
            lockScreenControls(tmpTrack.getTitle(), tmpTrack.getArtistName(), tmpTrack.getAlbumTitle(), tmpTrack.getDuration());
            generatePictureStyleNotification n = new generatePictureStyleNotification(tmpTrack.getTitle(), tmpTrack.getArtistName(), tmpTrack.getAlbumTitle(), tmpTrack.getAlbumImageUrl(), tmpTrack.getDuration());
            // Each call starts a new artwork task, and the notification is posted when that task
            // finishes.
            n.execute();
        }
        realm.close();
    }

    /**
     * The first call creates and registers the remote control client with a media-button intent
     * for BluetoothReceiver; later calls only update metadata and play state.
     */
    private void lockScreenControls(String title, String artistName, String albumName, int duration) {
            ComponentName mRemoteComponentName = new ComponentName(getPackageName(), BluetoothReceiver.class.getName());
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(mRemoteComponentName);

            // Request code 0 with no flags; the same intent is reused on every call.
            PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, 0);

            if(mRemoteControlClient == null) {
                mRemoteControlClient = new RemoteControlClient(mediaPendingIntent);

                if(mAudioManager != null) {
                    mAudioManager.registerRemoteControlClient(mRemoteControlClient);
                }

                // Small better way to handle this editing ...
                RemoteControlClient.MetadataEditor metaEditor = mRemoteControlClient.editMetadata(true);
                metaEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, artistName);
                metaEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, albumName);
                metaEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, title);
                metaEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, artistName);
                metaEditor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, duration * 1000);
                metaEditor.apply();

                // Both branches set the same transport flags; they differ only in the play state
                // sent.
                if(isPaused) {
                    mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                    mRemoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                            RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                            RemoteControlClient.FLAG_KEY_MEDIA_POSITION_UPDATE
                    );
                } else {
                    mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING, getCurrentPosition(), 1.0f);
                    mRemoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                            RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                            RemoteControlClient.FLAG_KEY_MEDIA_POSITION_UPDATE
                    );
                }
            } else {
                RemoteControlClient.MetadataEditor metaEditor = mRemoteControlClient.editMetadata(true);
                metaEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, artistName);
                metaEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, albumName);
                metaEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, title);
                metaEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, artistName);
                metaEditor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, duration * 1000);
                metaEditor.apply();

                if(isPaused) {
                    mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                } else {
                    mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING, getCurrentPosition(), 1.0f);
                }
            }

        // A new listener replaces the previous one on each call, for lock-screen seekbar moves.
        mRemoteControlClient.setPlaybackPositionUpdateListener(new RemoteControlClient.OnPlaybackPositionUpdateListener() {
            @Override
            public void onPlaybackPositionUpdate(final long position) {
                // handle seekbar change
                if(!isHandlerPositionActive) {
                    // Debounce repeated seek events: only the first one within the delay is applied
                    Log.e(TAG, "onPlaybackPositionUpdate: " + position);
                    // Applies the first position after 500 ms, e.g. updates at 0, 100 and 300 ms
                    // seek only to the one from 0 ms.
                    handlerPosition.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exoPlayerControl.seekTo((int) position);
                            isHandlerPositionActive = false;
                            mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING, getCurrentPosition(), 1.0f);
                        }
                    }, 500L);

                }
                // Set for every update, so it stays true until the scheduled seek clears it.
                isHandlerPositionActive = true;
            }
        });
        Log.e(TAG, "lockScreenControls: UPDATE");
    }

    /**
     * Fetches album art off the main thread, falls back to Fresco's disk caches and then a bundled
     * logo, and posts the notification in onPostExecute.
     */
    public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private String trackTitle;
        private String artistName;
        private String albumTitle;
        private String imageUrl;
        private int duration;

        public generatePictureStyleNotification(String trackTitle, String artistName, String albumTitle, String imageUrl, int duration) {
            super();
            this.trackTitle = trackTitle;
            this.artistName = artistName;
            this.albumTitle = albumTitle;
            this.imageUrl = imageUrl;
            this.duration = duration;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            InputStream in;
            Bitmap bitmap;
            try {
                // The image URL comes from the track record.
                URL url = new URL(this.imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                try {
                    // A null bitmap from undecodable data makes createScaledBitmap throw, which
                    // sends control to the cache fallback.
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                    connection.disconnect();
                }
                // scale it down
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, false);

                return scaledBitmap;

            } catch (Exception e) {

                Log.e(TAG, "Retrieve cached version of image: " + e.getMessage());

                File localFile = null;
                try {
                    // Builds the key Fresco uses for the same URL and checks the main disk cache
                    // before the small-image cache.
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(imageUrl));
                    if (ImagePipelineFactory.getInstance().getMainDiskStorageCache().hasKey(cacheKey)) {
                        BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
                        localFile = ((FileBinaryResource) resource).getFile();
                    } else if (ImagePipelineFactory.getInstance().getSmallImageDiskStorageCache().hasKey(cacheKey)) {
                        BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageDiskStorageCache().getResource(cacheKey);
                        localFile = ((FileBinaryResource) resource).getFile();
                    }
                    // Android normally runs with assertions off; when neither cache has the key,
                    // localFile stays null and the next step throws into the default-image branch.
                    assert localFile != null;
                    return BitmapFactory.decodeFile(localFile.getAbsolutePath());
                } catch (Exception ex) {
                    // default image
                    return BitmapFactory.decodeResource(getApplicationContext().getResources(),
                            R.drawable.roklogo);
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap leaves the current notification in place.
            if (bitmap != null) {
                notification = makeNotification(this.trackTitle, this.artistName, this.albumTitle, bitmap, this.duration);
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }

        /**
         * Builds the ongoing notification with a small layout holding play and next buttons and a
         * big layout that adds previous and stop.
         */
        @SuppressLint("NewApi")
        private Notification makeNotification(String title, String artistName, String albumName, Bitmap bitmap, int duration) {
            Intent notificationIntent = new Intent(service, HomeActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Opens HomeActivity, reusing an existing instance through CLEAR_TOP and SINGLE_TOP.
            PendingIntent intentContent = PendingIntent.getActivity(service, 330, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Notification Button action intents
            // ---------------------------------------------------------------------------------------------------
            Intent actionIntent = new Intent(service, CommandReceiver.class);
            actionIntent.putExtra("CMD", 331);
            // FLAG_UPDATE_CURRENT stores the CMD extra the intent holds at this moment.
            PendingIntent pIntentPlay = PendingIntent.getBroadcast(service, 331, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            actionIntent.putExtra("CMD", 333);
            PendingIntent pIntentStop = PendingIntent.getBroadcast(service, 333, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            actionIntent.putExtra("CMD", 334);
            PendingIntent pIntentNext = PendingIntent.getBroadcast(service, 334, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            actionIntent.putExtra("CMD", 335);
            PendingIntent pIntentPrev = PendingIntent.getBroadcast(service, 335, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(service);

            builder.setContentTitle(title);
            builder.setContentText(artistName);
            builder.setSubText(albumName);

            // The small layout binds only play and next, so previous and stop appear only in the
            // expanded view.
            RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.notification_layout);
            remoteView.setImageViewBitmap(R.id.image, bitmap);
            // The button shows the play icon while paused and the pause icon while playing.
            remoteView.setImageViewResource(R.id.noti_btn_play, isPaused ? R.drawable.rok_pl_play : R.drawable.rok_pl_pause);
            remoteView.setTextViewText(R.id.title, title);
            remoteView.setTextViewText(R.id.text, artistName);

            // Bind control buttons
            remoteView.setOnClickPendingIntent(R.id.noti_btn_play, pIntentPlay);
            remoteView.setOnClickPendingIntent(R.id.noti_btn_next, pIntentNext);

            RemoteViews remoteViewBig = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_layout_big);
            remoteViewBig.setImageViewBitmap(R.id.image, bitmap);
            remoteViewBig.setImageViewResource(R.id.notiBig_btn_play, isPaused ? R.drawable.rok_pl_play : R.drawable.rok_pl_pause);
            remoteViewBig.setTextViewText(R.id.title, title);
            remoteViewBig.setTextViewText(R.id.text, artistName);

            // Bind control buttons
            remoteViewBig.setOnClickPendingIntent(R.id.notiBig_btn_play, pIntentPlay);
            remoteViewBig.setOnClickPendingIntent(R.id.notiBig_btn_next, pIntentNext);
            remoteViewBig.setOnClickPendingIntent(R.id.notiBig_btn_prev, pIntentPrev);
            remoteViewBig.setOnClickPendingIntent(R.id.notiBig_btn_stop, pIntentStop);

            builder.setSmallIcon(R.drawable.ic_rok);
            builder.setTicker(title);
            builder.setContent(remoteView);
            // Tapping the notification body opens HomeActivity through intentContent.
            builder.setContentIntent(intentContent); // handle clicks

            builder.setAutoCancel(false);
            notification = builder.build();

            // Assigned after build so the expanded layout is used when the notification is
            // expanded.
            notification.bigContentView = remoteViewBig;
            // Ongoing and no-clear keep the user from dismissing it; only cancel calls in
            // killProcess and actionStop remove it.
            notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            notification.iconLevel = 0;

            return notification;
        }
    }
}
