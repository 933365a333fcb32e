package app.wfc.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Telephony and alarm helpers outside app.messaging.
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
}
