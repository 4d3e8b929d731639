/*
 * Turns a list of ROKAlbum into RecyclerView rows. onCreateViewHolder inflates one row and wraps
 * it in an AlbumViewHolder, which looks up the cover and the two text views. onBindViewHolder then
 * fills those views from the album at the given position. The constructor keeps the caller's list
 * reference, so changes made to that list show only when the RecyclerView rebinds.
 */
package com.garritro.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garritro.R;
import com.garritro.models.ROKAlbum;

import java.util.ArrayList;

/**
 * Album chart cells for a RecyclerView, drawn with the same item_list_album row as AlbumAdapter.
 * A null album list shows no cells.
 */
public class AlbumChartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AlbumChartAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<ROKAlbum> albums;

    public AlbumChartAdapter(Context context, ArrayList<ROKAlbum> albumArrayList) {
        this.context = context;
        this.albums = albumArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView adds the
        // row to itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_list_album, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder returns an AlbumViewHolder for every viewType.
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        ROKAlbum album = albums.get(position);

        // With a null URL, Uri.parse is skipped and the cover view is not touched.
        if (album.getImageUrl() != null) {
            holder.albumCover.setImageURI(Uri.parse(album.getImageUrl()));
        }
        // Same texts as AlbumAdapter: "Blue - (Explicit)" and "Nina 1999".
        holder.albumName.setText(album.getTitle() + (album.isExplicit() ? " - (Explicit)" : ""));
        // %s prints a null artist or year as the text "null".
        holder.albumType.setText(String.format("%s %s", album.getArtistName(), album.getYear()));
    }

    @Override
    public int getItemCount() {
        // A count of 0 for a null list means onBindViewHolder is never asked to read from it.
        return (albums != null) ? albums.size() : 0;
    }

    /**
     * Looks up the three views once per inflated row, so binding does not repeat findViewById.
     */
    private class AlbumViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView albumCover;
        private final TextView albumName;
        private final TextView albumType;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            albumCover = (SimpleDraweeView) itemView.findViewById(R.id.albumCover);
            albumName = (TextView) itemView.findViewById(R.id.albumName);
            albumType = (TextView) itemView.findViewById(R.id.albumType);
        }
    }
}
