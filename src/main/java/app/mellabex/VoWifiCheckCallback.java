/*
 * Drives the activation check for one VoWifiCheckActivity. Kind 0 observes a phone number, any
 * other kind observes carrier info, and onUpdate receives a provisioning result. A qualifying
 * number moves observation from registration data to carrier info through a kind-2 instance.
 * Carrier info then shows a VoLTE or Wi-Fi reminder dialog or starts a forced provisioning task.
 * onUpdate stores the result's code as the activity's error code and turns the saved entitlement
 * state into the activity's outcome.
 */
package app.mellabex;

import app.wfc.util.ConfigStore;
import app.messaging.ActivationResult;
import app.messaging.CarrierInfo;
import app.messaging.StateListener;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.sec.unifiedwfc.att.VoWifiCheckActivity;
import com.sec.unifiedwfc.att.VoWifiFinishActivationActivity;

public final class VoWifiCheckCallback implements Observer, StateListener {
	public final int kind;
    public final VoWifiCheckActivity activity;

	public VoWifiCheckCallback(VoWifiCheckActivity activity, int kind) {
		this.kind = kind;
        this.activity = activity;
	}

	@Override
	public void onUpdate(ActivationResult result) {
        VoWifiCheckActivity activity = this.activity;
		// A null result resets the error code to 0, so no earlier code is kept.
		if (result != null) {
            int defaultCode = VoWifiCheckActivity.DEFAULT_CODE;
            activity.getClass();
            activity.errorCode = result.code;
		} else{
            activity.errorCode = 0;
        }
        // The fallback "null" makes a missing entitlement key fall through to the default branch
        // below.
        String attState = ConfigStore.getString(activity.phoneId, activity, "att_entitlement_state", "null");
        Log.i("[UNWFC]-- ChkAct", new StringBuilder(" ATT Entitlement : ").append(attState).append(" ErrorCode: ").append(activity.errorCode).append(" PhoneID: ").append(activity.phoneId).toString());
            
		// Success states end with RESULT_OK, and failed or cancelled states end with
		// RESULT_CANCELED. Any other state, including the fallback, opens the finish-activation
		// screen for this slot with request code 1. Every branch first overwrites the saved status
		// with "null".
		switch (attState) {
		case "ATT_entitlement_tc_e911address_success": 
        case "ATT_entitlement_success":
            ConfigStore.saveStatus(activity, "null", activity.phoneId);
            activity.sendResult(Activity.RESULT_OK);
            break;
        case "ATT_entitlement_failed": 
        case "ATT_entitlement_cancelled":
            ConfigStore.saveStatus(activity, "null", activity.phoneId);
            activity.sendResult(Activity.RESULT_CANCELED);
            break;
        default:
            ConfigStore.saveStatus(activity, "null", activity.phoneId);
            Log.i("[UNWFC]-- ChkAct", "launch Finish Activation Activity");
            int phoneId2 = activity.phoneId;
            Intent i = new Intent();
            i.setClassName("com.sec.unifiedwfc", VoWifiFinishActivationActivity.class.getCanonicalName());
            i.putExtra("slot", phoneId2);
            activity.startActivityForResult(i, 1);
            break;
		}
	}

	@Override
	public void onChanged(Object obj) {
        VoWifiCheckActivity activity = this.activity;
		// The cast depends on the kind: kind 0 receives the phone number and other kinds receive
		// CarrierInfo, so an instance must only observe the matching source.
		switch (kind) {
		case 0: {
            String mdn = (String)obj;

            int defaultCode = VoWifiCheckActivity.DEFAULT_CODE;
            activity.getClass();
            Log.i("[UNWFC]-- ChkAct", "mdn observer : " + WfcUtil.maskSensitive(mdn));
            // If the number passes the shared predicate, the popup observer is detached and
            // resultPending is cleared before the kind-2 instance subscribes to carrier info.
            // Otherwise the check ends at once with RESULT_OK.
            if (WfcUtil.predicate.test(mdn)) {
                WfcRepository wfcRepository = WfcRepository.instance;
                wfcRepository.getRegistrationLive(activity.phoneId).removeObserver(activity.popupObserver);
                activity.resultPending = false;
                wfcRepository.getCarrierInfoLive(activity.phoneId).observe(activity, new VoWifiCheckCallback(activity, 2));
            } else {
                activity.sendResult(Activity.RESULT_OK);
            }
			break;
        }
		default: {
            CarrierInfo info = (CarrierInfo)obj;

            // A null carrier info value does nothing.
            if (info == null) {                
                int defaultCode = VoWifiCheckActivity.DEFAULT_CODE;
                activity.getClass();
            } else {
                // The VoLTE dialog comes first and the Wi-Fi reminder second, and the reminder is
                // skipped while resultPending is set. Provisioning starts only when neither dialog
                // applies.
                if(activity.isVoiceCallTypeSet(info, activity.phoneId)) {                    
                    activity.showVolteDialog(WfcUtil2.getVoWifiEnabledPhoneId(activity.getApplicationContext()));
                } else if (!activity.resultPending && activity.isWifiReminderNeeded(info, activity.phoneId)) {
                    activity.showWifiDialog(WfcUtil2.getVoWifiEnabledPhoneId(activity.getApplicationContext()));
                } else {
                    WfcRepository wfcRepository = WfcRepository.instance;
                    // No second task starts while isTaskRunning reports one. The new task uses the
                    // NSDS client with forceRefresh true and clearOnly false, and toggleObserver
                    // is passed as its listener.
                    if(!wfcRepository.isTaskRunning(activity.toggleObserver)) {
                        int phoneId = activity.phoneId;
                        NsdsClient eagerSingleton = NsdsClient.INSTANCE;

                        wfcRepository.executeTask(new ProvisioningTask(eagerSingleton, phoneId, true, false), activity.toggleObserver);
                    } else {
                        Log.i("[UNWFC]-- ChkAct", "activation task already in progress : ");
                    }
                }
            }
			break;
        }
		}
	}
}
