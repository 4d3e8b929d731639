/*
 * Fronts the app's music data and actions: it reads tracks, albums, artists, playlists, history
 * and radio stations from the local Realm store through RealmDriver, and some lookups fall back to
 * the remote drivers exposed by ROKApplication. Each instance registers itself on the default
 * EventBus when built, and its two subscriber methods turn driver results into UI-facing events
 * or, for radio results, into a startPlay call. Playback is requested by posting a sticky
 * ROKPlayEvent that carries track IDs rather than track objects. Downloads work by flagging
 * database rows and then starting DownloadService, and play, download and radio requests may also
 * report an analytics event through the Mixpanel driver.
 */
package com.garritro.providers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.garritro.activities.BaseRokActivity;
import com.garritro.app.ROKApplication;
import com.garritro.drivers.RealmDriver;
import com.garritro.eventBus.Events;
import com.garritro.eventBus.ROKArtistTransfer;
import com.garritro.eventBus.ROKDriverResult;
import com.garritro.models.MixpanelPlay;
import com.garritro.models.MixpanelSave;
import com.garritro.models.ROKAlbum;
import com.garritro.models.ROKArtist;
import com.garritro.models.ROKArtistBundle;
import com.garritro.models.ROKPlaylist;
import com.garritro.models.ROKRadio;
import com.garritro.models.ROKTrack;
import com.garritro.services.DownloadService;
import com.garritro.services.PlayerService;
import com.garritro.utils.ROKUtils;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContentProvider {
	private static final String TAG = ContentProvider.class.getSimpleName();

	/**
	 * Forwards only driver results whose target is "artistpage", wrapping the payload as a
	 * ROKArtistTransfer with the same target and type; any other target is ignored here.
	 */
	@Subscribe
	public void onDriverDataReturn(ROKDriverResult event)
	{
		switch(event.target)
		{
			case "artistpage":
				// The cast assumes every "artistpage" result carries a ROKArtistBundle; any other
				// payload type would throw a ClassCastException.
				EventBus.getDefault().post(new ROKArtistTransfer((ROKArtistBundle)event.object, event.target, event.type));
				break;
			default:
				break;
		}
	}

	public ContentProvider() {
		EventBus.getDefault().register(this);
	}

	@Override
	protected void finalize() throws Throwable {
		EventBus.getDefault().unregister(this);
		super.finalize();
	}

	public boolean addTracks(ArrayList<ROKTrack> tracks)
	{
		return RealmDriver.addTracks(tracks);
	}

	/**
	 * Looks in the local database first and goes to the network only when the row is missing and
	 * onlyDB is false. Example: trackID 7 is not stored and onlyDB is false, so getTracksInfo([7])
	 * is called and its first element is returned, or null if that list is null or empty.
	 */
	public ROKTrack getTrack(Realm realm, int trackID, boolean onlyDB)
	{
		ROKTrack rokTrack = RealmDriver.getTrack(realm, trackID);
		if(!onlyDB && (rokTrack==null)) {
			ArrayList<Integer> tracks = new ArrayList<Integer>();
			tracks.add(trackID);
			ArrayList<ROKTrack> rokTracks = ROKApplication.getAwsDriver().getTracksInfo(tracks);
			if((rokTracks != null) && (rokTracks.size()>0))
				rokTrack=rokTracks.get(0);
		}
		return rokTrack;
	}

	/**
	 * Unlike getTrack, this skips the local database entirely and returns whatever getTracksInfo
	 * gives back, including null.
	 */
	public ArrayList<ROKTrack> getTracks(ArrayList<Integer> trackIDs)
	{
		Log.e(TAG, "getTracksAsync: START");
		ArrayList<ROKTrack> rokTracks = ROKApplication.getAwsDriver().getTracksInfo(trackIDs);
		Log.e(TAG, "getTracksAsync: END");
		return rokTracks;
	}

	public ArrayList<ROKTrack> getTracksDB(Realm realm, ArrayList<Integer> trackIDs)
	{
		return RealmDriver.getTracksDB(realm, trackIDs);
	}

	public void getTrackSearchAsync(String search)
	{
		ROKApplication.getSevenDriver().getTrackSearchAsync(search);
	}

	public void addSearchHistory(String history)
	{
		RealmDriver.addSearchHistory(history);
	}

	public ArrayList<String> getSearchHistory()
	{
		return RealmDriver.getSearchHistory();
	}

	/**
	 * Does nothing but log to Crashlytics when the list is null or empty, when index is negative,
	 * or when the device is offline and the chosen track is not downloaded. Example: three tracks,
	 * index 1, offline, track 1 downloaded, so playback proceeds.
	 */
	public void startPlay(MixpanelPlay mixPlay, ArrayList<ROKTrack> rokTracks, int index, int type)
	{
		if((rokTracks!=null)&&(rokTracks.size()>0)&&(index>=0))
		{
			if(ROKApplication.isOnline || rokTracks.get(index).isDownloaded())
			{
				// The player service is started first if nothing is subscribed; it is created
				// later, so the play event is posted sticky and the service takes it on register.
				if(!EventBus.getDefault().hasSubscriberForEvent(Events.ROKPlayEvent.class))
					ROKApplication.startPlayerService();
				// Only IDs travel in the play event, so the receiver must resolve the tracks again
				// from these IDs.
				ArrayList<Integer> trackIDArray = ROKUtils.DataTools.convertROKTrackArray2IntegerArray(rokTracks);
				EventBus.getDefault().postSticky(new Events.ROKPlayEvent("PLAY", trackIDArray, index, type, mixPlay));
				// Every accepted play request resets the shared PlayerService.repeatState to 603.
				PlayerService.repeatState = 603;
				// Only types 240 and 244 fill in the analytics record. The radio types 241 to 245
				// used by onReturn7DEvent fall to default, so their null mixPlay is not touched
				// before the null check below.
				switch(type)
				{
					case 240:
						mixPlay.setPlayType("album");
						break;
					case 244:
						mixPlay.setPlayType("track");
						mixPlay.setTrackName(rokTracks.get(index).getTitle());
						mixPlay.setAlbumName(rokTracks.get(index).getAlbumTitle());
						mixPlay.setArtistName(rokTracks.get(index).getArtistName());
						break;
					default:
						break;
				}
				if(mixPlay!=null)
				{
					// An analytics failure is only logged, so it cannot undo or block the play
					// event already posted.
					try
					{
						ROKApplication.getMixPanelDriver().sendPlayEvent(mixPlay);
					} catch(Exception e) {
						Log.e(TAG, "Send MixPanel "+e.getMessage());
					}
				}
			} else
				Crashlytics.log("Play failed! No Connection");
		} else
			Crashlytics.log("Play failed! tracks null/empty or index<0");
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	public void getAlbumAsync(Integer albumID, String target)
	{
		ROKApplication.getSevenDriver().getAlbumDetailsAsync(albumID, false, target);
	}

	/**
	 * Same lookup order as getTrack: the database first, then getAlbumDetail from the driver
	 * unless onlyDB is true, and null if both come up empty.
	 */
	public ROKAlbum getAlbum(Realm realm, Integer albumID, boolean onlyDB)
	{
		ROKAlbum album = RealmDriver.getAlbum(realm, albumID);
		if(album==null)
		{
			if(!onlyDB)
				album = ROKApplication.getSevenDriver().getAlbumDetail(albumID);
		}
		return album;
	}

	public void getAlbumTracksAsync(Integer albumID)
	{
		ROKApplication.getSevenDriver().getAlbumTracksAsync(albumID);
	}

	/**
	 * May reach the network twice: once through getAlbum with onlyDB false, and again for the
	 * track list when the album is not downloaded.
	 */
	public ArrayList<ROKTrack> getAlbumTracks(Realm realm, Integer albumID)
	{
		ArrayList<ROKTrack> albumTracks;
		ROKAlbum album = getAlbum(realm, albumID, false);
		if(album==null)
			albumTracks = null;
		else
		{
			if(album.isDownloaded())
				albumTracks = RealmDriver.getAlbumTracks(realm, albumID);
			else
			{
				// Each remotely listed track is swapped, in place and by position, for its stored
				// copy when one exists. The lookup uses onlyDB true, so the loop makes no further
				// network calls.
				albumTracks = ROKApplication.getSevenDriver().getAlbumTracks(albumID);
				int pos=0;
				for(ROKTrack rTrack: albumTracks)
				{
					ROKTrack dTrack = getTrack(realm, rTrack.getTrackID(), true);
					if(dTrack != null)
						albumTracks.set(pos, dTrack);
					pos++;
				}
			}
		}
		return albumTracks;
	}

	public void getAlbumSearchAsync(String searchTerm)
	{
		ROKApplication.getSevenDriver().getAlbumSearchAsync(searchTerm);
	}

	/**
	 * Static helpers that need neither an instance nor its EventBus registration; getArtist
	 * follows the same database-then-driver order as getAlbum.
	 */
	public static class Artist {
		public static ROKArtist getArtist(Realm realm, Integer artistID, boolean onlyDB)
		{
			ROKArtist artist = RealmDriver.getArtist(realm, artistID);
			if(artist==null)
			{
				if(!onlyDB)
					artist = ROKApplication.getSevenDriver().getArtistDetails(artistID);
			}
			return artist;
		}

		/**
		 * Uses the driver from getAwsDriver, not the one from getSevenDriver like the other artist
		 * calls, and passes the caller string along with the request.
		 */
		public static void getArtistFullAsync(Integer artistID, String caller)
		{
			ROKApplication.getAwsDriver().getArtistInfo(artistID, caller);
		}

		public static void getArtistAsync(Integer artistID)
		{
			ROKApplication.getSevenDriver().getArtistDetailsAsync(artistID);
		}

		public static void getArtistAlbumsAsync(Integer artistID)
		{
			ROKApplication.getSevenDriver().getArtistAlbumsAsync(artistID);
		}

		public static void getArtistSearchAsync(String searchTerm)
		{
			ROKApplication.getSevenDriver().getArtistSearchAsync(searchTerm);
		}

		public static void getArtistRelated(Integer artistID)
		{
			ROKApplication.getSevenDriver().getArtistRelated(artistID);
		}

	}

	public ArrayList<ROKAlbum> getFeaturedAlbums(Realm realm)
	{
		return RealmDriver.getFeaturedAlbums(realm);
	}

	public ArrayList<ROKAlbum> getNewAlbums(Realm realm)
	{
		return RealmDriver.getNewAlbums(realm);
	}

	public ArrayList<ROKTrack> getTopTracks(Realm realm)
	{
		return RealmDriver.getTopTracks(realm);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Playback History Tools
	///////////////////////////////////////////////////////////////////////////////////////////////
	public void addPlaybackHistoryTrack(int trackID, String playMode, int formatID)
	{
		RealmDriver.updateLastPlaybackHistory();
		RealmDriver.addPlaybackHistory(trackID, playMode, formatID);
	}

	public ArrayList<Integer> getPlaybackHistoryTracks(Realm realm, Boolean withCurrent, int page)
	{
		return RealmDriver.getPlaybackHistory(realm, withCurrent, page);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Playlist Tools
	///////////////////////////////////////////////////////////////////////////////////////////////
	public ArrayList<ROKPlaylist> getCuratedPlaylists(Realm realm, int count)
	{
		return RealmDriver.getCuratedPlaylists(realm, count);
	}

	public ArrayList<ROKPlaylist> getPlaylists(Realm realm)
	{
		return RealmDriver.getPlaylists(realm);
	}

	public ROKPlaylist getPlaylist(Realm realm, String playlistID)
	{
		return RealmDriver.getPlaylist(realm, playlistID);
	}

	public int addPlaylist(String title)
	{
		return RealmDriver.addPlaylist(title);
	}

	public int addPlaylist(String playlistID, String title)
	{
		return RealmDriver.addPlaylist(playlistID, title);
	}

	public int renamePlaylist(String playlistID, String title)
	{
		return RealmDriver.renamePlaylist(playlistID, title);
	}

	public int deletePlaylist(String playlistID)
	{
		return RealmDriver.deletePlaylist(playlistID);
	}

	public ArrayList<Integer> getPlaylistTracks(String playlistID)
	{
		return RealmDriver.getPlaylistTracks(playlistID);
	}

	/**
	 * The database result is returned unchanged. Only non-curated additions start DownloadService,
	 * so adding to a curated playlist queues no download.
	 */
	public int addPlaylistTrack(String playlistID, int trackID, boolean curated)
	{
		int res;
		res = RealmDriver.addPlaylistTrack(playlistID, trackID, curated);
		if(!curated)
		{
			Intent dlSvcIntent = new Intent(ROKApplication.getROKContext(), DownloadService.class);
			ROKApplication.getROKContext().startService(dlSvcIntent);
		}
		return res;
	}

	public int removePlaylistTrack(String playlistID, int trackID)
	{
		return RealmDriver.deletePlaylistTrack(playlistID, trackID);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Download Specific
	///////////////////////////////////////////////////////////////////////////////////////////////
	public ArrayList<ROKTrack> getDownloadedTracks(Realm realm)
	{
		ArrayList<ROKTrack> resultTracks = new ArrayList<ROKTrack>();
		for(ROKTrack rTrack : RealmDriver.getDownloadedTracks(realm))
			if(!rTrack.isAlbumDownloaded())
				resultTracks.add(rTrack);
		return resultTracks;
	}

	/**
	 * The download flag and the adapter refresh happen only for tracks not yet downloaded, but
	 * DownloadService is started on every call. The adapter event is posted only when something
	 * subscribes to it.
	 */
	public int requestDownloadTrack(ROKTrack rokTrack, String pageName)
	{
		int res=0;
		if(!rokTrack.isDownloaded())
		{
			RealmDriver.addDownloadFlagTrack(rokTrack);
			if(EventBus.getDefault().hasSubscriberForEvent(Events.AdapterChangeEvent.class))
				EventBus.getDefault().post(new Events.AdapterChangeEvent(null));
		}
		Intent dlSvcIntent = new Intent(ROKApplication.getROKContext(), DownloadService.class);
		ROKApplication.getROKContext().startService(dlSvcIntent);

		// An empty pageName suppresses the analytics save event. res is never changed, so the
		// caller always gets 0.
		if(pageName.length()>0)
		{
			MixpanelSave mSave = new MixpanelSave();
			mSave.setSaveType("track");
			mSave.setTrackName(rokTrack.getTitle());
			mSave.setAlbumName(rokTrack.getAlbumTitle());
			mSave.setArtistName(rokTrack.getArtistName());
			mSave.setPage(pageName);
			ROKApplication.getMixPanelDriver().sendSaveEvent(mSave);
		}
		return res;
	}

	/**
	 * The cached file lives in the app's private files directory under a name built from the ID,
	 * e.g. trackID 42 gives "rokTrack_42.rok". The file is deleted before the database row is
	 * cleared.
	 */
	public int removeDownloadedTrack(int trackID)
	{
		String fileName = "rokTrack_"+trackID+".rok";
		File cachedFile = ROKApplication.getROKContext().getFileStreamPath(fileName);
		if(cachedFile.exists())
			cachedFile.delete();
		RealmDriver.removeDownloadedTrack(trackID);
		ArrayList<ROKTrack> emptyTracks = new ArrayList<ROKTrack>();
		// An empty list with blank message and status is posted, and the adapter event follows
		// without any subscriber check, unlike in requestDownloadTrack.
		EventBus.getDefault().post(new Events.DataTransferEvent(emptyTracks, "", ""));
		EventBus.getDefault().post(new Events.AdapterChangeEvent(null));
		return 0;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Download Specific
	///////////////////////////////////////////////////////////////////////////////////////////////
	public ArrayList<ROKAlbum> getDownloadedAlbums(Realm realm)
	{
		return RealmDriver.getDownloadedAlbum(realm);
	}

	/**
	 * Unlike requestDownloadTrack, this always sends the save event, even when pageName is empty.
	 * It also fires no adapter change event.
	 */
	public void requestDownloadAlbum(ROKAlbum rokAlbum, String pageName)
	{
		if(!rokAlbum.isDownloaded())
		{
			RealmDriver.addDownloadFlagAlbum(rokAlbum);
		}
		Intent dlSvcIntent = new Intent(ROKApplication.getROKContext(), DownloadService.class);
		ROKApplication.getROKContext().startService(dlSvcIntent);

		MixpanelSave mSave = new MixpanelSave();
		mSave.setSaveType("album");
		mSave.setAlbumName(rokAlbum.getTitle());
		mSave.setArtistName(rokAlbum.getArtistName());
		mSave.setPage(pageName);
		ROKApplication.getMixPanelDriver().sendSaveEvent(mSave);
	}

	/**
	 * Only the database row is cleared here, with no file deletion and no empty DataTransferEvent;
	 * listeners get just the adapter change.
	 */
	public int removeDownloadedAlbum(int albumID)
	{
		int res = RealmDriver.removeDownloadedAlbum(albumID);
		EventBus.getDefault().post(new Events.AdapterChangeEvent(null));
		Log.e(TAG, "removeDownloadedAlbum: ");
		return res;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Radio Stuff
	///////////////////////////////////////////////////////////////////////////////////////////////
	public void startRadioArtist(Context context, int artistID, String artistName)
	{
		// The cast fails for a Context that is not a BaseRokActivity, and the empty catch then
		// skips the waiting message while the radio still starts.
		try {
			((BaseRokActivity)context).showWaiting("Starting\n\n"+artistName+"\n\nRadio");
		} catch (Exception e) {

		}
		// Tracks come back later through onReturn7DEvent with message "40" or "41", which then
		// starts playback.
		ROKApplication.getAwsDriver().getRadioArtist(artistID);
		// Analytics and the radio-history insert each sit in their own try, so a failure in one is
		// sent to Crashlytics and does not stop the other.
		try{
			MixpanelPlay mPlay = new MixpanelPlay();
			mPlay.setPlayType("radio");
			mPlay.setIsStreamed("true");
			mPlay.setStationType("artist");
			mPlay.setStationName(artistName);
			ROKApplication.getMixPanelDriver().sendPlayEvent(mPlay);
		} catch (Exception e) { Crashlytics.logException(e); }
		try {
			ROKRadio rokRadio = new ROKRadio();
			rokRadio.setRadioType("ARTIST");
			rokRadio.setSeedName(artistName);
			rokRadio.setSeedArtistID(artistID);
			RealmDriver.addRadio(rokRadio, true);
		} catch (Exception e) { Crashlytics.logException(e); }
	}

	/**
	 * Follows the same steps as startRadioArtist, but without try blocks around analytics and
	 * history, so an exception there reaches the caller. Genre stations store 0 as the seed artist
	 * ID.
	 */
	public void startRadioGenre(Context context, String genreName)
	{
		try {
			((BaseRokActivity)context).showWaiting("Starting\n\n"+genreName+"\n\nRadio");
		} catch (Exception e) {

		}
		ROKApplication.getMusicGraphDriver().getRadioGenre(genreName);
		MixpanelPlay mPlay = new MixpanelPlay();
		mPlay.setPlayType("radio");
		mPlay.setIsStreamed("true");
		mPlay.setStationType("genre");
		mPlay.setStationName(genreName);
		ROKApplication.getMixPanelDriver().sendPlayEvent(mPlay);
		ROKRadio rokRadio = new ROKRadio();
		rokRadio.setRadioType("GENRE");
		rokRadio.setSeedName(genreName);
		rokRadio.setSeedArtistID(0);
		RealmDriver.addRadio(rokRadio, true);
	}

	/**
	 * Same flow as startRadioGenre; the analytics station type is "decade" while the stored radio
	 * type is "ERA".
	 */
	public void startRadioEra(Context context, String eraName)
	{
		try {
			((BaseRokActivity)context).showWaiting("Starting\n\n"+eraName+"\n\nRadio");
		} catch (Exception e) {

		}
		ROKApplication.getMusicGraphDriver().getRadioEra(eraName);
		MixpanelPlay mPlay = new MixpanelPlay();
		mPlay.setPlayType("radio");
		mPlay.setIsStreamed("true");
		mPlay.setStationType("decade");
		mPlay.setStationName(eraName);
		ROKApplication.getMixPanelDriver().sendPlayEvent(mPlay);
		ROKRadio rokRadio = new ROKRadio();
		rokRadio.setRadioType("ERA");
		rokRadio.setSeedName(eraName);
		rokRadio.setSeedArtistID(0);
		RealmDriver.addRadio(rokRadio, true);
	}

	public ArrayList<ROKRadio> getRadioHistory(Realm realm)
	{
		return RealmDriver.getRadioHistory(realm);
	}

	public int deleteRadio(String radioID)
	{
		return RealmDriver.deleteRadio(radioID);
	}

	/**
	 * Messages "1" to "5", "10", "11" and "30" to "32" are reposted unchanged as a
	 * DataTransferEvent with status "OK". Radio messages start playback, and any other message is
	 * dropped.
	 */
	@Subscribe
	public void onReturn7DEvent(Events.Return7DEvent event)
	{
		switch(event.message)
		{
			case "3":
				EventBus.getDefault().post(new Events.DataTransferEvent(event.arrayList, event.message, "OK"));
				break;
			case "1":
				EventBus.getDefault().post(new Events.DataTransferEvent(event.arrayList, event.message, "OK"));
				break;
			case "4":
				EventBus.getDefault().post(new Events.DataTransferEvent(event.arrayList, event.message, "OK"));
				break;
			case "2":
				EventBus.getDefault().post(new Events.DataTransferEvent(event.arrayList, event.message, "OK"));
				break;
			case "5":
				EventBus.getDefault().post(new Events.DataTransferEvent(event.arrayList, event.message, "OK"));
				break;
			case "11":
				EventBus.getDefault().post(new Events.DataTransferEvent(event.arrayList, event.message, "OK"));
				break;
			case "10":
				EventBus.getDefault().post(new Events.DataTransferEvent(event.arrayList, event.message, "OK"));
				break;
			case "30":
				EventBus.getDefault().post(new Events.DataTransferEvent(event.arrayList, event.message, "OK"));
				break;
			case "31":
				EventBus.getDefault().post(new Events.DataTransferEvent(event.arrayList, event.message, "OK"));
				break;
			case "32":
				EventBus.getDefault().post(new Events.DataTransferEvent(event.arrayList, event.message, "OK"));
				break;

			// RADIO STATIONS
			case "40":
				if(event.arrayList!=null)
					ROKApplication.getContentProvider().startPlay(null, (ArrayList<ROKTrack>) event.arrayList, 0,  241);
				else
				{
					// A null list means no station could be built, so the user sees a toast and a
					// ROKGeneralUIEvent(3, 31, null) is posted for the UI.
					Toast.makeText(ROKApplication.getROKContext(), "Radio not Available for this Artist", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new Events.ROKGeneralUIEvent(3, 31, null));
				}
				break;
			case "46":
				if(event.arrayList!=null)
					ROKApplication.getContentProvider().startPlay(null, (ArrayList<ROKTrack>) event.arrayList, 0,  243);
				else
				{
					Toast.makeText(ROKApplication.getROKContext(), "Radio not Available for this Era", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new Events.ROKGeneralUIEvent(3, 31, null));
				}
				break;
			case "45":
				if(event.arrayList!=null)
					ROKApplication.getContentProvider().startPlay(null, (ArrayList<ROKTrack>) event.arrayList, 0,  242);
				else
				{
					Toast.makeText(ROKApplication.getROKContext(), "Radio not Available for this Genre", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new Events.ROKGeneralUIEvent(3, 31, null));
				}
				break;
			case "41":
				if(event.arrayList!=null)
					ROKApplication.getContentProvider().startPlay(null, (ArrayList<ROKTrack>) event.arrayList, 0,  245);
				else
				{
					Toast.makeText(ROKApplication.getROKContext(), "Radio not Available for this Artist", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new Events.ROKGeneralUIEvent(3, 31, null));
				}
				break;
			default:
				break;
		}
	}
}
