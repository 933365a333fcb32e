/*
 * Turns a WAP push SL broadcast into a launch of WapPushAddressUpdateActivity. It does this only
 * when the slot's CSC sales code is DSG and the product is an SE device. It copies the slot,
 * operator numeric, MNO name and the data URI into the activity intent. Any other device only logs
 * an error.
 */
package com.sec.unifiedwfc.wappush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import app.common.log.VzwOptInUtils
import app.messaging.WfcUtil2

class WapPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.i(TAG, "onReceive()")
        // let runs even when action is null. The equality check then fails and nothing happens.
        intent.action.let { action ->
            if ("com.sec.unifiedwfc.action.WAP_PUSH_SL" == action) {
                Log.d(TAG, "Received: " + intent.toUri(0))
                val slot = intent.getIntExtra("slotId", 0)
                val salesCode = WfcUtil2.getCscSalesCodeForPhone(slot)
                val isSeModel = WfcUtil2.isSeDevice(Build.PRODUCT)

                // Case-insensitive, so "dsg" also matches. A null sales code gives false.
                val isDishOperator = "DSG".equals(salesCode, ignoreCase = true)
                VzwOptInUtils.logBoolean("is DSG operator: ", "[UNWFC]-- Util", isDishOperator)

                if (isDishOperator && isSeModel) {
                    val activityIntent = Intent(context, WapPushAddressUpdateActivity::class.java)
                    // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP
                    // with SINGLE_TOP delivers a repeat push to the running instance's
                    // onNewIntent.
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    activityIntent.putExtra("slotId", slot)
                    activityIntent.putExtra(
                        "operator_numeric", intent.getStringExtra("operator_numeric")
                    )
                    activityIntent.putExtra("mno_name", intent.getStringExtra("mno_name"))
                    // A push without data becomes the text "null". Its parsed scheme is null, so
                    // the activity loads nothing.
                    activityIntent.putExtra("url", intent.data.toString())
                    context.startActivity(activityIntent)
                } else {
                    Log.e(
                        TAG, "Aborting WAP PUSH handling from WFC - not supported on device"
                    )
                }
            }
        }
    }

    companion object {
        private const val TAG = "[UNWFC]-- WapPushReceiver"
    }
}
