/*
 * Shows a list of tracks in a RecyclerView and keeps its rows current from event bus events.
 * newInstance packs the track list and type into arguments, onCreate reads them back, and
 * onCreateView hands them to a TracksAdapter together with this fragment. A player UI event finds
 * the played track and refreshes both its row and the previously marked row. An adapter change
 * event swaps in the stored copies of tracks before redrawing. Both handlers work on trackList and
 * lastTrackIndex on the main thread.
 */
package com.garritro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritro.R;
import com.garritro.adapters.TracksAdapter;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKTrack;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TracksFragment extends BaseRokFragment {

    /**
     * The fragment initialization parameters
     */
    private static String ARG_TRACKS = "argTracks";
    private static String ARG_TYPE = "argType";
    /**
     * Position of the row last marked by a player event; it stays -1 until the first such event.
     */
    public int lastTrackIndex = -1;

    private Context context;
    private String TAG = getClass().getName();

    private ArrayList<ROKTrack> trackList;
    private String trackType;
    private TracksAdapter tracksAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TracksFragment.
     */
    public static TracksFragment newInstance(ArrayList<ROKTrack> trackList, String trackType) {

        Bundle args = new Bundle();
        args.putSerializable(ARG_TRACKS, trackList);
        args.putString(ARG_TYPE, trackType);

        TracksFragment fragment = new TracksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments set through newInstance, because getArguments() is null otherwise;
        // the unchecked cast relies on the list having been stored there.
        this.trackList = (ArrayList<ROKTrack>) bundle.getSerializable(ARG_TRACKS);
        this.trackType = bundle.getString(ARG_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_tracks, container, false);

        RecyclerView recyclerViewTracks = (RecyclerView) root.findViewById(R.id.listViewTracks);
        // The adapter receives the same trackList reference that checkTracksInDB later edits in
        // place.
        this.tracksAdapter = new TracksAdapter(this.context, this.trackList, this.trackType, this);

        // Disable nested scrolling
        recyclerViewTracks.setNestedScrollingEnabled(false);
        recyclerViewTracks.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerViewTracks.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTracks.setAdapter(this.tracksAdapter);
        this.tracksAdapter.notifyDataSetChanged();

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onROKPlayerUIEvent(final Events.ROKPlayerUIEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int trackIndex = 0;

                // This is a linear search by trackID. For example, with IDs [7, 9, 12] and
                // event.trackID 9, trackIndex ends at 1; with no match it ends at
                // trackList.size().
                for (ROKTrack track : trackList) {
                    if (track.getTrackID() == event.trackID)
                        break;
                    trackIndex++;
                }

                tracksAdapter.notifyItemChanged(trackIndex);
                // Redraws the previously marked row so its state updates; on the first event
                // lastTrackIndex is still -1.
                tracksAdapter.notifyItemChanged(lastTrackIndex);
                lastTrackIndex = trackIndex;
                tracksAdapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdapterChangeEvent(final Events.AdapterChangeEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces list entries with their stored versions before the full redraw.
                checkTracksInDB();
                tracksAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDataTransferEvent(Events.DataTransferEvent event) {
    }

    private void checkTracksInDB() {
        int index = 0;
        for (ROKTrack track : trackList) {
            // Fetches the stored copy of each track by ID; a null result or an equal object leaves
            // the entry unchanged. ArrayList.set is not a structural change, so replacing entries
            // during the for-each loop does not throw ConcurrentModificationException.
            ROKTrack dbTrack = ROKApplication.getContentProvider().getTrack(Realm.getDefaultInstance(), track.getTrackID(), true);

            if (dbTrack != null && !trackList.get(index).equals(dbTrack)) {
                this.trackList.set(index, dbTrack);
            }
            index++;
        }
    }
}
