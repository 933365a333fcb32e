/*
 * Holds one keyset entry: its primitive, key bytes, output prefix type and status.
 */
package crypto;

import proto.KeyStatusType;
import proto.OutputPrefixType;

import java.util.Arrays;

public final class KeysetEntry {
    public final Object primitive;
    public final byte[] keyBytes;
    public final OutputPrefixType prefixType;
    public final KeyStatusType status;

    public KeysetEntry(Object primitive, byte[] keyBytes, OutputPrefixType prefixType, KeyStatusType status) {
        this.primitive = primitive;
        // Copied here and again in getKeyBytes, so neither the passed array nor a returned one can
        // change the stored bytes.
        this.keyBytes = Arrays.copyOf(keyBytes, keyBytes.length);
        this.prefixType = prefixType;
        this.status = status;
    }

    public final byte[] getKeyBytes() {
        byte[] bytes = this.keyBytes;
        if (bytes == null) {
            return null;
        }
        return Arrays.copyOf(bytes, bytes.length);
    }
}
