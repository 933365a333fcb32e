/*
 * Static helpers for a Wi-Fi calling app. They match carriers by sales code or mcc/mnc, query call
 * state through hidden telephony calls and reflection, detect eSIM slots and IMSI changes, and
 * size a three-pane layout. loadSimBasedConfig picks a per-SIM entry from a bundled JSON resource,
 * merges it with ImsUpdateConfig data and the JSON defaults, and writes the result to the slot's
 * SharedPreferences. needToRefreshLoad reports when the MNO name, app version or update file has
 * changed. queryWfcSettings reads provisioning rows from a content provider and falls back to
 * open-carrier values on any mismatch.
 */
package app.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.RemoteException;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import app.common.log.VzwOptInUtils;
import ts43.provisioning.ProvisioningConfig;
import app.wfc.util.ConfigStore;
import app.wfc.util.JsonUtils;

import com.samsung.android.hidden.SemHiddenApi;
import com.samsung.android.util.SemLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.sec.unifiedwfc.R;

public abstract class WfcUtil extends WfcUtil3 {
    public static final boolean[] flags = new boolean[]{false, false};
    public static final NullOrZeroPredicate predicate = new NullOrZeroPredicate();

    /**
     * Both slots must report the carrier name "VZW", ignoring case. A null name on either slot
     * makes equalsIgnoreCase return false, so the result is false.
     */
    public static boolean areOperatorsVzw() {
        String carrierNameSub0 = WfcUtil2.getCarrierSku(0).carrierName;
        String carrierNameSub1 = WfcUtil2.getCarrierSku(1).carrierName;
        String tag = "[UNWFC]-- Util";
        StringBuilder sb = new StringBuilder("areOperatorsVzwOrMvnos: salesCode0: ");
        sb.append(carrierNameSub0);
        sb.append(" salesCode1: ");
        sb.append(carrierNameSub1);
        Log.i(tag, sb.toString());
        return "VZW".equalsIgnoreCase(carrierNameSub0) && "VZW".equalsIgnoreCase(carrierNameSub1);
    }

    /**
     * Scans the arguments in order and stops at the first bad one: null, blank after trim, or the
     * literal text "null" in any case. For example ("abc", " ", "x") logs the blank value and
     * returns true. An empty argument list returns false.
     */
    public static boolean hasInvalidTs43Data(String... strings) {
        for (String value : strings) {
            if (value == null || value.trim().isEmpty() || value.equalsIgnoreCase("null")) {
                Log.e("[UNWFC]-- Util", "Invalid ts43 data: " + value);
                return true;
            }
        }
        return false;
    }

