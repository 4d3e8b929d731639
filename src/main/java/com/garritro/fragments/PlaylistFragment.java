/*
 * Lists playlists in a vertical RecyclerView. newInstance stores the list and a type string in the
 * arguments Bundle, onCreate reads them back, and onCreateView hands both to a PlaylistAdapter
 * along with the Context saved in onAttach. The fragment lifecycle runs these in that order, so
 * the fields are set before the view is built.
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
import com.garritro.adapters.PlaylistAdapter;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKPlaylist;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistFragment extends BaseRokFragment {

    private RecyclerView     recyclerViewTracks;
    private ArrayList<ROKPlaylist> playlistArrayList;
    private PlaylistAdapter  playlistAdapter;
    private String           fragmentType;
    private Context          context;
    private final String     TAG = this.getClass().getName();

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Use this instead of the constructor, because onCreate reads the arguments and throws if none
     * were set. Storing the list as Serializable lets the system restore it when it recreates the
     * fragment, which requires each ROKPlaylist to be serializable.
     */
    public static PlaylistFragment newInstance (String fragmentType, ArrayList<ROKPlaylist> playlistArrayList)
    {

        Bundle args = new Bundle();

        args.putSerializable("array_list", playlistArrayList);
        args.putString("frag_type",        fragmentType);

        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args     = getArguments();
        // Unchecked cast; a missing key yields null, which is passed on to the adapter.
        playlistArrayList = (ArrayList<ROKPlaylist>) args.getSerializable("array_list");
        fragmentType    = args.getString("frag_type");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);

        recyclerViewTracks = (RecyclerView) rootView.findViewById(R.id.listViewPlaylist);
        playlistAdapter    = new PlaylistAdapter(context, playlistArrayList, fragmentType);

        // The list doesn't dispatch nested scroll events, so it won't scroll together with a
        // scrolling parent.
        recyclerViewTracks.setNestedScrollingEnabled(false);
        recyclerViewTracks.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewTracks.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTracks.setAdapter(playlistAdapter);
        playlistAdapter.notifyDataSetChanged();

        return rootView;
    }

    /**
     * Adds nothing, because the data lives in the arguments Bundle, which the framework restores
     * on its own.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * While the fragment is registered with EventBus, this runs on the main thread for each posted
     * DataTransferEvent; the body ignores it.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataTransferEvent(Events.DataTransferEvent rokDataTransfer) {

    }
}
