/*
 * A ContentObserver created by the fragment in one of two modes. Mode 1 handles URI notifications:
 * it works out which slot changed from the URI and re-enables that slot's switch when
 * wifi_call_enable is 1 and registration is 7. It then refreshes preference visibility. Mode 0
 * handles plain notifications: it asks for menu data to be refreshed and sets both slots' switches
 * according to satellite mode. Any other mode only calls the base class.
 */
package app.wfc.emergency;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.preference.SwitchPreferenceCompat;

import app.errors.ErrorReplier;
import app.messaging.WfcSettingsDb;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;

import com.sec.unifiedwfc.VoWifiApplication;
import com.sec.unifiedwfc.ux.elements.SubAppBarSwitchPreference;

public final class WfcSettingsObserver extends ContentObserver {
    public final VoWifiSettingsFragment fragment;

    /**
     * Chooses the path: 1 for the URI-based status path, 0 for the satellite path. Other values do
     * nothing beyond ContentObserver.
     */
    public final int mode;

    public WfcSettingsObserver(VoWifiSettingsFragment fragment, Handler handler, int mode) {
        super(handler);
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        int wfcSimSlot;
        switch (this.mode) {
            case 1:
                // The base onChange(boolean, Uri) forwards to onChange(boolean). In mode 1 that
                // lands in the default branch and does nothing more.
                super.onChange(selfChange, uri);
                VoWifiSettingsFragment voWifiSettingsFragment = this.fragment;
                // When isAdded() is false, nothing is touched, not even the visibility update.
                if (!voWifiSettingsFragment.isAdded()) {
                    Log.i(voWifiSettingsFragment.mLogTag, "WfcStatusObserver onChange() Block processing because Fragment is detached");
                } else {
                    Context context = VoWifiApplication.appContext;
                    // Only EPDG_STATE_URI maps to slot 0. Any other URI maps to slot 1.
                    wfcSimSlot = !uri.equals(WfcSettingsDb.EPDG_STATE_URI) ? 1 : 0;
                    Log.i(voWifiSettingsFragment.mLogTag, "WfcStatusObserver onChange() phoneId:" + wfcSimSlot);
                    // With dual-SIM UX, registration is read per slot with default 0. Otherwise it
                    // is read from the key with no slot.
                    int registration = WfcUtil2.isDsdsUx(context)
                            ? WfcSettingsDb.getIntWithDefault(context, "wifi_call_registration", 0, wfcSimSlot)
                            : WfcSettingsDb.getInt2(context, "wifi_call_registration");
                    if (WfcSettingsDb.getIntWithDefault(context, "wifi_call_enable", 0, wfcSimSlot) == 1 && registration == 7) {
                        boolean isDsdsUx = WfcUtil2.isDsdsUx(voWifiSettingsFragment.requireContext());
                        SwitchPreferenceCompat subAppBarSwitchPreference = (SubAppBarSwitchPreference) voWifiSettingsFragment.findPreference("wfc_subappbar");
                        // Both lookups always run. With dual-SIM UX, the per-slot switch replaces
                        // the single app-bar switch.
                        SwitchPreferenceCompat findSwitchPreference = (SwitchPreferenceCompat) ErrorReplier.findPreference("wfc_switch", wfcSimSlot, voWifiSettingsFragment);
                        if (isDsdsUx) {
                            subAppBarSwitchPreference = findSwitchPreference;
                        }
                        if (subAppBarSwitchPreference != null) {
                            voWifiSettingsFragment.enableWfcPref(subAppBarSwitchPreference, voWifiSettingsFragment.requireActivity(), wfcSimSlot, true);
                            // Dependents follow the switch's enabled state as read after
                            // enableWfcPref, not the true passed to it.
                            voWifiSettingsFragment.setDependencyOnWfcSwitchEnabled(wfcSimSlot, subAppBarSwitchPreference.isEnabled());
                        }
                    }
                    // The fragment's own arguments Bundle is changed in place, so slot and
                    // dual_sim remain stored in it. requireArguments throws IllegalStateException
                    // if no arguments were set.
                    Bundle args = voWifiSettingsFragment.requireArguments();
                    args.putInt("slot", wfcSimSlot);
                    args.putBoolean("dual_sim", WfcUtil2.isDsdsUx(context));
                    voWifiSettingsFragment.updatePreferencesVisibility(args);
                }
                return;
            default:
                super.onChange(selfChange, uri);
                return;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        int mode = this.mode;
        VoWifiSettingsFragment voWifiSettingsFragment = this.fragment;
        final Context context = VoWifiApplication.appContext;
        boolean isInSatelliteMode;
        switch (mode) {
            case 0:
                Log.d(voWifiSettingsFragment.mLogTag, "SatelliteModeObserver onChange(): informing wfcMenus to refresh!");
                super.onChange(selfChange);
                WfcUtil3.requestMenuDataUpdate(context);
                // Satellite mode is read once and used for both slots, so both switches see the
                // same snapshot.
                isInSatelliteMode = WfcUtil.isInSatelliteMode(context);
                // Slots 0 and 1 are hard-coded. Without dual-SIM UX, both calls act on the same
                // app-bar switch.
                updateWfcSwitch(0, context, isInSatelliteMode);
                updateWfcSwitch(1, context, isInSatelliteMode);
                return;
            default:
                super.onChange(selfChange);
                return;
        }
    }

    /**
     * phoneId is the slot and satelliteMode is satellite mode. The switch and its dependents are enabled only when
     * satellite mode is off.
     */
    public void updateWfcSwitch(int phoneId, Context context, boolean satelliteMode) {
        boolean isDsdsUx = WfcUtil2.isDsdsUx(context);
        // The cast expects wfc_subappbar to be a SubAppBarSwitchPreference. A null result skips
        // the update unless dual-SIM UX supplies the per-slot switch.
        SwitchPreferenceCompat subAppBarSwitchPreference = (SubAppBarSwitchPreference) this.fragment.findPreference("wfc_subappbar");
        SwitchPreferenceCompat findSwitchPreference = (SwitchPreferenceCompat) ErrorReplier.findPreference("wfc_switch", phoneId,
                this.fragment);
        if (isDsdsUx) {
            subAppBarSwitchPreference = findSwitchPreference;
        }
        if (subAppBarSwitchPreference != null) {
            VoWifiSettingsFragment voWifiSettingsFragment = this.fragment;
            boolean enabled = !satelliteMode;
            voWifiSettingsFragment.enableWfcPref(subAppBarSwitchPreference, context, phoneId, enabled);
            voWifiSettingsFragment.setDependencyOnWfcSwitchEnabled(phoneId, enabled);
        }
    }
}
