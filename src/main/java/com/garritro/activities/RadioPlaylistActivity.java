/*
 * Shows a radio playlist screen from data built in memory: a horizontal list of ten radio stations
 * above a vertical list of ten tracks. onCreate inflates the playlist layout into the base
 * activity's stub, and setUI attaches both RecyclerViews to their adapters before hiding the
 * waiting indicator. getStations and getTracks create fresh lists on each call, with the same text
 * in every entry.
 */
package com.garritro.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.garritro.R;
import com.garritro.adapters.RadioHorizontalAdapter;
import com.garritro.adapters.TracksAdapter;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKRadioStation;
import com.garritro.models.ROKTrack;

import java.util.ArrayList;

public class RadioPlaylistActivity extends BaseRokActivity {

    private RecyclerView horizontalList;
    private RadioHorizontalAdapter horizontalAdapter;
    private RecyclerView verticalRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewStub stub = (ViewStub) findViewById(R.id.contentHolder);
        stub.setLayoutResource(R.layout.content_radio_playlsit);
        View rootView = stub.inflate();

        context = this;
        setUI(rootView);
    }

    private void setUI(View rootView) {
        // The vertical section's name and "all" views are hidden, leaving only its list.
        rootView.findViewById(R.id.vertical_item_all).setVisibility(View.GONE);
        rootView.findViewById(R.id.vertical_item_name).setVisibility(View.GONE);
        horizontalList = (RecyclerView) rootView.findViewById(R.id.horizontal_list);
        // Horizontal and not reversed, so stations run left to right.
        horizontalList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        horizontalAdapter = new RadioHorizontalAdapter();
        horizontalAdapter.setData(getStations());
        horizontalList.setAdapter(horizontalAdapter);

        verticalRecyclerView = (RecyclerView) rootView.findViewById(R.id.vertical_list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        verticalRecyclerView.setLayoutManager(llm);
        TracksAdapter adapter = new TracksAdapter(this, getTracks(), "6", 0);
        verticalRecyclerView.setAdapter(adapter);

        // Called only after both adapters are attached.
        hideWaiting();
    }

    /**
     * Ten playable tracks that share one title and artist, numbered 1 to 10 by i + 1.
     */
    private ArrayList<ROKTrack> getTracks() {
        ArrayList<ROKTrack> tracks = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ROKTrack track = new ROKTrack();
            track.setTitle("Title");
            track.setArtistName("Artist Name");
            track.setTrackNumber(i + 1);
            track.setPlayable(true);
            tracks.add(track);
        }
        return tracks;
    }

    /**
     * Data-transfer events are ignored on this screen.
     */
    @Override
    public void onDataTransferEvent(Events.DataTransferEvent event) {

    }

    /**
     * Ten stations that share one title and subtext; each call creates a new list and new objects.
     */
    private ArrayList<ROKRadioStation> getStations() {
        ArrayList<ROKRadioStation> stations = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ROKRadioStation station = new ROKRadioStation();
            station.setTitleText("Title Text");
            station.setSubText("Some subtext");
            stations.add(station);
        }
        return stations;
    }
}
