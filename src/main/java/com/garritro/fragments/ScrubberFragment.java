/*
 * Runs the now-playing panel, made of a compact bar and an expanded content view whose opacities
 * setAlpha cross-fades. Button clicks do not drive playback directly: they post events on the
 * default EventBus, or for shuffle and repeat they write PlayerService's static state fields.
 * State comes back in through ROKPlayerUIEvent and onResume, which reload the track from Realm and
 * call updateUI("DATA"); the event handler also calls updateUI("ACTIVE"). While the fragment is
 * resumed, a Handler-driven runnable polls PlayerService every 500 ms for position and duration,
 * and onPause stops it. The waiting overlay appears when next, previous or unlike is pressed and
 * is hidden only when an event arrives with playerState 4.
 */
package com.garritro.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garritro.R;
import com.garritro.activities.BaseRokActivity;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.models.ROKRadio;
import com.garritro.models.ROKTrack;
import com.garritro.services.PlayerService;
import com.garritro.utils.ROKUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScrubberFragment extends BaseRokFragment {

    private static final String TAG = ScrubberFragment.class.getSimpleName();
    private ImageButton btnShuffle, btnRepeat, btnPlay, btnNext, btnPrev, btnOption, btnPlayCompact, btnNextCompact, btnSave, btnLike, btnUnlike;
    private ImageView btn_close_up, btn_close_down;
    private SimpleDraweeView imageTrack;
    private ProgressBar progressBar;
    private SeekBar seekBarScrubber;
    /**
     * The track currently shown; onResume and every ROKPlayerUIEvent reload it by ID. It stays
     * null until one of those runs, and the save, option and thumb buttons read it.
     */
    private ROKTrack track;
    private RelativeLayout contentLayout, compactLayout, waitLayout, compactTextInfo;
    /**
     * Bound to the looper of the thread that constructs the fragment; the progress runnable is
     * posted and removed through this one instance.
     */
    private Handler playerHandler = new Handler();
    /**
     * At most one copy is scheduled at a time, because updateUI removes the previous runnable
     * before it creates and starts a new one.
     */
    private Runnable playerRunnable;
    private TextView labelTitle, labelArtist, labelTitleCompact, labelArtistCompact, labelDuration, lbRadioName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view itself. setupUI
        // must run before setupListeners, since the listeners are set on the views it looks up.
        View rootView = inflater.inflate(R.layout.fragment_scrubber, container, false);
        setupUI(rootView);
        setupListeners();
        return rootView;
    }

    private void setupUI(View rootView) {
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.contentLayout);
        compactLayout = (RelativeLayout) rootView.findViewById(R.id.compactLayout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        seekBarScrubber = (SeekBar) rootView.findViewById(R.id.seekBarScrubber);
        labelTitleCompact = (TextView) rootView.findViewById(R.id.labelTitleCompact);
        labelArtistCompact = (TextView) rootView.findViewById(R.id.labelArtistCompact);
        imageTrack = (SimpleDraweeView) rootView.findViewById(R.id.sc_imageTrack);
        labelTitle = (TextView) rootView.findViewById(R.id.labelTitle);
        labelArtist = (TextView) rootView.findViewById(R.id.labelArtist);
        labelDuration = (TextView) rootView.findViewById(R.id.labelDuration);

        btnPlay = (ImageButton) rootView.findViewById(R.id.btn_Play);
        btnNext = (ImageButton) rootView.findViewById(R.id.btn_next);
        btnPrev = (ImageButton) rootView.findViewById(R.id.btn_prev);
        btnLike = (ImageButton) rootView.findViewById(R.id.btn_thumb_up);
        btnUnlike = (ImageButton) rootView.findViewById(R.id.btn_thumb_down);

        btnPlayCompact = (ImageButton) rootView.findViewById(R.id.sc_btn_play);
        btnNextCompact = (ImageButton) rootView.findViewById(R.id.sc_btn_next);

        btnOption = (ImageButton) rootView.findViewById(R.id.sc_btn_option);
        btnSave = (ImageButton) rootView.findViewById(R.id.sc_btn_save);
        btnRepeat = (ImageButton) rootView.findViewById(R.id.sc_btn_repeat);
        btnShuffle = (ImageButton) rootView.findViewById(R.id.sc_btn_shuffle);
        waitLayout = (RelativeLayout) rootView.findViewById(R.id.player_layout_wait);
        lbRadioName = (TextView) rootView.findViewById(R.id.player_labelRadioName);
        btn_close_down = (ImageView) rootView.findViewById(R.id.player_closeBtnDown);
        btn_close_up = (ImageView) rootView.findViewById(R.id.player_closeBtnUp);
        compactTextInfo = (RelativeLayout) rootView.findViewById(R.id.compactTextInfo);

        // Selecting the title labels lets them scroll without focus if the layout gives them
        // marquee ellipsizing.
        labelTitleCompact.setSelected(true);
        labelTitle.setSelected(true);
        // The expanded view starts fully transparent but stays VISIBLE; only setAlpha(0) also
        // marks it GONE.
        contentLayout.setAlpha(0);
        // Shuffle and repeat are hidden for the radio play types; every updateUI call checks this
        // again and can show them.
        if (isRadioPlaying()) {
            btnShuffle.setVisibility(View.GONE);
            btnRepeat.setVisibility(View.GONE);
        }
        // Starts with the overlay hidden and the artwork faded in.
        waitingMode(false);
    }

    private void setupListeners() {
        seekBarScrubber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from the polling runnable also fires this callback, so the fromUser
                // filter keeps each 500 ms tick from posting a scrub event back to the current
                // position.
                if (fromUser) EventBus.getDefault().post(new Events.ScrubberChangeEvent(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        btn_close_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseRokActivity) getActivity()).scrubber.closePlayer();
                compactActivate(true);
            }
        });
        btn_close_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on the panel state last recorded by the activity. From COLLAPSED it
                // opens and disables the compact buttons; from any other state it closes and
                // enables them.
                if (((BaseRokActivity) getActivity()).scrubber.slidingPanelLastState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    ((BaseRokActivity) getActivity()).scrubber.openPlayer();
                    compactActivate(false);
                } else {
                    ((BaseRokActivity) getActivity()).scrubber.closePlayer();
                    compactActivate(true);
                }
                Log.e(TAG, "onClick: Open");
            }
        });
        compactTextInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the compact title area runs the same toggle as the up button.
                btn_close_up.callOnClick();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown before the action is posted, and it stays up until an
                // ROKPlayerUIEvent with playerState 4 arrives.
                waitingMode(true);
                EventBus.getDefault().post(new Events.ROKPlayerActionEvent(91, 86, true));
            }
        });
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitingMode(true);
                EventBus.getDefault().post(new Events.ROKPlayerActionEvent(91, 87, true));
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is not changed here; the next updateUI sets it from
                // PlayerService.isPaused.
                EventBus.getDefault().post(new Events.ROKPlayerActionEvent(91, 82, true));
            }
        });
        btnNextCompact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the same action as btnNext, but instead of the overlay it calls
                // updateUI("INACTIVE"). That disables and fades the transport controls until an
                // ROKPlayerUIEvent runs updateUI("ACTIVE").
                v.startAnimation(ROKUtils.AnimationUtils.getScaleAnimation());
                EventBus.getDefault().post(new Events.ROKPlayerActionEvent(91, 86, true));
                updateUI("INACTIVE");
            }
        });
        btnPlayCompact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(ROKUtils.AnimationUtils.getScaleAnimation());
                // The icon is flipped ahead of time from the current flag: while playing it shows
                // the play icon, on the expectation that the toggle will pause.
                if (!PlayerService.isPaused) {
                    ((ImageButton) v).setImageResource(R.drawable.rok_pl_play);
                } else {
                    ((ImageButton) v).setImageResource(R.drawable.rok_pl_pause);
                }
                EventBus.getDefault().post(new Events.ROKPlayerActionEvent(91, 82, true));
            }
        });
        btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current track, so a click before any track is loaded sends null.
                EventBus.getDefault().post(new Events.OptionMenu(getContext(), track, "105"));
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A downloaded track is removed and a missing one is requested. After the click
                // the icon shows the new state, matching the mapping updateUI uses: rok_download
                // when downloaded, rok_save when not.
                if (track.isDownloaded()) {
                    btnSave.setImageResource(R.drawable.rok_save);
                    ROKApplication.getContentProvider().removeDownloadedTrack(track.getTrackID());
                    ((BaseRokActivity) getActivity()).showSnackToast("Track Removed!");
                } else {
                    btnSave.setImageResource(R.drawable.rok_download);
                    ROKApplication.getContentProvider().requestDownloadTrack(track, "player");
                    ((BaseRokActivity) getActivity()).showSnackToast("Track Saved!");
                }
                // Disabled for 2000 ms so a quick second tap cannot reverse the action at once.
                btnSave.setEnabled(false);
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        btnSave.setEnabled(true);
                    }
                };
                handler.postDelayed(r, 2000);
            }
        });
        btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleClick();
            }
        });
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatClick();
            }
        });
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voting works only in radio mode. It sends the current playback position with the
                // vote, then disables both thumbs so each track gets one vote until resetUI runs
                // on the next DATA update.
                if (isRadioPlaying()) {
                    ROKApplication.getAwsDriver().sendRadioFeedback(track.getTrackID(), PlayerService.getCurrentPosition(), true);
                    btnLike.setAlpha(1);
                    btnUnlike.setAlpha(0.4f);
                    btnLike.setEnabled(false);
                    btnUnlike.setEnabled(false);
                }
            }
        });
        btnUnlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRadioPlaying()) {
                    ROKApplication.getAwsDriver().sendRadioFeedback(track.getTrackID(), PlayerService.getCurrentPosition(), false);
                    btnLike.setAlpha(0.4f);
                    btnUnlike.setAlpha(1);
                    btnLike.setEnabled(false);
                    btnUnlike.setEnabled(false);
                    // A thumbs-down also skips: it shows the overlay and posts the same action as
                    // btnNext.
                    waitingMode(true);
                    EventBus.getDefault().post(new Events.ROKPlayerActionEvent(91, 86, true));
                }
            }
        });
    }

    /**
     * Puts both thumbs back to their neutral 0.7 alpha and enables them; every DATA update calls
     * this first.
     */
    private void resetUI() {
        btnLike.setAlpha(0.7f);
        btnUnlike.setAlpha(0.7f);
        btnLike.setEnabled(true);
        btnUnlike.setEnabled(true);
    }

    /**
     * Changes only whether the compact buttons are enabled; callers handle any fading.
     */
    public void compactActivate(boolean isActive) {
        btnNextCompact.setEnabled(isActive);
        btnPlayCompact.setEnabled(isActive);
        Log.e(TAG, "compactActivate: " + isActive);
    }

    private void shuffleClick() {
        // Only 501 moves to 502 and fades the button in; any other value, not just 502, becomes
        // 501 and fades it out.
        if (PlayerService.shuffleState == 501) {
            PlayerService.shuffleState = 502;
            ROKUtils.AnimationUtils.animFadeIn(btnShuffle);
        } else {
            PlayerService.shuffleState = 501;
            ROKUtils.AnimationUtils.animFadeOut(btnShuffle);
        }
    }

    // Cycles the repeat state 601 -> 602 -> 603 -> 601
    private void repeatClick() {
        // A value outside the three cases leaves both the state and the icon unchanged. States 602
        // and 603 both show the button faded in and differ only by icon.
        switch (PlayerService.repeatState) {
            case 601:
                PlayerService.repeatState = 602;
                btnRepeat.setImageResource(R.drawable.rok_repeat1);
                ROKUtils.AnimationUtils.animFadeIn(btnRepeat);
                break;
            case 602:
                PlayerService.repeatState = 603;
                btnRepeat.setImageResource(R.drawable.rok_repeat);
                break;
            case 603:
                PlayerService.repeatState = 601;
                btnRepeat.setImageResource(R.drawable.rok_repeat);
                ROKUtils.AnimationUtils.animFadeOut(btnRepeat);
                break;
        }
    }

    /**
     * cmd must not be null, since a String switch throws NullPointerException on null. Whatever
     * the case, the tail after the switch always runs, and it sets the play icons again from
     * PlayerService.isPaused, so the final icon follows that flag rather than cmd.
     */
    private void updateUI(String cmd) {

        switch (cmd) {
            case "PLAY":
                break;
            case "PAUSE":
                btnPlay.setImageResource(R.drawable.rok_pl_play);
                btnPlayCompact.setImageResource(R.drawable.rok_pl_play);
                break;
            case "RESUME":
                btnPlay.setImageResource(R.drawable.rok_pl_pause);
                btnPlayCompact.setImageResource(R.drawable.rok_pl_pause);
                break;
            case "DATA":
                // Any exception in the DATA steps is logged and the rest of the block is skipped,
                // including restarting the poll.
                try {
                    resetUI();
                    if (PlayerService.isPaused) {
                        btnPlay.setImageResource(R.drawable.rok_pl_play);
                    } else {
                        btnPlay.setImageResource(R.drawable.rok_pl_pause);
                    }
                    labelTitleCompact.setText(track.getTitle());
                    labelArtistCompact.setText(track.getArtistName());
                    labelTitle.setText(track.getTitle());
                    labelArtist.setText(track.getArtistName());
                    imageTrack.setImageURI(Uri.parse(track.getAlbumImageUrl()));
                    if (isRadioPlaying()) {
                        // The radio label takes the seed name of the first entry in the radio
                        // history.
                        ArrayList<ROKRadio> lastRadio = ROKApplication.getContentProvider().getRadioHistory(Realm.getDefaultInstance());
                        lbRadioName.setText(lastRadio.get(0).getSeedName());
                        btnLike.setVisibility(View.VISIBLE);
                        btnUnlike.setVisibility(View.VISIBLE);
                    } else {
                        lbRadioName.setText(track.getArtistName());
                        btnLike.setVisibility(View.GONE);
                        btnUnlike.setVisibility(View.GONE);
                    }
                    // Refreshes progress and elapsed/total time every 500 ms
                    playerHandler.removeCallbacks(playerRunnable);
                    playerRunnable = new Runnable() {

                        @Override
                        public void run() {
                            try {
                                progressBar.setMax(PlayerService.getDuration());
                                progressBar.setProgress(PlayerService.getCurrentPosition());
                                seekBarScrubber.setMax(PlayerService.getDuration());
                                seekBarScrubber.setProgress(PlayerService.getCurrentPosition());
                                // Worked example: a position of 125300 ms gives 125 s, so seconds
                                // 5 and minutes 2, shown as "02:05". Because minutes are taken mod
                                // 60, a 3725000 ms duration gives 62 min and shows as "02:05" as
                                // well.
                                int seconds = (PlayerService.getCurrentPosition() / 1000) % 60;
                                int minutes = (PlayerService.getCurrentPosition() / (60 * 1000)) % 60;
                                int secondsTotal = (PlayerService.getDuration() / 1000) % 60;
                                int minutesTotal = ((PlayerService.getDuration() / (60 * 1000)) % 60);

                                String durationString = stringFormatter(minutes) + ":" + stringFormatter(seconds) + "  /  " + stringFormatter(minutesTotal) + ":" + stringFormatter(secondsTotal);
                                // The label is only set when the text changes, so most ticks do
                                // not reset it.
                                if (!labelDuration.getText().equals(durationString)) {
                                    labelDuration.setText(durationString);
                                }
                            } catch (Exception ex) {
                            }
                            // The runnable reposts itself even after a caught exception, so the
                            // loop runs until removeCallbacks cancels it.
                            playerHandler.postDelayed(this, 500);
                        }

                    };
                    // Runs once right away so the labels and bars fill without waiting the first
                    // 500 ms.
                    playerRunnable.run();
                } catch (Exception ex) {
                    Log.e(TAG, "updateUI: DATA update failed", ex);
                }
                break;
            case "INACTIVE":
                // Disables every transport control, including the compact pair, and fades them
                // out; ACTIVE below does the reverse.
                btnPlay.setEnabled(false);
                btnNext.setEnabled(false);
                btnPrev.setEnabled(false);
                seekBarScrubber.setEnabled(false);
                compactActivate(false);
                ROKUtils.AnimationUtils.animFadeOut(btnPlay);
                ROKUtils.AnimationUtils.animFadeOut(btnNext);
                ROKUtils.AnimationUtils.animFadeOut(btnPrev);
                ROKUtils.AnimationUtils.animFadeOut(seekBarScrubber);
                ROKUtils.AnimationUtils.animFadeOut(btnNextCompact);
                ROKUtils.AnimationUtils.animFadeOut(btnPlayCompact);
                break;
            case "ACTIVE":
                btnPlay.setEnabled(true);
                btnNext.setEnabled(true);
                btnPrev.setEnabled(true);
                seekBarScrubber.setEnabled(true);
                compactActivate(true);
                ROKUtils.AnimationUtils.animFadeIn(btnPlay);
                ROKUtils.AnimationUtils.animFadeIn(btnNext);
                ROKUtils.AnimationUtils.animFadeIn(btnPrev);
                ROKUtils.AnimationUtils.animFadeIn(seekBarScrubber);
                ROKUtils.AnimationUtils.animFadeIn(btnNextCompact);
                ROKUtils.AnimationUtils.animFadeIn(btnPlayCompact);
                break;
        }
        // This shared tail re-applies the shuffle and repeat visuals from PlayerService on every
        // call, so a state changed elsewhere shows up on the next update.
        if (isRadioPlaying()) {
            btnShuffle.setVisibility(View.GONE);
            btnRepeat.setVisibility(View.GONE);
        } else {
            btnShuffle.setVisibility(View.VISIBLE);
            btnRepeat.setVisibility(View.VISIBLE);
            switch (PlayerService.shuffleState) {
                case 502:
                    ROKUtils.AnimationUtils.animFadeIn(btnShuffle);
                    break;
                case 501:
                    ROKUtils.AnimationUtils.animFadeOut(btnShuffle);
                    break;
            }
            switch (PlayerService.repeatState) {
                case 601:
                    btnRepeat.setImageResource(R.drawable.rok_repeat);
                    ROKUtils.AnimationUtils.animFadeOut(btnRepeat);
                    break;
                case 602:
                    btnRepeat.setImageResource(R.drawable.rok_repeat1);
                    ROKUtils.AnimationUtils.animFadeIn(btnRepeat);
                    break;
                case 603:
                    btnRepeat.setImageResource(R.drawable.rok_repeat);
                    ROKUtils.AnimationUtils.animFadeIn(btnRepeat);
                    break;
            }
        }
        if (PlayerService.isPaused) {
            btnPlay.setImageResource(R.drawable.rok_pl_play);
            btnPlayCompact.setImageResource(R.drawable.rok_pl_play);
        } else {
            btnPlay.setImageResource(R.drawable.rok_pl_pause);
            btnPlayCompact.setImageResource(R.drawable.rok_pl_pause);
        }

        // Before any track is loaded, the save icon is left as it was.
        if (track != null) {
            btnSave.setImageResource(track.isDownloaded() ? R.drawable.rok_download : R.drawable.rok_save);
        }
    }


    /**
     * Four play-type values count as radio. They decide whether thumbs, shuffle, repeat and the
     * radio name are shown.
     */
    private boolean isRadioPlaying() {
        return PlayerService.currentPlayType == 241
                || PlayerService.currentPlayType == 243
                || PlayerService.currentPlayType == 242
                || PlayerService.currentPlayType == 245;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The track is reloaded and polling restarted only when the service is active; otherwise
        // the old track stays and nothing is scheduled.
        if (PlayerService.isActive) {
            track = ROKApplication.getContentProvider().getTrack(Realm.getDefaultInstance(), PlayerService.getCurrentTrackID(), false);
            updateUI("DATA");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ROKApplication.isPlayerOpen = false;
        // Stops the 500 ms poll while the fragment is paused; onResume starts it again through
        // updateUI("DATA").
        playerHandler.removeCallbacks(playerRunnable);
    }

    @Override
    public void onDataTransferEvent(Events.DataTransferEvent event) {

    }

    /**
     * Cross-fades the two layouts. For example, alpha 0.25 gives the content view 0.25 and the
     * compact bar 0.75. Only exactly 0 makes the content view GONE, which takes it out of layout
     * and touch handling.
     */
    public void setAlpha(float alpha) {
        contentLayout.setAlpha(alpha);
        compactLayout.setAlpha(1 - alpha);
        if (alpha == 0) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
        Log.e(TAG, "setAlpha: " + alpha);
    }

    /**
     * Delivered on the main thread, as the view changes in updateUI require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ROKPlayerUIEvent(Events.ROKPlayerUIEvent event) {
        track = ROKApplication.getContentProvider().getTrack(Realm.getDefaultInstance(), event.trackID, false);
        updateUI("DATA");
        // ACTIVE re-enables the controls that the compact next button disabled with INACTIVE.
        updateUI("ACTIVE");
        // Only playerState 4 hides the waiting overlay; other states leave it as it is.
        switch (event.playerState) {
            case 4:
                waitingMode(false);
                break;
        }
    }

    /**
     * The overlay fades with duration 0, so it switches at once. The artwork fades out over 600 ms
     * on Wi-Fi and 1000 ms otherwise, and fades back in over 500 ms. A clickable overlay takes the
     * taps that land on it, so they do not reach the views below.
     */
    private void waitingMode(boolean isActive) {
        if (isActive) {
            ROKUtils.AnimationUtils.animFadeIn(waitLayout, 0);
            ROKUtils.AnimationUtils.animFadeOut(imageTrack, ROKApplication.isWifi ? 600 : 1000, 1, 0);
            waitLayout.setClickable(true);
        } else {
            ROKUtils.AnimationUtils.animFadeOut(waitLayout, 0);
            ROKUtils.AnimationUtils.animFadeIn(imageTrack, 500, 0, 1);
            waitLayout.setClickable(false);
        }
    }

    /**
     * Pads single digits: 7 becomes "07" and 12 stays "12". The ternary mixes an int and a String,
     * so String.valueOf takes the Object overload.
     */
    private String stringFormatter(int time) {
        return String.valueOf(time > 9 ? time : "0" + time);
    }

}
