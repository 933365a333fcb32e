/*
 * Shows a modal error alert. The message is taken from the "title" argument, and a single OK
 * button finishes the host activity through DialogClickListener mode 0.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.sec.unifiedwfc.R;

public final class ErrorDialogFragment extends DialogFragment {
    public ErrorDialogFragment() {}

    @Override // android.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        // Arguments must be set before the dialog is built. A missing "title" key yields a null
        // message.
        String string = getArguments().getString("title");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setMessage(string);
        // With the back key and outside touches both disabled, OK is the only way to leave the
        // dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogClickListener(0, this));
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    public ErrorDialogFragment(int i) {}
}
