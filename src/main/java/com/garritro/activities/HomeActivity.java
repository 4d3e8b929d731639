/*
 * Builds the home screen inside the base activity's content stub. It shows a grid of new albums
 * that a button expands or collapses, plus slide, top-track and curated-playlist fragments. It
 * also registers with the Torraria SDK and keeps the scroll position across pauses. onCreate binds
 * views before loading data, because the fill methods write into those views. The fragments are
 * only created there; onPostResume attaches them and onPause detaches them. The two expansion
 * flags are static, so they are shared by every instance of the activity.
 */
package com.garritro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.torraria.cedar.Torraria;
import com.torraria.cedar.player.Player;
import com.torraria.cedar.session.SessionManager;
import com.garritro.R;
import com.garritro.adapters.AlbumAdapter;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.fragments.PlaylistFragment;
import com.garritro.fragments.SlideFragment;
import com.garritro.fragments.TracksFragment;
import com.garritro.models.ROKAlbum;
import com.garritro.models.ROKPlaylist;
import com.garritro.utils.ROKUtils;
import com.garritro.views.CustomGridView;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends BaseRokActivity implements View.OnClickListener {

    public static final String TAG = HomeActivity.class.getSimpleName();
    protected Player player;
    protected SessionManager sessionManager;
    /**
     * Static and public, so the albums grid state outlives this instance; fillNewAlbums resets it
     * to collapsed and the releases button sets it to expanded.
     */
    public static boolean isAlbumsExpanded = false;
    /**
     * Static, so a recreated activity keeps the curated-playlist list expanded or collapsed.
     */
    private static boolean isPlaylistsExpanded = false;
    private Context context;
    private FragmentManager fragmentManager;
    private ScrollView scrollView;
    /**
     * ScrollView offset recorded on each touch release and restored after resume.
     */
    private int lastPosition;
    private TextView newReleases;
    private CustomGridView gridAlbum;
    private Button viewMoreReleases, viewMorePlaylists;
    private TextView txtTopTracksTitle;

    private MainPresenter presenter;
    private AlbumAdapter newAlbumAdapter;
    private Torraria torraria;

    private SlideFragment slideFragment;
    private TracksFragment tracksFragment;
    private PlaylistFragment playlistFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout provides the stub; inflating it swaps in the home content, and the
        // returned root is where the section views are looked up.
        ViewStub stub = (ViewStub) findViewById(R.id.contentHolder);
        stub.setLayoutResource(R.layout.content_home);
        View rootView = stub.inflate();
        rootView.findViewById(R.id.scrollView).setOnTouchListener(getRootOnTouchListener());
        context = this;
        // initUI must run before initData, since fillNewAlbums writes into gridAlbum and
        // viewMoreReleases.
        initUI(rootView);
        initData();
        initPager(rootView);
        hideWaiting();
        // Looked up on the activity rather than on rootView, so the button may sit in the base
        // layout.
        Button sendPushButton = (Button) findViewById(R.id.button1);
        assert sendPushButton != null;
        sendPushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ROKApplication.getAwsDriver().sendPushNotification();
            }
        });

        ROKApplication.getAwsDriver().getFeaturedMusic();
        torrariaStart();
    }

    private void torrariaStart() {
        try {
            // Register returns the SDK handle that supplies the player and session manager.
            torraria = Torraria.register(this, "NmZlZDRhOTgtMjM4OS00OWU3LWJjMzgtODg3MzUwNGUyMGUz", "YWGaLJBeXXegHDehTZ95LBGgLHOqYOHdGdG7GqZ3KAEfNjCm");
        } catch (IllegalStateException e) {
            // On IllegalStateException, player and sessionManager stay null.
            return;
        }
        player = torraria.getPlayer();
        sessionManager = torraria.getSessionManager();
    }

    private View.OnTouchListener getRootOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift is recorded, so one value is saved per gesture instead of
                // one per move event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    saveScrollPosition();
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        };
    }

    public void saveScrollPosition() {
        lastPosition = scrollView.getScrollY();
    }

    private void loadScrollPosition() {
        // Posting with a 50 ms delay lets the scroll run after the fragment commits queued just
        // before it in onPostResume.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, lastPosition);
            }
        }, 50);
    }

    /**
     * Event Bus
     */
    @Override
    @Subscribe
    public void onDataTransferEvent(Events.DataTransferEvent event) {
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        try {
            // Fragments are added on every resume and removed in onPause, so each add/remove pair
            // stays balanced across pause cycles.
            fragmentManager.beginTransaction().add(R.id.holder_fragment_slide, slideFragment).commit();
            fragmentManager.beginTransaction().add(R.id.fragment_tracks_main_layout, tracksFragment).commit();
            // Passing false rebuilds the playlist fragment without toggling its expanded state.
            fillCuratedPlaylist(false);
            loadScrollPosition();
        } catch (Exception ex) {
            // Any failure in re-attaching is logged to Crashlytics rather than crashing the
            // resume.
            Crashlytics.logException(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Detaches the three fragments so the next onPostResume can add them again.
            fragmentManager.beginTransaction().remove(slideFragment).commit();
            fragmentManager.beginTransaction().remove(tracksFragment).commit();
            fragmentManager.beginTransaction().remove(playlistFragment).commit();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    private void initPager(View root) {
        // Only created here; onPostResume attaches it to holder_fragment_slide.
        slideFragment = new SlideFragment();
        RelativeLayout relativeLayout = (RelativeLayout) root.findViewById(R.id.layoutFeaturedContent);
        assert relativeLayout != null;
        // The featured area's height comes from the screen-derived value getGoldenH.
        relativeLayout.getLayoutParams().height = ROKUtils.UIUtils.getGoldenH(context);
    }

    private void initUI(View root) {
        fragmentManager = getSupportFragmentManager();
        scrollView = (ScrollView) root.findViewById(R.id.scrollView);
        newReleases = (TextView) root.findViewById(R.id.newReleases);
        gridAlbum = (CustomGridView) root.findViewById(R.id.gridAlbum);
        viewMoreReleases = (Button) root.findViewById(R.id.viewMoreReleases);
        viewMorePlaylists = (Button) root.findViewById(R.id.viewMorePlaylists);
        // Starts hidden; nothing in this class makes it visible again.
        viewMorePlaylists.setVisibility(View.GONE);
        txtTopTracksTitle = (TextView) root.findViewById(R.id.txtTopTracksTitle);
        newReleases.setTypeface(ROKApplication.getFont());
        viewMoreReleases.setTypeface(ROKApplication.getFontItalic());
        viewMorePlaylists.setTypeface(ROKApplication.getFontItalic());
        txtTopTracksTitle.setTypeface(ROKApplication.getFont());
        viewMoreReleases.setOnClickListener(this);
        viewMorePlaylists.setOnClickListener(this);
        root.findViewById(R.id.curated_playlist_title).setVisibility(View.VISIBLE);
    }

    private void initData() {
        fillNewAlbums();
        fillTopTracks();
    }

    public void fillNewAlbums() {
        ArrayList<ROKAlbum> newAlbums = ROKApplication.getContentProvider().getNewAlbums(Realm.getDefaultInstance());
        // The grid is bound only when there are more than four albums. With four or fewer, no
        // adapter is created and newAlbumAdapter stays as it was.
        if (newAlbums.size() > 4) {
            // For example, with 9 albums the adapter gets the list limited to 4. The click
            // listener below still receives all 9, so expanded positions resolve against the full
            // list.
            newAlbumAdapter = new AlbumAdapter(context, ROKUtils.DataTools.resizeAlbumArray(newAlbums, 4));
            gridAlbum.setAdapter(newAlbumAdapter);
            gridAlbum.setExpanded(true);
            newAlbumAdapter.notifyDataSetChanged();
            gridAlbum.setOnItemClickListener(onAlbumClick(newAlbums));
            viewMoreReleases.setText(getString(R.string.home_more_release_show));
        }
        // Reset on every call, including when nothing was bound, so the next button tap always
        // takes the expand path.
        isAlbumsExpanded = false;
    }

    public void fillTopTracks() {
        // Only created here; onPostResume attaches it to fragment_tracks_main_layout.
        tracksFragment = TracksFragment.newInstance(ROKApplication.getContentProvider().getTopTracks(Realm.getDefaultInstance()), "1");
    }

    public void fillCuratedPlaylist(boolean isClick) {
        if (isClick) {
            if (isPlaylistsExpanded) {
                isPlaylistsExpanded = false;
                viewMorePlaylists.setText(getString(R.string.home_more_playlist_show));
            } else {
                isPlaylistsExpanded = true;
                viewMorePlaylists.setText(getString(R.string.home_more_playlist_hide));
            }
        }
        // The expanded state passes 0 and the collapsed state passes 10 as the limit argument.
        ArrayList<ROKPlaylist> curatedPlaylist = ROKApplication.getContentProvider().getCuratedPlaylists(Realm.getDefaultInstance(), (isPlaylistsExpanded == true) ? 0 : 10);
        playlistFragment = PlaylistFragment.newInstance("playlist_home", curatedPlaylist);
        // Replace, not add, so repeated toggles leave only one playlist fragment in the container.
        fragmentManager.beginTransaction().replace(R.id.fragment_curated_playlist_home, playlistFragment).commit();
    }

    private AdapterView.OnItemClickListener onAlbumClick(final ArrayList<ROKAlbum> arrayList) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While offline, only albums already downloaded can be opened; the rest show the
                // offline snackbar.
                if (!ROKApplication.isOnline && !arrayList.get(position).isDownloaded()) {
                    showSnackToast(getString(R.string.message_offlineMode));
                } else {
                    Intent myIntent = new Intent(context, AlbumActivity.class);
                    myIntent.putExtra("albumID", arrayList.get(position).getAlbumID());
                    startActivity(myIntent);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the albums grid between its first four and the full list.
            case R.id.viewMoreReleases:
                if (isAlbumsExpanded) {
                    // Collapsing rebuilds a fresh four-album adapter and clears isAlbumsExpanded.
                    fillNewAlbums();
                } else {
                    ArrayList<ROKAlbum> newAlbums = ROKApplication.getContentProvider().getNewAlbums(Realm.getDefaultInstance());
                    // The first four entries are dropped because the collapsed grid already shows
                    // them. For example, 9 albums leave 5, which are appended after the 4 on
                    // screen.
                    if (newAlbums != null && newAlbums.size() >= 4) {
                        newAlbums.remove(0);
                        newAlbums.remove(0);
                        newAlbums.remove(0);
                        newAlbums.remove(0);
                    }
                    // The adapter is null when the first fill had four or fewer albums; that case
                    // falls back to fillNewAlbums.
                    if (newAlbumAdapter != null) {
                        newAlbumAdapter.addAlbums(newAlbums);
                        isAlbumsExpanded = true;
                        viewMoreReleases.setText(getString(R.string.home_more_release_hide));
                    } else {
                        fillNewAlbums();
                    }
                }
                break;
            case R.id.viewMorePlaylists:
                fillCuratedPlaylist(true);
                break;
        }
    }
}
