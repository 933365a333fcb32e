package observer;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

import app.messaging.CanadaProvisioningHandler;
import app.messaging.WfcUtil2;

import com.sec.unifiedwfc.sprint.voltetrial.VoiceNetworksActivity;
import com.sec.unifiedwfc.ux.activities.VoWifiSettingsActivity;

import wfc.e911.E911AddressSender;

/**
 * Content observer of a setting that a screen or task waits on; kind picks the owner's type.
 * Kind 1: the Sprint voice networks screen watches wfc_state.
 * Kind 2: the Canada provisioning handler watches the slot's vowifi_mdn while the web page is
 * open. Kind 4: the settings screen watches System vowifi_menu_enable. Kind 5: the E911 address
 * sender waits for the SSO token provider.
 */
public final class MdnObserver extends ContentObserver {
    public final Object owner;
    public final int kind;

    public MdnObserver(Object owner, Handler handler, int kind) {
        super(handler);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        switch (this.kind) {
            case 1: {
                // The voice networks screen watches the Sprint provider's wfc_state and redraws
                // its switches from the stored state.
                VoiceNetworksActivity activity = (VoiceNetworksActivity) this.owner;
                Log.i("[SPRINT_VOLTE][VoiceNetworksActivity]", "onChange: wfc_state");
                if (activity.listFragment != null && activity.listFragment.isAdded()) {
                    activity.listFragment.initUx(false);
                }
                return;
            }
            case 2: {
                CanadaProvisioningHandler provisioning = (CanadaProvisioningHandler) this.owner;
                // A written MDN means the SIM is provisioned: the handler ends the wait, which
                // keeps Wi-Fi calling on (a timeout without an MDN turns it off).
                provisioning.registered = WfcUtil2.checkVoWiFiMdn2(provisioning.context, provisioning.phoneId);
                Log.i("[UNWFC]-- CanadaProvisioning", "vowifi mdn changed mPhoneId: " + provisioning.phoneId + " mIsSimProvisioned: " + provisioning.registered);
                if (provisioning.registered) {
                    provisioning.handler.sendEmptyMessage(1);
                }
                return;
            }
            case 4: {
                VoWifiSettingsActivity activity = (VoWifiSettingsActivity) this.owner;
                // The screen is rebuilt on its next resume check; a change while it is shown
                // refreshes it now.
                Log.i("[UNWFC]-- VoWifiSettingsActivity", "vowifi_menu_enable changed");
                activity.mMenuState = android.provider.Settings.System.getInt(activity.getApplicationContext().getContentResolver(), "vowifi_menu_enable", 0);
                activity.refreshUI();
                return;
            }
            case 5: {
                E911AddressSender sender = (E911AddressSender) this.owner;
                synchronized (sender.tokenLock) {
                    sender.tokenLock.notifyAll();
                }
                return;
            }
            default:
                return;
        }
    }
}
