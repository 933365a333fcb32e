package telephony.alert;

import android.content.DialogInterface;
import android.provider.Settings;

/**
 * The action code picks both the Settings.Global flag written, if any, and the
 * OplDialogClickHandler method called for the slot.
 */
public final class WfcDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final WfcOpenDialogFragment owner;
    public final int slot;

    public WfcDialogClickListener(WfcOpenDialogFragment dialogFragment, int slot, int action) {
        this.action = action;
        this.owner = dialogFragment;
        this.slot = slot;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int action = this.action;
        int slot = this.slot;
        WfcOpenDialogFragment dialogFragment = this.owner;
        switch (action) {
            case 0:
                // Writing Settings.Global needs WRITE_SECURE_SETTINGS. Without it putInt throws
                // SecurityException and the handler is never reached.
                Settings.Global.putInt(dialogFragment.requireActivity().getApplicationContext().getContentResolver(), "wfc_do_not_show_again_opl_dialog", 1);
                // Action 0 sets its flag unconditionally. Flags are always written before the
                // handler runs.
                dialogFragment.clickHandler.onConfirmClick(slot);
                return;
            // Actions 1, 2, 3, 5, 7 and 9 all cancel without writing a flag.
            case 1:
                dialogFragment.clickHandler.onCancelClick(slot);
                return;
            case 2:
                dialogFragment.clickHandler.onCancelClick(slot);
                return;
            case 3:
                dialogFragment.clickHandler.onCancelClick(slot);
                return;
            case 4:
                // Actions 4, 6, 8 and the default write their flag only when the checkbox is
                // ticked.
                if (dialogFragment.checkBox.isChecked()) {
                    Settings.Global.putInt(dialogFragment.requireContext().getApplicationContext().getContentResolver(), "wfc_do_not_show_again_emergency_dialog", 1);
                }
                dialogFragment.clickHandler.onConfirmClick(slot);
                return;
            case 5:
                dialogFragment.clickHandler.onCancelClick(slot);
                return;
            case 6:
                if (dialogFragment.checkBox.isChecked()) {
                    Settings.Global.putInt(dialogFragment.requireContext().getApplicationContext().getContentResolver(), "wfc_do_not_show_again_latin_dialog", 1);
                }
                dialogFragment.clickHandler.onConfirmClick(slot);
                return;
            case 7:
                dialogFragment.clickHandler.onCancelClick(slot);
                return;
            case 8:
                if (dialogFragment.checkBox.isChecked()) {
                    Settings.Global.putInt(dialogFragment.requireContext().getApplicationContext().getContentResolver(), "wfc_dialog_show_never_again", 1);
                }
                dialogFragment.clickHandler.onConfirmClick(slot);
                return;
            case 9:
                dialogFragment.clickHandler.onCancelClick(slot);
                return;
            case 10:
                // Action 10 writes nothing here.
                dialogFragment.clickHandler.onNeverShowClick(slot);
                return;
            default:
                // Every code above 10 lands here.
                if (dialogFragment.checkBox.isChecked()) {
                    Settings.Global.putInt(dialogFragment.requireContext().getApplicationContext().getContentResolver(), "wfc_do_not_show_again_dt_emergency_location_dialog", 1);
                }
                dialogFragment.clickHandler.onDtLocationClick(slot);
                return;
        }
    }
}
