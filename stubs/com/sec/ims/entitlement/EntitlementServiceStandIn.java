// Stand-in for the phone's TS.43 entitlement service, which answers the app's entitlement check
// (EntitlementClient.checkEntitlement) with a status broadcast to the app's Ts43EntitlementReceiver.
// The start host registers it on the app's context, as the phone has it running.
package com.sec.ims.entitlement;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Answers a VoWiFi entitlement check for the line of phoneId. A line that has not yet been through
 * the carrier's service flow (the web sheet where the user gives the emergency address) needs it:
 * activation mode 2, with the service flow URL and user data of that line. When the line asks again
 * (the app asks again once the web sheet reports the entitlement changed), it is entitled: mode 3.
 * The carrier's web sheet server is not here; the service flow URL stays on this machine.
 */
public final class EntitlementServiceStandIn extends BroadcastReceiver {
    static final String ACTION_CHECK = "com.sec.unifiedwfc.action.CHECK_TS43_ENTITLEMENT";
    static final ComponentName STATUS_RECEIVER =
            new ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.ts43.Ts43EntitlementReceiver");

    /** Lines (subscription and operator) whose service flow has been handed out. */
    private final Set<String> serviceFlowGiven = new HashSet<>();

    public static void install(Context context) {
        context.registerReceiver(new EntitlementServiceStandIn(), new IntentFilter(ACTION_CHECK), Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent request) {
        int phoneId = request.getIntExtra("phoneId", 0);
        SubscriptionInfo sim = context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(phoneId);
        int subId = sim == null ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : sim.getSubscriptionId();
        TelephonyManager line = context.getSystemService(TelephonyManager.class).createForSubscriptionId(subId);
        String operator = line == null ? "" : line.getSimOperator();
        String userData = "entitlement_name=VoWiFi&subscription_id=" + subId + "&operator=" + Uri.encode(operator);
        int mode = serviceFlowGiven.add(subId + "/" + operator) ? 2 : 3;
        context.sendBroadcast(new Intent().setComponent(STATUS_RECEIVER)
                .putExtra("phoneId", phoneId)
                .putExtra("vowifiActivationMode", mode)
                .putExtra("serviceflow_url", "http://localhost/ts43/serviceflow")
                .putExtra("serviceflow_userdata", userData));
    }
}
