/*
 * Holds one OAuth token's fields and serializes them to a JSON string, decrypting the stored
 * secret through AuthUtils with the application context captured at construction. equals compares
 * the token fields but neither the secret nor the context. hashCode starts from the context hash
 * and then mixes in the same fields that equals compares.
 */
package app.auth2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.AuthUtils;

/** @noinspection ALL*/
public final class OAuthToken implements Credential {
    /**
     * Concatenates "AUTH_" with the simple class name, so the tag reads "AUTH_OAuthToken".
     */
    public static final String TAG = "AUTH_".concat(OAuthToken.class.getSimpleName());

    public final Context context;
    /**
     * Stays encrypted in memory. Only toJson decrypts it, and the plain value leaves the object
     * under the "secret" key.
     */
    public String encryptedSecret;

    public String accessToken;
    public String tokenType;
    public String refreshToken;
    public String algorithm;
    public long expiresIn;
    public long issuedAt;
    public String grantType = "";
    /**
     * Starts empty, so toJson and hashCode can call methods on it without a null check. Its
     * elements must be Strings, because toJson copies them into a String array.
     */
    public List scopes = java.util.Collections.emptyList();

    public OAuthToken(Context context) {
        // The argument is replaced by its application context before being stored, so the token
        // keeps no reference to the caller's own context.
        context = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "");
        this.context = context;
    }

    public final String toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("algorithm", algorithm);
            json.put("expires_in", expiresIn);
            json.put("grant_type", grantType);
            json.put("issued_at", issuedAt);
            json.put("secret", AuthUtils.decrypt(context, encryptedSecret));
            json.put("access_token", accessToken);
            json.put("token_type", tokenType);
            json.put("refresh_token", refreshToken);
            // Scopes are joined with single spaces; for example, ["read", "write"] becomes "read
            // write", and an empty list gives "".
            json.put("scope", String.join(" ", (String[]) scopes.toArray(new String[0])));
        } catch (JSONException ignored) {
            json = null;
        }

        return json == null ? null : json.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof Credential)) {
            return false;
        }

        OAuthToken other = (OAuthToken) obj;

        // Each field is compared with null-tolerant equality. encryptedSecret and context take no
        // part in the comparison.
        return other.issuedAt == this.issuedAt
                && Intrinsics.areEqual(other.scopes, this.scopes)
                && other.expiresIn == this.expiresIn
                && Intrinsics.areEqual(other.grantType, this.grantType)
                && Intrinsics.areEqual(other.refreshToken, this.refreshToken)
                && Intrinsics.areEqual(other.algorithm, this.algorithm)
                && Intrinsics.areEqual(other.tokenType, this.tokenType)
                && Intrinsics.areEqual(other.accessToken, this.accessToken);
    }

    @Override
    public final int hashCode() {
        int result = context.hashCode();
        // Each step multiplies the running hash by 31 and adds the next field's hash. The nullable
        // strings add 0 when null, while grantType and scopes are hashed directly.
        result = result * 31 + Long.hashCode(issuedAt);
        result = result * 31 + scopes.hashCode();
        result = result * 31 + Long.hashCode(expiresIn);
        result = result * 31 + grantType.hashCode();
        result = result * 31 + (refreshToken == null ? 0 : refreshToken.hashCode());
        result = result * 31 + (algorithm == null ? 0 : algorithm.hashCode());
        result = result * 31 + (accessToken == null ? 0 : accessToken.hashCode());
        result = result * 31 + (tokenType == null ? 0 : tokenType.hashCode());
        return result;
    }
}
