/*
 * Shows one album with its cover, artist link, save button, play button and track list, and keeps
 * the save and download state in step with the local store. onCreate reads the album by the
 * intent's albumID; a saved or download-flagged album is built at once from stored tracks, while
 * any other album is requested asynchronously. Replies arrive through onDataTransferEvent, which
 * fills the screen and keeps an inherited request counter, hiding the waiting view when it reaches
 * zero. The tracks fragment is attached in onResume and detached in onPause, and both buttons act
 * on the shared playable_tracks list.
 */
package com.garritro.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.fragments.TracksFragment;
import com.garritro.models.MixpanelPlay;
import com.garritro.models.ROKAlbum;
import com.garritro.models.ROKArtist;
import com.garritro.models.ROKTrack;
import com.garritro.providers.ContentProvider;
import com.garritro.services.PlayerService;
import com.garritro.utils.ROKUtils;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class AlbumActivity extends BaseRokActivity {
    public static final String TAG = AlbumActivity.class.getSimpleName();
    private SimpleDraweeView albumCover;
    private SimpleDraweeView artistCover;
    private LinearLayout containerTracks;
    private ImageButton btnSave;
    private ImageButton btnPlayAlbum;
    private TextView albumArtistNameTextView;
    private TextView artistNameTextView;
    private TextView albumTitleTextView;
    private LinearLayout artistDetails;
    private TracksFragment tracksFragment;

    private ROKAlbum album;
    private ROKArtist artist;
    private ArrayList<ROKTrack> tracks;

    private Context context;
    private FragmentManager fragmentManager;
    /**
     * True while the album is downloaded or flagged for download; the save button reads it to
     * choose between removing and downloading.
     */
    private Boolean isAlbumSaved = false;
    /**
     * Falls back to 0 when the intent carries no "albumID" extra.
     */
    private Integer albumID;
    private Integer artistID;

    private RelativeLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The album must be looked up before any layout work, because the offline check below
        // decides whether the screen is shown at all.
        getRequestedData();

        // Offline, only an album stored on the device can be shown; a missing or undownloaded
        // album ends the activity with result code 310.
        if (!ROKApplication.isOnline && (album == null || !album.isDownloaded())) {
            setResult(310);
            finish();
            // super.onCreate is still called on this early exit because the platform throws if an
            // activity's onCreate never calls through to it.
            super.onCreate(savedInstanceState);
            return;
        }

        super.onCreate(savedInstanceState);
        ViewStub stub = (ViewStub) findViewById(R.id.contentHolder);
        stub.setLayoutResource(R.layout.content_album);
        View content = stub.inflate();
        context = this;

        setUI(content);

        fragmentManager = getSupportFragmentManager();

        // Saved or flagged albums are served entirely from the local store, so no request is
        // counted and the waiting view is hidden straight away.
        if (album != null && (album.isDownloaded() || album.isFlaggedForDownload())) {
            isAlbumSaved = true;
            tracks = ROKApplication.getContentProvider().getAlbumTracks(Realm.getDefaultInstance(), albumID);
            getPlayableTracks(tracks);
            // A flagged album still has downloads outstanding, so each of its tracks is requested
            // again, with an empty tag.
            if (album.isFlaggedForDownload()) {
                for (ROKTrack track : tracks) {
                    ROKApplication.getContentProvider().requestDownloadTrack(track, "");
                }
            }

            // Size the track container so every list row fits
            final TypedValue value = new TypedValue ();
            DisplayMetrics metrics = new DisplayMetrics();
            context.getTheme ().resolveAttribute (android.R.attr.listPreferredItemHeight, value, true);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // Converts the theme's preferred row height into pixels for this display; for example
            // 64dp at density 2.0 gives 128 pixels.
            float listPreferredItemHeight = TypedValue.complexToDimension (value.data, metrics);

            // The container is as tall as all the rows together, so 10 tracks at 128 pixels each
            // make it 1280 pixels high.
            containerTracks.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (tracks.size() * listPreferredItemHeight)));
            containerTracks.requestLayout();

            // The fragment is only created here; onResume attaches it.
            tracksFragment = TracksFragment.newInstance(tracks, "2");
            artistID = album.getArtistID();

            updateUI(album);
            btnPlayAlbum.setOnClickListener(playAlbumClicked);
            if (ROKApplication.isOnline)
                artistDetails.setVisibility(View.VISIBLE);
            else
                artistDetails.setVisibility(View.GONE);
            hideWaiting();

        } else {
            // An album that is not stored locally needs two replies, the album and its tracks, so
            // the counter goes up by two and the waiting view stays up until both are handled.
            isAlbumSaved = false;
            ROKApplication.getContentProvider().getAlbumAsync(albumID, "10");
            dataCallCounter++;
            ROKApplication.getContentProvider().getAlbumTracksAsync(albumID);
            dataCallCounter++;
        }
    }

    /**
     * The tracks the play button starts; getPlayableTracks refills this same list, and the save
     * button swaps in a new one.
     */
    private ArrayList<ROKTrack> playable_tracks = new ArrayList<>();

    /**
     * Keeps only tracks whose isPlayable is true; callers ignore the return value and read the
     * field instead.
     */
    private ArrayList<ROKTrack> getPlayableTracks(ArrayList<ROKTrack> tracks_param){
        playable_tracks.clear();
        for(ROKTrack track: tracks_param){
            if(track.isPlayable()){
                playable_tracks.add(track);
            }
        }
        return playable_tracks;
    }

    private void getRequestedData() {
        albumID = getIntent().getIntExtra("albumID", 0);
        album = ROKApplication.getContentProvider().getAlbum(Realm.getDefaultInstance(), albumID,true);
    }

    @Override
    protected void onResume() {
        // The fragment is added on every resume and removed on every pause, so it is attached only
        // while the activity is in the foreground.
        super.onResume();
        if(tracksFragment != null){
            fragmentManager
                    .beginTransaction()
                    .add(R.id.containerTracks,tracksFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tracksFragment != null) {
            fragmentManager
                    .beginTransaction()
                    .remove(tracksFragment)
                    .commitAllowingStateLoss();
        }
    }

    private void setUI(View view) {
        albumCover = (SimpleDraweeView) view.findViewById(R.id.albumCover);
        artistCover = (SimpleDraweeView) view.findViewById(R.id.artistCover);
        albumArtistNameTextView = (TextView) view.findViewById(R.id.albumArtistName);
        artistNameTextView = (TextView) view.findViewById(R.id.artistName);
        albumTitleTextView = (TextView) view.findViewById(R.id.albumTitle);
        btnSave = (ImageButton) view.findViewById(R.id.saveButton);
        btnPlayAlbum = (ImageButton) view.findViewById(R.id.btnPlayRadio);
        artistDetails = (LinearLayout) view.findViewById(R.id.artistDetails);
        containerTracks = (LinearLayout)view.findViewById(R.id.containerTracks);
        mainLayout = (RelativeLayout) view.findViewById((R.id.album_main_layout));

        //Apply the app font to the text views
        albumTitleTextView.setTypeface(ROKApplication.getFont());
        artistNameTextView.setTypeface(ROKApplication.getFont());
        albumArtistNameTextView.setTypeface(ROKApplication.getFont());
    }

    private void updateUI(final ROKAlbum album) {
        // Fills the header from the album; it runs both from onCreate and again whenever an album
        // reply arrives.
        albumCover.setImageURI(Uri.parse(album.getImageUrl()));
        albumTitleTextView.setText(String.format("%s%s", album.getTitle(), album.isExplicit() ? " - (Explicit)" : ""));
        albumTitleTextView.setSelected(true);
        artistNameTextView.setText(String.format("%s Page", album.getArtistName()));
        // Any exception while building the artist and year line is swallowed, leaving that text as
        // it was.
        try {
            albumArtistNameTextView.setText(String.format("%s . %s", album.getArtistName(), album.getYear()));
            albumArtistNameTextView.setSelected(true);
        } catch (Exception e) {
        }

        // The background gradient is built from the cover image only when the album has an image
        // URL.
        if(album.getImageUrl() != null) {
            ROKUtils.ColorTools gradient = new ROKUtils.ColorTools();
            mainLayout.setBackground(gradient.getBackgroundGradient(album.getImageUrl()));
        }

        // Downloaded and flagged albums both count as saved; only the icon differs between them.
        if (album.isDownloaded()) {
            btnSave.setImageDrawable(getResources().getDrawable(R.drawable.rok_download));
            isAlbumSaved = true;
        } else if (album.isFlaggedForDownload()) {
            btnSave.setImageDrawable(getResources().getDrawable(R.drawable.download_album_wait));
            isAlbumSaved = true;
        } else {
            btnSave.setImageDrawable(getResources().getDrawable(R.drawable.save));
        }

        artistDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistActivity.class);
                intent.putExtra("artistID", artistID);
                intent.putExtra("artistName", artistNameTextView.getText());
                startActivity(intent);
            }
        });

        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A saved album is removed in one step; an unsaved one is downloaded track by
                // track below.
                if (isAlbumSaved) {
                    ROKApplication.getContentProvider().removeDownloadedAlbum(album.getAlbumID());
                    btnSave.setImageDrawable(getResources().getDrawable(R.drawable.save));
                    showSnackToast("Album Removed!");
                    isAlbumSaved = false;
                } else {
                    boolean hasplayableTracks = false;
                    // Tracks are re-read from the local store at click time rather than taken from
                    // the current list.
                    ArrayList<ROKTrack> tracklist = ROKApplication.getContentProvider().getAlbumTracks(Realm.getDefaultInstance(), albumID);
                    if (tracklist == null) {
                        showSnackToast("This album is currently not downloadable");
                    } else {
                        playable_tracks = new ArrayList<>();
                        // Each playable track is queued for download with the "album" tag and
                        // gathered into a new playable_tracks list, which the play button then
                        // uses.
                        for (ROKTrack track : tracklist) {
                            if (track.isPlayable()) {
                                ROKApplication.getContentProvider().requestDownloadTrack(track, "album");
                                hasplayableTracks = true;
                                playable_tracks.add(track);
                            }
                        }

                        // The album itself is requested only when at least one track is playable;
                        // with none, nothing changes and no message is shown.
                        if (hasplayableTracks) {
                            ROKApplication.getContentProvider().requestDownloadAlbum(album, "album");
                            btnSave.setImageDrawable(getResources().getDrawable(R.drawable.rok_download));
                            showSnackToast("Album Saved!");
                            isAlbumSaved = true;
                        }
                    }
                }
            }
        });

        // When no artist reply has come in, the artist is read from the local store by artistID.
        if (artist == null) {
            artist = ContentProvider.Artist.getArtist(Realm.getDefaultInstance(), artistID, false);
        }

        // A missing artist record or image ends in this catch, which only logs.
        try {
            artistCover.setImageURI(Uri.parse(artist.getImageUrl()));
        } catch (Exception e) {
            Log.e(TAG, "unable to get album image");
        }
    }

    /**
     * Used only on the local path of onCreate; the async path sets its own listener when tracks
     * arrive.
     */
    private final OnClickListener playAlbumClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MixpanelPlay mixpanelPlay = new MixpanelPlay();
            mixpanelPlay.setPage("album");
            mixpanelPlay.setAlbumName(album.getTitle());
            mixpanelPlay.setArtistName(album.getArtistName());
            // Playback starts at index 0 and only when the list holds at least one track.
            if(playable_tracks != null && playable_tracks.size() > 0) {
                ROKApplication.getContentProvider().startPlay(mixpanelPlay, playable_tracks, 0, 240);
            }
        }
    };

    @Override
    @Subscribe
    public void onDataTransferEvent(Events.DataTransferEvent dataTransferEvent) {
        // Each reply's type decides how its first element or whole list is read: "1" carries the
        // artist, "10" the album and "11" the track list.
        switch (dataTransferEvent.type) {
            case "1":
                if (dataTransferEvent.arrayList != null) {
                    artist = (ROKArtist) dataTransferEvent.arrayList.get(0);
                    artistCover.setImageURI(Uri.parse(artist.getImageUrl()));
                }

                dataCallCounter--;
                break;
            case "10":
                // The artist ID is taken from the reply before the album field is overwritten,
                // because album == null is the test for the first arrival.
                artistID = ((ROKAlbum) (dataTransferEvent.arrayList.get(0))).getArtistID();
                if(album == null){
                    // On the first album reply, the artist is requested and counted, so the
                    // waiting view also waits for the artist cover. A typical count runs 2, then 2
                    // after the album reply (+1 -1), 1 after the tracks and 0 after the artist.
                    ContentProvider.Artist.getArtistAsync(artistID);
                    dataCallCounter++;
                }
                album = (ROKAlbum) dataTransferEvent.arrayList.get(0);
                updateUI(album);
                dataCallCounter--;
                break;
            case "11":
                final TypedValue value = new TypedValue ();
                DisplayMetrics metrics = new DisplayMetrics();
                context.getTheme ().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(metrics);
                float listPreferredItemHeight = TypedValue.complexToDimension (value.data, metrics);

                // Same sizing as onCreate, but counted from the tracks in the reply.
                containerTracks.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dataTransferEvent.arrayList.size() * listPreferredItemHeight)));
                containerTracks.requestLayout();

                tracksFragment = TracksFragment.newInstance((ArrayList<ROKTrack>) dataTransferEvent.arrayList, "2");
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.containerTracks,tracksFragment)
                        .commit();
                artistDetails.setVisibility(View.VISIBLE);

                // Tracks arrived before the album: the album is requested again and counted, so
                // the waiting view stays up.
                if(album == null){
                    ROKApplication.getContentProvider().getAlbumAsync(albumID, "10");
                    dataCallCounter++;
                }
                {
                    // playable_tracks is filled from the local store by albumID, not from the
                    // reply's list.
                    tracks = ROKApplication.getContentProvider().getAlbumTracks(Realm.getDefaultInstance(), albumID);
                    getPlayableTracks(tracks);

                    // This listener replaces any earlier one; besides starting playback, it sets
                    // the player's repeat state to 603 on Wi-Fi and 601 otherwise.
                    btnPlayAlbum.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (album != null) {
                                MixpanelPlay mixpanelPlay = new MixpanelPlay();
                                mixpanelPlay.setPage("album");
                                mixpanelPlay.setAlbumName(album.getTitle());
                                mixpanelPlay.setArtistName(album.getArtistName());
                                ROKApplication.getContentProvider().startPlay(mixpanelPlay,playable_tracks, 0, 240);
                                if (ROKApplication.isWifi) {
                                    PlayerService.repeatState = 603;
                                } else {
                                    PlayerService.repeatState = 601;
                                }
                            }
                        }
                    });
                }
                dataCallCounter--;
                break;
        }
        // Runs after every reply, including unknown types, so the waiting view closes as soon as
        // the last outstanding request is answered.
        if (dataCallCounter == 0) {
            hideWaiting();
        }
    }

    /**
     * Behaves like the inherited finish; the offline exit in onCreate goes through it.
     */
    @Override
    public void finish() {
        super.finish();
    }
}
