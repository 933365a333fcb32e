/*
 * Runs the launch decision for one SIM slot. The background step reads the stored "vowifi_mdn"
 * setting for that slot. The main-thread step then picks one outcome: finish when the slot has no
 * carrier info, open settings during a call, start provisioning, or open settings. onPreExecute
 * creates the activity's progress bar when none exists. The task writes the activity's carrier and
 * progressBar and clears the retained fragment's task reference.
 */
package app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import app.messaging.CarrierInfo;
import app.messaging.WfcRepository;
import app.messaging.WfcSettingsDb;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.common.log.VzwOptInUtils;

import com.sec.unifiedwfc.LaunchUnifiedActivity;
import com.sec.unifiedwfc.R;
import com.sec.unifiedwfc.VoWifiApplication;

public final class LaunchTask extends AsyncTask {
    /**
     * Set in doInBackground and read again in onPostExecute, so both steps use the same slot.
     */
    public int slot;
    public final LaunchUnifiedActivity activity;

    public LaunchTask(LaunchUnifiedActivity activity) {
        this.slot = 0;
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // execute must receive Integer arguments, because the cast needs an Integer array; the
        // first element is the slot.
        this.slot = ((Integer[]) params)[0];
        VzwOptInUtils.appendIntAndLog(new StringBuilder("doInBackground for slot: "), this.slot, "[UNWFC]-- LAUNCH");
        return WfcSettingsDb.getString4(this.slot, this.activity.activityContext, "vowifi_mdn");
    }

    @Override
    public void onPostExecute(Object obj) {
        String mdn = (String) obj;
        LaunchUnifiedActivity mainActivity = this.activity;
        Log.i("[UNWFC]-- LAUNCH", "onPostExecute : " + mainActivity.carrier + " voWifiMdn:" + WfcUtil.maskSensitive(mdn));
        // Clearing the reference keeps RetainedFragment.onDestroy from cancelling a task that has
        // already finished.
        LaunchUnifiedActivity.retainedFragment.task = null;
        CarrierInfo carrierInfo = mainActivity.carrier = WfcRepository.getCarrierInfo(this.slot);
        // With no carrier info the activity finishes without opening settings.
        if (carrierInfo == null) {
            WfcUtil2.getSimOperator2(mainActivity.activityContext, this.slot);
            Log.i("[UNWFC]-- LAUNCH", "Current operator don't support WiFi-Calling feature");
            mainActivity.finishActivity();
            return;
        } else {
            // The call-state check applies only when lastSimState or lastSlotId equals 1.
            if (VoWifiApplication.lastSimState == 1 || VoWifiApplication.lastSlotId == 1) {
                Log.i("[UNWFC]-- LAUNCH", "getCallStatus");
                String op_id = mainActivity.carrier.code;
                // Carrier codes "1" and "4" skip the telephony read and count as idle, so they
                // never block here.
                int callState = (op_id.equals("1") || op_id.equals("4")) ? 0 : mainActivity.telephonyManager.getCallState();
                // Code "100" uses the Duos and CS/ePDG checks instead of the plain call state.
                if (op_id.equals("100")) {
                    // A Duos setting skips the in-call block and falls through to the provisioning
                    // check.
                    if (WfcUtil2.isDuosSetting(mainActivity.activityContext)) {
                        Log.i("[UNWFC]-- LAUNCH", "Open-Duos, LauchUnifiedActivity");
                    } else if (WfcUtil.isInCsorEpdgCall(mainActivity.activityContext, WfcUtil2.getSubscriptionId(mainActivity.activityContext, WfcUtil2.getVoWifiEnabledPhoneId(mainActivity.activityContext)))) {
                        Log.i("[UNWFC]-- LAUNCH", "Open, During CS or Epdg Call");
                        Log.i("[UNWFC]-- LAUNCH", "During call wfc can't be toggled");
                        mainActivity.finishActivity();
                        mainActivity.launchSettingsScreen();
                        return;
                    }
                } else if (callState != 0) {
                    Log.i("[UNWFC]-- LAUNCH", "During call wfc can't be toggled");
                    mainActivity.finishActivity();
                    mainActivity.launchSettingsScreen();
                    return;
                }
            }
            // Provisioning starts only when the carrier's provisioning step is enabled and the
            // stored value is "0". completedFlag, a zero lastSlotId or a non-Duos setting also has
            // to hold.
            if (mainActivity.carrier.provisionStep.isEnabled() && mdn.equals("0")
                    && (VoWifiApplication.completedFlag || VoWifiApplication.lastSlotId == 0 || !WfcUtil2.isDuosSetting(mainActivity.activityContext))) {
                Log.i("[UNWFC]-- LAUNCH", "Starting provisioning for slot: " + this.slot);
                mainActivity.updateProvisioningStatus("0");
                CarrierInfo provInfo = mainActivity.carrier;
                LaunchUnifiedActivity ctx = mainActivity.activityContext;
                Bundle globals = VoWifiApplication.sharedBundle;
                Intent provIntent = provInfo.provisionStep.startProvisioning(ctx, globals);
                provIntent.putExtra("slot", this.slot);
                // An intent with no component returns without opening anything, so the settings
                // screen is not shown either.
                if (provIntent.getComponent() != null) {
                    // Example: completedFlag true gives request code 105; otherwise 100.
                    int reqCode = VoWifiApplication.completedFlag ? 105 : 100;
                    mainActivity.startActivityForResult(provIntent, reqCode);
                    return;
                }
                return;
            }
        }
        // Every path that neither finished, returned for provisioning nor blocked a call ends
        // here.
        mainActivity.launchSettingsScreen();
    }

    @Override
    public void onPreExecute() {
        Log.i("[UNWFC]-- LAUNCH", "onPreExecute UnifiedLaunchTask");
        ProgressBar pb = this.activity.progressBar;
        // The bar is created only once. Later runs log and leave the existing bar as it is.
        if (pb == null) {
            Log.i("[UNWFC]-- LAUNCH", "onPreExecute PD is not running");
            this.activity.getString(R.string.loading_body);
            Log.i("[UNWFC]-- LAUNCH", "ignorign BODY of PD");
            this.activity.progressBar = new ProgressBar(this.activity.activityContext);
            this.activity.progressBar.setIndeterminate(true);
            this.activity.progressBar.setVisibility(View.VISIBLE);
            return;
        }
        Log.i("[UNWFC]-- LAUNCH", "PD is not null");
    }
}
