/*
 * A key listener for WfcOpenDialogFragment's dialog that turns key code 4 into a cancel for the
 * stored slot.
 */
package telephony.alert;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final WfcOpenDialogFragment owner;
    public final int slot;

    public DialogKeyListener(WfcOpenDialogFragment dialogFragment, int i) {
        this.owner = dialogFragment;
        this.slot = i;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        WfcOpenDialogFragment dialogFragment = this.owner;
        // Returning true consumes this key, so the dialog's own handling for it does not run.
        // Every other key returns false and keeps the default behaviour.
        if (i == 4) {
            dialogFragment.clickHandler.onCancelClick(this.slot);
            return true;
        }
        dialogFragment.getClass();
        return false;
    }
}
