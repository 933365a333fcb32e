package app.notification

/**
 * A kind of notification a node posts. Each kind has one notification id per SIM slot, and the
 * title, text and small icon resources of its notification.
 */
interface NotificationId {
    fun getId(slot: Int): Int

    val titleRes: Int

    val textRes: Int

    val iconRes: Int
}
