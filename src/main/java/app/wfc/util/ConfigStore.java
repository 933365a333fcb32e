package app.wfc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Per-SIM preference store on the "vowifiPrefsFile" preferences. A value for slot 0 is stored
 * under its key, a value for slot 1 under the key plus "_1" (the same rule as
 * VzwOptInUtils.getVzwOptInState). Every slot other than 1 shares the base key.
 */
public abstract class ConfigStore {
    public static final String PREFS_FILE = "vowifiPrefsFile";
    public static final String TAG = "[UNWFC]-- WfcSharedPref";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_FILE, 0);
    }

    public static String phoneScopedKey(String key, int phoneId) {
        return 1 == phoneId ? key + "_1" : key;
    }

    public static boolean getBoolean(int phoneId, Context context, String key, boolean defaultValue) {
        boolean value = prefs(context).getBoolean(phoneScopedKey(key, phoneId), defaultValue);
        Log.i(TAG, "getBoolean " + key + " for phoneId " + phoneId + ": " + value);
        return value;
    }

    public static void setBoolean(int phoneId, Context context, String key, boolean value) {
        Log.i(TAG, "setBoolean " + key + " for phoneId " + phoneId + ": " + value);
        prefs(context).edit().putBoolean(phoneScopedKey(key, phoneId), value).apply();
    }

    public static String getString(int phoneId, Context context, String key, String defaultValue) {
        return prefs(context).getString(phoneScopedKey(key, phoneId), defaultValue);
    }

    public static void putString(int phoneId, Context context, String key, String value) {
        prefs(context).edit().putString(phoneScopedKey(key, phoneId), value).apply();
    }

    public static int getIntValue(Context context, String key, int defaultValue, int phoneId) {
        return prefs(context).getInt(phoneScopedKey(key, phoneId), defaultValue);
    }

    public static void setIntValue(Context context, String key, int value, int phoneId) {
        Log.i(TAG, "setInt " + key + " for phoneId " + phoneId + ": " + value);
        prefs(context).edit().putInt(phoneScopedKey(key, phoneId), value).apply();
    }

    /** Key used as given, with no slot suffix; a missing key reads as false. */
    public static boolean getBooleanValue(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** The entitlement progress of the slot, read back as "att_entitlement_state". */
    public static void saveStatus(Context context, String status, int phoneId) {
        Log.i(TAG, "att_entitlement_state for phoneId " + phoneId + ": " + status);
        putString(phoneId, context, "att_entitlement_state", status);
    }

    /** The service-flow URL and post data of the last TS.43 entitlement broadcast. */
    public static void saveTs43Data(int phoneId, Context context, String url, String postData) {
        putString(phoneId, context, "ts43_url", url);
        putString(phoneId, context, "ts43_postData", postData);
    }

    public static String getPostUrl(Context context, int phoneId) {
        return getString(phoneId, context, "ts43_url", "null");
    }

    public static String getPostData(Context context, int phoneId) {
        return getString(phoneId, context, "ts43_postData", "null");
    }

    /** Written by Ts43EntitlementReceiver; a missing message reads as "". */
    public static String getTs43ErrorMessage(Context context, int phoneId) {
        String message = getString(phoneId, context, "ts43_errorMsg", "");
        return message == null ? "" : message;
    }

    /** Per-subscriber flag: the boot location popup still has to be shown for this IMSI. */
    public static String locationPopupKey(String subscriberId) {
        return "location_popup_pending_" + subscriberId;
    }

    public static boolean isLocationPopupPending(Context context, String subscriberId) {
        return subscriberId != null && getBooleanValue(context, locationPopupKey(subscriberId));
    }

    public static void updateForSubscriber(Context context, String subscriberId, boolean pending) {
        if (subscriberId != null) {
            setBooleanValue(context, locationPopupKey(subscriberId), pending);
        }
    }

    /** The preference-change notification is tracked per preferred-mode value and slot. */
    public static boolean isPrefNotificationShown(int prefValue, int phoneId, Context context) {
        return getBoolean(phoneId, context, "wfc_net_pref_notification_shown_" + prefValue, false);
    }

    public static void markPrefNotificationShown(int prefValue, int phoneId, Context context) {
        setBoolean(phoneId, context, "wfc_net_pref_notification_shown_" + prefValue, true);
    }

    public static void clearPendingPrefNotification(Context context, int phoneId) {
        setBoolean(phoneId, context, "wfc_net_pref_auto_update_notification_pending", false);
    }
}
