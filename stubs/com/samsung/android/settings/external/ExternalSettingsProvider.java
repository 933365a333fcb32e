// Stand-in for the device Settings app's provider base class
// com.samsung.android.settings.external.ExternalSettingsProvider (vendor settings SDK, not served by
// any registry). Off-device no Settings app reads it: onCreate calls onCreateData, added menu data
// is kept by key (a later entry with the same key replaces the earlier one) and call("get_menu_list")
// answers with it, call("on_checked_changed", key, {"checked"}) (the user flipping an entry's switch)
// goes to onCheckedChanged and answers its result as "result", data-change reports go nowhere, and
// the ContentProvider table methods hold no rows.
package com.samsung.android.settings.external;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ExternalSettingsProvider extends ContentProvider {
    private final Map<String, DynamicMenuData> menuData = new LinkedHashMap<>();

    public abstract void onCreateData();

    public abstract boolean onCheckedChanged(String key, boolean isChecked);

    @Override
    public boolean onCreate() {
        onCreateData();
        return true;
    }

    public void addMenuData(DynamicMenuData data) {
        menuData.put(data.getKey(), data);
    }

    public void reportDataChange(String key) {
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("get_menu_list".equals(method)) {
            ArrayList<Bundle> list = new ArrayList<>();
            for (DynamicMenuData data : menuData.values()) {
                list.add(data.toBundle());
            }
            Bundle result = new Bundle();
            result.putParcelableArrayList("menu_list", list);
            return result;
        }
        if ("on_checked_changed".equals(method)) {
            Bundle result = new Bundle();
            result.putBoolean("result", onCheckedChanged(arg, extras != null && extras.getBoolean("checked")));
            return result;
        }
        return super.call(method, arg, extras);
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
