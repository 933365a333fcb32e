package com.valsaro.dm.ms

import app.carrier.PackageChecks
import app.net.WorkScheduler
import app.tasks.WorkRequestBuilder
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.valsaro.dm.ms.configuration.ConfigurationWork

/**
 * Broadcast receiver for configuration-related events.
 * Triggers configuration updates on boot, app upgrade and removal of the trusted package.
 */
class ConfigurationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        intent ?: return
        val action = intent.action ?: return
        context.packageName

        when (action) {
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED -> {
                // App upgraded or device booted - trigger config refresh
                val work = WorkRequestBuilder(ConfigurationWork::class.java).build()
                WorkScheduler.getInstance(context).enqueue(
                    "smf_config_work",
                    4,
                    work
                )
            }

            Intent.ACTION_PACKAGE_FULLY_REMOVED -> {
                // A package was removed - check whether it was the trusted package
                val removedPackage = intent.data?.schemeSpecificPart
                val trustedPackage = PackageChecks.findTrustedPackage(context)
                if (!trustedPackage.isNullOrEmpty() && trustedPackage == removedPackage) {
                    // Trusted package removed - trigger config refresh
                    val work = WorkRequestBuilder(ConfigurationWork::class.java).build()
                    WorkScheduler.getInstance(context).enqueue(
                        "smf_config_work",
                        4,
                        work
                    )
                }
            }
        }

        if (isOrderedBroadcast) {
            resultCode = Activity.RESULT_OK
        }
    }
}
