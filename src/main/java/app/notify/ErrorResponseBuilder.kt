package app.notify

import app.notification.NotificationId
import com.sec.unifiedwfc.R

/** Canadian notifications (CanadaNotificationNode). */
enum class ErrorResponseBuilder(
    private val slot1Id: Int,
    private val slot2Id: Int,
    override val titleRes: Int,
    override val textRes: Int,
    override val iconRes: Int
) : NotificationId {
    INVALID_ADDRESS(3001, 3002, R.string.notif_canada_invalid_address_title, R.string.notif_canada_invalid_address_text,
        R.drawable.ic_wfc_notification);

    /** Slot 0 has the first id and every other slot the second. */
    override fun getId(slot: Int): Int = if (slot == 0) slot1Id else slot2Id

    companion object {
        @JvmField
        val channel: List<NotificationId> = entries
    }
}
