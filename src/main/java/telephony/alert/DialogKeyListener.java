package telephony.alert;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final WfcOpenDialogFragment owner;
    public final int slot;

    public DialogKeyListener(WfcOpenDialogFragment configStoreFactory, int i) {
        this.owner = configStoreFactory;
        this.slot = i;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        WfcOpenDialogFragment configStoreFactory = this.owner;
        // Key code 4 is back. It is consumed and reported as cancel, and other keys return false
        // so the dialog handles them.
        if (i == 4) {
            configStoreFactory.clickHandler.onCancelClick(this.slot);
            return true;
        }
        configStoreFactory.getClass();
        return false;
    }
}
