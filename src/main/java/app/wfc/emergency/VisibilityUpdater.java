/*
 * Makes one visibility pass over the Wi-Fi calling settings for a slot whenever the observed Wi-Fi
 * calling Boolean changes. Values captured at construction (the enabled flag, an error string id,
 * the argument Bundle and the SIM flags) combine with each new value to show or hide the error
 * status view and the individual preferences. The sim_pref entry is decided last, from the results
 * of the others.
 */
package app.wfc.emergency;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.preference.DropDownPreference;
import androidx.preference.Preference;

import app.messaging.UxVersion;

import app.errors.ErrorReplier;
import com.sec.unifiedwfc.R;

public final class VisibilityUpdater implements Observer {

    public final VoWifiSettingsFragment settingsFragment;
    public final int phoneId;
    public final int resId;
    public final boolean enabledFlag;
    public final Bundle args;
    public final boolean isDualSim;
    public final boolean multiSimLoaded;

    public VisibilityUpdater(VoWifiSettingsFragment voWifiSettingsFragment, int n, int n2, boolean bl, Bundle bundle, boolean bl2, boolean bl3) {
        this.settingsFragment = voWifiSettingsFragment;
        this.phoneId = n;
        this.resId = n2;
        this.enabledFlag = bl;
        this.args = bundle;
        this.isDualSim = bl2;
        this.multiSimLoaded = bl3;
    }

    @Override
    public final void onChanged(Object object) {
        // Null means the repository has not returned vowifi_enable yet, so nothing is changed.
        Boolean bl = (Boolean) object;
        VoWifiSettingsFragment voWifiSettingsFragment = this.settingsFragment;
        boolean bl2 = false;
        if (bl == null) {
            Log.i((String)voWifiSettingsFragment.mLogTag, (String)"updatePreferencesVisibility args wait until vowifi_enable is returned by REPO");
            return;
        }
        int n = UxVersion.getErrorStatusResId(voWifiSettingsFragment.getContext(), this.phoneId);
        View view = this.settingsFragment.clickHandler.findViewById(n);
        // The error view shows only when enabledFlag is false and either the value is true or
        // resId is wfc_error_reg92. For example, value false, enabledFlag false and reg92 give
        // VISIBLE (0), while enabledFlag true always gives GONE (8).
        if (view != null) {
            boolean bl3 = bl;
            if (bl3 || this.resId == R.string.wfc_error_reg92) {
                view.setVisibility(!this.enabledFlag ? 0 : 8);
            } else {
                view.setVisibility(8);
            }
        }
        Preference preference = (DropDownPreference) ErrorReplier.findPreference("view_update_roaming_setting", this.phoneId, this.settingsFragment);
        boolean bl4 = false;
        if (preference != null) {
            // The roaming, connection, address and intent-based address entries each need their
            // Bundle flag, a true value and enabledFlag; a missing "conn_pref_res_id" reads as 0
            // and hides the connection entry.
            bl4 = this.args.getBoolean("roaming_pref") && bl && (boolean) (this.enabledFlag);
            preference.setVisible(bl4);
        }
        Preference preference2 = (DropDownPreference) ErrorReplier.findPreference("conn_prefs", this.phoneId, this.settingsFragment);
        int n4 = this.args.getInt("conn_pref_res_id");
        boolean bl5 = false;
        if (preference2 != null) {
            bl5 = n4 != 0 && bl && (boolean) (this.enabledFlag);
            preference2.setVisible(bl5);
        }
        boolean bl6 = false;
        // The three Sprint entries ignore enabledFlag: they show when "sprint_prefs" is set and
        // the value is true.
        if (this.args.getBoolean("sprint_prefs") && bl) {
            bl6 = true;
        }
        Preference preference3 = ErrorReplier.findPreference("wifi_calling_911_regi_location", this.phoneId, this.settingsFragment);
        Preference preference5 = ErrorReplier.findPreference("wifi_calling_passpoint", this.phoneId, this.settingsFragment);
        Preference preference6 = ErrorReplier.findPreference("wifi_calling_international_warning", this.phoneId, this.settingsFragment);
        boolean bl7 = bl6;
        if (preference3 != null) {
            preference3.setVisible(bl7);
        }
        if (preference5 != null) {
            preference5.setVisible(bl7);
        }
        if (preference6 != null) {
            preference6.setVisible(bl7);
        }
        Preference preference7 = ErrorReplier.findPreference("change_emergency_addr", this.phoneId, this.settingsFragment);
        boolean bl8 = false;
        if (preference7 != null) {
            bl8 = this.args.getBoolean("manage_addr") && bl && (boolean) (this.enabledFlag);
            preference7.setVisible(bl8);
        }
        Preference preference8 = ErrorReplier.findPreference("change_emergency_addr_intent_based", this.phoneId, this.settingsFragment);
        boolean bl9 = false;
        if (preference8 != null) {
            bl9 = this.args.getBoolean("manage_addr_with_intent") && bl && (boolean) (this.enabledFlag);
            preference8.setVisible(bl9);
        }
        Preference preference9 = ErrorReplier.findPreference("sim_pref", this.phoneId, this.settingsFragment);

        Log.d((String)this.settingsFragment.mLogTag, (String)("roamingPrefVisible:" + bl4 + " connPrefVisible:" + bl5 + " updateAddrprefvisible:" + bl8 + " updateAddrWithIntent:" + bl9 + " updateSprintPrefsVisible : " + bl6 + " isDualSim:" + this.isDualSim + " multiSimLoaded:" + this.multiSimLoaded));
        // The roaming, connection and address flags stay false when their preference is not found,
        // while the Sprint flag does not depend on a lookup. For example, with a single SIM and no
        // multi-SIM load, value true, enabledFlag false and "sprint_prefs" set, only the Sprint
        // group shows, and that alone makes sim_pref visible.
        if (this.isDualSim || this.multiSimLoaded || bl4 || bl5 || bl8 || bl9 || bl6) {
            bl2 = true;
        }
        if (preference9 != null) {
            boolean bl10 = bl2;
            preference9.setVisible(bl10);
        }
    }
}
