// Stand-in for the phone's IMS settings provider (authority com.sec.ims.settings), which the start
// host registers as the phone has it.
package com.sec.ims.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

/**
 * What the app inserts here (wifi_call_enable<n>, wifi_call_preferred<n>) lands in
 * Settings.System, where the app reads it back.
 */
public class ImsSettingsProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        for (String key : values.keySet()) {
            Settings.System.putInt(getContext().getContentResolver(), key, values.getAsInteger(key));
        }
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
