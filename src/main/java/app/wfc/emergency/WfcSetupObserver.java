/*
 * Observer the fragment uses for one slot's main WFC switch, in two modes that share fragment
 * state. Mode 0 receives the Boolean enable state and stores it in enableWfcFlag. It then aligns
 * the switch's checked state, title and dependents with that value. Any other mode receives a
 * CarrierInfo and uses enableWfcFlag and mWfcActivating to tell turning on from turning off. It
 * then shows a dialog, starts intent-based provisioning, starts a web-view provisioning flow, runs
 * the ProvType.SPR checks, or runs a ProvisioningTask through WfcRepository. Decisions in that
 * mode therefore depend on whatever enableWfcFlag currently holds.
 */
package app.wfc.emergency;

import androidx.lifecycle.Observer;
import androidx.preference.SwitchPreferenceCompat;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.common.log.VzwOptInUtils;
import app.messaging.CanadaProvisioningHandler;
import app.messaging.CarrierInfo;
import app.messaging.ProvType;
import app.messaging.WfcRepository;
import app.messaging.WfcSettingsDb;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;
import app.mellabex.ProvisioningTask;
import app.wfc.prefs.WfcPrefsStore;
import app.wfc.prefs.WfcRequestState;
import app.wfc.prefs.WfcStatusAsyncTask;
import app.wfc.prefs.WfcUtils;
import com.sec.unifiedwfc.R;
import com.sec.unifiedwfc.VoWifiApplication;
import observer.MdnObserver;

public final class WfcSetupObserver implements Observer {
    public final VoWifiSettingsFragment fragment;

    /**
     * 0 selects the Boolean enable-state path. Every other value selects the CarrierInfo path.
     */
    public final int mode;

    /**
     * The switch this observer drives. Mode 0 updates it; the other mode reads its checked state
     * only for logging.
     */
    public final SwitchPreferenceCompat preference;

    public final int slot;

    public WfcSetupObserver(VoWifiSettingsFragment fragment, SwitchPreferenceCompat preference, int slot, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.preference = preference;
        this.slot = slot;
    }

