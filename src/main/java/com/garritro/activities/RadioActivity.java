/*
 * Builds the radio screen. It inflates the radio layout into the base activity's content stub and
 * fills three vertical lists: genre stations and era stations from arrays in BuildConstants, and
 * the station history read from the default Realm through the application's content provider. The
 * history card can also be expanded or collapsed. The lists have nested scrolling turned off, so
 * the genre and history containers are given an explicit height of row height times row count, and
 * the outer ScrollView does the scrolling. History is rebuilt, capped at ten entries, on every
 * AdapterChangeEvent from EventBus, and uncapped when "view more" is tapped.
 */
package com.garritro.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.adapters.RadioAdapter;
import com.garritro.app.BuildConstants;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKRadio;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class RadioActivity extends BaseRokActivity implements View.OnClickListener {

    /**
     * Kept as a field because toggleCardViewHeight reads this list's current height to size the
     * expanded card.
     */
    private RecyclerView lvStationHistory;
    /**
     * Replaced by a new adapter on every fillHistoryRadios call rather than updated in place.
     */
    private RadioAdapter radioAdapterHistory;
    private View rootView;
    private Context context;
    /**
     * Pixel heights recomputed on every toggle; expandView and collapseView animate toward them,
     * so calling either before the first toggle targets 0.
     */
    private int expandHeight = 0;
    private int minHeight = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewStub stub = (ViewStub) findViewById(R.id.contentHolder);
        assert stub != null;
        stub.setLayoutResource(R.layout.content_radio);
        // The inflated layout takes the stub's place; rootView is kept so fillHistoryRadios can
        // look up the history views again on later calls.
        rootView = stub.inflate();
        context = this;

        setUI(rootView);

        hideWaiting();
    }

    private void setUI(View rootView) {
        setTitle(getResources().getString(R.string.title_activity_radio));
        Button btCreateArtistStation = (Button) rootView.findViewById(R.id.radio_btnArtistStation);
        TextView txtStationHistory = (TextView) rootView.findViewById(R.id.txtStationHistory);
        Button viewMoreStation = (Button) rootView.findViewById(R.id.viewMoreStation);
        TextView txtGenreStations = (TextView) rootView.findViewById(R.id.txtGenreStations);
        TextView txtEraStations = (TextView) rootView.findViewById(R.id.txtEraStations);

        lvStationHistory = (RecyclerView) rootView.findViewById(R.id.lvStationHistory);
        RecyclerView lvGenreStation = (RecyclerView) rootView.findViewById(R.id.lvGenreStation);
        RecyclerView lvEraStation = (RecyclerView) rootView.findViewById(R.id.lvEraStation);

        LinearLayout genreContainer = (LinearLayout) rootView.findViewById(R.id.genreContainer);

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        final RelativeLayout historyHeader = (RelativeLayout) rootView.findViewById(R.id.radio_history_card_header);
        final CardView historyCard = (CardView) rootView.findViewById(R.id.radio_history_card);
        final ImageView historyCardImage = (ImageView) rootView.findViewById(R.id.imageButton);

        // With nested scrolling off these lists do not scroll on their own inside the ScrollView,
        // which is why their containers are sized to fit every row.
        lvStationHistory.setNestedScrollingEnabled(false);
        lvGenreStation.setNestedScrollingEnabled(false);
        lvEraStation.setNestedScrollingEnabled(false);

        btCreateArtistStation.setTypeface(ROKApplication.getFont());
        txtStationHistory.setTypeface(ROKApplication.getFont());
        viewMoreStation.setTypeface(ROKApplication.getFontItalic());
        txtGenreStations.setTypeface(ROKApplication.getFont());
        txtEraStations.setTypeface(ROKApplication.getFont());

        btCreateArtistStation.setOnClickListener(this);
        viewMoreStation.setOnClickListener(this);

        fillGenreRadios(lvGenreStation, genreContainer);
        fillEraRadios(lvEraStation);
        // true caps the first display of history at ten entries.
        fillHistoryRadios(true);

        scrollView.smoothScrollTo(0, 0);

        historyHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCardViewHeight(historyCard, historyHeader, historyCardImage);
            }
        });

    }

    /**
     * Direction comes from the card's current height: only a card exactly at header height counts
     * as collapsed. Example: a header measured at 56 px and a history list 560 px tall give
     * minHeight 56 and expandHeight 560 + 112 = 672, so a 56 px card animates to 672 and a card of
     * any other height animates to 56. The arrow image turns 180 degrees on every tap, so it
     * alternates between two orientations.
     */
    private void toggleCardViewHeight(final CardView cardView, RelativeLayout historyHeader, ImageView imageView) {
        minHeight = historyHeader.getMeasuredHeight();
        expandHeight = lvStationHistory.getHeight() + (minHeight * 2);

        if (cardView.getHeight() == minHeight) {
            expandView(cardView);
        } else {
            collapseView(cardView);
        }

        imageView.animate().rotationBy(180).start();
    }

    /**
     * Animates from the card's last measured height down to minHeight by writing each frame's
     * value into the card's layout height; setLayoutParams makes the card lay out again on every
     * frame.
     */
    public void collapseView(final CardView cardView) {

        ValueAnimator anim = ValueAnimator.ofInt(cardView.getMeasuredHeight(), minHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
                layoutParams.height = val;
                cardView.setLayoutParams(layoutParams);
            }
        });
        anim.start();
    }

    /**
     * Same frame-by-frame height animation as collapseView, but toward expandHeight.
     */
    public void expandView(final CardView cardView) {
        ValueAnimator anim = ValueAnimator.ofInt(cardView.getMeasuredHeight(), expandHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
                layoutParams.height = val;
                cardView.setLayoutParams(layoutParams);
            }
        });
        anim.start();
    }

    /**
     * Wraps each genre name, in array order, in a ROKRadio of type GENRE. The container height is
     * one list row per station: a 64 dp row on a 2.0-density screen is 128 px, so 8 genres give
     * 1024 px, and the float product is truncated to int. An empty array gives a zero-height
     * container.
     */
    private void fillGenreRadios(RecyclerView lvGenreStation, LinearLayout genreContainer) {

        ArrayList<ROKRadio> genreStationsList = new ArrayList<>();
        for (int i = 0; i < BuildConstants.SEVENDIGITAL.RADIO.genreStations.length; i++) {
            ROKRadio rokRadio = new ROKRadio();
            rokRadio.setSeedName(BuildConstants.SEVENDIGITAL.RADIO.genreStations[i]);
            rokRadio.setRadioType("GENRE");
            genreStationsList.add(rokRadio);
        }

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (getCellSize() * genreStationsList.size()));
        genreContainer.setLayoutParams(layoutParams);
        genreContainer.requestLayout();

        RadioAdapter genreRadioAdapter = new RadioAdapter(context, genreStationsList, "GENRE");
        lvGenreStation.setLayoutManager(new LinearLayoutManager(context));
        lvGenreStation.setAdapter(genreRadioAdapter);
        genreRadioAdapter.notifyDataSetChanged();
    }

    /**
     * Same as fillGenreRadios with type ERA, except that the era container keeps the height from
     * its layout.
     */
    private void fillEraRadios(RecyclerView lvEraStation) {
        ArrayList<ROKRadio> eraStationsList = new ArrayList<>();
        for (int i = 0; i < BuildConstants.SEVENDIGITAL.RADIO.eraStations.length; i++) {
            ROKRadio rokRadio = new ROKRadio();
            rokRadio.setSeedName(BuildConstants.SEVENDIGITAL.RADIO.eraStations[i]);
            rokRadio.setRadioType("ERA");
            eraStationsList.add(rokRadio);
        }
        RadioAdapter eraRadioAdapter = new RadioAdapter(context, eraStationsList, "ERA");
        lvEraStation.setLayoutManager(new LinearLayoutManager(context));
        lvEraStation.setAdapter(eraRadioAdapter);
        eraRadioAdapter.notifyDataSetChanged();
    }

    /**
     * Resolves the theme's listPreferredItemHeight attribute and converts it from its stored unit
     * to pixels with the default display's metrics, giving the height of one list row.
     */
    private float getCellSize() {

        TypedValue typedValue = new TypedValue();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return TypedValue.complexToDimension(typedValue.data, displayMetrics);
    }

    /**
     * Shows either the first ten history entries (limited) or all of them. Example: with 25 stored
     * stations, limited shows entries 0 to 9 and unlimited shows all 25. With 7, both show all 7
     * and use the provider's list directly, without copying it.
     */
    private void fillHistoryRadios(boolean limited) {
        // This local shadows the field but is found by the same id under the same rootView.
        final RecyclerView lvStationHistory = (RecyclerView) rootView.findViewById(R.id.lvStationHistory);
        final LinearLayout historyContainer = (LinearLayout) rootView.findViewById(R.id.radio_container_history);

        ArrayList<ROKRadio> radiosAll = ROKApplication.getContentProvider().getRadioHistory(Realm.getDefaultInstance());
        ArrayList<ROKRadio> returnRadios = new ArrayList<>();

        if (limited) {
            if (radiosAll.size() > 10) {
                for (int i = 0; i < 10; i++) {
                    returnRadios.add(radiosAll.get(i));
                }
            } else {
                returnRadios = radiosAll;
            }
        } else {
            returnRadios = radiosAll;
        }

        final ArrayList<ROKRadio> finalRadios = returnRadios;

        // View changes are posted to the main thread because this method is also reached from an
        // EventBus handler; runOnUiThread runs the block at once when already on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Sizes the container to fit every row, as for the genre list, then attaches a
                // fresh adapter.
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (getCellSize() * finalRadios.size()));
                historyContainer.setLayoutParams(layoutParams);
                historyContainer.requestLayout();

                radioAdapterHistory = new RadioAdapter(context, finalRadios, "RADIO_HISTORY");
                lvStationHistory.setAdapter(radioAdapterHistory);
                lvStationHistory.setLayoutManager(new LinearLayoutManager(context));
                radioAdapterHistory.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * This screen takes no action on data-transfer events.
     */
    @Override
    @Subscribe
    public void onDataTransferEvent(Events.DataTransferEvent event) {

    }

    /**
     * Any adapter change reloads history capped at ten, so a list widened with "view more" shrinks
     * back to ten entries.
     */
    @Subscribe
    public void onAdapterChangeEvent(Events.AdapterChangeEvent event) {
        fillHistoryRadios(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_btnArtistStation:
                Intent intentSearch = new Intent(this, SearchActivity.class);
                intentSearch.putExtra("ScreenType", "Radio");
                startActivity(intentSearch);

                break;

            case R.id.viewMoreStation:
                // Rebuilds the history without the ten-entry cap; the container grows to fit every
                // row.
                fillHistoryRadios(false);
                break;

        }
    }
}
