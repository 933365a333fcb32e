/*
 * Wraps a MacAlgorithm with a fixed tag length of tagSize bytes so callers can compute tags and
 * check received ones. compute asks the algorithm for a tag of that length. verify recomputes the
 * tag over the data and compares it with the one supplied, throwing GeneralSecurityException on a
 * mismatch.
 */
package app.wfc.e911;

import crypto.MacAlgorithm;
import crypto.MessageAuthenticator;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class MacTagVerifier implements MessageAuthenticator {
    public final MacAlgorithm mac;
    public final int tagSize;

    @Override
    public final void verify(byte[] tag, byte[] data) throws GeneralSecurityException {
        byte[] computedTag = this.compute(data);
        // MessageDigest.isEqual compares the whole arrays rather than stopping at the first
        // differing byte, and a supplied tag of a different length also fails.
        if (!java.security.MessageDigest.isEqual(computedTag, tag)) {
            throw new GeneralSecurityException("invalid MAC");
        }
    }

    @Override
    public final byte[] compute(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return mac.macTag(this.tagSize, data);
    }

    public MacTagVerifier(MacAlgorithm mac, int tagSize) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.mac = mac;
        this.tagSize = tagSize;
        if (tagSize < 10) {
            throw new InvalidAlgorithmParameterException("tag size too small, need at least 10 bytes");
        } else {
            // Computing a throwaway tag over an empty array makes an unusable algorithm or tag
            // size fail here, at construction, instead of at first use.
            mac.macTag(tagSize, new byte[0]);
        }
    }
}
