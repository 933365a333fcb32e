/*
 * Runs an emergency-address check for one SIM slot. On resume it sends a QUERY, or a DELETE in
 * launch mode 2, through a VzwAddressTask held by a retained fragment, and handleQueryResponse
 * routes each ErrorInfo by its title and error code. Depending on the code, the activity finishes
 * with a result, opens EmergencyLocationInformation so the user can enter or confirm an address,
 * or shows one of five dialogs. An address returned from that screen is saved to prefs and sent as
 * an ADD. Dialog visibility is saved and restored across recreation, and a static running flag
 * holds back error dialogs raised while stopped until the next onResume.
 */
package com.sec.unifiedwfc.vzw;

import app.ui.VzwAddressTask;
import app.ui.VzwOptInGate;
import app.ui.DialogClickListener;

import app.listeners.NotificationUtilsKt;

import app.notification.NotificationCanceller;
import app.notification.NotificationHolder;

import app.wfc.util.WfcUtil;
import app.wfc.util.ConfigStore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.messaging.WfcRepository;
import app.messaging.Address;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;
import app.messaging.RequestInfo;
import app.messaging.ErrorInfo;
import app.messaging.WfcSettingsDb;

import com.samsung.android.util.SemLog;
import com.sec.unifiedwfc.R;

import app.wfc.emergency.BaseWfcActivity;

import app.address.ui.AddressSummaryAdapter;
import app.address.ui.AddressListAdapter;
import app.address.ui.ActionDialogListener;
import app.address.ui.AddressSelectionListener;
import app.address.ui.VzwRetainedFragment;

import app.common.log.VzwOptInUtils;

import vzw.notify.EmergencyServiceTypes;

import app.notification.SimSlot;

import java.lang.ref.WeakReference;
import java.util.ArrayList;


/**
 * The fields hold the per-launch state shared by the lifecycle methods, the response handler and
 * the dialogs: the launch extras, the alternate-address selection, the request counter and the
 * five dialog references.
 */
public class AddressVerification extends BaseWfcActivity implements AddressSelectionListener {
    private static final String TAG = "[UNWFC]-- AddressVerification";
    /**
     * Static, so every instance shares it. onStart sets it, onStop clears it, and showErrorDialog
     * checks it before showing anything.
     */
    public static boolean sIsActivityRunning;
    public ConnectivityManager activeNetwork;
    public ArrayList<Address> alternateAddresses;
    /**
     * Index of the selected entry in alternateAddresses. onAddressConfirmed shows the
     * confirm-partial dialog when it is 0 and otherwise sends an ADD built from pendingAddress. It
     * is saved with the list across recreation.
     */
    public int alternatePosition = 0;
    /**
     * One listener, built with 7, serves the cancel buttons of the invalid-address,
     * confirm-partial and failure-partial dialogs.
     */
    public final ActionDialogListener dismissClickListener = new ActionDialogListener(this, 7);
    public AlertDialog errorDialog;
    public TelephonyManager telephonyManager;
    public boolean isAddressForceSave;
    public VzwRetainedFragment mRetainedTaskFragment;
    /**
     * Set when showErrorDialog is called while stopped. onResume consumes it and shows the
     * reason-3 error, not the reason first asked for.
     */
    public boolean pendingErrorDialog;
    /**
     * Read from the launch_mode extra, and onCreate finishes on any value outside 0..2. It is also
     * passed to showErrorDialog as the reason, so mode 1 gives the setup-failed text, mode 2 the
     * delete-failed text and mode 0 the default network text.
     */
    public int launchMode;
    public AddressVerification activityContext;
    public Address pendingAddress;
    /**
     * Next id handed out by nextRequestId; the first request gets 1.
     */
    public int requestCounter = 1;
    public AlertDialog invalidAddressDialog;
    public AlertDialog alternateAddressDialog;
    public AlertDialog confirmPartialDialog;
    public AlertDialog failurePartialDialog;
    /**
     * Both stay -1 unless the call_list or qs extra is present. Any other value stops
     * finishWithResult from changing the Wi-Fi calling setting in mode 0.
     */
    public int callListMode = -1;
    public int quickSettingsMode = -1;

