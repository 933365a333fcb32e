/*
 * Supplies the Wi-Fi Calling entry for an external settings screen and handles toggles of its
 * switch. onCreateData stores the context that call and onCheckedChanged later read, so it must
 * run before either. When asked to update or list menus, call works out whether the entry is
 * visible, enabled and checked from system settings, WfcUtil helpers and WfcSettingsDb. It then
 * publishes a visible entry under the key for the current single- or dual-SIM mode, plus a hidden
 * entry under the other key, and reports both as changed. Toggling the switch starts an activity
 * and changes no value directly.
 */
package com.sec.unifiedwfc.ux.settings;

import app.listeners.NotificationUtilsKt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.sec.unifiedwfc.R;

import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.WfcSettingsDb;

import com.samsung.android.settings.external.DynamicMenuData;
import com.samsung.android.settings.external.ExternalSettingsProvider;

import app.widget.SettingsTask;

public class WfcSettingsConnProvider extends ExternalSettingsProvider {
    public Context context;
    /**
     * Hold the two menu keys chosen by the most recent menu update; both are empty until then.
     */
    public String currentKey = "";
    public String otherKey = "";

     public static final int DEFAULT_FLAG;

    @Override
    public final Bundle call(String method, String arg, Bundle bundle) {
        Log.i("[UNWFC]-- WfcSetConnProv", "call : " + method + " arg :" + arg);

        DynamicMenuData subDualWifiCallTui;
        DynamicMenuData subWifiCallTui;
        // Any other method goes straight to the superclass with no menu work.
        if ("updateMenuData".equals(method) || method.equals("get_menu_list")) {
            Context context = this.context;

            final boolean isSingleWfcCall = !WfcUtil2.isDuosSetting(context);
            final String callKey = context.getString(R.string.ns_settings_wfc_title_connections_call);
            final String connectionsKey = context.getString(R.string.ns_settings_wfc_title_connections_key);
            WfcRepository wfcRepository = WfcRepository.instance;
            Log.i("[UNWFC]-- WfcSetConnProv", "REPO Epdg : " + wfcRepository.wfcManager + "REPO ViewModel : " + wfcRepository.viewModel);
            boolean isVoWifiMenuOn = WfcUtil2.isVoWifiMenuOn(this.context);
            boolean visible = false;
            boolean checked = true;
            // When the VoWiFi menu is off, the entry stays hidden whatever the per-phone flags
            // say.
            if (!isVoWifiMenuOn) {
                Log.i("[UNWFC]-- ", "settings disabled by vowifi menu enable");
                visible = false;
            } else {
                boolean menu1Enabled = Settings.System.getInt(this.context.getContentResolver(), "wfc_setting_menu1", 0) == 1;
                boolean menu2Enabled = Settings.System.getInt(this.context.getContentResolver(), "wfc_setting_menu2", 0) == 1;
                if (isSingleWfcCall) {
                    // Follow the menu flag of the phone that has VoWiFi enabled
                    if (WfcUtil2.getVoWifiEnabledPhoneId(this.context) != 0) {
                        menu1Enabled = menu2Enabled;
                    }
                    visible = menu1Enabled;
                } else if (menu1Enabled || menu2Enabled) {
                    visible = true;
                }
            }
            Log.i("[UNWFC]-- WfcSetConnProv", "settings connections menu runnable : " + isSingleWfcCall + " visible : " + visible);
            final boolean menuVisible = visible & true;
            // SettingsTask is posted to the main looper, so it runs on the main thread with the
            // computed visibility.
            new Handler(Looper.getMainLooper()).post(new SettingsTask(this.context, menuVisible));
            boolean isInSatelliteMode = WfcUtil.isInSatelliteMode(this.context);
            // In dual mode the entry is disabled only in satellite mode. In single mode it is also
            // disabled during a CS or ePDG call on the subscription of the VoWiFi-enabled phone.
            boolean enabled = !isSingleWfcCall ? !isInSatelliteMode : (WfcUtil.isInCsorEpdgCall(this.context, WfcUtil2.getSubscriptionId(this.context, WfcUtil2.getVoWifiEnabledPhoneId(this.context))) || isInSatelliteMode) ? false : true;
            this.currentKey = isSingleWfcCall ? callKey : connectionsKey;
            this.otherKey = isSingleWfcCall ? connectionsKey : callKey;
            DynamicMenuData.Builder builder = new DynamicMenuData.Builder().setKey(this.currentKey).setTitle(WfcUtil2.getWfcMenuTitle(this.context, !isSingleWfcCall)).setVisible(menuVisible).setEnabled(enabled);
            if (!isSingleWfcCall) {
                // In dual mode the entry shows as checked if either read is nonzero; the two reads
                // differ only in their last argument.
                int intWithDefault = WfcSettingsDb.getIntWithDefault(this.context, "wifi_call_enable", 0, 0);
                int intWithDefault2 = WfcSettingsDb.getIntWithDefault(this.context, "wifi_call_enable", 0, 1);
                if (intWithDefault == 0 && intWithDefault2 == 0) {
                    checked = false;
                }
            } else if (WfcSettingsDb.getInt2(this.context, "wifi_call_enable") != 1) {
                checked = false;
            }
            subDualWifiCallTui = builder.setChecked(checked).build();
            // The other mode's key is published as hidden, so only one of the two keys is shown at
            // a time.
            subWifiCallTui  = new DynamicMenuData.Builder().setKey(this.otherKey).setVisible(false).build();
            addMenuData(subDualWifiCallTui);
            addMenuData(subWifiCallTui);
            // Both keys are reported, so the host refreshes the shown entry and the hidden one.
            reportDataChange(this.currentKey);
            reportDataChange(this.otherKey);
        }
        return super.call(method, arg, bundle);
    }

    @Override
    public final boolean onCheckedChanged(String key, boolean isChecked) {
        Log.i("[UNWFC]-- WfcSetConnProv", "onCheckedChanged");
        WfcRepository wfcRepository = WfcRepository.instance;
        // If the repository's view model or manager is missing, no activity is launched and false
        // is returned at once.
        if (wfcRepository.viewModel == null || wfcRepository.wfcManager == null) {
            Log.w("[UNWFC]-- WfcSetConnProv", "provider created without application");
            return false;
        }
        try {
            // The new switch state is passed in the launch intent. Every path returns false.
            this.context.startActivity(NotificationUtilsKt.createQsTileIntent(true, isChecked));
            return false;
        } catch (ActivityNotFoundException ex) {
            Log.e("[UNWFC]-- WfcSetConnProv", "Check epdg wfc controller about launch unified status");
            return false;
        }
    }

    @Override
    public final void onCreateData() {
        Log.i("[UNWFC]-- WfcSetConnProv", "onCreateData");
        // Saved here for call and onCheckedChanged, which read this field instead of fetching the
        // context themselves.
        this.context = getContext();
    }

    static {
        DEFAULT_FLAG = 0;
    }
}
