/*
 * Answers a query broadcast by echoing its token to the action named in responseReceiver, along
 * with launch details and flags. It also saves that action and token per phoneId in ConfigStore.
 * sendResponseToSnT later reuses the stored pair to report whether activation completed, is still
 * in progress or was cancelled.
 */
package com.sec.unifiedwfc.att;

import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;

import app.wfc.util.ConfigStore;

import com.sec.unifiedwfc.VoWifiApplication;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class VoWifiSnTReceiver extends BroadcastReceiver {
  private static final String TAG = "[UNWFC]-- ATT-SnTRcv";

  /**
   * z true gives configured, not in progress, Complete. z false gives not configured, with
   * inProgress and launchReason taken from activation_inprogress: true gives Complete, false gives
   * Cancel. Missing stored values fall back to "0".
   */
  public static void sendResponseToSnT(VoWifiApplication voWifiApplication, boolean z, int i) {
    Log.i(TAG, "sendResponseToSnT");
    Intent intent = new Intent(ConfigStore.getString(i, voWifiApplication, "SnTRespRcvr", "0"));
    intent.putExtra("token", ConfigStore.getString(i, voWifiApplication, "SnTToken", "0"));
    intent.putExtra("eligible", true);
    if (z) {
      intent.putExtra("configured", true);
      intent.putExtra("inProgress", false);
      intent.putExtra("launchReason", "Complete");
    } else {
      intent.putExtra("configured", false);
      if (ConfigStore.getBoolean(i, voWifiApplication, "activation_inprogress", false)) {
        intent.putExtra("inProgress", true);
        intent.putExtra("launchReason", "Complete");
      } else {
        intent.putExtra("inProgress", false);
        intent.putExtra("launchReason", "Cancel");
      }
    }
    voWifiApplication.sendBroadcast(intent);
    WfcUtil.dumpIntent(intent);
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    Log.i(TAG, "VoWifiSnTReceiver");
    if (intent == null) {
      return;
    }
    // Throws ClassCastException unless the application context is a VoWifiApplication.
    VoWifiApplication voWifiApplication = (VoWifiApplication) context.getApplicationContext();
    PackageManager packageManager = context.getPackageManager();
    Log.i(TAG, "Sending response");
    String appVersionName = WfcUtil2.getAppVersionName(context);
    String stringExtra = intent.getStringExtra("responseReceiver");
    String stringExtra2 = intent.getStringExtra("token");
    String stringExtra3 = intent.getStringExtra("launchType");
    int intExtra = intent.getIntExtra("phoneId", 0);
    // Overwrites any pair stored earlier for this phoneId; sendResponseToSnT reads it back.
    ConfigStore.putString(intExtra, context, "SnTRespRcvr", stringExtra);
    ConfigStore.putString(intExtra, context, "SnTToken", stringExtra2);
    Intent intent2 = new Intent(stringExtra);
    intent2.putExtra("token", stringExtra2);
    intent2.putExtra("launchSource", "com.sec.unifiedwfc.LaunchUnifiedActivity");
    intent2.putExtra("launchPackageName", "com.sec.unifiedwfc");
    intent2.putExtra("cellConnectionRequired", false);
    intent2.putExtra("voiceConnectionRequired", false);
    intent2.putExtra("networkConnectionRequired", false);
    intent2.putExtra("internetConnectionRequired", true);
    intent2.putExtra("optimizedSupport", "handset");
    intent2.putExtra("languagesSupported", "en");
    intent2.putExtra("multipleAccounts", false);
    intent2.putExtra("editAccounts", false);
    // launchVersion is left out when no version name is found.
    if (appVersionName != null) {
      intent2.putExtra("launchVersion", appVersionName);
    }
    // Only AppTray launches report state. configured comes from the MDN cache, and inProgress is
    // true only when not configured and activation_inprogress is set; e.g. cache true gives
    // configured true, inProgress false.
    if ("AppTray".equals(stringExtra3)) {
      boolean checkMdnCache = VoWifiApplication.checkMdnCache(intExtra);
      boolean z = !checkMdnCache ? ConfigStore.getBoolean(intExtra, voWifiApplication, "activation_inprogress", false) : false;
      intent2.putExtra("configured", checkMdnCache);
      intent2.putExtra("inProgress", z);
    }
    try {
      // 2 is COMPONENT_ENABLED_STATE_DISABLED, so eligible is false only when that activity is
      // explicitly disabled. Default or enabled gives true, and an unknown component
      // (IllegalArgumentException) gives false.
      intent2.putExtra("eligible", true ^ (2 == packageManager.getComponentEnabledSetting(new ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.LaunchUnifiedActivity"))));
    } catch (IllegalArgumentException unused) {
      intent2.putExtra("eligible", false);
      Log.e(TAG, "Please check com.sec.unifiedwfc.LaunchUnifiedActivity");
    }
    context.sendBroadcast(intent2);
    WfcUtil.dumpIntent(intent);
    WfcUtil.dumpIntent(intent2);
  }
}
