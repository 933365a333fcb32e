/*
 * Handles VolteAlertFragment's two buttons. Action 0 launches a network settings activity in
 * another package and then reports a positive click. Any other action reports a negative click.
 * Both reports go through the fragment's clickHandler, which can be null.
 */
package telephony.alert;

import app.messaging.WfcUtil2;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class NetSettingsClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final VolteAlertFragment owner;

    public NetSettingsClickListener(VolteAlertFragment volteAlertFragment, int i, int i2) {
        this.action = i2;
        this.owner = volteAlertFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        VolteAlertFragment volteAlertFragment = this.owner;
        switch (this.action) {
            case 0:
                // The result is discarded, but requireContext() throws IllegalStateException if
                // the fragment is no longer attached, before any intent is built.
                volteAlertFragment.requireContext();
                Uri uri = WfcUtil2.mnoUri;
                Intent a = new Intent("android.intent.action.MAIN");
                a.setFlags(268435456);
                // This is an explicit component in another package. If that package is not
                // installed, startActivity throws ActivityNotFoundException, which is caught and
                // logged below.
                a.setClassName("com.samsung.android.app.telephonyui", "com.samsung.android.app.telephonyui.netsettings.ui.NetSettingsActivity");
                try {
                    volteAlertFragment.startActivity(a);
                } catch (ActivityNotFoundException unused) {
                    Log.e("[UNWFC]-- ", "BUG -- Please check VoLTE activity in Settings");
                } finally {
                    // The handler is null once onDetach() has run, hence the check.
                    VolteAlertClickHandler volteAlertClickHandler = volteAlertFragment.clickHandler;
                    // Because this sits in finally, the positive callback runs whether the launch
                    // worked or failed. Other exceptions from startActivity still propagate after
                    // it.
                    if (volteAlertClickHandler != null) {
                        volteAlertClickHandler.onPositiveClick();
                    }
                }
                return;
            default:
                // The negative path has the same null guard, so a click after detach does nothing.
                VolteAlertClickHandler volteAlertClickHandler4 = volteAlertFragment.clickHandler;
                if (volteAlertClickHandler4 != null) {
                    volteAlertClickHandler4.onNegativeClick();
                    return;
                }
                return;
        }
    }
}
