package com.sec.unifiedwfc.ux.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.sec.unifiedwfc.R;
import com.sec.unifiedwfc.VoWifiApplication;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfcSettingsConnProviderTest {

    @Test
    public void updateMenuDataPublishesTheEntryAndGetMenuListReturnsIt() {
        Context context = RuntimeEnvironment.getApplication();
        VoWifiApplication.appContext = context;
        Robolectric.buildContentProvider(WfcSettingsConnProvider.class).create("com.sec.unifiedwfc.settingsconnwfc");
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
}
