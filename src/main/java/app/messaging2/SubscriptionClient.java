/*
 * A client for one subscription, or for none when built by create. It asks the server for an
 * entitlement token through ApiRequestClient and reduces the answer to a small int status. It also
 * opens the wifi-calling management screen in the trusted package, passing the OAuth token and
 * subscription id as extras.
 */
package app.messaging2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.auth2.Credential;
import app.auth2.OAuthToken;
import app.carrier.PackageChecks;
import app.api.ProvisioningApi;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubscriptionClient extends ProvisioningApi {
    public static final ComponentFactory FACTORY = new ComponentFactory();
    public final Integer subscriptionId;
    public final ApiRequestClient api;

    /**
     * api comes from the ComponentFactory held in ApiRequestClient.serializer, which builds it
     * from the application context.
     */
    public SubscriptionClient(Context context, Integer num) {
        super(context.getApplicationContext());
        this.subscriptionId = num;
        ComponentFactory factory = ApiRequestClient.serializer;
        Context applicationContext = context.getApplicationContext();
        this.api = factory.createApi(applicationContext);
    }

    public static final SubscriptionClient create(Context context) {
        synchronized (FACTORY) {
            return new SubscriptionClient(context, (Integer) null);
        }
    }

    /**
     * Maps the reply to a status. -3 stands for no reply, unreadable data or unrecognized errors;
     * for an error reply the first error code decides, with 5 giving -2, 6 giving -1 and 10 giving
     * 2. A successful reply uses the ap2004 object: an EntitlementStatus other than 1 gives 2, and
     * otherwise the result is 1 only when AddrStatus and TC_Status are also 1, else 0. For
     * example, the values 1, 1 and 0 give 0.
     */
    public final int getEntitlementStatus(OAuthToken oAuthToken, boolean z) {
        int i;
        JSONObject requestToken = this.api.requestToken(oAuthToken, z, this.subscriptionId);
        if (requestToken != null) {
            if (requestToken.has("errors")) {
                ArrayList errors = ResponseBase.parseErrors(requestToken).errors;
                if (errors == null || errors.isEmpty()) {
                    return -3;
                }
                switch (((ErrorDetail) errors.get(0)).code) {
                    case 5:
                        return -2;
                    case 6:
                        return -1;
                    case 10:
                        return 2;
                    default:
                        return -3;
                }
            }
            try {
                JSONObject jSONObject = requestToken.getJSONObject("ap2004");
                int entitlementStatus = jSONObject.getInt("EntitlementStatus");
                int addrStatus = jSONObject.getInt("AddrStatus");
                int tcStatus = jSONObject.getInt("TC_Status");
                if (entitlementStatus == 1) {
                    i = (addrStatus == 1 && tcStatus == 1) ? 1 : 0;
                } else {
                    i = 2;
                }
                return i;
            } catch (JSONException e) {
                return -3;
            }
        }
        return -3;
    }

    public final boolean startManageWifiCalling(Credential credential, Activity activity) {
        Intent intent = new Intent("com.evdaro.ms.smf.action.MANAGE_WIFI_CALLING");
        // The inherited service field must be a ServiceBridge, and only its application context is
        // used.
        Context context = ((ServiceBridge) this.service).context;
        String findTrustedPackage = PackageChecks.findTrustedPackage(context);
        // The intent targets the trusted package, or the calling activity's own package when none
        // is found.
        if (findTrustedPackage == null || findTrustedPackage.length() == 0) {
            intent.setPackage(activity.getPackageName());
        } else {
            intent.setPackage(findTrustedPackage);
        }
        if (credential != null) {
            // The credential must be an OAuthToken, because any other Credential type fails this
            // cast with ClassCastException.
            intent.putExtra("smf_oauth_token", ((OAuthToken) credential).toJson());
        }
        if (this.subscriptionId != null) {
            intent.putExtra("smf_subscription_id", this.subscriptionId.intValue());
        }
        try {
            // Returns false if no activity handles the intent; otherwise the result arrives in the
            // activity's onActivityResult with request code 1002.
            activity.startActivityForResult(intent, 1002);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
