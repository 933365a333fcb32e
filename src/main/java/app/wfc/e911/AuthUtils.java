/*
 * Returns a new array of the requested length filled with random bytes from the SecureRandom that
 * secureRandom.get() supplies.
 */
package app.wfc.e911;

import java.security.SecureRandom;

public abstract class AuthUtils {
    public static final SecureRandomThreadLocal secureRandom = new SecureRandomThreadLocal(4);

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        ((SecureRandom) secureRandom.get()).nextBytes(bytes);
        return bytes;
    }
}
