/*
 * Schedules the ConfigurationWork job in response to three system broadcasts: device boot,
 * replacement of this app's own package, and full removal of a package. A removal counts only when
 * the removed package is the one ConfiguredPackageProvider reports as configured. Matching
 * broadcasts enqueue one one-time request under the fixed unique name "smf_config_work" with an
 * append-or-replace policy, so every trigger goes to the same named work.
 */
package com.evdaro.ms.smf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evdaro.ms.smf.configuration.ConfigurationWork;

import h6.Checks;

import o1.ExistingWorkPolicy;
import o1.OneTimeWorkRequest;
import o1.WorkManager;
import o1.WorkRequest;

import s5.ConfiguredPackageProvider;

public final class ConfigurationReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Checks.checkParameter(context, "");
        String action = intent == null ? null : intent.getAction();
        if (action == null) return;
        String packageName = context.getPackageName();
        boolean scheduleWork = false;
        // The hash only picks a case, and equals() then confirms the exact action. Any other
        // action, or a different string with a colliding hash, leaves scheduleWork false.
        switch (action.hashCode()) {
            case 798292259:
                scheduleWork = action.equals("android.intent.action.BOOT_COMPLETED");
                break;
            case 1737074039:
                scheduleWork = action.equals("android.intent.action.MY_PACKAGE_REPLACED");
                break;
            case 1580442797:
                if (action.equals("android.intent.action.PACKAGE_FULLY_REMOVED")) {
                    Uri data = intent.getData();
                    // Package broadcasts carry a "package:<name>" URI, so the scheme-specific part
                    // is the removed package's name. It is null when the intent has no data.
                    String schemeSpecificPart = data != null ? data.getSchemeSpecificPart() : null;
                    CharSequence configuredPackage = ConfiguredPackageProvider.getConfiguredPackage(context);
                    // A null or empty configured package means none is set, so a package removal
                    // never schedules work.
                    boolean z = configuredPackage == null || configuredPackage.length() == 0;
                    // Only react when the removed package is the configured one
                    scheduleWork = !z && Checks.areEqual((Object) configuredPackage, (Object) schemeSpecificPart);
                }
                break;
        }
        if (scheduleWork) {
            WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> a =
                    new OneTimeWorkRequest.Builder(ConfigurationWork.class);
            WorkRequest build = a.b();
            Checks.checkExpression(build, "");
            OneTimeWorkRequest oneTimeWorkRequest = (OneTimeWorkRequest) build;
            WorkManager.getInstance(context).f("smf_config_work", ExistingWorkPolicy.APPEND_OR_REPLACE, oneTimeWorkRequest);
        }
        // Result codes only apply to ordered broadcasts, so the code is set only when the
        // broadcast is ordered.
        if (isOrderedBroadcast()) {
            setResultCode(-1);
        }
    }
}
