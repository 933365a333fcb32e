/*
 * Matches a String that is null or exactly "0"; any non-String argument fails the cast.
 */
package app.messaging;

import java.util.function.Predicate;

public final class NullOrZeroPredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        String str = (String) obj;
        return str == null || "0".equals(str);
    }
}
