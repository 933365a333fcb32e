// Stand-in for the device Settings app's provider base class
// com.samsung.android.settings.external.ExternalSettingsProvider (vendor settings SDK, not served by
// any registry). Off-device no Settings app reads it: onCreate calls onCreateData, added menu data
// is kept in a list, data-change reports go nowhere, and the ContentProvider table methods hold no
// rows.
package com.samsung.android.settings.external;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class ExternalSettingsProvider extends ContentProvider {
    private final List<DynamicMenuData> menuData = new ArrayList<>();

    public abstract void onCreateData();

    public abstract boolean onCheckedChanged(String key, boolean isChecked);

    @Override
    public boolean onCreate() {
        onCreateData();
        return true;
    }

    public void addMenuData(DynamicMenuData data) {
        menuData.add(data);
    }

    public void reportDataChange(String key) {
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
