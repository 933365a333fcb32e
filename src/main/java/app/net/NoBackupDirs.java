/*
 * Exposes a shared instance that returns the context's no-backup files directory, checking that
 * the context argument and the returned directory are non-null.
 */
package app.net;

import android.content.Context;

import app.util.Preconditions;

import java.io.File;

/**
 * Resolves the app's no-backup files directory.
 */
public final class NoBackupDirs {

    public static final NoBackupDirs instance = new NoBackupDirs();

    public final File getNoBackupDir(Context context) {
        Preconditions.checkParameterNotNull(context, "context");
        File filesDir = context.getNoBackupFilesDir();
        Preconditions.checkExpressionNotNull(filesDir, "context.noBackupFilesDir");
        return filesDir;
    }
}
