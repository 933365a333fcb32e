/*
 * Base for dialog fragments that show a custom view under a title with a single positive button,
 * and that finish the host activity when cancelled.
 */
package app.wfc.prefs;

import app.ui.DialogClickListener;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;

public class WfcBaseDialogFragment extends DialogFragment {
    public WfcBaseDialogFragment() {
    }

    public WfcBaseDialogFragment(int i) {
    }

    /**
     * Needs an attached fragment, because getActivity() supplies the builder's context.
     */
    public final AlertDialog createDialog(View view, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5);

        builder.setTitle(title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(1, this));

        return builder.create();
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        getActivity().finish();
    }
}
