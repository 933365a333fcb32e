/*
 * Routes several settings-screen callbacks through one class, picking behaviour by kind. Clicks
 * register LiveData observers on the slot's carrier info: kind 0 registers a kind-4 instance of
 * this class, kind 1 a PrefObserver, and any other kind a kind-3 instance. When carrier info
 * arrives, kind 3 launches the carrier's fallback activity. Other kinds either open the Canada
 * flow or run a provisioning task under a progress dialog. Preference changes either switch Wi-Fi
 * calling on or off (kind 2) or store a roaming preference.
 */
package app.wfc.emergency;

import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import android.content.Context;
import android.util.Log;

import app.common.log.VzwOptInUtils;

import app.errors.ErrorReplier;

import app.messaging.CanadaProvisioningHandler;
import app.messaging.CarrierInfo;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;

import app.mellabex.ProvisioningTask;

import com.sec.unifiedwfc.VoWifiApplication;


/**
 * One class serves several callbacks. kind picks the behaviour and target is cast to suit it: a
 * VoWifiSettingsFragment for preference and LiveData callbacks.
 */
public final class MultiActionListener
implements Preference.OnPreferenceChangeListener,
Preference.OnPreferenceClickListener,
Observer {
    public final int kind;
    public final Object target;
    public final int phoneId;

    public MultiActionListener(int phoneId, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.phoneId = phoneId;
    }

    /**
     * Kind 2 hands the switch to activateWfc and then asks for menu data to be refreshed; every
     * other kind treats the new value as a roaming preference number.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object serializable) {
        switch (kind) {
            case 2: {
                VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment) target;
                Log.i((String)settingsFragment.mLogTag, (String)("User changed Preference : " + serializable));
                SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat)((Object)preference);
                settingsFragment.activateWfc(phoneId, switchPreferenceCompat, false);
                WfcUtil3.requestMenuDataUpdate(settingsFragment.getContext());
                break;
            }
            default: {
                VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment)target;
                // The value goes through String.valueOf before parsing, so a String or an Integer
                // both work, e.g. "1" gives 1; a non-numeric value throws NumberFormatException.
                int selectedValue = Integer.parseInt((String)String.valueOf(serializable));
                VzwOptInUtils.logInt((int) selectedValue, (String)"roaming pref UI change : ", (String)settingsFragment.mLogTag);
                WfcRepository.setRoamingPref(phoneId, selectedValue);
                break;
            }
        }
        // The new value is accepted; the switch is set back by the dialogs' cancel.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
       switch (kind) {
            case 0: {
                VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment)target;
                int phoneId = this.phoneId;
               WfcRepository k = WfcRepository.instance;
               // Each click adds a fresh observer tied to the fragment's lifecycle; LiveData calls
               // it with the current carrier info once the fragment is started and drops it when
               // the fragment is destroyed. Returning false leaves the preference's own click
               // handling to run as well.
               k.getCarrierInfoLive(phoneId).observe(settingsFragment, new MultiActionListener(phoneId, 4, settingsFragment));
               return false;
            }
            case 1: {
                VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment)target;
                int phoneId = this.phoneId;
               {
                   WfcRepository k = WfcRepository.instance;
                   // PrefObserver's two-argument constructor always sets kind 5, so this observer
                   // takes its default branch and starts the emergency address status task.
                   k.getCarrierInfoLive(phoneId).observe(settingsFragment, new PrefObserver(settingsFragment, phoneId));
               }
                return false;
            }
           default: {
               VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment)target;
               int phoneId = this.phoneId;
               {
                   WfcRepository k = WfcRepository.instance;
                   k.getCarrierInfoLive(phoneId).observe(settingsFragment, new MultiActionListener(phoneId, 3, settingsFragment));
               }
                return false;
            }
        }
    }

    /**
     * Both branches only log a warning when the carrier info is still null or the fragment has no
     * clickHandler activity.
     */
    @Override
    public void onChanged(Object object) {
        switch (kind) {
            case 3: {
                VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment)target;
                CarrierInfo carrierInfo = (CarrierInfo) object;
                if (carrierInfo != null && settingsFragment.clickHandler != null) {
                    // The fallback intent carries the slot as "slot" and request code 10, so the
                    // result returns to the fragment's onActivityResult with that code.
                    settingsFragment.startActivityForResult(carrierInfo.provisionStep.getFallbackIntent().putExtra("slot", phoneId), 10);
                    break;
                }
                Log.w((String)settingsFragment.mLogTag, (String)("Activity : " + settingsFragment.clickHandler + " carrier : " + carrierInfo));
                break;
            }
            default: {
                VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment)target;
                CarrierInfo carrierInfo = (CarrierInfo) object;
                if (carrierInfo != null && settingsFragment.clickHandler != null) {
                    Context fragmentContext = settingsFragment.getContext();
                    int phoneId = this.phoneId;
                    // On the Canada path the slot type is computed from the repository's current
                    // carrier info and the application context, not from the observed value.
                    if (WfcUtil.isCanadaVowifiNotTs43(fragmentContext, phoneId)) {
						Context context = VoWifiApplication.appContext;
						CarrierInfo carrierInfo1 = WfcRepository.getCarrierInfo(phoneId);

						int dialogType = BaseWfcActivity.getWfcSlotType(context, carrierInfo1, phoneId);
						// Types 6 and 7 show the open-carrier dialog with that type as popup;
						// every other value, including -1, opens the help page in a web view
						// through the fragment's CanadaProvisioningHandler.
						switch (dialogType) {
							default: {
								CanadaProvisioningHandler canadaProvisioningHandler = settingsFragment.mCanadaProvisioningHandler;
								Context context2 = settingsFragment.getContext();
								String helpUrl = WfcUtil2.getHelpUrl(settingsFragment.getContext(), phoneId);
								// The handler belongs to the fragment and is reused, so its
								// context and slot are set before each startWebViewActivity call.
								canadaProvisioningHandler.context = context2;
								canadaProvisioningHandler.phoneId = phoneId;

								Log.i((String)"[UNWFC]-- CanadaProvisioning", (String)("updateEmergencyAddress mPhoneId " + canadaProvisioningHandler.phoneId));
								canadaProvisioningHandler.startWebViewActivity(helpUrl);
								break;
							}
							case 6:
							case 7:
								settingsFragment.clickHandler.showWfcOpenDialog(phoneId, dialogType);
						}
					} else {
                        WfcRepository k = WfcRepository.instance;
                        PrefObserver taskObserver = settingsFragment.mRoamingStateObserver;
                        // The task is keyed by the fragment's mRoamingStateObserver, so a second
                        // tap while one run is active only logs.
                        if (k.isTaskRunning(taskObserver)) {
							Log.i(settingsFragment.mLogTag, "task is already running");
						} else {
							// The progress dialog goes up before the task starts;
							// PrefObserver.onUpdate dismisses it.
							settingsFragment.clickHandler.showProgressDialog();
							k.executeTask(new ProvisioningTask(carrierInfo.provisionStep.createStateHolder(), phoneId, false, true), taskObserver);

						}
                    }
                    break;
                }
                Log.w((String)settingsFragment.mLogTag, (String)("Activity : " + settingsFragment.clickHandler + " carrier : " + carrierInfo));
            }
        }
    }
}
