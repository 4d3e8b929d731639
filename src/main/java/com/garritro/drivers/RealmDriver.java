/*
 * Stores and reads the app's music data in Realm through static methods: search terms, artists,
 * radios, albums, tracks, playback history, playlists, download flags and server-supplied top,
 * new, featured and curated lists. init builds one shared configuration with a stepwise schema
 * migration and makes it the default. Methods that open their own default instance call checkRealm
 * first, which re-runs init when opening fails; methods taking a Realm work on the caller's open
 * instance and return its managed objects. Several writers fetch a missing track or album through
 * the content provider and upsert it before storing a row that refers to it.
 */
package com.garritro.drivers;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKAlbum;
import com.garritro.models.ROKArtist;
import com.garritro.models.ROKFeaturedAlbum;
import com.garritro.models.ROKNewAlbum;
import com.garritro.models.ROKPlaybackHistory;
import com.garritro.models.ROKPlaylist;
import com.garritro.models.ROKPlaylistTrack;
import com.garritro.models.ROKRadio;
import com.garritro.models.ROKSearchHistory;
import com.garritro.models.ROKTopTrack;
import com.garritro.models.ROKTrack;
import com.garritro.providers.ContentProvider;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static and the only shared state is realmConfig; the synchronized methods lock
 * on the class, so they exclude one another but not the unsynchronized methods, which can still
 * run alongside them.
 */
public class RealmDriver {

    private static String TAG = RealmDriver.class.getSimpleName();
    /**
     * Set only after a successful build and reused afterwards; when the first build throws it
     * stays null, so the next init call builds it again.
     */
    private static RealmConfiguration realmConfig = null;

    //region INIT
    public static void init() {
        // Every exception from building, registering or opening is caught and logged here, so init
        // never throws; a caller learns of a failure only when a later getDefaultInstance call
        // fails.
        try {
            if (realmConfig == null) {
                // The database file is garritro.realm at schema version 6; a file at a lower
                // version is handed to the migration below, which has to bring it step by step up
                // to 6.
                realmConfig = new RealmConfiguration.Builder(ROKApplication.getROKContext()).name("garritro.realm")
                        .schemaVersion(6)
                        .migration(new RealmMigration() {
                            @Override
                            public void migrate(DynamicRealm realm,
                                                long oldVersion,
                                                long newVersion) {
                                // Each block handles one version step and then increments
                                // oldVersion, so the blocks run in sequence: a file at version 1
                                // passes through the blocks for 1, 2, 3, 4 and 5 and ends at 6. A
                                // new schema version needs another block at the end plus a
                                // matching schemaVersion bump.
                                RealmSchema schema = realm.getSchema();

                                // Steps 0 to 1 and 2 to 3 change nothing in the schema but still
                                // advance the counter so that the later blocks run.
                                if (oldVersion == 0) {
                                    oldVersion++;
                                    Log.i(TAG, "ROK Mobile Database upgrade to schema version : " + oldVersion);
                                }

                                // Adds download fields to tracks and albums and replaces object
                                // links with stored IDs: playlist tracks gain playlistID and lose
                                // their playlist and track links, the list and history tables lose
                                // their links, and the ROKDownloadedTrack and ROKDownloadedAlbum
                                // tables are removed, with download state kept in the new flags
                                // instead.
                                if (oldVersion == 1) {
                                    schema.get("ROKTrack")
                                            .addField("dateDownloaded", String.class)
                                            .addField("isDownloaded", boolean.class)
                                            .addField("isFlaggedForDownload", boolean.class);
                                    schema.get("ROKAlbum")
                                            .addField("dateDownloaded", String.class)
                                            .addField("isDownloaded", boolean.class)
                                            .addField("isFlaggedForDownload", boolean.class)
                                            .addField("isExplicit", boolean.class);
                                    schema.get("ROKPlaylistTrack")
                                            .addField("playlistID", String.class)
                                            .removeField("playlist")
                                            .removeField("track");
                                    schema.get("ROKPlaybackHistory").removeField("track");
                                    schema.get("ROKNewAlbum").removeField("album");
                                    schema.get("ROKTopTrack").removeField("track");
                                    schema.get("ROKFeaturedAlbum").removeField("album");
                                    schema.get("ROKRadio").removeField("seedArtist");
                                    schema.remove("ROKDownloadedTrack");
                                    schema.remove("ROKDownloadedAlbum");
                                    oldVersion++;
                                    Log.i(TAG, "ROK Mobile Database upgrade to schema version : " + oldVersion);
                                }

                                if (oldVersion == 2) {
                                    oldVersion++;
                                    Log.i(TAG, "ROK Mobile Database upgrade to schema version : " + oldVersion);
                                }

                                if (oldVersion == 3) {
                                    // Removing an existing isCurated before adding it means the
                                    // field is always recreated, so every playlist leaves this
                                    // step with isCurated false, whatever it held before.
                                    if (schema.get("ROKPlaylist").hasField("isCurated")) {
                                        schema.get("ROKPlaylist").removeField("isCurated");
                                    }

                                    schema.get("ROKPlaylist").addField("isCurated", boolean.class);
                                    oldVersion++;
                                    Log.i(TAG, "ROK Mobile Database upgrade to schema version : " + oldVersion);
                                }

                                if (oldVersion == 4) {
                                    // Existing playlists get trackCount 0, the default of a newly
                                    // added int field.
                                    schema.get("ROKPlaylist").addField("trackCount", int.class);
                                    oldVersion++;
                                    Log.i(TAG, "ROK Mobile Database upgrade to schema version : " + oldVersion);
                                }

                                if (oldVersion == 5) {
                                    // Creates the search history table keyed by searchTerm, the
                                    // same field that addSearchHistory matches on.
                                    schema.create("ROKSearchHistory")
                                            .addField("searchTerm", String.class, FieldAttribute.PRIMARY_KEY)
                                            .addField("searchCount", int.class)
                                            .addField("dateUpdated", String.class);
                                    oldVersion++;
                                    Log.i(TAG, "ROK Mobile Database upgrade to schema version : " + oldVersion);
                                }
                            }
                        })
                        .build();
            }
            // Registered on every call, even when realmConfig already exists, so a later init call
            // from checkRealm restores the default configuration.
            Realm.setDefaultConfiguration(realmConfig);
            // Opening and closing an instance at once forces the file to open now, so a pending
            // migration runs during init rather than on the first data call.
            Realm.getDefaultInstance().close();
            Log.i(TAG, "init: Realm");
        } catch (Exception ex) {
            Log.e(TAG, "init Realm Failed : " + ex.getMessage());
        }
    }

    /**
     * Probes the default configuration by opening and closing an instance; if that throws, init
     * rebuilds and registers it. The result of init is not checked, so a caller continues even
     * when init fails again.
     */
    private static void checkRealm() {
        try {
            try (Realm realm = Realm.getDefaultInstance()) {
                if (realm == null) {
                    Log.e(TAG, "checkRealm: ERROR!");
                }
            }
        }
        catch (Exception ex) {
            //Realm Not Initialized. Re-initialize...
            init();
        }
    }

    //endregion


