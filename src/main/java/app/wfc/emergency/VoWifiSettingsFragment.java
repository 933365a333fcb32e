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
    public Boolean enableWfcFlag;
    public SwitchPreferenceCompat mPref;
    public DropDownPreference mPrefViewUpdateRoamingSetting;
    public Preference mEmergencyAddrIntentPref;
    public boolean mWfcActivating;
    public boolean mIsSimProvisioned;
    public boolean mIntentBasedProv;
    public TelephonyManager mTelMgr;
    public Handler mThreadHandler;
    public CanadaProvisioningHandler mCanadaProvisioningHandler;
    public BaseWfcActivity clickHandler;
    public String mSimOperatorName;
    public int mPhoneId;
    public String mLogTag = "[UNWFC]-- VoWifiSettingsFragment";
    public final CallStateCallback mPhoneCallStateCallback = new CallStateCallback(1, this);
    public WfcSettingsObserver mWfcStatusObserver = null;
    public WfcSettingsObserver mhatsSettingsObserver = null;
    public final PrefObserver mProvisionObserver = new PrefObserver(this, 0, (byte) 0);
    public final PrefObserver mRoamingStateObserver = new PrefObserver(this, 1, (byte) 0);

    /**
     * A null mdn leaves mIsSimProvisioned as it was. Only a non-null value can change it.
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
     * Compares each value with i after parsing it as an integer, so every value must be numeric or
     * a NumberFormatException is thrown. The first match selects the element at the same index of
     * the entries. With no match or no values, the current selection is left unchanged.
     */
    public static void selectEntryByValue(DropDownPreference dropDownPreference, int i) {
        int i2 = -1;
        int i3 = 0;
        for (CharSequence charSequence : dropDownPreference.getEntryValues()) {
            if (Integer.valueOf(charSequence.toString()).intValue() == i) {
                i2 = i3;
                break;
            }
            i3++;
        }
        if (-1 != i2) {
            dropDownPreference.setSummary(dropDownPreference.getEntries()[i2]);
        }
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Shows a short toast only for request 10 with result -1, which is Activity.RESULT_OK.
        // Other requests and results are ignored here.
        if (i == 10) {
            if (i2 == -1) {
                Toast.makeText(requireActivity(), getString(R.string.emergency_address_updated), 0).show();
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Log.i(this.mLogTag, "onAttach");
        // The context must implement VolteAlertClickHandler. Otherwise attaching fails with
        // ClassCastException before anything is registered.
        if (!(context instanceof VolteAlertClickHandler)) {
            throw new ClassCastException("Must implement VolteAlertFragment.ClickHandler");
        }
        this.clickHandler = (BaseWfcActivity) context;
        int i = requireArguments().getInt("slot");
        this.mPhoneId = i;
        if (WfcUtil.isVowifiInCanada(context, i)) {
            this.mCanadaProvisioningHandler = new CanadaProvisioningHandler();
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        this.mTelMgr = telephonyManager.createForSubscriptionId(WfcUtil2.getSubscriptionId(context, requireArguments().getInt("slot", 0)));
        this.mTelMgr.registerTelephonyCallback(requireActivity().getMainExecutor(), this.mPhoneCallStateCallback);
        ContentResolver contentResolver = requireActivity().getContentResolver();
        this.mWfcStatusObserver = new WfcSettingsObserver(this, new Handler(), 1);
        int i2 = requireArguments().getInt("slot");
        Log.i(this.mLogTag, "registerWfcStatusObserver phoneId:" + i2);
        // Slot 0 watches WFC_STATUS_URI_0 and every other slot watches WFC_STATUS_URI_1. With
        // notifyForDescendants false, only that exact URI triggers the observer.
        contentResolver.registerContentObserver(i2 == 0 ? WfcSettingsDb.EPDG_STATE_URI : WfcSettingsDb.EPDG_STATE2_URI, false, this.mWfcStatusObserver);
        ContentResolver contentResolver2 = requireActivity().getContentResolver();
        this.mThreadHandler = new Handler(Looper.getMainLooper());
        this.mhatsSettingsObserver = new WfcSettingsObserver(this, this.mThreadHandler, 0);
        Log.i(this.mLogTag, "registerSatModeObserver");
        // The satellite mode observer posts to a main-looper handler, so its callbacks run on the
        // UI thread.
        contentResolver2.registerContentObserver(Settings.Global.getUriFor("satellite_mode_enabled"), false, this.mhatsSettingsObserver);
    }

    /**
     * This undoes everything registered in onAttach. The observers are nulled so a repeated call skips
     * them. Clearing clickHandler turns every dialog callback below into a no-op.
     */
    @Override
    public final void onDetach() {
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
    public final void onCreatePreferences(Bundle savedInstanceState, String str) {
        Log.i(this.mLogTag, "onCreatePreferences");
        PreferenceManager preferenceManager = getPreferenceManager();
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        PreferenceScreen preferenceScreen = preferenceManager.inflateFromResource(requireContext(), R.xml.vowifi_settings_preferences, null);
        Preference rootPreference = preferenceScreen;
        if (str != null) {
            rootPreference = preferenceScreen.findPreference(str);
            if (!(rootPreference instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + str + " is not a PreferenceScreen");
            }
        }
        setPreferenceScreen((PreferenceScreen) rootPreference);
        Bundle requireArguments = requireArguments();
        this.mPhoneId = requireArguments.getInt("slot");
        // From here on, log lines carry the phone id suffix. Earlier lines use the plain tag.
        this.mLogTag = "[UNWFC]-- VoWifiSettingsFragment-" + this.mPhoneId;
        // Slot 0 loads one screen resource and every other slot loads the second. Both are added
        // after the root screen from R.xml.vowifi_settings_preferences.
        if (this.mPhoneId == 0) {
            PreferenceManager manager = getPreferenceManager();
            if (manager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            setPreferenceScreen(manager.inflateFromResource(requireContext(), R.xml.vowifi_settings_sim1_preferences, getPreferenceManager().getPreferenceScreen()));
        } else {
            PreferenceManager manager = getPreferenceManager();
            if (manager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            setPreferenceScreen(manager.inflateFromResource(requireContext(), R.xml.vowifi_settings_sim2_preferences, getPreferenceManager().getPreferenceScreen()));
        }
        boolean z = requireArguments.getBoolean("intent_based_prov");
        int i = this.mPhoneId;
        this.mIntentBasedProv = z;
        // Without intent-based provisioning the SIM counts as provisioned from the start. With it,
        // the flag starts false and only the registration observer can change it.
        this.mIsSimProvisioned = !z;
        if (z) {
            WfcRepository repository = WfcRepository.instance;
            requireActivity();
            repository.getRegistrationLive(i).observe(this, this.mProvisionObserver);
        }
        int i2 = this.mPhoneId;
        if (!WfcUtil2.isWfcTitleFromCscRegion()) {
            Log.i(this.mLogTag, "setupCarrierName singleUx");
        } else {
            Preference findPref = (SwitchPreferenceCompat) ErrorReplier.findPreference("wfc_switch", i2, this);
            if (findPref != null) {
                String simOperatorName = WfcUtil2.getSimOperatorName(requireActivity(), i2);
                if (!TextUtils.isEmpty(simOperatorName)) {
                    findPref.setSummary(simOperatorName);
                }
            }
        }
        int i3 = this.mPhoneId;
        if (!WfcUtil2.isWfcTitleFromCscRegion()) {
            Log.i(this.mLogTag, "setupSimIcon singleUx");
        } else {
            Preference findPref2 = (SwitchPreferenceCompat) ErrorReplier.findPreference("wfc_switch", i3, this);
            if (findPref2 != null) {
                Context requireActivity = requireActivity();
                int selectedSimIcon = WfcUtil.getSelectedSimIcon(requireActivity, i3);
                int iconResId;
                if (WfcUtil.isSlotEmbedded(requireActivity, i3)) {
                    // Only indices 0 to 13 are looked up, and only the first column of the row is
                    // used. Anything else gives resource id 0.
                    iconResId = (selectedSimIcon >= 0 && selectedSimIcon < 14) ? SimIconTable.EMBEDDED_ICONS[selectedSimIcon][0] : 0;
                } else {
                    iconResId = (selectedSimIcon >= 0 && selectedSimIcon < 14) ? SimIconTable.PHYSICAL_ICONS[selectedSimIcon][0] : 0;
                }
                Drawable drawable = ContextCompat.getDrawable(findPref2.getContext(), iconResId);
                if (findPref2.getIcon() != drawable) {
                    findPref2.setIcon(drawable);
                }
            }
        }
        int i4 = this.mPhoneId;
        boolean isWfcTitleFromCscRegion = WfcUtil2.isWfcTitleFromCscRegion();
        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("subAppBar");
        SwitchPreferenceCompat switchPreferenceCompat = (SubAppBarSwitchPreference) findPreference("wfc_subappbar");
        SwitchPreferenceCompat switchPreferenceCompat2 = (SwitchPreferenceCompat) ErrorReplier.findPreference("wfc_switch", i4, this);
        if (isWfcTitleFromCscRegion) {
            String template = this.mSimOperatorName = requireContext().getResources().getString(R.string.wfc_switch_title_operator);
            Context requireContext = requireContext();
            String simOperatorName2 = WfcUtil2.getSimOperatorName(requireContext, i4);
            // String.replace substitutes every "%s" in the template. The SIM name is the fallback
            // when the operator name is empty.
            this.mSimOperatorName = template.replace("%s", TextUtils.isEmpty(simOperatorName2) ? WfcUtil3.getSimName(requireContext, i4) : simOperatorName2);
            if (preferenceCategory != null && switchPreferenceCompat != null) {
                // Removes the sub app bar switch from its category and refreshes the adapter.
                preferenceCategory.removePreference(switchPreferenceCompat);
                preferenceCategory.setVisible(false);
            }
        } else {
            this.mSimOperatorName = requireContext().getResources().getString(R.string.wfc_switch_title);
            if (switchPreferenceCompat2 != null) {
                switchPreferenceCompat2.setVisible(false);
            }
        }
        Log.i(this.mLogTag, "setup OpenCarrier name" + this.mSimOperatorName + " isDsdsUxNeeded:" + isWfcTitleFromCscRegion);
        if (switchPreferenceCompat2 != null || switchPreferenceCompat != null) {
            // In the CSC region case the slot's wfc_switch becomes mPref. Otherwise the sub app
            // bar switch does.
            if (isWfcTitleFromCscRegion) {
                switchPreferenceCompat = switchPreferenceCompat2;
            }
            Log.i(this.mLogTag, "setupWfcPref");
            this.mPref = switchPreferenceCompat;
            WfcRepository repository = WfcRepository.instance;
            requireActivity();
            repository.getWfcLive(i4).observe(this, new WfcSetupObserver(this, switchPreferenceCompat, i4, 0));
            switchPreferenceCompat.setOnPreferenceChangeListener(new MultiActionListener(i4, 2, this));
        }
        Log.i(this.mLogTag, "setupRoamingPref");
        int i5 = requireArguments.getInt("slot");
        boolean z2 = requireArguments.getBoolean("roaming_pref");
        this.mPrefViewUpdateRoamingSetting = (DropDownPreference) ErrorReplier.findPreference("view_update_roaming_setting", i5, this);
        // The slot must have a view_update_roaming_setting preference, since it is dereferenced
        // before any null check. The field is cleared when the pref is not requested, so later
        // code can treat null as "not shown".
        this.mPrefViewUpdateRoamingSetting.setVisible(z2);
        if (!z2) {
            this.mPrefViewUpdateRoamingSetting = null;
        } else {
            // This flag swaps both the value array and the entry array together. Swapping only one
            // would break the index pairing that selectEntryByValue relies on.
            if (SimBasedConfig.getBoolean(i5, VoWifiApplication.appContext, "show_voip_preference_mode", false)) {
                DropDownPreference dropDownPreference = this.mPrefViewUpdateRoamingSetting;
                dropDownPreference.setEntryValues(dropDownPreference.getContext().getResources().getTextArray(R.array.voip_roaming_pref_values));
                DropDownPreference dropDownPreference2 = this.mPrefViewUpdateRoamingSetting;
                dropDownPreference2.setEntries(dropDownPreference2.getContext().getResources().getTextArray(R.array.voip_pref_entries));
            }
            WfcRepository.instance.getRoamingLive(i5).observe(this, new PrefObserver(this, 4, (byte) 0));
            this.mPrefViewUpdateRoamingSetting.setOnPreferenceChangeListener(new PrefObserver(this, 6, (byte) 0));
        }
        int i7 = this.mPhoneId;
        Log.i(this.mLogTag, "setupConnPref");
        DropDownPreference connPref = (DropDownPreference) findPreference("conn_prefs" + i7);
        int i8 = requireArguments.getInt("conn_pref_res_id");
        // A resource id of 0 means no conn pref. Otherwise conn_pref_res_val supplies the values
        // and conn_pref_res_id the entries.
        if (i8 == 0) {
            connPref.setVisible(false);
        } else {
            connPref.setVisible(true);
            int i9 = requireArguments.getInt("conn_pref_res_val");
            connPref.setEntryValues(connPref.getContext().getResources().getTextArray(i9));
            connPref.setEntries(connPref.getContext().getResources().getTextArray(i8));
            WfcRepository.instance.getPreferenceLive(i7).observe(this, new ConnectionProfileObserver(this, connPref, i7));
            connPref.setOnPreferenceChangeListener(new ConnectionProfileObserver(this, i7, connPref));
        }
        int i10 = this.mPhoneId;
        Log.i(this.mLogTag, "setupRoamingPrefInsteadOfConnPref");
        DropDownPreference dropDownPreference5 = (DropDownPreference) findPreference("view_update_roaming_setting" + i10);
        int i11 = requireArguments.getInt("conn_pref_res_id");
        boolean z3 = requireArguments.getBoolean("roaming_pref");
        // -1 is the default for a missing key, so z4 is true when the slot has no stored roaming
        // choice.
        boolean z4 = WfcSettingsDb.getIntWithDefault(VoWifiApplication.appContext, "wifi_call_when_roaming", -1, i10) == -1;
        boolean isNetworkRoaming = WfcUtil2.isNetworkRoaming2(requireActivity(), i10);
        // The roaming pref replaces the conn pref only when a conn pref is configured, the network
        // is roaming, no roaming pref was requested, and a roaming value is stored.
        if (i11 != 0 && isNetworkRoaming && !z3 && !z4) {
            Log.i(this.mLogTag, "Show roamingPref instead of connPref when roaming state");
            if (SimBasedConfig.getBoolean(i10, VoWifiApplication.appContext, "show_voip_preference_mode", false)) {
                dropDownPreference5.setEntryValues(dropDownPreference5.getContext().getResources().getTextArray(R.array.voip_roaming_pref_values));
                dropDownPreference5.setEntries(dropDownPreference5.getContext().getResources().getTextArray(R.array.voip_pref_entries));
            }
            dropDownPreference5.setVisible(true);
            WfcRepository.instance.getRoamingLive(i10).observe(this, value -> {
                // Same as the roaming observer: a loaded value selects the entry and its summary.
                if (value != null) {
                    dropDownPreference5.setValue(String.valueOf(value));
                    selectEntryByValue(dropDownPreference5, value);
                }
            });
            dropDownPreference5.setOnPreferenceChangeListener(new MultiActionListener(i10, 6, this));
            // Writing back to the bundle means every later read of these keys sees a roaming pref
            // and no conn pref. That includes updatePreferencesVisibility, which onViewCreated calls with this
            // same bundle. The conn pref set up above stays visible here.
            requireArguments.putBoolean("roaming_pref", true);
            requireArguments.putInt("conn_pref_res_id", 0);
        }
        Log.i(this.mLogTag, "setupUpdateAddr");
        int i13 = requireArguments.getInt("slot");
        Preference updateAddrPref = ErrorReplier.findPreference("change_emergency_addr", i13, this);
        updateAddrPref.setVisible(requireArguments.getBoolean("manage_addr"));
        updateAddrPref.setOnPreferenceClickListener(new MultiActionListener(i13, 0, this));
        Log.i(this.mLogTag, "setupUpdateAddrWithIntent");
        boolean z5 = requireArguments.getBoolean("manage_addr_with_intent");
        int i14 = requireArguments.getInt("slot");
        this.mEmergencyAddrIntentPref = ErrorReplier.findPreference("change_emergency_addr_intent_based", i14, this);
        this.mEmergencyAddrIntentPref.setVisible(z5);
        if (!z5) {
            this.mEmergencyAddrIntentPref = null;
        } else {
            this.mEmergencyAddrIntentPref.setOnPreferenceClickListener(new MultiActionListener(i14, 5, this));
        }
        Log.i(this.mLogTag, "setupSprPref " + requireArguments.getBoolean("sprint_prefs"));
        int i15 = requireArguments.getInt("slot");
        Preference findPreference = ErrorReplier.findPreference("wifi_calling_911_regi_location", i15, this);
        findPreference.setVisible(requireArguments.getBoolean("sprint_prefs"));
        findPreference.setOnPreferenceClickListener(new MultiActionListener(i15, 1, this));
        Preference findPreference2 = ErrorReplier.findPreference("wifi_calling_passpoint", i15, this);
        findPreference2.setVisible(requireArguments.getBoolean("sprint_prefs"));
        WfcRepository instance = WfcRepository.instance;
        Log.i("[UNWFC]-- ", "getPasspointPref");
        // The fetch task is queued only while the live value is still null, so each slot loads it
        // once. The observer is attached either way.
        if (((PhoneLiveDataSet) instance.phoneStates.get(i15)).passpointMenu.getValue() == null) {
            PhoneTaskRunnable passpointTask = new PhoneTaskRunnable(instance, i15, 7);
            instance.executor.execute(passpointTask);
        }
        ((PhoneLiveDataSet) instance.phoneStates.get(i15)).passpointMenu.observe(this, new PrefStateObserver(this, findPreference2, 0));
        findPreference2.setOnPreferenceChangeListener(new PrefObserver(this, 2, (byte) 0));
        Preference findPreference3 = ErrorReplier.findPreference("wifi_calling_international_warning", i15, this);
        findPreference3.setVisible(requireArguments.getBoolean("sprint_prefs"));
        Log.i("[UNWFC]-- ", "getInternationalWarningPref");
        // Same load-once rule as the passpoint menu, for the international warning.
        if (((PhoneLiveDataSet) instance.phoneStates.get(i15)).internationalDialog.getValue() == null) {
            PhoneTaskRunnable warningTask = new PhoneTaskRunnable(instance, i15, 1);
            instance.executor.execute(warningTask);
        }
        ((PhoneLiveDataSet) instance.phoneStates.get(i15)).internationalDialog.observe(this, new PrefStateObserver(this, findPreference3, 1));
        findPreference3.setOnPreferenceChangeListener(new PrefObserver(this, 3, (byte) 0));
        Log.i(this.mLogTag, "setupHelp");
        int i17 = requireArguments.getInt("slot");
        String string = requireArguments.getString("about_url");
        boolean z6 = requireArguments.getBoolean("dual_sim");
        boolean z7 = requireArguments.getBoolean("about_url_in_conn_pref", false);
        Context appContext = VoWifiApplication.appContext;
        int aboutResId = UxVersion.getAboutResId(appContext, i17);
        // The help menu takes precedence. The about-carrier entry needs a URL, the
        // about_url_in_conn_pref flag and no dual SIM preference. This reads
        // clickHandler, so onAttach must have run first.
        if (WfcUtil2.shouldShowHelpMenu(VoWifiApplication.appContext, i17)) {
            instance.getCarrierInfoLive(i17).observe(this, new AboutUrlObserver(this, i17, appContext, z6));
        } else if (string != null && z7 && !WfcUtil2.isDualSimPreferenceRequired(i17, this.clickHandler.getApplicationContext(), z6)) {
            instance.getCarrierInfoLive(i17).observe(this, new AboutCarrierObserver(this, i17, aboutResId));
        }
        int i18 = this.mPhoneId;
        Bundle arguments = requireArguments();
        // Visibility of change_emergency_addr is set again here. Canada gets a SharedConfig
        // observer, other regions a PreferenceObserver.
        Preference emergencyAddrPref = ErrorReplier.findPreference("change_emergency_addr", i18, this);
        emergencyAddrPref.setVisible(arguments.getBoolean("manage_addr"));
        if (WfcUtil.isVowifiInCanada(requireActivity(), i18)) {
            instance.getCarrierInfoLive(i18).observe(this, new PrefStateObserver(this, emergencyAddrPref, 2));
        } else {
            instance.getCarrierInfoLive(i18).observe(this, new MultiTaskListener(4, emergencyAddrPref));
        }
    }

    /**
     * All dialog confirmations route to activateWfc with z true. They act only while attached and
     * when mPref exists.
     */
    @Override
    public final void onWifiAlertClicked(int i) {
        Log.i(this.mLogTag, "onWifiAlertClicked : " + i + "wfcPref : " + this.mPref);
        if (this.clickHandler != null) {
            SwitchPreferenceCompat switchPreferenceCompat = this.mPref;
            if (switchPreferenceCompat != null) {
                activateWfc(i, switchPreferenceCompat, true);
            }
        }
    }

    /**
     * mWfcActivating is set before the observer is attached, so the observer sees the new value
     * when it first runs.
     */
    public final void activateWfc(int i, SwitchPreferenceCompat switchPreferenceCompat, boolean z) {
        Log.i(this.mLogTag, "activate phoneId:" + i);
        this.mWfcActivating = z;
        WfcRepository.instance.getCarrierInfoLive(i).observe(this, new WfcSetupObserver(this, switchPreferenceCompat, i, 1));
    }

    @Override
    public final void onKeepWfc(int i) {
        Log.i(this.mLogTag, "onWfcOffConfirmed :" + i + " wfcPref : " + this.mPref);
        if (this.clickHandler != null) {
            SwitchPreferenceCompat switchPreferenceCompat = this.mPref;
            if (switchPreferenceCompat != null) {
                activateWfc(i, switchPreferenceCompat, true);
            }
        }
    }

    /**
     * Only an enable request is narrowed. It also needs carrier availability for the subscription
     * and no satellite mode. A disable request, missing carrier info or a null context applies z
     * unchanged. The non-short-circuit & evaluates every term.
     */
    public final void enableWfcPref(SwitchPreferenceCompat switchPreferenceCompat, Context context, int i, boolean z) {
        Log.i(this.mLogTag, "enableWfcPref enter: " + z);
        if (switchPreferenceCompat == null) {
            Log.i(this.mLogTag, "pref is null");
            return;
        }
        CarrierInfo carrierInfo = (CarrierInfo) WfcRepository.instance.getCarrierInfoLive(i).getValue();
        if (z && carrierInfo != null && context != null) {
            z = carrierInfo.allowWfcSettingBasedOnCall(context, WfcUtil2.getSubscriptionId(context, requireArguments().getInt("slot", 0))) & z & !WfcUtil.isInSatelliteMode(context);
        }
        switchPreferenceCompat.setEnabled(z);
        Log.i(this.mLogTag, "enableWfcPref exit: " + z);
    }

    /**
     * A dialog cancel ends activation and puts the switch back to enableWfcFlag. It only acts
     * while attached and when mPref exists.
     */
    @Override
    public final void onCancelClick(int i) {
        Log.i(this.mLogTag, "onWfcOpenDialogCancelled :" + i + " wfcPref : " + this.mPref + "Enable : " + this.enableWfcFlag);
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
    public final void setDependencyOnWfcSwitchEnabled(int i, boolean z) {
        Log.i(this.mLogTag, "setDependencyOnWfcSwitchEnabled enabled:" + z + " phoneID:" + i);
        Log.i(this.mLogTag, "setRoamingPrefEnabled:" + z);
        DropDownPreference roamingPreference = (DropDownPreference) findPreference("view_update_roaming_setting" + i);
        if (roamingPreference != null) {
            setPreferenceEnabled(roamingPreference, z);
        }
        Log.i(this.mLogTag, "setUpdateAddrEnabled:" + z);
        Preference findPreference2 = findPreference("change_emergency_addr" + i);
        if (findPreference2 != null) {
            setPreferenceEnabled(findPreference2, z);
        }
        Log.i(this.mLogTag, "setUpdateAddrWithIntentEnabled:" + z);
        setPreferenceEnabled(findPreference("change_emergency_addr_intent_based" + i), z);
        Log.i(this.mLogTag, "setSprintPrefsEnabled:" + z);
        Preference findPreference4 = findPreference("wifi_calling_911_regi_location" + i);
        if (findPreference4 != null) {
            setPreferenceEnabled(findPreference4, z);
        }
        Preference findPreference5 = ErrorReplier.findPreference("wifi_calling_passpoint", i, this);
        if (findPreference5 != null) {
            setPreferenceEnabled(findPreference5, z);
        }
        Preference findPreference6 = ErrorReplier.findPreference("wifi_calling_international_warning", i, this);
        if (findPreference6 != null) {
            setPreferenceEnabled(findPreference6, z);
        }
        Log.i(this.mLogTag, "setConnPrefEnabled:" + z);
        Preference connPreference = (DropDownPreference) findPreference("conn_prefs" + i);
        if (connPreference != null && (!WfcUtil.isConnPrefLimited(WfcUtil2.getCarrierSku(i)) || requireActivity() != null && WfcUtil.isCallingPreferenceOverrideAllowed(requireActivity(), i))) {
            connPreference.setEnabled(z);
        }
    }

    @Override
    public final void onConfirmClick(int i) {
        Log.i(this.mLogTag, "onWfcOpenDialogConfirmed :" + i + " wfcPref : " + this.mPref);
        if (this.clickHandler != null) {
            SwitchPreferenceCompat switchPreferenceCompat = this.mPref;
            if (switchPreferenceCompat != null) {
                activateWfc(i, switchPreferenceCompat, true);
            }
        }
    }

    /**
     * A null preference is ignored, so callers may pass lookups that found nothing.
     */
    public final void setPreferenceEnabled(Preference preference, boolean z) {
        Log.i(this.mLogTag, "setPreferenceEnabled");
        if (preference != null) {
            preference.setEnabled(z);
        }
    }

    /**
     * Consent dialog confirm activates WFC and stores consent 1. Never-show also activates WFC but
     * stores 0.
     */
    @Override
    public final void onDtLocationClick(int i) {
        Log.i(this.mLogTag, "onWfcDtLocUserConsentDialogConfirmed :" + i + " wfcPref : " + this.mPref);
        if (this.clickHandler != null) {
            SwitchPreferenceCompat switchPreferenceCompat = this.mPref;
            if (switchPreferenceCompat != null) {
                activateWfc(i, switchPreferenceCompat, true);
                WfcUtil2.setDtLocationUserConsent(requireActivity(), 1);
            }
        }
    }

    @Override
    public final void onNeverShowClick(int i) {
        Log.i(this.mLogTag, "onWfcDtLocUserConsentDialogCancelled :" + i + " wfcPref : " + this.mPref + "Enable : " + this.enableWfcFlag);
        if (this.clickHandler != null) {
            SwitchPreferenceCompat switchPreferenceCompat = this.mPref;
            if (switchPreferenceCompat != null) {
                activateWfc(i, switchPreferenceCompat, true);
                WfcUtil2.setDtLocationUserConsent(requireActivity(), 0);
            }
        }
    }

    public final void updatePreferencesVisibility(Bundle bundle) {
        Log.i(this.mLogTag, "updatePreferencesVisibility args");
        boolean z = bundle.getBoolean("dual_sim");
        boolean isMultiActiveSubscriptionsWithSingleMenu = WfcUtil2.isMultiActiveSubscriptionsWithSingleMenu(requireContext());
        int i = bundle.getInt("slot");
        Context requireActivity = requireActivity();
        CarrierInfo registrationInfo = WfcRepository.getCarrierInfo(i);
        // i2 keeps this starting resource when there is no carrier info or its value is not 2. In
        // that case no error fragment is touched, and isShowNetworkPref is computed from this
        // default.
        int i2 = R.string.wfc_status_not_connected;
        if (registrationInfo != null) {
            int intValue = Integer.valueOf(registrationInfo.uiType).intValue();
            int a;
            int a2;
            // Duos devices keep registration state per slot, defaulting to 0. Otherwise the
            // unslotted keys are read and the slot is ignored.
            if (WfcUtil2.isDuosSetting(requireActivity)) {
                a = WfcSettingsDb.getIntWithDefault(requireActivity, "wifi_call_registration", 0, i);
                a2 = WfcSettingsDb.getIntWithDefault(requireActivity, "wfc_error", 0, i);
            } else {
                a = WfcSettingsDb.getInt2(requireActivity, "wifi_call_registration");
                a2 = WfcSettingsDb.getInt2(requireActivity, "wfc_error");
            }
            Log.i(this.mLogTag, "From DB: wfcSummaryStatus: " + a + " wfcErrorCode: " + a2);
            if (2 == intValue) {
                Boolean bool = Boolean.FALSE;
                // bool stays FALSE if the reflective lookup or call fails, so a device without the
                // hidden method takes the "not supported" branch.
                try {
                    // TelephonyManager.isGbaSupported is not public API, so it is called through reflection.
                    TelephonyManager telephonyManager = (TelephonyManager) requireActivity.getSystemService("phone");
                    Object[] objArr = new Object[1];
                    int subscriptionId = WfcUtil2.getSubscriptionId(requireActivity, i);
                    objArr[0] = Integer.valueOf(subscriptionId);
                    bool = (Boolean) TelephonyManager.class.getMethod("isGbaSupported", new Class[]{Integer.TYPE}).invoke(telephonyManager.createForSubscriptionId(subscriptionId), objArr);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException e) {
                    Log.i("[UNWFC]-- Util", "Cannot find GBA status : " + e);
                }
                Log.i("[UNWFC]-- Util", "isGbaSupported:" + bool.booleanValue() + " phoneId:" + i);
                String text;
                if (!bool.booleanValue()) {
                    i2 = R.string.wfc_error_er05;
                    text = getString(R.string.wfc_error_er05);
                    // A missing GBA capability overrides both stored values: status 59 with its
                    // own message, whatever the database holds.
                    a = 59;
                } else if (6 == a) {
                    // The IMS error code keeps the detail code in the low 16 bits and the SIP code in the high bits.
                    int i3 = a2 & 65535;
                    // Worked example: a2 = 26411061 (403 << 16 | 53) gives i3 = 53 and i4 = 403,
                    // which maps to ERROR_CODE_REG92. The shift is signed, so a value with bit 31
                    // set gives a negative i4 that matches no branch and keeps DEFAULT_SUMMARY.
                    int i4 = (a2 & -65536) >> 16;
                    ErrorCode2 errorCode2 = ErrorCode2.DEFAULT_SUMMARY;
                    if (i4 == 403) {
                        errorCode2 = i3 == 53 ? ErrorCode2.ERROR_CODE_REG92 : ErrorCode2.ERROR_CODE_REG90;
                    } else if (i4 == 500) {
                        errorCode2 = ErrorCode2.ERROR_CODE_REG91;
                    } else {
                        // ERROR_CODE_REG09 is used for SIP 200 with detail 44 and for SIP 711, 712
                        // and 714. SIP 200 with a detail outside 41 to 47 keeps DEFAULT_SUMMARY.
                        ErrorCode2 errorCode22 = ErrorCode2.ERROR_CODE_REG09;
                        if (i4 == 200) {
                            if (i3 != 44) {
                                switch (i3) {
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
                        } else if (i4 == 711 || i4 == 712 || i4 == 714) {
                            errorCode2 = errorCode22;
                        }
                    }
                    String valueOf = String.valueOf(errorCode2);
                    i2 = errorCode2.messageResId;
                    Log.i("[UNWFC]-- Util", "updateWfcDetailSummaryBasedOnImsCode: " + i3 + " errorCode: " + i4 + " wfcDetailSummaryStatus: " + valueOf + " resId: " + i2);
                    text = getString(i2);
                    // The status code follows the chosen message: if it is the starting default
                    // R.string.wfc_status_not_connected the status becomes 8, otherwise it is the enum's own errorCode,
                    // which the error fragment dispatch below compares against.
                    a = i2 == R.string.wfc_status_not_connected ? 8 : errorCode2.errorCode;
                } else {
                    i2 = ErrorCode2.getMessageResId(a);
                    text = getString(i2);
                }
                Log.i(this.mLogTag, "After mapping with IMS: wfcSummaryStatus: " + a + " text: " + text + " phoneId: " + i);
                // This per-slot flag is only ever set to true here; nothing in this method clears
                // it.
                if (R.string.wfc_status_ready == i2) {
                    ConfigStore.setBoolean(i, requireActivity, "ipsec_connected_first_time", true);
                }
                // Specific messages are pushed to the slot's error fragment: REG92 text is set
                // directly, known codes 09, 81 and 82 get their own action, and anything else goes
                // to the generic one. Non-specific messages clear the notification instead.
                if (ErrorCode2.isSpecificMessage(i2)) {
                    int errorStatusResId = UxVersion.getErrorStatusResId(requireActivity, i);
                    ErrorFragment errorFragment = (ErrorFragment) this.clickHandler.getSupportFragmentManager().findFragmentById(errorStatusResId);
                    if (i2 == R.string.wfc_error_reg92) {
                        String string = getString(R.string.wfc_error_reg92);
                        if (errorFragment != null) {
                            errorFragment.setText(string);
                        }
                        Log.i(this.mLogTag, "Showing reg92 Error Text: " + string + " phoneId: " + i);
                    } else if (errorFragment != null) {
                        Log.i(this.mLogTag, "processing error: " + a);
                        Log.i("[UNWFC]-- WfcErrorPreference", "processError: " + a + " for phoneId: " + errorFragment.phoneId);
                        if (a == ErrorFragment.ERROR_CODE_50) {
                            errorFragment.updater.handleRequest(new E911HelperRequest(ErrorAction.ACTION_HANDLE_REGISTRATION_ERROR_09, a));
                        } else if (a == ErrorFragment.ERROR_CODE_81) {
                            errorFragment.updater.handleRequest(new E911HelperRequest(ErrorAction.ACTION_HANDLE_REGISTRATION_ERROR_81, a));
                        } else if (a == ErrorFragment.ERROR_CODE_82) {
                            errorFragment.updater.handleRequest(new E911HelperRequest(ErrorAction.ACTION_HANDLE_REGISTRATION_ERROR_82, a));
                        } else {
                            errorFragment.updater.handleRequest(new E911HelperRequest(ErrorAction.ACTION_HANDLE_REGISTRATION_ERROR_OTHER, a));
                        }
                    } else {
                        Log.i(this.mLogTag, "error fragment is null");
                    }
                } else {
                    int errorStatusResId2 = UxVersion.getErrorStatusResId(requireActivity, i);
                    ErrorFragment errorFragment2 = (ErrorFragment) this.clickHandler.getSupportFragmentManager().findFragmentById(errorStatusResId2);
                    if (errorFragment2 != null) {
                        Log.i(this.mLogTag, "Registration error cleared - reset");
                        errorFragment2.updater.handleRequest(new E911HelperRequest(ErrorAction.ACTION_CLEAR_ERROR_E911_REGISTRATION_NOTIFICATION_BY_IPSEC, 0));
                    }
                }
            }
        }
        boolean isShowNetworkPref = !ErrorCode2.isSpecificMessage(i2);
        Log.i(this.mLogTag, "isDualSim:" + z + " isShowNetworkPref:" + isShowNetworkPref + " multiSimLoaded: " + isMultiActiveSubscriptionsWithSingleMenu);
        WfcRepository repository = WfcRepository.instance;
        requireActivity();
        // The observer gets the final i2 and the possibly mutated bundle, so visibility follows
        // the mapping above rather than the raw database values.
        repository.getWfcLive(i).observe(this, new VisibilityUpdater(this, i, i2, isShowNetworkPref, bundle, z, isMultiActiveSubscriptionsWithSingleMenu));
    }

    /**
     * Same rollback as a cancelled open dialog: the switch returns to enableWfcFlag and activation
     * ends.
     */
    @Override
    public final void onDisableWfc(int i) {
        Log.i(this.mLogTag, "onWfcOffCancelled :" + i + " wfcPref : " + this.mPref + "Enable : " + this.enableWfcFlag);
        this.mWfcActivating = false;
        if (this.clickHandler != null) {
            TwoStatePreference preference = this.mPref;
            if (preference != null) {
                preference.setChecked(this.enableWfcFlag);
            }
        }
    }
}
