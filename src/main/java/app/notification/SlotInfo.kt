/*
 * Pairs each notification kind with a SIM slot and a carrier name. slotId is not stored: it is
 * computed on each read by passing the slot's index to the kind's getId, so it always follows the
 * kind's own numbering.
 */
package app.notification

import app.notify.ErrorResponseBuilder
import app.notify.NotificationType
import app.notify.tmo.MissingAddressType
import vzw.notify.EmergencyServiceTypes

/**
 * Every notification the carrier nodes post, one entry per kind and slot: its notification id
 * (slotId), the slot (detail) and the posting node's carrier name, as recorded in the
 * WfcNotification table.
 */
enum class SlotInfo(private val type: NotificationId, val detail: SimSlot, val operatorName: String) {
    /**
     * operatorName is the Carrier constant's name, here "VZW", so renaming a Carrier constant
     * changes this value.
     */
    VZW_OPT_IN_1(EmergencyServiceTypes.OPT_IN, SimSlot.SLOT_1, Carrier.VZW.name),
    VZW_OPT_IN_2(EmergencyServiceTypes.OPT_IN, SimSlot.SLOT_2, Carrier.VZW.name),
    VZW_E911_WFC_NO_SVC_1(EmergencyServiceTypes.E911_WFC_NO_SVC, SimSlot.SLOT_1, Carrier.VZW.name),
    VZW_E911_WFC_NO_SVC_2(EmergencyServiceTypes.E911_WFC_NO_SVC, SimSlot.SLOT_2, Carrier.VZW.name),
    TMO_MISSING_ADDRESS_1(MissingAddressType.MISSING_ADDRESS, SimSlot.SLOT_1, Carrier.TMO.name),
    TMO_MISSING_ADDRESS_2(MissingAddressType.MISSING_ADDRESS, SimSlot.SLOT_2, Carrier.TMO.name),
    /**
     * These ids match NotificationAction's, since both call MissingAddressType.AUTO_PREF.getId
     * with index 0 for slot 1 and index 1 for slot 2.
     */
    TMO_AUTO_PREF_1(MissingAddressType.AUTO_PREF, SimSlot.SLOT_1, Carrier.TMO.name),
    TMO_AUTO_PREF_2(MissingAddressType.AUTO_PREF, SimSlot.SLOT_2, Carrier.TMO.name),
    TMO_ONE_TIME_PREF_1(MissingAddressType.ONE_TIME_PREF, SimSlot.SLOT_1, Carrier.TMO.name),
    TMO_ONE_TIME_PREF_2(MissingAddressType.ONE_TIME_PREF, SimSlot.SLOT_2, Carrier.TMO.name),
    /**
     * For example, ATT_ENTITLEMENT_SUCCESS_2 has SLOT_2, whose index is 1, so its slotId is
     * ENTITLEMENT_SUCCESS.getId(1), which is 4002.
     */
    ATT_ENTITLEMENT_SUCCESS_1(NotificationType.ENTITLEMENT_SUCCESS, SimSlot.SLOT_1, Carrier.ATT.name),
    ATT_ENTITLEMENT_SUCCESS_2(NotificationType.ENTITLEMENT_SUCCESS, SimSlot.SLOT_2, Carrier.ATT.name),
    ATT_ENTITLEMENT_PROVISIONING_FAILED_1(NotificationType.ENTITLEMENT_PROVISIONING_FAILED, SimSlot.SLOT_1, Carrier.ATT.name),
    ATT_ENTITLEMENT_PROVISIONING_FAILED_2(NotificationType.ENTITLEMENT_PROVISIONING_FAILED, SimSlot.SLOT_2, Carrier.ATT.name),
    ATT_ENTITLEMENT_ACTIVATION_FAILED_1(NotificationType.ENTITLEMENT_ACTIVATION_FAILED, SimSlot.SLOT_1, Carrier.ATT.name),
    ATT_ENTITLEMENT_ACTIVATION_FAILED_2(NotificationType.ENTITLEMENT_ACTIVATION_FAILED, SimSlot.SLOT_2, Carrier.ATT.name),
    /**
     * SLOT_1 has index 0, so this entry's slotId is 3001.
     */
    CANADA_INVALID_ADDRESS_1(ErrorResponseBuilder.INVALID_ADDRESS, SimSlot.SLOT_1, Carrier.CANADA.name),
    CANADA_INVALID_ADDRESS_2(ErrorResponseBuilder.INVALID_ADDRESS, SimSlot.SLOT_2, Carrier.CANADA.name);

    /** The notification id of this kind on this slot. */
    val slotId: Int
        get() = type.getId(detail.index)
}
