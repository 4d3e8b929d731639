package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.concurrent.Semaphore;

/**
 * Singleton that runs at most one background profile refresh at a time. A stored next-check time
 * sets how often that may happen.
 */
public class ProfileUpdate {

	private static final String TAG = "ProfileUpdate";

	private static String SETTINGS_BUNDLE = "hotspotservice";
	private static String NEXT_PROFILE_UPDATE_CHECK = "next-profile-update-check";
	private static String LAST_PROFILE_UPDATE_CLOUD_TIMESTAMP = "last-profile-update-cloud-timestamp";

	private static int LAST_UPDATE_TIME_NEVER = 0;
	private static int LAST_PROFILE_UPDATE_CLOUD_TIMESTAMP_NEVER = 0;

	private static ProfileUpdate mInstance = new ProfileUpdate();

	/*
	 * Lock used to keep another profile update thread from starting.
	 */
	private static Semaphore mLock = new Semaphore(1 /* permits */, true /* fair */);

	public static ProfileUpdate getInstance() {
		return mInstance;
	}

	private ProfileUpdate() {
	}

	/**
	 * A missing key reads as 0, so the first call on a fresh install always qualifies.
	 */
	private boolean isTimeForUpdateCheck(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		long ts = System.currentTimeMillis();
		long nextProfileUpdateTime = prefs.getLong(NEXT_PROFILE_UPDATE_CHECK, LAST_UPDATE_TIME_NEVER);
		return ts > nextProfileUpdateTime;
	}

	private void setNextTimeForUpdateCheck(Context ctx, LowCostMode lcm) {
		long ts = System.currentTimeMillis();
		// The period is in seconds; e.g. 3600 gives now + 3,600,000 ms.
		ts += lcm.getProfileUpdatePeriod() * 1000;

		SharedPreferences prefs = ctx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.putLong(NEXT_PROFILE_UPDATE_CHECK, ts);
		prefedit.commit();
	}

	/*
	 * Returns the timestamp associated with the last successfully updated
	 * profile.
	 */
	private long getLastProfileUpdateCloudTimestamp(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		return prefs.getLong(LAST_PROFILE_UPDATE_CLOUD_TIMESTAMP, LAST_PROFILE_UPDATE_CLOUD_TIMESTAMP_NEVER);
	}

	private void setLastProfileUpdateCloudTimestamp(Context ctx, long ts) {
		SharedPreferences prefs = ctx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.putLong(LAST_PROFILE_UPDATE_CLOUD_TIMESTAMP, ts);
		prefedit.commit();
	}

	/**
	 * Launch the profile update in a separate thread immediately. Should not
	 * interrupt calling thread.
	 * 
	 * @return true if a request was launched, false otherwise (if we're too
	 *         early to do another update, or if there was a problem acquiring
	 *         the lock or with the HotspotService).
	 */
	public boolean performUpdate(final Context ctx, final LowCostMode lcm) {
		boolean requestLaunched = false;
		HotspotService service = HotspotService.getInstance();
		if (service != null) {
			final Hotspot hotspot = service.getHotspot();

			// The time check comes before tryAcquire, so a call that is too early never takes the
			// permit.
			if (!isTimeForUpdateCheck(ctx)) {
				Hotspot.hotspotLog(TAG, Log.INFO, "performUpdate() - too early for another update.  Bailing out.");
			} else if (!mLock.tryAcquire()) {
				Hotspot.hotspotLog(TAG, Log.INFO, "performUpdate() - already have a pending request, ignore subsequent call.");
			} else {
				final Context capturedCtx = ctx;
				final LowCostMode capturedLcm = lcm; // only used to reset the timer at the end
				final HotspotService capturedService = service;
				boolean launchedCopy = false;
				try {
					Thread th = new Thread(new Runnable() {
						public void run() {
							try {
								Hotspot.hotspotLog(TAG, Log.INFO, "performUpdate() - attempting profile update.");
								long cloudProfileTs = HotspotDB.getExternalDbLastModifiedTimestampFromCloud(capturedCtx);
								// Returning here still releases the permit in the finally block.
								// It skips setNextTimeForUpdateCheck, so the next call may retry
								// at once.
								if (cloudProfileTs == -1) {
									Hotspot.hotspotLog(TAG, Log.INFO, "performUpdate() - couldn't get a timestamp from the cloud, giving up.");
									return;
								} else {
									long lastUpdatedTs = getLastProfileUpdateCloudTimestamp(capturedCtx);
									Hotspot.hotspotLog(TAG, Log.INFO, String.format("performUpdate() - cloudProfileTs: %d, lastUpdatedTs: %d.", cloudProfileTs, lastUpdatedTs));

									// The first run only records the cloud timestamp without
									// downloading. Only a later cloud change triggers a download.
									if (lastUpdatedTs == LAST_PROFILE_UPDATE_CLOUD_TIMESTAMP_NEVER) {
										// Seems like this is the first time
										// through.  Treat this as a "fast-
										// forward" to the latest timestamp.
										Hotspot.hotspotLog(TAG, Log.INFO, String.format("performUpdate() - no current timestamp: fast-forward last update timestamp to %d.", cloudProfileTs));
										setLastProfileUpdateCloudTimestamp(capturedCtx, cloudProfileTs);
									} else if (cloudProfileTs > lastUpdatedTs) {
										// If this fails, the stored timestamp is unchanged, so the
										// next check after the period tries again.
										if (!capturedService.acquireProfileUpdateLock()) {
											// Couldn't acquire a lock, just go away.
											Hotspot.hotspotLog(TAG, Log.INFO, "performUpdate() - Couldn't acquire profile update lock.  Just bail out to be safe.");
										} else {
											try {
												// The profile update lock is
												// held until the profile has
												// been unzipped.
												if (HotspotDB.startedDownloading()) {
													try {
														HotspotDB.downloadAndUnzipExternalDb(hotspot, capturedCtx);
													} finally {
														// finishedDownloading runs even if the download
														// throws. The timestamp below is stored only when
														// the download returns normally.
														HotspotDB.finishedDownloading();
													}
													// Remember we did this update.
													setLastProfileUpdateCloudTimestamp(capturedCtx, cloudProfileTs);
													Hotspot.hotspotLog(TAG, Log.INFO, "performUpdate() - successfully updated with latest from cloud having ts= " + cloudProfileTs);
												}
											} finally {
												capturedService.releaseProfileUpdateLock();
											}
										}
									}
								}
							} finally {
								// The permit is released on every exit path, including early
								// return and exceptions.
								mLock.release();
								Hotspot.hotspotLog(TAG, Log.INFO, "performUpdate() - profile update finished.");
							}

							// This runs only when the try block completes normally, not after the
							// early return or an exception.
							setNextTimeForUpdateCheck(capturedCtx, capturedLcm); // will pick up change to refresh period, whether increased or decreased
						}
					});
					th.start();
					// This is set only after start() returns. If creating or starting the thread
					// throws, the finally block frees the permit so later calls are not locked
					// out.
					launchedCopy = true; // Assume nothing goes wrong
				} finally {
					if (!launchedCopy) {
						mLock.release();
					}
				}
				// True means a thread was started, not that a profile was downloaded.
				requestLaunched = true;
			}
		}
		return requestLaunched;
	}
}
