/*
 * Turns an entitlement-status broadcast into background work. onReceive reads the activation mode
 * and phone id, stores the extras that belong to that mode, and enqueues a one-time
 * Ts43EntitlementWorker carrying the same values as input data. For modes 2 and 3 the service-flow
 * URL and post data are saved through ConfigStore. For modes 0 and 1 the incompatibility message
 * goes into the "vowifiPrefsFile" preferences under a phone-scoped key. Any other mode is still
 * enqueued and left for the worker to reject.
 */
package com.sec.unifiedwfc.ts43;

import app.common.log.VzwOptInUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import app.wfc.util.ConfigStore;

import app.messaging.WfcUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.unifiedwfc.VoWifiApplication;

import java.util.HashMap;

public class Ts43EntitlementReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        VzwOptInUtils.logString("onReceive ", intent.getAction(), "[UNWFC]-- TS43EntitlementReceiver");
        // Missing extras default to 0, so a broadcast with no mode is handled as mode 0, and one
        // with no phone id targets phone 0.
        int intExtra = intent.getIntExtra("vowifiActivationMode", 0);
        int intExtra2 = intent.getIntExtra("phoneId", 0);
        Log.i("[UNWFC]-- TS43EntitlementReceiver", "extras PhoneId:" + intExtra2 + " VOWIFI_ACTIVATIONMODE:" + intExtra);
        HashMap m = new HashMap<>();
        m.put("reason", "TS43_ENTITLEMENT_STATUS");
        m.put("vowifiActivationMode", intExtra);
        m.put("phoneId", Integer.valueOf(intExtra2));
        // Both strings are stored even when null, because the worker is the one that checks them.
        if (intExtra == 2 || intExtra == 3) {
            String stringExtra = intent.getStringExtra("serviceflow_url");
            String stringExtra2 = intent.getStringExtra("serviceflow_userdata");
            Log.i("[UNWFC]-- TS43EntitlementReceiver", "URL:" + WfcUtil.maskSensitive(stringExtra) + " postData:" + WfcUtil.maskSensitive(stringExtra2));
            m.put("serviceflow_url", stringExtra);
            m.put("serviceflow_userdata", stringExtra2);
            ConfigStore.saveTs43Data(intExtra2, context, stringExtra, stringExtra2);
        } else if (intExtra == 0 || intExtra == 1) {
            String stringExtra3 = intent.getStringExtra("vowifiMessageForIncompatible");
            VzwOptInUtils.logString("setTs43 ErrorMsg:", stringExtra3, "[UNWFC]-- WfcSharedPref");
            // apply() writes asynchronously, so the message may not be on disk yet when the worker
            // starts.
            context.getSharedPreferences("vowifiPrefsFile", 0).edit()
                    .putString(ConfigStore.phoneScopedKey("ts43_errorMsg", intExtra2), stringExtra3).apply();
        }
        WorkManager workManager = VoWifiApplication.instance.getWorkManager();
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(Ts43EntitlementWorker.class);
        // putAll copies the map into WorkManager Data, and these keys are exactly the ones the
        // worker reads back.
        Data eventPayload = new Data.Builder().putAll(m).build();
        // If the app has no expedited quota left, the request runs as ordinary work instead of
        // being dropped.
        builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
        builder.setInputData(eventPayload);
        workManager.enqueue(builder.build());
    }
}
