/*
 * Shows the user's playlists in a list and lets them create or rename one through a dialog. Each
 * refresh goes through setViewDetails, which opens a fresh default Realm, loads the playlists from
 * the content provider, and installs a new PlaylistAdapterOld carrying the track ID and mode
 * string taken from the intent. Refreshes happen on resume, after the dialog's OK, and when a
 * data-transfer event of type "11" arrives with a list of tracks. The realm field holds the one
 * Realm kept open for the displayed list, and it is closed on destroy.
 */
package com.garritro.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garritro.R;
import com.garritro.adapters.PlaylistAdapterOld;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKPlaylist;
import com.garritro.models.ROKTrack;
import com.garritro.utils.ROKUtils;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * All Playlist Activity
 */
public class PlaylistActivity extends BaseRokActivity implements View.OnClickListener {
    private RecyclerView listViewPlaylistTracks;
    private ImageButton plusBtn;
    private LinearLayout artistRoundIcon;
    private TextView noPlaylistMessage;
    /**
     * Track ID from the "trackID" extra, passed to every adapter built here; it stays 0 when the
     * extra is absent.
     */
    private int inpTrackID;
    private Context context;
    /**
     * Mode string from the "AddToPlaylist" extra, passed unchanged to the adapter on every
     * refresh.
     */
    private String playlistType;
    /**
     * Realm backing the playlists currently shown; it is replaced on each refresh and closed in
     * onDestroy.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout is inflated into the base activity's stub first, because setUI looks
        // up views that exist only in that layout.
        ViewStub stub = findViewById(R.id.contentHolder);
        assert stub != null;
        stub.setLayoutResource(R.layout.content_playlist);
        stub.inflate();
        context = this;
        setUI();
        if(getIntent().hasExtra("trackID"))
            inpTrackID = getIntent().getExtras().getInt("trackID");
        hideWaiting();



    }

    private void setUI() {
        plusBtn = findViewById(R.id.toolbar_action_add);
        setTitle(getResources().getString(R.string.title_activity_play_list));
        listViewPlaylistTracks = findViewById(R.id.listViewplayTracks);
        assert listViewPlaylistTracks != null;
        listViewPlaylistTracks.setNestedScrollingEnabled(false);
        artistRoundIcon = findViewById(R.id.artist_round_icon);
        noPlaylistMessage = findViewById(R.id.no_playlist_message);
        noPlaylistMessage.setTypeface(ROKApplication.getFont());
        plusBtn.setOnClickListener(this);
        plusBtn.setVisibility(View.VISIBLE);
        artistRoundIcon.setVisibility(View.INVISIBLE);
        playlistType=getIntent().getStringExtra("AddToPlaylist");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            // The toolbar's home arrow behaves as a back press and consumes the event.
            case android.R.id.home:
                super.onBackPressed();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getIntent().getIntExtra("albumID", 0);
        // The list is rebuilt on every resume, so playlists changed while the activity was hidden
        // show up.
        if (playlistType.equalsIgnoreCase("AddPlaylist")) {
            setViewDetails(this, null, playlistType);
        } else {
            setViewDetails(this, null, playlistType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    @Override
    @Subscribe
    public void onDataTransferEvent(Events.DataTransferEvent dataTransferEvent) {

        String commandParam = dataTransferEvent.type;
        switch (commandParam) {
            case "11":
                ArrayList<ROKTrack> ROKTracks = (ArrayList<ROKTrack>) dataTransferEvent.arrayList;
                ROKTrack rokTrack = null;
                // Picks the track whose ID equals the "trackID" extra (0 if absent); if several
                // match, the last one wins, and if none match, null is passed on.
                for (int i = 0; i < ROKTracks.size(); i++) {
                    if (ROKTracks.get(i).getTrackID() == getIntent().getIntExtra("trackID", 0))
                        rokTrack = ROKTracks.get(i);
                }
                setViewDetails(this, rokTrack, playlistType);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.toolbar_action_add:
                context = this;
                // Opens the dialog in create mode; the empty name and the "0" ID are only read in
                // rename mode ("2").
                showPlaylistDialog(this, "AddPlaylist", "", "0");
                // Raises the keyboard right away so the name can be typed without tapping the
                // field.
                showSoftKeyboard();
                break;

            default:
                break;
        }
    }


    public void showPlaylistDialog(final Context fContext, final String type, final String playlistName, final String playlistID) {
        final Dialog dialog = new Dialog(fContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close the dialog; only Cancel and OK dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.add_edit_playlist_dialog);

        //Assigning id
        LinearLayout dialogId = (LinearLayout) dialog.findViewById(R.id.dialog_id);

        //Setting the Dialog's width
        DisplayMetrics displayMetrics = fContext.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams params = dialogId.getLayoutParams();
        // The dialog is the screen width minus 50 dp; for example, on a 1080-px screen where 50 dp
        // is 150 px, it is 930 px wide.
        params.width = width - ROKUtils.UIUtils.dpToPx(50);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogId.setLayoutParams(params);

        TextView playlistText1 = (TextView) dialog.findViewById(R.id.play_list_text1);
        TextView playlistText2 = (TextView) dialog.findViewById(R.id.play_list_text2);
        final EditText etPlaylistName = (EditText) dialog.findViewById(R.id.playlist_name);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.ok);

        // These are Current Font Castings
        Typeface mHeavyFont = Typeface.createFromAsset(fContext.getAssets(), fContext.getResources().getString(R.string.heavy_font));
        playlistText1.setTypeface(mHeavyFont);
        playlistText2.setTypeface(ROKApplication.getFont());
        cancel.setTypeface(ROKApplication.getFont());
        ok.setTypeface(ROKApplication.getFont());
        etPlaylistName.setTypeface(ROKApplication.getFont());

        //Set Header
        String header1 = null;
        String header2 = null;
        // Any type other than "AddPlaylist" or "2" leaves both headers null, so both texts show
        // empty.
        switch (type) {
            case "AddPlaylist":
                header1 = fContext.getResources().getString(R.string.create_new_playlist);
                header2 = fContext.getResources().getString(R.string.enter_name_playlist);
                break;
            case "2":
                header1 = fContext.getResources().getString(R.string.rename_playlist);
                header2 = fContext.getResources().getString(R.string.rename) + " " + playlistName;
                break;
        }

        // The field starts empty in both modes; rename mode shows the old name only in the second
        // header.
        etPlaylistName.setText("");
        playlistText1.setText(header1);
        playlistText2.setText(header2);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                hideSoftKeyboard(context, etPlaylistName);
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names that are blank after trimming are rejected, but the untrimmed text is what
                // gets stored.
                if (etPlaylistName.getText().toString().trim().length() > 0) {
                    switch (type) {
                        case "AddPlaylist":
                            int res = ROKApplication.getContentProvider().addPlaylist(etPlaylistName.getText().toString());
                            // A result of 1 from addPlaylist is reported as a duplicate name; the
                            // dialog still closes and the list still refreshes.
                            if (res == 1) {
                                showSnackToast("There is already a playlist with that name!");
                            }
                            break;
                        case "2":
                            ROKApplication.getContentProvider().renamePlaylist(playlistID, etPlaylistName.getText().toString());
                            break;
                    }
                    // Refreshes with the activity's own mode string, not the dialog type, so the
                    // adapter keeps the mode the screen was opened with.
                    setViewDetails(fContext, null, playlistType);
                    hideSoftKeyboard();
                    hideSoftKeyboard(context, etPlaylistName);
                    dialog.dismiss();
                } else {
                    Toast.makeText(v.getContext(), "Please enter a name", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Hides the keyboard on every dismissal, whichever button caused it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideSoftKeyboard(context, etPlaylistName);
            }
        });


        dialog.show();

    }

    public void setViewDetails(Context context, ROKTrack rokTrack, final String addToPlaylist) {
        // The new Realm is opened before the old one is closed, so the field always holds an open
        // instance for the adapter's data; onDestroy closes the last one.
        Realm previousRealm = realm;
        realm = Realm.getDefaultInstance();
        if (previousRealm != null) {
            previousRealm.close();
        }
        ArrayList<ROKPlaylist> rokPlaylist = ROKApplication.getContentProvider().getPlaylists(realm);
        // An empty result shows the no-playlist message in place of the list.
        if (rokPlaylist.size() > 0) {
            noPlaylistMessage.setVisibility(View.GONE);
        } else {
            noPlaylistMessage.setVisibility(View.VISIBLE);
        }
        // A new adapter and layout manager are installed on every refresh rather than the old
        // adapter being updated.
        PlaylistAdapterOld playlistAdapterOld = new PlaylistAdapterOld(context, rokPlaylist, inpTrackID, addToPlaylist);
        listViewPlaylistTracks.setLayoutManager(new LinearLayoutManager(context));
        listViewPlaylistTracks.setAdapter(playlistAdapterOld);
        playlistAdapterOld.notifyDataSetChanged();



    }


}
