package app.messaging;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Provision starter for VoWifi or XaaServiceSetup provision, selected by type:
 * 0 starts with an empty intent, 1 opens the VoWifi settings, any other value runs the XAA service setup.
 */
public final class ProvisionStarter implements ProvisionStep {
    public final int type;

    public ProvisionStarter(int type) {
        this.type = type;
    }

    /** Returns whether this provisions step is enabled. */
    @Override
    public final boolean isEnabled() {
        // All three branches return false, so this step reports disabled whatever the type.
        switch (type) {
            case 0:
                return false;
            case 1:
                return false;
            default:
                return false;
        }
    }

    /**
     * Starts the provisioning process for this step.
     *
     * @param parentActivity the parent activity that initiates the provisions step.
     * @param extras optional Bundle to pass additional data.
     * @return an Intent to launch the activity for this provisions step.
     */
    @Override
    public final Intent startProvisioning(Activity parentActivity, Bundle extras) {
        switch (type) {
            // Type 0 returns an intent with no component or extras set.
            case 0: {
                Log.i("[UNWFC]-- Provision", "startProvisioning");
                Intent xaaIntent = new Intent();
                return xaaIntent;
            }
            case 1: {
                Log.i("[UNWFC]-- Provision", "startProvisioning");
                Intent vowifiIntent = new Intent();
                vowifiIntent.setComponent(new ComponentName("com.sec.unifiedwfc",
                    "com.sec.unifiedwfc.ux.activities.VoWifiSettingsActivity"));

                // Caller extras are copied first so the launch_mode put below overrides any
                // launch_mode they carry.
                if (extras != null) {
                    vowifiIntent.putExtras(extras);
                }
                vowifiIntent.putExtra("launch_mode", 0);
                return vowifiIntent;
            }
            default: {
                Log.i("[UNWFC]-- Provision", "XAA startProvisioning");
                Intent xaaIntent = new Intent();

                // The returned intent stays empty; this branch's effect is storing the MDN for the
                // VoWifi-enabled phone.
                int phoneId = WfcUtil.getVoWifiEnabledPhoneId(parentActivity);
                //make sure to save MDN
                Log.i("[UNWFC]-- Util", "saveVowifiMdn");
                String mdn = WfcUtil.getMdn2(parentActivity, phoneId);
                // A null MDN is stored as "0", so the settings database never receives null here.
                WfcSettingsDb.setMdn(phoneId, parentActivity, mdn != null ? mdn : "0");
                return xaaIntent;
            }
        }
    }
}
