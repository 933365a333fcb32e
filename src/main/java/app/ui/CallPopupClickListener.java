/*
 * Turns one click on a WFC call alert popup button into a settings change plus a result. The mode
 * given at construction picks the action, and the clicked button index is ignored. Every branch
 * ends with popup.sendResult. Modes 0 and 18 report true and every other mode reports false.
 * Branches either toggle WFC through WfcCallAlertPopupActivity helpers or WfcRepository, or start
 * another activity after the result is sent.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import app.common.log.VzwOptInUtils;
import app.listeners.NotificationUtilsKt;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil2;
import app.notification.NotificationCanceller;
import app.notification.NotificationHolder;
import app.notification.SimSlot;
import app.notify.tmo.MissingAddressType;
import kotlin.jvm.internal.Intrinsics;

import com.sec.unifiedwfc.WfcCallAlertPopupActivity;

public final class CallPopupClickListener implements DialogInterface.OnClickListener {
    public final WfcCallAlertPopupActivity activity;
    /**
     * Values 0 to 18 each have a case. Any other value falls to default, which behaves like mode
     * 17.
     */
    public final int mode;

    public CallPopupClickListener(WfcCallAlertPopupActivity popupActivity, int mode) {
        this.mode = mode;
        this.activity = popupActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which is not consulted, so each button needs its own listener carrying the matching
        // mode.
        WfcCallAlertPopupActivity popup = this.activity;
        switch (this.mode) {
            case 0:
                // The never-again flag is written only while the checkbox is ticked, and before
                // WFC is enabled and true is reported. An unticked box leaves the stored setting
                // unchanged.
                if (popup.locationCheckBox.isChecked()) {
                    Settings.Global.putInt(popup.hostActivity.getContentResolver(), "wfc_dialog_show_never_again", 1);
                }
                WfcCallAlertPopupActivity.setWfcEnabledForActiveSlots(popup, 1);
                popup.sendResult(true);
                break;
            case 1:
                // Mode 1 passes false here, where CheckboxClickListener mode 0 passes true for the
                // same helper.
                WfcCallAlertPopupActivity.updateWfcForSimOffSlots(popup, false);
                popup.sendResult(false);
                break;
            // Modes 2 to 5 run identical steps: turn WFC off for the phone id returned by
            // getVoWifiEnabledPhoneId, then report false.
            case 2: {
                WfcCallAlertPopupActivity host = popup.hostActivity;
                WfcRepository.setWfcEnabled(WfcUtil2.getVoWifiEnabledPhoneId(host), host, false);
                popup.sendResult(false);
                break;
            }
            case 3: {
                WfcCallAlertPopupActivity host = popup.hostActivity;
                WfcRepository.setWfcEnabled(WfcUtil2.getVoWifiEnabledPhoneId(host), host, false);
                popup.sendResult(false);
                break;
            }
            case 4: {
                WfcCallAlertPopupActivity host = popup.hostActivity;
                WfcRepository.setWfcEnabled(WfcUtil2.getVoWifiEnabledPhoneId(host), host, false);
                popup.sendResult(false);
                break;
            }
            case 5: {
                WfcCallAlertPopupActivity host = popup.hostActivity;
                WfcRepository.setWfcEnabled(WfcUtil2.getVoWifiEnabledPhoneId(host), host, false);
                popup.sendResult(false);
                break;
            }
            case 6: {
                // Modes 6 to 11, 14 and 15 change no setting. They only report false, so the
                // dialog outcome is a plain decline.
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.sendResult(false);
                break;
            }
            case 7: {
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.sendResult(false);
                break;
            }
            case 8: {
                Log.i("[UNWFC]-- CallPopup", "onClick: negative button");
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.sendResult(false);
                break;
            }
            case 9: {
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.sendResult(false);
                break;
            }
            case 10: {
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.sendResult(false);
                break;
            }
            case 11: {
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.sendResult(false);
                break;
            }
            case 12: {
                Intent launchIntent = NotificationUtilsKt.createLaunchIntent();
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000).
                launchIntent.setFlags(268435456);
                WfcCallAlertPopupActivity host = popup.hostActivity;
                int phoneId = popup.phoneId;
                Intrinsics.checkNotNullParameter(host, "context");
                // The notification id comes from MissingAddressType.ONE_TIME_PREF combined with
                // the popup's phoneId. Only that slot's one-time notification is cancelled,
                // through the manager chosen by SimSlot.fromIndex(phoneId).
                int num = NotificationUtilsKt.getNotificationId(MissingAddressType.ONE_TIME_PREF, phoneId);
                VzwOptInUtils.logTwoValues("cancel: ", num, " for slot: ", phoneId, "[UNWFC]-- WfcNotificationNode");
                ((NotificationCanceller) ((NotificationHolder) NotificationUtilsKt.getNotificationManager(host, SimSlot.fromIndex(phoneId))).getNotificationApi()).cancelNotification(num);
                // The result is sent before the launch. If no activity matches, the exception is
                // only logged and the false result has already been reported.
                popup.sendResult(false);
                try {
                    popup.startActivity(launchIntent);
                } catch (ActivityNotFoundException e) {
                    Log.i("[UNWFC]-- CallPopup", "Activity Not found exception.");
                }
                break;
            }
            case 13:
                // Mode 13 enables WFC on active slots with 1 but stores location consent 0.
                // CheckboxClickListener mode 1 stores 1 for the opposite button.
                WfcCallAlertPopupActivity.setWfcEnabledForActiveSlots(popup, 1);
                Log.i("[UNWFC]-- CallPopup", "onClick(showEmergencyLocationInfoDialog) negative button");
                WfcUtil2.setDtLocationUserConsent(popup.hostActivity, 0);
                popup.sendResult(false);
                break;
            case 14: {
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.sendResult(false);
                break;
            }
            case 15: {
                int type = WfcCallAlertPopupActivity.defaultType;
                popup.sendResult(false);
                break;
            }
            case 16: {
                Log.i("[UNWFC]-- CallPopup", "onClick: positive button");
                Intent intent = new Intent();
                // The help screen is targeted by explicit package and class name. It receives the
                // popup's phoneId and isFromNoti false.
                intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.eur.UnifiedHelpActivity");
                intent.putExtra("isFromNoti", false);
                intent.putExtra("phoneId", popup.phoneId);
                popup.sendResult(false);
                try {
                    popup.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.i("[UNWFC]-- CallPopup", "ActivityNotFoundException : ");
                }
                break;
            }
            case 17:
                // Mode 17 and default pass 0 to setWfcEnabledForActiveSlots, where modes 0 and 13
                // pass 1.
                WfcCallAlertPopupActivity.setWfcEnabledForActiveSlots(popup, 0);
                popup.sendResult(false);
                break;
            case 18: {
                // Mode 18 sets the OPL never-again flag without any checkbox. It then enables WFC
                // for the VoWifi phone id and reports true.
                Settings.Global.putInt(popup.hostActivity.getContentResolver(), "wfc_do_not_show_again_opl_dialog", 1);
                WfcCallAlertPopupActivity host = popup.hostActivity;
                WfcRepository.setWfcEnabled(WfcUtil2.getVoWifiEnabledPhoneId(host), host, true);
                popup.sendResult(true);
                break;
            }
            default:
                WfcCallAlertPopupActivity.setWfcEnabledForActiveSlots(popup, 0);
                popup.sendResult(false);
                break;
        }
    }
}
