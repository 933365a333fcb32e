package app.uicc;

/** One port of a UICC card (UiccPortInfo) as the device-info reply lists it. */
public final class UiccPortRecord {
    public String iccId;
    public int logicalSlotIndex;
    public int portIndex;
    public boolean active;

    @Override
    public String toString() {
        return "UiccPortRecord(iccId=" + iccId + ", logicalSlotIndex=" + logicalSlotIndex + ", portIndex=" + portIndex
                + ", active=" + active + ")";
    }
}
