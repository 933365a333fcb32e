/*
 * Routes a checkbox or switch toggle to one of five targets chosen by mode: a first-call popup
 * preference, an international dialog flag, or one of three preference types. The target is stored
 * as Object and cast for each mode. The mode and the target type given to the constructor must
 * therefore match, or the cast throws ClassCastException.
 */
package app.wfc.prefs;

import android.widget.CompoundButton;

import androidx.preference.CheckBoxPreference;
import androidx.preference.SwitchPreference;
import androidx.preference.SwitchPreferenceCompat;

public final class WfcCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 means WfcShowAgainDialogFragment, 1 InternationalDialogFragment, 2 CheckBoxPreference, 3
     * SwitchPreference, and any other value SwitchPreferenceCompat.
     */
    public final int mode;
    public final Object target;

    public WfcCheckedChangeListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.mode) {
            case 0:
                // Reaches the store through the fragment's activity, so the fragment must still be
                // attached when the box is toggled.
                WfcStateManager stateManager = WfcPrefsStore.getInstance(((WfcShowAgainDialogFragment) this.target).getActivity().getApplicationContext()).getStateManager();
                if (isChecked) {
                    // Stores the checked state as 1 or 0 under vowifi_first_call_popup in
                    // vowifi_prefs; apply() writes the change asynchronously.
                    stateManager.context.getSharedPreferences("vowifi_prefs", 0).edit().putInt("vowifi_first_call_popup", 1).apply();
                    return;
                } else {
                    stateManager.context.getSharedPreferences("vowifi_prefs", 0).edit().putInt("vowifi_first_call_popup", 0).apply();
                    return;
                }
            case 1:
                InternationalDialogFragment internationalDialogFragment = (InternationalDialogFragment) this.target;
                internationalDialogFragment.confirmed = isChecked;
                // The saved preference is the inverse of the box: checked stores false and
                // unchecked stores true.
                WfcUtils.setInternationalDialogPref(internationalDialogFragment.getActivity(), !internationalDialogFragment.confirmed);
                return;
            case 2:
                CheckBoxPreference checkBoxPreference = (CheckBoxPreference) this.target;
                Boolean valueOf = Boolean.valueOf(isChecked);
                // callChangeListener lets the preference's change listener veto the new value. On
                // a veto the button is flipped back so it matches the unchanged preference;
                // otherwise the preference takes the new state.
                if (!checkBoxPreference.callChangeListener(valueOf)) {
                    compoundButton.setChecked(!isChecked);
                    return;
                } else {
                    checkBoxPreference.setChecked(isChecked);
                    return;
                }
            case 3:
                SwitchPreference switchPreference = (SwitchPreference) this.target;
                Boolean valueOf2 = Boolean.valueOf(isChecked);
                if (!switchPreference.callChangeListener(valueOf2)) {
                    compoundButton.setChecked(!isChecked);
                    return;
                } else {
                    switchPreference.setChecked(isChecked);
                    return;
                }
            default:
                SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat) this.target;
                Boolean valueOf3 = Boolean.valueOf(isChecked);
                if (!switchPreferenceCompat.callChangeListener(valueOf3)) {
                    compoundButton.setChecked(!isChecked);
                    return;
                } else {
                    switchPreferenceCompat.setChecked(isChecked);
                    return;
                }
        }
    }
}
