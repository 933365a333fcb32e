package app.auth;

import types.TypeInfo;
import types.TypeUtils;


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
import kotlin.jvm.internal.Intrinsics;

import builtins.BuiltinNames;
import builtins.BuiltinTypes;


import app.compat.CompatHelper;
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


/**
 * Static helpers for HTTP responses, SIM-derived identifiers, tokens and descriptor signatures,
 * plus an abstract describe() that toString() delegates to.
 */
public abstract class AbstractUtils {
    /**
     * Reflection results cached by isTraceEnabled() so the field and method lookups happen once.
     */
    public static long traceTagApp;
    public static Method isTagEnabledMethod;
    public final int kind;

    public AbstractUtils() {
        kind = 9;
    }

    /**
     * Returns null on any exception, including I/O failures and a missing stream, so callers
     * cannot tell a network error from other failures.
     */
    public static final HttpResponse readResponse(HttpsURLConnection conn) {
        try {
            HttpResponse response = new HttpResponse();
            response.statusCode = conn.getResponseCode();
            Map<String, List<String>> headerFields = conn.getHeaderFields();
            Intrinsics.checkNotNullExpressionValue(headerFields, "");
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                String key = entry.getKey();
                List<String> value = entry.getValue();
                // Drops the entry with a null key (the status line) and headers with no values.
                if (value != null && !value.isEmpty() && key != null && key.length() != 0) {
                    response.headers.put(key, value);
                }
            }
            conn.getContentLength();
            // Statuses of 400 and above carry their body on the error stream, and getInputStream()
            // would throw for them.
            InputStream stream = response.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            Intrinsics.checkNotNullExpressionValue(stream, "");
            Reader isr = new InputStreamReader(stream, java.nio.charset.StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(isr, 8192);
            String result;
            try {
                StringWriter writer = new StringWriter();
                char[] charArray = new char[8192];
                int read = reader.read(charArray);
                while (read >= 0) {
                    writer.write(charArray, 0, read);
                    read = reader.read(charArray);
                }
                result = writer.toString();
                Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
            } catch (Throwable th) {
                kotlin.io.CloseableKt.closeFinally(reader, th);
                throw th;
            }
            kotlin.io.CloseableKt.closeFinally(reader, (Throwable) null);
            response.body = result;
            return response;
        } catch (Exception e2) {
            return null;
        }
    }

