/*
 * Shows an artist page. It inflates its layout into a stub and reads the artist id, name and image
 * URL from the launching intent. It then requests the full artist bundle from ContentProvider with
 * the target "artistpage" and fills the bio, top tracks, albums and related artists sections when
 * the matching event reaches onData. Each list section first shows a short preview: 5 tracks, 4
 * albums and 4 related artists. The expand arrows and read-more buttons switch a section between
 * that preview and the full list kept in rokArtistBundleGlobal. Tracks live in a TracksFragment
 * whose container height is set from the item count; the fragment is removed in onPause and added
 * back in onResume.
 */
package com.garritro.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.garritro.R;
import com.garritro.adapters.AlbumAdapter;
import com.garritro.adapters.RelatedArtistsAdapter;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.eventBus.ROKArtistTransfer;
import com.garritro.fragments.TracksFragment;
import com.garritro.models.ROKAlbum;
import com.garritro.models.ROKArtist;
import com.garritro.models.ROKArtistBundle;
import com.garritro.models.ROKTrack;
import com.garritro.providers.ContentProvider;
import com.garritro.utils.ROKUtils;
import com.garritro.views.CustomGridView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is the one click listener for the radio button, the three read-more buttons and
 * both expand arrows of each section; onClick routes each click by view id.
 */
public class ArtistActivity extends BaseRokActivity implements View.OnClickListener {

    // views
    private CustomGridView gridArtist, gridAlbum;
    private TextView txtArtistName, txtArtistsNames, txtPlayRadio, txtArtistTopTracksTitle, txtArtistTopAlbumsTitle, txtArtistRelatedTitle, txtArtistBio, txtArtistBioTitle;
    private LinearLayout layTopTracks, layTopAlbums, layRelatedArtists, layBio;

    /**
     * Read-more buttons below each section; changeCollapseState swaps their labels between the
     * "VIEW ALL" and "HIDE" texts.
     */
    private Button txtTrackReadMore, txtAlbumReadMore, txtRelatedArtistsReadMore;
    private LinearLayout playRadio, llTrackReadMore, llAlbumReadMore, llArtistReadMore, containerTracks, mainView;
    private ScrollView scrollView;
    private TracksFragment tracksFragment;

    /**
     * Read from the intent in setUI; it is 0 when the launching intent has no "artistID" extra,
     * and that 0 is still sent to the request.
     */
    private int artistID;
    private String artistName, artistImageUrl;
    private ImageView btn_expand_topTracks, btn_expand_topAlbums, btn_expand_relatedArtists, btn_expand_topTracks2,
            btn_expand_topAlbums2, btn_expand_relatedArtists2;

    // Arrays for collapsed mode
    private ArrayList<ROKArtist> relatedArtists5 = new ArrayList<>();
    /**
     * Preview lists shown while a section is collapsed. Tracks hold up to 5 and albums up to 4, as
     * cut by the apply methods; collapsing a section rebuilds it from these lists rather than
     * refetching.
     */
    private ArrayList<ROKTrack> topTracks5 = new ArrayList<>();
    private ArrayList<ROKAlbum> topAlbums5 = new ArrayList<>();

    // model
    private ROKArtistBundle rokArtistBundleGlobal; // main data

    // Expended mode check
    private Boolean isTopTracksExpanded = false, isTopAlbumsExpanded = false, isRelatedArtistExpanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content layout is inflated into the stub before setUI runs, because setUI looks up
        // the section views under the inflated root.
        ViewStub stub = findViewById(R.id.contentHolder);
        stub.setLayoutResource(R.layout.content_artist);
        View rootView = stub.inflate();
        setUI(rootView);

