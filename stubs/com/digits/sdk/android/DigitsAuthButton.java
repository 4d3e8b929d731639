// Stand-in for Digits' DigitsAuthButton (com.digits.sdk.android.DigitsAuthButton, not served): the
// Digits phone sign-in service is gone. A click asks for the phone number in a plain dialog (its
// EditText has id PHONE_NUMBER_ID and tag PHONE_NUMBER_TAG, so a test can fill it) and hands the
// typed number to the callback as a signed-in session; an empty number is reported as a failure.
package com.digits.sdk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.UUID;

public class DigitsAuthButton extends Button implements View.OnClickListener {

    public static final int PHONE_NUMBER_ID = 0x00d16175;
    public static final String PHONE_NUMBER_TAG = "digits_phone_number";

    private AuthCallback callback;
    private int authTheme;

    public DigitsAuthButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public DigitsAuthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public DigitsAuthButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    /** Kept only: the stand-in dialog uses the platform's default look. */
    public void setAuthTheme(int themeResId) {
        this.authTheme = themeResId;
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        final EditText input = new EditText(getContext());
        input.setId(PHONE_NUMBER_ID);
        input.setTag(PHONE_NUMBER_TAG);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setHint("+1 555 555 5555");
        new AlertDialog.Builder(getContext())
                .setTitle("Phone number")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phoneNumber = input.getText().toString().trim();
                        if (phoneNumber.length() == 0) {
                            callback.failure(new DigitsException("No phone number entered"));
                            return;
                        }
                        TwitterAuthToken token = new TwitterAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
                        callback.success(new DigitsSession(token, phoneNumber.hashCode(), phoneNumber), phoneNumber);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
