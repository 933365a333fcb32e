/*
 * Keeps a per-slot opt-in state as an integer in shared preferences, converts between the stored
 * value and an ordinal code (1..11), and uses that code to show or cancel an opt-in notification
 * and to cancel a reminder job in WorkManager. The event handlers (cancel success, save failure,
 * remind-me, node value) each read the current state, write a new one through setVzwOptInState,
 * then call updateOptInNotification, which may refresh the other slot once. The only shared state
 * is the static prefs field, created lazily by the first read or write. The rest is int-to-name
 * lookup tables for logs, small logging helpers and null checks.
 */
package app.common.log;

import androidx.work.WorkManager;

import app.ui.VzwOptInGate;

import app.listeners.NotificationUtilsKt;

import kotlin.jvm.internal.ReflectionFactory;

import app.errors.ErrorReplier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import app.messaging.CarrierInfo;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil2;

import com.sec.unifiedwfc.VoWifiApplication;
import com.sec.unifiedwfc.vzw.AddressVerification;

import vzw.notify.EmergencyServiceTypes;
import vzw.notify.VerizonNotifier;


/**
 * Holds only static members; being abstract, it cannot be instantiated directly.
 */
public abstract class VzwOptInUtils {
    /**
     * Created from the application context on the first getVzwOptInState or setVzwOptInState call
     * and reused afterwards; the null check is not synchronized.
     */
    public static SharedPreferences prefs;

    public static String concat3(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    /**
     * The value comes first here, unlike logString; e.g. logInt(0, "slot: ", tag) logs "slot: 0"
     * at info level under tag.
     */
    public static void logInt(int value, String prefix, String tag) {
        Log.i(tag, new StringBuilder(prefix).append(value).toString());
    }

    /**
     * A value of 0 is the null case. The message names the first frame after the run of
     * this class's frames in the current stack.
     */
    public static void checkNotNull(String name, int value) {
        if (value == 0) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            String className = VzwOptInUtils.class.getName();
            // Skip frames up to and through this class to reach the calling method
            int i = 0;
            while (!elements[i].getClassName().equals(className)) i++;
            while (elements[i].getClassName().equals(className)) i++;
            // For example, if a method m of class A calls checkNotNull("x", 0), the message names
            // A.m and parameter x.
            StackTraceElement frame = elements[i];
            StringBuilder sb = new StringBuilder();
            sb.append("Parameter specified as non-null is null: method ")
                    .append(frame.getClassName())
                    .append(".")
                    .append(frame.getMethodName())
                    .append(", parameter ")
                    .append(name);
            // The exception's own trace is trimmed so it begins at the caller rather than inside
            // this helper.
            NullPointerException ex = new NullPointerException(sb.toString());
            trimStackTrace(ex, VzwOptInUtils.class.getName());
            throw ex;
        }
    }

    /**
     * Pieces are joined with no separators, so the prefixes carry their own spacing; ("a=", 1, "
     * b=", 2) logs "a=1 b=2".
     */
    public static void logTwoValues(String prefix, int firstValue, String secondPrefix, int secondValue, String tag) {
        Log.i(tag, new StringBuilder(prefix).append(firstValue).append(secondPrefix).append(secondValue).toString());
    }

    public static void logString(String prefix, String value, String tag) {
        Log.i(tag, new StringBuilder(prefix).append(value).toString());
    }

    public static void logBoolean(String prefix, String tag, boolean value) {
        Log.i(tag, new StringBuilder(prefix).append(value).toString());
    }

    /**
     * The caller's builder is changed in place, so the value stays appended after the call and
     * reusing the builder accumulates text.
     */
    public static void appendBooleanAndLog(StringBuilder sb, boolean value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }

    /**
     * Same contract as checkNotNull, 0 standing for null, but the message comes from
     * ErrorReplier.concat with the name and a fixed suffix, and no caller frame is looked up.
     */
    public static void requireNonNull(String name, int index) {
        if (index == 0) {
            NullPointerException ex = new NullPointerException(ErrorReplier.concat(name, " must not be null"));
            trimStackTrace(ex, VzwOptInUtils.class.getName());
            throw ex;
        }
    }

