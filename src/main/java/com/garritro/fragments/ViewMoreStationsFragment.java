/*
 * Lists radio history in a RecyclerView through a RadioAdapter built with a null list and the
 * "RADIO_HISTORY" type. onCreateView creates the first adapter. Each AdapterChangeEvent from the
 * event bus replaces it with a new adapter and layout manager instead of notifying the existing
 * one. onBackPressed pops the activity's fragment back stack.
 */
package com.garritro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritro.R;
import com.garritro.adapters.RadioAdapter;
import com.garritro.eventBus.Events;

import org.greenrobot.eventbus.Subscribe;

public class ViewMoreStationsFragment extends BaseRokFragment {

    private Context context;
    private RadioAdapter radioHistoryAdapter;
    private RecyclerView lvMoreStations;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ViewMoreStationsFragment.
     */
    public static ViewMoreStationsFragment newInstance() {
        return new ViewMoreStationsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_more_stations, container, false);

        lvMoreStations = (RecyclerView) root.findViewById(R.id.lvMoreStations);
        lvMoreStations.setNestedScrollingEnabled(false);

        // Built with no list; only the context and the type string are supplied.
        this.radioHistoryAdapter = new RadioAdapter(
                this.context, null, "RADIO_HISTORY");
        this.lvMoreStations.setLayoutManager(new LinearLayoutManager(this.context));
        this.lvMoreStations.setAdapter(this.radioHistoryAdapter);
        this.radioHistoryAdapter.notifyDataSetChanged();

        return root;
    }

    public void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Overrides the base class handler and does nothing.
     */
    @Override
    @Subscribe
    public void onDataTransferEvent(Events.DataTransferEvent event) {
    }

    @Subscribe
    public void onAdapterChangeEvent(Events.AdapterChangeEvent event) {
        // Rebuilds the adapter and layout manager on every event. lvMoreStations is assigned in
        // onCreateView, so an event arriving before the view exists would find it null.
        this.radioHistoryAdapter = new RadioAdapter(this.context, null, "RADIO_HISTORY");
        this.lvMoreStations.setLayoutManager(new LinearLayoutManager(this.context));
        this.lvMoreStations.setAdapter(this.radioHistoryAdapter);
        this.radioHistoryAdapter.notifyDataSetChanged();
    }
}
