/*
 * Builds one page of a video tutorial, chosen by an integer argument. Pages 0 to 3 show a title
 * and description over a looping clip, and page 4 shows a start panel that leads into
 * HomeActivity. init stores the page number, onCreate reads it into fragVal, and onCreateView uses
 * fragVal both to pick the text and to index the raw video list. Playback is stopped when the view
 * is built, and startVideo and stopVideo control the clip once videoView exists. getStarted
 * enables the start text and hides the progress views; onCreateView calls it for page 4 only when
 * syncing has finished successfully.
 */
package com.garritro.fragments;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.garritro.R;
import com.garritro.activities.HomeActivity;
import com.garritro.app.ROKApplication;

public class VideoTutorialFragment extends Fragment {

    public static final String TAG = VideoTutorialFragment.class.getSimpleName();
    private int fragVal;
    private Context context;
    private VideoView videoView;
    private TextView textStart;
    private ProgressBar progressBar;
    private TextView progressBarText;
    /**
     * Indexed by fragVal, so position n in this array is the clip for page n; the order must match
     * the switch cases below.
     */
    private int[] videos = new int[]{
            R.raw.v1_start,
            R.raw.v2_radio,
            R.raw.v3_saved,
            R.raw.v4_playlist,
            R.raw.splash_video
    };

    public static VideoTutorialFragment init(int val) {
        VideoTutorialFragment videoTutorialFragment = new VideoTutorialFragment();

        // Supply val input as an argument.
        Bundle args = new Bundle();
        args.putInt("val", val);
        videoTutorialFragment.setArguments(args);

        return videoTutorialFragment;
    }

    /**
     * The null check makes this a no-op before onCreateView has assigned videoView; seekTo(0)
     * plays the clip from its start.
     */
    public void startVideo(){
        if (videoView != null)
        {
            videoView.seekTo(0);
            videoView.start();
        }
    }

    public void stopVideo(){
        if (videoView != null)
        {
            videoView.pause();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to page 1 when no arguments were supplied. fragVal must be 0 to 4 because it
        // indexes videos.
        fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        View layoutView = inflater.inflate(R.layout.fragment_video_tutorial, container, false);

        final RelativeLayout start_layout = (RelativeLayout) layoutView.findViewById(R.id.start_layout);
        TextView textTitle = (TextView) layoutView.findViewById(R.id.tutorial_txt_title);
        TextView textDesc = (TextView) layoutView.findViewById(R.id.tutorial_txt_desc);
        textStart = (TextView) layoutView.findViewById(R.id.tutorial_txt_start);

        progressBar = (ProgressBar)  layoutView.findViewById(R.id.progressBar2);
        progressBarText = (TextView) layoutView.findViewById(R.id.textView2);

        textStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the user as logged in before the home screen is launched.
                ROKApplication.isLoggedIn(true);

                Intent i = new Intent(getContext(), HomeActivity.class);
                // CLEAR_TASK together with NEW_TASK removes the current task's activities, so
                // going back from HomeActivity does not return to the tutorial.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivityForResult(i, 0);
                ((FragmentActivity)getContext()).overridePendingTransition(0, R.anim.splash_fade_out);
            }
        });

        switch (fragVal){
            case  0:
                    textTitle.setVisibility(View.VISIBLE);
                    textDesc.setVisibility(View.VISIBLE);
                    start_layout.setVisibility(View.GONE);
                    textTitle.setText(getString(R.string.video_title_1));
                    textDesc.setText(getString(R.string.video_desc_1));
                    break;
            case  1:
                    textTitle.setVisibility(View.VISIBLE);
                    textDesc.setVisibility(View.VISIBLE);
                    start_layout.setVisibility(View.GONE);
                    textTitle.setText(getString(R.string.video_title_2));
                    textDesc.setText(getString(R.string.video_desc_2));
                    break;
            case  2:
                    textTitle.setVisibility(View.VISIBLE);
                    textDesc.setVisibility(View.VISIBLE);
                    start_layout.setVisibility(View.GONE);
                    textTitle.setText(getString(R.string.video_title_3));
                    textDesc.setText(getString(R.string.video_desc_3));
                    break;
            case  3:
                    textTitle.setVisibility(View.VISIBLE);
                    textDesc.setVisibility(View.VISIBLE);
                    start_layout.setVisibility(View.GONE);
                    textTitle.setText(getString(R.string.video_title_4));
                    textDesc.setText(getString(R.string.video_desc_4));
                    break;
            case  4:
                    textTitle.setVisibility(View.GONE);
                    textDesc.setVisibility(View.GONE);
                    start_layout.setVisibility(View.VISIBLE);
                    // The start text is enabled here only when no sync is running and the last
                    // sync succeeded; otherwise the progress views stay as the layout defines
                    // them.
                    if(!ROKApplication.isSyncing && ROKApplication.wasSyncSuccessful)
                        getStarted();
                    break;
            default: break;
        }

        videoView = (VideoView) layoutView.findViewById(R.id.videoView1);
        // Builds an android.resource URI from the package name and a raw resource id; for page 1
        // that id is R.raw.v2_radio.
        videoView.setVideoURI(Uri.parse("android.resource://" + ROKApplication.getROKContext().getPackageName() + "/" + videos[fragVal]));
        videoView.start();
        // Restarting the player on completion makes the clip loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });
        // This runs right after start, so the view is returned with playback stopped.
        videoView.stopPlayback();

        return layoutView;
    }

    public void getStarted() {
        // textStart is null until onCreateView runs, so a call before that does nothing.
        if(textStart != null){
            textStart.setAlpha(1f);
            textStart.setEnabled(true);

            progressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressBarText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
