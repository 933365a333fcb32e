/*
 * Robolectric tests of WfcSettingsDb. Per-slot keys are read from Settings.System with a suffix of
 * slot plus one. Missing values give the caller's default, or "0" for strings. getUriForKey
 * returns a table URI only for known keys.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfcSettingsDbTest {

    @Test
    public void perSlotKeysAreReadFromSettingsSystemWithOneBasedSuffix() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // Writes the raw suffixed keys directly, so the reads below show the slot-to-suffix
        // mapping: slot 1 to "2", slot 0 to "1".
        Settings.System.putInt(resolver, "wifi_call_enable2", 1);
        Settings.System.putInt(resolver, "wifi_call_preferred1", 5);

        // slot 1 reads wifi_call_enable2, slot 0 has no value and gets the default
        assertEquals(1, WfcSettingsDb.getIntWithDefault(context, "wifi_call_enable", 0, 1));
        assertEquals(0, WfcSettingsDb.getIntWithDefault(context, "wifi_call_enable", 0, 0));
        // Slot 0 maps to wifi_call_preferred1, so the stored int 5 comes back as the string "5".
        assertEquals("5", WfcSettingsDb.getString4(0, context, "wifi_call_preferred"));
        // a missing per-slot string reads as "0"
        assertEquals("0", WfcSettingsDb.getString4(1, context, "wifi_call_preferred"));
    }

    @Test
    public void keysWithoutTableGiveTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        // An unknown key has no table URI, so the int read below falls back to the default 7.
        assertEquals(null, WfcSettingsDb.getUriForKey("no_such_key", 0));
        assertEquals(7, WfcSettingsDb.getIntWithDefault(context, "no_such_key", 7, 0));
        assertEquals(WfcSettingsDb.EPDG_STATE2_URI, WfcSettingsDb.getUriForKey("wfc_error", 1));
        assertEquals(WfcSettingsDb.WFC_FW_SUPPORT_URI, WfcSettingsDb.getUriForKey("preference_menu", 1));
    }
}
