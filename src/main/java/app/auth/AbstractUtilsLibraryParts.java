package app.auth;

import types.TypeInfo;
import types.TypeUtils;
import io.EventDispatcher;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Trace;
import android.util.Base64;
import android.util.Log;
import app.auth2.OAuthToken;
import app.carrier.SimInfoReader;
import app.messaging2.ErrorResponse;
import app.tasks.HttpResponse;
import app.util.ApiException;
import app.util.Preconditions;
import builtins.BuiltinNames;
import builtins.BuiltinTypes;
import collections.ArrayOps;
import collections.Empties;
import collections.ListOps;
import convert.PhoneNumbers;
import convert.TypeMapping;
import declarations.CallableDescriptor;
import declarations.ClassDescriptor;
import declarations.ConstructorDescriptor;
import declarations.ContainerDescriptor;
import declarations.DeclarationDescriptor;
import descriptors.MethodDescriptor;
import descriptors.NamedDescriptor;
import descriptors.ParameterDescriptor;
import descriptors.PropertyDescriptor;
import descriptors.ReceiverParameterDescriptor;
import descriptors.ValueParameterDescriptor;
import format.TextJoiner;
import functions.Resolver;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import messages.Extension;
import messages.FieldDescriptor;
import messages.FieldHolder;
import messages.FieldSet;
import messages.Message;
import modes.MappingMode;
import names.Identifier;
import names.QualifiedName;
import org.json.JSONException;
import org.json.JSONObject;
import providers.Kind;
import providers.Lazy;
import providers.Options;
import providers.Provider;
import providers.Soft;
import providers.Weak;
import resolve.DescriptorUtils;
import signatures.MethodSignature;
import signatures.PropertySignature;
import storage.CachedHelper;
import storage.RefHolder;
import text.StringUtils;
import text.TextEncoding;

/**
 * Library code (descriptor signatures, message extensions, a cached database helper, lazy
 * providers and qualified names) moved out of AbstractUtils; nothing in the app calls it. This
 * file stays out of the build (pom exclusion list).
 */
final class AbstractUtilsLibraryParts {
    // flags: bit 0 appends the return type, bit 1 prepends the name
    public static String renderDescriptor(CallableDescriptor descriptor, int flags) {
        // With flags 3 the result is the name, then the parameter types in parentheses, then the
        // return type.
        boolean withReturnType = (flags & 1) != 0;
        boolean withName = (flags & 2) != 0;
        Preconditions.checkNotNullParameter(descriptor, "<this>");
        StringBuilder builder = new StringBuilder();
        if (withName) {
            String name;
            // Constructors are always rendered under the name "<init>" and with return type "V".
            if (descriptor instanceof ConstructorDescriptor) {
                name = "<init>";
            } else {
                name = ((NamedDescriptor) descriptor).getName().asString();
                Preconditions.checkNotNullExpressionValue(name, "name.asString()");
            }
            builder.append(name);
        }
        builder.append("(");
        ReceiverParameterDescriptor receiver = descriptor.getExtensionReceiver();
        MappingMode mode = MappingMode.DEFAULT;
        // An extension receiver is written as the first parameter.
        if (receiver != null) {
            TypeInfo type = receiver.getType();
            Preconditions.checkNotNullExpressionValue(type, "it.type");
            builder.append(TypeMapping.mapType(type, JvmTypeFactory.INSTANCE, mode));
        }
        for (ValueParameterDescriptor parameter : (List<ValueParameterDescriptor>) descriptor.getValueParameters()) {
            TypeInfo type = ((ParameterDescriptor) parameter).getType();
            Preconditions.checkNotNullExpressionValue(type, "parameter.type");
            builder.append(TypeMapping.mapType(type, JvmTypeFactory.INSTANCE, mode));
        }
        builder.append(")");
        if (withReturnType) {
            if (!(descriptor instanceof ConstructorDescriptor)) {
                TypeInfo returnType = descriptor.getReturnType();
                Preconditions.checkNotNull(returnType);
                Identifier builtinName = BuiltinTypes.NAME;
                TypeInfo mappedType;
                if (BuiltinTypes.matches(returnType, BuiltinNames.UNIT)) {
                    TypeInfo unitType = descriptor.getReturnType();
                    Preconditions.checkNotNull(unitType);
                    // Unit becomes "V" only for a non-nullable, non-property return. Otherwise it
                    // is mapped like any other type.
                    if (!TypeUtils.isNullable(unitType) && !(descriptor instanceof PropertyDescriptor)) {
                        builder.append("V");
                    } else {
                        mappedType = descriptor.getReturnType();
                        Preconditions.checkNotNull(mappedType);
                        builder.append(TypeMapping.mapType(mappedType, JvmTypeFactory.INSTANCE, mode));
                    }
                } else {
                    mappedType = descriptor.getReturnType();
                    Preconditions.checkNotNull(mappedType);
                    builder.append(TypeMapping.mapType(mappedType, JvmTypeFactory.INSTANCE, mode));
                }
            } else {
                builder.append("V");
            }
        }
        String signature = builder.toString();
        Preconditions.checkNotNullExpressionValue(signature, "StringBuilder().apply(builderAction).toString()");
        return signature;
    }

