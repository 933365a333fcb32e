/*
 * Maps numeric Wi-Fi calling status and error codes to string resources for display, and tells
 * whether a resource is one of the specific error messages rather than a generic status text.
 */
package app.messaging;

import android.util.Log;

import enums.EnumHelper;
import com.sec.unifiedwfc.R;

public enum ErrorCode2 {
    READY_FOR_CALLS(7, R.string.wfc_status_ready),
    COUNTRY_CODE_CHANGE(3, R.string.wfc_status_not_connected),
    DEFAULT_SUMMARY(8, R.string.wfc_status_not_connected),
    ERROR_CODE_ER05(59, R.string.wfc_error_er05),
    EPDG_CODE_ERR010(10, R.string.epdg_error_010),
    EPDG_CODE_ERR011(11, R.string.epdg_error_011),
    EPDG_CODE_ERR041(41, R.string.epdg_error_041),
    EPDG_CODE_ERR081(81, R.string.epdg_error_081),
    EPDG_CODE_ERR082(82, R.string.epdg_error_082),
    ERROR_CODE_REG90(51, R.string.wfc_error_reg90),
    ERROR_CODE_REG91(52, R.string.wfc_error_reg91),
    ERROR_CODE_REG92(53, R.string.wfc_error_reg92),
    ERROR_CODE_REG09(50, R.string.wfc_error_reg09),
    ERROR_CODE_REG99(54, R.string.wfc_error_reg99);

    public static final EnumHelper companion = new EnumHelper();
    public final int errorCode;
    public final int messageResId;

    ErrorCode2(int errorCode, int messageResId) {
        this.errorCode = errorCode;
        this.messageResId = messageResId;
    }

    // Falls back to the default summary message when the code is not listed
    public static final int getMessageResId(int errorCode) {
        // Returns the resource of the first constant with this code. For example, 59 gives
        // wfc_error_er05 and 82 gives epdg_error_082, while codes 3 and 8 both resolve to the
        // generic not-connected text.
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
            if (candidate.errorCode == errorCode) {
                match = candidate;
            }
            if (match != null) {
                return match.messageResId;
            }
            index++;
        }
        return R.string.wfc_status_not_connected;
    }

    public static final boolean isSpecificMessage(int resId) {
        ErrorCode2[] values = values();
        int length = values.length;
        int index = 0;
        while (index < length) {
            ErrorCode2 entry = values[index];
            int messageResId = entry.messageResId;
            // An entry counts only when its resource equals resId and is neither the ready text
            // nor the not-connected text. So epdg_error_010 gives true, wfc_status_ready gives
            // false even though it is listed, and an id absent from every entry gives false.
            if (messageResId != resId || messageResId == R.string.wfc_status_ready || messageResId == R.string.wfc_status_not_connected || messageResId == R.string.wfc_status_not_connected) {
                index++;
            } else {
                return true;
            }
        }
        return false;
    }
}
