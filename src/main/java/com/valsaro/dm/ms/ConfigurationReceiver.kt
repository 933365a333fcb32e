package com.valsaro.dm.ms

import app.carrier.PackageChecks
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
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
                val work = OneTimeWorkRequest.Builder(ConfigurationWork::class.java).build()
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "smf_config_work",
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    work
                )
            }

            Intent.ACTION_PACKAGE_FULLY_REMOVED -> {
                // A package was removed - check whether it was the trusted package
                val removedPackage = intent.data?.schemeSpecificPart
                val trustedPackage = PackageChecks.findTrustedPackage(context)
                if (!trustedPackage.isNullOrEmpty() && trustedPackage == removedPackage) {
                    // Trusted package removed - trigger config refresh
                    val work = OneTimeWorkRequest.Builder(ConfigurationWork::class.java).build()
                    WorkManager.getInstance(context).enqueueUniqueWork(
                        "smf_config_work",
                        ExistingWorkPolicy.APPEND_OR_REPLACE,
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
