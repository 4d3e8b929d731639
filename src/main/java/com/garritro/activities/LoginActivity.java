/*
 * Drives phone-number login. It loops an intro video behind a sign-in button. A successful auth
 * result passes the number to a server-side validation call. The verdict arrives back as an
 * EventBus event. A valid user triggers the initial data sync and push registration, then opens
 * the tutorial as a fresh task; an invalid number shows an alert and restores the button.
 */
package com.garritro.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.utils.ROKUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends AppCompatActivity {
    public static final String TAG = LoginActivity.class.getSimpleName();
    private Context context;
    private DigitsAuthButton digitsButton;
    private RelativeLayout layWaiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_login);
        VideoView videoView = (VideoView) findViewById(R.id.videoView1);
        // Builds an android.resource URI naming the raw intro clip in this app's package.
        String uriPath = "android.resource://" + ROKApplication.getROKContext().getPackageName() + "/" + R.raw.intro;
        Uri uri = Uri.parse(uriPath);
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the video loop indefinitely.
                mp.start();
            }
        });
        digitsButton = (DigitsAuthButton) findViewById(R.id.auth_button);
        digitsButton.setBackground(ContextCompat.getDrawable(this, R.drawable.login_rectangle));
        digitsButton.setText(getResources().getText(R.string.sign_in));
        digitsButton.setAuthTheme(R.style.CustomDigitsTheme);
        layWaiting = (RelativeLayout) findViewById(R.id.login_lay_waiting);

        // Offline with no login shows an alert that closes the activity.
        if (!ROKApplication.isOnline && !ROKApplication.isLoggedIn()) {
            ROKUtils.UIUtils.showAlertButton(context, getString(R.string.rok_login_title), getString(R.string.rok_login_no_connection_message), "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

        } else if (ROKApplication.isOnline && !ROKApplication.isLoggedIn()) {
            digitsButton.setCallback(new AuthCallback() {
                @Override
                public void success(DigitsSession session, String phoneNumber) {
                    loginAction(phoneNumber);
                }

                @Override
                public void failure(DigitsException exception) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The phone number is sent with the plus sign removed, e.g. "+12345" becomes "12345". The
     * result comes back through onValidateUser.
     */
    private void loginAction(String phoneNumber) {
        if (phoneNumber != null) {
            // Swaps the button for the waiting view until the validation event arrives.
            layWaiting.setVisibility(View.VISIBLE);
            digitsButton.setVisibility(View.INVISIBLE);
            String phoneNumberFixed = phoneNumber.replace("+", "");
            ROKApplication.getAwsDriver().validateUserLambda(phoneNumberFixed);
        } else {
            ROKUtils.UIUtils.showAlertButton(context, getString(R.string.rok_login_title), getString(R.string.rok_login_no_connection_message), "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

        }
    }

    @Override
    protected void onStop() {
        // Registered only between onStart and onStop, so a validation result posted while stopped
        // is not delivered here.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Event Bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValidateUser(Events.ROKValidateUser event) {
        // A valid user starts the featured-music fetch, the server-to-local sync and push
        // registration before moving on.
        if (event.isOK) {
            ROKApplication.getAwsDriver().getFeaturedMusic();
            ROKApplication.getAwsDriver().syncServer2LocalLambda(event.userID, event.userIDHash);
            ROKApplication.registerGCM();
            runTutorialActivity(context);
        } else {
            ROKUtils.UIUtils.showAlertButton(context, getString(R.string.rok_login_title), getString(R.string.rok_login_invalid_number), "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reverses the waiting state from loginAction so the user can try again.
                    layWaiting.setVisibility(View.INVISIBLE);
                    digitsButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void runTutorialActivity(Context context) {
        Intent i = new Intent(context, TutorialActivity.class);
        // CLEAR_TASK with NEW_TASK empties the back stack, so Back from the tutorial does not
        // return to login.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        // The new screen enters without animation while this one fades out.
        overridePendingTransition(0, R.anim.splash_fade_out);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
