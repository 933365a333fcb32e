package app.listeners

import android.app.Activity
import android.app.AppOpsManager
import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Binder
import android.util.Log
import android.view.MotionEvent
import android.widget.RemoteViews
import androidx.fragment.app.A_2
import androidx.room.Room
import annotations.AnnotationDefaults
import annotations.Annotations
import appops.AppOpsApi23
import appops.AppOpsApi29
import builtins.StandardNames
import callbacks.Callbacks
import carrier.OperatorCarrierNotifier
import com.sec.unifiedwfc.R
import com.sec.unifiedwfc.notification.impl.base.NotificationReceiver
import com.sec.unifiedwfc.notification.impl.base.db.NotificationDatabase
import continuations.BaseContinuation
import continuations.ContextContinuation
import coroutinestart.ContextLambdaContinuation
import coroutinestart.EmptyContextLambdaContinuation
import descriptorimpl.PropertyDescriptorImpl
import descriptorimpl.PropertyGetterDescriptorImpl
import descriptorimpl.PropertySetterDescriptorImpl
import descriptorimpl.ReceiverParameterDescriptorImpl
import descriptorimpl.SimpleFunctionDescriptorImpl
import descriptorimpl.ValueParameterDescriptorImpl
import descriptors.CallableDescriptor
import descriptors.CallableMemberDescriptor
import descriptors.ClassDescriptor
import descriptors.DescriptorVisibilities
import descriptors.DescriptorVisibility
import descriptors.PropertyDescriptor
import descriptors.SourceElement
import descriptors.TypeParameterDescriptor
import descriptorutil.DescriptorUtilFunctions
import drawables.DrawableApi21
import icons.WfcIcons
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.Collections
import java.util.LinkedList
import java.util.Objects
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import logging.LogHelper
import metadata.NameResolver
import names.ClassId
import names.ClassIds
import names.Name
import notification.Carrier
import notification.NotificationRecord
import notification.NotificationType
import notification.SimSlot
import notification.WfcNotificationApi
import notification.WfcNotificationManager
import notification.WfcNotificationNode
import notificationimpl.WfcNotificationApiImpl
import notificationimpl.WfcNotificationManagerImpl
import notifier.CarrierNotifier
import notifier.DefaultCarrierNotifier
import notifier.DshCarrierNotifier
import org.json.JSONException
import org.json.JSONObject
import resolve.DescriptorUtils
import resolve.InlineClassUtils
import resolve.OverridingUtil
import scopes.ChainedMemberScope
import scopes.EmptyMemberScope
import scopes.MemberScope
import smart.SmartList
import smart.SmartSet
import typecheck.TypeCheckerComponent
import typecheck.TypeRefiner
import typecheck.TypeUtils
import types.KotlinType
import types.KotlinTypeFactory
import types.TypeAttributes
import types.TypeCheckerState
import types.TypeProjectionImpl
import wfcutil.WfcUtils
import work.Logger
import app.net.NoBackupDirs
import app.net.WorkDatabasePathHelper

fun createNotificationBuilder(
  node: WfcNotificationNode,
  context: Context,
  notificationType: NotificationType,
  isOngoing: Boolean,
  slot: Int
): Notification.Builder {
  // The delete intent carries the same id as the notification, so dismissing it reports that id to
  // NotificationReceiver.
  return node.buildNotification(context, notificationType, isOngoing, slot)
    .setDeleteIntent(node.createDeleteIntent(context, node.getNotificationId(notificationType, slot)))
}

fun NameResolver.getClassId(index: Int): ClassId {
  return ClassId.fromString(getQualifiedClassName(index), isLocalClassName(index))
}

fun createDeleteIntent(context: Context, notifyId: Int): PendingIntent {
  val intent = Intent()
  intent.setComponent(ComponentName("com.sec.unifiedwfc", NotificationReceiver::class.java.name))
  intent.putExtra("EXTRAS_NOTIFY_ID", notifyId)
  // The notify id is also the request code, so each notification gets its own PendingIntent.
  // Intents that differ only in extras would otherwise share one.
  return PendingIntent.getBroadcast(context, notifyId, intent, 201326592)
}

