/*
 * Gives three kinds of dialog host one OK/back-out button handler. The fragment modes finish the
 * hosting activity. The remaining mode dismisses the dialog and ends the AddressVerification
 * screen with finishWithResult(0, 2).
 */
package app.ui;

import android.content.DialogInterface;

import com.sec.unifiedwfc.vzw.AddressVerification;

import app.wfc.prefs.WfcBaseDialogFragment;

/**
 * mode fixes the target type: 0 ErrorDialogFragment, 1 WfcBaseDialogFragment,
 * anything else AddressVerification. A mismatched target throws ClassCastException.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public DialogClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                ((ErrorDialogFragment) target).getActivity().finish();
                break;
            case 1:
                ((WfcBaseDialogFragment) target).getActivity().finish();
                break;
            default:
                // The dialog is dismissed first. The fragment modes leave dismissal to the
                // finishing activity.
                dialogInterface.dismiss();
                boolean running = AddressVerification.sIsActivityRunning;
                ((AddressVerification) target).finishWithResult(0, 2);
                break;
        }
    }
}
