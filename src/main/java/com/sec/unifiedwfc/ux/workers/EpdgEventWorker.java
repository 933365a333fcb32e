/*
 * Runs one background job per device event. It reads a reason string, an integer status, a country
 * string and a phone slot from the work input, then branches on the reason to update settings,
 * stored Wi-Fi profiles and notifications. Carrier details come from the per-slot cache in
 * WfcRepository, or are loaded and cached before dispatch; if neither yields them, the job fails
 * without acting. Branches share per-slot values in ConfigStore, the vowifi_prefs shared
 * preferences, the WfcPrefsStore singleton holding the current SSID and access point state, and
 * the profiles content provider. updatePassportWifi runs only after a Wi-Fi connect event and
 * reconciles stored profiles with the device's saved networks.
 */
package com.sec.unifiedwfc.ux.workers;

import app.common.log.VzwOptInUtils;

import androidx.work.WorkManager;

import app.listeners.NotificationUtilsKt;
import app.listeners.WfcManager;

import app.wfc.provision.WfcProvisionHandler;

import app.wfc.util.ConfigStore;

import app.notify.tmo.TmoNotificationNode;
import app.notify.tmo.MissingAddressType;

import vzw.notify.VerizonNotifier;
import vzw.notify.EmergencyServiceTypes;

import app.wfc.prefs.WfcPrefsStore;
import app.wfc.prefs.ProfileRecord;
import app.wfc.prefs.ProfilesContract;
import app.wfc.prefs.WfcUtils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.messaging.CarrierInfo;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging.ProvType;
import app.messaging.WfcUtil2;
import app.messaging.WfcSettingsDb;
import app.messaging.StringPrefSetter;
import app.messaging.SimBasedConfig;
import app.messaging.WfcUtil3;
import app.messaging.QsTileUtil;

import app.notify.CanadaNotificationNode;
import app.notify.ErrorResponseBuilder;

import com.sec.unifiedwfc.VoWifiApplication;
import com.sec.unifiedwfc.carrier.VoWifiSimStateReceiver;
import com.sec.unifiedwfc.sprint.commerical.ui.International911Modal;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Each run handles exactly one event chosen by its reason. Unknown reasons are logged and still
 * reported as success, so only a missing carrier makes the work fail.
 */
