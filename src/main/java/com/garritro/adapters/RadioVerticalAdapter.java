/*
 * Builds a vertical list of radio categories, each row holding a title header and its own
 * horizontal RecyclerView of stations. The category list is copied in the constructor, so later
 * changes to the caller's list do not reach the adapter. Each view holder creates its nested list
 * and RadioHorizontalAdapter once, and binding only swaps in the category's stations and row
 * index. Tapping a row header opens RadioPlaylistActivity.
 */
package com.garritro.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.activities.RadioPlaylistActivity;
import com.garritro.models.RadioCategory;

import java.util.ArrayList;

public class RadioVerticalAdapter extends RecyclerView.Adapter<RadioVerticalAdapter.VerticalViewHolder> {

    /**
     * Held per instance, so each adapter keeps its own data.
     */
    private ArrayList<RadioCategory> mData;

    private final Context mContext;

    public RadioVerticalAdapter(Context context, ArrayList<RadioCategory> data) {
        mContext = context;
        // A null list gives an empty adapter instead of a null field.
        if (data != null) {
            mData = new ArrayList<RadioCategory>(data);

        } else {
            mData = new ArrayList<RadioCategory>();
        }
    }

    @Override
    public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_vertical_item, parent, false);
        final VerticalViewHolder viewHolder = new VerticalViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VerticalViewHolder viewHolder, int position) {

        RadioCategory item = mData.get(position);
        viewHolder.title.setText(item.getTitle());
        // Rebinding a recycled holder reuses its horizontal adapter, which redraws only when the
        // station list object differs from the one it last received.
        viewHolder.horizontalAdapter.setData(item.getStations());
        viewHolder.horizontalAdapter.setRowIndex(position);
    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    public static class VerticalViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        private RadioHorizontalAdapter horizontalAdapter;

        public VerticalViewHolder(View view) {
            super(view);
           View card_item_header = view.findViewById(R.id.rl_vertical_item_header);
            // The holder's context is captured once here and reused by the header click listener.
            final Context context = itemView.getContext();

            card_item_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, RadioPlaylistActivity.class);
                    context.startActivity(i);
                }
            });

            title = (TextView) view.findViewById(R.id.vertical_item_name);

            RecyclerView horizontalList = (RecyclerView) itemView.findViewById(R.id.horizontal_list);
            // The nested list scrolls horizontally and is not reversed; its layout manager and
            // adapter are created per holder, not per bind.
            horizontalList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            horizontalAdapter = new RadioHorizontalAdapter();
            horizontalList.setAdapter(horizontalAdapter);
        }
   }
}
