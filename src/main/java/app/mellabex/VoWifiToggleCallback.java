/*
 * Carries out a direct Wi-Fi calling toggle for VoWifiDirectToggleActivity, always using the
 * activity's static phoneId as the slot. Kind 0 compares the current enabled state with the
 * requested one. When a change is needed and allowed, it swaps the VoLTE observer for a kind-2
 * carrier-info observer. That step checks call restrictions and then shows a dialog or starts a
 * provisioning task built from the carrier's provision step. onUpdate ends the activity and sends
 * failures to an alert popup first.
 */
package app.mellabex;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.Observer;

import app.messaging.ActivationResult;
import app.messaging.CarrierInfo;
import app.messaging.EmergencyAddressUpdater;
import app.messaging.ErrorCode;
import app.messaging.ProvType;
import app.messaging.StateListener;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;

import com.sec.unifiedwfc.VoWifiApplication;
import com.sec.unifiedwfc.att.VoWifiDirectToggleActivity;

public final class VoWifiToggleCallback implements Observer, StateListener {
    public final int kind;
    public final VoWifiDirectToggleActivity activity;

    public VoWifiToggleCallback(VoWifiDirectToggleActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public void onUpdate(ActivationResult provResult) {
        int defaultCode = VoWifiDirectToggleActivity.phoneId;
        VoWifiDirectToggleActivity activity = this.activity;
        activity.getClass();

        Log.i("[UNWFC]-- UXLess", "WfcRepository.ViewCallBack");
        
        // The popup opens only for a non-null result that carries an error and did not activate. A
        // null result or any other outcome finishes through finishWithResult.
        if (provResult != null && provResult.errorCode != ErrorCode.UI_ERROR_NONE && !provResult.activated) {
            Intent intent = new Intent();
            intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcCallAlertPopupActivity");
            intent.setAction("android.intent.action.MAIN");
            intent.setFlags(67108864);
            intent.putExtra("PHONEID", VoWifiDirectToggleActivity.phoneId);
            // The popup receives the slot and the numeric error code.
            intent.putExtra("TYPE", provResult.errorCode.code);
            intent.putExtra("removeFromRecent",true);
            activity.startActivity(intent);
            
            Log.i("[UNWFC]-- UXLess", "Finish: provReturn: " + provResult);
            activity.finish();
        } else {
            Log.i("[UNWFC]-- UXLess", "FinishAndRemoveTask");
            activity.finishWithResult();
        }
    }

    @Override
    public void onChanged(Object obj) {
        VoWifiDirectToggleActivity activity = this.activity;
        switch (kind) {
        case 0: {
            Boolean enabled = (Boolean)obj;

            int defaultCode = VoWifiDirectToggleActivity.phoneId;
            activity.getClass();
            
            Log.i("[UNWFC]-- UXLess", "vowifi enable : " + enabled);
            int subId;
            Context appContext = VoWifiApplication.appContext;
            int phoneId = VoWifiDirectToggleActivity.phoneId;
            subId = WfcUtil2.getSubscriptionId(appContext, phoneId);
            // A null value is ignored. If the state already equals requestedToggle, the activity
            // finishes. A request to turn WFC off while ePDG calling is allowed for the
            // subscription is refused the same way.
            if (enabled != null) {
                if (enabled.equals(activity.requestedToggle)) {
                    Log.i("[UNWFC]-- UXLess", "Already at : " + activity.requestedToggle);
                    activity.finishWithResult();
                } else if (!activity.requestedToggle && WfcUtil.isEpdgCallAllowed(activity.getApplicationContext(), subId)) {
                    Log.i("[UNWFC]-- UXLess", "Trying to toggle off WFC during wifi call, returning...");
                    activity.finishWithResult();
                } else {
                    // The VoLTE observer is detached and pendingToggle is cleared before the
                    // kind-2 instance begins observing carrier info for the slot.
                    WfcRepository wfcRepository = WfcRepository.instance;
                    wfcRepository.getWfcLive(VoWifiDirectToggleActivity.phoneId).removeObserver(activity.volteObserver);
                    activity.pendingToggle = false;
                    wfcRepository.getCarrierInfoLive(phoneId).observe(activity, new VoWifiToggleCallback(activity, 2));
                }
            }
            break;
        }
        default: {
            CarrierInfo info = (CarrierInfo)obj;

            int defaultCode = VoWifiDirectToggleActivity.phoneId;
            activity.getClass();

            if (info != null) {
                int subId = WfcUtil2.getSubscriptionId(activity, defaultCode);
                Log.i("[UNWFC]-- UXLess", "Attempting to activate for slotID: " + defaultCode + " subID: " + subId);
                // If the carrier info disallows changing the setting in the current call state,
                // the activity finishes without any dialog or task.
                if(!info.allowWfcSettingBasedOnCall(activity, subId)) {
                    Log.i("[UNWFC]-- UXLess", "Not allowed to toggle WFC during call");
                    activity.finishWithResult();
                    return;
                }

                // Branches are tried in order. An enable request with a voice call type set shows
                // the VoLTE dialog. An enable request without pendingToggle that needs the Wi-Fi
                // reminder, checked for the VoWifi-enabled phone rather than the slot, shows the
                // Wi-Fi dialog. A pending or enable request provisions, and only a plain disable
                // reaches the last branch.
                if(activity.requestedToggle && activity.isVoiceCallTypeSet(info, defaultCode)) {
                    activity.showVolteDialog(defaultCode);
                } else if( !activity.pendingToggle && activity.requestedToggle && activity.isWifiReminderNeeded(info, WfcUtil2.getVoWifiEnabledPhoneId(activity.getApplicationContext()))) {
                    activity.showWifiDialog(WfcUtil2.getVoWifiEnabledPhoneId(activity.getApplicationContext()));
                } else if( activity.pendingToggle || activity.requestedToggle ) {
                    WfcRepository wfcRepository = WfcRepository.instance;

                    // forceRefresh is taken from requestedToggle, so a task started for
                    // pendingToggle alone runs without a forced refresh. The step is skipped while
                    // isTaskRunning reports a task.
                    if(!wfcRepository.isTaskRunning(activity.toggleObserver)) {
                        Log.i("[UNWFC]-- UXLess", "Activating");
                        boolean requestedToggle = activity.requestedToggle;
                        EmergencyAddressUpdater emergencyAddressUpdater = info.provisionStep.createStateHolder();
                        wfcRepository.executeTask(new ProvisioningTask(emergencyAddressUpdater, defaultCode, requestedToggle, false), activity.toggleObserver);
                    } else {
                        Log.i("[UNWFC]-- UXLess", "entitlement task already in progress : ");
                    }
                } else {
                    WfcUtil2.getVoWifiEnabledPhoneId(activity.getApplicationContext());
                    int defaultCarrierId = WfcUtil3.NO_VALUE;
                    // For a disable request, VZW carriers get the WFC-off dialog instead of an
                    // immediate task, and other carriers run the provisioning task.
                    if (WfcUtil3.isCarrier(info, ProvType.VZW)) {
                        activity.showWfcOffDialog(WfcUtil2.getVoWifiEnabledPhoneId(activity.getApplicationContext()));
                        break;
                    } else {
                        WfcRepository wfcRepository = WfcRepository.instance;
                        if(!wfcRepository.isTaskRunning(activity.toggleObserver)) {
                            Log.i("[UNWFC]-- UXLess", "Activating");
                            // requestedToggle is always false in this branch, so the task runs
                            // with forceRefresh false.
                            boolean requestedToggle = activity.requestedToggle;
                            EmergencyAddressUpdater emergencyAddressUpdater = info.provisionStep.createStateHolder();
                            wfcRepository.executeTask(new ProvisioningTask(emergencyAddressUpdater, defaultCode, requestedToggle, false), activity.toggleObserver);
                        } else {
                            Log.i("[UNWFC]-- UXLess", "entitlement task already in progress : ");
                        }
                        break;
                    }
                }
            }
            break;
        }
        }
    }
}
