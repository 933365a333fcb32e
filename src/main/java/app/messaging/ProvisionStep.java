package app.messaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ux.EnumHelper;

/** Interface representing a provisioning step. */
public interface ProvisionStep {

    /** Returns whether this provisions step is enabled. */
    boolean isEnabled();

    /** Returns whether this step should be skipped. Defaults to false. */
    default boolean isSkipped() {
        // Steps are never skipped unless an implementation overrides this.
        return false;
    }

    /**
     * Starts the provisioning process for this step.
     *
     * @param parentActivity the parent activity that initiates the provisions step.
     * @param bundle optional Bundle to pass additional data.
     * @return an Intent to launch the activity for this provisions step.
     */
    Intent startProvisioning(Activity parentActivity, Bundle bundle);

    /** Returns the optional fallback Intent, or null if none.
        @return Intent for fallback or null. */
    default Intent getFallbackIntent() {
        // Null means this step has no fallback intent.
        return null;
    }

    // Creates a new state holder for this step.
    default EmergencyAddressUpdater createStateHolder() {
        // Each call builds a new holder, so no state is shared between calls.
        return new EnumHelper();
    }
}
