// Stand-in for the carrier login client's SSO token provider (content://com.verizon.loginclient,
// path token/silent, column "token"), an outside app; the start host registers it (-Dstart.e911).
// A query signs in silently: it gives the token issued to the line, issuing a new one when none is
// held; a delete drops it (how the app drops a refused token), so the next query gets a new one.
// The carrier's services accept only the token held here (isIssued).
package com.verizon.loginclient;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.UUID;

public final class TokenProvider extends ContentProvider {
    /** The token issued; null until a query asks for one and after a delete. */
    private static String token;

    /** Whether this is the token the login client issued (and has not dropped). */
    public static synchronized boolean isIssued(String candidate) {
        return token != null && token.equals(candidate);
    }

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
        synchronized (TokenProvider.class) {
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            cursor.addRow(new Object[]{token});
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (TokenProvider.class) {
            int rows = token != null ? 1 : 0;
            token = null;
            return rows;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
