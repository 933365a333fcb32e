/*
 * Routes notification events for one SIM slot to the NotificationCanceller and to a list of
 * E911Manager handlers. Stored NotificationInfo rows decide which handlers take part. Posting,
 * clearing and terminating are handed to the canceller. Repost and all other events run in a
 * GlobalScope coroutine that queries the repository on its queryContext, using each handler's
 * carrier name. The companion schedules a per-slot SIM icon worker, which the canceller calls
 * after every post.
 */
package app.notification

import android.app.Notification
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import app.listeners.NotificationRepository
import com.sec.unifiedwfc.VoWifiApplication
import com.sec.unifiedwfc.notification.SimIconWorker
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationHolder(private val context: Context, private val slotId: Int, private val notifications: ArrayList<E911Manager>, val notificationApi: NotificationApi, private val database: NotificationRepository, private val coroutineContext: CoroutineContext) : NotificationHandler {
    private val dispatcher: CoroutineScope = GlobalScope

    /**
     * notificationApi must be a NotificationCanceller. Any other NotificationApi makes this cast
     * throw ClassCastException, as do the similar casts below.
     */
    override fun postNotification(id: Int, builder: Notification.Builder) {
        (this.notificationApi as NotificationCanceller).createNotification(id, builder)
    }

    override fun handleEvent(event: NodeEvent) {
        Log.i(TAG, "Process event ${event.name} for slot $slotId")
        when (event) {
            // Both events clear every stored notification of this slot, not a single one.
            NodeEvent.REMOVE_NOTIFICATION,
            NodeEvent.CLEAR_ALL -> {
                (notificationApi as NotificationCanceller).clearAll()
            }
            NodeEvent.REPOST_NOTIFICATION -> {
                Log.i(TAG, "repost called for simSlot" + slotId)

                dispatcher.launch(coroutineContext) {
                    for (notification in notifications) {
                        val query = withContext(database.queryContext) {
                            database.dao.queryByOperatorName(notification.carrier.name)
                        }
                        // Handlers are processed in list order. Rows from other slots with the
                        // same carrier name are skipped, and each remaining row is reposted with
                        // its own notificationId.
                        if (query.isNotEmpty()) {
                            query.forEach {
                                if (it.slotId == slotId) {
                                    Log.i(TAG, "reposting for activeNotification: $it")
                                    val payload = NodeUpdate(event, it.notificationId)
                                    notification.repostNotification(context, slotId, payload)
                                }
                            }
                        }
                    }
                }
            }
            NodeEvent.TERMINATE -> {
                (this.notificationApi as NotificationCanceller).terminate()
            }
            else ->
                dispatcher.launch(coroutineContext) {
                    // Unlike repost, this only checks that some row exists for the carrier name,
                    // in any slot, before passing the raw event to the handler.
                    for (notification in notifications) {
                        val query = withContext(database.queryContext) {
                            database.dao.queryByOperatorName(notification.carrier.name)
                        }
                        if (query.isNotEmpty()) {
                            notification.handleEvent(context, slotId, event)
                        }
                    }
                }
        }
    }

    companion object {
        private const val TAG = "[UNWFC]-- WfcNotificationManager"
        val slotKeys = hashMapOf<SimSlot, NotificationHolder?>(
                SimSlot.SLOT_1 to null,
                SimSlot.SLOT_2 to null
        )

        fun setupWorkForSimIcon(slotId: Int) {
            Log.i(TAG, "setupWorkForSimIcon")
            val builder = OneTimeWorkRequest.Builder(SimIconWorker::class.java)
            val data = Data.Builder().putInt("slot", slotId).build()
            val setting = if (slotId == 0) "select_icon_1" else "select_icon_2"
            val uri = Uri.Builder().scheme("content").authority("settings").appendPath("global").appendPath(setting).build()
            Log.i(TAG, "URI:" + uri + " for SimSlot[" + slotId + "]")
            // Run the worker again whenever the SIM icon setting changes
            val constraints = Constraints.Builder().addContentUriTrigger(uri, false).build()
            val request = builder.setConstraints(constraints).setInputData(data).build()
            // Each slot has its own unique name, for example SimIconWorker1 for slot 1. REPLACE
            // cancels any pending or running request with that name, so repeated posts leave one
            // armed request per slot.
            VoWifiApplication.workManager.enqueueUniqueWork("SimIconWorker$slotId", ExistingWorkPolicy.REPLACE, request)
        }
    }
}
