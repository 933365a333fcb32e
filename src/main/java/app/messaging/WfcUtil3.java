/*
 * Groups Wi-Fi calling helpers that read Settings.Global, Settings.System, WfcSettingsDb slot
 * settings and SIM data from WfcUtil2. One group toggles the settings screens and the
 * quick-settings tile by component state, broadcasts tile visibility and records it in the
 * tile_sate_for_always_dispwfc preference. The synchronized methods share the class lock, and
 * enableQuickSettingsIfNeeded2 may call disableQuickSettings under it. Another group picks the
 * popup type for a slot, checks location eligibility from operator code, GID1 and carrier SKU, and
 * starts the popup activity at once or after a delay. The rest match carrier types and derive the
 * SIM name and preferred calling mode.
 */
package app.messaging;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sec.unifiedwfc.R;

import app.common.log.VzwOptInUtils;
import app.wfc.util.ConfigStore;

public abstract class WfcUtil3 extends WfcUtil2 {
    public static final int NO_VALUE = 0;

    public static void requestIndexing(Context context) {
        Log.i("[UNWFC]-- Util", "requestIndexing");
        Uri uri = Uri.parse("content://com.samsung.android.settings.intelligence.search.provider.SettingSearchProvider");
        Bundle extras = new Bundle();
        extras.putString("indexingType", "nonIndexableKeys");
        extras.putString("authority", "com.sec.unifiedwfc.ux.settings.WfcSettingsSearchProvider");
        try {
            // An unknown provider authority makes ContentResolver.call throw
            // IllegalArgumentException. It is logged here so callers carry on.
            context.getContentResolver().call(uri, "requestIndexing", (String) null, extras);
        } catch (IllegalArgumentException e) {
            Log.e("[UNWFC]-- Util", "requestIndexing failed on SettingSearchProvider: " + e.getMessage());
        }
    }

    public static boolean offWhenNotShowAgain(Context context, int phoneId) {
        int showNeverAgain = Settings.Global.getInt(context.getContentResolver(), "wfc_dialog_show_never_again", 0);
        // Reads the per-slot enable flag with a 1-based suffix, so slot 0 reads wifi_call_enable1.
        int wifiCallEnable = Settings.System.getInt(context.getContentResolver(), "wifi_call_enable" + Integer.toString(phoneId + 1), 0);
        boolean needToShowLocationPopupOnBooting = WfcUtil2.isLocationTimingMatched(context, phoneId);
        VzwOptInUtils.appendBooleanAndLog(new StringBuilder().append("offWhenDoNotCheckShowNeverAgain phoneId:").append(phoneId).append(" showNeverAgain:").append(showNeverAgain).append(" needLocation:"), needToShowLocationPopupOnBooting, "[UNWFC]-- Util");
        // Wi-Fi calling is turned off only when all three hold: the never-again flag is 0, the
        // slot's flag is exactly 1 and the location timing matches. Otherwise nothing changes and
        // false is returned.
        if (showNeverAgain != 0 || wifiCallEnable != 1 || !needToShowLocationPopupOnBooting) {
            return false;
        }
        // The subscriber id is looked up before disabling. ConfigStore is updated for it with true
        // after WfcRepository has recorded the off state.
        String subId = WfcUtil2.getSubscriberIdForSlot(context, phoneId);
        WfcRepository.setWfcEnabled(phoneId, context, false);
        ConfigStore.updateForSubscriber(context, subId, true);
        return true;
    }

