/*
 * Cancels a notification when its dismiss broadcast arrives, using the id from EXTRAS_NOTIFY_ID.
 */
package com.sec.unifiedwfc.notification.impl.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.listeners.getNotificationManager
import app.notification.SimSlot
import app.notification.NotificationCanceller
import app.notification.NotificationHolder

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Log.i("[UNWFC]-- ", "Dismiss notification : $intent")
        if (intent != null) {
            // The SLOT_1 manager's API is used whatever slot posted the notification. A missing id
            // extra sends -1 to cancelNotification.
            val notificationCanceller =
                (getNotificationManager(
                    context, SimSlot.SLOT_1
                ) as NotificationHolder).notificationApi
                        as NotificationCanceller
            notificationCanceller.cancelNotification(intent.getIntExtra("EXTRAS_NOTIFY_ID", -1))
        }
    }
}
