/*
 * Performs a client-credentials OAuth grant through the service bridge and can cache the resulting
 * token. The caller sets clientId and clientSecret before calling requestClientCredentials, which
 * decrypts them with AuthUtils and sends message code 1. Version fields are added only when the
 * target package reports an SDK version above 11. A reply holding "errors" becomes an
 * ApiException; otherwise the parsed token is marked with its grant type and added to a
 * TokenCache, since storeToken is always true here.
 */
package app.messaging2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import app.api.ProvisioningApi;
import app.auth.AbstractUtils;
import app.auth.AuthUtils;
import app.auth2.OAuthToken;
import app.auth2.TokenCache;
import app.carrier.PackageChecks;
import app.util.ApiException;

public final class ClientCredentialsAuth extends ProvisioningApi {
    public final Context appContext;
    public String clientId;
    public String clientSecret;
    public final ManagedClient tokenStore;
    public final boolean storeToken;
    
    /**
     * The ManagedClient is built while holding ComponentFactory.INSTANCE; its service context is
     * later used to find the target package.
     */
    public ClientCredentialsAuth(Context ctxt) { 
        super(ctxt.getApplicationContext().getApplicationContext());
        
        Context app = ctxt.getApplicationContext();
        appContext = app.getApplicationContext();

        ManagedClient client;
        synchronized (ComponentFactory.INSTANCE) {
            Context app2 = app.getApplicationContext();
            client = new ManagedClient(app2.getApplicationContext());
        }
        tokenStore = client;
        
        this.storeToken = true;
    }

    public final OAuthToken requestClientCredentials() throws ApiException {
        OAuthToken token = null;
        // Both conditions reduce to "non-null and non-empty"; if either the id or the secret
        // fails, no message is sent and null is returned.
        if (clientId != null && (clientId == null || clientId.length() != 0)) {
            if (clientSecret != null && (clientSecret == null ||  clientSecret.length() != 0)) {
                Message msg = ((ServiceBridge) this.service).workerHandler.obtainMessage(1);
                Bundle bundle = new Bundle();
                bundle.putInt("smf_transaction_id", 0);
                bundle.putString("smf_oauth_client_id", AuthUtils.decrypt(appContext, clientId));
                bundle.putString("smf_oauth_client_secret", AuthUtils.decrypt(appContext, clientSecret));
                bundle.putString("smf_oauth_grant_type", "client_credentials");
                Context context = ((ServiceBridge) tokenStore.service).context;

                String packageName = PackageChecks.findTrustedPackage(context);
                // The default of 20 applies only when no trusted package is found, so the version
                // fields are then sent.
                int sdk_version = 20;

                if (packageName != null && packageName.length() != 0) {
                    PackageManager packageManager = context.getPackageManager();
                    // Once a package is found, the version is unknown (-1) unless its manifest
                    // meta-data holds the key. For example, a missing key leaves -1, and a value
                    // of 11 also suppresses the version fields.
                    sdk_version = -1;
                    try {
                        // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData
                        // to be filled in.
                        ApplicationInfo packageInfo = packageManager.getApplicationInfo(packageName, 128);
                        Bundle bundle2 = packageInfo.metaData;
                        boolean hasVersion = (bundle2 != null && bundle2.containsKey("com.evdaro.ms.smf.sdk_version"));
                        if (hasVersion)
                            sdk_version = bundle2.getInt("com.evdaro.ms.smf.sdk_version", -1);
                    } catch (Exception ignored) {
                        // The version stays unknown (-1)
                    }
                } else {
                    sdk_version = 20;
                }
                // Version fields are only sent to services newer than SDK version 11
                if (sdk_version > 11) {
                    String versionName = "";
                    try {
                        // The calling app's own versionName is used; if the lookup fails, an empty
                        // string is sent.
                        String v = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
                        versionName = v;
                    } catch (Exception ignored) {}
                    bundle.putString("smf_sdk_version_name", "1.0.1");
                    bundle.putString("smf_calling_app_version_name", versionName);
                }

                msg.setData(bundle);
                JSONObject response = ((ServiceBridge) this.service).sendAndAwaitReply(msg);

                // A null reply skips all parsing, so null is returned without an exception.
                if (response != null) {
                    if (response.has("errors")) {
                        throw new ApiException(ResponseBase.parseErrors(response));
                    }
                
                    String str = OAuthToken.TAG;
                    // parseToken may return null, and in that case the null token is returned as
                    // is.
                    OAuthToken t = AbstractUtils.parseToken(appContext, response);
                    token = t;
                    if (t != null) {
                        token.grantType = "client_credentials";
                        
                        if (this.storeToken) {

                            Context context1 = appContext;
                            TokenCache tc;
                            // TokenCache is created while holding TokenCache.lock.
                            synchronized (TokenCache.lock) {
                                // A new TokenCache is created on each call.
                                tc = new TokenCache(context1);
                            }
                            // A token the cache does not accept is not returned; a
                            // ApiException with code 13 is thrown instead.
                            if (!tc.addToken(token)) {

                                String json = token.toJson();
                                ErrorResponse error = null;
    
                                // If the token has no JSON form, the ApiException carries a null
                                // error response.
                                if (json != null) {
                                    error = new ErrorResponse(0);
                                    error.addErrorMessage(json, 13);
                                }

                                throw new ApiException(error);
                            }
                        }
                    }
                }
            }
            // Reached when clientId passes its check; token is null unless a reply was parsed.
            return token;
        }
        
        return token;
    }
}
