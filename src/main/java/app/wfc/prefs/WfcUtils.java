/*
 * Static helpers shared by the preference and state code. They move values between shared
 * preferences, secure system settings, the app's settings store and the profiles provider, and
 * they read framework state such as location mode and TTY mode. Settings-store writes catch and
 * log every exception, so callers get no failure signal, and reads fall back to defaults instead
 * of throwing.
 */
package app.wfc.prefs;

import app.listeners.WfcManager;
import app.messaging.WfcSettingsDb;
import app.messaging.WfcUtil2;
import app.wfc.provision.WfcProvisionHandler;
import android.util.Log;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.telecom.TelecomManager;

public abstract class WfcUtils {

    public static final String[] COUNTRY_CODES = {"US", "VI", "PR"};

    public static void cancelAllNotifications(Context context) {
        Log.i("[UNWFC]-- WfcUtils", "cancelAllNotifications");
        // Cancels only the notification with id 0, through the WfcManager bound to the application
        // context.
        WfcManager.getInstance(context.getApplicationContext()).cancelNotification(0);
    }

    public static void readProfile(Cursor cursor, ProfileRecord profile) {
        // The cursor must already sit on a row. getColumnIndexOrThrow throws
        // IllegalArgumentException if any of the four columns is missing, and ap_enabled counts as
        // true only when it is exactly 1.
        int idIndex = cursor.getColumnIndexOrThrow("_id");
        int ssidIndex = cursor.getColumnIndexOrThrow("ap_ssid");
        int enabledIndex = cursor.getColumnIndexOrThrow("ap_enabled");
        int lastModifiedIndex = cursor.getColumnIndexOrThrow("last_modified");
        profile.id = cursor.getInt(idIndex);
        profile.ssid = cursor.getString(ssidIndex);
        profile.enabled = cursor.getInt(enabledIndex) == 1;
        profile.lastModified = cursor.getLong(lastModifiedIndex);
    }

    public static String stripQuotes(String ssid) {
        if (ssid == null) {
            return null;
        }
        // Removes at most one quote from each end: Home wrapped in double quotes becomes Home, and
        // a lone quote becomes an empty string.
        if (ssid.startsWith("\"")) {
            ssid = ssid.substring(1, ssid.length());
        }
        if (ssid.endsWith("\"")) {
            ssid = ssid.substring(0, ssid.length() - 1);
        }
        return ssid;
    }

    public static void updateProfileTimestamp(Context context) {
        WfcPrefsStore factory = WfcPrefsStore.getInstance(context);
        WfcProvisionHandler handler = factory.getProvisionHandler();
        ContentResolver contentResolver = context.getContentResolver();
        String profileKey = factory.getCurrentSsid();
        // Looks up the profile for the current SSID and writes nothing when there is none;
        // otherwise it sets lastModified to the current time and updates the row by its id.
        ProfileRecord profile = WfcProvisionHandler.queryWfcProfile(contentResolver, profileKey);
        if (profile != null) {
            profile.lastModified = System.currentTimeMillis();
            WfcProvisionHandler updateHandler = factory.getProvisionHandler();
            ContentResolver updateResolver = context.getContentResolver();
            int profileId = profile.id;
            WfcProvisionHandler.updateWfcProfile(updateResolver, profileId, profile);
        }
    }

    public static void setInternationalDialogPref(Context context, boolean enabled) {
        // InternationalDialogFragment reads this same key, inverted, to set its checkbox.
        context.getSharedPreferences("vowifi_prefs", 0).edit().putBoolean("vowifi_pref_international_dialog", enabled).apply();
    }

    public static boolean isActiveTimeSet(WfcPrefsStore prefsStore) {
        // Reads the file that WfcStateManager.setActiveTime writes. Only -1 counts as unset, so a
        // missing key reads as 0 and counts as set.
        int activeTime = prefsStore.getStateManager().context.getSharedPreferences("vowifi_active_time", 0).getInt("vowifi_active_time", 0);
        boolean isSet = false;
        if (activeTime != -1) {
            isSet = true;
        }
        return isSet;
    }

    public static boolean isLocationModeOn(Context context) {
        int locationMode;
        try {
            // A missing location_mode setting is treated as 0, which reports location as off.
            locationMode = Settings.Secure.getInt(context.getContentResolver(), "location_mode");
        } catch (Settings.SettingNotFoundException e) {
            Log.e("[UNWFC]-- WfcUtils", "SettingNotFoundException: " + e.toString());
            locationMode = 0;
        }
        if (locationMode != 0) {
            return true;
        }
        return false;
    }

