package app.messaging;

import android.util.Log;

import enums.EnumHelper;

/**
 * Maps numeric error codes to message resource ids. COUNTRY_CODE_CHANGE and DEFAULT_SUMMARY share
 * a resource id.
 */
public enum ErrorCode2 {
    READY_FOR_CALLS(7, 2131886574),
    COUNTRY_CODE_CHANGE(3, 2131886489),
    DEFAULT_SUMMARY(8, 2131886489),
    ERROR_CODE_ER05(59, 2131886380),
    EPDG_CODE_ERR010(10, 2131886217),
    EPDG_CODE_ERR011(11, 2131886218),
    EPDG_CODE_ERR041(41, 2131886219),
    EPDG_CODE_ERR081(81, 2131886220),
    EPDG_CODE_ERR082(82, 2131886221),
    ERROR_CODE_REG90(51, 2131886383),
    ERROR_CODE_REG91(52, 2131886384),
    ERROR_CODE_REG92(53, 2131886385),
    ERROR_CODE_REG09(50, 2131886382),
    ERROR_CODE_REG99(54, 2131886386);

    public static final EnumHelper companion = new EnumHelper();
    public final int errorCode;
    public final int messageResId;

    ErrorCode2(int errorCode, int messageResId) {
        this.errorCode = errorCode;
        this.messageResId = messageResId;
    }

    // Falls back to the default summary message when the code is not listed
    public static final int getMessageResId(int errorCode) {
        Log.i("[UNWFC]-- ", "getResId:" + errorCode);
        ErrorCode2[] values = values();
        int length = values.length;
        int index = 0;
        while (true) {
            ErrorCode2 match = null;
            if (index >= length) {
                break;
            }
            ErrorCode2 candidate = values[index];
            // Returns the first entry whose code matches, so error codes must stay unique.
            if (candidate.errorCode == errorCode) {
                match = candidate;
            }
            if (match != null) {
                return match.messageResId;
            }
            index++;
        }
        // This is the same id as DEFAULT_SUMMARY. For example, code 99 is not listed and gets that
        // id.
        return 2131886489;
    }

    /**
     * True only for a resource id belonging to an entry other than the ready and default ones. For
     * example, ER05's id gives true and the default summary id gives false.
     */
    public static final boolean isSpecificMessage(int resId) {
        ErrorCode2[] values = values();
        int length = values.length;
        int index = 0;
        while (index < length) {
            ErrorCode2 entry = values[index];
            int messageResId = entry.messageResId;
            if (messageResId != resId || messageResId == 2131886574 || messageResId == 2131886489 || messageResId == 2131886489) {
                index++;
            } else {
                return true;
            }
        }
        return false;
    }
}
