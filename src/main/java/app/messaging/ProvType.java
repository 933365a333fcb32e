/*
 * Lists provisioning types by numeric string code and resolves one from a code; toString returns
 * the code, for example "3" for VZW.
 */
package app.messaging;

import kotlin.jvm.internal.Intrinsics;
import android.text.TextUtils;

import enums.EnumHelper;

public enum ProvType {
    NO_PROV("0"),
    ATT("1"),
    VZW("3"),
    SPR("4"),
    TMB("5"),
    XAA("6"),
    AIO("8"),
    XAR("9"),
    BST("13"),
    VMU("14"),
    XAS("15"),
    GCI("20"),
    FKR("21"),
    TFA("22"),
    CHA("23"),
    CCT("24"),
    ACG("26"),
    USC("27"),
    TFV("29"),
    DSA("31"),
    DSG("32"),
    DSH("33"),
    LLA("34"),
    OPEN("100"),
    BWA("101");

    public static final EnumHelper companion = new EnumHelper();
    public final String code;

    ProvType(String code) {
        this.code = code;
    }

    // Falls back to NO_PROV when no code matches
    public static final ProvType fromCode(String value) {
        // Null is rejected by Intrinsics.checkNotNull before the scan, which returns the first
        // constant whose code equals the value. So "3" gives VZW, while "25", used by CarrierId
        // for TMK but absent here, gives NO_PROV.
        Intrinsics.checkNotNull(value, "value");
        ProvType[] values = values();
        int length = values.length;
        int index = 0;
        while (true) {
            ProvType provType = null;
            if (index >= length) {
                break;
            }
            ProvType candidate = values[index];
            if (TextUtils.equals(value, candidate.code)) {
                provType = candidate;
            }
            if (provType != null) {
                return provType;
            }
            index++;
        }
        return NO_PROV;
    }

    @Override
    public final String toString() {
        return this.code;
    }
}
