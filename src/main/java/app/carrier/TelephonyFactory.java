/*
 * Decodes the IMPI from a card record's TLV entries and creates SimInfoReader instances.
 * SimInfoReader.getImpi uses parseImpi for its card fallback, and SimInfoReader.FACTORY holds one
 * instance of this class.
 */
package app.carrier;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.nio.charset.Charset;

public final class TelephonyFactory {
    // Walks the TLV entries of a record and decodes the value of tag 0x80 as UTF-8
    public static final String parseImpi(byte[] record) {
        // The loop relies on the new parser already describing the first entry: its valid flag,
        // its tag byte at position, and valueOffset and valueLength.
        TlvParser parser = new TlvParser(record.length, record);
        boolean hasNext;
        do {
            boolean valid = parser.valid;
            hasNext = false;
            byte[] data = parser.data;
            // An invalid parser reads as tag 0, which never matches; it then skips the advance
            // below, so the loop ends and null is returned.
            if ((!valid ? 0 : data[parser.position] & 0xff) == 128) {
                byte[] value;
                if (!valid) {
                    value = null;
                } else {
                    int valueLength = parser.valueLength;
                    value = new byte[valueLength];
                    System.arraycopy(data, parser.valueOffset, value, 0, valueLength);
                }
                if (value != null) {
                    Charset charset = Charset.forName("UTF-8");
                    return new String(value, charset);
                }
                return null;
            }
            if (valid) {
                // Moves to the byte after the current value. When readHeader fails, the loop ends
                // and null is returned.
                parser.position = parser.valueOffset + parser.valueLength;
                hasNext = parser.readHeader();
                parser.valid = hasNext;
            }
        } while (hasNext);
        return null;
    }

    /**
     * Locking on the factory serializes creation. The reader gets the application context, so it
     * never keeps the caller's Activity or Service context.
     */
    public SimInfoReader createForSubscription(Context context, Integer subscriptionId) {
        Intrinsics.checkNotNullParameter(context, "");
        synchronized (this) {
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "");
            return new SimInfoReader(applicationContext, subscriptionId);
        }
    }
}
