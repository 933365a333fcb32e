/*
 * Builds a dialog whose view holds a checkbox tied to the vowifi_pref_international_dialog
 * preference. The message text depends on dialogType, and the base class's createDialog assembles
 * the dialog itself.
 */
package app.wfc.prefs;

import android.util.Log;
import com.sec.unifiedwfc.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public final class InternationalDialogFragment extends WfcBaseDialogFragment {

    public CheckBox checkBox;

    public boolean confirmed = false;

    public final WfcCheckedChangeListener checkedChangeListener = new WfcCheckedChangeListener(1, this);

    /**
     * Stays -1 unless a caller sets it before the dialog is created; only 1 selects a message, and
     * any other value leaves the message null.
     */
    public int dialogType = -1;

    public InternationalDialogFragment() {
        super(0);
    }

    @Override // android.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        String message;
        Log.i("InternationalDialogFragment", "TYPE_911 -- " + this.dialogType);
        if (this.dialogType == 1) {
            message = getResources().getString(R.string.VZW_WFC_PORTABLE_ID);
        } else {
            message = null;
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.checkbox_with_text, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        this.checkBox = checkBox;
        Context applicationContext = getActivity().getApplicationContext();
        String[] countryCodes = WfcUtils.COUNTRY_CODES;
        // The box is checked when the stored flag is false, so with no stored value the default
        // true leaves it unchecked.
        checkBox.setChecked(!applicationContext.getSharedPreferences("vowifi_prefs", 0).getBoolean("vowifi_pref_international_dialog", true));
        // The listener is attached only after the first setChecked, so restoring the saved state
        // does not fire it.
        this.checkBox.setOnCheckedChangeListener(this.checkedChangeListener);
        return createDialog(view, message);
    }
}
