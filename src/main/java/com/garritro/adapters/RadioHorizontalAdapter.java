/*
 * Binds ROKRadioStation items to horizontally scrolling cards showing a title and subtext. The
 * parent vertical adapter supplies data through setData and setRowIndex each time it binds a row.
 * The list is held by reference rather than copied. Each card's ellipsis view gets a click
 * listener that captures its bind-time position.
 */
package com.garritro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.models.ROKRadioStation;

import java.util.ArrayList;

public class RadioHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int mRowIndex = -1;
    private ArrayList<ROKRadioStation> mDataList;
    private final String TAG = RadioHorizontalAdapter.class.getSimpleName();
    ItemViewHolder holder;

    public void setData(ArrayList<ROKRadioStation> data) {

        // The refresh is skipped when the same list object is passed again. Changes made in place
        // to an already-set list are not redrawn by this call.
        if (mDataList != data) {
            mDataList = data;
            notifyDataSetChanged();
        }
    }

    public void setRowIndex(int index) {
        mRowIndex = index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_horizontal_item, parent, false);

        ItemViewHolder viewHolder = new ItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        holder = (ItemViewHolder) viewHolder;
        ROKRadioStation station = mDataList.get(position);
        holder.text.setText(station.getTitleText());
        holder.subtext.setText(station.getSubText());
        // The bound position is stored as the item view's tag.
        holder.itemView.setTag(position);
        holder.verticalEllipses.setOnClickListener(getEllipsesClickListener(position));
   }

    private View.OnClickListener getEllipsesClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: Position -> " + position);

            }
        };
    }

    @Override
    public int getItemCount() {
        // setData must be called before the RecyclerView asks for a count, since mDataList starts
        // out null.
        return mDataList.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;
        private final TextView subtext;
        private final TextView verticalEllipses;
        private final RelativeLayout parent;
        public ItemViewHolder(View itemView) {
            super(itemView);

            text = (TextView) itemView.findViewById(R.id.horizontal_item_text);
            subtext = (TextView) itemView.findViewById(R.id.horizontal_item_subtext);
            verticalEllipses = (TextView) itemView.findViewById(R.id.vertical_ellipses);
            parent = (RelativeLayout) itemView.findViewById(R.id.rl_item_parent);
        }
    }
}
