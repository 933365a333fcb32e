/*
 * Runnable with two modes, chosen by the constructor used. Mode 0 applies an entitlement result
 * for one phone slot; mode 1 starts a SystemForegroundService in the foreground. In mode 0, run
 * writes the result and code into NsdsClient under its lock and saves the toggle-off flag and a
 * per-code status through ConfigStore. It then notifies or updates WFC state according to the
 * code, and finally calls informEvent(3, -1) so a thread waiting in NsdsClient.enableVoWifi can
 * read the result. The fields are shared by both modes, so each holds a different kind of value
 * per mode.
 */
package app.mellabex;

import app.common.log.VzwOptInUtils;
import app.listeners.NotificationUtilsKt;
import app.notify.NotificationType;
import app.notify.VzwNotifier;
import app.wfc.util.ConfigStore;

import android.app.Notification;
import android.util.Log;

import androidx.work.impl.foreground.SystemForegroundService;

import app.messaging.WfcRepository;
import app.messaging.WfcUtil2;

import com.sec.unifiedwfc.VoWifiApplication;
import com.sec.unifiedwfc.att.VoWifiSnTReceiver;

public final class EntitlementWorker implements Runnable {

    /**
     * 0 for the entitlement constructor and 1 for the foreground constructor; run treats any value
     * other than 0 as the foreground path.
     */
    public final int $r8$classId;

    public EntitlementWorker(Boolean entitlement, Boolean toggleOff, int code, int id) {
        this.$r8$classId = 0;
        this.entitlement = entitlement;
        this.toggleOff = toggleOff;
        // Code 1000 is stored as 2302, so it takes the success branch in run. For example, with
        // shouldSnS false it saves the success status and enables WFC.
        if (1000 == code) {
            this.code = 2302;
        } else {
            this.code = code;
        }
        this.id = id;
    }
    /**
     * Mode 0: the Boolean entitlement result, which run unboxes, so it must not be null. Mode 1:
     * the Notification to show.
     */
    public final Object entitlement;
    /**
     * Mode 0: the entitlement code after the 1000 remap. Mode 1: the notification id.
     */
    public final int code;
    /**
     * Mode 0: the Boolean toggle-off token saved as ToggleOff. Mode 1: the SystemForegroundService
     * to start.
     */
    public final Object toggleOff;
    /**
     * Mode 0: the phone slot id. Mode 1: the foreground service type.
     */
    public final int id;

    public EntitlementWorker(SystemForegroundService systemForegroundService, int notificationId, Notification notification, int serviceType) {
        this.$r8$classId = 1;
        this.toggleOff = systemForegroundService;
        this.code = notificationId;
        this.entitlement = notification;
        this.id = serviceType;
    }

    /**
     * The success notice appears only when both success and slot are true. On failure the notice
     * is activation-failed when slot is true and provisioning-failed otherwise. Success with slot
     * false shows nothing.
     */
    public void notifyEntitlementResult(VoWifiApplication context, boolean slot, boolean success) {
        NotificationType slot2;
        final VzwNotifier notifier = VzwNotifier.INSTANCE;
        int mEntitlementFlag = this.id;
        if (success && slot) {
            slot2 = NotificationType.ENTITLEMENT_SUCCESS;
            notifier.notify(context, slot2, mEntitlementFlag);
        }
        if (!success) {
            slot2 = slot ? NotificationType.ENTITLEMENT_ACTIVATION_FAILED : NotificationType.ENTITLEMENT_PROVISIONING_FAILED;
            notifier.notify(context, slot2, mEntitlementFlag);
        }
    }

