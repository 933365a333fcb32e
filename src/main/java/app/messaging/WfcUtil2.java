/*
 * Static helpers that the Wi-Fi calling screens use to read device, SIM and carrier state, and to
 * choose branding, help links and menus from that state. Most answers start from a phone id (a SIM
 * slot index). getSubscriptionId turns it into a subscription id, falling back to the default data
 * subscription, and a per-subscription TelephonyManager is then queried. Several methods share the
 * integer system setting vowifi_menu_enable: 0 means no menu, 1 or 2 a menu for slot 0 or slot 1,
 * and 3 a menu for each slot. Sales codes come from CSC path segments through
 * getCscSalesCodeForPhone and drive the title, carrier SKU and mcc/mnc overrides.
 */
package app.messaging;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.feature.SemCarrierFeature;
import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.hidden.SemHiddenApi;
import com.samsung.android.util.SemLog;
import com.sec.ims.settings.ImsProfile;
import com.sec.unifiedwfc.R;

import app.common.log.VzwOptInUtils;
import app.errors.ErrorReplier;
import app.wfc.util.ConfigStore;
import wfc.config.IndexedUrlProvider;
import wfc.config.WfcConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract only so that it is not instantiated; every member of the class is static.
 */
public abstract class WfcUtil2 {
    /**
     * Base URI of the MNO table; getMnoNameFromDb adds a simslot fragment for each phone id before
     * querying it.
     */
    public static final Uri mnoUri = Uri.parse("content://com.sec.ims.settings/mno");

    /**
     * In DSDS or DSDA mode the slot comes from the menu setting: a value of 2 picks slot 1, and
     * any other value (0, 1 or 3) keeps slot 0. In single-SIM mode the slot of the default data
     * subscription is used. getSimSlotIndex turns that into 0 when no active subscription matches
     * or access is denied.
     */
    public static int getVoWifiEnabledPhoneId(Context context) {
        int phoneId = 0;
        if (!isMultiSimModeDsds()) {
            phoneId = getSimSlotIndex(context, SubscriptionManager.getDefaultDataSubscriptionId());
        } else if (Settings.System.getInt(context.getContentResolver(), "vowifi_menu_enable", 0) == 2) {
            phoneId = 1;
        }
        VzwOptInUtils.logInt(phoneId, "getVoWifiEnabledPhoneId: returning phone id: ", "[UNWFC]-- Util");
        return phoneId;
    }

    /**
     * Returns the raw vowifi_menu_enable value, 0 when unset; callers compare it with the values 0
     * to 3.
     */
    public static int getVoWifiMenuEnabled(Context context) {
        int menuState = Settings.System.getInt(context.getContentResolver(), "vowifi_menu_enable", 0);
        VzwOptInUtils.logInt(menuState, "getVoWifiMenuEnabled:", "[UNWFC]-- Util");
        return menuState;
    }

    /**
     * Builds the per-slot OMA-DM node URI for the VoWiFi enabled flag by appending whatever
     * ErrorReplier.concat builds from "#simslot" and the phone id to the fixed node path.
     */
    public static Uri getVowifiEnabledUri(int phoneId) {
        return Uri.parse("content://com.samsung.rcs.dmconfigurationprovider/omadm/./3GPP_IMS/VWF_ENABLED" + ErrorReplier.concat("#simslot", phoneId));
    }

