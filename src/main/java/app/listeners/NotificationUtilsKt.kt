/*
 * Builds, posts, reposts and cancels per-SIM notifications, and creates the PendingIntents and
 * launch Intents they carry. It also picks an E911 helper for an operator string.
 * getNotificationManager lazily creates one NotificationCanceller and then one NotificationHolder
 * per SimSlot under class-level locks, both backed by the Room database that
 * getNotificationRepository builds once, and cancelNotification reaches the canceller through that
 * holder. A notification id comes from NotificationId.getId(slot) and is reused as the
 * PendingIntent request code. The remaining functions are small reflection, coroutine-context,
 * hex, JSON and parent-activity helpers.
 */
@file:JvmName("NotificationUtilsKt")

package app.listeners

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.widget.RemoteViews
import androidx.fragment.app.A_2
import androidx.room.Room
import app.common.log.VzwOptInUtils
import app.messaging.WfcUtil
import app.notification.E911Manager
import app.notification.NodeUpdate
import app.notification.NotificationApi
import app.notification.NotificationCanceller
import app.notification.NotificationHandler
import app.notification.NotificationHolder
import app.notification.NotificationId
import app.notification.SimSlot
import app.notify.CanadaNotificationNode
import app.notify.VzwNotifier
import app.notify.tmo.TmoNotificationNode
import app.sim.SimIconTable
import app.wfc.e911.TmoDefaultE911Helper
import com.sec.unifiedwfc.R
import com.sec.unifiedwfc.notification.impl.base.NotificationReceiver
import com.sec.unifiedwfc.notification.impl.base.db.NotificationDatabase
import java.io.FileInputStream
import java.io.IOException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import org.json.JSONException
import org.json.JSONObject
import e911helper.E911Callback
import e911helper.MsAuthE911Helper
import e911helper.WebViewE911Helper
import vzw.notify.VerizonNotifier

/**
 * Attaches a delete intent built from the node's own id for this type and slot, so dismissing the
 * notification broadcasts the same id that was used to post it.
 */
fun createNotificationBuilder(
  node: E911Manager,
  context: Context,
  notificationType: NotificationId,
  isOngoing: Boolean,
  slot: Int
): Notification.Builder {
  return node.buildNotification(context, notificationType, isOngoing, slot)
    .setDeleteIntent(node.createNotifyReceiverIntent(context, node.getNotificationId(notificationType, slot)))
}

/**
 * Targets NotificationReceiver explicitly and passes the id under EXTRAS_NOTIFY_ID. Using notifyId
 * as the request code keeps the PendingIntents of different notifications apart, because extras
 * are ignored when PendingIntents are matched.
 */
fun createDeleteIntent(context: Context, notifyId: Int): PendingIntent {
  val intent = Intent()
  intent.setComponent(ComponentName("com.sec.unifiedwfc", NotificationReceiver::class.java.name))
  intent.putExtra("EXTRAS_NOTIFY_ID", notifyId)
  return PendingIntent.getBroadcast(context, notifyId, intent, 201326592)
}

/**
 * TextUtils.isEmpty treats null and "" alike, so both get TmoDefaultE911Helper before the DSH
 * check runs.
 */
