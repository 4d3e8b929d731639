/*
 * Adapts a list of playlists to RecyclerView rows, showing each playlist's title and its track
 * count, which is looked up from the content provider at bind time. A row tap has two outcomes
 * depending on the class type given to the constructor. In "AddPlaylist" mode it adds the stored
 * track ID to the tapped playlist and finishes the hosting Activity with a result Intent.
 * Otherwise it opens PlaylistTracksActivity for that playlist. The options button posts an
 * OptionMenu event on the default EventBus. Private helpers fetch decoded images through the
 * Fresco pipeline and compose up to four of them into one square bitmap.
 */
package com.garritro.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.garritro.R;
import com.garritro.activities.PlaylistTracksActivity;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKPlaylist;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PlaylistAdapterOld extends RecyclerView.Adapter {
    private final static String TAG = PlaylistAdapterOld.class.getSimpleName();
    private LayoutInflater inflater = null;
    private Context context;
    private ArrayList<ROKPlaylist> ROKPlayList;
    private String type;
    private int inpTrackID;

    /**
     * The context must be an Activity, because the row click handler casts it to finish the host
     * and set its result. The type string only matters when it equals "AddPlaylist", compared
     * case-insensitively; inpTrackID is used only in that mode.
     */
    public PlaylistAdapterOld(Context context, ArrayList<ROKPlaylist> ROKPlayList, int inpTrackID, String classType) {
        this.context = context;
        this.type = classType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ROKPlayList = ROKPlayList;
        this.inpTrackID = inpTrackID;
    }

    @Override
    public ROKViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.item_list_play_list, parent, false);
        ROKViewHolder ROKViewHolder = new ROKViewHolder (view);
        return ROKViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The track count is queried from the content provider on every bind, so it reflects the
        // provider's current state rather than a cached value.
        int playlistItemCount = ROKApplication.getContentProvider().getPlaylistTracks(ROKPlayList.get(position).getPlaylistID()).size();
        ((ROKViewHolder)holder).playListTitle.setText(String.format(Locale.US, "%s", ROKPlayList.get(position).getTitle()));
        ((ROKViewHolder)holder).playListCount.setText(String.format(Locale.US, "%d tracks", playlistItemCount));


        ((ROKViewHolder)holder).playListTitle.setTypeface(ROKApplication.getFont());

        ((ROKViewHolder)holder).optionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.getLayoutPosition() is read at click time rather than using the captured
                // position, so the event carries the playlist now shown in the row even after
                // items have moved.
                EventBus.getDefault().post(new Events.OptionMenu(context, ROKPlayList.get(holder.getLayoutPosition()), "101"));
            }
        });

        ((ROKViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equalsIgnoreCase("AddPlaylist")){
                    // The false argument is passed straight through to addPlaylistTrack; only the
                    // returned code is inspected below.
                    int r = ROKApplication.getContentProvider().addPlaylistTrack(ROKPlayList.get(holder.getLayoutPosition()).getPlaylistID(), inpTrackID, false);

                    Intent intent = new Intent();
                    // PLAYER_STATE is carried over to the result only when the launching Intent
                    // has it set to Boolean true; a missing or false extra leaves it off.
                    if(((Activity)context).getIntent().hasExtra("PLAYER_STATE") && (((Activity)context).getIntent().getExtras().get("PLAYER_STATE").equals(true))) {
                        intent.putExtra("PLAYER_STATE", true);
                    }

                    // A return code of 2 is the only case that gets the "Track Already Exists!"
                    // message. The same Intent is also installed as the Activity's own Intent.
                    if (r == 2) {
                        intent.putExtra("MESSAGE", "Track Already Exists!");
                        ((Activity)context).setIntent(intent);
                    }

                    ((Activity)context).setResult(Activity.RESULT_CANCELED, intent);
                    ((Activity)context).finish();

                } else {
                    // Title and ID are passed as extras so PlaylistTracksActivity can show and
                    // load the playlist without a further lookup here.
                    Intent playListIntent = new Intent(v.getContext(), PlaylistTracksActivity.class);
                    playListIntent.putExtra("PlaylistTitle", ROKPlayList.get(holder.getLayoutPosition()).getTitle());
                    playListIntent.putExtra("PlaylistId", ROKPlayList.get(holder.getLayoutPosition()).getPlaylistID());
                    ((Activity)v.getContext()).startActivity(playListIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of failing.
        return (ROKPlayList == null) ? 0 : ROKPlayList.size();
    }

    public class ROKViewHolder extends RecyclerView.ViewHolder {
        protected ImageView playlistImage;
        protected TextView playListTitle;
        protected TextView playListCount;
        protected ImageView optionMenu;


        public ROKViewHolder(View itemView) {
            super(itemView);
            playListTitle = (TextView) itemView.findViewById(R.id.playListTitle);
            playListCount = (TextView) itemView.findViewById(R.id.playListCount);
            optionMenu = (ImageView) itemView.findViewById(R.id.optionButton);
            // The view is cast to SimpleDraweeView, so the layout must use that type for
            // trackImage, but it is stored under the plain ImageView type.
            playlistImage = (SimpleDraweeView) itemView.findViewById(R.id.trackImage);
        }
    }

    /**
     * Draws into a 400x400 ARGB_8888 bitmap. If url2 is null, url1 alone is scaled to fill the
     * whole square. Otherwise each URL fills a 200x200 quadrant: url1 top-left, url2 bottom-left,
     * url3 top-right and url4 bottom-right. Any image that fails to load leaves its area
     * transparent.
     */
    private Bitmap makeGridImage(String url1, String url2, String url3, String url4) {
        int fullSize = 400;
        int halfSize = fullSize / 2;

        Bitmap bmp = Bitmap.createBitmap(fullSize, fullSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        if (url2 == null) {
            Bitmap bmp1 = getImageBitmap(url1);
            if (bmp1 != null) {
                canvas.drawBitmap(bmp1, null, new Rect(0, 0, fullSize, fullSize), null);
            }
        } else {
            Bitmap bmp1 = getImageBitmap(url1);
            if (bmp1 != null) {
                canvas.drawBitmap(bmp1, null, new Rect(0, 0, halfSize, halfSize), null);
            }

            Bitmap bmp2 = getImageBitmap(url2);
            if (bmp2 != null) {
                canvas.drawBitmap(bmp2, null, new Rect(0, halfSize, halfSize, fullSize), null);
            }

            Bitmap bmp3 = getImageBitmap(url3);
            if (bmp3 != null) {
                canvas.drawBitmap(bmp3, null, new Rect(halfSize, 0, fullSize, halfSize), null);
            }

            Bitmap bmp4 = getImageBitmap(url4);
            if (bmp4 != null) {
                canvas.drawBitmap(bmp4, null, new Rect(halfSize, halfSize, fullSize, fullSize), null);
            }
        }

        return bmp;
    }

    /**
     * Utility method to get the bitmap from an image URI.
     *
     * @param uri the uri of the image
     * @return the bitmap from the passed in uri, or null if failed to retrieve the bitmap.
     */
    private Bitmap getImageBitmap(String uri) {
        CloseableReference<CloseableImage> imageReference = null;

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);

        try {
            // getResult() returns whatever the data source already holds at this moment, and null
            // when no decoded image is available; that case falls through to the null return.
            imageReference = dataSource.getResult();
            if (imageReference != null) {
                try {
                    Bitmap bitmap = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
                    // The bitmap is copied before the reference is closed in the finally block.
                    // Closing can release the pooled underlying bitmap, so the copy, made
                    // immutable by the false flag, is what survives.
                    return bitmap.copy(bitmap.getConfig(), false);
                }
                finally {
                    CloseableReference.closeSafely(imageReference);
                }
            }
        } finally {
            // The data source is closed on every path, including when the cast to CloseableBitmap
            // throws.
            dataSource.close();
        }

        return null;
    }
}
