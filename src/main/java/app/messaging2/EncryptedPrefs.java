/*
 * Keeps app settings in four encrypted SharedPreferences files that share one AES-256 master key
 * from the Android keystore. The constructor validates the key spec, creates the key if it is
 * absent and opens the files. After that, putValue and getString pick a file by its name, and
 * getLong and the URL getters read through getString with fallbacks for missing entries. Reads and
 * writes synchronize on the instance.
 */
package app.messaging2;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme;
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme;
import androidx.security.crypto.MasterKeys;

import java.lang.ref.WeakReference;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Objects;

import javax.crypto.KeyGenerator;

public final class EncryptedPrefs {
    public static final ComponentFactory FACTORY = new ComponentFactory();
    /**
     * The four stores are named deg, private, push and smf, and all use the same master key alias;
     * callers choose one by that name.
     */
    public final SharedPreferences degPrefs;
    public final SharedPreferences privatePrefs;
    public final SharedPreferences pushPrefs;
    public final SharedPreferences smfPrefs;

    /**
     * Construction yields either all four stores or none, because every failure is rethrown
     * unchanged through sneakyThrow, including checked keystore and IO exceptions.
     */
    public EncryptedPrefs(Context context) {
        try {
            KeyGenParameterSpec spec = MasterKeys.AES256_GCM_SPEC;
            // Each check rejects a spec the encrypted preferences library cannot use, and the
            // IllegalArgumentException passes through the catch below unchanged.
            if (spec.getKeySize() != 256) {
                throw new IllegalArgumentException("invalid key size, want 256 bits got " + spec.getKeySize() + " bits");
            }
            if (!Arrays.equals(spec.getBlockModes(), new String[]{"GCM"})) {
                throw new IllegalArgumentException("invalid block mode, want GCM got "
                        + Arrays.toString(spec.getBlockModes()));
            }
            if (spec.getPurposes() != 3) {
                throw new IllegalArgumentException("invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got "
                        + spec.getPurposes());
            }
            if (!Arrays.equals(spec.getEncryptionPaddings(), new String[]{"NoPadding"})) {
                throw new IllegalArgumentException("invalid padding mode, want NoPadding got "
                        + Arrays.toString(spec.getEncryptionPaddings()));
            }
            // A key that needs user authentication is accepted only with a validity window of at
            // least 1 s, because authentication per single operation is rejected.
            if (spec.isUserAuthenticationRequired() && spec.getUserAuthenticationValidityDurationSeconds() < 1) {
                throw new IllegalArgumentException("per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)");
            }
            String keystoreAlias = spec.getKeystoreAlias();
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore must be loaded before containsAlias can be queried.
            keyStore.load(null);
            // The key is generated only on first use, and later constructions reuse the alias, so
            // values written earlier stay readable.
            if (!keyStore.containsAlias(keystoreAlias)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                keyGenerator.init(spec);
                keyGenerator.generateKey();
            }
            String keystoreAlias3 = spec.getKeystoreAlias();
            new WeakReference<>(context.getApplicationContext());
            // SIV is deterministic, so the same preference name always encrypts to the same stored
            // key and lookups by name keep working; values use GCM instead.
            PrefKeyEncryptionScheme keyEncryption = PrefKeyEncryptionScheme.AES256_SIV;
            PrefValueEncryptionScheme valueEncryption = PrefValueEncryptionScheme.AES256_GCM;
            this.degPrefs = EncryptedSharedPreferences.create("deg", keystoreAlias3, context, keyEncryption, valueEncryption);
            this.privatePrefs = EncryptedSharedPreferences.create("private", keystoreAlias3, context, keyEncryption, valueEncryption);
            this.pushPrefs = EncryptedSharedPreferences.create("push", keystoreAlias3, context, keyEncryption, valueEncryption);
            this.smfPrefs = EncryptedSharedPreferences.create("smf", keystoreAlias3, context, keyEncryption, valueEncryption);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Writes one string. An empty key is silently ignored, and an unknown store name throws
     * IllegalArgumentException, whereas getString answers an unknown name with an empty string.
     */
    public final synchronized void putValue(String store, String key, String value) {
        if (key.length() == 0) {
            return;
        }
        SharedPreferences.Editor editor;
        switch (store) {
            case "private":
                editor = this.privatePrefs.edit();
                break;
            case "deg":
                editor = this.degPrefs.edit();
                break;
            case "smf":
                editor = this.smfPrefs.edit();
                break;
            case "push":
                editor = this.pushPrefs.edit();
                break;
            default:
                editor = null;
                break;
        }
        if (editor == null) {
            throw new IllegalArgumentException(new StringBuilder().append("Could not find preferences for: ").append(store).toString().toString());
        }
        // Each store's editor encrypts the name and the value before writing them.
        SharedPreferences.Editor edit = editor;
        edit.putString(key, value);
        // apply returns before the write reaches disk, but getString sees the new value at once.
        edit.apply();
    }

    /**
     * Reads a number stored as text in the deg store, with Long.MIN_VALUE marking a missing, empty
     * or unparsable entry. For example, 42 gives 42, and 4x gives Long.MIN_VALUE, so a stored
     * Long.MIN_VALUE cannot be told apart from a missing entry.
     */
    public final synchronized long getLong(String key) {
        long value;
        String stored = getString("deg", key);
        if (stored.length() == 0) {
            return Long.MIN_VALUE;
        }
        try {
            value = Long.parseLong(stored);
        } catch (NumberFormatException e) {
            value = Long.MIN_VALUE;
        }
        return value;
    }

    /**
     * Returns an empty string when the key is absent or the store name is unknown, so callers test
     * length rather than null. The null check throws only if a store returns null despite the
     * default.
     */
    public final synchronized String getString(String store, String key) {
        String value;
        switch (store) {
            case "private":
                value = this.privatePrefs.getString(key, "");
                Objects.requireNonNull(value);
                break;
            case "deg":
                value = this.degPrefs.getString(key, "");
                Objects.requireNonNull(value);
                break;
            case "smf":
                value = this.smfPrefs.getString(key, "");
                Objects.requireNonNull(value);
                break;
            case "push":
                value = this.pushPrefs.getString(key, "");
                Objects.requireNonNull(value);
                break;
            default:
                value = "";
                break;
        }
        return value;
    }

    /**
     * Each URL getter reads an smf entry and substitutes a built-in default when the entry is
     * missing, and a stored empty string also yields the default.
     */
    public final String getServerUrl() {
        String url = getString("smf", "server_url");
        if (url.length() == 0) {
            return "https://deviceservices.example";
        }
        return url;
    }

    public final String getMyAccountUrl() {
        String url = getString("smf", "my_account_url");
        if (url.length() == 0) {
            return "https://apis.example";
        }
        return url;
    }

    public final String getQuvPath() {
        String path = getString("smf", "quv_path");
        if (path.length() == 0) {
            return "/quv";
        }
        return path;
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
