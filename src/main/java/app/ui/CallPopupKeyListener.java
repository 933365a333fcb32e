/*
 * Handles keys on the call alert popup dialog. Only key code 4 (KEYCODE_BACK) is consumed. In mode
 * 0 it turns WFC off for the VoWifi phone id. In any other mode it stores location consent 0 and
 * enables WFC on active slots. Both paths report false.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.messaging.WfcRepository;
import app.messaging.WfcUtil2;

import com.sec.unifiedwfc.WfcCallAlertPopupActivity;

public final class CallPopupKeyListener implements DialogInterface.OnKeyListener {
    public final WfcCallAlertPopupActivity activity;
    public final int mode;

    public CallPopupKeyListener(WfcCallAlertPopupActivity popupActivity, int mode) {
        this.mode = mode;
        this.activity = popupActivity;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0: {
                // Returning false for every other key leaves it to the dialog's default handling.
                if (keyCode != 4) {
                    return false;
                }
                WfcCallAlertPopupActivity popup = this.activity;
                WfcCallAlertPopupActivity host = popup.hostActivity;
                WfcRepository.setWfcEnabled(WfcUtil2.getVoWifiEnabledPhoneId(host), host, false);
                popup.sendResult(false);
                return true;
            }
            default: {
                if (keyCode != 4) {
                    return false;
                }
                WfcCallAlertPopupActivity popup = this.activity;
                // Same effects as CallPopupClickListener mode 13, with consent written before WFC
                // is enabled.
                WfcUtil2.setDtLocationUserConsent(popup.hostActivity, 0);
                WfcCallAlertPopupActivity.setWfcEnabledForActiveSlots(popup, 1);
                popup.sendResult(false);
                return true;
            }
        }
    }
}