fun createCarrierNotifier(context: Context?, slot: Int, operator: String?, host: A_2?): CarrierNotifier {
  if (WfcUtils.isNullOrEmpty(operator))
    return DefaultCarrierNotifier(context, slot, host)

  // The comparison ignores case, so "dsh" also picks the DSH notifier. Every other non-empty
  // operator gets OperatorCarrierNotifier.
  val isDsh = "DSH".equals(operator, ignoreCase = true)
  LogHelper.logBoolean("is DSH operator: ", "[UNWFC]-- Util", isDsh)
  if (isDsh)
    return DshCarrierNotifier(context, slot, host)

  return OperatorCarrierNotifier(context, slot, host)
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.getJavaClass(): Class<T> {
  return (this as ClassBasedDeclarationContainer).jClass as Class<T>
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.getJavaObjectType(): Class<T> {
  // Primitive classes are mapped to their wrappers by name. Example: Int::class gives
  // java.lang.Integer, while String::class is returned unchanged.
  val javaClass = (this as ClassBasedDeclarationContainer).jClass
  if (!javaClass.isPrimitive) {
    return javaClass as Class<T>
  }
  val boxedClass: Class<*> = when (javaClass.name) {
    "double" -> java.lang.Double::class.java
    "int" -> java.lang.Integer::class.java
    "byte" -> java.lang.Byte::class.java
    "char" -> java.lang.Character::class.java
    "long" -> java.lang.Long::class.java
    "void" -> java.lang.Void::class.java
    "boolean" -> java.lang.Boolean::class.java
    "float" -> java.lang.Float::class.java
    "short" -> java.lang.Short::class.java
    else -> javaClass
  }
  return boxedClass as Class<T>
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.getJavaPrimitiveType(): Class<T>? {
  val javaClass = (this as ClassBasedDeclarationContainer).jClass
  if (javaClass.isPrimitive) {
    return javaClass as Class<T>
  }
  // The inverse mapping. Any class that is neither a primitive nor a wrapper gives null.
  val primitiveClass: Class<*>? = when (javaClass.name) {
    "java.lang.Integer" -> java.lang.Integer.TYPE
    "java.lang.Float" -> java.lang.Float.TYPE
    "java.lang.Short" -> java.lang.Short.TYPE
    "java.lang.Character" -> java.lang.Character.TYPE
    "java.lang.Boolean" -> java.lang.Boolean.TYPE
    "java.lang.Byte" -> java.lang.Byte.TYPE
    "java.lang.Long" -> java.lang.Long.TYPE
    "java.lang.Void" -> java.lang.Void.TYPE
    "java.lang.Double" -> java.lang.Double.TYPE
    else -> null
  }
  return primitiveClass as Class<T>?
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> Class<T>.getKotlinClass(): KClass<T> {
  return Reflection.getOrCreateKotlinClass(this) as KClass<T>
}

fun NameResolver.getName(index: Int): Name {
  return Name.guessByFirstCharacter(getString(index))
}

fun getNotificationId(notification: NotificationType, slot: Int): Int {
  return notification.getId(slot)
}

/**
 * The platform's own parent intent wins. Otherwise the manifest metadata is read. A missing entry
 * for this activity throws IllegalArgumentException, while a bad parent name is logged and gives
 * null.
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
    // A parent that has no parent of its own is started as a main activity; any other parent gets
    // a plain component intent.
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
  // Metadata is only the fallback for when parentActivityName is unset. Example: ".Home" in
  // package "a.b" becomes "a.b.Home".
  val metaData = activityInfo.metaData ?: return null
  val name = metaData.getString("android.support.PARENT_ACTIVITY") ?: return null
  // A leading dot means the name is relative to this package.
  return if (name[0] == '.') context.packageName + name else name
}

fun createQsTileIntent(fromQs: Boolean, tileState: Boolean): Intent {
  // The "qs" extra is 1 when launched from quick settings and 2 otherwise.
  return createLaunchIntent().putExtra("qs", if (fromQs) 1 else 2).putExtra("qs_tile_state", tileState)
    .setFlags(268435456)
}

/**
 * Keeps one api and one manager per SimSlot. Both are built with the application context so
 * neither holds on to the caller's context. The api has to exist first because the manager is
 * constructed with it.
 */
fun getNotificationManager(context: Context, slot: SimSlot): WfcNotificationManager {
  val repository = getNotificationRepository(context)
  val dispatcher = Dispatchers.IO
  Log.i("[UNWFC]-- WfcNotificationApi", "getInstance for slotId: $slot")
  val apiInstances = WfcNotificationApiImpl.instances
  var api: WfcNotificationApi? = apiInstances[slot]
  if (api == null) {
    synchronized(WfcNotificationApiImpl) {
      // Read again under the lock, so two threads that both saw null still create only one
      // instance.
      api = apiInstances[slot]
      if (api == null) {
        val applicationContext = context.applicationContext
        val index = slot.index
        val created = WfcNotificationApiImpl(applicationContext, index, repository, dispatcher)
        Log.i("[UNWFC]-- WfcNotificationApi", "Created instance for slotId: $slot")
        apiInstances[slot] = created
        api = created
      }
    }
  }

  // The carrier list is only used when a manager is created for the first time.
  val carriers = ArrayList<List<Carrier>>()
  carriers.add(listOf(Carrier.VZW))
  carriers.add(listOf(Carrier.TMO))
  carriers.add(listOf(Carrier.ATT))
  carriers.add(listOf(Carrier.CANADA))
  val managerRepository = getNotificationRepository(context)
  Log.i("[UNWFC]-- WfcNotificationManager", "getInstance for slotId: $slot")
  val managerInstances = WfcNotificationManagerImpl.instances
  var manager: WfcNotificationManager? = managerInstances[slot]
  if (manager == null) {
    synchronized(WfcNotificationManagerImpl) {
      manager = managerInstances[slot]
      if (manager == null) {
        val applicationContext = context.applicationContext
        val index = slot.index
        // api cannot be null here: the block above either found it in the map or created it.
        val created = WfcNotificationManagerImpl(applicationContext, index, carriers, api!!, managerRepository, dispatcher)
        Log.i("[UNWFC]-- WfcNotificationManager", "Created instance for slotId: $slot")
        managerInstances[slot] = created
        manager = created
      }
    }
  }
  return manager!!
}

fun getNotificationRepository(context: Context): ConfigStore {
  // The Room database is built once under this lock and reused. Every call still returns a new
  // ConfigStore over the same DAO.
  synchronized(NotificationDatabase) {
    if (NotificationDatabase.INSTANCE == null) {
      val applicationContext = context.applicationContext
      NotificationDatabase.INSTANCE =
        Room.databaseBuilder(applicationContext, NotificationDatabase::class.java, "unwfc.db").build()
    }
  }
  val database = NotificationDatabase.INSTANCE
    ?: throw UninitializedPropertyAccessException("lateinit property INSTANCE has not been initialized")
  return ConfigStore(Dispatchers.IO, database.notificationDao())
}

/**
 * The dispatcher's interceptContinuation result is cached in interceptedContinuation, so it runs
 * at most once per continuation. With no interceptor the continuation stands for itself. Anything
 * that is not a ContextContinuation comes back unchanged.
 */
fun Continuation<Any?>.getInterceptedContinuation(): Continuation<Any?> {
  var continuation = this
  val contextContinuation = this as? ContextContinuation
  if (contextContinuation != null) {
    continuation = contextContinuation.interceptedContinuation ?: run {
      val interceptor = contextContinuation.continuationContext!![ContinuationInterceptor]
      val intercepted = if (interceptor != null) {
        (interceptor as CoroutineDispatcher).interceptContinuation(contextContinuation)
      } else {
        contextContinuation
      }
      contextContinuation.interceptedContinuation = intercepted
      intercepted
    }
  }
  return continuation
}

fun isAndroidApplicationAvailable(): Boolean {
  var available = false
  try {
    // initialize is false and the loader is null, so the class is only looked up, not initialized.
    // Any exception means false.
    Class.forName("android.app.Application", false, null)
    available = true
  } catch (e: Exception) {
  }
  return available
}

fun isSynthesizedEnumClassMember(descriptor: CallableMemberDescriptor): Boolean {
  return descriptor.kind == 4 && DescriptorUtils.isKindOf(descriptor.containingDeclaration, 3)
}

fun isFromSource(event: MotionEvent, source: Int): Boolean {
  // Every bit of source has to be set, not just any one of them. Example: event source 0x1002
  // matches 0x0002 but not 0x0003.
  return (event.source and source) == source
}

fun createContentIntent(context: Context, intent: Intent?, notificationType: NotificationType, slot: Int): PendingIntent {
  // The request code is the type's id for this slot, so each type and slot pair has its own
  // PendingIntent.
  return PendingIntent.getActivity(context, notificationType.getId(slot), intent, 201326592)
}

fun createNewTaskLaunchIntent(context: Context): Intent {
  val intent = Intent()
  intent.setComponent(ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.LaunchUnifiedActivity"))
    .setFlags(268435456)
  return intent
}

/**
 * Moves the WorkManager database and its extra files into the no-backup directory. It only runs
 * while the main file still exists in the default location. Renames that fail are logged and never
 * thrown, so a later call tries again.
 */
fun migrateWorkDatabase(context: Context) {
  val databasePath = context.getDatabasePath("androidx.work.workdb")
  if (databasePath.exists()) {
    Logger.get().debug(WorkDatabasePathHelper.TAG, "Migrating WorkDatabase to the no-backup directory")
    val defaultPath = context.getDatabasePath("androidx.work.workdb")
    val targetPath = File(NoBackupDirs.getNoBackupFilesDir(context), "androidx.work.workdb")
    val extraPaths = WorkDatabasePathHelper.DATABASE_EXTRA_FILES.associate { suffix ->
      File(defaultPath.path + suffix) to File(targetPath.path + suffix)
    }
    // Adding the pair after the map puts the main database file last, after its extra files.
    val migrationPaths = extraPaths + (defaultPath to targetPath)
    for ((source, destination) in migrationPaths) {
      if (source.exists()) {
        // An existing destination is replaced by the rename, so a warning is logged first.
        if (destination.exists()) {
          Logger.get().warning(WorkDatabasePathHelper.TAG, "Over-writing contents of $destination")
        }
        val message = if (source.renameTo(destination)) "Migrated " + source + "to " + destination
        else "Renaming $source to $destination failed"
        Logger.get().debug(WorkDatabasePathHelper.TAG, message)
      }
    }
  }
}

fun elementMinusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
  // A single element treated as a context: removing its own key leaves an empty context, and any
  // other key leaves it unchanged.
  return if (element.key == key) EmptyCoroutineContext else element
}

// Maps the whole file read-only; returns null when it cannot be opened or read.
fun mapFileReadOnly(context: Context, uri: Uri): MappedByteBuffer? {
  val contentResolver = context.contentResolver
  try {
    // A null descriptor gives null. The descriptor and the stream are both closed on return, but
    // the mapping stays valid after its channel is closed. Only an IOException turns into null;
    // other exceptions propagate.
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

fun repostNotification(node: WfcNotificationNode, context: Context, slot: Int, notification: NotificationRecord) {
  // Finds the type whose id for this slot equals the record's id. If none matches, the repost is
  // logged and skipped.
  val notificationType = node.getNotificationTypes().firstOrNull { it.getId(slot) == notification.id }
  if (notificationType == null) {
    LogHelper.logInt(notification.id,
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
    // A missing field or a wrong type raises JSONException, which is rethrown as
    // IllegalArgumentException with its text. optString does not throw, so array items are never
    // rejected.
    val jsonObject = JSONObject(json)
    jsonObject.getString("pathRuleId")
    jsonObject.getString("pathRuleName")
    jsonObject.getString("intent")
    jsonObject.getString("utterance")
    jsonObject.getString("sampleUtterance")
    val apps = jsonObject.getJSONArray("apps")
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

/**
 * True for inline class types other than Result. For a type parameter, the answer comes from its
 * representative upper bound, checked recursively.
 */
fun needsNameMangling(type: KotlinType): Boolean {
  val classifier = type.constructor.declarationDescriptor
  if (classifier == null || !InlineClassUtils.isInlineClass(classifier) ||
    DescriptorUtilFunctions.getFqNameSafe(classifier as ClassDescriptor) == StandardNames.RESULT_FQ_NAME) {
    val typeParameter = type.constructor.declarationDescriptor as? TypeParameterDescriptor
    if (typeParameter == null || !needsNameMangling(TypeUtils.getRepresentativeUpperBound(typeParameter))) {
      return false
    }
  }
  return true
}

fun cancelNotification(node: WfcNotificationNode, context: Context, notificationType: NotificationType, slot: Int) {
  val notificationId = node.getNotificationId(notificationType, slot)
  LogHelper.logTwoInts("cancel: ", notificationId, " for slot: ", slot, "[UNWFC]-- WfcNotificationNode")
  ((getNotificationManager(context, SimSlot.fromIndex(slot)) as WfcNotificationManagerImpl).api
    as WfcNotificationApiImpl).cancel(notificationId)
}

/**
 * Keeps the most specific member of each group that overrides both ways, plus any member it is not
 * more specific than. The loop advances only because extractMembersOverridableInBothWays takes the
 * handles it returns out of queue; nothing else here shrinks it. A collection of 0 or 1 handles is
 * returned as is.
 */
fun <H : Any> Collection<H>.selectMostSpecificMembers(descriptorByHandle: (H) -> CallableDescriptor): Collection<H> {
  if (size <= 1) {
    return this
  }
  val queue = LinkedList(this)
  val result = SmartSet<H>()
  while (!queue.isEmpty()) {
    val nextHandle = queue.first()
    val conflictedHandles = SmartSet<H>()
    val overridableGroup = OverridingUtil.extractMembersOverridableInBothWays(nextHandle, queue, descriptorByHandle) {
      conflictedHandles.add(it)
    }
    // A lone member with no conflicts needs no comparison and goes straight into the result.
    if (overridableGroup.size == 1 && conflictedHandles.isEmpty()) {
      result.add(overridableGroup.single())
      continue
    }
    val mostSpecific = OverridingUtil.selectMostSpecificMember(overridableGroup, descriptorByHandle)
    val mostSpecificDescriptor = descriptorByHandle(mostSpecific)
    for (handle in overridableGroup) {
      if (!OverridingUtil.isMoreSpecific(mostSpecificDescriptor, descriptorByHandle(handle))) {
        conflictedHandles.add(handle)
      }
    }
    if (!conflictedHandles.isEmpty()) {
      result.addAll(conflictedHandles)
    }
    result.add(mostSpecific)
  }
  return result
}

/**
 * Returns 0 when granted, -1 when the permission check fails or no package can be found for the
 * uid, and -2 when the permission is held but the app op mode is not 0. A permission with no app
 * op is decided by the permission check alone.
 */
fun checkSelfPermission(context: Context, permission: String): Int {
  val myPid = android.os.Process.myPid()
  val myUid = android.os.Process.myUid()
  var packageName: String? = context.packageName
  val checkPermission = context.checkPermission(permission, myPid, myUid)
  var result = -1
  if (checkPermission != -1) {
    val op = AppOpsApi23.permissionToOp(permission)
    if (op != null) {
      if (packageName == null) {
        val packagesForUid = context.packageManager.getPackagesForUid(myUid)
        if (packagesForUid == null || packagesForUid.size <= 0) {
          return result
        }
        packageName = packagesForUid[0]
      }
      val currentUid = android.os.Process.myUid()
      val currentPackageName = context.packageName
      val mode: Int
      if (currentUid == myUid && Objects.equals(currentPackageName, packageName)) {
        val appOpsManager = AppOpsApi29.getSystemService(context)
        var callingMode = AppOpsApi29.checkOpNoThrow(appOpsManager, op, Binder.getCallingUid(), packageName)
        // On this path the op has to be 0 both for the calling uid and for this app's own uid
        // under its op package name.
        if (callingMode == 0) {
          callingMode = AppOpsApi29.checkOpNoThrow(appOpsManager, op, myUid, AppOpsApi29.getOpPackageName(context))
        }
        mode = callingMode
      } else {
        mode = AppOpsApi23.noteProxyOpNoThrow(
          AppOpsApi23.getSystemService(context, AppOpsManager::class.java), op, packageName)
      }
      if (mode != 0) {
        return -2
      }
    }
    result = 0
  }
  return result
}

fun setDrawableTint(drawable: Drawable, tint: Int) {
  DrawableApi21.setTint(drawable, tint)
}

fun compareNullable(first: String?, second: String?): Int {
  // The identity check also covers two nulls. Null sorts before any string, so
  // compareNullable(null, "a") is -1.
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

fun setDrawableTintList(drawable: Drawable, tint: ColorStateList?) {
  DrawableApi21.setTintList(drawable, tint)
}

fun createChainedScope(debugName: String, scopes: List<MemberScope>): MemberScope {
  // Nested chained scopes are flattened one level and EmptyMemberScope is dropped. No scopes give
  // EmptyMemberScope, and a single scope is returned without wrapping.
  val flattened = SmartList<MemberScope>()
  val iterator = scopes.iterator()
  while (iterator.hasNext()) {
    val scope = iterator.next()
    if (scope !== EmptyMemberScope) {
      if (scope is ChainedMemberScope) {
        flattened.addAll(scope.scopes)
        continue
      }
      flattened.add(scope)
    }
  }
  return when (flattened.size) {
    0 -> EmptyMemberScope
    1 -> flattened[0]
    else -> ChainedMemberScope(debugName, flattened.toTypedArray())
  }
}

fun setDrawableTintMode(drawable: Drawable, mode: PorterDuff.Mode?) {
  DrawableApi21.setTintMode(drawable, mode)
}

fun createTypeCheckerState(
  errorTypeEqualsAnything: Boolean,
  stubTypeEqualsAnything: Boolean = true,
  typeSystemContext: TypeCheckerComponent = TypeCheckerComponent.TYPE_SYSTEM_CONTEXT,
  kotlinTypePreparator: TypeCheckerComponent = TypeCheckerComponent.TYPE_PREPARATOR,
  kotlinTypeRefiner: TypeRefiner = TypeRefiner.DEFAULT
): TypeCheckerState {
  return TypeCheckerState(errorTypeEqualsAnything, stubTypeEqualsAnything, typeSystemContext, kotlinTypePreparator,
    kotlinTypeRefiner)
}

fun createContextReceiverParameterForCallable(
  owner: CallableDescriptor?,
  receiverParameterType: KotlinType?,
  customLabelName: Name?,
  annotations: Annotations,
  index: Int
): ReceiverParameterDescriptorImpl? {
  var receiverParameter: ReceiverParameterDescriptorImpl? = null
  if (receiverParameterType != null) {
    val receiver = ContextReceiver(owner, receiverParameterType, customLabelName)
    // Example: index 0 gives the name "_context_receiver_0". A null type gives no parameter.
    val name = Name.identifier("_context_receiver_$index")
    receiverParameter = ReceiverParameterDescriptorImpl(owner, receiver, annotations, name)
  }
  return receiverParameter
}

fun createUninterceptedContinuation(
  completion: Continuation<Any?>,
  block: Function2<Any?, Continuation<Any?>, Any?>,
  receiver: Any?
): Continuation<Any?> {
  // Lambdas that are BaseContinuation create their own continuation. Others are wrapped, using the
  // empty-context variant when the completion's context is EmptyCoroutineContext.
  return if (block is BaseContinuation) {
    block.create(receiver, completion)
  } else {
    val context = completion.context
    if (context === EmptyCoroutineContext) EmptyContextLambdaContinuation(completion, block, receiver)
    else ContextLambdaContinuation(completion, context, block, receiver)
  }
}

fun createDefaultGetter(property: PropertyDescriptor, annotations: Annotations): PropertyGetterDescriptorImpl {
  return createGetter(property, annotations, true, property.source)
}

fun createDefaultSetter(property: PropertyDescriptor, annotations: Annotations): PropertySetterDescriptorImpl {
  val parameterAnnotations = AnnotationDefaults.EMPTY
  val source = property.source
  return createSetter(property, annotations, parameterAnnotations, true, property.visibility, source)
}

/**
 * Returns null when the ENUM_ENTRIES class cannot be found in the module's dependencies. The
 * property type is the non-null entries class with the enum's default type as its one argument.
 */
fun createEnumEntriesProperty(enumClass: ClassDescriptor): PropertyDescriptorImpl? {
  val enumEntriesClass = TypeUtils.findClassAcrossModuleDependencies(
    DescriptorUtils.getContainingModule(enumClass), ClassIds.ENUM_ENTRIES) ?: return null
  val annotations = AnnotationDefaults.EMPTY
  val visibility = DescriptorVisibilities.PUBLIC
  val property = PropertyDescriptorImpl.create(enumClass, 1, visibility, false, StandardNames.ENUM_ENTRIES, 4,
    enumClass.source)
  val getter = PropertyGetterDescriptorImpl(property, annotations, 1, visibility, false, false, false, 4, null,
    enumClass.source)
  // The property gets its getter before its type is set. The getter is initialized only after
  // setType, because it reads property.type.
  property.initialize(getter, null, null, null)
  val attributes = TypeAttributes.Empty
  val typeConstructor = enumEntriesClass.typeConstructor
  val arguments = Collections.singletonList(TypeProjectionImpl(enumClass.defaultType))
  property.setType(KotlinTypeFactory.simpleNotNullType(attributes, typeConstructor, arguments, false),
    Collections.emptyList(), null, null, Collections.emptyList())
  getter.initialize(property.type)
  return property
}

fun createEnumValueOfMethod(enumClass: ClassDescriptor): SimpleFunctionDescriptorImpl {
  val annotations = AnnotationDefaults.EMPTY
  val valueOfMethod = SimpleFunctionDescriptorImpl.create(enumClass, StandardNames.ENUM_VALUE_OF, 4, enumClass.source)
  val parameter = ValueParameterDescriptorImpl(valueOfMethod, null, 0, annotations, Name.identifier("value"),
    DescriptorUtilFunctions.getBuiltIns(enumClass).stringType, false, false, false, null, enumClass.source)
  return valueOfMethod.initialize(null, null, Collections.emptyList(), Collections.emptyList(),
    Collections.singletonList(parameter), enumClass.defaultType, 1, DescriptorVisibilities.PUBLIC)
}

fun createEnumValuesMethod(enumClass: ClassDescriptor): SimpleFunctionDescriptorImpl {
  return SimpleFunctionDescriptorImpl.create(enumClass, StandardNames.ENUM_VALUES, 4, enumClass.source)
    .initialize(null, null, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
      DescriptorUtilFunctions.getBuiltIns(enumClass).getArrayType(enumClass.defaultType), 1,
      DescriptorVisibilities.PUBLIC)
}

fun createExtensionReceiverParameterForCallable(
  owner: CallableDescriptor,
  receiverParameterType: KotlinType?,
  annotations: Annotations?
): ReceiverParameterDescriptorImpl? {
  return if (receiverParameterType != null) {
    ReceiverParameterDescriptorImpl(owner, ExtensionReceiver(owner, receiverParameterType), annotations)
  } else {
    null
  }
}

fun createGetter(
  property: PropertyDescriptor,
  annotations: Annotations,
  isDefault: Boolean,
  sourceElement: SourceElement
): PropertyGetterDescriptorImpl {
  return PropertyGetterDescriptorImpl(property, annotations, property.modality, property.visibility, isDefault, false,
    false, 1, null, sourceElement)
}

fun createSetter(
  property: PropertyDescriptor,
  annotations: Annotations,
  parameterAnnotations: Annotations,
  isDefault: Boolean,
  visibility: DescriptorVisibility,
  sourceElement: SourceElement
): PropertySetterDescriptorImpl {
  val setter = PropertySetterDescriptorImpl(property, annotations, property.modality, visibility, isDefault, false,
    false, 1, null, sourceElement)
  // The parameter is created after the setter because the setter is its owner. It takes the
  // property's type.
  setter.parameter = PropertySetterDescriptorImpl.createSetterParameter(setter, property.type, parameterAnnotations)
  return setter
}

fun hexToBytes(hex: String): ByteArray {
  // Character.digit accepts either case. Example: "0aFF" becomes the bytes 10 and -1.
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
    bytes[i] = (high * 16 + low).toByte()
  }
  return bytes
}

fun bytesToHex(bytes: ByteArray): String {
  val builder = StringBuilder(bytes.size * 2)
  for (b in bytes) {
    // The mask keeps the index non-negative. Example: byte -1 becomes 255, which prints as "ff";
    // output is always lowercase.
    val value = b.toInt() and 0xff
    builder.append("0123456789abcdef"[value / 16])
    builder.append("0123456789abcdef"[value % 16])
  }
  return builder.toString()
}

fun WorkSpec.toGenerationalId(): WorkGenerationalId {
  return WorkGenerationalId(id, generation)
}

fun elementGet(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
  return if (element.key != key) null else element
}

@Suppress("UNCHECKED_CAST")
fun <T : Annotation> T.getAnnotationClass(): KClass<out T> {
  // annotationType() gives the annotation interface rather than the runtime class of the instance.
  val annotationType = (this as java.lang.annotation.Annotation).annotationType()
  return annotationType.getKotlinClass() as KClass<out T>
}

fun createLaunchIntent(): Intent {
  return Intent().setComponent(
    ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.LaunchUnifiedActivity"))
}

fun buildNotification(context: Context, notificationType: NotificationType, isOngoing: Boolean, slot: Int): Notification.Builder {
  val title = context.getString(notificationType.titleRes)
  val text = context.getString(notificationType.textRes)
  // Slot 0 posts on "WFC_SIM1" and every other slot posts on "WFC_SIM2".
  val builder = Notification.Builder(context, if (slot == 0) "WFC_SIM1" else "WFC_SIM2")
    .setSmallIcon(notificationType.iconRes).setContentTitle(title)
    .setStyle(Notification.BigTextStyle().bigText(text)).setContentText(text)
  if (isOngoing) {
    val remoteViews = RemoteViews(context.packageName, R.layout.sec_ongoing_notification_wfc)
    val iconIndex = WfcUtils.getIconIndex(context, slot)
    val alternate = WfcUtils.useAlternateIcons(context, slot)
    var icon = 0
    if (alternate) {
      // An icon index outside 0..13 leaves icon at 0.
      if (iconIndex >= 0 && iconIndex <= 13) {
        icon = WfcIcons.ALTERNATE_ICONS[iconIndex][0]
      }
    } else if (iconIndex >= 0 && iconIndex <= 13) {
      icon = WfcIcons.DEFAULT_ICONS[iconIndex][0]
    }
    remoteViews.setImageViewResource(R.id.iconImg, icon)
    remoteViews.setTextViewText(R.id.title, title)
    remoteViews.setTextViewText(R.id.content, text)
    builder.setCustomContentView(remoteViews)
    // This replaces the BigTextStyle set above, because a builder holds only one style.
    builder.setStyle(Notification.DecoratedCustomViewStyle())
  }
  return builder
}

/**
 * No-op defaults, so subclasses override only the callbacks they need.
 */
abstract class EmptyCallbacks : Callbacks {
  override fun onStart() {}

  override fun onStop() {}
}
