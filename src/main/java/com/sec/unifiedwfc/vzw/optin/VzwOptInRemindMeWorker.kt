/*
 * Runs the delayed reminder queued by OptInReceiver. doWork reads the slot (default 0) and the
 * work name. If the name equals the opt-in name for that slot, it calls onOptInRemindMe with
 * false. Any other name brings back the E911 WFC no-service notification. It returns success once
 * the chosen call returns.
 */
package com.sec.unifiedwfc.vzw.optin

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.common.log.VzwOptInUtils
import vzw.notify.EmergencyServiceTypes
import vzw.notify.VerizonNotifier

class VzwOptInRemindMeWorker(
    appContext: Context,
    workerParameters: WorkerParameters,
) : Worker(appContext, workerParameters) {

    override fun doWork(): Result {
        val slotId = inputData.getInt("slot", 0)
        val workName = inputData.getString("work_name")
        Log.i(TAG, "doWork: slotId: $slotId")

        val context = applicationContext
        // A null work name never matches, so it takes the notification path.
        if (("VZW_OptIn_Remind_Me_Worker"+ slotId) == workName) {
            VzwOptInUtils.onOptInRemindMe(slotId, context, false)
        } else {
            VerizonNotifier.INSTANCE.showNotification(context, EmergencyServiceTypes.E911_WFC_NO_SVC, slotId)
        }

        return Result.success()
    }

    companion object {
        private const val TAG = "[UNWFC]-- VzwOptInRemindMeWorker"
    }
}
