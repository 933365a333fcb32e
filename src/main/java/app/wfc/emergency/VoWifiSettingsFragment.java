/*
 * Builds and drives the Wi-Fi calling settings screen for one SIM slot, whose index comes from the
 * "slot" argument. onAttach ties the fragment to its BaseWfcActivity host, registers a
 * per-subscription telephony callback, and adds content observers for the slot's EPDG state URI
 * and the global satellite-mode setting; onDetach removes them and clears clickHandler.
 * onCreatePreferences inflates the root and per-slot XML, reads the argument bundle to decide
 * which preferences are visible, and binds each one to LiveData from WfcRepository.instance and to
 * change or click listeners, sometimes writing flags back into that bundle. onViewCreated then
 * passes the same bundle to updatePreferencesVisibility, which turns stored registration status
 * and IMS error codes into a message resource and an error-fragment request. Dialog callbacks from
 * the host either re-run activateWfc on mPref or restore mPref to enableWfcFlag, and do nothing
 * while clickHandler is null.
 */
package app.wfc.emergency;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import app.errors.CallStateCallback;
import app.errors.ErrorReplier;
import app.fragment.ErrorFragment;
import app.messaging.CanadaProvisioningHandler;
import app.messaging.CarrierInfo;
import app.messaging.ErrorCode2;
import app.messaging.PhoneLiveDataSet;
import app.messaging.PhoneTaskRunnable;
import app.messaging.SimBasedConfig;
import app.messaging.UxVersion;
import app.messaging.WfcRepository;
import app.messaging.WfcSettingsDb;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;
import app.net.MultiTaskListener;
import app.sim.SimIconTable;
import app.wfc.util.ConfigStore;

import com.samsung.android.util.SemLog;
import com.sec.unifiedwfc.VoWifiApplication;
import com.sec.unifiedwfc.ux.elements.SubAppBarSwitchPreference;


import e911helper.ErrorAction;
import e911helper.E911HelperRequest;

import java.lang.reflect.InvocationTargetException;

import telephony.alert.OplDialogClickHandler;
import telephony.alert.VoWifiSettingsListener;
import telephony.alert.VolteAlertClickHandler;
import telephony.alert.WfcOffClickHandler;
import com.sec.unifiedwfc.R;

public class VoWifiSettingsFragment extends PreferenceFragmentCompat implements VoWifiSettingsListener, WfcOffClickHandler, OplDialogClickHandler, FragmentUpdateListener {
    /**
     * Value restored into mPref by onCancelClick and onDisableWfc. It is a boxed Boolean that
     * setChecked unboxes, so it must be non-null by the time either callback runs with mPref
     * present.
     */
    public Boolean enableWfcFlag;
    /**
     * The WFC switch picked in onCreatePreferences: the per-slot "wfc_switch" when
     * isWfcTitleFromCscRegion is true, otherwise the sub app bar switch. It stays null if neither
     * is found, and every dialog callback then skips its work.
     */
    public SwitchPreferenceCompat mPref;
    /**
     * Null whenever the "roaming_pref" argument is false, because onCreatePreferences clears it
     * after hiding the preference.
     */
    public DropDownPreference mPrefViewUpdateRoamingSetting;
    /**
     * Null whenever "manage_addr_with_intent" is false. Otherwise it holds the intent-based
     * emergency address preference with its click listener attached.
     */
    public Preference mEmergencyAddrIntentPref;
    /**
     * Set by activateWfc (always true from the dialog callbacks) and cleared by onCancelClick and
     * onDisableWfc, even when the fragment is detached.
     */
    public boolean mWfcActivating;
    /**
     * Starts as the negation of "intent_based_prov" in onCreatePreferences. onMdnChanged can
     * change it later, and only for a non-null MDN.
     */
    public boolean mIsSimProvisioned;
    public boolean mIntentBasedProv;
    public TelephonyManager mTelMgr;
    public Handler mThreadHandler;
    public CanadaProvisioningHandler mCanadaProvisioningHandler;
    /**
     * The host activity, set in onAttach and cleared in onDetach. A null value means detached, and
     * the dialog callbacks test it before touching mPref.
     */
    public BaseWfcActivity clickHandler;
    /**
     * The WFC switch title resolved in onCreatePreferences, either the operator template with its
     * "%s" filled in or the plain title string.
     */
    public String mSimOperatorName;
    /**
     * Slot index from the "slot" argument. It is read in both onAttach and onCreatePreferences and
     * used to build per-slot preference keys and repository lookups.
     */
    public int mPhoneId;
    /**
     * onCreatePreferences appends "-" and the slot, so slot 1 logs as "[UNWFC]--
     * VoWifiSettingsFragment-1". Lines logged before that, such as those from onAttach, use this
     * plain tag.
     */
    public String mLogTag = "[UNWFC]-- VoWifiSettingsFragment";
    /**
     * Registered on mTelMgr in onAttach and unregistered first thing in onDetach, so it only
     * receives call-state events while the fragment is attached.
     */
    public final CallStateCallback mPhoneCallStateCallback = new CallStateCallback(1, this);
    /**
     * Watches the slot's EPDG state URI. It is created and registered in onAttach, then
     * unregistered and set back to null in onDetach.
     */
    public WfcSettingsObserver mWfcStatusObserver = null;
    /**
     * Watches the global satellite-mode setting on the main-looper handler mThreadHandler. Like
     * mWfcStatusObserver, it exists only between onAttach and onDetach.
     */
    public WfcSettingsObserver mhatsSettingsObserver = null;
    /**
     * Attached to the registration LiveData in onCreatePreferences, and only when
     * "intent_based_prov" is true.
     */
    public final PrefObserver mProvisionObserver = new PrefObserver(this, 0, (byte) 0);
    public final PrefObserver mRoamingStateObserver = new PrefObserver(this, 1, (byte) 0);

    /**
     * A null MDN leaves mIsSimProvisioned as it was. Otherwise WfcUtil.predicate decides: a match
     * marks the SIM as not provisioned and anything else marks it provisioned. The MDN is masked
     * before it is logged.
     */
    public static void onMdnChanged(VoWifiSettingsFragment fragment, String mdn) {
        SemLog.i(fragment.mLogTag, "mdn observer : " + WfcUtil.maskSensitive(mdn));
        if (mdn != null) {
            if (WfcUtil.predicate.test(mdn)) {
                fragment.mIsSimProvisioned = false;
                SemLog.i(fragment.mLogTag, "SIM not provisioned");
            } else {
                SemLog.i(fragment.mLogTag, "SIM already provisioned");
                fragment.mIsSimProvisioned = true;
            }
        }
    }