public class EpdgEventWorker extends Worker {
    public EpdgEventWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {
        // A missing status or phoneId defaults to 0, so a request without a slot acts on slot 0. A
        // missing reason or country comes back as null.
        String reason = getInputData().getString("reason");
        int status = getInputData().getInt("status", 0);
        String country = getInputData().getString("country");
        int phoneId = getInputData().getInt("phoneId", 0);

        Log.i("[UNWFC]-- EpdgEventWorker", reason + " : " + status + " : " + country + " : " + phoneId);

        // The repository cache is tried first. Loading from the context is the slower path, and
        // its result is stored back so later jobs for the same slot skip the load.
        CarrierInfo carrier = WfcRepository.getCarrierInfo(phoneId);
        Context context = getApplicationContext();
        if (carrier == null) {
            carrier = CarrierInfo.loadCarrier(context, phoneId);
            if (carrier == null) {
                Log.e("[UNWFC]-- EpdgEventWorker", "Unable to instantiate carrier");
                return Result.failure();
            }
            WfcRepository.setCarrier(carrier, phoneId);
        }

        // Several branches below act only when the carrier matches this provisioning type, checked
        // through WfcUtil3.isCarrier.
        ProvType thisProv = ProvType.SPR;
        TmoNotificationNode tmoNode = TmoNotificationNode.INSTANCE;

        // Reasons are matched case-insensitively, except the emergency no-service reason, which is
        // compared exactly with TextUtils.equals.
        if (reason.equalsIgnoreCase("WFC_MENU")) {

            // A positive status asks for a menu data refresh. It is also one of the conditions for
            // the boot-time location popup further down.
            if (status > 0) {
                WfcUtil3.requestMenuDataUpdate(context);
            }
            carrier.enable(context);
            // When a reload is needed, the MNO name from the database and the app version are
            // written into the SIM config preferences before the SIM-based config is loaded.
            // Optional skips both writes when the slot has no preference store.
            if (WfcUtil.needToRefreshLoad(context, phoneId)) {
                String mnoName = WfcUtil2.getMnoNameFromDb(context, phoneId);
                Optional.ofNullable(SimBasedConfig.getSimConfigPrefs(context, phoneId))
                        .ifPresent(new StringPrefSetter("mnoname", mnoName));
                String version = WfcUtil2.getAppVersionName(context);
                Optional.ofNullable(SimBasedConfig.getSimConfigPrefs(context, phoneId))
                        .ifPresent(new StringPrefSetter("version", version));
                WfcUtil.loadSimBasedConfig(phoneId, context, WfcUtil2.getMnoName(context, phoneId));
            }
            WfcUtil2.updateMenuSetting2(context);
            WfcUtil3.enableQuickSettingsIfNeeded2(context);

            VzwOptInUtils.onOptInOmadm(context, carrier, phoneId);

            // Both settings default to 0 when unset, so the popup cannot appear until setup is
            // marked complete with the value 1.
            int wfc_dialog_first_boot_popup = Settings.Global.getInt(context.getContentResolver(),
                    "wfc_dialog_first_boot_popup", 0);

            int setupCompleted = Settings.Secure.getInt(
                    context.getContentResolver(), "user_setup_complete", 0);
            // All four conditions must hold. For example, status 1, popup flag 0 and setup
            // complete 1 still show nothing unless needLocationPopUpOnBooting agrees for the
            // current menu state.
            if (status > 0 && wfc_dialog_first_boot_popup == 0 && setupCompleted == 1
                    && WfcUtil2.needLocationPopUpOnBooting(context,
                    WfcUtil2.getVoWifiMenuEnabled(context))) {
                WfcUtil3.postDelayedLocPopup(context, WfcUtil2.getVoWifiMenuEnabled(context));
            }

        } else if (reason.equalsIgnoreCase("SIM_MOBILITY_CHANGE")) {
            boolean currentValue = ConfigStore.getBoolean(phoneId, context,
                    "sim_mobility_status", false);
            // Only status 1 means mobility is on. The setting is written and the SIM state
            // reloaded only on a real change, while the cancel below runs on every event.
            boolean newValue = (1 == status);
            Log.i("[UNWFC]-- EpdgEventWorker", "sim mobility changed: CurrentValue: "
                    + currentValue + " NewValue received: " + newValue);
            if (currentValue != newValue) {
                Log.i("[UNWFC]-- EpdgEventWorker", "Handle Sim Mobility change");
                ConfigStore.setBoolean(phoneId, context,
                        "sim_mobility_status", newValue);

                // Re-requests SIM-state work with the LOADED state for this slot and its
                // subscription id, so the receiver's loaded-SIM handling runs again after the
                // stored mobility value has changed.
                int subId = WfcUtil2.getSubscriptionId(context, phoneId);
                VoWifiSimStateReceiver.requestWork(phoneId, subId,
                        "LOADED");
            }
            // cancels the work tagged with this reason (the receiver tags SIM_MOBILITY_CHANGE work)
            WorkManager workManager = VoWifiApplication.getWorkManager();
            workManager.cancelAllWorkByTag(reason);
        } else if (TextUtils.equals(reason, "E911_CALL_OVER_WIFI_NO_SVC")) {
            // Only status 2 posts the emergency notification; every other status is ignored for
            // this reason.
            if (status == 2) {
                Log.i("[UNWFC]-- EpdgEventWorker", "E911 Call Over WiFi - No SVC - Call End");
                VerizonNotifier.INSTANCE.showNotification(context,
                        EmergencyServiceTypes.E911_WFC_NO_SVC, phoneId);
            }
        } else if (reason.equalsIgnoreCase("WIFI_STATE")) {
            // Status 4 is taken as connected. Every other value takes the disconnected paths
            // below.
            boolean isConnected = (4 == status);
            VzwOptInUtils.logBoolean("CONNECTIVITY_CHANGE : wifi state : ",
                    "[UNWFC]-- EpdgEventWorker", isConnected);
            if (isConnected) {
                Log.i("[UNWFC]-- EpdgEventWorker", " Wifi Connected");
                //checking for pending notification
                int simProvType = WfcUtil3.getWifiCallPreferredValue(context, phoneId);
                String vowifiEnabled = WfcSettingsDb.getString4(phoneId, context, "wifi_call_enable");
                if ("1".equals(vowifiEnabled)) {
                    VzwOptInUtils.logInt(phoneId, " Pending Notification for  Phone Id: ",
                            "[UNWFC]-- WfcSharedPref");
                    boolean shouldShowNotification = ConfigStore.getBoolean(phoneId,
                            context, "wfc_net_pref_auto_update_notification_pending", false);
                    if (shouldShowNotification && !ConfigStore.isPrefNotificationShown(simProvType, phoneId, context)) {
                        ConfigStore.markPrefNotificationShown(simProvType, phoneId, context);
                        ConfigStore.clearPendingPrefNotification(context, phoneId);
                        Log.i("[UNWFC]-- EpdgEventWorker", "Showing Pref Change Notification");
                        tmoNode.showTmoNotification(context,
                                MissingAddressType.AUTO_PREF, phoneId);
                    }
                }
            }
            String mnoName = WfcUtil2.getMnoName(context, phoneId);
            // For these two MNO names, a one-time help popup is launched. The global
            // wifi_calling_help setting is written to 1 before the activity starts, so later
            // connects see the popup as already shown.
            if (mnoName.equalsIgnoreCase("RWC_CA") || mnoName.equalsIgnoreCase("VideoTron_CA")) {
                boolean voWifiMenuEnabled = WfcUtil2.isVoWifiMenuEnabledForSlot(context, phoneId);
                int wifiCallingHelp = Settings.Global.getInt(context.getContentResolver(),
                        "wifi_calling_help",
                        0);
                VzwOptInUtils.logInt(wifiCallingHelp, "mWifiCallingHelp: ",
                        "[UNWFC]-- EpdgEventWorker"
                );
                if (isConnected && wifiCallingHelp == 0
                        && voWifiMenuEnabled) {
                    Log.i("[UNWFC]-- EpdgEventWorker", "Show wifi calling popup");
                    Settings.Global.putInt(context.getContentResolver(),
                            "wifi_calling_help", 1);
                    Intent vowifiPopupIntent = new Intent();
                    // The popup is started by explicit component name with FLAG_ACTIVITY_NEW_TASK,
                    // which Android requires when starting an activity from a non-activity
                    // context.
                    vowifiPopupIntent.setClassName("com.sec.unifiedwfc",
                            "com.sec.unifiedwfc.WfcCallAlertPopupActivity");
                    vowifiPopupIntent.setAction(Intent.ACTION_MAIN);
                    vowifiPopupIntent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    vowifiPopupIntent.putExtra("TYPE", 0);
                    vowifiPopupIntent.putExtra("PHONEID", phoneId);
                    context.startActivity(vowifiPopupIntent);
                }
            }
            if (WfcUtil3.isCarrier(carrier, thisProv)) {
                WfcPrefsStore prefs = WfcPrefsStore.getInstance(context);
                // The SSID is saved whenever one is passed, on connect and disconnect alike,
                // before the status is checked.
                if (country != null) {
                    // Reusing the country code string field to pass the SSID
                    prefs.setCurrentSsid(context, WfcUtils.stripQuotes(country));
                }

                if (4 == status) {
                    String ssid = WfcPrefsStore.getInstance(context).getCurrentSsid();
                    VzwOptInUtils.logString("getCurrentSsid:", ssid,
                            "[UNWFC]-- EpdgEventWorker");

                    // An empty or missing SSID skips both the profile lookup and the saved-network
                    // reconciliation.
                    if (ssid == null || TextUtils.equals(ssid, "")) {
                        Log.e("[UNWFC]-- EpdgEventWorker", "ssid not available");
                    } else {
                        //updates profile status
                        ProfileRecord profile = prefs.getProvisionHandler()
                                .queryWfcProfile(context.getContentResolver(), ssid);
                        // apState is chosen from two facts. With no stored profile for this SSID,
                        // it is 2 if some profile is active and 1 otherwise. With a stored profile
                        // it is 3, and the profile timestamp is refreshed first when a profile is
                        // active.
                        if (profile == null) {
                            if (prefs.hasActiveProfile()) {
                                prefs.getStateManager().apState = 2;
                            } else {
                                prefs.getStateManager().apState = 1;
                            }

                        } else {
                            if (prefs.hasActiveProfile()) {
                                WfcUtils.updateProfileTimestamp(context);
                            }
                            prefs.getStateManager().apState = 3;
                        }
                        updatePassportWifi(context);
                        Log.i("[UNWFC]-- EpdgEventWorker", "Received Wifi " +
                                "CONNECTED: " + ssid);
                    }
                } else {
                    // The profile is looked up with the stored SSID before that SSID is cleared;
                    // reversing the two steps would query with null.
                    WfcProvisionHandler provHandler = prefs.getProvisionHandler();
                    ContentResolver contentResolver = context.getContentResolver();
                    ProfileRecord profile = provHandler.queryWfcProfile(contentResolver, prefs.getCurrentSsid());

                    prefs.setCurrentSsid(context, null);
                    WfcManager.getInstance(context).cancelNotification(0);

                    // The last-modified time is set to now and written back only when a profile
                    // exists and a profile is active.
                    if (profile != null && prefs.hasActiveProfile()) {
                        profile.lastModified = System.currentTimeMillis();
                        prefs.getProvisionHandler().updateWfcProfile(context.getContentResolver(), profile.id, profile);
                    }
                    Log.i("[UNWFC]-- EpdgEventWorker", "Received Wifi DISCONNECTED");
                }
            }
        } else if (reason.equalsIgnoreCase("SYS_LOC")) {
            if (WfcUtil3.isCarrier(carrier, thisProv)) {
                Log.i("[UNWFC]-- EpdgEventWorker", " location enabled : " + status);
                // The status value is only logged. The location notification is cancelled whenever
                // location mode is actually on.
                if (WfcUtils.isLocationModeOn(context)) {
                    WfcManager.getInstance(context.getApplicationContext()).
                            cancelNotification(4);
                }
            }
        } else if (reason.equalsIgnoreCase("TTY_MODE")) {
            VzwOptInUtils.logInt(status, " tty mode : ", "[UNWFC]-- EpdgEventWorker");
            if (WfcUtil3.isCarrier(carrier, thisProv)) {
                WfcPrefsStore prefsStore = WfcPrefsStore.getInstance(context);
                // When TTY is enabled on the device and the stored mode is anything but off, the
                // stored mode is reset to off. With TTY disabled, nothing changes.
                boolean ttyModeEnabled = WfcUtils.isTtyModeEnabled(context);
                int currentTtyMode = prefsStore.getTtyMode();
                if (ttyModeEnabled && currentTtyMode != TelecomManager.TTY_MODE_OFF) {
                    prefsStore.setTtyMode(TelecomManager.TTY_MODE_OFF);
                }
            }
        } else if (reason.equalsIgnoreCase("COUNTRY_DETECTED")) {
            if (WfcUtil3.isCarrier(carrier, thisProv)) {
                VzwOptInUtils.logInt(status, "status : ", "[UNWFC]-- EpdgEventWorker");
                if (1 == status) {
                    VzwOptInUtils.logString(" country  : ", country, "[UNWFC]-- EpdgEventWorker");
                    Context applicationContext = context.getApplicationContext();
                    // The previous country is read before any write, so the comparison below sees
                    // the value from the last detection. On a first detection, the country is
                    // stored at once.
                    String previousCountry = applicationContext.getSharedPreferences("vowifi_prefs", 0)
                            .getString("com.sec.sprint.wfc.vowifi_pref_registration_state", null);
                    if (previousCountry == null) {
                        context.getSharedPreferences("vowifi_prefs", 0).edit()
                                .putString("com.sec.sprint.wfc.vowifi_pref_registration_state", country).apply();
                    }
                    // the warning is only for countries outside the US and the domestic list
                    boolean showTc = false;
                    if (!TextUtils.equals(country, "US")) {
                        boolean domestic = false;
                        // Only the first three entries of COUNTRY_CODES count as domestic.
                        for (int i = 0; i < 3; i++) {
                            if (TextUtils.equals(country, WfcUtils.COUNTRY_CODES[i])) {
                                domestic = true;
                                break;
                            }
                        }
                        if (!domestic) {
                            // The dialog flag defaults to true, so the warning shows while the
                            // flag is unset or true. Once the flag is false, a move to a different
                            // country sets it back to true and shows the warning again. For
                            // example, with the flag false, previous country FR and current JP
                            // (neither US nor domestic), the flag is set and the modal opens; a
                            // repeated JP event with the flag false shows nothing.
                            if (applicationContext.getSharedPreferences("vowifi_prefs", 0)
                                    .getBoolean("vowifi_pref_international_dialog", true)) {
                                showTc = true;
                            } else if (!TextUtils.equals(country, previousCountry)) {
                                WfcUtils.setInternationalDialogPref(applicationContext, true);
                                showTc = true;
                            }
                        }
                    }
                    Log.i("[UNWFC]-- WfcUtils",
                            "Showing Warning Message? " + showTc + "Current country: " + country
                                    + ", Previous Country: " + previousCountry);
                    // The detected country is stored on every successful detection, so the next
                    // event compares against this one.
                    context.getSharedPreferences("vowifi_prefs", 0).edit()
                            .putString("com.sec.sprint.wfc.vowifi_pref_registration_state", country).apply();
                    WfcPrefsStore prefs = WfcPrefsStore.getInstance(applicationContext);
                    String ssid = WfcPrefsStore.getInstance(applicationContext).getCurrentSsid();
                    WfcProvisionHandler provHandler = prefs.getProvisionHandler();
                    ProfileRecord profile = provHandler.queryWfcProfile(((Context) prefs.context).getContentResolver(), ssid);
                    // A current SSID with no stored profile gets a new enabled profile stamped
                    // with the current time. apState is then set to 3, the same value used for a
                    // known profile.
                    if (profile == null && !TextUtils.isEmpty(ssid)) {
                        long currentTime = System.currentTimeMillis();
                        prefs.getProvisionHandler();
                        ContentResolver resolver = ((Context) prefs.context).getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put("ap_ssid", ssid);
                        values.put("ap_enabled", Boolean.TRUE);
                        values.put("last_modified", Long.valueOf(currentTime));
                        resolver.insert(ProfilesContract.profilesUri, values);
                        //updates profile status
                        prefs.getStateManager().apState = 3;
                    }
                    // The international 911 modal is launched from the application context, so
                    // FLAG_ACTIVITY_NEW_TASK is required.
                    if (showTc) {
                        Intent popup911 = new Intent(applicationContext, International911Modal.class);
                        popup911.putExtra("type_911", 1);
                        popup911.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        applicationContext.startActivity(popup911);
                    }
                } else {
                    // On a failed detection, notification 0 is cancelled. One of two other
                    // notifications is then shown, depending on whether location mode is on.
                    Log.i("[UNWFC]-- EpdgEventWorker", " country detect failure  : ");
                    WfcManager.getInstance(context.getApplicationContext())
                            .cancelNotification(0);
                    if (!WfcUtils.isLocationModeOn(context.getApplicationContext())) {
                        WfcManager.getInstance(context.getApplicationContext())
                                .showNotification(4, 1);
                    } else {
                        WfcManager.getInstance(context.getApplicationContext())
                                .showNotification(3, 0);
                    }
                }
            } else {
                Log.i("[UNWFC]-- EpdgEventWorker", " ignore  COUNTRY_DETECTED  : ");
            }

        } else if (reason.equalsIgnoreCase("CONN")) {
            // The roaming alarm is scheduled only while roaming with an active time set and TTY
            // off; any other state cancels it, so each connectivity event brings the alarm into
            // line with current conditions. The fully qualified WfcUtil is needed because the
            // imported WfcUtil names a different class.
            if (WfcUtil3.isCarrier(carrier, thisProv) && WfcUtil2.isCallingPlusMenu()) {
                TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                if (mTelephonyManager != null && mTelephonyManager.isNetworkRoaming()
                        && WfcUtils.isActiveTimeSet(WfcPrefsStore.getInstance(context))
                        && WfcPrefsStore.getInstance(context).getTtyMode() == TelecomManager.TTY_MODE_OFF) {
                    app.wfc.util.WfcUtil.scheduleRoamingAlarm(context);
                } else {
                    app.wfc.util.WfcUtil.cancelRoamingAlarm(context);
                }
            }
        } else if (reason.equalsIgnoreCase("WFC_PREFER_MODE_CHANGED") ||
                reason.equalsIgnoreCase("REASON_WFC_PREFER_SAT_MODE_CHANGED") ||
                reason.equalsIgnoreCase("REASON_WFC_PREFER_CARRIER_CONFIG_CHANGED")) {
            if (reason.equalsIgnoreCase("WFC_PREFER_MODE_CHANGED")) {
                Log.i("[UNWFC]-- EpdgEventWorker",
                        "Preferred mode changed: " + status);
                // Nothing happens unless calling preference override is allowed for the slot. When
                // it is, the repository state is refreshed before the notification decision.
                if (WfcUtil.isCallingPreferenceOverrideAllowed(context,
                        phoneId)) {
                    WfcRepository.instance.refreshState(context, phoneId);
                    String vowifiEnabled = WfcSettingsDb.getString4(phoneId, context, "wifi_call_enable");

                    if ("1".equals(vowifiEnabled) &&
                            WfcUtil2.isWifiNetworkConnected(context)) {
                        // Preference notifications are tracked per status value, so each preferred
                        // mode is announced at most once. Without Wi-Fi calling enabled and a
                        // Wi-Fi connection, the pending flag is set instead, but only if that
                        // value was never shown.
                        if (!ConfigStore.isPrefNotificationShown(status, phoneId, context)) {
                            ConfigStore.markPrefNotificationShown(status, phoneId, context);
                            Log.i("[UNWFC]-- EpdgEventWorker", "Showing Pref Change Notification");
                            tmoNode.showTmoNotification(context,
                                    MissingAddressType.AUTO_PREF, phoneId);
                        }
                    } else {
                        if (!ConfigStore.isPrefNotificationShown(status, phoneId, context)) {
                            ConfigStore.setBoolean(phoneId, context,
                                    "wfc_net_pref_auto_update_notification_pending", true);
                        }
                    }
                }
            } else if (reason.equalsIgnoreCase("REASON_WFC_PREFER_SAT_MODE_CHANGED")) {
                Log.i("[UNWFC]-- EpdgEventWorker", "Preferred mode changed due to SAT event: " + status);
                if (WfcUtil.isCallingPreferenceOverrideAllowed(context,
                        phoneId)) {
                    WfcRepository.instance.refreshState(context, phoneId);
                }
            } else if (reason.equalsIgnoreCase("REASON_WFC_PREFER_CARRIER_CONFIG_CHANGED")) {
                boolean carrierConfigEnabled = true;
                // Status 1 or 2 turns the override off; 0 and every other value turn it on. The
                // result is stored before any connection profile change.
                if (status == 2 || status == 1) {
                    carrierConfigEnabled = false;
                }
                Log.i("[UNWFC]-- EpdgEventWorker",
                        "Preferred mode changed due to carrier config event: " + status + " " +
                                "enabled: " + carrierConfigEnabled);
                ConfigStore.setBoolean(phoneId, context,
                        "tmo_calling_preference_override", carrierConfigEnabled);

                if (status == 0) {
                    // cellular_network defaults to 2 when absent, which takes the restore path,
                    // and a saved user setting of 0 leaves the profile unchanged. For example,
                    // status 0 with cellular_network 1 forces profile 1, while cellular_network 2
                    // with a saved setting of 3 restores 3.
                    int networkProfile = getInputData().getInt("cellular_network", 2);
                    Log.i("[UNWFC]-- EpdgEventWorker",
                            "DEFAULT carrier config received in " + networkProfile
                                    + " networkProfile");

                    if(networkProfile == 1){
                        WfcRepository.setConnectionProfile(phoneId, 1, context);

                    } else {
                        int prefsConnectionProfile = ConfigStore.getIntValue(context,
                                "wfc_connection_profile_user_setting",
                                0, phoneId);
                        if (prefsConnectionProfile != 0) {
                            WfcRepository.setConnectionProfile(phoneId, prefsConnectionProfile, context);
                        } else {
                            Log.i("[UNWFC]-- EpdgEventWorker","No saved user pref - don't update pref");
                        }
                    }
                }
                // The state is refreshed for every carrier config status, after the override flag
                // and any profile change have been written.
                WfcRepository.instance.refreshState(context, phoneId);
            }
        } else if (reason.equalsIgnoreCase("EPDG_CONFIG_UPDATED")) {
            // Menu values are refreshed first, then quick settings are enabled if needed and
            // system UI is told of the tile change, so the tile reads the refreshed values.
            WfcRepository.instance.wfcManager.refreshMenuValues();
            WfcUtil3.enableQuickSettingsIfNeeded2(context);
            QsTileUtil.informSystemUiOfTileStateChange(context);
        } else if (reason.equalsIgnoreCase("IMS_REG_CHANGED")) {
            Log.i("[UNWFC]-- EpdgEventWorker", "IMS_REG_CHANGED");
            // The registration change is passed on only when the carrier shows IMS registration
            // notifications. The tile is updated either way.
            if (carrier.notificationState.isSupported()) {
                boolean vowifiEnabled = false;
                // VOWIFI is read from the raw key map, so a missing or non-Boolean value counts as
                // false instead of failing.
                Object vowifiObj = getInputData().getKeyValueMap().get(
                        "VOWIFI");
                if (vowifiObj instanceof Boolean) {
                    vowifiEnabled = (boolean) vowifiObj;
                }
                int sipErrorCode = getInputData().getInt("SIP_ERROR", 0);
                String errorReason = getInputData().getString("ERROR_REASON");
                carrier.notificationState.showImRegNotification(sipErrorCode, context, errorReason, vowifiEnabled);
            }
            QsTileUtil.updateQsTileAndInformSystemUI(context);
        } else if (reason.equalsIgnoreCase("IPSEC_CONNECTION_EVENT")) {
            // Only slots for which WfcUtil.isCanadaVowifiNotTs43 holds handle this event; for all
            // others it is a no-op that still returns success.
            if (WfcUtil.isCanadaVowifiNotTs43(context, phoneId)) {
                String apnType = getInputData().getString("apntype");
                int ikeError = getInputData().getInt("ikeerror", 0);
                Log.i("[UNWFC]-- EpdgEventWorker",
                        "informIpsecConnectionStatus extras apntype =" + apnType + "ikeerror ="
                                + ikeError);
                // Provisioning results are recorded for the entitlement APN, or when the MDN check
                // passes. A non-zero error other than 24 with a failing MDN check disables Wi-Fi
                // calling and rewrites the error to 24. Error 24 stores MDN 0 as not provisioned.
                // Error 0 stores the current MDN or IMSI as provisioned.
                if (apnType.equalsIgnoreCase("ENTITLEMENT")
                        || WfcUtil2.checkVoWiFiMdn2(context, phoneId)) {
                    if (ikeError != 0) {
                        if (ikeError  != 24) {
                            Log.i("[UNWFC]-- EpdgEventWorker", "Provisioning temporary Failed");
                            if(!WfcUtil2.checkVoWiFiMdn2(context, phoneId)) {
                                WfcRepository.setWfcEnabled(phoneId, context,
                                        false);
                                ikeError = 24;
                            }
                        } else {
                            Log.i("[UNWFC]-- EpdgEventWorker", "Provisioning Failed");
                            WfcRepository.storeMdn(phoneId, context, "0", false);
                        }
                    } else {
                        Log.i("[UNWFC]-- EpdgEventWorker", "Provisioning Success");
                        String mdn = WfcUtil2.getMdnOrImsi(context, phoneId);
                        WfcRepository.storeMdn(phoneId, context, mdn, true);
                    }
                }
                // For the IMS APN, error 24 shows the invalid address notification unless
                // checkMdnCache returns true for the slot. Error 0 cancels that notification, and
                // any other error leaves it as it is.
                if ("ims".equalsIgnoreCase(apnType)) {
                    VzwOptInUtils.logInt(ikeError,
                            "handleIpsecConnectionEventForCanada for IMS : ",
                            "[UNWFC]-- EpdgEventWorker"
                    );
                    CanadaNotificationNode canadaNode = CanadaNotificationNode.INSTANCE;
                    if (ikeError == 24) {
                        if (!VoWifiApplication.checkMdnCache(phoneId)) {
                            canadaNode.showCanadaNotification(context,
                                    ErrorResponseBuilder.INVALID_ADDRESS, phoneId);
                        }
                    } else if (ikeError == 0) {
                        NotificationUtilsKt.cancelNotification(canadaNode, context,
                                ErrorResponseBuilder.INVALID_ADDRESS, phoneId);
                    }
                }
            }
        } else if (reason.equalsIgnoreCase("PHONE_STATE_CHANGED")) {
            // A phone state change refreshes the menu data and then the quick settings tile.
            WfcUtil3.requestMenuDataUpdate(context);
            QsTileUtil.updateQsTileAndInformSystemUI(context);
        } else {
            // Any reason not matched above lands here and is only logged.
            Log.w("[UNWFC]-- EpdgEventWorker", "unused intent with reason : " + reason);
        }
        return Result.success();
    }