    public static synchronized void disableQuickSettings(Context context) {
        // In this class a component state of 1 is treated as enabled and 2 as disabled, matching
        // what the enable and disable paths write.
        int previouslyEnabledState = WfcUtil2.getComponentState(context, "com.sec.unifiedwfc.ux.quicksettings.WFCQSTileService");
        Log.i("[UNWFC]-- Util", "disableQuickSettings: com.sec.unifiedwfc.ux.quicksettings.WFCQSTileService");
        // With tile support the component is left as it is and the tile is hidden by broadcast.
        // Unless the tile is set to always display, it is also updated off, with 0 stored in the
        // tile preference.
        if (QsTileUtil.isTileSupported()) {
            if (!QsTileUtil.isAlwaysDisplay(context) && QsTileUtil.isTileSupported()) {
                Log.i("[UNWFC]-- QSUtil", "disableForAlwaysDispWfc");
                QsTileUtil.updateWfcInQuickSettings(context, false);
                context.getSharedPreferences("tile_sate_for_always_dispwfc", 0).edit().putInt("tile_sate_for_always_dispwfc", 0).apply();
            }
            sendQuickSettingsVisibility(context, false);
        } else if (previouslyEnabledState != 2) {
            WfcUtil2.setComponentState(2, context, "com.sec.unifiedwfc.ux.quicksettings.WFCQSTileService");
            sendQuickSettingsVisibility(context, false);
        }
    }

    public static synchronized void enableSettings(Context context) {
        boolean changed = false;
        int previouslyEnabledState = WfcUtil2.getComponentState(context, "com.sec.unifiedwfc.SettingsConnWfc");
        int settingsToggleState = WfcUtil2.getComponentState(context, "com.sec.unifiedwfc.SettingsConnWfcWithToggle");
        Log.i("[UNWFC]-- Util", "enableSettings: com.sec.unifiedwfc.SettingsConnWfc Enabled :" + previouslyEnabledState);
        Log.i("[UNWFC]-- Util", "enableSettingsToggle: com.sec.unifiedwfc.SettingsConnWfcWithToggle Enabled :" + settingsToggleState);
        // Each component is enabled only if it is not already at state 1. Indexing is requested
        // only when at least one changed, so repeated calls cost no provider call.
        if (previouslyEnabledState != 1) {
            WfcUtil2.enableComponent(context, "com.sec.unifiedwfc.SettingsConnWfc");
            changed = true;
        }
        if (settingsToggleState != 1) {
            WfcUtil2.enableComponent(context, "com.sec.unifiedwfc.SettingsConnWfcWithToggle");
            changed = true;
        }
        if (changed) {
            requestIndexing(context);
        }
    }

    public static synchronized void enableQuickSettingsIfNeeded2(Context context) {
        Log.i("[UNWFC]-- Util", "enableQuickSettingsIfNeeded()");
        int state = WfcUtil2.getComponentState(context, "com.sec.unifiedwfc.ux.quicksettings.WFCQSTileService");
        // The always-display path needs all four: tile support, quick settings enabled in
        // WfcRepository, the component at state 1, and always display. It broadcasts add, updates
        // the tile and stores 2 in the preference that disableQuickSettings sets to 0.
        if (QsTileUtil.isTileSupported() && WfcRepository.instance.settings.isQuickSettingsEnabled() && state == 1 && QsTileUtil.isAlwaysDisplay(context)) {
            sendQuickSettingsVisibility(context, true);
            if (QsTileUtil.isTileSupported()) {
                Log.i("[UNWFC]-- QSUtil", "enableForAlwaysDispWfc");
                QsTileUtil.updateWfcInQuickSettings(context, true);
                context.getSharedPreferences("tile_sate_for_always_dispwfc", 0).edit().putInt("tile_sate_for_always_dispwfc", 2).apply();
            }
        } else {
            Log.i("[UNWFC]-- Util", "enableQuickSettingsIfNeeded: com.sec.unifiedwfc.ux.quicksettings.WFCQSTileService Enabled :" + state);
            if (WfcRepository.instance.settings.isQuickSettingsEnabled()) {
                // enableComponent runs only when the state is not 1, and the add broadcast and
                // tile update follow only when it returns true.
                if (state != 1 && WfcUtil2.enableComponent(context, "com.sec.unifiedwfc.ux.quicksettings.WFCQSTileService")) {
                    sendQuickSettingsVisibility(context, true);
                    QsTileUtil.updateWfcInQuickSettings(context, true);
                }
            } else if (state != 2) {
                disableQuickSettings(context);
            }
        }
    }


