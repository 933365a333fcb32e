// Library code (kotlin-reflect descriptors, coroutine intrinsics, WorkManager, AppOps, DrawableCompat)
// that was merged into NotificationUtilsKt.kt. Nothing in the app calls it and its library classes are
// not here, so this file stays out of the build (pom exclusion list).
@file:JvmName("LibraryFragmentsKt")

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

/**
 * Builds a ClassId from the qualified class name stored at index, with the local-class flag read
 * from that same index, so both lookups must address one entry of the name table.
 */
fun NameResolver.getClassId(index: Int): ClassId {
  return ClassId.fromString(getQualifiedClassName(index), isLocalClassName(index))
}

/**
 * Reads the string at index and lets Name.guessByFirstCharacter build the Name from that string
 * alone; no other field of the table is consulted.
 */
fun NameResolver.getName(index: Int): Name {
  return Name.guessByFirstCharacter(getString(index))
}

/**
 * Returns the continuation that resumption should go through: a ContextContinuation gets its
 * intercepted form computed on the first call and cached, and any other continuation comes back
 * unchanged.
 */
fun Continuation<Any?>.getInterceptedContinuation(): Continuation<Any?> {
  var continuation = this
  val contextContinuation = this as? ContextContinuation
  if (contextContinuation != null) {
    // A cached interceptedContinuation short-circuits the lookup, so the interceptor is asked at
    // most once per continuation object.
    continuation = contextContinuation.interceptedContinuation ?: run {
      // continuationContext is asserted non-null with !!, so calling this before that context is
      // set throws NullPointerException.
      val interceptor = contextContinuation.continuationContext!![ContinuationInterceptor]
      val intercepted = if (interceptor != null) {
        (interceptor as ContinuationInterceptor).interceptContinuation(contextContinuation)
      } else {
        // With no ContinuationInterceptor in the context the continuation stands for itself, and
        // that self reference is cached like any other result.
        contextContinuation
      }
      // Caching before returning makes later calls hand back the very same instance instead of a
      // fresh interception.
      contextContinuation.interceptedContinuation = intercepted
      intercepted
    }
  }
  return continuation
}

/**
 * True only when both checks hold: the descriptor's own kind is 4 and its containing declaration
 * passes DescriptorUtils.isKindOf with kind 3.
 */
fun isSynthesizedEnumClassMember(descriptor: CallableMemberDescriptor): Boolean {
  return descriptor.kind == 4 && DescriptorUtils.isKindOf(descriptor.containingDeclaration, 3)
}

/**
 * Moves the WorkManager database and its companion files from the default database directory into
 * the no-backup directory; when the main database file does not exist, nothing is touched.
 */
fun migrateWorkDatabase(context: Context) {
  val databasePath = context.getDatabasePath("androidx.work.workdb")
  if (databasePath.exists()) {
    Logger.get().debug(WorkDatabasePathHelper.TAG, "Migrating WorkDatabase to the no-backup directory")
    // defaultPath names the same file as databasePath; both come from getDatabasePath with the
    // same name.
    val defaultPath = context.getDatabasePath("androidx.work.workdb")
    val targetPath = File(NoBackupDirs.getNoBackupFilesDir(context), "androidx.work.workdb")
    // Each suffix S in DATABASE_EXTRA_FILES maps defaultPath + S to targetPath + S, so companion
    // files keep their suffix next to the moved database.
    val extraPaths = WorkDatabasePathHelper.DATABASE_EXTRA_FILES.associate { suffix ->
      File(defaultPath.path + suffix) to File(targetPath.path + suffix)
    }
    // Adding the main pair after the associate result puts it last in the map's insertion order,
    // so the companion files are renamed before the main database file.
    val migrationPaths = extraPaths + (defaultPath to targetPath)
    for ((source, destination) in migrationPaths) {
      // A missing source file is skipped without any log line.
      if (source.exists()) {
        // An existing destination only draws a warning; renameTo is still attempted, and whether
        // it replaces the old file depends on the file system.
        if (destination.exists()) {
          Logger.get().warning(WorkDatabasePathHelper.TAG, "Over-writing contents of $destination")
        }
        // A failed rename is only logged at debug level; no exception is thrown and the loop goes
        // on with the next file.
        val message = if (source.renameTo(destination)) "Migrated " + source + "to " + destination
        else "Renaming $source to $destination failed"
        Logger.get().debug(WorkDatabasePathHelper.TAG, message)
      }
    }
  }
}

