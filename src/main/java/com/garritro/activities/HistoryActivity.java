/*
 * Shows the track now playing, when PlayerService.isActive, above a paged list of playback
 * history. onCreate inflates the content, setUI wires the views and the expand toggle, and
 * updateData loads history page 0 into a TracksAdapter. It also attaches an
 * EndlessRecyclerOnScrollListener that fetches further pages as the user nears the end. Each
 * ROKPlayerUIEvent runs updateData again, which rebuilds the list from page 0 and refreshes the
 * current-track header. The option button posts an OptionMenu event for the track playing at the
 * time of the click.
 */
package com.garritro.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garritro.R;
import com.garritro.adapters.TracksAdapter;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKTrack;
import com.garritro.services.PlayerService;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HistoryActivity extends BaseRokActivity implements View.OnClickListener {
    public static final String TAG = HistoryActivity.class.getSimpleName();
    private RecyclerView recyclerViewHistoryTracks;
    private TextView currentTrackTextView, currentTrackArtistTextView;
    private SimpleDraweeView currentPlayImage;
    private LinearLayout currentTrackLayout, currentTrackLayoutInfo;
    private TracksAdapter historyTrackAdapter;
    /**
     * Holds only the most recently fetched page, not the whole history. It is overwritten on each
     * load.
     */
    private ArrayList<Integer> historyTracks = new ArrayList<>();
    private ROKTrack currentTrack;
    private ImageView btnExpand;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewStub stub = (ViewStub) findViewById(R.id.contentHolder);
        assert stub != null;
        stub.setLayoutResource(R.layout.content_history);
        View inflated = stub.inflate();
        this.context = this;
        setUI(inflated);
        updateData();
        hideWaiting();

    }

    private void setUI(View inflated) {
        currentTrackLayout = (LinearLayout) inflated.findViewById(R.id.current_play_track);
        currentTrackLayoutInfo = (LinearLayout) inflated.findViewById(R.id.current_play_track_info);
        currentPlayImage = (SimpleDraweeView) inflated.findViewById(R.id.playArtist);
        currentTrackTextView = (TextView) inflated.findViewById(R.id.currentTrack);
        currentTrackArtistTextView = (TextView) inflated.findViewById(R.id.currentTrackArtist);
        ImageView optionButton =(ImageView) inflated.findViewById(R.id.optionButton);
        recyclerViewHistoryTracks = (RecyclerView) inflated.findViewById(R.id.listViewHistoryTracks);
        recyclerViewHistoryTracks.setNestedScrollingEnabled(false);

        // The header is shown only while PlayerService.isActive. The track is looked up by
        // PlayerService.getCurrentTrackID() in the default Realm.
        if (PlayerService.isActive) {
            currentTrack = ROKApplication.getContentProvider().getTrack(Realm.getDefaultInstance(), PlayerService.getCurrentTrackID(),false);
            currentTrackLayout.setVisibility(View.VISIBLE);
            currentTrackTextView.setText(currentTrack.getTitle());
            currentTrackArtistTextView.setText(currentTrack.getArtistName());
            currentPlayImage.setImageURI(Uri.parse(currentTrack.getAlbumImageUrl()));
        } else {
            currentTrackLayout.setVisibility(View.GONE);
        }
        optionButton.setOnClickListener(this);

        TextView currentTxt = (TextView) inflated.findViewById(R.id.currentTxt);
        TextView historyTxt = (TextView) inflated.findViewById(R.id.historyTxt);
        currentTxt.setTypeface(ROKApplication.getFont());
        currentTrackTextView.setTypeface(ROKApplication.getFont());
        currentTrackArtistTextView.setTypeface(ROKApplication.getFont());
        historyTxt.setTypeface(ROKApplication.getFont());

        // Found through the activity's whole view tree rather than the inflated content view.
        btnExpand = (ImageView) findViewById(R.id.history_expand_button);

        btnExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag holds the toggle state. "0" means the info is expanded, and a tap
                // collapses it; any other tag expands it. The tag must be non-null, because equals
                // is called on it directly.
                if (v instanceof ImageView) {
                    if (v.getTag().equals("0")) {
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.sc_down));
                        v.setTag("1");
                        currentTrackLayoutInfo.setVisibility(View.GONE);
                        v.setTag("1");
                    } else {
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.sc_up));
                        v.setTag("0");
                        currentTrackLayoutInfo.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    private void updateData() {
        // Posted to the main thread because it replaces the adapter and header views, and
        // onROKPlayerUIEvent may call it from the posting thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads page 0. The scroll listener asks for pages from 1 upward.
                historyTracks = ROKApplication.getContentProvider().getPlaybackHistoryTracks(Realm.getDefaultInstance(), true, 0);
                        historyTrackAdapter = new TracksAdapter(context, historyTracks,"8");
                        recyclerViewHistoryTracks.setNestedScrollingEnabled(false);
                        recyclerViewHistoryTracks.setAdapter(historyTrackAdapter);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                        // Clearing first matters because updateData runs again on every player UI
                        // event. Without it, each run would stack another listener with its own
                        // page counter, and pages would be fetched and appended more than once.
                        recyclerViewHistoryTracks.clearOnScrollListeners();
                        recyclerViewHistoryTracks.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
                            @Override
                            public void onLoadMore(int current_page) {
                                historyTracks = ROKApplication.getContentProvider().getPlaybackHistoryTracks(Realm.getDefaultInstance(), true, current_page);
                                // Appends to the existing adapter instead of building a new one,
                                // so earlier pages and the scroll position stay.
                                historyTrackAdapter.addTracks(historyTracks);
                                Log.e(TAG, String.format("onLoadMore: page %d  -  %d tracks Added", current_page, historyTracks.size()));
                            }
                        });

                        // This same LinearLayoutManager must be both set here and passed to the
                        // listener, since the listener reads item counts and positions from it.
                        recyclerViewHistoryTracks.setLayoutManager(mLayoutManager);
                if (PlayerService.isActive) {
                    currentTrack = ROKApplication.getContentProvider().getTrack(Realm.getDefaultInstance(), PlayerService.getCurrentTrackID(),false);
                    currentTrackLayout.setVisibility(View.VISIBLE);
                    currentTrackTextView.setText(currentTrack.getTitle());
                    currentTrackArtistTextView.setText(currentTrack.getArtistName());
                    currentPlayImage.setImageURI(Uri.parse(currentTrack.getAlbumImageUrl()));
                } else {
                    currentTrackLayout.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Takes no data-transfer events, because the history is read directly in updateData.
     */
    @Override
    public void onDataTransferEvent(Events.DataTransferEvent event) {
    }
    /**
     * Every player UI event rebuilds the list from page 0 and refreshes the current-track header.
     */
    @Subscribe
    public void onROKPlayerUIEvent(Events.ROKPlayerUIEvent event) {
        updateData();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.optionButton:
                // Re-reads the track at click time, so the menu targets whatever is playing now,
                // not the track captured when the header was drawn.
                currentTrack = ROKApplication.getContentProvider().getTrack(Realm.getDefaultInstance(), PlayerService.getCurrentTrackID(),false);
                EventBus.getDefault().post(new Events.OptionMenu(this, currentTrack,"8"));
                break;
        }
    }
    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Calls onLoadMore when the last visible item comes within visibleThreshold items of the end.
     * It then blocks further requests until the item count grows.
     */
    public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        private int previousTotal = 0; // The total number of items in the dataset after the last load
        private boolean loading = true; // True if we are still waiting for the last set of data to load.
        private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
        private int firstVisibleItem, visibleItemCount, totalItemCount;
        private int current_page = 0;
        private LinearLayoutManager mLinearLayoutManager;

        public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
            this.mLinearLayoutManager = linearLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            // While loading, any rise in totalItemCount counts as the requested page having
            // arrived. If a page adds no items, the count never rises and no further page is
            // requested.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Example: with 20 items and 6 visible from position 10, 20 - 5 = 15 <= 16, so a page
            // is requested and loading stays true until the count passes 20.
            if (!loading && (totalItemCount - visibleThreshold) <= (firstVisibleItem + visibleItemCount)) {
                // End has been reached
                current_page++;
                // current_page is incremented before the call, so the first request made here is
                // page 1.
                onLoadMore(current_page);
                loading = true;
            }
        }

        public abstract void onLoadMore(int current_page);
    }
}
