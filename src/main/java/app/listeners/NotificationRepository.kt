package app.listeners

import com.sec.unifiedwfc.notification.impl.base.db.dao.NotificationDao
import kotlin.coroutines.CoroutineContext

/**
 * The notification table's DAO together with the context its queries run in (Dispatchers.IO, see
 * getNotificationRepository).
 */
class NotificationRepository(val queryContext: CoroutineContext, val dao: NotificationDao)
