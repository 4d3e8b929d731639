/*
 * Lists the tracks of one playlist, identified by the "PlaylistId" and "PlaylistTitle" intent
 * extras. setUI looks up the playlist in a short-lived Realm to learn whether it is curated, and
 * setPlaylistTrackView then fills the list from the locally known track IDs. When none are known,
 * it asks the remote driver for them and leaves the waiting indicator up; a general UI event with
 * command 31 then reruns setUI and hides the indicator. Player events only make the current
 * adapter redraw, so setPlaylistTrackView must have run before they arrive.
 */
package com.garritro.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garritro.R;
import com.garritro.adapters.TracksAdapter;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKPlaylist;
import com.garritro.utils.ROKUtils;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistTracksActivity extends BaseRokActivity implements View.OnClickListener {

    private Context context;
    private RecyclerView listViewPlaylistTracks;
    private ImageView plusBtn;
    private LinearLayout artistRoundIcon;
    private TextView toolbarTitle;
    /**
     * Playlist found for the current ID, or null when the content provider has none.
     */
    private ROKPlaylist currentPlaylist;
    /**
     * Adapter built by the latest setPlaylistTrackView; player events redraw it.
     */
    private TracksAdapter tracksAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewStub stub = (ViewStub) findViewById(R.id.contentHolder);
        stub.setLayoutResource(R.layout.content_playlist);
        stub.inflate();
        context = this;
        setUI();
    }

    /**
     * Data-transfer events are ignored on this screen.
     */
    @Override
    public void onDataTransferEvent(Events.DataTransferEvent dataTransferEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onROKGeneralUIEvent(Events.ROKGeneralUIEvent rokgEvent) {
        switch (rokgEvent.command){
            // playlist tracks received
            case 31:
                setUI();
                hideWaiting();
                break;
        }
    }

    private void setUI() {
        // Stays false when the playlist is not found, so an unknown playlist uses the non-curated
        // mode.
        Boolean isCurated = false;

        // The playlist ID is stored on arc, and setPlaylistTrackView reads it from there.
        arc.playlistID = getIntent().getStringExtra("PlaylistId");
        Realm realm = Realm.getDefaultInstance();
        // isCurated is read inside the try while the Realm is still open; the finally closes the
        // Realm even if the lookup throws.
        try {
            currentPlaylist = ROKApplication.getContentProvider().getPlaylist(realm, arc.playlistID);
            if (currentPlaylist != null) {
                isCurated = currentPlaylist.isCurated();
            }
        } finally {
            realm.close();
        }

        listViewPlaylistTracks = (RecyclerView) findViewById(R.id.listViewplayTracks);
        artistRoundIcon = (LinearLayout) findViewById(R.id.artist_round_icon);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        TextView noPlaylistMessage = (TextView) findViewById(R.id.no_playlist_message);
        // The shared layout's empty-playlist message is always hidden on this screen.
        noPlaylistMessage.setVisibility(View.GONE);
        listViewPlaylistTracks.setNestedScrollingEnabled(false);
        // The title from the intent is shown in upper case.
        toolbarTitle.setText(getIntent().getStringExtra("PlaylistTitle").toUpperCase());
        setPlaylistTrackView(isCurated);
    }

    public void setPlaylistTrackView(Boolean isCurated) {

        ArrayList<Integer> trackList = ROKApplication.getContentProvider().getPlaylistTracks(((PlaylistTracksActivity) context).arc.playlistID);
        if(trackList.size()==0){
            // With no local track IDs, a remote fetch is started and the waiting indicator stays
            // up until the command-31 event reruns setUI.
            ROKApplication.getAwsDriver().getPlaylistTracks(arc.playlistID);
        }else{
            hideWaiting();
        }
        // A fresh adapter replaces any earlier one on each call, so onROKPlayerUIEvent always
        // redraws the latest list.
        tracksAdapter = new TracksAdapter(context, trackList, isCurated?"9":"6");
        listViewPlaylistTracks.setLayoutManager(new LinearLayoutManager(context));
        listViewPlaylistTracks.setAdapter(tracksAdapter);
        tracksAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onROKPlayerUIEvent(Events.ROKPlayerUIEvent rokpEvent) {
        // A plain @Subscribe runs on the posting thread, so the redraw is moved onto the UI
        // thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tracksAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Create-only version of the playlist dialog: OK stores a non-blank name and closes it, and
     * nothing on this screen is refreshed afterwards.
     */
    public void showPlaylistDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only Cancel and OK can close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.add_edit_playlist_dialog);

        //Assigning id
        LinearLayout dialogId = (LinearLayout) dialog.findViewById(R.id.dialog_id);

        //Setting the Dialog's width
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams params = dialogId.getLayoutParams();
        // The width is the screen width minus 50 dp, matching the dialog in PlaylistActivity.
        params.width = width - ROKUtils.UIUtils.dpToPx(50);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogId.setLayoutParams(params);

        TextView playlistText1 = (TextView) dialog.findViewById(R.id.play_list_text1);
        TextView playlistText2 = (TextView) dialog.findViewById(R.id.play_list_text2);
        final EditText playlistName = (EditText) dialog.findViewById(R.id.playlist_name);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.ok);

        // These are Current Font Castings
        Typeface mHeavyFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.heavy_font));
        playlistText1.setTypeface(mHeavyFont);
        playlistText2.setTypeface(ROKApplication.getFont());
        cancel.setTypeface(ROKApplication.getFont());
        ok.setTypeface(ROKApplication.getFont());
        playlistName.setTypeface(ROKApplication.getFont());

        playlistName.setText("");
        playlistText1.setText(context.getResources().getString(R.string.create_new_playlist));
        playlistText2.setText(context.getResources().getString(R.string.enter_name_playlist));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only names are rejected with a toast, and the dialog stays open.
                if (playlistName.getText().toString().trim().length() > 0) {
                    ROKApplication.getContentProvider().addPlaylist(playlistName.getText().toString());
                    dialog.dismiss();
                } else {
                    Toast.makeText(v.getContext(), "Please enter a name", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_action_add:
                showPlaylistDialog();
                break;
        }
    }
}
