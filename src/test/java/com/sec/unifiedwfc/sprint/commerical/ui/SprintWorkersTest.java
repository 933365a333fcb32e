/*
 * Runs the alarm receiver's worker and the provider worker through WorkManager, then checks what
 * they leave in shared preferences and in the prefs store. setUp clears the store's static
 * singleton and hands both lists to TestWork.recording, and tearDown clears the WorkManagerImpl
 * delegate. Each test idles the main looper before it reads the lists.
 */
package com.sec.unifiedwfc.sprint.commerical.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.wfc.prefs.WfcPrefsStore;

import com.sec.unifiedwfc.TestWork;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The alarm receiver's worker and the provider worker, on a WorkManager that runs work at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SprintWorkersTest {
    /**
     * Read by index: entry 0 is the class name of the first worker that started.
     */
    final List<String> startedWorkers = new ArrayList<>();
    /**
     * Paired by index with startedWorkers; each entry is the input Data of the worker at the same
     * index.
     */
    final List<Data> startedInputs = new ArrayList<>();
    Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clearing the static instance by reflection makes getInstance build a new store from this
        // test's application instead of reusing one left by an earlier test.
        Field instance = WfcPrefsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        TestWork.recording(context, startedWorkers, startedInputs);
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void doNotShowAgainRunsTheAlarmWorkerWithItsReasonAndStopsTheCount() {
        String action = "com.sec.sprint.wfc.NOTIFICATION_HANDLER_DO_NOT_SHOW_AGAIN";
        // The receiver is called directly with only an action, and that action string is expected
        // to reach the worker as its "reason" input.
        new WfcAlarmReceiver().onReceive(context, new Intent(action));
        shadowOf(Looper.getMainLooper()).idle(); // WorkManager 2.7 starts each worker on the main thread

        assertEquals(WfcAlarmReceiver.WfcAlarmWorker.class.getName(), startedWorkers.get(0));
        assertEquals(action, startedInputs.get(0).getString("reason"));
        // -1 is the active time that no longer counts towards the 20-day reminder
        assertEquals(-1, context.getSharedPreferences("vowifi_active_time", 0).getInt("vowifi_active_time", 0));
    }

    @Test
    public void wfcStateChangeStoresStateThreeForATrueStatus() {
        Data input = new Data.Builder().putString("reason", "wfc_state_change").putBoolean("status", true).build();
        // The provider worker is enqueued directly with reason wfc_state_change and status true,
        // with no receiver involved.
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(WfcProviderWorker.class).setInputData(input).build());
        shadowOf(Looper.getMainLooper()).idle(); // WorkManager 2.7 starts each worker on the main thread

        assertEquals(WfcProviderWorker.class.getName(), startedWorkers.get(0));
        // A true status is expected to be stored in the prefs store as state 3.
        assertEquals(3, WfcPrefsStore.getInstance(context).getState());
    }
}
