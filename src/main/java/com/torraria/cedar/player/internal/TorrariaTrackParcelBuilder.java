package com.torraria.cedar.player.internal;

import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.player.notification.AbstractNotificationProperties;
import com.torraria.player.InvalidTrackException;
import com.torraria.player.TorrariaTrackParcel;

/**
 * Builds TorrariaTrackParcel from a Track.
 * Fields of the parcel that are not known here are filled with fake data.
 */
class TorrariaTrackParcelBuilder {

	/**
	 * Builds the parcel for one track and stream URL. notificationProperties may be null, and it
	 * is then passed on as null.
	 */
	static TorrariaTrackParcel build(Track track, String url, AbstractNotificationProperties notificationProperties) throws InvalidTrackException{
		// Stays 0 when there are no notification properties, so no icon resource is set.
		int notificationId = 0;
		if (notificationProperties != null)
			notificationId = notificationProperties.getNotificationIcon();

		return new TorrariaTrackParcel(url,
				"fake",
				"fake",
				"fake",
				"fake",
				track.id,
				"fake",
				track.id,
				1,
				false,
				"YOUR_CLIENT_ID:YOUR_CLIENT_SECRET",
				track.name, // name
				track.albumName, // albumName
				track.artistName, // artistname 
				track.albumId, // albumId,
				FAKE_DATA.PLACEHOLDER,
				notificationId, //notificationIconResource,
				0,
				notificationProperties);
	}
	
	private static class FAKE_DATA {
		private static final String PLACEHOLDER = null;
	}
}
