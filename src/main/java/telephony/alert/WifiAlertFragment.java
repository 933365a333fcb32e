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
 * Reminder shown while Wi-Fi is off when Wi-Fi calling is turned on (see
 * BaseWfcActivity.isWifiReminderNeeded). Argument "slot". Its button is AlertButtonListener action
 * 2: a ticked box stores "vowifireminderoff" for the slot, then the host's
 * VoWifiSettingsListener.onWifiAlertClicked goes on with the activation.
 */
public class WifiAlertFragment extends DialogFragment {
    public VoWifiSettingsListener settingsListener;
    public CheckBox checkBox;

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        int i = requireArguments().getInt("slot", 0);
        View view = requireActivity().getLayoutInflater().inflate(R.layout.checkbox_with_text, null);
        this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme);
        builder.setTitle(R.string.wifi_calling);
        builder.setMessage(R.string.wifi_off_reminder_message);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new AlertButtonListener(this, i, 2));
        Dialog create = builder.create();
        create.setCanceledOnTouchOutside(false);
        return create;
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VoWifiSettingsListener) {
            this.settingsListener = (VoWifiSettingsListener) context;
            return;
        }
        throw new ClassCastException("Must implement VoWifiSettingsListener");
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setShowsDialog(true);
        setCancelable(false);
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onDetach() {
        super.onDetach();
        this.settingsListener = null;
    }
}
