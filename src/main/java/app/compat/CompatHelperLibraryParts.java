package app.compat;

import viewsupport.ViewApi;
import viewsupport.ViewSupport;
import descriptors.CallableDescriptor;
import descriptors.ClassDescriptor;
import descriptors.ClassDescriptorFactory;
import descriptors.ClassDescriptorNode;
import descriptors.ClassLiteralKey;
import descriptors.DeclarationDescriptor;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import annotations.AnnotationsOwner;
import binary.KotlinClass;
import buffers.OffsetBuffer;
import builders.GrowableList;
import app.util.Preconditions;
import app.wfc.util.ConfigStore;
import descriptorimpl.ClassDescriptorBase;
import descriptorimpl.ClassImpl;
import descriptorimpl.DeserializedClassDescriptor;
import descriptorimpl.NamedDescriptor;
import descriptorimpl.PropertyDescriptor;
import ui.color.ElevationOverlay;
import errors.ErrorReporter;
import events.EventDispatcher;
import futures.Entry;
import futures.Item;
import futures.Scope;
import app.entitlement.EntitlementClient;
import jvmproto.JvmExtensions;
import jvmproto.JvmMethodSignature;
import jvmproto.PropertySignature;
import lazyannotations.LazyAnnotations;
import lookup.LookupLocation;
import lookup.LookupTracker;
import mappings.ClassDescriptorCache;
import metadata.FieldSignature;
import metadata.MetadataVersion;
import metadata.ProtoSignatures;
import names.ClassId;
import names.FqName;
import names.Name;
import naming.NameResolver;
import optin.OptInUtils;
import overrides.OverrideCollector;
import protobuf.ExtensionTable;
import protobuf.ProtoExtension;
import ranges.IntStepRange;
import ranges.ProgressionIterator;
import records.DegCredential;
import records.DegKeyRecord;
import records.DegKeyType;
import recycler.LayoutParams;
import recycler.State;
import app.errors.ErrorReplier;
import resolve.Resolver;
import media.session.SessionType;
import shape.DefaultStrategy;
import shape.FallbackStrategy;
import shape.ShapeState;
import shape.ViewState;
import app.auth.AbstractUtils;
import app.auth.AuthUtils;
import app.auth.MemberSignature;
import sqlite.SupportDatabase;
import sqlite.SupportQuery;
import sqlitecompat.WritableDatabase;
import strings.StringUtils;
import app.listeners.KeyData;
import support.KeyDataHolder;
import support.KotlinClassFinder;
import app.listeners.NotificationUtilsKt;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.WeakHashMap;
import java.util.regex.Pattern;
import proto.Message;

/**
 * Library code (AndroidX, Material, vendor UI, Room, SQLite, Kotlin reflection and protobuf
 * helpers) moved out of CompatHelper; nothing in the app calls it. This file stays out of the
 * build (pom exclusion list).
 */
abstract class CompatHelperLibraryParts {
    public static final boolean isNullResult(CallableDescriptor callableDescriptor) {
        Preconditions.requireParameter(callableDescriptor, "<this>");
        return callableDescriptor.getResult() == null;
    }

    /**
     * The result of getInstance is used as the receiver only when its runtime class has exactly
     * the expected name. Otherwise the method is invoked with a null receiver. A missing method or
     * a non-Boolean result yields false.
     */
    public static boolean isTableMode() {
        Boolean result = null;
        Method method = ReflectionUtils.findClassMethod("com.samsung.android.view.SemWindowManager", "isTableMode");
        if (method != null) {
            Method semGetInstance = ReflectionUtils.findClassMethod("com.samsung.android.view.SemWindowManager", "getInstance");
            Object manager = null;
            if (semGetInstance != null) {
                Object windowManager = ReflectionUtils.invoke(null, semGetInstance);
                if (windowManager != null && windowManager.getClass().getName().equals("com.samsung.android.view.SemWindowManager")) {
                    manager = windowManager;
                }
            }
            Object value = ReflectionUtils.invoke(manager, method);
            if (value instanceof Boolean) {
                result = (Boolean) value;
            }
        }
        return result != null ? result : false;
    }

    /**
     * Integer.MAX_VALUE is the platform's "undefined" font weight adjustment. Null means no
     * adjusted typeface is needed. The weight is clamped to Typeface's 1..1000 range: base 400 +
     * 300 gives 700, while base 900 + 300 gives 1200, clamped to 1000.
     */
    public static Typeface createWeightedTypeface(Configuration config, Typeface base) {
        if (config.fontWeightAdjustment != Integer.MAX_VALUE && config.fontWeightAdjustment != 0) {
            if (base == null) {
                return null;
            }
            return Typeface.create(base, EventDispatcher.clamp(base.getWeight() + config.fontWeightAdjustment, 1, 1000), base.isItalic());
        }
        return null;
    }

