/*
 * Background job that passes a SIM icon change to one slot's notification manager. doWork reads
 * "slot" (default 0) and maps it through SimSlot.fromIndex. It casts the manager to
 * NotificationHolder, sends NodeEvent.SIM_ICON_CHANGE, and reports success whenever that call
 * returns.
 */
package com.sec.unifiedwfc.notification

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.listeners.getNotificationManager
import app.notification.NodeEvent
import app.notification.SimSlot
import app.notification.NotificationHolder

class SimIconWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {

        val slot = inputData.getInt("slot", 0)
        Log.i(
            "[UNWFC]-- ",
            SimIconWorker::class.simpleName + "[" + slot + "]: doWork invoked"
        )
        val context = applicationContext

        (getNotificationManager(
            context, SimSlot.fromIndex(
                slot
            )
        ) as NotificationHolder).handleEvent(NodeEvent.SIM_ICON_CHANGE)
        return Result.success()
    }
}
