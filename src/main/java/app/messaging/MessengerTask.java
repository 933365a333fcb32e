/*
 * Runs one of two jobs on whatever thread executes it: the toast constructor shows a long toast
 * with the given text, and the WorkerHost constructor handles one inbound Message for that host,
 * with the selector picking the handler. Selectors 1 and 2 go straight to SmfRequestHandler.
 * Selectors 4, 5, 7 and 8, and every other selector, which is handled as category 3, follow the
 * same path. Each checks that message.what matches its category, then reads and strips control
 * keys from the message's data Bundle. It builds an HttpRequest against a server URL read from
 * EncryptedPrefs, runs it synchronously, and answers on message.replyTo with either the response
 * body or an ErrorResponse string. Any Throwable raised along the way leaves run unchanged through
 * rethrowUnchecked.
 */
package app.messaging;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ApiException;
import app.auth.AbstractUtils;
import app.auth.AuthUtils;
import app.auth2.OAuthToken;
import app.errors.ErrorReplier;
import app.http.HttpRequest;
import app.messaging2.EncryptedPrefs;
import app.messaging2.ErrorResponse;
import app.messaging2.SmfRequestHandler;
import app.messaging2.WorkerHost;
import app.tasks.HttpResponse;
import app.compat.CompatHelper;

/**
 * Shows a toast, dispatches a result, or handles one SMF request message,
 * depending on the constructor used.
 */
public final class MessengerTask implements Runnable {
    /**
     * Branch selector for run, set only by the constructors: 0 for the toast form and 2 for the
     * request form.
     */
    public final int kind;
    /**
     * Holds a Context for kind 0 and a WorkerHost for kind 2. run casts it back according to kind,
     * so the two must always be set together by the matching constructor.
     */
    public final Object target;
    /**
     * For kind 0 this is the toast duration passed to Toast.makeText. For kind 2 it is the request
     * category, which the category branches compare against message.what.
     */
    public final int selector;
    /**
     * The toast text for kind 0, or the Message to handle for kind 2. The Message's data Bundle is
     * changed in place as control keys are removed.
     */
    public final Object payload;

    /**
     * Builds a toast task; the duration is fixed to Toast.LENGTH_LONG and cannot be chosen by the
     * caller.
     */
    public MessengerTask(Context target, String text) {
        this.kind = 0;
        this.target = target;
        this.payload = text;
        this.selector = Toast.LENGTH_LONG;
    }

    /**
     * Builds a request task for a WorkerHost. The selector must equal the what value the Message
     * carries, otherwise the category branches reply with invalid_request_category and make no
     * HTTP call.
     */
    public MessengerTask(int selector, WorkerHost target, Message message) {
        this.kind = 2;
        this.selector = selector;
        this.target = target;
        this.payload = message;
    }

