// Stand-in for the device's vendor per-SIM carrier feature store
// com.samsung.android.feature.SemCarrierFeature. Off-device no carrier feature is loaded: lookups
// return the given default; the carrier id is the one the phone reads from the SIM in that slot
// (TelephonyManager.getSimCarrierId, which the start host sets from -Dstart.carrierid), -1 when the
// slot has no SIM.
package com.samsung.android.feature;

import android.app.ActivityThread;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public final class SemCarrierFeature {
    private static final SemCarrierFeature INSTANCE = new SemCarrierFeature();

    private SemCarrierFeature() {
    }

    public static SemCarrierFeature getInstance() {
        return INSTANCE;
    }

    public String getString(int phoneId, String tag, String defaultValue, boolean forceUpdate) {
        return defaultValue;
    }

    public int getCarrierId(int phoneId, boolean forceUpdate) {
        Context context = ActivityThread.currentApplication();
        SubscriptionInfo sim = context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(phoneId);
        if (sim == null) {
            return TelephonyManager.UNKNOWN_CARRIER_ID;
        }
        return context.getSystemService(TelephonyManager.class).createForSubscriptionId(sim.getSubscriptionId()).getSimCarrierId();
    }
}