    /**
     * Values outside 1..6 reach throw null, which throws NullPointerException;
     * getWorkStateNameSafe returns the text "null" instead.
     */
    public static String getWorkStateName(int state) {
        switch (state) {
            case 1: return "ENQUEUED";
            case 2: return "RUNNING";
            case 3: return "SUCCEEDED";
            case 4: return "FAILED";
            case 5: return "BLOCKED";
            case 6: return "CANCELLED";
            default: throw null;
        }
    }

    public static String getResultName(int result) {
        switch (result) {
            case 1: return "SUCCESS";
            case 2: return "FAILURE";
            default: throw null;
        }
    }

    /**
     * Unknown values return the four-letter string "null", not a null reference, so the result can
     * go straight into a log message.
     */
    public static String getNetworkTypeName(int type) {
        switch (type) {
            case 1: return "NOT_REQUIRED";
            case 2: return "CONNECTED";
            case 3: return "UNMETERED";
            case 4: return "NOT_ROAMING";
            case 5: return "METERED";
            case 6: return "TEMPORARILY_UNMETERED";
            default: return "null";
        }
    }

    public static String getWorkStateNameSafe(int state) {
        switch (state) {
            case 1: return "ENQUEUED";
            case 2: return "RUNNING";
            case 3: return "SUCCEEDED";
            case 4: return "FAILED";
            case 5: return "BLOCKED";
            case 6: return "CANCELLED";
            default: return "null";
        }
    }

    public static String getSmfRequestName(int request) {
        switch (request) {
            case 1: return "SMF_REQUEST_CANCEL";
            case 2: return "SMF_REQUEST_ENABLE";
            case 3: return "SMF_REQUEST_UPDATE";
            default: return "null";
        }
    }

    public static String getApStateName(int state) {
        switch (state) {
            case 1: return "AP_NOT_ADDED";
            case 2: return "AP_DETECTING";
            case 3: return "AP_ENABLED";
            case 4: return "AP_DISABLED";
            default: return "null";
        }
    }

    public static String getRoveName(int state) {
        switch (state) {
            case 1: return "ROVE_IN";
            case 2: return "ROVE_OUT";
            case 3: return "HIDDEN";
            default: return "null";
        }
    }

    public static String getRegistrationName(int state) {
        switch (state) {
            case 1: return "DEREGISTERED";
            case 2: return "REGISTERED";
            default: return "null";
        }
    }

    public static String getProvisioningName(int state) {
        switch (state) {
            case 1: return "NOT_PROVISIONED";
            case 2: return "PROVISIONED";
            default: return "null";
        }
    }

    public static String getToggleStateName(int state) {
        switch (state) {
            case 1: return "OFF";
            case 2: return "ON";
            case 3: return "TO_OFF";
            case 4: return "TO_ON";
            default: return "null";
        }
    }

    public static String getResponseTypeName(int type) {
        switch (type) {
            case 1: return "RESPONSE_TYPE_INVALID";
            case 2: return "RESPONSE_TYPE_LOCATION_SUCCESS";
            case 3: return "RESPONSE_TYPE_TTY_SUCCESS";
            default: return "null";
        }
    }

    public static String getJsonTokenName(int token) {
        switch (token) {
            case 1: return "BEGIN_ARRAY";
            case 2: return "END_ARRAY";
            case 3: return "BEGIN_OBJECT";
            case 4: return "END_OBJECT";
            case 5: return "NAME";
            case 6: return "STRING";
            case 7: return "NUMBER";
            case 8: return "BOOLEAN";
            case 9: return "NULL";
            case 10: return "END_DOCUMENT";
            default: return "null";
        }
    }

    public static String getConnectionStateName(int state) {
        switch (state) {
            case 1: return "IDLE";
            case 2: return "CONNECTING";
            case 3: return "CONNECTED";
            case 4: return "DISCONNECTED";
            default: return "null";
        }
    }

    /**
     * Indexed by ordinal code, not by the stored preference value; e.g. stored 9 goes through
     * findOptInStateCode to code 6, which names "SHOW_REMIND_ME".
     */
    public static String getOptInStateName(int state) {
        switch (state) {
            case 1: return "SHOW_INITIAL";
            case 2: return "SHOW_USER_SAVE_FAIL1";
            case 3: return "SHOW_USER_SAVE_FAIL2";
            case 4: return "HIDE_DEFAULT";
            case 5: return "HIDE_OMADM_DISABLED";
            case 6: return "SHOW_REMIND_ME";
            case 7: return "HIDE_REMIND_ME";
            case 8: return "HIDE_DISMISS";
            case 9: return "HIDE_USER_CANCEL_SUCCESS";
            case 10: return "HIDE_USER_SAVE_SUCCESS";
            case 11: return "HIDE_USER_SAVE_FAIL3";
            default: return "null";
        }
    }

