package app.ui;

import android.content.DialogInterface;

import com.sec.unifiedwfc.vzw.AddressVerification;

import app.dialog.ChoiceDialog;
import app.wfc.prefs.WfcBaseDialogFragment;

/**
 * mode fixes the target type: 0 ErrorDialogFragment, 1 WfcBaseDialogFragment, 2 ChoiceDialog,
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
            case 2:
                ChoiceDialog choiceDialog = (ChoiceDialog) target;
                // Keeps the clicked index and resets checkedItem to -1 before dismissing.
                choiceDialog.selectedItem = which;
                choiceDialog.checkedItem = -1;
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.dismiss();
                boolean running = AddressVerification.isRunning;
                ((AddressVerification) target).finishWaitState(0, 2);
                break;
        }
    }
}
