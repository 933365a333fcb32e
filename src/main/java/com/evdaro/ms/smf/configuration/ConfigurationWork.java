/*
 * Background work that enables or disables six of this app's activities, based on which package
 * ConfiguredPackageProvider reports. When no package is configured, or the configured one is this
 * app, the six are made explicitly enabled. When another package is configured, they are disabled.
 * applyComponentState writes the state to all six and then reads it back. The work ends with the
 * same result call on every path.
 */
package com.evdaro.ms.smf.configuration;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import h6.DefaultMarker;
import h6.Checks;

import s5.ConfiguredPackageProvider;

public final class ConfigurationWork extends Worker {
    /**
     * The context WorkManager passes in, kept so the work can reach the package name,
     * PackageManager and configured-package lookup.
     */
    private final Context appContext;

    /**
     * Holds no state; both constructors do nothing.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The DefaultMarker argument is ignored; this just delegates to the private constructor.
         */
        public Companion(DefaultMarker defaultMarker) {
            this();
        }
    }

    public ConfigurationWork(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        Checks.checkParameter(context, "");
        Checks.checkParameter(workerParameters, "");
        this.appContext = context;
    }

    /**
     * Sets all six components to one state, then reads each back and returns true only if all six
     * now report that state. Example: z=false gives i=2, and if any component still reads 1, the
     * result is false.
     */
    private static boolean applyComponentState(Context context, boolean z) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.evdaro.ms.smf.activities.VolteHelpActivity");
        ComponentName componentName2 = new ComponentName(context.getPackageName(), "com.evdaro.ms.smf.activities.CallingPlusHelpActivity");
        ComponentName componentName3 = new ComponentName(context.getPackageName(), "com.evdaro.ms.smf.activities.CallingPlusQuickStartActivity");
        ComponentName componentName4 = new ComponentName(context.getPackageName(), "com.evdaro.ms.smf.activities.VowifiEnablement");
        ComponentName componentName5 = new ComponentName(context.getPackageName(), "com.evdaro.ms.smf.activities.OAuthAuthorize");
        ComponentName componentName6 = new ComponentName(context.getPackageName(), "com.evdaro.ms.smf.activities.PermissionsActivity");
        // 1 and 2 are PackageManager's explicit enabled and disabled states.
        int i = z ? 1 : 2;
        // Flag 1 is DONT_KILL_APP, so changing the state does not stop the app's process while the
        // work runs.
        packageManager.setComponentEnabledSetting(componentName, i, 1);
        packageManager.setComponentEnabledSetting(componentName2, i, 1);
        packageManager.setComponentEnabledSetting(componentName3, i, 1);
        packageManager.setComponentEnabledSetting(componentName4, i, 1);
        packageManager.setComponentEnabledSetting(componentName5, i, 1);
        packageManager.setComponentEnabledSetting(componentName6, i, 1);
        // Reading the state back confirms that each write took effect, rather than assuming it
        // did.
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
        int componentEnabledSetting2 = packageManager.getComponentEnabledSetting(componentName2);
        int componentEnabledSetting3 = packageManager.getComponentEnabledSetting(componentName3);
        int componentEnabledSetting4 = packageManager.getComponentEnabledSetting(componentName4);
        int componentEnabledSetting5 = packageManager.getComponentEnabledSetting(componentName5);
        int componentEnabledSetting6 = packageManager.getComponentEnabledSetting(componentName6);
        return componentEnabledSetting2 == i && componentEnabledSetting3 == i && componentEnabledSetting4 == i && componentEnabledSetting5 == i && componentEnabledSetting6 == i && componentEnabledSetting == i;
    }

    @Override
    public final ListenableWorker.Result p() {
        Context context = this.appContext;
        String packageName = context.getPackageName();
        CharSequence configuredPackage = ConfiguredPackageProvider.getConfiguredPackage(context);
        // Like the receiver, a null or empty configured package is treated as none being
        // configured.
        boolean z = configuredPackage == null || configuredPackage.length() == 0;
        if (z || Checks.areEqual((Object) configuredPackage, (Object) context.getPackageName())) {
            String packageName2 = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context.getPackageName(), "com.evdaro.ms.smf.activities.VolteHelpActivity");
            ComponentName componentName2 = new ComponentName(context.getPackageName(), "com.evdaro.ms.smf.activities.CallingPlusHelpActivity");
            ComponentName componentName3 = new ComponentName(context.getPackageName(), "com.evdaro.ms.smf.activities.CallingPlusQuickStartActivity");
            ComponentName componentName4 = new ComponentName(context.getPackageName(), "com.evdaro.ms.smf.activities.VowifiEnablement");
            ComponentName componentName5 = new ComponentName(context.getPackageName(), "com.evdaro.ms.smf.activities.OAuthAuthorize");
            ComponentName componentName6 = new ComponentName(context.getPackageName(), "com.evdaro.ms.smf.activities.PermissionsActivity");
            int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
            int componentEnabledSetting2 = packageManager.getComponentEnabledSetting(componentName2);
            int componentEnabledSetting3 = packageManager.getComponentEnabledSetting(componentName3);
            int componentEnabledSetting4 = packageManager.getComponentEnabledSetting(componentName4);
            int componentEnabledSetting5 = packageManager.getComponentEnabledSetting(componentName5);
            int componentEnabledSetting6 = packageManager.getComponentEnabledSetting(componentName6);
            // Only the explicit value 1 counts. A component still at its default state (0) fails
            // this check, even if the manifest enables it.
            boolean z2 = componentEnabledSetting2 == 1 && componentEnabledSetting3 == 1 && componentEnabledSetting4 == 1 && componentEnabledSetting5 == 1 && componentEnabledSetting6 == 1 && componentEnabledSetting == 1;
            // Short-circuit: components are written only when at least one is not already
            // explicitly enabled, which avoids redundant writes on repeated runs.
            if (!z2 && !applyComponentState(context, true)) {
                String packageName3 = context.getPackageName();
            }
        } else {
            // The disable branch writes all six components every time it runs, with no prior state
            // check.
            applyComponentState(context, false);
            String packageName4 = context.getPackageName();
        }
        // The result does not depend on the branch taken or on whether the read-back check passed.
        ListenableWorker.Result result = ListenableWorker.Result.c();
        Checks.checkExpression(result, "");
        return result;
    }
}
