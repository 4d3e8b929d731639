/*
 * Shows an album chart as a two-column grid. The adapter starts with no data, and the event hook
 * in this class doesn't supply any.
 */
package com.garritro.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritro.R;
import com.garritro.adapters.AlbumChartAdapter;
import com.garritro.eventBus.Events;

public class AlbumChartFragment extends BaseRokFragment {

    private RecyclerView listViewTracks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_albumchart, container, false);

        listViewTracks = (RecyclerView) rootView.findViewById(R.id.gridAlbumChart);

        // Given null as its data, so the adapter must handle a missing list.
        AlbumChartAdapter adapterAlbumChart = new AlbumChartAdapter(getContext(), null);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        listViewTracks.setLayoutManager(layoutManager);
        listViewTracks.setAdapter(adapterAlbumChart);

        return rootView;

    }

    /**
     * Overrides the base class's DataTransferEvent hook with an empty body, so these events leave
     * the grid unchanged.
     */
    @Override
    public void onDataTransferEvent(Events.DataTransferEvent rokDataTransfer) {

    }

}
