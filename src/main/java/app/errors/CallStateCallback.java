/*
 * Routes telephony call-state changes to one of three screens, chosen by the id given at
 * construction: id 0 drives VoiceNetworksListFragment, id 1 drives VoWifiSettingsFragment, and any
 * other id drives EmergencyLocationInformation. The target is cast to the class that matches the
 * id on every callback, so a mismatched id and target pair fails with ClassCastException at the
 * first state change.
 */
package app.errors;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.messaging.WfcRepository;

import com.sec.unifiedwfc.vzw.EmergencyLocationInformation;

import app.wfc.emergency.VoWifiSettingsFragment;

import app.common.log.VzwOptInUtils;

public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    /**
     * Held as Object because its real type depends on id, and each branch casts it.
     */
    public final Object target;
    public final int id;

    public CallStateCallback(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override // android.telephony.TelephonyCallback.CallStateListener
    public void onCallStateChanged(int state) {
        switch (id) {
            case 0: {
                VzwOptInUtils.logInt(state, "onCallStateChanged: call state = ", "[SPRINT_VOLTE][VoiceNetworksListFragment]");
                ((VoiceNetworksListFragment) target).initUx(state != TelephonyManager.CALL_STATE_IDLE);
                break;
            }

            case 1: {
                VoWifiSettingsFragment owner = (VoWifiSettingsFragment) this.target;

                Log.i(owner.mLogTag, "Call state changed : " + state);
                FragmentActivity context = owner.getActivity();
                if (context == null) {
                    Log.e(owner.mLogTag, "NUll context - abort");
                    break;
                }
                WfcRepository instance = WfcRepository.instance;
                instance.refreshState(context, owner.mPhoneId);
                // A null live value means the slot's Wi-Fi calling state is not known yet. Only a
                // known value re-enables the preference, and its dependents stay enabled only when
                // that value is true and the preference is checked.
                Boolean slotState = instance.getWfcLive(owner.mPhoneId).getValue();
                if (slotState == null) {
                    Log.i(owner.mLogTag, "enabled is null");
                } else {
                    owner.enableWfcPref(owner.mPref, context, owner.mPhoneId, true);
                    owner.setDependencyOnWfcSwitchEnabled(owner.mPhoneId, slotState && owner.mPref.isChecked());
                }
                break;
            }

            default: {
                ((EmergencyLocationInformation) this.target).inCall = state != TelephonyManager.CALL_STATE_IDLE;

                Log.i("[UNWFC]-- EmergencyLoc", "Call State : " + ((EmergencyLocationInformation) target).inCall);
                ((EmergencyLocationInformation) target).updateSaveButtonState();
                break;
            }
        }
    }
}
