package app.notification

/** Cancels a posted notification by its id (see NotificationCanceller). */
interface NotificationApi {
    fun cancelNotification(id: Int)
}
