/*
 * Checks that NullOrZeroPredicate accepts an MDN only when it is null or exactly "0".
 */
package app.messaging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NullOrZeroPredicateTest {
    @Test
    public void onlyNullOrZeroMdnCountsAsUnprovisioned() {
        NullOrZeroPredicate unprovisioned = new NullOrZeroPredicate();
        assertTrue(unprovisioned.test(null));
        assertTrue(unprovisioned.test("0"));
        // The comparison is on the exact string, so "00" is not treated as zero.
        assertFalse(unprovisioned.test("00"));
        assertFalse(unprovisioned.test("2125550100"));
    }
}
