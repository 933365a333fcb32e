/*
 * Reads and writes Wi-Fi calling settings for a SIM slot across three stores, choosing the store
 * from the key name. The three per-slot keys wifi_call_enable, wifi_call_preferred and
 * wifi_call_when_roaming are read from Settings.System under the key plus slot+1. Their writes go
 * as an insert to the epdgsettings provider. Every other key is routed by KEY_TABLE_MAP and
 * getUriForKey to one content URI, chosen per slot for two of the three tables. Reads query a
 * single column and take the first row, and failures are logged rather than thrown.
 */
package app.messaging;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.util.SemLog;

import java.util.HashMap;
import java.util.Optional;

import app.errors.ErrorReplier;
import app.common.log.VzwOptInUtils;

public abstract class WfcSettingsDb {
    /**
     * Settings tables come in pairs: the plain URI serves slot 0 and the one ending in 2 serves
     * every other slot, as getUriForKey decides.
     */
    public static final Uri VOWIFI_SETTINGS_URI = new Uri.Builder().scheme("content").authority("iwlansettings").appendPath("todos").appendPath("vowifisetting").build();
    public static final Uri VOWIFI_SETTINGS2_URI = new Uri.Builder().scheme("content").authority("iwlansettings").appendPath("todos").appendPath("vowifisetting2").build();
    public static final Uri VOWIFI_MDN_URI = new Uri.Builder().scheme("content").authority("iwlansettings").appendPath("todos").appendPath("vowifisetting").appendPath("vowifi_mdn").build();
    public static final Uri VOWIFI_MDN2_URI = new Uri.Builder().scheme("content").authority("iwlansettings").appendPath("todos").appendPath("vowifisetting2").appendPath("vowifi_mdn").build();
    public static final Uri EPDG_STATE_URI = new Uri.Builder().scheme("content").authority("iwlansettings").appendPath("todos").appendPath("epdgstate").build();
    public static final Uri EPDG_STATE2_URI = new Uri.Builder().scheme("content").authority("iwlansettings").appendPath("todos").appendPath("epdgstate2").build();
    public static final Uri WFC_FW_SUPPORT_URI;
    /**
     * Maps a setting key to the table name that getUriForKey switches on. A key missing here has
     * no URI, so reads return their default and updates are skipped.
     */
    public static final HashMap KEY_TABLE_MAP;

    static {
        new Uri.Builder().scheme("content").authority("iwlansettings").appendPath("todos").appendPath("vowifisetting").appendPath("wifi_call_enable").build();
        WFC_FW_SUPPORT_URI = new Uri.Builder().scheme("content").authority("com.sec.unifiedwfc.wfcprovider").appendPath("wfc_fw_support").build();
        KEY_TABLE_MAP = new HashMap();
        KEY_TABLE_MAP.put("vowifi_mdn", "vowifisetting");
        KEY_TABLE_MAP.put("wifi_call_enable", "vowifisetting");
        KEY_TABLE_MAP.put("wifi_call_registration", "epdgstate");
        KEY_TABLE_MAP.put("wfc_error", "epdgstate");
        // Keys in wfc_fw_support share one URI for all slots, unlike the per-slot vowifisetting
        // and epdgstate tables.
        KEY_TABLE_MAP.put("launch_state", "wfc_fw_support");
        KEY_TABLE_MAP.put("notify_help", "wfc_fw_support");
        KEY_TABLE_MAP.put("preference_menu", "wfc_fw_support");
        KEY_TABLE_MAP.put("wifi_call_when_roaming", "vowifisetting");
        KEY_TABLE_MAP.put("wifi_call_preferred", "vowifisetting");
        KEY_TABLE_MAP.put("operatornumeric", "vowifisetting");
        KEY_TABLE_MAP.put("prev_imsi", "vowifisetting");
        KEY_TABLE_MAP.put("simmobility_status", "vowifisetting");
    }

    /**
     * Reads the key for the slot reported by WfcUtil2.getVoWifiEnabledPhoneId, falling back to 0.
     */
    public static int getInt2(Context context, String key) {
        return getIntWithDefault(context, key, 0, WfcUtil2.getVoWifiEnabledPhoneId(context));
    }

