/*
 * Shows one alert dialog chosen by the TYPE intent extra for the phone in PHONEID, and sendResult
 * returns the user's answer to the caller. Button clicks go to CallPopupClickListener or
 * CheckboxClickListener, which receive this activity and an integer code; key events go to
 * CallPopupKeyListener. The static helpers use hostActivity to turn WFC on or off across SIM slots
 * through WfcRepository, so they need onCreate to have run first. Only TYPE 11 registers the
 * broadcast receiver, and onDestroy unregisters it for that type alone. TYPE 1 and 17 set the
 * first-boot popup setting that VoWifiApplication.onCreate reads.
 */
package com.sec.unifiedwfc;

import app.common.log.VzwOptInUtils;

import app.retry.UiTaskRunnable;

import app.ui.BeepThread;
import app.ui.CallPopupClickListener;
import app.ui.CallPopupKeyListener;
import app.ui.CheckboxClickListener;
import app.ui.EventReceiver;

import app.wfc.util.ConfigStore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.messaging.WfcRepository;
import app.messaging.WfcUtil2;

public class WfcCallAlertPopupActivity extends Activity {
    private static final String TAG_ACTV = "[UNWFC]-- CallPopup";

    public static final int defaultType;
    public Resources resources;
    public WfcCallAlertPopupActivity activityContext;
    /**
     * Read from the PHONEID extra, 0 if absent; it picks the slot for the operator and TS43
     * message lookups.
     */
    public int phoneId;
    /**
     * Null until onCreate sets it to this activity; both static helpers read it, so calling them
     * earlier throws a NullPointerException.
     */
    public WfcCallAlertPopupActivity hostActivity = null;
    /**
     * From the removeFromRecent extra; when true, sendResult also removes the task from the
     * recents list instead of only finishing.
     */
    public boolean removeFromRecent = false;
    public boolean isClickFromQs = false;
    /**
     * Only TYPE 1 assigns it, so it is the only checkbox whose state onSaveInstanceState keeps
     * across recreation.
     */
    public CheckBox locationCheckBox = null;
    /**
     * One receiver instance serves both registering and unregistering, so the unregister call
     * matches the object that was registered.
     */
    public final EventReceiver updateReceiver = new EventReceiver(0, this);

    static {
        defaultType = 0;
    }

    /**
     * Reads location_popup_sim_off_count as two bits, bit 0 for slot 0 and the value 2 for slot 1,
     * and sets each marked slot to the chosen state and clears its sim-off key.
     */
    public static void updateWfcForSimOffSlots(WfcCallAlertPopupActivity activity, boolean enabled) {
        int simOffCount = Settings.Global.getInt(activity.hostActivity.getContentResolver(), "location_popup_sim_off_count", 0);
        String slot0Key = WfcUtil2.getSimOffPopupKey(activity.hostActivity, 0);
        String slot1Key = WfcUtil2.getSimOffPopupKey(activity.hostActivity, 1);
        // Odd counts select slot 0. Example: a count of 3 passes both tests and updates both
        // slots, while 1 updates slot 0 only.
        if (simOffCount % 2 == 1) {
            WfcRepository.setWfcEnabled(0, activity.hostActivity, enabled);
            ConfigStore.setBooleanValue(activity.hostActivity, slot0Key, false);
        }
        // Integer division gives 1 only for 2 and 3, so slot 1 is handled for those counts alone.
        if (simOffCount / 2 == 1) {
            WfcRepository.setWfcEnabled(1, activity.hostActivity, enabled);
            ConfigStore.setBooleanValue(activity.hostActivity, slot1Key, false);
        }
        // With a count of 0, each slot's stored sim-off flag decides instead, and only a slot
        // whose flag is true is updated and then cleared.
        if (simOffCount == 0) {
            if (ConfigStore.getBooleanValue(activity.hostActivity, slot0Key)) {
                WfcRepository.setWfcEnabled(0, activity.hostActivity, enabled);
                ConfigStore.setBooleanValue(activity.hostActivity, slot0Key, false);
            }
            if (ConfigStore.getBooleanValue(activity.hostActivity, slot1Key)) {
                WfcRepository.setWfcEnabled(1, activity.hostActivity, enabled);
                ConfigStore.setBooleanValue(activity.hostActivity, slot1Key, false);
            }
        }
    }

