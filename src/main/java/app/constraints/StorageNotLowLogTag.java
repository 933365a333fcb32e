package app.constraints;

import app.retry.MacThreadLocal;
import app.util.Preconditions;

public abstract class StorageNotLowLogTag {
    public static final String tag;

    static {
        // Computed once at class load and shared by every user of tag.
        String tagWithPrefix = MacThreadLocal.tagWithPrefix("StorageNotLowTracker");
        Preconditions.checkExpressionValue(tagWithPrefix, "tagWithPrefix(\"StorageNotLowTracker\")");
        tag = tagWithPrefix;
    }
}
