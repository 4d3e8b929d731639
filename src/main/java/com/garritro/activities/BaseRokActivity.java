/*
 * Base screen shared by the app's activities: it inflates one common layout and wires five inner
 * helpers onto it, a sliding player panel, a navigation drawer, a toolbar, an arc-shaped context
 * menu and a content helper that saves, removes and deletes tracks and playlists. The activity is
 * subscribed to the default EventBus only between onResume and onPause, and those events drive the
 * helpers: UI events show messages or move the player, network events re-evaluate the drawer, and
 * option-menu events fill and open the arc menu. The helpers look up views by id, so
 * setContentView must run before they are built, and the toolbar helper calls into the drawer
 * helper, which in turn reads the toolbar helper's toolbar. A waiting fragment covers the screen
 * from creation until an event or dialog removes it, and back presses are ignored while it is
 * visible.
 */
package com.garritro.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ogaclejapan.arclayout.ArcLayout;
import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.fragments.ScrubberFragment;
import com.garritro.fragments.WaitingFragment;
import com.garritro.models.ROKArtist;
import com.garritro.models.ROKPlaylist;
import com.garritro.models.ROKRadio;
import com.garritro.models.ROKTrack;
import com.garritro.providers.ContentProvider;
import com.garritro.services.DownloadService;
import com.garritro.services.PlayerService;
import com.garritro.utils.ROKUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseRokActivity extends AppCompatActivity {

	public static final String TAG = BaseRokActivity.class.getSimpleName();
	/**
	 * Constant false: onlineMode passes it for the radio item, so radio stays disabled whatever
	 * the network state, and showHideDrawerDependingOnOnlineStatus also disables radio in both of
	 * its branches.
	 */
	private final boolean radioEnabled = false;
	protected ContentHelper contentHelper;
	protected ArcHelper arc;
	public ScrubberHelper scrubber;
	protected DrawerHelper drawer;
	protected ToolbarHelper toolbarHelper;
	public int dataCallCounter = 0;
	/**
	 * Set to this in onCreate; the helpers use it for instanceof checks against concrete
	 * subclasses such as HomeActivity, LibraryActivity and PlaylistActivity and as the source of
	 * their intents, so it must be assigned before setupUI runs.
	 */
	protected Activity context;
	/**
	 * True for one second after the first back press on a root HomeActivity; a second press inside
	 * that window finishes the activity through super.onBackPressed.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	/**
	 * Non-null only while a waiting fragment has been added and not yet removed by hideWaiting;
	 * onBackPressed reads its visibility to swallow back presses.
	 */
	private WaitingFragment waitingFragment;
	private boolean backPressed;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		// The waiting screen is added before the helpers are built so it covers the UI while the
		// first data arrives; it stays until hideWaiting runs, for example on a general UI event
		// with object 3 or when the expired-account dialog appears.
		showWaiting();
		context = this;
		// context must be set first because DrawerHelper and ToolbarHelper read it while they are
		// being constructed.
		setupUI();
		ROKApplication.checkKillSwitch(this);
	}

	private void setupUI() {
		// Order matters: ArcHelper takes the content helper, DrawerHelper's constructor reads
		// toolbarHelper.toolbar (so toolbarHelper must already exist, though its toolbar is still
		// null here), and initToolbar calls into drawer, so it can only run after drawer is built.
		scrubber = new ScrubberHelper();
		contentHelper = new ContentHelper();
		arc = new ArcHelper(this, contentHelper);
		toolbarHelper = new ToolbarHelper();
		drawer = new DrawerHelper();
		// Most branches of initToolbar go through setMainActivity or setChildActivity, both of
		// which call drawer.setupDrawer again, now with the toolbar found, so the drawer toggle is
		// rebuilt on the real toolbar.
		toolbarHelper.initToolbar();
		// Evaluated right away so that an offline start disables the online-only items and may
		// redirect to LibraryActivity before the user can interact.
		drawer.showHideDrawerDependingOnOnlineStatus();
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The scrubber fragment is added under the tag "SCRUBBER" because the panel listeners find
		// it by that tag; commitAllowingStateLoss lets the add proceed even if the activity state
		// was already saved.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		ScrubberFragment scrubberFragment = new ScrubberFragment();
		fragmentTransaction.add(R.id.scrubber_holder, scrubberFragment, "SCRUBBER");
		fragmentTransaction.commitAllowingStateLoss();
		// These calls repeat work from setupUI once the fragment is in place: the panel is looked
		// up again with its remembered state reapplied, and the toolbar and drawer are
		// re-evaluated.
		scrubber.setUpSlidingPanel();
		toolbarHelper.initToolbar();
		drawer.showHideDrawerDependingOnOnlineStatus();
	}

	/**
	 * Shown for general UI event object 4; the OK button only dismisses, and the waiting screen is
	 * removed so it does not stay behind the dialog.
	 */
	public void showMessageDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.rok_expired_account_title))
				.setMessage(getResources().getString(R.string.rok_expired_account_message))
				.setPositiveButton(getResources().getString(R.string.rok_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
					}
				}).create();
		alertDialog.show();
		hideWaiting();
	}

	public void showWaiting() {
		showWaiting(null);
	}

	/**
	 * Reuses the same fragment instance until hideWaiting clears it; a non-null title is passed as
	 * the "TITLE" argument, while a null title leaves earlier arguments on a reused instance
	 * untouched. Each call adds the fragment to R.id.view under the tag "FRAGMENT_WAITING".
	 */
	public void showWaiting(String title) {
		if (waitingFragment == null) {
			waitingFragment = new WaitingFragment();
		}
		if (title != null) {
			Bundle bundle = new Bundle(1);
			bundle.putString("TITLE", title);
			waitingFragment.setArguments(bundle);
		}
		getSupportFragmentManager().beginTransaction()
		                           .add(R.id.view, waitingFragment, "FRAGMENT_WAITING")
		                           .commit();
	}

	/**
	 * Removes the fragment and forgets it, so the next showWaiting builds a fresh one; when
	 * nothing is shown the call does nothing.
	 */
	public void hideWaiting() {
		if (waitingFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(waitingFragment).commit();
			waitingFragment = null;
		}
	}

	public void showSnackToast(String message) {
		showSnackToast(message, Snackbar.LENGTH_SHORT);
	}

	public void showSnackToast(String message, int duration) {
		showSnackToast(message, duration, null, null);
	}

	public void showSnackToast(String message, String actionButtonTitle,
	                           View.OnClickListener actionButtonClick)
	{
		showSnackToast(message, Snackbar.LENGTH_SHORT, actionButtonTitle, actionButtonClick);
	}

	/**
	 * Every other overload ends here; a caller action is set only when both its title and its
	 * listener are non-null.
	 */
	public void showSnackToast(String message, int duration, String snackTitle,
	                           View.OnClickListener clickListener)
	{
		// Created with empty text and a long duration; both are replaced below by message and
		// duration, so the LENGTH_LONG passed here has no lasting effect.
		Snackbar snack = Snackbar.make(findViewById(android.R.id.content), "", Snackbar
				.LENGTH_LONG);
		if (snackTitle != null && clickListener != null) {
			snack.setAction(snackTitle, clickListener);
		}
		// An indefinite snack never leaves on its own, so it gets an "OK" action whose empty
		// listener only lets the user dismiss the bar; this replaces any caller action set just
		// above.
		if (duration == Snackbar.LENGTH_INDEFINITE)
			snack.setAction("OK", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});


		snack.setText(message);
		snack.setDuration(duration);


		ViewGroup snackView = (ViewGroup) snack.getView();

		// Every snack gets the same fixed background color, applied to its root view.
		snackView.setBackgroundColor(Color.parseColor("#62c6c6"));
		snack.show();
	}

	// hide the soft keyboard
	public void hideSoftKeyboard() {
		// Works on whichever view currently holds focus; with no focused view there is no window
		// token and nothing is hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Variant for callers that already know the view; a null view does nothing.
	 */
	public void hideSoftKeyboard(Context context, View view) {
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context
					                                                                                .INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// show the soft keyboard with force open
	public void showSoftKeyboard() {
		// Requests a visible keyboard for the window and also toggles it with SHOW_FORCED, so it
		// opens even without a focused text field; the arc menu calls it before the
		// rename-playlist dialog.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Back is handled in a fixed priority: swallowed while the waiting fragment is visible,
	 * otherwise it closes the drawer, then hides the arc menu, then collapses an expanded player,
	 * and only then navigates. On a root HomeActivity it first collapses expanded albums, then
	 * needs a second press within one second to exit.
	 */
	@Override
	public void onBackPressed() {

		// if the Fragment Waiting is Open, then we disabled the back button
		if (waitingFragment == null || !waitingFragment.isVisible()) {

			// if the drawer is opened then close it on the left side
			if (drawer.drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawer.close();
			} else if (arc.arcLayout != null && arc.arcLayout.getVisibility() == View.VISIBLE) {
				arc.hideMenu();
			} else if (scrubber.isExpanded()) { // otherwise if the scrubber is expanded then we
				// close the player
				scrubber.closePlayer();
			} else

			{
				// The home rules apply only when HomeActivity is the root of its task; a deeper
				// HomeActivity and every other screen take the default back behavior.
				if (context instanceof HomeActivity && isTaskRoot()) {
					if (HomeActivity.isAlbumsExpanded) {
						((HomeActivity) context).fillNewAlbums();
					} else {
						if (doubleBackToExitPressedOnce) {
							super.onBackPressed();
						} else {
							Snackbar snack = Snackbar.make(findViewById(android.R.id.content),
							                               "Please click BACK again to exit",
							                               Snackbar.LENGTH_LONG)
							                         .setAction("Undo", null)
							                         .setActionTextColor(Color.RED);
							ViewGroup group = (ViewGroup) snack.getView();
							group.setBackgroundColor(Color.RED);
							snack.show();
							doubleBackToExitPressedOnce = true;
							// Example: a first press at 0 ms sets the flag and shows the red
							// snack; a press at 600 ms exits, while a press at 1500 ms finds the
							// flag reset and shows the snack again.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									doubleBackToExitPressedOnce = false;
								}
							}, 1000);
						}
					}
				} else {
					super.onBackPressed();
				}
			}

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is guarded because EventBus throws when an already registered subscriber
		// registers again; paired with the unregister in onPause, events reach this screen only
		// while it is resumed.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Restores the player panel to its last state, or hides it when PlayerService is inactive,
		// since playback may have started or stopped while the screen was away.
		scrubber.onResume();
		ROKApplication.activityResumed();
		ROKApplication.checkKillSwitch(this);
	}

	@Override
	protected void onPause() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onPause();
		ROKApplication.activityPaused();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Dispatches on the result code, not the request code, so any child that finishes with 310 or
	 * 320 triggers it however it was started; the arc menu's "105" path sets 320 as this
	 * activity's own result for whichever screen started it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
			// offline message
			case 310:

				showSnackToast(getString(R.string.message_offlineMode));
				break;
			// open the player
			case 320:
				scrubber.openPlayer();
				Log.e(TAG, "onActivityResult: open player - case");
				break;
		}

		// Extras are read after the result code, so one intent can carry both; PLAYER_STATE takes
		// precedence over MESSAGE, and any exception while reading extras is only logged.
		if (data != null) {
			try {
				if (data.hasExtra("PLAYER_STATE")) {

					if (data.getExtras().getBoolean("PLAYER_STATE")) {
						// openPlayer does nothing unless PlayerService reports active, so a true
						// PLAYER_STATE alone does not expand the panel.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								scrubber.openPlayer();
							}
						});
						Log.e(TAG, getClass().getSimpleName() +
								": onActivityResult: open player - intent");
					}
				} else if (data.hasExtra("MESSAGE")) {
					showSnackToast(data.getStringExtra("MESSAGE"));
				}
			} catch (Exception e) {
				Log.e(TAG, "onActivityResult: " + e);
			}
		}
	}

	@Subscribe
	public void ROKGeneralUIEvent(Events.ROKGeneralUIEvent event) {
		// Object values outside 1 to 4 are ignored; for object 1 only command 11 gives a short
		// snack, every other command a long one.
		switch (event.object) {
			// message box
			case 1:
				if (event.command == 11) {
					showSnackToast(event.message, Snackbar.LENGTH_SHORT);
				} else {
					showSnackToast(event.message, Snackbar.LENGTH_LONG);
				}
				break;
			// player
			case 2:
				scrubber.onUiEventPlayer(event.command);
				break;
			// close the waiting screen
			case 3:
				hideWaiting();
				break;
			// expired account message
			case 4:
				showMessageDialog();
				break;
		}
	}

	@Subscribe
	public void onNetworkEvent(Events.NetworkEvent event) {
		// Re-applies the online and offline item states; offline this can also redirect to
		// LibraryActivity, and online over Wi-Fi it starts DownloadService again.
		if (drawer != null) {
			drawer.showHideDrawerDependingOnOnlineStatus();
		}
	}

	/**
	 * Each subclass must handle data-transfer events itself; the base class declares the
	 * subscription without any default behavior.
	 */
	@Subscribe
	public abstract void onDataTransferEvent(Events.DataTransferEvent event);

	/**
	 * Context and command are stored before the type-specific handler runs because onTrackEvent
	 * chooses its button layout from menuCommand and the click listeners later read both. The menu
	 * is filled and shown only when the arc layout exists; an object that is not a track, playlist
	 * or radio still opens the menu with whatever buttons the previous event left.
	 */
	@Subscribe
	public void onOptionMenu(Events.OptionMenu event) {
		if (arc != null) {
			arc.contextArc = event.context;
			arc.menuCommand = event.message;
			if (arc.arcLayout != null) {
				arc.optionMenuLayout.setVisibility(View.VISIBLE);
				if (event.object instanceof ROKTrack) {
					arc.onTrackEvent((ROKTrack) event.object);
				} else if (event.object instanceof ROKPlaylist) {
					arc.onPlaylistEvent((ROKPlaylist) event.object);
				} else if (event.object instanceof ROKRadio) {
					arc.onRadioEvent((ROKRadio) event.object);
				}
				arc.arcLayout.setVisibility(View.VISIBLE);
				arc.showMenu();
			}
		}
	}

	/**
	 * Wraps the sliding-up player panel; slidingPanelLastState remembers the last expanded or
	 * collapsed state so onResume and setUpSlidingPanel can put the panel back where the user left
	 * it.
	 */
	public class ScrubberHelper {
		public SlidingUpPanelLayout slidingPanel;
		public SlidingUpPanelLayout.PanelState slidingPanelLastState;

		/**
		 * Looks up the panel immediately, so the activity layout must already be set when this
		 * helper is built.
		 */
		public ScrubberHelper() {
			init();
		}

		public void init() {

			setUpSlidingPanel();

		}

		/**
		 * openPlayer and closePlayer both do nothing unless PlayerService reports active, so
		 * navigation code can call closePlayer freely when nothing is playing.
		 */
		public void openPlayer() {
			if (PlayerService.isActive) {
				slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
				slidingPanelLastState = SlidingUpPanelLayout.PanelState.EXPANDED;
			}
		}

		public void closePlayer() {
			if (PlayerService.isActive) {
				slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				slidingPanelLastState = SlidingUpPanelLayout.PanelState.COLLAPSED;
			}
		}

		/**
		 * Only EXPANDED counts; a panel that is dragging, anchored, collapsed or hidden reports
		 * false.
		 */
		public boolean isExpanded() {
			return slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
		}

		/**
		 * Three outcomes: an inactive service hides the panel, an active one restores the
		 * remembered state, and an active one with nothing remembered shows the panel collapsed.
		 */
		public void onResume() {
			if (PlayerService.isActive) {
				if (slidingPanelLastState != null) {
					slidingPanel.setPanelState(slidingPanelLastState);
				} else {
					slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				}
			} else {
				slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
			}
		}

		/**
		 * Command 21 expands the player and drops the waiting screen; 23 brings a hidden or
		 * not-shown panel back as collapsed and leaves an expanded one alone; other commands only
		 * reset the drag view. With the service inactive any command hides the panel.
		 */
		public void onUiEventPlayer(int command) {
			if (PlayerService.isActive) {
				switch (command) {
					// playback opened
					case 21:
						openPlayer();
						hideWaiting();
						break;
					case 23:
						if (!slidingPanel.isShown() || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState
								.HIDDEN) {
							slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
						}
						break;
				}
				slidingPanel.setDragView(R.id.player_layout_header);
			} else {
				slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
			}
		}

		public void setUpSlidingPanel() {

			slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
			// Dragging is limited to the player header view, and the parallax offset shifts the
			// content behind the panel as it slides.
			slidingPanel.setParallaxOffset(200);
			slidingPanel.setDragView(R.id.player_layout_header);
			slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

				@Override
				public void onPanelSlide(View panel, float slideOffset) {
					ScrubberFragment scrubberFragment = (ScrubberFragment)
							getSupportFragmentManager().findFragmentByTag("SCRUBBER");

					// The alpha follows the slide offset, from 0 when collapsed to 1 when fully
					// expanded, so the fragment's look tracks how far the panel is open.
					scrubberFragment.setAlpha(slideOffset);

				}


				@Override
				public void onPanelStateChanged(View panel,
				                                SlidingUpPanelLayout.PanelState previousState,
				                                SlidingUpPanelLayout.PanelState newState)
				{
					ScrubberFragment scrubberFragment = (ScrubberFragment)
							getSupportFragmentManager().findFragmentByTag("SCRUBBER");
					// Only the two settled states are handled: collapsed leaves fullscreen and
					// puts the fragment in compact mode, expanded enters fullscreen and leaves
					// compact mode, and both record the state. Dragging, anchored and hidden are
					// never recorded here, so a panel hidden by onResume later restores to its
					// last expanded or collapsed state.
					if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
						slidingPanelLastState = slidingPanel.getPanelState();
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().addFlags(WindowManager.LayoutParams
								                     .FLAG_FORCE_NOT_FULLSCREEN);
						scrubberFragment.compactActivate(true);
					}
					if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
						slidingPanelLastState = slidingPanel.getPanelState();
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().clearFlags(WindowManager.LayoutParams
								                       .FLAG_FORCE_NOT_FULLSCREEN);
						scrubberFragment.compactActivate(false);
					}
				}
			});
			// if player was expanded then we must change the state to Expand
			if (slidingPanelLastState != null) {

				slidingPanel.setPanelState(slidingPanelLastState);
			}

		}
	}


	/**
	 * Owns the navigation drawer: builds the toggle on the toolbar, routes menu picks to screens,
	 * and enables or disables items by network state and by which screen is showing.
	 */
	public class DrawerHelper implements NavigationView.OnNavigationItemSelectedListener {
		DrawerLayout drawerLayout;
		private NavigationView drawerNavigationView;

		public DrawerHelper() {
			setupDrawer();
		}

		/**
		 * Runs from the constructor and again whenever the toolbar helper sets a title or child
		 * layout, each time creating a fresh toggle bound to the current toolbar and replacing the
		 * drawer listener; opening the drawer hides the keyboard first.
		 */
		void setupDrawer() {
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
					context,
					drawerLayout,
					toolbarHelper.toolbar,
					R.string.navigation_drawer_open,
					R.string.navigation_drawer_close) {

				public void onDrawerStateChanged(int newState) {
					super.onDrawerStateChanged(newState);
				}

				public void onDrawerClosed(View view) {
					super.onDrawerClosed(view);
				}

				public void onDrawerOpened(View drawerView) {

					hideSoftKeyboard();
					super.onDrawerOpened(drawerView);
				}
			};
			drawerNavigationView = (NavigationView) findViewById(R.id.nav_view);
			drawerLayout.setDrawerListener(drawerToggle);
			drawerToggle.syncState();
			drawerNavigationView.setVisibility(View.VISIBLE);
			drawerNavigationView.setNavigationItemSelectedListener(this);
			// Uses the current ROKApplication.isOnline: search, history and settings follow it
			// while radio stays disabled.
			onlineMode(ROKApplication.isOnline);
		}

		/**
		 * Every screen is started with NEW_TASK, CLEAR_TOP and REORDER_TO_FRONT except settings,
		 * which is started plainly, and browse does nothing when already on HomeActivity. After
		 * any choice the player is collapsed and the drawer closed; returning true marks the item
		 * as handled.
		 */
		@Override
		public boolean onNavigationItemSelected(MenuItem menuItem) {
			switch (menuItem.getItemId()) {
				case R.id.nav_browse:
					if (!(context instanceof HomeActivity)) {
						Intent intentHome = new Intent(context, HomeActivity.class);
						intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
								                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intentHome);
					}
					break;
				case R.id.nav_radio:
					Intent intentRadio = new Intent(context, RadioActivity.class);
					intentRadio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
							                     Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intentRadio);
					break;
				case R.id.nav_history:
					Intent intentHistory = new Intent(context, HistoryActivity.class);
					intentHistory.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
							                       Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intentHistory);
					break;
				case R.id.nav_library:
					Intent intentSave = new Intent(context, LibraryActivity.class);
					intentSave.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
							                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intentSave);
					break;
				case R.id.nav_playlist:
					Intent intentPlayList = new Intent(context, PlaylistActivity.class);
					// Opened from the drawer, the playlist screen gets zero ids and an empty
					// AddToPlaylist, unlike the arc menu, which sends "AddPlaylist" with the
					// clicked track's ids.
					intentPlayList.putExtra("albumID", 0);
					intentPlayList.putExtra("trackID", 0);
					intentPlayList.putExtra("AddToPlaylist", "");
					intentPlayList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
							                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intentPlayList);
					break;
				case R.id.nav_search:
					Intent intentSearch = new Intent(context, SearchActivity.class);
					intentSearch.putExtra("ScreenType", "Search");
					intentSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
							                      Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intentSearch);
					break;
				case R.id.nav_setting:
					Intent intentSetting = new Intent(context, SettingsActivity.class);
					startActivity(intentSetting);
					break;
			}
			// close the player and the drawer
			scrubber.closePlayer();
			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			if (drawer != null) {
				drawer.closeDrawer(GravityCompat.START);
			}
			return true;
		}

		/**
		 * Called on create, on post-create and on every network event. Offline it disables browse,
		 * radio and search and, unless this screen is LibraryActivity or PlaylistActivity,
		 * replaces the whole task with LibraryActivity flagged to show a message. Online it
		 * enables browse and search, keeps radio off, and on Wi-Fi starts DownloadService.
		 */
		void showHideDrawerDependingOnOnlineStatus() {

			// if the internet is not connected
			if (!ROKApplication.isOnline) {
				// disable browse, radio and search NavItems
				setItemEnabled(R.id.nav_browse, false);
				setItemEnabled(R.id.nav_radio, false);
				setItemEnabled(R.id.nav_search, false);
				// check if the activity is library activity or not
				if (!(context instanceof LibraryActivity) && !(context instanceof
						PlaylistActivity)) {
					// if context is not `LibraryActivity` or `PlaylistActivity` then we start
					// LibraryActivity
					Intent intent = new Intent(context, LibraryActivity.class);
					intent.putExtra("SHOW_MESSAGE", true);
					// CLEAR_TASK only takes effect together with NEW_TASK, which is why both flags
					// are set.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				// if internet is Available, then enable the items
			} else {
				// enabled browse Item
				setItemEnabled(R.id.nav_browse, true);
				// disable radio item
				setItemEnabled(R.id.nav_radio, false);
				// enabled search item
				setItemEnabled(R.id.nav_search, true);

				if (ROKApplication.isWifi) {
					Intent downloadServiceIntent = new Intent(context, DownloadService.class);
					context.startService(downloadServiceIntent);
				}
			}

		}

		void open() {
			drawerLayout.openDrawer(Gravity.LEFT);
		}

		void close() {
			drawerLayout.closeDrawer(GravityCompat.START);
		}

		void onlineMode(boolean netStatus) {
			setItemEnabled(R.id.nav_radio, radioEnabled);
			setItemEnabled(R.id.nav_search, netStatus);
			setItemEnabled(R.id.nav_history, netStatus);
			setItemEnabled(R.id.nav_setting, netStatus);
		}

		/**
		 * The id must exist in the navigation menu; findItem returns null for an unknown id and
		 * this call would then throw.
		 */
		void setItemEnabled(int id, boolean enabled) {
			drawerNavigationView.getMenu().findItem(id).setEnabled(enabled);
		}
	}

	/**
	 * Configures the toolbar per screen; the screen is recognized by its simple class name, so a
	 * renamed subclass falls into the default branch with an empty title.
	 */
	private class ToolbarHelper {
		Toolbar toolbar;

		public ToolbarHelper() {
		}

		/**
		 * Each named main screen gets its title and has its own drawer item disabled so it cannot
		 * be reselected, while AlbumActivity, ArtistActivity and SearchActivity use the child
		 * layout instead. The add button is shown for PlaylistActivity and hidden for
		 * PlaylistTracksActivity.
		 */
		private void initToolbar() {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			final ImageButton actionSearch = (ImageButton) findViewById(R.id.toolbar_action_search);
			ImageButton actionAdd = (ImageButton) findViewById(R.id.toolbar_action_add);
			String contextName = context.getClass().getSimpleName();
			switch (contextName) {
				case "HomeActivity":
					setMainActivity(getResources().getString(R.string.nav_browse));
					drawer.setItemEnabled(R.id.nav_browse, false);
					break;
				case "RadioActivity":
					setMainActivity(getResources().getString(R.string.nav_radio));
					drawer.setItemEnabled(R.id.nav_radio, false);
					break;
				case "HistoryActivity":
					setMainActivity(getResources().getString(R.string.nav_history));
					drawer.setItemEnabled(R.id.nav_history, false);
					break;
				case "LibraryActivity":
					setMainActivity(getResources().getString(R.string.nav_library));

					drawer.setItemEnabled(R.id.nav_library, false);
					break;
				case "PlaylistActivity":
					setMainActivity(getResources().getString(R.string.nav_playlist));
					drawer.setItemEnabled(R.id.nav_playlist, false);
					actionAdd.setVisibility(View.VISIBLE);
					break;
				case "SearchActivity":
					// Without a ScreenType extra no toolbar setup happens for the search screen at
					// all; a value other than "Search" disables the radio item instead of the
					// search item.
					if (getIntent().hasExtra("ScreenType")) {
						if (getIntent().getStringExtra("ScreenType").equals("Search")) {
							setChildActivity();
							drawer.setItemEnabled(R.id.nav_search, false);
						} else {
							setChildActivity();
							drawer.setItemEnabled(R.id.nav_radio, false);
						}
					}
					break;
				case "SettingsActivity":
					setMainActivity(getResources().getString(R.string.nav_setting));
					drawer.setItemEnabled(R.id.nav_setting, false);
					break;
				case "PlaylistTracksActivity":
					setMainActivity("");
					actionAdd.setVisibility(View.GONE);
					break;
				case "AlbumActivity":
					setChildActivity();
					break;
				case "ArtistActivity":
					setChildActivity();
					break;

				default:
					setMainActivity("");
					break;
			}
			assert actionSearch != null;
			// The search button is wired for every screen; offline it only shows the offline
			// message.
			actionSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ROKApplication.isOnline) {
						showSnackToast(getString(R.string.message_offlineMode));
					} else {
						Intent intentSearch = new Intent(actionSearch.getContext(),
						                                 SearchActivity.class);
						intentSearch.putExtra("ScreenType", "Search");
						startActivity(intentSearch);
					}
				}
			});

		}

		/**
		 * Clears the activity title so only the custom title view shows text, and an empty title
		 * leaves that view's text as it was. The title is upper-cased in the font from
		 * ROKApplication.getFont, then the toolbar becomes the support action bar and the drawer
		 * is rebuilt on it.
		 */
		private void setMainActivity(String title) {

			setTitle("");
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			assert toolbar != null;
			TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
			toolbarTitle.setTypeface(ROKApplication.getFont());
			if (!title.equalsIgnoreCase("")) {
				toolbarTitle.setText(title.toUpperCase());
			}
			setSupportActionBar(toolbar);
			if (drawer != null) {
				drawer.setupDrawer();
			}
		}

		/**
		 * Child screens use the transparent toolbar's own menu and search buttons and hide the
		 * regular toolbar container; any exception while finding or wiring those buttons is
		 * swallowed, so the container is still hidden and the drawer still rebuilt.
		 */
		private void setChildActivity() {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			try {
				ImageButton btnMenu = (ImageButton) findViewById(R.id.transparent_toolbar)
						.findViewById(
								R.id.toolbar_action_menu);
				final ImageButton btnSearch = (ImageButton) findViewById(R.id.transparent_toolbar)
						.findViewById(R.id.
								toolbar_action_search);
				btnMenu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						drawer.open();
					}
				});
				btnSearch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ROKApplication.isOnline) {
							showSnackToast(getString(R.string.message_offlineMode));
						} else {
							Intent intentSearch = new Intent(btnSearch.getContext(),
							                                 SearchActivity.class);
							intentSearch.putExtra("ScreenType", "Search");
							startActivity(intentSearch);
						}
					}
				});
			} catch (Exception ex) {
			}

			findViewById(R.id.lay_toolbar).setVisibility(View.GONE);
			if (drawer != null) {
				drawer.setupDrawer();
			}
		}
	}

	/**
	 * Arc-shaped context menu for tracks, playlists and radio stations. An option-menu event fills
	 * the fields below and menuCommand; the button listeners then read those fields, and
	 * menuCommand decides what each button does for the screen that opened the menu.
	 */
	protected class ArcHelper {
		ArcLayout arcLayout;
		SimpleDraweeView arc_menuAlbumImage, arc_artist_cover;
		Button arc_goToArtist, arc_goToAlbum, arc_saveTrack, arc_addToPlayList;
		TextView menuSongLabel, menuArtistLabel;
		RelativeLayout optionMenuLayout;
		LinearLayout layFade, arc_playRadio, arc_artist_round;
		/**
		 * Command string from the last option-menu event; every button switch reads it, and a
		 * switch on a null String throws, so it must be set before any button is pressed.
		 */
		public String menuCommand;
		/**
		 * "Save" or "Remove", set by onTrackEvent from the track's download state and handed to
		 * saveFunction.
		 */
		private String trackOption = "";
		/**
		 * Read by the delete paths ("6" and "101") and the rename path; onPlaylistEvent sets it
		 * and, being protected, subclasses can set it too.
		 */
		protected String playlistID;
		private String playlistTitle;
		private int trackID;
		private int artistID;
		private String artistName;
		private ROKTrack clickedTrack;
		private ROKRadio clickedRadio;
		private Context contextArc;
		private final Activity parent;
		private final ContentInterface contentHelper;
		View fab;

		/**
		 * Views are looked up during construction, so the activity layout must already be set.
		 */
		ArcHelper(Activity context, ContentInterface contentHelper) {
			this.parent = context;
			this.contentHelper = contentHelper;
			init();
		}

		public void init() {

			optionMenuLayout = (RelativeLayout) findViewById(R.id.contentHolder_OptionMenu);
			layFade = (LinearLayout) findViewById(R.id.layFade);
			fab = findViewById(R.id.arc_base);
			menuSongLabel = (TextView) findViewById(R.id.songName);
			menuArtistLabel = (TextView) findViewById(R.id.menuArtistName);
			menuSongLabel.setTypeface(ROKApplication.getFont());
			menuArtistLabel.setTypeface(ROKApplication.getFont());
			arc_artist_cover = (SimpleDraweeView) findViewById(R.id.artist_cover);
			arcLayout = (ArcLayout) findViewById(R.id.arc_layout);
			arc_menuAlbumImage = (SimpleDraweeView) findViewById(R.id.albumImage);
			arc_playRadio = (LinearLayout) findViewById(R.id.play_radioMenu);
			arc_artist_round = (LinearLayout) findViewById(R.id.artist_round_icon);
			arc_addToPlayList = (Button) findViewById(R.id.btn_addToPlaylist);
			arc_saveTrack = (Button) findViewById(R.id.btn_saveTracker);
			arc_goToArtist = (Button) findViewById(R.id.btn_goArtist);
			arc_goToAlbum = (Button) findViewById(R.id.btn_goAlbum);
			arc_addToPlayList.setTypeface(ROKApplication.getFont());
			arc_saveTrack.setTypeface(ROKApplication.getFont());
			arc_goToArtist.setTypeface(ROKApplication.getFont());
			arc_goToAlbum.setTypeface(ROKApplication.getFont());

			// set font for all buttons Over Song Image
			Typeface font = ROKApplication.getFont();
			menuSongLabel.setTypeface(font);
			menuArtistLabel.setTypeface(font);

			arc_addToPlayList.setTypeface(font);
			arc_saveTrack.setTypeface(font);
			arc_goToArtist.setTypeface(font);
			arc_goToAlbum.setTypeface(font);

			// Tapping the dimmed backdrop closes the menu; the backdrop starts hidden and showMenu
			// makes it visible.
			layFade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideMenu(arcLayout, fab, layFade);
				}
			});
			arc_addToPlayList.setOnClickListener(addToPlaylistClicked());
			arc_saveTrack.setOnClickListener(saveTrackClicked());
			arc_goToArtist.setOnClickListener(goToArtistClicked());
			arc_goToAlbum.setOnClickListener(goToAlbumClicked());
			arc_playRadio.setOnClickListener(playRadioClicked());
			layFade.setVisibility(View.GONE);

		}

		/**
		 * Every button hides the menu before acting. Commands "1" to "5", "7" and "8" open
		 * PlaylistActivity in add mode for the clicked track; "105" does the same after collapsing
		 * the player; "101" opens the rename dialog; "6" asks to remove the track from the
		 * playlist; anything else does nothing.
		 */
		private View.OnClickListener addToPlaylistClicked() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideMenu(arcLayout, fab, layFade);
					switch (menuCommand) {
						case "1":
						case "2":
						case "3":
						case "4":
						case "5":
						case "7":
						case "8": {
							Intent intentPlayList = new Intent(view.getContext(),
							                                   PlaylistActivity.class);
							intentPlayList.putExtra("albumID", clickedTrack.getAlbumID());
							intentPlayList.putExtra("trackID", clickedTrack.getTrackID());
							intentPlayList.putExtra("AddToPlaylist", "AddPlaylist");
							startActivity(intentPlayList);
							break;
						}
						case "105": {
							scrubber.closePlayer();
							Intent intentPlayList = new Intent(view.getContext(),
							                                   PlaylistActivity.class);
							intentPlayList.putExtra("albumID", clickedTrack.getAlbumID());
							intentPlayList.putExtra("trackID", clickedTrack.getTrackID());
							intentPlayList.putExtra("AddToPlaylist", "AddPlaylist");
							// if this calling comes from player then we set the new PLAYER_STATE
							intentPlayList.putExtra("PLAYER_STATE", true);
							// then we set the result 320 that it means open player then will
							// call open player, when it come back
							setResult(320);
							startActivity(intentPlayList);
							break;
						}
						case "101": {
							// This path casts context to PlaylistActivity, so it requires that
							// screen; the keyboard is forced open first for the dialog's text
							// entry.
							showSoftKeyboard();
							((PlaylistActivity) context)
									.showPlaylistDialog(context,
									                    "2",
									                    playlistTitle,
									                    playlistID
									);

							break;
						}
						case "6":
							contentHelper.deleteTrack(context, "6",
							                          getResources().getString(R
									                                                   .string.delete_track_alert),
							                          playlistID, trackID
							);
							break;
					}
				}
			};
		}

		/**
		 * Two-step dispatch: menuCommand maps to a code, then the code to an action. Online, for
		 * example, "4" maps to 9 and saves or removes with page name "artist", and "7" maps to 0
		 * and removes the downloaded track; unlisted commands keep -1 and do nothing.
		 */
		private View.OnClickListener saveTrackClicked() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int temp = -1;
					hideMenu(arcLayout, fab, layFade);

					if (ROKApplication.isOnline) {
						switch (menuCommand) {
							case "1":
								temp = 4;
								break;
							case "2":
								temp = 2;
								break;
							case "3":
								temp = 3;
								break;
							case "4":
								temp = 9;
								break;
							case "5":
								temp = 8;
								break;
							case "6":
								temp = 6;
								break;
							case "7":
								temp = 0;
								break;
							case "8":
								temp = 5;
								break;
							case "9":
								temp = 7;
								break;
							case "101":
								temp = 1;
								break;
							case "105":
								temp = 10;
								break;
							case "106":
								temp = 11;
								break;
						}

						// "6" and "9" both end in saveFunction with "playlist"; "105" also
						// collapses the player afterwards, and "106" deletes the clicked radio
						// station and posts an AdapterChangeEvent named "delete radio".
						switch (temp) {

							case 0:
								ROKApplication.getContentProvider().removeDownloadedTrack(trackID);
								break;
							case 1:
								contentHelper.deleteTrack(context,
								                          "101",
								                          getResources().getString(R.string.delete_alert),
								                          playlistID, trackID);
								break;
							case 2:
								contentHelper.saveFunction("album", clickedTrack, trackID, trackOption);
								break;
							case 3:
								contentHelper.saveFunction("artist", clickedTrack, trackID, trackOption);
								break;
							case 4:
								contentHelper.saveFunction("browse", clickedTrack, trackID, trackOption);
								break;
							case 5:
								contentHelper.saveFunction("history", clickedTrack, trackID, trackOption);
								break;
							case 6:
							case 7:
								contentHelper.saveFunction("playlist", clickedTrack, trackID, trackOption);
								break;
							case 8:
								contentHelper.saveFunction("search", clickedTrack, trackID, trackOption);
								break;
							case 9:
								contentHelper.saveFunction("artist", clickedTrack, trackID, trackOption);
								break;
							case 10:
								contentHelper.saveFunction("player", clickedTrack, trackID, trackOption);

								scrubber.closePlayer();
								break;
							case 11:
								ROKApplication.getContentProvider().deleteRadio(clickedRadio
										                                                .getRadioID());
								EventBus.getDefault().post(new Events.AdapterChangeEvent
										                           ("delete radio"));
								break;
						}
					} else {
						// Offline only two commands act: "7" removes the downloaded track and
						// "101" calls deleteTrack with screen type "101"; every other command
						// shows the offline message.
						switch (menuCommand) {
							case "7":
								temp = 0;
								break;
							case "101":
								temp = 1;
								break;
						}
						switch (temp) {
							case 0:
								ROKApplication.getContentProvider().removeDownloadedTrack(trackID);
								break;
							case 1: // remove track from playlist
								contentHelper.deleteTrack(context, "101",
								                          getResources().getString(R.string
										                                                   .delete_alert),
								                          playlistID, trackID
								);
								break;
							default:
								showSnackToast(getString(R.string.message_offlineMode));
								break;
						}
					}
				}
			};
		}

		/**
		 * Online, commands "1" to "9" and "105" all collapse the player and open ArtistActivity
		 * for the clicked track's artist; other commands do nothing, and offline only the offline
		 * message shows.
		 */
		private View.OnClickListener goToArtistClicked() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideMenu(arcLayout, fab, layFade);

					if (ROKApplication.isOnline) {
						switch (menuCommand) {
							case "1":
							case "2":
							case "3":
							case "4":
							case "5":
							case "6":
							case "7":
							case "8":
							case "9":
								scrubber.closePlayer();
								Intent artistIntent = new Intent(view.getContext(),
								                                 ArtistActivity.class);
								artistIntent.putExtra("artistID", clickedTrack.getArtistID());
								startActivity(artistIntent);
								break;
							case "105":
								scrubber.closePlayer();
								Intent artistIntentWithTrackState = new Intent(view.getContext(),
								                                               ArtistActivity.class);
								artistIntentWithTrackState.putExtra("artistID", clickedTrack
										.getArtistID());
								startActivity(artistIntentWithTrackState);

								break;

						}
					} else {
						showSnackToast(getString(R.string.message_offlineMode));
					}

				}
			};
		}

		/**
		 * Starts artist radio with the context from the option-menu event and the artist id and
		 * name stored by the last track event.
		 */
		private View.OnClickListener playRadioClicked() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideMenu(arcLayout, fab, layFade);
					if (ROKApplication.isOnline) {
						ROKApplication.getContentProvider().startRadioArtist(contextArc, artistID,
						                                                     artistName
						);
					} else {
						showSnackToast(getString(R.string.message_offlineMode));
					}
				}
			};
		}

		/**
		 * Same command set as the artist button, opening AlbumActivity for the clicked track's
		 * album after collapsing the player.
		 */
		private View.OnClickListener goToAlbumClicked() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideMenu(arcLayout, fab, layFade);
					if (ROKApplication.isOnline) {

						switch (menuCommand) {
							case "1":
							case "2":
							case "3":
							case "4":
							case "5":
							case "6":
							case "7":
							case "8":
							case "9":

								scrubber.closePlayer();
								Intent myIntent = new Intent(view.getContext(), AlbumActivity.class);
								myIntent.putExtra("albumID", clickedTrack.getAlbumID());
								startActivity(myIntent);
								break;
							case "105":


								scrubber.closePlayer();
								Intent albumIntentWithTrackSet =
										new Intent(view.getContext(), AlbumActivity.class);
								albumIntentWithTrackSet.putExtra("albumID", clickedTrack
										.getAlbumID());
								startActivity(albumIntentWithTrackSet);

								break;
						}
					} else {
						showSnackToast(getString(R.string.message_offlineMode));
					}
				}
			};
		}

		/**
		 * Playlist menus reuse the save button for delete and the playlist button for rename,
		 * disabling the other two, and store the id and title that the "101" paths read; the label
		 * shows the title and creation date on two lines.
		 */
		private void onPlaylistEvent(ROKPlaylist playlist) {
			arc_playRadio.setVisibility(View.GONE);
			setupMenuButtonStatus(getResources().getText(R.string.delete_playlist).toString(),
			                      getResources().getText(R.string.rename_playlist).toString(),
			                      null, null
			);
			menuArtistLabel.setText("");
			menuSongLabel.setText(playlist.getTitle() + "\n" + playlist.getDateCreated());
			playlistID = playlist.getPlaylistID();
			playlistTitle = playlist.getTitle();
		}

		/**
		 * Records the track and its ids for the button listeners, then picks the artist cover: the
		 * track's own image, otherwise the artist found in the default Realm instance; when
		 * neither exists the cover keeps its previous image.
		 */
		private void onTrackEvent(ROKTrack track) {
			int temp = -1;
			clickedTrack = track;

			menuArtistLabel.setText(track.getArtistName());
			arc_menuAlbumImage.setImageURI(Uri.parse(track.getAlbumImageUrl()));
			menuSongLabel.setText(track.getTitle());
			trackID = track.getTrackID();
			artistID = track.getArtistID();
			artistName = track.getArtistName();

			arc_artist_cover.setVisibility(View.VISIBLE);
			arc_menuAlbumImage.setVisibility(View.VISIBLE);
			arc_playRadio.setVisibility(View.GONE);
			arc_artist_round.setVisibility(View.VISIBLE);
			if (track.getImageUrl() != null) {
				arc_artist_cover.setImageURI(Uri.parse(track.getImageUrl()));
			} else {
				ROKArtist artist = ContentProvider.Artist.getArtist(Realm.getDefaultInstance(), artistID,
				                                             false
				);

				if (artist != null) {

					arc_artist_cover.setImageURI(Uri.parse(artist.getImageUrl()));

				}
			}
			// check if the track is downloaded or no to decide
			// which option to be enabled
			if (track.isDownloaded() || track.isFlaggedForDownload()) {
				// A track flagged for download counts as saved, as in the button labels chosen
				// below.
				trackOption = "Remove";
				arc_saveTrack.setText(getResources().getText(R.string.remove_track_from_saved_list));
			} else {
				trackOption = "Save";
				arc_saveTrack.setText(getResources().getText(R.string.save_track));
			}
			// Maps the command to a button layout; "4", "5", "8" and any unlisted command keep -1,
			// so only the save text above changes and the other buttons keep the state left by the
			// previous event. Example: "1" maps to 0, which enables all four buttons with save or
			// remove text chosen by download state.
			switch (menuCommand) {
				case "1":
					temp = 0;
					break;
				case "2":
					temp = 4;
					break;
				case "3":
					temp = 3;
					break;
				case "6":
					temp = 1;
					break;
				case "7":
					temp = 5;
					break;
				case "9":
					temp = 2;
					break;
				case "105":
					temp = 6;
					break;
			}

			switch (temp) {
				// case : browse
				case 0:
					setupMenuButtonStatus(!track.isDownloaded() && !track.isFlaggedForDownload()
					                      ? getResources().getText(R.string.save_track).toString()
					                      : getResources().getText(R.string.remove_track_from_saved_list)
							                      .toString(), getResources().getText(
							R.string.add_to_playlist).toString(),
					                      getResources().getText(R.string.go_to_artist).toString(),
					                      getResources().getText(R.string.go_to_album).toString()
					);

					break;
				// case : artist page, no "go to artist"
				case 3:
					setupMenuButtonStatus(!track.isDownloaded() && !track.isFlaggedForDownload() ?
							                      getResources().getText(R.string.save_track).toString() :
							                      getResources().getText(R.string.remove_track_from_saved_list)
							                      .toString()
							, getResources().getText(
							R.string.add_to_playlist).toString(),
					                      null,
					                      getResources().getText(R.string.go_to_album).toString()
					);
					break;
				// case : playlist without "add to playlist"
				case 2:
					setupMenuButtonStatus(!track.isDownloaded() && !track.isFlaggedForDownload()
					                      ? getResources().getText(R.string.save_track).toString()
					                      : getResources().getText(R.string.remove_track_from_saved_list)
							                      .toString(), null, getResources().getText(
							R.string.go_to_artist).toString(),
					                      getResources().getText(R.string.go_to_album).toString()
					);
					break;
				// case : playlist tracks, remove from playlist
				case 1:
					setupMenuButtonStatus(!track.isDownloaded() && !track.isFlaggedForDownload()
					                      ? getResources().getText(R.string.save_track).toString()
					                      : getResources().getText(R.string.remove_track_from_saved_list)
							                      .toString(),
					                      getResources().getText(R.string.remove_track_from_playlist)
					                                    .toString(),
					                      getResources().getText(R.string.go_to_artist).toString(),
					                      getResources().getText(R.string.go_to_album).toString()
					);
					break;
				// case : album page, no "go to album"
				case 4:
					setupMenuButtonStatus(!track.isDownloaded() && !track.isFlaggedForDownload()
					                      ? getResources().getText(R.string.save_track).toString()
					                      : getResources().getText(R.string.remove_track_from_saved_list)
							                      .toString(), getResources().getText(
							R.string.add_to_playlist).toString(),
					                      getResources().getText(R.string.go_to_artist).toString(), null
					);
					break;
				// case : saved tracks
				case 5:
					// Always offers removal here, whatever the track's download flags say.
					setupMenuButtonStatus(getResources()
							                      .getText(R.string.remove_track_from_saved_list)
							                      .toString(),
					                      getResources().getText(R.string.add_to_playlist).toString(),
					                      getResources().getText(R.string.go_to_artist).toString(),
					                      getResources().getText(R.string.go_to_album).toString()
					);
					break;
				// case : player
				case 6:
					// On the player the save button is disabled, leaving playlist, artist and
					// album enabled.
					setupMenuButtonStatus(null, getResources()
							                            .getText(R.string.add_to_playlist)
							                            .toString(),
					                      getResources().getText(R.string.go_to_artist).toString(),
					                      getResources().getText(R.string.go_to_album).toString()
					);
					break;
			}
		}

		/**
		 * Radio menus show no images and only the save button, relabeled to remove the station;
		 * saveTrackClicked's "106" path then deletes clickedRadio.
		 */
		private void onRadioEvent(ROKRadio radio) {
			clickedRadio = radio;
			arc_artist_cover.setVisibility(View.GONE);
			arc_menuAlbumImage.setVisibility(View.GONE);
			arc_playRadio.setVisibility(View.GONE);
			arc_artist_round.setVisibility(View.GONE);
			setupMenuButtonStatus("REMOVE STATION",
			                      null, null, null);
		}

		/**
		 * Each argument drives one button: non-null sets its text and makes it fully opaque and
		 * clickable, null blanks it, disables it and fades it to 0.1 alpha while it keeps its
		 * place in the layout.
		 */
		private void setupMenuButtonStatus(String btnSaveTitle, String btnPlaylistTitle,
		                                   String btnArtistTitle, String btnAlbumTitle
		) {
			if (btnSaveTitle != null) {
				arc_saveTrack.setText(btnSaveTitle);
				arc_saveTrack.setClickable(true);
				arc_saveTrack.setEnabled(true);
				arc_saveTrack.setAlpha(1.00f);

			} else {
				arc_saveTrack.setText("");
				arc_saveTrack.setClickable(false);
				arc_saveTrack.setEnabled(false);
				arc_saveTrack.setAlpha(0.1f);
			}

			if (btnPlaylistTitle != null) {
				arc_addToPlayList.setText(btnPlaylistTitle);
				arc_addToPlayList.setClickable(true);
				arc_addToPlayList.setEnabled(true);
				arc_addToPlayList.setAlpha(1.00f);
			} else {
				arc_addToPlayList.setText("");
				arc_addToPlayList.setClickable(false);
				arc_addToPlayList.setEnabled(false);
				arc_addToPlayList.setAlpha(0.1f);
			}

			if (btnArtistTitle != null) {
				arc_goToArtist.setText(btnArtistTitle);
				arc_goToArtist.setClickable(true);
				arc_goToArtist.setEnabled(true);
				arc_goToArtist.setAlpha(1.00f);
			} else {
				arc_goToArtist.setText("");
				arc_goToArtist.setClickable(false);
				arc_goToArtist.setEnabled(false);
				arc_goToArtist.setAlpha(0.1f);
			}

			if (btnAlbumTitle != null) {
				arc_goToAlbum.setText(btnAlbumTitle);
				arc_goToAlbum.setClickable(true);
				arc_goToAlbum.setEnabled(true);
				arc_goToAlbum.setAlpha(1.00f);
			} else {
				arc_goToAlbum.setText("");
				arc_goToAlbum.setClickable(false);
				arc_goToAlbum.setEnabled(false);
				arc_goToAlbum.setAlpha(0.1f);
			}
		}

		/**
		 * The backdrop disappears at once while the children animate back into the fab, last child
		 * first, over 400 ms with an anticipating pull-back; only when the animation ends is the
		 * arc set INVISIBLE, which ends the VISIBLE check in onBackPressed.
		 */
		private void hideMenu(final ArcLayout arcLayout, View fab, final LinearLayout layFade) {
			layFade.setVisibility(View.GONE);
			List<Animator> animList = new ArrayList<>();

			for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
				animList.add(ROKUtils.AnimationUtils.createHideItemAnimator(arcLayout.getChildAt
						(i), fab));
			}

			AnimatorSet animSet = new AnimatorSet();
			animSet.setDuration(400);
			animSet.setInterpolator(new AnticipateInterpolator());
			animSet.playTogether(animList);
			animSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					arcLayout.setVisibility(View.INVISIBLE);
				}
			});
			animSet.start();
		}

		private void showMenu() {
			showMenu(context, arcLayout, fab, layFade);
		}

		/**
		 * The arc and backdrop become visible before the animation starts so the children can fly
		 * out from the fab, first child first, with an overshoot over 400 ms.
		 */
		private void showMenu(Context context, final ArcLayout arcLayout, final View fab,
		                      final LinearLayout layFade
		) {
			arcLayout.setVisibility(View.VISIBLE);
			layFade.setVisibility(View.VISIBLE);
			List<Animator> animList = new ArrayList<>();

			for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
				animList.add(ROKUtils.AnimationUtils.createShowItemAnimator(arcLayout.getChildAt(i), fab));
			}

			AnimatorSet animSet = new AnimatorSet();
			animSet.setDuration(400);
			animSet.setInterpolator(new OvershootInterpolator());
			animSet.playTogether(animList);
			animSet.start();

		}

		public void hideMenu() {
			hideMenu(arcLayout, fab, layFade);
		}
	}

	/**
	 * Implements ContentInterface for ArcHelper on top of the app's content provider and this
	 * activity's snack bar.
	 */
	private class ContentHelper implements ContentInterface {

		/**
		 * Asks with the message, then deletes: "101" the playlist (on PlaylistActivity), "6" the
		 * track from the playlist (on PlaylistTracksActivity); the list is then redrawn.
		 */
		@Override
		public void deleteTrack(final Context context, final String screentype,
		                        String message, final String playListID, final int trackID
		) {
			// Cancel does nothing and only OK deletes; afterwards context is cast to the matching
			// screen, PlaylistActivity for "101" and PlaylistTracksActivity for any other type,
			// and the playlist view is refreshed with this activity's own AddToPlaylist extra.
			new AlertDialog.Builder(context)
					.setMessage(message)
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(getResources().getString(R.string.rok_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							if (screentype.equals("101")) {
								ROKApplication.getContentProvider().deletePlaylist(playListID);
								((PlaylistActivity) context).setViewDetails(context, null, getIntent().getStringExtra("AddToPlaylist"));
							} else {
								ROKApplication.getContentProvider().removePlaylistTrack(playListID, trackID);
								((PlaylistTracksActivity) context).setPlaylistTrackView(false);
							}
						}
					}).show();
		}

		@Override
		public void saveFunction(String screenType, ROKTrack clickedTrack,
		                         int trackID, String trackOption
		) {
			// Any trackOption other than "Save", compared ignoring case, removes the download, so
			// an empty option also removes; for example "save" requests the download tagged with
			// screenType, while "Remove" or "" removes trackID.
			if (trackOption.equalsIgnoreCase("Save")) {
				// request for save the track
				ROKApplication.getContentProvider().requestDownloadTrack(clickedTrack,
				                                                         screenType
				);
				showSnackToast("Track Saved!");
			} else {
				// remove track
				ROKApplication.getContentProvider().removeDownloadedTrack(trackID);
				showSnackToast("Track Removed!");
			}
		}

	}

	/**
	 * Lets ArcHelper work against these two operations rather than the concrete helper; playListID
	 * and trackID name the playlist and the track within it.
	 */
	interface ContentInterface {
		/***
		 * this function is used to remove a track
		 * @param context   context of current page
		 * @param screenType type of this page
		 * @param message   message
		 */
		void deleteTrack(Context context, String screenType, String message,
		                 String playListID, int trackID
		);

		/**
		 * this function is used to save the clicked track
		 * @param pageName  type of this screen
		 * @param track     this is instance of clicked track class
		 * @param trackID   this is id of track
		 * @param trackOption   this is option of track (Save or Remove)
		 */
		void saveFunction(String pageName, ROKTrack track, int trackID, String trackOption);
	}
}
