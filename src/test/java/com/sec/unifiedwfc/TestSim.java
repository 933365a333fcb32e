package com.sec.unifiedwfc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * One SIM in slot 0 as subscription 1. Robolectric's TelephonyManager.createForSubscriptionId
 * answers null unless a manager is registered for the id (a device always has one): the default
 * manager answers for subscription 1 and for the default data subscription (none here) that a slot
 * without an active subscription falls back to.
 */
public final class TestSim {
    public static final int SUB_ID = 1;

    private TestSim() {
    }

    public static TelephonyManager insert(Context context, String operatorNumeric, String lineNumber) {
        SubscriptionManager subscriptions = context.getSystemService(SubscriptionManager.class);
        shadowOf(subscriptions).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(SUB_ID).setSimSlotIndex(0).buildSubscriptionInfo());
        shadowOf(subscriptions).setPhoneNumber(SUB_ID, lineNumber);
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimOperator(operatorNumeric);
        shadowOf(telephony).setLine1Number(lineNumber);
        for (int subId : new int[] {SUB_ID, SubscriptionManager.INVALID_SUBSCRIPTION_ID}) {
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(subId, telephony);
        }
        return telephony;
    }

    /** No SIM: the device still answers for the invalid subscription with its default manager. */
    public static void none(Context context) {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.INVALID_SUBSCRIPTION_ID, telephony);
    }
}
