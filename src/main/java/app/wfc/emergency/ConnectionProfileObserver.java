/*
 * Keeps one slot's connection-profile DropDownPreference in step in both directions. As an
 * Observer, it copies each Integer preference value into the drop-down. As a change listener, it
 * stores the user's choice through WfcRepository and ConfigStore. The two constructors differ only
 * in argument order and set the same three fields.
 */
package app.wfc.emergency;

import androidx.lifecycle.Observer;

import android.content.Context;
import android.util.Log;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;

import app.common.log.VzwOptInUtils;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;

import com.sec.unifiedwfc.VoWifiApplication;

import app.wfc.util.ConfigStore;

public final class ConnectionProfileObserver implements Observer, Preference.OnPreferenceChangeListener {

    public final VoWifiSettingsFragment fragment;
    public final int slot;
    /**
     * The drop-down this object both updates and listens to. It also supplies the Context used for
     * ConfigStore.
     */
    public final DropDownPreference profilePref;

    public ConnectionProfileObserver(VoWifiSettingsFragment fragment, int i, DropDownPreference dropDownPreference) {
        this.fragment = fragment;
        this.slot = i;
        this.profilePref = dropDownPreference;
    }

    public ConnectionProfileObserver(VoWifiSettingsFragment fragment, DropDownPreference dropDownPreference, int i) {
        this.fragment = fragment;
        this.profilePref = dropDownPreference;
        this.slot = i;
    }

    @Override
    public void onChanged(Object o) {
        Integer preferDomain = (Integer)o;
        // Null means the value has not loaded yet. The drop-down keeps whatever it showed before.
        if (preferDomain == null) {
            Log.i(fragment.mLogTag, "wait till wfc_pref is available");
            return;
        }
        Log.i(fragment.mLogTag, "wfc pref available : " + preferDomain);
        // The value is stored in string form, for example 2 becomes "2". The matching entry is
        // then selected by value.
        profilePref.setValue(String.valueOf(preferDomain));
        VoWifiSettingsFragment.selectEntryByValue(profilePref, preferDomain);
        // The enabled state is recomputed only for sales codes in the isTmbFamily group. For other
        // codes it is left unchanged.
        if (WfcUtil.isTmbFamily(WfcUtil2.getCscSalesCodeForPhone(slot))) {
            profilePref.setEnabled(WfcUtil.isCallingPreferenceOverrideAllowed(fragment.requireContext(), slot));
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object serializable) {
        VoWifiSettingsFragment voWifiSettingsFragment = this.fragment;
        // The new value arrives as the entry value. For example, "2" parses to 2, while a
        // non-numeric value throws NumberFormatException.
        int parseInt = Integer.parseInt(String.valueOf(serializable));
        VzwOptInUtils.logInt(parseInt, "conn pref UI change : ", voWifiSettingsFragment.mLogTag);
        int i = this.slot;
        WfcRepository.setConnectionProfile(i, parseInt, VoWifiApplication.appContext);
        Context context = this.profilePref.getContext();
        // The value is also saved per slot as the user's setting. Returning true lets the
        // preference keep the new value.
        ConfigStore.setIntValue(context, "wfc_connection_profile_user_setting", parseInt, i);
        return true;
    }
}
