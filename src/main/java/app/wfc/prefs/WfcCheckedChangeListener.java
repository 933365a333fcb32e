package app.wfc.prefs;

import android.widget.CompoundButton;

import androidx.preference.CheckBoxPreference;
import androidx.preference.SwitchPreference;
import androidx.preference.SwitchPreferenceCompat;

public final class WfcCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object target;

    public WfcCheckedChangeListener(int mode, Object obj) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Mode selects the target type. 0 is the show-again fragment and 1 the international
        // dialog. 2 is a CheckBoxPreference, 3 a SwitchPreference, and any other mode a
        // SwitchPreferenceCompat.
        switch (this.mode) {
            case 0:
                WfcStateManager stateManager = WfcPrefsStore.getInstance(((WfcShowAgainDialogFragment) this.target).getActivity().getApplicationContext()).getStateManager();
                // Checked stores 1 and unchecked stores 0. apply() writes asynchronously.
                if (z) {
                    stateManager.context.getSharedPreferences("vowifi_prefs", 0).edit().putInt("vowifi_first_call_popup", 1).apply();
                    return;
                } else {
                    stateManager.context.getSharedPreferences("vowifi_prefs", 0).edit().putInt("vowifi_first_call_popup", 0).apply();
                    return;
                }
            case 1:
                InternationalDialogFragment internationalDialogFragment = (InternationalDialogFragment) this.target;
                internationalDialogFragment.confirmed = z;
                // The saved preference is the inverse of the box: checking it stores false.
                WfcUtils.setInternationalDialogPref(internationalDialogFragment.getActivity(), !internationalDialogFragment.confirmed);
                return;
            case 2:
                CheckBoxPreference checkBoxPreference = (CheckBoxPreference) this.target;
                Boolean valueOf = Boolean.valueOf(z);
                // If the preference's change listener rejects the value, the widget is flipped
                // back so that widget and preference agree.
                if (!checkBoxPreference.callChangeListener(valueOf)) {
                    compoundButton.setChecked(!z);
                    return;
                } else {
                    checkBoxPreference.setChecked(z);
                    return;
                }
            case 3:
                SwitchPreference switchPreference = (SwitchPreference) this.target;
                Boolean valueOf2 = Boolean.valueOf(z);
                if (!switchPreference.callChangeListener(valueOf2)) {
                    compoundButton.setChecked(!z);
                    return;
                } else {
                    switchPreference.setChecked(z);
                    return;
                }
            default:
                SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat) this.target;
                Boolean valueOf3 = Boolean.valueOf(z);
                if (!switchPreferenceCompat.callChangeListener(valueOf3)) {
                    compoundButton.setChecked(!z);
                    return;
                } else {
                    switchPreferenceCompat.setChecked(z);
                    return;
                }
        }
    }
}
