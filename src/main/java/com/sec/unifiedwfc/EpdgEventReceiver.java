/*
 * Receives broadcasts for ePDG, unified WFC, locale, default data subscription, IMS registration
 * and phone state events. Most of them become a one-time WorkManager request for EpdgEventWorker,
 * whose input Data carries a "reason" key that names the event, plus that event's extras. Some
 * branches act directly instead: they refresh KeyData, show the one-time preference notification,
 * or pass a locale change to the slot notification holders. Every enqueue goes through
 * VoWifiApplication.instance's WorkManager, using the one builder created at the start of
 * onReceive.
 */
package com.sec.unifiedwfc;

import app.common.log.VzwOptInUtils;

import androidx.work.Data;

import app.listeners.KeyData;
import androidx.work.ExistingWorkPolicy;

import app.notification.SimSlot;

import androidx.work.WorkManager;

import app.wfc.util.ConfigStore;

import app.notify.tmo.TmoNotificationNode;
import app.notify.tmo.MissingAddressType;

import app.notification.NotificationHolder;
import app.listeners.NotificationUtilsKt;

import app.notification.NodeEvent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.messaging.CarrierInfo;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;

import com.sec.unifiedwfc.carrier.VoWifiSimStateReceiver;
import com.sec.unifiedwfc.ux.workers.EpdgEventWorker;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class EpdgEventReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        VzwOptInUtils.logString("onReceive ", action, "[UNWFC]-- EpdgEvent");

        // A broadcast without an action matches no branch, and returning here also keeps the
        // action.equals calls below from throwing on null.
        if (action == null) return;

        // Built once per broadcast, before any branch runs. Each enqueuing branch sets the
        // expedited policy and input data on it just before build(), so a tag added earlier, as in
        // the SIM mobility case, carries into the request.
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(EpdgEventWorker.class);

        WorkManager workManager;
        /*
            Handles IPsec connection events, only for CA operators
         */
        if (action.equals("com.sec.epdgservice.IPSEC_CONNECTION_EVENT")) {
            // A missing phoneId extra falls back to 0, and that 0 is passed on to the worker.
            int phoneId = intent.getIntExtra("phoneId", 0);
            // The event is forwarded only when WfcUtil.isVowifiInCanada is true for this phoneId;
            // otherwise it is only logged and dropped.
            if (WfcUtil.isVowifiInCanada(context, phoneId)) {
                Map<String, Object> payload = new HashMap<>();
                payload.put("reason", "IPSEC_CONNECTION_EVENT");
                payload.put("apntype",
                        intent.getStringExtra("apntype"));
                // ikeerror defaults to 0 when absent, so the worker cannot tell a missing code
                // from an explicit 0.
                payload.put("ikeerror",
                        intent.getIntExtra("ikeerror", 0));
                payload.put("phoneId", phoneId);
                Data eventPayload = new Data.Builder().putAll(payload).build();

                workManager = VoWifiApplication.instance.getWorkManager();
                // Requests expedited execution; if the app's expedited quota is used up,
                // WorkManager runs the request as ordinary work instead of rejecting it.
                builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
                builder.setInputData(eventPayload);
                workManager.enqueue(builder.build());
            } else {
                Log.i("[UNWFC]-- EpdgEvent", "Ignoring IPSEC CONNECTION event for non-CA operators");
            }

        } else if (action.equals("com.sec.epdgservice.UPDATE_UNIFIEDWFC_EVENT")) {
            String reason = intent.getStringExtra("reason");
            // Normalised to an empty string so the equalsIgnoreCase checks below cannot throw. An
            // empty reason matches neither special case and is still enqueued as a generic event.
            if (reason == null) reason = "";
            int status = intent.getIntExtra("status", 0);
            String country = intent.getStringExtra("country");
            int phoneId = intent.getIntExtra("phoneId", 0);
            Log.i("[UNWFC]-- EpdgEvent", "Received UNIFIEDWFC_EVENT : " + reason + " status: " + status);

            // The preference notification is shown only when the stored flag is set and the VoWiFi
            // menu is enabled for this slot. The flag is cleared right after, so it shows once. If
            // the menu is off, the flag stays set for a later event.
            if (reason.equalsIgnoreCase("WFC_MENU")) {
                boolean pref_notification = ConfigStore.getBoolean(phoneId, context,
                        "wfcPrefNotification", false);
                if (pref_notification) {
                    if (WfcUtil2.isVoWifiMenuEnabledForSlot(context, phoneId)) {
                        TmoNotificationNode.INSTANCE.showNotification(
                                context,
                                MissingAddressType.ONE_TIME_PREF,
                                phoneId
                        );
                        ConfigStore.setBoolean(phoneId, context,
                                "wfcPrefNotification", false);
                    }
                }
                // Runs on every WFC_MENU event, whether or not the notification was shown.
                KeyData.getInstance().refresh(phoneId);
                // With status 0, the work is handed to VoWifiSimStateReceiver.requestWork with
                // "FINISH" and no EpdgEventWorker request is made. Any other status falls through
                // to the generic enqueue below.
                if (status == 0) {
                    VoWifiSimStateReceiver.requestWork(0, -1, "FINISH");
                    return;
                }
            } else if (reason.equalsIgnoreCase("SIM_MOBILITY_CHANGE")) {
                // Send event only if value changes
                boolean isEnabled = status == 1;
                // Status 1 means enabled; every other value means disabled. The stored default is
                // false, so a first event with status 0 is dropped as unchanged. EpdgEventWorker
                // writes the stored value when it handles the change.
                boolean prevSimMobilityStatus =
                        ConfigStore.getBoolean(
                                phoneId,
                                context,
                                "sim_mobility_status",
                                false
                        );
                // Example: if the stored value is true, status 1 gives isEnabled true, which
                // matches, so the event is dropped. Status 2 gives false, which differs, so the
                // event is tagged and enqueued.
                if (prevSimMobilityStatus == isEnabled) {
                    Log.d("[UNWFC]-- EpdgEvent", "Ignoring sim mobility event without change in value: " + prevSimMobilityStatus);
                    return;
                }
                // Tagging with the reason lets the queued request be looked up by the tag
                // SIM_MOBILITY_CHANGE.
                builder.addTag(reason);
            }

            Map<String, Object> payload = new HashMap<String, Object>();
            payload.put("reason", reason);
            payload.put("status", status);
            // country comes straight from the intent and is null when the extra is absent.
            payload.put("country", country);
            payload.put("phoneId", phoneId);
            // Defaults to 2 when the broadcast omits the extra.
            payload.put("cellular_network",
                    intent.getIntExtra("cellular_network", 2));
            Data eventPayload = new Data.Builder().putAll(payload).build();

            workManager = VoWifiApplication.instance.getWorkManager();
            builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
            builder.setInputData(eventPayload);
            workManager.enqueue(builder.build());


        } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
            // A missing slot index extra refreshes slot 0.
            int slotId = intent.getIntExtra(
                    SubscriptionManager.EXTRA_SLOT_INDEX,
                    0);
            KeyData.getInstance().refresh(slotId);
            // Value 1 sends the locale change only to SLOT_1's holder and 2 only to SLOT_2's. Any
            // other value, such as 0 or 3, updates both holders.
            int vowifiMenuEnabled = WfcUtil2.getVoWifiMenuEnabled(context);
            NodeEvent localeChangeEvent = NodeEvent.LOCALE_CHANGE;
            if (vowifiMenuEnabled == 1) {
                ((NotificationHolder) NotificationUtilsKt.getNotificationManager(
                        context,
                        SimSlot.SLOT_1
                )).handleEvent(
                        localeChangeEvent
                );
            } else if (vowifiMenuEnabled == 2) {
                ((NotificationHolder) NotificationUtilsKt.getNotificationManager(
                        context,
                        SimSlot.SLOT_2
                )).handleEvent(
                        localeChangeEvent
                );
            } else {
                ((NotificationHolder) NotificationUtilsKt.getNotificationManager(
                        context,
                        SimSlot.SLOT_1
                )).handleEvent(
                        localeChangeEvent
                );
                ((NotificationHolder) NotificationUtilsKt.getNotificationManager(
                        context,
                        SimSlot.SLOT_2
                )).handleEvent(
                        localeChangeEvent
                );
            }

        } else if (!WfcUtil2.isMultiSimModeDsds() && action.equals(
                "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED")) {
            // Handled only when WfcUtil2.isMultiSimModeDsds() is false. In DSDS mode this action
            // matches none of the later branches, so nothing happens.
            int slotId = intent.getIntExtra(
                    SubscriptionManager.EXTRA_SLOT_INDEX,
                    0);
            KeyData.getInstance().refresh(slotId);

        } else if (action.equals("com.sec.epdg.action.EPDG_CONFIGURATION_UPDATED")) {

            Map<String, Object> payload = new HashMap<>();
            // The payload holds only the reason, with no phone id, so the worker gets no slot for
            // this event.
            payload.put("reason", "EPDG_CONFIG_UPDATED");
            Data eventPayload = new Data.Builder().putAll(payload).build();

            workManager = VoWifiApplication.instance.getWorkManager();
            builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
            builder.setInputData(eventPayload);
            workManager.enqueue(builder.build());
        } else if (action.equals("com.samsung.ims.action.IMS_REGISTRATION")) {
            // Logs to debug reg event
            Log.i("[UNWFC]-- EpdgEvent", "extras VOWIFI:" + intent.getBooleanExtra("VOWIFI", false) +
                    " REGISTERED:" + intent.getBooleanExtra("REGISTERED", false) +
                    " SIP_ERROR:" + intent.getIntExtra("SIP_ERROR", 0) +
                    " ERROR_REASON:" + intent.getStringExtra("ERROR_REASON") +
                    " SERVICE:" + intent.getStringExtra("SERVICE") + " PHONEID:"
                    + intent.getIntExtra("PHONE_ID", 0));

            // Read once for the carrier check, and read again below for the payload.
            int phoneId = intent.getIntExtra("PHONE_ID", 0);
            // The carrier is loaded lazily on the first registration event for this phoneId and
            // stored even if loading returned null.
            if (!WfcRepository.isCarrierLoaded(phoneId)) {
                Log.i("[UNWFC]-- EpdgEvent", "Carrier is null. Initializing");
                CarrierInfo carrierInfo = CarrierInfo.loadCarrier(context, phoneId);
                WfcRepository.setCarrier(
                        carrierInfo,
                        phoneId
                );
                // The support check runs only on this first load. If loading returned null, or the
                // carrier was already loaded, the event is always enqueued.
                if (carrierInfo != null) {
                    boolean showsImsRegistrationNotification
                            = carrierInfo.notificationState.isSupported();
                    if (!showsImsRegistrationNotification) {
                        Log.i("[UNWFC]-- EpdgEvent", "No need to show ImsReg Notification");
                        return;
                    }
                }
            }

            Map<String, Object> payload = new HashMap<String, Object>();
            payload.put("reason", "IMS_REG_CHANGED");
            payload.put("VOWIFI",
                    intent.getBooleanExtra("VOWIFI", false));
            payload.put("REGISTERED",
                    intent.getBooleanExtra("REGISTERED", false));
            payload.put("SIP_ERROR",
                    intent.getIntExtra("SIP_ERROR", 0));
            // ERROR_REASON and SERVICE are null in the payload when the broadcast omits them.
            payload.put("ERROR_REASON", intent.getStringExtra(
                            "ERROR_REASON")
            );
            payload.put("SERVICE", intent.getStringExtra("SERVICE"));
            payload.put("PHONE_ID", intent.getIntExtra("PHONE_ID",
                    0));
            Data eventPayload = new Data.Builder().putAll(payload).build();

            // With KEEP, new registration broadcasts are dropped while a request with this name is
            // still pending or running. The worker therefore handles the first event's extras, not
            // the latest.
            workManager = VoWifiApplication.instance.getWorkManager();
            builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
            builder.setInputData(eventPayload);
            // Unlike the other branches, this one enqueues unique work (KEEP), named by the
            // broadcast action.
            workManager.enqueueUniqueWork(
                    action,
                    ExistingWorkPolicy.KEEP,
                    builder.build()
            );
        } else if (action.equals("android.intent.action.PHONE_STATE")) {
            // The payload carries only the reason; no extras of the phone state broadcast reach
            // the worker.
            Map<String, Object> payload = new HashMap<String, Object>();
            payload.put("reason", "PHONE_STATE_CHANGED");
            Data eventPayload = new Data.Builder().putAll(payload).build();

            workManager = VoWifiApplication.instance.getWorkManager();
            builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
            builder.setInputData(eventPayload);
            // As with IMS registration, bursts of phone state broadcasts collapse into the one
            // request still unfinished under this action's name.
            workManager.enqueueUniqueWork(
                    action,
                    ExistingWorkPolicy.KEEP,
                    builder.build()
            );
        }
    }

}
