/*
 * Observes live data for three settings screens and picks the handler by kind. Kind 1 refreshes
 * the activation finish screen from a changed number string and the carrier's provisioning step.
 * Kind 3 reacts to a slot's loaded carrier data: it detaches the activity's click observer, closes
 * the progress dialog and adds a settings fragment built with carrier-specific arguments, unless a
 * VZW single-SIM check finishes the activity first. Every other kind retitles an emergency address
 * preference. The owner is cast to the type each kind expects, so the kind and owner given to the
 * constructor must agree.
 */
package app.net;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;

import app.messaging.CarrierInfo;
import wfc.config.ConnectionPreference;
import app.messaging.PhoneRequest;
import app.messaging.ProvType;
import app.messaging.SimBasedConfig;
import app.messaging.UxVersion;
import app.messaging.WfcRepository;
import app.messaging.WfcSettingsDb;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;
import app.common.log.VzwOptInUtils;
import ux.EnumHelper;
import app.wfc.emergency.VoWifiSettingsFragment;
import app.wfc.util.ConfigStore;

import com.sec.unifiedwfc.VoWifiApplication;
import com.sec.unifiedwfc.att.VoWifiFinishActivationActivity;
import com.sec.unifiedwfc.ux.activities.VoWifiSettingsActivity;
import com.sec.unifiedwfc.R;

public final class MultiTaskListener implements Observer {

    /**
     * Selects the branch in onChanged: 1, 3, or anything else.
     */
    public final int kind;
    /**
     * The activity or preference that the handler updates; its type must match kind because
     * onChanged casts it unchecked.
     */
    public final Object owner;

    public MultiTaskListener(int opNo, Object obj) {
        this.kind = opNo;
        this.owner = obj;
    }

