/*
 * Serves a SQLite database with profile, event and preference tables, plus two values held in
 * WfcPrefsStore, as content URIs under a single authority. A static UriMatcher maps each path to a
 * code from 1 to 7, and every entry point switches on that code. getTableName picks the table.
 * query either builds a strict SQLiteQueryBuilder or returns a one-row MatrixCursor for codes 5
 * and 6. update writes codes 5 and 6 into WfcPrefsStore instead of the database. insert and update
 * notify observers only when shouldSendNotification2 agrees, while bulkInsert and delete notify
 * whenever their count is above zero. onCreate must run first, since it creates dbHelper.
 */
package com.sec.unifiedwfc.sprint.commerical.ui;

import android.util.Log;

import app.wfc.prefs.WfcPrefsStore;
import app.wfc.prefs.WfcDatabaseHelper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class WfcSprintProvider extends ContentProvider {
    /**
     * Unmatched URIs get -1 (UriMatcher.NO_MATCH) and fall into the default branches, which throw
     * IllegalArgumentException. Codes 1 and 3 are whole tables, 2 and 4 are one row by numeric id,
     * 5 and 6 are values without a table, and 7 is the preference table.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * Assigned in onCreate and null before it, so every data method depends on onCreate having
     * run.
     */
    public WfcDatabaseHelper dbHelper;

    static {
        uriMatcher.addURI("com.sec.sprint.wfc.provider", "wfc_profiles", 1);
        uriMatcher.addURI("com.sec.sprint.wfc.provider", "wfc_profiles/#", 2);
        uriMatcher.addURI("com.sec.sprint.wfc.provider", "wfc_events", 3);
        uriMatcher.addURI("com.sec.sprint.wfc.provider", "wfc_events/#", 4);
        uriMatcher.addURI("com.sec.sprint.wfc.provider", "wfc_is_provisioned", 5);
        uriMatcher.addURI("com.sec.sprint.wfc.provider", "wfc_state", 6);
        uriMatcher.addURI("com.sec.sprint.wfc.provider", "volte_pref", 7);
    }

    public WfcSprintProvider() {
        Log.i("[UNWFC]-- SPR-Prov", "WifiCallingProvider created!.");
    }

    /**
     * Codes 5 and 6 map to null because their values live in WfcPrefsStore rather than in a table.
     */
    public static String getTableName(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                return "wfc_profiles";
            case 3:
            case 4:
                return "wfc_events";
            case 5:
            case 6:
                return null;
            case 7:
                return "volte_pref";
            default:
                throw new IllegalArgumentException("Unknown URL: " + uri);
        }
    }

    /**
     * For profile URIs this notifies only when the written ap_ssid equals WfcPrefsStore's current
     * SSID. For example, ap_ssid "HomeNet" with current SSID "HomeNet" gives true, and a missing
     * ap_ssid gives false. Events and both stored values always notify, and the preference table
     * never does.
     */
    public final boolean shouldSendNotification2(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                // ContentValues.get returns null when the key is absent, and that case takes the
                // false branch.
                String bssid = (String) values.get("ap_ssid");
                boolean shouldSendNotification;
                if (bssid == null || !bssid.equals(WfcPrefsStore.getInstance(getContext()).getCurrentSsid())) {
                    shouldSendNotification = false;
                } else {
                    shouldSendNotification = true;
                }
                Log.d("[UNWFC]-- SPR-Prov", "shouldSendNotification() - " + shouldSendNotification + " for SSID: " + bssid);
                return shouldSendNotification;
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            case 7:
                return false;
            default:
                throw new IllegalArgumentException("Unknown URL: " + uri);
        }
    }

    @Override
    public final boolean onCreate() {
        // Passes the database file name and schema version 3 to the helper; returning true reports
        // a successful load.
        this.dbHelper = new WfcDatabaseHelper(getContext(), "wfc_sprint.db", null, 3);
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Strict mode makes the builder reject a selection that would break out of its own
        // parentheses.
        qb.setStrict(true);
        switch (uriMatcher.match(uri)) {
            case 1:
                qb.setTables("wfc_profiles");
                // Collection queries default to ordering by _id when the caller gives no sort
                // order.
                if (sortOrder == null) {
                    sortOrder = "_id";
                    break;
                }
                break;
            case 2:
                qb.setTables("wfc_profiles");
                // The # pattern only matches digits, so for ".../wfc_profiles/7" segment 1 is "7"
                // and the query gets WHERE _id=7, ANDed with any caller selection.
                qb.appendWhere("_id=" + ((String) uri.getPathSegments().get(1)));
                // Single-row and preference queries drop any sort order the caller supplied.
                sortOrder = null;
                break;
            case 3:
                qb.setTables("wfc_events");
                if (sortOrder == null) {
                    sortOrder = "_id";
                    break;
                }
                break;
            case 4:
                qb.setTables("wfc_events");
                qb.appendWhere("_id=" + ((String) uri.getPathSegments().get(1)));
                sortOrder = null;
                break;
            case 5:
                // Builds a one-column, one-row cursor holding 1 when provisioned and 0 otherwise.
                // It returns before the shared tail, so no notification URI is set on it.
                MatrixCursor cursor = new MatrixCursor(new String[]{"is_provisioned"});
                cursor.newRow().add(Integer.valueOf(WfcPrefsStore.getInstance(getContext()).isWfcProvisioned() ? 1 : 0));
                return cursor;
            case 6:
                cursor = new MatrixCursor(new String[]{"state"});
                cursor.newRow().add(Integer.valueOf(WfcPrefsStore.getInstance(getContext()).getState()));
                return cursor;
            case 7:
                qb.setTables("volte_pref");
                sortOrder = null;
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // The SQL is built only for logging, and selectionArgs are not substituted into it.
        Log.i("[UNWFC]-- SPR-Prov", "Build query: " + qb.buildQuery(projection, selection, null, null, sortOrder, null));
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (c != null) {
            // Tying the cursor to the request URI lets notifyChange calls on that same URI reach
            // anyone holding the cursor.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        } else {
            Log.w("[UNWFC]-- SPR-Prov", "Cursor is null");
        }
        return c;
    }

    @Override
    public final int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String tableName = getTableName(uri);
        int count;
        try {
            db.beginTransaction();
            // count doubles as the loop index, so after the loop it equals the array length. That
            // count is returned and decides whether to notify.
            for (count = 0; count < valuesArray.length; count++) {
                ContentValues values = valuesArray[count];
                // A null entry becomes an empty row; the "_id" null-column hack lets SQLite insert
                // a row whose only column is null.
                if (values == null) {
                    values = new ContentValues();
                }
                db.insert(tableName, "_id", values);
            }
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; an exception
            // thrown mid-loop rolls back every row.
            db.endTransaction();
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
        return count;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        // Observers are notified only when at least one row was removed.
        int rowsDeleted = this.dbHelper.getWritableDatabase().delete(getTableName(uri), selection, selectionArgs);
        if (rowsDeleted > 0) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
        return rowsDeleted;
    }

    @Override
    public final String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.samsung.wfcprofile";
            case 2:
                return "vnd.android.cursor.item/vnd.samsung.wfcprofile";
            case 3:
                return "vnd.android.cursor.dir/vnd.samsung.wfcevent";
            case 4:
                return "vnd.android.cursor.item/vnd.samsung.wfcevent";
            case 5:
                return null;
            case 6:
                return null;
            case 7:
                return null;
            default:
                throw new IllegalArgumentException("Unknown URL: " + uri);
        }
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String tableName = getTableName(uri);
        if (values == null) {
            values = new ContentValues();
        }
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, which the check below
        // relies on.
        long rowId = db.insert(tableName, "_id", values);
        if (rowId < 0) {
            Log.e("[UNWFC]-- SPR-Prov", "Failed to insert row: [" + values.toString() + "] to Url: " + uri.toString());
            return null;
        }
        // For example, inserting into ".../wfc_events" as row 12 returns ".../wfc_events/12".
        // Observers are notified on the collection URI, not on this row URI.
        Uri resultUri = ContentUris.withAppendedId(uri, rowId);
        if (shouldSendNotification2(uri, values)) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
        return resultUri;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String tableName = getTableName(uri);
        int rowsUpdated = 0;
        // Codes 1 to 6 are handled here; any other code reaches the default branch and throws.
        switch (uriMatcher.match(uri)) {
            case 1:
            case 3:
                rowsUpdated = db.update(tableName, values, selection, selectionArgs);
                break;
            case 2:
            case 4:
                // For example, ".../wfc_profiles/5" with selection "name=?" becomes "_id=5 AND
                // (name=?)", and selectionArgs still bind to the caller's placeholders.
                String rowId = (String) uri.getPathSegments().get(1);
                StringBuilder append = new StringBuilder().append("_id=").append(rowId);
                String str = (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
                rowsUpdated = db.update(tableName, values, append.append(str).toString(), selectionArgs);
                break;
            case 5:
                // Reports one updated row only when the key is present; if it is missing,
                // rowsUpdated stays 0 and no notification is sent.
                Integer provisionState = values.getAsInteger("is_provisioned");
                if (provisionState != null) {
                    WfcPrefsStore.getInstance(getContext()).setProvisionStatus(provisionState.intValue());
                    rowsUpdated = 1;
                    break;
                }
                break;
            case 6:
                Integer state = values.getAsInteger("state");
                if (state != null) {
                    WfcPrefsStore.getInstance(getContext()).setServiceState(state.intValue());
                    rowsUpdated = 1;
                    break;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // A notification needs both a change and approval from shouldSendNotification2, so profile
        // updates without a matching ap_ssid stay silent.
        if (rowsUpdated > 0 && shouldSendNotification2(uri, values)) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
        return rowsUpdated;
    }
}