    /**
     * Only a state of 1 turns WFC on; any other value turns it off. A DSDS layout applies the
     * change to both slots, otherwise only to the slot that getVoWifiEnabledPhoneId returns.
     */
    public static void setWfcEnabledForActiveSlots(WfcCallAlertPopupActivity activity, int state) {
        boolean enabled = state == 1;
        if (WfcUtil2.isDsdsUx(activity.hostActivity)) {
            WfcRepository.setWfcEnabled(0, activity.hostActivity, enabled);
            WfcRepository.setWfcEnabled(1, activity.hostActivity, enabled);
        } else {
            WfcCallAlertPopupActivity host = activity.hostActivity;
            WfcRepository.setWfcEnabled(WfcUtil2.getVoWifiEnabledPhoneId(host), host, enabled);
        }
    }

    public final void registerRbReceiver(boolean register) {
        VzwOptInUtils.logBoolean("registerRbReceiver:", TAG_ACTV, register);
        EventReceiver receiver = this.updateReceiver;
        if (register) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sec.epdgservice.UPDATE_UNIFIEDWFC_EVENT");
            // Registered on the application context, so it outlives this activity unless removed;
            // only broadcasts from senders holding the named permission are delivered.
            getApplicationContext().registerReceiver(receiver, filter, "com.sec.epdg.PERMISSION", null, 2);
        } else {
            try {
                getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG_ACTV,
                        "Unable to unregister receiver. Receiver was not registered or already unregistered.");
            }
        }
    }

    public final void sendResult(boolean result) {
        Log.i(TAG_ACTV, "sendResult: " + result + "removeFromRecent:" + removeFromRecent);
        Intent intent = getIntent();
        // The answer travels both as a RESULT string extra on the launching intent and as the
        // result code: -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED.
        intent.putExtra("RESULT", result ? "true" : "false");
        setResult(result ? -1 : 0, intent);
        if (removeFromRecent) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        Log.i(TAG_ACTV, "onBackPressed()...");
        // Back is treated as a refusal, so the caller receives false and the activity finishes.
        sendResult(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTitle(null);
        super.onCreate(savedInstanceState);
        Log.i(TAG_ACTV, "onCreate()...");
        hostActivity = this;
        activityContext = this;
        resources = getResources();
        Intent intent = getIntent();
        // A missing TYPE counts as 0. TYPE values not matched below, 10 among them, show no
        // dialog.
        int type = intent.getIntExtra("TYPE", 0);
        phoneId = intent.getIntExtra("PHONEID", 0);
        removeFromRecent = intent.getBooleanExtra("removeFromRecent", false);
        isClickFromQs = intent.getBooleanExtra("isClickfromQS", false);
        getWindow().addFlags(131072);
        // Each dialog is not cancelable, so it closes only through its buttons or the key
        // listener, and each button's listener gets its own integer code.
        if (type == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.wfc_connected_title).setMessage(R.string.wfc_connected_message).setCancelable(false)
                    .setPositiveButton(R.string.learn_more, new CallPopupClickListener(this, 16))
                    .setNegativeButton(android.R.string.ok, new CallPopupClickListener(this, 8));
            builder.create().show();
        } else if (type == 1) {
            View view = ((LayoutInflater) hostActivity.getSystemService("layout_inflater")).inflate(R.layout.dialog_location_checkbox, null);
            locationCheckBox = (CheckBox) view.findViewById(R.id.location_info_checkbox);
            // Restores the checkmark saved by onSaveInstanceState, so a rotated TYPE 1 dialog
            // keeps the user's choice.
            if (savedInstanceState != null && savedInstanceState.getBoolean("location_info_check_box_state")) {
                locationCheckBox.setChecked(true);
            }
            // The message text depends only on whether the slot's operator string equals the
            // listed value.
            int messageId = "302490".equals(WfcUtil2.getSimOperator2(hostActivity, phoneId)) ? R.string.wfc_first_popup_message_alt : R.string.wfc_first_popup_message;
            // Writing 1 here stops the first-boot popup branch in VoWifiApplication.onCreate from
            // posting this popup again.
            Settings.Global.putInt(hostActivity.getContentResolver(), "wfc_dialog_first_boot_popup", 1);
            Log.i(TAG_ACTV, "WFC_FIRST_POPUP change to 1");
            Dialog dialog = new AlertDialog.Builder(activityContext).setTitle(R.string.wfc_turn_on_title)
                    .setPositiveButton(R.string.button_turn_on, new CallPopupClickListener(this, 0))
                    .setNegativeButton(android.R.string.cancel, new CallPopupClickListener(this, 19))
                    .setMessage(messageId).setView(view)
                    .setCancelable(false).create();
            dialog.show();
            // All dialogs except TYPE 16 use key listener code 0.
            dialog.setOnKeyListener(new CallPopupKeyListener(this, 0));
        } else if (type == 17) {
            // Like TYPE 1, this also sets the first-boot popup flag to 1, but its checkbox is
            // handed to the listener instead of being saved.
            View view = ((LayoutInflater) hostActivity.getSystemService("layout_inflater")).inflate(R.layout.dialog_location_checkbox, null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.location_info_checkbox);
            Settings.Global.putInt(hostActivity.getContentResolver(), "wfc_dialog_first_boot_popup", 1);
            Log.i(TAG_ACTV, "WFC_FIRST_POPUP change to 1");
            Dialog dialog = new AlertDialog.Builder(activityContext).setTitle(R.string.emergency_location_title)
                    .setPositiveButton(R.string.button_ok, new CheckboxClickListener(this, checkBox, 0))
                    .setNegativeButton(R.string.button_later, new CallPopupClickListener(this, 1)).setMessage(R.string.wfc_first_use_message).setView(view)
                    .setCancelable(false).create();
            // The window type is set before show(), since show() is what adds the window with that
            // type.
            dialog.getWindow().setType(2008);
            dialog.show();
            dialog.setOnKeyListener(new CallPopupKeyListener(this, 0));
        } else if (type == 2) {
            View view = ((LayoutInflater) hostActivity.getSystemService("layout_inflater")).inflate(R.layout.dialog_location_checkbox, null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.location_info_checkbox);
            Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.emergency_calls_title).setMessage(R.string.emergency_calls_wifi_message)
                    .setPositiveButton(R.string.button_turn_on, new CheckboxClickListener(this, checkBox, 2))
                    .setNegativeButton(android.R.string.cancel, new CallPopupClickListener(this, 17)).setView(view)
                    .setCancelable(false).create();
            dialog.show();
            dialog.setOnKeyListener(new CallPopupKeyListener(this, 0));
        } else if (type == 3) {
            View view = ((LayoutInflater) hostActivity.getSystemService("layout_inflater")).inflate(R.layout.dialog_location_checkbox, null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.location_info_checkbox);
            String operator = WfcUtil2.getSimOperator2(hostActivity, phoneId);
            // Two operator values select alt2, a third selects alt, and any other operator gets
            // the default message. Example: "72405" gives alt2.
            int messageId = !"72412".equals(operator) && !"72405".equals(operator)
                    ? "74810".equals(WfcUtil2.getSimOperator2(hostActivity, phoneId)) ? R.string.wfc_info_message_alt : R.string.wfc_info_message : R.string.wfc_info_message_alt2;
            // The string resource holds HTML, so it is parsed into a Spanned to keep its links.
            Spanned message = Html.fromHtml(resources.getString(messageId));
            Dialog dialog = new AlertDialog.Builder(activityContext).setTitle(R.string.wfc_turn_on_title)
                    .setPositiveButton(R.string.button_turn_on, new CheckboxClickListener(this, checkBox, 3)).setMessage(message)
                    .setView(view).setCancelable(false).create();
            dialog.show();
            // The lookup runs after show(), once the dialog's views exist; the null check skips
            // link handling when there is no message view.
            TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            dialog.setOnKeyListener(new CallPopupKeyListener(this, 0));
        } else if (type == 4) {
            View view = ((LayoutInflater) hostActivity.getSystemService("layout_inflater")).inflate(R.layout.dialog_opl_info, null);
            Dialog dialog = new AlertDialog.Builder(activityContext).setTitle(R.string.opl_dialog_title)
                    .setPositiveButton(R.string.opl_enable_button, new CallPopupClickListener(this, 18)).setView(view)
                    .setCancelable(false).create();
            dialog.show();
            dialog.setOnKeyListener(new CallPopupKeyListener(this, 0));
        } else if (type == 5) {
            // TYPE 5 to 8 each show a single OK button with its own listener code, 5, 2, 3 and 4.
            new AlertDialog.Builder(activityContext).setTitle(R.string.wfc_turned_off_title).setMessage(R.string.wfc_location_unavailable_message)
                    .setPositiveButton(android.R.string.ok, new CallPopupClickListener(this, 5)).setCancelable(false).show();
        } else if (type == 6) {
            new AlertDialog.Builder(activityContext).setTitle(R.string.wfc_unavailable_title).setMessage(R.string.wfc_sim_not_supported_message)
                    .setPositiveButton(android.R.string.ok, new CallPopupClickListener(this, 2)).setCancelable(false).show();
        } else if (type == 7) {
            new AlertDialog.Builder(activityContext).setTitle(R.string.wfc_unavailable_title).setMessage(R.string.wfc_plan_not_supported_message)
                    .setPositiveButton(android.R.string.ok, new CallPopupClickListener(this, 3)).setCancelable(false).show();
        } else if (type == 8) {
            new AlertDialog.Builder(activityContext).setTitle(R.string.wifi_calling).setMessage(R.string.wfc_settings_conflict_message)
                    .setPositiveButton(android.R.string.ok, new CallPopupClickListener(this, 4)).setCancelable(false).show();
        } else if (type == 9) {
            Log.e(TAG_ACTV, "rove out popup");
            // A beep plays on its own thread alongside the popup.
            BeepThread beepThread = new BeepThread();
            beepThread.toneId = 28;
            beepThread.toneLength = 200;
            beepThread.start();
            new AlertDialog.Builder(activityContext).setTitle(R.string.rove_out_title)
                    .setPositiveButton(R.string.button_ok, new CallPopupClickListener(this, 6))
                    .setMessage(R.string.rove_out_message).setCancelable(false).create().show();
            // The runnable is posted on the thread that calls onCreate, the main thread, and runs
            // about 20 000 ms (20 s) after the popup is shown.
            new Handler().postDelayed(new UiTaskRunnable(3, this), 20000L);
        } else if (type == 11) {
            Log.e(TAG_ACTV, "att edge popup");
            // TYPE 11 is the only type that registers the receiver; onDestroy undoes it by
            // checking the same TYPE.
            registerRbReceiver(true);
            new AlertDialog.Builder(activityContext).setPositiveButton(R.string.button_ok, new CallPopupClickListener(this, 7))
                    .setMessage(R.string.slow_network_message).setCancelable(false).create().show();
        } else if (type == 12) {
            Log.i(TAG_ACTV, "WfcCallAlertACtivity One time pref change");
            Log.i(TAG_ACTV, "showOneTimePrefChangePopup");
            new AlertDialog.Builder(activityContext).setPositiveButton(R.string.button_ok, new CallPopupClickListener(this, 12))
                    .setMessage(R.string.wfc_preference_changed_message).setTitle(R.string.wifi_calling).setCancelable(false).create().show();
        } else if (type == 13) {
            Log.i(TAG_ACTV, "TS43_CANNOT_BE_ACTIVATED_POPUP");
            int slot = phoneId;
            String defaultMessage = getString(R.string.ts43_cannot_activate);
            // The stored TS43 error text is used unless it is empty or the literal string "null";
            // in those cases the default text is shown. Example: a stored "" shows
            // ts43_cannot_activate.
            String message = !ConfigStore.getTs43ErrorMessage(hostActivity, slot).isEmpty()
                    && !"null".equals(ConfigStore.getTs43ErrorMessage(hostActivity, slot))
                    ? ConfigStore.getTs43ErrorMessage(hostActivity, slot) : defaultMessage;
            Log.i(TAG_ACTV, "showTs43ErrorPopup");
            new AlertDialog.Builder(activityContext).setPositiveButton(R.string.button_ok, new CallPopupClickListener(this, 9))
                    .setMessage(message).setTitle(R.string.ts43_activation_title).setCancelable(false).create().show();
        } else if (type == 14) {
            Log.i(TAG_ACTV, "TS43_INPROGRESS_POPUP");
            int slot = phoneId;
            String message = getString(R.string.activation_in_progress);
            // Same rule as TYPE 13, but the fallback is the in-progress text and the stored text
            // replaces it when present.
            if (!ConfigStore.getTs43ErrorMessage(hostActivity, slot).isEmpty()
                    && !"null".equals(ConfigStore.getTs43ErrorMessage(hostActivity, slot))) {
                message = ConfigStore.getTs43ErrorMessage(hostActivity, slot);
            }
            Log.i(TAG_ACTV, "showTs43InProgressPopup: errorMsg: " + message);
            new AlertDialog.Builder(activityContext).setPositiveButton(R.string.button_ok, new CallPopupClickListener(this, 10))
                    .setMessage(message).setTitle(R.string.ts43_in_progress_title).setCancelable(false).create().show();
        } else if (type == 15) {
            Log.i(TAG_ACTV, "TS43_NODATACONNECTIVITY_POPUP");
            Log.i(TAG_ACTV, "showTs43NoDataConnectivityPopup");
            new AlertDialog.Builder(activityContext).setPositiveButton(R.string.button_ok, new CallPopupClickListener(this, 11))
                    .setMessage(R.string.ts43_no_data_connection).setTitle(R.string.ts43_activation_title).setCancelable(false).create().show();
        } else if (type == 16) {
            Log.i(TAG_ACTV, "DT_EMERGENCY_LOCATION_POPUP");
            View view = ((LayoutInflater) hostActivity.getSystemService("layout_inflater")).inflate(R.layout.dialog_location_checkbox, null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.location_info_checkbox);
            // The Allow button gives the checkbox to CheckboxClickListener with code 1, and Do not
            // allow uses click code 13.
            Dialog dialog = new AlertDialog.Builder(activityContext).setTitle(R.string.emergency_location_title)
                    .setPositiveButton(R.string.button_allow, new CheckboxClickListener(this, checkBox, 1))
                    .setNegativeButton(R.string.button_do_not_allow, new CallPopupClickListener(this, 13)).setMessage(R.string.emergency_location_consent_message)
                    .setView(view).setCancelable(false).create();
            dialog.show();
            // The only dialog whose key listener gets code 1 rather than 0.
            dialog.setOnKeyListener(new CallPopupKeyListener(this, 1));
        } else if (type == 18) {
            Log.i(TAG_ACTV, "TS43_WEBLOADING_FAILED_POPUP");
            // TYPE 18 and 19 show TS43 page-load failure messages with click codes 14 and 15.
            new AlertDialog.Builder(activityContext).setPositiveButton(R.string.button_ok, new CallPopupClickListener(this, 14))
                    .setMessage(R.string.ts43_web_loading_failed).setTitle(R.string.ts43_activation_title).setCancelable(false).create().show();
        } else if (type == 19) {
            Log.i(TAG_ACTV, "TS43_WEBLOADING_FAILED_POPUP_ADDRESS");
            new AlertDialog.Builder(activityContext).setPositiveButton(R.string.button_ok, new CallPopupClickListener(this, 15))
                    .setMessage(R.string.emergency_address_page_failed).setTitle(R.string.emergency_address_title).setCancelable(false).create().show();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        CheckBox checkBox = locationCheckBox;
        if (checkBox != null && checkBox.isChecked()) {
            // The key is written only when the box is checked, so a missing key restores as
            // unchecked.
            bundle.putBoolean("location_info_check_box_state", true);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onDestroy() {
        // TYPE is read again from the intent because it is not kept in a field, and it must match
        // the only type that registered the receiver.
        if (getIntent().getIntExtra("TYPE", 0) == 11) {
            registerRbReceiver(false);
        }
        super.onDestroy();
    }
}
