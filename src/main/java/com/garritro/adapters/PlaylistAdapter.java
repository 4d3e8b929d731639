/*
 * Binds playlist rows in a RecyclerView, showing each playlist's title, track count and a cover
 * image. The cover is read from a PNG in the app's private files, named after the playlist ID.
 * generatePlaylistImage can build that PNG by tiling album art from the playlist's first tracks.
 * It takes each image from the Fresco pipeline, or downloads it on a worker thread when Fresco has
 * none, then saves the result through saveImageBitmap. loadImage, loadImageBitmap and
 * saveImageBitmap all build the same file name from the ID, so the file one of them writes is the
 * file the others read. Tapping a row opens PlaylistTracksActivity with the playlist's title and
 * ID. The hosting context is then cast to HomeActivity to save its scroll position.
 */
package com.garritro.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.garritro.activities.HomeActivity;
import com.garritro.activities.PlaylistTracksActivity;
import com.garritro.app.ROKApplication;
import com.garritro.models.ROKPlaylist;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ROKViewHolder> {

    private static final String TAG = PlaylistAdapter.class.getSimpleName();
    private ArrayList<ROKPlaylist> playlistArrayList;
    private Context context;
    /**
     * Compared with "playlist_home" to choose where the track count comes from and which list a
     * tap looks up.
     */
    private String adapterType;

    //View Holder Class
    class ROKViewHolder extends RecyclerView.ViewHolder {

        TextView playListTitle , playListCount;
        ImageView optionMenu;
        SimpleDraweeView playlistImage;

        ROKViewHolder(View itemView) {
            super(itemView);
            playListTitle = (TextView) itemView.findViewById(R.id.playListTitle);
            playListCount = (TextView) itemView.findViewById(R.id.playListCount);
            optionMenu = (ImageView) itemView.findViewById(R.id.optionButton);
            playlistImage = (SimpleDraweeView) itemView.findViewById(R.id.playlistImage);

            // This listener is set once per holder. onBindViewHolder sets a new listener on the
            // same itemView, which replaces this one, so after any bind the tap is handled there.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos  = getAdapterPosition();
                    Intent playListIntent = new Intent(v.getContext(),PlaylistTracksActivity.class);
                    playListIntent.putExtra("PlaylistTitle",playlistArrayList.get(pos).getTitle());
                    playListIntent.putExtra("PlaylistId",playlistArrayList.get(pos).getPlaylistID());
                    ((Activity) v.getContext()).startActivity(playListIntent);
                    ((HomeActivity)v.getContext()).saveScrollPosition();
                }
            });
        }
    }


    //Adapter Constructor
    public PlaylistAdapter(Context context, ArrayList<ROKPlaylist> playlistArrayList, String adapterType) {
        this.context = context;
        this.adapterType = adapterType;
        this.playlistArrayList = playlistArrayList;
    }

    //Create new views (invoked by layout manager)
    @Override
    public ROKViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_playlist, viewGroup, false);
        // The holder constructor finds the child views and attaches the first click listener.
        ROKViewHolder pvh = new ROKViewHolder(view);
        return pvh;
    }

    //Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ROKViewHolder holder, final int position) {
        ROKPlaylist currentPlaylist = playlistArrayList.get(position);
        // In home mode the count stored on the playlist is shown. Otherwise the tracks are counted
        // through the content provider, so a playlist with 12 track IDs shows "12 tracks".
        if ("playlist_home".equals(adapterType)) {
            holder.playListCount.setText(String.format(Locale.US, "%d tracks", currentPlaylist.getTrackCount()));
        } else {
            int playlistItemCount = ROKApplication.getContentProvider().getPlaylistTracks(playlistArrayList.get(position).getPlaylistID()).size();
            holder.playListCount.setText(String.format(Locale.US, "%d tracks", playlistItemCount));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ROKPlaylist> curatedPlaylists = playlistArrayList;
                if ("playlist_home".equals(adapterType)) {
                    // In home mode the playlist is looked up again among the first 10 curated
                    // playlists from the default Realm, using the row's position. The row order
                    // therefore has to match that query's order.
                    curatedPlaylists = ROKApplication.getContentProvider().getCuratedPlaylists(Realm.getDefaultInstance(), 10);
                }
                // getAdapterPosition gives the row's current position rather than the position
                // captured when the row was bound.
                int pos  = holder.getAdapterPosition();
                Intent playListIntent = new Intent(v.getContext(), PlaylistTracksActivity.class);
                playListIntent.putExtra("PlaylistTitle", curatedPlaylists.get(pos).getTitle());
                playListIntent.putExtra("PlaylistId", curatedPlaylists.get(pos).getPlaylistID());
                ((Activity) v.getContext()).startActivity(playListIntent);
                ((HomeActivity)v.getContext()).saveScrollPosition();
            }
        });

        holder.playListTitle.setText(String.format(Locale.US, "%s", currentPlaylist.getTitle()));
        // The URI points at the saved cover file whether or not that file exists yet.
        holder.playlistImage.setImageURI(loadImage(currentPlaylist.getPlaylistID()));
        holder.optionMenu.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (playlistArrayList == null ) ? 0 : playlistArrayList.size();
    }


    /**
     * Returns the cover for a playlist. A saved PNG is decoded from disk when one exists.
     * Otherwise, with no tracks it returns null; with 1–3 tracks it stretches the first track's
     * album art over 400×400; with more than 3 it draws the first four in 200×200 quarters. Each
     * image comes through fetchImageBitmap.
     */
    private Bitmap generatePlaylistImage(String playlistID) {
        Boolean isNull = false;
        // Hyphens are dropped from the ID, so "ab-cd" becomes "rokImage_abcd.png".
        String fileName = "rokImage_"+ playlistID.replace("-","") +".png";

        File file = ROKApplication.getROKContext().getFileStreamPath(fileName);
        Bitmap finalBitmap = null;
        if(file.exists()){
            finalBitmap = loadImageBitmap(playlistID);
        }else{
            ArrayList<Integer> trackIds = ROKApplication.getContentProvider().getPlaylistTracks(playlistID);

            // An empty playlist gives no image and nothing is written to disk.
            if(trackIds.size() == 0) {
                finalBitmap =null;
            }else{
                String url1, url2 = null, url3= null, url4=null;
                // Only the first four track IDs are read; a fifth or later track has no effect on
                // the cover.
                if (trackIds.size()>3) {
                    url1 = ROKApplication.getContentProvider().getTrack(Realm.getDefaultInstance(),trackIds.get(0),false).getAlbumImageUrl();
                    url2 = ROKApplication.getContentProvider().getTrack(Realm.getDefaultInstance(),trackIds.get(1),false).getAlbumImageUrl();
                    url3 = ROKApplication.getContentProvider().getTrack(Realm.getDefaultInstance(),trackIds.get(2),false).getAlbumImageUrl();
                    url4 = ROKApplication.getContentProvider().getTrack(Realm.getDefaultInstance(),trackIds.get(3),false).getAlbumImageUrl();
                } else {
                    url1 = ROKApplication.getContentProvider().getTrack(Realm.getDefaultInstance(),trackIds.get(0),false).getAlbumImageUrl();
                }

                finalBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
                Canvas canvas  = new Canvas(finalBitmap);

                // url2 is set only in the four-track branch, so this test picks the 2×2 layout.
                if(url2 != null) {

                    Bitmap src = null;
                    src = fetchImageBitmap(playlistID, url1);
                    if(src != null) {
                        // Tile order: track 1 top-left, track 2 bottom-left, track 3 top-right,
                        // track 4 bottom-right.
                        canvas.drawBitmap(src,null,new Rect(0,0,200,200),null);
                    } else {
                        // A missing tile leaves that quarter blank, and the flag stops the
                        // incomplete cover from being saved.
                        isNull=true;
                    }


                    src = fetchImageBitmap(playlistID, url2);
                    if(src != null) {
                        canvas.drawBitmap(src,null,new Rect(0,200,200,400),null);
                    } else {
                        isNull=true;
                    }


                    src = fetchImageBitmap(playlistID, url3);
                    if(src != null) {
                        canvas.drawBitmap(src,null,new Rect(200,0,400,200),null);
                    } else {
                        isNull=true;
                    }


                    src = fetchImageBitmap(playlistID, url4);
                    if(src != null) {
                        canvas.drawBitmap(src, null, new Rect(200, 200, 400, 400), null);
                    } else {
                        isNull=true;
                    }
                } else {
                    Bitmap src = fetchImageBitmap(playlistID, url1);
                    if(src != null) {
                        canvas.drawBitmap(src,null,new Rect(0,0,400,400),null);
                    } else {
                        isNull=true;
                    }
                }
                Log.d(TAG,"generatePlaylistImage: playlist image generated.");
                // When every tile was fetched, the cover is saved as a PNG and then decoded back
                // from that file. When a tile is missing, the partly drawn bitmap is returned and
                // nothing is stored, so the next call tries all four downloads again.
                if(!isNull){
                    saveImageBitmap(playlistID,finalBitmap);
                    finalBitmap = loadImageBitmap(playlistID);
                }else {
                    Log.e(TAG,"generatePlaylistImage: Image was null");
                }
            }

        }
        return finalBitmap;
    }

    private Uri loadImage(String playlistID) {

        String fileName = "rokImage_"+ playlistID.replace("-","") +".png";

        File file = ROKApplication.getROKContext().getFileStreamPath(fileName);
        String filepath = "file://" + file.getAbsolutePath();
        Uri fUri = Uri.parse(filepath);

        return fUri;
    }

    /**
     * Decodes the saved PNG for a playlist. BitmapFactory.decodeFile returns null when the file is
     * absent or cannot be decoded, and any exception is logged, also giving null.
     */
    private Bitmap loadImageBitmap(String playlistID) {
        String fileName = "rokImage_"+ playlistID.replace("-","") +".png";
        File file = ROKApplication.getROKContext().getFileStreamPath(fileName);
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight =400;
        options.outWidth = 400;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),options);
            Log.d(TAG,"loadImageBitmap: playlist image loaded.");
        } catch (Exception e) {
            Log.e(TAG,"loadImageBitmap error : " + e.getMessage());
        }

        return bitmap;
    }

    /**
     * Asks the Fresco pipeline for a decoded image at the URL. getResult hands back only what the
     * data source already holds, which can be null when the image is not yet in Fresco's memory.
     * When no bitmap comes back, it falls back to fetchBitmapFromURL.
     */
    private Bitmap fetchImageBitmap(String playlistID, String url) {
        Bitmap bitmap = null;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, context);
        try {
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            if (imageReference != null) {
                try {
                    CloseableBitmap closeableBitmap =  (CloseableBitmap) imageReference.get();
                    // The bitmap is copied because the pipeline's bitmap belongs to the reference
                    // that is closed just below. A non-bitmap image fails the cast, and that
                    // exception is caught here.
                    bitmap = closeableBitmap.getUnderlyingBitmap().copy(Bitmap.Config.ARGB_8888, false);
                } catch (Exception e) {
                    Log.e(TAG,"get image from fresco cache error : "+e.getMessage());
                }
                finally {
                    CloseableReference.closeSafely(imageReference);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "get image from fresco cache error: " + e.getMessage());
        } finally {
            // The data source is closed on every path, including after exceptions.
            dataSource.close();
        }

        if(bitmap == null) {
            bitmap = fetchBitmapFromURL(playlistID, url);
            Log.d(TAG, "fetchImageBitmap: Load Image form URL");
        }
        return bitmap;
    }


    /**
     * Runs the HTTP download on a new thread and blocks the caller in join until it ends, so the
     * result is ready when the method returns.
     */
    private Bitmap fetchBitmapFromURL(final String playlistId, final String src) {
        // A one-element array lets the background thread store its result where this method can
        // read it. The downloaded tile is not cached here; only the finished cover is saved.
        final Bitmap[] myBitmap = new Bitmap[1];

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(src);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    try {
                        // decodeStream returns null for data it cannot decode; an IOException also
                        // leaves the slot null.
                        myBitmap[0] = BitmapFactory.decodeStream(input);
                    } finally {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            // When interrupted, it sets the interrupt flag again and returns whatever the thread
            // has stored so far, possibly null.
            Thread.currentThread().interrupt();
        }

        return myBitmap[0];
    }

    /**
     * Writes the bitmap as a PNG into the app's private files, replacing any earlier cover with
     * the same name. PNG is lossless, so the quality value of 100 has no effect.
     */
    private void saveImageBitmap(String playlistID,Bitmap bitmap) {
        String fileName = "rokImage_"+ playlistID.replace("-","") +".png";

        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Log.d(TAG,"saveImageBitmap: playlist image saved.");
        } catch (Exception e) {
            Log.e(TAG,"saveImageBitmap error : "+e.getMessage());
        } finally {
            // Closing happens in finally so the stream is released even when compressing throws. A
            // failure to close is only logged.
            try{
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG,"saveImageBitmap: "+e.getMessage());
            }

        }
    }

}
