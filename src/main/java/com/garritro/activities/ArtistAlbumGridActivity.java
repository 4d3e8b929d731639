/*
 * Shows a grid of either albums or artists, chosen by the "type" intent extra. onCreate inflates
 * the content into the stub, setUI reads the intent extras, and fillData picks the source. The two
 * search types and the two artist types make provider calls whose return values are unused, so the
 * grid fills only when onDataTransferEvent gets a matching event. NewRelease and LibraryAlbums
 * read a Realm kept in a field and fill the grid at once. Each show method swaps both the grid
 * adapter and the click listener, so a tap opens AlbumActivity or ArtistActivity for the tapped
 * item.
 */
package com.garritro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.adapters.AlbumAdapter;
import com.garritro.adapters.RelatedArtistsAdapter;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKAlbum;
import com.garritro.models.ROKArtist;
import com.garritro.providers.ContentProvider;
import com.garritro.utils.ROKUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collection;

import org.greenrobot.eventbus.Subscribe;

public class ArtistAlbumGridActivity extends BaseRokActivity {
    private Context context;
    /**
     * Filled from the "artistID" extra, which falls back to 0 when absent.
     */
    private Integer objectID;
    private GridView gridAlbum;
    /**
     * type must be non-null by the time fillData runs, because switching on a null String throws
     * NullPointerException.
     */
    private String artistName, type;
    private TextView txtArtistTitle;
    /**
     * Kept across events: every "4" event appends to this list and redisplays all of it, so
     * repeated events grow the grid rather than replace its contents.
     */
    private ArrayList<ROKArtist> relatedArtists = new ArrayList<>();
    /**
     * Opened only by the NewRelease and LibraryAlbums branches and closed in onDestroy, so it
     * stays open while the grid shows albums read from it.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewStub stub = (ViewStub) findViewById(R.id.contentHolder);
        stub.setLayoutResource(R.layout.content_artist_album);
        stub.inflate();
        this.context = this;
        // setUI must run before fillData, which reads the type, objectID and artistName that setUI
        // takes from the intent.
        setUI();
        fillData();
        hideWaiting();
    }

    private void setUI() {
        txtArtistTitle = (TextView) findViewById(R.id.artistTitle);
        gridAlbum = (GridView) findViewById(R.id.gridAlbum);
        txtArtistTitle.setTypeface(ROKApplication.getFont());

        Intent intent = getIntent();
        artistName = intent.getStringExtra("artistName");
        txtArtistTitle.setText(artistName);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // Reads the extra a second time and upper-cases it, so a missing "artistName" extra throws
        // here.
        toolbar_title.setText(getIntent().getStringExtra("artistName").toUpperCase());

        objectID =intent.getIntExtra("artistID", 0);
        type = intent.getStringExtra("type");
    }

    private void fillData(){
        switch (type){
            case "ArtistAlbums"://album list of the artist
                ContentProvider.Artist.getArtistAlbumsAsync(objectID);
                setTitle(String.format("%s Albums", artistName));
                break;
            case "ArtistRelated"://related artists of the artist
                ContentProvider.Artist.getArtistRelated(objectID);
                setTitle(String.format("%s Related Artists", artistName));
                break;
            case "ALBUM": //album list of the search
                ROKApplication.getContentProvider().getAlbumSearchAsync(artistName);
                break;
            case "ARTIST":
                ContentProvider.Artist.getArtistSearchAsync(artistName);//artist list in the search
                break;
            case "NewRelease":
                realm = Realm.getDefaultInstance();
                ArrayList<ROKAlbum> newAlbums =
                ROKApplication.getContentProvider().getNewAlbums(realm);
                // An empty result leaves the grid without an adapter, while the LibraryAlbums
                // branch below sets one even for an empty list.
                if(newAlbums.size() >0 ) {
                    showAllAlbums(newAlbums);
                }
                break;
            case "LibraryAlbums":
                realm = Realm.getDefaultInstance();
                ArrayList<ROKAlbum> downloadedAlbums =
                ROKApplication.getContentProvider().getDownloadedAlbums(realm);
                downloadedAlbums = ROKUtils.DataTools.resizeAlbumArray(downloadedAlbums);
                showAllAlbums(downloadedAlbums);
                break;

        }
    }

    @Override
    @Subscribe
    public void onDataTransferEvent(Events.DataTransferEvent event) {
        // The event type string decides how arrayList is cast: "2" and "31" as albums, "4" and
        // "30" as artists. Any other type is ignored.
        switch (event.type) {
            case "2":
                showAllAlbums((ArrayList<ROKAlbum>) event.arrayList);
                break;
            case "31":
                showAllAlbums((ArrayList<ROKAlbum>) event.arrayList);
                break;
            case "4":
                relatedArtists.addAll((Collection<? extends ROKArtist>) event.arrayList);
                showAllArtists(relatedArtists);
                break;
            case "30":
                showAllArtists((ArrayList<ROKArtist>) event.arrayList);
                break;
        }
    }

    private void showAllAlbums(final ArrayList<ROKAlbum> albumList) {

        // A new adapter is built on every call and replaces whatever the grid showed, and the
        // click listener is swapped to the same list.
        AlbumAdapter albumAdapter = new AlbumAdapter(context, albumList);
        gridAlbum.setAdapter(albumAdapter);
        albumAdapter.notifyDataSetChanged();
        gridAlbum.setOnItemClickListener(onAlbumClick(albumList));
    }

    private void showAllArtists(final ArrayList<ROKArtist> artistList) {
        // A plain @Subscribe handler runs on the posting thread, so the adapter swap is moved to
        // the main thread, where views may be changed.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                RelatedArtistsAdapter relatedArtistsAdapter = new RelatedArtistsAdapter(context, artistList);
                gridAlbum.setAdapter(relatedArtistsAdapter);
                relatedArtistsAdapter.notifyDataSetChanged();
                gridAlbum.setOnItemClickListener(onArtistClick(artistList));

            }
        });

    }

    private AdapterView.OnItemClickListener onAlbumClick(final ArrayList<ROKAlbum> arrayList) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent myIntent = new Intent(context, AlbumActivity.class);
                // position indexes the same list the adapter was given, so it maps straight to the
                // tapped album.
                myIntent.putExtra("albumID", arrayList.get(position).getAlbumID());
                startActivity(myIntent);
            }
        };
    }
    private AdapterView.OnItemClickListener onArtistClick(final ArrayList<ROKArtist> rokRelatedArtists) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent myIntent = new Intent(context, ArtistActivity.class);
                myIntent.putExtra("artistID", rokRelatedArtists.get(position).getArtistID());
                // Sends the same artistID and artistName extra keys that this activity reads in
                // setUI.
                myIntent.putExtra("artistName", rokRelatedArtists.get(position).getName());
                startActivity(myIntent);
            }

        };
    }

    @Override
    protected void onDestroy() {
        // realm is set only when a local-data branch ran. Nulling it drops the reference to the
        // closed instance.
        if (realm != null) {
            realm.close();
            realm = null;
        }
        super.onDestroy();
    }

}
