/*
 * Computes a MAC for data and checks one; both may throw GeneralSecurityException.
 */
package crypto;

import java.security.GeneralSecurityException;

public interface MessageAuthenticator {
    byte[] compute(byte[] data) throws GeneralSecurityException;

    void verify(byte[] mac, byte[] data) throws GeneralSecurityException;
}
