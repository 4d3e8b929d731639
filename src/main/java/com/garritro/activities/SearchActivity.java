/*
 * Runs a search screen: a text box, either after a one-second pause in typing or when the keyboard
 * action fires, starts artist, album and track searches, and results arriving as event-bus events
 * fill the matching grid or list sections. The "ScreenType" intent extra picks the mode: in Radio
 * mode only artists are searched and tapping one starts a radio station; otherwise all three kinds
 * are searched and taps open the artist or album screen. The timer task, the editor action and the
 * close button all share lastSearchTerm, so the same term is not searched twice in a row. The
 * search history list shows while the box is empty and hides once text or results appear.
 */
package com.garritro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.garritro.R;
import com.garritro.adapters.AlbumAdapter;
import com.garritro.adapters.RelatedArtistsAdapter;
import com.garritro.adapters.SearchHistoryAdapter;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.fragments.TracksFragment;
import com.garritro.models.MixpanelSearch;
import com.garritro.models.ROKAlbum;
import com.garritro.models.ROKArtist;
import com.garritro.models.ROKTrack;
import com.garritro.providers.ContentProvider;
import com.garritro.utils.ROKUtils;
import com.garritro.views.CustomGridView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends BaseRokActivity implements TextView.OnEditorActionListener, View.OnClickListener {

	public static final String TAG = SearchActivity.class.getSimpleName();
	public EditText searchView;
	private Context context;
	private CustomGridView gridArtist;
	private CustomGridView gridAlbum;
	private LinearLayout sectionAlbums;
	private LinearLayout sectionArtists;
	private LinearLayout sectionTracks;
	private TracksFragment tracksFragment;
	private LinearLayout containerTracks;
	private LinearLayout closeButton;
	public RelativeLayout sectionHistory;
	/**
	 * Holds the last term searched or recorded, and is null until then. It is compared with
	 * equals, so null never matches typed text and the first term always searches.
	 */
	private String lastSearchTerm;
	private SearchHistoryAdapter searchHistoryAdapter;
	/**
	 * Read once from the intent in setUI and compared case-insensitively with "Radio" in every
	 * branch that differs by mode.
	 */
	private String screenType;
	/**
	 * A new Timer is created for each non-empty edit. The next text change and onDestroy cancel
	 * it.
	 */
	private Timer timer;
	private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Cancelling here debounces typing. If "a" and then "ab" are typed within a second,
            // the task for "a" is cancelled and only "ab" is searched, 1000 ms after its
            // keystroke.
            if (timer != null) timer.cancel();
            if (charSequence.length() == 0) {
                searchHistoryActive(true);
            } else {
                searchHistoryActive(false);
            }
        }

        @Override
        public void afterTextChanged(final Editable searchDetails) {
            Log.e(TAG,"afterTextChanged: changed");
            final String entry = searchDetails.toString();
            if (entry.length() > 0) {
                closeButton.setVisibility(View.VISIBLE);
                // TimerTask runs on the timer's own thread, so every view change inside it is
                // posted with runOnUiThread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // Skips the network calls when the text settles back on the term
                            // already searched, for example after deleting and retyping the same
                            // letter.
                            if (!entry.equals(lastSearchTerm)) {
                                if (screenType.equalsIgnoreCase("Radio")) {
                                    // Radio mode requests artists only and leaves the sections as
                                    // they are. The artist result event refills the artist grid.
                                    ContentProvider.Artist.getArtistSearchAsync(searchDetails.toString());
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Hiding the sections removes results for the previous
                                            // term until the new result events make each section
                                            // visible again.
                                            sectionArtists.setVisibility(View.GONE);
                                            sectionAlbums.setVisibility(View.GONE);
                                            sectionTracks.setVisibility(View.GONE);
                                            Log.e(TAG," GONE 5");
                                        }
                                    });
                                    // Passing true marks this as an automatic search, so
                                    // startSearchAction leaves the keyboard open while the user
                                    // keeps typing.
                                    startSearchAction(searchDetails.toString(), true);
                                }
                            }
                            // Recorded even when no search ran. It is not recorded if the
                            // exception below is caught. It is recorded on the UI thread, and only
                            // while the box still holds this term.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (searchView.getText().toString().equals(entry)) lastSearchTerm = entry;
                                }
                            });
                        } catch (ArrayIndexOutOfBoundsException e) {
                            Crashlytics.logException(e);
                        }
                    }
                }, 1000);
            } else {
                // An empty box starts no timer, so a cleared field never searches.
                closeButton.setVisibility(View.GONE);
                // albums, artists, tracks should be GONE if empty searchView
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sectionArtists.setVisibility(View.GONE);
                        sectionAlbums.setVisibility(View.GONE);
                        sectionTracks.setVisibility(View.GONE);
                        Log.e(TAG," GONE 2");
                    }
                });
            }

        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base activity's layout supplies the ViewStub, and this screen's layout is inflated
		// into it.
		ViewStub stub = findViewById(R.id.contentHolder);
		assert stub != null;
		stub.setLayoutResource(R.layout.content_search);
		View rootView = stub.inflate();
		context = this;
		setUI(rootView);
		hideWaiting();
		// Must run after setUI, because the first text change calls searchHistoryActive, which
		// uses the adapter created here.
		setupSearchHistory();
	}

	private void setUI(View root) {

        searchView = root.findViewById(R.id.searchView);
        closeButton = root.findViewById(R.id.search_close);
		TextView txtArtistTitle = root.findViewById(R.id.txtArtistTitle);
		gridArtist = root.findViewById(R.id.gridArtist);
		gridAlbum = root.findViewById(R.id.gridAlbum);

        Button artistsReadMore = root.findViewById(R.id.artistsReadMore);
        Button albumReadMore = root.findViewById(R.id.album_btn_viewAll);
        LinearLayout llRelatedArtistsReadMore = root.findViewById(R.id.llRelatedArtistsReadMore);
		RelativeLayout relatedArtist = root.findViewById(R.id.relatedArtist);


		sectionArtists = root.findViewById(R.id.artistSection);
		sectionAlbums = root.findViewById(R.id.albumSection);
		sectionTracks = root.findViewById(R.id.trackSection);
		sectionHistory = root.findViewById(R.id.search_history_layout);
		// setUI calls equalsIgnoreCase on this value, so the starting intent must carry the
		// "ScreenType" extra.
		screenType = getIntent().getStringExtra("ScreenType");
		if (screenType.equalsIgnoreCase("Radio")) {
			llRelatedArtistsReadMore.setVisibility(View.GONE);
			relatedArtist.setVisibility(View.GONE);
			sectionAlbums.setVisibility(View.GONE);
			sectionTracks.setVisibility(View.GONE);
			Log.e(TAG," GONE 4");
			searchView.setHint(R.string.search_artist_hint);
		} else {
			searchView.setHint(R.string.search_hint);
		}
        searchView.setOnEditorActionListener(this);
		//set watcher
        searchView.addTextChangedListener(searchTextWatcher);
		closeButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(this);
		artistsReadMore.setOnClickListener(this);
		albumReadMore.setOnClickListener(this);
		searchView.setTypeface(ROKApplication.getFont());
		txtArtistTitle.setTypeface(ROKApplication.getFont());
		artistsReadMore.setTypeface(ROKApplication.getFontItalic());
		albumReadMore.setTypeface(ROKApplication.getFontItalic());
		// Looked up on the activity rather than on root. The track fragment is later added into
		// this container.
		containerTracks = findViewById(R.id.containerTracks);
		showSoftKeyboard();
	}

	private void setupSearchHistory() {
		RecyclerView searchHistoryRecyclerView = findViewById(R.id.search_history_listView);
		searchHistoryAdapter = new SearchHistoryAdapter(SearchActivity.this);
		searchHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		searchHistoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
		searchHistoryRecyclerView.setAdapter(searchHistoryAdapter);
		searchHistoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Refreshes the adapter before showing the list, so terms added by startSearchAction appear
	 * when the box is emptied.
	 */
	private void searchHistoryActive(Boolean isActive) {
        if (isActive) {
			searchHistoryAdapter.notifyDataSetChanged();
            sectionHistory.setVisibility(View.VISIBLE);
        } else {
			sectionHistory.setVisibility(View.GONE);
        }
	}

	/**
	 * Starts the three searches asynchronously. Their results come back through
	 * onDataTransferEvent as artist, album and track list events.
	 */
	public void startSearchAction(String searchTerm, boolean isAutoSearch) {
		ContentProvider.Artist.getArtistSearchAsync(searchTerm);
		ROKApplication.getContentProvider().getAlbumSearchAsync(searchTerm);
		ROKApplication.getContentProvider().getTrackSearchAsync(searchTerm);
		// Every term that reaches this method is added to the history, whether typed and paused on
		// or submitted.
		ROKApplication.getContentProvider().addSearchHistory(searchTerm);
        // Only the keyboard-action path passes false and hides the keyboard. The timer path keeps
        // it up.
        if (!isAutoSearch) hideSoftKeyboard();
        if (!searchView.getText().toString().equals(searchTerm)) {
        }
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.e(TAG,"onEditorAction: changed");
		// Empty text or a repeat of lastSearchTerm starts nothing, but the keyboard is still
		// hidden below.
		if (v.getText().length() > 0 && !v.getText().toString().equals(lastSearchTerm)) {
			if (screenType.equalsIgnoreCase("Radio")) {
				ContentProvider.Artist.getArtistSearchAsync(v.getText().toString());
			} else {
				startSearchAction(v.getText().toString(), false);
				// onEditorAction already runs on the UI thread, so runOnUiThread executes this
				// block at once, just after the searches were requested.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sectionArtists.setVisibility(View.GONE);
						sectionAlbums.setVisibility(View.GONE);
						sectionTracks.setVisibility(View.GONE);
						Log.e(TAG," GONE 1");
					}
				});
			}
			// Set immediately so that a pending timer task for the same text skips its search.
			lastSearchTerm = v.getText().toString();
		}
		hideSoftKeyboard();
		// Returning false lets the platform still apply its default handling for the editor
		// action.
		return false;
	}

	@Subscribe
	@Override
	public void onDataTransferEvent(final Events.DataTransferEvent event) {
		// Results that arrive after the box was cleared are dropped, so they cannot reopen
		// sections the close button or an empty box has just hidden.
		if (searchView.getText().length() == 0) return;
		switch (event.type) {
		case "30":
			ArrayList<ROKArtist> artistArrayList;
			// In Radio mode the full artist list is shown. Otherwise it is passed through
			// resizeArtistArray with 4.
			if (screenType.equalsIgnoreCase("Radio")) {
				artistArrayList = (ArrayList<ROKArtist>) event.arrayList;
			} else {
				artistArrayList = ROKUtils.DataTools.resizeArtistArray(event.arrayList, 4);
			}
			RelatedArtistsAdapter relatedArtistsAdapter = new RelatedArtistsAdapter(context, artistArrayList);
			gridArtist.setAdapter(relatedArtistsAdapter);
			gridArtist.setExpanded(true);
			// The click listener captures this exact list, so positions map to the artists shown
			// in the grid.
			gridArtist.setOnItemClickListener(onArtistClick(artistArrayList));
			relatedArtistsAdapter.notifyDataSetChanged();
			sectionArtists.setVisibility(View.VISIBLE);
			Log.e(TAG,"onDataTransferEvent: Artist visible");
			break;
		case "31":
			// A null album list leaves the album section as it was.
			if (event.arrayList != null) {
				ArrayList<ROKAlbum> albumArrayList = ROKUtils.DataTools.resizeAlbumArray(event.arrayList, 4);
				AlbumAdapter albumAdapter = new AlbumAdapter(context, albumArrayList);
				gridAlbum.setAdapter(albumAdapter);
				gridAlbum.setExpanded(true);
                gridAlbum.setOnItemClickListener(onAlbumClick(albumArrayList));
				albumAdapter.notifyDataSetChanged();
				sectionAlbums.setVisibility(View.VISIBLE);
				Log.e(TAG,"onDataTransferEvent: Album visible");
			}
			break;
		case "32":
			// The previous track fragment is removed before a new one is added, so the container
			// holds one fragment per result.
			if (tracksFragment != null) {
				getSupportFragmentManager().beginTransaction().remove(tracksFragment).commit();
			}
			tracksFragment = null;
			TypedValue typedValue = new TypedValue();
			DisplayMetrics metrics = new DisplayMetrics();
			context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			// Converts the theme's preferred list item height to pixels. For example, 10 tracks at
			// 64 px each give a 640 px container, which fits every row.
			float itemHeight = TypedValue.complexToDimension(typedValue.data, metrics);
			ArrayList<ROKTrack> trackArraylist = (ArrayList<ROKTrack>) event.arrayList;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (trackArraylist.size() * itemHeight));
			containerTracks.setLayoutParams(params);
			containerTracks.requestLayout();
			// The new fragment is stored so that onPause and onResume can detach and reattach it.
			tracksFragment = TracksFragment.newInstance(trackArraylist, "5");
			getSupportFragmentManager().beginTransaction().add(R.id.containerTracks, tracksFragment).commit();
			sectionTracks.setVisibility(View.VISIBLE);
			Log.e(TAG,"onDataTransferEvent: Track visible");
			break;
		default:
			break;
		}
		// Any result event that arrives while the box holds text hides the history, whatever its type.
		sectionHistory.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Re-adds the fragment that onPause removed. The stored reference survives between the
			// two, and any failure is logged to Crashlytics.
			if (tracksFragment != null)
				getSupportFragmentManager().beginTransaction().add(R.id.containerTracks, tracksFragment).commit();
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (tracksFragment != null)
				getSupportFragmentManager().beginTransaction().remove(tracksFragment).commit();
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a pending debounced search from running after the activity is gone.
		if (timer != null) timer.cancel();
		super.onDestroy();
	}

	@NonNull
	private AdapterView.OnItemClickListener onArtistClick(final ArrayList<ROKArtist> artist) {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In Radio mode, tapping an artist starts its station and shows a message, and the
				// activity stays open.
				if (screenType.equalsIgnoreCase("Radio")) {
					hideSoftKeyboard();
					ROKApplication.getContentProvider().startRadioArtist(context, artist.get(position).getArtistID(),
							artist.get(position).getName());
					showSnackToast("Starting " + artist.get(position).getName() + "  Radio!");
				} else {
					hideSoftKeyboard();
					// The intent and the analytics call are wrapped separately, so a failure in
					// either is logged and finish still runs.
					try {
						Intent myIntent = new Intent(context, ArtistActivity.class);
						myIntent.putExtra("artistID", artist.get(position).getArtistID());
						myIntent.putExtra("artistName", artist.get(position).getName());
						startActivity(myIntent);
					} catch (Exception e) {
						Crashlytics.logException(e);
					}
					try {
						MixpanelSearch mixpanelSearch = new MixpanelSearch();
						mixpanelSearch.setSearchTerm(searchView.getText().toString());
						mixpanelSearch.setArtistName(artist.get(position).getName());
						mixpanelSearch.setPage("search");
						ROKApplication.getMixPanelDriver().sendSearchEvent(mixpanelSearch);
					} catch (Exception ex) {
						Crashlytics.logException(ex);
					}
					// Closes search after navigating, so back returns to the screen that opened
					// it.
					finish();
				}
			}
		};
	}

	@NonNull
	private AdapterView.OnItemClickListener onAlbumClick(final ArrayList<ROKAlbum> album) {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideSoftKeyboard();
				// Unlike the artist path, starting the album screen is not wrapped. The analytics
				// event is sent only after this call succeeds.
				Intent myIntent = new Intent(SearchActivity.this, AlbumActivity.class);
				myIntent.putExtra("albumID", album.get(position).getAlbumID());
				startActivity(myIntent);
				try {
					MixpanelSearch mixpanelSearch = new MixpanelSearch();
					mixpanelSearch.setSearchTerm(searchView.getText().toString());
					mixpanelSearch.setAlbumName(album.get(position).getTitle());
					mixpanelSearch.setPage("search");
					ROKApplication.getMixPanelDriver().sendSearchEvent(mixpanelSearch);
				} catch (Exception ex) {
					Crashlytics.logException(ex);
				}
				finish();
			}
		};
	}

	@Override
	public void finish() {
		// The keyboard is hidden after super.finish, so every path that closes this screen drops
		// it.
		super.finish();
		hideSoftKeyboard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_close:
            showSoftKeyboard();
			// Clearing the text fires the watcher: the history shows, the close button hides and
			// no timer is scheduled.
			searchView.setText("");
            searchView.requestFocus();
			// An empty string makes any non-empty term differ from lastSearchTerm, so retyping the
			// previous term searches again.
			lastSearchTerm = "";
			sectionArtists.setVisibility(View.GONE);
			sectionAlbums.setVisibility(View.GONE);
			sectionTracks.setVisibility(View.GONE);
			Log.e(TAG," GONE 3");
			break;
		case R.id.artistsReadMore:
			readMoreIntent(ArtistAlbumGridActivity.class, "ARTIST", searchView.getText().toString());
			break;
		case R.id.album_btn_viewAll:
			readMoreIntent(ArtistAlbumGridActivity.class, "ALBUM", searchView.getText().toString());
			break;
		}
	}

	/**
	 * Opens the grid screen with artistID 0, the current search text as artistName, and "ARTIST"
	 * or "ALBUM" as the type.
	 */
	private void readMoreIntent(Class activity, String type, String searchDetails) {
		Intent intent = new Intent(context, activity);
		intent.putExtra("artistID", 0);
		intent.putExtra("artistName", searchDetails);
		intent.putExtra("type", type);
		startActivity(intent);
	}
}
