/*
 * Reads per-SIM configuration from a private SharedPreferences file named after the phone id. It
 * returns the caller's default when the context is null or the phone id is negative. Both readers
 * build a getter object and pass it through Optional.map, so a null preferences object falls
 * straight to the default. getString also accepts values stored as ints, turning them back into
 * text when the default looks like an integer.
 */
package app.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Optional;

public abstract class SimBasedConfig {
    /**
     * Key names for entries in the per-SIM preferences file.
     */
    public static final String MNO_NAME_KEY = "mnoname";
    public static final String VERSION_KEY = "version";
    public static final String SHOW_PREFERENCE_MENU_KEY = "show_preference_menu";
    public static final String HIDE_PREFERENCE_MENU_IN_ROAMING_KEY = "hide_preference_menu_in_roaming";
    public static final String SUPPORT_HELP_PAGE_KEY = "support_help_page";
    public static final String SUPPORT_HELP_NOTI_KEY = "support_help_noti";
    public static final String SUPPORT_EMERGENCY_CALLING_DIALOG_KEY = "support_emergency_calling_dialog";
    public static final String SUPPORT_INFORMATION_LATIN_DIALOG_KEY = "support_information_latin_dialog";
    public static final String EMERGENCY_LOCATION_USER_CONSENT_KEY = "emergency_location_user_consent";
    public static final String SHOW_VOIP_PREFERENCE_MODE_KEY = "show_voip_preference_mode";
    public static final String VOWIFI_IN_CANADA_KEY = "vowifi_in_canada";
    public static final String VOWIFI_CANADA_TS43_KEY = "vowifi_canada_ts43";
    public static final String SHOW_SEPARATE_ROAMING_PREF_MENU_KEY = "show_separate_roaming_pref_menu";
    public static final String SIM_CONFIG_PREF_NAME = "sim_based_config";
    /**
     * A stored value of another type makes SharedPreferences.getBoolean throw ClassCastException,
     * which is not caught here.
     */
    public static boolean getBoolean(int phoneId, Context context, String key,
                                     boolean defaultValue) {

        SharedPreferences prefs = getSimConfigPrefs(context, phoneId);
        boolean result = Optional.ofNullable(prefs)
                .map(new BooleanPrefGetter(key, defaultValue))
                .orElse(defaultValue);
        return result;
    }

    /**
     * Retrieves the shared preferences for sim configuration based on phone ID.
     *
     * <p>Returns the preferences if parameters are valid, otherwise null.
     */
    public static synchronized SharedPreferences getSimConfigPrefs(Context context, int phoneId) {
        if (context == null || TextUtils.isEmpty(SIM_CONFIG_PREF_NAME)) {
            return null;
        }

        // Negative phone ids are logged and rejected rather than used to build a file name.
        if (phoneId < 0) {
            Log.e("[UNWFC]-- SimBasedConfigSharedPrefHelper", "PhoneId shall not be minus");
            return null;
        }

        // Example: phoneId 1 opens the file sim_based_config_1.
        return context.getSharedPreferences(SIM_CONFIG_PREF_NAME + '_' + phoneId,
                Context.MODE_PRIVATE);
    }

    public static String getString(int phoneId, Context context, String key, String defaultValue) {
        String result = defaultValue;
        try {
            SharedPreferences prefs = getSimConfigPrefs(context, phoneId);
            StringPrefGetter pf = new StringPrefGetter(key, defaultValue);
            Optional<SharedPreferences> of = Optional.ofNullable(prefs);
            Optional<String> map = of.map(pf);
            result = map.orElse(defaultValue);
        } catch (ClassCastException e) {
            // The default must be an optional minus sign followed by digits, for example -1 or 3.
            // In that case the key is reread as an int, so a stored 5 with default 0 returns the
            // text 5.
            if (defaultValue.matches("-?\\d+")) {
                int defaultValInt = Integer.parseInt(defaultValue);
                SharedPreferences prefs = getSimConfigPrefs(context, phoneId);
                IntPrefGetter ipg = new IntPrefGetter(key, defaultValInt);
                result = String.valueOf(Optional.ofNullable(prefs)
                        .map(ipg)
                        .orElse(defaultValInt));

                Log.i("[UNWFC]-- SimBasedConfigSharedPrefHelper",
                        "getString: ClassCastException but okay with getInt() for " + key);
            } else {
                // Other mismatches print the stack trace and return the default.
                e.printStackTrace();
            }
        }

        Log.i("[UNWFC]-- SimBasedConfigSharedPrefHelper", "getString: " + "[prefName: " + SIM_CONFIG_PREF_NAME + " key: " + key + " value: " + result + "]");

        return result;
    }
}
