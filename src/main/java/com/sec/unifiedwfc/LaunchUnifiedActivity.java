/*
 * Starts Wi-Fi calling from a launch intent: it either toggles the feature directly, shows a
 * carrier popup, starts a provisioning task, or opens the settings screen. onCreate copies the
 * intent extras into static VoWifiApplication fields, and initialize() branches on those fields.
 * onResume runs initialize() unless the provisioning flag "prov_status_key" is "0", in which case
 * a VzwAddressTask runs first. Handler messages coordinate result handling across lifecycle calls:
 * onActivityResult posts 10000 (and sometimes 10002), and onNewIntent posts 10001. A pending 10000
 * makes onResume run resumeRunnable instead of initializing again.
 */
package com.sec.unifiedwfc;

import app.common.log.VzwOptInUtils;

import app.messaging.CarrierInfo;
import app.messaging.ProvType;
import app.messaging.QsTileUtil;
import app.messaging.UiUtility;
import app.messaging.WfcRepository;
import app.messaging.WfcSettingsDb;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;


import app.retry.UiTaskRunnable;

import app.ui.LaunchTask;
import app.ui.RetainedFragment;
import app.ui.VzwAddressTask;
import app.ui.WeakHandler;

import welnetix.service.WelnetixAgentClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

public class LaunchUnifiedActivity extends Activity {

    /**
     * Static so a recreated instance sees the same fragment, and through it any LaunchTask that is
     * still running.
     */
    public static RetainedFragment retainedFragment;
    public ProgressBar progressBar;
    public LaunchUnifiedActivity activityContext;
    /**
     * Set from the "removeFromRecent" extra of a returned result; finishActivity uses it to choose
     * between finishAndRemoveTask and finish.
     */
    public boolean removeFromRecent = false;
    /**
     * Run by onResume only when a delayed 10000 message was still queued, meaning a result had
     * just come back.
     */
    public final UiTaskRunnable resumeRunnable = new UiTaskRunnable(2, this);
    public AlertDialog dialog;
    public TelephonyManager telephonyManager;
    public CarrierInfo carrier;
    public SharedPreferences preferences;
    public VzwAddressTask queryTask;
    /**
     * Handles what 10000 (posted after results), 10001 (a 500 ms window after onNewIntent) and
     * 10002 (success for a slot, passed in arg1).
     */
    public final WeakHandler handler = new WeakHandler(this);

    /**
     * enable is the state to switch to, not the current one. Flag 131072 is
     * FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing toggle activity is brought forward rather
     * than stacked.
     */
    public static Intent buildVoWifiToggleIntent(Boolean enable, int phoneId) {
        Intent intent = new Intent();
        intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.att.VoWifiDirectToggleActivity");
        intent.putExtra("VOWIFI", enable);
        intent.putExtra("PHONEID", phoneId);
        intent.addFlags(131072);
        return intent;
    }

    /**
     * Each extra goes into a static field whose name does not match the key:
     * "call_list"→lastSlotId, "delete_addr"→savedSimState, "qs"→lastSimState, "edge"→pendingFlag,
     * "slot"→retryCount, "opt_in"→completedFlag. Missing int extras become -1, except "slot",
     * which becomes 0; missing booleans become false.
     */
    public static void readLaunchExtras(Intent intent) {
        if (!intent.hasExtra("call_list") && !intent.hasExtra("qs") && !intent.hasExtra("token")
                && !intent.hasExtra("edge")) {
            intent.hasExtra("delete_addr");
        }
        Log.d("[UNWFC]-- LAUNCH", intent.toUri(0));
        VoWifiApplication.lastSlotId = intent.getIntExtra("call_list", -1);
        VoWifiApplication.savedSimState = intent.getIntExtra("delete_addr", -1);
        VoWifiApplication.launchStatus = intent.getIntExtra("status", -1);
        VoWifiApplication.lastSimState = intent.getIntExtra("qs", -1);
        intent.getBooleanExtra("qs_tile_state", false);
        VoWifiApplication.pendingFlag = intent.getBooleanExtra("edge", false);
        VoWifiApplication.retryCount = intent.getIntExtra("slot", 0);
        VoWifiApplication.completedFlag = intent.getBooleanExtra("opt_in", false);
        VzwOptInUtils.appendBooleanAndLog(new StringBuilder("Extras : call_list : ").append(VoWifiApplication.lastSlotId)
                .append(" delete_addr : ").append(VoWifiApplication.savedSimState).append(" status : ")
                .append(VoWifiApplication.launchStatus).append(" qs : ").append(VoWifiApplication.lastSimState)
                .append(" EDGE : ").append(VoWifiApplication.pendingFlag).append(" PHONE_ID : ")
                .append(VoWifiApplication.retryCount).append(" OPT_IN_LAUNCHED : "),
                VoWifiApplication.completedFlag, "[UNWFC]-- LAUNCH");
    }

