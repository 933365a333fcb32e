/*
 * Supplies an OAuth client-credentials token. It reuses one from the shared TokenCache while that
 * token is unexpired, and otherwise requests a new one through mApiClient and adds it to the
 * cache. The search runs under TokenCache.lock. Expired tokens without a refresh token are removed
 * along the way, and the cache is persisted after each removal.
 */
package app.wfc.prefs;

import android.util.Log;
import app.messaging2.ClientCredentialsAuth;
import app.auth2.Credential;
import app.auth2.OAuthToken;
import app.auth2.TokenCache;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public final class WfcTokenManager {
    public static final String TAG = "[UNWFC]-- ".concat(WfcTokenManager.class.getSimpleName());
    public boolean wfcEnabled;
    public Context context;
    /**
     * Read by WfcRegistrationListener, which starts an address task only while this is false.
     */
    public boolean requested;
    public ClientCredentialsAuth mApiClient;
    public TokenCache mTokenStore;

    public final OAuthToken getClientCredentialsToken() {
        TokenCache tokenStore = this.mTokenStore;
        Credential credential;
        // Iterating over a copy lets entries be removed from TokenCache.tokens inside the loop
        // without disturbing the iteration.
        synchronized (TokenCache.lock) {
            // Find a cached client-credentials token that is still valid or can be refreshed
            Iterator iterator = new ArrayList<>(TokenCache.tokens).iterator();
            while (true) {
                if (iterator.hasNext()) {
                    credential = (Credential) iterator.next();
                    if (!java.util.Objects.equals("client_credentials", ((OAuthToken) credential).grantType)) {
                        continue;
                    }
                    OAuthToken cached = (OAuthToken) credential;
                    // issuedAt and expiresIn are compared with seconds since the epoch. A token
                    // issued at 1000 with expiresIn 3600 is reused while the clock reads below
                    // 4600.
                    if (cached.issuedAt + cached.expiresIn > System.currentTimeMillis() / 1000L) {
                        break;
                    }
                    String refreshToken = ((OAuthToken) credential).refreshToken;
                    if (refreshToken == null || refreshToken.length() == 0) {
                        // Expired and not refreshable: drop it from the cache
                        synchronized (TokenCache.lock) {
                            if (TokenCache.tokens.remove(credential)) {
                                tokenStore.persist();
                                continue;
                            }
                            Context storeContext = (Context) tokenStore.contextRef.get();
                            if (storeContext != null) {
                                storeContext.getPackageName();
                            }
                            continue;
                        }
                    }
                    // An expired token that has a refresh token ends the search, but the check
                    // below still treats it as expired and requests a new token.
                    break;
                } else {
                    Context storeContext = (Context) tokenStore.contextRef.get();
                    if (storeContext != null) {
                        storeContext.getPackageName();
                    }
                    credential = null;
                    break;
                }
            }
        }
        OAuthToken token;
        // Also true when the loop found nothing. The log prints true only when an expired cached
        // token was found.
        if (credential == null || (token = (OAuthToken) credential).issuedAt + token.expiresIn <= System.currentTimeMillis() / 1000L) {
            Log.i(TAG, new StringBuilder("Requesting new token, is token invalid? ").append(credential != null).toString());
            try {
                token = this.mApiClient.requestClientCredentials();
                if (token != null) {
                    this.mTokenStore.addToken(token);
                }
            } catch (Exception e) {
                Log.e(TAG, "getClientCredentialsToken, Exception is: " + e.getMessage());
                // Any request failure returns null, which WfcStatusAsyncTask treats as an error. A
                // null token from the request is returned without being cached.
                return null;
            }
        }
        return token;
    }
}
