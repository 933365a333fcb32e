/*
 * Sets up process-wide state when the app process starts. It starts a background handler thread,
 * gets WorkManager, and hands a RepositoryCallback and a WfcManager to the shared WfcRepository.
 * While the setup wizard is unfinished it registers an observer on user_setup_complete; once setup
 * is complete it may start or post a location popup instead. It also starts Welnetix when the
 * static feature probe allowed it, and registers settings observers for satellite mode and two MNO
 * URIs, running each once at once. Last, it stores each of two slots' SIM icon index in
 * ConfigStore, and onTerminate unregisters the observers and quits the thread.
 */
package com.sec.unifiedwfc;

import app.common.log.VzwOptInUtils;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import welnetix.service.WelnetixAgentClient;

import app.listeners.NotificationUtilsKt;
import app.listeners.WfcManager;

import app.notification.NodeEvent;
import app.notification.SimSlot;

import app.notification.NotificationHolder;

import app.wfc.util.ConfigStore;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import app.messaging.PhoneLiveDataSet;
import app.messaging.RepositoryCallback;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;
import app.messaging.WfcSettingsDb;

import observer.ContentChangeObserver;

import app.ui.SettingsObserver;

import java.lang.reflect.Method;

/**
 * Static fields publish the application, its context, the worker handler and WorkManager so other
 * classes can reach them; they stay null until onCreate runs.
 */
public class VoWifiApplication extends Application implements Configuration.Provider {

    private static final String TAG_APPL = "[UNWFC]-- Appl";
    private static final String TAG_UTIL = "[UNWFC]-- Util";
    private static final String TAG_EPDG = "[UNWFC]-- ";

    /**
     * Assigned in onCreate from WorkManager.getInstance, so it is null for any caller that runs
     * before the application is created.
     */
    public static WorkManager workManager = null;
    public static VoWifiApplication instance;

    /**
     * Final and assigned once, at the end of the static block below, so its value is fixed for the
     * life of the process.
     */
    public static final boolean welnetixSupported;

    public static Context appContext = null;

    public SettingsObserver mnoObserver = null;
    public SettingsObserver satelliteModeObserver = null;
    /**
     * Built when the class loads but started only in onCreate; onTerminate quits it and sets this
     * field to null.
     */
    public static HandlerThread handlerThread = new HandlerThread("wfcMnoHandlerThread");
    /**
     * Bound to handlerThread's looper, so work posted here, such as the MNO observer's callbacks,
     * runs off the main thread.
     */
    public static Handler workHandler;
    public static int savedSimState = -1;
    public static int pendingSimState = -1;
    public static int lastSimState = -1;
    public static int retryCount = 0;
    public static boolean pendingFlag = false;
    public static boolean completedFlag = false;
    public static int lastPhoneId = -1;
    public static int lastSlotId = -1;
    public static int launchStatus = -1;
    public static Bundle sharedBundle;

    static {
        // Welnetix support is read by reflection, so this class still loads where the feature class
        // is absent. Any failure (missing class, method or invocation error) leaves welnetixSupported
        // false.
        String str = WelnetixAgentClient.tag;
        boolean bl = false;
        try {
            Class<?> sfClass = Class.forName("com.samsung.android.feature.SemFloatingFeature");
            Object sfObject = sfClass.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
            Method sfMethod = sfClass.getMethod("getBoolean", String.class, boolean.class);

            if (sfMethod != null) {
                // Asks the platform feature store for the flag, passing false as the default; the
                // cast unboxes the Boolean that invoke returns.
                bl = (boolean)(sfMethod.invoke(sfObject, "SEC_FLOATING_FEATURE_COMMON_SUPPORT_WELNETIX", Boolean.valueOf(false)));
                Log.d(str,"Welnetix Supported:" + bl);
            }
        } catch (Exception ex) {
            Log.d(str,"Can't read information on Welnetix support.");
        }

        welnetixSupported = bl;
    }

    /** WorkManager initialises itself on first use from this configuration (on-demand initialisation). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * Returns whatever onCreate stored, which is null before onCreate has run.
     */
    public static WorkManager getWorkManager() {
        Log.i(TAG_APPL, "getWorkManagerInstance: " + workManager);
        return workManager;
    }