    public static Name toIdentifier(Name name, String prefix, String addPrefix, int defaults) {
        // bit 4 selects prefix removal, bit 8 drops the added prefix
        boolean removePrefix = (defaults & 4) != 0;
        if ((defaults & 8) != 0) {
            addPrefix = null;
        }
        if (!name.special) {
            String identifier = name.getIdentifier();
            if (StringUtils.startsWith(identifier, prefix) && identifier.length() != prefix.length()) {
                char charAt = identifier.charAt(prefix.length());
                // The prefix must be followed by something other than a lowercase ASCII letter,
                // since '{' is the character after 'z'. For example, with prefix "get", "getValue"
                // qualifies but "getter" does not.
                if ('a' > charAt || charAt >= '{') {
                    if (addPrefix != null) {
                        return Name.identifier(addPrefix.concat(StringUtils.removePrefix(prefix, identifier)));
                    }
                    if (!removePrefix) {
                        return name;
                    }
                    // An uppercase run is lowered up to, but not including, its last letter before
                    // the first non-uppercase one. That letter stays capital and starts the next
                    // word. For example, "URLValue" becomes "urlValue", while an all-uppercase
                    // "URL" becomes "url".
                    String rest = StringUtils.removePrefix(prefix, identifier);
                    if (rest.length() != 0 && ConfigStore.isUpperCaseAt(rest, 0)) {
                        if (rest.length() != 1 && ConfigStore.isUpperCaseAt(rest, 1)) {
                            ProgressionIterator it = new IntStepRange(0, rest.length() - 1, 1).iterator();
                            Object firstNotUpper = null;
                            while (it.hasNext) {
                                Object index = it.next();
                                if (!ConfigStore.isUpperCaseAt(rest, ((Number) index).intValue())) {
                                    firstNotUpper = index;
                                    break;
                                }
                            }
                            Integer boundary = (Integer) firstNotUpper;
                            if (boundary != null) {
                                int end = boundary.intValue() - 1;
                                String head = rest.substring(0, end);
                                Preconditions.requireValue(head, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                                String lowerHead = ConfigStore.toLowerCase(head);
                                String tail = rest.substring(end);
                                Preconditions.requireValue(tail, "this as java.lang.String).substring(startIndex)");
                                rest = lowerHead.concat(tail);
                            } else {
                                rest = ConfigStore.toLowerCase(rest);
                            }
                        } else if (rest.length() != 0) {
                            char first = rest.charAt(0);
                            // Only ASCII 'A'..'Z' are lowered here, since '[' is the character
                            // after 'Z'.
                            if ('A' <= first && first < '[') {
                                char lowerCase = Character.toLowerCase(first);
                                String substring = rest.substring(1);
                                Preconditions.requireValue(substring, "this as java.lang.String).substring(startIndex)");
                                rest = lowerCase + substring;
                            }
                        }
                    }
                    // The result is null for special names, for a missing prefix, for a name equal
                    // to the prefix, or when the rewritten text is not a valid identifier.
                    if (Name.isValidIdentifier(rest)) {
                        return Name.identifier(rest);
                    }
                }
            }
        }
        return null;
    }

    public static final Cursor copyWindowedCursor(SupportDatabase db, SupportQuery sqLiteQuery, boolean maybeCopy) {
        Preconditions.requireParameter(db, "db");
        Preconditions.requireParameter(sqLiteQuery, "sqLiteQuery");
        Cursor cursor = db.query(sqLiteQuery, null);
        // A copy is made only when requested and when the cursor's window holds fewer rows than
        // the full result. A cursor with no window yet counts as holding everything.
        if (!maybeCopy || !(cursor instanceof AbstractWindowedCursor)) {
            return cursor;
        }
        AbstractWindowedCursor abstractWindowedCursor = (AbstractWindowedCursor) cursor;
        int totalCount = abstractWindowedCursor.getCount();
        int numRows = abstractWindowedCursor.hasWindow() ? abstractWindowedCursor.getWindow().getNumRows() : totalCount;
        if (numRows >= totalCount) {
            return cursor;
        }
        Preconditions.requireParameter(cursor, "c");
        MatrixCursor bulkCursor;
        try {
            bulkCursor = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
            while (cursor.moveToNext()) {
                Object[] objArr = new Object[cursor.getColumnCount()];
                int columnCount = cursor.getColumnCount();
                for (int i = 0; i < columnCount; i++) {
                    // The cases follow Cursor.FIELD_TYPE_NULL, INTEGER, FLOAT, STRING and BLOB
                    // (0-4). Any other type aborts the copy.
                    switch (cursor.getType(i)) {
                        case 0:
                            objArr[i] = null;
                            break;
                        case 1:
                            objArr[i] = Long.valueOf(cursor.getLong(i));
                            break;
                        case 2:
                            objArr[i] = Double.valueOf(cursor.getDouble(i));
                            break;
                        case 3:
                            objArr[i] = cursor.getString(i);
                            break;
                        case 4:
                            objArr[i] = cursor.getBlob(i);
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                }
                bulkCursor.addRow(objArr);
            }
        } catch (Throwable e) {
            // On failure, the source cursor goes to closeFinally together with the error before
            // the error is rethrown. On success, line 299 passes it with null, so only the
            // MatrixCursor is returned.
            try {
                throw e;
            } finally {
                EventDispatcher.closeFinally(cursor, e);
            }
        }
        EventDispatcher.closeFinally(cursor, null);
        return bulkCursor;
    }

    public static final void reportLookupLocation(LookupTracker lookupTracker, LookupLocation location, DeclarationDescriptor scopeOwner, Name name) {
        Preconditions.requireParameter(lookupTracker, "<this>");
        Preconditions.requireParameter(scopeOwner, "scopeOwner");
        Preconditions.requireParameter(name, "name");
        ((DeserializedClassDescriptor) scopeOwner).scope.compute();
        Preconditions.requireValue(name.asString(), "name.asString()");
    }

    public static final LazyAnnotations createLazyAnnotations(EntitlementClient client, AnnotationsOwner annotationsOwner) {
        Preconditions.requireParameter(client, "<this>");
        Preconditions.requireParameter(annotationsOwner, "annotationsOwner");
        return new LazyAnnotations(client, annotationsOwner, false);
    }

    /**
     * The collection for members from the current class is not null-checked here. Results keep the
     * collector's insertion order.
     */
    public static LinkedHashSet resolveMembers(Name name, Collection arrayList, Collection collection, ClassDescriptorNode classdescriptornode, ErrorReporter errorReporter, Resolver resolver, boolean z) {
        if (name == null) {
            // Callers write throw null after this call only so the branch ends for the compiler.
            // The call itself never returns.
            throwNotNullViolation(12);
            throw null;
        }
        if (arrayList == null) {
            throwNotNullViolation(13);
            throw null;
        }
        if (classdescriptornode == null) {
            throwNotNullViolation(15);
            throw null;
        }
        if (errorReporter == null) {
            throwNotNullViolation(16);
            throw null;
        }
        if (resolver == null) {
            throwNotNullViolation(17);
            throw null;
        }
        LinkedHashSet linkedhashset = new LinkedHashSet();
        OverrideCollector overridingUtilResolverForOverridesResults = new OverrideCollector(errorReporter, linkedhashset, z);
        resolver.generateOverrides(name, arrayList, collection, classdescriptornode, overridingUtilResolverForOverridesResults);
        return linkedhashset;
    }

    /**
     * Forwards with false as the collector flag. The static variant below passes true.
     */
    public static LinkedHashSet resolveNonStaticMembers(Name name, AbstractCollection fromSupertypes, Collection collection, ClassDescriptorNode classdescriptornode, ErrorReporter errorReporter, Resolver resolver) {
        if (name == null) {
            throwNotNullViolation(0);
            throw null;
        }
        if (classdescriptornode == null) {
            throwNotNullViolation(3);
            throw null;
        }
        if (errorReporter == null) {
            throwNotNullViolation(4);
            throw null;
        }
        if (resolver == null) {
            throwNotNullViolation(5);
            throw null;
        }
        return resolveMembers(name, fromSupertypes, collection, classdescriptornode, errorReporter, resolver, false);
    }

    public static LinkedHashSet resolveStaticMembers(Name name, Collection arrayList, AbstractCollection fromCurrent, SessionType sessionType, ErrorReporter errorReporter, Resolver resolver) {
        if (name == null) {
            throwNotNullViolation(6);
            throw null;
        }
        if (arrayList == null) {
            throwNotNullViolation(7);
            throw null;
        }
        if (sessionType == null) {
            throwNotNullViolation(9);
            throw null;
        }
        if (errorReporter == null) {
            throwNotNullViolation(10);
            throw null;
        }
        if (resolver == null) {
            throwNotNullViolation(11);
            throw null;
        }
        return resolveMembers(name, arrayList, fromCurrent, sessionType, errorReporter, resolver, true);
    }

    /**
     * A missing method gives an empty array, while a result that is not a char[] gives null.
     * Callers see these as distinct outcomes.
     */
    public static char[] getPrefixCharForSpan(TextPaint textPaint, String str, char[] cArr) {
        Class<?>[] clsArr = {TextPaint.class, CharSequence.class, char[].class};
        Method method = ReflectionUtils.findMethod(TextUtils.class, "hidden_semGetPrefixCharForSpan", clsArr);
        if (method != null) {
            Object result = ReflectionUtils.invoke(null, method, textPaint, str, cArr);
            return result instanceof char[] ? (char[]) result : null;
        }
        return new char[0];
    }

    /**
     * Returns -1 when the method is missing or does not return an Integer.
     */
    public static int getVibrationIndex(int i) {
        Class<?>[] clsArr = {Integer.TYPE};
        Method method = ReflectionUtils.findMethod(HapticFeedbackConstants.class, "hidden_semGetVibrationIndex", clsArr);
        if (method != null) {
            Object result = ReflectionUtils.invoke(null, method, Integer.valueOf(i));
            if (result instanceof Integer) {
                return ((Integer) result).intValue();
            }
        }
        return -1;
    }

    /**
     * Applies the two-argument form only if it can be found. Otherwise nothing happens.
     */
    public static void applyButtonShape(Button button, boolean z, int i) {
        Class<?>[] clsArr = {Boolean.TYPE, Integer.TYPE};
        Method method = ReflectionUtils.findMethod(TextView.class, "hidden_semSetButtonShapeEnabled", clsArr);
        if (method != null) {
            ReflectionUtils.invoke(button, method, Boolean.valueOf(z), Integer.valueOf(i));
        }
    }

    public static void applyButtonShapeEnabled(TextView textView, boolean z) {
        Class<?>[] clsArr = {Boolean.TYPE};
        Method method = ReflectionUtils.findMethod(TextView.class, "hidden_semSetButtonShapeEnabled", clsArr);
        if (method != null) {
            ReflectionUtils.invoke(textView, method, Boolean.valueOf(z));
        }
    }

    /**
     * Sums the elevation of every View ancestor. State and updateElevation are touched only when
     * the sum changes, and only while the elevation overlay is enabled.
     */
    public static void updateParentOffset(View view, ViewState viewState) {
        ElevationOverlay overlay = viewState.state.elevationOverlay;
        if (overlay != null && overlay.enabled) {
            ViewParent parent = view.getParent();
            float offset = 0.0f;
            for (; parent instanceof View; parent = parent.getParent()) {
                View parentView = (View) parent;
                WeakHashMap viewMap = ViewSupport.viewMap;
                offset += ViewApi.getElevation(parentView);
            }
            ShapeState state = viewState.state;
            if (state.parentElevation != offset) {
                state.parentElevation = offset;
                viewState.updateElevation();
            }
        }
    }

    /**
     * False when the method is missing or its result is not a Boolean. The two methods that follow
     * behave the same way.
     */
    public static boolean supportsFoldableDualDisplay() {
        Boolean result = false;
        Method method = ReflectionUtils.findClassMethod("com.samsung.android.rune.ViewRune", "hidden_supportFoldableDualDisplay");
        Object invoke = null;
        if (method != null) {
            invoke = ReflectionUtils.invoke("com.samsung.android.rune.ViewRune", method);
        }
        return (invoke instanceof Boolean) ? ((Boolean)invoke).booleanValue() : result;
    }

    public static boolean supportsFoldableNoSubDisplay() {
        Boolean result = false;
        Method method = ReflectionUtils.findClassMethod("com.samsung.android.rune.ViewRune", "hidden_supportFoldableNoSubDisplay");
        Object invoke = null;
        if (method != null) {
            invoke = ReflectionUtils.invoke("com.samsung.android.rune.ViewRune", method);
        }
        return (invoke instanceof Boolean) ? ((Boolean)invoke).booleanValue() : result;
    }

    /**
     * Cached descriptors are preferred. A miss builds one through the factory.
     */
    public static final ClassDescriptor getClassDescriptor(ClassLiteralKey classId) {
        Preconditions.requireParameter(classId, "<this>");
        ClassDescriptor descriptor = (ClassDescriptor) ClassDescriptorCache.mapping.get(classId);
        if (descriptor == null) {
            descriptor = ClassDescriptorFactory.create(classId);
        }
        return descriptor;
    }

    /**
     * The input starts with a 5-byte header: two single bytes, a 2-byte big-endian length from
     * ByteBuffer's default order, and a type byte. The rest is the body. The result is null for
     * null input, input shorter than 5 bytes, or an empty body.
     */
    public static DegCredential parseRecord(byte[] resultBytes) {
        KeyDataHolder holder;
        DegCredential credentials = new DegCredential(10);
        credentials.records = new SparseArray<DegKeyRecord>();
        if (resultBytes == null || resultBytes.length == 0 || 5 > resultBytes.length) {
            holder = null;
        } else {
            holder = new KeyDataHolder(10);
            DegKeyType keyType = new DegKeyType();
            holder.first = keyType;
            keyType.byte0 = resultBytes[0];
            ((DegKeyType)holder.first).byte1 = resultBytes[1];
            ((DegKeyType)holder.first).length = ByteBuffer.wrap(new byte[]{resultBytes[2], resultBytes[3]}).getShort();
            ((DegKeyType)holder.first).type = resultBytes[4];
            holder.second = Arrays.copyOfRange(resultBytes, 5, resultBytes.length);
        }
        if (holder == null) {
            return null;
        }
        Preconditions.requireParameter((DegKeyType)holder.first, "");
        DegKeyType keyType = (DegKeyType)holder.first;
        credentials.keyType = keyType;
        byte[] bArr = (byte[])holder.second;
        if (bArr == null || bArr.length == 0) {
            return null;
        }
        int offset = 0;
        // For type 23, the first three body bytes are skipped before the tag/length/value records
        // begin.
        if (((DegKeyType)holder.first).type == 23) {
            Preconditions.requireNotNull(resultBytes);
            if (3 > bArr.length) {
                return null;
            }
            credentials.offsetBuffer = new OffsetBuffer(3, (byte) 0);
            credentials.offsetBuffer.value = bArr[0];
            offset = 3;
        }
        // If the body holds nothing beyond the skipped bytes, the result keeps the empty
        // SparseArray set at the start.
        if (offset >= bArr.length) {
            return credentials;
        }
        credentials.payload = Arrays.copyOfRange(bArr, offset, bArr.length);
        byte[] tmpBytes = credentials.payload;
        SparseArray<DegKeyRecord> sparseArray = null;
        if (tmpBytes != null && tmpBytes.length != 0) {
            sparseArray = new SparseArray();
            int i = 0;
            while (i < tmpBytes.length) {
                DegKeyRecord degkeyrecord = new DegKeyRecord();
                degkeyrecord.value = new byte[0];
                int i2 = i + 1;
                degkeyrecord.tag = tmpBytes[i];
                if (i2 >= tmpBytes.length) {
                    break;
                }
                int i3 = i + 2;
                // The length byte counts four-byte units and includes two bytes of overhead. For
                // example, a length byte of 3 gives a raw length of 12, so the next 10 bytes are
                // the value.
                degkeyrecord.rawLength = tmpBytes[i2] << 2;
                degkeyrecord.valueLength = degkeyrecord.rawLength - 2;
                // A record whose value would run past the payload ends parsing. Records already
                // read are kept, and the partial one is dropped.
                if (i3 >= tmpBytes.length || degkeyrecord.valueLength < 0 || i3 + degkeyrecord.valueLength > tmpBytes.length) {
                   break;
                }
                byte[] bArr3 = Arrays.copyOfRange(tmpBytes, i3, i3 + degkeyrecord.valueLength);
                Preconditions.requireValue(bArr3, "");
                degkeyrecord.value = bArr3;
                i = i3 + degkeyrecord.valueLength;
                // A repeated tag replaces the earlier record in the SparseArray.
                sparseArray.put(degkeyrecord.tag, degkeyrecord);
            }
        }
        else {
            sparseArray = new SparseArray(0);
        }
        credentials.records = sparseArray;
        return credentials;
    }

    /**
     * Sets the text size in pixels (unit 0 is TypedValue.COMPLEX_UNIT_PX) as the dimension times
     * the font scale, with the scale capped by ErrorReplier.maxScale. For example, 40px at scale
     * 1.5 with a cap of 1.3 gives 52px.
     */
    public static final void setScaledTextSize(TextView textView, int i, int i2) {
        Preconditions.requireParameter(textView, "<this>");
        OptInUtils.checkNotNull("maxFontScale", i2);
        float f = textView.getResources().getConfiguration().fontScale;
        float maxScale = ErrorReplier.maxScale(i2);
        if (f > maxScale) {
            f = maxScale;
        }
        textView.setTextSize(0, textView.getResources().getDimensionPixelSize(i) * f);
    }

    /**
     * All three span methods return 0 when there are no children, no items, or either view is
     * null. Without z, this counts items between the two views inclusive: positions 3 and 7 give
     * 5.
     */
    public static int computeSpanStart(State state, androidx.emoji2.text.f_2 orientationHelper, View view, View view2, LayoutParams layoutParams, boolean z) {
        int activeItemCount;
        if (layoutParams.getChildCount() == 0 || state.getItemCount() == 0 || view == null || view2 == null) {
            activeItemCount = 0;
        } else if (!z) {
            activeItemCount = Math.abs(LayoutParams.getPosition(view) - LayoutParams.getPosition(view2)) + 1;
        } else {
            activeItemCount = Math.min(orientationHelper.l(), orientationHelper.b(view2) - orientationHelper.e(view));
        }
        return activeItemCount;
    }

    public static int computeSpanOffset(State state, androidx.emoji2.text.f_2 orientationHelper, View view, View view2, LayoutParams layoutParams, boolean z, boolean z2) {
        int round;
        if (layoutParams.getChildCount() == 0 || state.getItemCount() == 0 || view == null || view2 == null) {
            round = 0;
        } else {
            int iMin = Math.min(LayoutParams.getPosition(view), LayoutParams.getPosition(view2));
            int iMax = Math.max(LayoutParams.getPosition(view), LayoutParams.getPosition(view2));
            // With z2, the count runs from the end. With 100 items and a larger position of 40, it
            // is 100 - 40 - 1 = 59, floored at 0.
            if (z2) {
                iMin = Math.max(0, (state.getItemCount() - iMax) - 1);
            } else {
                iMin = Math.max(0, iMin);
            }
            if (!z) {
                return iMin;
            }
            int e = orientationHelper.k() - orientationHelper.e(view);
            // Scales the item count by the average extent per visible item. For example, 500
            // across 5 items is 100 per item, so 12 items give 1200 plus the leading offset e.
            round = Math.round((iMin * (((float) Math.abs(orientationHelper.b(view2) - orientationHelper.e(view))) / (Math.abs(LayoutParams.getPosition(view) - LayoutParams.getPosition(view2)) + 1))) + e);
        }
        return round;
    }

    public static int computeSpanSize(State state, androidx.emoji2.text.f_2 orientationHelper, View view, View view2, LayoutParams layoutParams, boolean z) {
        int activeItemCount;
        if (layoutParams.getChildCount() == 0 || state.getItemCount() == 0 || view == null || view2 == null) {
            activeItemCount = 0;
        } else if (!z) {
            activeItemCount = state.getItemCount();
        } else {
            // The per-item extent times the total item count, truncated. For example, 100 per item
            // over 100 items gives 10000.
            activeItemCount = (int) ((((float) (orientationHelper.b(view2) - orientationHelper.e(view))) / (Math.abs(LayoutParams.getPosition(view) - LayoutParams.getPosition(view2)) + 1)) * ((float) state.getItemCount()));
        }
        return activeItemCount;
    }

    /**
     * Only 1 selects DefaultStrategy. Every other value, including 0, gets FallbackStrategy(0).
     */
    public static ReflectionUtils createStrategy(int i) {
        if (i == 0) {
            return new FallbackStrategy(0);
        }
        if (i != 1) {
            return new FallbackStrategy(0);
        }
        return new DefaultStrategy();
    }

    public static final void dropFtsSyncTriggers(WritableDatabase db) {
        // Every trigger name is read and the cursor closed before any DROP runs, so the schema is
        // not changed while sqlite_master is being read.
        GrowableList triggers = new GrowableList();
        Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
            while (cursor.moveToNext()) {
                triggers.add(cursor.getString(0));
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                EventDispatcher.closeFinally(cursor, e);
            }
        }
        EventDispatcher.closeFinally(cursor, null);
        ListIterator iterator = AuthUtils.finalizeBuilder(triggers).listIterator(0);
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            Preconditions.requireValue(str, "triggerName");
            // Only triggers with Room's FTS content-sync prefix are dropped. IF EXISTS tolerates
            // one that is already gone.
            if (StringUtils.startsWith(str, "room_fts_content_sync_")) {
                db.execSQL("DROP TRIGGER IF EXISTS ".concat(str));
            }
        }
    }

