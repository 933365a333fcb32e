/*
 * Handles the airplane-mode dialog's buttons. Mode 0 opens the airplane mode settings screen, and
 * any other mode only closes the host activity. Both paths finish that activity, whichever button
 * was pressed.
 */
package app.wfc.prefs;

import android.util.Log;

import android.content.DialogInterface;
import android.content.Intent;

public final class WfcDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final WfcAirplaneDialogFragment fragment;

    public WfcDialogClickListener(WfcAirplaneDialogFragment airplaneDialogFragment, int mode) {
        this.mode = mode;
        this.fragment = airplaneDialogFragment;
    }

    /**
     * which is not consulted; the button is known from the mode chosen when the listener was
     * attached.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                WfcAirplaneDialogFragment wfcAirplaneDialogFragment = this.fragment;
                try {
                    wfcAirplaneDialogFragment.startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
                } catch (Exception e) {
                    // Any exception, such as no activity handling the action, falls back to the
                    // general settings screen.
                    Log.i("WfcAirPlaneDialogFragment", "Target AirplaneMode activity intent not found! Launching default Settings activity");
                    e.printStackTrace();
                    wfcAirplaneDialogFragment.startActivity(new Intent("android.settings.SETTINGS"));
                }
                wfcAirplaneDialogFragment.activity.finish();
                return;
            default:
                this.fragment.activity.finish();
                return;
        }
    }
}
