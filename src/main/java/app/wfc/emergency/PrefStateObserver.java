/*
 * Keeps one settings preference in step with repository LiveData. Kinds 0 and 1 copy a Boolean
 * into a switch, for passpoint and the international warning respectively. Any other kind resets
 * the emergency address title and summary from string resources.
 */
package app.wfc.emergency;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.messaging.CarrierInfo;
import com.sec.unifiedwfc.R;

public final class PrefStateObserver
implements Observer {
    public final int kind;
    public final VoWifiSettingsFragment settingsFragment;
    public final Preference preference;

    public PrefStateObserver(VoWifiSettingsFragment voWifiSettingsFragment, Preference preference, int n) {
        this.kind = n;
        this.settingsFragment = voWifiSettingsFragment;
        this.preference = preference;
    }

    @Override
    public final void onChanged(Object object) {
          switch (this.kind) {
            case 0: {
                Boolean bl = (Boolean) object;
                final VoWifiSettingsFragment fragment = settingsFragment;
                // A null value means the repository has not produced the setting yet, so the
                // switch keeps its current state until a real value arrives.
                if (bl == null) {
                    Log.i((String)fragment.mLogTag, (String)("wait till passpoint_pref is available"));
                    return;
                } else {
                    Log.i((String)fragment.mLogTag, (String)("Passpoint Pref observer : " + bl));
                    ((SwitchPreference)preference).setChecked((boolean)bl);
                }
                break;
            }
            case 1: {
                Boolean bl = (Boolean) object;
                final VoWifiSettingsFragment fragment = settingsFragment;
                if (bl == null) {
                    Log.i((String)fragment.mLogTag, (String)("wait till warning_pref is available"));
                    return;
                } else {
                    Log.i((String)fragment.mLogTag, (String)("International warning Pref observer : " + bl));
                    ((SwitchPreference)preference).setChecked((boolean)bl);
                }
                break;
            }
            default: {
                // The carrier info is not read; any emitted value, including null, only reapplies
                // the two fixed strings.
                CarrierInfo carrierInfo = (CarrierInfo) object;
                Fragment fragment = settingsFragment;
                String string = fragment.getString(R.string.emergency_address_title);
                preference.setTitle((CharSequence)string);
                String string2 = fragment.getString(R.string.emergency_address_summary);
                preference.setSummary((CharSequence)string2);
            }
        }
    }
}
