// Stand-in for the vendor's hidden members on framework classes that android-all lacks
// (TelephonyManager.semGetTelephonyProperty/semGetIsimImpu/semGetCallState/semIsVideoCall,
// WindowManager.LayoutParams.semAddExtensionFlags, Build.VERSION.SEM_FIRST_SDK_INT). Call sites go
// through these static methods. Off-device: the per-phone telephony property is read the platform
// way (android.os.SystemProperties), there is no ISIM and no call, window extension flags are
// ignored, and the first SDK level is the platform's Build.VERSION.DEVICE_INITIAL_SDK_INT.
package com.samsung.android.hidden;

import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

public final class SemHiddenApi {
    public static final int SEM_FIRST_SDK_INT = Build.VERSION.DEVICE_INITIAL_SDK_INT;

    private SemHiddenApi() {
    }

    public static String semGetTelephonyProperty(int phoneId, String property, String defaultValue) {
        return TelephonyManager.getTelephonyProperty(phoneId, property, defaultValue);
    }

    public static String[] semGetIsimImpu(TelephonyManager telephonyManager) {
        return null;
    }

    public static int semGetCallState(TelephonyManager telephonyManager, int slotId) {
        return TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean semIsVideoCall(TelephonyManager telephonyManager) {
        return false;
    }

    public static void semAddExtensionFlags(WindowManager.LayoutParams layoutParams, int flags) {
    }
}
