/*
 * Follows the remind-me action of the E911 no-service notification for slot 0. setUp installs
 * WorkManager and a notification database for the test and turns the Wi-Fi calling menu on;
 * tearDown releases the database. The test posts the notification through VerizonNotifier and
 * fires its first action. It then checks that the notification is gone and that one unique work
 * item named for slot 0 is enqueued. Finally it runs VzwOptInRemindMeWorker by hand on a direct
 * executor and checks that the notification is back.
 */
package com.sec.unifiedwfc.vzw.optin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;


import com.sec.unifiedwfc.TestNotifications;
import com.sec.unifiedwfc.TestWork;
import com.sec.unifiedwfc.notification.impl.base.db.NotificationDatabase;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import vzw.notify.EmergencyServiceTypes;
import vzw.notify.VerizonNotifier;

/**
 * "Remind me" on the VZW E911 notification clears it and schedules VzwOptInRemindMeWorker, whose
 * run posts it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemindMeTest {
    private Context context;
    private NotificationDatabase database;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Installs WorkManager for this context, so the receiver's scheduling and the getInstance
        // lookup below use the same instance.
        TestWork.install(context);
        database = TestNotifications.install(context);
        // VoWiFi menu on for slot 0 only (1 = slot 0, 2 = slot 1, 3 = both)
        Settings.System.putInt(context.getContentResolver(), "vowifi_menu_enable", 1);
    }

    @After
    public void tearDown() {
        // Releases the database TestNotifications opened, so the next test does not start with it.
        TestNotifications.release(database);
    }

    @Test
    public void remindMeClearsTheE911NotificationAndTheWorkerPostsItAgain() throws Exception {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The notification id depends on the slot, so the lookup uses the id for slot 0.
        int id = EmergencyServiceTypes.E911_WFC_NO_SVC.getId(0);
        VerizonNotifier.INSTANCE.showNotification(context, EmergencyServiceTypes.E911_WFC_NO_SVC, 0);
        Notification posted = shadowOf(manager).getNotification(id);
        assertNotNull(posted);
        // Slot 0's notification goes to the SIM1 channel.
        assertEquals("WFC_SIM1", posted.getChannelId());

        // The user taps "remind me": the action's broadcast goes to OptInReceiver.
        posted.actions[0].actionIntent.send();
        // The PendingIntent's broadcast is delivered on the main looper, so idling runs the
        // receiver before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(manager).getNotification(id));
        // The unique work name ends in the slot, here 0.
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("VZW_Remind_Me_Worker0").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        // A day later the worker runs.
        Data input = new Data.Builder().putInt("slot", 0).putString("work_name", "VZW_Remind_Me_Worker0").build();
        // A direct executor runs background work on the calling thread, so doWork has finished
        // before the asserts.
        Executor direct = Runnable::run;
        // WorkerParameters is built by hand because the worker runs outside WorkManager: no tags,
        // run attempt 0 and the default worker factory.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), input, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, direct, new WorkManagerTaskExecutor(direct),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        // doWork is called directly instead of waiting out the enqueued work's delay.
        ListenableWorker.Result result = new VzwOptInRemindMeWorker(context, parameters).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        assertNotNull(shadowOf(manager).getNotification(id));
    }
}
