/*
 * Background job that reacts to one SIM state change, chosen by the "reason" input, and reports in
 * its output whether the app should wind down. "LOADED" rebuilds or reuses cached carrier info,
 * disables the shared components and then re-enables them for each ready SIM. It also resets
 * per-SIM settings on an IMSI change, refreshes quick settings and opt-in state, and reloads
 * SIM-based config. "ABSENT" and "NOT_READY" notify the slot and use the simStates array shared
 * with VoWifiSimStateReceiver to decide whether to call finishApp; "FINISH" calls it only when the
 * VoWifi menu is off. "UNKNOWN" only flags the slot, and any other reason does nothing.
 */
package com.sec.unifiedwfc.carrier;

import androidx.work.Data;
import app.wfc.util.ConfigStore;
import app.listeners.NotificationUtilsKt;
import app.listeners.KeyData;
import androidx.work.WorkManager;
import app.ui.VzwOptInGate;
import app.notification.NotificationHolder;
import app.notification.NodeEvent;
import app.notification.SimSlot;
import app.common.log.VzwOptInUtils;
import app.notify.tmo.TmoNotificationNode;
import app.notify.tmo.MissingAddressType;
import app.messaging.CarrierInfo;
import app.messaging.ProvType;
import wfc.ComponentNames;
import app.messaging.QsTileUtil;
import app.messaging.SimBasedConfig;
import app.messaging.StringPrefSetter;
import app.messaging.WfcRepository;
import app.messaging.WfcSettingsDb;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sec.unifiedwfc.VoWifiApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public class VoWifiSimStateWorker extends Worker {

  public VoWifiSimStateWorker(Context context, WorkerParameters params) {
    super(context, params);
  }

/**
 * Winds the app down. It sends FINISH_APP to slot 1's notification manager (and slot 2's too when
 * disableAll is set), turns off quick settings and the five MPSM activities, zeroes
 * wifi_call_registration for the VoWifi-enabled slot, and clears the IPsec first-connect flag.
 * Finally it marks the app's tasks as excluded from recents.
 */
public static void finishApp(Context context, boolean disableAll) {
    ((NotificationHolder) NotificationUtilsKt.getNotificationManager(context, SimSlot.SLOT_1))
            .handleEvent(NodeEvent.FINISH_APP);

    if (disableAll) {
        ((NotificationHolder) NotificationUtilsKt.getNotificationManager(context, SimSlot.SLOT_2))
                .handleEvent(NodeEvent.FINISH_APP);
    }

    WfcUtil3.disableQuickSettings(context);
    WfcUtil3.requestMenuDataUpdate(context);
    WfcUtil2.setComponentState(0x2, context, "com.sec.unifiedwfc.MpsmModeActivity");
    WfcUtil2.setComponentState(
            0x2, context, "com.sec.unifiedwfc.SprMpsmModeActivity");
    WfcUtil2.setComponentState(
            0x2, context, "com.sec.unifiedwfc.SprMpsmVoiceNetworksActivity");
    WfcUtil2.setComponentState(0x2, context, "com.sec.unifiedwfc.TmoMpsmModeActivity");
    WfcUtil2.setComponentState(0x2, context, "com.sec.unifiedwfc.VzwMpsmModeActivity");
    WfcSettingsDb.setInt2(
            context, "wifi_call_registration",
            0, WfcUtil2.getVoWifiEnabledPhoneId(context));

    // disableAll clears the flag for both slots 0 and 1; otherwise only the VoWifi-enabled slot's
    // flag is cleared.
    if (disableAll) {
        ConfigStore.setBoolean(0, context, "ipsec_connected_first_time", false);
        ConfigStore.setBoolean(1, context, "ipsec_connected_first_time", false);
    } else {
        ConfigStore.setBoolean(WfcUtil2.getVoWifiEnabledPhoneId(context), context,
                "ipsec_connected_first_time", false);
    }

    Log.i("[UNWFC]-- VoWifiSimStateWorker", "exclude from recents");
    ActivityManager mgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    if (mgr != null) {
        try {
            List<ActivityManager.AppTask> recentTaskList = mgr.getAppTasks();
            if (recentTaskList == null) {
                return;
            }
            // Walks the task list from last to first. A null entry ends the method at once, so any
            // tasks before it in the list are left untouched.
            for (int i = recentTaskList.size() - 1; i >= 0; i--) {
                ActivityManager.AppTask atf = recentTaskList.get(i);
                if (atf == null) {
                    return;
                }
                atf.setExcludeFromRecents(true);
            }
        } catch (Exception e) {
            Log.e("[UNWFC]-- VoWifiSimStateWorker", e.toString());
        }
    }
}

  @Override public final Result doWork() {
      // Stays true only on the ABSENT/NOT_READY paths that call finishApp and on FINISH with the
      // menu off; every other branch clears it.
      boolean needToFinish = true;
      Context context = getApplicationContext();
      String reason = getInputData().getString("reason");
      // Defaults to slot 0 when the input has no "slotId".
      int phoneId = getInputData().getInt("slotId", 0);
      Log.i("[UNWFC]-- VoWifiSimStateWorker", "doWork " + reason);
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      // This check does not end the if-chain. "UNKNOWN" also goes through the tests below and ends
      // in the final else, which clears needToFinish.
      if ("UNKNOWN".equalsIgnoreCase(reason)) {
          ConfigStore.setBoolean(phoneId, context, "tmo_calling_preference_override", true);
          ((NotificationHolder) NotificationUtilsKt.getNotificationManager(context, SimSlot.fromIndex(phoneId)))
                  .handleEvent(NodeEvent.SIM_UNKNOWN);
      }

      if (reason.equalsIgnoreCase("LOADED")) {

          // On DSH devices a new IMSI re-enables the missing-E911 notification by clearing its
          // suppress flag for this slot.
          if ("DSH".equalsIgnoreCase(WfcUtil2.getSalesCode())) {
              Log.i("[UNWFC]-- VoWifiSimStateWorker", "reevaluateSuppressE911MissingNotification: phoneId: " + phoneId);
              if (WfcUtil.isImsiChanged(phoneId, context, false)) {
                  Log.i("[UNWFC]-- VoWifiSimStateWorker", "reevaluateSuppressE911MissingNotification: IMSI changed - reset");
                  ConfigStore.setBoolean(phoneId, context, "suppress_missing_e911_notification",
                                         false);
              }
          }

          Log.i("[UNWFC]-- VoWifiSimStateWorker", "Component Manager started");
          String operator = WfcUtil2.getSimOperator2(context, phoneId);
          String prevGid1 = WfcUtil2.getGid1(context, phoneId);
          Log.i("[UNWFC]-- VoWifiSimStateWorker", "phoneId: " + phoneId + " operator: " + operator + " gid1: " + prevGid1);
          CarrierInfo carrier = null;
          boolean imsiChanged = false;

          // With no SIM operator, all carrier work is skipped: carrier stays null and imsiChanged
          // stays false, so the IMSI reset and opt-in steps below are skipped too.
          if (!TextUtils.isEmpty(operator)) {
              WfcRepository.instance.wfcManager.refreshMenuValues();
              int mobilityStatus = WfcSettingsDb.getIntWithDefault(context, "simmobility_status", 0, phoneId);
              Log.i("[UNWFC]-- Util", "getSimMobilityStatus from EPDG DB for phoneID : " + phoneId + " is : " + mobilityStatus);
              // The DB default of 0 means a slot with no stored value is saved as false; only a
              // stored 1 gives true.
              ConfigStore.setBoolean(phoneId, context, "sim_mobility_status", mobilityStatus == 1);
              carrier = WfcRepository.getCarrierInfo(phoneId);
              // The cached carrier is reused unless nothing is cached or its operator/GID1 no
              // longer match the SIM; otherwise it is reloaded and cached for this slot.
              if (carrier == null || carrier.isDifferent(operator, prevGid1)) {
                  Log.i("[UNWFC]-- VoWifiSimStateWorker", "Create carrier synchronously for phoneId : " + phoneId);
                  carrier = CarrierInfo.loadCarrier(phoneId, context, operator, prevGid1);
                  //Create and store carrier info in cache at index phoneId
                  WfcRepository.setCarrier(carrier, phoneId);
              }

              if (carrier != null) {
                  // The third argument is true only for a carrier that has its own WFC settings entry.
                  imsiChanged = WfcUtil.isImsiChanged(phoneId, context, !carrier.openCarrier);
                  Log.i("[UNWFC]-- VoWifiSimStateWorker", "Component Manager Disabling all Components");
                  Log.i("[UNWFC]-- Carrier", "disableComponents");
                  String[] primaryComponents = ComponentNames.PRIMARY_COMPONENTS;
                  // Disables the first four primary and first two secondary component names with
                  // the same state value finishApp uses. The enable calls below then run on this
                  // clean state, the other ready slot first and this slot last.
                  for (int i = 0; i < 4; i++) {
                      WfcUtil2.setComponentState(2, context, primaryComponents[i]);
                  }
                  Log.i("[UNWFC]-- Carrier", "disableComponents");
                  String[] secondaryComponents = ComponentNames.SECONDARY_COMPONENTS;
                  for (int i = 0; i < 2; i++) {
                      WfcUtil2.setComponentState(2, context, secondaryComponents[i]);
                  }
                  Log.i("[UNWFC]-- Carrier", "disableComponents");
                  Log.i("[UNWFC]-- Carrier", "disableComponents");

                  TelephonyManager tmgr = (TelephonyManager)context
                      .getSystemService(Context.TELEPHONY_SERVICE);
                  if (tmgr.getPhoneCount() > 1) {
                      Log.d("[UNWFC]-- VoWifiSimStateWorker", "MultiSim");
                      // With two slots this maps 0 to 1 and 1 to 0, so the other SIM's carrier is
                      // re-enabled too after the shared disable above.
                      int otherPhoneId = 1 - phoneId;
                      if (TelephonyManager.SIM_STATE_READY == tmgr.getSimState(otherPhoneId)) {
                          Log.d("[UNWFC]-- VoWifiSimStateWorker", " DSDS: Enabled Sim exists, PhoneID : " + otherPhoneId);
                          String otherOperator;
                          String otherGid1;
                          CarrierInfo otherCarrier = WfcRepository.getCarrierInfo(otherPhoneId);
                          otherOperator = WfcUtil2.getSimOperator2(context, otherPhoneId);
                          otherGid1 = WfcUtil2.getGid1(context, otherPhoneId);
                          Log.i("[UNWFC]-- VoWifiSimStateWorker",
                                    "otherPhoneId: " + otherPhoneId + " otherOperator: " + otherOperator
                                        + " otherGid1: " + otherGid1);
                          if (otherCarrier == null || otherCarrier.isDifferent(otherOperator, otherGid1)) {
                              Log.i("[UNWFC]-- VoWifiSimStateWorker",
                                        "Create new carrier synchronously for phoneId " + otherPhoneId
                                            + " since carrier is null");
                              // Uses the two-argument loader, unlike this slot's, and the result,
                              // even null, is cached for the other slot.
                              otherCarrier = CarrierInfo.loadCarrier(context, otherPhoneId);
                              //Create and store carrier info in cache at index otherPhoneId
                              WfcRepository.setCarrier(otherCarrier, otherPhoneId);
                          }
                          // Called before the null check below, so it also receives a null carrier
                          // when loading failed.
                          VzwOptInUtils.onOptInOmadm(context, otherCarrier, otherPhoneId);
                          if (otherCarrier != null) {
                              Log.i("[UNWFC]-- VoWifiSimStateWorker", "Enable components for PhoneId: " + otherPhoneId);
                              otherCarrier.enable(context);
                          } else {
                              Log.i("[UNWFC]-- VoWifiSimStateWorker", "Error Creating Carrier - null carrier -  for PhoneId: "
                                  + otherPhoneId);
                          }
                      }
                  }
                  Log.i("[UNWFC]-- VoWifiSimStateWorker", "Enable components for phoneId: " + phoneId);
                  carrier.enable(context);
                  WfcUtil3.enableQuickSettingsIfNeeded2(context);

                  WfcUtil3.enableSettings(context);

                  // Runs only for a TMB carrier whose preferred value for the VoWifi-enabled slot
                  // equals 3; that slot may differ from phoneId.
                  if (WfcUtil3.isCarrier(carrier, ProvType.TMB) && WfcUtil3.getWifiCallPreferredValue(context,
                          WfcUtil2.getVoWifiEnabledPhoneId(context)) == 3) {
                      Log.i("[UNWFC]-- Util", "setWifiCallPreferredValue");
                      int wifiCallWhenRoamingSetting = WfcSettingsDb.getIntWithDefault(context,
                                                                                       "wifi_call_when_roaming",
                                                                                       -1, phoneId);
                      // For example, roaming with a stored roaming setting of 0 sets the roaming
                      // preference; not roaming, or the setting is missing (-1), sets the
                      // connection profile instead.
                      if (WfcUtil2.isNetworkRoaming2(context, phoneId) && wifiCallWhenRoamingSetting != -1) {
                          WfcRepository.setRoamingPref(phoneId, /* wifiPreferred = */1);
                      } else {
                          WfcRepository.setConnectionProfile(phoneId, /* wifiPreferred = */1, context);
                      }
                      // The flag is set and then read back, so the notification shows whenever
                      // this slot's VoWifi menu is enabled. The flag is cleared only after
                      // showing; otherwise it stays true.
                      ConfigStore.setBoolean(phoneId, context, "wfcPrefNotification", true);
                      if ((ConfigStore.getBoolean(phoneId, context, "wfcPrefNotification", false)) && (
                              WfcUtil2.isVoWifiMenuEnabledForSlot(context, phoneId))) {
                          TmoNotificationNode.INSTANCE.showTmoNotification(
                                  context, MissingAddressType.ONE_TIME_PREF, phoneId);
                          ConfigStore.setBoolean(phoneId, context, "wfcPrefNotification", false);
                      }
                  }
              }
          }
          // On an IMSI change this slot's notification node gets IMSI_CHANGE, its KeyData is reset
          // and the user's connection profile setting is stored as 2.
          if (imsiChanged) {
              Log.i("[UNWFC]-- VoWifiSimStateWorker", "sim changed/first boot, WFC settings updated");
              ((NotificationHolder) NotificationUtilsKt.getNotificationManager(context, SimSlot
                  .fromIndex(phoneId))).handleEvent(NodeEvent.IMSI_CHANGE);
              KeyData.getInstance().reset(phoneId);
              ConfigStore.setIntValue(context, "wfc_connection_profile_user_setting", 2, phoneId);
              ConfigStore.putString(phoneId, context, "null", "null");
          } else {
              Log.i("[UNWFC]-- VoWifiSimStateWorker", "imsi didn't change");
          }
          // Locks on WfcUtil3.class, so this read-and-send cannot interleave with any other block
          // synchronized on the same class object.
          synchronized (WfcUtil3.class) {
              boolean tileEnabled = WfcUtil2.getComponentState(context,
                      "com.sec.unifiedwfc.ux.quicksettings.WFCQSTileService") == 1;
              // Where the tile is supported, it is visible only when quick settings are enabled
              // and not restricted. Otherwise visibility follows whether the tile service
              // component's state reads 1.
              WfcUtil3.sendQuickSettingsVisibility(context, QsTileUtil.isTileSupported()
                      ? WfcRepository.instance.settings.isQuickSettingsEnabled() && !QsTileUtil.isTileRestricted(context)
                      : tileEnabled);
          }
          // The opt-in state is set up only for carriers that have their own WFC settings entry.
          if (carrier != null && !carrier.openCarrier) {
              Log.v("[UNWFC]-- VoWifiSimStateWorker", "Entry is found");
              Log.i("[UNWFC]-- VzwOptIn", "initOptInState : " + imsiChanged + " phoneId : " + phoneId);
              // After an IMSI change the state is rebuilt. An opted-in carrier gets code 1 if the
              // OMA node reads 1, otherwise 5; for example, a read of 0 gives 5. A carrier not
              // opted in gets 4, and the code is both stored and used to refresh the notification.
              if (imsiChanged) {
                  int optInStateCode;
                  if (VzwOptInGate.isOptedIn(carrier)) {
                      int queryVowifiEnabledValue
                              = WfcUtil2.queryOmaNodeValue(context, WfcUtil2.getVowifiEnabledUri(phoneId));
                      optInStateCode = 1 == queryVowifiEnabledValue ? 1 : 5;
                  } else {
                      optInStateCode = 4;
                  }
                  VzwOptInUtils.setVzwOptInState(VzwOptInUtils.toOptInStateCode(optInStateCode),
                                   phoneId, context);
                  VzwOptInUtils.updateOptInNotification(context, optInStateCode, phoneId, true,
                                          "initOptInState");
              } else {
                  // Without an IMSI change the stored state is kept, and its notification is
                  // refreshed only for an opted-in carrier.
                  int currentOptInState = VzwOptInUtils.findOptInStateCode(
                          VzwOptInUtils.getVzwOptInState(context, phoneId));
                  if (VzwOptInGate.isOptedIn(carrier)) {
                      VzwOptInUtils.updateOptInNotification(context, currentOptInState, phoneId, true,
                                              "initOptInState");
                  }
              }

              Log.i("[UNWFC]-- WfcSharedPref", " Reset TMO WFC Network Preference Auto Change Notification needed flag");
              ConfigStore.setBoolean(phoneId, context,
                                     "wifi_pref_auto_update_notification_already_shown", false);
              ConfigStore
                      .setBoolean(phoneId, context, "cellular_pref_auto_update_notification_already_shown",
                                  false);
          }

          Log.i("[UNWFC]-- VoWifiSimStateWorker", "Component Manager Finished");
          // When a reload is needed, the MNO name and app version are written into this slot's SIM
          // config prefs, if present, before the config is loaded again.
          if (WfcUtil.needToRefreshLoad(context, phoneId)) {
              String mnoName = WfcUtil2.getMnoNameFromDb(context, phoneId);
              Optional.ofNullable(SimBasedConfig.getSimConfigPrefs(context, phoneId)).ifPresent(
                      new StringPrefSetter("mnoname", mnoName));
              String appVersion = WfcUtil2.getAppVersionName(context);
              Optional.ofNullable(SimBasedConfig.getSimConfigPrefs(context, phoneId)).ifPresent(
                      new StringPrefSetter("version", appVersion));
              WfcUtil.loadSimBasedConfig(phoneId, context, WfcUtil2.getMnoName(context, phoneId));
          }
          WfcUtil2.updateMenuSetting2(context);
          // A loaded SIM never asks the app to finish.
          needToFinish = false;

      } else if (reason.equalsIgnoreCase("ABSENT") || reason.equalsIgnoreCase("NOT_READY")) {
          WorkManager dispatcher = VoWifiApplication.instance.getWorkManager();
          // The SIM icon work for a slot is queued as unique work named "SimIconWorker" plus the
          // slot, e.g. "SimIconWorker1", so only that slot's work is cancelled.
          String tag = "SimIconWorker" + phoneId;
          // cancel pending SIM icon work for this slot
          dispatcher.cancelUniqueWork(tag);

          if (reason.equalsIgnoreCase("NOT_READY")) {
              ((NotificationHolder) NotificationUtilsKt.getNotificationManager(context, SimSlot.fromIndex(phoneId)))
                      .handleEvent(NodeEvent.SIM_NOT_READY);
          } else {
              ((NotificationHolder) NotificationUtilsKt.getNotificationManager(context, SimSlot.fromIndex(phoneId)))
                      .handleEvent(NodeEvent.SIM_ABSENT);
          }

          ConfigStore.setBoolean(phoneId, context, "tmo_calling_preference_override", true);
          if (tm.getPhoneCount() > 1) {
              // Slots that telephony reports as READY are re-marked "LOADED" in the shared array.
              // Slots that are not ready keep their last value, such as the "ABSENT" the receiver
              // just stored.
              for (int i = 0; i < tm.getPhoneCount(); i++) {
                  if (TelephonyManager.SIM_STATE_READY == tm.getSimState(i)) {
                      VoWifiSimStateReceiver.simStates[i] = "LOADED";
                  }
              }
              String[] simStates = VoWifiSimStateReceiver.simStates;
              boolean sim1Enabled = simStates[0].equals("LOADED");
              boolean sim2Enabled = simStates[1].equals("LOADED");
              // For example, slot 1 ABSENT while slot 0 is READY gives {"LOADED", "ABSENT"}: the
              // one-SIM branch refreshes the menu and quick settings and keeps the app running. No
              // loaded slot finishes both; two loaded slots treat the event as stale.
              if (!sim1Enabled && !sim2Enabled) {
                  Log.i("[UNWFC]-- VoWifiSimStateWorker", "!!! all SIM removed. Finish our app !!!");
                  finishApp(context, true);
              } else if (sim1Enabled && sim2Enabled) {
                  Log.i("[UNWFC]-- VoWifiSimStateWorker", "Expired sim absent event");
                  needToFinish = false;
              } else {
                  Log.i("[UNWFC]-- VoWifiSimStateWorker", "1 sim removed");
                  WfcUtil3.requestMenuDataUpdate(context);
                  WfcUtil3.enableQuickSettingsIfNeeded2(context);
                  needToFinish = false;
              }
          } else {
              // A single-slot device finishes on any ABSENT or NOT_READY event, and needToFinish
              // stays true.
              Log.i("[UNWFC]-- VoWifiSimStateWorker", "!!! SIM removed. Finish our app !!!");
              finishApp(context, false);
          }
      } else if (reason.equalsIgnoreCase("FINISH")) {
          // FINISH is ignored while the VoWifi menu is on. Otherwise multi-slot devices wind down
          // both slots and single-slot devices only the enabled one.
          if (!WfcUtil2.isVoWifiMenuOn(context)) {
              if (tm.getPhoneCount() > 1) {
                  finishApp(context, true);
              } else {
                  finishApp(context, false);
              }
          } else {
              Log.i("[UNWFC]-- VoWifiSimStateWorker", "Expired FINISH work");
              needToFinish = false;
          }
      } else {
          needToFinish = false;
      }
      // Every path returns success; the caller can read the decision only from the "needToFinish"
      // output key.
      HashMap<String, Object> resultData = new HashMap<>();
      resultData.put("needToFinish", needToFinish);
      Data output = new Data.Builder().putAll(resultData).build();
      return Result.success(output);
  }
}
