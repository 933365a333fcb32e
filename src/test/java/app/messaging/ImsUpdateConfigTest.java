/*
 * Robolectric tests of the IMS update override file. ImsUpdateConfig reports a new file as changed
 * only once, because its hash outlives the instance. WfcUtil.loadSimBasedConfig takes an MNO's
 * settings from the override file when the raw config lacks that MNO, and fills the other keys
 * from defaults.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImsUpdateConfigTest {

    /**
     * Clearing all three before each test keeps one test's loaded files and hashes out of the
     * next.
     */
    @Before
    public void clearPerPhoneCaches() {
        // the loaders keep per-phone state (and the first context) in static maps
        SimSlotState.cache.clear();
        ImsUpdateConfig.instances.clear();
        Md5Cache.instances.clear();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Points the network path property at the temporary folder, writes the JSON under
     * ImsUpdateConfig.FILE_NAME, and drops cached instances so the next load reads the new file.
     */
    private void writeUpdate(String json) throws Exception {
        File dir = folder.getRoot();
        // WfcUtil2.getNwPath(0) reads this property; the override file lies in that folder
        ShadowSystemProperties.override("persist.sys.omcnw_path", dir.getAbsolutePath());
        Files.write(new File(dir, ImsUpdateConfig.FILE_NAME).toPath(), json.getBytes(StandardCharsets.UTF_8));
        // Without this, load could return an instance built before the file existed.
        ImsUpdateConfig.instances.clear();
    }

    @Test
    public void newOverrideFileIsReportedChangedOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        writeUpdate("{\"simbasedconfig\":[{\"mnoname\":\"Test_MNO\",\"support_help_page\":true}]}");

        ImsUpdateConfig first = ImsUpdateConfig.load(context, 0);
        // initialize decides whether the file is new; the first instance has no earlier hash to
        // match, so changed is true.
        first.initialize();
        assertTrue(first.changed);

        // the hash is kept, so a new process (new instance) sees no change
        ImsUpdateConfig.instances.clear();
        ImsUpdateConfig second = ImsUpdateConfig.load(context, 0);
        second.initialize();
        assertFalse(second.changed);
    }

    @Test
    public void overrideEntryIsLoadedForAnMnoMissingFromTheRawConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        writeUpdate("{\"simbasedconfig\":[{\"mnoname\":\"Test_MNO\",\"support_help_page\":true,\"vowifi_in_canada\":true}]}");

        // Test_MNO is passed directly as the MNO name, and its entry exists only in the override
        // JSON.
        WfcUtil.loadSimBasedConfig(0, context, "Test_MNO");

        SharedPreferences prefs = SimBasedConfig.getSimConfigPrefs(context, 0);
        assertEquals("Test_MNO", prefs.getString("mnoname", null));
        assertTrue(SimBasedConfig.getBoolean(0, context, "support_help_page", false));
        // vowifi_in_canada is read through WfcUtil's own accessor, which shows that override keys
        // reach those callers too.
        assertTrue(WfcUtil.isVowifiInCanada(context, 0));
        // defaults fill the keys the override does not name
        assertTrue(SimBasedConfig.getBoolean(0, context, "show_preference_menu", false));
    }
}
