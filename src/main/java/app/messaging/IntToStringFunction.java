/*
 * Converts an int to its decimal text with String.valueOf, for example 42 to "42".
 */
package app.messaging;

import java.util.function.IntFunction;

public final class IntToStringFunction implements IntFunction<String> {
    @Override
    public final String apply(int value) {
        return String.valueOf(value);
    }
}
