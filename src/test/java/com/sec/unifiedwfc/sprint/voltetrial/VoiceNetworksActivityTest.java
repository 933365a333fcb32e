/*
 * Opens the voice networks activity after writing the global setting that the comment below
 * describes. It checks that the VoLTE row is visible and the Wi-Fi calling row is shown. The test
 * runs under AppUnderTest's runner, and AppUnderTest.newProcess is called after each test.
 */
package com.sec.unifiedwfc.sprint.voltetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;

import com.sec.unifiedwfc.AppUnderTest;
import com.sec.unifiedwfc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The Sprint voice networks screen shows its VoLTE and Wi-Fi calling rows. */
@RunWith(AppUnderTest.Runner.class)
public class VoiceNetworksActivityTest {

    @After
    public void newProcess() throws Exception {
        // As an @After method, this runs after every test, whether the test passed or failed.
        AppUnderTest.newProcess();
    }

    @Test
    public void showsBothRows() {
        // VoLTE provisioned, as the device's provisioning client writes it
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "93", "1");
        // setup runs create, start and resume, so the rows have their visibility from a fully
        // started screen.
        VoiceNetworksActivity activity = Robolectric.buildActivity(VoiceNetworksActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.volte_row).getVisibility());
        // isShown also requires every ancestor to be visible, so it is a stronger check than the
        // VISIBLE check on the VoLTE row.
        assertTrue(activity.findViewById(R.id.wifi_calling_row).isShown());
    }
}
