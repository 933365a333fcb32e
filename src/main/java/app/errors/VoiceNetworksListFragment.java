/*
 * Shows the voice network and Wi-Fi calling switches and keeps them in step with stored settings
 * and the phone's call state. onCreateView finds the views, and onAttach creates a
 * CallStateCallback and TelephonyManager that onResume registers and onPause unregisters. Each
 * call-state change and every resume run initUx to reload switch positions and enabled state.
 * Switch flips go to the two ToggleCheckedListener fields, which may start dialogs. Dialogs
 * started for a result come back through onActivityResult, which retries checkAndEnableWiFiCall
 * after a successful outcome.
 */
package app.errors;

import app.wfc.prefs.WfcPrefsStore;
import app.wfc.prefs.WfcUtils;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.messaging.WfcUtil2;
import app.common.log.VzwOptInUtils;

import com.sec.unifiedwfc.R;

import app.ui.ClickListenerAdapter;

public final class VoiceNetworksListFragment extends Fragment {

    public static final String TAG = "[SPRINT_VOLTE][VoiceNetworksListFragment]";
    public TextView title;
    public TextView subtitle;
    public View volteDivider;

    public RelativeLayout volteRow;
    public Switch volteSwitch;
    public LinearLayout wifiCallContainer;
    public Switch wifiCallSwitch;

    /**
     * Created in onAttach and cleared in onDetach; it is registered with telephonyManager only
     * from onResume to onPause.
     */
    public CallStateCallback callStateListener = null;
    public TelephonyManager telephonyManager = null;

    /**
     * Kind 0 handles the voice switch and kind 1 the Wi-Fi calling switch; initUx attaches them
     * only after setting the switch states.
     */
    public final ToggleCheckedListener volteToggleListener = new ToggleCheckedListener(this, 0);
    public final ToggleCheckedListener wifiToggleListener = new ToggleCheckedListener(this, 1);