    /**
     * Reconciles stored Wi-Fi profiles with the device's saved networks. Every profile row is read
     * into memory, then each profile is matched by SSID, with quotes stripped, against the
     * configured networks. A matched Passpoint network that is the current connection has its
     * profile's enabled flag set from the passpoint menu preference and written back. A profile
     * with no matching saved network is deleted. Nothing happens if there are no profiles, Wi-Fi
     * is off or the configured list is null.
     */
    private static void updatePassportWifi(Context context) {
        ContentResolver contentResolver;
        WfcPrefsStore prefs = WfcPrefsStore.getInstance(context);
        ArrayList<ProfileRecord> wifiProfileList = new ArrayList<>();
        contentResolver = context.getContentResolver();
        prefs.getProvisionHandler();
        try {
            // All rows are read with no projection or filter, and the cursor is closed on both the
            // normal and the failing path. A SQLException leaves the list holding whatever rows
            // were read before it, possibly none.
            Cursor cursor = contentResolver.query(ProfilesContract.profilesUri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            ProfileRecord wifiProfile = new ProfileRecord();
                            WfcUtils.readProfile(cursor, wifiProfile);
                            wifiProfileList.add(wifiProfile);
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable e) {
                    // Closing is attempted before rethrowing, and any failure while closing is
                    // attached as suppressed, so the original error is the one propagated.
                    try {
                        cursor.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                    throw e;
                }
            }

            if (cursor != null)
                cursor.close();

        } catch (SQLException e) {
            Log.e("[UNWFC]-- WfcDba", "Error in retrieve coverage info : ", e);
        }
        if (!wifiProfileList.isEmpty()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
                if (wifiConfigurationList != null) {
                    for (ProfileRecord wifiProfile : wifiProfileList) {
                        WifiConfiguration wifiConfiguration = null;
                        for (WifiConfiguration configuration : wifiConfigurationList) {
                            // A profile with an empty SSID never matches, so it goes to the
                            // deletion path below. When several saved networks share the SSID,
                            // each is checked and the last match is the one kept.
                            if (!TextUtils.isEmpty(wifiProfile.ssid) && wifiProfile.ssid.equals(
                                    WfcUtils.stripQuotes(
                                            configuration.SSID))) {
                                if (!TextUtils.isEmpty(configuration.SSID)) {
                                    boolean isHS20AP = (configuration.isPasspoint());
                                    Log.d("[UNWFC]-- EpdgEventWorker",
                                            "updatePassportWifi() isHS20AP " + isHS20AP
                                                    + ", ssid is " + wifiProfile.ssid);
                                    if (isHS20AP) {
                                        int currentNetworkId = configuration.networkId;
                                        WifiInfo currentWifiInfo =
                                                ((WifiManager) context.getSystemService(
                                                        Context.WIFI_SERVICE)).getConnectionInfo();
                                        // When no connection info is available, -1 is used for the
                                        // comparison.
                                        int currentWifiNetworkId =
                                                currentWifiInfo != null ? currentWifiInfo.getNetworkId() : -1;
                                        if (currentNetworkId == currentWifiNetworkId) {
                                            SharedPreferences vowifiPrefs = context.getSharedPreferences("vowifi_prefs", Context.MODE_PRIVATE);
                                            // The passpoint menu preference defaults to true, so
                                            // an unset preference enables the profile.
                                            if (vowifiPrefs.getBoolean("vowifi_pref_passpoint_ap_menu", true)) {
                                                Log.d("[UNWFC]-- EpdgEventWorker", "check status is true");
                                                wifiProfile.enabled = true;
                                            } else {
                                                wifiProfile.enabled = false;
                                            }
                                            prefs.getProvisionHandler().updateWfcProfile(context.getContentResolver(), wifiProfile.id, wifiProfile);
                                            WfcUtils.updateProfileTimestamp(context);
                                        }
                                    }
                                }
                                wifiConfiguration = configuration;
                            }
                        }
                        // No saved network matched, so the profile stored for this SSID is looked
                        // up again and removed by its id. If the lookup finds nothing, no row is
                        // deleted.
                        if (wifiConfiguration == null) {
                            WfcProvisionHandler provHandler = prefs.getProvisionHandler();
                            String wifiProfileSSID = wifiProfile.ssid;
                            ProfileRecord configuredWifi = provHandler.
                                    queryWfcProfile(contentResolver, wifiProfileSSID);
                            if (configuredWifi != null) {
                                contentResolver.delete(ProfilesContract.profilesUri, "_id=?", new String[]{String.valueOf(configuredWifi.id)});
                            }
                        }
                    }
                }
            }
        }
    }
}
