/*
 * Builds one HTTP request and runs it synchronously on the calling thread. The constructor checks
 * the URL and seeds a User-Agent header, plus a device-id header when that id is non-empty.
 * Callers then set the method, query parameters, headers and body before calling execute.
 * Parameters are URL-encoded as they are stored and are joined into a query string only at execute
 * time. Headers keep a list of values per name in insertion order. execute returns the result of
 * AbstractUtils.readResponse, or null when any step throws.
 */
package app.http;

import app.tasks.HttpResponse;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.util.Base64;
import android.webkit.URLUtil;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import app.auth.AbstractUtils;

/**
 * Builder for a single HTTP request that is executed synchronously over
 * {@link javax.net.ssl.HttpsURLConnection}.
 */
public final class HttpRequest {
    public static final SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
    /**
     * Built once at class load from the device's OS release, model, build id and manufacturer; the
     * constructor sends it as User-Agent on every request.
     */
    public static final String userAgent = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + "; SMF/1.0.1; M/" + Build.MANUFACTURER + ") AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    public final String url;
    /**
     * Query parameters keyed and valued by their URL-encoded forms; being a HashMap, a repeated
     * key keeps only its last value and query order is not insertion order.
     */
    public final HashMap params;
    public String method;
    public String body;
    /**
     * Header name mapped to a List of values; the LinkedHashMap keeps names in first-insertion
     * order, which is the order execute applies them.
     */
    public final LinkedHashMap headers;

    /**
     * Throws IllegalArgumentException for an empty URL or one URLUtil rejects; regionOrZero is
     * passed straight to AbstractUtils.getEncodedDeviceId.
     */
    public HttpRequest(Context context, String url, Integer regionOrZero) {
        Intrinsics.checkNotNullParameter(context, "");
        Intrinsics.checkNotNullParameter(url, "");
        this.url = url;
        method = "GET";
        body = "";
        params = new HashMap();
        headers = new LinkedHashMap();
        int urlLength = url.length();
        if (urlLength <= 0) {
            throw new IllegalArgumentException("URL cannot be empty".toString());
        } else if (!URLUtil.isValidUrl(url) || !URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
            throw new IllegalArgumentException("Illegal URL".toString());
        } else {
            addHeader("User-Agent", userAgent, false);
            String encodedDeviceId = AbstractUtils.getEncodedDeviceId(context, regionOrZero);
            // An empty encoded id adds no device-id header at all, rather than an empty one.
            if (encodedDeviceId.length() > 0) {
                addHeader("X-Sprint-DeviceId", encodedDeviceId, false);
            }
        }
    }

    /**
     * The method is stored as given with no case change; execute treats only exact "POST" and
     * "PUT" as carrying a body, so "post" would send none.
     */
    public final void setMethod(String method) {
        if (method.length() <= 0) {
            throw new IllegalArgumentException("HTTP method cannot be empty".toString());
        } else {
            this.method = method;
        }
    }

    /**
     * Only the key is checked, so an empty value is allowed and becomes "key=". Both parts use
     * UTF-8 form encoding, so a space becomes + and & becomes %26.
     */
    public final void addParameter(String key, String value) {
        int keyLength = key.length();
        if (keyLength == 0) {
            throw new IllegalArgumentException("Parameter key and value cannot be empty");
        } else {
            // Every Java platform must support UTF-8, so UnsupportedEncodingException is not
            // expected here.
            try {
                HashMap paramsMap = params;
                String encodedKey = URLEncoder.encode(key, "UTF-8");
                Intrinsics.checkNotNullExpressionValue(encodedKey, "");
                String encodedValue = URLEncoder.encode(value, "UTF-8");
                Intrinsics.checkNotNullExpressionValue(encodedValue, "");
                paramsMap.put(encodedKey, encodedValue);
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    /**
     * An empty name throws, while a null or empty value is ignored without error. With
     * isContentHeader false, values are appended: ("Accept","a") then ("Accept","b") stores [a,
     * b]. With it true, the new value replaces all earlier ones.
     */
    public final void addHeader(String key, String value, boolean isContentHeader) {
        int keyLength = key.length();
        if (keyLength <= 0) {
            throw new IllegalArgumentException("Header key and value cannot be empty".toString());
        } else {
            if (value == null) {
                value = "";
            }
            int valueLength = value.length();
            if (valueLength != 0) {
                List localArrayList = new ArrayList();
                LinkedHashMap localLinkedHashMap = headers;
                if (isContentHeader) {
                    // Replace any values already stored for this header
                    localLinkedHashMap.remove(key);
                } else if (localLinkedHashMap.containsKey(key)) {
                    // Reuses the stored list so the new value is appended to the existing ones.
                    Object headersKey = localLinkedHashMap.get(key);
                    Intrinsics.checkNotNull(headersKey);
                    localArrayList = (List) headersKey;
                }
                localArrayList.add(value);
                // Re-putting an existing name keeps its position in the map; after the remove
                // above, a replaced content header moves to the end of the order.
                localLinkedHashMap.put(key, localArrayList);
            }
        }
    }

    /**
     * The body's UTF-8 bytes are hashed with MD5 and Base64-encoded without line wrapping (flag 2
     * is NO_WRAP) into a Content-MD5 header that replaces any earlier one.
     */
    public final void setBody(String body) {
        Intrinsics.checkNotNullParameter(body, "");
        int bodyLength = body.length();
        if (bodyLength <= 0) {
            throw new IllegalArgumentException("Body cannot be empty".toString());
        }
        int maybeByteLength = bodyLength;
        String contentMD5 = "";
        // If hashing throws, contentMD5 stays empty and addHeader ignores it, so no new
        // Content-MD5 is added and any earlier one is kept.
        if (maybeByteLength != 0) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] bodyBytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bodyBytes, "");
                messageDigest.update(bodyBytes);
                byte[] digest = messageDigest.digest();
                // A 16-byte MD5 digest encodes to a 24-character Base64 string.
                String contentMD5String = Base64.encodeToString(digest, 2);
                Intrinsics.checkNotNullExpressionValue(contentMD5String, "");
                contentMD5 = contentMD5String;
            } catch (Exception e) {

            }
        }

