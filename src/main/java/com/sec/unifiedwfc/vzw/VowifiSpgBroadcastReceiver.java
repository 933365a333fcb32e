/*
 * Stores values delivered by two broadcast actions in private SharedPreferences files. The https
 * URL action saves its string extra in one file; the SSO token action saves its extra in a second
 * file, then calls onOptInCancelSuccess for slot 0 and, when the device has more than one phone,
 * slot 1. Any other action is only logged. The two preference fields hold the last opened file and
 * are reassigned on each matching broadcast.
 */
package com.sec.unifiedwfc.vzw;

import app.common.log.VzwOptInUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.samsung.android.util.SemLog;

public class VowifiSpgBroadcastReceiver extends BroadcastReceiver {
    public SharedPreferences httpsUrlPrefs;
    public SharedPreferences ssoTokenPrefs;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SemLog.i("[UNWFC]-- ", "VowifiSpgBroadcastReceiver: onReceive, action is: " + action);
        if (action.equals("action_https_url_broadcast")) {
            // Mode 0 is private; apply writes asynchronously, so the value is visible in memory at
            // once but may reach disk later.
            this.httpsUrlPrefs = context.getSharedPreferences("shared_pref_https_url", 0);

            String string = intent.getExtras().getString("com.sec.epdgtestapp.https_url_link");
            SharedPreferences.Editor edit = this.httpsUrlPrefs.edit();
            edit.putString("shared_pref_https_url", string);
            edit.apply();
            SemLog.i("[UNWFC]-- ", "Shared preference set to: " + string);
            return;
        }
        if (action.equals("action_ssotoken_pref_broadcast")) {
            this.ssoTokenPrefs = context.getSharedPreferences("shared_pref_ssotoken_pref", 0);
            String string2 = intent.getExtras().getString("com.sec.epdgtestapp.ssotoken_pref");
            SharedPreferences.Editor edit2 = this.ssoTokenPrefs.edit();
            edit2.putString("shared_pref_ssotoken_pref", string2);
            edit2.apply();
            VzwOptInUtils.onOptInCancelSuccess(context, 0);
            // Only slots 0 and 1 are handled, the second only on devices reporting more than one
            // phone.
            if (((TelephonyManager) context.getSystemService("phone")).getPhoneCount() > 1) {
                VzwOptInUtils.onOptInCancelSuccess(context, 1);
            }
            SemLog.i("[UNWFC]-- ", "Dummy SSO token preference set");
        }
    }
}
