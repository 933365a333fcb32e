/*
 * Handles the positive button of popups that carry a "do not show again" checkbox. Mode chooses
 * which Settings.Global flag is written when the box is ticked and how WFC is turned on. Every
 * branch reports true through sendResult.
 */
package app.ui;

import android.content.DialogInterface;
import android.provider.Settings;
import android.util.Log;
import android.widget.CheckBox;

import app.messaging.WfcRepository;
import app.messaging.WfcUtil2;

import com.sec.unifiedwfc.WfcCallAlertPopupActivity;

public final class CheckboxClickListener implements DialogInterface.OnClickListener {
    public final WfcCallAlertPopupActivity activity;
    public final CheckBox checkBox;
    /**
     * Mode 0 uses the generic dialog flag, 1 the DT emergency location flag, 2 the emergency flag,
     * and any other value the latin flag.
     */
    public final int mode;

    public CheckboxClickListener(WfcCallAlertPopupActivity popupActivity, CheckBox checkBox, int mode) {
        this.mode = mode;
        this.activity = popupActivity;
        this.checkBox = checkBox;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                // The checkbox is read at click time, so the user's latest tick state decides
                // whether the flag is stored.
                boolean checked = this.checkBox.isChecked();
                WfcCallAlertPopupActivity popup = this.activity;
                if (checked) {
                    Settings.Global.putInt(popup.hostActivity.getContentResolver(), "wfc_dialog_show_never_again", 1);
                }
                // A ticked box stores the flag before WFC is updated for SIM-off slots with true.
                WfcCallAlertPopupActivity.updateWfcForSimOffSlots(popup, true);
                popup.sendResult(true);
                break;
            }
            case 1: {
                boolean checked = this.checkBox.isChecked();
                WfcCallAlertPopupActivity popup = this.activity;
                if (checked) {
                    Settings.Global.putInt(popup.hostActivity.getContentResolver(), "wfc_do_not_show_again_dt_emergency_location_dialog", 1);
                }
                Log.i("[UNWFC]-- CallPopup", "onClick(showEmergencyLocationInfoDialog) positive button");
                WfcCallAlertPopupActivity.setWfcEnabledForActiveSlots(popup, 1);
                // Consent 1 is written after WFC is enabled on active slots.
                WfcUtil2.setDtLocationUserConsent(popup.hostActivity, 1);
                popup.sendResult(true);
                break;
            }
            case 2: {
                boolean checked = this.checkBox.isChecked();
                WfcCallAlertPopupActivity popup = this.activity;
                if (checked) {
                    Settings.Global.putInt(popup.hostActivity.getContentResolver(), "wfc_do_not_show_again_emergency_dialog", 1);
                }
                WfcCallAlertPopupActivity.setWfcEnabledForActiveSlots(popup, 1);
                popup.sendResult(true);
                break;
            }
            default: {
                boolean checked = this.checkBox.isChecked();
                WfcCallAlertPopupActivity popup = this.activity;
                if (checked) {
                    Settings.Global.putInt(popup.hostActivity.getContentResolver(), "wfc_do_not_show_again_latin_dialog", 1);
                }
                // Slots 0 and 1 are both enabled only when isDuosSetting is true and the click
                // came from quick settings (isClickFromQs). Otherwise only the VoWifi phone id is
                // enabled. For example, a duos device with isClickFromQs false enables a single
                // slot.
                if (!WfcUtil2.isDuosSetting(popup.hostActivity) || !popup.isClickFromQs) {
                    WfcCallAlertPopupActivity host = popup.hostActivity;
                    WfcRepository.setWfcEnabled(WfcUtil2.getVoWifiEnabledPhoneId(host), host, true);
                } else {
                    WfcRepository.setWfcEnabled(0, popup.hostActivity, true);
                    WfcRepository.setWfcEnabled(1, popup.hostActivity, true);
                }
                popup.sendResult(true);
                break;
            }
        }
    }
}
