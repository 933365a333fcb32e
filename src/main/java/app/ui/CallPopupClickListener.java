package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import app.common.log.VzwOptInUtils;
import app.di.ComponentHolder;
import app.listeners.NotificationUtilsKt;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil2;
import app.notification.NotificationCanceller;
import app.notification.NotificationHolder;
import app.notify.tmo.MissingAddressType;
import app.slot.EnumHelper;
import app.util.Preconditions;

import com.sec.unifiedwfc.WfcCallAlertPopupActivity;

/**
 * mode selects the button action. Only modes 0 and 18 finish with result true; every other mode
 * finishes with false.
 */
public final class CallPopupClickListener implements DialogInterface.OnClickListener {
    public final WfcCallAlertPopupActivity activity;
    public final int mode;

    public CallPopupClickListener(WfcCallAlertPopupActivity popupActivity, int mode) {
        this.mode = mode;
        this.activity = popupActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        WfcCallAlertPopupActivity popup = this.activity;
        switch (this.mode) {
            case 0:
                // When checked, the "never again" flag is written before the SIM is selected with
                // 1.
                if (popup.locationCheckBox.isChecked()) {
                    Settings.Global.putInt(popup.hostActivity.getContentResolver(), "wfc_dialog_show_never_again", 1);
                }
                WfcCallAlertPopupActivity.handleSimSelection(popup, 1);
                popup.finishWithResult(true);
                break;
            case 1:
                WfcCallAlertPopupActivity.handleSimOffCount(popup, false);
                popup.finishWithResult(false);
                break;
            case 2: {
                WfcCallAlertPopupActivity host = popup.hostActivity;
                // Modes 2 to 5 behave the same: they turn off VoWiFi on the phone id from
                // getVoWifiEnabledPhoneId, then finish with false.
                WfcRepository.setVowifiEnabled(WfcUtil2.getVoWifiEnabledPhoneId(host), host, false);
                popup.finishWithResult(false);
                break;
            }
            case 3: {
                WfcCallAlertPopupActivity host = popup.hostActivity;
                WfcRepository.setVowifiEnabled(WfcUtil2.getVoWifiEnabledPhoneId(host), host, false);
                popup.finishWithResult(false);
                break;
            }
            case 4: {
                WfcCallAlertPopupActivity host = popup.hostActivity;
                WfcRepository.setVowifiEnabled(WfcUtil2.getVoWifiEnabledPhoneId(host), host, false);
                popup.finishWithResult(false);
                break;
            }
            case 5: {
                WfcCallAlertPopupActivity host = popup.hostActivity;
                WfcRepository.setVowifiEnabled(WfcUtil2.getVoWifiEnabledPhoneId(host), host, false);
                popup.finishWithResult(false);
                break;
            }
            case 6: {
                // Modes 6 to 11, 14 and 15 only finish with false.
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.finishWithResult(false);
                break;
            }
            case 7: {
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.finishWithResult(false);
                break;
            }
            case 8: {
                Log.i("[UNWFC]-- CallPopup", "onClick: negative button");
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.finishWithResult(false);
                break;
            }
            case 9: {
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.finishWithResult(false);
                break;
            }
            case 10: {
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.finishWithResult(false);
                break;
            }
            case 11: {
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.finishWithResult(false);
                break;
            }
            case 12: {
                // The flag 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. The ONE_TIME_PREF
                // notification for this popup's slot is cancelled before launch.
                Intent launchIntent = NotificationUtilsKt.createLaunchIntent();
                launchIntent.setFlags(268435456);
                WfcCallAlertPopupActivity host = popup.hostActivity;
                int phoneId = popup.phoneId;
                Preconditions.checkNotNullParameter(host, "context");
                int num = NotificationUtilsKt.getNum(MissingAddressType.ONE_TIME_PREF, phoneId);
                VzwOptInUtils.logTwoValues("cancel: ", num, " for slot: ", phoneId, "[UNWFC]-- WfcNotificationNode");
                ComponentHolder.component.getClass();
                ((NotificationCanceller) ((NotificationHolder) NotificationUtilsKt.getNotificationManager(host, EnumHelper.getSlotKey(phoneId))).canceller).cancelNotification(num);
                // The popup finishes before startActivity. A missing activity is only logged, and
                // the result stays false.
                popup.finishWithResult(false);
                try {
                    popup.startActivity(launchIntent);
                } catch (ActivityNotFoundException e) {
                    Log.i("[UNWFC]-- CallPopup", "Activity Not found exception.");
                }
                break;
            }
            case 13:
                // Negative button of the emergency location dialog: selects the SIM with 1, then
                // records consent 0.
                WfcCallAlertPopupActivity.handleSimSelection(popup, 1);
                Log.i("[UNWFC]-- CallPopup", "onClick(showEmergencyLocationInfoDialog) negative button");
                WfcUtil2.setDtLocationUserConsent(popup.hostActivity, 0);
                popup.finishWithResult(false);
                break;
            case 14: {
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.finishWithResult(false);
                break;
            }
            case 15: {
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.finishWithResult(false);
                break;
            }
            case 16: {
                Log.i("[UNWFC]-- CallPopup", "onClick: positive button");
                Intent intent = new Intent();
                // Help screen started by explicit class name, passing phoneId and isFromNoti
                // false.
                intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.eur.UnifiedHelpActivity");
                intent.putExtra("isFromNoti", false);
                intent.putExtra("phoneId", popup.phoneId);
                popup.finishWithResult(false);
                try {
                    popup.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.i("[UNWFC]-- CallPopup", "ActivityNotFoundException : ");
                }
                break;
            }
            case 17:
                WfcCallAlertPopupActivity.handleSimSelection(popup, 0);
                popup.finishWithResult(false);
                break;
            case 18: {
                // The OPL "do not show" flag is written before VoWiFi is enabled; the result is
                // true.
                Settings.Global.putInt(popup.hostActivity.getContentResolver(), "wfc_do_not_show_again_opl_dialog", 1);
                WfcCallAlertPopupActivity host = popup.hostActivity;
                WfcRepository.setVowifiEnabled(WfcUtil2.getVoWifiEnabledPhoneId(host), host, true);
                popup.finishWithResult(true);
                break;
            }
            default:
                // The default branch matches mode 17: the SIM is selected with 0 and the result is
                // false.
                WfcCallAlertPopupActivity.handleSimSelection(popup, 0);
                popup.finishWithResult(false);
                break;
        }
    }
}
