/*
 * Shows the saved search terms as a RecyclerView list. When a term is tapped, it is copied into
 * the search screen's search field. The terms are read from the content provider once, in the
 * constructor, so the list shows the history as it was at that moment. Each view holder attaches
 * its own click listener, which casts the context to SearchActivity, so the context passed in must
 * be a SearchActivity.
 */
package com.garritro.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.activities.SearchActivity;
import com.garritro.app.ROKApplication;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ROKViewHolder> {

    private static final String TAG = SearchHistoryAdapter.class.getSimpleName();
    private ArrayList<String> searchHistoryArray;
    private Context context;

    /**
     * A ViewHolder holds a view for one cell.  There is no reason to go through the "find view"
     * logic in the adapter if the ViewHolder already has the value.
     */
    public class ROKViewHolder extends RecyclerView.ViewHolder {
        protected TextView searchTermLabel;

        public ROKViewHolder(View itemView) {
            super(itemView);

            searchTermLabel = (TextView)itemView.findViewById(R.id.searchTermLabel);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Put the selected term into the search view.
                    ((SearchActivity)context).searchView.setText(searchHistoryArray.get(getAdapterPosition()));

                    ((SearchActivity)context).hideSoftKeyboard();

                    // Hide the search history section.
                    ((SearchActivity)context).sectionHistory.setVisibility(View.GONE);
                }
            });
        }
    }

    public SearchHistoryAdapter(Context context) {
        this.context = context;
        searchHistoryArray = ROKApplication.getContentProvider().getSearchHistory();
    }

    @Override
    public ROKViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_search_history, viewGroup, false);
        RelativeLayout relativeLayout = ((RelativeLayout)view.findViewById(R.id.searchHistory_main_layout));

        // The ripple background is applied only on API levels above KitKat; older devices keep the
        // layout's own background.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
            relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.ripple_bg));
        }


        return new ROKViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ROKViewHolder holder, int position) {
        // Binding only sets the label, because the click behaviour was attached when the holder
        // was created.
        holder.searchTermLabel.setText(searchHistoryArray.get(position));
    }

    @Override
    public int getItemCount() {
        return searchHistoryArray.size();
    }

}