    /**
     * Same table as getConnectionStateName with one extra entry, 5.
     */
    public static String getConnectionStateNameWithFailed(int state) {
        switch (state) {
            case 1: return "IDLE";
            case 2: return "CONNECTING";
            case 3: return "CONNECTED";
            case 4: return "DISCONNECTED";
            case 5: return "FAILED";
            default: return "null";
        }
    }

    /**
     * Indices 1..11 match the range of validateCarrierId and getCarrierHelpUrl.
     */
    public static String getCarrierName(int carrier) {
        switch (carrier) {
            case 1: return "TLS";
            case 2: return "ATT";
            case 3: return "AIO";
            case 4: return "TMO";
            case 5: return "MPCS";
            case 6: return "TFN";
            case 7: return "SIMPLE";
            case 8: return "ULTRA";
            case 9: return "TING";
            case 10: return "SPR";
            case 11: return "MINT";
            default: return "null";
        }
    }

    public static String getPropertyKindName(int kind) {
        switch (kind) {
            case 1: return "FUNCTION";
            case 2: return "PROPERTY";
            case 3: return "PROPERTY_GETTER";
            case 4: return "PROPERTY_SETTER";
            default: return "null";
        }
    }

    public static String getVisibilityName(int visibility) {
        switch (visibility) {
            case 1: return "SUPERTYPE";
            case 2: return "COMMON";
            default: return "null";
        }
    }

    /**
     * The unique work name is built by ErrorReplier.concat from a fixed prefix and slotId, so the
     * job must have been enqueued under that same name for the cancel to reach it. Uses the
     * application instance rather than a passed context.
     */
    public static void cancelRemindMeWorker(int slotId) {
        logInt(slotId, "cancelRemindMe for slotId: ", "[UNWFC]-- VzwOptIn");
        String workerName = ErrorReplier.concat("VZW_OptIn_Remind_Me_Worker", slotId);
        WorkManager.getInstance(VoWifiApplication.instance).cancelUniqueWork(workerName);
    }

    public static String getVarianceKindName(int variance) {
        switch (variance) {
            case 1: return "INVARIANT";
            case 2: return "IN_VARIANCE";
            case 3: return "OUT_VARIANCE";
            default: return "null";
        }
    }

    /**
     * Inverts toOptInStateCode by trying codes 1..11 in turn; e.g. state 10 returns 7, since
     * toOptInStateCode(7) is 10. A value no code maps to, such as 0 or 12, gives 4 (HIDE_DEFAULT),
     * the same code the default read in getVzwOptInState yields. Only 1..11 are passed in, so
     * toOptInStateCode never throws here.
     */
    public static int findOptInStateCode(int state) {
        for (int code = 1; code <= 11; code++) {
            if (toOptInStateCode(code) == state) return code;
        }
        return 4;
    }

    /**
     * Delegates to getE911UrlByCode, with the same 1..17 range.
     */
    public static final String getE911Url(int carrierIndex) {
        return getE911UrlByCode(carrierIndex);
    }

    public static int getVzwOptInState(Context context, int slotId) {
        // The application context keeps the static field from holding a shorter-lived context;
        // mode 0 is Context.MODE_PRIVATE.
        if (prefs == null) {
            Context appContext = context.getApplicationContext();
            prefs = appContext.getSharedPreferences("vowifiPrefsFile", 0);
        }
        // Slot 1 has its own key; every other slot number, including 0, shares the unsuffixed key.
        String key = 1 == slotId ? "vzwoptinstate_1" : "vzwoptinstate";
        // Returns the stored value, not the ordinal code; a missing key gives 4, which is code 4
        // (HIDE_DEFAULT).
        int state = prefs.getInt(key, 4);
        Log.i("[UNWFC]-- VzwOptIn", "getVzwOptInState: " + getOptInStateName(findOptInStateCode(state)) + " for slotId: " + slotId);
        return state;
    }

    /**
     * True only for 3, 4 and 6, compared as given with no conversion through findOptInStateCode.
     */
    public static final boolean isOptInCompleted(int optInState) {
        return optInState == 3 || optInState == 4 || optInState == 6;
    }

