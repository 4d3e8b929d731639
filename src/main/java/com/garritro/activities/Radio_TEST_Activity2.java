/*
 * Builds the same five-category radio list as Radio_TEST_Activity (Featured, Recent, Favorite,
 * Genres, Eras, each with ten stations built in memory) but renders it with RadioVerticalAdapter2.
 * The outer list also has nested scrolling turned off. onCreate inflates the generic vertical
 * recycler layout into the base activity's stub, and initUI sets the title, attaches the adapter
 * and hides the waiting indicator.
 */
package com.garritro.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.garritro.R;
import com.garritro.adapters.RadioVerticalAdapter2;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKRadioStation;
import com.garritro.models.RadioCategory;

import java.util.ArrayList;

public class Radio_TEST_Activity2 extends BaseRokActivity {
    private RecyclerView verticalRecyclerView;
    private RadioVerticalAdapter2 adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewStub stub = (ViewStub) findViewById(R.id.contentHolder);
        stub.setLayoutResource(R.layout.recycler_vertical);
        View rootView = stub.inflate();

        context = this;
        initUI(rootView);
    }

    private void initUI(View rootView) {
        setTitle("ROK Radio");

        verticalRecyclerView = (RecyclerView) rootView.findViewById(R.id.vertical_list);
        // A fixed size lets RecyclerView skip measuring itself again when the adapter's contents
        // change.
        verticalRecyclerView.setHasFixedSize(true);
        // With nested scrolling off, this list does not take part in nested-scroll dispatch with
        // its parents.
        verticalRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        verticalRecyclerView.setLayoutManager(llm);
        adapter = new RadioVerticalAdapter2(this, getList());
        verticalRecyclerView.setAdapter(adapter);
        hideWaiting();
    }

    /**
     * Categories appear in insertion order. getStations runs once per category, so no two
     * categories share a station list or station objects.
     */
    private ArrayList<RadioCategory> getList() {
        ArrayList<RadioCategory> categories = new ArrayList<>();
        RadioCategory category = new RadioCategory();
        category.setTitle("Featured");
        category.setStations(getStations());
        categories.add(category);
        RadioCategory category1 = new RadioCategory();
        category1.setTitle("Recent");
        category1.setStations(getStations());
        categories.add(category1);
        RadioCategory category2 = new RadioCategory();
        category2.setTitle("Favorite");
        category2.setStations(getStations());
        categories.add(category2);
        RadioCategory category3 = new RadioCategory();
        category3.setTitle("Genres");
        category3.setStations(getStations());
        categories.add(category3);
        RadioCategory category4 = new RadioCategory();
        category4.setTitle("Eras");
        category4.setStations(getStations());
        categories.add(category4);
        return categories;
    }

    /**
     * Ten stations with identical title and subtext; a new list is built on each call.
     */
    private ArrayList<ROKRadioStation> getStations() {
        ArrayList<ROKRadioStation> stations = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            ROKRadioStation station = new ROKRadioStation();
            station.setTitleText("Title Text");
            station.setSubText("Some subtext");
            stations.add(station);
        }


        return stations;
    }

    /**
     * This screen takes no action on data-transfer events.
     */
    @Override
    public void onDataTransferEvent(Events.DataTransferEvent event) {

    }
}