        dataCallCounter = 5;
        // This must run after setUI, because artistID is only read from the intent there; the
        // reply comes back through onData, matched by the same "artistpage" target.
        ContentProvider.Artist.getArtistFullAsync(artistID, "artistpage");
    }


    /**
     * Handles only replies with the target "artistpage" and the type "artistfulldata", so bundles
     * meant for other screens are ignored. The bundle is kept in rokArtistBundleGlobal so the
     * expand actions can later show the full lists without another request.
     */
    @Subscribe
    public void onData(ROKArtistTransfer event) {
        if (event.target.equals("artistpage") && event.type.equals("artistfulldata")) {
            final ROKArtistBundle rokArtistBundle = event.data;
            this.rokArtistBundleGlobal = rokArtistBundle;
            applyArtistDetail(rokArtistBundle.artist);
            applyArtistTopTracks(rokArtistBundle.topTracksArray);
            applyArtistAlbums(rokArtistBundle.albumsArray);
            applyArtistRelated(rokArtistBundle.similarArtistArray);
            hideWaiting();

            // The gradient was already set inside applyArtistDetail; here it is applied again,
            // this time posted to the UI thread.
            if (rokArtistBundle.artist.getImageUrl() != null) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainView.setBackground(new ROKUtils.ColorTools().getBackgroundGradient(rokArtistBundle.artist.getImageUrl()));
                    }
                });
            }
        }
    }

    /**
     * Fills the header from the artist model. The uppercased name goes to both the header text and
     * the window title, and artistName is replaced so the radio button uses the fetched name.
     */
    private void applyArtistDetail(ROKArtist rokArtist) {
        artistName = rokArtist.getName();
        txtArtistName.setText(rokArtist.getName().toUpperCase());
        setTitle(rokArtist.getName().toUpperCase());

        SimpleDraweeView imageArtist = findViewById(R.id.imageArtist);
        if (rokArtist.getImageUrl() != null) {
            // Every "_150" in the URL is replaced with "_300" before the image loads, while the
            // background gradient below uses the URL unchanged.
            imageArtist.setImageURI(Uri.parse(rokArtist.getImageUrl().replace("_150","_300")));
        }

        if (rokArtist.getImageUrl() != null) {
            mainView.setBackground(new ROKUtils.ColorTools().getBackgroundGradient(rokArtist.getImageUrl()));
        }

        // The bio text is only set when it is non-blank after trimming, yet the bio section is
        // shown either way, so a blank bio leaves the layout's own text in place.
        if (rokArtist.getBioText().trim().length() > 0) {
            txtArtistBio.setText(rokArtist.getBioText());
        }
        layBio.setVisibility(View.VISIBLE);
    }

    /**
     * Shows at most five tracks in a new TracksFragment. For example, 12 tracks become subList(0,
     * 5) and 3 tracks stay 3. The subList view is copied into a new ArrayList so the preview does
     * not depend on the bundle's list. The section becomes visible even when the list is null.
     */
    private void applyArtistTopTracks(ArrayList<ROKTrack> topTracks) {
        if (topTracks != null) {

            int trackSize = topTracks.size();
            if (trackSize > 5) {
                trackSize = 5;
            }

            topTracks5 = new ArrayList<>(topTracks.subList(0, trackSize));

            // replace drops any fragment already in the container, so repeated replies or collapse
            // toggles never stack fragments.
            tracksFragment = TracksFragment.newInstance(topTracks5, "3");

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.containerTracks, tracksFragment)
                    .commit();
            // The container is sized for the preview count, for example 5 rows, to match what the
            // fragment shows.
            setHeightToTracks(topTracks5.size());
        }
        hideWaiting();
        layTopTracks.setVisibility(View.VISIBLE);
    }

    /**
     * Shows at most four albums. For example, 9 albums give a grid of 4. When the list is null the
     * section keeps its layout visibility, unlike the tracks section.
     */
    private void applyArtistAlbums(ArrayList<ROKAlbum> albums) {

        if (albums != null) {

            int albumSize = albums.size();
            if (albumSize > 4) {
                albumSize = 4;
            }

            topAlbums5 = new ArrayList<>(albums.subList(0, albumSize));

            AlbumAdapter albumAdapter;
            albumAdapter = new AlbumAdapter(context, topAlbums5);

            gridAlbum.setAdapter(albumAdapter);
            gridAlbum.setExpanded(true);
            albumAdapter.notifyDataSetChanged();

            // The listener gets the full album list; since the preview is a prefix of it, grid
            // positions 0 to 3 point at the same albums in both lists.
            gridAlbum.setOnItemClickListener(onAlbumClick(albums));

            layTopAlbums.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Fills the related artists grid with at most four artists and a one-line summary of their
     * names. The adapter and text changes are posted to the UI thread. When the list is null, only
     * the section's visibility is changed.
     */
    private void applyArtistRelated(final ArrayList<ROKArtist> similarArtists) {

        if (similarArtists != null) {
            final RelatedArtistsAdapter relatedArtistsAdapter;
            int count = similarArtists.size();

            relatedArtists5 = new ArrayList<>();
            try {

                if (count > 4) {
                    count = 4;
                }

                // If taking the sublist throws, the exception is logged and the grid falls back to
                // the empty list made above, so the empty view set in setUI is shown.
                relatedArtists5 = new ArrayList<>(similarArtists.subList(0, count));
            } catch (Exception ex) {
                Log.e(TAG, "onDataTransferEvent: " + ex.getMessage());
            }
            relatedArtistsAdapter = new RelatedArtistsAdapter(context, relatedArtists5);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gridArtist.setAdapter(relatedArtistsAdapter);
                    gridArtist.setExpanded(true);
                    relatedArtistsAdapter.notifyDataSetChanged();

                    gridArtist.setOnItemClickListener(onArtistClick(similarArtists));

                    // Joins the first four names with " - " and stops at index 4. For example, six
                    // artists A to F give "A - B - C - D", one artist gives just "A", and an empty
                    // list leaves the text empty.
                    String relatedArtistNames = "";
                    for (int i = 0; i < similarArtists.size(); i++) {
                        if (i == 0) {
                            relatedArtistNames = similarArtists.get(i).getName();
                        } else if (i == 4) {
                            break;
                        } else {
                            relatedArtistNames = relatedArtistNames + " - " + similarArtists.get(i).getName();
                        }
                    }
                    txtArtistsNames.setText(relatedArtistNames);
                }
            });
        }

        // This step runs whether or not the list was null, so the section always becomes visible
        // once the data event is handled.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layRelatedArtists.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Caches the views, sets fonts and click listeners, and reads the intent extras. Content views
     * are found under the inflated root, while the section layouts and expand arrows go through
     * the activity's findViewById, which searches the whole window, including the inflated stub.
     */
    private void setUI(View root) {
        scrollView = root.findViewById(R.id.scrollView);
        containerTracks = root.findViewById(R.id.containerTracks);
        txtArtistName = root.findViewById(R.id.txtArtistName);
        txtArtistsNames = root.findViewById(R.id.txtArtistsNames);
        txtTrackReadMore = root.findViewById(R.id.trackReadMore);
        txtAlbumReadMore = root.findViewById(R.id.albumReadMore);
        txtRelatedArtistsReadMore = root.findViewById(R.id.relatedArtistsReadMore);
        llTrackReadMore = root.findViewById(R.id.llTrackReadMore);
        llAlbumReadMore = root.findViewById(R.id.llAlbumReadMore);
        llArtistReadMore = root.findViewById(R.id.llRelatedArtistsReadMore);
        mainView = root.findViewById(R.id.artist_main_layout);
        txtPlayRadio = root.findViewById(R.id.txtplayRadio);
        txtArtistTopTracksTitle = root.findViewById(R.id.txtArtistTopTracksTitle);
        txtArtistTopAlbumsTitle = root.findViewById(R.id.txtArtistTopAlbumsTitle);
        txtArtistRelatedTitle = root.findViewById(R.id.txtArtistRelatedTitle);
        txtArtistBio = root.findViewById(R.id.artistBio);
        txtArtistBioTitle = root.findViewById(R.id.txtArtistBioTitle);
        gridArtist = root.findViewById(R.id.gridArtist);
        gridAlbum = root.findViewById(R.id.gridAlbum);
        playRadio = root.findViewById(R.id.play_radio);

        layTopTracks = findViewById(R.id.artist_section_top_tracks);
        layTopAlbums = findViewById(R.id.artist_section_top_albums);
        layRelatedArtists = findViewById(R.id.artist_section_related_artist);
        layBio = findViewById(R.id.artist_section_bio);

        btn_expand_topTracks = findViewById(R.id.artist_expand_top_tracks);
        btn_expand_topTracks2 = findViewById(R.id.artist_expand_top_tracks2);
        btn_expand_topAlbums = findViewById(R.id.artist_expand_top_albums);
        btn_expand_topAlbums2 = findViewById(R.id.artist_expand_top_albums2);

        btn_expand_relatedArtists = findViewById(R.id.artist_expand_related_artists);
        btn_expand_relatedArtists2 = findViewById(R.id.artist_expand_related_artists2);

        Typeface mMediumFont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.medium_font));

        txtArtistName.setTypeface(ROKApplication.getFont());
        txtPlayRadio.setTypeface(mMediumFont);
        txtArtistsNames.setTypeface(ROKApplication.getFont());
        txtArtistTopTracksTitle.setTypeface(ROKApplication.getFont());
        txtTrackReadMore.setTypeface(ROKApplication.getFontItalic());
        txtArtistTopAlbumsTitle.setTypeface(ROKApplication.getFont());
        txtAlbumReadMore.setTypeface(ROKApplication.getFontItalic());
        txtArtistRelatedTitle.setTypeface(ROKApplication.getFont());
        txtRelatedArtistsReadMore.setTypeface(ROKApplication.getFontItalic());
        txtArtistBioTitle.setTypeface(ROKApplication.getFont());
        // When the related artists adapter has no items, the grid shows this empty-text view
        // instead.
        gridArtist.setEmptyView(findViewById(R.id.artist_related_artist_emptyText));
        txtTrackReadMore.setOnClickListener(this);
        txtAlbumReadMore.setOnClickListener(this);
        txtRelatedArtistsReadMore.setOnClickListener(this);
        btn_expand_topTracks.setOnClickListener(this);
        btn_expand_topTracks2.setOnClickListener(this);
        btn_expand_topAlbums.setOnClickListener(this);
        btn_expand_topAlbums2.setOnClickListener(this);
        btn_expand_relatedArtists.setOnClickListener(this);
        btn_expand_relatedArtists2.setOnClickListener(this);

        playRadio.setOnClickListener(this);

        artistID = getIntent().getIntExtra("artistID", 0);
        artistName = getIntent().getStringExtra("artistName");
        artistImageUrl = getIntent().getStringExtra("artistImageUrl");

        // The name passed by the caller is shown right away, so the header has text before the
        // full data arrives; applyArtistDetail overwrites it later.
        if(artistName != null){
            txtArtistName.setText(artistName.toUpperCase());
        }
    }

    /**
     * Overrides the base class handler with no body; this screen only reacts to the
     * ROKArtistTransfer events handled in onData.
     */
    @Override
    @Subscribe
    public void onDataTransferEvent(Events.DataTransferEvent event) {

    }

    /**
     * Gives the tracks container a fixed height of itemsCount rows. The row height comes from the
     * theme's listPreferredItemHeight, converted to pixels with the display metrics. For example,
     * 5 items with 64 px rows give 320 px; the product is cut to an int.
     */
    private void setHeightToTracks(int itemsCount) {

        TypedValue typedValue = new TypedValue();
        DisplayMetrics metrics = new DisplayMetrics();

        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);

        WindowManager wm;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        float itemHeightPreDp = TypedValue.complexToDimension(typedValue.data,
                metrics);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (itemsCount * itemHeightPreDp));
        containerTracks.setLayoutParams(params);
        containerTracks.requestLayout();
    }

    /**
     * Adds the current tracks fragment back after onPause removed it. On the first resume the
     * fragment is still null, because data has not arrived yet; any exception from the transaction
     * is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (tracksFragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.containerTracks, tracksFragment).commit();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Removes the tracks fragment while the screen is paused, so onResume can add it back without
     * a duplicate in the container.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (tracksFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(tracksFragment).commit();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Opens a new ArtistActivity for the clicked artist. The position indexes the full list given
     * here, which matches the grid because both the preview and the expanded grid are prefixes of
     * it. No image URL extra is passed, so the new screen's artistImageUrl is null.
     */
    @NonNull
    private AdapterView.OnItemClickListener onArtistClick(final ArrayList<ROKArtist> artist) {
        return (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    final Intent myIntent = new Intent(ArtistActivity.this, ArtistActivity.class);
                    myIntent.putExtra("artistID", artist.get(position).getArtistID());
                    myIntent.putExtra("artistName", artist.get(position).getName());
                    startActivity(myIntent);
                } catch (Exception ex) {
                    Log.e(BaseRokActivity.TAG, "onItemClick: " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Opens AlbumActivity for the clicked album, passing only its id; an out-of-range position is
     * caught and logged.
     */
    @NonNull
    private AdapterView.OnItemClickListener onAlbumClick(final ArrayList<ROKAlbum> albumList) {
        return (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    final Intent myIntent = new Intent(ArtistActivity.this, AlbumActivity.class);
                    myIntent.putExtra("albumID", albumList.get(position).getAlbumID());
                    startActivity(myIntent);

                } catch (Exception ex) {
                    Log.e(BaseRokActivity.TAG, "onItemClick: " + ex.getMessage());
                }

            }
        });
    }

    /**
     * Turns both arrows of the section by a further 180 degrees on each call and flips the
     * read-more label. The first arrow's tag records the state: "0" means collapsed and "1" means
     * expanded. The tag must be non-null before the first call, since equals is called on it.
     */
    private void changeCollapseState(String type) {
        switch (type) {
            case "TRACK":
                btn_expand_topTracks.animate().rotationBy(180).start();
                btn_expand_topTracks2.animate().rotationBy(180).start();
                if (btn_expand_topTracks.getTag().equals("0")) {
                    txtTrackReadMore.setText("HIDE TRACKS");
                    btn_expand_topTracks.setTag("1");
                } else {
                    txtTrackReadMore.setText("VIEW ALL TRACKS");
                    btn_expand_topTracks.setTag("0");
                }
                break;
            case "ALBUM":
                btn_expand_topAlbums.animate().rotationBy(180).start();
                btn_expand_topAlbums2.animate().rotationBy(180).start();
                if (btn_expand_topAlbums.getTag().equals("0")) {
                    txtAlbumReadMore.setText("HIDE ALBUMS");
                    btn_expand_topAlbums.setTag("1");
                } else {
                    txtAlbumReadMore.setText("VIEW ALL ALBUMS");
                    btn_expand_topAlbums.setTag("0");
                }
                break;
            case "ARTIST":
                btn_expand_relatedArtists.animate().rotationBy(180).start();
                btn_expand_relatedArtists2.animate().rotationBy(180).start();
                if (btn_expand_relatedArtists.getTag().equals("0")) {
                    txtRelatedArtistsReadMore.setText("HIDE RELATED ARTISTS");
                    btn_expand_relatedArtists.setTag("1");
                } else {
                    txtRelatedArtistsReadMore.setText("VIEW ALL RELATED ARTISTS");
                    btn_expand_relatedArtists.setTag("0");
                }
                break;
        }
    }

    /**
     * Toggles a section between the preview and the full list. Collapsing rebuilds the view from
     * the preview list and scrolls back to the section's top. Expanding uses the lists in
     * rokArtistBundleGlobal. The expanded flag and the arrow state change together, so they stay
     * in step.
     */
    private void readMoreIntent(String type) {
        switch (type) {
            case "TRACK":
                // check the track mode
                if (isTopTracksExpanded) {
                    tracksFragment = TracksFragment.newInstance(topTracks5, "3");
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.containerTracks, tracksFragment)
                            .commit();

                    isTopTracksExpanded = false;
                    setHeightToTracks(topTracks5.size());
                    // The scroll is posted so it runs after the layout pass picks up the smaller
                    // container height; scrolling at once would use stale positions.
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(0, layTopTracks.getTop());
                        }
                    });
                    changeCollapseState("TRACK");
                } else {
                    // Expanding tracks needs a stored, non-empty track list; otherwise the flag
                    // and arrows stay unchanged and the data is requested again.
                    if (rokArtistBundleGlobal != null && rokArtistBundleGlobal.topTracksArray != null && rokArtistBundleGlobal.topTracksArray.size() > 0) {
                        tracksFragment = TracksFragment.newInstance(rokArtistBundleGlobal.topTracksArray, "3");
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.containerTracks, tracksFragment)
                                .commit();

                        setHeightToTracks(rokArtistBundleGlobal.topTracksArray.size());
                        isTopTracksExpanded = true;
                        changeCollapseState("TRACK");
                    } else {
                        // call the appropriate api one more time if there is no data
                        EventBus.getDefault().post(new Events.ROKGeneralUIEvent(1, 11, "Retrying."));
                        ContentProvider.Artist.getArtistFullAsync(artistID, "artistpage");
                        // The waiting indicator shows until onData calls hideWaiting for the new
                        // reply.
                        showWaiting();
                    }
                }
                break;
            case "ALBUM":
                if (isTopAlbumsExpanded) {
                    AlbumAdapter albumAdapter;
                    albumAdapter = new AlbumAdapter(context, topAlbums5);
                    gridAlbum.setAdapter(albumAdapter);
                    gridAlbum.setExpanded(true);
                    albumAdapter.notifyDataSetChanged();
                    isTopAlbumsExpanded = false;

                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(0, layTopAlbums.getTop());
                        }
                    });
                    changeCollapseState("ALBUM");
                } else {
                    AlbumAdapter albumAdapter;
                    // Unlike the track branch, this has no check for missing data; it reads the
                    // stored bundle directly, so the bundle must have arrived before an album
                    // expand.
                    albumAdapter = new AlbumAdapter(context, rokArtistBundleGlobal.albumsArray);
                    gridAlbum.setAdapter(albumAdapter);
                    gridAlbum.setExpanded(true);
                    albumAdapter.notifyDataSetChanged();
                    isTopAlbumsExpanded = true;

                    changeCollapseState("ALBUM");
                }
                break;
            case "ARTIST":
                if (isRelatedArtistExpanded) {
                    RelatedArtistsAdapter relatedArtistsAdapter;
                    relatedArtistsAdapter = new RelatedArtistsAdapter(context, relatedArtists5);
                    gridArtist.setAdapter(relatedArtistsAdapter);
                    gridArtist.setExpanded(true);
                    relatedArtistsAdapter.notifyDataSetChanged();
                    isRelatedArtistExpanded = false;


                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(0, layRelatedArtists.getTop());
                        }
                    });
                    changeCollapseState("ARTIST");
                } else {
                    RelatedArtistsAdapter relatedArtistsAdapter;
                    // Like the album branch, this reads the stored bundle's full related list
                    // without a null check.
                    relatedArtistsAdapter = new RelatedArtistsAdapter(context, rokArtistBundleGlobal.similarArtistArray);
                    gridArtist.setAdapter(relatedArtistsAdapter);
                    gridArtist.setExpanded(true);
                    relatedArtistsAdapter.notifyDataSetChanged();
                    isRelatedArtistExpanded = true;

                    changeCollapseState("ARTIST");
                }
                break;
        }
    }

    /**
     * Each section has three views that trigger the same toggle: its read-more button and both
     * arrows. The radio button starts radio for the current artistID and artistName.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_radio:
                ROKApplication.getContentProvider().startRadioArtist(context, artistID, artistName);
                break;
            case R.id.artist_expand_top_tracks:
            case R.id.trackReadMore:
            case R.id.artist_expand_top_tracks2:
                readMoreIntent("TRACK");
                break;
            case R.id.artist_expand_top_albums:
            case R.id.albumReadMore:
            case R.id.artist_expand_top_albums2:
                readMoreIntent("ALBUM");
                break;
            case R.id.artist_expand_related_artists:
            case R.id.relatedArtistsReadMore:
            case R.id.artist_expand_related_artists2:
                readMoreIntent("ARTIST");
                break;
        }
    }


    /**
     * Only passes to the base implementation; it adds no behaviour.
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Fetches a decoded image through the Fresco pipeline and returns its bitmap. getResult gives
     * only what is ready at that moment, so a fetch that has not finished returns null. The image
     * reference and the data source are both closed in finally blocks, even when the cast or the
     * lookup throws.
     */
    private Bitmap getImageBitmap(String url) {
        Bitmap bm = null;

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);

        try {
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();

            if (imageReference != null) {
                try {
                    // The cast assumes the decoded image is a bitmap image; other image kinds
                    // would throw here.
                    bm = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
                } finally {
                    CloseableReference.closeSafely(imageReference);
                }
            }
        } finally {
            dataSource.close();
        }

        return bm;
    }


    /**
     * Returns one row's height in pixels from the theme's listPreferredItemHeight, using the same
     * steps setHeightToTracks uses before it multiplies by the item count.
     */
    private float getItemHeight() {
        TypedValue typedValue = new TypedValue();
        DisplayMetrics metrics = new DisplayMetrics();

        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);

        WindowManager wm;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // item height in pixels
        float itemHeightPreDp = TypedValue.complexToDimension(typedValue.data,
                metrics);
        return itemHeightPreDp;
    }

}
