/*
 * Room access to the WfcNotification table of NotificationInfo rows. A row is inserted, or
 * replaced when its notificationId already exists, deleted as an entity, and listed by slot or by
 * operator name.
 */
package com.sec.unifiedwfc.notification.impl.base.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sec.unifiedwfc.notification.impl.base.db.NotificationInfo

@Dao
interface NotificationDao {
    /** A notification posted again under the same id replaces its row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRow(row: NotificationInfo)

    /**
     * Room finds the row to delete by its primary key, notificationId, alone.
     */
    @Delete
    fun deleteRow(row: NotificationInfo)

    /**
     * When the slot has no rows, Room returns an empty list, not null.
     */
    @Query("SELECT * FROM WfcNotification WHERE slotId = :slotId")
    fun queryBySlot(slotId: Int): List<NotificationInfo>

    @Query("SELECT * FROM WfcNotification WHERE operatorName = :operatorName")
    fun queryByOperatorName(operatorName: String): List<NotificationInfo>
}