    /**
     * Chooses the help or terms URL from the slot's mcc/mnc, refined by GID1 for two operator
     * groups, and returns null when no branch matches. Most branches resolve a URL index through
     * IndexedUrlProvider; one branch returns a fixed document URL instead. Each group of checks
     * calls getSimOperator2 again, so the subscription and CSC lookups run once per group.
     */
    public static String getHelpUrl(Context context, int phoneId) {
        String url = null;
        if ("302720".equals(getSimOperator2(context, phoneId))) {
            Log.d("[UNWFC]-- Util", "Show Rogers URL");
            url = new IndexedUrlProvider(context, 5).url;
        } else if ("302370".equals(getSimOperator2(context, phoneId))) {
            Log.d("[UNWFC]-- Util", "Show Fido URL");
            url = new IndexedUrlProvider(context, 6).url;
        } else if ("302490".equals(getSimOperator2(context, phoneId))) {
            Log.d("[UNWFC]-- Util", "Show WIND URL");
            url = new IndexedUrlProvider(context, 7).url;
        } else {
            // each carrier pair is checked against one fresh lookup of the mcc/mnc
            String mccMnc = getSimOperator2(context, phoneId);
            if ("302500".equals(mccMnc) || "302510".equals(mccMnc)) {
                Log.d("[UNWFC]-- Util", "Show VTR URL");
                url = new IndexedUrlProvider(context, 8).url;
            } else {
                mccMnc = getSimOperator2(context, phoneId);
                if ("302220".equals(mccMnc) || "302221".equals(mccMnc)) {
                    Log.d("[UNWFC]-- Util", "Show TLS URL");
                    // GID1 is compared case-insensitively, so "4B4F" also selects index 9; any
                    // other GID1, including null, selects index 2.
                    url = "4b4f".equalsIgnoreCase(getGid1(context, phoneId)) ? new IndexedUrlProvider(context, 9).url : new IndexedUrlProvider(context, 2).url;
                } else if (WfcUtil3.isSpecialOperator(context, phoneId)) {
                    Log.d("[UNWFC]-- Util", "Show Bell URL");
                    if ("3D".equalsIgnoreCase(getGid1(context, phoneId))) {
                        url = new IndexedUrlProvider(context, 1).url;
                    } else if ("3E".equalsIgnoreCase(getGid1(context, phoneId))) {
                        url = new IndexedUrlProvider(context, 4).url;
                    }
                } else {
                    mccMnc = getSimOperator2(context, phoneId);
                    if ("72234".equals(mccMnc) || "722341".equals(mccMnc)) {
                        url = "https://conectividad.personal.com.ar/terminos-y-condiciones/Servicios-Adicionales/Terminos-y-Condiciones-Servicio-Llamadas-WiFi.pdf";
                    } else {
                        mccMnc = getSimOperator2(context, phoneId);
                        if ("302780".equals(mccMnc) || "302681".equals(mccMnc)) {
                            url = new IndexedUrlProvider(context, 14).url;
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * Returns a help URL id string from the carrier's aboutUrlIndex. It returns "0" when no
     * carrier info is cached for the slot or when the index is 0, so 0 acts as "no help page".
     */
    public static String getWfcHelpUrlId(int phoneId) {
        CarrierInfo carrierInfo = WfcRepository.getCarrierInfo(phoneId);
        if (carrierInfo == null) {
            Log.i("[UNWFC]-- Util", "Carrier is null, returning...");
            return "0";
        }
        int urlIndex = carrierInfo.wfcConfig.aboutUrlIndex;
        if (urlIndex != 0) {
            return VzwOptInUtils.getCarrierHelpUrl(urlIndex);
        }
        VzwOptInUtils.logInt(phoneId, "No Wfc help url... phoneId:", "[UNWFC]-- Util");
        return "0";
    }

    /**
     * Resolves the carrier's provisioning URL index through IndexedUrlProvider. It returns null
     * when the carrier info or its config is missing, or when the index is 0.
     */
    public static String getCarrierHelpUrl(Context context, int phoneId) {
        CarrierInfo carrierInfo = WfcRepository.getCarrierInfo(phoneId);
        if (carrierInfo != null) {
            WfcConfig wfcConfig = carrierInfo.wfcConfig;
            if (wfcConfig != null) {
                int urlIndex = wfcConfig.provUrlIndex;
                if (urlIndex == 0) {
                    return null;
                }
                return new IndexedUrlProvider(context, urlIndex).url;
            }
        }
        return null;
    }

    /**
     * The title is looked up in order. First comes the device-wide CSC branding, used only when
     * the CSC op style contains WFC_TITLE_FROM_CSC. Then comes the per-slot carrier feature
     * branding. With bothSlots, slot 0 is tried first and slot 1 only if slot 0 gave an empty
     * title; otherwise only the slot from getVoWifiEnabledPhoneId is read. A null context stops
     * after the CSC step and returns its empty result. The result can still be empty;
     * getWfcMenuTitle supplies the default in that case.
     */
    public static String getWfcTitle(Context context, boolean bothSlots) {
        String title;
        if (SemCscFeature.getInstance().getString("CscFeature_VoiceCall_ConfigOpStyleForWfc").contains("WFC_TITLE_FROM_CSC")) {
            title = SemCscFeature.getInstance().getString("CscFeature_Common_ConfigOpBrandingForWFC", "");
            VzwOptInUtils.logString("getWfcTitleFromCsc - ", title, "[UNWFC]-- Util");
        } else {
            title = "";
        }
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if (context == null) {
            return title;
        }
        if (bothSlots) {
            if (SemCarrierFeature.getInstance().getString(0, "CarrierFeature_VoiceCall_ConfigOpStyleForWfc", "", false).contains("WFC_TITLE_FROM_CSC")) {
                title = SemCarrierFeature.getInstance().getString(0, "CarrierFeature_Common_ConfigOpBrandingForWFC", "", false);
                VzwOptInUtils.logString("getWfcTitleFromCarrierFeature(0) - ", title, "[UNWFC]-- Util");
            }
            if (TextUtils.isEmpty(title) && SemCarrierFeature.getInstance().getString(1, "CarrierFeature_VoiceCall_ConfigOpStyleForWfc", "", false).contains("WFC_TITLE_FROM_CSC")) {
                title = SemCarrierFeature.getInstance().getString(1, "CarrierFeature_Common_ConfigOpBrandingForWFC", "", false);
                VzwOptInUtils.logString("getWfcTitleFromCarrierFeature(1) - ", title, "[UNWFC]-- Util");
            }
        } else {
            int phoneId = getVoWifiEnabledPhoneId(context);
            if (SemCarrierFeature.getInstance().getString(phoneId, "CarrierFeature_VoiceCall_ConfigOpStyleForWfc", "", false).contains("WFC_TITLE_FROM_CSC")) {
                title = SemCarrierFeature.getInstance().getString(phoneId, "CarrierFeature_Common_ConfigOpBrandingForWFC", "", false);
                VzwOptInUtils.logString("getWfcTitleFromCarrierFeature - ", title, "[UNWFC]-- Util");
            }
        }
        return title;
    }

    /**
     * MNO name from the slot's SIM-based config, with "DEFAULT" passed as the fallback value of
     * the lookup.
     */
    public static String getMnoName(Context context, int phoneId) {
        return SimBasedConfig.getString(phoneId, context, "mnoname", "DEFAULT");
    }

    /**
     * Precedence is the ZVV sales code string, then the region string for the CSC sales codes
     * listed in isWfcTitleFromCscRegion, then getWfcTitle. An empty result falls back to the
     * generic Wi-Fi calling settings title.
     */
    public static String getWfcMenuTitle(Context context, boolean bothSlots) {
        String title = isZvvSalesCode() ? context.getString(R.string.connectivity_and_sharing_vwe) : isWfcTitleFromCscRegion() ? context.getString(R.string.connectivity_and_sharing_vz_ac) : getWfcTitle(context, bothSlots);
        return TextUtils.isEmpty(title) ? context.getString(R.string.wifi_calling_settings_title) : title;
    }

    /**
     * Counts the slots whose active subscription is not opportunistic and whose SIM state is 5,
     * TelephonyManager.SIM_STATE_READY. It returns true only when at least two slots qualify.
     * Devices that report fewer than two phones return false without querying subscriptions.
     */
    public static boolean hasMultiActiveSubscriptions(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
        int phoneCount = telephonyManager.getPhoneCount();
        if (phoneCount < 2) {
            return false;
        }
        int readyCount = 0;
        for (int slot = 0; slot < phoneCount; slot++) {
            SubscriptionInfo activeSubscriptionInfoForSimSlotIndex = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
            if (activeSubscriptionInfoForSimSlotIndex != null && !activeSubscriptionInfoForSimSlotIndex.isOpportunistic() && 5 == telephonyManager.getSimState(slot)) {
                readyCount++;
            }
        }
        return readyCount > 1;
    }

    /**
     * True only when the CSC op style equals WFC_TITLE_FROM_CSC exactly, not merely contains it as
     * getWfcTitle checks. Slot 0's sales code must also be one of the listed codes, compared
     * case-insensitively.
     */
    public static boolean isWfcTitleFromCscRegion() {
        String cscSalesCodeForPhone = getCscSalesCodeForPhone(0);
        return "WFC_TITLE_FROM_CSC".equals(SemCscFeature.getInstance().getString("CscFeature_VoiceCall_ConfigOpStyleForWfc")) && ("ZTA".equalsIgnoreCase(cscSalesCodeForPhone) || "CTI".equalsIgnoreCase(cscSalesCodeForPhone) || "CTU".equalsIgnoreCase(cscSalesCodeForPhone) || "COM".equalsIgnoreCase(cscSalesCodeForPhone) || "CHL".equalsIgnoreCase(cscSalesCodeForPhone) || "CHH".equalsIgnoreCase(cscSalesCodeForPhone) || "PET".equalsIgnoreCase(cscSalesCodeForPhone) || "CTP".equalsIgnoreCase(cscSalesCodeForPhone) || "TCE".equalsIgnoreCase(cscSalesCodeForPhone) || "CPA".equalsIgnoreCase(cscSalesCodeForPhone) || "PGU".equalsIgnoreCase(cscSalesCodeForPhone) || "NEN".equalsIgnoreCase(cscSalesCodeForPhone) || "PCT".equalsIgnoreCase(cscSalesCodeForPhone) || "CDR".equalsIgnoreCase(cscSalesCodeForPhone) || "CRC".equalsIgnoreCase(cscSalesCodeForPhone) || "ECO".equalsIgnoreCase(cscSalesCodeForPhone));
    }

    /**
     * Case-insensitive match of the CSC voice call menu replacement against "callingplus";
     * isWifiCallingMenuReplaced checks the same feature for "wificalling".
     */
    public static boolean isCallingPlusMenu() {
        return SemCscFeature.getInstance().getString("CscFeature_Common_ConfigReplaceVoiceCallMenu").equalsIgnoreCase("callingplus");
    }

    /**
     * The CSC replaces the voice call menu with the carrier's Calling Plus service, so the tile
     * carries that branding (icon and label).
     */
    public static boolean hasCustomTileBranding() {
        return isCallingPlusMenu();
    }

    /**
     * The CSC replaces the voice call menu with Wi-Fi Calling, so the tile uses the alternate
     * label.
     */
    public static boolean useAlternateLabel() {
        return isWifiCallingMenuReplaced();
    }

    /**
     * A SPR carrier on a device whose sales code is not SPR itself (another brand of that network)
     * gets the alternate tile icon.
     */
    public static boolean isSprAltIcon() {
        // getSalesCode reads ro.csc.sales_code and gives an empty string when it is unset, so an
        // empty sales code also yields true here.
        return !CarrierId.SPR.getCarrierName().equalsIgnoreCase(getSalesCode());
    }

    /**
     * Only slot 0's sales code decides, compared case-insensitively.
     */
    public static boolean isZvvSalesCode() {
        return getCscSalesCodeForPhone(0).equalsIgnoreCase("ZVV");
    }

    /**
     * True only on devices with more than one phone and only when vowifi_menu_enable is 3, the
     * value for a menu on each slot.
     */
    public static boolean isDuosSetting(Context context) {
        boolean duos = false;
        int phoneCount = getPhoneCount2(context);
        if (phoneCount > 1) {
            Log.i("[UNWFC]-- Util", "multiSim Device");
            if (Settings.System.getInt(context.getContentResolver(), "vowifi_menu_enable", 0) == 3) {
                duos = true;
            }
            VzwOptInUtils.logBoolean("isDuosSetting:", "[UNWFC]-- Util", duos);
            return duos;
        }
        VzwOptInUtils.logInt(phoneCount, "isDuosSetting phoneCount:", "[UNWFC]-- Util");
        return false;
    }

    /**
     * Loads the IMS profiles for the slot's MNO name from the ims settings profile provider. It
     * returns true at the first profile whose request location timing has bit 1 (value 2) set. For
     * example, a timing of 3 (binary 11) matches and 1 does not. A provider failure is logged and
     * treated as no profiles, which gives false.
     */
    public static boolean isLocationTimingMatched(Context context, int phoneId) {
        boolean matched;
        String mnoName = getMnoName(context, phoneId);
        Log.d("[UNWFC]-- Util", "getMnoProfileList: mnoName =" + mnoName);
        ArrayList<ImsProfile> profiles = new ArrayList<>();
        // The simslot fragment limits the query to this slot's profiles.
        Uri build = Uri.parse("content://com.sec.ims.settings/profile").buildUpon().fragment("simslot" + phoneId).build();
        try {
            Cursor query = context.getContentResolver().query(build, null, "mnoname=" + mnoName, null, null);
            if (query != null) {
                try {
                    Log.d("[UNWFC]-- Util", "getProfileList: found " + query.getCount() + " profiles");
                    if (query.moveToFirst()) {
                        do {
                            // Each row's profile column is parsed into an ImsProfile. A failure
                            // part-way aborts the loop, closes the cursor and is logged by the
                            // outer catch, and the profiles read so far stay in the list.
                            profiles.add(new ImsProfile(query.getString(query.getColumnIndex("profile"))));
                        } while (query.moveToNext());
                    }
                } catch (Throwable th) {
                    // Closes the cursor on failure and keeps the original exception as the one
                    // thrown, the same shape that try-with-resources produces.
                    try {
                        query.close();
                    } catch (Throwable closeError) {
                        th.addSuppressed(closeError);
                    }
                    throw th;
                }
            }
            if (query != null) {
                query.close();
            }
        } catch (Exception e) {
            Log.e("[UNWFC]-- Util", "Unable to getMnoProfileList due to ims setting CP exception: " + e.getMessage());
        }
        // The loop returns false once the profiles run out and true at the first profile with the
        // bit set.
        Iterator<ImsProfile> it = profiles.iterator();
        do {
            if (!it.hasNext()) {
                return false;
            }
            int requestLocationTiming = it.next().getRequestLocationTiming();
            Log.i("[UNWFC]-- Util", "matchTimingReqLocation ," + ("match=" + requestLocationTiming + ", timing=" + 2));
            matched = (requestLocationTiming & 2) == 2;
        } while (!matched);
        return true;
    }

    public static boolean isMultiActiveSubscriptionsWithSingleMenu(Context context) {
        // The setting is read twice. Values 0 (no menu) and 3 (a menu per slot) return false; 1 or
        // 2 return whether two or more ready, non-opportunistic SIMs are active.
        if (getVoWifiMenuEnabled(context) == 0 || getVoWifiMenuEnabled(context) == 3) {
            Log.i("[UNWFC]-- Util", "isMultiActiveSubscriptionsWithSingleMenu: vowifi menu disabled/vowifi menu is 3");
            return false;
        } else if (hasMultiActiveSubscriptions(context)) {
            Log.i("[UNWFC]-- Util", "isMultiActiveSubscriptionsWithSingleMenu: vowifi menu is 1/2 and hasMultiActiveSubscriptions is true");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 0 is set when slot 0 has an active subscription and bit 1 when slot 1 has one, so 3
     * means both, 1 or 2 a single SIM and 0 none. Denied access counts as no subscription.
     */
    public static int getActiveSimMask(Context context) {
        int mask = 0;
        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        // Only slots 0 and 1 are checked, whatever the device's phone count.
        for (int slot = 0; slot < 2; slot++) {
            try {
                if (subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot) != null) {
                    mask |= 1 << slot;
                }
            } catch (SecurityException e) {
                Log.e("[UNWFC]-- ", "getActiveSubscriptionInfoForSimSlotIndex not permitted" + e);
            }
        }
        VzwOptInUtils.logInt(mask, "getActiveSimMask: ", "[UNWFC]-- Util");
        return mask;
    }

    /**
     * Engineering (non-ship) builds skip the check that the current SIM operator supports Wi-Fi
     * calling.
     */
    public static boolean isOperatorCheckSkipped() {
        return !WfcUtil.isShipBuild().booleanValue();
    }

    /**
     * Same test as isMultiSimModeDsds but without a default value for the property; an unset
     * property matches neither string.
     */
    public static boolean isMultiSimConfigSet() {
        return "dsds".equals(SemSystemProperties.get("persist.radio.multisim.config")) || "dsda".equals(SemSystemProperties.get("persist.radio.multisim.config"));
    }

    /**
     * Case-insensitive match of Build.PRODUCT against a fixed list of product names; the first
     * match returns true.
     */
    public static boolean isProductInDeviceList() {
        for (String product : new String[]{"j3popltevzw", "j3popltevzwpp", "j3xlteuc", "j3xlteue", "j3xltetu", "j3xltetuz", "heroqltevzw", "hero2qltevzw", "heroqlteuc", "heroqltetu", "hero2qlteuc", "poseidonlteuc", "j3toplteuc", "j3topltetuz", "j3topltetu", "j7toplteuc", "j3topeltevzw", "j3topeltevzwpp", "j7topeltevzw", "j7topeltevzwpp", "j7popltevzw", "j7popltevzwpp", "a6elteuc", "a6eltespr", "a6eltetu", "j2corepltetu", "j2corepeltespr", "j2coreplteuc", "a20ptfn", "a50tfn"}) {
            if (Build.PRODUCT.equalsIgnoreCase(product)) {
                return true;
            }
        }
        Log.i("[UNWFC]-- Util", "no match found for devices");
        return false;
    }

    /**
     * A product ending in ue, uex or uew counts as SE directly, without reading any property; for
     * example "abcuew" is SE. Otherwise the SIM-based change type must contain SED or the boot
     * carrier id must contain XAA.
     */
    public static boolean isSeDevice(String product) {
        boolean endsWith = product.endsWith("ue");
        boolean isSe = true;
        boolean productMatch = endsWith || product.endsWith("uex") || product.endsWith("uew");
        Log.i("[UNWFC]-- Util", "isSeDevice: " + productMatch + " product: " + product);
        if (!productMatch) {
            String changeType = SemSystemProperties.get("ro.simbased.changetype", "");
            String carrierId = SemSystemProperties.get("ro.boot.carrierid", "");
            boolean simBasedSe = changeType.contains("SED") || carrierId.contains("XAA");
            VzwOptInUtils.logBoolean("isSeDevice: ", "[UNWFC]-- Util", simBasedSe);
            isSe = simBasedSe;
        }
        return isSe;
    }

    /**
     * Used by getCscSalesCodeForPhone to recognise three-character sales code segments.
     * Character.isUpperCase accepts any Unicode uppercase letter, not only A to Z.
     */
    public static boolean isDigitOrUpperCase(Character ch) {
        return Character.isDigit(ch.charValue()) || Character.isUpperCase(ch.charValue());
    }

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    public static boolean isNonBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static boolean isVoWifiMenuOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "vowifi_menu_enable", 0) != 0;
    }

    /**
     * A value of 1 enables slot 0, 2 enables slot 1 and 3 enables both; for example, slot 1 is
     * enabled when the value is 2 or 3.
     */
    public static boolean isVoWifiMenuEnabledForSlot(Context context, int slot) {
        int menuState = Settings.System.getInt(context.getContentResolver(), "vowifi_menu_enable", 0);
        boolean enabled = menuState == slot + 1 || menuState == 3;
        Log.i("[UNWFC]-- Util", "isVoWifiMenuEnabled slotID:" + slot + " result: " + enabled);
        return enabled;
    }

    public static boolean isWifiCallingMenuReplaced() {
        return SemCscFeature.getInstance().getString("CscFeature_Common_ConfigReplaceVoiceCallMenu").equalsIgnoreCase("wificalling");
    }

    /**
     * Network type 1 is ConnectivityManager.TYPE_WIFI; a missing entry counts as not connected.
     */
    public static boolean isWifiNetworkConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(1);
        if (networkInfo != null && networkInfo.isConnected()) {
            Log.i("[UNWFC]-- Util", "isWiFiNetworkConnected - true");
            return true;
        }
        Log.i("[UNWFC]-- Util", "isWiFiNetworkConnected - false");
        return false;
    }

    /**
     * Decides whether the location consent flow is needed. A slot first qualifies when its
     * SIM-based config enables emergency_location_user_consent and its wifi_call_enableN setting
     * is 1. menuState 1 looks at slot 0, 2 at slot 1, and any other value at either slot. When the
     * chosen slots qualify, consent is required only if no dtlocation value could be read from the
     * provider. Example: menuState 3, slot 0 off, slot 1 on and an empty provider give true.
     */
    public static boolean isDtLocationConsentRequired(Context context, int menuState) {
        boolean required = false;
        int consentSlot1 = SimBasedConfig.getBoolean(0, context, "emergency_location_user_consent", false) && 1 == Settings.System.getInt(context.getContentResolver(), "wifi_call_enable1", 0) ? 1 : 0;
        int consentSlot2 = SimBasedConfig.getBoolean(1, context, "emergency_location_user_consent", false) && 1 == Settings.System.getInt(context.getContentResolver(), "wifi_call_enable2", 0) ? 1 : 0;
        // consentSlot1 is reused as the combined flag for the chosen slots; for menuState 1 it
        // already holds slot 0's result.
        if (menuState == 2) {
            consentSlot1 = consentSlot2;
        } else if (menuState != 1) {
            consentSlot1 = consentSlot1 != 0 || consentSlot2 != 0 ? 1 : 0;
        }
        if (consentSlot1 != 0) {
            Uri parse = Uri.parse("content://com.sec.ims.settings/dtlocuserconsent");
            int dtLocation = -1;
            try {
                Cursor query = context.getContentResolver().query(parse, null, null, null, null);
                try {
                    // A null or empty cursor leaves dtLocation at -1.
                    if (query != null && query.getCount() != 0) {
                        if (query.moveToFirst()) {
                            dtLocation = query.getInt(query.getColumnIndex("dtlocation"));
                        }
                    } else {
                        Log.i("[UNWFC]-- Util", "dtlocuserconsent: not found");
                    }
                } catch (Throwable th) {
                    if (query != null) {
                        try {
                            query.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
                if (query != null) {
                    query.close();
                }
            } catch (RuntimeException e) {
                Log.i("[UNWFC]-- Util", "dtlocuserconsent: false due to RuntimeException" + e.getMessage());
            }
            if (dtLocation == -1) {
                required = true;
            }
        }
        return required;
    }

    /**
     * The stored vowifi_mdn value for the slot is compared with both the subscription's phone
     * number and its subscriber id; either exact, non-empty match returns true. A null or empty
     * stored value never matches, because the compared side must be non-empty and equal to it.
     */
    public static boolean checkVoWiFiMdn2(Context context, int phoneId) {
        TelephonyManager createForSubscriptionId = ((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(getSubscriptionId(context, phoneId));
        String storedMdn = WfcSettingsDb.getString4(phoneId, context, "vowifi_mdn");
        String subscriberIdSafe = getSubscriberIdSafe(createForSubscriptionId);
        String mdn2 = getMdn2(context, phoneId);
        boolean matches = mdn2 != null && !mdn2.isEmpty() && mdn2.equals(storedMdn);
        boolean imsiMatches = subscriberIdSafe != null && !subscriberIdSafe.isEmpty() && subscriberIdSafe.equals(storedMdn);
        if (matches || imsiMatches) {
            matches = true;
        }
        VzwOptInUtils.logBoolean("checkVoWiFiMdn() ", "[UNWFC]-- Util", matches);
        return matches;
    }

    /**
     * Marks each slot selected by menuState (1 slot 0, 2 slot 1, 3 both, any other value none) for
     * which WfcUtil3.offWhenNotShowAgain is true. It stores the marks as a bit mask in the global
     * location_popup_sim_off_count and returns whether any slot is marked. Example: menuState 3
     * with only slot 1 marked stores 2 and returns true.
     */
    public static boolean needLocationPopUpOnBooting(Context context, int menuState) {
        boolean slot1Off;
        int slot0Off;
        if (menuState == 1) {
            slot0Off = WfcUtil3.offWhenNotShowAgain(context, 0) ? 1 : 0;
            slot1Off = false;
        } else if (menuState == 2) {
            slot0Off = 0;
            slot1Off = WfcUtil3.offWhenNotShowAgain(context, 1);
        } else if (menuState == 3) {
            slot0Off = WfcUtil3.offWhenNotShowAgain(context, 0) ? 1 : 0;
            slot1Off = WfcUtil3.offWhenNotShowAgain(context, 1);
        } else {
            slot0Off = 0;
            slot1Off = false;
        }
        // bit 1 for the first SIM, bit 2 for the second
        int simOffCount = slot0Off + (slot1Off ? 2 : 0);
        Settings.Global.putInt(context.getContentResolver(), "location_popup_sim_off_count", simOffCount);
        String subscriberIdForSlot = getSubscriberIdForSlot(context, 0);
        String subscriberIdForSlot2 = getSubscriberIdForSlot(context, 1);
        // When no slot is marked but either slot's subscriber still has a pending popup in
        // ConfigStore, the popup is forced. An unreadable subscriber id is passed to ConfigStore
        // as an empty string.
        if (simOffCount == 0 && (ConfigStore.isLocationPopupPending(context, subscriberIdForSlot) || ConfigStore.isLocationPopupPending(context, subscriberIdForSlot2))) {
            Log.i("[UNWFC]-- Util", "simOffCount is read as 0 but at least one SIM is still waiting for popup. Force popup");
            return true;
        }
        VzwOptInUtils.logTwoValues("needLocationPopUpOnBooting phoneId:", menuState, " simOffCount:", simOffCount, "[UNWFC]-- Util");
        // Reached with simOffCount 0 only when nothing is pending, so this is true exactly when
        // simOffCount is non-zero.
        return slot0Off != 0 || slot1Off;
    }

    /**
     * State 1 is PackageManager.COMPONENT_ENABLED_STATE_ENABLED. It returns false without writing
     * when the component is already enabled, and true after requesting the change. A missing
     * component also returns true, since setComponentState only logs that case.
     */
    public static boolean enableComponent(Context context, String componentName) {
        Log.d("[UNWFC]-- Util", "enable component: " + componentName);
        if (getComponentState(context, componentName) == 1) {
            return false;
        }
        setComponentState(1, context, componentName);
        return true;
    }

    /**
     * Splits an address into a house number and a street. When the trimmed text starts with '#' or
     * a digit, the number runs up to the first ',' or space and the rest becomes the street. Any
     * other text is all street. Examples: "#12, Main St" gives "12" and "Main St"; "Main St" gives
     * null and "Main St"; null or blank input gives two nulls.
     */
    public static String[] splitHouseNumberStreet(String address) {
        String street;
        String houseNumber = null;
        if (isNonBlank(address)) {
            String trim = address.trim();
            char charAt = trim.charAt(0);
            // a leading '#' or digit marks a house number before the first ',' or ' '
            if (charAt == '#' || ('0' <= charAt && charAt <= '9')) {
                int i = 1;
                while (true) {
                    if (i >= trim.length()) {
                        street = null;
                        break;
                    }
                    char separator = trim.charAt(i);
                    if (separator == ',' || separator == ' ') {
                        // A leading '#' is dropped from the number but a leading digit is kept,
                        // hence the start index of 1 or 0.
                        houseNumber = trim.substring(charAt != '#' ? 0 : 1, i).trim();
                        street = trim.substring(i + 1).trim();
                        break;
                    }
                    i++;
                }
                // No separator was found, so street stays null and the whole text becomes the
                // number; for example "#7" gives "7".
                if (houseNumber == null) {
                    houseNumber = (charAt == '#' ? trim.substring(1) : trim).trim();
                }
            } else {
                street = trim.trim();
            }
        } else {
            street = null;
        }
        Log.i("[UNWFC]-- ", "HouseNumber " + houseNumber + " Street " + street);
        return new String[]{houseNumber, street};
    }

    /**
     * Prefers the per-subscription SIM operator name. Only when TelephonyManager is missing does
     * it fall back to the slot's subscription carrier name. It returns "" when neither yields a
     * name, including when a TelephonyManager exists but reports an empty name.
     */
    public static String getSimOperatorName(Context context, int phoneId) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        int subId = getSubscriptionId(context, phoneId);
        if (telephonyManager != null) {
            TelephonyManager createForSubscriptionId = telephonyManager.createForSubscriptionId(subId);
            if (createForSubscriptionId != null && !TextUtils.isEmpty(createForSubscriptionId.getSimOperatorName())) {
                return createForSubscriptionId.getSimOperatorName();
            }
        } else {
            VzwOptInUtils.logInt(subId, "Telephony Manager could not be created for Subscription Id: ", "[UNWFC]-- Util");
            try {
                SubscriptionInfo activeSubscriptionInfoForSimSlotIndex = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(phoneId);
                if (activeSubscriptionInfoForSimSlotIndex != null && !TextUtils.isEmpty(activeSubscriptionInfoForSimSlotIndex.getCarrierName())) {
                    return activeSubscriptionInfoForSimSlotIndex.getCarrierName().toString();
                }
            } catch (SecurityException e) {
                Log.e("[UNWFC]-- ", "getActiveSubscriptionInfoForSimSlotIndex not permitted" + e);
            }
        }
        return "";
    }

    public static void setComponentState(int state, Context context, String componentName) {
        Log.i("[UNWFC]-- Util", "setComponentState : " + componentName + " State : " + state);
        PackageManager packageManager = context.getPackageManager();
        try {
            // The last argument 1 is PackageManager.DONT_KILL_APP, so the app process is not
            // killed by the change; an unknown component name is logged and ignored.
            packageManager.setComponentEnabledSetting(new ComponentName(context.getPackageName(), componentName), state, 1);
        } catch (IllegalArgumentException e) {
            VzwOptInUtils.logString("No such component ", componentName, "[UNWFC]-- Util");
        }
    }

    /**
     * Returns 0 (COMPONENT_ENABLED_STATE_DEFAULT) when the component does not exist, the same
     * value a component that was never changed reports.
     */
    public static int getComponentState(Context context, String componentName) {
        PackageManager packageManager = context.getPackageManager();
        int state = 0;
        try {
            state = packageManager.getComponentEnabledSetting(new ComponentName(context.getPackageName(), componentName));
        } catch (IllegalArgumentException e) {
            Log.e("[UNWFC]-- Util", "No such component " + componentName);
        }
        Log.i("[UNWFC]-- Util", "getComponentStatus : " + componentName + " status : " + state);
        return state;
    }

    /**
     * Writes the dtlocation value that isDtLocationConsentRequired reads back; a readable value
     * other than -1 stops that check from requiring consent. Update failures are only logged.
     */
    public static void setDtLocationUserConsent(Context context, int dtLocation) {
        Uri parse = Uri.parse("content://com.sec.ims.settings/dtlocuserconsent");
        ContentValues contentValues = new ContentValues();
        contentValues.put("dtlocation", Integer.valueOf(dtLocation));
        try {
            context.getContentResolver().update(parse, contentValues, null, null);
        } catch (Exception e) {
            Log.e("[UNWFC]-- Util", "Unable to setDtLocationUserConsent due to ims settings exception: " + e.getMessage());
        }
    }

    /**
     * Device-wide sales code property, empty when unset. getCscSalesCodeForPhone prefers a
     * per-slot code taken from the CSC path.
     */
    public static String getSalesCode() {
        String salesCode = SemSystemProperties.get("ro.csc.sales_code", "");
        VzwOptInUtils.logString("salesCode: ", salesCode, "[UNWFC]-- Util");
        return salesCode;
    }

    /**
     * For an OPEN provisioning carrier the result is true unless the help menu is shown and the
     * about page is the SIM 1 page. For any other carrier it needs dual SIM, both slots mapping to
     * the same carrier name, and the SIM 1 about page. The log line computes both SKUs, and the
     * same lookups run again below.
     */
    public static boolean isDualSimPreferenceRequired(int phoneId, Context context, boolean isDualSim) {
        Log.i("[UNWFC]-- Util", " isDualSim: " + isDualSim + " Salescode for PhoneId 0: " + getCarrierSku(0).carrierName + " Salescode for PhoneId 1: " + getCarrierSku(1).carrierName);
        int aboutResId = UxVersion.getAboutResId(context, phoneId);
        CarrierInfo carrierInfo = WfcRepository.getCarrierInfo(phoneId);
        if (WfcUtil3.isCarrier(carrierInfo, ProvType.OPEN)) {
            return !shouldShowHelpMenu(context, phoneId) || aboutResId != R.id.sim1_about_wfc_page;
        }
        CarrierId carrier0 = getCarrierSku(0);
        CarrierId carrier1 = getCarrierSku(1);
        boolean equalsIgnoreCase = carrier0.carrierName.equalsIgnoreCase(carrier1.carrierName);
        return isDualSim && equalsIgnoreCase && R.id.sim1_about_wfc_page == aboutResId;
    }

    /**
     * Counts active subscriptions that are embedded (eSIM); denied access or a null list gives 0.
     */
    public static int countEmbeddedSubscriptions(Context context) {
        int count = 0;
        try {
            List<SubscriptionInfo> activeSubscriptionInfoList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
            if (activeSubscriptionInfoList != null) {
                for (SubscriptionInfo subscriptionInfo : activeSubscriptionInfoList) {
                    if (subscriptionInfo.isEmbedded()) {
                        count++;
                    }
                }
            }
        } catch (SecurityException e) {
            Log.e("[UNWFC]-- ", "getActiveSubscriptionInfoForSimSlotIndex not permitted" + e);
        }
        return count;
    }

    /**
     * The dual-SIM UI is chosen either when a multi-phone device has the per-slot menu setting
     * (3), or when a single menu (1 or 2) is set and two ready SIMs are active.
     */
    public static boolean isDsdsUx(Context context) {
        boolean isDuosSetting = isDuosSetting(context);
        boolean isMultiActiveSubscriptionsWithSingleMenu = isMultiActiveSubscriptionsWithSingleMenu(context);
        boolean dsdsUx = isDuosSetting || isMultiActiveSubscriptionsWithSingleMenu;
        VzwOptInUtils.appendBooleanAndLog(new StringBuilder().append("isDsdsUx --  isDous:").append(isDuosSetting).append(" isMultiActiveSubscriptionsWithSingleMenu:").append(isMultiActiveSubscriptionsWithSingleMenu).append(" ret:"), dsdsUx, "[UNWFC]-- Util");
        return dsdsUx;
    }

    /**
     * Returns the slot's GID1, or null when access is denied; getHelpUrl compares it with hex
     * strings, ignoring case.
     */
    public static String getGid1(Context context, int phoneId) {
        TelephonyManager createForSubscriptionId = ((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(getSubscriptionId(context, phoneId));
        String gid1 = null;
        try {
            gid1 = createForSubscriptionId.getGroupIdLevel1();
        } catch (SecurityException e) {
            Log.e("[UNWFC]-- ", "Gid1 not permitted" + e);
        }
        return gid1;
    }

    /**
     * Both conditions are needed: support_help_page enabled in the slot's SIM-based config
     * (default false), and a sales code other than GLW, compared case-sensitively.
     */
    public static boolean shouldShowHelpMenu(Context context, int phoneId) {
        String cscSalesCodeForPhone = getCscSalesCodeForPhone(phoneId);
        Log.i("[UNWFC]-- Util", "showHelpMenu phoneId:" + phoneId + " cscSalesCode: " + cscSalesCodeForPhone);
        return SimBasedConfig.getBoolean(phoneId, context, "support_help_page", false) && !"GLW".equals(cscSalesCodeForPhone);
    }

    public static String buildHelpLink(String url, String linkText) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n<a href='");
        StringBuilder hrefBuilder = new StringBuilder();
        if (url == null) {
            url = "";
        }
        // Only the href is escaped, and a null URL becomes an empty href. linkText goes in
        // unchanged. For example "a&b" and "Help" give "\n<a href='a&amp;b'> Help</a>".
        hrefBuilder.append(Html.escapeHtml(url));
        hrefBuilder.append("'> ");
        sb.append(hrefBuilder.toString());
        sb.append(linkText);
        sb.append("</a>");
        return sb.toString();
    }

    public static boolean isPreferenceMenuShown(Context context) {
        // Uses the slot chosen by getVoWifiEnabledPhoneId.
        return shouldShowPreferenceMenu(context, getVoWifiEnabledPhoneId(context));
    }

    public static boolean isNetworkRoaming2(Context context, int phoneId) {
        // Roaming state of the slot's subscription, or of the default data subscription when
        // getSubscriptionId finds no active one for the slot.
        int subId = getSubscriptionId(context, phoneId);
        boolean isNetworkRoaming = ((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(subId).isNetworkRoaming();
        VzwOptInUtils.appendBooleanAndLog(new StringBuilder().append("getIsNetworkRoaming() phoneId: ").append(phoneId).append(" subId: ").append(subId).append(" : "), isNetworkRoaming, "[UNWFC]-- Util");
        return isNetworkRoaming;
    }

    /**
     * When hide_preference_menu_in_roaming is set, roaming or airplane mode (airplane_mode_on
     * above 0) hides the menu before show_preference_menu is consulted. That key defaults to true,
     * so a slot with no such config shows the menu.
     */
    public static boolean shouldShowPreferenceMenu(Context context, int phoneId) {
        if (SimBasedConfig.getBoolean(phoneId, context, "hide_preference_menu_in_roaming", false)) {
            if (isNetworkRoaming2(context, phoneId)) {
                return false;
            }
            int airplaneMode = Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0);
            VzwOptInUtils.logInt(airplaneMode, "isAirplainModeOn -\t", "[UNWFC]-- Util");
            if (airplaneMode > 0) {
                return false;
            }
        }
        if (SimBasedConfig.getBoolean(phoneId, context, "show_preference_menu", true)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the ISIM IMPU list through the hidden API; the argument is a subscription id, not a
     * slot index.
     */
    public static String[] getImsImpus(Context context, int subId) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        return SemHiddenApi.semGetIsimImpu(telephonyManager.createForSubscriptionId(subId));
    }

    /**
     * True when the device runs IWLAN in the AP-assisted operation mode (the enhanced IWLAN
     * architecture) rather than the legacy mode.
     */
    public static boolean isEnhancedIWLAN2(Context context) {
        return "AP-assisted".equalsIgnoreCase(SemSystemProperties.get("ro.telephony.iwlan_operation_mode", ""));
    }

    public static boolean isMultiSimModeDsds() {
        // Both dsds and dsda count; an unset property reads as "" and matches neither.
        return "dsds".equals(SemSystemProperties.get("persist.radio.multisim.config", "")) || "dsda".equals(SemSystemProperties.get("persist.radio.multisim.config", ""));
    }

    /**
     * The slot's phone number from SubscriptionManager.getPhoneNumber, or null when access is
     * denied; only a masked form reaches the log.
     */
    public static String getMdn2(Context context, int phoneId) {
        String mdn = null;
        try {
            int subId = getSubscriptionId(context, phoneId);
            mdn = ((SubscriptionManager) context.getSystemService("telephony_subscription_service")).getPhoneNumber(subId);
            Log.i("[UNWFC]-- Util", "subId" + subId + " mdn" + WfcUtil.maskSensitive(mdn));
        } catch (SecurityException e) {
            Log.e("[UNWFC]-- ", "mdn not permitted" + e);
        }
        return mdn;
    }

    /**
     * Recomputes the preference menu state and writes it to the settings DB only when it differs
     * from the stored value, together with the VoWiFi slot.
     */
    public static void updateMenuSetting2(Context context) {
        int state = getPrefMenuValue2(context);
        Log.i("[UNWFC]-- Util", "updateMenuSetting() state : " + state);
        if (WfcSettingsDb.getInt2(context, "preference_menu") != state) {
            WfcSettingsDb.setInt2(context, "preference_menu", state, getVoWifiEnabledPhoneId(context));
        }
    }

    /**
     * Prefers the phone number and falls back to the subscriber id (IMSI); it returns "" when both
     * are null or empty. The subscriber id is fetched first even when the number is the one
     * returned.
     */
    public static String getMdnOrImsi(Context context, int phoneId) {
        String subscriberIdSafe = getSubscriberIdSafe(((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(getSubscriptionId(context, phoneId)));
        String mdn2 = getMdn2(context, phoneId);
        if (mdn2 != null && !"".equals(mdn2)) {
            Log.i("[UNWFC]-- Util", "getMdn() return mdn");
            return mdn2;
        }
        if (subscriberIdSafe != null && !"".equals(subscriberIdSafe)) {
            Log.i("[UNWFC]-- Util", "getMdn() No mdn. return imsi instead of mdn");
            return subscriberIdSafe;
        }
        return "";
    }

    /**
     * Scans every row of the slot's MNO table and keeps the last row whose hassim is TRUE
     * (case-insensitive) and that has an mnoname column. A non-empty mvnoname is appended after a
     * colon; for example mnoname "A" and mvnoname "B" give "A:B". Returns "" when no row qualifies
     * or the cursor is null.
     */
    public static String getMnoNameFromDb(Context context, int phoneId) {
        Uri build = mnoUri.buildUpon().fragment("simslot" + phoneId).build();
        Cursor query = context.getContentResolver().query(build, null, null, null, null);
        String mnoName = "";
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    do {
                        int columnIndex = query.getColumnIndex("hassim");
                        if (columnIndex >= 0) {
                            boolean equalsIgnoreCase = "TRUE".equalsIgnoreCase(query.getString(columnIndex));
                            int mnoNameIndex = query.getColumnIndex("mnoname");
                            if (mnoNameIndex >= 0 && equalsIgnoreCase) {
                                mnoName = query.getString(mnoNameIndex);
                                int mvnoNameIndex = query.getColumnIndex("mvnoname");
                                if (mvnoNameIndex >= 0) {
                                    try {
                                        String mvnoName = query.getString(mvnoNameIndex);
                                        if (!(mvnoName == null || "".equals(mvnoName))) {
                                            mnoName = mnoName + ":" + mvnoName;
                                        }
                                    } catch (Exception e) {
                                        Log.i("[UNWFC]-- Util", "getMnoNameFromDB() not mvno operator");
                                    }
                                }
                            }
                        }
                    } while (query.moveToNext());
                }
            } catch (Throwable th) {
                try {
                    query.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
                throw th;
            }
        }
        if (query != null) {
            query.close();
        }
        return mnoName;
    }

    /**
     * Slot 1 reads persist.sys.omcnw_path2 and any other id reads persist.sys.omcnw_path. Both
     * fall back to persist.sys.omc_path, whose own default is /system/csc.
     */
    public static String getNwPath(int phoneId) {
        String defaultPath = SemSystemProperties.get("persist.sys.omc_path", "/system/csc");
        String key = phoneId == 1 ? "persist.sys.omcnw_path2" : "persist.sys.omcnw_path";
        String path = SemSystemProperties.get(key, defaultPath);
        Log.i("[UNWFC]-- Util", "getNWPath: " + path + " phoneID: " + phoneId);
        return path;
    }

    /**
     * Reads column 1 of the first row and parses it as an int; for example a stored "0" returns 0.
     * The default of 1 is returned when the cursor is null or empty, because the empty string
     * fails to parse. The same default is returned when the value is not a number or when the
     * query throws IllegalArgumentException.
     */
    public static int queryOmaNodeValue(Context context, Uri uri) {
        Log.i("[UNWFC]-- Util", "queryOmaNodeForPhoneId:  node: " + uri.getLastPathSegment());
        String rawValue = "";
        int value = 1;
        try (Cursor query = context.getContentResolver().query(uri, null, null, null, null)) {
            if (query == null || query.getCount() == 0) {
                Log.e("[UNWFC]-- Util", "queryOmaNodeForPhoneId: not found");
            } else {
                query.moveToFirst();
                rawValue = query.getString(1);
                Log.d("[UNWFC]-- Util", "queryOmaNodeForPhoneId: val: " + rawValue);
            }
        } catch (IllegalArgumentException e) {
            Log.e("[UNWFC]-- Util", "queryOmaNodeForPhoneId exception " + e);
        }
        Log.i("[UNWFC]-- Util", "getOmaDmNodeForPhoneId: " + uri.getLastPathSegment() + " val: " + rawValue);
        try {
            value = Integer.parseInt(rawValue);
        } catch (Exception e) {
            Log.e("[UNWFC]-- Util", "getOmaDmNodeForPhoneId failed with error: " + e);
        }
        return value;
    }

    public static String getCscSalesCodeForPhone(int phoneId) {
        // Only in multi-SIM config does the slot's own network path count; otherwise slot 0's path
        // is used.
        String nwPath = isMultiSimConfigSet() ? getNwPath(phoneId) : getNwPath(0);
        if (nwPath.contains("/")) {
            for (String segment : nwPath.split("/")) {
                // The first segment of exactly three digits or uppercase letters wins; for example
                // a path "/x/ABC/y" yields "ABC". Without such a segment the device-wide
                // ro.csc.sales_code is returned.
                if (segment.length() == 3 && isDigitOrUpperCase(Character.valueOf(segment.charAt(0))) && isDigitOrUpperCase(Character.valueOf(segment.charAt(1))) && isDigitOrUpperCase(Character.valueOf(segment.charAt(2)))) {
                    Log.i("[UNWFC]-- Util", "getOmcCodeByNwPath: " + segment + " For phoneId: " + phoneId);
                    return segment;
                }
            }
        }
        String salesCode = SemSystemProperties.get("ro.csc.sales_code", "");
        VzwOptInUtils.logString("getCscSalesCode: ", salesCode, "[UNWFC]-- Util");
        return salesCode;
    }

    public static int getPhoneCount2(Context context) {
        return ((TelephonyManager) context.getSystemService("phone")).getPhoneCount();
    }

    /**
     * Returns 0 both for slot 0 and when the subscription is inactive or access is denied, so
     * callers cannot tell these cases apart.
     */
    public static int getSimSlotIndex(Context context, int subId) {
        try {
            SubscriptionInfo activeSubscriptionInfo = SubscriptionManager.from(context).getActiveSubscriptionInfo(subId);
            if (activeSubscriptionInfo != null) {
                return activeSubscriptionInfo.getSimSlotIndex();
            }
            return 0;
        } catch (SecurityException e) {
            Log.e("[UNWFC]-- ", "getActiveSubscriptionInfo not permitted" + e);
            return 0;
        }
    }

    /**
     * In duos mode, bit 0 holds slot 0's preference menu visibility and bit 1 holds slot 1's, so
     * only slot 1 shown gives 2. Otherwise WfcUtil.isVowifiInCanada on the VoWiFi slot forces 1,
     * and every other case uses that slot's visibility.
     */
    public static int getPrefMenuValue2(Context context) {
        int state;
        if (isDuosSetting(context)) {
            state = (shouldShowPreferenceMenu(context, 0) ? 1 : 0) | (shouldShowPreferenceMenu(context, 1) ? 1 : 0) << 1;
            VzwOptInUtils.logInt(state, "getPrefMenuValue() duos :  state : ", "[UNWFC]-- Util");
        } else if (WfcUtil.isVowifiInCanada(context, getVoWifiEnabledPhoneId(context))) {
            state = 1;
        } else {
            state = isPreferenceMenuShown(context) ? 1 : 0;
        }
        VzwOptInUtils.logInt(state, "getPrefMenuValue() mccmnc : state : ", "[UNWFC]-- Util");
        return state;
    }

    /**
     * Rewrites only the exact pair of mcc/mnc 20404 with GID1 BAE0000000000000 (case-insensitive)
     * to 311480. Any other input, including null, is returned unchanged.
     */
    public static String fixRoamingPartnerMccmnc(String mccMnc, String gid1) {
        Log.i("[UNWFC]-- Util", "Check for roaming partner with gid1");
        return (mccMnc == null || !mccMnc.equals("20404") || gid1 == null || !gid1.equalsIgnoreCase("BAE0000000000000")) ? mccMnc : "311480";
    }

    /**
     * Starts from the subscription's SIM mcc/mnc and overrides it for some sales codes. For LRA or
     * ACG, the per-phone APN numeric property replaces it when that property is non-empty. For
     * DSG, an IMPI that does not start with the SIM mcc/mnc supplies the digits instead. Any other
     * sales code keeps the SIM value.
     */
    public static String getSimOperator2(Context context, int phoneId) {
        int subId = getSubscriptionId(context, phoneId);
        TelephonyManager createForSubscriptionId = ((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(subId);
        String cscSalesCodeForPhone = getCscSalesCodeForPhone(phoneId);
        String simOperator = createForSubscriptionId.getSimOperator();
        if ("LRA".equalsIgnoreCase(cscSalesCodeForPhone) || "ACG".equalsIgnoreCase(cscSalesCodeForPhone)) {
            String apnMccMnc = SemHiddenApi.semGetTelephonyProperty(phoneId, "gsm.apn.sim.operator.numeric", "");
            Log.i("[UNWFC]-- Util", "getSimOperator - Override mccmnc, original: " + simOperator + " new: " + apnMccMnc);
            if (apnMccMnc != null && !apnMccMnc.equalsIgnoreCase("")) {
                simOperator = apnMccMnc;
            }
        } else if ("DSG".equalsIgnoreCase(cscSalesCodeForPhone)) {
            String impiMccMnc = "";
            String impi = app.wfc.util.WfcUtil.getImpi(createForSubscriptionId);
            if (!TextUtils.isEmpty(impi) && !impi.startsWith(simOperator)) {
                Matcher matcher = Pattern.compile("\\d+@ims\\.mnc\\d+\\.mcc\\d+\\.3gppnetwork\\.org").matcher(impi);
                if (TextUtils.isEmpty(impi)) {
                    Log.e("[UNWFC]-- Util", "IMPI is empty");
                } else if (matcher.matches()) {
                    int indexOf = impi.indexOf("mcc") + 3;
                    impiMccMnc = impi.substring(indexOf, impi.indexOf(".", indexOf));
                    int mncIndex = impi.indexOf("mnc") + 3;
                    impiMccMnc = impiMccMnc + impi.substring(mncIndex, impi.indexOf(".", mncIndex));
                } else if (impi.indexOf("@") == 14) {
                    impiMccMnc = impi.substring(0, 5);
                } else {
                    impiMccMnc = impi.substring(0, 6);
                }
                Log.i("[UNWFC]-- Util", "getSimOperator: sim operator mcc/mnc: " + simOperator + " mcc/mnc from IMPI: " + impiMccMnc);
                if (!TextUtils.isEmpty(impiMccMnc)) {
                    simOperator = impiMccMnc;
                }
            }
        }
        Log.i("[UNWFC]-- Util", "getSimOperator -  cscSalesCode: " + cscSalesCodeForPhone + " for phone Id: " + phoneId + " with subId: " + subId + " returning mcc/mnc: " + simOperator);
        Log.i("[UNWFC]-- Util", "getSimOperator() converted mccmnc: " + simOperator + " for slotId: " + phoneId);
        return simOperator;
    }

    /**
     * SIM mobility, an SE product or the sales code TPA or GTO forces the SE SKU. Otherwise VPP is
     * treated as VZW and XAA maps to SE, and any other code goes through CarrierId.fromName. The
     * context comes from the shared WfcRepository instance, so that instance and its state must
     * exist before this is called.
     */
    public static CarrierId getCarrierSku(int phoneId) {
        String cscSalesCodeForPhone = getCscSalesCodeForPhone(phoneId);
        WfcRepository wfcRepository = WfcRepository.instance;
        boolean simMobilitySupported = ConfigStore.getBoolean(phoneId, wfcRepository.state.context, "sim_mobility_status", false);
        String product = Build.PRODUCT;
        Log.i("[UNWFC]-- Util", "isSimMobilitySupported: " + simMobilitySupported + "product : " + product);
        if (simMobilitySupported || isSeDevice(product) || "TPA".equals(cscSalesCodeForPhone) || "GTO".equals(cscSalesCodeForPhone)) {
            Log.i("[UNWFC]-- Util", "force SE SKU");
            return CarrierId.fromName("SE");
        }
        if (cscSalesCodeForPhone.equals("VPP")) {
            cscSalesCodeForPhone = "VZW";
        }
        Log.i("[UNWFC]-- Util", "cscSalesCode : " + cscSalesCodeForPhone);
        return cscSalesCodeForPhone.equals("XAA") ? CarrierId.SE : CarrierId.fromName(cscSalesCodeForPhone);
    }

    /**
     * Falls back to the default data subscription when the slot has no active subscription or
     * access is denied, so a query for an empty slot reads the default data subscription instead.
     */
    public static int getSubscriptionId(Context context, int phoneId) {
        try {
            SubscriptionInfo activeSubscriptionInfoForSimSlotIndex = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(phoneId);
            if (activeSubscriptionInfoForSimSlotIndex != null) {
                return activeSubscriptionInfoForSimSlotIndex.getSubscriptionId();
            }
        } catch (SecurityException e) {
            Log.e("[UNWFC]-- ", "getActiveSubscriptionInfoForSimSlotIndex not permitted" + e);
        }
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    /**
     * Subscriber id for the slot, with null (no id or denied access) turned into "";
     * needLocationPopUpOnBooting and getSimOffPopupKey pass this value to ConfigStore.
     */
    public static String getSubscriberIdForSlot(Context context, int slot) {
        String subscriberIdSafe = getSubscriberIdSafe(((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(getSubscriptionId(context, slot)));
        return subscriberIdSafe == null ? "" : subscriberIdSafe;
    }

    /**
     * Key of the slot's pending boot location popup flag, stored per subscriber (see
     * needLocationPopUpOnBooting and WfcUtil3.offWhenNotShowAgain).
     */
    public static String getSimOffPopupKey(Context context, int slot) {
        return ConfigStore.locationPopupKey(getSubscriberIdForSlot(context, slot));
    }

    /**
     * Returns null instead of throwing when the app lacks permission to read the subscriber id.
     */
    public static String getSubscriberIdSafe(TelephonyManager telephonyManager) {
        String subscriberId;
        try {
            subscriberId = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            Log.e("[UNWFC]-- ", "subscriber id not permitted" + e);
            subscriberId = null;
        }
        return subscriberId;
    }

    /**
     * Returns null and prints the stack trace if the app's own package cannot be found.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SemLog.i("[UNWFC]-- ", "Version name : " + packageInfo.versionName + " code : " + packageInfo.versionCode);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
