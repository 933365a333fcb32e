/*
 * A click listener shared by two alert fragments. It forwards the pressed button, with the slot it
 * was built with, to the owning fragment's handler or listener.
 */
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

    public AlertButtonListener(DialogFragment dialogFragment, int slot, int action) {
        this.action = action;
        this.fragment = dialogFragment;
        this.slot = slot;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int action = this.action;
        int slot = this.slot;
        switch (action) {
            case 0:
                ((WfcOffAlertFragment) this.fragment).clickHandler.onKeepWfc(slot);
                return;
            case 1:
                ((WfcOffAlertFragment) this.fragment).clickHandler.onDisableWfc(slot);
                return;
            default:
                WifiAlertFragment voWifiReminderFragment = (WifiAlertFragment) this.fragment;
                if (voWifiReminderFragment.checkBox.isChecked()) {
                    // When the box is ticked, vowifireminderoff is stored as true for this slot
                    // before any listener runs. The choice is saved even if no listener is set.
                    ConfigStore.setBoolean(slot, voWifiReminderFragment.requireContext(), "vowifireminderoff", true);
                }
                VoWifiSettingsListener voWifiSettingsListener = voWifiReminderFragment.settingsListener;
                // The listener is optional, and without one the click only persists the checkbox
                // choice.
                if (voWifiSettingsListener != null) {
                    voWifiSettingsListener.onWifiAlertClicked(slot);
                    return;
                }
                return;
        }
    }
}
