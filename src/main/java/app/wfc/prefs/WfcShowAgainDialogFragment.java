/*
 * Builds the show-again dialog from an inflated layout. Its checkbox, through
 * WfcCheckedChangeListener mode 0, stores the first-call popup preference each time it is toggled.
 */
package app.wfc.prefs;

import android.util.Log;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import com.sec.unifiedwfc.R;

public final class WfcShowAgainDialogFragment extends WfcBaseDialogFragment {
    public WfcShowAgainDialogFragment() {
        super(0);
    }

    public WfcShowAgainDialogFragment(int i) {
        super(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        String string = getResources().getString(R.string.wifi_calling);
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_show_again, null);
        CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.show_again_checkbox);
        // A layout without the checkbox still produces the dialog, only without the preference
        // hook.
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(new WfcCheckedChangeListener(0, this));
        } else {
            Log.e("WfcShowAgainDialogFragment", "showAgain Checkbox is null");
        }
        return createDialog(inflate, string);
    }
}
