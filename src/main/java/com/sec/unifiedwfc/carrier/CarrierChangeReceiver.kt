/*
 * Reloads one SIM slot's carrier setup when the carrier group changes, then ends the process.
 * onReceive acts only on the carrier-changed action. It reads the phone id (default 0) and the
 * state, and asks SemCarrierFeature for the current carrier id. When the state is LOADED, the id
 * is valid and the group-changed flag is set, it loads CarrierInfo, stores it in WfcRepository,
 * enables it and runs the OMADM opt-in step, in that order, before exiting.
 */
package com.sec.unifiedwfc.carrier

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.common.log.VzwOptInUtils
import app.messaging.CarrierInfo
import app.messaging.WfcRepository
import com.samsung.android.feature.SemCarrierFeature
import kotlin.system.exitProcess

class CarrierChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null && "com.samsung.carrier.action.CARRIER_CHANGED" == intent.action) {
            val phoneId = intent.getIntExtra("com.samsung.carrier.extra.CARRIER_PHONE_ID", 0)
            val state = intent.getStringExtra("com.samsung.carrier.extra.CARRIER_STATE")
            val carrierId = SemCarrierFeature.getInstance().getCarrierId(phoneId, false)
            Log.i(
                TAG,
                "ACTION_CARRIER_CHANGED [" + phoneId + "]: with CarrierState : " + state + "with carrierId : " + carrierId
            )
            // A state other than LOADED or a carrier id of -1 falls to the else branch. A LOADED
            // event whose group flag is false does nothing.
            if ("LOADED" == state && carrierId != -1) {
                val carrierChanged =
                    intent.getBooleanExtra("com.samsung.carrier.extra.CARRIER_GROUP_CHANGED", false)
                VzwOptInUtils.logBoolean("ACTION_CARRIER_CHANGED with carrierGroupChanged : ",
                    TAG,
                    carrierChanged)
                if (carrierChanged) {
                    val carrierInfo: CarrierInfo = CarrierInfo.loadCarrier(context, phoneId)
                    WfcRepository.setCarrier(carrierInfo, phoneId)
                    carrierInfo.enable(context)
                    VzwOptInUtils.onOptInOmadm(context, carrierInfo, phoneId)
                    Log.i(
                        TAG,
                        "Force close app due to change in carrier config...process reload recovery"
                    )
                    // This must stay last, because nothing after it runs. Everything held in
                    // memory under the old carrier is dropped, and the new config is only seen
                    // when the process next starts.
                    exitProcess(0)
                }
            } else VzwOptInUtils.logInt(phoneId, "carrierId == -1, invalid phoneId : ", TAG)
        }
    }

    companion object {
        private const val TAG = "[UNWFC]-- CarrierChangeReceiver"
    }
}
