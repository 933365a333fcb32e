/*
 * Sends a token request to the bound service and returns its JSON reply. requestToken gathers the
 * service name, force flag and optional subscription id, merges them into a request with
 * transaction id 1 and, when a credential is given, its JSON, then sends it as message code 2
 * through the bridge's worker handler.
 */
package app.messaging2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import app.api.ProvisioningApi;
import app.auth2.Credential;
import app.auth2.OAuthToken;

public final class ApiRequestClient extends ProvisioningApi {
    public static final ComponentFactory serializer = new ComponentFactory();
 

    public final JSONObject requestToken(Credential credential, boolean force, Integer subscriptionId) {
        Bundle params = new Bundle();
        params.putString("service_name", "ap2004");
        params.putBoolean("force", force);
        if (subscriptionId != null) {
            params.putInt("smf_subscription_id", subscriptionId.intValue());
        }
        // The inherited service must be a ServiceBridge, and a non-null credential must be an
        // OAuthToken, or these casts throw ClassCastException.
        ServiceBridge bridge = (ServiceBridge) this.service;
        Message message = bridge.workerHandler.obtainMessage(2);
        Bundle request = new Bundle();
        request.putInt("smf_transaction_id", 1);
        if (credential != null) {
            request.putString("smf_oauth_token", ((OAuthToken) credential).toJson());
        }
        if (!params.isEmpty()) {
            request.putAll(params);
        }
        message.setData(request);
        return bridge.sendAndAwaitReply(message);
    }

    public ApiRequestClient(Context context) {
         super(context);
    }
}