/**
 * True when the type's classifier is an inline class other than Result; failing that, a
 * type-parameter classifier answers with its representative upper bound, recursively, and anything
 * else gives false.
 */
fun needsNameMangling(type: KotlinType): Boolean {
  val classifier = type.constructor.declarationDescriptor
  // This branch is entered when there is no classifier, when it is not an inline class, or when it
  // is Result itself.
  if (classifier == null || !InlineClassUtils.isInlineClass(classifier) ||
    DescriptorUtilFunctions.getFqNameSafe(classifier as ClassDescriptor) == StandardNames.RESULT_FQ_NAME) {
    // The recursion follows bound chains such as T : U, U : V down to V, and stops at the first
    // bound whose classifier is not a type parameter.
    val typeParameter = type.constructor.declarationDescriptor as? TypeParameterDescriptor
    if (typeParameter == null || !needsNameMangling(TypeUtils.getRepresentativeUpperBound(typeParameter))) {
      return false
    }
  }
  return true
}

/**
 * Groups handles whose descriptors override each other both ways; each group contributes its most
 * specific member plus every member that member is not more specific than, along with handles
 * reported as conflicting while grouping.
 */
fun <H : Any> Collection<H>.selectMostSpecificMembers(descriptorByHandle: (H) -> CallableDescriptor): Collection<H> {
  // Zero or one element is returned as the same collection instance, not as a copy.
  if (size <= 1) {
    return this
  }
  val queue = LinkedList(this)
  val result = SmartSet<H>()
  // queue.first() is never removed here, so the loop advances only as
  // extractMembersOverridableInBothWays takes extracted handles out of queue.
  while (!queue.isEmpty()) {
    val nextHandle = queue.first()
    val conflictedHandles = SmartSet<H>()
    val overridableGroup = OverridingUtil.extractMembersOverridableInBothWays(nextHandle, queue, descriptorByHandle) {
      conflictedHandles.add(it)
    }
    // A group of one with no conflicts goes straight into the result and skips the specificity
    // comparison.
    if (overridableGroup.size == 1 && conflictedHandles.isEmpty()) {
      result.add(overridableGroup.single())
      continue
    }
    val mostSpecific = OverridingUtil.selectMostSpecificMember(overridableGroup, descriptorByHandle)
    val mostSpecificDescriptor = descriptorByHandle(mostSpecific)
    for (handle in overridableGroup) {
      // Members that mostSpecific does not beat are kept as conflicts, so ties survive next to the
      // chosen member instead of being dropped.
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
 * Returns 0 when the permission is granted and any app op tied to it is allowed, -1 when
 * checkPermission denies it or no package can be found for the uid, and -2 when the permission is
 * granted but its app op mode is not 0.
 */
fun checkSelfPermission(context: Context, permission: String): Int {
  val myPid = android.os.Process.myPid()
  val myUid = android.os.Process.myUid()
  // The context's package name is used; only when it is null is the first package registered for
  // this uid taken instead.
  var packageName: String? = context.packageName
  val checkPermission = context.checkPermission(permission, myPid, myUid)
  var result = -1
  // A denial from checkPermission (-1) leaves result at -1 without any app-op check.
  if (checkPermission != -1) {
    // Permissions that map to no app op are granted on checkPermission alone and reach result = 0.
    val op = AppOpsApi23.permissionToOp(permission)
    if (op != null) {
      if (packageName == null) {
        val packagesForUid = context.packageManager.getPackagesForUid(myUid)
        // A null or empty package list for the uid ends with -1.
        if (packagesForUid == null || packagesForUid.size <= 0) {
          return result
        }
        packageName = packagesForUid[0]
      }
      val currentUid = android.os.Process.myUid()
      val currentPackageName = context.packageName
      val mode: Int
      // Both uids come from Process.myUid, so the branch is chosen by the package name: it runs
      // whenever context.packageName is non-null, and the proxy-op branch runs when that name was
      // null and was replaced by one from the uid.
      if (currentUid == myUid && Objects.equals(currentPackageName, packageName)) {
        val appOpsManager = AppOpsApi29.getSystemService(context)
        // The op is first checked for Binder.getCallingUid; only when that gives 0 is it checked
        // again for this app's own uid and op package name, and the second answer decides.
        var callingMode = AppOpsApi29.checkOpNoThrow(appOpsManager, op, Binder.getCallingUid(), packageName)
        if (callingMode == 0) {
          callingMode = AppOpsApi29.checkOpNoThrow(appOpsManager, op, myUid, AppOpsApi29.getOpPackageName(context))
        }
        mode = callingMode
      } else {
        // Here the op is noted as proxied for packageName, not just checked.
        mode = AppOpsApi23.noteProxyOpNoThrow(
          AppOpsApi23.getSystemService(context, AppOpsManager::class.java), op, packageName)
      }
      // Any nonzero mode gives -2, which keeps an app-op refusal apart from the -1 of a refused
      // permission.
      if (mode != 0) {
        return -2
      }
    }
    result = 0
  }
  return result
}

/**
 * The tint helpers hand straight to DrawableApi21 and add no version check or null handling of
 * their own.
 */
fun setDrawableTint(drawable: Drawable, tint: Int) {
  DrawableApi21.setTint(drawable, tint)
}

fun setDrawableTintList(drawable: Drawable, tint: ColorStateList?) {
  DrawableApi21.setTintList(drawable, tint)
}

/**
 * Drops empty scopes and splices in the inner scopes of any ChainedMemberScope, e.g. [Empty,
 * Chained(a, b), c] gives Chained(debugName, [a, b, c]), while a single survivor is returned
 * itself and none gives EmptyMemberScope.
 */
fun createChainedScope(debugName: String, scopes: List<MemberScope>): MemberScope {
  val flattened = SmartList<MemberScope>()
  val iterator = scopes.iterator()
  while (iterator.hasNext()) {
    val scope = iterator.next()
    // Emptiness is tested by identity with the EmptyMemberScope object, not by checking contents.
    if (scope !== EmptyMemberScope) {
      if (scope is ChainedMemberScope) {
        // Splicing goes one level deep: inner scopes of a chain are added as they are, without the
        // emptiness check applied to top-level entries.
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

/**
 * Only errorTypeEqualsAnything has no default; every argument is passed through to
 * TypeCheckerState in the same order.
 */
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

/**
 * Gives null when receiverParameterType is null; otherwise the parameter is named from index, e.g.
 * index 0 gives "_context_receiver_0", so receivers of one callable need distinct indexes to get
 * distinct names.
 */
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
    val name = Name.identifier("_context_receiver_$index")
    receiverParameter = ReceiverParameterDescriptorImpl(owner, receiver, annotations, name)
  }
  return receiverParameter
}

/**
 * Builds the continuation for block without invoking it: a BaseContinuation builds its own through
 * create, and any other block is wrapped, with the empty-context variant used only when
 * completion's context is exactly EmptyCoroutineContext.
 */
fun createUninterceptedContinuation(
  completion: Continuation<Any?>,
  block: Function2<Any?, Continuation<Any?>, Any?>,
  receiver: Any?
): Continuation<Any?> {
  return if (block is BaseContinuation) {
    block.create(receiver, completion)
  } else {
    val context = completion.context
    if (context === EmptyCoroutineContext) EmptyContextLambdaContinuation(completion, block, receiver)
    else ContextLambdaContinuation(completion, context, block, receiver)
  }
}

/**
 * The default getter is marked isDefault and takes the property's own source element.
 */
fun createDefaultGetter(property: PropertyDescriptor, annotations: Annotations): PropertyGetterDescriptorImpl {
  return createGetter(property, annotations, true, property.source)
}

/**
 * The default setter uses empty parameter annotations and copies the property's visibility and
 * source.
 */
fun createDefaultSetter(property: PropertyDescriptor, annotations: Annotations): PropertySetterDescriptorImpl {
  val parameterAnnotations = AnnotationDefaults.EMPTY
  val source = property.source
  return createSetter(property, annotations, parameterAnnotations, true, property.visibility, source)
}

/**
 * Gives null when the ENUM_ENTRIES class cannot be found across the enum's module dependencies;
 * otherwise builds a public property whose not-null type applies that class to the enum's default
 * type.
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
  // The getter is attached before the property has a type; its own type is supplied further down.
  property.initialize(getter, null, null, null)
  val attributes = TypeAttributes.Empty
  val typeConstructor = enumEntriesClass.typeConstructor
  val arguments = Collections.singletonList(TypeProjectionImpl(enumClass.defaultType))
  property.setType(KotlinTypeFactory.simpleNotNullType(attributes, typeConstructor, arguments, false),
    Collections.emptyList(), null, null, Collections.emptyList())
  // This must come after setType, because it reads property.type, which is only set there.
  getter.initialize(property.type)
  return property
}

/**
 * Builds valueOf with one String parameter named "value" that returns the enum's default type.
 */
fun createEnumValueOfMethod(enumClass: ClassDescriptor): SimpleFunctionDescriptorImpl {
  val annotations = AnnotationDefaults.EMPTY
  val valueOfMethod = SimpleFunctionDescriptorImpl.create(enumClass, StandardNames.ENUM_VALUE_OF, 4, enumClass.source)
  val parameter = ValueParameterDescriptorImpl(valueOfMethod, null, 0, annotations, Name.identifier("value"),
    DescriptorUtilFunctions.getBuiltIns(enumClass).stringType, false, false, false, null, enumClass.source)
  return valueOfMethod.initialize(null, null, Collections.emptyList(), Collections.emptyList(),
    Collections.singletonList(parameter), enumClass.defaultType, 1, DescriptorVisibilities.PUBLIC)
}

/**
 * Builds values with no parameters, returning an array of the enum's default type.
 */
fun createEnumValuesMethod(enumClass: ClassDescriptor): SimpleFunctionDescriptorImpl {
  return SimpleFunctionDescriptorImpl.create(enumClass, StandardNames.ENUM_VALUES, 4, enumClass.source)
    .initialize(null, null, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
      DescriptorUtilFunctions.getBuiltIns(enumClass).getArrayType(enumClass.defaultType), 1,
      DescriptorVisibilities.PUBLIC)
}

/**
 * Gives null when there is no receiver type; otherwise the receiver wraps owner and that type.
 */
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

/**
 * Modality and visibility are copied from the property; only annotations, isDefault and the source
 * element come from the caller.
 */
fun createGetter(
  property: PropertyDescriptor,
  annotations: Annotations,
  isDefault: Boolean,
  sourceElement: SourceElement
): PropertyGetterDescriptorImpl {
  return PropertyGetterDescriptorImpl(property, annotations, property.modality, property.visibility, isDefault, false,
    false, 1, null, sourceElement)
}

/**
 * The setter's parameter takes property.type at call time, so the property's type has to be set
 * before this is called.
 */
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
  setter.parameter = PropertySetterDescriptorImpl.createSetterParameter(setter, property.type, parameterAnnotations)
  return setter
}

/**
 * Pairs the spec's id with its generation.
 */
fun WorkSpec.toGenerationalId(): WorkGenerationalId {
  return WorkGenerationalId(id, generation)
}

/**
 * onStart and onStop do nothing, so subclasses override only the callbacks they need.
 */
abstract class EmptyCallbacks : Callbacks {
  override fun onStart() {}

  override fun onStop() {}
}

/**
 * Non-primitive classes come back as they are; primitives map to their wrapper, e.g. int gives
 * Integer and void gives Void.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.getJavaObjectType(): Class<T> {
  // A KClass that is not a ClassBasedDeclarationContainer fails this cast with ClassCastException.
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

/**
 * The reverse mapping: primitives come back as they are, wrappers map to their primitive, e.g.
 * Integer gives int, and any other class gives null.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.getJavaPrimitiveType(): Class<T>? {
  val javaClass = (this as ClassBasedDeclarationContainer).jClass
  if (javaClass.isPrimitive) {
    return javaClass as Class<T>
  }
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
