package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context

/**
 * A carrier's notification node: posts, cancels and reposts its kinds of notification for a slot
 * and handles the slot's events.
 */
interface E911Manager {
    fun getNotificationId(type: NotificationId, slot: Int): Int

    fun createNotifyReceiverIntent(context: Context, id: Int): PendingIntent

    /** Every kind of notification this node posts. */
    val spec: List<NotificationId>

    fun buildNotification(context: Context, type: NotificationId, isOngoing: Boolean, slot: Int): Notification.Builder

    fun cancelNotification(context: Context, type: NotificationId, slot: Int)

    val carrier: Carrier

    fun handleEvent(context: Context, slot: Int, event: NodeEvent)

    fun repostNotification(context: Context, slot: Int, update: NodeUpdate)

    fun showNotification(context: Context, type: NotificationId, slot: Int)
}
