/*
 * Checks CompatHelper.normalizePhoneNumber: punctuation is stripped, a leading +1 is dropped, and
 * input that doesn't give a usable ten-digit number ends up empty.
 */
package app.compat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CompatHelperTest {
    @Test
    public void msisdnIsTenDigitsWithoutTheLeadingOne() {
        assertEquals("5551234567", CompatHelper.normalizePhoneNumber("(555) 123-4567"));
        assertEquals("5551234567", CompatHelper.normalizePhoneNumber("+1 555 123 4567"));
        assertEquals("", CompatHelper.normalizePhoneNumber("+2 555 123 4567"));
        assertEquals("", CompatHelper.normalizePhoneNumber("555-1234"));
        // Ten digits alone are not enough: this number, which starts with 0, also gives empty.
        assertEquals("", CompatHelper.normalizePhoneNumber("0001234567"));
        assertEquals("", CompatHelper.normalizePhoneNumber(null));
        assertEquals("", CompatHelper.normalizePhoneNumber("555a1234567"));
    }
}