    public static String getSimName(Context context, int pId) {
        String str;
        // Slot 0 uses select_name_1 and any other id uses select_name_2. A null or empty name
        // becomes SIM 1 or SIM 2 by the same split.
        String key = pId == 0 ? "select_name_1" : "select_name_2";
        String simName = Settings.Global.getString(context.getContentResolver(), key);
        if (TextUtils.isEmpty(simName)) {
            if (pId == 0) {
                str = "SIM 1";
            } else {
                str = "SIM 2";
            }
            simName = str;
        }
        VzwOptInUtils.logString("simName:", simName, "[UNWFC]-- Util");
        return simName;
    }

    public static int getWifiCallPreferredValue(Context context, int phoneId) {
        // Starts from the slot's wifi_call_preferred, defaulting to 2. Only while roaming does
        // wifi_call_when_roaming override it: 0 gives 2, 1 gives 1 and 2 gives 5. Any other
        // roaming value, including the -1 default when unset, keeps the non-roaming preference.
        // For example, roaming with wifi_call_when_roaming 2 returns 5 whatever
        // wifi_call_preferred holds.
        int ret = WfcSettingsDb.getIntWithDefault(context, "wifi_call_preferred", 2, phoneId);
        if (WfcUtil2.isNetworkRoaming2(context, phoneId)) {
            int roamingSetting = WfcSettingsDb.getIntWithDefault(context, "wifi_call_when_roaming", -1, phoneId);
            if (roamingSetting == 0) {
                ret = 2;
            } else if (roamingSetting == 1) {
                ret = 1;
            } else if (roamingSetting == 2) {
                ret = 5;
            }
        }
        VzwOptInUtils.logInt(ret, "getWifiCallPreferredValue ret:", "[UNWFC]-- Util");
        return ret;
    }

    public static void sendQuickSettingsVisibility(Context context, boolean isVisible) {
        Log.i("[UNWFC]-- Util", "informed quick settings visibility: " + isVisible);
        Intent intent = new Intent("com.samsung.systemui.qs.action.ACTION_UPDATE_CUSTOMTILE_VISIBILITY");
        // The same intent shape serves both directions: only the operation extra switches between
        // add and remove. The tile name comes from the app's string resource.
        intent.putExtra("operation", isVisible ? "add" : "remove");
        intent.putExtra("tileName", context.getString(R.string.ss_wifi_calling));
        intent.putExtra("packageName", "com.sec.unifiedwfc");
        intent.putExtra("componentName", "com.sec.unifiedwfc.ux.quicksettings.WFCQSTileService");
        intent.putExtra("index", 5);
        context.sendBroadcast(intent);
    }

    /**
     * A carrier whose WFC config names a notification icon set has its own tile icon.
     */
    public static boolean hasCarrierIcon(CarrierInfo carrier) {
        // A null at any of the three levels yields false.
        return carrier != null && carrier.wfcConfig != null && carrier.wfcConfig.notificationIcon != null;
    }

    public static boolean isAttOrAio(CarrierInfo carrier) {
        // Both checks go through isCarrier, so a null carrier gives false.
        return isCarrier(carrier, ProvType.ATT) || isCarrier(carrier, ProvType.AIO);
    }

    public static boolean isSpecialOperator(Context context, int inSlotId) {
        String simOperator = WfcUtil2.getSimOperator2(context, inSlotId);
        // Exact match against three operator codes. A null operator gives false because equals is
        // called on the literals.
        return "302610".equals(simOperator) || "302630".equals(simOperator) || "302640".equals(simOperator);
    }

