/*
 * Builds the Wi-Fi calling settings screen and keeps it in sync with system settings. refreshUI
 * first removes any existing per-SIM fragments, then rebuilds them either for two SIMs side by
 * side or for the single active slot. The alert callbacks first dismiss the activity's dialog,
 * then pass the click on to the settings fragment whose tag is the log prefix plus the phone id.
 * onResume compares cached Settings values with the current ones and registers a content observer,
 * which onPause unregisters; onPause also clears pending work on mhandler. onPostResume syncs each
 * slot's progress dialog and switch with WfcRepository, and onActivityResult writes provisioning
 * outcomes to WfcPrefsStore.
 */
package com.sec.unifiedwfc.ux.activities;

import app.net.MultiTaskListener;

import observer.MdnObserver;

import app.wfc.prefs.WfcPrefsStore;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.messaging.CanadaProvisioningHandler;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.UxVersion;
import app.messaging.UiUtility;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sec.unifiedwfc.R;
import com.sec.unifiedwfc.VoWifiApplication;
import com.sec.unifiedwfc.carrier.VoWifiSimStateReceiver;

import app.wfc.emergency.BaseWfcActivity;
import app.wfc.emergency.FragmentUpdateListener;
import app.wfc.emergency.VoWifiSettingsFragment;

import telephony.alert.VolteAlertClickHandler;
import telephony.alert.WfcOffClickHandler;
import telephony.alert.OplDialogClickHandler;
import telephony.alert.VoWifiSettingsListener;

import app.fragment.ErrorFragment;
import app.fragment.AboutWfcFragment;

import app.ui.DualSimHelpFragment;

import app.retry.RetryTask;

import ux.EnumHelper;

/**
 * Acts as the single click target for all four alert interfaces, so dialogs can report back here
 * even when the fragment that opened them is gone.
 */
public class VoWifiSettingsActivity extends BaseWfcActivity implements VolteAlertClickHandler, VoWifiSettingsListener, WfcOffClickHandler, OplDialogClickHandler {
    /**
     * Cached value of the Settings.System key vowifi_menu_enable, read in onCreate and re-read in
     * onResume; when it is 0, refreshUI builds nothing.
     */
    public int mMenuState = 0;
    /**
     * Main-looper handler, created in onCreate. onResume posts retryTask on it, and onPause drops
     * everything pending on it.
     */
    public Handler mhandler;
    /**
     * Last seen value of the Settings.Global key satellite_mode_enabled. It starts at 0, so the
     * first onResume on a device with satellite mode on triggers a refresh.
     */
    public int mSatelliteMode = 0;
    /**
     * Posted by onResume with a 5000 ms delay when the menu flag has changed.
     */
    public final RetryTask retryTask = new RetryTask(11, this);
    /**
     * Registered in onResume for the vowifi_menu_enable URI and unregistered in onPause, so it
     * only listens while the screen is in the foreground.
     */
    public final MdnObserver othDbObserver = new MdnObserver(this, new Handler(), 4);
    /**
     * One shared observer attached in refreshUI to the repository's per-slot state LiveData for
     * every slot shown.
     */
    public final MultiTaskListener clickHandlerOb = new MultiTaskListener(3, this);

    public static final int NO_MSG = 0;

