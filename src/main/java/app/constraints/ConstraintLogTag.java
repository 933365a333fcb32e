/*
 * Holds the logging tag for general constraint tracking, built once at class load by
 * MacThreadLocal.tagWithPrefix.
 */
package app.constraints;

import app.retry.MacThreadLocal;
import app.util.Preconditions;

public abstract class ConstraintLogTag {
    public static final String tag;

    static {
        String tagWithPrefix = MacThreadLocal.tagWithPrefix("ConstraintTracker");
        Preconditions.checkExpressionValue(tagWithPrefix, "tagWithPrefix(\"ConstraintTracker\")");
        tag = tagWithPrefix;
    }
}