    /**
     * Builds a non-cancelable error dialog whose text depends on reason. Reason 1 takes both title
     * and message from the setup-failed strings and replaces any SIM-name title. Reasons 2 and 3
     * use fixed English messages, and any other value uses the network-failed string. For reasons
     * other than 1, a dual-SIM setting puts the SIM name in the title, while a single SIM gets no
     * title.
     */
    public final void showErrorDialog(int reason) {
        AlertDialog.Builder builder;
        String setupType;

        // The dialog is not shown while the activity is stopped; the flag makes onResume raise an
        // error dialog instead.
        if (!sIsActivityRunning) {
            Log.e(TAG, "Activity is not running, dont display the alert");
            this.pendingErrorDialog = true;
            return;
        }
        if (WfcUtil2.isDuosSetting(this.activityContext)) {
            setupType = WfcUtil3.getSimName(this.activityContext, this.phoneId);
        } else {
            setupType = null;
        }
        String message = getString(R.string.emergency_config_network_failed);
        if (reason == 1) {
            message = getString(R.string.setup_emergency_title_failed);
            String message2 = getString(R.string.setup_emergency_msg_failed);
            setupType = message;
            message = message2;
        } else if (reason == 2) {
            message = "Unable to delete current emergency address at this time. Please try again later.";
        } else if (reason == 3) {
            message = "Unable to perform requested operation at this time. Please try again later.";
        }
        builder = new AlertDialog.Builder(this.activityContext, R.style.DialogStyle);
        if (!TextUtils.isEmpty(setupType)) {
            builder.setTitle(setupType);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.dialog_btn_ok), new DialogClickListener(3, this));
        // Kept in a field so onSaveInstanceState can see that it is showing and onDestroy can
        // dismiss it.
        this.errorDialog = builder.create();
        this.errorDialog.setCanceledOnTouchOutside(false);
        this.errorDialog.show();
    }

    /**
     * Handles the user confirming a choice from the alternate list, dismissing the dialog first.
     * At position 0 it opens the confirm-partial dialog and leaves pendingAddress in place. At any
     * other position it builds a new Address from the six fields of pendingAddress and sends it as
     * an ADD with the next request id.
     */
    public static void onAddressConfirmed(AddressVerification verification, DialogInterface dialog) {
        RequestInfo requestInfo;
        SemLog.d(TAG, "Received address: " + verification.pendingAddress.toString());
        dialog.dismiss();
        if (verification.alternatePosition == 0) {
            verification.showConfirmPartialDialog();
            return;
        }
        requestInfo = new RequestInfo("ADD", new Address(
                verification.pendingAddress.getHouseNumber(),
                verification.pendingAddress.getRoad(),
                verification.pendingAddress.getLocation(),
                verification.pendingAddress.getCity(),
                verification.pendingAddress.getState(),
                verification.pendingAddress.getZip())
                , verification.nextRequestId(), verification.phoneId);
        // The selection state is reset before the request starts; the new Address already holds
        // the values read from pendingAddress.
        verification.pendingAddress = null;
        verification.alternatePosition = 0;
        verification.startAddressTask(requestInfo);

    }

    /**
     * Shows the address saved in prefs under a description header. Its buttons are edit
     * (ActionDialogListener 5), cancel through the shared listener and correct errors (listener
     * 6). handleQueryResponse opens it for ADD codes 13026 and 13027, and for a 13025 response
     * that lists no alternates.
     */
    public final void showInvalidAddressDialog() {
        AlertDialog.Builder invalidAddressDialogBuilder = new AlertDialog.Builder(this.activityContext, R.style.DialogStyle);
        invalidAddressDialogBuilder.setTitle(R.string.alert_address_check_title);
        ArrayList arrayList = new ArrayList();
        arrayList.add(WfcUtil.loadAddressFromPrefs(this.activityContext));
        AddressSummaryAdapter addressSummaryAdapter = new AddressSummaryAdapter(this.activityContext, arrayList);
        TextView description = (TextView) LayoutInflater.from(this.activityContext).inflate(R.layout.address_wizard_dialog_title_textview, null, false);
        description.setText(getString(R.string.validation_screen_2_description_one));
        description.setClickable(false);
        ListView listView = new ListView(this.activityContext);
        listView.setAdapter(addressSummaryAdapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(android.R.color.transparent);
        listView.addHeaderView(description);
        invalidAddressDialogBuilder.setView(listView);
        invalidAddressDialogBuilder.setCancelable(false);
        invalidAddressDialogBuilder.setPositiveButton(getString(R.string.edit_address), new ActionDialogListener(this, 5));
        invalidAddressDialogBuilder.setNeutralButton(getString(R.string.button_cancel), this.dismissClickListener);
        invalidAddressDialogBuilder.setNegativeButton(getString(R.string.correct_errors_dialog_button), new ActionDialogListener(this, 6));
        this.invalidAddressDialog = invalidAddressDialogBuilder.create();
        this.invalidAddressDialog.setCanceledOnTouchOutside(false);
        this.invalidAddressDialog.show();
    }

    /**
     * Returns the current counter and then advances it, so ids run 1, 2, 3. It is synchronized so
     * two callers never receive the same id, and past Integer.MAX_VALUE the int wraps to a
     * negative value.
     */
    public final synchronized int nextRequestId() {
        int count = this.requestCounter;
        this.requestCounter = count + 1;
        return count;
    }

    /**
     * Routes a finished task's response first by errorInfo.title (QUERY, ADD or DELETE) and then
     * by errorCode. The progress dialog is dismissed before any branch runs. A null response or an
     * unknown title gives the reason-3 error.
     */
    public final void handleQueryResponse(ErrorInfo errorInfo) {
        dismissProgressDialog();
        if (errorInfo == null) {
            Log.e(TAG, "There is no response for query");
            showErrorDialog(3);
        } else if (errorInfo.title.equals("QUERY")) {
            if (errorInfo.errorCode == null) {
                Log.e(TAG, "result or error code is null");
                showErrorDialog(this.launchMode);
            } else if (errorInfo.errorCode.equals("00000")) {
                ConfigStore.setBoolean(this.phoneId, this.activityContext, "vzw_does_network_has_addr", true);
                if (VzwOptInUtils.isOptInFlowPending2(this.activityContext, this.phoneId) || this.launchMode == 1) {
                    Intent intent = new Intent();
                    intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.vzw.EmergencyLocationInformation");
                    intent.putExtra("slot", this.phoneId);
                    Bundle bundle = new Bundle();
                    // Relies on the response carrying at least one address, since get(0) throws on
                    // an empty list.
                    bundle.putParcelable("com.sec.unifiedwfc.ADDRESS_DATA", (Parcelable) errorInfo.addresses.get(0));
                    intent.putExtra("com.sec.unifiedwfc.ADDRESS_BUNDLE", bundle);
                    startActivityForResult(intent, 1);
                    return;
                }
                // The stored value is what onResume compares against on a later launch to skip the
                // whole flow.
                WfcSettingsDb.setMdn(this.phoneId, this.activityContext, WfcUtil2.getMdnOrImsi(this.activityContext, this.phoneId));
                finishWithResult(-1, 0);
            } else if (errorInfo.errorCode.equals("13026")) {
                ConfigStore.setBoolean(this.phoneId, this.activityContext, "vzw_does_network_has_addr", false);
                Intent intent2 = new Intent();
                intent2.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.vzw.EmergencyLocationInformation");
                intent2.putExtra("slot", this.phoneId);
                startActivityForResult(intent2, 0);
            } else if (errorInfo.errorCode.equals("13013")) {
                Log.e(TAG, "received invalid token error");
                WfcUtil.invalidateToken(this.activityContext, this.phoneId);
                showErrorDialog(this.launchMode);
            } else {
                Log.e(TAG, "Error: " + errorInfo.errorMessage);
                showErrorDialog(this.launchMode);
            }
        } else if (errorInfo.title.equals("ADD")) {
            // For ADD, the null, 13013 and unmatched-code paths each report the opt-in save
            // failure, clear the saved address and reset isAddressForceSave before showing the
            // error. Codes 13025 through 13028 lead to dialogs instead.
            int slimId = this.phoneId;
            String errorCode = errorInfo.errorCode;
            if (errorCode == null) {
                Log.e(TAG, "result or error code is null");
                VzwOptInUtils.onOptInSaveFail(this.activityContext, slimId);
                WfcUtil.saveEmptyAddress(this.activityContext);
                this.isAddressForceSave = false;
                showErrorDialog(this.launchMode);
            } else if (errorCode.equals("00000")) {
                if (errorInfo.title.equals("ADD")) {
                    WfcSettingsDb.setMdn(this.phoneId, this.activityContext, WfcUtil2.getMdnOrImsi(this.activityContext, this.phoneId));
                }
                // Cancel the "no emergency service" notification for this slot
                AddressVerification notificationContext = this.activityContext;
                EmergencyServiceTypes serviceType = EmergencyServiceTypes.E911_WFC_NO_SVC;
                int notificationSlot = this.phoneId;
                // The id is computed from both the service type and the slot, and that id is the
                // one cancelled below.
                int notificationId = NotificationUtilsKt.getNotificationId(serviceType, notificationSlot);
                VzwOptInUtils.logTwoValues("cancel: ", notificationId, " for slot: ", notificationSlot, "[UNWFC]-- WfcNotificationNode");
                ((NotificationCanceller) ((NotificationHolder) NotificationUtilsKt.getNotificationManager(notificationContext, SimSlot.fromIndex(notificationSlot))).getNotificationApi()).cancelNotification(notificationId);
                AddressVerification optInContext = this.activityContext;
                int optInSlot = this.phoneId;
                Log.i("[UNWFC]-- VzwOptIn", "updateOptInSaveSuccessState : " + optInSlot);
                if (VzwOptInGate.isOptedIn(WfcRepository.getCarrierInfo(optInSlot)) && VzwOptInUtils.isOptInFlowPending2(optInContext, optInSlot)) {
                    VzwOptInUtils.setVzwOptInState(7, optInSlot, optInContext);
                    VzwOptInUtils.updateOptInNotification(optInContext, 10, optInSlot, true, "updateOptInSaveSuccessState");
                }
                WfcUtil.saveEmptyAddress(this.activityContext);
                this.isAddressForceSave = false;
                finishWithResult(-1, 0);
            } else if (!errorCode.equals("13027") && !errorCode.equals("13026")) {
                if (errorCode.equals("13028")) {
                    Log.i(TAG, "PARTIAL VALIDATION FAILED");
                    showFailurePartialDialog();
                } else if (errorCode.equals("13025")) {
                    // Code 13025 carries suggested addresses, and the response's own list becomes
                    // the dialog's data.
                    this.alternateAddresses = errorInfo.addresses;
                    if (this.alternateAddresses == null || this.alternateAddresses.size() == 0) {
                        Log.e(TAG, "Network suggested alternate address but no addresses found");
                        showInvalidAddressDialog();
                    } else {
                        Address currentAddress = WfcUtil.loadAddressFromPrefs(this.activityContext);
                        // Prepends the saved address and a null placeholder. With two suggestions
                        // the list becomes saved, null, s1, s2, four entries in all, and the saved
                        // address sits at position 0.
                        this.alternateAddresses.add(0, currentAddress);
                        this.alternateAddresses.add(1, null);
                        showAlternateAddressDialog(this.alternateAddresses);
                    }
                    Log.i(TAG, "Alternate address found");
                } else if (errorCode.equals("13013")) {
                    Log.e(TAG, "received invalid token error");
                    WfcUtil.invalidateToken(this.activityContext, this.phoneId);
                    VzwOptInUtils.onOptInSaveFail(this.activityContext, slimId);
                    WfcUtil.saveEmptyAddress(this.activityContext);
                    this.isAddressForceSave = false;
                    showErrorDialog(this.launchMode);
                } else {
                    Log.e(TAG, "Error: " + errorInfo.errorMessage);
                    VzwOptInUtils.onOptInSaveFail(this.activityContext, slimId);
                    WfcUtil.saveEmptyAddress(this.activityContext);
                    this.isAddressForceSave = false;
                    showErrorDialog(this.launchMode);
                }
            } else {
                Log.i(TAG, "Invalid address");
                showInvalidAddressDialog();
            }
        } else if (errorInfo.title.equals("DELETE")) {
            // DELETE finishes with RESULT_OK and error_details 1 on 00000. A null or unmatched
            // code shows the reason-2 delete message, and 13013 invalidates the token and shows
            // the mode-based error.
            if (errorInfo.errorCode == null) {
                Log.e(TAG, "invalid result");
                showErrorDialog(2);
            } else if (errorInfo.errorCode.equals("00000")) {
                finishWithResult(-1, 1);
            } else if (errorInfo.errorCode.equals("13013")) {
                Log.e(TAG, "received invalid token error");
                WfcUtil.invalidateToken(this.activityContext, this.phoneId);
                showErrorDialog(this.launchMode);
            } else {
                Log.e(TAG, "invalid result");
                showErrorDialog(2);
            }
        } else {
            Log.e(TAG, "Response received for unknown query");
            showErrorDialog(3);
        }
    }

    /**
     * Puts error_details and slot into the result Intent. In mode 0 with neither call_list nor qs
     * set, RESULT_OK (-1) turns Wi-Fi calling on and shows a toast, and any other result turns it
     * off. In mode 2, RESULT_OK only shows a toast. A mode-0 query success launched with the qs
     * extra therefore leaves the Wi-Fi calling setting untouched.
     */
    public final void finishWithResult(int resultCode, int errorDetails) {
        Intent intent = new Intent();
        intent.putExtra("error_details", (int) errorDetails);
        intent.putExtra("slot", this.phoneId);
        if (this.launchMode == 0 && this.callListMode == -1 && this.quickSettingsMode == -1) {
            if (-1 == resultCode) {
                WfcRepository.setWfcEnabled(this.phoneId, getApplicationContext(), true);
                Toast.makeText(this.activityContext, getString(R.string.txt_emergency_service), Toast.LENGTH_SHORT).show();
            }
            else {
                WfcRepository.setWfcEnabled(this.phoneId, getApplicationContext(), false);
            }
        }
        if (this.launchMode == 2) {
            if (-1 == resultCode) {
                Toast.makeText(this, getString(R.string.dialog_btn_ok), Toast.LENGTH_SHORT).show();
            }
        }
        Log.i(TAG, "Finishing");
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Shows the list of the saved address, a null slot and the suggestions in a single-choice
     * ListView. The adapter receives this activity and its context directly through fields. The
     * OK, cancel and correct-errors buttons map to ActionDialogListener 0, 1 and 2.
     */
    public final void showAlternateAddressDialog(final ArrayList<Address> array) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activityContext, R.style.DialogStyle);
        alertDialogBuilder.setTitle((int) R.string.alert_address_check_title);
        AddressListAdapter adapter = new AddressListAdapter(this.activityContext, 0, array);
        adapter.firstPosition = 1;
        adapter.otherViewType = 1;
        adapter.verification = this;
        adapter.context = this.activityContext;
        ListView listView = new ListView(this.activityContext);
        listView.setChoiceMode(1);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(android.R.color.transparent);
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getRight(), 40);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(listView);
        alertDialogBuilder.setPositiveButton((int) R.string.dialog_btn_ok, new ActionDialogListener(this, 0));
        alertDialogBuilder.setNeutralButton((int) R.string.button_cancel, new ActionDialogListener(this, 1));
        alertDialogBuilder.setNegativeButton(getString(R.string.correct_errors_dialog_button), new ActionDialogListener(this, 2));
        this.alternateAddressDialog = alertDialogBuilder.create();
        this.alternateAddressDialog.setCanceledOnTouchOutside(false);
        this.alternateAddressDialog.show();
    }

    /**
     * Shows the saved address between two description views, with cancel through the shared
     * listener and continue through ActionDialogListener 3. onAddressConfirmed opens it when
     * position 0 is confirmed.
     */
    public final void showConfirmPartialDialog() {
        AlertDialog.Builder confirmPartialDialogBuilder = new AlertDialog.Builder(this.activityContext, R.style.DialogStyle);
        ArrayList arrayList = new ArrayList();
        arrayList.add(WfcUtil.loadAddressFromPrefs(this.activityContext));
        AddressSummaryAdapter addressSummaryAdapter = new AddressSummaryAdapter(this.activityContext, arrayList);
        TextView textView = (TextView) LayoutInflater.from(this.activityContext).inflate(R.layout.address_wizard_dialog_title_textview, null, false);
        textView.setText(getString(R.string.validation_screen_1_description_one));
        textView.setClickable(false);
        TextView description = (TextView) LayoutInflater.from(this.activityContext).inflate(R.layout.address_wizard_dialog_title_textview, null, false);
        description.setText(getString(R.string.validation_screen_1_description_two));
        description.setClickable(false);
        ListView listView = new ListView(this.activityContext);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(android.R.color.transparent);
        listView.setAdapter(addressSummaryAdapter);
        listView.addHeaderView(textView);
        listView.addFooterView(description);
        confirmPartialDialogBuilder.setView(listView);
        confirmPartialDialogBuilder.setCancelable(false);
        confirmPartialDialogBuilder.setNegativeButton(getString(R.string.button_cancel), this.dismissClickListener);
        confirmPartialDialogBuilder.setPositiveButton(getString(R.string.txt_continue), new ActionDialogListener(this, 3));
        this.confirmPartialDialog = confirmPartialDialogBuilder.create();
        this.confirmPartialDialog.setCanceledOnTouchOutside(false);
        this.confirmPartialDialog.show();
    }

    /**
     * Shows the saved address under the partial-errors title, with cancel through the shared
     * listener and correct errors through ActionDialogListener 4. handleQueryResponse opens it for
     * ADD code 13028.
     */
    public final void showFailurePartialDialog() {
        AlertDialog.Builder failureDialogBuilder = new AlertDialog.Builder(this.activityContext, R.style.DialogStyle);
        ArrayList arrayList = new ArrayList();
        arrayList.add(WfcUtil.loadAddressFromPrefs(this.activityContext));
        AddressSummaryAdapter addressSummaryAdapter = new AddressSummaryAdapter(this.activityContext, arrayList);
        TextView errorTitle = (TextView) LayoutInflater.from(this.activityContext).inflate(R.layout.address_wizard_dialog_title_textview, null, false);
        String mTitle = this.activityContext.getResources().getString(R.string.alert_partial_address_errors_title);
        // The title string is shown without its last three characters.
        errorTitle.setText(mTitle.substring(0, mTitle.length() - 3));
        errorTitle.setClickable(false);
        ListView listView = new ListView(this.activityContext);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(android.R.color.transparent);
        listView.setAdapter(addressSummaryAdapter);
        listView.addHeaderView(errorTitle);
        failureDialogBuilder.setView(listView);
        failureDialogBuilder.setCancelable(false);
        failureDialogBuilder.setNegativeButton(getString(R.string.button_cancel), this.dismissClickListener);
        failureDialogBuilder.setPositiveButton(getString(R.string.correct_errors_dialog_button), new ActionDialogListener(this, 4));
        this.failurePartialDialog = failureDialogBuilder.create();
        this.failurePartialDialog.setCanceledOnTouchOutside(false);
        this.failurePartialDialog.show();
    }

    /**
     * Sends one request through a new VzwAddressTask. The task holds the retained fragment through
     * a WeakReference, so it does not keep the fragment alive. The fragment records the task,
     * which lets onResume tell that a request is in flight. mRetainedTaskFragment must already be
     * set, as onStart and onResume arrange.
     */
    public final void startAddressTask(RequestInfo request) {
        // Stops only when there is no active network and either airplane mode is on or the SIM
        // state is not 5. With no network, airplane mode off and SIM state 5, the task still runs.
        // The error shown uses the launch mode as its reason.
        if (this.activeNetwork.getActiveNetwork() == null && (Settings.Global.getInt(this.activityContext.getContentResolver(), "airplane_mode_on", 0) != 0 || this.telephonyManager.getSimState() != 5)) {
            Log.i(TAG, "Not connected to internet. Exiting");
            showErrorDialog(this.launchMode);
            return;
        }
        VzwRetainedFragment fragment = this.mRetainedTaskFragment;
        Log.v("[UNWFC]-- VzwRetainedFrag", "startTask tid: " + android.os.Process.myTid());
        VzwAddressTask task = new VzwAddressTask();
        task.target = new WeakReference<>(fragment);
        fragment.task = task;
        task.execute(new RequestInfo[]{request});
    }

    /**
     * Handles the entry screen that handleQueryResponse started with request codes 0 and 1; other
     * request codes are ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: mode: " + this.launchMode + " resultCode:" + resultCode);
        if (requestCode == 0 || requestCode == 1) {
            // On RESULT_OK the address comes from the bundle when one is present and otherwise
            // stays null, and it is saved to prefs before being sent as an ADD. RESULT_CANCELED
            // finishes with error_details 1, and any other result code leaves the activity open.
            if (-1 == resultCode) {
                Address address = null;
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("com.sec.unifiedwfc.ADDRESS_BUNDLE");
                    if (bundle != null) {
                        address = (Address) bundle.getParcelable("com.sec.unifiedwfc.ADDRESS_DATA");
                    }
                }
                WfcUtil.saveAddressToPrefs(address, this.activityContext);
                startAddressTask(new RequestInfo("ADD", address, nextRequestId(), this.phoneId));
            } else if (resultCode == 0) {
                Log.i(TAG, "RESULT_CANCELED - finish");
                finishWithResult(0, 1);
            }
        }
    }

    /**
     * Reads the launch extras: slot and launch_mode default to 0, and call_list and qs default to
     * -1. Requests start in onResume, not here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        activeNetwork = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) activityContext.getSystemService(Context.TELEPHONY_SERVICE);
        launchMode = getIntent().getIntExtra("launch_mode", 0);
        callListMode = getIntent().getIntExtra("call_list", -1);
        quickSettingsMode = getIntent().getIntExtra("qs", -1);
        phoneId = getIntent().getIntExtra("slot", 0);
        VzwOptInUtils.appendIntAndLog(new StringBuilder("Launch Mode: "), launchMode, TAG);
        int mode = launchMode;
        // A mode outside 0..2 finishes at once with result 0. Because that mode is neither 0 nor
        // 2, finishWithResult changes no setting, so launch_mode 5 only sets result 0 and
        // finishes.
        if (mode < 0 || mode > 2) {
            Log.i(TAG, "Invalid mode received");
            finishWithResult(0, 1);
        }
    }

    /**
     * Dismisses each dialog the activity may own before it is torn down, because a dialog still
     * attached to a destroyed activity's window is leaked.
     */
    @Override
    public final void onDestroy() {
        dismissIfShowing(this.confirmPartialDialog);
        dismissIfShowing(this.failurePartialDialog);
        dismissIfShowing(this.invalidAddressDialog);
        dismissIfShowing(this.errorDialog);
        dismissIfShowing(this.alternateAddressDialog);
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Reopens at most one dialog, checked in a fixed order: invalid, error, alternate,
     * confirm-partial, failure-partial. isAddressForceSave is written only when the invalid dialog
     * was showing, so in every other case it reads back false.
     */
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.isAddressForceSave = savedInstanceState.getBoolean("is_address_force_save");
        boolean invalidAddressDialogState = savedInstanceState.getBoolean("invalid_address_dialog");
        boolean errorDialogState = savedInstanceState.getBoolean("error_dialog");
        boolean alternateAddressDialogState = savedInstanceState.getBoolean("alternate_address_dialog");
        boolean confirmPartialDialogState = savedInstanceState.getBoolean("confirm_partial_alert_dialog");
        boolean failurePartialDialogState = savedInstanceState.getBoolean("failure_partial_alert_dialog");
        if (invalidAddressDialogState) {
            showInvalidAddressDialog();
        } else if (errorDialogState) {
            // The error dialog is rebuilt with the current launch mode as its reason.
            showErrorDialog(this.launchMode);
        } else if (alternateAddressDialogState) {
            // The restored list still holds its saved-address and null entries, so it goes back to
            // the dialog as it was, along with the selected position.
            this.alternateAddresses = savedInstanceState.getParcelableArrayList("alternate_addresses");
            this.alternatePosition = savedInstanceState.getInt("alternate_address_position");
            SemLog.i(TAG, "Restored: list: " + this.alternateAddresses.toString());
            SemLog.i(TAG, "Restored: position: " + this.alternatePosition);
            showAlternateAddressDialog(this.alternateAddresses);
        } else if (confirmPartialDialogState) {
            showConfirmPartialDialog();
        } else if (failurePartialDialogState) {
            showFailurePartialDialog();
        }
    }

    /**
     * Order matters here. A deferred error is shown first and ends the method. Next, a mode-0
     * launch whose MDN already matches the stored one, with no opt-in pending, just enables Wi-Fi
     * calling and finishes. Only after those checks is the retained fragment found or created.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Log.i(TAG, "onResume called");
        if (this.pendingErrorDialog) {
            this.pendingErrorDialog = false;
            showErrorDialog(3);
            return;
        }
        String imsi = WfcUtil2.getMdnOrImsi(this.activityContext, this.phoneId);
        AddressVerification addressVerification = this.activityContext;
        // Compares the current MDN or IMSI, ignoring case, with the vowifi_mdn value that
        // WfcSettingsDb.setMdn writes after a successful query or add.
        boolean imsiMatchesStoredMdn = imsi.equalsIgnoreCase(
                WfcSettingsDb.getString4(this.phoneId, addressVerification, "vowifi_mdn"));
        VzwOptInUtils.logBoolean("returning value: ", TAG, imsiMatchesStoredMdn);
        if (imsiMatchesStoredMdn && this.launchMode == 0 && !VzwOptInUtils.isOptInFlowPending2(this.activityContext, this.phoneId)) {
            Log.i(TAG, "onCreate: already opted in, enable wifi-call and return");
            WfcRepository.setWfcEnabled(this.phoneId, getApplicationContext(), true);
            finishWithResult(-1, 0);
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        this.mRetainedTaskFragment = (VzwRetainedFragment) manager.findFragmentByTag("retained_fragment");
        // With no fragment yet, one is created and the first request is sent: DELETE for mode 2,
        // QUERY otherwise. A recreated activity finds the retained fragment and sends nothing new.
        if (this.mRetainedTaskFragment == null) {
            Log.i(TAG, "No retained fragment");
            this.mRetainedTaskFragment = new VzwRetainedFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this.mRetainedTaskFragment, "retained_fragment");
            transaction.commit();
            // Runs the commit now, so the lookup below returns the new fragment instead of null.
            manager.executePendingTransactions();
            this.mRetainedTaskFragment = (VzwRetainedFragment) getSupportFragmentManager().findFragmentByTag("retained_fragment");
            RequestInfo requestInfo;
            if (this.launchMode == 2) {
                requestInfo = new RequestInfo("DELETE", null, Integer.valueOf(nextRequestId()), this.phoneId);
            } else {
                requestInfo = new RequestInfo("QUERY", null, Integer.valueOf(nextRequestId()), this.phoneId);
            }
            startAddressTask(requestInfo);
            return;
        }
        Log.i(TAG, "fragment retained");
        // A task still recorded on the fragment brings the progress dialog back.
        if (this.mRetainedTaskFragment.task != null) {
            Log.i(TAG, "Async task running");
            showProgressDialog();
        }
    }

    /**
     * Records which dialogs are showing, plus the alternate list, its position and the force-save
     * flag, for onRestoreInstanceState to rebuild.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (this.invalidAddressDialog != null && this.invalidAddressDialog.isShowing()) {
            outState.putBoolean("invalid_address_dialog", true);
            outState.putBoolean("is_address_force_save", this.isAddressForceSave);
        }
        if (this.errorDialog != null && this.errorDialog.isShowing()) {
            outState.putBoolean("error_dialog", true);
        }
        if (this.alternateAddressDialog != null && this.alternateAddressDialog.isShowing()) {
            outState.putBoolean("alternate_address_dialog", true);
            outState.putParcelableArrayList("alternate_addresses", this.alternateAddresses);
            outState.putInt("alternate_address_position", this.alternatePosition);
        }
        if (this.confirmPartialDialog != null && this.confirmPartialDialog.isShowing()) {
            outState.putBoolean("confirm_partial_alert_dialog", true);
        }
        if (this.failurePartialDialog != null && this.failurePartialDialog.isShowing()) {
            outState.putBoolean("failure_partial_alert_dialog", true);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Marks the activity as running so error dialogs are shown directly. It also refetches the
     * retained fragment, which is null until onResume first creates it.
     */
    @Override
    public final void onStart() {
        super.onStart();
        Log.i(TAG, "onStart called");
        sIsActivityRunning = true;
        this.mRetainedTaskFragment = (VzwRetainedFragment) getSupportFragmentManager().findFragmentByTag("retained_fragment");
    }

    /**
     * The progress dialog is dismissed here, and onResume shows it again if a task is still
     * recorded. Error dialogs raised from now until the next onStart are deferred.
     */
    @Override
    public final void onStop() {
        super.onStop();
        Log.i(TAG, "onStop called");
        dismissProgressDialog();
        sIsActivityRunning = false;
    }

    /**
     * Null-safe dismiss that onDestroy applies to each dialog field.
     */
    public static void dismissIfShowing(AlertDialog alertDialog) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