        addHeader("Content-MD5", contentMD5, true);
        // The body is stored only after the checks and the header update, so a rejected empty body
        // leaves the previous body in place.
        this.body = body;
    }

    /**
     * Appends the query string to the URL, then opens the connection and applies the timeouts,
     * headers and method. It writes the body for POST or PUT, connects, and hands the connection
     * to AbstractUtils.readResponse. Any exception in these steps returns null, so callers must
     * check for null.
     */
    public final HttpResponse execute() {
        try {
            String composed = url + buildQueryString();
            URL requestUrl = new URL(composed);
            URLConnection connection = requestUrl.openConnection();
            Intrinsics.checkNotNull(connection);
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            // Values are milliseconds: 65000 gives 65 seconds to connect and again for each read.
            httpsConnection.setConnectTimeout(65000);
            httpsConnection.setReadTimeout(65000);
            httpsConnection.setInstanceFollowRedirects(true);
            httpsConnection.setUseCaches(false);
            httpsConnection.setRequestMethod(this.method);
            // Tags this thread's traffic with 1 for Android's per-tag network statistics; the tag
            // stays on the thread after the call returns.
            TrafficStats.setThreadStatsTag(1);
            Iterator iterator = this.headers.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry next = (Map.Entry) iterator.next();
                String key = (String) next.getKey();
                List values = (List) next.getValue();
                // Several values use addRequestProperty so each one is sent. A single value uses
                // setRequestProperty, which replaces any value already set for that name.
                // addHeader never stores an empty list.
                if (values.size() > 1) {
                    Iterator valuesIterator = values.iterator();

                    while (valuesIterator.hasNext()) {
                        Object o = valuesIterator.next();
                        String value = (String) o;
                        httpsConnection.addRequestProperty(key, value);
                    }
                } else if (values.size() == 1) {
                    httpsConnection.setRequestProperty(key, (String) values.get(0));
                }
            }

            // Only exact "POST" and "PUT" enable output; for any other method a stored body is not
            // sent.
            if (!Intrinsics.areEqual("POST", this.method)) {
                if (!Intrinsics.areEqual("PUT", this.method)) {
                    httpsConnection.setDoInput(true);
                    httpsConnection.setDoOutput(false);
                } else {
                    httpsConnection.setDoInput(true);
                    httpsConnection.setDoOutput(true);
                    // The default empty body writes nothing, even though output is enabled.
                    if (this.body.length() > 0) {
                        // Getting the output stream opens the connection, so the method and
                        // headers must already be set above; the later connect() call then has no
                        // further effect.
                        OutputStream outputStream = httpsConnection.getOutputStream();
                        OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8"));
                        BufferedWriter writer = new BufferedWriter(streamWriter);
                        writer.write(this.body);
                        writer.flush();
                        writer.close();
                        outputStream.close();
                    }
                }
            } else {
                httpsConnection.setDoInput(true);
                httpsConnection.setDoOutput(true);
                if (this.body.length() > 0) {
                    OutputStream outputStream = httpsConnection.getOutputStream();
                    OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8"));
                    BufferedWriter writer = new BufferedWriter(streamWriter);
                    writer.write(this.body);
                    writer.flush();
                    writer.close();
                    outputStream.close();
                }
            }

            httpsConnection.connect();
            return AbstractUtils.readResponse(httpsConnection);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns "" when there are no parameters; otherwise "?" followed by key=value pairs joined by
     * "&", using the already-encoded forms. For {a=1, b=x+y} it gives "?a=1&b=x+y", or the pairs
     * swapped, since HashMap order is unspecified.
     */
    public String buildQueryString() {
        StringBuilder queryString = new StringBuilder();
        HashMap paramsToQueryString = params;
        if (paramsToQueryString.isEmpty()) {
            String result = queryString.toString();
            Intrinsics.checkNotNullExpressionValue(result, "");
            return result;
        } else {
            queryString.append("?");
            boolean isFirstElement = true;
            Iterator entryIterator = paramsToQueryString.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry nextKeyAndValue = (Map.Entry) entryIterator.next();
                String key = (String) nextKeyAndValue.getKey();
                String value = (String) nextKeyAndValue.getValue();
                // The flag puts "&" before every pair except the first.
                if (isFirstElement) {
                    isFirstElement = false;
                } else {
                    queryString.append("&");
                }
                queryString.append(key);
                queryString.append("=");
                queryString.append(value);
            }
            String result = queryString.toString();
            Intrinsics.checkNotNullExpressionValue(result, "");
            return result;
        }
    }

}
