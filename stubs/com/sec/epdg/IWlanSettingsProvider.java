// Stand-in for the phone's ePDG settings provider (authority iwlansettings), which the start host
// registers as the phone has it.
package com.sec.epdg;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;

/**
 * The tables of slot 1 (todos/vowifisetting, todos/epdgstate) and of slot 2 (the same names with
 * "2") keep each column in Settings.System under the column name and the slot number
 * (wifi_call_registration1, wfc_error1, vowifi_mdn2...), as the phone's per-slot System values are
 * named. An update tells the observers of the table and of each column written.
 */
public class IWlanSettingsProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    private static String slot(Uri uri) {
        return uri.getPathSegments().get(1).endsWith("2") ? "2" : "1";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        boolean stored = false;
        for (int i = 0; i < projection.length; i++) {
            row[i] = Settings.System.getString(getContext().getContentResolver(), projection[i] + slot(uri));
            stored |= row[i] != null;
        }
        // Nothing stored yet: no row, as for a table the phone has not filled.
        if (stored) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        for (String key : values.keySet()) {
            Settings.System.putString(getContext().getContentResolver(), key + slot(uri), values.getAsString(key));
            getContext().getContentResolver().notifyChange(uri.buildUpon().appendPath(key).build(), null);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
