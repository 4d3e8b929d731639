/*
 * Downloads tracks flagged for download, one transfer at a time, into app-private files, with
 * flagged albums expanded into track flags first. onStartCommand calls downloadLoop, whose worker
 * thread picks the first flagged album or track; after each album expansion, finished track or
 * failed track, downloadLoop runs again, so the queue drains until nothing is flagged and the
 * notification is cancelled. The static isDownloading flag, shared by all threads, keeps a second
 * track transfer from starting while one runs, and failedCount counts failures since the last
 * success.
 */
package com.garritro.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.drivers.RealmDriver;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKAlbum;
import com.garritro.models.ROKTrack;
import com.garritro.utils.ROKUtils;

import io.realm.Realm;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings({"FieldCanBeLocal", "UnusedAssignment"})
public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();
    // Set to true only inside the synchronized block in downloadTrackTask, and cleared when a
    // track finishes or fails, or when starting it throws.
    private static volatile Boolean isDownloading = false;
    int failedCount = 0;
    private static int NOTIFICATION_ID = 4603;

    // The check is a post-increment against this value, so the unflag happens on the eleventh
    // failure in a row: failures one to ten see 0 to 9, and the eleventh sees 10.
    final int FAIL_COUNT = 10;

    public DownloadService() {
    }

    // The check runs on a new thread, never on the caller's thread, which for onStartCommand is
    // the main thread. Without online and Wi-Fi it only hides the notification, and only if no
    // transfer is running.
    private void downloadLoop() {
        if (ROKApplication.isOnline && ROKApplication.isWifi) {
            Thread t = new Thread(new Runnable() {
                @SuppressWarnings("StringConcatenationMissingWhitespace")
                @Override
                public void run() {
                    // While a transfer runs, this pass only logs; that transfer calls downloadLoop
                    // again when it ends.
                    if (!isDownloading) {
                        ArrayList<Integer> albums = RealmDriver.getDownloadFlagAlbums();
                        ArrayList<Integer> tracks = RealmDriver.getDownloadFlagTracks();
                        // Albums come first: expanding one flags its tracks, so a later pass finds
                        // them in the track list.
                        if (albums.size() > 0) {
                            // The notification always uses the same ID, so showing it again
                            // replaces the existing one instead of adding another.
                            if (!isDownloading)
                                showNotification();
                            Log.i(TAG, "downloadLoop: Download Album // " + albums.size() + " albums -  " + tracks.size() + " tracks");
                            // Runs on this worker thread and, on success, calls downloadLoop
                            // itself, which starts a new worker.
                            downloadAlbumTask(albums.get(0));
                        } else if (tracks.size() > 0) {
                            if (!isDownloading)
                                showNotification();
                            Log.i(TAG, "downloadLoop: Download Track // " + albums.size() + " albums -  " + tracks.size() + " tracks");
                            downloadTrackTask(tracks.get(0));
                        } else {
                            // The queue is empty: clear the flag and remove the ongoing
                            // notification.
                            isDownloading = false;
                            hideNotification();
                        }
                    } else
                        Log.e(TAG, "downloadLoop: Download in progress!");
                }
            });
            t.start();
        } else if (!isDownloading) {
            hideNotification();
        }
    }

    // Ongoing, so the user cannot swipe it away; hideNotification cancels it through the shared
    // NOTIFICATION_ID.
    private void showNotification() {
        Notification n =
                new Notification.Builder(this)
                        .setContentTitle("ROK Music")
                        .setContentText("Downloading ...")
                        .setSmallIcon(R.drawable.sync)
                        .setOngoing(true)
                        .build();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ID, n);
    }

    private void hideNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    // No file is fetched here: the album's track list is flagged and the album is recorded as
    // downloaded, then the loop continues. On failure a UI error event is posted and downloadLoop
    // is not called, so the queue waits for the next start request.
    private void downloadAlbumTask(final int albumID) {
        ArrayList<ROKTrack> albumTracks = ROKApplication.getSevenDriver().getAlbumTracks(albumID);

        Realm realm = Realm.getDefaultInstance();
        ROKAlbum album = ROKApplication.getContentProvider().getAlbum(realm, albumID, false);
        // Needs the album in the local store and a non-empty track list; null or empty input goes
        // to the error branch.
        if (album != null && albumTracks != null && albumTracks.size() > 0) {
            RealmDriver.addDownloadFlagTracks(albumTracks);
            RealmDriver.addDownloadedAlbum(album);

            if (EventBus.getDefault().hasSubscriberForEvent(Events.AdapterChangeEvent.class) )
                EventBus.getDefault().post(new Events.AdapterChangeEvent(null));


            Log.i(TAG, String.format("Album (%s) Downloaded successfully.",album.getTitle()));
            downloadLoop();
        } else {
            Log.e(TAG, "Album Download Error");
            Crashlytics.log("Album download error, id = " + albumID);
            EventBus.getDefault().post(new Events.ROKGeneralUIEvent(1, 32, "Error downloading album"));
        }
        // Closed on both branches, on the same thread that opened it.
        realm.close();
    }

    // The flag is checked and set under the class lock, so a second caller returns at once. The
    // file is then fetched on its own thread, and the track is recorded as downloaded in Realm.
    private void downloadTrackTask(final int trackID) {
        try {
            synchronized (DownloadService.class) {
                if (isDownloading)
                    return;
                isDownloading = true;
            }
            final long startTime = System.currentTimeMillis();

            String fileURL = ROKUtils.SevenDigitalUtils.prepareSignedURLDownload(trackID, String.valueOf(55));
            // For example, trackID 1234 gives rokTrack_1234.rok. MODE_PRIVATE replaces an existing
            // file of that name.
            final String fileName = "rokTrack_" + trackID + ".rok";

            // Built before the thread starts, so a malformed URL reaches the outer catch, which
            // clears the flag.
            final URL url = new URL(fileURL);
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URLConnection urlConnection = url.openConnection();
                        InputStream is = urlConnection.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is);

                        // The whole body is buffered in memory first, so a failed read never
                        // leaves a partial file; the buffer grows past its initial 5000 bytes as
                        // needed.
                        ByteArrayOutputStream baf = new ByteArrayOutputStream(5000);
                        int current;

                        try {
                            while ((current = bis.read()) != -1) {
                                baf.write(((byte) current));
                            }
                        } finally {
                            bis.close();
                        }

                        FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
                        try {
                            fos.write(baf.toByteArray());
                            fos.flush();
                        } finally {
                            fos.close();
                        }

                        // A fresh Realm instance is opened for this thread and closed in the
                        // finally block.
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            ROKTrack rokTrack = ROKApplication.getContentProvider().getTrack(realm, trackID, false);
                            RealmDriver.addDownloadedTrack(rokTrack);
                        } finally {
                            realm.close();
                        }

                        if (EventBus.getDefault().hasSubscriberForEvent(Events.AdapterChangeEvent.class))
                            EventBus.getDefault().post(new Events.AdapterChangeEvent(null));

                        // Cleared before downloadLoop so the next pass can start another transfer.
                        isDownloading = false;
                        Log.i(TAG, String.format("Track Download Finish - ( %d sec )", (System.currentTimeMillis() - startTime) / 1000));

                        failedCount = 0;
                        downloadLoop();
                    } catch (Exception e) {
                        Log.e(TAG, "Download Failed! - " + e.getMessage());
                        isDownloading = false;

                        // After too many failures the track is no longer flagged for download
                        if (failedCount++ >= FAIL_COUNT) {
                            failedCount = 0;
                            // Removing the track's download flag lets the next downloadLoop pass
                            // move past it.
                            Realm realm = Realm.getDefaultInstance();
                            try {
                                ROKTrack rokTrack = ROKApplication.getContentProvider().getTrack(realm, trackID, false);
                                RealmDriver.removeDownloadFlagTrack(rokTrack);
                            } finally {
                                realm.close();
                            }
                        }
                        downloadLoop();
                    }
                }
            });
            t.start();
        } catch (Exception e) {
            Log.e(TAG, "downloadTrackTask: " + e.getMessage());
            isDownloading = false;
        }
    }


    // Each start request triggers one queue check. START_NOT_STICKY keeps the system from
    // recreating the service after killing it, so downloads resume only on the next explicit
    // start.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadLoop();
        Log.d(TAG, "Download Service Ready!");
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Download Service SHUTDOWN!");
        Realm realm = Realm.getDefaultInstance();
        realm.removeAllChangeListeners();
        realm.close();
        super.onDestroy();
    }

    // Throws on any bind attempt, so the service can only be started.
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