    /**
     * Dismiss is code 8 (HIDE_DISMISS), stored as 11.
     */
    public static boolean isInDismissState(Context context, int slotId) {
        int state = getVzwOptInState(context, slotId);
        int code = findOptInStateCode(state);
        boolean isDismiss = code == 8;
        Log.i("[UNWFC]-- VzwOptIn", "isInDismissState: " + isDismiss + " for slotId: " + slotId);
        return isDismiss;
    }

    /**
     * Remind-me here is code 7 (HIDE_REMIND_ME), stored as 10, which the snooze path of
     * onOptInRemindMe writes.
     */
    public static boolean isInRemindMeState(Context context, int slotId) {
        int state = getVzwOptInState(context, slotId);
        int code = findOptInStateCode(state);
        boolean isRemindMe = code == 7;
        Log.i("[UNWFC]-- VzwOptIn", "isInRemindMeState: " + isRemindMe + " for slotId: " + slotId);
        return isRemindMe;
    }

    public static boolean isOptInFlowPending2(Context context, int slotId) {
        CarrierInfo carrierInfo = WfcRepository.getCarrierInfo(slotId);
        int state = getVzwOptInState(context, slotId);
        int code = findOptInStateCode(state);
        // Pending covers codes 1, 2, 3 and 6 plus codes 7 and 8 through the two helpers, each of
        // which reads prefs again; e.g. code 8 counts as pending although isPendingState(8) is
        // false.
        boolean pending = isPendingState(code) || isInRemindMeState(context, slotId) || isInDismissState(context, slotId);

        boolean enabled;
        // With no carrier info for the slot, the device's Build.PRODUCT must be in the allowed
        // set; otherwise the gate decides from the carrier info.
        if (carrierInfo == null) {
            enabled = VzwOptInGate.allowedModels.contains(Build.PRODUCT);
            logBoolean("OptIn enabled : ", "[UNWFC]-- VzwOptIn", enabled);
        } else {
            enabled = VzwOptInGate.isOptedIn(carrierInfo);
        }

        // Both operands are already computed, so the non-short-circuit & gives the same result as
        // &&.
        boolean result = pending & enabled;
        Log.i("[UNWFC]-- VzwOptIn", "isOptInFlowPending(" + slotId + ") : "
                + getOptInStateName(code) + "ret : " + result);
        return result;
    }

    /**
     * optInState is a stored value; it is converted to a code only for the log and the worker
     * decision.
     */
    public static void setVzwOptInState(int optInState, int slotId, Context context) {
        int code = findOptInStateCode(optInState);
        Log.i("[UNWFC]-- VzwOptIn", "setVzwOptInState : ".concat(getOptInStateName(code)));

        // The reminder job is kept only for code 7 or a pending code (1, 2, 3, 6); e.g. stored 10
        // gives code 7 and keeps it, while stored 6 gives code 9 and cancels it.
        if (code != 7 && !isPendingState(code)) {
            cancelRemindMeWorker(slotId);
        }

        if (prefs == null) {
            Context appContext = context.getApplicationContext();
            prefs = appContext.getSharedPreferences("vowifiPrefsFile", 0);
        }
        String key = 1 == slotId ? "vzwoptinstate_1" : "vzwoptinstate";
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a following getVzwOptInState already sees the new value.
        prefs.edit().putInt(key, optInState).apply();
    }

