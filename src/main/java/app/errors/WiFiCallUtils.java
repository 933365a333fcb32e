package app.errors;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

/**
 * Helpers of the Sprint voice-network screens. The voice-network values ("93" VoLTE provisioned,
 * "160" VoLTE UI default, "163" voice call type) are device-wide settings kept in
 * Settings.Global under their item number, where the device's provisioning client also writes
 * them.
 */
public final class WiFiCallUtils {
    /** The dialog activity of the voice-network settings; callers add "dialog_type". */
    public static Intent createDialogIntent() {
        return new Intent().setComponent(new ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.sprint.voltetrial.VoiceNetDialogActivity"));
    }

    /** The stored value of the item, or null when it was never written. */
    public static String getSetting(Context context, String item) {
        String value = Settings.Global.getString(context.getContentResolver(), item);
        Log.i("[SPRINT_VOLTE][VoiceNetworksUtils]", "getSetting: " + item + " = " + value);
        return value;
    }

    /** Stores the voice call type (item "163"): "0" turns VoLTE on, "1" turns it off. */
    public static void setVoiceNetSetting(Context context, String value) {
        Log.i("[SPRINT_VOLTE][VoiceNetworksUtils]", "setVoiceNetSetting: " + value);
        Settings.Global.putString(context.getContentResolver(), "163", value);
    }

    /**
     * Whether the home network list has been updated since the SIM came in. The PRL update
     * (dialog 206 asks for it) sets "hplmn_updated" to 1; unset reads as not updated.
     */
    public static boolean isHplmnUpdated(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "hplmn_updated", 0) == 1;
    }
}