    @Override
    public void onChanged(Object state) {

        switch (kind) {
            case 1:
                String text = (String) state;

                VoWifiFinishActivationActivity finishActAct = (VoWifiFinishActivationActivity) owner;
                // getClass() here only forces a NullPointerException when the owner is null.
                finishActAct.getClass();

                Log.i("[UNWFC]-- ATT-FinAct", "vowifi mdn value changed");

                Log.i("[UNWFC]-- ATT-FinAct", "updateUI :");
                CarrierInfo carrierInfo = WfcRepository.getCarrierInfo();
                // Without carrier data the screen is left as it was.
                if (carrierInfo == null) {
                    Log.e("[UNWFC]-- ATT-FinAct", "Null Carrier -- Aborting Updating UI");
                    return;
                }

                boolean isVoWifiEnabled = carrierInfo.provisionStep.isEnabled();
                // 8 is View.GONE; below, it is used for both the icon and the title when VoWifi
                // ends up disabled.
                int visibility = 8;

                // A number other than null or "0" counts as set: for example, "5551234" with the
                // step enabled shows activation_complete, and with the step disabled shows the
                // saved-address text plus the turn-on hint.
                if (text != null && !"0".equals(text)) {
                    if (isVoWifiEnabled) {
                        finishActAct.descriptionText.setText(finishActAct.getString(R.string.activation_complete));
                    } else {
                        finishActAct.descriptionText.setText(String.format("%s%n%n%s", new Object[]{finishActAct.getString(R.string.activation_address_saved), finishActAct.getString(R.string.activation_turn_on_hint)}));
                    }

                } else if (ConfigStore.getBoolean(finishActAct.slot, finishActAct, "activation_inprogress", false)) {

                    // Reached when no number is set but the slot's activation_inprogress flag is
                    // true; the extra note line is added only when the step is enabled.
                    if (isVoWifiEnabled) {
                        finishActAct.descriptionText.setText(String.format("%s%n%n%s", new Object[]{finishActAct.getString(R.string.activation_in_progress), finishActAct.getString(R.string.activation_in_progress_note)}));
                    } else {
                        finishActAct.descriptionText.setText(finishActAct.getString(R.string.activation_in_progress));
                    }
                } else {
                    finishActAct.descriptionText.setText(R.string.activation_not_started);
                    // Forcing false here hides the icon and title even when the carrier step is
                    // enabled, because no activation has started.
                    isVoWifiEnabled = false;
                }

                // Icon and title share one rule: visible (0) when enabled, otherwise gone (8); for
                // example, a null number with no activation in progress hides both.
                finishActAct.statusIcon.setVisibility( ! isVoWifiEnabled ? visibility : 0);
                if (isVoWifiEnabled) {
                    visibility = 0;
                }

                finishActAct.titleText.setVisibility(visibility);
                return;
            case 3:
                PhoneRequest currentSlotData = (PhoneRequest) state;

                VoWifiSettingsActivity activity = (VoWifiSettingsActivity) this.owner;

                activity.getClass();

                // Nothing happens until both the slot data and its carrier info are present.
                if (currentSlotData != null) {
                    CarrierInfo state2 = currentSlotData.carrierInfo;
                    if (state2 != null) {
                        int currentSlotId = currentSlotData.phoneId;
                        // Slots where the VoWifi menu is not enabled only log and skip the rest.
                        if (WfcUtil2.isVoWifiMenuEnabledForSlot(VoWifiApplication.appContext, currentSlotId)) {
                            VzwOptInUtils.logInt(currentSlotId, "wfc carrier loaded for phoneID: ", "[UNWFC]-- VoWifiSettingsActivity");

                            // Detaches the activity's click observer from this slot's state live
                            // data before the progress dialog is dismissed.
                            WfcRepository.instance.getStateLiveData(currentSlotId).removeObserver(activity.clickHandlerOb);
                            activity.dismissProgressDialog();

                            FragmentManager manager = activity.getSupportFragmentManager();

                            StringBuilder sb = new StringBuilder();
                            sb.append("show settings fragment phoneID:");
                            sb.append(currentSlotId);
                            Log.i("[UNWFC]-- VoWifiSettingsActivity", sb.toString());

                            boolean checkIsDuosSetting = false;
                            // Dual SIM needs both a multi-SIM config and the duos setting; if
                            // either is missing, it stays false.
                            if (!WfcUtil2.isMultiSimConfigSet() || !WfcUtil2.isDuosSetting(activity.getApplicationContext())) {
                                checkIsDuosSetting = false;
                            } else {
                                checkIsDuosSetting = true;
                            }

                            UxVersion.helper.getClass();
                            Context appContext = VoWifiApplication.appContext;

                            int containerId;

                            // UX_1 puts the fragment in the sim1 container; any other UX version
                            // uses sim2.
                            if (EnumHelper.getUxVersion(activity, currentSlotId) == UxVersion.UX_1) {
                                containerId = R.id.sim1_settings_fragment;
                            } else {
                                containerId = R.id.sim2_settings_fragment;
                            }

                            VzwOptInUtils.logTwoValues("getWfcSettingUX for slotId: ", currentSlotId, "returning resId: ", containerId,
                                    "[UNWFC]-- UIUtility");

                            ProvType provType = ProvType.VZW;
                            // Breaking out of this block skips only the fragment and its log;
                            // updateProgressBar below still runs, even after finish().
                            showSettings: {
                                // Dual SIM setups always get the settings fragment.
                                if (!checkIsDuosSetting) {
                                    // For single-SIM VZW carriers, the activity finishes instead
                                    // when opt-in is pending or when the application's last SIM
                                    // state or last slot id is 1.
                                    if (WfcUtil3.isCarrier(state2, provType)) {
                                        if (VzwOptInUtils.isOptInFlowPending2(appContext, currentSlotId)) {
                                            Log.i("[UNWFC]-- ", "Opt-In pending.. do not start settings fragment");
                                            activity.finish();
                                            break showSettings;
                                        }
                                        if (VoWifiApplication.lastSimState == 1 || VoWifiApplication.lastSlotId == 1) {
                                            Log.i("[UNWFC]-- ", "UX less. do not start settings fragment");
                                            activity.finish();
                                            break showSettings;
                                        }
                                    }
                                }

                                // A fragment is added only when no fragment has this slot's
                                // tag. The same tag string is built again below, so keep the two
                                // in sync.
                                if (manager.findFragmentByTag("[UNWFC]-- VoWifiSettingsActivity" + currentSlotId) == null) {

                                    FragmentTransaction transaction = manager.beginTransaction();
                                    Log.i("[UNWFC]-- VoWifiSettingsFragment", "newInstance: slotId" + currentSlotId + " dualSim:" + checkIsDuosSetting);

                                    VoWifiSettingsFragment fragment = new VoWifiSettingsFragment();

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("slot", currentSlotId);
                                    bundle.putBoolean("dual_sim", checkIsDuosSetting);

                                    bundle.putString("prov_type", state2.code);

                                    // With an index of 0, about_url and about_url_in_conn_pref are
                                    // both left out of the bundle.
                                    if (state2.wfcConfig.aboutUrlIndex != 0) {
                                        int settingsLogo = state2.wfcConfig.aboutUrlIndex;

                                        String url = VzwOptInUtils.getCarrierHelpUrl(settingsLogo);
                                        bundle.putString("about_url", url);
                                        bundle.putBoolean("about_url_in_conn_pref", true);
                                    }

                                    boolean isWifiCallSupported;

                                    // Canada VoWifi without TS43 always allows address management;
                                    // other carriers follow whether the provisioning step is
                                    // enabled.
                                    if (WfcUtil.isCanadaVowifiNotTs43(appContext, currentSlotId)) {
                                        isWifiCallSupported = true;
                                    } else {
                                        isWifiCallSupported = state2.provisionStep.isEnabled();
                                    }

                                    bundle.putBoolean("manage_addr", isWifiCallSupported);
                                    // True only when the provisioning step has a fallback intent.
                                    bundle.putBoolean("manage_addr_with_intent", state2.provisionStep.getFallbackIntent() != null);

                                    ProvType schema = ProvType.SPR;

                                    boolean isCarrier = WfcUtil3.isCarrier(state2, schema);

                                    bundle.putBoolean("sprint_prefs", isCarrier);

                                    ProvType value = ProvType.OPEN;
                                    // OPEN carriers that show the preference menu get a connection
                                    // preference picked by index; all others use the carrier
                                    // config's own preference, if it has one.
                                    if (WfcUtil3.isCarrier(state2, value) && WfcUtil2.shouldShowPreferenceMenu(appContext, currentSlotId)) {

                                        // Index 8 unless the VoIP preference mode settings pick 11 or 4.
                                        int connIndex = 8;

                                        // Traced: show_voip_preference_mode true with MNO
                                        // "Vodafone_gr" (case ignored) gives 11, true with any
                                        // other MNO keeps 8, and false gives 4.
                                        if (SimBasedConfig.getBoolean(currentSlotId, appContext, "show_voip_preference_mode", false)) {
                                            if (WfcUtil2.getMnoName(appContext, currentSlotId).equalsIgnoreCase("Vodafone_gr")) {
                                                connIndex = 11;
                                            }
                                        } else {
                                            connIndex = 4;
                                        }

                                        ConnectionPreference connectionPreference = ConnectionPreference.fromValue(connIndex);

                                        // If no preference maps to the index, both conn_pref keys
                                        // are left out.
                                        if (connectionPreference != null) {
                                            bundle.putInt("conn_pref_res_id", connectionPreference.resId);
                                            bundle.putInt("conn_pref_res_val", connectionPreference.altResId);
                                        }
                                    } else {
                                        // A null carrier preference also leaves both conn_pref
                                        // keys out.
                                        if (state2.wfcConfig.connectionPref != null) {
                                            bundle.putInt("conn_pref_res_id", state2.wfcConfig.connectionPref.resId);
                                            bundle.putInt("conn_pref_res_val", state2.wfcConfig.connectionPref.altResId);
                                        }
                                    }

                                    boolean separateRoamingPrefMenu = SimBasedConfig.getBoolean(currentSlotId, appContext, "show_separate_roaming_pref_menu", false);
                                    // True when the slot's stored roaming value is -1, which is
                                    // also the default used when none is stored.
                                    boolean isWifiCallingWhenRoaming = WfcSettingsDb.getIntWithDefault(appContext, "wifi_call_when_roaming", -1, currentSlotId) == -1;

                                    // A separate roaming screen needs all four: an OPEN carrier,
                                    // the preference menu shown, the separate roaming menu config
                                    // and the -1 roaming value.
                                    boolean isRoamingScreenRequired = WfcUtil3.isCarrier(state2, value) && WfcUtil2.shouldShowPreferenceMenu(appContext, currentSlotId) && separateRoamingPrefMenu && isWifiCallingWhenRoaming;

                                    boolean isCarrierType2 = WfcUtil3.isCarrier(state2, provType);

                                    // VZW carriers always get roaming_pref; others get it only
                                    // when the roaming screen is required.
                                    bundle.putBoolean("roaming_pref", isCarrierType2 || isRoamingScreenRequired);

                                    // intent_based_prov repeats the VZW check made above.
                                    bundle.putBoolean("intent_based_prov", WfcUtil3.isCarrier(state2, provType));

                                    fragment.setArguments(bundle);

                                    String fragmentTag = "[UNWFC]-- VoWifiSettingsActivity" + currentSlotId;

                                    // This uses add, not replace; the tag check above is what
                                    // stops a second fragment being added for the same slot.
                                    transaction.add(containerId, fragment, fragmentTag);
                                    transaction.commit();
                                }

                                Log.i("[UNWFC]-- ", "show settings fragment");
                            }
                            activity.updateProgressBar(currentSlotId);
                        } else {
                            Log.i("[UNWFC]-- VoWifiSettingsActivity",
                                    "WFC Carrier loaded for phoneID: " + currentSlotId
                                    + " but not starting Settings Frag for phoneId as VowifiMenu does not support phoneID");
                        }
                    }
                }

                return;

            default:
                // Other kinds: state is a CarrierInfo and owner a Preference. A null carrier throws
                // through getClass().
                CarrierInfo carrierInfo1 = (CarrierInfo)state;

                carrierInfo1.notificationState.getClass();
                Preference non_cs = (Preference) owner;
                // The title is read from resources on each change; the notification state is only
                // null-checked and does not affect the text.
                String string = non_cs.getContext().getString(R.string.emergency_address_title);

                // TextUtils.equals accepts nulls. The title is set only when the text actually changes.
                if (!TextUtils.equals(string, non_cs.getTitle())) {
                    non_cs.setTitle(string);
                }

                carrierInfo1.notificationState.getClass();
                // Unlike the title, the summary is set on every change, even when its text is the
                // same.
                non_cs.setSummary(non_cs.getContext().getString(R.string.emergency_address_summary));

                break;
        }
        return;
    }
}
