package app.messaging;

import android.content.Context;

/**
 * Provisioning back end run by ProvisioningTask: turns VoWiFi on or off for a phone, or only
 * updates its emergency address.
 */
public interface EmergencyAddressUpdater {
    ActivationResult enableVoWifi(int phoneId, Context context, boolean enable);

    void updateEmergencyAddress(Context context, int phoneId);
}
