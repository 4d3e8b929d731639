/*
 * Shows radio stations as RecyclerView rows and starts playback of the tapped station through the
 * content provider. The constructor type picks the source. "ERA" and "GENRE" use the list passed
 * in, while "RADIO_HISTORY" loads history from the default Realm. Binding picks the row image from
 * each station's own radio type: an artist image read from Realm, or a fixed radio icon. A static
 * flag shared by all instances stops taps from starting more than one station in quick succession.
 */
package com.garritro.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKArtist;
import com.garritro.models.ROKRadio;
import com.garritro.providers.ContentProvider;
import com.garritro.utils.ROKUtils;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RadioAdapter extends RecyclerView.Adapter {
    private static String TAG = RadioAdapter.class.getSimpleName();
    /**
     * Static, so the debounce spans every RadioAdapter instance. It is set on a tap that starts a
     * station and cleared by a delayed callback on the main-thread Handler.
     */
    public static boolean isWaitingState = false;
    private LayoutInflater inflater = null;
    private ArrayList<ROKRadio> rokRadioArray;
    private Context context;
    private String globalType;

    public RadioAdapter(Context context, ArrayList<ROKRadio> stations, String type) {
        this.context = context;
        // For any type other than the three listed, rokRadioArray stays null and getItemCount
        // reports zero rows.
        switch (type) {
            case "ERA":
            case "GENRE":
                rokRadioArray = stations;
                break;
            case "RADIO_HISTORY":
                rokRadioArray = ROKApplication.getContentProvider().getRadioHistory(Realm.getDefaultInstance());
                break;
        }
        globalType = type;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.item_list_radio, parent, false);
        return new Holder(root);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Holder viewHolder = ((Holder) holder);

        viewHolder.stationTitle.setText(rokRadioArray.get(position).getSeedName());
        viewHolder.stationTitle.setTypeface(ROKApplication.getFont());

        // A station radio type that matches none of these cases leaves the image and the option
        // button as the recycled view last had them.
        switch (rokRadioArray.get(position).getRadioType()) {
            case "ARTIST":
            case "RADIO_HISTORY": {
                    String imageURL;
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        // The artist is looked up for both "ARTIST" and "RADIO_HISTORY" rows, but
                        // its image is applied only when the station type is "ARTIST". The Realm
                        // instance is closed in finally whether or not the lookup succeeds.
                        ROKArtist rokArtist = ContentProvider.Artist.getArtist(realm, rokRadioArray.get(position).getSeedArtistID(), false);
                        if (rokArtist != null && rokRadioArray.get(position).getRadioType().equals("ARTIST")) {
                            imageURL = rokArtist.getImageUrl();

                            viewHolder.stationImage.setImageURI(Uri.parse(imageURL));
                        }
                    } finally {
                        realm.close();
                    }

                    viewHolder.stationImage.setAlpha(1f);
                    break;
                }
            case "ERA":
            case "GENRE":
                viewHolder.stationImage.setImageURI(ROKUtils.URLUtils.ResourceToUriFresco(R.drawable.radio_icon));
                viewHolder.stationImage.setAlpha(0.5f);

                // Era and genre rows hide the options button except when the adapter was built for
                // radio history.
                if (!globalType.equals("RADIO_HISTORY")) {
                    viewHolder.optionImage.setVisibility(View.GONE);
                }
                break;
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: " + isWaitingState);
                // Example: a tap at 0 ms sets the flag and starts a station. A tap at 500 ms is
                // ignored but still schedules its own reset for 1500 ms. The first reset at 1000
                // ms clears the flag, so a tap at 1100 ms starts a station again.
                if (!isWaitingState) {
                    isWaitingState = true;
                    final ROKRadio clickedRadio = rokRadioArray.get(holder.getLayoutPosition());
                    // Only "ARTIST", "ERA" and "GENRE" start playback. A "RADIO_HISTORY" station
                    // type still sets the waiting flag but starts nothing.
                    switch (rokRadioArray.get(holder.getLayoutPosition()).getRadioType()) {
                        case "ARTIST":
                            ROKApplication.getContentProvider().startRadioArtist(context, clickedRadio.getSeedArtistID(), clickedRadio.getSeedName());
                            break;
                        case "ERA":
                            ROKApplication.getContentProvider().startRadioEra(context, clickedRadio.getSeedName());
                            break;
                        case "GENRE":
                            ROKApplication.getContentProvider().startRadioGenre(context, clickedRadio.getSeedName());
                            break;
                    }
                }

                // The reset is scheduled on every tap, including ignored ones. new Handler() binds
                // to the current thread's Looper, which is the UI thread inside onClick.
                Handler clickDelayHandler = new Handler();
                clickDelayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isWaitingState = false;
                    }
                }, 1000);
            }
        });

        ((Holder) holder).optionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The station is resolved at click time from the holder's current layout position,
                // not from the bind-time position.
                EventBus.getDefault().post(new Events.OptionMenu(context, rokRadioArray.get(holder.getLayoutPosition()), "106"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return rokRadioArray == null ? 0 : rokRadioArray.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        SimpleDraweeView stationImage;
        TextView stationTitle;
        ImageView optionImage;

        public Holder(View itemView) {
            super(itemView);
            stationTitle = (TextView) itemView.findViewById(R.id.stationTitle);
            stationImage = (SimpleDraweeView) itemView.findViewById(R.id.stationImage);
            optionImage = (ImageView) itemView.findViewById(R.id.optionImage);
        }
    }
}
