/*
 * Switches the VowifiEnablement and OAuthAuthorize activities on or off, depending on the package
 * that PackageChecks.findTrustedPackage resolves. If it names another package, both activities are
 * disabled. If it names this app or nothing, both are enabled, unless both already read as
 * enabled. The work reports success in every case and ignores whether the settings took effect.
 */
package com.valsaro.dm.ms.configuration

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.carrier.PackageChecks
import com.valsaro.dm.ms.activities.OAuthAuthorize
import com.valsaro.dm.ms.activities.VowifiEnablement

class ConfigurationWork(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

  private val context: Context = appContext

  override fun doWork(): Result {
    val resolvedPackage = PackageChecks.findTrustedPackage(context)
    // A null or empty result counts the same as this app's own package and leads to enabling.
    if (!resolvedPackage.isNullOrEmpty() && resolvedPackage != context.packageName) {
      // The resolved package is not this app, so the activities are switched off
      setActivitiesEnabled(context, false)
    }
    else {
      val pm = context.packageManager
      val vowifiEnablementComponent =
        ComponentName(context.packageName, VowifiEnablement::class.java.name)

      val oAuthAuthorizeComponent =
        ComponentName(context.packageName, OAuthAuthorize::class.java.name)

      // A component never set in code reads as COMPONENT_ENABLED_STATE_DEFAULT rather than
      // ENABLED, so a first run still goes on to enable both.
      val vowifiState = pm.getComponentEnabledSetting(vowifiEnablementComponent)

      // if already setup ready and enabled then skip the setup work
      if (pm.getComponentEnabledSetting(oAuthAuthorizeComponent) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED &&
          vowifiState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
        return Result.success()
      }
      setActivitiesEnabled(context, true)
    }

    return Result.success()
  }

  companion object {
    /**
     * Returns true only when both components read back with the requested state.
     */
    private fun setActivitiesEnabled(
      context: Context, enabled: Boolean
    ): Boolean {
      val pm = context.packageManager
      val vowifiEnablementComponent =
        ComponentName(context.packageName, VowifiEnablement::class.java.name)

      val oAuthAuthorizeComponent =
        ComponentName(context.packageName, OAuthAuthorize::class.java.name)

      val state =
        if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        else PackageManager.COMPONENT_ENABLED_STATE_DISABLED

      // DONT_KILL_APP keeps the app's process alive while its components change state.
      pm.setComponentEnabledSetting(vowifiEnablementComponent, state, PackageManager.DONT_KILL_APP)
      pm.setComponentEnabledSetting(oAuthAuthorizeComponent, state, PackageManager.DONT_KILL_APP)

      //Verify that both have been set correctly
      val vowifiEnabled = pm.getComponentEnabledSetting(vowifiEnablementComponent) == state
      val oAuthEnabled = pm.getComponentEnabledSetting(oAuthAuthorizeComponent) == state

      return vowifiEnabled && oAuthEnabled
    }
  }
}