    public static int getIntWithDefault(Context context, String key, int defaultValue, int inSlotId) {
        String[] proj = {key};
        int value = defaultValue;
        // A null context ends the read before any resolver call and yields defaultValue.
        if (context == null) {
            Log.i("[UNWFC]-- DB", "getInt: context is null.. DB operation canceled, returning");
            return value;
        } else if ("wifi_call_enable".equals(key) || "wifi_call_preferred".equals(key) || "wifi_call_when_roaming".equals(key)) {
            // Per-slot keys live in Settings.System with a 1-based suffix: slot 0 reads
            // wifi_call_enable1 and slot 1 reads wifi_call_enable2. A missing entry returns value,
            // which still holds defaultValue.
            String pId = Integer.toString(inSlotId + 1);
            value = Settings.System.getInt(context.getContentResolver(), key + pId, value);
            VzwOptInUtils.appendIntAndLog(new StringBuilder("getInt() phoneId: ").append(inSlotId).append(", ").append(key).append(" : "), value, "[UNWFC]-- DB");
            return value;
        } else {
            Uri uri = getUriForKey(key, inSlotId);
            if (uri == null) {
                return value;
            }
            try {
                // Projects only the requested column and reads only the first row; an empty cursor
                // leaves defaultValue in place.
                Cursor cursor = context.getContentResolver().query(uri, proj, (String) null, (String[]) null, (String) null);
                if (cursor != null) {
                    try {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            value = cursor.getInt(cursor.getColumnIndex(key));
                            Log.i("[UNWFC]-- DB", "getInt() phoneId : " + inSlotId + " " + key + " : " + value);
                        }
                    } catch (Throwable th) {
                        try {
                            cursor.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (NumberFormatException | IllegalStateException | SQLiteException e) {
                e.printStackTrace();
                Log.e("[UNWFC]-- DB", "caught:" + e);
            }
            return value;
        }
    }

    /**
     * Mirrors getIntWithDefault for strings, with "0" as the fixed default and no check for a null
     * context.
     */
    public static String getString4(int inSlotId, Context context, String key) {
        String[] proj = {key};
        String value = "0";
        if ("wifi_call_enable".equals(key) || "wifi_call_preferred".equals(key) || "wifi_call_when_roaming".equals(key)) {
            String pId = Integer.toString(inSlotId + 1);
            // A missing Settings.System entry gives null, which leaves the "0" default in place.
            String str = Settings.System.getString(context.getContentResolver(), key + pId);
            if (str != null) {
                value = str;
            }
            Log.i("[UNWFC]-- DB", "getString() phoneId: " + inSlotId + ", " + key + " : " + value);
            return value;
        }
        Uri uri = getUriForKey(key, inSlotId);
        if (uri == null) {
            return value;
        }
        try {
            Cursor cursor = context.getContentResolver().query(uri, proj, (String) null, (String[]) null, (String) null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        value = cursor.getString(cursor.getColumnIndex(key));
                        SemLog.i("[UNWFC]-- DB", "getString() " + key + " : " + value);
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (NumberFormatException | IllegalStateException | SQLiteException e) {
            e.printStackTrace();
            Log.e("[UNWFC]-- DB", "caught:" + e);
        }
        return value;
    }

    public static Uri getUriForKey(String key, int inSlotId) {
        // Optional.orElse turns an unmapped key into an empty string, because switching on a null
        // String would throw NullPointerException. The empty string falls to default, which
        // returns null.
        switch ((String) Optional.ofNullable((String) KEY_TABLE_MAP.get(key)).orElse("")) {
            case "wfc_fw_support":
                return WFC_FW_SUPPORT_URI;
            case "vowifisetting":
                // Only slot 0 gets the first table; any other id, including a negative one, gets
                // the second.
                if (inSlotId == 0) {
                    return VOWIFI_SETTINGS_URI;
                }
                return VOWIFI_SETTINGS2_URI;
            case "epdgstate":
                if (inSlotId == 0) {
                    return EPDG_STATE_URI;
                }
                return EPDG_STATE2_URI;
            default:
                return null;
        }
    }

    /**
     * Any exception from the insert is logged and swallowed, so callers get no signal that the
     * write failed.
     */
    public static void insertEpdgSettings(Context context, ContentValues values) {
        Uri epdgSettingsUri = Uri.parse("content://com.sec.ims.settings/epdgsettings");
        try {
            context.getContentResolver().insert(epdgSettingsUri, values);
        } catch (Exception e) {
            Log.e("[UNWFC]-- DB", "Exception during DB Insert: " + e.getMessage());
        }
    }

    public static void setInt2(Context context, String key, int value, int inSlotId) {
        // Logged before the null check, so a cancelled call still appears in the log with its
        // values.
        Log.i("[UNWFC]-- DB", "setInt() phoneId: " + inSlotId + ", " + key + " : " + value);
        ContentValues values = new ContentValues();
        if (context == null) {
            Log.i("[UNWFC]-- DB", "setInt: context is null.. DB operation canceled, returning");
        } else if ("wifi_call_enable".equals(key) || "wifi_call_preferred".equals(key) || "wifi_call_when_roaming".equals(key)) {
            // Per-slot keys are written as a column named from the key and slot+1 through
            // ErrorReplier.concat. That column is inserted into the epdgsettings provider rather
            // than updated.
            values.put(ErrorReplier.concat(key, Integer.toString(inSlotId + 1)), Integer.valueOf(value));
            insertEpdgSettings(context, values);
        } else {
            values.put(key, Integer.valueOf(value));
            try {
                Uri uri = getUriForKey(key, inSlotId);
                // An unmapped key gives a null URI, and the value is dropped without a log line.
                if (uri != null) {
                    context.getContentResolver().update(uri, values, (String) null, (String[]) null);
                }
            } catch (IllegalArgumentException | SQLiteException e) {
                Log.i("[UNWFC]-- DB", "Exception during Update");
                e.printStackTrace();
            }
        }
    }

    public static void setMdn(int inSlotId, Context mContext, String value) {
        ContentValues values = new ContentValues();
        // The MDN is written to the vowifisetting table of the slot. The logs record only the
        // updated row count, never the value.
        values.put("vowifi_mdn", value);
        try {
            Uri uri = getUriForKey("vowifi_mdn", inSlotId);
            int rows = 0;
            if (uri != null) {
                rows = mContext.getContentResolver().update(uri, values, (String) null, (String[]) null);
            }
            SemLog.i("[UNWFC]-- DB", "setString() vowifi_mdn : " + (" MDN value not logged " + " rows updated " + rows));
            Log.i("[UNWFC]-- DB", "setString() vowifi_mdn");
        } catch (IllegalArgumentException | SQLiteException e) {
            Log.i("[UNWFC]-- DB", "Exception during Update");
            e.printStackTrace();
        }
    }

    /**
     * key and value are parallel arrays: value must be at least as long as key, and key must be
     * non-empty because key[0] is read unconditionally.
     */
    public static void setStrings(Context context, String[] key, String[] value, int inSlotId) {
        if (context == null) {
            Log.i("[UNWFC]-- DB", "setString: context is null.. DB operation canceled, returning");
            return;
        }
        ContentValues valuesSinglePhoneId = new ContentValues();
        ContentValues valuesMultiPhoneId = new ContentValues();
        int rows = 0;
        String pId = Integer.toString(inSlotId + 1);
        for (int j = 0; j < key.length; j++) {
            // Entries whose key is "0" are skipped.
            if (!key[j].equals("0")) {
                // Other keys are collected for one update; per-slot keys are collected for one
                // insert, with the slot suffix appended.
                if (!"wifi_call_enable".equals(key[j]) && !"wifi_call_preferred".equals(key[j]) && !"wifi_call_when_roaming".equals(key[j])) {
                    valuesSinglePhoneId.put(key[j], value[j]);
                } else {
                    valuesMultiPhoneId.put(ErrorReplier.appendAll(new StringBuilder(), key[j], pId), value[j]);
                }
            }
        }
        if (valuesMultiPhoneId.size() != 0) {
            insertEpdgSettings(context, valuesMultiPhoneId);
            Log.i("[UNWFC]-- DB", "setString() " + key[0] + " : " + value[0] + " size: " + valuesMultiPhoneId.size());
        }
        try {
            // The target table comes from key[0] alone, so every single-phone key in the batch
            // lands in that table. For example, keys prev_imsi and operatornumeric with slot 1
            // become one update on VOWIFI_SETTINGS2_URI. If key[0] is unmapped, the single-phone
            // values are not written.
            Uri uriSingle = getUriForKey(key[0], inSlotId);
            if (uriSingle != null && valuesSinglePhoneId.size() != 0) {
                rows = context.getContentResolver().update(uriSingle, valuesSinglePhoneId, (String) null, (String[]) null);
            }
            Log.i("[UNWFC]-- DB", "setString() " + key[0] + " : " + value[0] + " rows updated " + rows + " PhoneId:" + inSlotId);
        } catch (IllegalArgumentException | SQLiteException e) {
            Log.i("[UNWFC]-- DB", "Exception during Update");
            e.printStackTrace();
        }
    }
}