    /**
     * Posts the cached MDN to the live data for phoneId, which must be a valid key of
     * phoneStates. The settings read uses a fixed first argument of 0 whatever phoneId is.
     * Returns true when WfcUtil.predicate.test rejects the cached value.
     */
    public static boolean checkMdnCache(int phoneId) {
        // A missing setting gives the value getString4 returns for it, which is then posted and
        // tested unchanged.
        String mdnCacheStr = WfcSettingsDb.getString4(0, instance, "vowifi_mdn");
        ((PhoneLiveDataSet) WfcRepository.instance.phoneStates.get(phoneId)).mdn.postValue(mdnCacheStr);
        Log.i(TAG_APPL, "mWfcMdnCache : " + WfcUtil.maskSensitive(mdnCacheStr));
        return !WfcUtil.predicate.test(mdnCacheStr);
    }

    /** Tag for this class. */
    private static final String TAG = "UNWFC-" + VoWifiApplication.class.getSimpleName();

    /**
     * Order matters here: instance is set before RepositoryCallback receives it, and the thread is
     * started before getLooper, which returns null for a thread that is not alive.
     */
    @Override
    public final void onCreate() {
        Log.i(TAG, "onCreate");
        super.onCreate();
        Log.i(TAG, "onCreate");
        appContext = getApplicationContext();
        instance = this;
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        // Because this class is a Configuration.Provider, this first call initialises WorkManager
        // from getWorkManagerConfiguration.
        workManager = WorkManager.getInstance(appContext);
        WfcRepository repository = WfcRepository.instance;
        repository.viewModel = new RepositoryCallback(instance);
        WfcManager wfcManager = new WfcManager();
        wfcManager.setupWizardObserver = null;
        Log.i(TAG_EPDG, "WfcEpdgMgr : " + this);
        wfcManager.context = this;
        // Defaults to 0 when unset; WfcCallAlertPopupActivity writes 1 when it shows its first-use
        // popups, which stops the boot-time popup branch below.
        int firstPopup = Settings.Global.getInt(getContentResolver(), "wfc_dialog_first_boot_popup", 0);
        int userSetupComplete = Settings.Secure.getInt(getContentResolver(), "user_setup_complete", 0);
        VzwOptInUtils.logTwoValues("WfcEpdgMgr firstPopup:", firstPopup, " WfcEpdgMgr userSetupComplete:",
                userSetupComplete, TAG_EPDG);
        // Until the setup wizard is complete, watch for its completion; afterwards show pending first-boot popups
        setupCheck: {
            // Only the values 0 and 1 are handled; any other value of user_setup_complete skips
            // the whole block. The observer's Handler is created here on the main thread, so its
            // callbacks run there.
            if (userSetupComplete == 0) {
                ContentResolver contentResolver = getContentResolver();
                wfcManager.setupWizardObserver = new ContentChangeObserver(wfcManager, new Handler(), 3);
                Log.i(TAG_EPDG, "registerCompleteSetupWizardObserver");
                contentResolver.registerContentObserver(Uri.parse("content://settings/secure/user_setup_complete"),
                        false, (ContentChangeObserver) wfcManager.setupWizardObserver);
            } else if (userSetupComplete == 1) {
                // When consent is required and the user earlier chose not to be asked again,
                // consent is recorded as 1 and the block is left, so no popup activity starts.
                if (WfcUtil2.isDtLocationConsentRequired(this, WfcUtil2.getVoWifiMenuEnabled(this))) {
                    if (Settings.Global.getInt(getContentResolver(),
                            "wfc_do_not_show_again_dt_emergency_location_dialog", 0) == 1) {
                        WfcUtil2.setDtLocationUserConsent(this, 1);
                        break setupCheck;
                    }
                    WfcUtil3.startLocPopupActivity(this, WfcUtil2.getVoWifiMenuEnabled(this));
                } else if (firstPopup == 0 && WfcUtil2.needLocationPopUpOnBooting(this, WfcUtil2.getVoWifiMenuEnabled(this))) {
                    WfcUtil3.postDelayedLocPopup(this, WfcUtil2.getVoWifiMenuEnabled(this));
                }
                ContentResolver contentResolver = getContentResolver();
                Log.i(TAG_EPDG, "unRegisterCompleteSetupWizardObserver");
                ContentChangeObserver setupWizardObserver = (ContentChangeObserver) wfcManager.setupWizardObserver;
                if (setupWizardObserver != null) {
                    contentResolver.unregisterContentObserver(setupWizardObserver);
                }
                wfcManager.setupWizardObserver = null;
            }
        }
        // Stored after the setup check, so the repository receives the manager with its final
        // observer field, null or registered.
        repository.wfcManager = wfcManager;

        if (VoWifiApplication.welnetixSupported) {
            WelnetixAgentClient.initialize(this.getApplicationContext());
            Log.i(TAG_APPL, "WFC Welnetix is supported");
        } else {
            Log.i(TAG_APPL, "Welnetix not supported");
        }

        // Register satellite mode observer to get satellite mode state
        satelliteModeObserver = new SettingsObserver(new Handler(Looper.getMainLooper()), 1);
        // The observer's callbacks are delivered on the main looper; 1 is the code passed to
        // SettingsObserver for this observer.
        appContext.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("satellite_mode_enabled"), false, satelliteModeObserver);
        // Forcing one change right after registering makes the observer read the current satellite
        // mode now, rather than only on the next change.
        satelliteModeObserver.dispatchChange(true,Settings.Global.getUriFor("satellite_mode_enabled"));

