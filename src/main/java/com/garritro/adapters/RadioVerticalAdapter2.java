/*
 * Shows radio categories as rows, each with a title and a fixed panel of four station cards
 * instead of a scrolling list. On every bind, the category's stations are replaced with ten newly
 * built stations with a fixed title and subtext. The first four of these fill the cards. Tapping
 * the header or a card's play area opens RadioPlaylistActivity. The category list is copied in the
 * constructor, and a null list becomes an empty one.
 */
package com.garritro.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.activities.RadioPlaylistActivity;
import com.garritro.models.ROKRadioStation;
import com.garritro.models.RadioCategory;

import java.util.ArrayList;

public class RadioVerticalAdapter2 extends RecyclerView.Adapter<RadioVerticalAdapter2.VerticalViewHolder> {

    /**
     * Held per instance, so each adapter keeps its own data.
     */
    private ArrayList<RadioCategory> mData;

    private ArrayList<ROKRadioStation> stations;

    private final Context mContext;

    /**
     * Builds a new list of ten stations, all with the same title and subtext text. This local list
     * hides the stations field of the same name.
     */
    private ArrayList<ROKRadioStation> getStations(){
        ArrayList<ROKRadioStation> stations = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            ROKRadioStation station = new ROKRadioStation();
            station.setTitleText("Title Text");
            station.setSubText("Some subtext");
            stations.add(station);
        }

        return stations;
    }


    public RadioVerticalAdapter2(Context context, ArrayList<RadioCategory> data) {
        mContext = context;
        if (data != null) {
            mData = new ArrayList<RadioCategory>(data);
        } else {
            mData = new ArrayList<RadioCategory>();
        }
    }

    @Override
    public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_vertical_item_panels, parent, false);
        final VerticalViewHolder viewHolder = new VerticalViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VerticalViewHolder viewHolder, int position) {

        RadioCategory item = mData.get(position);
        // The stations are set on the copied RadioCategory object, so the item is changed and each
        // bind gives it a new list.
        item.setStations(getStations());

        viewHolder.title.setText(item.getTitle());
        viewHolder.setCards(item.getStations());
    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    public static class VerticalViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        private final LinearLayout card1;
        private final LinearLayout card2;
        private final LinearLayout card3;
        private final LinearLayout card4;

        private LinearLayout[] cards;

        public VerticalViewHolder(View view) {
            super(view);
            View card_item_header = view.findViewById(R.id.rl_vertical_item_header);
            final Context context = itemView.getContext();

            card_item_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(v.getContext(), RadioPlaylistActivity.class);
                    // The context is taken from the clicked view at click time. The captured
                    // context above is not used by this listener.
                    v.getContext().startActivity(i);
                }
            });

            title = (TextView) view.findViewById(R.id.vertical_item_name);

            card1 =  (LinearLayout) view.findViewById(R.id.card1);
            card2 =  (LinearLayout) view.findViewById(R.id.card2);
            card3 =  (LinearLayout) view.findViewById(R.id.card3);
            card4 =  (LinearLayout) view.findViewById(R.id.card4);

            // The array order fixes which station goes to which card: index 0 to card1 through
            // index 3 to card4.
            cards = new LinearLayout[]{
                card1, card2, card3, card4
            };
        }

        /**
         * Walks the four cards in array order and fills each from cardData, so cardData needs at
         * least four entries or get throws IndexOutOfBoundsException. Extra stations are ignored,
         * so of the ten supplied on bind only the first four appear. Each card gets new play and
         * ellipsis listeners on every call.
         */
        public void setCards(ArrayList<ROKRadioStation> cardData) {
            int i = 0;
            for (LinearLayout card: cards){
                ROKRadioStation station = cardData.get(i++);
                card.findViewById(R.id.click_to_play).setOnClickListener(OnPlayClicked(station));

                TextView horizontal_item_text = (TextView)card.findViewById(R.id.horizontal_item_text);
                horizontal_item_text.setText(station.getTitleText());

                TextView horizontal_item_subtext = (TextView)card.findViewById(R.id.horizontal_item_subtext);
                horizontal_item_subtext.setText(station.getSubText());

                card.findViewById(R.id.vertical_ellipses).setOnClickListener(OnEllipsesClicked(station));
            }
        }



        /**
         * Each call returns a new listener that opens RadioPlaylistActivity using the clicked
         * view's context.
         */
        private View.OnClickListener OnPlayClicked(final ROKRadioStation station){
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(v.getContext(), RadioPlaylistActivity.class);
                    v.getContext().startActivity(i);
                }
            };
        }

        private View.OnClickListener OnEllipsesClicked(final ROKRadioStation station){
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
        }

    }
}
