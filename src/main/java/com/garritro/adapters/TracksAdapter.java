/*
 * Binds a list of tracks to RecyclerView rows. Each row shows the title, the artist, either the
 * row number or album art, the download status, a play-state animation, and an overlay for tracks
 * that cannot be played. The tracks come either as IDs loaded through the content provider or as a
 * ready list. The first two constructors then run checkTracksInDB, which swaps each entry for its
 * database copy when the two differ; the third constructor keeps the list as given. The trackType
 * string chooses the layout: "2" shows the row number, while "1" and "3" to "9" show album art.
 * Tapping a row starts playback and marks the row as buffering, and the option button posts an
 * event on the EventBus.
 */
package com.garritro.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.drivers.RealmDriver;
import com.garritro.eventBus.Events;
import com.garritro.fragments.TracksFragment;
import com.garritro.models.MixpanelPlay;
import com.garritro.models.ROKTrack;
import com.garritro.services.PlayerService;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TracksAdapter extends RecyclerView.Adapter<TracksAdapter.ROKViewHolder> {

    private static final String TAG = TracksAdapter.class
            .getSimpleName();
    private ArrayList<ROKTrack> tracks;
    private Context context;
    /**
     * Must not be null, because onBindViewHolder switches on it and calls equals on it.
     */
    private String trackType;
    /**
     * Set only by the second constructor; when present, its lastTrackIndex is filled on the first
     * row tap.
     */
    private TracksFragment tracksFragment;

    public TracksAdapter(Context context, ArrayList<Integer> trackIDs, String trackType) {
        this.context = context;


        // The tracks for the given IDs are fetched through the content provider using the default
        // Realm instance.
        tracks = ROKApplication.getContentProvider().getTracksDB(Realm.getDefaultInstance(), trackIDs);
        this.trackType = trackType;

        checkTracksInDB();
    }

    public TracksAdapter(Context context, ArrayList<ROKTrack> tracks, String trackType, TracksFragment tracksFragment) {
    this.context = context;
    this.tracks = tracks;
    this.trackType = trackType;
    this.tracksFragment = tracksFragment;

    checkTracksInDB();
}

    /**
     * This constructor stores the list without calling checkTracksInDB, so the tracks are used
     * exactly as passed.
     */
    public TracksAdapter(Context context, ArrayList<ROKTrack> Tracks, String trackType, int track) {

        this.context = context;
        tracks = Tracks;
        this.trackType = trackType;
    }

    /**
     * A ViewHolder holds a view for one cell.  There is no reason to go through the "find view"
     * logic in the adapter if the ViewHolder already has the value.
     */
    static class ROKViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemBase, disableLayout;
        TextView trackNumber, trackDesc, trackTitle;
        ImageView optionMenu, downloadedImage;
        SimpleDraweeView trackImage, layerImage;

        ROKViewHolder(View itemView) {
            super(itemView);

            itemBase = (RelativeLayout) itemView.findViewById(R.id.listItemView);

            disableLayout = (RelativeLayout) itemView.findViewById(R.id.item_tracks_disableLayout);
            trackNumber = (TextView) itemView.findViewById(R.id.trackNumber);
            trackDesc = (TextView) itemView.findViewById(R.id.trackDesc);
            trackTitle = (TextView) itemView.findViewById(R.id.trackTitle);
            optionMenu = (ImageView) itemView.findViewById(R.id.optionButton);
            trackImage = (SimpleDraweeView) itemView.findViewById(R.id.trackImage);
            layerImage = (SimpleDraweeView) itemView.findViewById(R.id.layerImage);
            downloadedImage = (ImageView) itemView.findViewById(R.id.trackDownloaded);
        }
    }

    /**
     * Give us our fresh View Holder of items to play with.
     */
    @Override
    public ROKViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_track, viewGroup, false);
        ROKViewHolder holder = new ROKViewHolder(view);
        return holder;
    }

    /**
     * Populate the item views for the track at the given position.
     *
     * @param holder   ViewHolder
     * @param position adapter Position
     */
    @Override
    public void onBindViewHolder(final ROKViewHolder holder, final int position) {
        final ROKTrack currentTrack;
        // A null entry leaves the row's views as they were last bound.
        currentTrack = tracks.get(position);
        if (currentTrack != null) {
            // Explicit tracks get a suffix, so a title "Intro" becomes "Intro - (Explicit)".
            holder.trackTitle.setText(String.format("%s%s", currentTrack.getTitle(), ((currentTrack.isExplicitContent()) ? " - (Explicit)" : "")));
            holder.trackDesc.setText(currentTrack.getArtistName());
            // Numbers start at 1: position 0 shows "1".
            holder.trackNumber.setText(String.valueOf(position + 1));
            //set font to various items
            holder.trackTitle.setTypeface(ROKApplication.getFont());
            holder.trackNumber.setTypeface(ROKApplication.getFont());
            holder.trackDesc.setTypeface(ROKApplication.getFontItalic());

            Realm realm = Realm.getDefaultInstance();
            final ROKTrack track = RealmDriver.getTrack(realm, currentTrack.getTrackID());

            if(track!=null){
                track.isDownloaded();
            }
            realm.close();



            // The download icon uses drawable levels: level 3 at full opacity for downloaded
            // tracks, level 2 at half alpha (128 of 255) for tracks flagged for download, and
            // level 1 at full opacity otherwise.
            if (currentTrack.isDownloaded()) {
                holder.downloadedImage.setImageLevel(3);
                holder.downloadedImage.setImageAlpha(255);
            } else if (currentTrack.isFlaggedForDownload()) {
                holder.downloadedImage.setImageLevel(2);
                holder.downloadedImage.setImageAlpha(128);
            } else {
                holder.downloadedImage.setImageLevel(1);
                holder.downloadedImage.setImageAlpha(255);
            }

            // Sets the base visibility for each list type; the play-state block below then
            // overrides trackNumber or trackImage for the playing track's row.
            switch (trackType) {
                case "2":
                    // For type "2", the playing track's row hides the number, description and
                    // image and gives the overlay a fully transparent background; other rows show
                    // only the number.
                    if (PlayerService.isActive && PlayerService.getCurrentTrackID() == currentTrack.getTrackID()) {
                        holder.trackNumber.setVisibility(View.GONE);
                        holder.trackDesc.setVisibility(View.GONE);
                        holder.trackImage.setVisibility(View.GONE);
                        holder.layerImage.setBackgroundColor(Color.parseColor("#00000000"));
                    } else {
                        holder.trackNumber.setVisibility(View.VISIBLE);
                        holder.trackImage.setVisibility(View.GONE);
                        holder.trackDesc.setVisibility(View.GONE);
                    }
                    break;
                case "3":
                case "1":
                case "4":
                case "5":
                case "7":
                case "6":
                case "9":
                case "8":
                    holder.trackNumber.setVisibility(View.GONE);
                    holder.trackDesc.setVisibility(View.VISIBLE);
                    holder.trackImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;

            }
            Uri uriAnimPlay;
            Uri uriAnimPause;
            //choose which animation to loop
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                uriAnimPlay = Uri.parse("res:/" + R.drawable.rok_eq_play);
                uriAnimPause = Uri.parse("res:/" + R.drawable.rok_eq_pause);
            } else {
                uriAnimPlay = Uri.parse("res:/" + R.drawable.rok_pl_play);
                uriAnimPause = Uri.parse("res:/" + R.drawable.rok_pl_pause);
            }
            //check if animation is currently playing in this cell or not
            if (PlayerService.isActive && PlayerService.getCurrentTrackID() == currentTrack.getTrackID()) {

                if (PlayerService.isPaused) { //paused
                    // When paused, the pause animation is loaded without autoplay;
                    // setOldController lets Fresco reuse the existing controller.
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(uriAnimPause)
                            .setAutoPlayAnimations(false)
                            .setOldController(holder.layerImage.getController())
                            .build();
                    holder.layerImage.setController(controller);
                } else {//playing
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(uriAnimPlay)
                            .setAutoPlayAnimations(true)
                            .setOldController(holder.layerImage.getController())
                            .build();
                    holder.layerImage.setController(controller);
                }

                // The overlay is shown, and the column under it (the number for "2", the image
                // otherwise) is made INVISIBLE rather than GONE, so it still takes up its space in
                // the row.
                holder.layerImage.setVisibility(View.VISIBLE);
                if (trackType.equals("2")) {
                    holder.trackNumber.setVisibility(View.INVISIBLE);
                } else {
                    holder.trackImage.setVisibility(View.INVISIBLE);
                }
            } else { //other items
                // Rows that are not playing reset the overlay and the column, because a recycled
                // holder may still show the playing state.
                holder.layerImage.setVisibility(View.INVISIBLE);
                if (trackType.equals("2")) {
                    holder.trackNumber.setVisibility(View.VISIBLE);
                } else {
                    holder.trackImage.setVisibility(View.VISIBLE);
                }
            }

            //load the album cover if the track has one
            if (currentTrack.getAlbumImageUrl() != null && currentTrack.getAlbumImageUrl().length() > 0) {
                Uri imageURI = Uri.parse(currentTrack.getAlbumImageUrl());
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(imageURI)
                        .setAutoPlayAnimations(true)
                        .setOldController(holder.trackImage.getController())
                        .build();
                holder.trackImage.setController(controller);
            }

            //adding clicklistiners
            holder.optionMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The track is read from the list at click time, using the position captured
                    // when the row was bound.
                    EventBus.getDefault().post(new Events.OptionMenu(context, tracks.get(position), trackType));
                }
            });
            holder.itemBase.setOnClickListener(getItemSelectListener(holder,position));


            //show/hide disable overlay
            if(currentTrack.isDownloaded() || currentTrack. isFlaggedForDownload()){
                holder.disableLayout.setVisibility(View.GONE);
            }
            else {

                boolean trackIsPlayable = currentTrack.isPlayable();
                holder.disableLayout.setVisibility((trackIsPlayable) ? View.GONE : View.VISIBLE);
                if (!trackIsPlayable) {
                    holder.disableLayout.setOnClickListener(getDisabledClickListener());
                }
            }

            // Type "8" overrides the rules above and always hides the overlay.
            if (trackType.equals("8")) {
                holder.disableLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * OnClick Listener for the entire Item
     *
     * @param holder   View Holder
     * @param position adapter position.
     * @return OnClickListener for the item in the ItemView
     */
    private View.OnClickListener getItemSelectListener(final ROKViewHolder holder, final int position) {
        return new View.OnClickListener() {
            public void onClick(View v) {

                // The row switches to the overlay at once. The buffering animation is posted to
                // this thread's handler with no delay, so it is applied after the click returns.
                holder.trackNumber.setVisibility(View.GONE);
                holder.trackImage.setVisibility(View.GONE);
                holder.layerImage.setVisibility(View.VISIBLE);
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        Uri uriAnimBuffer = Uri.parse("res:/" + R.drawable.rok_eq_buffer);

                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(uriAnimBuffer)
                                .setAutoPlayAnimations(true)
                                .setOldController(holder.layerImage.getController())
                                .build();
                        holder.layerImage.setController(controller);
                    }
                }, 0);


                // lastTrackIndex is set only while it is still -1, so it keeps the first position
                // tapped.
                if (tracksFragment != null && tracksFragment.lastTrackIndex==-1)
                    tracksFragment.lastTrackIndex=position;

                MixpanelPlay mixpanelPlay = new MixpanelPlay();
                // Playback receives the whole adapter list and the tapped position, along with a
                // new MixpanelPlay and the fixed value 244.
                ROKApplication.getContentProvider().startPlay(mixpanelPlay, tracks, position, 244);
            }
        };
    }


    /**
     * OnClickListener for the once you tap a disabled item. <br>
     * Shows a Snackbar message saying :<br>
     * NOT_AVAILABLE
     *
     * @return OnClickListener
     */
    private View.OnClickListener getDisabledClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                showSnackToast(v, context.getResources().getString(R.string.not_available));
            }
        };
    }

    public void showSnackToast(View View, String message) {

        // Shows a short Snackbar anchored to the given view, with a fixed background colour.
        Snackbar snack = Snackbar.make(View, message, Snackbar.LENGTH_SHORT);
        ViewGroup Group = (ViewGroup) snack.getView();
        Group.setBackgroundColor(Color.parseColor("#62c6c6"));
        snack.show();
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    public void addTracks(ArrayList<Integer> trackIDs) {
        // New tracks are appended only when the list exists and at least one ID was given; the
        // database check and refresh run in either case.
        if (tracks != null && trackIDs.size() > 0) {
            tracks.addAll(ROKApplication.getContentProvider().getTracksDB(Realm.getDefaultInstance(),trackIDs));
        }

        // The whole list is checked again, not only the appended tracks, and then every row is
        // redrawn.
        checkTracksInDB();
        notifyDataSetChanged();
    }

    /**
     * This method takes in the tracks in this adapter and looks each one up in the database.
     * Where the database version differs, it replaces the track in the list.
     */
    private void checkTracksInDB(){
        long startTime = SystemClock.currentThreadTimeMillis();

        ROKTrack trackInDB;
        int flag = 0;

        // flag is the index of the current element. It advances for every entry, nulls included,
        // so tracks.set replaces the right slot. set does not change the list's size, so calling
        // it during the for-each loop does not disturb the iteration.
        for (ROKTrack track : tracks){
            if (track != null){
                // Each lookup passes true and a fresh default Realm instance; a null result leaves
                // the entry unchanged.
                trackInDB = ROKApplication.getContentProvider().getTrack(Realm.getDefaultInstance(), track.getTrackID(), true);
                if (trackInDB != null && !tracks.get(flag).equals(trackInDB)){
                    // Update this track in the list with the one
                    // from the database since something differs.
                    tracks.set(flag, trackInDB);
                }
            }
            flag++;
        }

        // The thread CPU time the check took is logged at debug level, along with the list size.
        long endTime = SystemClock.currentThreadTimeMillis();

        Log.d(TAG, "checkTracksInDB: " + (endTime-startTime) + " ms - total tracks = " + tracks.size());
    }



}
