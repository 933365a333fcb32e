/*
 * Checks which E911 helper class createCarrierNotifier builds for a sales code string, and what
 * TmoDefaultE911Helper does on slot 0. Its updateEmergencyAddress starts the web view activity
 * with the provisioning URL of the carrier held in WfcRepository, or starts nothing when that
 * carrier has no URL. Its handleRequest, given the show-notification action, posts one
 * notification. Both provisioning tests follow one order: create the content provider, override
 * the sales code property, load and set the carrier, and only then call the helper.
 */
package e911helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.listeners.NotificationUtilsKt;
import app.messaging.CarrierInfo;
import app.messaging.WfcRepository;
import app.wfc.e911.TmoDefaultE911Helper;

import com.sec.unifiedwfc.TestWork;
import com.sec.unifiedwfc.provider.WfcContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CarrierNotifierTest {

    @Test
    public void eachCarrierGetsItsHelper() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty code gives TmoDefaultE911Helper, "DSH" gives WebViewE911Helper and "TMB" gives
        // MsAuthE911Helper, so the TMB code does not map to the helper that the later tests build
        // directly.
        assertEquals(TmoDefaultE911Helper.class, NotificationUtilsKt.createCarrierNotifier(context, 0, "", null).getClass());
        assertEquals(WebViewE911Helper.class, NotificationUtilsKt.createCarrierNotifier(context, 0, "DSH", null).getClass());
        assertEquals(MsAuthE911Helper.class, NotificationUtilsKt.createCarrierNotifier(context, 0, "TMB", null).getClass());
    }

    @Test
    public void theDefaultHelperOpensTheWebSheetWithTheCarriersProvisioningUrl() {
        Application context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(WfcContentProvider.class).create("com.sec.unifiedwfc.wfcprovider");
        // SemSystemProperties in the stubs folder reads android.os.SystemProperties, so this
        // Robolectric override is the sales code the app sees.
        ShadowSystemProperties.override("ro.csc.sales_code", "TMB");
        // The carrier is stored for slot 0, the same slot that the helper below is built with.
        WfcRepository.setCarrier(CarrierInfo.loadCarrier(0, context, "310260", null), 0);

        new TmoDefaultE911Helper(context, 0, null).updateEmergencyAddress();

        // Returns the intent the helper started, or null when none was started, which the next
        // test relies on.
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals("com.sec.unifiedwfc.WfcWebViewActivity", intent.getComponent().getClassName());
        // provisioning url 11 of the TMB entry of the bundled config
        assertEquals("https://t-mo.co/2VVEDVL", intent.getStringExtra("url"));
        // The default of false makes this assertion fail when the extra is missing.
        assertTrue(intent.getBooleanExtra("enable_js", false));
    }

    @Test
    public void theDefaultHelperOpensNothingForACarrierWithoutAProvisioningUrl() {
        Application context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(WfcContentProvider.class).create("com.sec.unifiedwfc.wfcprovider");
        ShadowSystemProperties.override("ro.csc.sales_code", "TMB");
        // an operator without a row of its own gets the open carrier, which names no provisioning url
        WfcRepository.setCarrier(CarrierInfo.loadCarrier(0, context, "00101", null), 0);

        new TmoDefaultE911Helper(context, 0, null).updateEmergencyAddress();

        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void theShowActionPostsTheMissingAddressNotification() {
        Application context = RuntimeEnvironment.getApplication();
        Settings.System.putInt(context.getContentResolver(), "vowifi_menu_enable", 1); // VoWiFi menu on for slot 0
        // the post schedules the SIM icon work on the app's WorkManager
        TestWork.install(context);
        new TmoDefaultE911Helper(context, 0, null).handleRequest(
                new E911HelperRequest(ErrorAction.ACTION_SHOW_ERROR_E911_REGISTRATION_NOTIFICATION, 0));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counts the notifications posted on the shadow manager; exactly one must be present.
        assertEquals(1, shadowOf(manager).size());
    }
}
