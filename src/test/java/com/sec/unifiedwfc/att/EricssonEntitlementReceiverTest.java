/*
 * Feeds EricssonEntitlementReceiver a result intent for slot 0 and waits for the work it starts.
 * It then checks the state written to ConfigStore and the reply broadcast, which is sent to the
 * action stored under SnTRespRcvr and carries the stored SnTToken; for a failure it also checks
 * the posted notification. setUp plants those two entries before each test, and newProcess resets
 * the app after it.
 */
package com.sec.unifiedwfc.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.messaging.WfcRepository;
import app.wfc.util.ConfigStore;

import com.sec.unifiedwfc.AppUnderTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The entitlement result broadcast runs EntitlementWorker on the repository's executor: the slot's
 * state is stored, the Setup & Transfer requester gets its answer, a failure is notified.
 */
@RunWith(AppUnderTest.Runner.class)
public class EricssonEntitlementReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // lastReply compares the reply's action and token with these two entries, so its checks
        // depend on them.
        ConfigStore.putString(0, app, "SnTRespRcvr", "test.snt.RESPONSE");
        ConfigStore.putString(0, app, "SnTToken", "tok-2");
    }

    @After
    public void newProcess() throws Exception {
        AppUnderTest.newProcess();
    }

    /**
     * success goes in as request_status, and code as the only entry of error_codes.
     */
    private void receive(boolean success, int code) throws Exception {
        new EricssonEntitlementReceiver().onReceive(app, new Intent()
                .putExtra("request_status", success)
                .putIntegerArrayListExtra("error_codes", new ArrayList<>(Arrays.asList(code)))
                .putExtra("com.sec.vsim.ericssonnsds.SIM_SLOT_IDX", 0));
        // The worker runs on the repository's single-thread executor.
        WfcRepository.instance.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        // The empty task submitted above has finished by now, and since the single-thread executor
        // runs tasks in order, so has the worker queued before it; idling then runs whatever waits
        // on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastReply() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Takes the last broadcast sent, so earlier broadcasts in the same flow are ignored; with
        // none sent, this throws an index error.
        Intent reply = sent.get(sent.size() - 1);
        assertEquals("test.snt.RESPONSE", reply.getAction());
        assertEquals("tok-2", reply.getStringExtra("token"));
        return reply;
    }

    @Test
    public void inProgressResultIsStoredAndReportedToSetupAndTransfer() throws Exception {
        // A success with code 2300 maps to the in-progress state: the state string, the activation
        // flag, and a reply with configured false, inProgress true and launchReason Complete.
        receive(true, 2300);

        assertEquals("ATT_entitlement_inprogress", ConfigStore.getString(0, app, "att_entitlement_state", null));
        assertTrue(ConfigStore.getBoolean(0, app, "activation_inprogress", false));
        Intent reply = lastReply();
        assertEquals(false, reply.getBooleanExtra("configured", true));
        assertEquals(true, reply.getBooleanExtra("inProgress", false));
        assertEquals("Complete", reply.getStringExtra("launchReason"));
    }

    @Test
    public void failedResultIsStoredAndNotified() throws Exception {
        // The VoWiFi menu flag for slot 0 is set before the result; with it on, the test expects
        // exactly one notification.
        Settings.System.putInt(app.getContentResolver(), "vowifi_menu_enable", 1);
        // A failure with code 2301 stores the failed state and answers with launchReason Cancel.
        receive(false, 2301);

        assertEquals("ATT_entitlement_failed", ConfigStore.getString(0, app, "att_entitlement_state", null));
        assertEquals("Cancel", lastReply().getStringExtra("launchReason"));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }
}
