/*
 * Handles three kinds of events for the Wi-Fi calling settings fragment, choosing behaviour by
 * kind. As a preference listener it saves the passpoint switch (kind 2), the international warning
 * switch (kind 3) or otherwise a roaming value. As a LiveData observer it forwards an MDN (kind
 * 0), shows the roaming value (kind 4) or otherwise starts an emergency address status task. As a
 * StateListener, onUpdate reports a failed activation in a popup activity and removes the progress
 * dialog.
 */
package app.wfc.emergency;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.messaging.ActivationResult;
import app.messaging.CarrierInfo;
import app.messaging.ErrorCode;
import app.messaging.PhoneLiveDataSet;
import app.messaging.PrefWriteTask;
import app.messaging.StateListener;
import app.messaging.WfcRepository;

import app.wfc.prefs.WfcRequestState;
import app.wfc.prefs.WfcStatusAsyncTask;

import app.errors.WiFiCallUtils;
import app.common.log.VzwOptInUtils;


public final class PrefObserver implements Observer, StateListener, Preference.OnPreferenceChangeListener {

    public final VoWifiSettingsFragment settingsFragment;
    public final int kind;

    /**
     * n is not read: this constructor always sets kind 5, which every switch here sends to its
     * default branch.
     */
    public PrefObserver(VoWifiSettingsFragment voWifiSettingsFragment, int n) {
        this.kind = 5;
        this.settingsFragment = voWifiSettingsFragment;
    }

    /**
     * The byte parameter is never read; n becomes kind directly.
     */
    public PrefObserver(VoWifiSettingsFragment voWifiSettingsFragment, int n, byte by) {
        this.kind = n;
        this.settingsFragment = voWifiSettingsFragment;
    }

