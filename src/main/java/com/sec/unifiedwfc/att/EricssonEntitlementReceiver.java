/*
 * Turns an entitlement result broadcast into an EntitlementWorker run on the WfcRepository
 * executor, so onReceive only reads extras and returns. It passes on the success flag, the
 * toggle-off flag, one error code and the slot index.
 */
package com.sec.unifiedwfc.att;

import app.common.log.VzwOptInUtils;

import app.messaging.WfcRepository;

import app.mellabex.EntitlementWorker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class EricssonEntitlementReceiver extends BroadcastReceiver {
  private static final String TAG = "[UNWFC]-- NSDS-Rcv";

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent == null) {
      Log.e(TAG, "Entitlement receiver has null intent");
      return;
    }
    Log.i(TAG, "Entitlement receiver");
    boolean booleanExtra = intent.getBooleanExtra("request_status", false);
    boolean booleanExtra2 = intent.getBooleanExtra("req_toggle_off_op", false);
    ArrayList integerArrayListExtra = intent.getIntegerArrayListExtra("error_codes");
    // i ends as the first non-null entry of error_codes, e.g. [null, 42, 7] gives 42; a missing,
    // empty or all-null list leaves 0.
    int i = 0;
    if (integerArrayListExtra != null) {
      int i2 = 0;
      while (true) {
        if (i2 >= integerArrayListExtra.size()) {
          break;
        }
        Integer num = (Integer) integerArrayListExtra.get(i2);
        if (num != null) {
          int intValue = num.intValue();
          i = intValue;
          VzwOptInUtils.logInt(intValue, "DetailErrorCode: ", TAG);
          break;
        }
        i = 0;
        i2++;
      }
    } else {
      Log.i(TAG, "No err codes extras");
    }
    // Slot defaults to 0 when the extra is absent.
    int intExtra = intent.getIntExtra("com.sec.vsim.ericssonnsds.SIM_SLOT_IDX", 0);
    Log.i(TAG, "entitlement " + (booleanExtra ? "success" : "failure") + " toggleOffToken :" + booleanExtra2 + " phoneId : " + intExtra + " err code : " + i);
    WfcRepository.instance.executor.execute(new EntitlementWorker(Boolean.valueOf(booleanExtra), Boolean.valueOf(booleanExtra2), i, intExtra));
    Log.i(TAG, "Entitlement receiver done");
  }
}
