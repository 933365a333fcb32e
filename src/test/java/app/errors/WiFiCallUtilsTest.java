/*
 * Robolectric test that the value WiFiCallUtils.setVoiceNetSetting writes is what getSetting reads
 * under key "163", and that the dialog intent targets the voice-network dialog activity.
 */
package app.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WiFiCallUtilsTest {

    @Test
    public void theVoiceNetSettingIsTheVoiceCallTypeTheScreenReads() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any write the key has no value, so getSetting returns null rather than a default.
        assertNull(WiFiCallUtils.getSetting(context, "163"));

        WiFiCallUtils.setVoiceNetSetting(context, "0");
        assertEquals("0", WiFiCallUtils.getSetting(context, "163"));

        Intent intent = WiFiCallUtils.createDialogIntent();
        assertEquals("com.sec.unifiedwfc.sprint.voltetrial.VoiceNetDialogActivity", intent.getComponent().getClassName());
    }
}
