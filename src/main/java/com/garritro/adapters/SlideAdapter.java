/*
 * Feeds a ViewPager with pages for featured albums, each showing the cover image, artist name and
 * album title; tapping the cover opens AlbumActivity for that album. The album list is loaded once
 * from the content provider, through the default Realm instance, when the adapter is built. Each
 * page's key object is its inflated view: instantiateItem adds the view to the pager and returns
 * it, isViewFromObject compares by equality, and destroyItem removes the view again.
 */
package com.garritro.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garritro.R;
import com.garritro.activities.AlbumActivity;
import com.garritro.app.ROKApplication;
import com.garritro.models.ROKAlbum;

import io.realm.Realm;

import java.util.ArrayList;

public class SlideAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ROKAlbum> albums;

    public SlideAdapter(Context context) {
        this.context = context;
        albums = ROKApplication.getContentProvider().getFeaturedAlbums(Realm.getDefaultInstance());
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View)object);
    }

    @Override
    public int getCount() {
      return albums.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        // The view is inflated without being attached, because it is added to the container
        // further down.
        View v = inflater.inflate(R.layout.adapter_slide_item, viewGroup, false);
        assert v != null;
        SimpleDraweeView im = (SimpleDraweeView) v.findViewById(R.id.featureContent_image);
        try {
            im.setImageURI(Uri.parse(albums.get(position).getImageUrl()));
            TextView artistName = (TextView) v.findViewById(R.id.featureContent_ArtistName);
            TextView albumTitle = (TextView) v.findViewById(R.id.featureContent_AlbumTitle);

            artistName.setText(albums.get(position).getArtistName());
            albumTitle.setText(albums.get(position).getTitle());

            im.setOnClickListener( new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                        Intent i = new Intent(context, AlbumActivity.class);
                        // The album is looked up by the captured position when the cover is
                        // tapped, and its ID goes to AlbumActivity under the "albumID" extra.
                        i.putExtra("albumID", albums.get(position).getAlbumID());
                        context.startActivity(i);
                }
            });
        }
        catch (Exception e){

        }


        // The page view is inserted at index 0 of the container and returned as the page's key
        // object.
        viewGroup.addView(v, 0);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Parcelable saveState() {
      return null;
    }


}