    public static boolean isTtyModeEnabled(Context context) {
        boolean enabled;
        int ttyModeOff = 0;
        String settingName = null;
        try {
            Object systemService = context.getSystemService("telecom");
            // Both values are read by reflection because they are platform-specific fields
            settingName = (String) Settings.Secure.class.getField("PREFERRED_TTY_MODE").get(new Settings.Secure());
            ttyModeOff = ((Integer) TelecomManager.class.getField("SEM_TTY_MODE_OFF").get(systemService)).intValue();
            Log.e("[UNWFC]-- WfcUtils", "PREFERRED_TTY_MODE is: " + settingName);
        } catch (Exception e) {
            Log.e("[UNWFC]-- WfcUtils", "Error is:" + e.getMessage());
        }
        // A missing preference reads back as the off value, so it reports TTY as disabled; any
        // other stored mode reports enabled.
        if (ttyModeOff != Settings.Secure.getInt(context.getContentResolver(), settingName, ttyModeOff)) {
            enabled = true;
        } else {
            enabled = false;
        }
        return enabled;
    }

    /**
     * Refreshes what shows the Wi-Fi calling state outside the app: the Settings menu entry and
     * the quick settings tile (the same pair the satellite-mode observer refreshes).
     */
    public static void refreshUi(Context context) {
        app.messaging.WfcUtil3.requestMenuDataUpdate(context);
        app.messaging.QsTileUtil.updateQsTileAndInformSystemUI(context);
    }

    public static void saveWfcState(Context context, int state) {
        // Writes the same vowifi_prefs wfc_state key that WfcStateManager.updateServiceState
        // writes inline.
        context.getSharedPreferences("vowifi_prefs", 0).edit().putInt("wfc_state", state).apply();
    }

    /**
     * Goes through WfcPrefsStore (the state manager), whereas setWifiCallEnableSetting writes the settings store
     * directly.
     */
    public static void setWifiCallEnable(Context context, int state) {
        Log.i("[UNWFC]-- WfcUtils", "setWifiCallEnable state:" + state);
        WfcPrefsStore.getInstance(context).setServiceState(state);
    }

    public static void setWifiCallEnableSetting(Context context, int state) {
        Log.d("[UNWFC]-- WfcUtils", "setInt() wifi_call_enable : " + state);
        try {
            Uri uri = WfcSettingsDb.VOWIFI_SETTINGS_URI;
            // Writes for the phone id returned by WfcUtil2.getVoWifiEnabledPhoneId; any exception
            // is logged and not rethrown.
            WfcSettingsDb.setInt2(context, "wifi_call_enable", state, WfcUtil2.getVoWifiEnabledPhoneId(context));
        } catch (Exception e) {
            Log.e("[UNWFC]-- WfcUtils", "setInt caught:" + e);
        }
    }

    public static String getString2(Context context, String key) {
        // Starts at "0", so a failed read returns "0", the same MDN value that
        // updateProvisionState uses when not provisioned.
        String value = "0";
        try {
            value = WfcSettingsDb.getString4(0, context, key);
            // The value for the MDN key is never logged, and that key match ignores case.
            Log.d("[UNWFC]-- WfcUtils", "getString() " + key + " : " + ("vowifi_mdn".equalsIgnoreCase(key) ? " MDN value not logged " : " Value: " + value));
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[UNWFC]-- WfcUtils", "getString caught:" + e);
            return value;
        }
    }

    public static String getPhoneNumber(Context context) {
        return WfcUtil2.getMdnOrImsi(context, 0);
    }

    public static void setMdnSetting(Context context, String value) {
        // Logs a fixed text instead of the number, and errors are logged without being rethrown.
        Log.d("[UNWFC]-- WfcUtils", "setString() vowifi_mdn : " + " MDN value not logged ");
        try {
            Uri uri = WfcSettingsDb.VOWIFI_SETTINGS_URI;
            WfcSettingsDb.setMdn(WfcUtil2.getVoWifiEnabledPhoneId(context), context, value);
        } catch (Exception e) {
            Log.e("[UNWFC]-- WfcUtils", "setString caught:" + e);
        }
    }
}