    /**
     * optInState here is an ordinal code, not a stored value. The other slot is 1 for slot 0 and 0
     * for any other slot; the multi-active flag is only logged.
     */
    public static void updateOptInNotification(Context context, int optInState, int slotId, boolean chainOtherSlot, String tag) {
        boolean menuEnabled = WfcUtil2.isVoWifiMenuEnabledForSlot(context, slotId);
        boolean multiActive = WfcUtil2.hasMultiActiveSubscriptions(context);
        int otherSlot = (slotId == 0) ? 1 : 0;

        StringBuilder sb = new StringBuilder("show/hide notification : ");
        sb.append(getOptInStateName(optInState));
        sb.append(" menuEnabled : ");
        sb.append(menuEnabled);
        sb.append(" hasMultiActiveSubs: ");
        sb.append(multiActive);
        sb.append(" phone Id : ");
        sb.append(slotId);
        sb.append(" caller: ");
        sb.append(tag);
        Log.i("[UNWFC]-- VzwOptIn", sb.toString());

        VerizonNotifier notifier = VerizonNotifier.INSTANCE;
        // Shown only when the slot's menu is enabled and the code is pending (1, 2, 3, 6); any
        // other case cancels the slot's notification.
        if (!menuEnabled || !isPendingState(optInState)) {
            Log.d("[UNWFC]-- VzwOptIn", "cancel notification for phoneId: " + slotId);
            NotificationUtilsKt.cancelNotification(notifier, context, EmergencyServiceTypes.OPT_IN, slotId);
        } else {
            notifier.showNotification(context, EmergencyServiceTypes.OPT_IN, slotId);
        }

        // Chaining needs the flag, an enabled menu on the other slot, a carrier name equal to the
        // literal checked, and a flow that is pending but neither remind-me nor dismiss, which
        // leaves codes 1, 2, 3 or 6 with opt-in enabled. The recursive call passes false, so it
        // stops after one hop and never bounces back.
        if (chainOtherSlot && WfcUtil2.isVoWifiMenuEnabledForSlot(context, otherSlot)) {
            if ("VZW".equals(WfcUtil2.getCarrierSku(otherSlot).carrierName) && isOptInFlowPending2(context, otherSlot)
                    && !isInRemindMeState(context, otherSlot) && !isInDismissState(context, otherSlot)) {
                Log.i("[UNWFC]-- VzwOptIn", "OptIn for slotId: " + otherSlot + " is not completed yet");
                int otherState = getVzwOptInState(context, otherSlot);
                updateOptInNotification(context, findOptInStateCode(otherState), otherSlot, false, "showOrHideNotification");
            }
        }
    }

    /**
     * 1 and 2 are handled directly; any other value goes to getResultName, which knows only 1 and
     * 2, so it throws NullPointerException.
     */
    public static final String getOptInOutcomeName(int result) {
        switch (result - 1) {
            case 0: return "success";
            case 1: return "failure";
            default: return getResultName(result);
        }
    }

    /**
     * Acts only when the gate opts in and the flow is pending. Stored 6 is code 9
     * (HIDE_USER_CANCEL_SUCCESS), which is not pending, so setVzwOptInState cancels the reminder
     * job and the notification is cancelled.
     */
    public static void onOptInCancelSuccess(Context context, int slotId) {
        Log.i("[UNWFC]-- VzwOptIn", concat3("", "updateOptInCancelSuccessState : ", String.valueOf(slotId)));
        if (!VzwOptInGate.isOptedIn(WfcRepository.getCarrierInfo(slotId))) return;
        if (isOptInFlowPending2(context, slotId)) {
            setVzwOptInState(6, slotId, context);
            updateOptInNotification(context, 9, slotId, true, "updateOptInCancelSuccessState");
        }
    }

    /**
     * AddressVerification is passed where a Context is expected, so it serves as the context for
     * both preferences and notification.
     */
    public static void onOptInSaveFail(AddressVerification addrVer, int slotId) {
        Log.i("[UNWFC]-- VzwOptIn", concat3("", "updateOptInSaveFailState : ", String.valueOf(slotId)));
        if (!VzwOptInGate.isOptedIn(WfcRepository.getCarrierInfo(slotId))) return;

        int code = findOptInStateCode(getVzwOptInState(addrVer, slotId));
        int newCode;
        // Each failure moves one step: code 1 to 2, 2 to 3, 3 to 11; any other code returns with
        // state and notification untouched. After the third failure, code 11 is not pending, so
        // notification and reminder job are cancelled.
        switch (code - 1) {
            case 0: newCode = 2; break;
            case 1: newCode = 3; break;
            case 2: newCode = 11; break;
            default: return;
        }
        // The write takes the stored value, but the notification takes the code itself; e.g. code
        // 11 is stored as 8.
        setVzwOptInState(toOptInStateCode(newCode), slotId, addrVer);
        updateOptInNotification(addrVer, newCode, slotId, true, "updateOptInSaveFailState");
    }

