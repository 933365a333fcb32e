package app.notification

import android.app.Notification

/** A slot's notification manager (see NotificationHolder). */
interface NotificationHandler {
    fun postNotification(id: Int, builder: Notification.Builder)

    fun handleEvent(event: NodeEvent)
}