    /**
     * Turning on Wi-Fi calling passes three checks in order: TTY off, location on, then WFC
     * provisioning. A failed TTY or location check opens a dialog for a result, 208 with request
     * 1001 or 205 with request 1000, and TTY wins when both fail. Missing provisioning opens the
     * switch-click activity, and passing all three stores service state 1.
     */
    public void checkAndEnableWiFiCall() {
        boolean isTtyModeEnabled = WfcUtils.isTtyModeEnabled(getContext());
        boolean isLocationModeOn = WfcUtils.isLocationModeOn(getContext());
        boolean isWfcProvisioned = WfcPrefsStore.getInstance(getContext()).isWfcProvisioned();
        VzwOptInUtils.appendBooleanAndLog(new StringBuilder("checkAndEnableWiFiCall: isTtyEnabled = ").append(isTtyModeEnabled)
                .append(", isLocEnabled = ").append(isLocationModeOn).append(", isWfcProvisioned = "),
                isWfcProvisioned, TAG);
        if (isTtyModeEnabled || !isLocationModeOn) {
            Intent createDialogIntent = WiFiCallUtils.createDialogIntent();
            int requestCode;
            if (isTtyModeEnabled) {
                createDialogIntent.putExtra("dialog_type", 208);
                requestCode = 1001;
            } else {
                createDialogIntent.putExtra("dialog_type", 205);
                requestCode = 1000;
            }
            // If the dialog finishes with RESULT_OK, onActivityResult calls this method again. So
            // with TTY on and location off, the user sees the TTY dialog first and the location
            // dialog next.
            startActivityForResult(createDialogIntent, requestCode);
        } else if (!isWfcProvisioned) {
            Log.i(TAG, "checkAndEnableWiFiCalling: update 9-1-1 regi location...");
            Log.i("[SPRINT_VOLTE][VoiceNetworksUtils]", "getWiFiCallSwitchClickClassIntent:");
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.sec.unifiedwfc",
                    "com.sec.unifiedwfc.sprint.voltetrial.WiFiCallSwitchClickActivity"));
            // Unlike the calling-plus path in ToggleCheckedListener, no request_type extra is
            // added here.
            startActivity(intent);
        } else {
            WfcPrefsStore.getInstance(getContext()).setServiceState(1);
        }
    }

    /**
     * Reloads both switches from settings. Listeners are detached before setChecked and reattached
     * after, so restoring a position does not fire ToggleCheckedListener and reopen dialogs.
     * isInCall disables the switches during a call.
     */
    public void initUx(boolean isInCall) {
        boolean z = true;
        boolean z2 = Integer.parseInt(WiFiCallUtils.getSetting(getContext(), "93")) == 1;
        boolean isWifiCallingMenuReplaced = WfcUtil2.isWifiCallingMenuReplaced();
        VzwOptInUtils.appendBooleanAndLog(new StringBuilder("initUX: isInCall = ").append(isInCall)
                .append(", isVolteProvisioned = ").append(z2).append(", isWiFiCallingOnly = "),
                isWifiCallingMenuReplaced, TAG);
        // The voice row and its divider are hidden when setting "93" does not read 1 or the Wi-Fi
        // calling menu replaces it; the Wi-Fi calling row below is set up either way.
        if (!z2 || isWifiCallingMenuReplaced) {
            this.volteRow.setVisibility(8);
            this.volteDivider.setVisibility(8);
        } else {
            Switch uISwitch = this.volteSwitch;
            if (uISwitch != null) {
                uISwitch.setOnCheckedChangeListener(null);
                if (WfcUtil2.isCallingPlusMenu()) {
                    TextView textView = this.title;
                    if (textView != null) {
                        textView.setText(R.string.calling_plus_title);
                        this.subtitle.setText(R.string.calling_plus_summary);
                    }
                }
                if (this.volteSwitch != null) {
                    String setting = WiFiCallUtils.getSetting(getContext(), "163");
                    int voiceCallType;
                    if (!TextUtils.isEmpty(setting)) {
                        try {
                            voiceCallType = Integer.parseInt(setting);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            voiceCallType = -1;
                        }
                    } else {
                        voiceCallType = -1;
                    }
                    VzwOptInUtils.logInt(voiceCallType, "initVolteUX: voiceCallType = ", TAG);
                    // The switch is checked for any parsed value other than 1, and an empty or
                    // non-numeric setting maps to -1 and leaves it off. For example, "0" checks
                    // the switch and "1" unchecks it.
                    this.volteSwitch.setChecked(voiceCallType != -1 && voiceCallType != 1);
                    String setting2 = WiFiCallUtils.getSetting(getContext(), "160");
                    int volteUiDefault;
                    if (!TextUtils.isEmpty(setting2)) {
                        try {
                            volteUiDefault = Integer.parseInt(setting2);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            volteUiDefault = 0;
                        }
                    } else {
                        volteUiDefault = 0;
                    }
                    VzwOptInUtils.logInt(volteUiDefault, "initVolteUX: volteUIDefault = ", TAG);
                    // A parsed 2 disables the switch even outside a call. Empty or unparsable
                    // values fall back to 0, so only the call state decides.
                    this.volteSwitch.setEnabled(volteUiDefault == 2 ? false : !isInCall);
                }
                this.volteSwitch.setOnCheckedChangeListener(this.volteToggleListener);
            }
        }
        Switch uISwitch2 = this.wifiCallSwitch;
        if (uISwitch2 != null) {
            uISwitch2.setOnCheckedChangeListener(null);
            if (this.wifiCallSwitch != null) {
                int wifiState = WfcPrefsStore.getInstance(getContext()).getState();
                VzwOptInUtils.logInt(wifiState, "initWiFiCallUX: wifiState = ", TAG);
                Switch uISwitch3 = this.wifiCallSwitch;
                // States 1 and 3 count as on; 0 or 2, for example, leave the switch off.
                if (1 != wifiState && 3 != wifiState) {
                    z = false;
                }
                uISwitch3.setChecked(z);
                this.wifiCallSwitch.setEnabled(!isInCall);
            }
            LinearLayout linearLayout = this.wifiCallContainer;
            if (linearLayout != null) {
                linearLayout.setEnabled(!isInCall);
            }
            this.wifiCallSwitch.setOnCheckedChangeListener(this.wifiToggleListener);
        }
    }

    @Override // android.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VzwOptInUtils.logTwoValues("onActivityResult: requestCode = ", requestCode, ", resultCode = ", resultCode, TAG);
        // Request codes 1000 and 1001 come from the location and TTY dialogs started in
        // checkAndEnableWiFiCall. Only RESULT_OK (-1) triggers a retry, so a cancelled dialog ends
        // the attempt.
        if ((requestCode == 1000 || requestCode == 1001) && resultCode == -1) {
            checkAndEnableWiFiCall();
        }
    }

    @Override // android.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach:");
        // Id 0 makes the callback call initUx on this fragment with the new in-call flag.
        this.callStateListener = new CallStateCallback(0, this);
        this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
    }

    @Override // android.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView:");
        View inflate = inflater.inflate(R.layout.voice_networks_list_fragment, container, false);
        this.volteRow = (RelativeLayout) inflate.findViewById(R.id.volte_row);
        this.volteSwitch = (Switch) inflate.findViewById(R.id.volte_switch);
        this.title = (TextView) inflate.findViewById(R.id.title);
        this.subtitle = (TextView) inflate.findViewById(R.id.subtitle);
        this.wifiCallContainer = inflate.findViewById(R.id.wifi_calling_row);
        this.wifiCallSwitch = (Switch) inflate.findViewById(R.id.wifi_calling_switch);
        this.volteDivider = inflate.findViewById(R.id.volteDivider);
        return inflate;
    }

    @Override // android.app.Fragment
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach:");
        this.callStateListener = null;
        this.telephonyManager = null;
    }

    @Override // android.app.Fragment
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause:");
        TelephonyManager telephonyManager = this.telephonyManager;
        if (telephonyManager != null) {
            CallStateCallback callStateCallback = this.callStateListener;
            if (callStateCallback != null) {
                telephonyManager.unregisterTelephonyCallback(callStateCallback);
            }
        }
    }

    @Override // android.app.Fragment
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume:");
        if (!(this.telephonyManager == null || this.callStateListener == null)) {
            Log.i(TAG, "onResume: register call state listener");
            // Callbacks run on the main executor, so initUx touches the views on the UI thread.
            this.telephonyManager.registerTelephonyCallback(getContext().getMainExecutor(), this.callStateListener);
        }
        // Switch states are reloaded on every resume, which picks up settings a dialog changed in
        // the meantime. Passing false enables the switches until the callback reports a call.
        initUx(false);
    }

    @Override // android.app.Fragment
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop:");
    }

    @Override // android.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated:");
        Switch uISwitch = this.volteSwitch;
        if (uISwitch != null) {
            // Listeners are cleared here and attached only by initUx, which runs from onResume
            // after the view exists.
            uISwitch.setOnCheckedChangeListener(null);
        }
        LinearLayout linearLayout = this.wifiCallContainer;
        if (linearLayout != null) {
            linearLayout.setOnClickListener(new ClickListenerAdapter(1, this));
        }
        Switch uISwitch2 = this.wifiCallSwitch;
        if (uISwitch2 != null) {
            uISwitch2.setOnCheckedChangeListener(null);
        }
    }
}
