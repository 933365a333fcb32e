/*
 * Reacts to the two switches of VoiceNetworksListFragment: kind 0 serves the voice network switch
 * and any other kind serves the Wi-Fi calling switch. Switching voice on never writes the setting
 * here; it opens a dialog or activity whose confirmation does that, while switching it off writes
 * the setting at once. The Wi-Fi calling switch hands enabling to the fragment's
 * checkAndEnableWiFiCall and disabling to the preference store.
 */
package app.errors;

import app.wfc.prefs.WfcPrefsStore;
import app.wfc.prefs.WfcUtils;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.widget.CompoundButton;

import app.messaging.WfcUtil2;
import app.common.log.VzwOptInUtils;

public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final VoiceNetworksListFragment mFragment;
    public final int mKind;

    public ToggleCheckedListener(VoiceNetworksListFragment fragment, int kind) {
        mKind = kind;
        mFragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mKind) {
            case 0:
                VzwOptInUtils.logBoolean("mVolteSwitchListener: isChecked = ", VoiceNetworksListFragment.TAG, isChecked);
                if (isChecked) {
                    boolean isCallingPlusOnly = WfcUtil2.isCallingPlusMenu();
                    boolean isTtyEnabled = WfcUtils.isTtyModeEnabled(mFragment.getContext());
                    boolean isHplmnUpdated = WiFiCallUtils.isHplmnUpdated(mFragment.getContext());
                    VzwOptInUtils.appendBooleanAndLog(new StringBuilder("checkAndEnableVolteToggle: isHplmnUpdated = ")
                            .append(isHplmnUpdated).append(", isTtyEnabled = ").append(isTtyEnabled)
                            .append(", isCallingPlusOnly = "), isCallingPlusOnly, VoiceNetworksListFragment.TAG);
                    // Checks run in priority order. A missing HPLMN update, unless in calling-plus
                    // only mode, asks for a PRL update with 206. Otherwise TTY on gives 207,
                    // calling-plus without WFC provisioning gives -1, and everything else gives
                    // 200. For example, HPLMN not updated, calling-plus only, TTY off and
                    // provisioned skips 206 and ends at 200.
                    int dialogType;
                    if (!isHplmnUpdated && !isCallingPlusOnly) {
                        dialogType = 206;
                    } else if (isTtyEnabled) {
                        dialogType = 207;
                    } else if (isCallingPlusOnly) {
                        boolean isWfcProvisioned = WfcPrefsStore.getInstance(mFragment.getContext()).isWfcProvisioned();
                        VzwOptInUtils.logBoolean("checkAndEnableVolteToggle: isWfcProvisioned = ",
                                VoiceNetworksListFragment.TAG, isWfcProvisioned);
                        if (!isWfcProvisioned) {
                            // -1 marks the switch-click activity rather than a dialog type, and is
                            // handled just below.
                            dialogType = -1;
                        } else {
                            dialogType = 200;
                        }
                    } else {
                        dialogType = 200;
                    }
                    Intent intent;
                    if (dialogType == -1) {
                        Log.i("[SPRINT_VOLTE][VoiceNetworksUtils]", "getWiFiCallSwitchClickClassIntent:");
                        intent = new Intent();
                        intent.setComponent(new ComponentName("com.sec.unifiedwfc",
                                "com.sec.unifiedwfc.sprint.voltetrial.WiFiCallSwitchClickActivity"));
                        intent.putExtra("request_type", "callingplus");
                    } else {
                        intent = WiFiCallUtils.createDialogIntent();
                        intent.putExtra("dialog_type", dialogType);
                    }
                    mFragment.startActivity(intent);
                    return;
                }
                // Switching off writes "1" directly with no dialog; the confirmation dialogs only
                // guard turning the feature on.
                WiFiCallUtils.setVoiceNetSetting(mFragment.getContext(), "1");
                return;
            default:
                VzwOptInUtils.logBoolean("mWifiCallSwitchListener: isChecked = ", VoiceNetworksListFragment.TAG, isChecked);
                if (isChecked) {
                    mFragment.checkAndEnableWiFiCall();
                    return;
                } else {
                    // Writes 0, the counterpart of the 1 that checkAndEnableWiFiCall stores once
                    // all its checks pass.
                    WfcPrefsStore.getInstance(mFragment.getContext()).setServiceState(0);
                    return;
                }
        }
    }
}
