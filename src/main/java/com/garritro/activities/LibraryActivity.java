/*
 * Builds the library screen from downloaded content. It shows up to four downloaded albums in a
 * grid, with a button that lists them all, and a TracksFragment of saved tracks. updateUI runs on
 * every resume and on each data-transfer event. It refills both sections, hides either section
 * when empty, and shows the empty-library text only when both sections are empty. The tracks
 * fragment is replaced into its container on each fill and removed in onPause.
 */
package com.garritro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.garritro.R;
import com.garritro.adapters.AlbumAdapter;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.fragments.TracksFragment;
import com.garritro.models.ROKAlbum;
import com.garritro.models.ROKTrack;
import com.garritro.views.CustomGridView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

public class LibraryActivity extends BaseRokActivity implements View.OnClickListener {

    private Context context;
    private TextView txtLibraryAlbum, txtLibraryTracks;
    private CustomGridView gridAlbum;
    private Button viewAllAlbums;
    private TracksFragment tracksFragment;
    private LinearLayout albumSectionLayout, trackSectionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewStub stub = (ViewStub) findViewById(R.id.contentHolder);
        stub.setLayoutResource(R.layout.content_library);
        stub.inflate();
        context = this;
        setUI();

        // hasExtra and the false default both guard against a missing flag; the snackbar appears
        // only when the extra is present and true.
        if (getIntent().hasExtra("SHOW_MESSAGE") && getIntent().getBooleanExtra("SHOW_MESSAGE", false)) {
            // The action listener is empty; tapping OK dismisses the indefinite snackbar.
            showSnackToast("You Are in Offline Mode!", Snackbar.LENGTH_INDEFINITE, "OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilling on every resume picks up downloads added or removed while the screen was away.
        updateUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the replace in filAllLibraryTracks, which runs again from onResume.
        getSupportFragmentManager().beginTransaction().remove(tracksFragment).commit();
    }

    private void setUI() {
        txtLibraryAlbum = (TextView) findViewById(R.id.libraryAlbum);
        gridAlbum = (CustomGridView) findViewById(R.id.gridAlbum);
        viewAllAlbums = (Button) findViewById(R.id.viewAllAlbums);
        txtLibraryTracks = (TextView) findViewById(R.id.txtLibraryTracks);
        albumSectionLayout = (LinearLayout) findViewById(R.id.library_albumSection);
        trackSectionLayout = (LinearLayout) findViewById(R.id.library_trackSection);
        txtLibraryAlbum.setTypeface(ROKApplication.getFont());
        viewAllAlbums.setTypeface(ROKApplication.getFontItalic());
        txtLibraryTracks.setTypeface(ROKApplication.getFont());
        viewAllAlbums.setOnClickListener(this);
        hideWaiting();
    }

    private void updateUI() {
        int albumCount = fillLibraryAlbums();
        int trackCount = filAllLibraryTracks();
        TextView txtEmpty = (TextView) findViewById(R.id.library_txtempty);
        assert txtEmpty != null;
        // The empty-library text is shown only when neither albums nor tracks remain.
        if (albumCount == 0 && trackCount == 0) {
            txtEmpty.setVisibility(View.VISIBLE);
        } else {
            txtEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the total number of downloaded albums, not the number shown. For example, 7
     * downloaded albums display 4 and return 7.
     */
    public int fillLibraryAlbums() {
        ArrayList<ROKAlbum> downloadedAlbums = ROKApplication.getContentProvider().getDownloadedAlbums(Realm.getDefaultInstance());
        if (downloadedAlbums.size() > 0) {
            final ArrayList<ROKAlbum> albums = new ArrayList<ROKAlbum>();
            // The sublist end is the size capped at 4, so 3 albums give subList(0, 3) and 7 give
            // subList(0, 4).
            for (ROKAlbum album : downloadedAlbums.subList(0, (downloadedAlbums.size() <= 4) ? downloadedAlbums.size() : 4)) {
                albums.add(album);
            }
            AlbumAdapter albumAdapter = new AlbumAdapter(context, albums);
            gridAlbum.setAdapter(albumAdapter);
            gridAlbum.setExpanded(true);
            albumAdapter.notifyDataSetChanged();
            // The listener gets the same truncated list the adapter shows, so grid positions map
            // directly.
            gridAlbum.setOnItemClickListener(onAlbumClick(albums));
            albumSectionLayout.setVisibility(View.VISIBLE);
        } else {
            albumSectionLayout.setVisibility(View.GONE);
        }
        return downloadedAlbums.size();
    }

    private int filAllLibraryTracks() {
        ArrayList<ROKTrack> savedTracks = ROKApplication.getContentProvider().getDownloadedTracks(Realm.getDefaultInstance());

        // Iterates from the end so that removing an entry does not shift the indexes still to be
        // visited.
        for (int i = savedTracks.size() - 1; i > -1; i--) {
            boolean isNull = (savedTracks.get(i) == null);
            // Drops null entries, tracks whose title is the literal string "null", and tracks
            // whose artist ID is 0. Objects.equals copes with a null title.
            if (isNull || Objects.equals(savedTracks.get(i).getTitle(), "null") || savedTracks.get(i).getArtistID() == 0) {
                savedTracks.remove(savedTracks.get(i));
            }
        }

        try {
            // The replace runs even for an empty list, so the container always holds the current
            // fragment.
            tracksFragment = TracksFragment.newInstance(savedTracks, "7");
            getSupportFragmentManager().beginTransaction().replace(R.id.library_trackContainer, tracksFragment).commit();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        if (savedTracks.size() <= 0) {
            trackSectionLayout.setVisibility(View.GONE);
        } else {
            trackSectionLayout.setVisibility(View.VISIBLE);
        }

        // Counts only the tracks that survived the filter above.
        return savedTracks.size();
    }

    private AdapterView.OnItemClickListener onAlbumClick(final ArrayList<ROKAlbum> arrayList) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent myIntent = new Intent(context, AlbumActivity.class);
                myIntent.putExtra("albumID", arrayList.get(position).getAlbumID());
                startActivity(myIntent);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Rebinds the grid to every downloaded album, with no limit of four, and rebuilds the
            // click listener on that same list.
            case R.id.viewAllAlbums: {
                ArrayList<ROKAlbum> downloadedAlbums = ROKApplication.getContentProvider().getDownloadedAlbums(Realm.getDefaultInstance());
                AlbumAdapter albumAdapter = new AlbumAdapter(context, downloadedAlbums);
                gridAlbum.setAdapter(albumAdapter);
                gridAlbum.setExpanded(true);
                albumAdapter.notifyDataSetChanged();
                gridAlbum.setOnItemClickListener(onAlbumClick(downloadedAlbums));
                break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    @Subscribe
    public void onDataTransferEvent(Events.DataTransferEvent event) {
        Log.e(TAG, "onDataTransferEvent: ");
        // Refreshes both sections whenever a data-transfer event arrives on the bus.
        updateUI();
    }
}
