package app.messaging2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.tasks.HttpResponse;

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
