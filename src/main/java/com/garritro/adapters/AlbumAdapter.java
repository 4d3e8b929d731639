/*
 * Feeds album rows to a list view from a list of ROKAlbum objects. addAlbums can append more
 * albums and then refresh the view. getView fills each row with the cover image, a title line and
 * an artist-and-year line, all set in the application font.
 */
package com.garritro.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.models.ROKAlbum;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter{

    private static final String TAG = AlbumAdapter.class.getSimpleName();

    private LayoutInflater inflater=null;
    private ArrayList<ROKAlbum> albums;
    private Context context;

    /**
     * Groups the three row views; getView creates a new one for each row and does not store it on
     * the view.
     */
    public class Holder {
        TextView   albumName;
        TextView   albumType;
        SimpleDraweeView albumCover;
    }

    public AlbumAdapter(Context context, ArrayList<ROKAlbum> albumArrayList) {
        this.albums = albumArrayList;
        this.context =context;
        inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * When the adapter has a list and the new batch is non-empty, the batch is appended in order.
     * notifyDataSetChanged runs in every case, even if nothing was added.
     */
    public void addAlbums(ArrayList<ROKAlbum> albums) {

        if( this.albums != null && albums.size() > 0 ) {
            this.albums.addAll(albums);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ( albums != null ) ? albums.size() : 0; }
    @Override
    public Object getItem(int position) {
        return albums.get(position); }

    @Override
    public long getItemId(int position) {
        // The album ID is used as the row ID.
        return albums.get(position).getAlbumID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView = inflater.inflate(R.layout.item_list_album, null);
        holder.albumCover = (SimpleDraweeView) rowView.findViewById(R.id.albumCover);
        holder.albumType = (TextView) rowView.findViewById(R.id.albumType);
        holder.albumName = (TextView) rowView.findViewById(R.id.albumName);

        // An exception from parsing or setting the cover URL is caught and ignored, so the row
        // stays without a cover.
        try{
            holder.albumCover.setImageURI(Uri.parse(albums.get(position).getImageUrl()));
        } catch (Exception e){

        }

        // For example, title "Blue" with isExplicit true shows "Blue - (Explicit)". The second
        // line below joins artist and year with a space, such as "Ana 2001".
        holder.albumName.setText((albums.get(position).getTitle() + (albums.get(position).isExplicit() ? " - (Explicit)" : "")));

        holder.albumType.setText(String.format("%s %s",  albums.get(position).getArtistName() , albums.get(position).getYear()));
        holder.albumName.setTypeface(ROKApplication.getFont());
        holder.albumType.setTypeface(ROKApplication.getFont());

        return rowView;
    }

}
