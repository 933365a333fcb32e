/*
 * Persists a phone's current international-dialog or passpoint-menu live data value to the
 * "vowifi_prefs" shared preferences, the reverse of the matching PhoneTaskRunnable loads. It reads
 * from the WfcRepository.instance singleton, which must exist and hold an entry for the phone id.
 */
package app.messaging;

import android.content.Context;
import android.util.Log;

import com.sec.unifiedwfc.VoWifiApplication;

public final class PrefWriteTask implements Runnable {

    // 0 writes the international dialog preference, anything else the passpoint menu preference
    public final int taskType;

    public final int phoneId;

    public PrefWriteTask(int phoneId, int taskType) {
        this.taskType = taskType;
        this.phoneId = phoneId;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                Boolean dialogValue = (Boolean) ((PhoneLiveDataSet) WfcRepository.instance.phoneStates.get(this.phoneId)).internationalDialog.getValue();
                Log.i("[UNWFC]-- ", "international warning pref DB change : " + dialogValue);
                Context context = VoWifiApplication.appContext;
                // A null value is stored as false, while the loader defaults a missing key to
                // true. So running this before any value was posted turns a never-set preference
                // from true into false.
                boolean dialogEnabled = false;
                if (dialogValue != null && dialogValue.booleanValue()) {
                    dialogEnabled = true;
                }
                // apply() updates the in-memory preferences at once and writes them to disk
                // asynchronously.
                context.getSharedPreferences("vowifi_prefs", 0).edit().putBoolean("vowifi_pref_international_dialog", dialogEnabled).apply();
                return;
            default:
                Boolean menuValue = (Boolean) ((PhoneLiveDataSet) WfcRepository.instance.phoneStates.get(this.phoneId)).passpointMenu.getValue();
                Log.i("[UNWFC]-- ", "passpoint pref DB change : " + menuValue);
                Context appContext = VoWifiApplication.appContext;
                boolean menuEnabled = false;
                if (menuValue != null && menuValue.booleanValue()) {
                    menuEnabled = true;
                }
                appContext.getSharedPreferences("vowifi_prefs", 0).edit().putBoolean("vowifi_pref_passpoint_ap_menu", menuEnabled).apply();
                return;
        }
    }
}
