package app.notify.tmo

import app.notification.NotificationId
import com.sec.unifiedwfc.R

/**
 * TMO notifications. TmoNotificationNode.showTmoNotification sets each one up by its ordinal:
 * MISSING_ADDRESS (0) opens the app, AUTO_PREF (1) has the auto-preference action, ONE_TIME_PREF
 * (2) opens the alert popup.
 */
enum class MissingAddressType(
    private val slot1Id: Int,
    private val slot2Id: Int,
    override val titleRes: Int,
    override val textRes: Int,
    override val iconRes: Int
) : NotificationId {
    MISSING_ADDRESS(2001, 2002, R.string.notif_tmo_missing_address_title, R.string.notif_tmo_missing_address_text,
        R.drawable.ic_wfc_notification),
    AUTO_PREF(2003, 2004, R.string.notif_tmo_auto_pref_title, R.string.notif_tmo_auto_pref_text,
        R.drawable.ic_wfc_notification),
    ONE_TIME_PREF(2005, 2006, R.string.notif_tmo_one_time_pref_title, R.string.notif_tmo_one_time_pref_text,
        R.drawable.ic_wfc_notification);

    /** Slot 0 has the first id and every other slot the second. */
    override fun getId(slot: Int): Int = if (slot == 0) slot1Id else slot2Id

    companion object {
        @JvmField
        val channel: List<NotificationId> = entries
    }
}
