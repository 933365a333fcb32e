/*
 * Reads one TLV header from a byte array: a single tag byte at position, then a short-form or 0x81
 * long-form length, recording where the value starts and how long it is. valid records whether the
 * header parsed and the value fits within limit.
 */
package app.carrier;

public final class TlvParser {
    public final byte[] data;
    public final int limit;

    public int position;
    public int valueOffset;
    public int valueLength;
    public boolean valid;

    public TlvParser(int limit, byte[] data) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
        this.valid = readHeader();
    }

    /**
     * Rejects tag 0x00 or 0xFF and any length form other than a byte below 0x80 or 0x81. For
     * example, 84 81 90 gives valueLength 144 and valueOffset 3. Reading past the end of the array
     * returns false instead of throwing.
     */
    public final boolean readHeader() {
        try {
            if (data[position] == 0 || (data[position] & 0xFF) == 0xFF) {
                return false;
            }

            byte[] data = this.data;
            int position = this.position;
            if ((data[position + 1] & 0xFF) < 128) {
                valueLength = data[position + 1] & 0xFF;
                valueOffset = position + 2;
            } else if ((data[position + 1] & 0xFF) == 129) {
                valueLength = data[position + 2] & 0xFF;
                valueOffset = position + 3;
            } else {
                return false;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }

        return valueOffset + valueLength <= limit;
    }
}