    //region MANAGEMENT
    /**
     * Clear All Data Tables
     */
    public static void clearALLDATA() {
        // deleteAll empties every table in one transaction, including search history, playlists
        // and download flags; a failure is logged and reported, not thrown.
        checkRealm();

        //region DELETE All Data
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
            Log.d(TAG, "All Data Cleared!");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Clear Playback History
     */
    public static void clearPlaybackHistory() {
        checkRealm();

        //region Clear Playback History
        try (Realm realm = Realm.getDefaultInstance()) {
            // The live query results stay valid inside the following transaction, so
            // deleteAllFromRealm removes every playback history row found.
            RealmResults<ROKPlaybackHistory> items = realm.where(ROKPlaybackHistory.class).findAll();
            realm.beginTransaction();
            items.deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Clear Radio History
     */
    public static void clearRadioHistory() {
        checkRealm();

        //region Clear Radio History
        try (Realm realm = Realm.getDefaultInstance()) {
            // Removes every stored radio, so both getRadioHistory overloads return empty lists
            // afterwards.
            RealmResults<ROKRadio> items = realm.where(ROKRadio.class).findAll();
            realm.beginTransaction();
            items.deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    public static void clearDownloadedTracks() {
    }

    public static void clearDownloadedAlbums() {
    }

    /**
     * Remove Playlist Tracks
     */
    public static void clearPlaylistTracks() {
        checkRealm();

        //region Clear Playlist Tracks
        try (Realm realm = Realm.getDefaultInstance()) {
            // Deletes the track rows of every playlist, curated or not, but keeps the ROKPlaylist
            // rows themselves, so the playlists remain with no tracks.
            RealmResults<ROKPlaylistTrack> items = realm.where(ROKPlaylistTrack.class).findAll();
            realm.beginTransaction();
            items.deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }
    //endregion


    //region SEARCH HISTORY

    /**
     * Add Search History
     */
    public static void addSearchHistory(String searchTerm) {
        // The lookup and the write share one transaction. An existing term has its count raised by
        // one and its date refreshed, which moves it to the front of getSearchHistory; a new term
        // starts at count 1. equalTo matches case-sensitively, so terms differing only in case get
        // separate rows.
        checkRealm();

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();

            ROKSearchHistory res = realm.where(ROKSearchHistory.class).equalTo("searchTerm", searchTerm).findFirst();
            if (res != null) {
                res.setSearchCount(res.getSearchCount() + 1);
                res.setDateUpdated(ROKApplication.getUTC());
            } else {
                ROKSearchHistory item = realm.createObject(ROKSearchHistory.class);
                item.setSearchTerm(searchTerm);
                item.setSearchCount(1);
                item.setDateUpdated(ROKApplication.getUTC());
            }

            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Get Search History
     */
    public static ArrayList<String> getSearchHistory() {
        // Returns terms with the most recently updated first; an empty table gives an empty list.
        // There is no catch here, so a failure opening the Realm reaches the caller.
        checkRealm();

        ArrayList<String> result = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<ROKSearchHistory> rokSearchHistories = realm.where(ROKSearchHistory.class)
                    .findAllSorted("dateUpdated", Sort.DESCENDING);
            for (ROKSearchHistory item : rokSearchHistories) {
                result.add(item.getSearchTerm());
            }
        }

        return result;
    }

    //endregion


    //region ARTIST

    /**
     * Add Artist
     */
    public static void addArtist(ROKArtist artist) {
        // Inserts only when no artist has the same artistID; an existing row is left as it is and
        // is not updated from the argument.
        checkRealm();

        try (Realm realm = Realm.getDefaultInstance()) {
            ROKArtist items = realm.where(ROKArtist.class).equalTo("artistID", artist.getArtistID()).findFirst();
            if (items == null) {
                realm.beginTransaction();
                realm.copyToRealm(artist);
                realm.commitTransaction();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Get Artist
     * Dont Forget to Open/Close Realm!
     */
    public static ROKArtist getArtist(Realm realm, int artistID) {
        // Returns null when no artist matches; the result is a managed object tied to the passed
        // realm.
        return realm.where(ROKArtist.class).equalTo("artistID", artistID).findFirst();
    }


    //endregion


    //region RADIO

    /**
     * Add Radio
     */
    public static void addRadio(ROKRadio inpRadio, Boolean isUI) {
        // A radio is identified by seedName plus radioType: a match only gets a new dateUpdated,
        // which puts it first in getRadioHistory, and the argument is not stored. The fresh
        // radioID is written into the caller's object before the lookup, even when that object is
        // then discarded.
        checkRealm();

        try (Realm realm = Realm.getDefaultInstance()) {
            inpRadio.setRadioID(UUID.randomUUID().toString().toUpperCase());

            //Get Last Radio
            ROKRadio rokLastRadio = realm.where(ROKRadio.class).equalTo("seedName", inpRadio.getSeedName())
                    .equalTo("radioType", inpRadio.getRadioType())
                    .findFirst();

            //is Same Radio
            if (rokLastRadio != null) {
                realm.beginTransaction();
                rokLastRadio.setDateUpdated(ROKApplication.getUTC());
                realm.commitTransaction();
            } else {
                //Not same, create it.
                realm.beginTransaction();

                //get from 7d.. if it doesnt exist
                if ("ARTIST".equals(inpRadio.getRadioType())) {
                    // The call with true is tried first; only when it returns null is the call
                    // with false made and a non-null result stored.
                    ROKArtist artist = ContentProvider.Artist.getArtist(realm, inpRadio.getSeedArtistID(), true);
                    if (artist == null) {
                        artist = ContentProvider.Artist.getArtist(realm, inpRadio.getSeedArtistID(), false);
                        if (artist != null) {
                            realm.copyToRealmOrUpdate(artist);
                        }
                    }
                }

                //Add Date if null
                if (inpRadio.getDateUpdated() == null) {
                    // A dateUpdated already set by the caller is kept; only a missing one is set
                    // to now.
                    inpRadio.setDateUpdated(ROKApplication.getUTC());
                }

                // copyToRealm inserts rather than upserts; the radioID assigned above comes from a
                // random UUID, so the row gets a fresh ID.
                realm.copyToRealm(inpRadio);
                realm.commitTransaction();

                //Refresh Adapter
                if (isUI) {
                    // Only a newly created radio triggers the adapter refresh, and only when isUI
                    // is true; refreshing an existing radio's date posts nothing.
                    EventBus.getDefault().post(new Events.AdapterChangeEvent(null));
                }
            }


        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Get Radio History
     */
    public static synchronized ArrayList<ROKRadio> getRadioHistory(Realm realm) {
        // Newest dateUpdated first. The list holds the managed objects themselves, so they can be
        // used only while the caller's realm stays open.
        RealmResults<ROKRadio> rokRadios = realm.where(ROKRadio.class).findAllSorted("dateUpdated", Sort.DESCENDING);
        ArrayList<ROKRadio> result = new ArrayList<>();

        for (ROKRadio item : rokRadios.subList(0, rokRadios.size())) {
            result.add(item);
        }

        return result;
    }

    /**
     * Get Radio History
     */
    public static synchronized ArrayList<ROKRadio> getRadioHistory(Realm realm, String radioType) {
        // Same as the overload above but limited to one radioType, for example only "ARTIST"
        // radios.
        RealmResults<ROKRadio> rokRadios = realm.where(ROKRadio.class).equalTo("radioType", radioType)
                .findAllSorted("dateUpdated", Sort.DESCENDING);
        ArrayList<ROKRadio> result = new ArrayList<>();

        for (ROKRadio item : rokRadios.subList(0, rokRadios.size())) {
            result.add(item);
        }

        return result;

    }

    /**
     * Remove Radio from DB
     */
    public synchronized static int deleteRadio(String radioID) {
        // Returns 0 on success and 1 on any failure; for an unknown radioID, findFirst gives null,
        // the delete call throws, and the catch turns that into 1.
        checkRealm();

        //region Delete from DB
        int result = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            ROKRadio radio = realm.where(ROKRadio.class).equalTo("radioID", radioID).findFirst();
            realm.beginTransaction();
            radio.deleteFromRealm();
            realm.commitTransaction();
            Log.d(TAG, "Radio Removed - OK");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = 1;
        }

        return result;
    }


    //endregion


    //region ALBUM

    /**
     * Get Album
     */
    public static synchronized ROKAlbum getRealmAlbum(Realm realm, ROKAlbum rokAlbum) {
        // Returns the stored album with the argument's albumID, or inserts the argument and
        // returns the managed copy. The insert path writes, so the caller's realm must then be
        // inside a write transaction; the lookup path needs none.
        checkRealm();

        ROKAlbum album = realm.where(ROKAlbum.class).equalTo("albumID", rokAlbum.getAlbumID()).findFirst();
        if (album == null) {
            album = realm.copyToRealm(rokAlbum);
        }

        return album;
    }

    /**
     * Add Album
     */
    public static synchronized void addAlbum(ROKAlbum rokAlbum) {
        // Always creates a new row without checking for an existing albumID, and copies only the
        // six listed fields; download flags, dates and isExplicit stay at their defaults.
        checkRealm();

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();

            ROKAlbum rokAlbumRealm = realm.createObject(ROKAlbum.class);
            rokAlbumRealm.setAlbumID(rokAlbum.getAlbumID());
            rokAlbumRealm.setArtistID(rokAlbum.getArtistID());
            rokAlbumRealm.setArtistName(rokAlbum.getArtistName());
            rokAlbumRealm.setImageUrl(rokAlbum.getImageUrl());
            rokAlbumRealm.setTitle(rokAlbum.getTitle());
            rokAlbumRealm.setTrackCount(rokAlbum.getTrackCount());
            realm.commitTransaction();
            Log.d(TAG, "Album Add Done");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Add Album Bulk
     */
    public static synchronized boolean addAlbums(ArrayList<ROKAlbum> rokAlbums) {
        // All albums go through one transaction, so when any upsert throws, commitTransaction is
        // not reached and false is returned. Each input object is marked flagged for download
        // before its upsert, so stored rows with the same key are overwritten with the flag set,
        // and the caller's objects are changed as well.
        boolean result = true;
        checkRealm();

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            for (ROKAlbum rokAlbum : rokAlbums) {
                rokAlbum.setFlaggedForDownload(true);
                realm.copyToRealmOrUpdate(rokAlbum);
            }
            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = false;
        }

        return result;
    }

    /**
     * Get Album
     * Dont Forget to Open/Close Realm!
     */
    public static synchronized ROKAlbum getAlbum(Realm realm, int albumID) {
        // Null when the album is not stored; the list readers below add that null straight into
        // their results.
        return realm.where(ROKAlbum.class).equalTo("albumID", albumID).findFirst();
    }
    //endregion


    //region ALBUM TRACKS

    /**
     * Get Album Tracks
     */
    public static synchronized ArrayList<ROKTrack> getAlbumTracks(Realm realm, int albumID) {
        // Each track found by albumID is looked up again by its trackID through getTrack, so the
        // list holds the first row with each ID, in the order the albumID query returned them.
        RealmResults<ROKTrack> realmResults = realm.where(ROKTrack.class).equalTo("albumID", albumID).findAll();

        ArrayList<ROKTrack> result = new ArrayList<>();
        for (ROKTrack track : realmResults) {
            result.add(getTrack(realm, track.getTrackID()));
        }

        return result;
    }
    //endregion


    //region TRACKS

    /**
     * Get Track
     * Dont Forget to Open/Close Realm!
     */
    public static synchronized ROKTrack getTrack(Realm realm, int trackID) {
        // Returns the first track with that trackID, or null; callers such as getTracksDB and
        // getTopTracks put that null into their lists.
        return realm.where(ROKTrack.class).equalTo("trackID", trackID).findFirst();
    }

    /**
     * Track DB List helper
     */
    public static synchronized ArrayList<ROKTrack> getTracksDB(Realm realm, ArrayList<Integer> trackIDs) {
        // Keeps the order and length of trackIDs, with null for each ID that has no stored track;
        // for example IDs [5, 9] with only 9 stored give [null, track 9].
        ArrayList<ROKTrack> result = new ArrayList<>();

        if (trackIDs.size() > 0) {
            for (Integer trackId : trackIDs) {
                result.add(getTrack(realm, trackId));
            }
        }

        return result;

    }

    /**
     * Maps each history row to its track in the same order, with null where the track is not
     * stored; the paging overload of getPlaybackHistory indexes into this list.
     */
    public static synchronized ArrayList<ROKTrack> getHistoryTracksDB(Realm realm, RealmResults<ROKPlaybackHistory> tracks) {
        ArrayList<ROKTrack> result = new ArrayList<>();

        if (tracks.size() > 0) {
            for (ROKPlaybackHistory track : tracks) {
                result.add(getTrack(realm, track.getTrackID()));
            }
        }

        return result;

    }

    /**
     * Add Track to DB
     */
    public synchronized static void addTrack(ROKTrack rokTrack) {
        // Inserts the argument only when no row has its trackID, so an existing track, download
        // state included, is not overwritten here. The transaction is opened and committed even
        // when nothing is written.
        checkRealm();

        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<ROKTrack> tracks = realm.where(ROKTrack.class)
                    .equalTo("trackID", rokTrack.getTrackID())
                    .findAll();

            realm.beginTransaction();
            if (tracks.size() == 0) {
                realm.copyToRealmOrUpdate(rokTrack);
            }
            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Add Track to DB
     */
    public synchronized static void addTrack(int trackID) {
        // When the track is missing it is fetched through the content provider and upserted. A
        // null from the provider leaves the database unchanged and logs nothing.
        checkRealm();

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            RealmResults<ROKTrack> tracks = realm.where(ROKTrack.class)
                    .equalTo("trackID", trackID)
                    .findAll();
            realm.commitTransaction();

            if (tracks.size() == 0) {
                //get from 7d
                ROKTrack rokTrack = ROKApplication.getContentProvider().getTrack(realm, trackID, false);
                if (rokTrack != null) {
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(rokTrack);
                    realm.commitTransaction();
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Add Tracks to DB Bulk Mode
     */
    public synchronized static boolean addTracks(ArrayList<ROKTrack> rokTracks) {
        // Upserts every track in one transaction, replacing all fields of existing rows with the
        // argument's values, including download flags and dates. Returns false when anything
        // throws; commitTransaction is then not reached.
        checkRealm();

        boolean result = true;

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            for (ROKTrack rokTrack : rokTracks) {
                realm.copyToRealmOrUpdate(rokTrack);
            }
            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = false;
        }

        return result;
    }

    /**
     * Add Track Object
     * Bulk Insert DB Tracks
     */
    public synchronized static void updateTracks(ArrayList<ROKTrack> rokTracks) {
        // Same single-transaction upsert as addTracks, but the whole list is passed at once and a
        // failure shows only in the log and Crashlytics.
        checkRealm();

        //region UPSERT
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(rokTracks);
            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    //endregion


    //region PLAYBACK HISTORY

    /**
     * Add PlaybackHistory
     * AutoGenerating Date utc
     */
    public static void addPlaybackHistory(int trackID, String playMode, int formatID) {
        // Records a play still in progress: finish date null, total time "0", not logged. The null
        // finish date is what updateLastPlaybackHistory later fills in and what getPlaybackHistory
        // leaves out when withCurrent is false.
        addPlaybackHistory(UUID.randomUUID().toString().toUpperCase(), trackID, playMode, formatID, ROKApplication.getUTC(), null, "0", false);
    }

    /**
     * Add PlaybackHistory
     */
    public synchronized static void addPlaybackHistory(String playbackID, int trackID, String playMode, int formatID, String startDate, String finishDate, String totalTime, Boolean isLogged) {
        // Runs in three steps, each with its own instance: read the latest history row, upsert the
        // track, then create the history row. When the latest row already has this trackID both
        // writes are skipped, so playing one track twice in a row records a single entry. Steps
        // two and three catch only IllegalStateException, which ends the method silently; any
        // other exception reaches the caller.
        checkRealm();

        //region Check PlaybackHistory it`s Last Played History
        boolean isLastTrack = false;
        try (Realm realm = Realm.getDefaultInstance()) {
            // The latest row is chosen by dateStartedPlayback and compared by trackID only, so
            // playing a track again after a different one does create a row.
            ROKPlaybackHistory lastHistory = getLastPlaybackHistory(realm);
            if (lastHistory != null) {
                isLastTrack = lastHistory.getTrackID() == trackID;
            }
        }
        //endregion

        //region TRACK UPSERT
        try (Realm realm = Realm.getDefaultInstance()) {
            // The provider fetch runs even when isLastTrack is true; only the upsert depends on
            // it. A null from the provider skips the upsert, but the history row is still created
            // in the next step.
            ROKTrack track = ROKApplication.getContentProvider().getTrack(realm, trackID, false);
            if (!isLastTrack && track != null) {
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(track);
                realm.commitTransaction();
            }
        } catch (IllegalStateException ex) {
            return;
        }
        //endregion

        //region HISTORY UPSERT
        try (Realm realm = Realm.getDefaultInstance()) {
            if (!isLastTrack) {
                realm.beginTransaction();

                // A new row is created each time without checking playbackID against existing
                // rows.
                ROKPlaybackHistory item = realm.createObject(ROKPlaybackHistory.class);
                item.setPlaybackHistoryID(playbackID);
                item.setTrackID(trackID);
                item.setPlayMode(playMode);
                item.setFormatId(formatID);
                item.setDateStartedPlayback(startDate);
                item.setDateFinishedPlayback(finishDate);
                item.setTotalTimePlayed(totalTime);
                item.setisLogged(isLogged);

                realm.commitTransaction();
            }
        } catch (IllegalStateException ex) {
            return;
        }
        //endregion
    }

    /**
     * Add Tracks to DB Playback History
     */
    public static boolean addPlaybackHistoryBulk(ArrayList<ROKPlaybackHistory> rokPlaybackHistories) {
        // Upserts each entry in one transaction; returns false when anything throws, and
        // commitTransaction is then not reached. Unlike the single-entry writer, this method is
        // not synchronized.
        checkRealm();

        boolean result = true;

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();

            for (ROKPlaybackHistory rokPlaybackHistory : rokPlaybackHistories) {
                realm.copyToRealmOrUpdate(rokPlaybackHistory);
            }

            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = false;
        }

        return result;
    }

    /**
     * Update Last Playback History
     */
    public static void updateLastPlaybackHistory() {
        // Completes the latest entry only while it is still open; a latest entry that is already
        // finished, or an empty table, leaves everything unchanged.
        checkRealm();

        try (Realm realm = Realm.getDefaultInstance()) {
            ROKPlaybackHistory lastHistory = getLastPlaybackHistory(realm);
            if (lastHistory != null && lastHistory.getDateFinishedPlayback() == null) {
                realm.beginTransaction();
                lastHistory.setDateFinishedPlayback(ROKApplication.getUTC());
                // Seconds between the stored start and the finish just set: a start of 10:00:00
                // and a finish of 10:03:05 on the same day give 185, while an unparsable start
                // gives -1, stored as "-1".
                long total = getDuration(lastHistory.getDateStartedPlayback(), lastHistory.getDateFinishedPlayback());
                lastHistory.setTotalTimePlayed(String.valueOf(total));
                realm.copyToRealmOrUpdate(lastHistory);
                realm.commitTransaction();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Get Last Playback History
     * Dont Forget to Open/Close Realm!
     */
    public static ROKPlaybackHistory getLastPlaybackHistory(Realm realm) {
        // Returns null for an empty table: first() throws when there are no results, and the catch
        // turns that into null, though the exception is still reported to Crashlytics.
        ROKPlaybackHistory rokPlaybackHistory = null;

        try {
            RealmResults<ROKPlaybackHistory> histories =
                    realm.where(ROKPlaybackHistory.class).findAllSorted("dateStartedPlayback", Sort.DESCENDING);
            rokPlaybackHistory = histories.first();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return rokPlaybackHistory;
    }

    /**
     * Get Playback History Tracks
     */
    public static ArrayList<ROKPlaybackHistory> getPlaybackHistory(Realm realm, Boolean withCurrent) {
        // Newest start first. With withCurrent false, rows without a finish date, such as the play
        // in progress, are left out; with true every row is returned.
        RealmResults<ROKPlaybackHistory> rokTracks =
                realm.where(ROKPlaybackHistory.class).findAllSorted("dateStartedPlayback", Sort.DESCENDING);

        ArrayList<ROKPlaybackHistory> result = new ArrayList<>();

        for (int i = 0; i < rokTracks.size(); i++) {
            if (withCurrent) {
                result.add(rokTracks.get(i));
            } else {
                if (rokTracks.get(i).getDateFinishedPlayback() != null) {
                    result.add(rokTracks.get(i));
                }
            }
        }

        return result;
    }

    /**
     * OVERLOADED FUNCTION
     * Get Playback History Tracks, 20 per page
     */
    public static ArrayList<Integer> getPlaybackHistory(Realm realm, Boolean withCurrent, int page) {
        // Returns trackIDs, 20 per page, counting pages from 0. The history rows are first mapped
        // to tracks and the page indexes that list: with 45 entries, page 0 covers 0 to 19, page 2
        // covers 40 to 44 once end is clipped to 45, and page 3 starts at 60, past the size,
        // giving an empty list.
        RealmResults<ROKPlaybackHistory> rokHistoryTracks;

        if (withCurrent) {
            rokHistoryTracks = realm.where(ROKPlaybackHistory.class).findAllSorted("dateStartedPlayback", Sort.DESCENDING);
        } else {
            // Same rule as the list overload, applied in the query: only finished plays.
            rokHistoryTracks = realm.where(ROKPlaybackHistory.class)
                    .isNotNull("dateFinishedPlayback")
                    .findAllSorted("dateStartedPlayback", Sort.DESCENDING);
        }

        ArrayList<ROKTrack> rokTracks = getHistoryTracksDB(realm, rokHistoryTracks);
        ArrayList<Integer> result = new ArrayList<>();

        int start = (page * 20);
        int end = start + 20;

        // A start equal to the size passes this check, but the loop then runs zero times.
        if (start <= rokTracks.size()) {
            if (end > rokTracks.size()) {
                end = rokTracks.size();
            }

            for (int i = start; i < end; i++) {
                // A history row whose track is not stored maps to null, so reading its trackID
                // throws; the break then ends the page there and returns only the IDs gathered
                // before it.
                try {
                    result.add(rokTracks.get(i).getTrackID());
                } catch (Exception ex) {
                    Log.e(TAG, "getPlaybackHistory: " + ex);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Parses both values as UTC in the pattern yyyy-MM-dd'T'HH:mm:ss'Z' and returns whole seconds
     * from start to finish; the long division drops any sub-second remainder before Math.round. A
     * string that fails to parse gives -1, and a finish earlier than the start gives a negative
     * count.
     */
    private static long getDuration(String startDate, String finishDate) {
        long duration = -1;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date date1 = formatter.parse(finishDate);
            Date date2 = formatter.parse(startDate);
            duration = Math.round((date1.getTime() - date2.getTime()) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return duration;
    }

    //endregion


    //region PLAYLIST

    /**
     * Get Playlists
     */
    public static ArrayList<ROKPlaylist> getPlaylists(Realm realm) {
        // User playlists only (isCurated false), newest dateCreated first.
        RealmResults<ROKPlaylist> rokPlaylists =
                realm.where(ROKPlaylist.class).equalTo("isCurated", false).findAllSorted("dateCreated", Sort.DESCENDING);

        ArrayList<ROKPlaylist> result = new ArrayList<>();
        for (ROKPlaylist item : rokPlaylists.subList(0, rokPlaylists.size())) {
            result.add(item);
        }

        return result;
    }

    /**
     * Get Playlist
     */
    public static ROKPlaylist getPlaylist(Realm realm, String playlistID) {
        // Null when no playlist has that ID.
        ROKPlaylist rokPlaylist = realm.where(ROKPlaylist.class).equalTo("playlistID", playlistID).findFirst();
        return rokPlaylist;
    }

    /**
     * Add Playlist
     */
    public static int addPlaylist(String title) {
        // New playlist with a random uppercase UUID, created now, trackCount -1 and not curated;
        // it returns the same 0 or 1 as the full overload.
        return addPlaylist(UUID.randomUUID().toString().toUpperCase(), title, ROKApplication.getUTC(), -1, false);
    }

    /**
     * Add Playlist
     */
    public static int addPlaylist(String playlistID, String title) {
        // Uses the caller's ID, with the same defaults as the overload above.
        return addPlaylist(playlistID, title, ROKApplication.getUTC(), -1, false);
    }

    /**
     * Add Playlist
     *
     * @return 0 if added, 1 if not added (duplicate title or error)
     */
    public static int addPlaylist(String guid, String title, String dateCreated, int trackCount, boolean isCurated) {
        // Titles are unique across all playlists: the check matches the title exactly and ignores
        // isCurated, so a curated playlist named like an existing user playlist is not added, and
        // the reverse. The playlistID itself is not checked for duplicates.
        checkRealm();

        //region Insert Into App Playlist
        int result = 1;
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<ROKPlaylist> rokPlaylists = realm.where(ROKPlaylist.class)
                    .equalTo("title", title)
                    .findAll();
            //playlist not added if a duplicate title exists
            if (rokPlaylists.size() == 0) {
                realm.beginTransaction();
                ROKPlaylist item = realm.createObject(ROKPlaylist.class);
                item.setPlaylistID(guid);
                item.setTitle(title);
                item.setCurated(isCurated);
                item.setDateCreated(dateCreated);
                item.setTrackCount(trackCount);
                realm.commitTransaction();
                result = 0;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }

        return result;
    }

    /**
     * Edit Playlist
     */
    public static int renamePlaylist(String playlistID, String newTitle) {
        // Unlike addPlaylist, there is no check for an existing title, so after a rename two
        // playlists can share one title. An unknown playlistID leaves row null, the setter throws,
        // and 1 is returned.
        checkRealm();

        //region Edit Playlist
        int result = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            ROKPlaylist row = realm.where(ROKPlaylist.class).equalTo("playlistID", playlistID).findFirst();
            realm.beginTransaction();
            row.setTitle(newTitle);
            realm.commitTransaction();
            Log.d(TAG, "Playlist Renamed - OK");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = 1;
        }

        return result;

    }

    /**
     * Delete Playlist
     */
    public static int deletePlaylist(String playlistID) {
        // Removes the playlist's track rows and then the playlist in one transaction. Returns 0 on
        // success and 1 when anything throws, for example when an unknown playlistID leaves
        // playlist null.
        checkRealm();

        //region Delete Playlist
        int result = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            ROKPlaylist playlist = realm.where(ROKPlaylist.class).equalTo("playlistID", playlistID).findFirst();
            RealmResults<ROKPlaylistTrack> playlistTracks = realm.where(ROKPlaylistTrack.class).equalTo("playlistID", playlistID).findAll();
            realm.beginTransaction();

            playlistTracks.deleteAllFromRealm();
            playlist.deleteFromRealm();

            realm.commitTransaction();
            Log.d(TAG, "Playlist Removed - OK");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = 1;
        }

        return result;
    }

    /**
     * Get Playlist Tracks
     */
    public static ArrayList<Integer> getPlaylistTracks(String playlistID) {
        // Track IDs of one playlist in query order; the stored sort value is not applied. On a
        // failure, the IDs gathered so far are returned, possibly none.
        ArrayList<Integer> result = new ArrayList<>();
        checkRealm();

        //region Get Tracks
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<ROKPlaylistTrack> realmResults = realm.where(ROKPlaylistTrack.class)
                    .equalTo("playlistID", playlistID)
                    .findAll();
            for (ROKPlaylistTrack rokPlaylistTrack : realmResults) {
                result.add(rokPlaylistTrack.getTrackID());
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }

        return result;
    }

    /**
     * Get Playlist Tracks
     */
    public static ArrayList<ROKPlaylistTrack> getAllPlaylistsTracks(Realm realm) {
        // Keeps only rows whose playlistID still resolves through getPlaylist, so track rows whose
        // playlist is gone are skipped.
        RealmResults<ROKPlaylistTrack> realmResults = realm.where(ROKPlaylistTrack.class).findAll();

        ArrayList<ROKPlaylistTrack> result = new ArrayList<>();

        //Get Only Valid Playlists
        for (ROKPlaylistTrack item : realmResults.subList(0, realmResults.size())) {
            if (getPlaylist(realm, item.getPlaylistID()) != null) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Add Playlist Track
     */
    public static int addPlaylistTrack(String playlistID, int trackID, boolean isCurated) {
        // Random uppercase UUID as the row ID, added now, sort 0; the return codes are those of
        // addPlaylistTrackRAW.
        return addPlaylistTrackRAW(playlistID, UUID.randomUUID().toString().toUpperCase(), trackID, ROKApplication.getUTC(), 0, isCurated);
    }

    /**
     * Add Playlist Track RAW
     */
    public static int addPlaylistTrackRAW(String playlistID, String playlistTrackID, int trackID, String dateAdded, int sort, boolean isCurated) {
        // Returns 0 when added, 2 when the playlist already holds this trackID, and 1 on any
        // failure. For a non-curated playlist the track is first stored locally and flagged for
        // download; for a curated one this step only logs.
        checkRealm();

        //region Add Playlist Track
        int result = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            //Insert Track To Local DB
            if (!isCurated) {
                //Insert Or Get Track
                addTrack(trackID);
                // The track is read after addTrack(trackID) stores it, so a track that was absent
                // before this call is flagged as well.
                ROKTrack rokTrack = getTrack(realm, trackID);
                //Add Download Flag
                if (rokTrack != null) {
                    // addDownloadFlagTrack opens its own instances and leaves a track that is
                    // already flagged or downloaded unchanged.
                    addDownloadFlagTrack(rokTrack);
                }
            } else {
                Log.d(TAG, String.format("add track %s to curated playlist ", trackID));
            }

            realm.beginTransaction();
            // The duplicate check is on the pair of playlistID and trackID, so one track may be in
            // several playlists but only once in each.
            RealmResults<ROKPlaylistTrack> realmResults = realm.where(ROKPlaylistTrack.class)
                    .equalTo("playlistID", playlistID)
                    .equalTo("trackID", trackID)
                    .findAll();
            realm.commitTransaction();

            if (realmResults.size() > 0) {
                result = 2; //playlisttrack not added (bcs of duplicate)
            } else {
                realm.beginTransaction();
                // The new row takes the given playlistTrackID without any check against existing
                // IDs.
                ROKPlaylistTrack item = realm.createObject(ROKPlaylistTrack.class);
                item.setDateAdded(dateAdded);
                item.setPlaylistTrackID(playlistTrackID);
                item.setPlaylistID(playlistID);
                item.setTrackID(trackID);
                item.setSort(sort);
                realm.commitTransaction();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = 1;
        }

        return result;
    }

    /**
     * Remove Playlist Track
     */
    public static int deletePlaylistTrack(String playlistID, int trackID) {
        // Removes the first row for this playlist and track. A missing pair leaves row null, the
        // delete throws, and 1 is returned.
        checkRealm();

        //region Delete Playlist Track
        int result = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            ROKPlaylistTrack row = realm.where(ROKPlaylistTrack.class)
                    .equalTo("playlistID", playlistID)
                    .equalTo("trackID", trackID)
                    .findFirst();
            realm.beginTransaction();
            row.deleteFromRealm();
            realm.commitTransaction();
            Log.d(TAG, "PlaylistTrack Removed - OK");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = 1;
        }

        return result;
    }

    //endregion


    //region DOWNLOADS


    //region TRACKS

    /**
     * Get Downloaded Tracks
     */
    public static ArrayList<ROKTrack> getDownloadedTracks(Realm realm) {
        // Tracks that are downloaded or waiting for download, oldest dateDownloaded first. Each
        // track gets albumDownloaded from its parent album, or false when the album is not stored.
        RealmResults<ROKTrack> rokTracks =
                realm.where(ROKTrack.class)
                        .beginGroup()
                        .equalTo("isDownloaded", true).or().equalTo("isFlaggedForDownload", true)
                        .endGroup().findAllSorted("dateDownloaded", Sort.ASCENDING);
        ArrayList<ROKTrack> result = new ArrayList<>();

        for (ROKTrack track : rokTracks.subList(0, rokTracks.size())) {
            //Set Parent Album Information
            ROKAlbum album = getAlbum(realm, track.getAlbumID());
            if (album != null) {
                track.setAlbumDownloaded(album.isDownloaded());
            } else {
                track.setAlbumDownloaded(false);
            }
            result.add(track);
        }

        return result;
    }

    /**
     * Get Downloads Flag
     */
    public static ArrayList<Integer> getDownloadFlagTracks() {
        // IDs of tracks whose isFlaggedForDownload is true; addDownloadedTrack clears that flag,
        // which drops a track from this list. The group holds a single condition, so it acts as a
        // plain filter. On failure, the IDs gathered so far are returned.
        ArrayList<Integer> result = new ArrayList<>();
        checkRealm();

        //region Get Download Flags
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<ROKTrack> rokTracks =
                    realm.where(ROKTrack.class)
                            .beginGroup()
                            .equalTo("isFlaggedForDownload", true)
                            .endGroup()
                            .findAllSorted("dateDownloaded", Sort.ASCENDING);

            for (ROKTrack track : rokTracks.subList(0, rokTracks.size())) {
                result.add(track.getTrackID());
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }

        return result;
    }

    /**
     * Add Download Flag Track
     */
    public static synchronized int addDownloadFlagTrack(ROKTrack rokTrack) {
        // Makes sure a row exists, adding the argument when it does not, then in one transaction
        // reads the stored row and flags it only when it is neither flagged nor downloaded.
        // Flagging upserts the caller's whole object, so its other field values replace the stored
        // ones. A track still missing after addTrack leaves thisTrack null and returns 1; an
        // already downloaded track returns 0 unchanged.
        checkRealm();
        ROKTrack thisTrack = null;

        //region Check If Track not Exist in LocalDB
        try (Realm realm = Realm.getDefaultInstance()) {
            // This instance is opened only to test whether the row exists; the row is read again
            // later in a fresh instance, because a managed object cannot be used after its
            // instance closes.
            thisTrack = realm.where(ROKTrack.class)
                    .equalTo("trackID", rokTrack.getTrackID())
                    .findFirst();
        }

        //Add to Local
        if (thisTrack == null) {
            addTrack(rokTrack);

            try (Realm realm = Realm.getDefaultInstance()) {
                thisTrack = realm.where(ROKTrack.class)
                        .equalTo("trackID", rokTrack.getTrackID())
                        .findFirst();
            }
        }
        //endregion

        //region Save Downloaded Track
        int result = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            thisTrack = realm.where(ROKTrack.class)
                    .equalTo("trackID", rokTrack.getTrackID())
                    .findFirst();
            //Update Track
            if (!(thisTrack.isFlaggedForDownload() || thisTrack.isDownloaded())) {
                rokTrack.setDownloaded(false);
                rokTrack.setFlaggedForDownload(true);
                realm.copyToRealmOrUpdate(rokTrack);
            }
            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = 1;
        }

        return result;
    }

    /**
     * Add Download Flag Tracks
     */
    public static synchronized int addDownloadFlagTracks(ArrayList<ROKTrack> rokTracks) {
        // Unlike the single-track method, every track is flagged without reading its stored state,
        // so a track already marked downloaded is reset to downloaded false and flagged true. One
        // transaction; returns 1 if anything throws.
        checkRealm();

        //region Save Downloaded Track
        int result = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();

            for (ROKTrack rokTrack : rokTracks) {
                //Update Track
                rokTrack.setDownloaded(false);
                rokTrack.setFlaggedForDownload(true);
                realm.copyToRealmOrUpdate(rokTrack);
            }

            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = 1;
        }

        return result;
    }

    /**
     * Add Download
     */
    public static synchronized int addDownloadedTrack(ROKTrack track) {
        // Marks the track downloaded, clears its flag and stamps dateDownloaded with now, then
        // upserts the whole object; the caller's object is changed too.
        checkRealm();

        int result = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();

            track.setDownloaded(true);
            track.setFlaggedForDownload(false);
            track.setDateDownloaded(ROKApplication.getUTC());

            realm.copyToRealmOrUpdate(track);

            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = 1;
        }

        return result;
    }

    /**
     * Remove Download Flag
     */
    public static synchronized int removeDownloadFlagTrack(ROKTrack track) {
        // Clears both flags by upserting the caller's object; dateDownloaded keeps whatever value
        // that object holds.
        checkRealm();

        int result = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();

            track.setDownloaded(false);
            track.setFlaggedForDownload(false);

            realm.copyToRealmOrUpdate(track);
            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = 1;
        }

        return result;
    }

    /**
     * Remove Download
     */
    public static synchronized int removeDownloadedTrack(int trackID) {
        // Edits the stored row in place, clearing both flags and setting dateDownloaded to an
        // empty string; an unknown trackID throws on the null row and returns 1.
        checkRealm();

        //region Remove from DB
        int result = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            ROKTrack rokTrack = realm.where(ROKTrack.class).equalTo("trackID", trackID).findFirst();

            realm.beginTransaction();

            rokTrack.setDownloaded(false);
            rokTrack.setFlaggedForDownload(false);
            rokTrack.setDateDownloaded("");

            realm.commitTransaction();
            Log.d(TAG, "Downloaded Track() Removed DB - OK");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = 1;
        }

        return result;
    }
    //endregion


    //region ALBUMS

    /**
     * Get Album Downloaded Tracks
     */
    public static ArrayList<ROKTrack> getDownloadedTracks(Realm realm, int albumID) {
        // Only tracks of this album that are already marked downloaded; flagged tracks still
        // waiting are left out, unlike in the overload without albumID.
        RealmResults<ROKTrack> rokAlbums =
                realm.where(ROKTrack.class)
                        .equalTo("albumID", albumID)
                        .equalTo("isDownloaded", true)
                        .findAllSorted("dateDownloaded", Sort.ASCENDING);
        ArrayList<ROKTrack> result = new ArrayList<>();

        for (ROKTrack track : rokAlbums.subList(0, rokAlbums.size())) {
            result.add(track);
        }

        return result;
    }

    /**
     * Get Downloaded Albums
     */
    public static ArrayList<ROKAlbum> getDownloadedAlbum(Realm realm) {
        // Albums that are downloaded or flagged, oldest dateDownloaded first, as managed objects
        // of the caller's realm.
        RealmResults<ROKAlbum> rokAlbums =
                realm.where(ROKAlbum.class)
                        .beginGroup()
                        .equalTo("isDownloaded", true).or().equalTo("isFlaggedForDownload", true)
                        .endGroup().findAllSorted("dateDownloaded", Sort.ASCENDING);

        ArrayList<ROKAlbum> result = new ArrayList<>();

        for (ROKAlbum album : rokAlbums.subList(0, rokAlbums.size())) {
            result.add(album);
        }

        return result;
    }

    /**
     * Get Albums Flagged For Download
     */
    public static ArrayList<Integer> getDownloadFlagAlbums() {
        // IDs of albums whose isFlaggedForDownload is true, a flag that addDownloadedAlbum clears;
        // on failure, the IDs gathered so far are returned.
        ArrayList<Integer> result = new ArrayList<>();
        checkRealm();

        //region Get Download Flags
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<ROKAlbum> rokAlbums =
                    realm.where(ROKAlbum.class)
                            .beginGroup()
                            .equalTo("isFlaggedForDownload", true)
                            .endGroup()
                            .findAllSorted("dateDownloaded", Sort.ASCENDING);

            for (ROKAlbum album : rokAlbums.subList(0, rokAlbums.size())) {
                result.add(album.getAlbumID());
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }

        return result;
    }

    /**
     * Add Download Album
     */
    public static int addDownloadFlagAlbum(ROKAlbum album) {
        // Marks the album flagged and not downloaded and upserts the caller's whole object without
        // reading the stored state, so an album already downloaded is reset to waiting.
        checkRealm();

        int result = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();

            album.setDownloaded(false);
            album.setFlaggedForDownload(true);

            realm.copyToRealmOrUpdate(album);
            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = 1;
        }

        return result;
    }

    /**
     * Add Download
     */
    public static int addDownloadedAlbum(ROKAlbum rokAlbum) {
        // Sets downloaded, clears the flag and stamps now as dateDownloaded before the upsert of
        // the whole object.
        checkRealm();

        //region Save Downloaded Album
        int result = 0;

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();

            rokAlbum.setDownloaded(true);
            rokAlbum.setFlaggedForDownload(false);
            rokAlbum.setDateDownloaded(ROKApplication.getUTC());

            realm.copyToRealmOrUpdate(rokAlbum);
            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            result = 1;
        }

        return result;
    }

    /**
     * Remove Download
     */
    public static int removeDownloadedAlbum(int albumID) {
        // Clears the download state of the album and all its tracks, then deletes each track's
        // file. The inner catch only reports a failure of the flag update, so file deletion still
        // runs and the method can return 0 after that step failed; only errors outside it return
        // 1.
        checkRealm();

        //region Remove Downloads From DB
        int result = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<ROKTrack> rokTracks = realm.where(ROKTrack.class).equalTo("albumID", albumID).findAll();
            ROKAlbum rokAlbum = realm.where(ROKAlbum.class).equalTo("albumID", albumID).findFirst();

            try {
                realm.beginTransaction();

                for (ROKTrack rokTrack : rokTracks) {
                    rokTrack.setDownloaded(false);
                    rokTrack.setFlaggedForDownload(false);
                    rokTrack.setDateDownloaded("");
                }

                if (rokAlbum != null) {
                    rokAlbum.setDownloaded(false);
                    rokAlbum.setFlaggedForDownload(false);
                    rokAlbum.setDateDownloaded("");
                }

                realm.commitTransaction();
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }

            //delete track files
            ArrayList<ROKTrack> tracks = getAlbumTracks(realm, albumID);
            // Tracks are looked up again by albumID, so every track of the album has its file
            // removed, whether or not it was marked downloaded. The name comes from the trackID in
            // the app's private files directory: track 42 maps to rokTrack_42.rok.
            for (ROKTrack track : tracks) {
                int trackID = track.getTrackID();
                String fileName = "rokTrack_" + trackID + ".rok";
                File f = ROKApplication.getROKContext().getFileStreamPath(fileName);
                if (f.exists()) {
                    boolean isDeleted = f.delete();
                    Log.e(TAG, "File Deleted! = " + isDeleted);
                } else {
                    Log.e(TAG, "File not exist!");
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
            Crashlytics.logException(ex);
            result = 1;
        }

        return result;
    }
    //endregion

    //endregion


    //region TOP TRACKS
    public static void addTopTracks(JsonArray jsonArray) {
        // Replaces the whole top track list: the old rows are deleted and committed first, then
        // each JSON element, which needs integer fields trackID and sort, adds one row in its own
        // transaction. A failure midway therefore leaves a shorter list, not the old one. A track
        // not stored locally is fetched from the provider and upserted; one that is still missing
        // is skipped and logged.
        checkRealm();

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.where(ROKTopTrack.class).findAll().deleteAllFromRealm();
            realm.commitTransaction();

            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jObj = jsonArray.get(i).getAsJsonObject();
                int trackID = jObj.get("trackID").getAsInt();

                //get from local db
                ROKTrack track = RealmDriver.getTrack(realm, trackID);
                if (track == null) {
                    //get from 7d
                    track = ROKApplication.getContentProvider().getTrack(realm, trackID, false);
                    if (track != null) {
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(track);
                        realm.commitTransaction();
                    }
                }

                if (track != null) {
                    realm.beginTransaction();

                    ROKTopTrack item = realm.createObject(ROKTopTrack.class);
                    // generateNextID reads the table's current maximum topTrackID through another
                    // default instance and adds one; if it throws, the outer catch ends the loop
                    // and the remaining elements are not saved.
                    item.setTopTrackID(generateNextID(item));
                    item.setTrackID(trackID);
                    item.setSort(jObj.get("sort").getAsInt());

                    realm.commitTransaction();
                } else {
                    Log.e(TAG, "Track not found in 7D");
                }
            }
            // The logged count is the number of JSON elements, including any that were skipped.
            Log.i(TAG, "All Top Tracks Saved! (" + jsonArray.size() + " Tracks)");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Tracks of the stored top list in query order; the stored sort value is not applied, and a
     * top row whose track is missing gives a null entry.
     */
    public static ArrayList<ROKTrack> getTopTracks(Realm realm) {
        ArrayList<ROKTrack> tracks = new ArrayList<>();
        RealmResults<ROKTopTrack> rokTopTracks = realm.where(ROKTopTrack.class).findAll();

        for (ROKTopTrack topTrack : rokTopTracks) {
            tracks.add(getTrack(realm, topTrack.getTrackID()));
        }

        return tracks;
    }
    //endregion


    //region NEW ALBUMS

    /**
     * Add New Albums
     */
    public static void addNewAlbums(JsonArray jsonArray) {
        // Same replace-then-fill steps as addTopTracks, for albums keyed by albumID; the stored
        // albumID is read from the resolved album, and misses are also logged to Crashlytics.
        checkRealm();

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.where(ROKNewAlbum.class).findAll().deleteAllFromRealm();
            realm.commitTransaction();

            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jObj = jsonArray.get(i).getAsJsonObject();
                int albumID = jObj.get("albumID").getAsInt();

                //get from local
                ROKAlbum album = RealmDriver.getAlbum(realm, albumID);
                if (album == null) {
                    //get from 7d
                    album = ROKApplication.getContentProvider().getAlbum(realm, albumID, false);
                    if (album != null) {
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(album);
                        realm.commitTransaction();
                    }
                }

                if (album != null) {
                    realm.beginTransaction();

                    ROKNewAlbum item = realm.createObject(ROKNewAlbum.class);
                    item.setNewAlbumID(generateNextID(item));
                    item.setAlbumID(album.getAlbumID());
                    item.setSort(jObj.get("sort").getAsInt());

                    realm.commitTransaction();
                } else {
                    Log.e(TAG, "Album " + albumID + " not found in 7D");
                    Crashlytics.log("Album " + albumID + " not found in 7D");
                }
            }
            Log.i(TAG, "All New Albums Saved! (" + jsonArray.size() + " Albums)");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Get New Albums
     */
    public static ArrayList<ROKAlbum> getNewAlbums(Realm realm) {
        ArrayList<ROKAlbum> albums = new ArrayList<>();

        // Resolves each new-album row to its album, with null when the album is not stored; the
        // stored sort value is not applied.
        RealmResults<ROKNewAlbum> newAlbums = realm.where(ROKNewAlbum.class).findAll();
        for (ROKNewAlbum newAlbum : newAlbums) {
            albums.add(getAlbum(realm, newAlbum.getAlbumID()));
        }

        return albums;
    }
    //endregion


    //region FEATURED ALBUMS

    /**
     * Add Featured Albums
     */
    public static void addFeaturedAlbums(JsonArray jsonArray) {
        // Replace-then-fill like addNewAlbums; here the row takes albumID from the JSON element,
        // which matches the resolved album because the lookup used that same ID.
        checkRealm();

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.where(ROKFeaturedAlbum.class).findAll().deleteAllFromRealm();
            realm.commitTransaction();

            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jObj = jsonArray.get(i).getAsJsonObject();
                int albumID = jObj.get("albumID").getAsInt();

                //get from local
                ROKAlbum album = RealmDriver.getAlbum(realm, albumID);
                if (album == null) {
                    //get from 7d
                    album = ROKApplication.getContentProvider().getAlbum(realm, albumID, false);
                    if (album != null) {
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(album);
                        realm.commitTransaction();
                    }
                }

                if (album != null) {
                    realm.beginTransaction();

                    ROKFeaturedAlbum item = realm.createObject(ROKFeaturedAlbum.class);
                    item.setFeaturedAlbumID(generateNextID(item));
                    item.setAlbumID(albumID);
                    item.setSort(jObj.get("sort").getAsInt());

                    realm.commitTransaction();
                } else {
                    Log.e(TAG, "addFeaturedAlbums Error : Album " + albumID + " Not Found in 7D");
                }
            }

            Log.i(TAG, "All Featured Albums Saved! (" + jsonArray.size() + " Albums)");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Get Featured Albums
     */
    public static ArrayList<ROKAlbum> getFeaturedAlbums(Realm realm) {
        ArrayList<ROKAlbum> albums = new ArrayList<>();

        // A null realm gives an empty list instead of an exception.
        if (realm != null) {
            RealmResults<ROKFeaturedAlbum> rokFeaturedAlbums = realm.where(ROKFeaturedAlbum.class).findAll();
            for (ROKFeaturedAlbum rokFeaturedAlbum : rokFeaturedAlbums) {
                albums.add(getAlbum(realm, rokFeaturedAlbum.getAlbumID()));
            }
        }

        return albums;
    }

    //endregion


    //region CURATED PLAYLIST

    /**
     * Curated Playlist
     */
    public static void addCuratedPlaylist(String jsonString) {
        // Replaces all curated playlists: one transaction deletes every curated playlist with its
        // track rows, then each JSON element, which needs playlistID, name and trackCount, is
        // stored through addPlaylist as curated, and any stored image file for it is deleted. No
        // playlist tracks are written here. A JSON parse failure comes after the delete has
        // committed, leaving no curated playlists.
        checkRealm();

        //region Save Playlist Into Local
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();

            //Empty Local DB Playlist Items
            RealmResults<ROKPlaylist> playlists = realm.where(ROKPlaylist.class).equalTo("isCurated", true).findAll();
            for (ROKPlaylist rokPlaylist : playlists) {
                // Track rows are deleted per playlist before the playlists, because the only link
                // is the stored playlistID; deleting the playlists first would leave no IDs to
                // find their tracks by.
                RealmResults<ROKPlaylistTrack> playlistTracks = realm.where(ROKPlaylistTrack.class).equalTo("playlistID", rokPlaylist.getPlaylistID()).findAll();
                playlistTracks.deleteAllFromRealm();
            }
            playlists.deleteAllFromRealm();

            realm.commitTransaction();

            //Insert new Playlist
            JsonParser parser = new JsonParser();
            JsonArray jArray = parser.parse(jsonString).getAsJsonArray();

            for (JsonElement jElement : jArray) {
                String playlistID = jElement.getAsJsonObject().get("playlistID").getAsString();
                // Only the first 10 characters of the current UTC string become dateCreated, so
                // all playlists from one call share one value.
                String dateUpdated = ROKApplication.getUTC().substring(0, 10);

                String name = jElement.getAsJsonObject().get("name").getAsString();
                int trackCount = jElement.getAsJsonObject().get("trackCount").getAsInt();
                // addPlaylist's title check still applies, so a curated entry whose name matches a
                // user playlist is not stored; the return code is ignored here.
                addPlaylist(playlistID, name, dateUpdated, trackCount, true);

                //Delete Old Playlist Image
                String fileName = "rokImage_" + playlistID.replace("-", "") + ".png";
                File file = ROKApplication.getROKContext().getFileStreamPath(fileName);
                if (file.exists()) {
                    boolean deleted = file.delete();
                    if (!deleted) {
                        Crashlytics.log("Playlist image delete failed!");
                    }
                }

                Log.d(TAG, "addCuratedPlaylist: " + name + " (" + trackCount + " tracks)");
            }

            Log.i(TAG, "All Curated Playlist Saved! (" + jArray.size() + " Playlist)");
        } catch (Exception ex) {
            Log.e(TAG, "Add Curated Playlist Error : " + ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Get Curated Playlists
     *
     * @param count maximum number of playlists, 0 for all
     */
    public static ArrayList<ROKPlaylist> getCuratedPlaylists(Realm realm, int count) {
        // Newest dateCreated first. index counts the entries already added, so count 3 stops right
        // after the third, while count 0, a negative count or one larger than the list returns
        // every curated playlist.
        RealmResults<ROKPlaylist> rokPlaylists =
                realm.where(ROKPlaylist.class).equalTo("isCurated", true).findAllSorted("dateCreated", Sort.DESCENDING);

        ArrayList<ROKPlaylist> result = new ArrayList<>();
        int index = 1;
        for (ROKPlaylist item : rokPlaylists.subList(0, rokPlaylists.size())) {
            result.add(item);
            if (count != 0 && index == count)
                break;

            index++;
        }

        return result;
    }


    //endregion


    //region RealmObject Auto Increment
    private static int generateNextID(RealmObject realmObject) throws Exception {
        // Returns one more than the current maximum of the ID field of the table picked by the
        // passed object's runtime class name, which for a managed object made by createObject is
        // the proxy class name matched in the cases. A maximum of 7 gives 8. An unlisted class
        // throws, and every exception is logged, reported and rethrown to the caller.
        checkRealm();

        int result = 0;

        try (Realm realm = Realm.getDefaultInstance()) {
            Number maxValue;

            switch (realmObject.getClass().getSimpleName()) {
                case "ROKPlaybackHistoryRealmProxy":
                    maxValue = realm.where(ROKPlaybackHistory.class).max("playbackHistoryID");
                    result = maxValue.intValue() + 1;
                    break;
                case "ROKNewAlbumRealmProxy":
                    maxValue = realm.where(ROKNewAlbum.class).max("newAlbumID");
                    result = maxValue.intValue() + 1;
                    break;
                case "ROKFeaturedAlbumRealmProxy":
                    maxValue = realm.where(ROKFeaturedAlbum.class).max("featuredAlbumID");
                    result = maxValue.intValue() + 1;
                    break;
                case "ROKTopTrackRealmProxy":
                    maxValue = realm.where(ROKTopTrack.class).max("topTrackID");
                    result = maxValue.intValue() + 1;
                    break;
                case "ROKRadioRealmProxy":
                    maxValue = realm.where(ROKRadio.class).max("radioID");
                    result = maxValue.intValue() + 1;
                    break;
                default:
                    throw new Exception("Something failed.", new Throwable("Auto Generated Value"));
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            Crashlytics.logException(ex);
            throw ex;
        }

        return result;
    }
    //endregion
}
