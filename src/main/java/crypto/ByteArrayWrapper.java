/*
 * Wraps a byte array as a value with content-based equality, hashing and ordering, so it can serve
 * as a map key or in sorted collections; toString gives its hex.
 */
package crypto;

import app.listeners.NotificationUtilsKt;

import java.util.Arrays;

public final class ByteArrayWrapper implements Comparable {
    public final byte[] bytes;

    /**
     * Copies the source, so later changes to the caller's array do not change this wrapper.
     */
    public ByteArrayWrapper(byte[] source) {
        byte[] copy = new byte[source.length];
        this.bytes = copy;
        System.arraycopy(source, 0, copy, 0, source.length);
    }

    /**
     * Shorter arrays sort first. For equal lengths the first differing byte decides as a signed
     * value, so 0x80 (−128) sorts before 0x7F (127).
     */
    @Override
    public final int compareTo(Object obj) {
        ByteArrayWrapper other = (ByteArrayWrapper) obj;
        byte[] own = this.bytes;
        if (own.length != other.bytes.length) {
            return own.length - other.bytes.length;
        }
        for (int i = 0; i < this.bytes.length; i++) {
            byte left = this.bytes[i];
            byte right = other.bytes[i];
            if (left != right) {
                return left - right;
            }
        }
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ByteArrayWrapper)) {
            return false;
        }
        return Arrays.equals(this.bytes, ((ByteArrayWrapper) obj).bytes);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    @Override
    public final String toString() {
        return NotificationUtilsKt.bytesToHex(this.bytes);
    }
}