    /**
     * Returns null for special descriptors, for members not directly inside a class, for classes
     * with special names, and when the original is not a method.
     */
    public static final String signatureOf(DeclarationDescriptor descriptor) {
        Preconditions.checkNotNullParameter(descriptor, "<this>");
        if (DescriptorUtils.isSpecialDescriptor(descriptor)) {
            return null;
        }
        ContainerDescriptor container = descriptor.getContainingDeclaration();
        ClassDescriptor classDescriptor;
        if (container instanceof ClassDescriptor) {
            classDescriptor = (ClassDescriptor) container;
        } else {
            classDescriptor = null;
        }
        if (classDescriptor == null) {
            return null;
        }
        if (classDescriptor.getName().special) {
            return null;
        }
        DeclarationDescriptor original = descriptor.getOriginal();
        MethodDescriptor method;
        if (original instanceof MethodDescriptor) {
            method = (MethodDescriptor) original;
        } else {
            method = null;
        }
        if (method == null) {
            return null;
        }
        // Flags 3 render both the name and the return type.
        return CommonUtils.memberSignatureOf(classDescriptor, renderDescriptor(method, 3));
    }

    /**
     * Property signatures join name and descriptor directly, so "x" and "I" give "xI". Method
     * signatures put "#" between them, so "f" and "(I)V" give "f#(I)V". Any other subtype throws.
     */
    public static MemberSignature toMemberSignature(AbstractUtils abstractSignature) {
        if (abstractSignature instanceof PropertySignature) {
            String str = ((PropertySignature) abstractSignature).name;
            Preconditions.checkNotNullParameter(str, "name");
            String str2 = ((PropertySignature) abstractSignature).desc;
            Preconditions.checkNotNullParameter(str2, "desc");
            return new MemberSignature(str + str2);
        } else if (!(abstractSignature instanceof MethodSignature)) {
            throw new androidx.fragment.app.t_2(0);
        } else {
            String str3 = ((MethodSignature) abstractSignature).name;
            Preconditions.checkNotNullParameter(str3, "name");
            String str4 = ((MethodSignature) abstractSignature).desc;
            Preconditions.checkNotNullParameter(str4, "desc");
            return new MemberSignature(str3 + "#" + str4);
        }
    }

    /**
     * Returns null instead of a default value when the extension is not set.
     */
    public static final Object getExtension(Message message, Extension extension) {
        Preconditions.checkNotNullParameter(message, "<this>");
        Preconditions.checkNotNullParameter(extension, "extension");
        if (message.hasExtension(extension)) {
            return message.getExtension(extension);
        }
        return null;
    }

