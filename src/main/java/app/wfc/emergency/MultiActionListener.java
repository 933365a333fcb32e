package app.wfc.emergency;

import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import app.auth.AuthUtils;

import app.common.log.LogUtils;

import app.errors.ErrorReplier;

import app.listener.ChangeListener;
import app.listener.ClickListener;

import app.messaging.CanadaProvisioningHandler;
import app.messaging.CarrierInfo;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;

import app.mellabex.ProvisioningTask;

import app.tasks.SheetSettleTask;

import app.view.ViewPropertyStore;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.sec.unifiedwfc.VoWifiApplication;

import java.io.Serializable;
import java.util.WeakHashMap;

/**
 * One class serves several callbacks. kind picks the behaviour and target is cast to suit it: a
 * VoWifiSettingsFragment for preference and LiveData callbacks, a SideSheetBehavior for perform.
 * In perform, the phoneId field carries the requested sheet state, not a phone id.
 */
public final class MultiActionListener
implements ChangeListener,
ClickListener,
Observer,
AuthUtils {
    public final int kind;
    public final Object target;
    public final int phoneId;

    public MultiActionListener(int phoneId, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.phoneId = phoneId;
    }

    @Override
    public void onPreferenceChanged(Preference preference, Serializable serializable) {
        // Kind 2 handles the Wi-Fi calling switch. Every other kind treats the value as the
        // roaming preference.
        switch (kind) {
            case 2: {
                VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment) target;
                Log.i((String)settingsFragment.logTag, (String)("User changed Preference : " + serializable));
                SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat)((Object)preference);
                settingsFragment.activateWfc(phoneId, switchPreferenceCompat, false);
                WfcUtil3.requestMenuDataUpdate(settingsFragment.getContext());
                break;
            }
            default: {
                VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment)target;
                // The value arrives as text, so "2" becomes 2. Non-numeric text throws
                // NumberFormatException.
                int selectedValue = Integer.parseInt((String)String.valueOf(serializable));
                LogUtils.logInt((int) selectedValue, (String)"roaming pref UI change : ", (String)settingsFragment.logTag);
                WfcRepository.setRoamingPref(phoneId, selectedValue);
                break;
            }
        }
    }

    @Override
    public boolean onPreferenceClicked(Preference preference) {
       // Each click adds a new lifecycle-bound observer on the slot's carrier LiveData. Kind 0
       // leads to kind 4 (address or provisioning flow), kind 1 to PrefObserver's default branch,
       // and others to kind 3 (carrier settings screen). LiveData delivers an existing value to a
       // new active observer, so the action can run right after the click. Returning false leaves
       // default click handling in place.
       switch (kind) {
            case 0: {
                VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment)target;
                int phoneId = this.phoneId;
               WfcRepository k = WfcRepository.INSTANCE;
               k.getLiveData(phoneId).observe(settingsFragment, new MultiActionListener(phoneId, 4, settingsFragment));
               return false;
            }
            case 1: {
                VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment)target;
                int phoneId = this.phoneId;
               {
                   WfcRepository k = WfcRepository.INSTANCE;
                   k.getLiveData(phoneId).observe(settingsFragment, new PrefObserver(settingsFragment, phoneId));
               }
                return false;
            }
           default: {
               VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment)target;
               int phoneId = this.phoneId;
               {
                   WfcRepository k = WfcRepository.INSTANCE;
                   k.getLiveData(phoneId).observe(settingsFragment, new MultiActionListener(phoneId, 3, settingsFragment));
               }
                return false;
            }
        }
    }

    @Override
    public boolean perform(View view) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior)target;
        int state = this.phoneId;
        // States 1 and 2 (DRAGGING and SETTLING) are rejected with IllegalArgumentException.
        if (state != 1 && state != 2) {
            if (sideSheetBehavior.viewRef != null && sideSheetBehavior.viewRef.get() != null) {
                View child = (View)sideSheetBehavior.viewRef.get();
                SheetSettleTask sheetSettleTask = new SheetSettleTask(state, 2, sideSheetBehavior);
                ViewParent parent = child.getParent();
                // While the parent has a layout pending and the child is attached, the settle is
                // posted to run later. Otherwise it runs at once.
                if (parent != null && parent.isLayoutRequested()) {
                    WeakHashMap propertyMap = ViewPropertyStore.propertyMap;
                    if (child.isAttachedToWindow()) {
                        child.post((Runnable)sheetSettleTask);
                        return true;
                    }
                }
                sheetSettleTask.run();
            } else {
                // With no sheet view yet, the state is only recorded.
                sideSheetBehavior.setStateInternal(state);
            }
            return true;
        }
        throw new IllegalArgumentException(ErrorReplier.buildMessage(new StringBuilder("STATE_"), state == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
    }

    @Override
    public void onChanged(Object object) {
        // Kind 3 opens the carrier's settings screen with request code 10 and the slot as extra.
        // Any other kind runs the emergency address flow.
        switch (kind) {
            case 3: {
                VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment)target;
                CarrierInfo carrierInfo = (CarrierInfo) object;
                // Needs both carrier data and a host activity. Without either it only logs.
                if (carrierInfo != null && settingsFragment.clickHandler != null) {
                    settingsFragment.startActivityForResult(carrierInfo.config.getSettingsIntent().putExtra("slot", phoneId), 10);
                    break;
                }
                Log.w((String)settingsFragment.logTag, (String)("Activity : " + settingsFragment.clickHandler + " carrier : " + carrierInfo));
                break;
            }
            default: {
                VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment)target;
                CarrierInfo carrierInfo = (CarrierInfo) object;
                if (carrierInfo != null && settingsFragment.clickHandler != null) {
                    Context fragmentContext = settingsFragment.getContext();
                    int phoneId = this.phoneId;
                    if (WfcUtil.isCanadaVowifiNotTs43(fragmentContext, phoneId)) {
						Context context = VoWifiApplication.appContext;
						CarrierInfo carrierInfo1 = WfcRepository.getCarrier(phoneId);

						// Types 6 and 7 show the open dialog. Every other value, including -1,
						// opens the help URL in a web view.
						int dialogType = BaseWfcActivity.getWfcSlotType(context, carrierInfo1, phoneId);
						switch (dialogType) {
							default: {
								CanadaProvisioningHandler canadaProvisioningHandler = settingsFragment.wfcHelper;
								Context context2 = settingsFragment.getContext();
								String helpUrl = WfcUtil2.getHelpUrl(settingsFragment.getContext(), phoneId);
								// The handler is shared by the fragment, so its context and phone
								// id are overwritten on each click.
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
                        WfcRepository k = WfcRepository.INSTANCE;
                        PrefObserver taskObserver = settingsFragment.roamingStateObserver;
                        // Only one provisioning task runs per observer. The spinner is shown
                        // before the task starts, and taskObserver is a PrefObserver whose
                        // onAddressUpdated dismisses it.
                        if (k.isTaskRunning(taskObserver)) {
							Log.i(settingsFragment.logTag, "task is already running");
						} else {
							settingsFragment.clickHandler.showProgressDialog();
							k.startTask(new ProvisioningTask(carrierInfo.config.getProvisioningInfo(), phoneId, false, true), taskObserver);

						}
                    }
                    break;
                }
                Log.w((String)settingsFragment.logTag, (String)("Activity : " + settingsFragment.clickHandler + " carrier : " + carrierInfo));
            }
        }
    }
}
