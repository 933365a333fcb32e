package com.sec.unifiedwfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The launcher: a Quick Settings launch for an AT&T SIM takes the direct toggle, a plain launch
 * for an open carrier opens the settings screen. The SIM is set through Robolectric's telephony
 * shadows; the carrier comes from the app's own carrier table (assets/wfc_conf_file.xml).
 */
@RunWith(AppUnderTest.Runner.class)
public class LaunchUnifiedActivityTest {

    @After
    public void newProcess() throws Exception {
        AppUnderTest.newProcess();
    }

    @Test
    public void quickSettingsLaunchForAttTakesTheDirectToggle() throws Exception {
        Application app = sim("310410", "ATT");
        Activity activity = launch(new Intent().putExtra("qs", 1));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppUnderTest.PACKAGE + ".att.VoWifiDirectToggleActivity", next.getComponent().getClassName());
        // Wi-Fi calling is off on a clean device, so the toggle turns it on
        assertTrue(next.getBooleanExtra("VOWIFI", false));
        assertEquals(0, next.getIntExtra("PHONEID", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plainLaunchForAnOpenCarrierOpensTheSettingsScreen() throws Exception {
        sim("26201", "");
        Activity activity = launch(new Intent());

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(AppUnderTest.PACKAGE + ".ux.activities.VoWifiSettingsActivity", next.intent.getComponent().getClassName());
        assertEquals(101, next.requestCode);
    }

    @Test
    public void launchOnAShipBuildAfterTheSimOperatorIsGoneFinishesWithoutSettings() throws Exception {
        ShadowSystemProperties.override("ro.product_ship", "true"); // a ship build checks the SIM operator
        Application app = sim("26201", "");
        // the first launch opens the settings screen and keeps the open carrier of slot 0
        assertNotNull(shadowOf(launch(new Intent())).getNextStartedActivityForResult());
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("");

        Activity activity = launch(new Intent());

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void launchWithoutACarrierForTheSlotFinishesWithoutSettings() throws Exception {
        // an engineering build skips the operator check, so the launch task runs and finds no carrier
        sim("", "");
        Activity activity = launch(new Intent());

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** One SIM in slot 0 with this operator numeric; the build's sales code. */
    private static Application sim(String operatorNumeric, String salesCode) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.csc.sales_code", salesCode);
        TelephonyManager telephonyManager = app.getSystemService(TelephonyManager.class);
        shadowOf(telephonyManager).setSimOperator(operatorNumeric);
        // the app asks per subscription; every id it may use answers with this SIM
        for (int subId : new int[] {SubscriptionManager.INVALID_SUBSCRIPTION_ID, 0, 1}) {
            shadowOf(telephonyManager).setTelephonyManagerForSubscriptionId(subId, telephonyManager);
        }
        return app;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        intent.setClassName(AppUnderTest.PACKAGE, AppUnderTest.PACKAGE + ".LaunchUnifiedActivity");
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // the launch task reads the settings off the main thread and posts back
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }
}
