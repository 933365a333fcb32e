package com.sec.unifiedwfc.ux.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.sec.unifiedwfc.AppUnderTest;
import com.sec.unifiedwfc.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The Settings app's "Connections" entry, through the provider as the Settings app calls it, in the booted app. */
@RunWith(AppUnderTest.Runner.class)
public class WfcSettingsConnProviderTest {

    @Test
    public void updateMenuDataPublishesTheEntryAndGetMenuListReturnsIt() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // the Wi-Fi calling menu is on for slot 0, and Wi-Fi calling is on there
        Settings.System.putInt(resolver, "vowifi_menu_enable", 1);
        Settings.System.putInt(resolver, "wfc_setting_menu1", 1);
        Settings.System.putInt(resolver, "wifi_call_enable1", 1);
        Uri uri = Uri.parse("content://com.sec.unifiedwfc.settingsconnwfc");

        resolver.call(uri, "updateMenuData", "", null);
        Bundle answer = resolver.call(uri, "get_menu_list", "", null);

        ArrayList<Bundle> entries = answer.getParcelableArrayList("menu_list");
        assertEquals(2, entries.size());
        // single SIM: the call entry shows with its switch on, the dual-SIM entry is hidden
        assertEquals(context.getString(R.string.ns_settings_wfc_title_connections_call), entries.get(0).getString("key"));
        assertTrue(entries.get(0).getBoolean("visible"));
        assertTrue(entries.get(0).getBoolean("checked"));
        assertEquals(context.getString(R.string.ns_settings_wfc_title_connections_key), entries.get(1).getString("key"));
        assertFalse(entries.get(1).getBoolean("visible"));
    }

    @Test
    public void switchingTheSettingsEntryOffHandsTheToggleToTheLaunchActivity() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.System.putInt(context.getContentResolver(), "wifi_call_enable1", 1);
        // the Settings app reports the user switching the Wi-Fi calling entry off
        Bundle switchedOff = new Bundle();
        switchedOff.putBoolean("checked", false);
        Bundle answer = context.getContentResolver().call(Uri.parse("content://com.sec.unifiedwfc.settingsconnwfc"),
                "on_checked_changed", context.getString(R.string.ns_settings_wfc_title_connections_call), switchedOff);

        assertFalse(answer.getBoolean("result", true));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.sec.unifiedwfc.LaunchUnifiedActivity", started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("qs", 0));
        assertFalse(started.getBooleanExtra("qs_tile_state", true));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // the provider itself leaves the stored state to the activity
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "wifi_call_enable1", 0));
    }
}
