package app.notification

import app.notify.tmo.MissingAddressType

/**
 * The action button of the TMO AUTO_PREF notification, one per slot. Its PendingIntent goes to the
 * dismiss receiver (createDeleteIntent), so id is the AUTO_PREF notification id of the slot.
 */
enum class NotificationAction(@JvmField val id: Int) {
    TMB_AUTO_PREF_1(MissingAddressType.AUTO_PREF.getId(0)),
    TMB_AUTO_PREF_2(MissingAddressType.AUTO_PREF.getId(1));

    companion object
}
