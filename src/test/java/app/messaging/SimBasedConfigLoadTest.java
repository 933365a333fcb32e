/*
 * Robolectric tests of WfcUtil.loadSimBasedConfig against the app's raw JSON. For a known MNO
 * name, the first simbasedconfig entry is stored in the slot's preference file on top of
 * defaultsimbasedconfig. For an unknown name, exactly the defaults are stored.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SimBasedConfigLoadTest {

    private static JsonObject readRawConfig(Context context) {
        // raw/simbasedconfig, the resource WfcUtil.loadSimBasedConfig reads
        return JsonParser.parseReader(new InputStreamReader(context.getResources().openRawResource(2131820547), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Asserts the key exists, then compares by JSON kind: booleans as booleans, other primitives
     * as strings, and arrays or objects as their JSON text, so nested values are expected to be
     * stored as serialized strings.
     */
    private static void assertStored(SharedPreferences prefs, String key, JsonElement value) {
        assertTrue("missing " + key, prefs.contains(key));
        // The fallback passed to getBoolean is the opposite of the expected value, so only a
        // stored value can make the check pass.
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
            assertEquals(key, value.getAsBoolean(), prefs.getBoolean(key, !value.getAsBoolean()));
        } else if (value.isJsonPrimitive()) {
            assertEquals(key, value.getAsString(), prefs.getString(key, null));
        } else {
            assertEquals(key, value.toString(), prefs.getString(key, null));
        }
    }

    @Before
    public void clearPerPhoneCaches() {
        // the loaders keep per-phone state (and the first context) in static maps
        SimSlotState.cache.clear();
        ImsUpdateConfig.instances.clear();
        Md5Cache.instances.clear();
    }

    @Test
    public void storesTheSimEntryOverTheDefaultsForTheMnoName() {
        Context context = RuntimeEnvironment.getApplication();
        JsonObject root = readRawConfig(context);
        JsonObject defaults = root.getAsJsonObject("defaultsimbasedconfig");
        // Takes the first entry of the array, so the test follows whichever MNO the raw config
        // lists first.
        JsonObject entry = root.getAsJsonArray("simbasedconfig").get(0).getAsJsonObject();
        String mnoName = entry.get("mnoname").getAsString();

        // Slot 1 writes to sim_based_config_1, which is read back below.
        WfcUtil.loadSimBasedConfig(1, context, mnoName);

        SharedPreferences prefs = context.getSharedPreferences("sim_based_config_1", Context.MODE_PRIVATE);
        for (Map.Entry<String, JsonElement> e : entry.entrySet()) {
            assertStored(prefs, e.getKey(), e.getValue());
        }
        // Defaults are checked only for keys the entry does not set, since the entry's values take
        // precedence.
        for (Map.Entry<String, JsonElement> e : defaults.entrySet()) {
            if (!entry.has(e.getKey())) {
                assertStored(prefs, e.getKey(), e.getValue());
            }
        }
        // The stored MNO name can be read back through WfcUtil2 for the same slot.
        assertEquals(mnoName, WfcUtil2.getMnoName(context, 1));
    }

    @Test
    public void unknownMnoStoresTheDefaultsOnly() {
        Context context = RuntimeEnvironment.getApplication();
        JsonObject defaults = readRawConfig(context).getAsJsonObject("defaultsimbasedconfig");

        WfcUtil.loadSimBasedConfig(0, context, "NO_SUCH_MNO");

        SharedPreferences prefs = context.getSharedPreferences("sim_based_config_0", Context.MODE_PRIVATE);
        // The count check makes sure nothing beyond the defaults is written for an unknown name.
        assertEquals(defaults.size(), prefs.getAll().size());
        for (Map.Entry<String, JsonElement> e : defaults.entrySet()) {
            assertStored(prefs, e.getKey(), e.getValue());
        }
    }
}
