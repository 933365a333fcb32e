/*
 * Holds a log tag, checked for null at class load, and the three SQLite companion-file suffixes
 * that go with a database file.
 */
package app.net;

import app.retry.Logger;
import app.util.Preconditions;

public abstract class WorkDatabasePathHelper {
    public static final String[] SUFFIXES;
    public static final String TAG;

    static {
        final String tag = Logger.tagWithPrefix("WrkDbPathHelper");
        Preconditions.checkExpressionNotNull((Object)tag, "tagWithPrefix(\"WrkDbPathHelper\")");
        TAG = tag;
        SUFFIXES = new String[] { "-journal", "-shm", "-wal" };
    }
}
