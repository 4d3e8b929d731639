package com.ixvirio.hotspot.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Pair;

import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueMessage {
	private static final String TAG = "VenueMessage";
	public static final String KEY_VENUE_MESSAGE_ENABLED = "venue_message_enabled";
	public static final String KEY_VENUE_MESSAGE_SOUND = "venue_message_sound";
	public static final String KEY_VENUE_FEATURE_ENABLED = "venue_feature_enabled";
	public static final String SETTINGS_BUNDLE = "venuemessagesettings";

	private static final String KEY_VENUE_LAST_SSID = "venue_last_ssid";
	private static final String KEY_VENUE_LAST_BSSID = "venue_last_bssid";
	private static final String KEY_VENUE_MESSAGE_LAST_SUCCESSFUL_CHECK = "venue_message_last_successful_check";

	private static final String SETTINGS_PROXIMITY_PERSISTENT_VENUE_MESSAGES =
			"proximity-persistent-venue-messages";

	private static final int VENUE_MESSAGE_RSSI_MIN_DEFAULT = 0;
	private static final int VENUE_MESSAGE_CHECK_PERIOD = 0 * 1000;  // seconds
	private static final int VENUE_MESSAGE_WAIT_PERIOD = 0 * 1000;  // seconds
	
	/**
	 * This is resolved when the class loads, so a HotspotService instance must already exist
	 * before any use of VenueMessage.
	 */
	static private final Context appCtx = HotspotService.getInstance().getContext();

	static private String getLastSsid() {
		SharedPreferences venuePrefs = appCtx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		return venuePrefs.getString(KEY_VENUE_LAST_SSID, "");
	}
	
	static private String getLastBssid() {
		SharedPreferences venuePrefs = appCtx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		return venuePrefs.getString(KEY_VENUE_LAST_BSSID, "");
	}
	
	/**
	 * Compares the stored SSID with the service's current SSID. Both compare unequal if nothing
	 * has been saved.
	 */
	static public boolean lastSsidMatchesCurrent() {
		return getLastSsid().equals(HotspotService.getInstance().getCurrentSsid());
	}
	
	static public boolean lastBssidMatchesCurrent() {
		return getLastBssid().equals(
				HotspotService.getInstance().getCurrentBssid());
	}
	
	static private void setLastSsid(String ssid) {
		SharedPreferences venuePrefs = appCtx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = venuePrefs.edit();
		ed.putString(KEY_VENUE_LAST_SSID, ssid);
		ed.commit();
	}
	
	static private void setLastBssid(String bssid) {
		SharedPreferences venuePrefs = appCtx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = venuePrefs.edit();
		ed.putString(KEY_VENUE_LAST_BSSID, bssid);
		ed.commit();
	}
	
	static private void setLastSsid() {
		setLastSsid(HotspotService.getInstance().getCurrentSsid());
	}
	
	static private void setLastBssid() {
		setLastBssid(HotspotService.getInstance().getCurrentBssid());
	}
	
	/**
	 * The policy value decides unless the setting is user-settable. In that case the stored
	 * preference decides, defaulting to enabled.
	 */
	static public boolean featureEnabled(Context appCtx) {
		HotspotPolicy p = HotspotService.getInstance().getHotspotPolicy();
		boolean vmFeatureEnabled = true;
		if (p.isUserSettable("venue-feature-enabled")) {
			SharedPreferences p2 = appCtx.getSharedPreferences(SETTINGS_BUNDLE,
					Context.MODE_PRIVATE);
			vmFeatureEnabled = p2.getBoolean(KEY_VENUE_MESSAGE_ENABLED, true);
		} else {
			vmFeatureEnabled = p.getValueBoolean("venue-feature-enabled");
		}
		return vmFeatureEnabled;
	}

	/**
	 * Plays the saved sound URI only when the feature is enabled and a URI is stored. Any failure,
	 * including no ringtone for the URI, is only logged.
	 */
	static public void playNotification(Context appCtx) {
		try {
			boolean enabled = featureEnabled(appCtx);
			if (enabled) {
				SharedPreferences p = appCtx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
				String name = p.getString(KEY_VENUE_MESSAGE_SOUND, "");
				Hotspot.hotspotLog(TAG, "playing: " + name);
				if (name.length() > 0) {				
					Uri notification = Uri.parse(name);
					Ringtone r = RingtoneManager.getRingtone(appCtx, notification);
					r.play();
				}
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, e.toString());
		}
	}

	/**
	 * Displays the post-login info held by the service with the last saved SSID and BSSID. Both
	 * are "" if never saved.
	 */
	static public void replayLastPostLoginInfo() {
		HotspotPostLoginInfo lastPostLoginInfo = 
				HotspotService.getInstance().mPostLoginInfo;
		HotspotNotificationManager.getInstance().displayPostLoginNotification(
				lastPostLoginInfo.getMessage(), lastPostLoginInfo.getTitle(), 
				lastPostLoginInfo.getURL(),	R.drawable.ds_hotspot_post_login_icon, true,
				getLastSsid(), getLastBssid());
	}
	
	static public String refreshPostLoginMessage(SSID ssid, String bssid, 
				boolean assertDifferent, boolean isConnected) {
		return refreshPostLoginMessage(ssid, bssid, assertDifferent, isConnected, false);
	}
	
	/**
	 * With alwaysSendRequest the server is asked even when the core would otherwise skip the
	 * request.
	 */
	static public String refreshPostLoginMessage(SSID ssid, String bssid, 
				boolean assertDifferent, boolean isConnected, boolean alwaysSendRequest) {
		HotspotService service = HotspotService.getInstance();
		String rawmsg = null;
		if (alwaysSendRequest) {
			rawmsg = service.getHotspot().hotspotGetPostLoginMessageAlways(ssid.getBytes(), bssid);
		} else {
			rawmsg = service.getHotspot().hotspotGetPostLoginMessage(ssid.getBytes(), bssid);
		}
		HotspotPostLoginInfo lastPostLoginInfo = service.mPostLoginInfo;
		
		if (rawmsg != null && rawmsg.length() > 0) {
			try {
				String title = null;
				String msg = null;
				String url = null;
				int idx;
				// Fields are separated by the \001 control character: the message, then an
				// optional URL. String.split drops trailing empty fields, so "text\001" gives no
				// URL.
				String[] elements = rawmsg.split("\001");
				if (elements != null) {
					msg = (elements.length > 0) ? elements[0] : null;
					url = (elements.length > 1) ? elements[1] : null;
				}
				if (msg != null) {
					// Text before the first ": " becomes the title. Example: "Cafe: Welcome back"
					// gives the title "Cafe" and the message "Welcome back". With no ": " the SSID
					// is used as the title.
					idx = msg.indexOf(": ");
					if (idx >= 0) {
						title = msg.substring(0, idx);
						msg = msg.substring(idx + 2);
					} else {
						title = ssid.toString();
					}
					HotspotNotificationManager hnm =
							HotspotNotificationManager.getInstance();
					// When connected and a previous post-login info exists, the current SSID and
					// BSSID are saved before any display. Otherwise the message is always shown.
					if (isConnected && (lastPostLoginInfo.getMessage() != null ||
							lastPostLoginInfo.getTitle() != null ||
							lastPostLoginInfo.getURL() != null)) {
						setLastSsid();
						setLastBssid();
						if (assertDifferent) {
							// Only previous fields that are non-null count. If all differing
							// fields were null before, nothing is shown.
							if ((lastPostLoginInfo.getMessage() != null &&
									!lastPostLoginInfo.getMessage().equals(msg)) ||
								(lastPostLoginInfo.getTitle() != null &&
									!lastPostLoginInfo.getTitle().equals(title)) ||
								(lastPostLoginInfo.getURL() != null &&
									!lastPostLoginInfo.getURL().equals(url))) {
								hnm.displayPostLoginNotification(
										msg, title, url, R.drawable.ds_hotspot_post_login_icon,
										isConnected, ssid.getHexSsid(), bssid);
							}
						} else { // assertDifferent == false, display no matter what
							hnm.displayPostLoginNotification(
									msg, title, url, R.drawable.ds_hotspot_post_login_icon,
									isConnected, ssid.getHexSsid(), bssid);							
						}
					} else { // else message posted for currrently disconnected ssid & bssid
						hnm.displayPostLoginNotification(msg, title, url,
								R.drawable.ds_hotspot_post_login_icon, isConnected,
								ssid.getHexSsid(), bssid);
					}
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception processing DNS message: " + rawmsg + " => " + e.toString());
				rawmsg = null;
			}
		} else {
			Hotspot.hotspotLog(TAG, "Null/zero length venue message from server");
			rawmsg = null;
		}
		// Returns null for an empty reply or any processing failure, otherwise the raw server
		// string.
		return rawmsg;
	}
	
	private static class VenueMessageUrl {
		public static final int TYPE_WALL   = 0;
		public static final int TYPE_TARGET = 1;
		public static final int TYPE_AD     = 2;
		
		public int mType;
		
		private static final String DEVICE_ID = "d";
		public String mDeviceId;
		
		private static final String VENUE_ID = "v";
		public String mVenueId;
		
		private static final String CAMPAIGN_ID = "c";
		public String mCampaignId;
		
		private static final String TARGET_ID = "t";
		public String mTargetId;
		
		// supported top level content paths
		private static final String WALL = "/w";
		private static final String AD = "/a";
		private static final String TARGET = "/t";
		
		private VenueMessageUrl(int type, String venueId, String deviceId, 
				String campaignId, String targetId) {
			mType = type;
			mVenueId = venueId;
			mDeviceId = deviceId;
			mCampaignId = campaignId;
			mTargetId = targetId;
		}
		
		/**
		 * The path must equal "/w", "/a" or "/t" exactly. Any other path, or a parse failure,
		 * returns null. Missing query parameters leave the matching field null.
		 */
		public static VenueMessageUrl parse(String url) {
			VenueMessageUrl vmu = null;
			try {
				Uri uri = Uri.parse(url);
				if (uri != null) {
					String path = uri.getPath();
					int type = -1;
					if (WALL.equals(path)) {
						type = TYPE_WALL;
					} else if (AD.equals(path)) {
						type = TYPE_AD;
					} else if (TARGET.equals(path)) {
						type = TYPE_TARGET;
					}
					if (type != -1) {
						String venueId = uri.getQueryParameter(VENUE_ID);
						String deviceId = uri.getQueryParameter(DEVICE_ID);
						String campaignId = uri.getQueryParameter(CAMPAIGN_ID);
						String targetId = uri.getQueryParameter(TARGET_ID);
						vmu = new VenueMessageUrl(type, venueId, deviceId, campaignId, targetId);
					}
				}
			} catch (Exception e) { /* unparseable url: no result */ }
			return vmu;
		}
		
		public boolean isAd() {
			return mType == TYPE_AD;
		}
		
		public boolean isWall() {
			return mType == TYPE_WALL;
		}
		
		public boolean isTarget() {
			return mType == TYPE_TARGET;
		}
		
		public boolean hasVenueId() {
			return mVenueId != null;
		}
		
		public boolean hasDeviceId() {
			return mDeviceId != null;
		}
		
		public boolean hasCampaignId() {
			return mCampaignId != null;
		}
		
		public boolean hasTargetId() {
			return mTargetId != null;
		}
		
		public String toString() {
			return "{ " + mType + ", " + mVenueId + ", " + mDeviceId + ", " +
					mCampaignId + ", " + mTargetId + " }";
		}
	}

	/**
	 * Used both to store and to look up proximity entries, so both sides must pass the SSID in the
	 * same form (hex).
	 */
	static private String constructVenueMessageKey(String ssid, String bssid) {
		return ssid + "_" + bssid;
	}

	static private void addProximityPersistentVenueMessage(
			String key, int notificationId) {
		SharedPreferences prefs = 
				appCtx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		try {
			// fetch the json then add the message id
			JSONObject json = new JSONObject(prefs.getString(
					SETTINGS_PROXIMITY_PERSISTENT_VENUE_MESSAGES, "{}"));
			// An existing entry under the same key is overwritten with the new id.
			json.put(key, notificationId);
			// store the json back in the bundle
			SharedPreferences.Editor spe = prefs.edit();
			spe.putString(SETTINGS_PROXIMITY_PERSISTENT_VENUE_MESSAGES, json.toString());
			spe.commit();
			Hotspot.hotspotLog(TAG, 4,
					"addProximityPersistentVenueMessages - added key: " + key + ", notificationId: " + notificationId);
		} catch (JSONException e) {
			Hotspot.hotspotLog(TAG, 5,
					"addProximityPersistentVenueMessage - unable to add key: " + key + ", notificationId: " + notificationId);
		}
	}

	static private Integer removeProximityPersistentVenueMessage(String key) {
		SharedPreferences prefs = 
				appCtx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		Integer notificationId = null;
		try {
			// fetch the json then remove the message id
			JSONObject json = new JSONObject(prefs.getString(
					SETTINGS_PROXIMITY_PERSISTENT_VENUE_MESSAGES, "{}"));
			// JSONObject.remove returns null for an absent key. The list is written back even
			// then.
			notificationId = (Integer)json.remove(key);
			// store the json back in the bundle
			SharedPreferences.Editor spe = prefs.edit();
			spe.putString(SETTINGS_PROXIMITY_PERSISTENT_VENUE_MESSAGES, json.toString());
			spe.commit();
			Hotspot.hotspotLog(TAG, 4,
					"removeProximityPersistentVenueMessage - removed key: " + key + ", notificationId: " + notificationId);
		} catch (JSONException e) {
			Hotspot.hotspotLog(TAG, 5,
					"removeProximityPersistentVenueMessage - unable to remove key: " + key);
		}
		return notificationId;
	}
	
	/**
	 * Keys are built as hexSsid + "_" + bssid. They must be built exactly as showNotificationIcon
	 * builds them, or entries never match and every stored message is hidden. A null scan list
	 * hides all stored messages. A failure to read the stored list returns without hiding
	 * anything.
	 */
	static public void clearProximityPersistentVenueMessages(List<ScanEntry> scanList) {
		Set<String> keySet = new HashSet<String>();
		// fetch the message ids from our bundle
		// add them to our candidate list
		try {
			SharedPreferences prefs = 
					appCtx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
			JSONObject json = new JSONObject(prefs.getString(
					SETTINGS_PROXIMITY_PERSISTENT_VENUE_MESSAGES, "{}"));
			for (Iterator<?> i = json.keys() ; i.hasNext();) {
				String key = (String)i.next();
				keySet.add(key);
			}
		} catch (JSONException e) {
			Hotspot.hotspotLog(TAG, 5,
					"clearProximityPersistentVenueMessage - unable to fetch message list");
			return;
		}

		// remove any messages from the candidate list that we're currently in range of
		if (scanList != null) {
			for (ScanEntry se : scanList) {
				String ssid = se.ssid.getHexSsid();   // ssid as raw hex
				String bssid = se.bssid;
				keySet.remove(constructVenueMessageKey(ssid, bssid));
			}
		}

		// if anything is left in the candidate list:
		//    remove from our bundle list
		//    hide its notification
		for (String key : keySet) {
			Integer notificationId = removeProximityPersistentVenueMessage(key);
			if (notificationId != null) {
				Hotspot.hotspotLog(TAG, 4,
						"clearProximityPersistentVenueMessages - hiding key: " +
						key + ", notificationId: " + notificationId);
				hideNotificationIcon(notificationId.intValue());
			}
		}
	}
	
	/**
	 * Sound is looked up only when the feature is enabled. A failure while checking it only drops
	 * the sound, and the notification is still shown.
	 */
	public void showNotificationIcon(Context appCtx, String msg, String title, 
			String url, int icon, boolean isConnected,
			String ssid, String bssid) {
		Hotspot.hotspotLog(TAG, "feature enabled: " + featureEnabled(appCtx));

		String soundUri = null;
		HotspotService service = HotspotService.getInstance();
		boolean enabled = featureEnabled(appCtx);
		if (enabled) {
			SharedPreferences p2 = appCtx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
			try {
				HotspotPolicy policy = service.getHotspotPolicy();
				boolean quiet = true;
				boolean playSound = false;
				
				// A user-settable quiet flag is treated as not quiet, so the stored sound is used.
				// soundUri stays null if none is stored.
				if (policy.isUserSettable("venue-message-quiet")) {
					quiet = false;
				} else {
					quiet = policy.getValueBoolean("venue-message-quiet");
				}
				if (!quiet) {
					playSound =  true;
				}
				if (playSound) {
					soundUri = p2.getString(KEY_VENUE_MESSAGE_SOUND, null);
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception checking sound for venue message: " + e.toString()); //$NON-NLS-1$	
			}
		}

		PendingIntent pi;
		if (url != null) {
			Intent ni = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			ni.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pi = PendingIntent.getActivity(appCtx, 0, ni, 0);
		} else {
			// With no URL, tapping goes to a broadcast limited to this package.
			Intent ni = new Intent("com.ixvirio.hotspot.DO_NOTHING");
			ni.setPackage(appCtx.getPackageName());
			pi = PendingIntent.getBroadcast(appCtx, 0, ni, 0);
		}

		// Falls back to the application name when no title was given.
		if (title == null) {
			title = appCtx.getString(R.string.app_name);
		}

		// base notification id is 101 (0x00000065)
		int notificationId = HotspotNotificationManager.POST_LOGIN_NOTIFICATION_ID;

		// if url is null or we're not enabled for persistent post login messages then we
		// just show what we get and don't remember it.
		if (url != null && service.getLowCostMode().getPersistentPostLoginMessageEnabled()) {
			String vmKey = null;
			VenueMessageUrl url1 = VenueMessageUrl.parse(url);
			int id = 0;
			// generate an id based on the url and data fields.
			if (url1 == null) {
				id = url.hashCode();
			} else if (url1.isAd() && url1.hasCampaignId()) {
				id = url1.mCampaignId.hashCode();
			} else if (url1.isWall() && url1.hasVenueId()) { // keyed off venue ID but we post for every AP
				id = url1.mVenueId.hashCode();
				vmKey = constructVenueMessageKey(ssid, bssid);
			} else if (url1.isTarget() && url1.hasTargetId()) { // keyed off target ID but we post for every AP
				id = url1.mTargetId.hashCode();
				vmKey = constructVenueMessageKey(ssid, bssid);
			} else {
				id = url.hashCode();
			}

			// shift it left by two bytes and keep the base id in the low portion
			notificationId = id << Short.SIZE;
			notificationId |= HotspotNotificationManager.POST_LOGIN_NOTIFICATION_ID;

			// if enabled for proximity persistent messages add it
			if (vmKey != null) {
				addProximityPersistentVenueMessage(vmKey, notificationId);
			}
			
			Hotspot.hotspotLog(TAG, 4, String.format(
					"showNotificationIcon - url: %s, parsed url: %s, notificationId: 0x%s",
					url, url1 == null ? "null" : url1, Integer.toHexString(notificationId)));
		}

		HotspotNotificationManager hnm = HotspotNotificationManager.getInstance();
		hnm.sendDisplayIntent(notificationId, title, icon, msg, url, 0L,
				pi, null, false/* no vibe */, false, /* no lights */
				null, /* default pattern */
				soundUri, /* ring tone */
				-1, null /* no additional extras */);
	}
	
	/**
	 * Hides only the base id 101. Messages shown with derived ids need hideNotificationIcon(int).
	 */
	public static void hideNotificationIcon() {
		hideNotificationIcon(HotspotNotificationManager.POST_LOGIN_NOTIFICATION_ID);
	}
	
	public static void hideNotificationIcon(int id) {
		HotspotNotificationManager hnm = HotspotNotificationManager.getInstance();
		hnm.hideNotification(id);
	}
	
	static private void setLastSuccessfulCheck(Context ctx, long t) {
		SharedPreferences sp = ctx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putLong(KEY_VENUE_MESSAGE_LAST_SUCCESSFUL_CHECK, t);
		spe.commit();
	}

	static private long getLastSuccessfulCheck(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(SETTINGS_BUNDLE, Context.MODE_PRIVATE);
		return sp.getLong(KEY_VENUE_MESSAGE_LAST_SUCCESSFUL_CHECK, 0);
	}

	static private int getVenueMessageRssiMin() {
		HotspotService service = HotspotService.getInstance();
		HotspotPolicy policy = service.getHotspotPolicy();
		return policy.getValueInteger("venue-message-rssi-min", VENUE_MESSAGE_RSSI_MIN_DEFAULT);
	}
	
	static private Pair<ScanEntry, List<ScanEntry>> selectVenueMessageEligibleScanEntries(
			List<ScanEntry> scanList, int venueMessageRssiMin) {
		Pair<ScanEntry, List<ScanEntry>> result = null;
		if (scanList != null && scanList.size() > 0) {
			ScanEntry best = null;
			List<ScanEntry> allMatches = new LinkedList<ScanEntry>();
			int topRssi = Integer.MIN_VALUE;
			for (ScanEntry se : scanList) {
				// Ties in RSSI go to the later entry because of >=. Returns null when no entry
				// reaches the minimum. Every entry that reaches it goes into the second list,
				// including the best one.
				if (se.rssi >= venueMessageRssiMin) {
					allMatches.add(se);
					if (se.rssi >= topRssi) {
							best = se;
							topRssi = se.rssi;
					}
				}
			}
			if (best != null) {
				result = Pair.create(best, allMatches);
			}
		}
		return result;
	}

	static private boolean processScanEntry(
			Context ctx, ScanEntry se, long tNow, boolean attemptMessageLookup, 
			long venueMessageCheckPeriod, Double lat, Double lon, Double alt, Float acc) {
		AccessPointItem api = null;
		String ssid = se.ssid.getHexSsid();   // ssid as raw hex
		String bssid = se.bssid;
		int rssi = se.rssi;
		Boolean secure = null;
		try {
			secure = se.isSecure();
		} catch (SecurityUnknownException e) {
			Hotspot.hotspotLog(TAG, 5, String.format(
					"processScanEntry - no security found for (%s, %s).  Missing capabilities?",
					ssid, bssid));
		}
		boolean haveRecentLocationData = 
				(lat != null && lon != null && alt != null && acc != null);
		boolean timeForCheck = false;

		// fetch previous details for the best scan item if possible
		// including last check time
		AccessPointDB apDb = new AccessPointDB(ctx);
		// If the database can't be opened, timeForCheck stays false, so no lookup is made for this
		// entry.
		if (apDb.dbOpen(true)) {
			try {
				api = apDb.get(ssid, bssid);
				// An AP with no stored record is always due for a check.
				if (api == null ||
						(tNow - api.mLastCheck >= venueMessageCheckPeriod)) {
					timeForCheck = true;
				}
			} finally {
				apDb.dbClose();
			}
		} else {
			Hotspot.hotspotLog(TAG, 5,
					"processScanEntry - Unable to open access point db.  " +
							"Can't get lastCheck ts for best scan entry.");
		}

		// attempt to fetch latest message if we can...
		String postLoginMessage = null;
		boolean postLoginMessageAttempted = false;
		if (attemptMessageLookup && timeForCheck) {
			postLoginMessage = refreshPostLoginMessage(
					se.ssid, se.bssid, false, false, true);
			postLoginMessageAttempted = true;
		} 

		LinkedList<AccessPointItem> updateList = new LinkedList<AccessPointItem>();
		// New records without a lookup are only created when fresh location data and security
		// information are both present.
		if (api == null) {  // no item possible means...
			if (postLoginMessageAttempted) { 
				// generate an item for a new ap with a post login message (preferably with
				// location data if available)
				if (haveRecentLocationData && secure != null) {
					api = new AccessPointItem(ssid, bssid, rssi, secure,
							lat, lon, alt, acc,	postLoginMessage, tNow);
				} else {  // no location info available...
					api = new AccessPointItem(ssid, bssid, 
							postLoginMessage, tNow);
				}
			} else {
				// generate an item with the current scan result if we can
				// (we restrict the ap details to locational responses so we
				// don't fill our small database with junk without location
				// data and so only use cases that are queried using a location 
				// will return a result from the database).
				if (haveRecentLocationData && secure != null) {
					api = new AccessPointItem(ssid, bssid,
							rssi, secure, lat, lon, alt, acc, null, 0L);
				}
			}
			// insert if we actually have an item to insert.
			if (api != null) {
				updateList.add(api);
			}
		} else {
			// there are two possibilities to update the item:
			// - if the rssi is greater and we have valid location data
			// - if we have posted a new external message
			int apiRssi = api.getComparableRssi();
			// The location fields are replaced only by a stronger signal. The message and check
			// time are replaced on every attempted lookup, even when the lookup returned null.
			if ((haveRecentLocationData && rssi > apiRssi) ||
					postLoginMessageAttempted) { //  item needs updating
				if (haveRecentLocationData && rssi > apiRssi) {  // update just these items
					api.mRssi = rssi;
					if (secure != null) {
						api.mSecure = secure;
					}
					api.mLat = lat;
					api.mLon = lon;
					api.mAlt = alt;
					api.mAcc = acc;					
				}
				if (postLoginMessageAttempted) { // update just these items
					api.mMsg = postLoginMessage;
					api.mLastCheck = tNow;
				}
				updateList.add(api);
			}
		}
		if (!updateList.isEmpty()) {
			Hotspot.hotspotLog(TAG, 4,
					"processScanEntry - updating access point detail: " + api.toString());
			if (apDb.dbOpen()) {
				try {
					apDb.update(updateList);
				} finally {
					apDb.dbClose();
				}
			} else {
				Hotspot.hotspotLog(TAG, 5,
						"processScanEntry - Unable to open access point db.  Can't perform update.");
			}
		}
		// True only when a non-empty message came back. This is what moves the shared
		// last-successful-check time forward.
		return ((postLoginMessage != null) && !postLoginMessage.isEmpty());
	}

	static public void processScanList(List<ScanEntry> scanList) {
		Pair<ScanEntry, List<ScanEntry>> vmScanEntries =
				selectVenueMessageEligibleScanEntries(scanList, getVenueMessageRssiMin());
		if (vmScanEntries != null) {
			// scanEntries.first is the best RSSI
			// scanEntries.second is all RSSIs meeting venue message criteria
			HotspotService service = HotspotService.getInstance();
			Context ctx = service.getContext();
			HotspotPolicy policy = service.getHotspotPolicy();

			// determine time for comparison and for age of data
			long tNow = System.currentTimeMillis(); // ms since epoch
			// The policy value is in seconds. Example: 300 becomes 300000 ms.
			long maxAge = policy.getValueInteger("accesspoint-location-max-age") * 1000;
			
			// find out our last known location, if it exists... log issues along the way.
			Location l = LocationService.getInstance().getLastLocation();
			Double lat = null;
			Double lon = null;
			Double alt = null;
			Float acc = null;
			if (l != null) {
				long locationDataAge = tNow - l.getTime();
				// Stale or missing location leaves all four values null. processScanEntry treats
				// any null among them as having no location.
				if (locationDataAge <= maxAge) {  // only store data if it's fresh!
					lat = l.getLatitude();
					lon = l.getLongitude();
					alt = l.getAltitude();
					acc = l.getAccuracy();
				} else {
					Hotspot.hotspotLog(TAG, 4,
							"processScanList - Location data too old: " +
									locationDataAge + "ms.");
				}
			} else {
				Hotspot.hotspotLog(TAG, 4,
						"processScanList - Location data not available.");
			}

			// check that we have connectivity of any sort with respect to the
			// venue message wait period.
			// we don't really care about which AP we're connected to as this
			// is a general timing factor.
			// the concept here is to check if we're connected and if it's been
			// long enough since the last successful check - if so we can
			// attempt an ad fetch.  lookups continue down the scan list only
			// while attempts come back without a message; once one succeeds
			// the remaining message checks for this scan list are skipped.
			boolean haveConnection = CoreUtils.isAnyConnected(ctx);
			boolean attemptMessageLookup;

			// only look up messages when connected and enough time has
			// elapsed since our last successful venue message check.
			if (haveConnection) {
				long venueMessageWaitPeriod =
						policy.getValueInteger("venue-message-wait-period",	VENUE_MESSAGE_WAIT_PERIOD) * 1000;
				long tLastSuccessfulCheck = getLastSuccessfulCheck(ctx);
				// The stored time defaults to 0, so the first check after install always passes.
				if (tNow - tLastSuccessfulCheck >= venueMessageWaitPeriod) {
					attemptMessageLookup = true;
				} else {
					attemptMessageLookup = false;
					Hotspot.hotspotLog(TAG, 4,
							"processScanList - Have connection but received recent ad.  Skip message checks.");
				}
			} else {
				attemptMessageLookup = false;
				Hotspot.hotspotLog(TAG, 4,
						"processScanList - Skipping message checks: no connection available.");
			}

			// obtain our venue message check period for comparison in
			// processScanEntry
			long venueMessageCheckPeriod =
					policy.getValueInteger("venue-message-check-period", VENUE_MESSAGE_CHECK_PERIOD) * 1000;
			// Pair.first is the strongest eligible entry. It is processed first so it gets the
			// first chance at a lookup.
			ScanEntry bestScanEntry = vmScanEntries.first; // first is always the best candidate

			// check the best scan entry for a venue message:
			boolean attemptSuccessful = processScanEntry(
					ctx, bestScanEntry, tNow, attemptMessageLookup, venueMessageCheckPeriod,
					lat, lon, alt, acc);
			if (attemptSuccessful) { // update the shared "timestamp"
				setLastSuccessfulCheck(ctx, tNow);
			}
			// This has the same effect as attemptMessageLookup = attemptMessageLookup &&
			// !attemptSuccessful.
			if (attemptMessageLookup && !attemptSuccessful) {
				// attempted a lookup but got no message: keep trying the other candidates.
				attemptMessageLookup = true;
			} else {
				attemptMessageLookup = false;
			}
			
			// now cycle through each update candidate and do the same.
			for (ScanEntry se: vmScanEntries.second) {
				// This is a reference comparison. The best entry is also in the match list and was
				// already handled above, so it is skipped here by identity.
				if (bestScanEntry != se) { // we already processed
					attemptSuccessful = processScanEntry(
							ctx, se, tNow, attemptMessageLookup, venueMessageCheckPeriod,
							lat, lon, alt, acc);
					if (attemptSuccessful) { // update the shared "timestamp"
						setLastSuccessfulCheck(ctx, tNow);
					}
					if (attemptMessageLookup && !attemptSuccessful) {
						attemptMessageLookup = true;
					} else {
						attemptMessageLookup = false;
					}
				}
			}			
		} else {
			Hotspot.hotspotLog(TAG, 4,
					"processScanList - Scanlist is empty; nothing to do.");
		}
	}	
}
