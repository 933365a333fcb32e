/*
 * Builds the API client and the encrypted preference stores, each under this factory's lock, so
 * concurrent callers create instances one at a time; the API client always receives the
 * application context.
 */
package app.messaging2;

import android.content.Context;

public final class ComponentFactory {
    public static final ComponentFactory INSTANCE = new ComponentFactory();

    public final ApiRequestClient createApi(Context context) {
        ApiRequestClient client;
        synchronized (this) {
            Context applicationContext = context.getApplicationContext();
            client = new ApiRequestClient(applicationContext);
        }
        return client;
    }

    public final EncryptedPrefs createEncryptedPrefs(Context context) {
        EncryptedPrefs prefs;
        synchronized (this) {
            // The caller's context is passed unchanged, and EncryptedPrefs hands it to every store
            // it opens.
            prefs = new EncryptedPrefs(context);
        }
        return prefs;
    }
}
