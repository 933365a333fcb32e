package telephony.alert;

import app.wfc.util.ConfigStore;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * Actions 0 and 1 expect a WfcOffAlertFragment and any other expects a WifiAlertFragment. A
 * mismatch throws ClassCastException.
 */
public final class AlertButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final DialogFragment fragment;
    public final int slot;

    public AlertButtonListener(DialogFragment dialogFragment, int i, int i2) {
        this.action = i2;
        this.fragment = dialogFragment;
        this.slot = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.action;
        int i3 = this.slot;
        switch (i2) {
            case 0:
                ((WfcOffAlertFragment) this.fragment).clickHandler.onKeepWfc(i3);
                return;
            case 1:
                ((WfcOffAlertFragment) this.fragment).clickHandler.onDisableWfc(i3);
                return;
            default:
                WifiAlertFragment voWifiReminderFragment = (WifiAlertFragment) this.fragment;
                // The opt-out preference is stored for this slot before the listener is told.
                if (voWifiReminderFragment.checkBox.isChecked()) {
                    ConfigStore.setBoolean(i3, voWifiReminderFragment.requireContext(), "vowifireminderoff", true);
                }
                VoWifiSettingsListener voWifiSettingsListener = voWifiReminderFragment.settingsListener;
                if (voWifiSettingsListener != null) {
                    voWifiSettingsListener.onWifiAlertClicked(i3);
                    return;
                }
                return;
        }
    }
}
