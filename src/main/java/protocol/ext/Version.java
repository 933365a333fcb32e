/*
 * Declares version 1.0.7 as CURRENT and builds each version from a copy of the numbers it is
 * given.
 */
package protocol.ext;

import app.util.Preconditions;
import version.BaseVersion;

import java.util.Arrays;

public final class Version extends BaseVersion {
    public static final Version CURRENT = new Version(1, 0, 7);

    static {
        new Version();
    }

    public Version(int... numbers) {
        super(Arrays.copyOf(numbers, numbers.length));
        Preconditions.checkParameterNotNull(numbers, "numbers");
    }
}
