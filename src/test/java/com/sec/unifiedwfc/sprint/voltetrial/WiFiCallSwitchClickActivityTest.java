/*
 * Checks that the Wi-Fi call switch activity, created while location mode is 0, first starts
 * VoiceNetDialogActivity for a result with dialog_type 205 and request code 1000. The prefs store
 * singleton is reset by reflection first, so the test starts from a store built on this
 * application.
 */
package com.sec.unifiedwfc.sprint.voltetrial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import app.wfc.prefs.WfcPrefsStore;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WiFiCallSwitchClickActivityTest {

    @Test
    public void withLocationOffTheSwitchFlowAsksForLocationFirst() throws Exception {
        Field instance = WfcPrefsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        // A location_mode of 0 is the platform's Settings.Secure.LOCATION_MODE_OFF.
        Settings.Secure.putInt(context.getContentResolver(), "location_mode", 0);

        // Only create is run, so the dialog has to be started from onCreate for the check below to
        // find it.
        Activity activity = Robolectric.buildActivity(WiFiCallSwitchClickActivity.class).create().get();

        // The result-based record carries the request code along with the intent, which a plain
        // started-activity check would not give.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VoiceNetDialogActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(205, started.intent.getIntExtra("dialog_type", -1));
        assertEquals(1000, started.requestCode);
    }
}
