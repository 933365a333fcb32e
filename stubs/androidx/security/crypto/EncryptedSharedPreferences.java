// Stand-in for androidx.security.crypto.EncryptedSharedPreferences (androidx.security:security-crypto,
// which no registry reachable here serves). Plain SharedPreferences file of the given name whose
// values are encrypted with AES-256 GCM under the Android keystore key of the given alias (a random
// 12-byte IV before the ciphertext, Base64), and whose entry names are stored as SHA-256 digests,
// so equal names meet the same entry. Only String values: the members the app calls.
package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class EncryptedSharedPreferences implements SharedPreferences {

    public enum PrefKeyEncryptionScheme { AES256_SIV }

    public enum PrefValueEncryptionScheme { AES256_GCM }

    private final SharedPreferences store;
    private final String keyAlias;

    private EncryptedSharedPreferences(SharedPreferences store, String keyAlias) {
        this.store = store;
        this.keyAlias = keyAlias;
    }

    /**
     * Both scheme arguments are ignored in this stub; the library builds its name and value
     * ciphers from them.
     */
    public static SharedPreferences create(String fileName, String masterKeyAlias, Context context,
            PrefKeyEncryptionScheme keyScheme, PrefValueEncryptionScheme valueScheme)
            throws GeneralSecurityException, java.io.IOException {
        EncryptedSharedPreferences prefs = new EncryptedSharedPreferences(
                context.getSharedPreferences(fileName, Context.MODE_PRIVATE), masterKeyAlias);
        prefs.key();
        return prefs;
    }

    private SecretKey key() throws GeneralSecurityException, java.io.IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        SecretKey key = (SecretKey) keyStore.getKey(keyAlias, null);
        if (key == null) {
            throw new java.security.KeyStoreException("no key under " + keyAlias);
        }
        return key;
    }

    /**
     * Names become one-way SHA-256 digests in this stub, whereas the library encrypts names with
     * deterministic AES-SIV, which lets it decrypt them again, as its getAll does.
     */
    private static String entryName(String name) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String seal(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SecurityException("Could not encrypt value", e);
        }
    }

    private String open(String stored) {
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SecurityException("Could not decrypt value", e);
        }
    }

    @Override
    public String getString(String name, String defValue) {
        String stored = store.getString(entryName(name), null);
        return stored == null ? defValue : open(stored);
    }

    @Override
    public boolean contains(String name) {
        return store.contains(entryName(name));
    }

    @Override
    public Editor edit() {
        return new SealingEditor(store.edit());
    }

    private final class SealingEditor implements Editor {
        private final Editor editor;

        SealingEditor(Editor editor) {
            this.editor = editor;
        }

        @Override
        public Editor putString(String name, String value) {
            if (value == null) {
                editor.remove(entryName(name));
            } else {
                editor.putString(entryName(name), seal(value));
            }
            return this;
        }

        @Override
        public Editor remove(String name) {
            editor.remove(entryName(name));
            return this;
        }

        @Override
        public Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }

        /**
         * Only strings are kept in this stub; the library also stores sets, ints, longs, floats
         * and booleans, encrypted like strings.
         */
        @Override
        public Editor putStringSet(String name, Set<String> values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Editor putInt(String name, int value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Editor putLong(String name, long value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Editor putFloat(String name, float value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Editor putBoolean(String name, boolean value) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Throws in this stub, while the library returns every entry with its name and value
     * decrypted.
     */
    @Override
    public Map<String, ?> getAll() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> getStringSet(String name, Set<String> defValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt(String name, int defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLong(String name, long defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getFloat(String name, float defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getBoolean(String name, boolean defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        store.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        store.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
