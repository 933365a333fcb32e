/*
 * Posts WFC notifications for slot 0, once through the slot's NotificationHolder and once through
 * TmoNotificationNode, and checks both the shadow NotificationManager and the rows in the
 * WfcNotification table. Removal is driven either by sending the notification's delete intent or
 * by a SIM_ABSENT event to the node. Because rows change off the main thread, every database check
 * goes through waitFor, which reruns the query on a fresh thread until the row count matches.
 */
package com.sec.unifiedwfc.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import app.listeners.NotificationUtilsKt;
import app.notification.NodeEvent;

import app.notification.NotificationHolder;
import app.notification.SimSlot;
import app.notify.tmo.MissingAddressType;
import app.notify.tmo.TmoNotificationNode;

import com.sec.unifiedwfc.R;
import com.sec.unifiedwfc.TestNotifications;
import com.sec.unifiedwfc.TestWork;
import com.sec.unifiedwfc.notification.impl.base.db.NotificationDatabase;
import com.sec.unifiedwfc.notification.impl.base.db.NotificationInfo;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A notification posted through a slot's manager is recorded in the WfcNotification table, and
 * its delete intent (what a user's swipe sends) reaches NotificationReceiver, which cancels it and
 * deletes the row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationDismissTest {
    private Context context;
    private NotificationDatabase database;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TestWork.install(context);
        // Keeps the installed test database so tearDown can release it after each test.
        database = TestNotifications.install(context);
    }

    @After
    public void tearDown() {
        TestNotifications.release(database);
    }

    @Test
    public void postedNotificationIsRecordedAndDismissCancelsItAndDeletesTheRow() throws Exception {
        // The id comes from the notification type and slot 0; it serves both as the notification
        // id and as the row's id.
        int id = MissingAddressType.MISSING_ADDRESS.getId(0);
        // SimSlot.SLOT_1 is the manager that the asserts pair with slot 0 rows and the WFC_SIM1
        // channel.
        NotificationHolder holder = (NotificationHolder) NotificationUtilsKt.getNotificationManager(context, SimSlot.SLOT_1);
        Notification.Builder builder = new Notification.Builder(context, "WFC_SIM1")
                .setSmallIcon(R.drawable.ic_wfc_notification)
                .setContentTitle("title")
                .setDeleteIntent(NotificationUtilsKt.createDeleteIntent(context, id));
        holder.postNotification(id, builder);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(manager).getNotification(id);
        assertNotNull(posted);
        assertEquals("WFC_SIM1", posted.getChannelId());
        List<NotificationInfo> rows = waitFor(() -> database.notificationDao().queryBySlot(0), 1);
        // The row is compared whole through equals: id, slot 0 and operator name TMO.
        assertEquals(new NotificationInfo(id, 0, "TMO"), rows.get(0));

        // The user dismisses it: the delete intent goes to the receiver declared in the manifest.
        posted.deleteIntent.send();
        // Sending the PendingIntent queues the broadcast, and idling the main looper runs the
        // receiver.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(manager).getNotification(id));
        assertTrue(waitFor(() -> database.notificationDao().queryBySlot(0), 0).isEmpty());
    }

    @Test
    public void tmoMissingAddressIsPostedOnTheSlotChannelAndClearedWhenTheSimIsRemoved() throws Exception {
        // VoWiFi menu on for slot 0 only (1 = slot 0, 2 = slot 1, 3 = both)
        Settings.System.putInt(context.getContentResolver(), "vowifi_menu_enable", 1);
        TmoNotificationNode.INSTANCE.showTmoNotification(context, MissingAddressType.MISSING_ADDRESS, 0);

        int id = MissingAddressType.MISSING_ADDRESS.getId(0);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(manager).getNotification(id);
        assertNotNull(posted);
        assertEquals("WFC_SIM1", posted.getChannelId());
        // This notification is ongoing, so a user cannot swipe it away; here it is removed by the
        // SIM_ABSENT event below.
        assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(1, waitFor(() -> database.notificationDao().queryByOperatorName("TMO"), 1).size());

        // SIM_ABSENT for slot 0 must both cancel the notification and delete its row.
        TmoNotificationNode.INSTANCE.handleEvent(context, 0, NodeEvent.SIM_ABSENT);

        assertNull(shadowOf(manager).getNotification(id));
        assertTrue(waitFor(() -> database.notificationDao().queryByOperatorName("TMO"), 0).isEmpty());
    }

    /** Rows are written and deleted on Dispatchers.IO; Room refuses queries on the main thread. */
    private static List<NotificationInfo> waitFor(Callable<List<NotificationInfo>> query, int size) throws Exception {
        // If the count never matches, waitFor returns the last rows read, so the caller's assert
        // fails on real data.
        List<NotificationInfo> rows = null;
        // Up to 100 tries 20 ms apart, about two seconds in all.
        for (int i = 0; i < 100; i++) {
            // The one-element array lets the lambda pass back either the list or the exception the
            // query threw.
            final Object[] result = new Object[1];
            Thread thread = new Thread(() -> {
                try {
                    result[0] = query.call();
                } catch (Exception e) {
                    result[0] = e;
                }
            });
            thread.start();
            // join makes each query finish before its result is inspected.
            thread.join();
            if (result[0] instanceof Exception) {
                // A query failure is rethrown at once rather than retried.
                throw (Exception) result[0];
            }
            @SuppressWarnings("unchecked")
            List<NotificationInfo> list = (List<NotificationInfo>) result[0];
            rows = list;
            // The size must match exactly, so a query returning more rows than expected also keeps
            // polling.
            if (rows.size() == size) {
                return rows;
            }
            Thread.sleep(20);
        }
        return rows;
    }
}
