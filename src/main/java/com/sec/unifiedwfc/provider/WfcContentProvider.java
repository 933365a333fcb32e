/*
 * Exposes the WfcSettings and wfc_fw_support tables through a content provider under the
 * com.sec.unifiedwfc.wfcprovider authority. onCreate parses the bundled wfc_conf_file.xml asset
 * into a TmoDefaultE911Helper and passes it to the WfcDbHelper that opens the database. query,
 * insert and update each map the URI to a table name and run against that helper. Insert and
 * update each run in their own transaction and notify observers of the URI afterwards.
 */
package com.sec.unifiedwfc.provider;

import app.wfc.e911.TmoDefaultE911Helper;

import database.WfcDbHelper;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WfcContentProvider extends ContentProvider {
    /**
     * The path segments of these URIs match the table names and the matcher entries below.
     */
    public static final Uri WFC_FW_URI = Uri.parse("content://"+"com.sec.unifiedwfc.wfcprovider"+"/"+"wfc_fw_support");
    public static final Uri WFC_URI = Uri.parse("content://"+"com.sec.unifiedwfc.wfcprovider"+"/"+"WfcSettings");
    public static final UriMatcher uriMatcher;
    public WfcDbHelper dbHelper;

    static {
        // Code 2 means WfcSettings and code 1 means wfc_fw_support; any other URI matches as
        // NO_MATCH (-1).
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.sec.unifiedwfc.wfcprovider", "WfcSettings", 2);
        uriMatcher.addURI("com.sec.unifiedwfc.wfcprovider", "wfc_fw_support", 1);
    }

    @Override
    public final boolean onCreate() {
        Context ctx = getContext();
        TmoDefaultE911Helper configStore = new TmoDefaultE911Helper();
        // The map starts with capacity 50 and is filled by readXmlElement, one call per start tag.
        configStore.store = new HashMap<>(50);
        // load the bundled configuration asset into the cache, tag by tag
        InputStream in = null;
        // Parse and IO errors are only printed. The database helper is still built with whatever
        // entries were read before the failure, which may be none.
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            in = ctx.getResources().getAssets().open("wfc_conf_file.xml");
            parser.setInput(in, null);
            // Only start tags reach readXmlElement; text and end events are skipped.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    configStore.readXmlElement(parser, parser.getName());
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the asset stream after both success and failure.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Context context = getContext();
        // query, insert and update all use dbHelper, so it must be set here.
        dbHelper = new WfcDbHelper(context, configStore);
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

      SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
      SQLiteDatabase db = dbHelper.getReadableDatabase();

      String tableName = null;
      switch(uriMatcher.match(uri)){
          case 1:
              tableName = "wfc_fw_support";
              break;
          default:
              tableName = "WfcSettings";
      }

      qb.setTables(tableName);

      // The caller's projection, selection, arguments and sort order are passed straight to the
      // query, with no grouping or having clause.
      Cursor c = qb.query(db, projection,selection,selectionArgs, null,null, sortOrder);

      return c;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String tableName = null;
        switch(uriMatcher.match(uri)){
            case 1:
                tableName = "wfc_fw_support";
                break;
            default:
                tableName = "WfcSettings";
        }

        Log.i("[UNWFC]-- CP", "insert wfc settings");
        db.beginTransaction();
        long rowID;
        try {
            // insertOrThrow throws if the insert fails. The exception passes through finally,
            // which ends the transaction without marking it successful, so it rolls back and no
            // change notification is sent.
            rowID = db.insertOrThrow(tableName, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null);

        // The returned Uri is only a slash and the row id, for example "/5", not a full content
        // URI.
        Uri _uri = Uri.parse("/"+rowID);
        return _uri;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String tableName = null;
        switch(uriMatcher.match(uri)){
            case 1:
                tableName = "wfc_fw_support";
                break;
            default:
                tableName = "WfcSettings";
        }

        db.beginTransaction();
        int rowsAffected;
        try {
            // Returns the number of rows the selection matched; a null selection updates every row
            // in the table.
            rowsAffected = db.update(tableName, values, selection, selectionArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        ContentResolver resolver = getContext().getContentResolver();
        // Observers are notified even when zero rows were updated.
        resolver.notifyChange(uri, null);
        return rowsAffected;
    }

}