    public static void onOptInRemindMe(int slotId, Context context, boolean isSnooze) {
        Log.i("[UNWFC]-- VzwOptIn", "updateOptInStateBasedOnRemindMe for slotId: " + slotId + " snooze: " + isSnooze);
        // Snooze picks code 7 (HIDE_REMIND_ME, stored 10), which hides the notification; otherwise
        // code 6 (SHOW_REMIND_ME, stored 9), which is pending and shows it when the menu is
        // enabled. setVzwOptInState keeps the reminder job for either code.
        int state = isSnooze ? 7 : 6;
        setVzwOptInState(toOptInStateCode(state), slotId, context);
        updateOptInNotification(context, state, slotId, true, "updateOptInStateBasedOnRemindMe");
    }

    public static void onOptInOmadm(Context context, CarrierInfo carrierInfo, int slotId) {
        Log.i("[UNWFC]-- VzwOptIn", "updateOptInStateBasedonOmadm : " + slotId);
        if (!VzwOptInGate.isOptedIn(carrierInfo)) return;

        int state = findOptInStateCode(getVzwOptInState(context, slotId));
        Log.i("[UNWFC]-- VzwOptIn", "currentState : " + getOptInStateName(state));

        int omadmValue = WfcUtil2.queryOmaNodeValue(context, WfcUtil2.getVowifiEnabledUri(slotId));
        // Any node value other than 1 forces stored 5, code 5 (HIDE_OMADM_DISABLED), whatever the
        // current state. Value 1 restores 1 (SHOW_INITIAL) only from code 5; otherwise the state
        // is left as is, yet the notification is still refreshed. Stored 1 and 5 equal their
        // codes, so state stays a valid code.
        if (1 != omadmValue) {
            setVzwOptInState(5, slotId, context);
            state = 5;
        } else if (5 == state) {
            setVzwOptInState(1, slotId, context);
            state = 1;
        }
        updateOptInNotification(context, state, slotId, true, "updateOptInStateBasedonOmadm");
    }

    /**
     * 1 and 3 give true, 2 gives false, anything else throws NullPointerException.
     */
    public static boolean isEnabledFlag(int flag) {
        switch (flag) {
            case 1: return true;
            case 2: return false;
            case 3: return true;
            default: throw null;
        }
    }

    /**
     * Entries 2, 4, 5, 7, 8 and 10 hold one %s and entry 9 holds two, so a caller formatting them
     * must supply that many arguments.
     */
    public static String getScopeMessage(int index) {
        switch (index) {
            case 1: return "No member resolution should be done on captured type, it used only during constraint system resolution";
            case 2: return "Scope for integer literal type (%s)";
            case 3: return "Error scope for erased receiver type";
            case 4: return "Scope for abbreviation %s";
            case 5: return "Scope for stub type %s";
            case 6: return "A scope for common supertype which is not a normal classifier";
            case 7: return "Scope for error type %s";
            case 8: return "Scope for unsupported type %s";
            case 9: return "Error scope for class %s with arguments: %s";
            case 10: return "Error resolution candidate for call %s";
            default: throw null;
        }
    }

    /**
     * Values outside 1..3 throw NullPointerException.
     */
    public static String getProjectionName(int projection) {
        switch (projection) {
            case 1: return "";
            case 2: return "in";
            case 3: return "out";
            default: throw null;
        }
    }

    /**
     * Indices 1..11 line up with getCarrierName; anything else throws NullPointerException.
     */
    public static String getCarrierHelpUrl(int carrier) {
        switch (carrier) {
            case 1: return "http://www.telus.com/";
            case 2: return "http://www.att.com/wificalling";
            case 3: return "https://www.cricketwireless.com/wificalling";
            case 4: return "https://support.t-mobile.com/docs/DOC-1680";
            case 5: return "https://www.metropcs.com/wifi-calling.html";
            case 6: return "https://tracfoneapp.page.link/wifiCalling";
            case 7: return "https://ww2.simplemobile.com/wic/collectdevice";
            case 8: return "https://www.ultramobile.com/911-e911-disclosures/";
            case 9: return "https://help.ting.com/hc/en-us/articles/205421928-Troubleshooting-Wi-Fi-Calling-";
            case 10: return "https://www.evdaro.com/en/support/solutions/services/faqs-about-wi-fi-calling.html";
            case 11: return "https://www.mintmobile.com/911-and-e911-disclosure/";
            default: throw null;
        }
    }

