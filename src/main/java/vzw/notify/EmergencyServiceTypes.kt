package vzw.notify

import app.notification.NotificationId
import com.sec.unifiedwfc.R

/** VZW notifications (VerizonNotifier): the Wi-Fi Calling opt-in and E911 "no service". */
enum class EmergencyServiceTypes(
    private val slot1Id: Int,
    private val slot2Id: Int,
    override val titleRes: Int,
    override val textRes: Int,
    override val iconRes: Int
) : NotificationId {
    OPT_IN(1001, 1002, R.string.notif_vzw_opt_in_title, R.string.notif_vzw_opt_in_text,
        R.drawable.ic_wfc_notification),
    E911_WFC_NO_SVC(1003, 1004, R.string.notif_vzw_e911_no_svc_title, R.string.notif_vzw_e911_no_svc_text,
        R.drawable.ic_wfc_notification);

    /** Slot 0 has the first id and every other slot the second. */
    override fun getId(slot: Int): Int = if (slot == 0) slot1Id else slot2Id

    companion object {
        @JvmField
        val SPEC: List<NotificationId> = entries
    }
}
