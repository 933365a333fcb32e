/*
 * Hands each non-null broadcast intent to a new NotificationDismisser after logging it. A null
 * intent is logged as an error and ignored.
 */
package com.sec.unifiedwfc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Log.e("[UNWFC]-- ", " NotificationReceiver received null Intent");
            return;
        }
        Log.i("[UNWFC]-- ", "Dismiss notification : " + intent);
        new NotificationDismisser(context).dismiss(intent);
    }
}
