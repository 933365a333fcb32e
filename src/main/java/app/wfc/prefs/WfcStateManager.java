/*
 * Tracks provisioning, service, IMS and AP codes for display, and pushes provisioning and service
 * changes through WfcUtils to shared preferences and the settings store. A provisioning change
 * also updates the stored MDN, but only when it differs. A service change may also write the Wi-Fi
 * call enable setting. The context field must be set before setActiveTime or either update method
 * is called.
 */
package app.wfc.prefs;

import app.common.log.VzwOptInUtils;
import android.util.Log;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.util.SemLog;

/**
 * Holds the current provision, service, IMS and AP states as internal codes. Provision and service
 * states are stored only after mapping to state - 1.
 */
public final class WfcStateManager {

    public Context context;

    public int provisionState;

    public int serviceState;

    public int imsState;

    public int apState;

    /**
     * Stored in its own vowifi_active_time file; WfcUtils.isActiveTimeSet reads it back and treats
     * -1 as not set.
     */
    public final void setActiveTime(int activeTime) {
        this.context.getSharedPreferences("vowifi_active_time", 0).edit().putInt("vowifi_active_time", activeTime).apply();
    }

    public final void updateProvisionState(int state) {
        String mdn;
        Context context = this.context;
        // Input 1 gives provisionState 2 and the real number; any other input gives 1 and MDN "0".
        // So input 1 is saved as state 1, and anything else as 0.
        if (state == 1) {
            this.provisionState = 2;
            mdn = WfcUtils.getPhoneNumber(context);
        } else {
            this.provisionState = 1;
            mdn = "0";
        }
        WfcUtils.saveWfcState(context, (this.provisionState - 1));
        String previousMdn = WfcUtils.getString2(context, "vowifi_mdn");
        // Logs only whether each MDN equals "0", never the number itself.
        SemLog.i("[UNWFC]-- StateMgr", "Vowifi MDN state changed, [prev --> curr] - [" + String.valueOf(TextUtils.equals(previousMdn, "0")) + " --> " + String.valueOf(TextUtils.equals(mdn, "0")) + "]");
        if (!TextUtils.equals(previousMdn, mdn)) {
            WfcUtils.setMdnSetting(context, mdn);
        }
    }

    public final void updateServiceState(int state) {
        // serviceState starts at 0, so the first call compares against -1 and any input from 0 to
        // 3 proceeds; after that, repeating the stored value returns early.
        if (state == (this.serviceState - 1)) {
            return;
        }
        Log.w("[UNWFC]-- StateMgr", "Wi-Fi Calling state changed, [prev --> curr] - [" + (this.serviceState - 1) + " --> " + state + "]");
        Context context = this.context;
        // Maps inputs 0 to 3 onto internal codes 1 to 4. Input 0 and any out-of-range input reset
        // to 1 and write enable 0, input 1 writes enable 1, and inputs 2 and 3 leave the enable
        // setting untouched. For example, input 7 stores code 1, so a later call with 7 compares
        // against 0 and runs again.
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        this.serviceState = 1;
                        WfcUtils.setWifiCallEnableSetting(context, 0);
                    } else {
                        this.serviceState = 4;
                    }
                } else {
                    this.serviceState = 3;
                }
            } else {
                this.serviceState = 2;
                WfcUtils.setWifiCallEnableSetting(context, 1);
            }
        } else {
            this.serviceState = 1;
            WfcUtils.setWifiCallEnableSetting(context, 0);
        }
        int stateValue = (this.serviceState - 1);
        String[] countryCodes = WfcUtils.COUNTRY_CODES;
        // Persists the external value, so input 2 is stored here as 2.
        context.getSharedPreferences("vowifi_prefs", 0).edit().putInt("wfc_state", stateValue).apply();
    }

    @Override
    public final String toString() {
        // Passes the internal codes, not the stored minus-one values, to the name lookups; the
        // icon part always names code 3.
        StringBuilder sb = new StringBuilder("Provision: ");
        sb.append(VzwOptInUtils.getProvisioningName(this.provisionState));
        sb.append(", Service: ");
        sb.append(VzwOptInUtils.getToggleStateName(this.serviceState));
        sb.append(", IMS: ");
        sb.append(VzwOptInUtils.getRegistrationName(this.imsState));
        sb.append(", AP: ");
        sb.append(VzwOptInUtils.getApStateName(this.apState));
        sb.append(", Icon: ");
        sb.append(VzwOptInUtils.getRoveName(3));
        return sb.toString();
    }
}
