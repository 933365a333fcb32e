/*
 * Tests the provider's three tables, wfc_state, wfc_profiles and wfc_events, through the
 * application's ContentResolver. setUp resets the WfcPrefsStore singleton before it creates the
 * provider, so the store the provider and the tests use is built from this test's application. The
 * state table follows the store's service state in both directions. Profile and event inserts
 * return a row URI that is queried back, and updateProfileTimestamp must change only the profile
 * whose SSID is the store's current one.
 */
package com.sec.unifiedwfc.sprint.commerical.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.wfc.prefs.WfcPrefsStore;
import app.wfc.prefs.WfcUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfcSprintProviderTest {
    /**
     * Each URI names one table under the authority the provider is created with in setUp.
     */
    static final Uri STATE = Uri.parse("content://com.sec.sprint.wfc.provider/wfc_state");
    static final Uri PROFILES = Uri.parse("content://com.sec.sprint.wfc.provider/wfc_profiles");
    static final Uri EVENTS = Uri.parse("content://com.sec.sprint.wfc.provider/wfc_events");

    ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // the store is one per process: start each test from this test's application
        Field instance = WfcPrefsStore.class.getDeclaredField("instance");
        // Making the private static field accessible is needed before set can clear it.
        instance.setAccessible(true);
        instance.set(null, null);
        // The provider is created after the reset, so any store it reads is the fresh one.
        Robolectric.buildContentProvider(WfcSprintProvider.class).create("com.sec.sprint.wfc.provider");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void wfcStateReflectsTheStoredServiceState() {
        // The value is written through the store and read through the provider, which shows that
        // the state table serves the store's value.
        WfcPrefsStore.getInstance(RuntimeEnvironment.getApplication()).setServiceState(2);
        assertEquals(2, readState());

        ContentValues values = new ContentValues();
        values.put("state", 3);
        // An update with no selection is expected to change one row, and the read that follows
        // must then see 3.
        assertEquals(1, resolver.update(STATE, values, null, null));
        assertEquals(3, readState());
    }

    @Test
    public void anInsertedProfileIsReadBack() {
        ContentValues values = new ContentValues();
        values.put("ap_ssid", "home");
        values.put("ap_enabled", 1);
        // insert returns the URI of the new row, and querying that URI reads that row alone.
        Uri row = resolver.insert(PROFILES, values);

        try (Cursor cursor = resolver.query(row, new String[]{"ap_ssid", "ap_enabled"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("home", cursor.getString(0));
            assertEquals(1, cursor.getInt(1));
        }
    }

    @Test
    public void timestampUpdateForTheCurrentSsidTouchesOnlyItsOwnProfile() {
        // "_" would match any one character in a LIKE pattern, so "homeXnet" also answers to "home_net"
        Uri other = resolver.insert(PROFILES, profile("homeXnet"));
        Uri current = resolver.insert(PROFILES, profile("home_net"));
        Context app = RuntimeEnvironment.getApplication();
        // The store's current SSID is the value updateProfileTimestamp matches profiles against.
        WfcPrefsStore.getInstance(app).setCurrentSsid(app, "home_net");

        WfcUtils.updateProfileTimestamp(app);
        // A last_modified still at 0 on homeXnet shows the SSID match is exact rather than a
        // pattern match.
        assertEquals(0L, lastModified(other));
        assertTrue(lastModified(current) > 0L);
    }

    @Test
    public void anInsertedEventIsReadBack() {
        ContentValues values = new ContentValues();
        values.put("profile_id", 1);
        values.put("wfc_event", "registered");
        Uri row = resolver.insert(EVENTS, values);

        try (Cursor cursor = resolver.query(row, new String[]{"profile_id", "wfc_event"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
            assertEquals("registered", cursor.getString(1));
        }
    }

    /**
     * last_modified starts at 0, so any later timestamp write shows up as a value above 0.
     */
    private static ContentValues profile(String ssid) {
        ContentValues values = new ContentValues();
        values.put("ap_ssid", ssid);
        values.put("ap_enabled", 1);
        values.put("last_modified", 0L);
        return values;
    }

    /**
     * The row must exist: moveToFirst's result is not checked, so an empty cursor fails at
     * getLong.
     */
    private long lastModified(Uri row) {
        try (Cursor cursor = resolver.query(row, new String[]{"last_modified"}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    private int readState() {
        // With a null projection, the state value is expected in column 0.
        try (Cursor cursor = resolver.query(STATE, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
