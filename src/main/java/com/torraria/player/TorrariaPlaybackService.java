/*
 * Runs a TorrariaPlayer inside a started service that takes string commands from start intents and
 * reacts to the player's local state-change broadcasts. onStartCommand passes player commands to a
 * ServiceHandler and forwards navigation requests to clients. The receiver registered in onCreate
 * maps state numbers onto the foreground notification, the remote control client and the setup or
 * teardown of active playback: the noisy receiver, call listener, audio focus and media button
 * receiver. Two handlers time out idle and paused players, album art loads on a thread pool and
 * feeds lock-screen metadata and the notification, and wifi and wake locks are held from onCreate
 * to onDestroy.
 */
package com.torraria.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.torraria.player.device.DeviceProfile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A started service, since onBind returns null. It owns the TorrariaPlayer and turns player state
 * broadcasts into the foreground notification, lock-screen controls, audio focus, call and noisy
 * handling.
 */
public class TorrariaPlaybackService extends Service {
    /**
     * Used as the log tag and as the tag of both the wifi lock and the wake lock.
     */
    private static final String TAG = TorrariaPlaybackService.class.getName();

    /**
     * Listens for local STATE_CHANGE broadcasts; registered in onCreate and unregistered first
     * thing in onDestroy.
     */
    private BroadcastReceiver playerStateReceiver;
    /**
     * Static so that the static getPlayer can reach the player; each onCreate replaces the thread
     * and handler.
     */
    private static HandlerThread mWorkerThread;
    /**
     * Messages posted to this handler, such as the delayed cleanup 3741, run on mWorkerThread. Its
     * play, seek and similar methods are plain calls, so they run on the caller's thread.
     */
    private static ServiceHandler mServiceHandler;
    private TorrariaPlayer mPlayer;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock partialWakeLock;
    /**
     * Typed as Object and cast at each use; null means no focus listener is set up.
     * endActivePlayback resets it so the next startActivePlayback creates and requests focus
     * again.
     */
    private Object audioFocusChangeListener;
    /**
     * Held as Object and cast to RemoteControlClient at each use; null means no lock-screen client
     * is registered. The album-art task checks it to see whether playback was ended while art was
     * loading.
     */
    private Object remoteControlClient;
    /**
     * Created lazily on the first album-art load and reused for later loads.
     */
    private Executor albumArtExecutor;
    /**
     * Registered at most once per active session because startActivePlayback checks for null, and
     * cleared by endActivePlayback.
     */
    private PhoneStateListener phoneStateListener;
    /**
     * Registered with the same null guard as the call listener and unregistered and nulled in
     * endActivePlayback.
     */
    private BroadcastReceiver audioNoisyReceiver;
    // Might not actually be pausing - but is used to resume playback
    // if we were pausing.
    private boolean isAudioFocusPaused, isPhoneCallPaused, isNotificationPaused;
    /**
     * Last decoded artwork, kept as a private copy; getRemoteView draws it into the custom
     * notification only when it is non-null.
     */
    private Bitmap albumArt;
    /**
     * Both handlers are built without a looper argument, so they post to the looper of the thread
     * that first initializes this class. removeCallbacksAndMessages(null) on either one drops
     * every pending timer runnable.
     */
    private static Handler mServiceShutdownTimer = new Handler();
    private static Handler mPauseTimer = new Handler();
    /**
     * Used by the noisy, call and focus listeners to read the player state and to pause, resume or
     * stop.
     */
    private PlaybackHelper mHelper = new DefaultPlaybackHelper();
    /**
     * Profiles checked by isLameDevice; on a matching device the notification uses the plain title
     * and text instead of custom RemoteViews. The ZTE entry passes a second pattern argument to
     * DeviceProfile.
     */
    private static DeviceProfile[] lameDevices = {
            new DeviceProfile("ZTE", ".*"),
            new DeviceProfile("DG800"),
            new DeviceProfile("LGL34C"),
            new DeviceProfile("N9515"),
            new DeviceProfile("MP118\\+"),
            new DeviceProfile("G3")
    };
    /**
     * When false, startActivePlayback neither creates a focus listener nor requests audio focus.
     * Each start intent may update it.
     */
    private boolean mUseDefaultAudioFocusChangeListener = true;
    /**
     * Pushed to the player on every command in onStartCommand.
     */
    private boolean mMeteringEnabled = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so all control arrives through start
        // intents and broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (mPlayer == null) {
            // The player is built with the application context, not the service, so it does not
            // hold the service instance.
            mPlayer = new TorrariaPlayer(getApplicationContext());
        }

        // Gives the ServiceHandler a looper of its own, so the delayed cleanup message runs off
        // the main thread.
        mWorkerThread = new HandlerThread("TorrariaPlaybackServiceThread");
        mWorkerThread.start();
        mServiceHandler = new ServiceHandler(mWorkerThread.getLooper(), this);

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
        // Held for the whole service lifetime and released in onDestroy only if it is still held.
        wifiLock.acquire();

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        partialWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        // The partial wake lock keeps the CPU running with the screen off; like the wifi lock, it
        // lasts until onDestroy.
        partialWakeLock.acquire();


        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torraria.player.STATE_CHANGE");

        // Turns player state numbers into service actions. Unknown numbers, including the -1
        // default used when the extra is missing, only cancel the pending cleanup.
        playerStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Any state change cancels a pending cleanup first. So state 1 tears down after
                // 1000 ms only if no other state arrives within that second; a state 2 at 500 ms
                // cancels it and playback stays set up.
                if (intent.getAction().equals("com.torraria.player.STATE_CHANGE")) {
                    // Message 3741 runs the delayed cleanup on the worker thread
                    mServiceHandler.removeMessages(3741);

                    switch (intent.getIntExtra("com.torraria.player.STATE_NAME", -1)) {
                        // State 1 cancels both timers, re-arms the 45 s shutdown timer, and
                        // schedules endActivePlayback on the worker thread 1 s later.
                        case 1:
                            mPauseTimer.removeCallbacksAndMessages(null);
                            mServiceShutdownTimer.removeCallbacksAndMessages(null);
                            startServiceShutdownTimer();

                            mServiceHandler.sendEmptyMessageDelayed(3741, 1000);
                            aVRCPNotifyPlayStateChange();
                            break;
                        // State 4 marks the lock screen as paused. If a focus loss, call or
                        // notification button caused the pause, the notification stays in the
                        // foreground with the paused icon; otherwise it is removed. Either way,
                        // the 15-minute pause timer starts.
                        case 4:
                            if (remoteControlClient != null) {
                                ((RemoteControlClient) remoteControlClient).setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                            }
                            if (isAudioFocusPaused || isPhoneCallPaused || isNotificationPaused) {
                                startUpForegroundService(true, getPlayer().getTrackParcel());
                            } else {
                                stopForeground(true);
                            }
                            startPauseTimer();
                            aVRCPNotifyPlayStateChange();
                            break;
                        // State 6 tears down immediately, without the 1 s delay used for state 1,
                        // and announces metadata rather than play state.
                        case 6:
                            mPauseTimer.removeCallbacksAndMessages(null);
                            endActivePlayback();
                            aVRCPNotifyMetadataChange();
                            break;
                        // State 2 clears the focus and call pause flags but leaves
                        // isNotificationPaused as the last command set it, then sets up the
                        // notification, listeners and focus.
                        case 2:
                            mPauseTimer.removeCallbacksAndMessages(null);
                            isAudioFocusPaused = false;
                            isPhoneCallPaused = false;
                            startActivePlayback();
                            aVRCPNotifyMetadataChange();
                            break;
                        // State 3 redraws the notification with the playing icon and marks the
                        // lock screen as playing; the focus and call flags are cleared as for
                        // state 2.
                        case 3:
                            mPauseTimer.removeCallbacksAndMessages(null);
                            isAudioFocusPaused = false;
                            isPhoneCallPaused = false;
                            startUpForegroundService(false, getPlayer().getTrackParcel());
                            if (remoteControlClient != null) {
                                ((RemoteControlClient) remoteControlClient).setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                            }
                            aVRCPNotifyPlayStateChange();
                            break;
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(playerStateReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // An intent without extras carries no command, so the service stops itself and asks not to
        // be restarted.
        if (intent == null || intent.getExtras() == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        Bundle extras = intent.getExtras();
        // Selects one of the branches below; a name that matches none still updates the settings,
        // the notification flag and the timers.
        String command = extras.getString("com.torraria.player.COMMAND");
        // A command without these extras keeps the current default focus listener and metering
        // settings.
        mUseDefaultAudioFocusChangeListener = extras.getBoolean("com.torraria.player.DEFAULT_AUDIO_FOCUS", mUseDefaultAudioFocusChangeListener);
        mMeteringEnabled = extras.getBoolean("com.torraria.player.METERING_ENABLED", mMeteringEnabled);
        mPlayer.toggleMeteringEnabled(mMeteringEnabled);
        // Reset on every command, so only an intent carrying STAY_IN_FOREGROUND=true keeps the
        // notification up when state 4 arrives. getRemoteView sets that extra only on the
        // play/pause button.
        isNotificationPaused = false;
        if (extras.containsKey("com.torraria.player.STAY_IN_FOREGROUND")) {
            isNotificationPaused = extras.getBoolean("com.torraria.player.STAY_IN_FOREGROUND");
        }
        // Every command cancels both timers. A paused player gets its pause timer back at once,
        // and an idle one its shutdown timer (stop arms that below); later state broadcasts re-arm
        // the rest.
        mPauseTimer.removeCallbacksAndMessages(null);
        mServiceShutdownTimer.removeCallbacksAndMessages(null);
        if (mPlayer.getState() == 4) {
            startPauseTimer();
        } else if (mPlayer.getState() == 1 && !command.equals("stop")) {
            startServiceShutdownTimer();
        }

        if (command.equals("play")) {
            // The start position defaults to 0 ms. ServiceHandler.play first stops a player that
            // is in state 3 or 4.
            TorrariaTrackParcel trackParcel = intent.getParcelableExtra("com.torraria.player.TORRARIA_TRACK_PARCEL");
            int position = intent.getIntExtra("com.torraria.player.PLAY_FROM_POSITION", 0);
            mServiceHandler.play(trackParcel, position);
        }
        else if (command.equals("toggle_pause")) {
            // After toggling, clients get request 6 through a local CLIENT_REQUEST broadcast;
            // resume below sends request 5 the same way.
            mServiceHandler.togglePause();
            broadcastClientRequest(this, 6);
        }
        else if (command.equals("resume")) {
            mServiceHandler.resumePlayback();
            broadcastClientRequest(this, 5);
        }
        else if (command.equals("seek")) {
            mServiceHandler.seek(extras.getInt("com.torraria.player.POSITION"), extras.getBoolean("com.torraria.player.PLAY_AFTER_SEEK"));
        }
        else if (command.equals("stop")) {
            // The shutdown timer is armed before stopping. If the player then broadcasts state 1,
            // the receiver cancels this run and arms a fresh 45 s one.
            startServiceShutdownTimer();
            sendLocalBroadcastToClient(this, 7);
            mServiceHandler.stopPlayback();
        }
        else if (command.equals("next")) {
            // Track navigation is not done by the player here; next, previous and open_player are
            // forwarded to clients as requests 1, 0 and 2.
            sendLocalBroadcastToClient(this, 1);
        }
        else if (command.equals("previous")) {
            sendLocalBroadcastToClient(this, 0);
        }
        else if (command.equals("open_player")) {
            sendLocalBroadcastToClient(this, 2);
        }
        else if (command.equals("lock_and_notification")) {
            // Sets up only the lock screen and media buttons and re-requests transient duckable
            // focus. It skips startActivePlayback's noisy receiver, call listener and
            // notification.
            TorrariaTrackParcel trackParcel = intent.getParcelableExtra("com.torraria.player.TORRARIA_TRACK_PARCEL");
            mServiceHandler.getServicePlayer().getState();
            startActiveNotificationAndLockScreen(trackParcel, true);
        }

        return START_NOT_STICKY;
    }

    /**
     * Sends through LocalBroadcastManager, so only receivers registered in this process get the
     * request.
     */
    private void sendLocalBroadcastToClient(Context context, int request) {
        Intent intent = new Intent("com.torraria.player.CLIENT_REQUEST");
        intent.putExtra("com.torraria.player.REQUEST", request);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Static version of sendLocalBroadcastToClient that builds an identical intent.
     */
    private static void broadcastClientRequest(Context context, int request) {
        Intent intent = new Intent("com.torraria.player.CLIENT_REQUEST");
        intent.putExtra("com.torraria.player.REQUEST", request);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Returns null before onCreate creates the handler. Otherwise it goes through the handler's
     * weak reference to the newest service instance's player.
     */
    public static TorrariaPlayer getPlayer() {
        return mServiceHandler == null ? null : mServiceHandler.getServicePlayer();
    }

    /**
     * Synchronized together with endActivePlayback because this runs from the receiver while
     * endActivePlayback can run on the worker thread through message 3741. Without the lock, the
     * listener fields could be set and cleared at the same time.
     */
    private synchronized void startActivePlayback() {
        TorrariaTrackParcel torrariaTrackParcel = getPlayer().getTrackParcel();

        if (torrariaTrackParcel == null) {
            Log.i(TAG, "TorrariaTrackParcel was null. Not starting active playback service.");
        } else {
            // The notification is posted before the listeners are registered, and
            // startActiveNotificationAndLockScreen runs last.
            startUpForegroundService(false, torrariaTrackParcel);

            if (audioNoisyReceiver == null) {
                // When the output is about to become noisy, the player pauses unless a focus or
                // call pause is already in effect. In that case both flags are cleared, so a later
                // focus gain does not unduck and a call ending does not resume playback.
                audioNoisyReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (!isAudioFocusPaused && !isPhoneCallPaused) { // If we were already paused, don't do anything now
                            mHelper.pauseIfPlaying(context);
                        }  else {
                            isAudioFocusPaused = isPhoneCallPaused = false;
                        }
                    }
                };
                registerReceiver(audioNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            }

            if (phoneStateListener == null) {
                // Acts only while a call pause is pending or the state is 3 or 2. Example: ringing
                // pauses and sets the flag, answering keeps it set, and hanging up resumes only if
                // no focus loss is also holding playback, then clears the flag.
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        int myState = mHelper.getPlayerState(TorrariaPlaybackService.this);
                        if (isPhoneCallPaused || myState == 3 || myState == 2) {
                            switch (state) {
                                case TelephonyManager.CALL_STATE_RINGING:
                                    isPhoneCallPaused = true;
                                    mHelper.pauseIfPlaying(TorrariaPlaybackService.this);
                                    break;
                                case TelephonyManager.CALL_STATE_OFFHOOK:
                                    isPhoneCallPaused = true;
                                    mHelper.pauseIfPlaying(TorrariaPlaybackService.this);
                                    break;
                                case TelephonyManager.CALL_STATE_IDLE:
                                    if (!isAudioFocusPaused && isPhoneCallPaused) {
                                        mHelper.resumeIfPaused(TorrariaPlaybackService.this);
                                    }
                                    isPhoneCallPaused = false;
                                    break;
                            }
                        }
                    }
                };
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // The listener stays registered until endActivePlayback replaces it with
                // LISTEN_NONE.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // The default audio focus change listener can be turned off by the caller
            if (audioFocusChangeListener == null && mUseDefaultAudioFocusChangeListener) {

                // Handles states 2, 3 and 4. A permanent loss stops the player. Both transient
                // losses only duck the volume, and only once in state 3; the flag is set even when
                // ducking is skipped because of a call. A gain undoes the duck unless a call pause
                // is pending.
                audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        int myState = mHelper.getPlayerState(TorrariaPlaybackService.this);

                        if (myState == 3 || myState == 2 || myState == 4) {
                            switch (focusChange) {
                                case AudioManager.AUDIOFOCUS_LOSS:
                                    mHelper.stop(TorrariaPlaybackService.this);
                                    break;
                                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                    if (mHelper.getPlayerState(TorrariaPlaybackService.this) == 3 &&
                                            !isAudioFocusPaused) {
                                        if (!isPhoneCallPaused) { // Don't duck if we're going to pause due to ongoing phone call
                                            duck(true);
                                        }
                                        isAudioFocusPaused = true;
                                    }
                                    break;
                                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                    if (mHelper.getPlayerState(TorrariaPlaybackService.this) == 3 &&
                                            !isAudioFocusPaused) {
                                        if (!isPhoneCallPaused) {// Don't duck if we're going to pause due to ongoing phone call
                                            duck(true);
                                        }
                                        isAudioFocusPaused = true;
                                    }
                                    break;
                                case AudioManager.AUDIOFOCUS_GAIN:
                                    if (isAudioFocusPaused && !isPhoneCallPaused) {
                                        duck(false);
                                        isAudioFocusPaused = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                };

                // Focus is requested once per active session, together with the listener's
                // creation, and abandoned through the same listener in endActivePlayback.
                audioManager.requestAudioFocus(
                        (AudioManager.OnAudioFocusChangeListener) audioFocusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }

            // Focus is not re-requested here because it was either just requested above or
            // disabled by the caller.
            startActiveNotificationAndLockScreen(torrariaTrackParcel, false);
        }
    }


    /**
     * true lowers the player's volume for a transient focus loss, and false restores it.
     */
    private void duck(boolean duckLevel) {
        mPlayer.duckAudio(duckLevel);
    }

    /**
     * Registers MediaButtonReceiver and a RemoteControlClient, publishes the track's text
     * metadata, then loads album art in the background. An existing client is reused, so repeated
     * calls only update flags, state and metadata.
     */
    public void startActiveNotificationAndLockScreen(final TorrariaTrackParcel parcel, boolean reRequestAudioFocus) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        if (reRequestAudioFocus) {
            // The null listener means focus changes from this request are not reported back to the
            // service.
            audioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
            );
        }

        ComponentName remoteReceiver = new ComponentName(this, MediaButtonReceiver.class);
        audioManager.registerMediaButtonEventReceiver(remoteReceiver);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(remoteReceiver);
        // The remote control client sends media button presses as broadcasts to
        // MediaButtonReceiver through this pending intent.
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);

        if (remoteControlClient == null) {
            remoteControlClient = new RemoteControlClient(mediaPendingIntent);
        }

        int remoteControlClientFlags = RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                | RemoteControlClient.FLAG_KEY_MEDIA_NEXT;
        // A TERRESTRIALSTATION parcel, matched case-insensitively, offers only play and stop on
        // the lock screen instead of previous, play/pause and next.
        if (parcel.getType().equalsIgnoreCase("TERRESTRIALSTATION")) {
            remoteControlClientFlags = RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                    | RemoteControlClient.FLAG_KEY_MEDIA_STOP;
        }
        ((RemoteControlClient) remoteControlClient).setTransportControlFlags(remoteControlClientFlags);
        ((RemoteControlClient) remoteControlClient).setPlaybackState(
                RemoteControlClient.PLAYSTATE_PLAYING);
        audioManager.registerRemoteControlClient((RemoteControlClient) remoteControlClient);

        // editMetadata(true) clears earlier metadata, including earlier artwork, before the new
        // title, artist and album are put.
        RemoteControlClient.MetadataEditor metadataEditor = ((RemoteControlClient) remoteControlClient).editMetadata(true);
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, parcel.getTrackName());
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, parcel.getArtistName());
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, parcel.getTrackAlbumName());

        metadataEditor.apply();

        // Art is loaded when either an art source or an album id exists; otherwise the lock screen
        // and notification keep no artwork from this call.
        if (parcel.getAlbumArtSource() != null || parcel.getTrackAlbumId() != null) {

            if (albumArtExecutor == null) {
                albumArtExecutor = Executors.newCachedThreadPool();
            }

            String localPath = null;
            String imageServerUrl = null;
            String remoteUrl = null;

            if (!TextUtils.isEmpty(parcel.getAlbumArtSource())) {
                if (parcel.getAlbumArtSource().contains("http://") ||
                        parcel.getAlbumArtSource().contains("https://")) {
                    remoteUrl = parcel.getAlbumArtSource();
                } else {
                    localPath = parcel.getAlbumArtSource();
                }
            } else {
                localPath = parcel.getAlbumArtSource();
            }

            // Built from the album id on every call and used by the loader when there is no remote
            // URL.
            imageServerUrl = getImageServerUrl(parcel.getTrackAlbumId());

            final String fLocalPath = localPath;
            final String fImageServerUrl = imageServerUrl;
            final String fRemoteUrl = remoteUrl;

            // Order of attempts: an existing local file is decoded directly; otherwise the remote
            // URL is fetched if set, else the image server URL with a key header. Only an HTTP 200
            // response is decoded. IOException and NullPointerException are caught, which leaves
            // artwork null, and then nothing is updated.
            albumArtExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap artwork = null;
                    HttpURLConnection conn = null;
                    String url;
                    try {
                        if (fLocalPath != null && new File(fLocalPath).exists()) {
                            artwork = BitmapFactory.decodeFile(fLocalPath);
                        }
                        else {
                            if (!TextUtils.isEmpty(fRemoteUrl)) {
                                url = fRemoteUrl;
                                URL remoteUrl = new URL(fRemoteUrl);
                                conn = (HttpURLConnection) remoteUrl.openConnection();
                            } else {
                                if (fImageServerUrl != null) {
                                    url = fImageServerUrl;
                                } else {
                                    url = getImageServerUrl(getPlayer().getTrackParcel().getTrackAlbumId());
                                }
                                URL imageServerUrl = new URL(fImageServerUrl);
                                conn = (HttpURLConnection) imageServerUrl.openConnection();
                                conn.setRequestProperty("x-rds-devkey", "YOUR_DEV_KEY");
                            }
                            conn.connect();
                            if (conn.getResponseCode() == 200 &&
                                    (fImageServerUrl.equals(url) || fRemoteUrl.equals(url))) {
                                InputStream in = new BufferedInputStream(conn.getInputStream());
                                artwork = BitmapFactory.decodeStream(in);
                                in.close();
                            }
                        }
                    } catch (IOException e) {
                    } catch (NullPointerException e) {
                    } finally {
                        // The connection is closed whether the fetch succeeded or failed.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }

                    // On success the lock screen gets one copy through editMetadata(false), which
                    // keeps the text fields, and albumArt gets another. The notification is then
                    // rebuilt as playing only if endActivePlayback has not cleared the client
                    // meanwhile.
                    if (artwork != null) {
                        if (remoteControlClient != null) {
                            RemoteControlClient.MetadataEditor metadataEditor = ((RemoteControlClient) remoteControlClient).editMetadata(false);
                            metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, copyBitmap(artwork));
                            metadataEditor.apply();
                        }

                        albumArt = copyBitmap(artwork);

                        if (remoteControlClient != null) {
                            startUpForegroundService(false, parcel);
                        }
                    }
                }

                // Makes an immutable copy; when the decoded bitmap reports no config, ARGB_8888 is
                // used instead.
                private Bitmap copyBitmap(Bitmap bitmap) {
                    return bitmap.getConfig() == null
                            ? bitmap.copy(Bitmap.Config.ARGB_8888, false)
                            : bitmap.copy(bitmap.getConfig(), false);
                }
            });
        }
    }

    /**
     * Builds a fixed 500x500 album image address from the id; a null id is concatenated as the
     * text null.
     */
    private String getImageServerUrl(String id) {
        return "http://images.example/imageserver/v2/albums/" + id + "/images/500x500.jpg";
    }

    /**
     * Reverses startActivePlayback. Each part is guarded and nulled, so a second call, for example
     * from onDestroy after message 3741 has already run, skips what is already released.
     */
    private synchronized void endActivePlayback() {
        // Removes the notification as well as leaving the foreground state.
        stopForeground(true);

        if (audioNoisyReceiver != null) {
            unregisterReceiver(audioNoisyReceiver);
            audioNoisyReceiver = null;
        }

        if (phoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        if (remoteControlClient != null) {
            audioManager.unregisterRemoteControlClient(((RemoteControlClient) remoteControlClient));
            remoteControlClient = null;
        }

        if (audioFocusChangeListener != null) {
                audioManager.abandonAudioFocus((AudioManager.OnAudioFocusChangeListener) audioFocusChangeListener);
                audioFocusChangeListener = null;
        }

        ComponentName remoteReceiver = new ComponentName(this, MediaButtonReceiver.class);
        // Unregistered without a check because startActiveNotificationAndLockScreen registers it
        // whenever it runs, without keeping a field.
        audioManager.unregisterMediaButtonEventReceiver(remoteReceiver);
    }

    /**
     * Posts or replaces the ongoing notification. With paused set, the paused icon is used if
     * non-zero, else the normal one; for example, paused with paused id 0 and normal id X shows X.
     * If both icons are 0, nothing is posted and the service does not enter the foreground.
     */
    private void startUpForegroundService(boolean paused, TorrariaTrackParcel torrariaTrackParcel) {
        if (torrariaTrackParcel == null) {
            Log.i(TAG, "TorrariaTrackParcel was null. Not starting foreground service.");
        } else {
            int iconResId = torrariaTrackParcel.getNotificationIconResId();
            int iconPausedResId = torrariaTrackParcel.getNotificationIconPausedResId();

            if (paused && iconPausedResId != 0) {
                iconResId = iconPausedResId;
            }

            if (iconResId != 0) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setSmallIcon(iconResId);
                builder.setWhen(0L);
                Intent intent = new Intent(this, TorrariaPlaybackService.class);
                intent.putExtra("com.torraria.player.COMMAND", "open_player");
                // Tapping the notification sends the open_player command back to this service,
                // which forwards it to clients as request 2.
                PendingIntent pendingIntent = PendingIntent.getService(this, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);

                Notification notification;

                // Without expanded properties, or on a listed device, only title and artist text
                // are shown; otherwise custom views are built from the parcel's layouts.
                if (torrariaTrackParcel.getExpandedNotificationProperties() == null
                        || isLameDevice()) {
                    builder.setContentTitle(torrariaTrackParcel.getTrackName());
                    builder.setContentText(torrariaTrackParcel.getArtistName());
                    notification = builder.build();
                } else {
                    notification = builder.build();
                    notification.contentView = getRemoteView(this, iconResId, torrariaTrackParcel,
                            torrariaTrackParcel.getExpandedNotificationProperties().getLayoutId());

                    // The expanded view is set only on API 16 and newer, where bigContentView
                    // exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notification.bigContentView = getRemoteView(this, iconResId, torrariaTrackParcel,
                                torrariaTrackParcel.getExpandedNotificationProperties().getExpandedLayoutId());
                    }
                }

                // The fixed id makes each call replace the same notification instead of adding a
                // new one.
                startForeground(748034, notification);
            }
        }
    }

    /**
     * Fills a notification layout with track text, the cached art and four button actions. Each
     * action is a service intent that differs from the others only in its extras, which
     * pending-intent matching ignores, so request codes 1 to 4 keep them distinct.
     */
    private RemoteViews getRemoteView(Context context,
                                      int notificationIconResourceId,
                                      TorrariaTrackParcel parcel,
                                      int layout) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), layout);

        Intent intentBack = new Intent(context, TorrariaPlaybackService.class);
        intentBack.putExtra("com.torraria.player.COMMAND", "previous");
        Intent intentNext = new Intent(context, TorrariaPlaybackService.class);
        intentNext.putExtra("com.torraria.player.COMMAND", "next");
        Intent intentPauseResume = new Intent(context, TorrariaPlaybackService.class);
        intentPauseResume.putExtra("com.torraria.player.COMMAND", "toggle_pause");
        // Marks presses of this button so the notification stays in the foreground after the
        // player pauses.
        intentPauseResume.putExtra("com.torraria.player.STAY_IN_FOREGROUND", true);
        Intent intentStop = new Intent(context, TorrariaPlaybackService.class);
        intentStop.putExtra("com.torraria.player.COMMAND", "stop");

        PendingIntent previousPendingIntent = PendingIntent.getService(context, 2, intentBack, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent playPausePendingIntent = PendingIntent.getService(context, 1, intentPauseResume, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent nextPendingIntent = PendingIntent.getService(context, 3, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent closePendingIntent = PendingIntent.getService(context, 4, intentStop, PendingIntent.FLAG_UPDATE_CURRENT);

        int closeId = parcel.getExpandedNotificationProperties().getButtonCloseViewId();
        int backId = parcel.getExpandedNotificationProperties().getButtonPreviousViewId();
        int playPauseId = parcel.getExpandedNotificationProperties().getButtonPlayPauseViewId();
        int nextId = parcel.getExpandedNotificationProperties().getButtonNextViewId();

        remoteViews.setTextViewText(parcel.getExpandedNotificationProperties().getTrackNameTextViewId(),
                parcel.getTrackName());
        remoteViews.setTextViewText(parcel.getExpandedNotificationProperties().getArtistNameTextViewId(),
                parcel.getArtistName());
        remoteViews.setTextViewText(parcel.getExpandedNotificationProperties().getAlbumNameTextViewId(),
                parcel.getTrackAlbumName());

        if (albumArt != null) {
            remoteViews.setImageViewBitmap(parcel.getExpandedNotificationProperties().getImageViewId(), albumArt);
        }

        remoteViews.setImageViewResource(backId, parcel.getExpandedNotificationProperties().getDrawablePreviousId());
        remoteViews.setOnClickPendingIntent(backId, previousPendingIntent);

        // In state 4 the button shows play and toggles. In other states it shows pause, and for a
        // TERRESTRIALSTATION parcel it sends stop instead of toggle.
        if (getPlayer().getState() == 4) {
            remoteViews.setImageViewResource(playPauseId, parcel.getExpandedNotificationProperties().getDrawablePlayId());
            remoteViews.setOnClickPendingIntent(playPauseId, playPausePendingIntent);
        } else {
            remoteViews.setImageViewResource(playPauseId, parcel.getExpandedNotificationProperties().getDrawablePauseId());
            if (parcel.getType().equalsIgnoreCase("TERRESTRIALSTATION")) {
                remoteViews.setOnClickPendingIntent(playPauseId, closePendingIntent);
            } else {
                remoteViews.setOnClickPendingIntent(playPauseId, playPausePendingIntent);
            }
        }

        remoteViews.setViewVisibility(backId, View.VISIBLE);

        remoteViews.setImageViewResource(nextId, parcel.getExpandedNotificationProperties().getDrawableNextId());
        remoteViews.setOnClickPendingIntent(nextId, nextPendingIntent);

        remoteViews.setImageViewResource(closeId, parcel.getExpandedNotificationProperties().getDrawableCloseId());
        remoteViews.setOnClickPendingIntent(closeId, closePendingIntent);

        return remoteViews;
    }

    @Override
    public void onDestroy() {

        // Unregistered first so that no state broadcast can set up playback again during teardown.
        if (playerStateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(playerStateReceiver);
            playerStateReceiver = null;
        }

        endActivePlayback();

        if (mServiceHandler != null) {
            // Stops the worker looper, dropping any pending cleanup message, before the player is
            // released.
            mServiceHandler.quitLooper();
        }

        if (getPlayer() != null) {
            getPlayer().release();
        }

        // Each lock is released only if still held, so a lock already released does not throw.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }

        if (partialWakeLock != null && partialWakeLock.isHeld()) {
            partialWakeLock.release();
        }

        super.onDestroy();
    }

    /**
     * Holds the service only through a WeakReference, so the static field does not keep the
     * service reachable. Once the service is collected, get() returns null and the command methods
     * throw inside their own try blocks.
     */
    private static class ServiceHandler extends Handler {
        private final WeakReference<TorrariaPlaybackService> service;

        public ServiceHandler(Looper looper, TorrariaPlaybackService service) {
            super(looper);
            this.service = new WeakReference<>(service);
        }

        public TorrariaPlayer getServicePlayer() {
            return service.get().mPlayer;
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // The only message handled; it runs the delayed cleanup on the worker thread,
                // synchronized against startActivePlayback.
                case 3741:
                    service.get().endActivePlayback();
                    break;
            }
        }

        /**
         * Like the other command methods, it catches every exception, so a failing player or a
         * cleared reference leaves no log.
         */
        public void stopPlayback() {
            try {
                service.get().mPlayer.stop();
            } catch (Exception e) {
            }
        }

        public void togglePause() {
            try {
                service.get().mPlayer.togglePause();
            } catch (Exception e) {
            }
        }

        public void resumePlayback() {
            try {
                service.get().mPlayer.unpause();
            } catch (Exception e) {
            }
        }

        public void seek(int seekToMilliseconds, boolean playAfterSeek) {
            try {
                service.get().mPlayer.seek(seekToMilliseconds, playAfterSeek);
            } catch (Exception e) {
            }
        }

        /**
         * A player in state 3 or 4 is stopped before the new track starts. Unlike the other
         * command methods, failures here are logged.
         */
        public void play(TorrariaTrackParcel trackParcel, int milliseconds) {
            try {
                int state = service.get().mPlayer.getState();
                if (state == 3 || state == 4) {
                    service.get().mPlayer.stop();
                }

                service.get().mPlayer.play(trackParcel, milliseconds);
            } catch (Exception e) {
                Log.e(TAG, "Exception trying to play: ");
                e.printStackTrace();
            }
        }

        /**
         * Quits only while the looper thread is still alive; quit discards messages that have not
         * run yet.
         */
        public void quitLooper() {
            if (getLooper().getThread().isAlive()) {
                getLooper().quit();
            }
        }
    }

    /**
     * Runs 15 × 60 × 1000 = 900000 ms after a pause and stops only if the state is still 4. States
     * 1, 2, 3 and 6, or any command, cancel it; a command that finds the player in state 4 arms it
     * again.
     */
    private void startPauseTimer() {
        Runnable exterminatePlayer = new Runnable() {
            @Override
            public void run() {
                // The state is read when the runnable fires, not when it was armed, through the
                // static getPlayer.
                switch (getPlayer().getState()) {
                    case 4:
                        getPlayer().stop();
                        break;
                    default:
                        break;
                }
            }
        };
        mPauseTimer.postDelayed(exterminatePlayer, 15 * 60 * 1000); // Delay 15 minutes from pause.
    }

    /**
     * After 45 × 1000 = 45000 ms the service stops itself only if the player is still in state 1.
     * Any other state leaves it running until a later state 1 or command arms the timer again.
     */
    private void startServiceShutdownTimer() {
        Runnable closeDown = new Runnable() {
            @Override
            public void run() {
                switch (getPlayer().getState()) {
                    case 1:
                        stopSelf();
                        break;
                    default:
                        break;
                }
            }
        };
        mServiceShutdownTimer.postDelayed(closeDown, 45 * 1000);
    }

    private void aVRCPNotifyPlayStateChange() {
        // Play-state changes and metadata changes share one builder and differ only in the action
        // string.
        aVRCPChangeBroadcast("com.android.music.playstatechanged");
    }

    private void aVRCPNotifyMetadataChange() {
        aVRCPChangeBroadcast("com.android.music.metachanged");
    }

    /**
     * Sent with sendBroadcast, so, unlike the client requests, it leaves the process. The session
     * id is boxed as Long, and the text fields are empty strings when no track parcel is set.
     * ListSize is always 1; playing, duration and position come from the player at send time.
     */
    private void aVRCPChangeBroadcast(String action) {
        Intent intent = new Intent(action);

        intent.putExtra("id", Long.valueOf(mPlayer.getAudioStreamSessionId()));

        if (mPlayer.getTrackParcel() != null) {
            intent.putExtra("artist", mPlayer.getTrackParcel().getArtistName());
            intent.putExtra("album", mPlayer.getTrackParcel().getTrackAlbumName());
            intent.putExtra("track", mPlayer.getTrackParcel().getTrackName());
        } else {
            intent.putExtra("artist", "");
            intent.putExtra("album", "");
            intent.putExtra("track", "");
        }

        intent.putExtra("playing", mPlayer.isPlaying());
        intent.putExtra("ListSize", 1);
        intent.putExtra("duration", mPlayer.getDurationMillis());
        intent.putExtra("position", mPlayer.getPosition());
        intent.putExtra("scrobbling_source", getPackageName());

        sendBroadcast(intent);
    }

    /**
     * Compares the current DeviceProfile with each listed profile using equals and stops at the
     * first match.
     */
    private static boolean isLameDevice() {
        boolean lame = false;

        DeviceProfile currentDevice = DeviceProfile.ofCurrentDevice();
        for (DeviceProfile device : lameDevices) {
            if (device.equals(currentDevice)) {
                lame = true;
                break;
            }
        }

        return lame;
    }
}
