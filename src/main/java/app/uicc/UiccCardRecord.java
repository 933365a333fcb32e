/*
 * Holds one card's identifiers, slot indexes, capability flags and port list as mutable public
 * fields, and toString prints them all in declaration order.
 */
package app.uicc;

import java.util.List;

/** One UICC card (UiccCardInfo) as the device-info reply lists it, with its ports. */
public final class UiccCardRecord {
    public int cardId;
    public String eid;
    public String iccId;
    public int physicalSlotIndex;
    public List<UiccPortRecord> ports;
    public int slotIndex;
    public boolean euicc;
    public boolean multipleEnabledProfilesSupported;
    public boolean removable;

    @Override
    public String toString() {
        // String concatenation prints a null eid, iccId or ports as "null", and List.toString
        // renders each port through UiccPortRecord.toString.
        return "UiccCardRecord(cardId=" + cardId + ", eid=" + eid + ", iccId=" + iccId + ", physicalSlotIndex="
                + physicalSlotIndex + ", ports=" + ports + ", slotIndex=" + slotIndex + ", euicc=" + euicc
                + ", multipleEnabledProfilesSupported=" + multipleEnabledProfilesSupported + ", removable=" + removable + ")";
    }
}