    /**
     * Returns the first annotation whose class has the given fully qualified name, or null for no
     * match or an empty array.
     */
    public static final WrappedAnnotation findAnnotation(Annotation[] annotationArr, FqName fqName) {
        Preconditions.requireParameter(annotationArr, "<this>");
        Preconditions.requireParameter(fqName, "fqName");
        Annotation annotation = null;
        int i = 0;
        int length = annotationArr.length;
        while (true) {
            if (i >= length) {
                break;
            }
            Annotation annotation2 = annotationArr[i];
            if (Preconditions.areEqual(ClassIdMapper.classIdOf(NotificationUtilsKt.getJavaClass(NotificationUtilsKt.getAnnotationClass(annotation2))).toFqName(), fqName)) {
                annotation = annotation2;
                break;
            }
            i++;
        }
        if (annotation != null) {
            return new WrappedAnnotation(annotation);
        }
        return null;
    }

    /**
     * Null when the finder locates nothing for the class id and metadata version.
     */
    public static final KotlinClass readKotlinClass(KotlinClassFinder kotlinClassFinder, ClassId classId, MetadataVersion metadataVersion) {
        Preconditions.requireParameter(kotlinClassFinder, "<this>");
        Preconditions.requireParameter(classId, "classId");
        Preconditions.requireParameter(metadataVersion, "jvmMetadataVersion");
        androidx.fragment.app.A_2 found = kotlinClassFinder.findKotlinClass(classId, metadataVersion);
        return found != null ? (KotlinClass) found.e : null;
    }

