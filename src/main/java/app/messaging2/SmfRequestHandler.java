package app.messaging2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.auth.AbstractUtils;
import app.auth.AuthUtils;
import app.auth2.OAuthToken;
import app.carrier.SimInfoReader;
import app.http.HttpRequest;
import app.tasks.HttpResponse;

import com.valsaro.dm.ms.activities.VowifiEnablement;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SMF request side: holds the in-process WorkerHost (WorkerHost.FACTORY) and sends the replies.
 * A reply carries the original request bundle under "smf_original_request" (its
 * "smf_unique_id" ties it to the waiting call, see ServiceBridge) and the JSON text under
 * "smf_response_body".
 */
public final class SmfRequestHandler {

    /** The one WorkerHost of the process, made on first use. */
    public final WorkerHost getInstance(Context context) {
        WorkerHost host = WorkerHost.instance;
        if (host == null) {
            synchronized (this) {
                host = WorkerHost.instance;
                if (host == null) {
                    host = new WorkerHost(context);
                    WorkerHost.instance = host;
                }
            }
        }
        return host;
    }

    /** Without replyTo nothing is sent; a caller that has gone away is ignored. */
    public static void sendReply(Messenger replyTo, Bundle request, String body) {
        if (replyTo == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putBundle("smf_original_request", request);
        data.putString("smf_response_body", body);
        Message reply = Message.obtain();
        reply.setData(data);
        try {
            replyTo.send(reply);
        } catch (RemoteException e) {
        }
    }

    /** Replies a format 0 error with one entry: the code and the message. */
    public static void sendError(int code, String message, Messenger replyTo, Bundle request) {
        ErrorResponse error = new ErrorResponse(0);
        error.addErrorMessage(message, code);
        sendReply(replyTo, request, error.toString());
    }

    /** The bundle's entries as a JSON object; null gives "{}". */
    public static String bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException e) {
                }
            }
        }
        return json.toString();
    }

    /** The request's own control keys ("smf_...") are not passed on to the carrier server. */
    public static boolean isReservedKey(String key) {
        return key.startsWith("smf_");
    }

    /**
     * A failed call to the account server: a body that already holds "errors" goes back as it is,
     * otherwise a format 1 entry is built from the status code and the body's error fields.
     */
    public static void replyWithErrorBody(Messenger replyTo, Bundle request, HttpResponse response) {
        String body = (String) response.body;
        JSONObject json = parse(body);
        JSONObject errors = json.optJSONObject("errors");
        if (errors != null && errors.has("errors")) {
            sendReply(replyTo, request, body);
            return;
        }
        String reasonCode = errors != null ? errors.optString("reasonCode") : null;
        String systemMessage = errors != null ? errors.optString("systemMessage") : null;
        String detail = systemMessage != null && systemMessage.length() != 0 ? systemMessage : json.toString();
        String userMessage = errors != null ? errors.optString("userMessage") : null;
        ErrorResponse error = new ErrorResponse(1);
        error.addError(response.statusCode, reasonCode, detail, userMessage);
        sendReply(replyTo, request, error.toString());
    }

    /**
     * A failed call to the API server: its "errors" list is passed on in format 0; without one a
     * single entry with the status code and the body text is sent.
     */
    public static void replyWithErrorResponse(Messenger replyTo, Bundle request, HttpResponse response) {
        String body = (String) response.body;
        ErrorResponse error = ResponseBase.parseErrors(parse(body));
        if (error.errors.isEmpty()) {
            error.addDetailedError(response.statusCode, null, body, null, null, null);
        }
        sendReply(replyTo, request, error.toString());
    }

    /**
     * True when the DAT token does not grant access: none given, or not an unexpired token of the
     * expected issuer and audience (VowifiEnablement.isTokenValid). Sends no reply: the callers go
     * on to the OAuth scope check, which replies.
     */
    public static boolean checkDatToken(Context context, Messenger replyTo, Bundle request, String datToken) {
        if (datToken == null || datToken.length() == 0) {
            return true;
        }
        try {
            return !VowifiEnablement.isTokenValid(context, datToken);
        } catch (Exception e) {
            return true;
        }
    }

    /** checkScopes for one scope. */
    public static boolean checkScope(Context context, Messenger replyTo, Bundle request, OAuthToken token, String scope, Integer subscriptionId) {
        return checkScopes(context, replyTo, request, token, Collections.singletonList(scope), subscriptionId);
    }

    /**
     * True when access is denied: the token is missing or holds none of the scopes. Then the
     * "invalid_token" error (code 1) is sent, so the caller only returns.
     */
    public static boolean checkScopes(Context context, Messenger replyTo, Bundle request, OAuthToken token, List<String> scopes, Integer subscriptionId) {
        if (!lacksRequiredScopes(context, replyTo, request, token, scopes, subscriptionId)) {
            return false;
        }
        sendError(1, "invalid_token", replyTo, request);
        return true;
    }

    /** True when the token is missing or holds none of the given scopes; sends no reply. */
    public static boolean lacksRequiredScopes(Context context, Messenger replyTo, Bundle request, OAuthToken token, List<String> scopes, Integer subscriptionId) {
        if (token == null || token.scopes == null) {
            return true;
        }
        for (String scope : scopes) {
            if (token.scopes.contains(scope)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The SIM's "msisdn" and "gid1" for the subscription (the callers read and remove both). A SIM
     * without a number gets the "msisdn" missing_parameter error (code 3) and null.
     */
    public static Bundle addSimIdentifiers(Context context, Bundle request, Messenger replyTo, Integer subscriptionId) {
        SimInfoReader sim = SimInfoReader.FACTORY.createForSubscription(context, subscriptionId);
        String msisdn = sim.getMsisdn();
        if (msisdn == null || msisdn.length() == 0) {
            sendError(3, "msisdn", replyTo, request);
            return null;
        }
        Bundle identifiers = new Bundle();
        identifiers.putString("msisdn", msisdn);
        String gid1 = sim.getGid1();
        identifiers.putString("gid1", gid1 == null ? "" : gid1);
        return identifiers;
    }

    /**
     * Request what 1: an OAuth token for the client (transaction 0, "smf_oauth_client_id",
     * "smf_oauth_client_secret", "smf_oauth_grant_type"), POSTed form-encoded to the account
     * server's "/oauth2/token" beside the "/oauth2/authorize" page that OAuthAuthorize opens. The
     * token JSON is the reply.
     */
    public static void handleServiceRequest(Context context, Message message) {
        Bundle request = message.getData();
        Messenger replyTo = message.replyTo;
        if (message.what != 1) {
            sendError(9, "invalid_request_category", replyTo, request);
            return;
        }
        String clientId = request.getString("smf_oauth_client_id");
        String clientSecret = request.getString("smf_oauth_client_secret");
        String grantType = request.getString("smf_oauth_grant_type");
        if (clientId == null || clientId.length() == 0 || clientSecret == null || clientSecret.length() == 0
                || grantType == null || grantType.length() == 0) {
            sendError(3, "missing_parameter", replyTo, request);
            return;
        }
        EncryptedPrefs prefs = EncryptedPrefs.FACTORY.createEncryptedPrefs(context);
        HttpRequest http = new HttpRequest(context, prefs.getServerUrl() + prefs.getQuvPath() + "/oauth2/token", null);
        http.setMethod("POST");
        http.addHeader("x-spr-date", HttpRequest.httpDateFormat.format(new Date()), false);
        http.addHeader("Content-Type", "application/x-www-form-urlencoded", false);
        try {
            http.setBody("grant_type=" + java.net.URLEncoder.encode(grantType, "UTF-8")
                    + "&client_id=" + java.net.URLEncoder.encode(clientId, "UTF-8")
                    + "&client_secret=" + java.net.URLEncoder.encode(clientSecret, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        replyWith(http.execute(), replyTo, request);
    }

    /**
     * Request what 2: a service's data ("service_name", e.g. "ap2004", and "force") fetched with
     * the caller's OAuth token ("smf_oauth_token") or DAT token ("smf_dat_token") from the
     * account server's "/smf/2.0/service", next to the "/smf/2.0/validate" check.
     */
    public static void handleHttpRequest(Context context, Message message) {
        Bundle request = message.getData();
        Messenger replyTo = message.replyTo;
        if (message.what != 2) {
            sendError(9, "invalid_request_category", replyTo, request);
            return;
        }
        String serviceName = request.getString("service_name");
        if (serviceName == null || serviceName.length() == 0) {
            sendError(3, "missing_parameter", replyTo, request);
            return;
        }
        int subId = request.getInt("smf_subscription_id", -1);
        Integer subscriptionId = subId == -1 ? null : subId;
        EncryptedPrefs prefs = EncryptedPrefs.FACTORY.createEncryptedPrefs(context);
        HttpRequest http = new HttpRequest(context, prefs.getServerUrl() + prefs.getQuvPath() + "/smf/2.0/service", subscriptionId);
        http.setMethod("GET");
        http.addHeader("x-spr-date", HttpRequest.httpDateFormat.format(new Date()), false);
        http.addParameter("service_name", serviceName);
        http.addParameter("force", String.valueOf(request.getBoolean("force")));
        String datToken = request.getString("smf_dat_token");
        String authorization;
        if (datToken != null && datToken.length() != 0) {
            authorization = "Bearer " + datToken;
        } else {
            authorization = AuthUtils.createAuthorization(
                    AbstractUtils.parseTokenJson(context, request.getString("smf_oauth_token")), http);
        }
        if (authorization == null || authorization.length() == 0) {
            sendError(1, "invalid_token", replyTo, request);
            return;
        }
        http.addHeader("Authorization", authorization, false);
        replyWith(http.execute(), replyTo, request);
    }

    private static void replyWith(HttpResponse response, Messenger replyTo, Bundle request) {
        if (response == null) {
            sendError(9, "connectivity_failure", replyTo, request);
        } else if (!response.isSuccessful()) {
            replyWithErrorResponse(replyTo, request, response);
        } else {
            String body = (String) response.body;
            sendReply(replyTo, request, body == null || body.length() == 0 ? bundleToJson(null) : body);
        }
    }

    private static JSONObject parse(String body) {
        if (body == null || body.length() == 0) {
            return new JSONObject();
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
