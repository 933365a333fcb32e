/*
 * Refreshes one value of a phone's live data set from persistent storage, chosen by taskType, and
 * publishes it with LiveData.postValue, which may be called from any thread. Every branch reads
 * through the static application context. All branches except the carrier and refresh branches
 * look up the phone's PhoneLiveDataSet in the repository's phoneStates, which must already hold an
 * entry for that phone id.
 */
package app.messaging;

import android.content.Context;
import android.util.Log;

import com.sec.unifiedwfc.VoWifiApplication;

import app.wfc.util.ConfigStore;

public final class PhoneTaskRunnable implements Runnable {

    // Selects which live data of the phone gets refreshed
    public final int taskType;

    public final WfcRepository repository;

    public final int phoneId;

    public PhoneTaskRunnable(WfcRepository wfcRepository, int phoneId, int taskType) {
        this.taskType = taskType;
        this.repository = wfcRepository;
        this.phoneId = phoneId;
    }

    @Override
    public final void run() {
        // Types 0 and 5 both reload the carrier and store it with WfcRepository.setCarrier, and
        // types 2 and 4 both repost the VoWifi enabled flag. Type 6 delegates to a full
        // refreshState, and any type above 7 or below 0 reloads the roaming preference.
        switch (this.taskType) {
            case 0: {
                WfcRepository wfcRepository = this.repository;
                Context context = VoWifiApplication.appContext;
                int phoneId = this.phoneId;
                WfcRepository.setCarrier(CarrierInfo.loadCarrier(context, phoneId), phoneId);
                return;
            }
            case 1: {
                WfcRepository wfcRepository = this.repository;
                // Reads from the "vowifi_prefs" file in private mode; the value defaults to true
                // when it was never written.
                Context context = VoWifiApplication.appContext;
                ((PhoneLiveDataSet) wfcRepository.phoneStates.get(this.phoneId)).internationalDialog.postValue(context.getSharedPreferences("vowifi_prefs", 0).getBoolean("vowifi_pref_international_dialog", true));
                return;
            }
            case 2: {
                WfcRepository wfcRepository = this.repository;
                Context context = VoWifiApplication.appContext;
                Log.i("[UNWFC]-- WfcRepository", "updateVoWifiEnableLiveData");
                int phoneId = this.phoneId;
                ((PhoneLiveDataSet) wfcRepository.phoneStates.get(phoneId)).vowifiEnabled.postValue(WfcRepository.isVowifiEnabled(context, phoneId));
                return;
            }
            case 3: {
                WfcRepository wfcRepository = this.repository;
                Context context = VoWifiApplication.appContext;
                // The MDN is read as a string under "vowifi_mdn" for this phone and posted
                // unchanged.
                int phoneId = this.phoneId;
                ((PhoneLiveDataSet) wfcRepository.phoneStates.get(phoneId)).mdn.postValue(WfcSettingsDb.getString4(phoneId, context, "vowifi_mdn"));
                return;
            }
            case 4: {
                WfcRepository wfcRepository = this.repository;
                Context context = VoWifiApplication.appContext;
                Log.i("[UNWFC]-- WfcRepository", "updateVoWifiEnableLiveData");
                int phoneId = this.phoneId;
                ((PhoneLiveDataSet) wfcRepository.phoneStates.get(phoneId)).vowifiEnabled.postValue(WfcRepository.isVowifiEnabled(context, phoneId));
                return;
            }
            case 5: {
                WfcRepository wfcRepository = this.repository;
                Context context = VoWifiApplication.appContext;
                int phoneId = this.phoneId;
                WfcRepository.setCarrier(CarrierInfo.loadCarrier(context, phoneId), phoneId);
                return;
            }
            case 6: {
                WfcRepository wfcRepository = this.repository;
                wfcRepository.refreshState(VoWifiApplication.appContext, this.phoneId);
                return;
            }
            case 7: {
                WfcRepository wfcRepository = this.repository;
                Context context = VoWifiApplication.appContext;
                ((PhoneLiveDataSet) wfcRepository.phoneStates.get(this.phoneId)).passpointMenu.postValue(context.getSharedPreferences("vowifi_prefs", 0).getBoolean("vowifi_pref_passpoint_ap_menu", true));
                return;
            }
            default: {
                WfcRepository wfcRepository = this.repository;
                Context context = VoWifiApplication.appContext;
                // The roaming preference defaults to 0 when the phone has no stored
                // "wifi_call_when_roaming" value; RoamingPrefChangeTask writes this same key.
                int phoneId = this.phoneId;
                ((PhoneLiveDataSet) wfcRepository.phoneStates.get(phoneId)).roamingPreference.postValue(WfcSettingsDb.getIntWithDefault(context, "wifi_call_when_roaming", 0, phoneId));
                return;
            }
        }
    }
}