    /**
     * Prefers the IMEI, then the IMSI, and returns "" when neither is present.
     */
    public static String getEncodedDeviceId(Context context, Integer subscription) {
        Intrinsics.checkNotNullParameter(context, "");
        SimInfoReader simInfo = SimInfoReader.Companion.of(context, subscription);
        String imei = simInfo.getImei();
        String deviceId;
        if (imei != null && imei.length() != 0) {
            deviceId = "IMEI/" + imei;
        } else {
            deviceId = null;
        }
        // fall back to the IMSI when no IMEI is available
        if (deviceId == null || deviceId.length() == 0) {
            String imsi = simInfo.getImsi();
            if (imsi != null && imsi.length() != 0) {
                deviceId = "IMSI/" + imsi;
            }
        }
        if (deviceId != null && deviceId.length() != 0) {
            Charset charset = Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(charset, "");
            byte[] bytes = deviceId.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "");
            // Flag 2 is Base64.NO_WRAP, so no line breaks are added. For example, "IMEI/12"
            // encodes to "SU1FSS8xMg==".
            String encoded = Base64.encodeToString(bytes, 2);
            Intrinsics.checkNotNullExpressionValue(encoded, "");
            return encoded;
        }
        return "";
    }

    /**
     * Each placeholder is only looked up when it appears. A missing or empty SIM value throws
     * ApiException naming the field with code 3. Each check runs on the template as already
     * substituted, so the order of the blocks matters.
     */
    public static final String resolvePlaceholders(Context context, String template, Integer subscription) throws ApiException {
        String brand = "";
        Intrinsics.checkNotNullParameter(context, "");
        Intrinsics.checkNotNullParameter(template, "");
        SimInfoReader simInfo = SimInfoReader.Companion.of(context, subscription);
        // {deviceId} and {imei} both take the raw IMEI.
        if (template.contains("{deviceId}")) {
            String imei = simInfo.getImei();
            if (imei == null || imei.length() == 0) {
                ErrorResponse error = new ErrorResponse(0);
                error.addErrorMessage("imei", 3);
                throw new ApiException(error);
            }
            template = template.replace("{deviceId}", imei);
        }
        if (template.contains("{iccid}")) {
            String iccid = simInfo.getIccid();
            if (iccid == null || iccid.length() == 0) {
                ErrorResponse error = new ErrorResponse(0);
                error.addErrorMessage("iccid", 3);
                throw new ApiException(error);
            }
            template = template.replace("{iccid}", iccid);
        }
        if (template.contains("{imei}")) {
            String imei = simInfo.getImei();
            if (imei == null || imei.length() == 0) {
                ErrorResponse error = new ErrorResponse(0);
                error.addErrorMessage("imei", 3);
                throw new ApiException(error);
            }
            template = template.replace("{imei}", imei);
        }
        if (template.contains("{lte_imsi}")) {
            String imsi = simInfo.getImsi();
            if (imsi == null || imsi.length() == 0) {
                ErrorResponse error = new ErrorResponse(0);
                error.addErrorMessage("imsi", 3);
                throw new ApiException(error);
            }
            template = template.replace("{lte_imsi}", imsi);
        }
        if (template.contains("{msisdn}")) {
            String msisdn = simInfo.getMsisdn();
            if (msisdn == null || msisdn.length() == 0) {
                ErrorResponse error = new ErrorResponse(0);
                error.addErrorMessage("msisdn", 3);
                throw new ApiException(error);
            }
            template = template.replace("{msisdn}", msisdn);
        }
        // Unlike {msisdn}, this form inserts the number after CompatHelper.normalizePhoneNumber.
        if (template.contains("<msisdn>")) {
            String msisdn = simInfo.getMsisdn();
            if (msisdn == null || msisdn.length() == 0) {
                ErrorResponse error = new ErrorResponse(0);
                error.addErrorMessage("msisdn", 3);
                throw new ApiException(error);
            }
            template = template.replace("<msisdn>", CompatHelper.normalizePhoneNumber(msisdn));
        }
        if (template.contains("<brand>")) {
            String gid1 = simInfo.getGid1();
            // GID1 must be present even though an unrecognised value yields an empty brand.
            if (gid1 == null || gid1.length() == 0) {
                ErrorResponse error = new ErrorResponse(0);
                error.addErrorMessage("gid1", 3);
                throw new ApiException(error);
            }
            // the brand is derived from the SIM's GID1 value; unknown values map to ""
            switch (gid1) {
                case "6D38":
                    brand = "Metro";
                    break;
                case "544D":
                    brand = "Magenta";
                    break;
                case "1A53":
                    brand = "Assurance";
                    break;
                default:
                    break;
            }
            template = template.replace("<brand>", brand);
        }
        return template;
    }

    public static String buildUserAgent(String sdkVersion, String appVersion) {
        String model;
        try {
            // The model is URL-encoded so spaces and symbols cannot break the header. For example,
            // "AB 12" becomes "AB+12". Java always supports UTF-8, so the fallback is not expected
            // to run.
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            model = Build.MODEL;
        }
        return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + model + " Build/" + Build.ID + "; SMF/1.0.1; M/" + Build.MANUFACTURER + "; S/" + sdkVersion + "; A/" + appVersion + ") AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    }

    // flags: bit 0 appends the return type, bit 1 prepends the name
    public static String renderDescriptor(CallableDescriptor descriptor, int flags) {
        // With flags 3 the result is the name, then the parameter types in parentheses, then the
        // return type.
        boolean withReturnType = (flags & 1) != 0;
        boolean withName = (flags & 2) != 0;
        Intrinsics.checkNotNullParameter(descriptor, "<this>");
        StringBuilder builder = new StringBuilder();
        if (withName) {
            String name;
            // Constructors are always rendered under the name "<init>" and with return type "V".
            if (descriptor instanceof ConstructorDescriptor) {
                name = "<init>";
            } else {
                name = ((NamedDescriptor) descriptor).getName().asString();
                Intrinsics.checkNotNullExpressionValue(name, "name.asString()");
            }
            builder.append(name);
        }
        builder.append("(");
        ReceiverParameterDescriptor receiver = descriptor.getExtensionReceiver();
        MappingMode mode = MappingMode.DEFAULT;
        // An extension receiver is written as the first parameter.
        if (receiver != null) {
            TypeInfo type = receiver.getType();
            Intrinsics.checkNotNullExpressionValue(type, "it.type");
            builder.append(TypeMapping.mapType(type, JvmTypeFactory.INSTANCE, mode));
        }
        for (ValueParameterDescriptor parameter : (List<ValueParameterDescriptor>) descriptor.getValueParameters()) {
            TypeInfo type = ((ParameterDescriptor) parameter).getType();
            Intrinsics.checkNotNullExpressionValue(type, "parameter.type");
            builder.append(TypeMapping.mapType(type, JvmTypeFactory.INSTANCE, mode));
        }
        builder.append(")");
        if (withReturnType) {
            if (!(descriptor instanceof ConstructorDescriptor)) {
                TypeInfo returnType = descriptor.getReturnType();
                Intrinsics.checkNotNull(returnType);
                Identifier builtinName = BuiltinTypes.NAME;
                TypeInfo mappedType;
                if (BuiltinTypes.matches(returnType, BuiltinNames.UNIT)) {
                    TypeInfo unitType = descriptor.getReturnType();
                    Intrinsics.checkNotNull(unitType);
                    // Unit becomes "V" only for a non-nullable, non-property return. Otherwise it
                    // is mapped like any other type.
                    if (!TypeUtils.isNullable(unitType) && !(descriptor instanceof PropertyDescriptor)) {
                        builder.append("V");
                    } else {
                        mappedType = descriptor.getReturnType();
                        Intrinsics.checkNotNull(mappedType);
                        builder.append(TypeMapping.mapType(mappedType, JvmTypeFactory.INSTANCE, mode));
                    }
                } else {
                    mappedType = descriptor.getReturnType();
                    Intrinsics.checkNotNull(mappedType);
                    builder.append(TypeMapping.mapType(mappedType, JvmTypeFactory.INSTANCE, mode));
                }
            } else {
                builder.append("V");
            }
        }
        String signature = builder.toString();
        Intrinsics.checkNotNullExpressionValue(signature, "StringBuilder().apply(builderAction).toString()");
        return signature;
    }

    /**
     * Returns null for special descriptors, for members not directly inside a class, for classes
     * with special names, and when the original is not a method.
     */
    public static final String signatureOf(DeclarationDescriptor descriptor) {
        Intrinsics.checkNotNullParameter(descriptor, "<this>");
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
     * toIndex equal to size is allowed because the bound is exclusive.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /**
     * expires_in, access_token and token_type are required. A missing key causes a JSONException
     * and a null result. An empty access_token or token_type throws IllegalArgumentException,
     * which this method does not catch.
     */
    public static OAuthToken parseToken(Context context, JSONObject json) {
        Intrinsics.checkNotNullParameter(context, "");
        try {
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "");
            OAuthToken token = new OAuthToken(applicationContext);
            token.expiresIn = json.getLong("expires_in");
            String grantType = json.optString("grant_type", "");
            Intrinsics.checkNotNullExpressionValue(grantType, "");
            token.grantType = grantType;
            // When issued_at is absent it defaults to the current time in seconds.
            token.issuedAt = json.optLong("issued_at", System.currentTimeMillis() / 1000L);
            token.algorithm = json.optString("algorithm", "");
            String accessToken = json.getString("access_token");
            if (accessToken == null || accessToken.length() == 0) {
                throw new IllegalArgumentException("Token key cannot be empty");
            }
            token.accessToken = accessToken;
            String secret = json.optString("secret", "");
            token.secret = CommonUtils.wrapSecret(token.context, secret);
            String tokenType = json.getString("token_type");
            if (tokenType == null || tokenType.length() == 0) {
                throw new IllegalArgumentException("Token type cannot be empty");
            }
            token.tokenType = tokenType;
            token.refreshToken = json.optString("refresh_token", "");
            String scope = json.optString("scope");
            if (scope != null && scope.length() != 0) {
                // split the space separated scopes and drop trailing empty entries
                Pattern pattern = Pattern.compile(" ");
                Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                Matcher matcher = pattern.matcher(scope);
                List list;
                // Only trailing empty entries are removed. "a b " gives [a, b], "a  b" gives [a, ,
                // b], and " " gives an empty list.
                if (!matcher.find()) {
                    list = kotlin.collections.CollectionsKt.listOf(scope.toString());
                } else {
                    ArrayList parts = new ArrayList<>(10);
                    int start = 0;
                    do {
                        parts.add(scope.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());
                    parts.add(scope.subSequence(start, scope.length()).toString());
                    list = parts;
                }
                Collection scopes;
                trim: {
                    if (!list.isEmpty()) {
                        ListIterator iterator = list.listIterator(list.size());
                        while (iterator.hasPrevious()) {
                            if (((String) iterator.previous()).length() != 0) {
                                // nextIndex() after previous() is the index of the last non-empty
                                // entry, so one more keeps everything up to it.
                                scopes = kotlin.collections.CollectionsKt.take(list, iterator.nextIndex() + 1);
                                break trim;
                            }
                        }
                    }
                    scopes = kotlin.collections.CollectionsKt.emptyList();
                }
                String[] scopeArray = (String[]) scopes.toArray(new String[0]);
                token.scopes = Arrays.asList(Arrays.copyOf(scopeArray, scopeArray.length));
            }
            return token;
        } catch (JSONException e) {
            Intrinsics.checkNotNullParameter(OAuthToken.TAG, "");
            return null;
        }
    }

    /**
     * Returns null for null or empty input and for any exception, including malformed JSON and the
     * empty-value checks in parseToken.
     */
    public static OAuthToken parseTokenJson(Context context, String json) {
        Intrinsics.checkNotNullParameter(context, "");
        if (json != null && json.length() != 0) {
            try {
                return parseToken(context, new JSONObject(json));
            } catch (Exception e) {
                Intrinsics.checkNotNullParameter(OAuthToken.TAG, "");
                return null;
            }
        }
        return null;
    }

    /**
     * Property signatures join name and descriptor directly, so "x" and "I" give "xI". Method
     * signatures put "#" between them, so "f" and "(I)V" give "f#(I)V". Any other subtype throws.
     */
    public static MemberSignature toMemberSignature(AbstractUtils abstractSignature) {
        if (abstractSignature instanceof PropertySignature) {
            String str = ((PropertySignature) abstractSignature).name;
            Intrinsics.checkNotNullParameter(str, "name");
            String str2 = ((PropertySignature) abstractSignature).desc;
            Intrinsics.checkNotNullParameter(str2, "desc");
            return new MemberSignature(str + str2);
        } else if (!(abstractSignature instanceof MethodSignature)) {
            throw new androidx.fragment.app.t_2(0);
        } else {
            String str3 = ((MethodSignature) abstractSignature).name;
            Intrinsics.checkNotNullParameter(str3, "name");
            String str4 = ((MethodSignature) abstractSignature).desc;
            Intrinsics.checkNotNullParameter(str4, "desc");
            return new MemberSignature(str3 + "#" + str4);
        }
    }

    /**
     * Returns null instead of a default value when the extension is not set.
     */
    public static final Object getExtension(Message message, Extension extension) {
        Intrinsics.checkNotNullParameter(message, "<this>");
        Intrinsics.checkNotNullParameter(extension, "extension");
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
        Intrinsics.checkNotNullParameter(message, "<this>");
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
        Intrinsics.checkNotNullParameter(refHolder, "refHolder");
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "sqLiteDatabase");
        CachedHelper cachedHelper = refHolder.helper;
        if (cachedHelper == null || !Intrinsics.areEqual(cachedHelper.database, sQLiteDatabase)) {
            cachedHelper = new CachedHelper(sQLiteDatabase);
            refHolder.helper = cachedHelper;
        }
        return cachedHelper;
    }

    /**
     * Trace.isEnabled() is used until reflection has been set up. Once isTagEnabledMethod is
     * cached, the direct call is skipped on every later call.
     */
    public static boolean isTraceEnabled() {
        try {
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
            // Trace.isEnabled() is missing on this platform; use reflection below
        }
        boolean enabled;
        try {
            if (isTagEnabledMethod == null) {
                // The field and method are looked up once and reused on later calls.
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                Class[] parameterTypes = {long.class};
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", parameterTypes);
            }
            enabled = (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
        } catch (Exception e) {
            // A failure thrown by isTagEnabled itself is propagated, rethrown as-is when
            // unchecked. Lookup and access failures are logged and reported as disabled.
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
            enabled = false;
        }
        return enabled;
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
        Intrinsics.checkNotNullParameter(fqName, "<this>");
        Intrinsics.checkNotNullParameter(fqName2, "prefix");
        if (Intrinsics.areEqual(fqName, fqName2) || fqName2.isRoot()) {
            return fqName2.isRoot() ? fqName : !Intrinsics.areEqual(fqName, fqName2) ? new QualifiedName(fqName.asString().substring(fqName2.asString().length() + 1)) : QualifiedName.ROOT;
        }
        String asString = fqName.asString();
        String asString2 = fqName2.asString();
        if (!asString.startsWith(asString2)) {
            return fqName;
        }
        // Requiring a dot after the prefix keeps "a.bc" from being treated as lying under "a.b".
        if (asString.charAt(asString2.length()) == '.') {
            return !Intrinsics.areEqual(fqName, fqName2) ? new QualifiedName(fqName.asString().substring(fqName2.asString().length() + 1)) : QualifiedName.ROOT;
        }
        return fqName;
    }

    @Override
    public String toString() {
        // kind is set to 9 by the only constructor, so this always delegates to describe().
        switch (this.kind) {
            case 9:
                return describe();
            default:
                return super.toString();
        }
    }

    public abstract String describe();
}
