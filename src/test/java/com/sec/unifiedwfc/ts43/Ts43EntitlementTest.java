/*
 * Tests the TS.43 entitlement path: the receiver that stores a per-phone message for an
 * incompatible status, and the provisioner that waits for the entitlement client's answer. setUp
 * installs a WorkManager whose executors run tasks on the calling thread and clears the static
 * EntitlementClient instance, and tearDown removes the WorkManager delegate. The provisioner test
 * runs enableVoWifi on its own thread and waits until that thread is in a timed wait with state 1.
 * It then sends message 3 to the client's messenger and checks the result.
 */
package com.sec.unifiedwfc.ts43;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.entitlement.EntitlementClient;
import app.messaging.ActivationResult;
import app.wfc.util.ConfigStore;

import com.sec.unifiedwfc.VoWifiApplication;

import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ts43.provisioning.Ts43Provisioner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Ts43EntitlementTest {
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the status worker runs at once on the calling thread
        Executor now = Runnable::run;
        // The same direct executor serves as executor and task executor, so enqueued work runs on
        // the thread that enqueues it.
        Configuration configuration = new Configuration.Builder().setExecutor(now).setTaskExecutor(now).build();
        // Setting the delegate makes WorkManager.getInstance return this instance, which the
        // application's static workManager is then set to.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration, new WorkManagerTaskExecutor(now), true));
        VoWifiApplication.workManager = WorkManager.getInstance(context);
        // a new client per test: Robolectric may quit the looper of the last test's client
        EntitlementClient.instance = null;
    }

    @After
    public void tearDown() {
        // Clearing the delegate keeps this direct-run WorkManager from reaching tests that run
        // later in the same process.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void anIncompatibleStatusStoresItsMessageForThatPhone() {
        Intent status = new Intent().putExtra("vowifiActivationMode", 1).putExtra("phoneId", 1)
                .putExtra("vowifiMessageForIncompatible", "Wi-Fi calling is not part of your plan");

        // Because the worker runs at once, the message is stored by the time onReceive returns and
        // can be read right away.
        new Ts43EntitlementReceiver().onReceive(context, status);

        assertEquals("Wi-Fi calling is not part of your plan", ConfigStore.getTs43ErrorMessage(context, 1));
        // Messages are kept per phone: phone 0 was sent nothing and holds no message.
        assertEquals("", ConfigStore.getTs43ErrorMessage(context, 0));
    }

    @Test
    public void theProvisionerEndsOnTheStateTheClientReports() throws Exception {
        // The one-element array lets the lambda on the other thread hand its result back to the
        // test.
        ActivationResult[] result = new ActivationResult[1];
        Thread provisioning = new Thread(() -> result[0] = Ts43Provisioner.INSTANCE.enableVoWifi(0, context, true));
        provisioning.start();
        // the check marks the entitlement as in progress (state 1) and the provisioner waits on
        long deadline = System.currentTimeMillis() + 5000;
        // state 1 alone may be read before the provisioner has begun its timed wait, so the thread
        // state is checked too; the test fails if the 5000 ms deadline passes.
        while (!(stateIs(1) && provisioning.getState() == Thread.State.TIMED_WAITING)) {
            assertTrue("provisioner never waited", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }

        // activation mode 3, as the status worker reports it: VoWiFi can be activated
        EntitlementClient.instance.messenger.send(Message.obtain(null, 3));
        // The 5000 ms bound keeps a stuck provisioner from hanging the test; result[0] then stays
        // null and the next line fails.
        provisioning.join(5000);

        assertTrue(result[0].activated);
        assertTrue(stateIs(3));
    }

    private static boolean stateIs(int state) {
        // state is read while holding the provisioner's lock, because the polling loop needs a
        // value written by the provisioning thread.
        synchronized (Ts43Provisioner.INSTANCE.lock) {
            return Ts43Provisioner.INSTANCE.state == state;
        }
    }
}
