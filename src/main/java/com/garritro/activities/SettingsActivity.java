package com.garritro.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.eventBus.ROKDataTransfer;
import com.garritro.fragments.AboutFragment;
import com.garritro.models.MixpanelPayment;
import com.garritro.models.ROKUserAccount;

import org.greenrobot.eventbus.Subscribe;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Locale;

/**
 * Settings screen: app info links, logout, and an account segment showing data usage and
 * billing-period progress. It refreshes on pull-to-refresh and on ROKDataTransfer events.
 */
public class SettingsActivity extends BaseRokActivity implements View.OnClickListener {

    private Context context;
    private LinearLayout layoutAdditional;
    private SwipeRefreshLayout swipeContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners below can build intents and call logout with this
        // activity.
        context = this;
        //Inflate the contents of the page
        ViewStub stub = (ViewStub) findViewById(R.id.contentHolder);
        // The layout must be set before inflate(). A ViewStub can be inflated only once, so this
        // runs once per activity instance.
        stub.setLayoutResource(R.layout.content_setting);
        View rootView = stub.inflate();
        //Set up the settings page elements
        setupSettingUI(rootView);
        //Set up the Account segment of the settings page
        setupAccountUI();

        //Hide the "Loading..." page
        hideWaiting();
    }

    private void setupSettingUI(View rootView){
        TextView accountNumberLabel = (TextView) rootView.findViewById(R.id.accountNumber);

        TextView aboutLabel = (TextView) rootView.findViewById(R.id.about);
        TextView termsConditionsLabel = (TextView) rootView.findViewById(R.id.terms_conditions);
        TextView privacyPolicyLabel = (TextView) rootView.findViewById(R.id.privacy_policy);
        TextView versionLabel = (TextView) rootView.findViewById(R.id.txt_version);
        Button btnLogout = (Button) rootView.findViewById(R.id.btnLogout);

        // Hidden until a billing period start date has been parsed in updateAccount.
        layoutAdditional = (LinearLayout) findViewById(R.id.fragment_data_layout_info);
        layoutAdditional.setVisibility(View.GONE);

        //Get account number
        accountNumberLabel.setText(ROKApplication.getUserID());
        //Get the current package version of ROK Mobile
        try {
            // If the lookup throws, the version label keeps whatever text the layout gave it.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
            versionLabel.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        btnLogout.setOnClickListener(this);



        aboutLabel.setOnClickListener(this);
        termsConditionsLabel.setOnClickListener(this);
        privacyPolicyLabel.setOnClickListener(this);
    }


    /**
     * Sets up the account segment of the settings page
     */
    private void setupAccountUI(){
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.rok_red), getResources().getColor(R.color.rok_downy));
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request's result arrives later through onDataTransferEvent(ROKDataTransfer),
                // which stops the spinner and repopulates the segment.
                accountLoadingMode(true);
                ROKApplication.getAwsDriver().getDataUsage();
            }
        });

        RelativeLayout accountLayout = (RelativeLayout)findViewById(R.id.accountLayout);

        if("US".equals("US")){
            //Shows and populates the account segment of settings
            accountLayout.setVisibility(View.VISIBLE);
            updateAccount();
        } else{
            accountLayout.setVisibility(View.GONE);
            swipeContainer.setEnabled(false);
        }

        Button btnPayment = (Button) findViewById(R.id.btn_pay_bill);
        //Set up the Payment button in settings
        btnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("header", ("PAYMENT"));
                intent.putExtra("url", getResources().getString(R.string.payment_url));
                startActivity(intent);
                //Send an action of "payment started" to Mixpanel
                MixpanelPayment mixpanelPayment = new MixpanelPayment();
                // Sent each time the button is tapped, right after the web page is opened.
                mixpanelPayment.setAction("payment started");
                ROKApplication.getMixPanelDriver().sendPaymentEvent(mixpanelPayment);
            }
        });
    }

    /**
     * Sets account segment to a loading state
     * @param isOn Parameter to set the loading state on or off
     */
    private void accountLoadingMode(boolean isOn) {
        // Pull the progress bars from our settings page
        ProgressBar progress_usage = (ProgressBar)findViewById(R.id.frg_d_progress_usage);
        ProgressBar progress_billing = (ProgressBar)findViewById(R.id.frg_d_progress_billing);
        // Set the progress bars in an indeterminate state
        progress_usage.setIndeterminate(isOn);
        progress_billing.setIndeterminate(isOn);
    }

    /**
     * Populates the account segment of settings with the correct account data
     */
    private void updateAccount() {
        //Pulls the progress bars and labels from the account segment of settings
        ProgressBar progress_usage = (ProgressBar)findViewById(R.id.frg_d_progress_usage);
        ProgressBar progress_billing = (ProgressBar)findViewById(R.id.frg_d_progress_billing);

        TextView label_usage_min = (TextView)findViewById(R.id.frg_d_text_usage_min);
        TextView label_billing_start = (TextView)findViewById(R.id.frg_d_text_billing_start);
        TextView label_billing_end = (TextView)findViewById(R.id.frg_d_text_billing_end);
        TextView label_expire = (TextView)findViewById(R.id.frg_d_text_text_expire);
        TextView txt_additional = (TextView)findViewById(R.id.frg_d_txt_additional);



        // Usage widgets exist only for Verizon accounts. For others they stay hidden and the usage
        // bar is never filled in below.
        if(!ROKApplication.isVerizon) {
            //If the account isn't associated with Verizon then set the
            //usage labels to not be visible
            TextView labelUsage = (TextView)findViewById(R.id.fragment_data_label_usage);
            RelativeLayout layoutUsage = (RelativeLayout) findViewById(R.id.fragment_data_layout_usage);
            labelUsage.setVisibility(View.GONE);
            layoutUsage.setVisibility(View.GONE);
        } else {
            // The flag comes with the account's reply, after the first pass may have hidden them.
            findViewById(R.id.fragment_data_label_usage).setVisibility(View.VISIBLE);
            findViewById(R.id.fragment_data_layout_usage).setVisibility(View.VISIBLE);
        }


        //Pull ROKUserAccount object
        ROKUserAccount user = ROKApplication.getUserAccount();

        //Checks if the account object is null
        if (user != null) {
            if (ROKApplication.isVerizon) {
                //Set up data usage in segment
                progress_usage.setIndeterminate(false);
                // The bar runs 0 to 5000 in thousandths of the monthly figure. For example, 1.25
                // GB used gives 1250, a quarter of the bar, and 5 GB or more fills it.
                progress_usage.setMax(5000);
                // The cast truncates toward zero, so 0.0004 shows as 0.
                progress_usage.setProgress((int) (user.getMonthlyDataUsed() * 1000.0f));
            }

            // "N/A" means there is no billing period. The whole additional section is hidden and
            // its labels keep their old text.
            if (user.getPeriodStartDate().contains("N/A")) {
                layoutAdditional.setVisibility(View.GONE);
            } else {
                layoutAdditional.setVisibility(View.VISIBLE);

                // Start dates must look like "Jan 05 2017". A string in any other shape makes
                // LocalDate.parse throw. Month names are read in English.
                DateTimeFormatter dtf = DateTimeFormat.forPattern("MMM dd YYYY").withLocale(Locale.ENGLISH);
                LocalDate startDate = LocalDate.parse(user.getPeriodStartDate(), dtf);
                LocalDate nowDate = LocalDate.now();

                progress_billing.setIndeterminate(false);
                // The period is treated as 30 days. ProgressBar clamps larger values, so day 34
                // shows a full bar.
                progress_billing.setMax(30);
                // Days elapsed since the billing period started, also across a year boundary
                progress_billing.setProgress(Days.daysBetween(startDate, nowDate).getDays());

                label_usage_min.setText(user.getMonthlyDataUsed() + " GB");
                label_billing_start.setText(user.getPeriodStartDate());
                label_billing_end.setText(user.getCellExpDate());
                label_expire.setText(user.getCellExpDate());
                txt_additional.setText(user.getAdditionalDataAvailable() + " GB");

                if (user.getAdditionalDataUsed() == 0.0f) {
                    ((RelativeLayout) findViewById(R.id.layout_additional)).setVisibility(View.GONE);
                } else {
                    ((RelativeLayout) findViewById(R.id.layout_additional)).setVisibility(View.VISIBLE);
                }
            }
        } else {
            // No account data yet, request the data usage
            swipeContainer.setRefreshing(true);
            accountLoadingMode(true);
            ROKApplication.getAwsDriver().getDataUsage();
        }
    }

    /**
     * This screen ignores the base class's DataTransferEvent. Account updates come through the
     * ROKDataTransfer handler below.
     */
    @Override
    public void onDataTransferEvent(Events.DataTransferEvent event) {
    }

    @Subscribe
    public void onDataTransferEvent(ROKDataTransfer event) {
        // The spinner stops on every event. The segment is redrawn only when the event carries
        // data.
        swipeContainer.setRefreshing(false);
        // Need to check data and update UI
        if (event.object != null) {
            updateAccount();
        } else {
            accountLoadingMode(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The fragment's class name is its back-stack key. If that fragment is already on the stack,
     * the stack pops back to it (flag 0 keeps that entry). Otherwise a new one replaces the drawer
     * layout's contents.
     */
    private void replaceFragment (Fragment fragment){
        String backStateName = fragment.getClass().getName();

        FragmentManager manager = getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate (backStateName, 0);

        if (!fragmentPopped){ //fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.drawer_layout, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogout:
                //Shows logout dialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Are you sure you want to logout ?");
                alertDialogBuilder.setPositiveButton("Logout",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Carries out logout action
                                ROKApplication.logout(context);
                            }
                        });

                alertDialogBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                //Show logout dialog
                alertDialogBuilder.show();
                break;
            case R.id.about:
                //Load about fragment
                AboutFragment mAboutFragment = new AboutFragment();
                replaceFragment(mAboutFragment);
                break;
            case R.id.terms_conditions:
                //Load up the contents of Terms and Conditions
                getClick("TOC");
                break;
            case R.id.privacy_policy:
                //Load up the contents of Privacy Policy
                getClick("PRIVACY");
                break;
        }
    }

    /**
     * The tag doubles as the page header. Matching ignores case. Any other tag opens
     * WebViewActivity without a "url" extra.
     */
    private void getClick(String data) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("header", data);
        if (data.equalsIgnoreCase("TOC"))
            intent.putExtra("url", getResources().getString(R.string.terms_conditions));
        else if (data.equalsIgnoreCase("PRIVACY"))
            intent.putExtra("url", getResources().getString(R.string.privacy_policy));
        startActivity(intent);
    }

}
