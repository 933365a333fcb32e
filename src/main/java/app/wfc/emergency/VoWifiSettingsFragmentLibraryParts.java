package app.wfc.emergency;

import android.os.Handler;

import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import d0.u_2;

/**
 * Library code moved out of VoWifiSettingsFragment.onCreatePreferences; nothing calls it. It is
 * PreferenceGroup.removePreference as inlined into the fragment (it reads the group's private
 * fields); the fragment now calls preferenceCategory.removePreference. This file stays out of the
 * build (pom exclusion list).
 */
final class VoWifiSettingsFragmentLibraryParts {
    static void removePreference(PreferenceCategory preferenceCategory, SwitchPreferenceCompat switchPreferenceCompat) {
                synchronized (preferenceCategory) {
                    switchPreferenceCompat.F();
                    if (switchPreferenceCompat.M_3 == preferenceCategory) {
                        switchPreferenceCompat.M_3 = null;
                    }
                    if (preferenceCategory.Y.remove(switchPreferenceCompat)) {
                        String key = switchPreferenceCompat.o;
                        if (key != null) {
                            preferenceCategory.W.put(key, switchPreferenceCompat.f);
                            preferenceCategory.X.removeCallbacks(preferenceCategory.d0_3);
                            preferenceCategory.X.post(preferenceCategory.d0_3);
                        }
                        if (preferenceCategory.b0) {
                            switchPreferenceCompat.F();
                        }
                    }
                }
                u_2 preferenceGroupAdapter = preferenceCategory.K;
                if (preferenceGroupAdapter != null) {
                    Handler handler = preferenceGroupAdapter.i;
                    Runnable runnable = preferenceGroupAdapter.j;
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                }
                preferenceCategory.B(false);
    }
}
