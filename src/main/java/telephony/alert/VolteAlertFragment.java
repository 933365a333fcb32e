/*
 * Builds a two-button alert that cannot be cancelled, offering to open network settings. Its
 * buttons report through NetSettingsClickListener to the host activity's VolteAlertClickHandler.
 * The host is captured in onAttach and cleared in onDetach, so clickHandler is set only while the
 * fragment is attached.
 */
package telephony.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import com.sec.unifiedwfc.R;

public class VolteAlertFragment extends DialogFragment {
    public VolteAlertClickHandler clickHandler;

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The slot defaults to 0 when the key is absent. requireArguments() throws if no arguments
        // bundle was set.
        int i = requireArguments().getInt("slot", 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle(R.string.volte_off_alert_title);
        builder.setMessage(R.string.volte_off_alert_message);
        builder.setPositiveButton(R.string.volte_alert_settings_button, new NetSettingsClickListener(this, i, 0));
        builder.setNegativeButton(R.string.button_not_now, new NetSettingsClickListener(this, i, 1));
        Dialog create = builder.create();
        // With setCancelable(false) in onCreate, this leaves the two buttons as the only way to
        // close the dialog.
        create.setCanceledOnTouchOutside(false);
        return create;
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VolteAlertClickHandler) {
            this.clickHandler = (VolteAlertClickHandler) context;
            return;
        }
        // The hosting activity must implement VolteAlertClickHandler, or attaching fails
        // immediately.
        throw new ClassCastException("Must implement VolteAlertFragment.ClickHandler");
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setShowsDialog(true);
        setCancelable(false);
        // This branch acts only if a dialog already exists. Otherwise the fragment-level
        // setCancelable(false) covers the dialog made later.
        Dialog dialog = getDialog();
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
