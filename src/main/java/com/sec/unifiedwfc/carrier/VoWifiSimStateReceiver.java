/*
 * Turns SIM state broadcasts into queued background work. onReceive records each slot's reported
 * state in simStates, then passes the slot, subscription and state to requestWork. requestWork
 * enqueues a one-time VoWifiSimStateWorker job that carries those values as input data. The worker
 * also reads simStates and rewrites it when a SIM goes away, and while isFinishing is set
 * requestWork drops new jobs.
 */
package com.sec.unifiedwfc.carrier;

import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.Data;
import androidx.work.WorkManager;
import app.net.DismissRunnable;
import androidx.work.WorkRequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sec.unifiedwfc.VoWifiApplication;

import java.util.HashMap;
import java.util.HashSet;

public class VoWifiSimStateReceiver extends BroadcastReceiver {
    // A set of WorkerRequest IDs that have been requested.
    public static HashSet pendingWorkIds = new HashSet<>();
    /**
     * Last reported state for slots 0 and 1. Both start as "UNKNOWN" until a broadcast for that
     * slot arrives.
     */
    public static final String[] simStates = new String[]{"UNKNOWN", "UNKNOWN"};
    public static boolean isFinishing = false;
    public static void requestWork(int phoneId, int subId, String simState) {
        if (isFinishing) { // do not queue jobs while finishing
            Log.i("[UNWFC]-- SimRx", "During mIsFinishing, requestWork will be ignored");
            return;
        }

        WorkManager envSwitcher = VoWifiApplication.instance.getWorkManager();
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(VoWifiSimStateWorker.class);
        HashMap<String, Object> stateData = new HashMap<>();
        stateData.put("reason", simState);
        stateData.put("slotId", phoneId);
        stateData.put("subId", subId);
        Data stateDataExt = new Data.Builder().putAll(stateData).build();
        // Asks for expedited execution, but once the expedited quota is used up the job runs as
        // ordinary work instead of being rejected.
        builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
        builder.setInputData(stateDataExt);
        WorkRequest workRequest = builder.build();
        envSwitcher.enqueue(workRequest);
        // The id is recorded only after enqueue, so every id in the set belongs to a request
        // already handed to WorkManager.
        pendingWorkIds.add(workRequest.getId());
        // Posted to the main looper, so it runs after this method returns, whichever thread called
        // requestWork.
        new Handler(Looper.getMainLooper()).post(new DismissRunnable(envSwitcher, workRequest, 7, false));
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!"android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction()))
            return;

        String simState = intent.getStringExtra("ss");
        int phoneId = intent.getIntExtra("phone", 0);

        // Only slots 0 and 1 are stored. For example, phone 2 skips this store but still reaches
        // requestWork below.
        if (phoneId >= 0 && phoneId < simStates.length) {
            simStates[phoneId] = simState;
        }
        int subscription = intent.getIntExtra("subscription", -1);
        Log.i("[UNWFC]-- SimRx",
                "SIM_SLOT: " + phoneId + ", subscription: " + subscription + ", simState : " + simState);

        // A negative slot is logged and dropped here, so no job is queued for it.
        if (phoneId < 0) {
            return;
        }

        requestWork(phoneId,subscription,simState);
    }

}
