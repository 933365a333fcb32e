/*
 * Room database with one NotificationInfo table at schema version 1, reached through
 * NotificationDao.
 */
package com.sec.unifiedwfc.notification.impl.base.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.sec.unifiedwfc.notification.impl.base.db.dao.NotificationDao

@Database(entities = [NotificationInfo::class], version = 1, exportSchema = true)
abstract class NotificationDatabase : RoomDatabase() {
    abstract fun notificationDao(): NotificationDao

    companion object {
        /**
         * Volatile, so a write from one thread is seen by others. Nothing here creates the
         * instance.
         */
        @Volatile
        var INSTANCE: NotificationDatabase? = null
    }
}
