package app.wfc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigStoreTest {

    @Test
    public void slotOneValueIsStoredUnderSuffixAndNotReadForSlotZero() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigStore.setBoolean(1, context, "sim_mobility_status", true);

        assertTrue(ConfigStore.getBoolean(1, context, "sim_mobility_status", false));
        assertFalse(ConfigStore.getBoolean(0, context, "sim_mobility_status", false));
        // the file and key layout the opt-in helper uses: key for slot 0, key + "_1" for slot 1
        assertTrue(context.getSharedPreferences("vowifiPrefsFile", 0).getBoolean("sim_mobility_status_1", false));
        assertFalse(context.getSharedPreferences("vowifiPrefsFile", 0).contains("sim_mobility_status"));
    }

    @Test
    public void valuesWrittenByOneCallerAreReadByTheOther() {
        Context context = RuntimeEnvironment.getApplication();
        // the connection-profile observer writes, the ePDG worker reads it back
        ConfigStore.setIntValue(context, "wfc_connection_profile_user_setting", 3, 1);
        assertEquals(3, ConfigStore.getIntValue(context, "wfc_connection_profile_user_setting", 0, 1));
        assertEquals(0, ConfigStore.getIntValue(context, "wfc_connection_profile_user_setting", 0, 0));

        // the entitlement worker saves the status, the check callback reads "att_entitlement_state"
        ConfigStore.saveStatus(context, "ATT_entitlement_success", 0);
        assertEquals("ATT_entitlement_success", ConfigStore.getString(0, context, "att_entitlement_state", "null"));
        assertEquals("null", ConfigStore.getString(1, context, "att_entitlement_state", "null"));

        // the TS.43 receiver writes the error message with phoneScopedKey straight into the file
        context.getSharedPreferences("vowifiPrefsFile", 0).edit()
                .putString(ConfigStore.phoneScopedKey("ts43_errorMsg", 1), "not compatible").apply();
        assertEquals("not compatible", ConfigStore.getTs43ErrorMessage(context, 1));
        assertEquals("", ConfigStore.getTs43ErrorMessage(context, 0));
    }
}
