package app.wfc.e911;

import crypto.MacAlgorithm;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Library code (a keyed MAC with truncated tags and its per-thread Mac) that was merged into
 * TmoDefaultE911Helper. Nothing in the app calls it.
 * This file stays out of the build (pom exclusion list).
 */
final class TmoDefaultE911HelperLibraryParts {
    // the moved members, unchanged, in a class of the original name
    static class TmoDefaultE911Helper implements MacAlgorithm {
    public Object store;
    public int phoneId;
    public Object config;
    public Object handler;

    public TmoDefaultE911Helper(String algorithm, SecretKeySpec key) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        ThreadLocal mac = new MacThreadLocal(this);
        this.store = mac;
        this.handler = algorithm;
        this.config = key;
        // The key length is checked before the algorithm name, so a short key with an unknown name
        // reports the key size.
        if (key.getEncoded().length < 16) {
            throw new InvalidAlgorithmParameterException("key size too small, need at least 16 bytes");
        }
        // maximum tag length in bytes for the chosen algorithm
        switch (algorithm) {
            // Names match case-sensitively, so "HmacSHA256" falls to the default branch and
            // throws.
            case "HMACSHA1":
                this.phoneId = 20;
                break;
            case "HMACSHA256":
                this.phoneId = 32;
                break;
            case "HMACSHA384":
                this.phoneId = 48;
                break;
            case "HMACSHA512":
                this.phoneId = 64;
                break;
            default:
                throw new NoSuchAlgorithmException("unknown Hmac algorithm: ".concat(algorithm));
        }
        // This builds this thread's Mac now rather than at the first tag.
        mac.get();
    }

    /**
     * Returns the first tagSize bytes of the full HMAC over data; for example, HMACSHA256 with
     * tagSize 16 keeps 16 of its 32 bytes. A tagSize above the algorithm's length throws, and a
     * negative one fails in Arrays.copyOf. doFinal resets the Mac for the next call on this
     * thread.
     */
    @Override
    public byte[] macTag(int tagSize, byte[] data) throws InvalidAlgorithmParameterException {
        if (tagSize <= this.phoneId) {
            ThreadLocal mac = (MacThreadLocal) this.store;
            ((Mac) mac.get()).update(data);
            byte[] tag = ((Mac) mac.get()).doFinal();
            return Arrays.copyOf(tag, tagSize);
        } else {
            throw new InvalidAlgorithmParameterException("tag size too big");
        }
    }
    }
}