    /**
     * Only logs, at info level. Each extra is written as [key=value] between start and end
     * markers, and an intent without extras logs just the two markers.
     */
    public static void dumpIntent(Intent intent) {
        Log.i("[UNWFC]-- Util", "Dumping Intent start");
        BaseBundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                SemLog.i("[UNWFC]-- Util", "[" + key + "=" + extras.get(key) + "]");
            }
        }
        Log.i("[UNWFC]-- Util", "Dumping Intent end");
    }

    /**
     * Here subId is used both to scope the manager and as the call-state argument. Any state other
     * than 0 (idle) counts as a call.
     */
    public static boolean isInCallState(Context context, int subId) {
        int callState = SemHiddenApi.semGetCallState(((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(subId), subId);
        boolean inCall = callState != 0;
        Log.i("[UNWFC]-- Util", "isInCallState [" + inCall + "] subId[" + subId + "]");
        return inCall;
    }

    /**
     * Returns the last four characters, so "310260123" gives "0123". Shorter strings go to
     * maskSensitive instead. value must not be null.
     */
    public static String maskedTail(String value) {
        // The pattern is compiled on each call. maskSensitive returns "xxxxx" on ship builds and
        // the text itself otherwise, so short values are masked only on ship builds.
        Matcher matcher = Pattern.compile(".{4}$").matcher(value);
        return matcher.find() ? matcher.group() : maskSensitive(value);
    }

    /**
     * Both global settings are read before the slot is checked. If select_icon_1 is missing, the
     * exception skips the second read and both values stay 0. If only select_icon_2 is missing,
     * icon1 keeps its value and icon2 stays 0. Slot 0 returns the first setting and every other
     * slot returns the second, so slot 1 with icon values 3 and 5 gives 5.
     */
    public static int getSelectedSimIcon(Context context, int simSlot) {
        int icon2 = 0;
        int icon1 = 0;
        try {
            icon1 = Settings.Global.getInt(context.getContentResolver(), "select_icon_1");
            icon2 = Settings.Global.getInt(context.getContentResolver(), "select_icon_2");
        } catch (Settings.SettingNotFoundException e) {
            Log.e("[UNWFC]-- Util", "Error getting selected sim icon: " + e.getMessage());
        }
        if (simSlot == 0) {
            icon2 = icon1;
        }
        VzwOptInUtils.logTwoValues("Selected Sim Icon Index: ", icon2, " for simSlot: ", simSlot, "[UNWFC]-- Util");
        return icon2;
    }

    /**
     * Reflection is tried only while isInCallState reports a call; otherwise the result is false
     * without any lookup. The hidden TelephonyManager.hasCall(String) is invoked with callType,
     * for example "volte" or "epdg". Any reflection failure is logged and leaves the result false.
     */
    public static boolean isInImsCall(int subId, Context context, String callType) {
        boolean inImsCall = false;
        if (isInCallState(context, subId)) {
            try {
                Method method = Class.forName("android.telephony.TelephonyManager").getMethod("hasCall", String.class);
                // A subId of -1 queries the default TelephonyManager. Any other id first scopes
                // the manager with createForSubscriptionId.
                inImsCall = -1 == subId ? ((Boolean) method.invoke((TelephonyManager) context.getSystemService("phone"), callType)).booleanValue() : ((Boolean) method.invoke(((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(subId), callType)).booleanValue();
                Log.i("[UNWFC]-- Util", "isInImsCallState is " + inImsCall + " argIms:" + callType);
            } catch (ClassNotFoundException e) {
                Log.i("[UNWFC]-- Util", "ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.i("[UNWFC]-- Util", "NoSuchMethodException");
            } catch (IllegalAccessException e) {
                Log.i("[UNWFC]-- Util", "IllegalAccessException");
            } catch (InvocationTargetException e) {
                Log.i("[UNWFC]-- Util", "InvocationTargetException" + e.getCause());
            }
        }
        return inImsCall;
    }

    public static boolean isCallingPreferenceOverrideAllowed(Context context, int phoneId) {
        // Reads "tmo_calling_preference_override" from the per-phone ConfigStore; a missing key
        // counts as allowed (true).
        boolean allowed = ConfigStore.getBoolean(phoneId, context, "tmo_calling_preference_override", true);
        Log.i("[UNWFC]-- Util", "isCallingPreferenceChangeOverrideAllowed[" + phoneId + "] : " + allowed);
        return allowed;
    }

    /**
     * The T-Mobile family limits the calling (connection) preference: there it may be changed
     * only when isCallingPreferenceOverrideAllowed says so.
     */
    public static boolean isConnPrefLimited(CarrierId carrierId) {
        return isTmbFamily(carrierId.carrierName);
    }

    public static boolean isVowifiInCanada(Context context, int phoneId) {
        // Per-slot SimBasedConfig flag, false when the key is absent, so a slot whose config was
        // never loaded counts as not Canadian VoWiFi.
        return SimBasedConfig.getBoolean(phoneId, context, "vowifi_in_canada", false);
    }

    /**
     * Here slot is a slot index that is turned into a subscription id. Without eUICC hardware, an
     * active subscription or the needed permission, the result is false.
     */
    public static boolean isSlotEmbedded(Context context, int slot) {
        PackageManager packageManager = context.getPackageManager();
        boolean supportsEsim = false;
        if (packageManager == null) {
            Log.e("[UNWFC]-- Util", "packageManager is null");
        } else {
            boolean hasSystemFeature = packageManager.hasSystemFeature("android.hardware.telephony.euicc");
            supportsEsim = hasSystemFeature;
            VzwOptInUtils.logBoolean("doesHwSupportEsim : ", "[UNWFC]-- Util", hasSystemFeature);
        }
        if (!supportsEsim) {
            return false;
        }
        SubscriptionInfo subscriptionInfo = null;
        try {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
            if (subscriptionManager == null) {
                Log.e("[UNWFC]-- Util", "Subscription Manager is null");
            } else {
                subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(WfcUtil2.getSubscriptionId(context, slot));
            }
        } catch (SecurityException e) {
            Log.e("[UNWFC]-- Util", "getActiveSubscriptionInfo not permitted" + e);
        }
        if (subscriptionInfo == null || !subscriptionInfo.isEmbedded()) {
            return false;
        }
        Log.i("[UNWFC]-- Util", "SlotIndex: " + slot + " is embedded");
        return true;
    }

    /**
     * Compares the slot's current subscriber id with the IMSI stored under "wfcimsi". When save is
     * true, the new id is stored only if a change is reported.
     */
    public static boolean isImsiChanged(int phoneId, Context context, boolean save) {
        String subscriberIdForSlot = WfcUtil2.getSubscriberIdForSlot(context, phoneId);
        String oldImsi = ConfigStore.getString(phoneId, context, "wfcimsi", null);
        Log.d("[UNWFC]-- Util", "isImsiChangeDetected: phoneId: " + phoneId + " old: " + oldImsi + " new: " + subscriberIdForSlot);
        // Reports a change when nothing is stored yet, or when a current id exists and differs.
        // Stored "A" with current "B" is true; stored "A" with current null is false. Nothing
        // stored with current null is true, and with save set that null is written.
        boolean changed = (oldImsi != null && (subscriberIdForSlot == null || subscriberIdForSlot.equals(oldImsi))) ? false : true;
        if (save && changed) {
            ConfigStore.putString(phoneId, context, "wfcimsi", subscriberIdForSlot);
        }
        return changed;
    }

    /**
     * Each isInImsCall call repeats the call-state query, so one check can ask up to three times.
     * Outcomes while in a call: no VoLTE call gives true; VoLTE with ePDG gives true; VoLTE
     * without ePDG gives false. Outside a call the result is false.
     */
    public static boolean isInCsorEpdgCall(Context context, int subId) {
        boolean result;
        if (isInCallState(context, subId)) {
            if (!isInImsCall(subId, context, "volte") || isInImsCall(subId, context, "epdg")) {
                result = true;
            } else {
                Log.i("[UNWFC]-- Util", "current during volte call");
                result = false;
            }
        } else {
            result = false;
        }
        Log.i("[UNWFC]-- Util", "isInCsorEpdgCall[" + result + "] subId[" + subId + "]");
        return result;
    }

    public static boolean isInSatelliteMode(Context context) {
        // A missing setting reads as 0, so the device counts as not in satellite mode.
        int mode = Settings.Global.getInt(context.getContentResolver(), "satellite_mode_enabled", 0);
        boolean inSatMode = mode != 0;
        Log.i("[UNWFC]-- Util", "satModeEnabled: [" + mode + "] isInSatMode=" + inSatMode);
        return inSatMode;
    }

    public static boolean isCanadaVowifiNotTs43(Context context, int phoneId) {
        // True only when the Canada VoWiFi flag is set and "vowifi_canada_ts43" is absent or
        // false.
        return isVowifiInCanada(context, phoneId) && !SimBasedConfig.getBoolean(phoneId, context, "vowifi_canada_ts43", false);
    }

    public static boolean isOperatorCspire(Context context, int phoneId) {
        String simOperator = WfcUtil2.getSimOperator2(context, phoneId);
        Log.d("[UNWFC]-- Util", "SIM card mcc/mnc: " + simOperator);
        // Exact comparison, ignoring case, against three fixed mcc/mnc strings. A null operator
        // string matches none and gives false.
        boolean isCspire = "311230".equalsIgnoreCase(simOperator) || "311630".equalsIgnoreCase(simOperator) || "240770".equalsIgnoreCase(simOperator);
        VzwOptInUtils.logBoolean("isOperatorCspire returning: ", "[UNWFC]-- Util", isCspire);
        return isCspire;
    }

    public static Boolean isShipBuild() {
        // Only the exact value "true" counts. An unset property defaults to "false".
        return Boolean.valueOf("true".equals(SemSystemProperties.get("ro.product_ship", "false")));
    }

    public static boolean isTmbFamily(String salesCode) {
        boolean isTmb = true;
        // The first API level property falls back to SEM_FIRST_SDK_INT when unset. At level 35 or
        // above, only the TMB and TMK names match; below it, ASR also matches. A null salesCode
        // matches nothing and gives false.
        if (SemSystemProperties.getInt("ro.product.first_api_level", SemHiddenApi.SEM_FIRST_SDK_INT) >= 35 ? !CarrierId.TMB.getCarrierName().equalsIgnoreCase(salesCode) && !CarrierId.TMK.getCarrierName().equalsIgnoreCase(salesCode) : !CarrierId.TMB.getCarrierName().equalsIgnoreCase(salesCode) && !CarrierId.TMK.getCarrierName().equalsIgnoreCase(salesCode) && !CarrierId.ASR.getCarrierName().equalsIgnoreCase(salesCode)) {
            isTmb = false;
        }
        VzwOptInUtils.logBoolean("is TMB Family: ", "[UNWFC]-- Util", isTmb);
        return isTmb;
    }

    public static boolean isUsOperator() {
        // An unset sales code reads as "", which is not in the list, so the result is false.
        // Matching is exact and case-sensitive, and the set is rebuilt on every call.
        String salesCode = SemSystemProperties.get("ro.csc.sales_code", "");
        String[] usSalesCodes = {"ATT", "SPR", "XAS", "VMU", "BST", "VZW", "TMB", "XAA", "USC", "ATC", "ACG", "CCT", "CHA", "FKR", "TMK", "AIO", "LRA", "TFA", "TFO", "TFV", "XAG", "XAR", "DSH", "APP", "VPP", "WWD", "TFC", "ASR", "XAU", "DSG"};
        boolean contains = new HashSet<>(Arrays.asList(usSalesCodes)).contains(salesCode);
        Log.d("[UNWFC]-- Util", "isUSOperator: " + salesCode + " : " + contains);
        return contains;
    }

    public static boolean isEpdgCallAllowed(Context context, int subId) {
        // Refuses outright when there is no ePDG IMS call or the call on this subscription is a
        // video call. Otherwise it reports whether VoWiFi is enabled for the slot that holds
        // subId.
        if (!isInImsCall(subId, context, "epdg") || SemHiddenApi.semIsVideoCall(((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(subId))) {
            return false;
        }
        WfcRepository wfcRepository = WfcRepository.instance;
        int simSlotIndex = WfcUtil2.getSimSlotIndex(context, subId);
        // getClass() throws a NullPointerException when WfcRepository.instance is null, although
        // isVowifiEnabled itself is reached statically.
        wfcRepository.getClass();
        return WfcRepository.isVowifiEnabled(context, simSlotIndex);
    }

    public static void loadSimBasedConfig(int slot, Context context, String fullMnoName) {
        Log.i("[UNWFC]-- Util", "loadSimBasedConfig (" + slot + ") fullMnoName : " + fullMnoName);
        // Splits at the first colon only. "ABC:X:1" gives MNO "ABC" and MVNO "X:1", while a name
        // without a colon leaves the MVNO empty.
        String[] split = fullMnoName.split(":", 2);
        String mnoName = split[0];
        String mvnoName = "";
        if (split.length > 1) {
            mvnoName = split[1];
        }
        HashMap instances = SimSlotState.cache;
        SimSlotState simSlotState;
        // The cache is keyed by slot and guarded by locking the map itself. The context and
        // phoneId are stored only for a new slot, so later calls keep the first call's context and
        // ignore the one passed in.
        synchronized (instances) {
            if (!instances.containsKey(slot)) {
                SimSlotState newState = new SimSlotState();
                newState.context = context;
                newState.phoneId = slot;
                instances.put(slot, newState);
            }
            simSlotState = (SimSlotState) instances.get(slot);
        }
        JsonElement jsonNull = JsonNull.INSTANCE;
        Context slotContext = simSlotState.context;
        // The slot state is cached before this check, so an empty MNO name still leaves a cache
        // entry but reads no JSON.
        if (TextUtils.isEmpty(mnoName)) {
            Log.e("[UNWFC]-- SimbasedConfig", "load: loadSimBasedConfigFromJson is not identified.");
            return;
        }
        InputStream inputStream = null;
        JsonElement root;
        try {
            // An IOException while opening or parsing turns the root into JsonNull. Runtime parse
            // errors reach the outer catch, which closes the stream and rethrows them to the
            // caller.
            try {
                Log.i("[UNWFC]-- SimBasedConfigLoader", "getResources : simbasedconfig.json");
                inputStream = slotContext.getResources().openRawResource(R.raw.simbasedconfig);
                JsonReader jsonStreamReader = new JsonReader(new BufferedReader(new InputStreamReader(inputStream, Charset.defaultCharset())));
                root = com.google.gson.JsonParser.parseReader(jsonStreamReader);
                jsonStreamReader.close();
            } catch (IOException e) {
                e.printStackTrace();
                root = jsonNull;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            throw th;
        }
        // A JsonNull root, including the IOException case, returns without writing any
        // preferences.
        if (root instanceof JsonNull) {
            return;
        }
        // getAsJsonObject throws if the resource's top level is not a JSON object.
        JsonObject rootObject = root.getAsJsonObject();
        JsonElement defaultConfig = rootObject.get("defaultsimbasedconfig");
        if (defaultConfig == null || defaultConfig instanceof JsonNull) {
            Log.e("[UNWFC]-- SimbasedConfig", "load: No default setting.");
            return;
        }
        // If JsonUtils.isNonEmptyJson rejects this array, simConfig stays JsonNull and only the
        // defaults are saved.
        JsonArray configArray = (JsonArray) rootObject.get("simbasedconfig");
        boolean isNonEmptyJson = JsonUtils.isNonEmptyJson(configArray);
        int phoneId = simSlotState.phoneId;
        JsonElement simConfig = jsonNull;
        if (!isNonEmptyJson) {
            Log.e("[UNWFC]-- SimBasedConfigLoader", "load: parse failed.");
        } else {
            boolean hasMvno;
            String fullName;
            if (!TextUtils.isEmpty(mvnoName)) {
                fullName = mnoName + ":" + mvnoName;
                hasMvno = true;
            } else {
                hasMvno = false;
                fullName = mnoName;
            }
            // With an MVNO name, an exact "mno:mvno" entry wins; a plain mno entry is kept as fallback.
            JsonElement primaryConfig = jsonNull;
            JsonElement matchedConfig = jsonNull;
            boolean searchAborted = false;
            // The search is case-insensitive. With MNO "ABC" and MVNO "X", an "ABC:X" entry stops
            // the loop, while an "ABC" entry seen earlier is only remembered. Without an MVNO, the
            // first "ABC" entry stops it.
            try {
                Iterator iterator = configArray.iterator();
                while (iterator.hasNext()) {
                    JsonElement element = (JsonElement) iterator.next();
                    JsonElement candidate = element.getAsJsonObject();
                    JsonElement nameElement = element.getAsJsonObject().get("mnoname");
                    if (nameElement == null) {
                        // An entry without "mnoname", or any exception such as a non-object
                        // element, aborts the search. simConfig then stays JsonNull,
                        // ImsUpdateConfig is not loaded, and only the defaults are saved.
                        searchAborted = true;
                        break;
                    }
                    String name = nameElement.getAsString();
                    if (hasMvno) {
                        if (name.equalsIgnoreCase(fullName)) {
                            Log.d("[UNWFC]-- SimBasedConfigLoader", "loadSimBasedConfigFromJson - mvnoname on json:" + name + " found");
                            matchedConfig = candidate;
                            break;
                        }
                        if (name.equalsIgnoreCase(mnoName)) {
                            primaryConfig = candidate;
                        }
                    } else if (name.equalsIgnoreCase(mnoName)) {
                        Log.d("[UNWFC]-- SimBasedConfigLoader", "loadSimBasedConfigFromJson - mnoname on json:" + name + " found");
                        matchedConfig = candidate;
                        break;
                    }
                }
            } catch (Exception e) {
                searchAborted = true;
            }
            if (!searchAborted) {
                ImsUpdateConfig load = ImsUpdateConfig.load(slotContext, phoneId);
                // With no exact match, a stub holding only "mnoname" is merged with the update
                // config. If the merge adds at least one key, so size exceeds 1, the stub is used.
                // Otherwise an MVNO lookup falls back to the remembered MNO entry, merged with the
                // update config if there is one.
                if (matchedConfig instanceof JsonNull) {
                    Log.d("[UNWFC]-- SimBasedConfigLoader", "start autoupdate" + (load != null));
                    JsonObject autoConfig = new JsonObject();
                    matchedConfig = autoConfig;
                    // fullName is assigned in both branches above and is never null here, so the
                    // stub always gets a string.
                    autoConfig.add("mnoname", fullName == null ? jsonNull : new JsonPrimitive(fullName));
                    if (load != null) {
                        matchedConfig = load.merge(matchedConfig);
                    }
                    if (matchedConfig.getAsJsonObject().size() <= 1) {
                        Log.d("[UNWFC]-- SimBasedConfigLoader", "loadSimBasedConfigFromJson - not matched");
                        if (hasMvno && !(primaryConfig instanceof JsonNull)) {
                            Log.d("[UNWFC]-- SimBasedConfigLoader", "loadSimBasedConfigFromJson - primary mnoname on json:" + mnoName + " found");
                            if (load != null) {
                                simConfig = load.merge(primaryConfig);
                            } else {
                                simConfig = primaryConfig;
                            }
                        } else {
                            Log.d("[UNWFC]-- SimBasedConfigLoader", "loadSimBasedConfigFromJson - No matched SimBasedConfig");
                        }
                    } else {
                        simConfig = matchedConfig;
                    }
                } else {
                    // An exact match is still overlaid by the ImsUpdateConfig data when that data
                    // loaded.
                    if (load != null) {
                        matchedConfig = load.merge(matchedConfig);
                    }
                    simConfig = matchedConfig;
                }
            }
        }
        // Only a JsonObject simConfig is merged over the defaults. In every other case the
        // defaults are saved alone.
        if (simConfig instanceof JsonObject) {
            defaultConfig = JsonUtils.mergeJson(defaultConfig, simConfig);
        }
        // Each top-level value is written by kind. Arrays are stored as their JSON text and
        // booleans as booleans; every other primitive is stored as a string, so 5 becomes "5".
        if (JsonUtils.isNonEmptyJson(defaultConfig)) {
            JsonObject configObject = defaultConfig.getAsJsonObject();
            SharedPreferences simConfigPrefs = SimBasedConfig.getSimConfigPrefs(slotContext, phoneId);
            if (simConfigPrefs == null) {
                Log.e("[UNWFC]-- SimbasedConfig", "SharedPreferences is null for phoneId: " + phoneId);
                return;
            }
            SharedPreferences.Editor edit = simConfigPrefs.edit();
            Iterator entries = configObject.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                String key = (String) entry.getKey();
                JsonElement value = (JsonElement) entry.getValue();
                Log.d("[UNWFC]-- SimbasedConfig", "save : " + key + "=" + (value != null ? value.toString() : "null"));
                if (value != null) {
                    if (value instanceof JsonArray) {
                        edit.putString(key, value.toString());
                    } else if (value instanceof JsonPrimitive) {
                        JsonPrimitive primitive = (JsonPrimitive) value;
                        if (primitive.isBoolean()) {
                            edit.putBoolean(key, primitive.getAsBoolean());
                        } else {
                            edit.putString(key, value.getAsString());
                        }
                    } else {
                        // A nested object or a JsonNull value throws here. Because apply has not
                        // run yet, none of the keys collected so far are written.
                        throw new IllegalStateException("Not a JSON Primitive: " + value);
                    }
                }
            }
            // apply writes asynchronously. Keys in the old preferences that are absent from the
            // merged config are left untouched.
            edit.apply();
        }
    }

    public static String maskSensitive(Object value) {
        // null becomes the text "null". Ship builds return "xxxxx"; all other builds return the
        // value's toString.
        return value == null ? "null" : isShipBuild().booleanValue() ? "xxxxx" : "" + value;
    }

    public static String buildOperatorSelection(String mccMnc, String salesCode, String gid1, String gid2) {
        // Builds a WHERE clause of four equality tests. ("123", "ABC", "0", "0") gives
        // operatornumeric='123' and salescode='ABC' and gid1='0' and gid2='0'; a null argument
        // appears as 'null'.
        return "operatornumeric='" + mccMnc + "' and salescode='" + salesCode + "' and gid1='" + gid1 + "' and gid2='" + gid2 + "'";
    }

    public static void adjustLayoutWeights(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        float contentWeight;
        float sideWeight;
        // Side panes appear only when the smallest width exceeds 411dp and the height is at least
        // 411dp. In every case content plus both sides sums to 1. A width of 1024dp gives content
        // 0.75 and 0.125 per side, while widths from 412 to 588 keep the content at full width.
        if (configuration.smallestScreenWidthDp > 411 && configuration.screenHeightDp >= 411) {
            if (screenWidthDp >= 589 && screenWidthDp <= 959) {
                contentWeight = 0.9f;
                sideWeight = 0.05f;
            } else if (screenWidthDp >= 960 && screenWidthDp <= 1919) {
                contentWeight = 0.75f;
                sideWeight = 0.125f;
            } else if (screenWidthDp >= 1920) {
                contentWeight = 0.5f;
                sideWeight = 0.25f;
            } else {
                contentWeight = 1.0f;
                sideWeight = 0.0f;
            }
        } else {
            contentWeight = 1.0f;
            sideWeight = 0.0f;
        }
        LinearLayout sideStart = (LinearLayout) activity.findViewById(R.id.content_side_start);
        LinearLayout sideEnd = (LinearLayout) activity.findViewById(R.id.content_side_end);
        LinearLayout contentMain = (LinearLayout) activity.findViewById(R.id.content_main);
        // If the activity's layout lacks any of the three panes, the method returns without
        // changing any weights.
        if (sideStart == null || sideEnd == null || contentMain == null) {
            return;
        }
        LinearLayout.LayoutParams sideStartParams = (LinearLayout.LayoutParams) sideStart.getLayoutParams();
        LinearLayout.LayoutParams sideEndParams = (LinearLayout.LayoutParams) sideEnd.getLayoutParams();
        sideStartParams.weight = sideWeight;
        sideEndParams.weight = sideWeight;
        sideStart.setLayoutParams(sideStartParams);
        sideEnd.setLayoutParams(sideEndParams);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentMain.getLayoutParams();
        contentParams.weight = contentWeight;
        contentMain.setLayoutParams(contentParams);
        Log.i("[UNWFC]-- Util", "side ratio : " + sideWeight + " content ratio : " + contentWeight);
    }

    /**
     * The checks run in order and the first difference returns true, so ImsUpdateConfig is
     * initialized only when the MNO name and stored version both match.
     */
    public static boolean needToRefreshLoad(Context context, int phoneId) {
        if (!TextUtils.equals(WfcUtil2.getMnoName(context, phoneId), WfcUtil2.getMnoNameFromDb(context, phoneId))) {
            Log.i("[UNWFC]-- Util", "needToRefreshLoad mno name changed");
            return true;
        }
        // The "version" key comes from the saved SimBasedConfig and defaults to "0.0.0", so a slot
        // that was never saved always differs from the app's version name.
        if (!TextUtils.equals(SimBasedConfig.getString(phoneId, context, "version", "0.0.0"), WfcUtil2.getAppVersionName(context))) {
            Log.i("[UNWFC]-- Util", "needToRefreshLoad UNWFC version changed");
            return true;
        }
        ImsUpdateConfig load = ImsUpdateConfig.load(context, phoneId);
        // Initialization runs under the config's own lock, so concurrent callers initialize it
        // once before reading changed.
        synchronized (load) {
            if (!load.initialized) {
                load.initialize();
            }
        }
        if (load.changed) {
            Log.i("[UNWFC]-- Util", "needToRefreshLoad imsupdate.json changed");
            return true;
        }
        return false;
    }

    public static void notifyTtyPreferredModeChanged(Context context, int ttyMode) throws RemoteException {
        // Any failure while building or sending the broadcast is logged and rethrown as a
        // RemoteException carrying the original message.
        try {
            Intent intent = new Intent("android.telecom.action.TTY_PREFERRED_MODE_CHANGED");
            intent.putExtra("android.telecom.intent.extra.TTY_PREFERRED", ttyMode);
            context.sendBroadcast(intent);
        } catch (Throwable th) {
            Log.i("[UNWFC]-- Util", "exception in notifyTtyPreferredModeChanged " + th.getMessage());
            throw new RemoteException(th.getMessage());
        }
    }

    public static ProvisioningConfig queryWfcSettings(Context context, String mccMnc, String gid1, String salesCode) {
        String gid1OrDefault = gid1;
        // The result starts with the caller's mccMnc, gid1 and salesCode and null for the other
        // fields; the row values are filled in only after exactly one matching row is found.
        ProvisioningConfig provisioningConfig = new ProvisioningConfig(mccMnc, gid1, null, salesCode, null, null, null, null);
        Log.i("[UNWFC]-- Util", "mccmnc : " + mccMnc + " gid1 : " + gid1 + " sales : " + salesCode);
        Uri parse = Uri.parse("content://com.sec.unifiedwfc.wfcprovider/WfcSettings");
        String[] projection = {"gid1", "gid2", "provisioning_type", "ui_type", "configure_elements"};
        // Without mccMnc, the first query filters on the sales code alone.
        String selection = mccMnc == null ? VzwOptInUtils.concat3("salescode='", salesCode, "'") : "operatornumeric='" + mccMnc + "' and salescode='" + salesCode + "'";
        Cursor cursor = null;
        try {
            try {
                cursor = context.getContentResolver().query(parse, projection, selection, null, null);
                Log.i("[UNWFC]-- Util", "cursor: " + cursor + "selection : " + selection);
                // A missing gid1 is compared as "0", the value that marks a generic row.
                if (gid1 == null) {
                    gid1OrDefault = "0";
                }
                if (cursor != null) {
                    // When several rows share the operator and gid1 was given, the query is
                    // narrowed to that gid1 with gid2 '0'.
                    if (1 < cursor.getCount() && gid1 != null) {
                        cursor.close();
                        String updatedSelection = buildOperatorSelection(mccMnc, salesCode, gid1OrDefault, "0");
                        Log.i("[UNWFC]-- Util", "updated selection : " + updatedSelection);
                        cursor = context.getContentResolver().query(parse, projection, updatedSelection, null, null);
                        if (cursor == null) {
                            throw new Exception();
                        }
                    }
                    // Any count other than one, either zero rows or several left after the first
                    // query, triggers a requery for the generic gid1 '0' and gid2 '0' row. That
                    // requery must then return exactly one row.
                    if (1 != cursor.getCount()) {
                        Log.i("[UNWFC]-- Util", "BUG in CONFIGURATION : " + cursor.getCount());
                        cursor.close();
                        String defaultSelection = buildOperatorSelection(mccMnc, salesCode, "0", "0");
                        Log.i("[UNWFC]-- Util", "Requerying " + defaultSelection);
                        cursor = context.getContentResolver().query(parse, projection, defaultSelection, null, null);
                        if (cursor == null) {
                            throw new Exception();
                        }
                        if (1 != cursor.getCount()) {
                            Log.i("[UNWFC]-- Util", "BUG in CONFIGURATION  after Requery: " + cursor.getCount());
                            throw new Exception();
                        }
                    }
                    cursor.moveToFirst();
                    String rowGid1 = cursor.getString(cursor.getColumnIndexOrThrow("gid1"));
                    Log.i("[UNWFC]-- Util", "GID1 entry : " + rowGid1);
                    // The chosen row passes if its gid1 is "0" or equals the requested gid1
                    // ignoring case. For example, a request for "A1" accepts rows "0" and "a1" and
                    // rejects "B2".
                    if (!"0".equals(rowGid1) && !gid1OrDefault.equalsIgnoreCase(rowGid1)) {
                        Log.i("[UNWFC]-- Util", "GID1 NOT MATCHING : " + cursor.getCount());
                        throw new Exception();
                    }
                    provisioningConfig.provisioningType = cursor.getString(cursor.getColumnIndexOrThrow("provisioning_type"));
                    provisioningConfig.uiType = cursor.getString(cursor.getColumnIndexOrThrow("ui_type"));
                    provisioningConfig.configureElements = cursor.getString(cursor.getColumnIndexOrThrow("configure_elements"));
                }
                // A null cursor from the first query returns the config without any row values and
                // without the open-carrier defaults.
                if (cursor == null) {
                    return provisioningConfig;
                }
            } catch (Exception e) {
                Log.i("[UNWFC]-- Util", "It is OpenCarrier");
                provisioningConfig.provisioningType = "100";
                provisioningConfig.uiType = "100";
                provisioningConfig.configureElements = "0,0,0,0,0,0,0,0,0,2";
                provisioningConfig.openCarrier = true;
                if (cursor != null) {
                    cursor.close();
                }
                return provisioningConfig;
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // On success the matched row's values are already copied, so the cursor is closed before
        // the result is returned.
        cursor.close();
        return provisioningConfig;
    }
}
