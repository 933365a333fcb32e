package com.sec.unifiedwfc.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.messaging.CarrierInfo;
import app.messaging.WfcRepository;
import app.wfc.util.ConfigStore;

import com.sec.ims.nsds.NsdsProvider;
import com.sec.ims.nsds.NsdsService;
import com.sec.ims.settings.ImsSettingsProvider;
import com.sec.unifiedwfc.AppUnderTest;
import com.sec.unifiedwfc.TestSim;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ts43.provisioning.ProvisioningConfig;
import wfc.config.WfcConfig;

/**
 * The check screen of a slot without a registered number activates the device and runs the
 * entitlement through the phone's NSDS service and provider (stubs/), and returns the answer:
 * success as RESULT_OK, failure as RESULT_CANCELED with its code. The line's switch turned off
 * afterwards goes through the same service and stays off.
 */
@RunWith(AppUnderTest.Runner.class)
public class VoWifiCheckActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), "vowifi_menu_enable", 1);
        Robolectric.setupContentProvider(NsdsProvider.class, "com.samsung.ims.nsds.provider");
        shadowOf(app).setComponentNameAndServiceForBindService(NsdsService.COMPONENT, new NsdsService().getBinder());
        Robolectric.setupContentProvider(ImsSettingsProvider.class, "com.sec.ims.settings");
        // An AT&T line (provisioning type 1, with VoLTE on): its switch goes through the NSDS entitlement too.
        Settings.System.putInt(app.getContentResolver(), "voicecall_type", 0);
        ProvisioningConfig config = new ProvisioningConfig("00101", null, null, null, null, "1", "1", "test,1,0,0,0,0,0,0,0,0");
        WfcRepository.setCarrier(new CarrierInfo(0, "00101", null, config, WfcConfig.parse(config.configureElements)), 0);
    }

    @After
    public void newProcess() throws Exception {
        AppUnderTest.newProcess();
    }

    /** The entitlement entitles a SIM line with a phone number and refuses one without. */
    private ShadowActivity check(String lineNumber) throws InterruptedException {
        TestSim.insert(app, "00101", lineNumber);
        return finished(Robolectric.buildActivity(VoWifiCheckActivity.class,
                new Intent(app, VoWifiCheckActivity.class).putExtra("slot", 0)).setup().get());
    }

    private static ShadowActivity finished(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void entitlementSuccessIsReturnedAsOk() throws Exception {
        ShadowActivity result = check("+12025550123");
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(2302, result.getResultIntent().getIntExtra("error_details", -1));
        assertEquals(0, result.getResultIntent().getIntExtra("slot", -1));
        // The stored state was consumed.
        assertEquals("null", ConfigStore.getString(0, app, "att_entitlement_state", "none"));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "wifi_call_enable1", -1));

        // The line's switch turned off (the Quick Settings toggle) stays off once the entitlement has answered.
        finished(Robolectric.buildActivity(VoWifiDirectToggleActivity.class, new Intent(app, VoWifiDirectToggleActivity.class)
                .putExtra("VOWIFI", false).putExtra("PHONEID", 0)).setup().get());
        WfcRepository.instance.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "wifi_call_enable1", -1));
    }

    @Test
    public void entitlementFailureIsReturnedAsCancelled() throws Exception {
        ShadowActivity result = check(null);
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        assertEquals(2301, result.getResultIntent().getIntExtra("error_details", -1));
    }
}