    /**
     * Rebuilds the screen in two phases: it removes whatever settings, help, error and about
     * fragments are present, then adds the ones the current SIM layout needs. Each removal and
     * addition is its own committed transaction, and the transactions run in commit order.
     */
    public final void refreshUI() {
        int simCount = WfcUtil2.getPhoneCount2(getApplicationContext());
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "refreshUI(), phoneCount:" + simCount);
        // A menu flag of 0 stops the rebuild. With more than one phone it also queues a FINISH
        // work request with arguments 0 and -1; with one phone it simply returns.
        if (this.mMenuState == 0) {
            Log.i("[UNWFC]-- VoWifiSettingsActivity", "VOWIFI_MENU_ENABLE is 0. App is finished !!!");
            if (simCount > 1) {
                getApplicationContext();
                VoWifiSimStateReceiver.requestWork(0, -1, "FINISH");
                return;
            }
            return;
        }
        FragmentManager mFm = getSupportFragmentManager();
        // Settings fragments are tagged with the log prefix followed by the phone index, e.g.
        // "[UNWFC]-- VoWifiSettingsActivity1" for index 1, so each slot from 0 to simCount-1 is
        // checked.
        for (int i = 0; i < simCount; i++) {
            if (mFm.findFragmentByTag("[UNWFC]-- VoWifiSettingsActivity" + i) != null) {
                Log.i("[UNWFC]-- VoWifiSettingsActivity", "remove VoWifiSettingsFragment-" + i);
                FragmentTransaction transaction = mFm.beginTransaction();
                transaction.remove(mFm.findFragmentByTag("[UNWFC]-- VoWifiSettingsActivity" + i));
                transaction.commit();
            }
        }
        // The help fragment is tagged CommonHelpFragment in both layouts, so this one lookup
        // clears it whichever container it sits in.
        if (mFm.findFragmentByTag("CommonHelpFragment") != null) {
            FragmentTransaction transaction2 = mFm.beginTransaction();
            transaction2.remove(mFm.findFragmentByTag("CommonHelpFragment"));
            transaction2.commit();
        }
        if (mFm.findFragmentById(R.id.vowifi_settings_sim1_error_fragment) != null) {
            FragmentTransaction transaction3 = mFm.beginTransaction();
            transaction3.remove(mFm.findFragmentById(R.id.vowifi_settings_sim1_error_fragment));
            transaction3.commit();
        }
        if (mFm.findFragmentById(R.id.vowifi_settings_sim2_error_fragment) != null) {
            FragmentTransaction transaction4 = mFm.beginTransaction();
            transaction4.remove(mFm.findFragmentById(R.id.vowifi_settings_sim2_error_fragment));
            transaction4.commit();
        }
        if (mFm.findFragmentById(R.id.sim1_about_wfc_page) != null) {
            FragmentTransaction transaction5 = mFm.beginTransaction();
            transaction5.remove(mFm.findFragmentById(R.id.sim1_about_wfc_page));
            transaction5.commit();
        }
        if (mFm.findFragmentById(R.id.sim2_about_wfc_page) != null) {
            FragmentTransaction transaction6 = mFm.beginTransaction();
            transaction6.remove(mFm.findFragmentById(R.id.sim2_about_wfc_page));
            transaction6.commit();
        }
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "onCreateWifiSettingsFragment()");
        Context context = VoWifiApplication.appContext;
        FragmentManager fm = getSupportFragmentManager();
        boolean isDSDS = WfcUtil2.isDsdsUx(getApplicationContext());
        MultiTaskListener clickHandler = this.clickHandlerOb;
        // Two-SIM layout: one shared help fragment, one error fragment per SIM, and an about page
        // per SIM.
        if (isDSDS) {
            if (fm.findFragmentByTag("CommonHelpFragment") == null) {
                FragmentTransaction transaction7 = fm.beginTransaction();
                Fragment helpFragment = new DualSimHelpFragment();
                Bundle args = new Bundle();
                // The shared help fragment gets phone id 3 rather than a slot index.
                args.putInt("phoneId", 3);
                helpFragment.setArguments(args);
                transaction7.replace(R.id.help_settings_common_fragment, helpFragment, "CommonHelpFragment");
                transaction7.commit();
            }
            // Error fragments are found by tag, and the slot each one shows is resolved from that
            // tag by UxVersion.
            if (fm.findFragmentByTag("sim1_error_status") == null) {
                int sim1ErrorPhoneId = UxVersion.getSlotIdFromErrorFragTag(context, "sim1_error_status");
                FragmentTransaction transaction8 = fm.beginTransaction();
                transaction8.replace(R.id.vowifi_settings_sim1_error_fragment, ErrorFragment.newInstance(sim1ErrorPhoneId), "sim1_error_status");
                transaction8.commit();
            }
            if (fm.findFragmentByTag("sim2_error_status") == null) {
                int sim2ErrorPhoneId = UxVersion.getSlotIdFromErrorFragTag(context, "sim2_error_status");
                FragmentTransaction transaction9 = fm.beginTransaction();
                transaction9.replace(R.id.vowifi_settings_sim2_error_fragment, ErrorFragment.newInstance(sim2ErrorPhoneId), "sim2_error_status");
                transaction9.commit();
            }
            // isAmXd is true only when the multi-SIM config is set and the active SIM mask equals
            // 3.
            final boolean isAmXd = WfcUtil2.isMultiSimConfigSet() && WfcUtil2.getActiveSimMask(context) == 3;
            int sim1PhoneId = UxVersion.getSlotIdFromAboutLayout(context, R.id.sim1_about_wfc_page);
            boolean isCanadaSim1 = WfcUtil.isVowifiInCanada(context, sim1PhoneId);
            // Both SIMs of the same operator share one about page
            boolean isSameOperator = isAmXd && isCanadaSim1
                    && WfcUtil2.getSimOperator2(context, 0).equalsIgnoreCase(WfcUtil2.getSimOperator2(context, 1));
            final String sim1Abouturl = WfcUtil2.getWfcHelpUrlId(sim1PhoneId);
            Log.i("[UNWFC]-- VoWifiSettingsActivity", "About URL for sim1Abouturl: " + sim1Abouturl + " for Slot: " + sim1PhoneId);
            // singleSIMFrag is true when WfcUtil2 says a dual-SIM preference is needed for slot
            // one's phone id; in that case the first about page is not added.
            boolean singleSIMFrag = WfcUtil2.isDualSimPreferenceRequired(sim1PhoneId, getApplicationContext(), WfcUtil2.isDsdsUx(getApplicationContext()));
            boolean isContinue2SimConfig = WfcUtil2.shouldShowHelpMenu(getApplicationContext(), sim1PhoneId);
            // The first about page is added only when the SIMs do not share an operator, no
            // dual-SIM preference is needed, and there is something to show: a Canada VoWifi SIM,
            // a help URL id other than "0", or a help menu. It is also skipped when one is already
            // present.
            if (!isSameOperator && !singleSIMFrag && (isCanadaSim1 || !sim1Abouturl.equals("0") || isContinue2SimConfig)
                    && fm.findFragmentById(R.id.sim1_about_wfc_page) == null) {
                FragmentTransaction transaction10 = fm.beginTransaction();
                transaction10.replace(R.id.sim1_about_wfc_page, AboutWfcFragment.newInstance(sim1PhoneId), null);
                transaction10.commit();
                Log.i("[UNWFC]-- VoWifiSettingsActivity", "About url loaded for PhoneId: " + sim1PhoneId);
            }
            // Unlike the first, the second about page has no content condition; it is added
            // whenever its container is empty.
            if (fm.findFragmentById(R.id.sim2_about_wfc_page) == null) {
                int sim2PhoneId = UxVersion.getSlotIdFromAboutLayout(context, R.id.sim2_about_wfc_page);
                FragmentTransaction transaction11 = fm.beginTransaction();
                transaction11.replace(R.id.sim2_about_wfc_page, AboutWfcFragment.newInstance(sim2PhoneId), null);
                transaction11.commit();
                Log.i("[UNWFC]-- VoWifiSettingsActivity", "About url loaded for PhoneId: " + sim2PhoneId);
            }
            WfcRepository instance = WfcRepository.instance;
            // LiveData ties each observer to this activity's lifecycle. Observing again with the
            // same observer and owner is ignored, so repeated refreshes do not stack observers.
            instance.getStateLiveData(0).observe(this, clickHandler);
            instance.getStateLiveData(1).observe(this, clickHandler);
        } else {
            // The slot is the active SIM mask minus one: mask 1 gives slot 0, and mask 2 gives
            // slot 1.
            int slotId = WfcUtil2.getActiveSimMask(context) - 1;
            Log.d("[UNWFC]-- VoWifiSettingsActivity", "Single Setting fragment phoneId:" + slotId);
            String fragTag = "sim2_error_status";
            // The error tag, help container and about container all follow the slot's UX version:
            // UX_1 uses the sim1 resources, and any other version uses the sim2 ones.
            if (EnumHelper.getUxVersion(context, slotId) == UxVersion.UX_1) {
                fragTag = "sim1_error_status";
            }
            Log.i("[UNWFC]-- UIUtility", "getErrorFragTag for slotId: " + slotId + "returning resString: " + fragTag);
            int errorResId = UxVersion.getErrorStatusResId(context, slotId);
            if (fm.findFragmentByTag(fragTag) == null) {
                FragmentTransaction transaction12 = fm.beginTransaction();
                transaction12.replace(errorResId, ErrorFragment.newInstance(slotId), fragTag);
                transaction12.commit();
            }
            int resId;
            if (EnumHelper.getUxVersion(context, slotId) == UxVersion.UX_1) {
                resId = R.id.sim1_help_fragment;
            } else {
                resId = R.id.sim2_help_fragment;
            }
            Log.i("[UNWFC]-- UIUtility", "getHelpTextUX for slotId: " + slotId + "returning resId: " + resId);
            if (fm.findFragmentById(resId) == null) {
                FragmentTransaction transaction13 = fm.beginTransaction();
                Fragment helpFragment = new DualSimHelpFragment();
                Bundle args = new Bundle();
                args.putInt("phoneId", slotId);
                helpFragment.setArguments(args);
                // It is tagged CommonHelpFragment so the next refreshUI removes it with the same
                // tag lookup used in the two-SIM layout.
                transaction13.replace(resId, helpFragment, "CommonHelpFragment");
                transaction13.commit();
            }
            int aboutResId = UxVersion.getAboutResId(context, slotId);
            if (fm.findFragmentById(aboutResId) == null) {
                FragmentTransaction transaction14 = fm.beginTransaction();
                transaction14.replace(aboutResId, AboutWfcFragment.newInstance(slotId), null);
                transaction14.commit();
            }
            // Only the active slot's state is observed in the single-SIM layout.
            WfcRepository.instance.getStateLiveData(slotId).observe(this, clickHandler);
        }
    }

    @Override
    public final void onNegativeClick() {
    }

    @Override
    public final void onPositiveClick() {
    }

    /**
     * Syncs the provisioning dialog, the activity progress dialog and the switch of the settings
     * fragment tagged with this phone id. It does nothing if no such fragment exists or its
     * preference is null, and throws ClassCastException if the fragment is not a
     * FragmentUpdateListener.
     */
    public final void updateProgressBar(int phoneId) {
        Log.i("[UNWFC]-- ", "updateProgressBar from activity");
        Fragment updateFragment = getSupportFragmentManager().findFragmentByTag("[UNWFC]-- VoWifiSettingsActivity" + phoneId);
        if (updateFragment != null) {
            if (!(updateFragment instanceof FragmentUpdateListener)) {
                throw new ClassCastException("Implement callback for wifi popup");
            }
            VoWifiSettingsFragment settingsFragment = (VoWifiSettingsFragment) (FragmentUpdateListener) updateFragment;
            Log.i(settingsFragment.mLogTag, "updateFragments: " + settingsFragment.mPhoneId + "wfcPref : " + settingsFragment.mPref);
            if (settingsFragment.mPref != null) {
                if (WfcUtil.isVowifiInCanada(settingsFragment.getContext(), settingsFragment.mPhoneId)) {
                    int fragmentPhoneId = settingsFragment.mPhoneId;
                    // flags is indexed by phone id. On every call the dialog is
                    // rebuilt and its timeout restarted: the old dialog is dismissed, pending
                    // message 0 is cleared, a new non-cancelable dialog is shown, and message 0 is
                    // re-armed for 120000 ms (2 minutes).
                    if (WfcUtil.flags[fragmentPhoneId]) {
                        CanadaProvisioningHandler provisioning = settingsFragment.mCanadaProvisioningHandler;
                        Log.i("[UNWFC]-- CanadaProvisioning",
                                "resetProgressDialogTimer phoneId: " + fragmentPhoneId + " mPhoneId: " + provisioning.phoneId);
                        provisioning.dismissDialog();
                        Handler handler = provisioning.handler;
                        handler.removeMessages(0);
                        Log.i("[UNWFC]-- CanadaProvisioning", "showProgressDialogForRogers mPhoneId: " + provisioning.phoneId);
                        provisioning.progressDialog = new ProgressDialog(provisioning.provisionHandler);
                        provisioning.progressDialog.setMessage(provisioning.context.getString(R.string.provisioning_in_progress));
                        provisioning.progressDialog.setIndeterminate(true);
                        provisioning.progressDialog.setCancelable(false);
                        provisioning.progressDialog.show();
                        handler.sendEmptyMessageDelayed(0, 120000L);
                    }
                }
                WfcRepository repository = WfcRepository.instance;
                // While the repository reports a task running for the fragment's roaming observer,
                // the progress dialog stays up. Otherwise it is dismissed and the switch is reset
                // from the repository's state for this phone.
                if (repository.isTaskRunning(settingsFragment.mRoamingStateObserver)) {
                    showProgressDialog();
                } else {
                    dismissProgressDialog();
                    repository.updateSwitchState(settingsFragment.mPref, settingsFragment.mPhoneId);
                }
            }
        }
    }

    /**
     * Like the other dialog callbacks below: dismiss the activity's dialog first, then forward to
     * the settings fragment for the same phone id. If no fragment has that tag, the click is
     * dropped; if one has the wrong type, ClassCastException is thrown.
     */
    @Override
    public final void onKeepWfc(int phoneId) {
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "onWfcOffConfirmed");
        dismissDialog();
        Fragment updateFragment = getSupportFragmentManager().findFragmentByTag("[UNWFC]-- VoWifiSettingsActivity" + phoneId);
        if (updateFragment != null) {
            if (updateFragment instanceof VoWifiSettingsListener) {
                ((WfcOffClickHandler) updateFragment).onKeepWfc(phoneId);
                return;
            }
            throw new ClassCastException("Implement callback for wfc off popup");
        }
    }

    @Override
    public final void onDisableWfc(int phoneId) {
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "onWfcOffConfirmed");
        dismissDialog();
        Fragment updateFragment = getSupportFragmentManager().findFragmentByTag("[UNWFC]-- VoWifiSettingsActivity" + phoneId);
        if (updateFragment != null) {
            if (updateFragment instanceof VoWifiSettingsListener) {
                ((WfcOffClickHandler) updateFragment).onDisableWfc(phoneId);
                return;
            }
            throw new ClassCastException("Implement callback for wfc off popup");
        }
    }

    /**
     * Forwards the confirm button to the matching fragment, which must implement
     * OplDialogClickHandler.
     */
    @Override
    public final void onConfirmClick(int phoneId) {
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "onWfcOpenDialogConfirmed");
        dismissDialog();
        Fragment updateFragment = getSupportFragmentManager().findFragmentByTag("[UNWFC]-- VoWifiSettingsActivity" + phoneId);
        if (updateFragment != null) {
            if (updateFragment instanceof OplDialogClickHandler) {
                ((OplDialogClickHandler) updateFragment).onConfirmClick(phoneId);
                return;
            }
            throw new ClassCastException("Implement callback onWfcOpenDialogConfirmed");
        }
    }

    /**
     * Forwards the cancel button the same way as onConfirmClick.
     */
    @Override
    public final void onCancelClick(int phoneId) {
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "onWfcOpenDialogCancelled");
        dismissDialog();
        Fragment updateFragment = getSupportFragmentManager().findFragmentByTag("[UNWFC]-- VoWifiSettingsActivity" + phoneId);
        if (updateFragment != null) {
            if (updateFragment instanceof OplDialogClickHandler) {
                ((OplDialogClickHandler) updateFragment).onCancelClick(phoneId);
                return;
            }
            throw new ClassCastException("Implement callback onWfcOpenDialogCancelled");
        }
    }

    /**
     * Forwards the location-consent confirm button to the matching fragment.
     */
    @Override
    public final void onDtLocationClick(int phoneId) {
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "onWfcDtLocUserConsentDialogConfirmed");
        dismissDialog();
        Fragment updateFragment = getSupportFragmentManager().findFragmentByTag("[UNWFC]-- VoWifiSettingsActivity" + phoneId);
        if (updateFragment != null) {
            if (updateFragment instanceof OplDialogClickHandler) {
                ((OplDialogClickHandler) updateFragment).onDtLocationClick(phoneId);
                return;
            }
            throw new ClassCastException("Implement callback onWfcDtLocUserConsentDialogConfirmed");
        }
    }

    /**
     * Forwards the never-show choice of the location-consent dialog to the matching fragment.
     */
    @Override
    public final void onNeverShowClick(int phoneId) {
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "onWfcDtLocUserConsentDialogCancelled");
        dismissDialog();
        Fragment updateFragment = getSupportFragmentManager().findFragmentByTag("[UNWFC]-- VoWifiSettingsActivity" + phoneId);
        if (updateFragment != null) {
            if (updateFragment instanceof OplDialogClickHandler) {
                ((OplDialogClickHandler) updateFragment).onNeverShowClick(phoneId);
                return;
            }
            throw new ClassCastException("Implement callback onWfcDtLocUserConsentDialogCancelled");
        }
    }

    /**
     * Forwards the Wi-Fi alert click to the matching fragment as a VoWifiSettingsListener.
     */
    @Override
    public final void onWifiAlertClicked(int phoneId) {
        dismissDialog();
        Fragment updateFragment = getSupportFragmentManager().findFragmentByTag("[UNWFC]-- VoWifiSettingsActivity" + phoneId);
        if (updateFragment != null) {
            if (updateFragment instanceof VoWifiSettingsListener) {
                ((VoWifiSettingsListener) updateFragment).onWifiAlertClicked(phoneId);
                return;
            }
            throw new ClassCastException("Implement callback for wifi popup");
        }
    }

    /**
     * Setup order matters here. The menu flag and handler exist before refreshUI reads and uses
     * them, and setContentView runs before any findViewById.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "onCreate: " + this);
        // With the flag cached here, the first onResume sees no change and does not rebuild a
        // second time.
        this.mMenuState = Settings.System.getInt(getApplicationContext().getContentResolver(), "vowifi_menu_enable", 0);
        this.mhandler = new Handler(Looper.getMainLooper());
        UiUtility.applyLandscapeFullScreen2(this);
        setContentView(R.layout.vowifi_settings_activity);
        UiUtility.setupStatusBar(getWindow());
        WfcUtil.adjustLayoutWeights(this);
        String title = WfcUtil2.getWfcTitle(this, WfcUtil2.isDsdsUx(this));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getColor(R.color.toolbar_background));
        // The title is applied to both the toolbar and the collapsing bar only when it is
        // non-empty, so an empty title keeps the layout's default.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        Context context = getApplicationContext();
        toolbar.setTitleTextAppearance(context, R.style.ToolbarTitleTextAppearance);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so the up button
        // must be enabled after this call.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.wfc_collapse_bar_container);
        ((AppBarLayout) findViewById(R.id.appbar)).setExpanded(false);
        if (!TextUtils.isEmpty(title)) {
            collapsingToolbar.setTitle(title);
        }
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.CollapsingToolbarExpandedTitleTextAppearance);
        // Builds the fragments for the state read above, including the menu-disabled early exit.
        refreshUI();
    }

    /**
     * Only drops the handler reference; pending work on it was already cleared in onPause.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.mhandler != null) {
            this.mhandler = null;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem option) {
        Log.i("[UNWFC]-- ", "onOptionsItemSelected : " + option);
        switch (option.getItemId()) {
            case 1:
                Intent help = new Intent();
                help.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.eur.UnifiedHelpActivity");
                help.putExtra("isFromNoti", false);
                try {
                    startActivity(help);
                    return true;
                } catch (ActivityNotFoundException ex) {
                    Log.i("[UNWFC]-- VoWifiSettingsActivity", "ActivityNotFoundException : " + ex);
                    return true;
                }
            case android.R.id.home:
                finish();
                return true;
            default:
                throw new UnsupportedOperationException("Unknown Menu item : " + option);
        }
    }

    @Override
    public final void onPause() {
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "onPause");
        // Stops listening for menu flag changes while the screen is hidden; onResume registers the
        // observer again.
        getApplicationContext().getContentResolver().unregisterContentObserver(this.othDbObserver);
        // A null token removes every callback and message, including a retryTask that onResume
        // posted but that has not yet run.
        this.mhandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Runs after the fragments are resumed, so their preferences are in place when
     * updateProgressBar reads them.
     */
    @Override
    public final void onPostResume() {
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "onPostResume()");
        super.onPostResume();
        // Two-SIM layouts sync both phone ids 0 and 1; otherwise only the phone id that has VoWifi
        // enabled is synced.
        if (WfcUtil2.isDsdsUx(getApplicationContext())) {
            updateProgressBar(0);
            updateProgressBar(1);
            return;
        }
        updateProgressBar(WfcUtil2.getVoWifiEnabledPhoneId(getApplicationContext()));
    }

    /**
     * Refreshes at most once per resume, even when both the menu flag and the satellite mode have
     * changed.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "onResume");
        boolean isNeedRefresh = false;
        int menuState = Settings.System.getInt(getApplicationContext().getContentResolver(), "vowifi_menu_enable", 0);
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "isNeedRefresh: preMenu[" + this.mMenuState + "], curMenu[" + menuState + "]");
        if (this.mMenuState != menuState) {
            this.mMenuState = menuState;
            isNeedRefresh = true;
            Log.i("[UNWFC]-- VoWifiSettingsActivity", "Scheduling a delayed refreshUI for isNeedRefresh to wait until Sim States are final.");
            // Besides the immediate refresh below, a menu change also schedules retryTask 5000 ms
            // later so the screen can be rebuilt again once SIM states settle.
            this.mhandler.postDelayed(this.retryTask, 5000L);
        }
        int satelliteMode = Settings.Global.getInt(getApplicationContext().getContentResolver(), "satellite_mode_enabled", 0);
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "isNeedRefresh: mSatelliteMode[" + this.mSatelliteMode + "], updatedSatelliteMode[" + satelliteMode + "]");
        if (this.mSatelliteMode != satelliteMode) {
            this.mSatelliteMode = satelliteMode;
            isNeedRefresh = true;
        }
        Log.i("[UNWFC]-- VoWifiSettingsActivity", "isNeedRefresh: returning ret=[" + isNeedRefresh + "]");
        if (isNeedRefresh) {
            refreshUI();
        }
        // The observer is registered on every resume, matching the unregister in onPause.
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.getUriFor("vowifi_menu_enable"), false, this.othDbObserver);
    }

    /**
     * Request codes 1000 and 1001 set the service state to 1 only on RESULT_OK (-1). Request code
     * 1002 reads the SMF provisioning outcome, and any other code is ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isSmfProvisioningSuccess;
        String message;
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("[UNWFC]-- ", "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
        switch (requestCode) {
            case 1000:
            case 1001:
                if (resultCode == -1) {
                    WfcPrefsStore.getInstance(this).setServiceState(1);
                    return;
                }
                return;
            case 1002:
                // This value starts as the stored state, but every success path below overwrites
                // it, so the state written is always 0 or 1.
                int smfResult = WfcPrefsStore.getInstance(this).getState();
                switch (resultCode) {
                    case 100:
                        int smfVoWiFiState = -3;
                        // A missing intent or missing extra both default to -3, which counts as an
                        // access failure.
                        if (data != null) {
                            smfVoWiFiState = data.getIntExtra("smf_vowifi_status", -3);
                        }
                        Log.i("[UNWFC]-- ", "onActivityResult: smfVoWiFiState = " + smfVoWiFiState);
                        isSmfProvisioningSuccess = true;
                        // Status 1 enables Wi-Fi calling and gives state 1. Statuses 0 and 2
                        // disable it and give state 0. Negative or unknown statuses change
                        // nothing.
                        switch (smfVoWiFiState) {
                            case -3:
                                message = "SMF provisioning - access failed!";
                                isSmfProvisioningSuccess = false;
                                break;
                            case -2:
                                message = "SMF provisioning - access forbidden!";
                                isSmfProvisioningSuccess = false;
                                break;
                            case -1:
                                message = "SMF provisioning - invalid token!";
                                isSmfProvisioningSuccess = false;
                                break;
                            case 0:
                                WfcPrefsStore.getInstance(this).setWifiCallEnabled(0);
                                message = "SMF provisioning - enabled but not provisioned!";
                                smfResult = 0;
                                break;
                            case 1:
                                WfcPrefsStore.getInstance(this).setWifiCallEnabled(1);
                                message = "SMF provisioning - completed successfully!";
                                smfResult = 1;
                                break;
                            case 2:
                                WfcPrefsStore.getInstance(this).setWifiCallEnabled(0);
                                message = "SMF provisioning - incompatible, contact service provider!";
                                smfResult = 0;
                                break;
                            default:
                                message = null;
                                isSmfProvisioningSuccess = false;
                                break;
                        }
                        break;
                    // Result codes 101 to 104 and any unknown code are failures: nothing is stored
                    // and only the message is logged.
                    case 101:
                        message = "SMF provisioning - task canceled, no change made.";
                        isSmfProvisioningSuccess = false;
                        break;
                    case 102:
                        message = "SMF provisioning - internal error.";
                        isSmfProvisioningSuccess = false;
                        break;
                    case 103:
                        message = "SMF provisioning - invalid token.";
                        isSmfProvisioningSuccess = false;
                        break;
                    case 104:
                        message = "SMF provisioning - no permission.";
                        isSmfProvisioningSuccess = false;
                        break;
                    default:
                        message = "SMF provisioning - unknown error!";
                        isSmfProvisioningSuccess = false;
                        break;
                }
                // The service state is written only after the result code is 100 and the status is
                // 0, 1 or 2. For example, status 2 writes Wi-Fi calling 0 and service state 0.
                if (isSmfProvisioningSuccess) {
                    WfcPrefsStore.getInstance(this).setServiceState(smfResult);
                }
                Log.i("[UNWFC]-- ", "onActivityResult: message = " + message);
                return;
            default:
                return;
        }
    }
}