    public static int getDialogType(Context context, int inSlotId) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService("phone");
        int showNeverAgain = Settings.Global.getInt(context.getContentResolver(), "wfc_dialog_show_never_again", 0);
        int dontShowOPL = Settings.Global.getInt(context.getContentResolver(), "wfc_do_not_show_again_opl_dialog", 0);
        int dontShowLatin = Settings.Global.getInt(context.getContentResolver(), "wfc_do_not_show_again_latin_dialog", 0);
        int dontShowEmergency = Settings.Global.getInt(context.getContentResolver(), "wfc_do_not_show_again_emergency_dialog", 0);
        int dontLocationEmergencyDialog = Settings.Global.getInt(context.getContentResolver(), "wfc_do_not_show_again_dt_emergency_location_dialog", 0);
        // The IMPUs are read here but used only by the operator check in the last branch.
        String[] impuFromSim = WfcUtil2.getImsImpus(context, WfcUtil2.getSubscriptionId(context, inSlotId));
        boolean isVowifiCanada = WfcUtil.isVowifiInCanada(context, inSlotId);
        // Checks run in priority order and the first match decides. Canada VoWiFi without enhanced
        // IWLAN returns 6 for the special operators and 7 otherwise.
        if (isVowifiCanada && !WfcUtil2.isEnhancedIWLAN2(context)) {
            return isSpecialOperator(context, inSlotId) ? 6 : 7;
        }
        if (WfcUtil.isVowifiInCanada(context, inSlotId) && !WfcUtil2.checkVoWiFiMdn2(context, inSlotId)) {
            boolean inService = false;
            try {
                // State 0 is ServiceState.STATE_IN_SERVICE. This branch runs only when the MDN
                // check for the slot fails.
                inService = telManager.getServiceState().getState() == 0;
            } catch (SecurityException ex) {
                Log.e("[UNWFC]-- ", "get service state not permitted" + ex);
            }
            // out of service (or state unknown) in Canada
            if (!inService) {
                return isSpecialOperator(context, inSlotId) ? 6 : 8;
            }
        }
        // -1 means no popup. The chain below picks the first dialog whose never-again flag is 0
        // and whose condition holds; for example, with emergency already dismissed and the latin
        // flag set, the result is 3.
        int showPopup = -1;
        if (dontShowEmergency == 0 && SimBasedConfig.getBoolean(inSlotId, context, "support_emergency_calling_dialog", false)) {
            showPopup = 2;
        } else if (dontShowLatin == 0 && SimBasedConfig.getBoolean(inSlotId, context, "support_information_latin_dialog", false)) {
            showPopup = 3;
        } else if (dontShowOPL == 0 && WfcUtil2.getMnoName(context, inSlotId).equalsIgnoreCase("Orange_PL")) {
            showPopup = 4;
        } else {
            String simOperator = WfcUtil2.getSimOperator2(context, inSlotId);
            // For these two operator codes, a SIM with no non-blank IMPU returns 5 at once, before
            // the location checks. A null or empty array counts as empty.
            if ("302500".equals(simOperator) || "302510".equals(simOperator)) {
                boolean isIMPUEmpty = true;
                if (impuFromSim != null && impuFromSim.length > 0) {
                    for (int ind = 0; ind < impuFromSim.length; ind++) {
                        if (impuFromSim[ind] != null && impuFromSim[ind].trim().length() != 0) {
                            Log.i("[UNWFC]-- Util", "isIMPUEmpty returning false, impuFromSim[ind] = " + impuFromSim[ind] + " impuFromSim[ind].trim().length() = " + impuFromSim[ind].trim().length());
                            isIMPUEmpty = false;
                            break;
                        }
                    }
                }
                if (isIMPUEmpty) {
                    Log.i("[UNWFC]-- Util", "isIMPUEmpty returning true");
                    Log.i("[UNWFC]-- Util", "SIM is not ready");
                    return 5;
                }
            }
            // The location popup (1) outranks the emergency-location consent popup (16) when both
            // apply.
            if (showNeverAgain == 0 && WfcUtil2.isLocationTimingMatched(context, inSlotId)) {
                showPopup = 1;
            } else if (dontLocationEmergencyDialog == 0 && SimBasedConfig.getBoolean(inSlotId, context, "emergency_location_user_consent", false)) {
                showPopup = 16;
            }
        }
        return showPopup;
    }

    public static boolean isOpen(CarrierInfo carrier) {
        return isCarrier(carrier, ProvType.OPEN);
    }

    public static boolean isLocationEligible(Context context, int inSlotId) {
        String simOperator = WfcUtil2.getSimOperator2(context, inSlotId);
        String gid1 = WfcUtil2.getGid1(context, inSlotId);
        // The operator code must be in supportMCCMNC and GID1 in supportGid. A null or unlisted
        // value on either side gives false.
        String[] supportMCCMNC = {"310260", "310160", "310200", "310210", "310220", "310230", "310240", "310250", "310260", "310270", "310310", "310490", "310660", "310800"};
        String[] supportGid = {"544D", "6D38", "DEFF", "534D", "4D4B", "6430", "6432", "6434", "6436", "6438", "6440", "1A53", "364D"};
        CarrierId carrierSku = WfcUtil2.getCarrierSku(inSlotId);
        String skuVc = carrierSku.carrierId;
        // MCC/MNC 999999 is eligible unless the SKU value is "5"
        if ("999999".equalsIgnoreCase(simOperator) && !"5".equals(skuVc)) {
            return true;
        }
        for (int i = 0; i < supportMCCMNC.length; i++) {
            if (supportMCCMNC[i].equalsIgnoreCase(simOperator)) {
                for (int j = 0; j < supportGid.length; j++) {
                    if (supportGid[j].equalsIgnoreCase(gid1)) {
                        // Parsed as !544D || (sku not 5 && sku not 0), so any listed GID other
                        // than 544D is eligible, while 544D is refused for SKU values 5 and 0. For
                        // example, operator 310260 with GID1 544D and SKU 0 returns false, and
                        // with GID1 6D38 returns true.
                        return !"544D".equalsIgnoreCase(gid1) || !"5".equals(skuVc) && !"0".equals(skuVc);
                    }
                }
            }
        }
        return false;
    }

    public static void startLocPopupActivity(Context context, int inSlotId) {
        Log.d("[UNWFC]-- Util", "makeLocPopupIntentOnBooting");
        Intent locPopupIntent = new Intent();
        locPopupIntent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcCallAlertPopupActivity");
        // TYPE 16 is the value getDialogType returns for the emergency-location consent case. The
        // activity is started at once from the calling thread.
        locPopupIntent.putExtra("TYPE", 16);
        locPopupIntent.putExtra("PHONEID", inSlotId);
        locPopupIntent.setFlags(268435456);
        context.startActivity(locPopupIntent);
    }

    public static void postDelayedLocPopup(Context context, int inSlotId) {
        Log.d("[UNWFC]-- Util", "makeLocPopupIntentOnBooting");
        Intent locPopupIntent = new Intent();
        locPopupIntent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcCallAlertPopupActivity");
        // Builds the same intent as startLocPopupActivity but with TYPE 17.
        locPopupIntent.putExtra("TYPE", 17);
        locPopupIntent.putExtra("PHONEID", inSlotId);
        locPopupIntent.setFlags(268435456);
        // The posted lambda captures the intent and the context, so the context must still be able
        // to start activities when it runs.
        Log.i("[UNWFC]-- Util", "makeLocationPopUpOnBooting - delay for 10s to wait for preconfig");
        // Posted on the main looper and run 5000 ms later (BackgroundTask kind 5 does the same).
        new Handler(context.getMainLooper()).postDelayed(() -> context.startActivity(locPopupIntent), 5000);
    }

    public static boolean isCarrier(CarrierInfo carrier, ProvType type) {
        // A null carrier gives false; otherwise its code is mapped through ProvType.fromCode and
        // compared with equals.
        return carrier != null && ProvType.fromCode(carrier.code).equals(type);
    }

    public static void requestMenuDataUpdate(Context context) {
        // Unlike requestIndexing, no exception is caught here, so a failure of the provider call
        // reaches the caller.
        context.getContentResolver().call(SettingsUris.settingsUri, "updateMenuData", "", null);
    }
}
