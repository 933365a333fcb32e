/*
 * Static helpers for a client that talks to an HTTPS service using SIM and device data: they read
 * a connection's status, headers and body into an HttpResponse, build identifiers and a user agent
 * from SimInfoReader and Build values, fill SIM placeholders into a template, and turn token JSON
 * into an OAuthToken. parseTokenJson parses a string and hands the object to parseToken.
 * isTraceEnabled keeps its reflective lookup in the two static fields, so later calls reuse it.
 * Subclasses supply describe(), which toString returns because kind is always 9.
 */
package app.auth;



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



import app.compat.CompatHelper;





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




import org.json.JSONException;
import org.json.JSONObject;






public abstract class AbstractUtils {
    /**
     * Read by isTraceEnabled, and only meaningful once isTagEnabledMethod is non-null, since both
     * are set in the same reflective lookup.
     */
    public static long traceTagApp;
    public static Method isTagEnabledMethod;
    /**
     * Final and assigned only in the constructor, so it is always 9 and toString always takes the
     * describe() branch.
     */
    public final int kind;

    public AbstractUtils() {
        kind = 9;
    }

    /**
     * Returns null on any exception, including connection failures or a missing stream, so callers
     * cannot tell an I/O error from a parse error; otherwise the whole body is read as UTF-8 in
     * 8192-char chunks.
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
                // HttpURLConnection reports the status line under a null key, so this check keeps
                // it, and any header with no values, out of response.headers.
                if (value != null && !value.isEmpty() && key != null && key.length() != 0) {
                    response.headers.put(key, value);
                }
            }
            conn.getContentLength();
            // For statuses of 400 and up getInputStream throws, so the error stream is read
            // instead; if that is null, the check below throws and the method returns null.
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
                // Closes the reader before rethrowing, so the outer catch returns null without
                // leaking the stream.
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
     * Prefers "IMEI/<imei>" and falls back to "IMSI/<imsi>", then Base64-encodes it as UTF-8 with
     * flag 2 (NO_WRAP, no line breaks); for example IMEI "123" gives "IMEI/123" and then
     * "SU1FSS8xMjM=". Returns "" when neither value is present.
     */
    public static String getEncodedDeviceId(Context context, Integer subscription) {
        Intrinsics.checkNotNullParameter(context, "");
        SimInfoReader simInfo = SimInfoReader.FACTORY.createForSubscription(context, subscription);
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
            String encoded = Base64.encodeToString(bytes, 2);
            Intrinsics.checkNotNullExpressionValue(encoded, "");
            return encoded;
        }
        return "";
    }

    /**
     * Checks the placeholders in a fixed order, replacing every occurrence of each; the first one
     * whose SIM value is null or empty throws an ApiException whose ErrorResponse names that field
     * with code 3, so nothing is returned partly filled. A template with no placeholders comes
     * back unchanged.
     */
    public static final String resolvePlaceholders(Context context, String template, Integer subscription) throws ApiException {
        // Stays "" when GID1 is not one of the three known values, so <brand> is then removed
        // rather than left in place.
        String brand = "";
        Intrinsics.checkNotNullParameter(context, "");
        Intrinsics.checkNotNullParameter(template, "");
        SimInfoReader simInfo = SimInfoReader.FACTORY.createForSubscription(context, subscription);
        // Inserts the raw IMEI, not the prefixed Base64 form from getEncodedDeviceId.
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

    /**
     * The model is URL-encoded because it can contain spaces and other characters that would break
     * the header, so "Pixel 7" becomes "Pixel+7"; if encoding throws, the raw model is used.
     */
    public static String buildUserAgent(String sdkVersion, String appVersion) {
        String model;
        try {
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            model = Build.MODEL;
        }
        return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + model + " Build/" + Build.ID + "; SMF/1.0.1; M/" + Build.MANUFACTURER + "; S/" + sdkVersion + "; A/" + appVersion + ") AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    }

    /**
     * Checks only the upper bound: toIndex equal to size passes, and a negative toIndex is not
     * rejected here.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /**
     * expires_in, access_token and token_type are required: getLong and getString throw
     * JSONException when they are missing, and this method catches that and returns null. An empty
     * access_token or token_type throws IllegalArgumentException, which is not caught here.
     * issued_at defaults to the current time in seconds, and the secret is stored only encrypted.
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
            token.issuedAt = json.optLong("issued_at", System.currentTimeMillis() / 1000L);
            token.algorithm = json.optString("algorithm", "");
            String accessToken = json.getString("access_token");
            if (accessToken == null || accessToken.length() == 0) {
                throw new IllegalArgumentException("Token key cannot be empty");
            }
            token.accessToken = accessToken;
            String secret = json.optString("secret", "");
            // Uses the token's application context so the encryption does not depend on a
            // short-lived Activity context.
            token.encryptedSecret = AuthUtils.encrypt(token.context, secret);
            String tokenType = json.getString("token_type");
            if (tokenType == null || tokenType.length() == 0) {
                throw new IllegalArgumentException("Token type cannot be empty");
            }
            token.tokenType = tokenType;
            token.refreshToken = json.optString("refresh_token", "");
            // optString returns "" for a missing key, so an absent scope leaves token.scopes
            // untouched.
            String scope = json.optString("scope");
            if (scope != null && scope.length() != 0) {
                // split the space separated scopes and drop trailing empty entries
                Pattern pattern = Pattern.compile(" ");
                Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                Matcher matcher = pattern.matcher(scope);
                List list;
                if (!matcher.find()) {
                    list = kotlin.collections.CollectionsKt.listOf(scope.toString());
                } else {
                    ArrayList parts = new ArrayList<>(10);
                    int start = 0;
                    do {
                        // Keeps the empty pieces between adjacent spaces, so "a  b" gives ["a",
                        // "", "b"].
                        parts.add(scope.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());
                    parts.add(scope.subSequence(start, scope.length()).toString());
                    list = parts;
                }
                Collection scopes;
                trim: {
                    if (!list.isEmpty()) {
                        // Walks back from the end; after previous(), nextIndex() is that element's
                        // index, so take(index + 1) keeps everything up to the last non-empty
                        // entry: "read write " gives ["read", "write", ""] and then ["read",
                        // "write"].
                        ListIterator iterator = list.listIterator(list.size());
                        while (iterator.hasPrevious()) {
                            if (((String) iterator.previous()).length() != 0) {
                                scopes = kotlin.collections.CollectionsKt.take(list, iterator.nextIndex() + 1);
                                break trim;
                            }
                        }
                    }
                    // Reached when every piece is empty, for example scope " " split to ["", ""],
                    // so the token gets an empty scope list.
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
     * Null or empty input returns null without parsing; malformed JSON and the
     * IllegalArgumentException thrown by parseToken for empty fields are also caught here and
     * turned into null.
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
     * Uses Trace.isEnabled() while no reflective method is cached. If that call is missing on the
     * platform, it reads the TRACE_TAG_APP field and the isTagEnabled(long) method once and caches
     * both, so later calls skip the direct attempt.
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
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                Class[] parameterTypes = {long.class};
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", parameterTypes);
            }
            // Passes the cached tag to the static isTagEnabled and unboxes the result; a null
            // target is correct because the method is static.
            enabled = (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
        } catch (Exception e) {
            // A failure inside isTagEnabled itself is rethrown unchecked, unwrapped if it is
            // already a RuntimeException; only lookup or access failures are logged and reported
            // as disabled.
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

    @Override
    public String toString() {
        switch (this.kind) {
            case 9:
                return describe();
            default:
                return super.toString();
        }
    }

    /**
     * Supplies the text that toString returns for every instance, since kind is always 9.
     */
    public abstract String describe();
}
