/*
 * Builds a two-button alert that cannot be cancelled; its message is two strings joined by a blank
 * line. Its buttons go through AlertButtonListener actions 0 and 1 to the host's
 * WfcOffClickHandler. That handler is held only from onAttach until onDetach.
 */
package telephony.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import com.sec.unifiedwfc.R;

public class WfcOffAlertFragment extends DialogFragment {
    public WfcOffClickHandler clickHandler;

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The slot defaults to 0 when absent and is copied into both listeners.
        int i = requireArguments().getInt("slot", 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme);
        builder.setMessage(getString(R.string.wfc_off_alert_message) + "\n\n" + getString(R.string.wfc_off_alert_question));
        // AlertButtonListener maps action 0 to onKeepWfc, so this negative button calls onKeepWfc,
        // and the positive button's action 1 calls onDisableWfc.
        builder.setNegativeButton(R.string.wfc_off_alert_turn_off_button, new AlertButtonListener(this, i, 0));
        builder.setPositiveButton(R.string.wfc_off_alert_cancel_button, new AlertButtonListener(this, i, 1));
        Dialog create = builder.create();
        // Outside taps are ignored as well, so only the buttons dismiss the dialog.
        create.setCanceledOnTouchOutside(false);
        return create;
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WfcOffClickHandler) {
            this.clickHandler = (WfcOffClickHandler) context;
            return;
        }
        // The host activity must implement WfcOffClickHandler, or attaching fails at once.
        throw new ClassCastException("Must implement WfcOffAlertFragment.ClickHandler");
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setShowsDialog(true);
        setCancelable(false);
        Dialog dialog = getDialog();
        // This reaches an existing dialog only. A dialog created later gets the fragment's
        // non-cancelable setting.
        if (dialog != null) {
            dialog.setCancelable(false);
        }
        setStyle(0, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onDetach() {
        super.onDetach();
        this.clickHandler = null;
    }
}
