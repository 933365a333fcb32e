package app.wfc.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import app.messaging.Address;

import java.lang.reflect.Method;

/**
 * Telephony, alarm and emergency-address helpers outside app.messaging.
 */
public class WfcUtil {
    /**
     * Reads the IMPI (IMS private identity) of the ISIM through TelephonyManager.getIsimImpi,
     * found by reflection because it is a hidden member. Any failure, including a missing method
     * or permission, gives null.
     */
    public static String getImpi(TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            return null;
        }
        try {
            Method method = telephonyManager.getClass().getMethod("getIsimImpi");
            return (String) method.invoke(telephonyManager);
        } catch (Exception e) {
            Log.e("[UNWFC]-- Util", "getImpi failed: " + e);
            return null;
        }
    }

    /**
     * Sprint roaming reminder: WfcAlarmReceiver gets ALARM_INTENT_ROAMING one day from now and
     * reschedules it from there while an active time is set.
     */
    public static void scheduleRoamingAlarm(Context context) {
        scheduleAlarm(context, "ALARM_INTENT_ROAMING");
    }

    public static void cancelRoamingAlarm(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context, "ALARM_INTENT_ROAMING"));
    }

    /** One step of the 20-day count: WfcAlarmReceiver gets ALARM_INTENT_TWENTYDAYS a day from now. */
    public static void scheduleTwentyDaysAlarm(Context context) {
        scheduleAlarm(context, "ALARM_INTENT_TWENTYDAYS");
    }

    private static void scheduleAlarm(Context context, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarmIntent(context, action));
        Log.i("[UNWFC]-- Util", "alarm scheduled: " + action);
    }

    private static PendingIntent alarmIntent(Context context, String action) {
        Intent intent = new Intent(action).setClassName(context, "com.sec.unifiedwfc.sprint.commerical.ui.WfcAlarmReceiver");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Keys of the emergency address being verified, in ConfigStore's "vowifiPrefsFile". */
    private static final String[] ADDRESS_KEYS = {"e911_house_number", "e911_road", "e911_location", "e911_city", "e911_state", "e911_zip"};

    /** The address saved by saveAddressToPrefs, or null when none is saved (or it was emptied). */
    public static Address loadAddressFromPrefs(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(ConfigStore.PREFS_FILE, 0);
        String[] v = new String[ADDRESS_KEYS.length];
        boolean any = false;
        for (int i = 0; i < v.length; i++) {
            v[i] = prefs.getString(ADDRESS_KEYS[i], null);
            any |= v[i] != null;
        }
        return any ? new Address(v[0], v[1], v[2], v[3], v[4], v[5]) : null;
    }

    /** Saves the address being verified; a null address is saved as no address. */
    public static void saveAddressToPrefs(Address address, Context context) {
        String[] v = address == null ? new String[ADDRESS_KEYS.length]
                : new String[]{address.houseNumber, address.road, address.location, address.city, address.state, address.zip};
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(ConfigStore.PREFS_FILE, 0).edit();
        for (int i = 0; i < v.length; i++) {
            if (v[i] == null) {
                editor.remove(ADDRESS_KEYS[i]);
            } else {
                editor.putString(ADDRESS_KEYS[i], v[i]);
            }
        }
        editor.apply();
    }

    public static void saveEmptyAddress(Context context) {
        saveAddressToPrefs(null, context);
    }

    /** The address form for the slot, prefilled with the address when there is one. */
    public static Intent createEmergencyLocationIntent(Address address, int slot) {
        Intent intent = new Intent();
        intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.vzw.EmergencyLocationInformation");
        intent.putExtra("slot", slot);
        if (address != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.sec.unifiedwfc.ADDRESS_DATA", address);
            intent.putExtra("com.sec.unifiedwfc.ADDRESS_BUNDLE", bundle);
        }
        return intent;
    }

    /** Street (house number, road, location), city, state and ZIP code on four lines. */
    public static void bindAddressViews(Address address, TextView street, TextView locality, TextView region, TextView postalCode) {
        StringBuilder line = new StringBuilder();
        for (String part : new String[]{address.houseNumber, address.road, address.location}) {
            if (!TextUtils.isEmpty(part)) {
                line.append(line.length() == 0 ? "" : " ").append(part);
            }
        }
        street.setText(line);
        locality.setText(address.city);
        region.setText(address.state);
        postalCode.setText(address.zip);
    }

    /**
     * The E911 server refused the SSO token (13013): the token cached by the login client is
     * deleted, so the next request queries a fresh one. Failures are logged.
     */
    public static void invalidateToken(Context context, int slot) {
        Uri uri = Uri.parse("content://com.verizon.loginclient/token/silent");
        try {
            if (context.getContentResolver().getType(uri) == null) {
                uri = Uri.parse("content://com.verizon.services.loginclient/token/silent");
            }
            int rows = context.getContentResolver().delete(uri, null, null);
            Log.i("[UNWFC]-- Util", "invalidateToken slot: " + slot + " rows: " + rows);
        } catch (SecurityException | IllegalArgumentException | IllegalStateException e) {
            Log.e("[UNWFC]-- Util", "invalidateToken failed: " + e.getMessage());
        }
    }
}
