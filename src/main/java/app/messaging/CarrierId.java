/*
 * Lists known carriers, each with a name and a numeric string id, and resolves a carrier from its
 * name.
 */
package app.messaging;

import enums.EnumHelper;
import android.text.TextUtils;

public enum CarrierId {
    NONE("", "-1"),
    SE("SE", "0"),
    ATT("ATT", "1"),
    VZW("VZW", "3"),
    SPR("SPR", "4"),
    TMB("TMB", "5"),
    XAA("XAA", "6"),
    AIO("AIO", "8"),
    XAR("XAR", "9"),
    BST("BST", "13"),
    VMU("VMU", "14"),
    XAS("XAS", "15"),
    GCI("ATT", "20"),
    FKR("FKR", "21"),
    TFA("TFA", "22"),
    CHA("CHA", "23"),
    CCT("CCT", "24"),
    TMK("TMK", "25"),
    ACG("ACG", "26"),
    USC("USC", "27"),
    TFO("TFO", "28"),
    TFV("TFV", "29"),
    APP("APP", "30"),
    DSA("DSA", "31"),
    DSG("DSG", "32"),
    DSH("DSH", "33"),
    LLA("LLA", "34"),
    ASR("ASR", "35"),
    OPEN("OPEN", "100"),
    BWA("BWA", "101"),
    TPA("TPA", "200"),
    GTO("GTO", "201");

    public static final EnumHelper companion = new EnumHelper();
    public final String carrierName;
    /**
     * toString returns this id, so string concatenation of VZW yields "3" rather than the constant
     * name.
     */
    public final String carrierId;

    CarrierId(String carrierName, String carrierId) {
        this.carrierName = carrierName;
        this.carrierId = carrierId;
    }

    public final String getCarrierName() {
        return this.carrierName;
    }

    @Override
    public final String toString() {
        return this.carrierId;
    }

    // Falls back to OPEN when no name matches
    public static final CarrierId fromName(String name) {
        // Scans constants in declaration order with null-safe TextUtils.equals and returns the
        // first hit. "ATT" yields ATT, never GCI, which shares that name; an empty name yields
        // NONE; null matches no constant and yields OPEN.
        CarrierId[] values = values();
        int length = values.length;
        int index = 0;
        while (true) {
            CarrierId match = null;
            if (index >= length) {
                break;
            }
            CarrierId candidate = values[index];
            if (TextUtils.equals(name, candidate.carrierName)) {
                match = candidate;
            }
            if (match != null) {
                return match;
            }
            index++;
        }
        return OPEN;
    }
}