        // Both MNO URIs share one observer running on workHandler; 0 is the code passed to
        // SettingsObserver.
        mnoObserver = new SettingsObserver(workHandler, 0);
        try {
            appContext.getContentResolver().registerContentObserver(SettingsObserver.buildMnoUri(0), false, mnoObserver);
            appContext.getContentResolver().registerContentObserver(SettingsObserver.buildMnoUri(1), false, mnoObserver);
        } catch (Exception ex) {
            // A failed registration is only logged; the forced dispatches below still run, so the
            // current MNO values are read once anyway.
            Log.e(TAG_APPL, "Unable to register ims mno observer: " + ex.getMessage());
        }
        mnoObserver.dispatchChange(true, SettingsObserver.buildMnoUri(0));
        mnoObserver.dispatchChange(true, SettingsObserver.buildMnoUri(1));

        // Checks two slots, 0 and 1. A stored index that is missing reads as -1, so on first run
        // any selected icon other than -1 is written. Example: stored -1 and selected 2 for slot 0
        // stores 2, and with several active subscriptions it sends SIM_ICON_CHANGE to SLOT_1.
        for(int slotId = 0; slotId < 2; slotId++) {
            //check if updated and if it is differnet


            if (ConfigStore.getIntValue(this, "sim_icon_index", -1, slotId)
                    != WfcUtil.getSelectedSimIcon(this, slotId)) {
                Log.i(TAG_UTIL, "updatedSimIconForSlotId["+ slotId + "] -- Updating Shared Pref");
                ConfigStore.setIntValue(this, "sim_icon_index", WfcUtil.getSelectedSimIcon(this, slotId),slotId);
                // The notification event is sent only when more than one subscription is active;
                // otherwise only the stored value is updated.
                if(WfcUtil2.hasMultiActiveSubscriptions(this)) {
                    Log.i(TAG_UTIL, "Sending SIM_ICON_CHANGE event to wfcNotificationManager for slot[" + slotId +"]");
                    ((NotificationHolder) NotificationUtilsKt.getNotificationManager(this,
                            (slotId == 0) ? SimSlot.SLOT_1 : SimSlot.SLOT_2))
                            .handleEvent(NodeEvent.SIM_ICON_CHANGE);
                }
            }
        }
    }

    @Override
    public final void onTerminate() {
        // Each resource is read into a local, released, and then its field is nulled, so a later
        // call finds nothing left to release.
        SettingsObserver mno = mnoObserver;
        if (mno != null) {
            try {
                appContext.getContentResolver().unregisterContentObserver(mno);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mnoObserver = null;
        }
        HandlerThread thread = handlerThread;
        if (thread != null) {
            // quitSafely lets messages that are already due finish and drops messages posted for a
            // later time.
            thread.quitSafely();
            handlerThread = null;
        }
        SettingsObserver satellite = satelliteModeObserver;
        if (satellite != null) {
            try {
                appContext.getContentResolver().unregisterContentObserver(satellite);
            } catch (Exception ex) {
                Log.e(TAG_APPL, ex.toString());
            }
            satelliteModeObserver = null;
        }
        super.onTerminate();
    }
}
