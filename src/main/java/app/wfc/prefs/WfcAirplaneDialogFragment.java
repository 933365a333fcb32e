/*
 * Shows a two-button dialog about airplane mode and finishes the activity that hosts it on every
 * way out: either button or a cancel. onAttach has to run before onCreateDialog because the dialog
 * is built only from the activity captured there. The button listeners in WfcDialogClickListener
 * reach that same activity through the public field.
 */
package app.wfc.prefs;

import android.util.Log;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import com.sec.unifiedwfc.R;

public final class WfcAirplaneDialogFragment extends DialogFragment {
    /**
     * Set in onAttach. It stays null when the attached context is neither a Fragment nor an
     * Activity, and then onCancel only logs and onCreateDialog builds no dialog.
     */
    public Activity activity;

    public WfcAirplaneDialogFragment() {
    }

    public WfcAirplaneDialogFragment(int i) {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Activity activity2 = null;
        if ((Object) context instanceof Fragment) {
            activity2 = ((Fragment) (Object) context).getActivity();
        } else if (context instanceof Activity) {
            activity2 = (Activity) context;
        }
        if (activity2 == null) {
            Log.e("WfcAirPlaneDialogFragment", "Activity is null");
        }
        this.activity = activity2;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Activity activity2 = this.activity;
        if (activity2 == null) {
            Log.e("WfcAirPlaneDialogFragment", "Activity is null");
        } else {
            activity2.finish();
        }
        super.onCancel(dialogInterface);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog alertDialog = null;
        if (this.activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(getResources().getString(R.string.wfc_airplane_mode_title));
            // The positive button gets mode 0, which opens settings and then finishes; the
            // negative button gets mode 1, which only finishes.
            builder.setMessage(getResources().getString(R.string.wfc_airplane_mode_message)).setNegativeButton(17039360, new WfcDialogClickListener(this, 1)).setPositiveButton(17039370, new WfcDialogClickListener(this, 0));
            alertDialog = builder.create();
        }
        // Null when onAttach captured no activity.
        return alertDialog;
    }
}
