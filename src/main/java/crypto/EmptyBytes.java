/*
 * Holds one shared zero-length byte array for callers that need empty input.
 */
package crypto;

public abstract class EmptyBytes {
    public static final byte[] EMPTY = new byte[0];
}
