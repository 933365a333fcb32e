/*
 * Tests the WFC content provider through the application's ContentResolver, reading carrier rows
 * through WFC_URI and the framework-flag table through WFC_FW_URI. setUp creates the provider
 * under its authority before each test, so the resolver can route both URIs to it. After that, the
 * tests reach the provider only through resolver calls.
 */
package com.sec.unifiedwfc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfcContentProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // The provider must be created under this authority before the resolver is used, otherwise
        // queries on WFC_URI have no provider to reach.
        Robolectric.buildContentProvider(WfcContentProvider.class).create("com.sec.unifiedwfc.wfcprovider");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void aQueryByOperatorReturnsTheRowBuiltFromTheAsset() {
        String[] projection = {"gid1", "gid2", "provisioning_type", "ui_type", "configure_elements"};
        // The two selection arguments bind to the two placeholders in order, so only the row with
        // operator numeric 310260 and sales code TMB should match.
        try (Cursor cursor = resolver.query(WfcContentProvider.WFC_URI, projection,
                "operatornumeric=? and salescode=?", new String[] {"310260", "TMB"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("5", cursor.getString(cursor.getColumnIndexOrThrow("provisioning_type")));
            assertEquals("TMB,0,0,0,4,0,11,0,0,2", cursor.getString(cursor.getColumnIndexOrThrow("configure_elements")));
            // attributes the entry leaves out come from the WfcSettings defaults
            assertEquals("0", cursor.getString(cursor.getColumnIndexOrThrow("gid1")));
            assertEquals("0", cursor.getString(cursor.getColumnIndexOrThrow("gid2")));
        }
        // A null projection, selection and sort order ask for every column of every row; the asset
        // is expected to yield at least five.
        try (Cursor all = resolver.query(WfcContentProvider.WFC_URI, null, null, null, null)) {
            assertTrue(all.getCount() >= 5);
        }
    }

    @Test
    public void anUpdateOfTheFrameworkFlagsIsReadBack() {
        ContentValues values = new ContentValues();
        // The update below has a null selection, so it must change exactly one row for the count
        // of 1 to hold.
        values.put("preference_menu", 1);
        // WfcSettingsDb writes this table without a selection
        assertEquals(1, resolver.update(WfcContentProvider.WFC_FW_URI, values, null, null));
        // Column 0 is preference_menu, the only column projected, so the 1 written above must come
        // back at that index.
        try (Cursor cursor = resolver.query(WfcContentProvider.WFC_FW_URI, new String[] {"preference_menu"}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }
    }
}