    /**
     * A match is sought only when there is exactly one constructor. The result is the first value
     * parameter with an equal name, or null.
     */
    public static PropertyDescriptor findPropertyByName(Name name, ClassDescriptorNode classDescriptorBase) {
        PropertyDescriptor propertyDescriptor = null;
        if (name == null) {
            throwNotNullViolation(19);
            throw null;
        }
        if (classDescriptorBase == null) {
            throwNotNullViolation(20);
            throw null;
        }
        Collection constructors = classDescriptorBase.getConstructors();
        // Zero or several constructors give null rather than guessing which one to use.
        if (constructors.size() != 1) {
            return null;
        }
        for (PropertyDescriptor propertyDescriptor2 : (List<PropertyDescriptor>) ((ClassImpl) (ClassDescriptorBase) constructors.iterator().next()).getValueParameters()) {
            PropertyDescriptor propertyDescriptor3 = propertyDescriptor2;
            if (((NamedDescriptor) propertyDescriptor3).getName().equals(name)) {
                propertyDescriptor = propertyDescriptor3;
                break;
            }
        }
        return propertyDescriptor;
    }

    /**
     * Keeps the array order and sizes the list to the array length.
     */
    public static final ArrayList wrapAnnotations(Annotation[] annotationArr) {
        Preconditions.requireParameter(annotationArr, "<this>");
        ArrayList arrayList = new ArrayList(annotationArr.length);
        for (Annotation annotation : annotationArr) {
            arrayList.add(new WrappedAnnotation(annotation));
        }
        return arrayList;
    }

