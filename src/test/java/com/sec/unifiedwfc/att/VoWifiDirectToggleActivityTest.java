/*
 * Each test presets slot 0's wifi_call_enable1, runs the toggle activity with VOWIFI and PHONEID
 * 0, polls until the activity finishes, and reads the setting back. setUp wires everything before
 * any activity starts: the static app context, the IMS settings provider, a test SIM with a line
 * number, the VoWiFi menu flag, and a carrier for slot 0 in WfcRepository.
 */
package com.sec.unifiedwfc.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.messaging.CarrierInfo;
import app.messaging.WfcRepository;

import com.sec.ims.settings.ImsSettingsProvider;
import com.sec.unifiedwfc.TestSim;
import com.sec.unifiedwfc.VoWifiApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ts43.provisioning.ProvisioningConfig;
import wfc.config.WfcConfig;

/**
 * The screenless toggle turns Wi-Fi calling of its slot on or off (wifi_call_enable1 for slot 0)
 * through its callbacks and the provisioning task, then finishes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoWifiDirectToggleActivityTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // Set by hand because the test runs with a plain Application, whose onCreate does not fill
        // VoWifiApplication's statics.
        VoWifiApplication.appContext = context;
        Robolectric.setupContentProvider(ImsSettingsProvider.class, "com.sec.ims.settings");
        TestSim.insert(context, "00101", "5550100");
        // The value 1 enables the VoWiFi menu for slot 0 only.
        Settings.System.putInt(resolver, "vowifi_menu_enable", 1);
        ProvisioningConfig config = new ProvisioningConfig("00101", null, null, null, null, "0", "0", "test,1,0,0,0,0,0,0,0,0");
        // Registers the carrier for slot 0, built from the same config whose configureElements
        // string is parsed into the WfcConfig.
        WfcRepository.setCarrier(new CarrierInfo(0, "00101", null, config, WfcConfig.parse(config.configureElements)), 0);
    }

    private VoWifiDirectToggleActivity toggle(boolean on) throws InterruptedException {
        // Refreshes slot 0's state in the repository, then idles so anything it posted to the main
        // thread runs before the activity is built.
        WfcRepository.instance.refreshState(context, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<VoWifiDirectToggleActivity> controller = Robolectric.buildActivity(VoWifiDirectToggleActivity.class,
                new Intent(context, VoWifiDirectToggleActivity.class).putExtra("VOWIFI", on).putExtra("PHONEID", 0));
        VoWifiDirectToggleActivity activity = controller.setup().get();
        // The provisioning task and the repository executor run off the main thread.
        for (int i = 0; i < 150 && !activity.isFinishing(); i++) {
            // Polls up to 150 times at 20 ms, about 3 seconds, idling each time so results posted
            // back from the background threads are handled; if the activity never finishes, it is
            // returned anyway and the isFinishing assert fails.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void turnsWifiCallingOffForTheSlot() throws Exception {
        Settings.System.putInt(resolver, "wifi_call_enable1", 1);
        VoWifiDirectToggleActivity activity = toggle(false);

        // Turning off writes 0 to slot 0's setting, and the result intent also asks for removal
        // from recents.
        assertEquals(0, Settings.System.getInt(resolver, "wifi_call_enable1", -1));
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("removeFromRecent", false));
    }

    @Test
    public void turnsWifiCallingOnForTheSlot() throws Exception {
        Settings.System.putInt(resolver, "wifi_call_enable1", 0);
        VoWifiDirectToggleActivity activity = toggle(true);

        // Turning on writes 1 to the same setting.
        assertEquals(1, Settings.System.getInt(resolver, "wifi_call_enable1", -1));
        assertTrue(activity.isFinishing());
    }
}
