/*
 * Types a partial name into the search screen, waits until the artist, album and track sections
 * are all shown, then counts what each section holds. A second search screen opened afterwards
 * must list that term once in its history. The history list is measured and laid out first so that
 * its first row exists.
 */
package com.garritro.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garritro.AppTest;
import com.garritro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A partial name finds artists, albums and tracks on 7digital; the term is kept in the history. */
public class SearchActivityTest extends AppTest {

    private static SearchActivity openSearch() {
        // Both screens in the test are opened the same way, so the second one sees the history the
        // first one stored.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("ScreenType", "Search");
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void partialNameFindsArtistsAlbumsAndTracksAndIsKeptInHistory() {
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.searchView)).setText("lant");
        View tracks = search.findViewById(R.id.trackSection);
        // The search starts 1 s after the last keystroke.
        for (int i = 0; i < 300 && (tracks.getVisibility() != View.VISIBLE
                || search.findViewById(R.id.albumSection).getVisibility() != View.VISIBLE
                || search.findViewById(R.id.artistSection).getVisibility() != View.VISIBLE); i++) {
            waitFor(50);
        }
        // A short extra pause so the adapters are filled after the sections turn visible.
        waitFor(100);
        assertEquals(2, ((GridView) search.findViewById(R.id.gridArtist)).getAdapter().getCount());
        assertEquals(3, ((GridView) search.findViewById(R.id.gridAlbum)).getAdapter().getCount());
        assertEquals(9, ((RecyclerView) tracks.findViewById(R.id.listViewTracks)).getAdapter().getItemCount());

        // A second screen reads back the stored search history.
        RecyclerView history = (RecyclerView) openSearch().findViewById(R.id.search_history_listView);
        // A width of exactly 1080 px and a height of at most 2000 px let the list create its first
        // row, so getChildAt(0) is not null.
        history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        history.layout(0, 0, 1080, history.getMeasuredHeight());
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("lant", ((TextView) history.getChildAt(0).findViewById(R.id.searchTermLabel)).getText().toString());
    }
}