    public final void closeDialogs() {
        Log.i("[UNWFC]-- LAUNCH", "closeDialogs");
        if (progressBar != null && progressBar.isAnimating()) {
            progressBar.setVisibility(ProgressBar.GONE);
            progressBar = null;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Decides whether one or two SIMs are handled. For each one it makes sure CarrierInfo is
     * cached, then tries the direct toggle paths. Each direct path finishes and returns; otherwise
     * control falls through to the provisioning or settings launch.
     */
    public final void initialize() {
        int enableDuos;
        boolean call_off;
        Intent intent = null;

        Log.i("[UNWFC]-- LAUNCH", "init");

        // Both SIMs are handled only when a multi-SIM config is set and the menu setting is 3;
        // every other case uses one SIM.
        if (WfcUtil2.isMultiSimConfigSet() && WfcUtil2.getVoWifiMenuEnabled(activityContext) == 3) {
            enableDuos = 2;
        } else {
            enableDuos = 1;
        }

        if (enableDuos == 2) {
            for (int phoneId = 0; phoneId < enableDuos; phoneId++) {
                if (!WfcRepository.isCarrierLoaded(phoneId)) {
                    WfcRepository.setCarrier(CarrierInfo.loadCarrier(activityContext, phoneId), phoneId);
                }
            }
        } else {
            int phoneId = WfcUtil2.getVoWifiEnabledPhoneId(activityContext);
            if (!WfcRepository.isCarrierLoaded(phoneId)) {
                WfcRepository.setCarrier(CarrierInfo.loadCarrier(activityContext, phoneId), phoneId);
            }
        }

        // In single-SIM mode phoneId is overwritten with the enabled slot, so the loop still runs
        // once. For example, slot 1 becomes 2 after the increment, which ends the loop, and slot 0
        // becomes 1, which also ends it.
        for (int phoneId = 0; phoneId < enableDuos; phoneId++) {
            call_off = false;

            if (enableDuos == 1) {
                phoneId = WfcUtil2.getVoWifiEnabledPhoneId(activityContext);
            }

            CarrierInfo carrierPhone = WfcRepository.getCarrierInfo(phoneId);

            // Reloads when the cached entry is still null, so later carrier checks never get a
            // null CarrierInfo.
            if (carrierPhone == null) {
                Log.i("[UNWFC]-- LAUNCH", "Carrier is null. Initialize again");
                carrierPhone = CarrierInfo.loadCarrier(activityContext, phoneId);
                WfcRepository.setCarrier(carrierPhone, phoneId);
            }

            // Direct toggling is tried only for a single-SIM launch with "qs" or "call_list" equal
            // to 1, or whenever the "edge" flag is set, whatever the SIM count.
            if (((VoWifiApplication.lastSimState == 1 || VoWifiApplication.lastSlotId == 1) && enableDuos == 1) || VoWifiApplication.pendingFlag) {
                if (WfcUtil3.isCarrier(carrierPhone, ProvType.OPEN) || WfcUtil3.isCarrier(carrierPhone, ProvType.TMB)) {
                    Log.i("[UNWFC]-- LAUNCH", "OPEN : turn on/off without activity");

                    // call_off is true when the stored value is 0, that is, Wi-Fi calling is off
                    // now. It is therefore the requested new state.
                    call_off = (WfcSettingsDb.getIntWithDefault(activityContext, "wifi_call_enable", 0, phoneId) == 0);

                    // Skipped only when turning on in Canada and the MDN check fails; that case
                    // logs and falls through toward entitlement in the settings or provisioning
                    // path.
                    if (!call_off || !WfcUtil.isVowifiInCanada(activityContext, phoneId) || WfcUtil2.checkVoWiFiMdn2(activityContext, phoneId)) {
                        // A popup is considered only when switching on and a dialog type of 0 or
                        // more exists.
                        if (call_off && WfcUtil3.getDialogType(activityContext, phoneId) > -1) {
                            Log.i("[UNWFC]-- LAUNCH", "OPEN : show popup before turn on/off.");

                            int popupType = WfcUtil3.getDialogType(activityContext, phoneId);

                            if (popupType < 0) {
                                intent = null;
                            } else {
                                intent = new Intent();
                                intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcCallAlertPopupActivity");
                                intent.putExtra("TYPE", popupType);
                                intent.putExtra("PHONEID", phoneId);
                                // Type 3 reorders an existing popup to the front instead of
                                // creating another.
                                if (popupType == 3) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                }
                            }

                            if (intent != null) {
                                Log.i("[UNWFC]-- LAUNCH", "OPEN : WFC Popup is needed before toggle");
                                intent.putExtra("removeFromRecent", true);
                                if (WfcUtil2.isDuosSetting(activityContext)) {
                                    intent.putExtra("isClickfromQS", true);
                                }
                                startActivity(intent);
                            }
                        } else if (VoWifiApplication.pendingFlag) {
                            Log.i("[UNWFC]-- LAUNCH", "TMB : Edge noti popup");
                            Intent intent2 = new Intent();
                            intent2.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcCallAlertPopupActivity");
                            intent2.putExtra("TYPE", 9);
                            intent2.putExtra("PHONEID", phoneId);
                            startActivity(intent2);
                        } else {
                            // The subscription comes from the enabled phone id, not the loop's
                            // phoneId, so in dual-SIM mode the in-call check always looks at that
                            // slot.
                            int subscriptionId = WfcUtil2.getSubscriptionId(activityContext, WfcUtil2.getVoWifiEnabledPhoneId(activityContext));
                            if (WfcUtil.isInCsorEpdgCall(activityContext, subscriptionId)) {
                                Log.i("[UNWFC]-- LAUNCH", "WFC toggling is not allowed in call");
                                // go on with the next phone instead of finishing
                                continue;
                            } else {
                                // Passes the requested new state, which flips the current setting.
                                WfcRepository.setWfcEnabled(phoneId, activityContext, call_off);
                            }
                        }

                        // Reached after the popup, edge popup or toggle branch, even when no popup
                        // intent was built. The tile and menu are refreshed and initialize returns
                        // before any provisioning.
                        QsTileUtil.updateWfcInQuickSettings(activityContext, true);
                        WfcUtil3.requestMenuDataUpdate(activityContext);
                        finish();
                        return;
                    }

                    Log.i("[UNWFC]-- LAUNCH", "OPEN : Go to Wifi calling activity for entitlement.");
                } else if (WfcUtil3.isAttOrAio(carrierPhone)) {
                    if (VoWifiApplication.pendingFlag) {
                        Log.i("[UNWFC]-- LAUNCH", "ATT : Edge noti popup");
                        Intent intent3 = new Intent();
                        intent3.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcCallAlertPopupActivity");
                        intent3.putExtra("TYPE", 11);
                        intent3.putExtra("PHONEID", phoneId);
                        startActivity(intent3);

                        QsTileUtil.updateWfcInQuickSettings(activityContext, true);
                        WfcUtil3.requestMenuDataUpdate(activityContext);
                        finish();
                        return;
                    } else {
                        // True when the stored value is 0, so the toggle activity is asked to turn
                        // the feature on.
                        boolean enableDisableVoWiFi = WfcSettingsDb.getIntWithDefault(activityContext, "wifi_call_enable", 0, phoneId) == 0;

                        Intent intent4 = buildVoWifiToggleIntent(enableDisableVoWiFi, phoneId);
                        startActivity(intent4);
                        finish();
                        return;
                    }
                } else if (WfcUtil3.isCarrier(carrierPhone, ProvType.VZW)) {
                    String myNumber = WfcSettingsDb.getString4(phoneId, activityContext, "vowifi_mdn");
                    // Toggles directly only when no opt-in flow is pending and the stored MDN is
                    // not "0"; otherwise control continues to the provisioning or settings path.
                    if (!VzwOptInUtils.isOptInFlowPending2(activityContext, phoneId) && !myNumber.equals("0")) {
                        call_off = !WfcRepository.isVowifiEnabled(activityContext, phoneId);
                        Intent intent5 = buildVoWifiToggleIntent(call_off, phoneId);
                        startActivity(intent5);
                        finish();
                        return;
                    }
                } else if (!WfcUtil3.isCarrier(carrierPhone, ProvType.SPR)) {
                    call_off = WfcRepository.isVowifiEnabled(activityContext, phoneId) ? false : true;
                    Intent intent6 = buildVoWifiToggleIntent(call_off, phoneId);
                    startActivity(intent6);
                    finish();
                    return;
                }
            }
        }

        // Goes straight to settings for a dual-SIM setting when "call_list" is non-zero and the
        // launch was not an opt-in one.
        if (VoWifiApplication.lastSlotId != 0 && !VoWifiApplication.completedFlag && WfcUtil2.isDuosSetting(this)) {
            Log.i("[UNWFC]-- LAUNCH", "Skipping provisioning check and directly launching UX screen");
            launchSettingsScreen();
        } else {
            Log.i("[UNWFC]-- LAUNCH", "checking if provisioning is needed or just launching UX screen");
            FragmentManager fm = getFragmentManager();
            // If the fragment survived recreation and still holds a task, only a progress bar is
            // created and the method returns, so a second LaunchTask is never started.
            retainedFragment = (RetainedFragment) fm.findFragmentByTag("RetainedFragmentTag");
            if (retainedFragment == null) {
                retainedFragment = new RetainedFragment(0);
                FragmentTransaction fragmentTransaction = fm.beginTransaction().add(retainedFragment, "RetainedFragmentTag");
                fragmentTransaction.commit();
                UiUtility.setupStatusBar(getWindow());
                // Runs the add now so the lookup on the next line returns the fragment just
                // committed.
                fm.executePendingTransactions();
                retainedFragment = (RetainedFragment) getFragmentManager().findFragmentByTag("RetainedFragmentTag");
            } else {
                Log.i("[UNWFC]-- LAUNCH", "fragment retained");
                if (retainedFragment.task != null) {
                    Log.i("[UNWFC]-- LAUNCH", "Async task running");
                    if (progressBar == null) {
                        getString(R.string.loading_body);
                        Log.i("[UNWFC]-- LAUNCH", "ignorign BODY of PD");
                        progressBar = new ProgressBar(activityContext);
                        progressBar.setIndeterminate(true);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }

            // Uses the "slot" extra (retryCount) for opt-in launches or when "call_list" is 0;
            // otherwise it uses the enabled phone id.
            int phoneId = (VoWifiApplication.completedFlag || VoWifiApplication.lastSlotId == 0) ? VoWifiApplication.retryCount : WfcUtil2.getVoWifiEnabledPhoneId(this);
            RetainedFragment fragment = retainedFragment;
            Log.i("[UNWFC]-- LAUNCH", "startAsyncTask for slot: " + phoneId);
            // The fragment's host activity, which after the lookup above is the current instance.
            LaunchUnifiedActivity activity = (LaunchUnifiedActivity) fragment.getActivity();
            String operatorName = WfcUtil2.getSimOperator2(activity.activityContext, phoneId);
            Log.i("[UNWFC]-- LAUNCH", "startAsyncTask: " + operatorName);
            // An empty SIM operator ends the launch unless the operator check is skipped.
            if (!WfcUtil2.isOperatorCheckSkipped() && TextUtils.isEmpty(operatorName)) {
                Log.i("[UNWFC]-- LAUNCH", "Current operator don't support WiFi-Calling feature");
                activity.finishActivity();
                return;
            }
            String gid1 = null;
            // gid1 stays null when the permission is missing; it is only used to log the
            // roaming-partner operator.
            try {
                gid1 = activity.telephonyManager.getGroupIdLevel1();
            } catch (SecurityException e) {
                Log.e("[UNWFC]-- ", "Gid1 not permitted" + e);
            }
            Log.i("[UNWFC]-- LAUNCH", "startAsyncTask - reassigned:" + WfcUtil2.fixRoamingPartnerMccmnc(operatorName, gid1));
            LaunchTask task = new LaunchTask(activity);
            // Stored on the retained fragment so a recreated activity detects the running task.
            fragment.task = task;
            task.execute(new Integer[]{Integer.valueOf(phoneId)});
        }
    }

    /**
     * True only when the stored status is exactly "0"; an absent key reads as "-1".
     */
    public final boolean isProvisioning() {
        boolean provCh = preferences.getString("prov_status_key", "-1").equals("0");
        VzwOptInUtils.logBoolean("isProvisioning: ", "[UNWFC]-- LAUNCH", provCh);
        return provCh;
    }

    /**
     * The condition fails only when lastPhoneId is 0, or when lastSlotId is 0. With no extras,
     * both fields are -1 and onCreate sets lastPhoneId to -1, so the second clause holds and
     * settings opens. The request code (105 for opt-in launches, else 101) decides how
     * onActivityResult reacts.
     */
    public final void launchSettingsScreen() {
        int launchResultCode;
        Intent intent = new Intent();
        intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.ux.activities.VoWifiSettingsActivity");
        intent.addFlags(131072);
        if ((VoWifiApplication.lastSlotId == 1 && VoWifiApplication.lastPhoneId != 0) || (VoWifiApplication.lastSlotId != 0 && VoWifiApplication.savedSimState != 0 && VoWifiApplication.lastPhoneId != 0)) {
            closeDialogs();
            Log.i("[UNWFC]-- LAUNCH", "launchSettingsScreen ux:" + intent);
            if (VoWifiApplication.completedFlag) {
                launchResultCode = 105;
            } else {
                launchResultCode = 101;
            }
            startActivityForResult(intent, launchResultCode);
            return;
        }
        Log.i("[UNWFC]-- LAUNCH", "not launching settings screen...");
        finishActivity();
    }

    /**
     * Always reports result code 0 (RESULT_CANCELED) with error_details 1 to any caller.
     */
    public final void finishActivity() {
        Log.i("[UNWFC]-- LAUNCH", "finishing activity");
        Intent intent = new Intent();
        intent.putExtra("error_details", 1);
        setResult(0, intent);
        if (removeFromRecent) {
            Log.i("[UNWFC]-- LAUNCH", "finishAndRemoveTask");
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    /**
     * commit writes synchronously, so isProvisioning sees the new value immediately; the commit
     * outcome is only logged.
     */
    public final void updateProvisioningStatus(String status) {
        Log.i("[UNWFC]-- LAUNCH", "updateProvisioningStaus:".concat(status));
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("prov_status_key", status);
        boolean provCh = edit.commit();
        VzwOptInUtils.logBoolean("updateProvisioningStaus-end:", "[UNWFC]-- LAUNCH", provCh);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            removeFromRecent = data.getBooleanExtra("removeFromRecent", false);
        }
        Log.i("[UNWFC]-- LAUNCH", "onActivityResult : " + requestCode + "RemoveRecent: " + removeFromRecent + "ResultCode:" + resultCode + "data" + data);

        if (handler.hasMessages(10001)) {
            Log.i("[UNWFC]-- LAUNCH", "onActivityResult ignored ");
            return;
        }
        if (requestCode == 101) {
            handler.sendMessageDelayed(Message.obtain(handler, 10000), 1000);
        }
        if (requestCode == 105 && resultCode == 0) {
            handler.sendMessageDelayed(Message.obtain(handler, 10000), 1000);
        }
        // A 105 result can both schedule 10000 above and be examined here; only RESULT_OK with
        // data goes further.
        if (requestCode == 100 || requestCode == 105) {
            if (resultCode == -1) {
                if (data != null) {
                    int result = data.getIntExtra("error_details", 0);
                    int phoneId = data.getIntExtra("slot", 0);

                    VzwOptInUtils.logTwoValues("result:", result, " phoneId:", phoneId, "[UNWFC]-- LAUNCH");
                    if (result == 0) {
                        Message msg = Message.obtain(handler);
                        msg.what = 10002;
                        msg.arg1 = phoneId;
                        msg.sendToTarget();
                    }
                }
            } else if (resultCode == 0) {
                Log.i("[UNWFC]-- LAUNCH", " Ignore on CANCEL status");
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("[UNWFC]-- LAUNCH", "onConfigurationChanged");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("[UNWFC]-- LAUNCH", "onCreate()");
        UiUtility.applyLandscapeFullScreen2(this);
        activityContext = this;
        // "phone" is Context.TELEPHONY_SERVICE; the manager is later used to read GID1.
        telephonyManager = (TelephonyManager) getSystemService("phone");
        // Mode 0 is MODE_PRIVATE; the preferences belong to this activity and hold
        // "prov_status_key".
        preferences = getPreferences(0);
        readLaunchExtras(getIntent());
        if (isProvisioning()) {
            updateProvisioningStatus("-1");
        }
        VoWifiApplication.sharedBundle = getIntent().getExtras();
        VoWifiApplication.lastPhoneId = -1;
        if (VoWifiApplication.welnetixSupported) {
            WelnetixAgentClient.initialize(getApplicationContext());
        }
    }

    @Override
    public final void onDestroy() {
        Log.i("[UNWFC]-- LAUNCH", "onDestroy called");
        closeDialogs();
        updateProvisioningStatus("-1");
        if (queryTask != null) {
            Log.i("[UNWFC]-- LAUNCH", "Canceling QueryTask");
            queryTask.cancel(true);
            queryTask = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handler.removeMessages(10000);
        handler.sendMessageDelayed(Message.obtain(handler, 10001), 500);
        Log.i("[UNWFC]-- LAUNCH", "onNewIntent");
        readLaunchExtras(intent);
        updateProvisioningStatus("-1");
        VoWifiApplication.sharedBundle = intent.getExtras();
        VoWifiApplication.lastPhoneId = -1;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    Log.i("[UNWFC]-- LAUNCH", "Phone state permission granted");
                    initialize();
                    return;
                } else {
                    Log.i("[UNWFC]-- LAUNCH", "Permission denied by user.");
                    finishActivity();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.i("[UNWFC]-- LAUNCH", "onResume called");
        if (handler.hasMessages(10000)) {
            handler.removeMessages(10000);
            resumeRunnable.run();
        } else {
            Uri uri = WfcUtil2.mnoUri;
            if (isProvisioning()) {
                queryTask = new VzwAddressTask(0, this);
                queryTask.execute(new Void[0]);
            } else {
                initialize();
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.i("[UNWFC]-- LAUNCH", "onStop called");
        closeDialogs();
    }
}
