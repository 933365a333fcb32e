/*
 * Holds the logging tag for broadcast-receiver constraint tracking, built once at class load by
 * MacThreadLocal.tagWithPrefix.
 */
package app.constraints;

import app.retry.MacThreadLocal;
import app.util.Preconditions;

public abstract class BroadcastReceiverLogTag {
    public static final String tag;

    static {
        String tagWithPrefix = MacThreadLocal.tagWithPrefix("BrdcstRcvrCnstrntTrckr");
        Preconditions.checkExpressionValue(tagWithPrefix, "tagWithPrefix(\"BrdcstRcvrCnstrntTrckr\")");
        tag = tagWithPrefix;
    }
}
