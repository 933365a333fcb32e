/*
 * Holds the logging tag for battery-charging tracking, built once at class load by
 * MacThreadLocal.tagWithPrefix.
 */
package app.constraints;

import app.retry.MacThreadLocal;
import app.util.Preconditions;

public abstract class BatteryChargingLogTag {
    public static final String tag;

    static {
        String tagWithPrefix = MacThreadLocal.tagWithPrefix("BatteryChrgTracker");
        Preconditions.checkExpressionValue(tagWithPrefix, "tagWithPrefix(\"BatteryChrgTracker\")");
        tag = tagWithPrefix;
    }
}