    @Override
    public final void run() {
        switch ($r8$classId) {
            case 0: {
                int mEntitlementFlag = this.id;
                // shouldSnS is true when checkMdnCache returns false for this slot. It decides
                // whether responses go to VoWifiSnTReceiver and which notices appear.
                boolean shouldSnS = !VoWifiApplication.checkMdnCache(mEntitlementFlag);
                StringBuilder sb = new StringBuilder();
                sb.append("Worker :  entitlement ");
                Boolean entitlementResult = (Boolean) entitlement;
                String resultText = entitlementResult.booleanValue() ? "success" : "failure";
                sb.append(resultText);
                sb.append(" toggleOffToken :");
                Boolean toggleOffToken = (Boolean) toggleOff;
                sb.append(toggleOffToken);
                sb.append(" phoneId : ");
                sb.append(mEntitlementFlag);
                sb.append(" err code : ");
                int mIntEntitlementCode = this.code;
                sb.append(mIntEntitlementCode);
                sb.append(" phoneId");
                sb.append(mEntitlementFlag);
                sb.append(" display : ");
                VzwOptInUtils.appendBooleanAndLog(sb, shouldSnS, "[UNWFC]-- NSDS-Rcv");
                VoWifiApplication appContext2 = (VoWifiApplication) VoWifiApplication.instance;
                NsdsClient tmp = NsdsClient.INSTANCE;
                // Under NsdsClient's lock, its toggleOff receives the entitlement result (not the
                // toggle-off token) and errorCode receives the code. enableVoWifi copies these
                // into its ActivationResult once it is woken.
                tmp.lock.lock();
                tmp.toggleOff = entitlementResult;
                tmp.errorCode = mIntEntitlementCode;
                tmp.lock.unlock();
                // The token is persisted per slot under ToggleOff. enableVoWifi later reads it to
                // turn WFC off locally without calling the provider.
                ConfigStore.setBoolean(mEntitlementFlag, appContext2, "ToggleOff", toggleOffToken);
                switch (mIntEntitlementCode) {
                    case 2300:
                        ConfigStore.saveStatus(appContext2, "ATT_entitlement_inprogress", mEntitlementFlag);
                        ConfigStore.setBoolean(mEntitlementFlag, appContext2, "activation_inprogress", true);
                        if (shouldSnS) {
                            VoWifiSnTReceiver.sendResponseToSnT(appContext2, false, mEntitlementFlag);
                        }
                        WfcRepository.instance.refreshState(appContext2, mEntitlementFlag);
                        break;
                    case 2301:
                        ConfigStore.saveStatus(appContext2, "ATT_entitlement_failed", mEntitlementFlag);
                        notifyEntitlementResult(appContext2, shouldSnS, false);
                        if (shouldSnS) {
                            VoWifiSnTReceiver.sendResponseToSnT(appContext2, false, mEntitlementFlag);
                        }
                        WfcRepository.instance.refreshState(appContext2, mEntitlementFlag);
                        break;
                    case 2302:
                        ConfigStore.saveStatus(appContext2, "ATT_entitlement_success", mEntitlementFlag);
                        // With shouldSnS true, the MDN is stored and a success response sent, and
                        // the break skips setWfcEnabled; otherwise WFC is enabled directly.
                        if (shouldSnS) {
                            WfcRepository.storeMdn(mEntitlementFlag, appContext2, WfcUtil2.getMdn2(appContext2, mEntitlementFlag), true);
                            VoWifiSnTReceiver.sendResponseToSnT(appContext2, true, mEntitlementFlag);
                            break;
                        }
                        WfcRepository.setWfcEnabled(mEntitlementFlag, appContext2, true);
                        break;
                    case 2303:
                        ConfigStore.saveStatus(appContext2, "ATT_entitlement_wfcoff_success", mEntitlementFlag);
                        WfcRepository.setWfcEnabled(mEntitlementFlag, appContext2, false);
                        break;
                    case 2500:
                        ConfigStore.saveStatus(appContext2, "ATT_entitlement_cancelled", mEntitlementFlag);
                        if (shouldSnS) {
                            VoWifiSnTReceiver.sendResponseToSnT(appContext2, false, mEntitlementFlag);
                        }
                        WfcRepository.instance.refreshState(appContext2, mEntitlementFlag);
                        break;
                    case 2502:
                        ConfigStore.saveStatus(appContext2, "ATT_entitlement_tc_e911address_success", mEntitlementFlag);
                        WfcRepository.storeMdn(mEntitlementFlag, appContext2, WfcUtil2.getMdn2(appContext2, mEntitlementFlag), true);
                        // The three entitlement notices are cleared only when shouldSnS is false,
                        // but the success response below is sent in both cases.
                        if (!shouldSnS) {
                            VzwNotifier notifier = VzwNotifier.INSTANCE;
                            NotificationUtilsKt.cancelNotification(notifier, appContext2, NotificationType.ENTITLEMENT_SUCCESS, mEntitlementFlag);
                            NotificationUtilsKt.cancelNotification(notifier, appContext2, NotificationType.ENTITLEMENT_PROVISIONING_FAILED, mEntitlementFlag);
                            NotificationUtilsKt.cancelNotification(notifier, appContext2, NotificationType.ENTITLEMENT_ACTIVATION_FAILED, mEntitlementFlag);
                        }
                        VoWifiSnTReceiver.sendResponseToSnT(appContext2, true, mEntitlementFlag);
                        break;
                    default:
                        // Unlisted codes fall back to the boolean result. For example, code 2400
                        // with entitlement false and shouldSnS true shows the activation-failed
                        // notice and sends a false response.
                        Log.w("[UNWFC]-- NSDS-Rcv", "No special handling for entitlement code : " + mIntEntitlementCode);
                        notifyEntitlementResult(appContext2, shouldSnS, entitlementResult);
                        if (shouldSnS) {
                            VoWifiSnTReceiver.sendResponseToSnT(appContext2, false, mEntitlementFlag);
                        }
                        WfcRepository.instance.refreshState(appContext2, mEntitlementFlag);
                        break;
                }
                // This runs after every branch. It sets NsdsClient's entitlement state to 3, which
                // ends the wait in enableVoWifi whether it was waiting in state 0 or for 3 after
                // event 4; emergencyState is left untouched.
                tmp.informEvent(3, -1);
                return;
            }
            default: {
                // Mode 1 takes its arguments back out of the shared fields and calls
                // startForeground with the notification id, the notification and the service type.
                Notification notification = (Notification) this.entitlement;
                int serviceType = this.id;
                ((SystemForegroundService) this.toggleOff).startForeground(this.code, notification, serviceType);
                return;
            }
        }
    }
}
