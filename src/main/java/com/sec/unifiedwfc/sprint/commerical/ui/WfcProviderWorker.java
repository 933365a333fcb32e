/*
 * Handles the wfc_state_change work event. It reads a boolean "status" from the input data, stores
 * service state 3 in WfcPrefsStore when it is true and 2 otherwise, then refreshes the Wi-Fi
 * calling quick settings tile. Other reasons are only logged.
 */
package com.sec.unifiedwfc.sprint.commerical.ui;

import app.common.log.VzwOptInUtils;

import androidx.work.Data;

import app.wfc.prefs.WfcPrefsStore;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.messaging.QsTileUtil;

import java.util.Map;

public class WfcProviderWorker extends Worker {

    public WfcProviderWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Result doWork() {
        Data inputData = getInputData();
        String reason = inputData.getString("reason");
        Map<String, Object> valueMap = inputData.getKeyValueMap();
        boolean status = false;
        // A missing or non-Boolean status counts as false, which gives state 2.
        Object statusObj = valueMap.get("status");
        if (statusObj instanceof Boolean) {
            status = (Boolean) statusObj;
        }
        if ("wfc_state_change".equals(reason)) {
            VzwOptInUtils.logString("Processing work event : ", reason, "[UNWFC]-- ");
            int state = 2;
            if (status) {
                state = 3;
            }
            Context context = getApplicationContext();
            WfcPrefsStore store = WfcPrefsStore.getInstance(context);
            store.setServiceState(state);
            QsTileUtil.updateWfcInQuickSettings(context, true);
        } else {
            Log.e("[UNWFC]-- ", "Unhandled event : " + reason);
        }
        // Success is reported for handled and unhandled events alike, so no retry is scheduled.
        return Result.success();
    }
}