    /**
     * Compares each value with targetValue after parsing it as an integer, so every value must be numeric or
     * a NumberFormatException is thrown. The first match selects the element at the same index of
     * the entries. With no match or no values, the current selection is left unchanged.
     */
    public static void selectEntryByValue(DropDownPreference dropDownPreference, int targetValue) {
        // -1 is the "no match" sentinel that the check below tests. Indexes start at 0.
        int selectedIndex = -1;
        int index = 0;
        for (CharSequence charSequence : dropDownPreference.getEntryValues()) {
            // Worked example: entry values {"0","1","2"} with targetValue 2 match at index 2, so
            // the summary becomes entries[2]. The entries array must be at least as long as the
            // matched index.
            if (Integer.valueOf(charSequence.toString()).intValue() == targetValue) {
                selectedIndex = index;
                break;
            }
            index++;
        }
        if (-1 != selectedIndex) {
            // Only the summary changes here. Callers set the selected value themselves, as the
            // roaming observer does with setValue just before calling this.
            dropDownPreference.setSummary(dropDownPreference.getEntries()[selectedIndex]);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 10 is handled. A resultCode of -1 is Activity.RESULT_OK, and the
        // duration 0 is Toast.LENGTH_SHORT. Any other result shows nothing.
        if (requestCode == 10) {
            if (resultCode == -1) {
                Toast.makeText(requireActivity(), getString(R.string.emergency_address_updated), 0).show();
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Log.i(this.mLogTag, "onAttach");
        // The check only proves the VolteAlertClickHandler interface. The cast below also needs
        // the context to be a BaseWfcActivity and throws ClassCastException for any other class.
        if (!(context instanceof VolteAlertClickHandler)) {
            throw new ClassCastException("Must implement VolteAlertFragment.ClickHandler");
        }
        this.clickHandler = (BaseWfcActivity) context;
        // requireArguments throws IllegalStateException when no bundle was set, and a missing
        // "slot" key reads as 0.
        int phoneId = requireArguments().getInt("slot");
        this.mPhoneId = phoneId;
        // The Canada provisioning handler is created only when this check passes. Otherwise the
        // field stays null.
        if (WfcUtil.isVowifiInCanada(context, phoneId)) {
            this.mCanadaProvisioningHandler = new CanadaProvisioningHandler();
        }
        // "phone" is Context.TELEPHONY_SERVICE. The manager is then narrowed to the subscription
        // of this slot, so the callback below hears only that subscription.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        this.mTelMgr = telephonyManager.createForSubscriptionId(WfcUtil2.getSubscriptionId(context, requireArguments().getInt("slot", 0)));
        // The callback runs on the activity's main executor. onDetach must unregister it, which it
        // does before anything else.
        this.mTelMgr.registerTelephonyCallback(requireActivity().getMainExecutor(), this.mPhoneCallStateCallback);
        ContentResolver contentResolver = requireActivity().getContentResolver();
        // A Handler built with no arguments binds to the looper of the calling thread, which is
        // the one onAttach runs on.
        this.mWfcStatusObserver = new WfcSettingsObserver(this, new Handler(), 1);
        int statusPhoneId = requireArguments().getInt("slot");
        Log.i(this.mLogTag, "registerWfcStatusObserver phoneId:" + statusPhoneId);
        // Slot 0 watches EPDG_STATE_URI and any other slot watches EPDG_STATE2_URI. With
        // notifyForDescendants false, only changes to that exact URI are reported.
        contentResolver.registerContentObserver(statusPhoneId == 0 ? WfcSettingsDb.EPDG_STATE_URI : WfcSettingsDb.EPDG_STATE2_URI, false, this.mWfcStatusObserver);
        ContentResolver contentResolver2 = requireActivity().getContentResolver();
        // Bound to the main looper on purpose, so satellite-mode changes are delivered on the UI
        // thread.
        this.mThreadHandler = new Handler(Looper.getMainLooper());
        this.mhatsSettingsObserver = new WfcSettingsObserver(this, this.mThreadHandler, 0);
        Log.i(this.mLogTag, "registerSatModeObserver");
        // Watches the Settings.Global key "satellite_mode_enabled". enableWfcPref also reads
        // satellite mode when it decides whether the switch can be enabled.
        contentResolver2.registerContentObserver(Settings.Global.getUriFor("satellite_mode_enabled"), false, this.mhatsSettingsObserver);
    }

    /**
     * This undoes everything registered in onAttach. The observers are nulled so a repeated call skips
     * them. Clearing clickHandler turns every dialog callback below into a no-op.
     */
    @Override
    public final void onDetach() {
        // mTelMgr was assigned in onAttach, so it is non-null here as long as onAttach completed.
        this.mTelMgr.unregisterTelephonyCallback(this.mPhoneCallStateCallback);
        super.onDetach();
        Log.i(this.mLogTag, "onDetach");
        ContentResolver contentResolver = requireActivity().getContentResolver();
        Log.i(this.mLogTag, "unRegisterWfcStatusObserver");
        WfcSettingsObserver wfcSettingsObserver = this.mWfcStatusObserver;
        if (wfcSettingsObserver != null) {
            contentResolver.unregisterContentObserver(wfcSettingsObserver);
        }
        this.mWfcStatusObserver = null;
        ContentResolver contentResolver2 = requireActivity().getContentResolver();
        Log.i(this.mLogTag, "unRegisterSatModeObserver");
        WfcSettingsObserver wfcSettingsObserver2 = this.mhatsSettingsObserver;
        if (wfcSettingsObserver2 != null) {
            contentResolver2.unregisterContentObserver(wfcSettingsObserver2);
        }
        this.mhatsSettingsObserver = null;
        this.clickHandler = null;
    }

    /**
     * Runs the visibility update with the bundle as possibly changed at the roaming fallback in onCreatePreferences.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Log.i(this.mLogTag, "updatePreferencesVisibility no args");
        updatePreferencesVisibility(requireArguments());
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Log.i(this.mLogTag, "onCreatePreferences");
        PreferenceManager preferenceManager = getPreferenceManager();
        // getPreferenceManager is null before super.onCreate, and inflating needs it.
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        // With a null root, inflateFromResource builds a new PreferenceScreen from the XML and
        // does not merge into an existing one.
        PreferenceScreen preferenceScreen = preferenceManager.inflateFromResource(requireContext(), R.xml.vowifi_settings_preferences, null);
        Preference rootPreference = preferenceScreen;
        // A non-null rootKey narrows the screen to a nested PreferenceScreen with that key. A key
        // naming any other preference type fails fast.
        if (rootKey != null) {
            rootPreference = preferenceScreen.findPreference(rootKey);
            if (!(rootPreference instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
            }
        }
        setPreferenceScreen((PreferenceScreen) rootPreference);
        Bundle requireArguments = requireArguments();
        // mPhoneId is read again here because onCreatePreferences uses it throughout, and the log
        // tag gets a slot suffix from this point on.
        this.mPhoneId = requireArguments.getInt("slot");
        this.mLogTag = "[UNWFC]-- VoWifiSettingsFragment-" + this.mPhoneId;
        // Slot 0 loads one screen resource and every other slot loads the second. Both are added
        // after the root screen from R.xml.vowifi_settings_preferences.
        if (this.mPhoneId == 0) {
            PreferenceManager manager = getPreferenceManager();
            if (manager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            // Passing the current screen as the root merges the slot's XML into it, and the same
            // screen is set again.
            setPreferenceScreen(manager.inflateFromResource(requireContext(), R.xml.vowifi_settings_sim1_preferences, getPreferenceManager().getPreferenceScreen()));
        } else {
            PreferenceManager manager = getPreferenceManager();
            if (manager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            setPreferenceScreen(manager.inflateFromResource(requireContext(), R.xml.vowifi_settings_sim2_preferences, getPreferenceManager().getPreferenceScreen()));
        }
        boolean intentBasedProv = requireArguments.getBoolean("intent_based_prov");
        int provisionPhoneId = this.mPhoneId;
        this.mIntentBasedProv = intentBasedProv;
        // Without intent-based provisioning the SIM is treated as provisioned from the start. With
        // it, the flag starts false until mProvisionObserver reports.
        this.mIsSimProvisioned = !intentBasedProv;
        if (intentBasedProv) {
            WfcRepository repository = WfcRepository.instance;
            // The returned activity is discarded. The call only makes sure the fragment is
            // attached, throwing IllegalStateException if it is not.
            requireActivity();
            repository.getRegistrationLive(provisionPhoneId).observe(this, this.mProvisionObserver);
        }
        int carrierNamePhoneId = this.mPhoneId;
        // The carrier name becomes the switch summary only in the region branch. An empty operator
        // name leaves the summary from the XML.
        if (!WfcUtil2.isWfcTitleFromCscRegion()) {
            Log.i(this.mLogTag, "setupCarrierName singleUx");
        } else {
            Preference findPref = (SwitchPreferenceCompat) ErrorReplier.findPreference("wfc_switch", carrierNamePhoneId, this);
            if (findPref != null) {
                String simOperatorName = WfcUtil2.getSimOperatorName(requireActivity(), carrierNamePhoneId);
                if (!TextUtils.isEmpty(simOperatorName)) {
                    findPref.setSummary(simOperatorName);
                }
            }
        }
        int simIconPhoneId = this.mPhoneId;
        if (!WfcUtil2.isWfcTitleFromCscRegion()) {
            Log.i(this.mLogTag, "setupSimIcon singleUx");
        } else {
            Preference findPref2 = (SwitchPreferenceCompat) ErrorReplier.findPreference("wfc_switch", simIconPhoneId, this);
            if (findPref2 != null) {
                Context requireActivity = requireActivity();
                // Index check: a selected icon outside 0..13, for example -1 or 14, gives resource
                // id 0 instead of indexing the table. Embedded and physical slots read different
                // tables, always taking column 0.
                int selectedSimIcon = WfcUtil.getSelectedSimIcon(requireActivity, simIconPhoneId);
                int iconResId;
                if (WfcUtil.isSlotEmbedded(requireActivity, simIconPhoneId)) {
                    iconResId = (selectedSimIcon >= 0 && selectedSimIcon < 14) ? SimIconTable.EMBEDDED_ICONS[selectedSimIcon][0] : 0;
                } else {
                    iconResId = (selectedSimIcon >= 0 && selectedSimIcon < 14) ? SimIconTable.PHYSICAL_ICONS[selectedSimIcon][0] : 0;
                }
                Drawable drawable = ContextCompat.getDrawable(findPref2.getContext(), iconResId);
                // This is a reference comparison, so the icon is set whenever the drawable object
                // returned differs from the current one.
                if (findPref2.getIcon() != drawable) {
                    findPref2.setIcon(drawable);
                }
            }
        }
        int wfcPrefPhoneId = this.mPhoneId;
        boolean isWfcTitleFromCscRegion = WfcUtil2.isWfcTitleFromCscRegion();
        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("subAppBar");
        SwitchPreferenceCompat switchPreferenceCompat = (SubAppBarSwitchPreference) findPreference("wfc_subappbar");
        SwitchPreferenceCompat switchPreferenceCompat2 = (SwitchPreferenceCompat) ErrorReplier.findPreference("wfc_switch", wfcPrefPhoneId, this);
        if (isWfcTitleFromCscRegion) {
            String template = this.mSimOperatorName = requireContext().getResources().getString(R.string.wfc_switch_title_operator);
            Context requireContext = requireContext();
            String simOperatorName2 = WfcUtil2.getSimOperatorName(requireContext, wfcPrefPhoneId);
            // If the operator name is empty, the SIM name from WfcUtil3 fills the "%s"
            // placeholder. Only the first assignment's template is kept in the result, and the
            // field is overwritten with the finished title.
            this.mSimOperatorName = template.replace("%s", TextUtils.isEmpty(simOperatorName2) ? WfcUtil3.getSimName(requireContext, wfcPrefPhoneId) : simOperatorName2);
            if (preferenceCategory != null && switchPreferenceCompat != null) {
                // Removes the sub app bar switch from its category and refreshes the adapter.
                preferenceCategory.removePreference(switchPreferenceCompat);
                preferenceCategory.setVisible(false);
            }
        } else {
            this.mSimOperatorName = requireContext().getResources().getString(R.string.wfc_switch_title);
            // Outside the region branch the per-slot switch is hidden, and the sub app bar switch
            // becomes the active one below.
            if (switchPreferenceCompat2 != null) {
                switchPreferenceCompat2.setVisible(false);
            }
        }
        Log.i(this.mLogTag, "setup OpenCarrier name" + this.mSimOperatorName + " isDsdsUxNeeded:" + isWfcTitleFromCscRegion);
        // The switch in use is the per-slot one when the region flag is set, otherwise the sub app
        // bar switch. The chosen one is stored in mPref, observed for WFC state with
        // WfcSetupObserver mode 0, and given a MultiActionListener with action 2.
        if (switchPreferenceCompat2 != null || switchPreferenceCompat != null) {
            if (isWfcTitleFromCscRegion) {
                switchPreferenceCompat = switchPreferenceCompat2;
            }
            Log.i(this.mLogTag, "setupWfcPref");
            this.mPref = switchPreferenceCompat;
            WfcRepository repository = WfcRepository.instance;
            requireActivity();
            // The observer is bound to this fragment's lifecycle, so LiveData stops delivering to
            // it once the fragment is destroyed.
            repository.getWfcLive(wfcPrefPhoneId).observe(this, new WfcSetupObserver(this, switchPreferenceCompat, wfcPrefPhoneId, 0));
            switchPreferenceCompat.setOnPreferenceChangeListener(new MultiActionListener(wfcPrefPhoneId, 2, this));
        }
        Log.i(this.mLogTag, "setupRoamingPref");
        int roamingPrefPhoneId = requireArguments.getInt("slot");
        boolean showRoamingPref = requireArguments.getBoolean("roaming_pref");
        this.mPrefViewUpdateRoamingSetting = (DropDownPreference) ErrorReplier.findPreference("view_update_roaming_setting", roamingPrefPhoneId, this);
        // findPreference must return the roaming preference for every slot, since setVisible runs
        // before any null check.
        this.mPrefViewUpdateRoamingSetting.setVisible(showRoamingPref);
        if (!showRoamingPref) {
            this.mPrefViewUpdateRoamingSetting = null;
        } else {
            // When the SIM-based config enables show_voip_preference_mode, the VoIP arrays replace
            // the XML ones. This happens before the observer is added, so selectEntryByValue
            // parses the new values.
            if (SimBasedConfig.getBoolean(roamingPrefPhoneId, VoWifiApplication.appContext, "show_voip_preference_mode", false)) {
                DropDownPreference dropDownPreference = this.mPrefViewUpdateRoamingSetting;
                dropDownPreference.setEntryValues(dropDownPreference.getContext().getResources().getTextArray(R.array.voip_roaming_pref_values));
                DropDownPreference dropDownPreference2 = this.mPrefViewUpdateRoamingSetting;
                dropDownPreference2.setEntries(dropDownPreference2.getContext().getResources().getTextArray(R.array.voip_pref_entries));
            }
            // PrefObserver mode 4 receives roaming values, and a separate PrefObserver in mode 6
            // handles user changes to the dropdown.
            WfcRepository.instance.getRoamingLive(roamingPrefPhoneId).observe(this, new PrefObserver(this, 4, (byte) 0));
            this.mPrefViewUpdateRoamingSetting.setOnPreferenceChangeListener(new PrefObserver(this, 6, (byte) 0));
        }
        int connPrefPhoneId = this.mPhoneId;
        Log.i(this.mLogTag, "setupConnPref");
        // Unlike most lookups here, the key is built directly as "conn_prefs" followed by the
        // slot, so slot 1 looks up "conn_prefs1".
        DropDownPreference connPref = (DropDownPreference) findPreference("conn_prefs" + connPrefPhoneId);
        int connPrefResId = requireArguments.getInt("conn_pref_res_id");
        // A conn_pref_res_id of 0 means the slot has no conn pref. Otherwise both argument ids are
        // string-array resources, and values are set before entries.
        if (connPrefResId == 0) {
            connPref.setVisible(false);
        } else {
            connPref.setVisible(true);
            int connPrefResVal = requireArguments.getInt("conn_pref_res_val");
            connPref.setEntryValues(connPref.getContext().getResources().getTextArray(connPrefResVal));
            connPref.setEntries(connPref.getContext().getResources().getTextArray(connPrefResId));
            // Two ConnectionProfileObserver instances are used: one follows the stored preference
            // and the other handles user changes.
            WfcRepository.instance.getPreferenceLive(connPrefPhoneId).observe(this, new ConnectionProfileObserver(this, connPref, connPrefPhoneId));
            connPref.setOnPreferenceChangeListener(new ConnectionProfileObserver(this, connPrefPhoneId, connPref));
        }
        int swapPhoneId = this.mPhoneId;
        Log.i(this.mLogTag, "setupRoamingPrefInsteadOfConnPref");
        DropDownPreference dropDownPreference5 = (DropDownPreference) findPreference("view_update_roaming_setting" + swapPhoneId);
        int swapConnPrefResId = requireArguments.getInt("conn_pref_res_id");
        boolean swapRoamingPref = requireArguments.getBoolean("roaming_pref");
        // -1 is the default for a missing key, so noStoredRoaming is true when the slot has no stored roaming
        // choice.
        boolean noStoredRoaming = WfcSettingsDb.getIntWithDefault(VoWifiApplication.appContext, "wifi_call_when_roaming", -1, swapPhoneId) == -1;
        boolean isNetworkRoaming = WfcUtil2.isNetworkRoaming2(requireActivity(), swapPhoneId);
        // Worked example: conn_pref_res_id 5, network roaming, "roaming_pref" false and a stored
        // roaming value of 1 all pass, so the roaming dropdown is shown. A stored value of -1 or
        // "roaming_pref" true skips this block.
        if (swapConnPrefResId != 0 && isNetworkRoaming && !swapRoamingPref && !noStoredRoaming) {
            Log.i(this.mLogTag, "Show roamingPref instead of connPref when roaming state");
            if (SimBasedConfig.getBoolean(swapPhoneId, VoWifiApplication.appContext, "show_voip_preference_mode", false)) {
                dropDownPreference5.setEntryValues(dropDownPreference5.getContext().getResources().getTextArray(R.array.voip_roaming_pref_values));
                dropDownPreference5.setEntries(dropDownPreference5.getContext().getResources().getTextArray(R.array.voip_pref_entries));
            }
            dropDownPreference5.setVisible(true);
            WfcRepository.instance.getRoamingLive(swapPhoneId).observe(this, value -> {
                // Same as the roaming observer: a loaded value selects the entry and its summary.
                if (value != null) {
                    dropDownPreference5.setValue(String.valueOf(value));
                    selectEntryByValue(dropDownPreference5, value);
                }
            });
            // MultiActionListener action 6 handles changes made in this swapped-in roaming
            // dropdown.
            dropDownPreference5.setOnPreferenceChangeListener(new MultiActionListener(swapPhoneId, 6, this));
            // Writing back to the bundle means every later read of these keys sees a roaming pref
            // and no conn pref. That includes updatePreferencesVisibility, which onViewCreated calls with this
            // same bundle. The conn pref set up above stays visible here.
            requireArguments.putBoolean("roaming_pref", true);
            requireArguments.putInt("conn_pref_res_id", 0);
        }
        Log.i(this.mLogTag, "setupUpdateAddr");
        int updateAddrPhoneId = requireArguments.getInt("slot");
        Preference updateAddrPref = ErrorReplier.findPreference("change_emergency_addr", updateAddrPhoneId, this);
        // Visibility follows "manage_addr", but the click listener with action 0 is attached even
        // when the preference is hidden. The same preference's visibility is set again near the
        // end of this method from the same flag.
        updateAddrPref.setVisible(requireArguments.getBoolean("manage_addr"));
        updateAddrPref.setOnPreferenceClickListener(new MultiActionListener(updateAddrPhoneId, 0, this));
        Log.i(this.mLogTag, "setupUpdateAddrWithIntent");
        boolean manageAddrWithIntent = requireArguments.getBoolean("manage_addr_with_intent");
        int addrIntentPhoneId = requireArguments.getInt("slot");
        this.mEmergencyAddrIntentPref = ErrorReplier.findPreference("change_emergency_addr_intent_based", addrIntentPhoneId, this);
        // The preference is hidden and the field cleared when the flag is false, so only a visible
        // preference gets the action 5 listener.
        this.mEmergencyAddrIntentPref.setVisible(manageAddrWithIntent);
        if (!manageAddrWithIntent) {
            this.mEmergencyAddrIntentPref = null;
        } else {
            this.mEmergencyAddrIntentPref.setOnPreferenceClickListener(new MultiActionListener(addrIntentPhoneId, 5, this));
        }
        Log.i(this.mLogTag, "setupSprPref " + requireArguments.getBoolean("sprint_prefs"));
        int sprintPhoneId = requireArguments.getInt("slot");
        Preference findPreference = ErrorReplier.findPreference("wifi_calling_911_regi_location", sprintPhoneId, this);
        // The location, passpoint and international-warning preferences all share the
        // "sprint_prefs" flag for visibility.
        findPreference.setVisible(requireArguments.getBoolean("sprint_prefs"));
        findPreference.setOnPreferenceClickListener(new MultiActionListener(sprintPhoneId, 1, this));
        Preference findPreference2 = ErrorReplier.findPreference("wifi_calling_passpoint", sprintPhoneId, this);
        findPreference2.setVisible(requireArguments.getBoolean("sprint_prefs"));
        WfcRepository instance = WfcRepository.instance;
        Log.i("[UNWFC]-- ", "getPasspointPref");
        // The passpoint value is fetched only while its LiveData is still empty. Task 7 runs on
        // the repository executor, and the observer below is added either way, so it also receives
        // a value loaded later.
        if (((PhoneLiveDataSet) instance.phoneStates.get(sprintPhoneId)).passpointMenu.getValue() == null) {
            PhoneTaskRunnable passpointTask = new PhoneTaskRunnable(instance, sprintPhoneId, 7);
            instance.executor.execute(passpointTask);
        }
        ((PhoneLiveDataSet) instance.phoneStates.get(sprintPhoneId)).passpointMenu.observe(this, new PrefStateObserver(this, findPreference2, 0));
        // PrefObserver mode 2 handles changes to the passpoint preference.
        findPreference2.setOnPreferenceChangeListener(new PrefObserver(this, 2, (byte) 0));
        Preference findPreference3 = ErrorReplier.findPreference("wifi_calling_international_warning", sprintPhoneId, this);
        findPreference3.setVisible(requireArguments.getBoolean("sprint_prefs"));
        Log.i("[UNWFC]-- ", "getInternationalWarningPref");
        // Same lazy-fetch pattern as passpoint, with task 1 for the international warning and
        // PrefObserver mode 3 for changes.
        if (((PhoneLiveDataSet) instance.phoneStates.get(sprintPhoneId)).internationalDialog.getValue() == null) {
            PhoneTaskRunnable warningTask = new PhoneTaskRunnable(instance, sprintPhoneId, 1);
            instance.executor.execute(warningTask);
        }
        ((PhoneLiveDataSet) instance.phoneStates.get(sprintPhoneId)).internationalDialog.observe(this, new PrefStateObserver(this, findPreference3, 1));
        findPreference3.setOnPreferenceChangeListener(new PrefObserver(this, 3, (byte) 0));
        Log.i(this.mLogTag, "setupHelp");
        int helpPhoneId = requireArguments.getInt("slot");
        String aboutUrl = requireArguments.getString("about_url");
        boolean dualSim = requireArguments.getBoolean("dual_sim");
        boolean aboutUrlInConnPref = requireArguments.getBoolean("about_url_in_conn_pref", false);
        Context appContext = VoWifiApplication.appContext;
        int aboutResId = UxVersion.getAboutResId(appContext, helpPhoneId);
        // The help menu takes precedence. The about-carrier entry needs a URL, the
        // about_url_in_conn_pref flag and no dual SIM preference. This reads
        // clickHandler, so onAttach must have run first.
        if (WfcUtil2.shouldShowHelpMenu(VoWifiApplication.appContext, helpPhoneId)) {
            // AboutUrlObserver handles the help menu and AboutCarrierObserver handles the
            // about-carrier entry. When neither condition holds, no help entry is wired.
            instance.getCarrierInfoLive(helpPhoneId).observe(this, new AboutUrlObserver(this, helpPhoneId, appContext, dualSim));
        } else if (aboutUrl != null && aboutUrlInConnPref && !WfcUtil2.isDualSimPreferenceRequired(helpPhoneId, this.clickHandler.getApplicationContext(), dualSim)) {
            instance.getCarrierInfoLive(helpPhoneId).observe(this, new AboutCarrierObserver(this, helpPhoneId, aboutResId));
        }
        int emergencyAddrPhoneId = this.mPhoneId;
        Bundle arguments = requireArguments();
        Preference emergencyAddrPref = ErrorReplier.findPreference("change_emergency_addr", emergencyAddrPhoneId, this);
        emergencyAddrPref.setVisible(arguments.getBoolean("manage_addr"));
        // For Canada the emergency address preference is driven by PrefStateObserver mode 2.
        // Otherwise MultiTaskListener 4 observes the same carrier info.
        if (WfcUtil.isVowifiInCanada(requireActivity(), emergencyAddrPhoneId)) {
            instance.getCarrierInfoLive(emergencyAddrPhoneId).observe(this, new PrefStateObserver(this, emergencyAddrPref, 2));
        } else {
            instance.getCarrierInfoLive(emergencyAddrPhoneId).observe(this, new MultiTaskListener(4, emergencyAddrPref));
        }
    }

    /**
     * All dialog confirmations route to activateWfc with activating true. They act only while attached and
     * when mPref exists.
     */
    @Override
    public final void onWifiAlertClicked(int phoneId) {
        Log.i(this.mLogTag, "onWifiAlertClicked : " + phoneId + "wfcPref : " + this.mPref);
        if (this.clickHandler != null) {
            SwitchPreferenceCompat switchPreferenceCompat = this.mPref;
            if (switchPreferenceCompat != null) {
                activateWfc(phoneId, switchPreferenceCompat, true);
            }
        }
    }

    /**
     * Each call adds a new WfcSetupObserver in mode 1 with this fragment as lifecycle owner.
     * Repeated confirmations therefore add further observers, which all stay until the owner is
     * destroyed.
     */
    public final void activateWfc(int phoneId, SwitchPreferenceCompat switchPreferenceCompat, boolean activating) {
        Log.i(this.mLogTag, "activate phoneId:" + phoneId);
        this.mWfcActivating = activating;
        WfcRepository.instance.getCarrierInfoLive(phoneId).observe(this, new WfcSetupObserver(this, switchPreferenceCompat, phoneId, 1));
    }

    @Override
    public final void onKeepWfc(int phoneId) {
        Log.i(this.mLogTag, "onWfcOffConfirmed :" + phoneId + " wfcPref : " + this.mPref);
        if (this.clickHandler != null) {
            SwitchPreferenceCompat switchPreferenceCompat = this.mPref;
            if (switchPreferenceCompat != null) {
                activateWfc(phoneId, switchPreferenceCompat, true);
            }
        }
    }

    /**
     * Only an enable request is narrowed. It also needs carrier availability for the subscription
     * and no satellite mode. A disable request, missing carrier info or a null context applies enabled
     * unchanged. The non-short-circuit & evaluates every term.
     */
    public final void enableWfcPref(SwitchPreferenceCompat switchPreferenceCompat, Context context, int phoneId, boolean enabled) {
        Log.i(this.mLogTag, "enableWfcPref enter: " + enabled);
        if (switchPreferenceCompat == null) {
            Log.i(this.mLogTag, "pref is null");
            return;
        }
        // This reads the current value without observing, so it is null until the repository has
        // loaded carrier info for the slot.
        CarrierInfo carrierInfo = (CarrierInfo) WfcRepository.instance.getCarrierInfoLive(phoneId).getValue();
        if (enabled && carrierInfo != null && context != null) {
            // Worked example: enabled true, carrier allows true, satellite mode on gives true &
            // true & false, which is false, so the switch is disabled.
            enabled = carrierInfo.allowWfcSettingBasedOnCall(context, WfcUtil2.getSubscriptionId(context, requireArguments().getInt("slot", 0))) & enabled & !WfcUtil.isInSatelliteMode(context);
        }
        switchPreferenceCompat.setEnabled(enabled);
        Log.i(this.mLogTag, "enableWfcPref exit: " + enabled);
    }

    @Override
    public final void onCancelClick(int phoneId) {
        Log.i(this.mLogTag, "onWfcOpenDialogCancelled :" + phoneId + " wfcPref : " + this.mPref + "Enable : " + this.enableWfcFlag);
        this.mWfcActivating = false;
        if (this.clickHandler != null) {
            TwoStatePreference preference = this.mPref;
            if (preference != null) {
                preference.setChecked(this.enableWfcFlag);
            }
        }
    }

    /**
     * Every dependent preference follows the WFC switch. The conn pref is skipped for carriers
     * with limited conn prefs unless an override is allowed and requireActivity() is non-null.
     */
    public final void setDependencyOnWfcSwitchEnabled(int phoneId, boolean enabled) {
        Log.i(this.mLogTag, "setDependencyOnWfcSwitchEnabled enabled:" + enabled + " phoneID:" + phoneId);
        Log.i(this.mLogTag, "setRoamingPrefEnabled:" + enabled);
        // The roaming, address and location preferences use keys built directly with the slot
        // number, while passpoint and the international warning go through
        // ErrorReplier.findPreference.
        DropDownPreference roamingPreference = (DropDownPreference) findPreference("view_update_roaming_setting" + phoneId);
        if (roamingPreference != null) {
            setPreferenceEnabled(roamingPreference, enabled);
        }
        Log.i(this.mLogTag, "setUpdateAddrEnabled:" + enabled);
        Preference findPreference2 = findPreference("change_emergency_addr" + phoneId);
        if (findPreference2 != null) {
            setPreferenceEnabled(findPreference2, enabled);
        }
        Log.i(this.mLogTag, "setUpdateAddrWithIntentEnabled:" + enabled);
        // setPreferenceEnabled skips null itself, so no separate check is needed here.
        setPreferenceEnabled(findPreference("change_emergency_addr_intent_based" + phoneId), enabled);
        Log.i(this.mLogTag, "setSprintPrefsEnabled:" + enabled);
        Preference findPreference4 = findPreference("wifi_calling_911_regi_location" + phoneId);
        if (findPreference4 != null) {
            setPreferenceEnabled(findPreference4, enabled);
        }
        Preference findPreference5 = ErrorReplier.findPreference("wifi_calling_passpoint", phoneId, this);
        if (findPreference5 != null) {
            setPreferenceEnabled(findPreference5, enabled);
        }
        Preference findPreference6 = ErrorReplier.findPreference("wifi_calling_international_warning", phoneId, this);
        if (findPreference6 != null) {
            setPreferenceEnabled(findPreference6, enabled);
        }
        Log.i(this.mLogTag, "setConnPrefEnabled:" + enabled);
        Preference connPreference = (DropDownPreference) findPreference("conn_prefs" + phoneId);
        // requireActivity() throws rather than returning null, so once it is reached, the outcome
        // depends only on isCallingPreferenceOverrideAllowed. If the carrier SKU is not limited,
        // the conn pref always follows enabled.
        if (connPreference != null && (!WfcUtil.isConnPrefLimited(WfcUtil2.getCarrierSku(phoneId)) || requireActivity() != null && WfcUtil.isCallingPreferenceOverrideAllowed(requireActivity(), phoneId))) {
            connPreference.setEnabled(enabled);
        }
    }

    @Override
    public final void onConfirmClick(int phoneId) {
        Log.i(this.mLogTag, "onWfcOpenDialogConfirmed :" + phoneId + " wfcPref : " + this.mPref);
        if (this.clickHandler != null) {
            SwitchPreferenceCompat switchPreferenceCompat = this.mPref;
            if (switchPreferenceCompat != null) {
                activateWfc(phoneId, switchPreferenceCompat, true);
            }
        }
    }

    /**
     * Null-tolerant, because some callers pass findPreference results without checking them first.
     */
    public final void setPreferenceEnabled(Preference preference, boolean enabled) {
        Log.i(this.mLogTag, "setPreferenceEnabled");
        if (preference != null) {
            preference.setEnabled(enabled);
        }
    }

    @Override
    public final void onDtLocationClick(int phoneId) {
        Log.i(this.mLogTag, "onWfcDtLocUserConsentDialogConfirmed :" + phoneId + " wfcPref : " + this.mPref);
        if (this.clickHandler != null) {
            SwitchPreferenceCompat switchPreferenceCompat = this.mPref;
            if (switchPreferenceCompat != null) {
                activateWfc(phoneId, switchPreferenceCompat, true);
                WfcUtil2.setDtLocationUserConsent(requireActivity(), 1);
            }
        }
    }

    @Override
    public final void onNeverShowClick(int phoneId) {
        Log.i(this.mLogTag, "onWfcDtLocUserConsentDialogCancelled :" + phoneId + " wfcPref : " + this.mPref + "Enable : " + this.enableWfcFlag);
        if (this.clickHandler != null) {
            SwitchPreferenceCompat switchPreferenceCompat = this.mPref;
            if (switchPreferenceCompat != null) {
                activateWfc(phoneId, switchPreferenceCompat, true);
                WfcUtil2.setDtLocationUserConsent(requireActivity(), 0);
            }
        }
    }

    /**
     * Needs an attached fragment, because it calls requireActivity and reads clickHandler's
     * fragment manager. onViewCreated passes in the bundle that onCreatePreferences may have
     * rewritten.
     */
    public final void updatePreferencesVisibility(Bundle bundle) {
        Log.i(this.mLogTag, "updatePreferencesVisibility args");
        boolean dualSim = bundle.getBoolean("dual_sim");
        boolean isMultiActiveSubscriptionsWithSingleMenu = WfcUtil2.isMultiActiveSubscriptionsWithSingleMenu(requireContext());
        int phoneId = bundle.getInt("slot");
        Context requireActivity = requireActivity();
        CarrierInfo registrationInfo = WfcRepository.getCarrierInfo(phoneId);
        // resId keeps this starting resource when there is no carrier info or its value is not 2. In
        // that case no error fragment is touched, and isShowNetworkPref is computed from this
        // default.
        int resId = R.string.wfc_status_not_connected;
        if (registrationInfo != null) {
            int uiType = Integer.valueOf(registrationInfo.uiType).intValue();
            int wfcSummaryStatus;
            int wfcErrorCode;
            // Dual-SIM settings read per-slot values, defaulting to 0. Otherwise getInt2 reads the
            // key without a slot.
            if (WfcUtil2.isDuosSetting(requireActivity)) {
                wfcSummaryStatus = WfcSettingsDb.getIntWithDefault(requireActivity, "wifi_call_registration", 0, phoneId);
                wfcErrorCode = WfcSettingsDb.getIntWithDefault(requireActivity, "wfc_error", 0, phoneId);
            } else {
                wfcSummaryStatus = WfcSettingsDb.getInt2(requireActivity, "wifi_call_registration");
                wfcErrorCode = WfcSettingsDb.getInt2(requireActivity, "wfc_error");
            }
            Log.i(this.mLogTag, "From DB: wfcSummaryStatus: " + wfcSummaryStatus + " wfcErrorCode: " + wfcErrorCode);
            // Only uiType 2 runs the mapping. Any other type keeps the default resId, and no error
            // fragment is updated.
            if (2 == uiType) {
                Boolean gbaSupported = Boolean.FALSE;
                // gbaSupported stays FALSE if the reflective lookup or call fails, so a device without the
                // hidden method takes the "not supported" branch.
                try {
                    // TelephonyManager.isGbaSupported is not public API, so it is called through reflection.
                    TelephonyManager telephonyManager = (TelephonyManager) requireActivity.getSystemService("phone");
                    Object[] args = new Object[1];
                    int subscriptionId = WfcUtil2.getSubscriptionId(requireActivity, phoneId);
                    args[0] = Integer.valueOf(subscriptionId);
                    gbaSupported = (Boolean) TelephonyManager.class.getMethod("isGbaSupported", new Class[]{Integer.TYPE}).invoke(telephonyManager.createForSubscriptionId(subscriptionId), args);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException e) {
                    Log.i("[UNWFC]-- Util", "Cannot find GBA status : " + e);
                }
                Log.i("[UNWFC]-- Util", "isGbaSupported:" + gbaSupported.booleanValue() + " phoneId:" + phoneId);
                String text;
                // Without GBA support the message is forced to er05 and the status to 59, whatever
                // the stored status was.
                if (!gbaSupported.booleanValue()) {
                    resId = R.string.wfc_error_er05;
                    text = getString(R.string.wfc_error_er05);
                    wfcSummaryStatus = 59;
                } else if (6 == wfcSummaryStatus) {
                    // The IMS error code keeps the detail code in the low 16 bits and the SIP code in the high bits.
                    int detailCode = wfcErrorCode & 65535;
                    // Worked example: wfcErrorCode = 26411061 (403 << 16 | 53) gives detailCode = 53 and sipCode = 403,
                    // which maps to ERROR_CODE_REG92. The shift is signed, so a value with bit 31
                    // set gives a negative sipCode that matches no branch and keeps DEFAULT_SUMMARY.
                    int sipCode = (wfcErrorCode & -65536) >> 16;
                    ErrorCode2 errorCode2 = ErrorCode2.DEFAULT_SUMMARY;
                    // More worked cases: SIP 403 with detail 7 gives REG90, SIP 500 gives REG91,
                    // SIP 200 with detail 44 gives REG09, SIP 200 with detail 41 gives REG99, SIP
                    // 200 with detail 50 keeps DEFAULT_SUMMARY, and SIP 711, 712 or 714 give
                    // REG09.
                    if (sipCode == 403) {
                        errorCode2 = detailCode == 53 ? ErrorCode2.ERROR_CODE_REG92 : ErrorCode2.ERROR_CODE_REG90;
                    } else if (sipCode == 500) {
                        errorCode2 = ErrorCode2.ERROR_CODE_REG91;
                    } else {
                        ErrorCode2 errorCode22 = ErrorCode2.ERROR_CODE_REG09;
                        if (sipCode == 200) {
                            if (detailCode != 44) {
                                switch (detailCode) {
                                    case 41:
                                    case 42:
                                    case 43:
                                    case 45:
                                    case 46:
                                    case 47:
                                        errorCode2 = ErrorCode2.ERROR_CODE_REG99;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                errorCode2 = errorCode22;
                            }
                        } else if (sipCode == 711 || sipCode == 712 || sipCode == 714) {
                            errorCode2 = errorCode22;
                        }
                    }
                    String wfcDetailSummaryStatus = String.valueOf(errorCode2);
                    resId = errorCode2.messageResId;
                    Log.i("[UNWFC]-- Util", "updateWfcDetailSummaryBasedOnImsCode: " + detailCode + " errorCode: " + sipCode + " wfcDetailSummaryStatus: " + wfcDetailSummaryStatus + " resId: " + resId);
                    text = getString(resId);
                    // The status code follows the chosen message: if it is the starting default
                    // R.string.wfc_status_not_connected the status becomes 8, otherwise it is the enum's own errorCode,
                    // which the error fragment dispatch below compares against.
                    wfcSummaryStatus = resId == R.string.wfc_status_not_connected ? 8 : errorCode2.errorCode;
                } else {
                    // For any status other than 6, the stored status code maps straight to a
                    // message resource.
                    resId = ErrorCode2.getMessageResId(wfcSummaryStatus);
                    text = getString(resId);
                }
                Log.i(this.mLogTag, "After mapping with IMS: wfcSummaryStatus: " + wfcSummaryStatus + " text: " + text + " phoneId: " + phoneId);
                // Each time the ready message is reached, the slot's "ipsec_connected_first_time"
                // flag is stored as true.
                if (R.string.wfc_status_ready == resId) {
                    ConfigStore.setBoolean(phoneId, requireActivity, "ipsec_connected_first_time", true);
                }
                // A specific message looks up the error fragment in the host's fragment manager by
                // the UX-version container id. The reg92 message only sets the fragment's text and
                // sends no request.
                if (ErrorCode2.isSpecificMessage(resId)) {
                    int errorStatusResId = UxVersion.getErrorStatusResId(requireActivity, phoneId);
                    ErrorFragment errorFragment = (ErrorFragment) this.clickHandler.getSupportFragmentManager().findFragmentById(errorStatusResId);
                    if (resId == R.string.wfc_error_reg92) {
                        String errorText = getString(R.string.wfc_error_reg92);
                        if (errorFragment != null) {
                            errorFragment.setText(errorText);
                        }
                        Log.i(this.mLogTag, "Showing reg92 Error Text: " + errorText + " phoneId: " + phoneId);
                    } else if (errorFragment != null) {
                        Log.i(this.mLogTag, "processing error: " + wfcSummaryStatus);
                        Log.i("[UNWFC]-- WfcErrorPreference", "processError: " + wfcSummaryStatus + " for phoneId: " + errorFragment.phoneId);
                        // Statuses 50, 81 and 82, by ErrorFragment constant, each map to their own
                        // registration-error action. Any other status uses
                        // ACTION_HANDLE_REGISTRATION_ERROR_OTHER with the status attached.
                        if (wfcSummaryStatus == ErrorFragment.ERROR_CODE_50) {
                            errorFragment.updater.handleRequest(new E911HelperRequest(ErrorAction.ACTION_HANDLE_REGISTRATION_ERROR_09, wfcSummaryStatus));
                        } else if (wfcSummaryStatus == ErrorFragment.ERROR_CODE_81) {
                            errorFragment.updater.handleRequest(new E911HelperRequest(ErrorAction.ACTION_HANDLE_REGISTRATION_ERROR_81, wfcSummaryStatus));
                        } else if (wfcSummaryStatus == ErrorFragment.ERROR_CODE_82) {
                            errorFragment.updater.handleRequest(new E911HelperRequest(ErrorAction.ACTION_HANDLE_REGISTRATION_ERROR_82, wfcSummaryStatus));
                        } else {
                            errorFragment.updater.handleRequest(new E911HelperRequest(ErrorAction.ACTION_HANDLE_REGISTRATION_ERROR_OTHER, wfcSummaryStatus));
                        }
                    } else {
                        Log.i(this.mLogTag, "error fragment is null");
                    }
                } else {
                    int errorStatusResId2 = UxVersion.getErrorStatusResId(requireActivity, phoneId);
                    ErrorFragment errorFragment2 = (ErrorFragment) this.clickHandler.getSupportFragmentManager().findFragmentById(errorStatusResId2);
                    if (errorFragment2 != null) {
                        Log.i(this.mLogTag, "Registration error cleared - reset");
                        // A non-specific message means no registration error, so the fragment is
                        // asked to clear the IPsec-based E911 notification, with 0 as the code.
                        errorFragment2.updater.handleRequest(new E911HelperRequest(ErrorAction.ACTION_CLEAR_ERROR_E911_REGISTRATION_NOTIFICATION_BY_IPSEC, 0));
                    }
                }
            }
        }
        // The network preference is shown only when the message is not one of the specific errors.
        // This includes the default resId whenever no mapping ran.
        boolean isShowNetworkPref = !ErrorCode2.isSpecificMessage(resId);
        Log.i(this.mLogTag, "isDualSim:" + dualSim + " isShowNetworkPref:" + isShowNetworkPref + " multiSimLoaded: " + isMultiActiveSubscriptionsWithSingleMenu);
        WfcRepository repository = WfcRepository.instance;
        requireActivity();
        // The observer gets the final resId and the possibly mutated bundle, so visibility follows
        // the mapping above rather than the raw database values.
        repository.getWfcLive(phoneId).observe(this, new VisibilityUpdater(this, phoneId, resId, isShowNetworkPref, bundle, dualSim, isMultiActiveSubscriptionsWithSingleMenu));
    }

    @Override
    public final void onDisableWfc(int phoneId) {
        // Same handling as onCancelClick: it clears activating and, while attached, resets the
        // switch to enableWfcFlag.
        Log.i(this.mLogTag, "onWfcOffCancelled :" + phoneId + " wfcPref : " + this.mPref + "Enable : " + this.enableWfcFlag);
        this.mWfcActivating = false;
        if (this.clickHandler != null) {
            TwoStatePreference preference = this.mPref;
            if (preference != null) {
                preference.setChecked(this.enableWfcFlag);
            }
        }
    }
}
