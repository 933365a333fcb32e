package com.sec.unifiedwfc;

import android.content.Context;

import androidx.room.Room;

import app.notification.NotificationCanceller;
import app.notification.NotificationHolder;
import app.notification.SimSlot;

import com.sec.unifiedwfc.notification.impl.base.db.NotificationDatabase;

/**
 * The notification hub over an in-memory database. The hub builds "unwfc.db" unless a database is
 * already there, and keeps its slot managers for the whole process: drop any an earlier test made
 * over another database.
 */
public final class TestNotifications {
    private TestNotifications() {
    }

    public static NotificationDatabase install(Context context) {
        dropSlotManagers();
        NotificationDatabase database = Room.inMemoryDatabaseBuilder(context, NotificationDatabase.class).build();
        NotificationDatabase.Companion.setINSTANCE(database);
        return database;
    }

    public static void release(NotificationDatabase database) {
        dropSlotManagers();
        NotificationDatabase.Companion.setINSTANCE(null);
        database.close();
    }

    private static void dropSlotManagers() {
        for (SimSlot slot : SimSlot.values()) {
            NotificationHolder.Companion.getSlotKeys().put(slot, null);
            NotificationCanceller.Companion.getSlotKeys().put(slot, null);
        }
    }
}
