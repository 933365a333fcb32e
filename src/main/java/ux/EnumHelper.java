package ux;

import android.content.Context;
import android.util.Log;

import app.messaging.ActivationResult;
import app.messaging.EmergencyAddressUpdater;
import app.messaging.UxVersion;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil2;

/**
 * Companion of UxVersion: which of the two per-SIM panes (UX_1 first, UX_2 second) of the
 * settings screen shows a slot.
 */
public final class EnumHelper implements EmergencyAddressUpdater {

    /**
     * The first pane shows slot 0, or slot 1 when the order is reversed; the other slot gets the
     * second pane.
     */
    public static UxVersion getUxVersion(Context context, int slotId) {
        int firstPaneSlot = isSlotOrderReversed(context) ? 1 : 0;
        return slotId == firstPaneSlot ? UxVersion.UX_1 : UxVersion.UX_2;
    }

    /**
     * The order is reversed when only the second SIM is active, so that SIM takes the first
     * pane.
     */
    public static boolean isSlotOrderReversed(Context context) {
        boolean reversed = WfcUtil2.getActiveSimMask(context) == 2;
        Log.i("[UNWFC]-- UIUtility", "isSlotOrderReversed: " + reversed);
        return reversed;
    }

    /**
     * The updater of a provisioning step without an entitlement server (ProvisionStep's default
     * state holder): VoWiFi is switched as asked.
     */
    @Override
    public ActivationResult enableVoWifi(int phoneId, Context context, boolean enable) {
        WfcRepository.setWfcEnabled(phoneId, context, enable);
        ActivationResult result = new ActivationResult();
        result.activated = true;
        return result;
    }

    /** Such a carrier keeps no emergency address here. */
    @Override
    public void updateEmergencyAddress(Context context, int phoneId) {
        Log.i("[UNWFC]-- Provision", "updateEmergencyAddress: no address to update for phoneId: " + phoneId);
    }
}
