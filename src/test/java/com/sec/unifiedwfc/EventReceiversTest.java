/*
 * Drives the app's broadcast receivers by building each one by reflection and calling onReceive
 * directly, then draining the main looper so anything the receiver posted runs before the
 * assertions. setUp puts a recording WorkManager (TestWork.recording) into the application's
 * static workManager and appContext, resets the SIM receiver's isFinishing flag and pending work
 * ids, and clears slot 0's cached carrier. tearDown gives the next test a new worker thread and
 * empty carriers, drops the WorkManager delegate and forgets killed processes. Assertions read the
 * recorded worker names and inputs, WorkManager's work infos, ConfigStore values and the
 * repository.
 */
package com.sec.unifiedwfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.messaging.WfcRepository;
import app.notify.tmo.MissingAddressType;
import app.wfc.util.ConfigStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import ts43.provisioning.ProvisioningConfig;

/**
 * The ePDG, SIM state and carrier change receivers and the workers they start, in the booted app
 * (the manifest's Application), on a WorkManager that runs work at once on the calling thread.
 */
@RunWith(AppUnderTest.Runner.class)
public class EventReceiversTest {
    /**
     * Receivers are built with Class.forName from these names. WorkManager tags each request with
     * its worker's class name, so the two worker names are also what getWorkInfosByTag is queried
     * with.
     */
    static final String EPDG_RECEIVER = "com.sec.unifiedwfc.EpdgEventReceiver";
    static final String EPDG_WORKER = "com.sec.unifiedwfc.ux.workers.EpdgEventWorker";
    static final String SIM_RECEIVER = "com.sec.unifiedwfc.carrier.VoWifiSimStateReceiver";
    static final String SIM_WORKER = "com.sec.unifiedwfc.carrier.VoWifiSimStateWorker";
    static final String CARRIER_RECEIVER = "com.sec.unifiedwfc.carrier.CarrierChangeReceiver";

