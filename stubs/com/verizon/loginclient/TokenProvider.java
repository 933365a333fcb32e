// Stand-in for the carrier login client's SSO token provider (content://com.verizon.loginclient,
// path token/silent, column "token"), an outside app. query gives the current token (none after a
// delete, which is how the app drops a refused token); a test registers it, e.g. with
// Robolectric.setupContentProvider(TokenProvider.class, "com.verizon.loginclient").
package com.verizon.loginclient;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public final class TokenProvider extends ContentProvider {
    /** The token handed out; null after a delete until set again. */
    public static volatile String token = "sso-token";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/token";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"token"});
        if (token != null) {
            cursor.addRow(new Object[]{token});
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = token != null ? 1 : 0;
        token = null;
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        token = values.getAsString("token");
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        token = values.getAsString("token");
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }
}
