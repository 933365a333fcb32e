/*
 * Turns alarm broadcasts into one-off WorkManager jobs that WfcAlarmWorker handles, using the
 * broadcast action as "reason". The worker acts on four actions: the roaming alarm, the
 * twenty-days alarm, and the skip and do-not-show-again notification actions; anything else is
 * logged. They share the active-time counter in WfcStateManager. The twenty-days alarm counts it
 * up and resets it at 20, roaming resets it to 0, and do-not-show-again sets it to -1. Every
 * branch except do-not-show-again acts only when WfcUtil2.isCallingPlusMenu() returns true.
 */
package com.sec.unifiedwfc.sprint.commerical.ui;

import app.common.log.VzwOptInUtils;

import app.listeners.WfcManager;

import app.wfc.util.WfcUtil;
import app.wfc.util.ConfigStore;

import app.wfc.prefs.WfcPrefsStore;
import app.wfc.prefs.WfcStateManager;
import app.wfc.prefs.WfcUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.messaging.WfcUtil2;

import java.util.HashMap;

public class WfcAlarmReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String reason = intent.getAction();
        VzwOptInUtils.logString("onReceive ", reason, "[UNWFC]-- ");

        WorkManager mgr = WorkManager.getInstance(context);
        // The receiver only copies the action into the input data and enqueues the work; all
        // decisions happen in the worker. Constraints.NONE lets the work run without waiting for
        // network or charging.
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(WfcAlarmWorker.class);
        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put("reason", reason);
        Data payload = new Data.Builder().putAll(inputData).build();
        builder.setConstraints(Constraints.NONE);
        builder.setInputData(payload);
        mgr.enqueue(builder.build());
    }

    public static class WfcAlarmWorker extends Worker {

        public WfcAlarmWorker(Context appContext, WorkerParameters params) {
            super(appContext, params);
        }

        @Override
        public final Result doWork() {
            Data inputData = getInputData();
            String reason = inputData.getString("reason");
            Log.i("[UNWFC]-- ", "onReceive " + reason);

            boolean canCancel = false;
            if (WfcUtil2.isCallingPlusMenu()) {
                canCancel = true;
            }

            // Actions are compared exactly. A null action matches none of them and ends in the
            // unhandled-reason log.
            boolean isRoaming = "ALARM_INTENT_ROAMING".equals(reason);
            Context context = getApplicationContext();
            if (isRoaming) {
                if (canCancel) {
                    context = context.getApplicationContext();
                    final WfcPrefsStore store = WfcPrefsStore.getInstance(context.getApplicationContext());
                    // If an active time is set, roaming resets the counter to 0, shows
                    // notification 6 and schedules the roaming alarm again.
                    if (WfcUtils.isActiveTimeSet(store)) {
                        WfcStateManager stateManager = store.getStateManager();
                        stateManager.setActiveTime(0);
                        WfcManager.getInstance(context).showNotification(6, 0);
                        Log.i("[UNWFC]-- ", "restart roaming task...");
                        WfcUtil.scheduleRoamingAlarm(context);
                    }
                }
            } else {

                boolean isTwentyDays = "ALARM_INTENT_TWENTYDAYS".equals(reason);
                if (isTwentyDays) {
                    if (canCancel) {
                        context = context.getApplicationContext();
                        final WfcPrefsStore store = WfcPrefsStore.getInstance(context.getApplicationContext());
                        if (WfcUtils.isActiveTimeSet(store)) {
                            WfcStateManager stateManager = store.getStateManager();
                            // The counter is read straight from the vowifi_active_time preferences
                            // (default 0), then incremented and saved. For example, a stored 19
                            // becomes 20, which reaches the threshold, so the notification shows
                            // and the counter goes back to 0. A stored 5 becomes 6 and nothing is
                            // shown.
                            int activeTime = stateManager.context.getSharedPreferences("vowifi_active_time", 0).getInt("vowifi_active_time", 0);
                            stateManager.setActiveTime(++activeTime);

                            if (activeTime >= 20) {
                                Log.i("[UNWFC]-- ", "larger than the specific days for 20 days");

                                WfcManager.getInstance(context).showNotification(6, 0);
                                stateManager.setActiveTime(0);
                            }
                            // The next twenty-days alarm is scheduled whether or not the threshold
                            // was reached.
                            WfcUtil.scheduleTwentyDaysAlarm(context);
                        }
                    }
                } else {
                    if ("com.sec.sprint.wfc.NOTIFICATION_HANDLER_SKIP".equals(reason)) {
                        if (canCancel) {
                            context = context.getApplicationContext();
                            Log.d("[UNWFC]-- ", "Get into skip, notifcation is removed");
                            // Skip removes notification 6 and schedules the twenty-days alarm
                            // again, leaving the counter unchanged.
                            WfcManager.getInstance(context).cancelNotification(6);
                            // collapse the notification shade and other system dialogs
                            Intent closeIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                            closeIntent.setPackage("com.android.systemui");
                            context.sendBroadcast(closeIntent);
                            WfcUtil.scheduleTwentyDaysAlarm(context);
                        }
                    } else if ("com.sec.sprint.wfc.NOTIFICATION_HANDLER_DO_NOT_SHOW_AGAIN".equals(reason)) {

                        final WfcPrefsStore store = WfcPrefsStore.getInstance(context.getApplicationContext().getApplicationContext());
                        Log.d("[UNWFC]-- ", "Get into do not show again, notification is removed");
                        // This branch runs without checking canCancel. It removes the notification
                        // and sets the counter to -1.
                        WfcManager.getInstance(context).cancelNotification(6);
                        // collapse the notification shade and other system dialogs
                        Intent closeIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                        closeIntent.setPackage("com.android.systemui");
                        context.sendBroadcast(closeIntent);

                        WfcStateManager stateManager = store.getStateManager();
                        stateManager.setActiveTime(-1);
                    } else {
                        Log.e("[UNWFC]-- ", "Unhandled reason : " + reason);
                    }
                }
            }
            // Every path, handled or not, reports success, so WorkManager does not retry.
            return Result.success();
        }
    }
}