fun createCarrierNotifier(context: Context?, slot: Int, operator: String?, host: A_2?): E911Callback {
  if (TextUtils.isEmpty(operator))
    return TmoDefaultE911Helper(context, slot, host)

  // The comparison ignores case, so "dsh" also picks the DSH notifier. Every other non-empty
  // operator gets MsAuthE911Helper.
  val isDsh = "DSH".equals(operator, ignoreCase = true)
  VzwOptInUtils.logBoolean("is DSH operator: ", "[UNWFC]-- Util", isDsh)
  if (isDsh)
    return WebViewE911Helper(context, slot, host)

  return MsAuthE911Helper(context, slot, host)
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.getJavaClass(): Class<T> {
  return (this as ClassBasedDeclarationContainer).jClass as Class<T>
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> Class<T>.getKotlinClass(): KClass<T> {
  return Reflection.getOrCreateKotlinClass(this) as KClass<T>
}

fun getNotificationId(notification: NotificationId, slot: Int): Int {
  return notification.getId(slot)
}

/**
 * Resolution order: the platform's parentActivityIntent, then the manifest lookup in
 * getParentActivityName. A failure to look up the activity itself becomes
 * IllegalArgumentException, a declared parent that cannot be resolved is logged and gives null,
 * and no declared parent also gives null.
 */
fun getParentActivityIntent(activity: Activity): Intent? {
  val parentActivityIntent = activity.parentActivityIntent
  if (parentActivityIntent != null) {
    return parentActivityIntent
  }
  val parentName: String?
  try {
    parentName = getParentActivityName(activity, activity.componentName)
  } catch (e: PackageManager.NameNotFoundException) {
    throw IllegalArgumentException(e)
  }
  if (parentName == null) {
    return null
  }
  val target = ComponentName(activity, parentName)
  return try {
    // A parent that has no parent of its own gets a main-action intent, so it is started as a task
    // root; otherwise a plain component intent is used.
    if (getParentActivityName(activity, target) == null) Intent.makeMainActivity(target)
    else Intent().setComponent(target)
  } catch (e: PackageManager.NameNotFoundException) {
    Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '$parentName' in manifest")
    null
  }
}

@Throws(PackageManager.NameNotFoundException::class)
fun getParentActivityIntentFor(context: Context, componentName: ComponentName): Intent? {
  val parentName = getParentActivityName(context, componentName) ?: return null
  val target = ComponentName(componentName.packageName, parentName)
  return if (getParentActivityName(context, target) == null) Intent.makeMainActivity(target)
  else Intent().setComponent(target)
}

@Throws(PackageManager.NameNotFoundException::class)
fun getParentActivityName(context: Context, componentName: ComponentName): String? {
  val activityInfo = context.packageManager.getActivityInfo(componentName, 269222528)
  val parentActivityName = activityInfo.parentActivityName
  if (parentActivityName != null) {
    return parentActivityName
  }
  val metaData = activityInfo.metaData ?: return null
  val name = metaData.getString("android.support.PARENT_ACTIVITY") ?: return null
  // A leading dot means the name is relative to this package.
  return if (name[0] == '.') context.packageName + name else name
}

/**
 * The "qs" extra is 1 when the launch comes from the tile and 2 otherwise. setFlags replaces any
 * flags rather than adding to them.
 */
fun createQsTileIntent(fromQs: Boolean, tileState: Boolean): Intent {
  return createLaunchIntent().putExtra("qs", if (fromQs) 1 else 2).putExtra("qs_tile_state", tileState)
    .setFlags(268435456)
}

fun getNotificationManager(context: Context, slot: SimSlot): NotificationHandler {
  val repository = getNotificationRepository(context)
  val dispatcher = Dispatchers.IO
  Log.i("[UNWFC]-- WfcNotificationApi", "getInstance for slotId: $slot")
  val apiInstances = NotificationCanceller.slotKeys
  var api: NotificationApi? = apiInstances[slot]
  // Double-checked creation: the map is read again inside the lock, so two threads that both see
  // null still create only one canceller for this slot.
  if (api == null) {
    synchronized(NotificationCanceller) {
      api = apiInstances[slot]
      if (api == null) {
        val applicationContext = context.applicationContext
        val index = slot.index
        val created = NotificationCanceller(applicationContext, index, repository, dispatcher)
        Log.i("[UNWFC]-- WfcNotificationApi", "Created instance for slotId: $slot")
        apiInstances[slot] = created
        api = created
      }
    }
  }

  // The node list is only used when a manager is created for the first time.
  val carriers = ArrayList<E911Manager>()
  carriers.add(VerizonNotifier.INSTANCE)
  carriers.add(TmoNotificationNode.INSTANCE)
  carriers.add(VzwNotifier.INSTANCE)
  carriers.add(CanadaNotificationNode.INSTANCE)
  val managerRepository = getNotificationRepository(context)
  Log.i("[UNWFC]-- WfcNotificationManager", "getInstance for slotId: $slot")
  val managerInstances = NotificationHolder.slotKeys
  var manager: NotificationHandler? = managerInstances[slot]
  // Same double-checked pattern as above. The canceller for this slot is always set by now, and
  // the holder is given that same instance.
  if (manager == null) {
    synchronized(NotificationHolder) {
      manager = managerInstances[slot]
      if (manager == null) {
        val applicationContext = context.applicationContext
        val index = slot.index
        val created = NotificationHolder(applicationContext, index, carriers, api!!, managerRepository, dispatcher)
        Log.i("[UNWFC]-- WfcNotificationManager", "Created instance for slotId: $slot")
        managerInstances[slot] = created
        manager = created
      }
    }
  }
  return manager!!
}

fun getNotificationRepository(context: Context): NotificationRepository {
  // The Room database is built once under this lock and reused. Every call still returns a new
  // NotificationRepository over the same DAO.
  synchronized(NotificationDatabase) {
    if (NotificationDatabase.INSTANCE == null) {
      val applicationContext = context.applicationContext
      NotificationDatabase.INSTANCE =
        Room.databaseBuilder(applicationContext, NotificationDatabase::class.java, "unwfc.db").build()
    }
  }
  val database = NotificationDatabase.INSTANCE
    ?: throw UninitializedPropertyAccessException("lateinit property INSTANCE has not been initialized")
  return NotificationRepository(Dispatchers.IO, database.notificationDao())
}

/**
 * The class is loaded through the bootstrap loader (null) without being initialized. Any exception
 * counts as not available.
 */
fun isAndroidApplicationAvailable(): Boolean {
  var available = false
  try {
    Class.forName("android.app.Application", false, null)
    available = true
  } catch (e: Exception) {
  }
  return available
}

/**
 * All bits of source must be present. For example, an event source 0b0110 matches 0b0010 but not
 * 0b1010.
 */
fun isFromSource(event: MotionEvent, source: Int): Boolean {
  return (event.source and source) == source
}

fun createContentIntent(context: Context, intent: Intent?, notificationType: NotificationId, slot: Int): PendingIntent {
  // The type's id for this slot is the request code, so each type and slot pair keeps its own
  // content PendingIntent.
  return PendingIntent.getActivity(context, notificationType.getId(slot), intent, 201326592)
}

fun createNewTaskLaunchIntent(context: Context): Intent {
  val intent = Intent()
  intent.setComponent(ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.LaunchUnifiedActivity"))
    .setFlags(268435456)
  return intent
}

fun elementMinusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
  // Removing the element's own key from a one-element context leaves EmptyCoroutineContext; any
  // other key leaves the element unchanged.
  return if (element.key == key) EmptyCoroutineContext else element
}

// Maps the whole file read-only; returns null when it cannot be opened or read.
fun mapFileReadOnly(context: Context, uri: Uri): MappedByteBuffer? {
  val contentResolver = context.contentResolver
  try {
    // A null descriptor from the resolver gives null. Both use blocks close the descriptor and
    // stream after mapping; a mapped buffer stays valid after its channel is closed. Only
    // IOException is caught, so other exceptions propagate.
    val descriptor = contentResolver.openFileDescriptor(uri, "r", null) ?: return null
    descriptor.use {
      FileInputStream(it.fileDescriptor).use { stream ->
        val channel = stream.channel
        val size = channel.size()
        return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size)
      }
    }
  } catch (e: IOException) {
    return null
  }
}

fun repostNotification(node: E911Manager, context: Context, slot: Int, notification: NodeUpdate) {
  // The update carries only an id, so the type is found by comparing each spec entry's id for this
  // slot. If two entries share an id, the first one wins.
  val notificationType = node.spec.firstOrNull { it.getId(slot) == notification.id }
  if (notificationType == null) {
    VzwOptInUtils.logInt(notification.id,
      "Error finding Notification Type by ID return early and canceling repost for notifID:  ",
      "[UNWFC]-- WfcNotificationNode")
    return
  }
  Log.i("[UNWFC]-- WfcNotificationNode", "processing success: reposting $notificationType for slot[$slot]")
  node.showNotification(context, notificationType, slot)
}

// Checks that every path rule field is present; the values themselves are not kept.
fun parsePathRule(json: String) {
  try {
    val jsonObject = JSONObject(json)
    jsonObject.getString("pathRuleId")
    jsonObject.getString("pathRuleName")
    jsonObject.getString("intent")
    jsonObject.getString("utterance")
    jsonObject.getString("sampleUtterance")
    val apps = jsonObject.getJSONArray("apps")
    // Any missing key or wrong value type raises JSONException, which becomes
    // IllegalArgumentException with the original message.
    val appNames = arrayOfNulls<String>(apps.length())
    var i = 0
    while (i < apps.length()) {
      appNames[i] = apps.optString(i)
      i++
    }
    jsonObject.getBoolean("isRoot")
  } catch (e: JSONException) {
    throw IllegalArgumentException(e.toString())
  }
}

fun cancelNotification(node: E911Manager, context: Context, notificationType: NotificationId, slot: Int) {
  // getNotificationManager creates the slot's holder and canceller if they do not exist yet. The
  // casts expect exactly those concrete types.
  val notificationId = node.getNotificationId(notificationType, slot)
  VzwOptInUtils.logTwoValues("cancel: ", notificationId, " for slot: ", slot, "[UNWFC]-- WfcNotificationNode")
  ((getNotificationManager(context, SimSlot.fromIndex(slot)) as NotificationHolder).notificationApi
    as NotificationCanceller).cancelNotification(notificationId)
}

fun compareNullable(first: String?, second: String?): Int {
  // The same reference, including both being null, gives 0. Otherwise null sorts before any
  // string.
  if (first === second) {
    return 0
  }
  if (first == null) {
    return -1
  }
  if (second == null) {
    return 1
  }
  return first.compareTo(second)
}

/**
 * Character.digit accepts both letter cases. For example, "0aFF" gives 10 and 255, and 255 is
 * stored as the byte -1.
 */
fun hexToBytes(hex: String): ByteArray {
  if (hex.length % 2 != 0) {
    throw IllegalArgumentException("Expected a string of even length")
  }
  val size = hex.length / 2
  val bytes = ByteArray(size)
  for (i in 0 until size) {
    val offset = i * 2
    val high = Character.digit(hex[offset], 16)
    val low = Character.digit(hex[offset + 1], 16)
    if (high == -1 || low == -1) {
      throw IllegalArgumentException("input is not hexadecimal")
    }
    // The value is in 0..255, and toByte wraps 128..255 to -128..-1.
    bytes[i] = (high * 16 + low).toByte()
  }
  return bytes
}

fun bytesToHex(bytes: ByteArray): String {
  // Masking with 0xff undoes sign extension: byte -1 becomes 255 and is written as "ff". Output is
  // always lowercase, two characters per byte, so it round-trips through hexToBytes.
  val builder = StringBuilder(bytes.size * 2)
  for (b in bytes) {
    val value = b.toInt() and 0xff
    builder.append("0123456789abcdef"[value / 16])
    builder.append("0123456789abcdef"[value % 16])
  }
  return builder.toString()
}

fun elementGet(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
  return if (element.key != key) null else element
}

/**
 * Maps the annotation to its Java annotationType and wraps that class as a KClass.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Annotation> T.getAnnotationClass(): KClass<out T> {
  val annotationType = (this as java.lang.annotation.Annotation).annotationType()
  return annotationType.getKotlinClass() as KClass<out T>
}

/**
 * Explicit component with no flags; createQsTileIntent adds extras and flags on top of it.
 */
fun createLaunchIntent(): Intent {
  return Intent().setComponent(
    ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.LaunchUnifiedActivity"))
}

fun buildNotification(context: Context, notificationType: NotificationId, isOngoing: Boolean, slot: Int): Notification.Builder {
  val title = context.getString(notificationType.titleRes)
  val text = context.getString(notificationType.textRes)
  // Slot 0 posts on channel "WFC_SIM1"; any other slot value uses "WFC_SIM2".
  val builder = Notification.Builder(context, if (slot == 0) "WFC_SIM1" else "WFC_SIM2")
    .setSmallIcon(notificationType.iconRes).setContentTitle(title)
    .setStyle(Notification.BigTextStyle().bigText(text)).setContentText(text)
  if (isOngoing) {
    val remoteViews = RemoteViews(context.packageName, R.layout.sec_ongoing_notification_wfc)
    // The custom view shows a SIM icon chosen by the selected icon index, from the embedded table
    // when the slot is embedded and from the physical table otherwise.
    val iconIndex = WfcUtil.getSelectedSimIcon(context, slot)
    val alternate = WfcUtil.isSlotEmbedded(context, slot)
    var icon = 0
    if (alternate) {
      // Only indices 0 to 13 are looked up; anything else leaves icon at 0. Column 0 of the chosen
      // row is used.
      if (iconIndex >= 0 && iconIndex <= 13) {
        icon = SimIconTable.EMBEDDED_ICONS[iconIndex][0]
      }
    } else if (iconIndex >= 0 && iconIndex <= 13) {
      icon = SimIconTable.PHYSICAL_ICONS[iconIndex][0]
    }
    remoteViews.setImageViewResource(R.id.iconImg, icon)
    remoteViews.setTextViewText(R.id.title, title)
    remoteViews.setTextViewText(R.id.content, text)
    builder.setCustomContentView(remoteViews)
    // This replaces the BigTextStyle set above, so ongoing notifications show the custom view
    // instead of the expanded text.
    builder.setStyle(Notification.DecoratedCustomViewStyle())
  }
  return builder
}