    /**
     * A resource id is tried first through the compat loader. An attribute holding a literal
     * colour has resource id 0 and falls back to the array's own lookup, as does a null result
     * from the loader.
     */
    public static ColorStateList getThemedColorStateList(Context context, KeyData keyData, int i) {
        TypedArray value = (TypedArray)keyData.array;
        if (value.hasValue(i)) {
            int resourceId = value.getResourceId(i, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = EventDispatcher.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return keyData.getColorStateList(i);
    }

    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int i) {
        if (typedArray.hasValue(i)) {
            int resourceId = typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = EventDispatcher.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(i);
    }

    /**
     * Same order as the colour lookup: resource id through the loader first, then the TypedArray's
     * own drawable.
     */
    public static Drawable getDrawableAttr(Context context, TypedArray typedArray, int i) {
        if (typedArray.hasValue(i)) {
            int resourceId = typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                Drawable drawableLoadDrawable = ReflectionUtils.loadDrawable(context, resourceId);
                if (drawableLoadDrawable != null) {
                    return drawableLoadDrawable;
                }
            }
        }
        return typedArray.getDrawable(i);
    }

    /**
     * Falls back to the literal key "pen_hovering" when the lookup yields no String.
     */
    public static String getPenHoveringSetting() {
        Method hiddenField = ReflectionUtils.findMethod(Settings.System.class, "hidden_SEM_PEN_HOVERING");
        Object field = null;
        if (hiddenField != null) {
            field = ReflectionUtils.invoke(null, hiddenField);
        }
        return field instanceof String ? (String)field : "pen_hovering";
    }

    /**
     * Returns -1 when the field is missing or not an Integer.
     */
    public static int getSemPlatformInt() {
        Field hiddenField = ReflectionUtils.findField(Build.VERSION.class, "SEM_PLATFORM_INT");
        return hiddenField != null && ReflectionUtils.getFieldValue(null, hiddenField) instanceof Integer ? (int)ReflectionUtils.getFieldValue(null, hiddenField) : -1;
    }

    /**
     * Returns null when the proto has no property-signature extension, or when neither requested
     * form is available. requireGetter takes precedence over requireSetter.
     */
    public static final MemberSignature findPropertySignature(Message proto, NameResolver nameResolver, androidx.fragment.app.A_2 typeTable, boolean requireGetter, boolean requireSetter, boolean isParam) {
        Preconditions.requireParameter(proto, "proto");
        Preconditions.requireParameter(nameResolver, "nameResolver");
        Preconditions.requireParameter(typeTable, "typeTable");
        ProtoExtension propertySignature = JvmExtensions.propertySignature;
        Preconditions.requireValue(propertySignature, "propertySignature");
        PropertySignature signature = (PropertySignature) AbstractUtils.getExtension(proto, propertySignature);
        if (signature == null) {
            return null;
        }
        if (requireGetter) {
            ExtensionTable extensions = ProtoSignatures.extensions;
            FieldSignature fieldSignature = ProtoSignatures.getFieldSignature(proto, nameResolver, typeTable, isParam);
            if (fieldSignature == null) {
                return null;
            }
            return AbstractUtils.toMemberSignature(fieldSignature);
        }
        // Bit 2 of bitField marks a synthetic method in the signature. The result is its name
        // followed by its descriptor, for example "foo" plus "()V" giving "foo()V".
        if (requireSetter && (signature.bitField & 2) == 2) {
            JvmMethodSignature syntheticMethod = signature.syntheticMethod;
            Preconditions.requireValue(syntheticMethod, "signature.syntheticMethod");
            String methodName = nameResolver.getString(syntheticMethod.nameIndex);
            String methodDesc = nameResolver.getString(syntheticMethod.descIndex);
            return new MemberSignature(methodName.concat(methodDesc));
        }
        return null;
    }

    /**
     * Bit 0x8 clears the fourth argument and bit 0x10 clears the fifth, before they reach
     * findPropertySignature as its requireGetter and requireSetter. isParam is always true here.
     */
    public static MemberSignature getPropertySignature(Message proto, NameResolver nameResolver, androidx.fragment.app.A_2 typeTable, boolean requireSetter, boolean checkSubpropertyMapping, int flags) {
        boolean requireSubproperty = (flags & 0x8) != 0 ? false : requireSetter;
        boolean requireSetter2 = (flags & 0x10) != 0 ? (false) : checkSubpropertyMapping;
        return findPropertySignature(proto, nameResolver, typeTable, requireSubproperty, requireSetter2, true);
    }

    /**
     * Returns 0 when the method is missing or its result is not an Integer.
     */
    public static int getAccessoryKeyboardState(InputMethodManager inputMethodManager) {
        Method hiddenMethod = ReflectionUtils.findPublicMethod(InputMethodManager.class, "isAccessoryKeyboardState");
        if (hiddenMethod != null) {
            Object value = ReflectionUtils.invoke(inputMethodManager, hiddenMethod);
            if (value instanceof Integer) {
                return (int)value;
            }
        }
        return 0;
    }

    public static boolean supportsEdgeEffectStretch() {
        Boolean result = Boolean.valueOf(false);
        Method method = ReflectionUtils.findClassMethod("com.samsung.android.rune.ViewRune", "hidden_isEdgeEffectStretchType");
        Object invoke = null;
        if (method != null) {
            invoke = ReflectionUtils.invoke("com.samsung.android.rune.ViewRune", method);
        }
        return (invoke instanceof Boolean) ? ((Boolean)invoke).booleanValue() : result.booleanValue();
    }

    public abstract void onEntryReplaced(Entry entry, Entry next);

    public abstract void onEntryError(Entry entry, Thread thread);

    public abstract boolean areItemsTheSame(Scope scope, Item item, Item other);

    public abstract boolean areContentsEqual(Scope scope, Object obj, Object obj2);

    public abstract boolean arePayloadsEqual(Scope scope, Entry entry, Entry other);
}
