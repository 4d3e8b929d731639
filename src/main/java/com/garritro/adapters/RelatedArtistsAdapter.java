/*
 * Supplies rows for a list of related artists. Each row shows the artist's image, which a Fresco
 * SimpleDraweeView loads from its URL, and the artist's name in the application font. The
 * constructor keeps the list it is given, and item IDs come from the artist IDs, so each position
 * maps back to an artist.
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
import com.garritro.models.ROKArtist;

import java.util.ArrayList;

public class RelatedArtistsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater=null;
    private ArrayList<ROKArtist> rokRelatedArtists;

    /**
     * The inflater is fetched from the given context once here and reused by every getView call.
     */
    public RelatedArtistsAdapter(Context c,ArrayList<ROKArtist> relatedArtists) {
        rokRelatedArtists = relatedArtists;
        context = c;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the host list shows no rows.
        return (rokRelatedArtists!=null)?rokRelatedArtists.size():0;
    }

    @Override
    public Object getItem(int position) {
        return rokRelatedArtists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return rokRelatedArtists.get(position).getArtistID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=new Holder();
        View rowView;
        // Each call inflates a new row with no parent and fills it from the artist at position;
        // convertView is not used.
        rowView = inflater.inflate(R.layout.item_list_related_artists, null);
        holder.artistCover = (SimpleDraweeView) rowView.findViewById(R.id.artistCover);
        holder.artistsName = (TextView) rowView.findViewById(R.id.artistsName);

        holder.artistCover.setImageURI(Uri.parse(rokRelatedArtists.get(position).getImageUrl()));
        holder.artistsName.setText(rokRelatedArtists.get(position).getName());
        holder.artistsName.setTypeface(ROKApplication.getFont());

        return rowView;
    }

    public class Holder {
        SimpleDraweeView artistCover;
        TextView artistsName;
    }
}