    /**
     * Returns 1..11 unchanged and throws NullPointerException otherwise, the same range as
     * getCarrierName and getCarrierHelpUrl.
     */
    public static int validateCarrierId(int carrierId) {
        switch (carrierId) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
            case 8: return 8;
            case 9: return 9;
            case 10: return 10;
            case 11: return 11;
            default: throw null;
        }
    }

    /**
     * Returns 1..17 unchanged and throws otherwise, the same range as getE911UrlByCode.
     */
    public static int validateCarrierIndex(int carrierIndex) {
        switch (carrierIndex) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
            case 8: return 8;
            case 9: return 9;
            case 10: return 10;
            case 11: return 11;
            case 12: return 12;
            case 13: return 13;
            case 14: return 14;
            case 15: return 15;
            case 16: return 16;
            case 17: return 17;
            default: throw null;
        }
    }

    /**
     * Returns 1..3 unchanged; any other value throws NullPointerException.
     */
    public static int normalizeSlot(int slot) {
        switch (slot) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            default: throw null;
        }
    }

    /**
     * Values outside 1..17 throw NullPointerException.
     */
    public static String getE911UrlByCode(int code) {
        switch (code) {
            case 1: return "http://mobilebrowser.bwanet.ca/GlobalRedirector/Redirector?application=AndroidWifiCalling&brand=bell";
            case 2: return "https://ent.telus.com/acmegw-android/entitlement/e911";
            case 3: return "https://spg.vzw.com/SSFGateway/e911Location/changeAddress";
            case 4: return "http://mobilebrowser.bwanet.ca/GlobalRedirector/Redirector?application=AndroidWifiCalling&brand=virgin";
            case 5: return "http://www.rogers.com/AndroidWiFi/";
            case 6: return "http://www.fido.ca/AndroidWiFi/";
            case 7: return "https://vowifi.authenticateme.ca";
            case 8: return "https://api.videotron.com/customer-profile-mgmt/1.0/vowifi-api/initialisation?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
            case 9: return "https://ent.telus.com/acmegw-android/koodo/entitlement/e911";
            case 10: return "https://e911-reg.tracfone.com";
            case 11: return "https://t-mo.co/2VVEDVL";
            case 12: return "https://t-mo.co/2UT2voK";
            case 13: return "https://e911.ting.com";
            case 14: return "https://aes.mnc780.mcc302.pub.3gppnetwork.org";
            case 15: return "https://my.mintmobile.com/account/wifi-calling/";
            case 16: return "https://myaccount.assurancewireless.com/myaccount/login";
            case 17: return "https://my.ultramobile.com/account/wifi-calling";
            default: throw null;
        }
    }

    /**
     * Maps an ordinal code to its stored value: codes 1..5 are unchanged, 6..8 become 9..11 and
     * 9..11 become 6..8, so two blocks of three swap. findOptInStateCode is its inverse.
     */
    public static int toOptInStateCode(int state) {
        switch (state) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 9;
            case 7: return 10;
            case 8: return 11;
            case 9: return 6;
            case 10: return 7;
            case 11: return 8;
            default: throw null;
        }
    }

    /**
     * Takes an ordinal code: true for 1, 2, 3 and 6, the SHOW_ states in getOptInStateName; false
     * for the other codes up to 11; anything outside 1..11 throws.
     */
    public static boolean isPendingState(int state) {
        switch (state) {
            case 1: case 2: case 3: return true;
            case 4: case 5: return false;
            case 6: return true;
            case 7: case 8: case 9: case 10: case 11: return false;
            default: throw null;
        }
    }

    /**
     * Appends the Kotlin class from the factory to the caller's builder, which stays changed, and
     * returns the builder's whole content.
     */
    public static String appendTypeName(ReflectionFactory factory, Class type, StringBuilder sb) {
        sb.append(factory.getOrCreateKotlinClass(type));
        return sb.toString();
    }

    public static void appendIntAndLog(StringBuilder sb, int value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }

    /** Drops the frames up to and including the last one of className, as Kotlin's checks do. */
    private static void trimStackTrace(Throwable t, String className) {
        StackTraceElement[] frames = t.getStackTrace();
        // With no matching frame, last stays -1, the copy starts at index 0 and the trace is
        // unchanged.
        int last = -1;
        for (int i = 0; i < frames.length; i++) {
            if (className.equals(frames[i].getClassName())) last = i;
        }
        t.setStackTrace(java.util.Arrays.copyOfRange(frames, last + 1, frames.length));
    }
}
