/*
 * Shows a web page in a WebView, taking the address from the "url" extra and the header text from
 * the "header" extra, with a loading dialog shown until a page finishes. A header of "PAYMENT"
 * turns on payment mode: the close button is shown and onKeyDown holds the Back key. In that mode
 * the screen closes through the close button, the success dialog or the error dialog. Each of
 * these goes through paymentDone or paymentCancel, which send a payment event through the
 * application's Mixpanel driver and then finish the activity. The success dialog depends only on
 * the finished URL, so it can appear outside payment mode too.
 */
package com.garritro.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.models.MixpanelPayment;

public class WebViewActivity extends AppCompatActivity {

    public static final String TAG = WebViewActivity.class.getSimpleName();
    private Button btnClose;

    private ProgressDialog progressBar;
    private Context context;
    /**
     * Set once in onCreate from the header extra and read only by onKeyDown.
     */
    private boolean isPaymentMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        context = this;
        // Shown before loading starts and dismissed by onPageFinished once the first page has
        // finished.
        progressBar = ProgressDialog.show(context, "Loading Page", "Loading...");

        final AlertDialog alertDialog;
        // A single dialog serves both the success path and the error path. Each path sets the
        // title, message and OK listener again before show, so the last path to run decides what
        // OK does.
        alertDialog = new AlertDialog.Builder(this).create();

        TextView headerText = (TextView) findViewById(R.id.headerText);
        WebView myWebView = (WebView) findViewById(R.id.webview);
        btnClose = (Button) findViewById(R.id.webActivity_btnClose);

        myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        headerText.setText(getIntent().getStringExtra("header"));

        // Exact, case-sensitive match: "Payment" or "PAYMENT " leaves the close button hidden and
        // payment mode off.
        if(getIntent().getStringExtra("header").equals("PAYMENT")) {
            btnClose.setVisibility(Button.VISIBLE);
            isPaymentMode = true;
        } else {
            btnClose.setVisibility(Button.GONE);
            isPaymentMode = false;
        }

        WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // With false, only the in-memory cache is cleared, and files cached on disk stay.
        myWebView.clearCache(false);

        myWebView.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL here keeps every followed link inside this
            // WebView, so no other app is asked to open it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //Custom method to be run when web page request is initiated
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //Hide progress dialog
                if(progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                // Only an exact match with this fixed success address shows the dialog; OK then
                // calls paymentDone, which logs "payment done" and closes the screen.
                if(url.equals("https://mobile-payments.example/web-purchase")){
                    alertDialog.setTitle("Payment");
                    alertDialog.setMessage("Payment successfully done.");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            paymentDone();
                        }
                    });
                    alertDialog.show();
                }
            }
            // Any load error shows its description. OK calls paymentCancel, so the event is logged
            // as "payment canceled" and the screen closes even when it was not opened for a
            // payment.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //Show error dialog
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        paymentCancel();
                    }
                });
                alertDialog.show();
            }
        });
        //Load url in web view
        myWebView.loadUrl(getIntent().getStringExtra("url"));

        // The button is visible only in payment mode, so this listener can only be reached there.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentCancel();
            }
        });
    }

    /**
     * The tracker carries only its action string, and the activity finishes right after the event
     * is sent.
     */
    private void paymentCancel() {

        MixpanelPayment tracker = new MixpanelPayment();
        tracker.setAction("payment canceled");
        ROKApplication.getMixPanelDriver().sendPaymentEvent(tracker);

        this.finish();
    }

    /**
     * Same steps as paymentCancel, with the action "payment done"; only the success dialog calls
     * it.
     */
    private void paymentDone() {

        MixpanelPayment tracker = new MixpanelPayment();
        tracker.setAction("payment done");
        ROKApplication.getMixPanelDriver().sendPaymentEvent(tracker);

        this.finish();
    }

    /**
     * In payment mode Back short-circuits to true without reaching super, so the key is consumed
     * and the activity stays open. For example KEYCODE_BACK returns true and any other key goes to
     * super. Outside payment mode every key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isPaymentMode) {
            return (keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