    /**
     * An index at or beyond the current size returns null instead of throwing. A negative index
     * reaches List.get and throws IndexOutOfBoundsException.
     */
    public static final Object getRepeatedFieldElement(Message message, Extension extension, int index) {
        Preconditions.checkNotNullParameter(message, "<this>");
        message.checkExtension(extension);
        FieldHolder fieldHolder = message.fields;
        FieldDescriptor fieldDescriptor = extension.descriptor;
        if (!fieldDescriptor.repeated) {
            throw new IllegalArgumentException("getRepeatedField() can only be called on repeated fields.");
        }
        FieldSet fieldSet = fieldHolder.fieldSet;
        Object current = fieldSet.get(fieldDescriptor);
        Object obj = null;
        if (index < (current == null ? 0 : ((List) current).size())) {
            message.checkExtension(extension);
            if (!fieldDescriptor.repeated) {
                throw new IllegalArgumentException("getRepeatedField() can only be called on repeated fields.");
            }
            Object value = fieldSet.get(fieldDescriptor);
            if (value == null) {
                throw new IndexOutOfBoundsException();
            }
            obj = extension.fromFieldValue(((List) value).get(index));
        }
        return obj;
    }

    /**
     * One helper is kept per holder. It is rebuilt and stored whenever the holder's helper belongs
     * to a different database.
     */
    public static CachedHelper getCachedHelper(RefHolder refHolder, SQLiteDatabase sQLiteDatabase) {
        Preconditions.checkNotNullParameter(refHolder, "refHolder");
        Preconditions.checkNotNullParameter(sQLiteDatabase, "sqLiteDatabase");
        CachedHelper cachedHelper = refHolder.helper;
        if (cachedHelper == null || !Preconditions.areEqual(cachedHelper.database, sQLiteDatabase)) {
            cachedHelper = new CachedHelper(sQLiteDatabase);
            refHolder.helper = cachedHelper;
        }
        return cachedHelper;
    }

    /**
     * The mapping depends on Kind's declaration order: 0 is Lazy, 1 is Soft, 2 is Weak, and
     * anything else throws. Reordering Kind changes which provider is built.
     */
    public static Provider createByKind(Kind kind, Resolver resolver) {
        int ordinal = kind.ordinal();
        Provider provider;
        if (ordinal != 0) {
            Options options = Options.DEFAULT;
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new androidx.fragment.app.t_2(0);
                }
                Weak weak = new Weak();
                provider = weak;
                weak.resolver = resolver;
                weak.options = options;
            } else {
                Soft soft = new Soft();
                provider = soft;
                soft.resolver = resolver;
                soft.options = options;
            }
        } else {
            provider = new Lazy(resolver);
        }
        return provider;
    }

    /**
     * Strips the prefix and its separating dot. "a.b.c" relative to "a.b" gives "c". An equal name
     * gives ROOT, and a root prefix returns the name unchanged.
     */
    public static final QualifiedName relativize(QualifiedName fqName, QualifiedName fqName2) {
        Preconditions.checkNotNullParameter(fqName, "<this>");
        Preconditions.checkNotNullParameter(fqName2, "prefix");
        if (Preconditions.areEqual(fqName, fqName2) || fqName2.isRoot()) {
            return fqName2.isRoot() ? fqName : !Preconditions.areEqual(fqName, fqName2) ? new QualifiedName(fqName.asString().substring(fqName2.asString().length() + 1)) : QualifiedName.ROOT;
        }
        String asString = fqName.asString();
        String asString2 = fqName2.asString();
        if (!StringUtils.startsWith(asString, asString2)) {
            return fqName;
        }
        // Requiring a dot after the prefix keeps "a.bc" from being treated as lying under "a.b".
        if (asString.charAt(asString2.length()) == '.') {
            return !Preconditions.areEqual(fqName, fqName2) ? new QualifiedName(fqName.asString().substring(fqName2.asString().length() + 1)) : QualifiedName.ROOT;
        }
        return fqName;
    }
}
