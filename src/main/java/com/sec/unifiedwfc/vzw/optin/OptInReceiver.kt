/*
 * Handles the "remind_me" and "dismiss" actions sent from opt-in and E911 notifications. For
 * remind_me it either records an opt-in reminder or cancels the E911 WFC no-service notification.
 * It then schedules VzwOptInRemindMeWorker a day later under a per-slot unique name. That name is
 * the only thing telling the worker which path to take later. For dismiss of the opt-in type, it
 * stores a new opt-in state and refreshes the opt-in notification.
 */
package com.sec.unifiedwfc.vzw.optin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.workDataOf
import app.common.log.VzwOptInUtils
import app.errors.ErrorReplier
import app.listeners.getNotificationId
import app.listeners.getNotificationManager
import app.notification.SimSlot
import app.notification.NotificationCanceller
import app.notification.NotificationHolder
import com.sec.unifiedwfc.VoWifiApplication
import vzw.notify.EmergencyServiceTypes
import vzw.notify.RemindMeType
import java.util.concurrent.TimeUnit

class OptInReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Log.i(TAG, "onReceive()")
        if (intent != null) {
            val action: String? = intent.action
            // The "type" extra is an index into RemindMeType.entries. A missing extra gives
            // entries[0], and an index past the end throws.
            val type: RemindMeType = RemindMeType.entries[intent.getIntExtra("type", 0)]
            val slotId = intent.getIntExtra("slot", 0)
            Log.i(TAG, "onReceive: $action for slotID: $slotId")
            if ("remind_me" == action) {
                Log.i(TAG, "onActionRemindMe: RemindMeType: $type slotId: $slotId")
                var workName: String = ErrorReplier.concat("VZW_Remind_Me_Worker", slotId)
                if (type == RemindMeType.OPT_IN_REMIND_ME) {
                    VzwOptInUtils.onOptInRemindMe(slotId, context, true)
                    // For slot 1 this is "VZW_OptIn_Remind_Me_Worker1", the exact string the
                    // worker rebuilds to choose the opt-in path.
                    workName = "VZW_OptIn_Remind_Me_Worker$slotId"
                } else {
                    // The id is derived from the E911 WFC no-service type and the slot, so the
                    // cancel hits the notification the worker will later show again.
                    val notificationId: Int = getNotificationId(
                        EmergencyServiceTypes.E911_WFC_NO_SVC,
                        slotId
                    )
                    VzwOptInUtils.logTwoValues(
                        "cancel: ", notificationId, " for slot: ", slotId,
                        "[UNWFC]-- WfcNotificationNode"
                    )
                    val api = (getNotificationManager(
                        context, SimSlot.fromIndex(
                            slotId
                        )
                    ) as NotificationHolder).notificationApi as NotificationCanceller
                    api.cancelNotification(notificationId)
                }

                // The slot and the name travel as input data. The worker needs both, and the
                // 24-hour delay is the reminder interval.
                val workRequest = OneTimeWorkRequestBuilder<VzwOptInRemindMeWorker>()
                    .setInputData(workDataOf("slot" to slotId, "work_name" to workName))
                    .setInitialDelay(24L, TimeUnit.HOURS)
                    .build()

                // REPLACE means tapping remind_me again for the same name drops the pending
                // request and starts the 24 hours over.
                VoWifiApplication.getWorkManager()
                    .enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, workRequest)
            } else if ("dismiss" == action) {
                VzwOptInUtils.logInt(slotId, "onActionDismiss: slotId: ", TAG)
                // Dismissing any other type only logs.
                if (type == RemindMeType.OPT_IN_REMIND_ME) {
                    VzwOptInUtils.logInt(slotId, "updateOptInBasedOnDismissState : ", "[UNWFC]-- VzwOptIn")
                    VzwOptInUtils.setVzwOptInState(11, slotId, context)
                    VzwOptInUtils.updateOptInNotification(context, 8, slotId, true, "updateOptInBasedOnDismissState")
                }
            }
        }
    }

    companion object {
        private const val TAG = "[UNWFC]-- OptInReceiver"
    }
}
