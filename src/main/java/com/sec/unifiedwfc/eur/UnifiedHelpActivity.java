/*
 * Shows a help screen about Wi-Fi calling, picking its layout and text from the carrier name
 * looked up for the SIM slot given in the launching intent. onCreate reads the isFromNoti and
 * phoneId extras, sets the action bar title, and inflates either the Canada layout or the default
 * one. It then changes the text and visibility of four text views for each carrier. When opened
 * from a notification, it shows a close button, hides the Up arrow and writes a flag to global
 * settings. onOptionsItemSelected handles the Up arrow by closing and, for carriers other than
 * Orange_PL, starting the intent from createLaunchIntent.
 */
package com.sec.unifiedwfc.eur;

import app.listeners.NotificationUtilsKt;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.messaging.WfcUtil2;

import com.sec.unifiedwfc.R;

import app.common.log.VzwOptInUtils;

public class UnifiedHelpActivity extends Activity {
    /**
     * Set once in onCreate from the isFromNoti extra. It decides the title, the Up arrow, the
     * close button and which Orange_PL text variant is used.
     */
    public boolean fromNotification = false;
    public Button closeButton;
    public TextView titleText;
    public TextView bodyText;
    public TextView secondaryText;
    public TextView tertiaryText;
    public ScrollView contentScroll;
    /**
     * SIM slot index taken from the phoneId extra, or 0 when the extra is missing.
     * onOptionsItemSelected uses it to look up the carrier name again.
     */
    public int phoneId = 0;
    public static final int DEFAULT_PHONE_ID = 0;

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Intent intent = getIntent();

        if (intent.hasExtra("isFromNoti")) {
            fromNotification = intent.getBooleanExtra(
                    "isFromNoti", false);
        } else {
            fromNotification = false;
        }
        Log.i("[UNWFC]-- EUR-help", "onCreate from Noti : " + fromNotification);

        if (intent.hasExtra("phoneId")) {
            phoneId = intent.getIntExtra("phoneId", DEFAULT_PHONE_ID);
        } else {
            phoneId = DEFAULT_PHONE_ID;
        }
        VzwOptInUtils.appendIntAndLog(new StringBuilder("onCreate phoneId : "), phoneId, "[UNWFC]-- EUR-help");

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.allow_wifi_call_title);
            // From a notification, the generic title is replaced by the Wi-Fi calling title from
            // WfcUtil2, or by unified_wfc_title when that title is null or empty.
            if (fromNotification) {
                String title = WfcUtil2.getWfcTitle(this, WfcUtil2.isDuosSetting(this));
                if (!TextUtils.isEmpty(title)) {
                    actionBar.setTitle(title);
                } else {
                    actionBar.setTitle(R.string.unified_wfc_title);
                }
            }
            // The Up arrow is shown only when the screen was not opened from a notification; in
            // that case the close button is made visible instead.
            actionBar.setDisplayHomeAsUpEnabled(fromNotification?false:true);
        }

        LayoutInflater inflater =
                (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;

        String mnoName = "";

        mnoName = WfcUtil2.getMnoName(getApplicationContext(),phoneId);
        WfcUtil2.getSimOperator2(getApplicationContext(), phoneId);

        // Comparisons are case-insensitive, so "rwc_ca" also selects the Canada layout. Both
        // layouts must define the six ids looked up below, or the closeButton listener call throws
        // a NullPointerException.
        if (mnoName.equalsIgnoreCase("RWC_CA")) {
            view = inflater.inflate(R.layout.activity_unified_help_canada, null);
        } else {
            view = inflater.inflate(R.layout.activity_unified_help, null);
        }
        titleText = (TextView)view.findViewById(R.id.text1);
        bodyText = (TextView)view.findViewById(R.id.text2);
        secondaryText = (TextView)view.findViewById(R.id.text3);
        tertiaryText = (TextView)view.findViewById(R.id.text4);
        contentScroll = (ScrollView)view.findViewById(R.id.content_scroll);
        closeButton = (Button)view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(v -> finish());

        if (fromNotification) {
            titleText.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            // Writes 1 to the global setting wfc_help_noti_first_time each time the screen opens
            // from a notification. Writing Settings.Global needs the WRITE_SECURE_SETTINGS
            // permission, otherwise it throws a SecurityException.
            Settings.Global.putInt(getApplicationContext().getContentResolver(), "wfc_help_noti_first_time", 1);
            // The cast requires the scroll view's parent to be a RelativeLayout in both layouts.
            // The extra bottom margin is added only in notification mode, when the close button is
            // visible.
            RelativeLayout.LayoutParams contentlayout = (RelativeLayout.LayoutParams) contentScroll.getLayoutParams();
            contentlayout.bottomMargin = (int)getResources().getDimension(R.dimen.bottom_margin);
            contentScroll.setLayoutParams(contentlayout);
        }

        // Orange_ES and Orange_PL hide text3 and show text4. Orange_FR only replaces the body, and
        // Orange_SK and Orange_RO set text3. Any other carrier keeps the layout's own text.
        if(mnoName.equalsIgnoreCase("Orange_ES")) {
            bodyText.setText(getString(R.string.es_allow_wifi_call_body1));
            secondaryText.setVisibility(View.GONE);
            tertiaryText.setVisibility(View.VISIBLE);
        } else if (mnoName.equalsIgnoreCase("Orange_FR")) {
            bodyText.setText(getString(R.string.fr_allow_wifi_call_body1));
        } else if (mnoName.equalsIgnoreCase("Orange_PL")) {
            secondaryText.setVisibility(View.GONE);
            tertiaryText.setVisibility(View.VISIBLE);
            // For Orange_PL from a notification, the v2 strings are used and the title made
            // visible above is hidden again.
            if (fromNotification) {
                bodyText.setText(getString(R.string.pl_allow_wifi_call_body1_v2));
                tertiaryText.setText(getString(R.string.pl_allow_wifi_call_body2_v2));
                titleText.setVisibility(View.GONE);
            } else {
                bodyText.setText(getString(R.string.pl_allow_wifi_call_body1));
                tertiaryText.setText(getString(R.string.pl_allow_wifi_call_body2));
            }

        } else if (mnoName.equalsIgnoreCase("Orange_SK")
                || mnoName.equalsIgnoreCase("Orange_RO")) {
            secondaryText.setText(R.string.allow_wifi_call_body2);
        }

        // Called only after every view has been adjusted, so the screen appears already in its
        // final state.
        setContentView(view);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Log.i("[UNWFC]-- EUR-help", "onOptionsItemSelected");

        switch (item.getItemId()) {
            case android.R.id.home:
                // The carrier name is looked up again here from phoneId rather than kept from
                // onCreate.
                String mnoName = WfcUtil2.getMnoName(getApplicationContext(),phoneId);
                // Both branches finish. Only carriers other than Orange_PL also start the launch
                // intent, and if no activity is found this is logged rather than thrown.
                if(mnoName.equalsIgnoreCase("Orange_PL")) {
                    finish();
                } else {
                    finish();
                    try {
                        startActivity(NotificationUtilsKt.createLaunchIntent());
                    } catch (ActivityNotFoundException e) {
                        Log.e("[UNWFC]-- ", "Please check launcher activity");
                    }
                }
                // Returning true marks the Up press as handled; all other items go to the
                // superclass.
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
