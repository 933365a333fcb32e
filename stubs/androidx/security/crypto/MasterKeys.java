// Stand-in for androidx.security.crypto.MasterKeys (androidx.security:security-crypto, which no
// registry reachable here serves): the spec of the app's AES-256 GCM master key in the Android
// keystore. Only the member the app calls.
package androidx.security.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

public final class MasterKeys {
    private MasterKeys() {
    }

    public static final KeyGenParameterSpec AES256_GCM_SPEC = new KeyGenParameterSpec.Builder(
            "_androidx_security_master_key_", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build();
}
