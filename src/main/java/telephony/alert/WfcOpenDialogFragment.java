/*
 * Builds one alert dialog per popup type and pairs each button with a WfcDialogClickListener that
 * carries the slot and an action number. The checkbox from the shared location layout is kept in a
 * field. onAttach runs before onCreateDialog, so clickHandler is set before any button can fire.
 */
package telephony.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.sec.unifiedwfc.R;

/**
 * The dialog shown before Wi-Fi calling is turned on for an OPEN-provisioned slot. Arguments
 * "slot" and "popup_type" (the type from WfcUtil3.getDialogType). Each button is a
 * WfcDialogClickListener action: confirm actions write their "do not show again" flag, cancel
 * actions only report back. The host must implement OplDialogClickHandler.
 */
public class WfcOpenDialogFragment extends DialogFragment {
    public OplDialogClickHandler clickHandler;
    public CheckBox checkBox;

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments default to slot 0 and popup type 0, and type 0 falls through to the
        // default consent dialog.
        int slot = requireArguments().getInt("slot", 0);
        int popupType = requireArguments().getInt("popup_type", 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme);
        // The checkbox layout is inflated for every type, but only types 1, 2, 3 and the default
        // put it in the dialog with setView.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_location_checkbox, null);
        this.checkBox = (CheckBox) view.findViewById(R.id.location_info_checkbox);
        switch (popupType) {
            case 1:
                // Each two-button type uses an adjacent pair of actions: 8 and 9 here, 4 and 5 for
                // type 2, 6 and 7 for type 3, 0 and 1 for type 4, and 11 (allow) with 10 (deny) in
                // the default.
                builder.setTitle(R.string.wfc_turn_on_title).setMessage(R.string.wfc_first_popup_message).setView(view)
                        .setPositiveButton(R.string.button_turn_on, new WfcDialogClickListener(this, slot, 8))
                        .setNegativeButton(android.R.string.cancel, new WfcDialogClickListener(this, slot, 9));
                break;
            case 2:
                builder.setTitle(R.string.emergency_calls_title).setMessage(R.string.emergency_calls_wifi_message).setView(view)
                        .setPositiveButton(R.string.button_turn_on, new WfcDialogClickListener(this, slot, 4))
                        .setNegativeButton(android.R.string.cancel, new WfcDialogClickListener(this, slot, 5));
                break;
            case 3:
                builder.setTitle(R.string.wfc_turn_on_title).setMessage(R.string.wfc_info_message).setView(view)
                        .setPositiveButton(R.string.button_turn_on, new WfcDialogClickListener(this, slot, 6))
                        .setNegativeButton(android.R.string.cancel, new WfcDialogClickListener(this, slot, 7));
                break;
            case 4:
                // Type 4 shows its own info layout, so checkBox refers to a box that this dialog
                // does not display.
                builder.setTitle(R.string.opl_dialog_title)
                        .setView(requireActivity().getLayoutInflater().inflate(R.layout.dialog_opl_info, null))
                        .setPositiveButton(R.string.opl_enable_button, new WfcDialogClickListener(this, slot, 0))
                        .setNegativeButton(android.R.string.cancel, new WfcDialogClickListener(this, slot, 1));
                break;
            case 5:
                // Types 5 to 8 are notices with a single OK button; 6, 7 and 8 share action 3 and
                // differ only in title and message.
                builder.setTitle(R.string.wfc_turned_off_title).setMessage(R.string.wfc_location_unavailable_message)
                        .setPositiveButton(android.R.string.ok, new WfcDialogClickListener(this, slot, 2));
                break;
            case 6:
                builder.setTitle(R.string.wfc_unavailable_title).setMessage(R.string.wfc_sim_not_supported_message)
                        .setPositiveButton(android.R.string.ok, new WfcDialogClickListener(this, slot, 3));
                break;
            case 7:
                builder.setTitle(R.string.wfc_unavailable_title).setMessage(R.string.wfc_plan_not_supported_message)
                        .setPositiveButton(android.R.string.ok, new WfcDialogClickListener(this, slot, 3));
                break;
            case 8:
                builder.setTitle(R.string.wifi_calling).setMessage(R.string.wfc_settings_conflict_message)
                        .setPositiveButton(android.R.string.ok, new WfcDialogClickListener(this, slot, 3));
                break;
            // Any type not listed, including 0, ends up here.
            default:
                // 16: consent to share the location with emergency services.
                builder.setTitle(R.string.emergency_location_title).setMessage(R.string.emergency_location_consent_message).setView(view)
                        .setPositiveButton(R.string.button_allow, new WfcDialogClickListener(this, slot, 11))
                        .setNegativeButton(R.string.button_do_not_allow, new WfcDialogClickListener(this, slot, 10));
                break;
        }
        Dialog create = builder.create();
        // Because onCreate disables cancel, neither outside taps nor back close the dialog by
        // themselves; only a button or the key listener ends it.
        create.setCanceledOnTouchOutside(false);
        // Back is reported as a cancel.
        create.setOnKeyListener(new DialogKeyListener(this, slot));
        return create;
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host activity arrives here as the context; a host that does not implement
        // OplDialogClickHandler fails when the fragment attaches, not at the first click.
        if (context instanceof OplDialogClickHandler) {
            this.clickHandler = (OplDialogClickHandler) context;
            return;
        }
        throw new ClassCastException("Must implement WfcOpenDialogFragment.ClickHandler");
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setShowsDialog(true);
        setCancelable(false);
    }
}