    @Override
    public final void onChanged(Object value) {
        int mode = this.mode;
        boolean dependentsEnabled = false;
        VoWifiSettingsFragment voWifiSettingsFragment = this.fragment;
        SwitchPreferenceCompat switchPreferenceCompat = this.preference;
        switch (mode) {
            case 0:
                Boolean enableState = (Boolean) value;
                String logTag = voWifiSettingsFragment.mLogTag;
                StringBuilder stringBuilder = new StringBuilder("setupWfcPref Observer:");
                stringBuilder.append(enableState);
                Log.i(logTag, stringBuilder.toString());
                int slot = this.slot;
                // Null means the enable state is not yet known. The switch and its dependents are
                // disabled rather than showing a guessed state.
                if (enableState == null) {
                    Log.i(voWifiSettingsFragment.mLogTag, "setupWfcPref wait till vowifi enable is available");
                    switchPreferenceCompat.setEnabled(false);
                    voWifiSettingsFragment.setDependencyOnWfcSwitchEnabled(slot, false);
                } else {
                    // The value is unboxed into the shared flag that the CarrierInfo path reads to
                    // choose between enabling and disabling.
                    voWifiSettingsFragment.enableWfcFlag = enableState;
                    // enableWfcPref runs first so that the isEnabled check further down sees its
                    // result.
                    voWifiSettingsFragment.enableWfcPref(switchPreferenceCompat, voWifiSettingsFragment.requireActivity(), slot, true);
                    if (WfcUtil2.isDsdsUx(voWifiSettingsFragment.requireContext())) {
                        // With dual-SIM UX, the title names the SIM. Otherwise it shows the on or
                        // off text; for example, true selects wifi_calling_on_summary.
                        String simName = WfcUtil3.getSimName(voWifiSettingsFragment.requireActivity(), slot);
                        // The title is only set when the text actually differs.
                        if (!TextUtils.equals(simName, switchPreferenceCompat.getTitle())) {
                            switchPreferenceCompat.setTitle(simName);
                        }
                    } else {
                        int summaryResId;
                        if (enableState.booleanValue()) {
                            summaryResId = R.string.wifi_calling_on_summary;
                        } else {
                            summaryResId = R.string.wifi_calling_off_summary;
                        }
                        String summary = switchPreferenceCompat.getContext().getString(summaryResId);
                        if (!TextUtils.equals(summary, switchPreferenceCompat.getTitle())) {
                            switchPreferenceCompat.setTitle(summary);
                        }
                    }
                    switchPreferenceCompat.setChecked(enableState);
                    // Dependents are enabled only when the value is true and the switch is enabled; false
                    // always disables them.
                    if (enableState.booleanValue() && switchPreferenceCompat.isEnabled()) {
                        dependentsEnabled = true;
                    }
                    voWifiSettingsFragment.setDependencyOnWfcSwitchEnabled(slot, dependentsEnabled);
                }
                return;
            default:
                final CarrierInfo carrierInfo = (CarrierInfo) value;
                slot = this.slot;
                // clickHandler supplies every dialog and the activity used below. If it or
                // carrierInfo is null, only a warning is logged.
                if (carrierInfo != null && voWifiSettingsFragment.clickHandler != null) {
                    StringBuilder stringBuilder2 = new StringBuilder("Preference state : ");
                    stringBuilder2.append(switchPreferenceCompat.isChecked());
                    stringBuilder2.append(" wfc state : ");
                    stringBuilder2.append(voWifiSettingsFragment.enableWfcFlag);
                    stringBuilder2.append(" skip alert : ");
                    VzwOptInUtils.appendBooleanAndLog(stringBuilder2, voWifiSettingsFragment.mWfcActivating, voWifiSettingsFragment.mLogTag);
                    // Computed before the branches even though only the open-dialog branch uses
                    // it. A negative value means that dialog is not offered.
                    final int wfcSlotType = BaseWfcActivity.getWfcSlotType(VoWifiApplication.appContext, carrierInfo, slot);
                    // Branch order matters. The voice-call-type dialog and the Wi-Fi reminder
                    // dialog, both only when WFC is off, take priority over everything else. The
                    // reminder is also held back while mWfcActivating is set.
                    if (!voWifiSettingsFragment.enableWfcFlag && voWifiSettingsFragment.clickHandler.isVoiceCallTypeSet(carrierInfo, slot)) {
                        voWifiSettingsFragment.clickHandler.showVolteDialog(slot);
                    } else if (!voWifiSettingsFragment.mWfcActivating && !voWifiSettingsFragment.enableWfcFlag && voWifiSettingsFragment.clickHandler.isWifiReminderNeeded(carrierInfo, slot)) {
                        voWifiSettingsFragment.clickHandler.showWifiDialog(slot);
                    } else {
                        // Turning off on a ProvType.VZW carrier asks first (showWfcOffDialog) and
                        // returns, skipping every provisioning path below.
                        if (!voWifiSettingsFragment.mWfcActivating && voWifiSettingsFragment.enableWfcFlag
                                && WfcUtil3.isCarrier(carrierInfo, ProvType.VZW)) {
                            voWifiSettingsFragment.clickHandler.showWfcOffDialog(slot);
                            return;
                        }
                        // For an unprovisioned SIM, intent-based provisioning starts the carrier's
                        // provisioning activity with request code 20 and the slot as an extra.
                        // This path does not use WfcRepository at all.
                        if (voWifiSettingsFragment.mIntentBasedProv && !voWifiSettingsFragment.mIsSimProvisioned) {
                            BaseWfcActivity baseWfcActivity = voWifiSettingsFragment.clickHandler;
                            Bundle sharedBundle = VoWifiApplication.sharedBundle;
                            voWifiSettingsFragment.startActivityForResult(carrierInfo.provisionStep.startProvisioning(baseWfcActivity, sharedBundle).putExtra("slot", slot), 20);
                        } else {
                            final WfcRepository wfcRepository = WfcRepository.instance;
                            // Only one task may run per mRoamingStateObserver. A further change
                            // while one runs is logged and otherwise ignored.
                            if (wfcRepository.isTaskRunning(voWifiSettingsFragment.mRoamingStateObserver)) {
                                Log.i(voWifiSettingsFragment.mLogTag, "task is already running");
                            } else if (!voWifiSettingsFragment.mWfcActivating && !voWifiSettingsFragment.enableWfcFlag && wfcSlotType >= 0) {
                                voWifiSettingsFragment.clickHandler.showWfcOpenDialog(slot, wfcSlotType);
                            } else if (WfcUtil.isCanadaVowifiNotTs43(voWifiSettingsFragment.requireActivity(), slot) && !WfcUtil2.checkVoWiFiMdn2(voWifiSettingsFragment.requireActivity(), slot)) {
                                boolean wfcEnabled = voWifiSettingsFragment.enableWfcFlag;
                                if (!wfcEnabled) {
                                    // Throws ArrayIndexOutOfBoundsException if the slot is outside
                                    // flags.
                                    WfcUtil.flags[slot] = true;
                                    // The shared handler is re-targeted on each start: its
                                    // context, host activity, slot and registration state are
                                    // overwritten before use.
                                    final CanadaProvisioningHandler canadaProvisioningHandler = voWifiSettingsFragment.mCanadaProvisioningHandler;
                                    final Context context = voWifiSettingsFragment.requireActivity();
                                    final String helpUrl = WfcUtil2.getHelpUrl(voWifiSettingsFragment.requireActivity(), slot);
                                    boolean registered;
                                    canadaProvisioningHandler.context = context;
                                    // The host activity must be a BaseWfcActivity, or this cast
                                    // throws ClassCastException.
                                    canadaProvisioningHandler.provisionHandler = (BaseWfcActivity) context;
                                    canadaProvisioningHandler.phoneId = slot;
                                    // The MDN check is repeated here, so registered records the
                                    // MDN state at the moment provisioning starts.
                                    if (WfcUtil2.checkVoWiFiMdn2(context, slot)) {
                                        registered = true;
                                    } else {
                                        registered = false;
                                    }
                                    canadaProvisioningHandler.registered = registered;
                                    StringBuilder stringBuilder3 = new StringBuilder("startProvisioning mPhoneId ");
                                    stringBuilder3.append(canadaProvisioningHandler.phoneId);
                                    stringBuilder3.append(" mIsSimProvisioned: ");
                                    VzwOptInUtils.appendBooleanAndLog(stringBuilder3, canadaProvisioningHandler.registered, "[UNWFC]-- CanadaProvisioning");
                                    ContentResolver contentResolver = canadaProvisioningHandler.context.getContentResolver();
                                    // A new MdnObserver is created on each start and stored on the
                                    // handler before it is registered.
                                    canadaProvisioningHandler.mdnObserver = new MdnObserver(canadaProvisioningHandler, new Handler(), 2);
                                    StringBuilder stringBuilder4 = new StringBuilder("registerVowifiMDNObserver mPhoneId: ");
                                    VzwOptInUtils.appendIntAndLog(stringBuilder4, canadaProvisioningHandler.phoneId, "[UNWFC]-- CanadaProvisioning");
                                    Uri uri;
                                    // Slot 0 watches VOWIFI_MDN_URI. Any other slot watches
                                    // VOWIFI_MDN2_URI.
                                    if (canadaProvisioningHandler.phoneId == 0) {
                                        uri = WfcSettingsDb.VOWIFI_MDN_URI;
                                    } else {
                                        uri = WfcSettingsDb.VOWIFI_MDN2_URI;
                                    }
                                    contentResolver.registerContentObserver(uri, false, canadaProvisioningHandler.mdnObserver);
                                    // The observer is registered before WFC is enabled and the web
                                    // view starts. Any change to the watched URI from this point
                                    // reaches it.
                                    WfcRepository.setWfcEnabled(canadaProvisioningHandler.phoneId, canadaProvisioningHandler.context, true);
                                    canadaProvisioningHandler.startWebViewActivity(helpUrl);
                                }
                            } else if (WfcUtil3.isCarrier(carrierInfo, ProvType.SPR)) {
                                Log.i(voWifiSettingsFragment.mLogTag, "SPR provisioning");
                                // WfcRequestState.DEFAULT is a shared instance whose context and
                                // imsAccount are overwritten here. The cast requires the host
                                // activity to be a BaseWfcActivity.
                                WfcRequestState instance = WfcRequestState.DEFAULT;
                                Context context2 = voWifiSettingsFragment.requireActivity();
                                boolean wfcEnabled = voWifiSettingsFragment.enableWfcFlag;
                                Log.i("[UNWFC]-- SprintProvisioning", "enableVoWifi in Sprint provisioning");
                                instance.context = context2;
                                instance.imsAccount = (BaseWfcActivity) context2;
                                // Turning off only sets service state 0. Turning on goes through
                                // the TTY, location and provisioning checks.
                                if (wfcEnabled) {
                                    WfcPrefsStore.getInstance(context2).setServiceState(0);
                                } else {
                                    boolean isTtyModeEnabled = WfcUtils.isTtyModeEnabled(context2);
                                    boolean isLocationModeOn = WfcUtils.isLocationModeOn(instance.context);
                                    boolean isWfcProvisioned = WfcPrefsStore.getInstance(instance.context).isWfcProvisioned();
                                    StringBuilder stringBuilder5 = new StringBuilder("checkAndEnableWiFiCall: isTtyEnabled = ");
                                    stringBuilder5.append(isTtyModeEnabled);
                                    stringBuilder5.append(", isLocEnabled = ");
                                    stringBuilder5.append(isLocationModeOn);
                                    stringBuilder5.append(", isWfcProvisioned = ");
                                    VzwOptInUtils.appendBooleanAndLog(stringBuilder5, isWfcProvisioned, "[UNWFC]-- ");
                                    // TTY mode takes priority over location. If both apply,
                                    // dialog_type 208 and request code 1001 are used; location off
                                    // alone uses 205 and 1000. The host activity receives the
                                    // result under that request code.
                                    if (isTtyModeEnabled || !isLocationModeOn) {
                                        Intent component = new Intent().setComponent(new ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.sprint.voltetrial.VoiceNetDialogActivity"));
                                        int requestCode;
                                        if (isTtyModeEnabled) {
                                            component.putExtra("dialog_type", 208);
                                            requestCode = 1001;
                                        } else {
                                            component.putExtra("dialog_type", 205);
                                            requestCode = 1000;
                                        }
                                        instance.imsAccount.startActivityForResult(component, requestCode);
                                    } else {
                                        // If not provisioned, status is set to 3 on the shared
                                        // request state before WfcStatusAsyncTask starts. If
                                        // already provisioned, service state goes straight to 1.
                                        if (!isWfcProvisioned) {
                                            Log.i("[UNWFC]-- ", "checkAndEnableWiFiCall: update 9-1-1 regi location...");
                                            instance.status = 3;
                                            new WfcStatusAsyncTask().execute(new Void[0]);
                                        } else {
                                            WfcPrefsStore.getInstance(instance.context).setServiceState(1);
                                        }
                                    }
                                }
                            } else {
                                // Every carrier except ProvType.OPEN gets a progress dialog while
                                // the task runs.
                                if (!WfcUtil3.isCarrier(carrierInfo, ProvType.OPEN)) {
                                    voWifiSettingsFragment.clickHandler.showProgressDialog();
                                }
                                // The task's target state is the inverse of enableWfcFlag. For
                                // example, a flag of false requests enabling.
                                wfcRepository.executeTask(new ProvisioningTask(carrierInfo.provisionStep.createStateHolder(), slot, !voWifiSettingsFragment.enableWfcFlag, false), voWifiSettingsFragment.mRoamingStateObserver);
                                Log.i(voWifiSettingsFragment.mLogTag, "updatePreferencesVisibility no args");
                                // Visibility is refreshed from the fragment's current arguments as
                                // soon as executeTask returns, not when the task finishes.
                                voWifiSettingsFragment.updatePreferencesVisibility(voWifiSettingsFragment.requireArguments());
                            }
                        }
                    }
                } else {
                    Log.w(voWifiSettingsFragment.mLogTag, "Activity : " + voWifiSettingsFragment.clickHandler + " carrier : " + carrierInfo);
                }
                return;
        }
    }
}