    /**
     * Every branch records the new value itself and returns true, so the preference accepts the
     * change.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object serializable) {
        switch (this.kind) {
            case 2: {
                Boolean bl = (Boolean) serializable;
                VoWifiSettingsFragment voWifiSettingsFragment = this.settingsFragment;
                boolean value = bl;
                // The switch is checked right away rather than waiting for the LiveData observer
                // to echo the value back.
                VzwOptInUtils.logBoolean((String)"Change passpoint pref : ", (String)voWifiSettingsFragment.mLogTag, (boolean)value);
                ((SwitchPreference)preference).setChecked(value);
                VzwOptInUtils.logBoolean((String)"onPasspointToggled: isChecked = ", (String)this.settingsFragment.mLogTag, (boolean)value);
                int slotId = voWifiSettingsFragment.mPhoneId;
                WfcRepository k = WfcRepository.instance;
                PhoneLiveDataSet phoneLiveDataSet = (PhoneLiveDataSet) k.phoneStates.get(slotId);
                // setValue updates the slot's LiveData synchronously in this main-thread callback,
                // and PrefWriteTask then does the write on the repository executor, with 1 for
                // this switch and 0 for the warning switch.
                phoneLiveDataSet.passpointMenu.setValue(bl);
                boolean passpoint = value;
                k.executor.execute(new PrefWriteTask(slotId, 1));
                // Turning passpoint off opens the shared dialog activity with type 203; turning it
                // on opens nothing.
                if (!passpoint) {
                    Intent intent = WiFiCallUtils.createDialogIntent();
                    intent.putExtra("dialog_type", 203);
                    this.settingsFragment.startActivity(intent);
                    break;
                }
                break;
            }
            case 3: {
                Boolean bl = (Boolean) serializable;
                VoWifiSettingsFragment voWifiSettingsFragment = this.settingsFragment;
                boolean value = bl;
                VzwOptInUtils.logBoolean((String)"Change International warning pref : ", (String)voWifiSettingsFragment.mLogTag, (boolean)value);
                ((SwitchPreference)preference).setChecked(value);
                VzwOptInUtils.logBoolean((String)"onInternationalWarningToggled: isChecked = ", (String)this.settingsFragment.mLogTag, (boolean)value);
                int slotId = voWifiSettingsFragment.mPhoneId;
                WfcRepository k = WfcRepository.instance;
                PhoneLiveDataSet phoneLiveDataSet = (PhoneLiveDataSet) k.phoneStates.get(slotId);
                phoneLiveDataSet.internationalDialog.setValue(bl);
                k.executor.execute(new PrefWriteTask(slotId, 0));
                // Same as passpoint, but with dialog type 204 when the warning is turned off.
                if (!value) {
                    Intent intent = WiFiCallUtils.createDialogIntent();
                    intent.putExtra("dialog_type", 204);
                    this.settingsFragment.startActivity(intent);
                    break;
                }
                break;
            }
            default: {
                // A roaming value of "2" is stored as 2 for the fragment's current slot; a
                // non-numeric value throws NumberFormatException.
                int n = Integer.parseInt(String.valueOf(serializable));
                VzwOptInUtils.logInt((int)n, (String)"Change roaming pref : ", (String)this.settingsFragment.mLogTag);
                VoWifiSettingsFragment voWifiSettingsFragment = this.settingsFragment;
                WfcRepository k = WfcRepository.instance;
                WfcRepository.setRoamingPref((int)voWifiSettingsFragment.mPhoneId, (int)n);
                break;
            }
        }
        return true;
    }

    /**
     * The popup opens only for a non-null result whose error code is not UI_ERROR_NONE and that is
     * not activated. A result with an error but activated true, or a null result, just logs.
     */
    @Override
    public final void onUpdate(ActivationResult activationResult) {
        VoWifiSettingsFragment voWifiSettingsFragment = this.settingsFragment;
        Log.i((String)voWifiSettingsFragment.mLogTag, (String)("updateAddressCallback : " + voWifiSettingsFragment.clickHandler));
        if (activationResult != null && activationResult.errorCode != ErrorCode.UI_ERROR_NONE && !activationResult.activated) {
            Log.i((String)this.settingsFragment.mLogTag, (String)("starting act for res: WfcCallAlertPopupActivity: " + activationResult));
            Intent intent = new Intent();
            intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcCallAlertPopupActivity");
            intent.setAction("android.intent.action.MAIN");
            // 0x4000000 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
            // instance of the popup activity are closed instead of stacking another copy.
            intent.setFlags(0x4000000);
            intent.putExtra("PHONEID", this.settingsFragment.mPhoneId);
            intent.putExtra("TYPE", activationResult.errorCode.code);
            intent.putExtra("removeFromRecent", true);
            this.settingsFragment.startActivity(intent);
        } else {
            Log.i((String)this.settingsFragment.mLogTag, (String)"No popup error should be shown");
        }
        // The progress dialog is dismissed in both outcomes, after the popup has been started.
        BaseWfcActivity baseWfcActivity = this.settingsFragment.clickHandler;
        if (baseWfcActivity != null) {
            baseWfcActivity.dismissProgressDialog();
        }
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.kind) {
            case 0: {
                VoWifiSettingsFragment.onMdnChanged(this.settingsFragment, (String) object);
                break;
            }
            case 4: {
                Integer integer = (Integer) object;
                VoWifiSettingsFragment voWifiSettingsFragment = this.settingsFragment;
                // Null means the repository has not loaded the value yet, so the list stays as it
                // is.
                if (integer == null) {
                    Log.i(voWifiSettingsFragment.mLogTag, "wait till roaming_pref is available");
                } else {
                    String value = String.valueOf(integer);
                    Log.i(voWifiSettingsFragment.mLogTag, "Roaming Pref observer : ".concat(value));
                    // The entry value is set as a string first, then selectEntryByValue selects
                    // the matching entry by the integer.
                    voWifiSettingsFragment.mPrefViewUpdateRoamingSetting.setValue(value);
                    VoWifiSettingsFragment.selectEntryByValue(voWifiSettingsFragment.mPrefViewUpdateRoamingSetting, integer);
                }
                break;
            }
            default: {
                CarrierInfo carrierInfo = (CarrierInfo) object;
                Fragment fragment = this.settingsFragment;
                WfcRequestState requestState = WfcRequestState.DEFAULT;
                Context context = fragment.getContext();
                Log.i("[UNWFC]-- SprintProvisioning", "updateEmergencyAddress :: Sprint provisioning");
                requestState.context = context;
                // The fragment's context must be a BaseWfcActivity, or this cast throws.
                // WfcRequestState.DEFAULT is shared, so these fields are overwritten before every
                // run.
                requestState.imsAccount = (BaseWfcActivity) context;
                requestState.status = 3;
                // The task receives no arguments; the shared request state set above is the only
                // input prepared here.
                new WfcStatusAsyncTask().execute(new Void[0]);
                break;
            }
        }
    }
}
