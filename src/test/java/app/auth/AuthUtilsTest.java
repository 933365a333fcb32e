package app.auth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AuthUtilsTest {
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void simDigitsAreLowNibbleFirstAndStopAtFiller() {
        // ICCID record: swapped nibbles, an F filler ends an odd number.
        assertEquals("8901260123456789012", AuthUtils.bytesToDigits(
                bytes(0x98, 0x10, 0x62, 0x10, 0x32, 0x54, 0x76, 0x98, 0x10, 0xF2), 0, 10));
        // IMSI record: length byte, then parity nibble 9 before the digits; SimInfoReader drops
        // the first digit of the result.
        byte[] imsi = bytes(0x08, 0x39, 0x01, 0x62, 0x10, 0x32, 0x54, 0x76, 0x98);
        assertEquals("9310260123456789", AuthUtils.bytesToDigits(imsi, 1, imsi.length - 1));
        // A nibble above 9 other than a high-nibble F ends the number.
        assertEquals("12", AuthUtils.bytesToDigits(bytes(0x21, 0x3E), 0, 2));
    }
}