    @Override
    public void run() {
        // All HTTP calls below run on the calling thread and block it until execute returns, so
        // the request form finishes only after the reply has been sent.
        try {
            switch (kind) {
                case 0:
                    // Toast.show needs a thread with a Looper, so toast tasks have to be run on
                    // such a thread, normally the main one.
                    Toast.makeText((Context) target, (String) payload, selector).show();
                    break;
                case 2: {
                    WorkerHost self = (WorkerHost) this.target;
                    Message message = (Message) payload;
                    // Every later call, including reading preferences, building requests and
                    // collecting SIM data, uses the host's context instead of a caller-supplied
                    // one.
                    Context appContext = self.context;
                    switch (selector) {
                        case 1:
                            // Category 1 is delegated entirely; the Message is passed on
                            // untouched.
                            SmfRequestHandler.handleServiceRequest(appContext, message);
                            break;
                        case 2:
                            // Category 2 is also delegated entirely to the shared handler.
                            SmfRequestHandler.handleHttpRequest(appContext, message);
                            break;
                        case 4: {
                            int what = message.what;
                            Bundle parameters = message.getData();
                            Messenger replyTo = message.replyTo;
                            // A message sent to category 4 whose what field differs gets error
                            // code 9 under invalid_request_category, and nothing else in the
                            // branch runs.
                            if (what != 4) {
                                appContext.getPackageName();
                                ErrorResponse error = new ErrorResponse(0);
                                error.addErrorMessage("invalid_request_category", 9);
                                SmfRequestHandler.sendReply(replyTo, parameters, error.toString());
                                return;
                            }

                            // A missing method defaults to 1, which the switch below maps to POST.
                            // Mapping: 0 GET, 1 POST, 2 PUT, 3 DELETE, and any other non-negative
                            // value POST; negative values are rejected further down.
                            int method = parameters.getInt("smf_request_method", 1);

                            // Endpoint and both tokens are read before their keys are removed,
                            // because the removals below would otherwise lose them.
                            String endpoint = parameters.getString("smf_api_endpoint");
                            String oAuthToken = parameters.getString("smf_oauth_token");
                            String chubToken = parameters.getString("smf_chub_token");

                            // Token and uid keys are stripped because the loops further down copy
                            // every remaining non-reserved String entry into the outgoing query or
                            // body. Leaving them in would forward them to the server.
                            parameters.remove("smf_oauth_token");
                            parameters.remove("smf_chub_token");
                            parameters.remove("smf_uid");

                            parameters.getInt("smf_sdk_api_level");
                            // Version and API-level keys are stripped for the same reason; this
                            // category does not use them to build the request.
                            parameters.remove("smf_sdk_api_level");

                            parameters.remove("smf_sdk_version_name");
                            parameters.remove("smf_calling_app_version_name");

                            // Uses -1 as a sentinel for an absent key. For example, with no
                            // smf_subscription_id key subId stays null, so HttpRequest and
                            // addSimIdentifiers receive null. An explicit -1 from the caller is
                            // treated the same way.
                            int subIdDefault = parameters.getInt("smf_subscription_id", -1);
                            Integer subId = null;
                            if (subIdDefault != -1) {
                                subId = parameters.getInt("smf_subscription_id");
                            }

                            // Removed so the subscription id is used only for routing the request
                            // and is never sent as a parameter.
                            parameters.remove("smf_subscription_id");

                            // An absent or empty endpoint stops the request with
                            // missing_parameter, code 3, before any token work or network call.
                            if (endpoint == null || endpoint.length() == 0) {
                                appContext.getPackageName();
                                ErrorResponse error = new ErrorResponse(0);
                                error.addErrorMessage("missing_parameter", 3);
                                SmfRequestHandler.sendReply(replyTo, parameters, error.toString());
                                return;
                            }

                            // A missing OAuth token and a negative method share one error,
                            // reported under the smf_oauth_token name with code 3.
                            if (oAuthToken == null || oAuthToken.length() == 0 || endpoint.length() == 0 || method < 0) {
                                appContext.getPackageName();
                                ErrorResponse error1 = new ErrorResponse(0);
                                error1.addErrorMessage("smf_oauth_token", 3);
                                SmfRequestHandler.sendReply(replyTo, parameters, error1.toString());
                                return;
                            }

                            // The token arrives as JSON text; when parsing yields null the caller
                            // gets invalid_token with code 1.
                            OAuthToken token = AbstractUtils.parseTokenJson(appContext, oAuthToken);
                            if (token == null) {
                                appContext.getPackageName();
                                ErrorResponse error2 = new ErrorResponse(0);
                                error2.addErrorMessage("invalid_token", 1);
                                SmfRequestHandler.sendReply(replyTo, parameters, error2.toString());
                                return;
                            }

                            // The parsed token is checked against these four scopes for the chosen
                            // subscription. When the helper reports that they are lacking, the
                            // request ends with the same invalid_token error as a token that fails
                            // to parse.
                            if (SmfRequestHandler.lacksRequiredScopes(appContext, replyTo, parameters, token,
                                    java.util.Arrays.asList(new String[]{"https://deviceservices.evdaro.com/auth/access_basic_sub_info",
                                            "https://deviceservices.evdaro.com/auth/access_marketing_sub_info",
                                            "https://deviceservices.evdaro.com/auth/access_secure_sub_info",
                                            "access_secure_sub_info_priv"}), subId)) {
                                appContext.getPackageName();
                                ErrorResponse error2 = new ErrorResponse(0);
                                error2.addErrorMessage("invalid_token", 1);
                                SmfRequestHandler.sendReply(replyTo, parameters, error2.toString());
                                return;
                            }

                            // Preferences are opened per request, so a changed chub_server_url is
                            // picked up on the next message without restarting anything.
                            EncryptedPrefs encryptedPrefs = EncryptedPrefs.FACTORY.createEncryptedPrefs(appContext);
                            // The chub token is sent after the Basic prefix to obtain an access
                            // token; the caller's OAuth token is used only for the scope check
                            // above.
                            String authorization = ErrorReplier.concat("Basic ", chubToken);
                            String authority = encryptedPrefs.getString("smf", "chub_server_url");
                            String defaultServerUrl = "https://api.carrier.example";
                            // An empty stored server URL falls back to the built-in default. For
                            // example, a stored value of "" gives the default host followed by
                            // /oauth2/v6/tokens.
                            String tokenUrlFinal = (authority.length() == 0 ? "https://api.carrier.example" : authority)
                                    .concat("/oauth2/v6/tokens");

                            // The token exchange is a POST with only the Authorization header and
                            // no body, routed by subId like the main request.
                            HttpRequest tokenRequest = new HttpRequest(appContext, tokenUrlFinal, subId);
                            tokenRequest.setMethod("POST");

                            tokenRequest.addHeader("Authorization", authorization, false);

                            HttpResponse tokenResponse = tokenRequest.execute();

                            // A null response means no HTTP exchange took place and is reported as
                            // connectivity_failure, code 9. A response with an error status is not
                            // rejected here; it goes on to body parsing below.
                            if (tokenResponse == null) {
                                appContext.getPackageName();
                                ErrorResponse error3 = new ErrorResponse(0);
                                error3.addErrorMessage("connectivity_failure", 9);
                                SmfRequestHandler.sendReply(replyTo, parameters, error3.toString());
                                return;
                            }

                            String tokenBody = (String) tokenResponse.body;
                            // A null body becomes "", which makes the JSONObject constructor throw
                            // and leaves accessToken empty. optString also yields "" when the
                            // access_token key is missing, so every failure ends at the length
                            // check that follows.
                            String tokenResponseBody = tokenBody == null ? "" : tokenBody;
                            String accessToken;
                            try {
                                accessToken = new JSONObject(tokenResponseBody).optString("access_token");
                            } catch (JSONException e) {
                                accessToken = "";
                            }

                            if (accessToken.length() == 0) {
                                // Without an access token the request stops; the error is reported
                                // against smf_chub_token, which names the credential that was
                                // exchanged.
                                SmfRequestHandler.sendError(1, "smf_chub_token", replyTo, parameters);
                                return;
                            }

                            // SIM identifiers are collected only after the token exchange
                            // succeeds. A null result ends this category at the return below with
                            // no further reply from this method.
                            Bundle allParams = SmfRequestHandler.addSimIdentifiers(appContext, parameters, replyTo, subId);

                            if (allParams != null) {
                                // The base URL is read again and the endpoint appended to it. For
                                // example, an empty stored URL and an endpoint of /v1/lines give
                                // the default host followed by /v1/lines.
                                String baseUrl = encryptedPrefs.getString("smf", "chub_server_url");
                                String finalUrl = (baseUrl.length() != 0 ? baseUrl : defaultServerUrl).concat(endpoint);

                                HttpRequest request2 = new HttpRequest(appContext, finalUrl, subId);
                                // The main request carries the exchanged token as a Bearer
                                // credential, not the chub token.
                                request2.addHeader("Authorization", "Bearer ".concat(accessToken), false);
                                request2.addHeader("applicationId", "YOUR_APPLICATION_ID", false);
                                // A fresh random UUID per request lets each call be told apart in
                                // server logs.
                                request2.addHeader("activity-id", UUID.randomUUID().toString(), false);
                                // RFC 1123 style date in GMT. Locale.US keeps day and month names
                                // in English whatever the device language is.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                request2.addHeader("Date", dateFormat.format(Calendar.getInstance().getTime()), false);

                                // The HTTP method is set before the body mode is chosen below,
                                // because that choice reads request2.method.
                                switch (method) {
                                    case 0:
                                        request2.setMethod("GET");
                                        break;
                                    case 1:
                                        request2.setMethod("POST");
                                        break;
                                    case 2:
                                        request2.setMethod("PUT");
                                        break;
                                    case 3:
                                        request2.setMethod("DELETE");
                                        break;
                                    default:
                                        request2.setMethod("POST");
                                        break;
                                }

                                // Marks the first form pair so that & is written only between
                                // pairs, never before the first one.
                                boolean firstParam = true;
                                // There are three body modes. An explicit body and body type, both
                                // present, are sent as given. Otherwise GET and DELETE get query
                                // parameters, and POST and PUT get a form or JSON body built from
                                // the parameters. If the type key is present but the body is
                                // empty, only the Content-Type header is set.
                                if (parameters.containsKey("smf_request_body") && parameters.containsKey("smf_request_body_type")) {
                                    request2.addHeader("Content-Type", parameters.getString("smf_request_body_type"), false);
                                    String bodyContent = parameters.getString("smf_request_body");
                                    if (bodyContent != null && bodyContent.length() != 0) {
                                        request2.setBody(bodyContent);
                                    }
                                } else if (!"POST".equals(request2.method) && !"PUT".equals(request2.method)) {
                                    // Parameters are copied first and SIM identifiers second, so
                                    // on a shared key the SIM value wins.
                                    Bundle toAdd = new Bundle();
                                    toAdd.putAll(parameters);
                                    toAdd.putAll(allParams);

                                    // Bundle.getString returns null for entries that are not
                                    // Strings, so integer or boolean extras are dropped here, as
                                    // are empty keys, empty values and reserved keys.
                                    for (String key : toAdd.keySet()) {
                                        if (!SmfRequestHandler.isReservedKey(key)) {
                                            String paramsValue = toAdd.getString(key);
                                            if (key.length() != 0 && paramsValue != null && paramsValue.length() != 0) {
                                                request2.addParameter(key, paramsValue);
                                            }
                                        }
                                    }
                                } else {
                                    // Form encoding is the default. Only the exact text
                                    // application/json selects JSON, so a type such as
                                    // application/json; charset=utf-8 is form-encoded instead.
                                    String contentType2 = parameters.getString("smf_request_body_type", "application/x-www-form-urlencoded");
                                    request2.addHeader("Content-Type", contentType2, false);
                                    boolean isJson = "application/json".equals(contentType2);
                                    StringBuilder postBodyBuilder = new StringBuilder();
                                    JSONObject jsonObject = new JSONObject();
                                    Bundle bodyParams = new Bundle();
                                    bodyParams.putAll(parameters);
                                    bodyParams.putAll(allParams);

                                    // Same merge and filter rules as the query branch, but the
                                    // pairs go into either a JSON object or a form string.
                                    for (String param : bodyParams.keySet()) {
                                        if (!SmfRequestHandler.isReservedKey(param)) {
                                            String valueFromJson = bodyParams.getString(param);
                                            if (param.length() != 0 && valueFromJson != null && valueFromJson.length() != 0) {
                                                if (isJson) {
                                                    try {
                                                        jsonObject.put(param, valueFromJson);
                                                    } catch (JSONException e) {
                                                        appContext.getPackageName();
                                                    }
                                                } else {
                                                    // For example, pairs a=1 and b=x y give a=1&b=x+y,
                                                    // because URLEncoder turns spaces into plus signs.
                                                    if (firstParam) {
                                                        firstParam = false;
                                                    } else {
                                                        postBodyBuilder.append("&");
                                                    }

                                                    try {
                                                        // Keys and values are encoded separately so that =
                                                        // and & inside them cannot split a pair.
                                                        postBodyBuilder.append(URLEncoder.encode(param, "UTF-8"));
                                                        postBodyBuilder.append("=");
                                                        String encoded = URLEncoder.encode(valueFromJson, "UTF-8");
                                                        postBodyBuilder.append(encoded);
                                                    } catch (UnsupportedEncodingException e) {
                                                        appContext.getPackageName();
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // An empty JSON object or an empty form string leaves the
                                    // request with no body at all, but the Content-Type header
                                    // stays set.
                                    if (isJson && jsonObject.length() > 0) {
                                        String param = jsonObject.toString();
                                        request2.setBody(param);
                                    } else if (!isJson) {
                                        String postBody = postBodyBuilder.toString();
                                        if (postBody.length() > 0) {
                                            String finalBody = postBodyBuilder.toString();
                                            request2.setBody(finalBody);
                                        }
                                    }
                                }

                                // There are three outcomes. Null means the request never
                                // completed. A non-success status is passed to the shared error
                                // helper, and success relays the body.
                                HttpResponse reply = request2.execute();
                                if (reply == null) {
                                    appContext.getPackageName();
                                    ErrorResponse error3 = new ErrorResponse(0);
                                    error3.addErrorMessage("connectivity_failure", 9);
                                    SmfRequestHandler.sendReply(replyTo, parameters, error3.toString());
                                } else if (!reply.isSuccessful()) {
                                    // Non-success responses are translated by
                                    // replyWithErrorResponse, the same helper used by category 3.
                                    SmfRequestHandler.replyWithErrorResponse(replyTo, parameters, reply);
                                } else {
                                    String replyBody = (String) reply.body;
                                    // An empty or missing success body is replaced with the
                                    // helper's JSON for a null bundle, so the caller always
                                    // receives some body text.
                                    if (replyBody == null || replyBody.length() == 0) {
                                        reply.body = SmfRequestHandler.bundleToJson(null);
                                    }
                                    appContext.getPackageName();

                                    // The reply goes to message.replyTo together with the stripped
                                    // parameters Bundle.
                                    SmfRequestHandler.sendReply(replyTo, parameters, (String) reply.body);
                                }
                            }
                            // Ends category 4 whether or not SIM identifiers were found; control
                            // never falls through to the next category.
                            return;
                        }
                        case 5: {
                            int what = message.what;
                            Bundle parameters = message.getData();
                            Messenger replyTo = message.replyTo;
                            // Category 5 applies the same what check, with 5 as the expected
                            // value.
                            if (what != 5) {
                                appContext.getPackageName();
                                ErrorResponse error = new ErrorResponse(0);
                                error.addErrorMessage("invalid_request_category", 9);
                                SmfRequestHandler.sendReply(replyTo, parameters, error.toString());
                                return;
                            }

                            // Default method and mapping are the same as in category 4: absent
                            // means POST.
                            int method = parameters.getInt("smf_request_method", 1);

                            String endpoint = parameters.getString("smf_api_endpoint");
                            // The DAT token and application id are taken out so they travel only
                            // as headers, never as forwarded parameters.
                            String datToken = parameters.getString("smf_dat_token");
                            parameters.remove("smf_dat_token");
                            String applicationId = parameters.getString("smf_application_id");
                            parameters.remove("smf_application_id");
                            parameters.remove("smf_uid");

                            parameters.getInt("smf_sdk_api_level");
                            parameters.remove("smf_sdk_api_level");

                            parameters.remove("smf_sdk_version_name");
                            // The calling app version defaults to "" and is sent as
                            // X-Client-Version.
                            String appVersion = parameters.getString("smf_calling_app_version_name", "");
                            parameters.remove("smf_calling_app_version_name");

                            // Same -1 sentinel as in category 4: an absent key or an explicit -1
                            // leaves subId null.
                            int subIdDefault = parameters.getInt("smf_subscription_id", -1);
                            Integer subId = null;
                            if (subIdDefault != -1) {
                                subId = parameters.getInt("smf_subscription_id");
                            }

                            parameters.remove("smf_subscription_id");

                            // The PIN is removed from the Bundle so it is sent only as a header,
                            // never in the query or body.
                            String pin = parameters.getString("smf_pin");
                            parameters.remove("smf_pin");

                            // This category checks only the endpoint; it performs no OAuth parsing
                            // or scope check.
                            if (endpoint == null || endpoint.length() == 0) {
                                appContext.getPackageName();
                                ErrorResponse error = new ErrorResponse(0);
                                error.addErrorMessage("missing_parameter", 3);
                                SmfRequestHandler.sendReply(replyTo, parameters, error.toString());
                                return;
                            }

                            EncryptedPrefs encryptedPrefs = EncryptedPrefs.FACTORY.createEncryptedPrefs(appContext);
                            // SIM identifiers are needed before the request can be built, because
                            // msisdn and gid1 feed headers. A null result ends the category with
                            // no further reply from this method.
                            Bundle simParameters = SmfRequestHandler.addSimIdentifiers(appContext, parameters, replyTo, subId);
                            if (simParameters != null) {
                                // msisdn and gid1 are removed after reading so they are not also
                                // copied into the query or body by the merge below.
                                String msisdn = CompatHelper.normalizePhoneNumber(simParameters.getString("msisdn"));
                                simParameters.remove("msisdn");
                                String gid = simParameters.getString("gid1");
                                if (gid == null) {
                                    gid = "";
                                }
                                simParameters.remove("gid1");

                                // The URL comes from the account base URL in preferences, and the
                                // endpoint is appended with no fallback host.
                                String serviceUrl = encryptedPrefs.getMyAccountUrl().concat(endpoint);

                                HttpRequest request = new HttpRequest(appContext, serviceUrl, subId);
                                request.addHeader("Authorization", "Bearer " + datToken, false);
                                // A fresh random correlation id is generated for each request.
                                request.addHeader("X-Correlation-ID", UUID.randomUUID().toString(), false);
                                request.addHeader("X-Client-ID", "YOUR_CLIENT_ID", false);
                                request.addHeader("X-Client-Version", appVersion, false);
                                request.addHeader("X-App-ID", applicationId, false);
                                request.addHeader("X-Platform", "Android", false);
                                request.addHeader("msisdn", msisdn, false);
                                // A caller-supplied smf_brand wins. Otherwise the brand is chosen
                                // from gid1: a value starting with 000001 gives BrandOne, and
                                // anything else, including the empty default, gives BrandTwo.
                                String brand = parameters.getString("smf_brand", "");
                                parameters.remove("smf_brand");

                                if (brand.length() == 0) {
                                    if (gid.startsWith("000001")) {
                                        request.addHeader("X-Brand", "BrandOne", false);
                                    } else {
                                        request.addHeader("X-Brand", "BrandTwo", false);
                                    }
                                } else {
                                    request.addHeader("X-Brand", brand, false);
                                }

                                // The pin header is added only for a non-empty PIN, so requests
                                // without one carry no pin header.
                                if (pin != null && pin.length() != 0) {
                                    request.addHeader("pin", pin, false);
                                }

                                // Method mapping is identical to category 4 and must come before
                                // the body-mode check that reads request.method.
                                switch (method) {
                                    case 0:
                                        request.setMethod("GET");
                                        break;
                                    case 1:
                                        request.setMethod("POST");
                                        break;
                                    case 2:
                                        request.setMethod("PUT");
                                        break;
                                    case 3:
                                        request.setMethod("DELETE");
                                        break;
                                    default:
                                        request.setMethod("POST");
                                        break;
                                }

                                // Body modes match category 4: an explicit body wins, GET and
                                // DELETE use query parameters, and POST and PUT build a form or
                                // JSON body.
                                if (parameters.containsKey("smf_request_body") && parameters.containsKey("smf_request_body_type")) {
                                    request.addHeader("Content-Type", parameters.getString("smf_request_body_type"), false);
                                    String bodyContent = parameters.getString("smf_request_body");
                                    if (bodyContent != null && bodyContent.length() != 0) {
                                        request.setBody(bodyContent);
                                    }
                                } else if (!"POST".equals(request.method) && !"PUT".equals(request.method)) {
                                    Bundle allParams = new Bundle();
                                    allParams.putAll(parameters);
                                    // SIM values are added after the parameters, so they override
                                    // any caller key with the same name.
                                    allParams.putAll(simParameters);

                                    for (String key : allParams.keySet()) {
                                        if (!SmfRequestHandler.isReservedKey(key)) {
                                            String paramsValue = allParams.getString(key);
                                            if (key.length() != 0 && paramsValue != null && paramsValue.length() != 0) {
                                                request.addParameter(key, paramsValue);
                                            }
                                        }
                                    }
                                } else {
                                    String contentType = parameters.getString("smf_request_body_type", "application/x-www-form-urlencoded");
                                    request.addHeader("Content-Type", contentType, false);
                                    boolean isJson = "application/json".equals(contentType);
                                    JSONObject jsonObject = new JSONObject();
                                    Bundle allParams = new Bundle();
                                    allParams.putAll(parameters);
                                    allParams.putAll(simParameters);
                                    StringBuilder postBodyBuilder = new StringBuilder();
                                    for (String key : allParams.keySet()) {
                                        if (!SmfRequestHandler.isReservedKey(key)) {
                                            String valueFromJson = allParams.getString(key);
                                            if (key.length() != 0 && valueFromJson != null && valueFromJson.length() != 0) {
                                                if (isJson) {
                                                    try {
                                                        jsonObject.put(key, valueFromJson);
                                                    } catch (JSONException e) {
                                                        appContext.getPackageName();
                                                    }
                                                } else {
                                                    // The builder's length decides when to add &, which
                                                    // has the same effect as a first-pair flag. For
                                                    // example, a=1 then b=2 gives a=1&b=2.
                                                    if (postBodyBuilder.length() > 0) {
                                                        postBodyBuilder.append("&");
                                                    }
                                                    try {
                                                        postBodyBuilder.append(URLEncoder.encode(key, "UTF-8"));
                                                        postBodyBuilder.append("=");
                                                        postBodyBuilder.append(URLEncoder.encode(valueFromJson, "UTF-8"));
                                                    } catch (UnsupportedEncodingException e) {
                                                        appContext.getPackageName();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // An empty JSON object or an empty form string leaves the
                                    // request without a body.
                                    if (isJson && jsonObject.length() > 0) {
                                        String finalBody = jsonObject.toString();
                                        request.setBody(finalBody);
                                    } else if (!isJson && postBodyBuilder.length() > 0) {
                                        request.setBody(postBodyBuilder.toString());
                                    }
                                }

                                HttpResponse result = request.execute();
                                if (result == null) {
                                    appContext.getPackageName();
                                    ErrorResponse errorResponse = new ErrorResponse(0);
                                    errorResponse.addErrorMessage("connectivity_failure", 9);
                                    SmfRequestHandler.sendReply(replyTo, parameters, errorResponse.toString());
                                } else if (!result.isSuccessful()) {
                                    // The error body is parsed as JSON. An empty, missing or
                                    // unparsable body becomes an empty object, so the lookups
                                    // below never see a null errorJson.
                                    String errorBody = (String) result.body;
                                    JSONObject errorJson;
                                    if (errorBody != null && errorBody.length() != 0) {
                                        try {
                                            errorJson = new JSONObject(errorBody);
                                        } catch (JSONException e) {
                                            errorJson = new JSONObject();
                                        }
                                    } else {
                                        errorJson = new JSONObject();
                                    }
                                    errorJson.toString();
                                    JSONObject errors = errorJson.optJSONObject("errors");
                                    // When the errors object itself holds an errors key, the
                                    // server's body is forwarded unchanged instead of being
                                    // rebuilt.
                                    if (errors != null && errors.has("errors")) {
                                        SmfRequestHandler.sendReply(replyTo, parameters, errorBody);
                                    } else {
                                        // optString returns "" for missing keys. detail falls back
                                        // to the whole error JSON when systemMessage is empty. For
                                        // example, a body of plain text gives errors null, detail
                                        // "{}" and a null reason code and user message.
                                        String reasonCode = errors != null ? errors.optString("reasonCode") : null;
                                        String systemMessage = errors != null ? errors.optString("systemMessage") : null;
                                        String detail = systemMessage != null && systemMessage.length() != 0
                                                ? systemMessage : errorJson.toString();
                                        String userMessage = errors != null ? errors.optString("userMessage") : null;
                                        // Server errors are wrapped in an ErrorResponse built with
                                        // 1 and carry the HTTP status code. Local failures
                                        // elsewhere use ErrorResponse built with 0.
                                        ErrorResponse errorResponse = new ErrorResponse(1);
                                        errorResponse.addError(result.statusCode, reasonCode, detail, userMessage);
                                        SmfRequestHandler.sendReply(replyTo, parameters, errorResponse.toString());
                                    }
                                } else {
                                    String resultBody = (String) result.body;
                                    // As in category 4, an empty success body is replaced so the
                                    // caller always gets body text.
                                    if (resultBody == null || resultBody.length() == 0) {
                                        result.body = SmfRequestHandler.bundleToJson(null);
                                    }

                                    appContext.getPackageName();
                                    SmfRequestHandler.sendReply(replyTo, parameters, (String) result.body);
                                }
                            }
                            return;
                        }
                        case 7: {
                            int what = message.what;
                            Bundle parameters = message.getData();
                            Messenger replyTo = message.replyTo;
                            // Category 7 accepts only messages whose what is 7.
                            if (what != 7) {
                                appContext.getPackageName();
                                ErrorResponse error = new ErrorResponse(0);
                                error.addErrorMessage("invalid_request_category", 9);
                                SmfRequestHandler.sendReply(replyTo, parameters, error.toString());
                                return;
                            }

                            // Default method is POST, as in the other categories.
                            int method = parameters.getInt("smf_request_method", 1);

                            String endpoint = parameters.getString("smf_api_endpoint");
                            String datToken = parameters.getString("smf_dat_token");
                            String channel = parameters.getString("ms_channel");
                            // DAT token and channel are removed from the Bundle that is later
                            // handed to every reply call; both are used only as headers.
                            parameters.remove("smf_dat_token");
                            parameters.remove("ms_channel");

                            // Same -1 sentinel handling as the other categories.
                            int subIdDefault = parameters.getInt("smf_subscription_id", -1);
                            Integer subId = null;
                            if (subIdDefault != -1) {
                                subId = parameters.getInt("smf_subscription_id");
                            }

                            parameters.remove("smf_subscription_id");

                            if (endpoint == null || endpoint.length() == 0) {
                                appContext.getPackageName();
                                ErrorResponse error = new ErrorResponse(0);
                                error.addErrorMessage("missing_parameter", 3);
                                SmfRequestHandler.sendReply(replyTo, parameters, error.toString());
                                return;
                            }

                            EncryptedPrefs encryptedPrefs = EncryptedPrefs.FACTORY.createEncryptedPrefs(appContext);
                            // A null result from addSimIdentifiers ends the category with no
                            // further reply from this method.
                            Bundle simParameters = SmfRequestHandler.addSimIdentifiers(appContext, parameters, replyTo, subId);
                            if (simParameters != null) {
                                String msisdn = CompatHelper.normalizePhoneNumber(simParameters.getString("msisdn"));
                                simParameters.remove("msisdn");
                                String gid = simParameters.getString("gid1");
                                // Defaulting to "" makes the equality test below work on a
                                // non-null value.
                                if (gid == null) {
                                    gid = "";
                                }
                                simParameters.remove("gid1");

                                // Only gid1 equal to 6D38 gives partner 70; every other value,
                                // including the empty default, gives 71.
                                String partnerId = "6D38".equals(gid) ? "70" : "71";

                                // isWifiEnabled reports whether Wi-Fi is switched on; that alone
                                // chooses between the two network header values.
                                WifiManager wm = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                                String network = (wm.isWifiEnabled()) ? "Wifi" : "LTE";

                                // Same account base URL as category 5, with the endpoint appended.
                                String serviceUrl = encryptedPrefs.getMyAccountUrl().concat(endpoint);

                                HttpRequest request = new HttpRequest(appContext, serviceUrl, subId);
                                request.addHeader("Authorization", "Bearer " + datToken, false);
                                request.addHeader("partnerId", partnerId, false);
                                request.addHeader("channel", channel, false);
                                request.addHeader("source", "unauthenticated", false);
                                request.addHeader("network", network, false);
                                request.addHeader("x-user-msisdn", msisdn, false);
                                request.addHeader("Accept", "*/*", false);
                                // This category always declares a JSON body. Only smf_request_body
                                // is sent; other parameters and SIM values are never added to the
                                // query or body.
                                request.addHeader("Content-Type", "application/json", false);
                                String bodyContent = parameters.getString("smf_request_body");
                                if (bodyContent != null && bodyContent.length() != 0) {
                                    // A body containing < is passed through placeholder resolution
                                    // for the chosen subscription before it is sent; bodies
                                    // without < are sent as given.
                                    if (bodyContent.contains("<")) {
                                        bodyContent = AbstractUtils.resolvePlaceholders(appContext, bodyContent, subId);
                                    }
                                    request.setBody(bodyContent);
                                }

                                // Method mapping is the same as the other categories; here it does
                                // not affect which body is sent.
                                switch (method) {
                                    case 0:
                                        request.setMethod("GET");
                                        break;
                                    case 1:
                                        request.setMethod("POST");
                                        break;
                                    case 2:
                                        request.setMethod("PUT");
                                        break;
                                    case 3:
                                        request.setMethod("DELETE");
                                        break;
                                    default:
                                        request.setMethod("POST");
                                        break;
                                }

                                HttpResponse result = request.execute();
                                if (result == null) {
                                    appContext.getPackageName();
                                    ErrorResponse errorResponse = new ErrorResponse(0);
                                    errorResponse.addErrorMessage("connectivity_failure", 9);
                                    SmfRequestHandler.sendReply(replyTo, parameters, errorResponse.toString());
                                } else if (!result.isSuccessful()) {
                                    // Non-success responses here go to replyWithErrorBody, a
                                    // different helper from the one used by categories 3 and 4.
                                    SmfRequestHandler.replyWithErrorBody(replyTo, parameters, result);
                                } else {
                                    String resultBody = (String) result.body;
                                    if (resultBody == null || resultBody.length() == 0) {
                                        result.body = SmfRequestHandler.bundleToJson(null);
                                    }

                                    appContext.getPackageName();
                                    SmfRequestHandler.sendReply(replyTo, parameters, (String) result.body);
                                }
                            }
                            return;
                        }
                        case 8: {
                            int what = message.what;
                            Bundle parameters = message.getData();
                            Messenger replyTo = message.replyTo;
                            // Category 8 accepts only messages whose what is 8.
                            if (what != 8) {
                                appContext.getPackageName();
                                ErrorResponse error = new ErrorResponse(0);
                                error.addErrorMessage("invalid_request_category", 9);
                                SmfRequestHandler.sendReply(replyTo, parameters, error.toString());
                                return;
                            }

                            // Default method is POST, as in the other categories.
                            int method = parameters.getInt("smf_request_method", 1);

                            String endpoint = parameters.getString("smf_api_endpoint");
                            String datToken = parameters.getString("smf_dat_token");
                            String channel = parameters.getString("ms_channel");
                            // DAT token and channel are read and stripped exactly as in category
                            // 7.
                            parameters.remove("smf_dat_token");
                            parameters.remove("ms_channel");

                            int subIdDefault = parameters.getInt("smf_subscription_id", -1);
                            Integer subId = null;
                            if (subIdDefault != -1) {
                                subId = parameters.getInt("smf_subscription_id");
                            }

                            parameters.remove("smf_subscription_id");

                            if (endpoint == null || endpoint.length() == 0) {
                                appContext.getPackageName();
                                ErrorResponse error = new ErrorResponse(0);
                                error.addErrorMessage("missing_parameter", 3);
                                SmfRequestHandler.sendReply(replyTo, parameters, error.toString());
                                return;
                            }

                            EncryptedPrefs encryptedPrefs = EncryptedPrefs.FACTORY.createEncryptedPrefs(appContext);
                            Bundle simParameters = SmfRequestHandler.addSimIdentifiers(appContext, parameters, replyTo, subId);
                            // A null result from addSimIdentifiers ends the category with no
                            // further reply from this method.
                            if (simParameters != null) {
                                String msisdn = CompatHelper.normalizePhoneNumber(simParameters.getString("msisdn"));
                                simParameters.remove("msisdn");
                                String gid = simParameters.getString("gid1");
                                // A switch on a null String throws NullPointerException, so this
                                // default to "" is required before the switch below.
                                if (gid == null) {
                                    gid = "";
                                }
                                simParameters.remove("gid1");

                                String partnerId;
                                // Three gid1 values map to partner ids; any other value, including
                                // "", sends an empty partnerId header.
                                switch (gid) {
                                    case "544D":
                                        partnerId = "71";
                                        break;
                                    case "1A53":
                                        partnerId = "72";
                                        break;
                                    case "6D38":
                                        partnerId = "70";
                                        break;
                                    default:
                                        partnerId = "";
                                        break;
                                }

                                WifiManager wm = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                                String network = (wm.isWifiEnabled()) ? "Wifi" : "LTE";

                                // URL building matches categories 5 and 7.
                                String serviceUrl = encryptedPrefs.getMyAccountUrl().concat(endpoint);

                                HttpRequest request = new HttpRequest(appContext, serviceUrl, subId);
                                request.addHeader("Authorization", "Bearer " + datToken, false);
                                request.addHeader("partnerId", partnerId, false);
                                request.addHeader("channel", channel, false);
                                request.addHeader("source", "unauthenticated", false);
                                request.addHeader("network", network, false);
                                request.addHeader("x-user-msisdn", msisdn, false);
                                // The only header that differs from category 7 is this fixed flag,
                                // always false.
                                request.addHeader("includeDependentPrefChanges", "false", false);
                                request.addHeader("Accept", "*/*", false);
                                request.addHeader("Content-Type", "application/json", false);
                                String bodyContent = parameters.getString("smf_request_body");
                                if (bodyContent != null && bodyContent.length() != 0) {
                                    // Same placeholder resolution as category 7: only bodies
                                    // containing < are resolved, using subId.
                                    if (bodyContent.contains("<")) {
                                        bodyContent = AbstractUtils.resolvePlaceholders(appContext, bodyContent, subId);
                                    }
                                    request.setBody(bodyContent);
                                }

                                switch (method) {
                                    case 0:
                                        request.setMethod("GET");
                                        break;
                                    case 1:
                                        request.setMethod("POST");
                                        break;
                                    case 2:
                                        request.setMethod("PUT");
                                        break;
                                    case 3:
                                        request.setMethod("DELETE");
                                        break;
                                    default:
                                        request.setMethod("POST");
                                        break;
                                }

                                // Reply handling is identical to category 7.
                                HttpResponse result = request.execute();
                                if (result == null) {
                                    appContext.getPackageName();
                                    ErrorResponse errorResponse = new ErrorResponse(0);
                                    errorResponse.addErrorMessage("connectivity_failure", 9);
                                    SmfRequestHandler.sendReply(replyTo, parameters, errorResponse.toString());
                                } else if (!result.isSuccessful()) {
                                    SmfRequestHandler.replyWithErrorBody(replyTo, parameters, result);
                                } else {
                                    String resultBody = (String) result.body;
                                    if (resultBody == null || resultBody.length() == 0) {
                                        result.body = SmfRequestHandler.bundleToJson(null);
                                    }
                                    appContext.getPackageName();
                                    SmfRequestHandler.sendReply(replyTo, parameters, (String) result.body);
                                }
                            }
                            return;
                        }
                        default: {
                            // This branch serves every selector without its own case, for example
                            // 3 or 6, and it accepts only messages whose what is 3.
                            int what = message.what;
                            Bundle parameters = message.getData();
                            Messenger replyTo = message.replyTo;
                            if (what != 3) {
                                appContext.getPackageName();
                                ErrorResponse error = new ErrorResponse(0);
                                error.addErrorMessage("invalid_request_category", 9);
                                SmfRequestHandler.sendReply(replyTo, parameters, error.toString());
                                return;
                            }

                            // A missing method defaults to 1. Its meaning depends on the API
                            // level, as the switch below shows.
                            int method = parameters.getInt("smf_request_method", 1);

                            String endpoint = parameters.getString("smf_api_endpoint");
                            String oAuthToken = parameters.getString("smf_oauth_token");
                            parameters.remove("smf_oauth_token");

                            // getInt returns 0 when the key is absent. A caller that sends no
                            // level is therefore treated as the oldest SDK, both for the URL path
                            // and for the method mapping.
                            int apiLevel = parameters.getInt("smf_sdk_api_level");
                            parameters.remove("smf_sdk_api_level");

                            // Both versions are kept for the User-Agent header and then stripped
                            // so they are not forwarded as parameters.
                            String sdkVersion = parameters.getString("smf_sdk_version_name", "");
                            String appVersion = parameters.getString("smf_calling_app_version_name", "");
                            parameters.remove("smf_sdk_version_name");
                            parameters.remove("smf_calling_app_version_name");

                            // Same -1 sentinel handling as the other categories.
                            int subIdDefault = parameters.getInt("smf_subscription_id", -1);
                            Integer subId = null;
                            if (subIdDefault != -1) {
                                subId = parameters.getInt("smf_subscription_id");
                            }

                            parameters.remove("smf_subscription_id");

                            // Endpoints containing { are resolved for the chosen subscription. A
                            // resolution failure replies with the ErrorResponse carried by the
                            // exception, or with missing_parameter when it carries none.
                            if (endpoint != null && endpoint.length() != 0 && endpoint.contains("{")) {
                                try {
                                    endpoint = AbstractUtils.resolvePlaceholders(appContext, endpoint, subId);
                                } catch (ApiException e) {
                                    ErrorResponse apiError = e.error;
                                    if (apiError == null) {
                                        ErrorResponse error = new ErrorResponse(0);
                                        error.addErrorMessage("missing_parameter", 3);
                                        SmfRequestHandler.sendReply(replyTo, parameters, error.toString());
                                        return;
                                    }
                                    SmfRequestHandler.sendReply(replyTo, parameters, apiError.toString());
                                    return;
                                }
                            }

                            // Checked after resolution, so an endpoint that resolves to an empty
                            // string is also rejected.
                            if (endpoint == null || endpoint.length() == 0) {
                                appContext.getPackageName();
                                ErrorResponse error = new ErrorResponse(0);
                                error.addErrorMessage("missing_parameter", 3);
                                SmfRequestHandler.sendReply(replyTo, parameters, error.toString());
                                return;
                            }

                            // In this category SIM data is collected before the token is checked.
                            // A null result returns with no further reply from this method.
                            Bundle simParameters = SmfRequestHandler.addSimIdentifiers(appContext, parameters, replyTo, subId);
                            if (simParameters == null) {
                                return;
                            }

                            // Same combined token and method check as category 4, with the same
                            // smf_oauth_token error.
                            if (oAuthToken == null || oAuthToken.length() == 0 || endpoint.length() == 0 || method < 0) {
                                appContext.getPackageName();
                                ErrorResponse error = new ErrorResponse(0);
                                error.addErrorMessage("smf_oauth_token", 3);
                                SmfRequestHandler.sendReply(replyTo, parameters, error.toString());
                                return;
                            }

                            EncryptedPrefs encryptedPrefs = EncryptedPrefs.FACTORY.createEncryptedPrefs(appContext);
                            String baseUrl = encryptedPrefs.getServerUrl();
                            // Newer SDK levels append the path segment to the base URL, older ones put it into the endpoint
                            if (apiLevel >= 9) {
                                baseUrl = baseUrl.concat(encryptedPrefs.getQuvPath());
                            } else {
                                // For example, at level 8 an endpoint of /quv/lines becomes the
                                // stored path followed by /lines. replace swaps every occurrence,
                                // not just the first.
                                endpoint = endpoint.replace("/quv", encryptedPrefs.getQuvPath());
                            }
                            // The base URL and endpoint are joined only after the path segment has
                            // been placed in one of them.
                            String serviceUrl = ErrorReplier.concat(baseUrl, endpoint);

                            // The token is parsed after the URL is built; a null result still
                            // stops the request before any network call.
                            OAuthToken token = AbstractUtils.parseTokenJson(appContext, oAuthToken);
                            if (token == null) {
                                appContext.getPackageName();
                                ErrorResponse error = new ErrorResponse(0);
                                error.addErrorMessage("invalid_token", 1);
                                SmfRequestHandler.sendReply(replyTo, parameters, error.toString());
                                return;
                            }

                            HttpRequest request = new HttpRequest(appContext, serviceUrl, subId);
                            // The request is stamped with the current time in HttpRequest's shared
                            // date format.
                            request.addHeader("x-spr-date", HttpRequest.httpDateFormat.format(new Date()), false);
                            request.addHeader("User-Agent", AbstractUtils.buildUserAgent(sdkVersion, appVersion), true);

                            // Before SDK level 4, method 1 meant PUT and other non-GET methods meant POST
                            switch (method) {
                                case 0:
                                    request.setMethod("GET");
                                    break;
                                // For example, method 1 with no level key (level 0) gives PUT, and
                                // at level 4 or above gives POST.
                                case 1:
                                    if (apiLevel < 4) {
                                        request.setMethod("PUT");
                                    } else {
                                        request.setMethod("POST");
                                    }
                                    break;
                                case 3:
                                    request.setMethod("DELETE");
                                    break;
                                default:
                                    // Method 2 has no case of its own and lands here, as does any
                                    // value above 3. For example, method 2 at level 5 gives PUT
                                    // and at level 3 gives POST.
                                    if (apiLevel >= 4) {
                                        request.setMethod("PUT");
                                    } else {
                                        request.setMethod("POST");
                                    }
                                    break;
                            }

                            // Body modes match categories 4 and 5, but they depend on the
                            // level-dependent method chosen above.
                            if (parameters.containsKey("smf_request_body") && parameters.containsKey("smf_request_body_type")) {
                                request.addHeader("Content-Type", parameters.getString("smf_request_body_type"), false);
                                String bodyContent = parameters.getString("smf_request_body");
                                if (bodyContent != null && bodyContent.length() != 0) {
                                    request.setBody(bodyContent);
                                }
                            } else if (!"POST".equals(request.method) && !"PUT".equals(request.method)) {
                                Bundle allParams = new Bundle();
                                allParams.putAll(parameters);
                                // SIM values are added after the parameters and override caller
                                // keys with the same name.
                                allParams.putAll(simParameters);

                                for (String key : allParams.keySet()) {
                                    if (!SmfRequestHandler.isReservedKey(key)) {
                                        String paramsValue = allParams.getString(key);
                                        if (key.length() != 0 && paramsValue != null && paramsValue.length() != 0) {
                                            request.addParameter(key, paramsValue);
                                        }
                                    }
                                }
                            } else {
                                String contentType = parameters.getString("smf_request_body_type", "application/x-www-form-urlencoded");
                                request.addHeader("Content-Type", contentType, false);
                                boolean isJson = "application/json".equals(contentType);
                                StringBuilder postBodyBuilder = new StringBuilder();
                                JSONObject jsonObject = new JSONObject();
                                Bundle allParams = new Bundle();
                                allParams.putAll(parameters);
                                allParams.putAll(simParameters);
                                // Marks the first form pair so that & is written only between
                                // pairs, as in category 4.
                                boolean firstParam = true;

                                for (String key : allParams.keySet()) {
                                    if (!SmfRequestHandler.isReservedKey(key)) {
                                        String valueFromJson = allParams.getString(key);
                                        if (key.length() != 0 && valueFromJson != null && valueFromJson.length() != 0) {
                                            if (isJson) {
                                                try {
                                                    jsonObject.put(key, valueFromJson);
                                                } catch (JSONException e) {
                                                    appContext.getPackageName();
                                                }
                                            } else {
                                                if (firstParam) {
                                                    firstParam = false;
                                                } else {
                                                    postBodyBuilder.append("&");
                                                }

                                                try {
                                                    postBodyBuilder.append(URLEncoder.encode(key, "UTF-8"));
                                                    postBodyBuilder.append("=");
                                                    String encoded = URLEncoder.encode(valueFromJson, "UTF-8");
                                                    postBodyBuilder.append(encoded);
                                                } catch (UnsupportedEncodingException e) {
                                                    appContext.getPackageName();
                                                }
                                            }
                                        }
                                    }
                                }

                                // An empty JSON object or an empty form string leaves the request
                                // without a body.
                                if (isJson && jsonObject.length() > 0) {
                                    String finalBody = jsonObject.toString();
                                    request.setBody(finalBody);
                                } else if (!isJson) {
                                    String postBody = postBodyBuilder.toString();
                                    if (postBody.length() > 0) {
                                        String finalBody = postBodyBuilder.toString();
                                        request.setBody(finalBody);
                                    }
                                }
                            }

                            // createAuthorization receives the finished request, so it runs only
                            // after the method, URL and body are set. Moving it earlier would hand
                            // it an incomplete request.
                            String authorization = AuthUtils.createAuthorization(token, request);
                            // A null or empty authorization stops the request with invalid_token
                            // before any network call.
                            if (authorization != null && authorization.length() != 0) {
                                request.addHeader("Authorization", authorization, false);
                                // Reply handling matches category 4: null means
                                // connectivity_failure, and non-success statuses go to
                                // replyWithErrorResponse.
                                HttpResponse result = request.execute();
                                if (result == null) {
                                    appContext.getPackageName();
                                    ErrorResponse errorResponse = new ErrorResponse(0);
                                    errorResponse.addErrorMessage("connectivity_failure", 9);
                                    SmfRequestHandler.sendReply(replyTo, parameters, errorResponse.toString());
                                } else if (!result.isSuccessful()) {
                                    SmfRequestHandler.replyWithErrorResponse(replyTo, parameters, result);
                                } else {
                                    String resultBody = (String) result.body;
                                    // An empty success body is replaced, as in the other
                                    // categories.
                                    if (resultBody == null || resultBody.length() == 0) {
                                        result.body = SmfRequestHandler.bundleToJson(null);
                                    }

                                    appContext.getPackageName();
                                    SmfRequestHandler.sendReply(replyTo, parameters, (String) result.body);
                                }
                            } else {
                                appContext.getPackageName();
                                ErrorResponse error = new ErrorResponse(0);
                                error.addErrorMessage("invalid_token", 1);
                                SmfRequestHandler.sendReply(replyTo, parameters, error.toString());
                            }
                            return;
                        }
                    }
                    // Reached only after selectors 1 and 2; every other category returns from
                    // inside its own case.
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Passes checked exceptions from the request helpers on unchanged
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * The unchecked cast to a type variable makes the compiler treat the throw as declaring only
     * T, which is inferred as RuntimeException at the call site. At run time the original
     * Throwable, checked or not, is thrown unchanged. The return type lets callers write throw,
     * but the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
