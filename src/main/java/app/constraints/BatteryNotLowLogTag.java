/*
 * Holds the logging tag for battery-not-low tracking, built once at class load by
 * MacThreadLocal.tagWithPrefix.
 */
package app.constraints;

import app.retry.MacThreadLocal;
import app.util.Preconditions;

public abstract class BatteryNotLowLogTag {
    public static final String tag;

    static {
        String tagWithPrefix = MacThreadLocal.tagWithPrefix("BatteryNotLowTracker");
        Preconditions.checkExpressionValue(tagWithPrefix, "tagWithPrefix(\"BatteryNotLowTracker\")");
        tag = tagWithPrefix;
    }
}
