/*
 * Loads every stored token from the "oauth" SharedPreferences file into a static list at
 * construction, decrypting each value and parsing it as JSON. Entries that decrypt to an empty
 * string or fail to parse are skipped. persist rewrites the file from the list, and addToken
 * appends a token and then persists. Both of these methods run under one static lock, but the
 * constructor does not take it.
 */
package app.auth2;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import app.auth.AbstractUtils;
import app.auth.AuthUtils;
import kotlin.jvm.internal.Intrinsics;
import crypto.CardUtil;

/** @noinspection ALL*/
public final class TokenCache {
    /**
     * Shared by every instance; addToken and persist synchronize on it.
     */
    public static final CardUtil lock = new CardUtil();
    /**
     * Static, so all instances share one list, and each constructor call replaces it with a
     * freshly loaded one.
     */
    public static ArrayList tokens = new ArrayList();

    /**
     * Holds the application context weakly. persist returns false once the context has been
     * cleared.
     */
    public final WeakReference contextRef;
    public final SharedPreferences prefs;

    public TokenCache(Context context) {
        contextRef = new WeakReference(context.getApplicationContext());

        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("oauth", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(prefs, "");
        this.prefs = prefs;

        tokens = new ArrayList();

        Map all;
        // Missing or empty preferences leave the list empty.
        if ((all = prefs.getAll()) != null && !all.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) (all.entrySet())) {
                Intrinsics.checkNotNull(entry.getValue());
                // Only the value is read: it holds the encrypted JSON of one token, and the key is
                // ignored when loading.
                String json = AuthUtils.decrypt(context, (String) entry.getValue());
                if (json.length() == 0) {
                    context.getPackageName();
                    continue;
                }

                String tag = OAuthToken.TAG;
                // A null result means the JSON could not be turned into a token, and that entry is
                // dropped.
                OAuthToken token = AbstractUtils.parseTokenJson(context, json);
                if (token == null) {
                    context.getPackageName();
                    continue;
                }

                tokens.add(token);
            }

            tokens.size();
            context.getPackageName();
        } else {
            context.getPackageName();
        }
    }

    /** @noinspection UnusedReturnValue*/
    public final boolean persist() {
        synchronized (lock) {
            SharedPreferences.Editor editor = prefs.edit();
            // Because the file is cleared before writing, tokens no longer in the list also
            // disappear from storage once the commit succeeds.
            editor.clear();

            Context context = (Context) this.contextRef.get();
            if (context != null) {
                for (Object tok : tokens) {
                    String accessToken = ((OAuthToken) tok).accessToken;
                    context.getPackageName();

                    // The key is the encrypted access token and the value is the encrypted JSON,
                    // which is the same layout the constructor reads back.
                    String key = AuthUtils.encrypt(context, ((OAuthToken) tok).accessToken);
                    String value = AuthUtils.encrypt(context, ((OAuthToken) tok).toJson());
                    // Entries whose key or value encrypted to an empty string are left out of the
                    // file.
                    if (key.length() == 0 || value.length() == 0) {
                        context.getPackageName();
                        continue;
                    }

                    editor.putString(key, value);
                }

                // commit writes synchronously, and its success flag becomes the method's result.
                return editor.commit();
            }

            return false;
        }
    }

    public final boolean addToken(OAuthToken token) {
        boolean result;
        synchronized (lock) {
            if (!tokens.add(token)) {
                Context context = (Context) this.contextRef.get();
                if (context != null) {
                    context.getPackageName();
                }
                return false;
            }

            // The new token is written together with all the others, so the result reports whether
            // the whole rewrite committed.
            boolean persist = persist();
            result = persist;
        }

        return result;
    }
}