    /** Class name and input of every worker the WorkManager created, in order. */
    final List<String> startedWorkers = new ArrayList<>();
    /**
     * Filled in the same createWorker call as startedWorkers, so index i of both lists describes
     * the same worker.
     */
    final List<Data> startedInputs = new ArrayList<>();
    Context context;
    WorkManager workManager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        workManager = TestWork.recording(context, startedWorkers, startedInputs);
        Class<?> app = Class.forName("com.sec.unifiedwfc.VoWifiApplication");
        // Receivers and workers read these public statics, so they must be set before any send.
        app.getField("workManager").set(null, workManager);
        app.getField("appContext").set(null, context);
        Class<?> simReceiver = Class.forName(SIM_RECEIVER);
        // The ABSENT test leaves this flag true, and the static field outlives the test.
        simReceiver.getField("isFinishing").set(null, false);
        ((Collection<?>) simReceiver.getField("pendingWorkIds").get(null)).clear();
        // the repository is a process-wide singleton: no carrier is cached at the start of a test
        Class.forName("app.messaging.WfcRepository").getMethod("setCarrier", Class.forName("app.messaging.CarrierInfo"), int.class)
                .invoke(null, null, 0);
    }

    @After
    public void tearDown() throws Exception {
        // Resets both slots' carriers and the application's worker thread before the WorkManager
        // delegate is dropped.
        AppUnderTest.newProcess();
        // Without this, WorkManager.getInstance would keep returning the recording instance built
        // over this test's lists.
        WorkManagerImpl.setDelegate(null);
        // Otherwise ShadowProcess.wasKilled would still report a kill from an earlier test.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void phoneStateBroadcastRunsTheEpdgWorkerWithItsReasonAsUniqueWork() throws Exception {
        // The receiver turns this action into the reason PHONE_STATE_CHANGED and uses the action
        // itself as the unique work name.
        send(EPDG_RECEIVER, new Intent("android.intent.action.PHONE_STATE"));

        assertEquals(EPDG_WORKER, startedWorkers.get(0));
        assertEquals("PHONE_STATE_CHANGED", startedInputs.get(0).getString("reason"));
        assertEquals(1, workManager.getWorkInfosForUniqueWork("android.intent.action.PHONE_STATE").get().size());
    }

    @Test
    public void carrierConfigReasonTurnsTheCallingPreferenceOverrideOffOnlyForStatusOneOrTwo() throws Exception {
        // Slot 0 gets a cached carrier so the worker has one to use for this phone.
        setCarrier(0);

        send(EPDG_RECEIVER, wfcEvent("REASON_WFC_PREFER_CARRIER_CONFIG_CHANGED", 2));
        assertEquals("REASON_WFC_PREFER_CARRIER_CONFIG_CHANGED", startedInputs.get(0).getString("reason"));
        assertFalse(ConfigStore.getBoolean(0, context, "tmo_calling_preference_override", true));

        // The two reads use opposite defaults, so each proves a stored value: after status 2 false
        // reads back despite the default true, and after status 3 true reads back despite the
        // default false.
        send(EPDG_RECEIVER, wfcEvent("REASON_WFC_PREFER_CARRIER_CONFIG_CHANGED", 3));
        assertTrue(ConfigStore.getBoolean(0, context, "tmo_calling_preference_override", false));
    }

    @Test
    public void preferredModeChangeWhileWifiCallingIsOffIsAnnouncedOnTheNextWifiConnect() throws Exception {
        TestSim.insert(context, "310260", "5550100");
        setCarrier(0);
        // Wi-Fi calling off: the change is kept pending
        send(EPDG_RECEIVER, wfcEvent("WFC_PREFER_MODE_CHANGED", 1));
        // The pending flag is stored even though the worker posts no notification yet.
        assertTrue(ConfigStore.getBoolean(0, context, "wfc_net_pref_auto_update_notification_pending", false));

        // then Wi-Fi calling on with that preferred mode, the slot's menu shown, and Wi-Fi connects (status 4)
        Settings.System.putInt(context.getContentResolver(), "wifi_call_enable1", 1);
        Settings.System.putInt(context.getContentResolver(), "wifi_call_preferred1", 1);
        Settings.System.putInt(context.getContentResolver(), "vowifi_menu_enable", 1);
        // The same receiver handles the Wi-Fi event and, with the pending flag set, posts the
        // notification.
        send(EPDG_RECEIVER, wfcEvent("WIFI_STATE", 4));
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // MissingAddressType.AUTO_PREF.getId(0) is the id used for slot 0, so the shadow finds the
        // posted notification under it.
        assertNotNull(shadowOf(notifications).getNotification(MissingAddressType.AUTO_PREF.getId(0)));
        // Default true here, so false proves the flag was cleared after the notification.
        assertFalse(ConfigStore.getBoolean(0, context, "wfc_net_pref_auto_update_notification_pending", true));
    }

    @Test
    public void simMobilityEventWithoutChangeIsDroppedAndAChangeIsTaggedWithItsReason() throws Exception {
        // nothing stored yet reads as false, so status 0 is no change
        send(EPDG_RECEIVER, wfcEvent("SIM_MOBILITY_CHANGE", 0));
        // No worker was created, so the receiver drops the event before enqueuing anything.
        assertTrue(startedWorkers.isEmpty());

        // a change is tagged with its reason; the worker stores the new value, then cancels that tag
        setCarrier(0);
        send(EPDG_RECEIVER, wfcEvent("SIM_MOBILITY_CHANGE", 1));
        assertEquals(EPDG_WORKER, startedWorkers.get(0));
        // Exactly one request carries the reason as its tag, so the event was not enqueued twice.
        assertEquals(1, workManager.getWorkInfosByTag("SIM_MOBILITY_CHANGE").get().size());
        // With default false, true proves the worker stored the new status.
        assertTrue(ConfigStore.getBoolean(0, context, "sim_mobility_status", false));
    }

    @Test
    public void simAbsentOnASingleSimPhoneFinishesTheApp() throws Exception {
        // The state travels in "ss" and the slot in "phone", which reaches the worker as its
        // slotId input.
        Intent intent = new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "ABSENT").putExtra("phone", 0);
        send(SIM_RECEIVER, intent);

        assertEquals(SIM_WORKER, startedWorkers.get(0));
        assertEquals("ABSENT", startedInputs.get(0).getString("reason"));
        assertEquals(0, startedInputs.get(0).getInt("slotId", -1));
        WorkInfo info = workManager.getWorkInfosByTag(SIM_WORKER).get().get(0);
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        // The worker reports through its output data that the app must finish.
        assertTrue(info.getOutputData().getBoolean("needToFinish", false));
        assertTrue(ConfigStore.getBoolean(0, context, "tmo_calling_preference_override", false));
        // the observer posted by the receiver sees the finished work and ends the process
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The receiver records that it is finishing, which is why setUp resets this field.
        assertTrue(Class.forName(SIM_RECEIVER).getField("isFinishing").getBoolean(null));
    }

    @Test
    public void simLoadedCachesTheCarrierAndRefreshesTheMenus() throws Exception {
        TestSim.insert(context, "310260", "5550100");
        // The stored menu setting is what the refresh copies into the repository.
        Settings.System.putInt(context.getContentResolver(), "wfc_setting_menu1", 1);
        send(SIM_RECEIVER, new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED").putExtra("phone", 0));

        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfosByTag(SIM_WORKER).get().get(0).getState());
        assertNotNull(WfcRepository.getCarrierInfo(0));
        // Index 0 is slot 0 of the repository's menu state.
        assertTrue(WfcRepository.instance.settings.settings[0]);
    }

    @Test
    public void epdgConfigurationUpdateRefreshesTheMenus() throws Exception {
        setCarrier(0);
        // Only the call menu is set, and callSettings[0] reads it back after the refresh.
        Settings.System.putInt(context.getContentResolver(), "wfc_call_menu1", 1);
        send(EPDG_RECEIVER, new Intent("com.sec.epdg.action.EPDG_CONFIGURATION_UPDATED"));

        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfosByTag(EPDG_WORKER).get().get(0).getState());
        assertTrue(WfcRepository.instance.settings.callSettings[0]);
    }

    @Test
    public void carrierChangeWithoutGroupChangeLeavesProcessAndCarrierAlone() throws Exception {
        // A SIM with carrier id 1 and no line number, reported as LOADED with no carrier group
        // change.
        shadowOf(TestSim.insert(context, "310260", null)).setSimCarrierId(1);
        Intent intent = new Intent("com.samsung.carrier.action.CARRIER_CHANGED")
                .putExtra("com.samsung.carrier.extra.CARRIER_PHONE_ID", 0)
                .putExtra("com.samsung.carrier.extra.CARRIER_STATE", "LOADED")
                .putExtra("com.samsung.carrier.extra.CARRIER_GROUP_CHANGED", false);
        send(CARRIER_RECEIVER, intent);

        // reaching this line means the receiver did not end the process
        assertNull(Class.forName("app.messaging.WfcRepository").getMethod("getCarrierInfo", int.class).invoke(null, 0));
    }

    /**
     * Calling onReceive directly skips the manifest's intent filters and permissions. The main
     * looper idle then runs whatever the receiver posted, such as the work observer in the ABSENT
     * test.
     */
    private void send(String receiver, Intent intent) throws Exception {
        ((BroadcastReceiver) Class.forName(receiver).getConstructor().newInstance()).onReceive(context, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent wfcEvent(String reason, int status) {
        // Every event here is for phone 0.
        return new Intent("com.sec.epdgservice.UPDATE_UNIFIEDWFC_EVENT")
                .putExtra("reason", reason).putExtra("status", status).putExtra("phoneId", 0);
    }

    /** Caches a TMB carrier (provisioning type 5) for the phone, as the SIM worker does on LOADED. */
    private static void setCarrier(int phoneId) throws Exception {
        Class<?> carrierClass = Class.forName("app.messaging.CarrierInfo");
        ProvisioningConfig config = new ProvisioningConfig("310260", null, null, "TMB", null, "0", "5", "");
        // The constructor is matched on exact parameter types, so a change to CarrierInfo's
        // constructor fails here with NoSuchMethodException. The config argument is null.
        Object carrier = carrierClass.getConstructor(int.class, String.class, String.class, ProvisioningConfig.class,
                Class.forName("wfc.config.WfcConfig")).newInstance(phoneId, "310260", null, config, null);
        Class.forName("app.messaging.WfcRepository").getMethod("setCarrier", carrierClass, int.class)
                .invoke(null, carrier, phoneId);
    }
}
