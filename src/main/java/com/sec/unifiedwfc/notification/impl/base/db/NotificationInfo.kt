package com.sec.unifiedwfc.notification.impl.base.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One posted per-slot notification: its id, the slot it was posted for and the name of the carrier
 * node that posted it (Carrier.name), so it can be cleared or reposted later.
 */
@Entity(tableName = "WfcNotification")
data class NotificationInfo(
    @PrimaryKey val notificationId: Int,
    val slotId: Int,
    val operatorName: String
)
