// Stand-in for the phone's NSDS entitlement provider (content://com.samsung.ims.nsds.provider),
// which the start host registers as the phone has it. Requests are updates of
// <request>?slot=N; the answers follow the phone's state for that slot:
// - activate_sim_device activates the device for a slot that holds a SIM and then sends event 0
//   (activation over) to the client of NsdsService; devices/own_activation_status reads
//   "activated" or "deactivated";
// - vowifi_toggle_on / vowifi_toggle_off run the entitlement for the SIM's line and broadcast the
//   result to the app's entitlement receiver: a line with a phone number is entitled (2302, or
//   2303 for the toggle off), a SIM without one is refused (2301); the toggle off's result says
//   so (req_toggle_off_op).
package com.sec.ims.nsds;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NsdsProvider extends ContentProvider {
    private final Set<Integer> activated = new HashSet<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"activation_status"});
        if ("/devices/own_activation_status".equals(uri.getPath())) {
            cursor.addRow(new Object[] {activated.contains(slot(uri)) ? "activated" : "deactivated"});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int slot = slot(uri);
        SubscriptionManager subscriptions = getContext().getSystemService(SubscriptionManager.class);
        SubscriptionInfo sim = subscriptions.getActiveSubscriptionInfoForSimSlotIndex(slot);
        switch (uri.getPath()) {
            case "/activate_sim_device":
                if (sim != null) {
                    activated.add(slot);
                }
                NsdsService.sendEvent(0, slot);
                return 1;
            case "/vowifi_toggle_on":
            case "/vowifi_toggle_off":
                boolean entitled = sim != null && !TextUtils.isEmpty(subscriptions.getPhoneNumber(sim.getSubscriptionId()));
                boolean toggleOff = uri.getPath().endsWith("_off");
                int code = !entitled ? 2301 : toggleOff ? 2303 : 2302;
                getContext().sendBroadcast(new Intent()
                        .setClassName(getContext(), "com.sec.unifiedwfc.att.EricssonEntitlementReceiver")
                        .putExtra("request_status", entitled)
                        .putExtra("req_toggle_off_op", toggleOff)
                        .putIntegerArrayListExtra("error_codes", new ArrayList<>(Collections.singletonList(code)))
                        .putExtra("com.sec.vsim.ericssonnsds.SIM_SLOT_IDX", slot));
                return 1;
            default:
                return 0;
        }
    }

    private static int slot(Uri uri) {
        String slot = uri.getQueryParameter("slot");
        return slot == null ? 0 : Integer.parseInt(slot);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
