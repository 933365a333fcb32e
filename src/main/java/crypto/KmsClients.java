/*
 * Keeps a process-wide, copy-on-write list of KMS clients and picks one for a key URI.
 */
package crypto;

import app.errors.ErrorReplier;
import kms.KmsClient;

import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class KmsClients {
    public static final CopyOnWriteArrayList clients = new CopyOnWriteArrayList();

    public static KmsClient getClient(String keyUri) throws GeneralSecurityException {
        for (KmsClient kmsClient : (CopyOnWriteArrayList<KmsClient>) clients) {
            boolean startsWith;
            synchronized (kmsClient) {
                startsWith = keyUri.toLowerCase(Locale.US).startsWith("android-keystore://");
            }
            if (startsWith) {
                return kmsClient;
            }
        }
        throw new GeneralSecurityException(ErrorReplier.concat("No KMS client does support: ", keyUri));
    }
}
