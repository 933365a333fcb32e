/*
 * Shows and removes notifications for one SIM slot and records each change in the
 * NotificationRepository database. The constructor creates the slot's channel before anything is
 * posted. Posting and cancelling update the system first, then insert or delete a NotificationInfo
 * row in a GlobalScope coroutine that runs on the repository's queryContext. clearAll reads the
 * slot's stored rows back, so it only finds notifications whose rows were written.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import app.listeners.NotificationRepository
import com.sec.unifiedwfc.notification.impl.base.db.NotificationInfo
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.sec.unifiedwfc.R

class NotificationCanceller(private val context: Context, private val slotId: Int, private val database: NotificationRepository, private val coroutineContext: CoroutineContext) : NotificationApi {
    private val dispatcher: CoroutineScope = GlobalScope

    init {
        Log.i(TAG, "createChannel for slotId: $slotId")
        // Slot 0 maps to channel WFC_SIM1 and every other value, for example 1, maps to WFC_SIM2.
        // createNotification must choose the same id, or it would post to a channel never created
        // here.
        val id = if (slotId == 0) "WFC_SIM1" else "WFC_SIM2"
        val name = context.resources.getString(R.string.wifi_calling)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
        channel.enableVibration(false)
        manager.createNotificationChannel(channel)
    }

    fun createNotification(id: Int, builder: Notification.Builder) {
        Log.d(TAG, "posting notification with id $id")
        builder.setChannelId(if (slotId == 0) "WFC_SIM1" else "WFC_SIM2")
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(id, builder.build())
        NotificationHolder.setupWorkForSimIcon(slotId)

        // Remember the posted notification so it can be cancelled or reposted later
        dispatcher.launch(coroutineContext) {
            // The row comes from the SlotInfo entry whose slotId equals the notification id, not
            // from this.slotId. If no entry matches, nothing is stored.
            val slot = SlotInfo.values().firstOrNull { it.slotId == id }
            val row = slot?.let { NotificationInfo(it.slotId, it.detail.index, it.operatorName) }
            if (null != row) {
                withContext(database.queryContext) {
                    database.dao.insertRow(row)
                }
            }
        }
    }

    override fun cancelNotification(id: Int) {
        Log.i(TAG, "Canceling notification with ID: $id")
        // An id of -1 is rejected: it is logged, and neither the system notification nor the
        // database is touched.
        if (-1 == id) {
            Log.e(TAG, "Cancel notification failed: $id")
        } else {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(id)

            dispatcher.launch(coroutineContext) {
                val slot = SlotInfo.values().firstOrNull { it.slotId == id }
                val query = slot?.let { NotificationInfo(it.slotId, it.detail.index, it.operatorName) }
                if (null != query) {
                    withContext(database.queryContext) {
                        database.dao.deleteRow(query)
                    }
                }
            }
        }
    }

    fun clearAll() {
        dispatcher.launch(coroutineContext) {
            val query = withContext(database.queryContext) {
                database.dao.queryBySlot(slotId)
            }
            // Each stored id goes through cancelNotification, which launches its own delete
            // coroutine. An empty query cancels nothing.
            for (activeNotification in query) {
                cancelNotification(activeNotification.notificationId)
            }
        }
    }

    fun terminate() {
        // This only drops this slot's entry from the companion map. Posted notifications and
        // stored rows stay as they are.
        clearInstance(slotId)
    }

    companion object {
        private const val TAG = "[UNWFC]-- WfcNotificationApi"
        /**
         * Both SimSlot keys start out mapped to null. clearInstance, which is synchronized on the
         * companion, resets an entry to null.
         */
        val slotKeys = hashMapOf<SimSlot, NotificationCanceller?>(SimSlot.SLOT_1 to null, SimSlot.SLOT_2 to null)

        @Synchronized
        fun clearInstance(slotId: Int) {
            Log.i(TAG, "clearInstance")
            slotKeys[SimSlot.fromIndex(slotId)] = null
        }
    }
}
